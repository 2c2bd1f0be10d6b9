package unnamed;

import obvavia.naturephotoeditor.mosaic.MosaicItem;

/**
 * Hears the magic brush's pattern row (MagicBrushAdapter).
 */
public interface ActivityListener {
    void onMosaicSelected(MosaicItem mosaic, int position);
}
