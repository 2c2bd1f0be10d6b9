package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import obvavia.naturephotoeditor.R;

/**
 * The app's downloadable content (templates, stickers, fonts). There is no content server here:
 * nothing is downloaded.
 */
public class AdLoader {
    /** Whether a download waits to be shown; a tool that opens clears it. */
    public static boolean pending;
    /** The content's lists (empty: nothing is downloaded); the collage's sticker pack is read from it. */
    public static AdHelper adHelper = new AdHelper();
    /** Whether a sticker pack was chosen since the collage's sticker tool opened. */
    public static boolean packSelected;
    public final Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Tells that content can't be downloaded without a connection. */
    public static void showConnectionDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.no_connection).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A piece of content that a tool asked for is not downloaded. */
    public static void notifyUnavailable(Context context) {
        Toast.makeText(context, "Not downloaded yet", Toast.LENGTH_SHORT).show();
    }
}
