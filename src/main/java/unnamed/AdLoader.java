package unnamed;

import android.content.Context;

/**
 * The app's downloadable content (templates, stickers, fonts). There is no content server here:
 * nothing is downloaded.
 */
public class AdLoader {
    /** Whether a download waits to be shown; a tool that opens clears it. */
    public static boolean pending;
    public final Context context;

    public AdLoader(Context context) {
        this.context = context;
    }
}
