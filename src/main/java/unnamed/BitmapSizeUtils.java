package unnamed;

/**
 * How large the editor makes a picture that it renders again at full size (the mirror's export).
 */
public class BitmapSizeUtils {
    /** The longer side of an exported picture, in pixels. */
    public static final int MAX_SIZE = 2048;

    public static int getMaxSize() {
        return MAX_SIZE;
    }
}
