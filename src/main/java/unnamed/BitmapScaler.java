package unnamed;

import android.graphics.Bitmap;

/**
 * Scales pictures to the size a view shows them at.
 */
public class BitmapScaler {
    /** The picture at exactly width x height; filter smooths it. */
    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
