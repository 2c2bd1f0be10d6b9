package obvavia.naturephotoeditor.mosaic;

/**
 * A magic-brush pattern: the drawable that a stroke paints, tiled.
 */
public class MosaicItem {
    public final int drawable;

    public MosaicItem(int drawable) {
        this.drawable = drawable;
    }
}
