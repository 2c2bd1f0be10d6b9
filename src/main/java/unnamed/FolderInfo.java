package unnamed;

/**
 * A folder of the device's pictures: its path, name, a sample picture and how many it holds.
 */
public class FolderInfo {
    public String path;
    public String folderName;
    public String imagePath;
    public int pictureCount;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void addPicture() {
        pictureCount++;
    }

    public int getPictureCount() {
        return pictureCount;
    }
}
