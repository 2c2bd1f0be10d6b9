/*
 * Final screen after a photo is saved. It shows the saved image as a thumbnail, shares it to
 * chosen apps or a system chooser, and handles the back, home and make-another actions. onCreate
 * raises a stored photo-save counter, may schedule a rate dialog, starts the native-ad path, and
 * reads the saved file's path from the launching intent's data URI. onClick reuses that path, kept
 * in selectedPath, to attach the image to its share intent through a FileProvider URI. The field
 * handler carries the remote-config polling and is emptied in onStop, while the rate dialog posts
 * on a handler of its own.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;

import unnamed.BitmapLoader;
import unnamed.BaseActivity;
import unnamed.RateDialog;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.RemoteConfig;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    /**
     * Read in onCreate from the private preferences file "mypref" under key "dontshow"; true
     * suppresses the rate dialog.
     */
    public boolean dontShowAgain = false;
    public LinearLayout facebookButton;
    public ImageView homeButton;
    public LinearLayout instagramButton;
    public LinearLayout makeButton;
    public LinearLayout moreButton;

    /**
     * Absolute path of the saved image, or null when the launching intent had no usable data.
     */
    public String selectedPath;
    /**
     * Bitmap shown in the full-screen dialog; it stays null if loading failed, and the dialog then
     * opens without an image.
     */
    public Bitmap savedBitmap;
    public ImageView savedPhotoButton;
    /**
     * Holds the stored photo-save count plus one, as written back in onCreate.
     */
    public Integer sessionCount;
    public LinearLayout whatsappButton;
    
    public final int timeoutMillis = 2000;
    /**
     * Runs the polling in loadNativeAdWhenReady; onStop removes everything queued on it.
     */
    public Handler handler = new Handler();
    
    public void showNativeAd() {
        // This reads the remote config, so loadNativeAdWhenReady calls it only once the config is
        // fetched.
        if (!MyApplication.isAdFree && AppHelper.remoteConfig.getBoolean("share_native_ad")) {
            AppHelper.getInstance().loadNativeAd(this, "ShareNative");
        }
    }
    
    public final void showRateDialog() {
        // A new Handler rather than the field one, so onStop does not cancel this 1000 ms delayed
        // dialog. The isFinishing check skips it when the activity is closing, and hasRated skips
        // users who have already rated.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing() && !RemoteConfig.getInstance().hasRated()) {
                    RateDialog rt = new RateDialog(ShareActivity.this, false);
                    rt.show();
                }
            }
        }, 1000);
    }
    
    public void loadNativeAdWhenReady() {
        // When the config is not fetched, the runnable below retries every 2000 ms on the field
        // handler and refreshes ads each round. It shows the native ad once fetching completes.
        // onResume does not call this method, so polling cancelled in onStop does not resume.
        if (!RemoteConfig.getInstance().isFetched()) {
            Log.e("Firebase", "not fetched");
            // Poll until the remote config has been fetched
            Runnable myRunnable = new Runnable() {
                public void run() {
                    Log.e("Firebase", "handler start");
                    if (!RemoteConfig.getInstance().isFetched()) {
                        Log.e("Firebase", "handler not fetched");
                        AppHelper.getInstance().refreshAds();
                        handler.postDelayed(this, 2000);
                    } else {
                        Log.e("Firebase", "handler fetched");
                        AppHelper.getInstance().refreshAds();
                        showNativeAd();
                    }
                }
            };
            handler.post(myRunnable);
            return;
        }
        // Already fetched: refresh ads and show the native ad at once, with nothing posted.
        AppHelper.getInstance().refreshAds();
        Log.e("Firebase", "startfb fetched");
        showNativeAd();
    }
    
    @Override
    public void onBackPressed() {
        // Logs an event built from the class name and the view's resource entry name, such as
        // ShareActivity_ivBack. It then opens HomeActivity, and finishAffinity closes this
        // activity and those beneath it in the task, so back lands on the home screen.
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getResources().getResourceEntryName(this.backButton.getId()));
        AppHelper.logEvent(this, sb.toString());
        startActivity(new Intent(this, HomeActivity.class));
        finishAffinity();
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        // The share intent is built before the switch for every click, including back, home and
        // make. The image stream is attached only when onCreate set selectedPath.
        Intent sharingIntent = new Intent("android.intent.action.SEND");
        sharingIntent.setType("image/*");
        sharingIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        if (this.selectedPath != null) {
            sharingIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "obvavia.naturephotoeditor.fileprovider", new File(this.selectedPath)));
        }
        switch (v.getId()) {
            // Finishing alone returns to whichever activity launched this one.
            case R.id.btn_make:
                finish();
                return;
            case R.id.ivBack:
                // Delegates so the back arrow and the system back key share the same logging and
                // navigation.
                onBackPressed();
                return;
            case R.id.ivHome:
                StringBuilder sb = new StringBuilder();
                sb.append(getClass().getSimpleName());
                sb.append("_");
                sb.append(getResources().getResourceEntryName(this.homeButton.getId()));
                AppHelper.logEvent(this, sb.toString());
                // Same navigation as back, but without super.onBackPressed.
                startActivity(new Intent(this, HomeActivity.class));
                finishAffinity();
                return;
            case R.id.ivSavedPhoto:
                StringBuilder sb2 = new StringBuilder();
                sb2.append(getClass().getSimpleName());
                sb2.append("_");
                sb2.append(getResources().getResourceEntryName(this.savedPhotoButton.getId()));
                AppHelper.logEvent(this, sb2.toString());
                // Tapping outside closes the dialog, which reuses savedBitmap instead of decoding
                // the file again.
                Dialog myDialog = new Dialog(this, R.style.DialogStyle);
                myDialog.setContentView(R.layout.activity_full_screen_view1);
                myDialog.setCanceledOnTouchOutside(true);
                if (savedBitmap != null) {
                    ((ImageView) myDialog.findViewById(R.id.iv_image)).setImageBitmap(savedBitmap);
                }
                myDialog.show();
                return;
            case R.id.llFacebook:
                StringBuilder sb3 = new StringBuilder();
                sb3.append(getClass().getSimpleName());
                sb3.append("_");
                sb3.append(getResources().getResourceEntryName(this.facebookButton.getId()));
                AppHelper.logEvent(this, sb3.toString());
                try {
                    // setPackage limits the intent to one app. If that app is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch shows a toast
                    // instead of crashing.
                    sharingIntent.setPackage("com.facebook.katana");
                    startActivity(sharingIntent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.llInstagram:
                StringBuilder sb4 = new StringBuilder();
                sb4.append(getClass().getSimpleName());
                sb4.append("_");
                sb4.append(getResources().getResourceEntryName(this.instagramButton.getId()));
                AppHelper.logEvent(this, sb4.toString());
                try {
                    // Same single-app pattern as above: a missing app leads to the toast.
                    sharingIntent.setPackage("com.instagram.android");
                    startActivity(sharingIntent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.llMore:
                StringBuilder sb5 = new StringBuilder();
                sb5.append(getClass().getSimpleName());
                sb5.append("_");
                sb5.append(getResources().getResourceEntryName(this.moreButton.getId()));
                AppHelper.logEvent(this, sb5.toString());
                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                return;
            case R.id.llWhatsapp:
                StringBuilder sb6 = new StringBuilder();
                sb6.append(getClass().getSimpleName());
                sb6.append("_");
                sb6.append(getResources().getResourceEntryName(this.whatsappButton.getId()));
                AppHelper.logEvent(this, sb6.toString());
                try {
                    // Same single-app pattern: a missing app leads to the toast.
                    sharingIntent.setPackage("com.whatsapp");
                    startActivity(sharingIntent);
                    return;
                } catch (Exception e3) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                return;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_share);
        AppHelper.getInstance().refreshAds();
        AppHelper.logScreen(this, getClass().getSimpleName());
        if (AppFlags.editFlag.booleanValue()) {
            // The ternary turns a true flag into FALSE, and a false flag never reaches it, so the
            // flag ends up false. saveFlag below works the same way.
            AppFlags.editFlag = AppFlags.editFlag.booleanValue() ? Boolean.FALSE : Boolean.TRUE;
        }
        if (AppFlags.saveFlag.booleanValue()) {
            AppFlags.saveFlag = AppFlags.saveFlag.booleanValue() ? Boolean.FALSE : Boolean.TRUE;
        }
        loadNativeAdWhenReady();

        this.dontShowAgain = getSharedPreferences("mypref", 0).getBoolean("dontshow", false);
        // Each arrival here counts as one more saved photo: a stored count of 4 becomes 5 and is
        // written back.
        this.sessionCount =RemoteConfig.getInstance().getPhotoSaveCount() + 1;
        RemoteConfig.getInstance().setSaveCount(this.sessionCount);
        // The dialog is scheduled only if the user has not opted out and either the session count
        // or the photo-save count reaches its remote threshold. For example, 3 sessions against an
        // app_rateus_sessions of 3 qualifies.
        if (!this.dontShowAgain && (RemoteConfig.getInstance().getSessionCount() >= (int) AppHelper.remoteConfig.getLong("app_rateus_sessions") || RemoteConfig.getInstance().getPhotoSaveCount() >= (int) AppHelper.remoteConfig.getLong("photo_save_sessions"))) {
            showRateDialog();
        }
        try {
            Intent intent = getIntent();
            // Assigned first, so the listener wiring below still has this view even if reading the
            // intent fails.
            this.savedPhotoButton = (ImageView) findViewById(R.id.ivSavedPhoto);
            // A null getData() throws here. The catch then leaves selectedPath and savedBitmap
            // null, and shares go out without a stream.
            this.selectedPath = new File(intent.getData().getPath()).getAbsolutePath();
            // Requested with a 720 by 720 target; this copy is kept for the full-screen dialog.
            savedBitmap = BitmapLoader.loadScaled(this, new int[]{720, 720}, this.selectedPath);
            this.savedPhotoButton.setImageBitmap(BitmapLoader.loadScaled(this, new int[]{720, 720}, this.selectedPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This wiring sits outside the try, so the buttons respond even when no image was loaded.
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.homeButton = (ImageView) findViewById(R.id.ivHome);
        this.makeButton = (LinearLayout) findViewById(R.id.btn_make);
        this.facebookButton = (LinearLayout) findViewById(R.id.llFacebook);
        this.whatsappButton = (LinearLayout) findViewById(R.id.llWhatsapp);
        this.instagramButton = (LinearLayout) findViewById(R.id.llInstagram);
        this.moreButton = (LinearLayout) findViewById(R.id.llMore);
        this.backButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.makeButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.savedPhotoButton.setOnClickListener(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.e("MainActivity", "onStop");
        // Drops pending polling runnables, so no ad refresh or native-ad load runs after the
        // screen is stopped.
        this.handler.removeCallbacksAndMessages(null);
    }
}
