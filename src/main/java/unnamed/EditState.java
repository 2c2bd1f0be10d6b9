package unnamed;

import android.graphics.Bitmap;

/**
 * EditViewActivity's state that its tools share: the neon tool's source picture and its crop
 * step, whether a filter is being drawn, and whether the text and sticker tools are busy.
 */
public class EditState {
    public static Bitmap sourceBitmap;
    public static int currentIndex;
    public static int mode;
    public static boolean applyingFilter;
    public static boolean active;
}
