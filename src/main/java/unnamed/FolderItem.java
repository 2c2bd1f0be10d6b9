package unnamed;

/**
 * A folder of photos in the galleries' folder list: its path (the key the grid filters on), its
 * name, the photo shown as its cover and how many photos it holds.
 */
public class FolderItem {
    private String key;
    private String name;
    private String cover;
    private int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
