package unnamed;

import android.graphics.Bitmap;

/**
 * The picture in mosaic blocks, which the mosaic brush shows.
 */
public class MosaicBitmaps {
    public static Bitmap create(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        PixelateEffect blocks = new PixelateEffect();
        blocks.setLevel(MosaicFragment.BLOCK);
        return Bitmap.createBitmap(blocks.apply(BitmapPixels.getPixels(bitmap), width, height), width, height, Bitmap.Config.ARGB_8888);
    }
}
