package unnamed;

import android.content.Context;

/**
 * Turns density-independent pixels into the screen's pixels.
 */
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
