package unnamed;

/**
 * A width to height ratio, such as 16:9.
 */
public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Width over height. */
    public float getRatio() {
        return (float) width / height;
    }
}
