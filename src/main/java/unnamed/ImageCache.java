package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The last picture that a tool finished, kept for the next screen.
 */
public class ImageCache {
    public static Bitmap bitmap;

    public static void store(Context context, Bitmap result) {
        bitmap = result;
    }
}
