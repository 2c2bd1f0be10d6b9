package unnamed;

/**
 * How the pictures of a gallery row are laid out: in a grid, or in one row.
 */
public class GalleryConfig {
    public static boolean isGrid;
}
