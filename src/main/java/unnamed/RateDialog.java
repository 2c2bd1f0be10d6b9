package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import obvavia.naturephotoeditor.R;

/**
 * Asks the user to rate the app. Rating opens the store page and is remembered, so the screens
 * stop asking; "Later" only closes the dialog.
 */
public class RateDialog extends Dialog {
    public final Activity activity;
    /** When true, closing the dialog also closes the screen that showed it. */
    public final boolean finishOnClose;

    public RateDialog(Activity activity, boolean finishOnClose) {
        super(activity);
        this.activity = activity;
        this.finishOnClose = finishOnClose;
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btnRateNow).setOnClickListener(v -> {
            RemoteConfig.getInstance().setRated(true);
            String packageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            close();
        });
        findViewById(R.id.btnLater).setOnClickListener(v -> close());
    }

    private void close() {
        dismiss();
        if (finishOnClose) {
            activity.finish();
        }
    }
}
