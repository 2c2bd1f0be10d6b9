package unnamed;

/**
 * One tile of a gallery grid: a photo's path, or the camera tile's icon; its position is the order
 * in which it was selected.
 */
public class GalleryItem {
    private String path;
    private int iconRes;
    private int position;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
