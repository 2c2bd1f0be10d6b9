package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.TemplateActivity;

/**
 * The app's downloadable content, kept in the app's private folders: the template zips
 * ("templates"/zip) and the sticker pack's pictures ("sticker"/StickerImage and StickerThumbs).
 * A new AdLoader, when online, reads the content server's catalog in the background, at the address
 * of the remote setting content_server_url, fetches what is missing, then hands the lists to the
 * screens: the templates catalog (data) and the sticker pack (adHelper). The server keeps
 * catalog.json, {"templates": [zip names], "stickers": [picture names]}, beside templates/NAME,
 * stickers/StickerImage/NAME and stickers/StickerThumbs/NAME.
 */
public class AdLoader {
    public static final String SERVER_KEY = "content_server_url";
    /** One download at a time, in the order asked. */
    private static final ExecutorService downloads = Executors.newSingleThreadExecutor();
    /** Whether a download waits to be shown; a tool that opens clears it. */
    public static boolean pending;
    /** The templates catalog: null until loaded. */
    public static AdHelper data;
    /** The content's lists; the collage's sticker pack is read from it. */
    public static AdHelper adHelper = new AdHelper();
    /** Whether a sticker pack was chosen since the collage's sticker tool opened. */
    public static boolean packSelected;
    public final Context context;

    public AdLoader(Context context) {
        this.context = context;
        zipFolder(context).mkdirs();
        if (isConnected(context)) {
            downloads.execute(this::download);
        }
    }

    /** Where template zips are kept. */
    public static File zipFolder(Context context) {
        return new File(context.getDir("templates", Context.MODE_PRIVATE), "zip");
    }

    /** The server's catalog as last read. */
    private static File catalogFile(Context context) {
        return new File(context.getDir("templates", Context.MODE_PRIVATE), "catalog.json");
    }

    /** The lists: the shipped templates, then the server's (as last read, and the zips at hand); the pack's stickers. */
    public void load() {
        JSONObject catalog = catalog(context);
        TreeSet<String> names = new TreeSet<>(names(catalog, "templates"));
        for (TemplateItem template : downloadedTemplates(context)) {
            names.add(template.name);
        }
        ArrayList<TemplateItem> templates = shippedTemplates(context);
        for (String name : names) {
            templates.add(new TemplateItem(name, false));
        }
        data = new AdHelper(templates);
        AdHelper content = new AdHelper();
        for (String name : names(catalog, "stickers")) {
            content.getStickers().add(new StickerItem(name));
        }
        adHelper = content;
    }

    /** The templates among the app's assets (template_*.json). */
    public static ArrayList<TemplateItem> shippedTemplates(Context context) {
        ArrayList<TemplateItem> templates = new ArrayList<>();
        try {
            for (String name : context.getAssets().list("")) {
                if (name.startsWith("template_") && name.endsWith(".json")) {
                    templates.add(new TemplateItem(name, true));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return templates;
    }

    /** The template zips at hand. */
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

    /** The catalog last read; empty before the first. */
    private static JSONObject catalog(Context context) {
        try (InputStream in = new FileInputStream(catalogFile(context))) {
            return new JSONObject(new String(read(in), "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.i("AdLoader", "no catalog: " + e);
            return new JSONObject();
        }
    }

    /** The names under this key of the catalog; none where it has no such list. */
    private static List<String> names(JSONObject catalog, String key) {
        List<String> names = new ArrayList<>();
        JSONArray list = catalog.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            names.add(list.optString(i));
        }
        return names;
    }

    /** Runs in the background: the catalog, then each file that is not at hand. */
    private void download() {
        boolean catalogRead = false;
        try {
            String server = AppHelper.remoteConfig.getString(SERVER_KEY);
            byte[] bytes = fetch(server + "catalog.json");
            // kept only when it reads
            JSONObject catalog = new JSONObject(new String(bytes, "UTF-8"));
            save(bytes, catalogFile(context));
            catalogRead = true;
            File stickers = context.getDir("sticker", Context.MODE_PRIVATE);
            for (String name : names(catalog, "templates")) {
                fetchMissing(server + "templates/" + name, new File(zipFolder(context), name));
            }
            for (String name : names(catalog, "stickers")) {
                fetchMissing(server + "stickers/StickerImage/" + name, new File(stickers, "StickerImage/" + name));
                fetchMissing(server + "stickers/StickerThumbs/" + name, new File(stickers, "StickerThumbs/" + name));
            }
        } catch (IOException | JSONException e) {
            Log.e("AdLoader", "content not loaded: " + e);
        }
        boolean done = catalogRead;
        new Handler(Looper.getMainLooper()).post(() -> handOver(done));
    }

    /** On the main thread: the new lists to the templates screen, whose loader and no-connection view go. */
    private void handOver(boolean catalogRead) {
        TemplateActivity screen = TemplateActivity.getInstance();
        if (catalogRead) {
            load();
        }
        if (screen != null) {
            screen.hideLoader();
            if (catalogRead) {
                screen.hideNoConnection();
                screen.templateData = data;
                screen.setupTemplateList();
            }
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            return read(in);
        } finally {
            connection.disconnect();
        }
    }

    private void fetchMissing(String url, File file) throws IOException {
        if (!file.exists()) {
            save(fetch(url), file);
        }
    }

    /** Writes the file aside and then moves it in, so that a file at hand is complete. */
    private void save(byte[] bytes, File file) throws IOException {
        file.getParentFile().mkdirs();
        File part = new File(context.getCacheDir(), file.getName() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(bytes);
        }
        if (!part.renameTo(file)) {
            throw new IOException("not saved: " + file);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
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
