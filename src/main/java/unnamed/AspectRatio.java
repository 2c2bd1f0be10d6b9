package unnamed;

/**
 * A width:height ratio, such as 4:5 for a portrait post.
 */
public class AspectRatio {
    public final int x;
    public final int y;

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Width over height. */
    public float getValue() {
        return x / (float) y;
    }
}
