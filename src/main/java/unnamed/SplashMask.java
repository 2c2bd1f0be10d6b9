package unnamed;

import android.graphics.Bitmap;

/**
 * A splash shape: where the colour shows (mask) and the edge drawn round it (shadow).
 */
public class SplashMask {
    public final Bitmap mask;
    public final Bitmap shadow;

    public SplashMask(Bitmap mask, Bitmap shadow) {
        this.mask = mask;
        this.shadow = shadow;
    }
}
