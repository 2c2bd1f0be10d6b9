package unnamed;

import android.graphics.Bitmap;

/**
 * The pictures that the splash tools paint on: an editable copy of the photo.
 */
public class BitmapEffects {
    /** The splash tool's picture. */
    public static Bitmap createSplashBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The splash overlay tool's picture. */
    public static Bitmap createSplashOverlay(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
