package obvavia.naturephotoeditor.collage.collage;

/**
 * Makes layouts: a new one from a layout's info, so that each collage has its own padding and
 * radian.
 */
public class CollageLayoutFactory {
    public static CollageLayout createLayout(CollageLayout.Info info) {
        return new CollageLayout(info);
    }
}
