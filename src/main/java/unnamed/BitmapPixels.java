package unnamed;

import android.graphics.Bitmap;

/**
 * The pixels of a bitmap as packed ARGB ints, row after row.
 */
public class BitmapPixels {

    public static int[] getPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
