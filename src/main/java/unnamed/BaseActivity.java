package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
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
}
