package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.TemplateActivity;

/**
 * The app's downloadable content (templates, stickers, fonts), kept in the app's private folders.
 * There is no content server here: nothing is downloaded, and the templates catalog holds the
 * template zips that the "templates" folder holds.
 */
public class AdLoader {
    /** Whether a download waits to be shown; a tool that opens clears it. */
    public static boolean pending;
    /** The templates catalog: null until loaded. */
    public static AdHelper data;
    /** The content's lists (empty: nothing is downloaded); the collage's sticker pack is read from it. */
    public static AdHelper adHelper = new AdHelper();
    /** Whether a sticker pack was chosen since the collage's sticker tool opened. */
    public static boolean packSelected;
    public final Context context;

    public AdLoader(Context context) {
        this.context = context;
        zipFolder(context).mkdirs();
    }

    /** Where template zips are kept. */
    public static File zipFolder(Context context) {
        return new File(context.getDir("templates", Context.MODE_PRIVATE), "zip");
    }

    /** The catalog: the template zips at hand. */
    public void load() {
        data = new AdHelper(downloadedTemplates(context));
    }

    public static ArrayList<TemplateItem> downloadedTemplates(Context context) {
        ArrayList<TemplateItem> templates = new ArrayList<>();
        String[] names = zipFolder(context).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                templates.add(new TemplateItem(name, false));
            }
        }
        return templates;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Tells that content can't be downloaded without a connection. */
    public static void showConnectionDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.no_connection).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showNoConnection(TemplateActivity activity) {
        activity.showNoConnection();
    }

    /** A piece of content that a tool asked for is not downloaded. */
    public static void notifyUnavailable(Context context) {
        Toast.makeText(context, "Not downloaded yet", Toast.LENGTH_SHORT).show();
    }
}
