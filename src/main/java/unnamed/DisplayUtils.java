package unnamed;

import android.app.Activity;

/**
 * Measures of the screen.
 */
public class DisplayUtils {
    /** The screen's width in pixels. */
    public static int getScreenMetric(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
