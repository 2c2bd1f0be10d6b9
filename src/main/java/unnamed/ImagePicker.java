package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Collections;

/**
 * Takes a photo with the device's camera app into a file of the app's own, and hands the file back
 * when the camera returns. The file's path is kept in preferences, so it survives the app being
 * stopped while the camera is in front.
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 7458;
    private static final String PREFS = "image_picker";

    public enum PickerSource {
        CAMERA
    }

    /** Starts the camera app; type comes back with the result. */
    public static void openCamera(Activity activity, int type) {
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putString("file", file.getAbsolutePath()).putInt("type", type).apply();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** The file the last capture was to write, or null. */
    public static File getCameraFile(Context context) {
        String path = prefs(context).getString("file", null);
        return path == null ? null : new File(path);
    }

    /** Reports a camera result to the callback; other requests are not the picker's. */
    public static void handleResult(int requestCode, int resultCode, Intent data, Activity activity, FilePickerCallback callback) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        int type = prefs(activity).getInt("type", 0);
        File file = getCameraFile(activity);
        if (resultCode != Activity.RESULT_OK || file == null || file.length() == 0) {
            callback.onCancelled(PickerSource.CAMERA, type);
            return;
        }
        callback.onFilesPicked(Collections.singletonList(file), PickerSource.CAMERA, type);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
