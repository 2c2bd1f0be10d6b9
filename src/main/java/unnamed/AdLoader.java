package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's downloadable content (templates, stickers, fonts). There is no content server here:
 * nothing is downloaded.
 */
public class AdLoader {
    /** Whether a download waits to be shown; a tool that opens clears it. */
    public static boolean pending;
    public final Context context;
    /** The content's lists (empty: nothing is downloaded). */
    public static AdHelper adHelper = new AdHelper();

    public AdLoader(Context context) {
        this.context = context;
    }

    /** A piece of content that a tool asked for is not downloaded. */
    public static void notifyUnavailable(Context context) {
        Toast.makeText(context, "Not downloaded yet", Toast.LENGTH_SHORT).show();
    }
}
