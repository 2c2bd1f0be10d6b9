package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import obvavia.naturephotoeditor.R;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
    /** The permission that reads the device's photos: READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE before. */
    public static final String PHOTO_PERMISSION = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    public ProgressDialog progressDialog;

    /** A spinner over the screen while it works; showing it twice shows one. */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "", "", true);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Asks for the permission; where the system says so, first tells why in a dialog. The answer comes to onRequestPermissionsResult. */
    public void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /** Asks for the photo permission under this request code, unless it is granted. */
    public void askPhotoPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, PHOTO_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionWithRationale(PHOTO_PERMISSION, getString(R.string.permission_write_storage_rationale), requestCode);
        }
    }
}
