package unnamed;

/**
 * A picture of a folder of the device's pictures.
 */
public class FolderPhoto {
    public String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
