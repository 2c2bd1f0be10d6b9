/*
 * Shows a feature promo screen for the type string in the launching intent: an auto-cycling image
 * slider, plus title and button text chosen by that type. Tapping the start card asks for the
 * storage or media permission that fits the running Android version. On a full grant it opens
 * InAppGalleryActivity with the same type and finishes this screen. Each onResume starts
 * waitForRemoteConfig, which polls on the shared handler every retryDelayMs until RemoteConfig
 * reports fetched, then tries an interstitial. onStop, and each new wait, clear that handler so
 * only one poll chain is pending. A rationale request goes through showRationaleDialog or straight
 * back to the prompt, and a permanent denial leads to showSettingsAlert and then the app's system
 * settings page.
 */
package obvavia.naturephotoeditor.extra;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.EditActivity;
import obvavia.naturephotoeditor.activity.InAppGalleryActivity;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.RemoteConfig;
import unnamed.SliderAdapter;
import unnamed.SliderItem;

/**
 * bannerType is set once in onCreate and read again later by the start card's permission
 * callbacks. handler carries the remote-config poll from onResume until onStop.
 */
public class ActivityBannerFeature extends BaseActivity {
    public static final String TAG = EditActivity.class.getSimpleName();
    public TextView toolsLineView,startEditingView,titleView;
    /**
     * One of the five AppConfig types: glitch, neon, effect, splash or cutout. It drives the slide
     * images, the texts and the type passed on to the gallery.
     */
    public String bannerType;
    /**
     * Created during activity construction, so it is bound to the main looper. The poll runnable
     * therefore runs on the UI thread and may show ads directly.
     */
    public Handler handler = new Handler();
    /**
     * Gap between polls in waitForRemoteConfig. With 2000 ms, a fetch that finishes 5 s after the
     * first check is picked up on the tick at 6 s.
     */
    public final int retryDelayMs = 2000;

    /**
     * Static wrapper that lets code holding only an activity reference open the settings alert; it
     * adds no behavior of its own.
     */
    public static void showPermissionDeniedDialog(ActivityBannerFeature activity) {
        activity.showSettingsAlert();
    }

    /**
     * Static wrapper used by the alert's positive button to leave for the system settings page.
     */
    public static void goToAppSettings(ActivityBannerFeature activity) {
        activity.openAppDetailsSettings();
    }

    /**
     * Shown after a permanent denial, when the system no longer shows the permission prompt, so
     * the permission can only be granted from system settings. Both buttons cancel the dialog
     * first, and only the positive one goes on to openAppDetailsSettings.
     */
    public final void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBannerFeature.this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                goToAppSettings(ActivityBannerFeature.this);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Opens the system details page for this app, where the user can turn its permissions on. The
     * URI built below has the form package:<this app's package name>, which selects that page.
     */
    public final void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started with request code 101. When the user returns, onResume runs again and restarts
        // the remote-config wait.
        startActivityForResult(intent, 101);
    }

    /**
     * Does nothing when MyApplication.isAdFree is set; all interstitial display from the polling
     * path goes through this check.
     */
    public void showInterstitialAd() {
        if (!MyApplication.isAdFree) {
            AppHelper.getInstance().showInterstitial(this, getClass().getSimpleName(), true);
        }
    }

    /**
     * Custom rationale, shown only from the Android 13+ permission path. Every way out of the
     * dialog resolves the token: a cancel or the close icon cancels the request, and the submit
     * text continues it so the system prompt appears again.
     */
    public void showRationaleDialog(final PermissionToken token) {
        final Dialog dialog = new Dialog(ActivityBannerFeature.this);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog_storage layout supply its own visible
        // shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Fires when the dialog is cancelled, for example by the back key. It keeps such an exit
        // from leaving the Dexter request neither continued nor cancelled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // A failure while cancelling the token is swallowed, so closing the dialog cannot
                // crash the activity.
                try {
                    token.cancelPermissionRequest();
                    Log.e("permissionToken", "onCancel: ");
                } catch (Exception e) {
                }
            }
        });
        dialog.setContentView(R.layout.dialog_storage);
        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        TextView text_view_submit = (TextView) dialog.findViewById(R.id.text_view_submit);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not trigger the cancel listener above, so the token has to be
                // cancelled here explicitly.
                dialog.dismiss();
                token.cancelPermissionRequest();
            }
        });
        text_view_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and continuePermissionRequest then lets Dexter show the
                // system prompt again. Its outcome arrives in onPermissionsChecked.
                dialog.dismiss();

                try {
                    token.continuePermissionRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // If show throws, the dialog is dismissed and the exception is dropped.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Called from each onResume. It first clears every pending callback on handler, so repeated
     * resumes never leave two poll chains queued. If the config is already fetched, ads are
     * refreshed and an interstitial is tried at once. Otherwise a runnable is posted that checks
     * again every retryDelayMs.
     */
    public void waitForRemoteConfig() {
        handler.removeCallbacksAndMessages(null);
        if (!RemoteConfig.getInstance().isFetched()) {
            Log.e("Firebase", "not fetched");
            // Poll until the remote config has been fetched, then show the ad
            Runnable handlerRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("Firebase", "handler start");
                    // Ads are refreshed on unfetched ticks too. With a 5 s fetch and retryDelayMs
                    // at 2000, refreshAds runs at 0, 2 and 4 s, and the fetched tick at 6 s
                    // refreshes once more and shows the ad.
                    if (!RemoteConfig.getInstance().isFetched()) {
                        Log.e("Firebase", "handler not fetched");
                        AppHelper.getInstance().refreshAds();
                        // The runnable reposts itself. The chain ends only when the config is
                        // fetched, or when onStop or a later waitForRemoteConfig clears the
                        // handler.
                        handler.postDelayed(this, retryDelayMs);
                    } else {
                        Log.e("Firebase", "handler fetched");
                        AppHelper.getInstance().refreshAds();
                        showInterstitialAd();
                    }
                }
            };
            // Posted rather than run directly, so the first check waits until the current
            // lifecycle call has returned to the looper.
            handler.post(handlerRunnable);
        } else {
            AppHelper.getInstance().refreshAds();
            Log.e("Firebase", "startfb fetched");
            showInterstitialAd();
        }
    }

    /**
     * Builds the slider and texts from bannerType and wires the close button and start card. No
     * permission is asked for until the start card is tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_feature);
        AppHelper.logScreen(this, getClass().getSimpleName());

        // The launching intent must carry this extra, because equals is called on the value below
        // with no null check.
        bannerType = getIntent().getStringExtra(AppConfig.typeKey);
        ArrayList<SliderItem> sliderItemList = new ArrayList<>();

        SliderView sliderView = findViewById(R.id.slider);

        // Each type gets its own slides: two each for glitch, neon, effect and splash, and six for
        // cutout. A type that matches none of these leaves the list empty.
        if (bannerType.equals(AppConfig.glitch)) {
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.gl1)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.gl2)));
        } else if (bannerType.equals(AppConfig.neon)) {
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.nn2)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.nn1)));
        } else if (bannerType.equals(AppConfig.effect)) {
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.ef1)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.ef2)));
        } else if (bannerType.equals(AppConfig.splash)) {
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.ss3)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.ss2)));
        } else if (bannerType.equals(AppConfig.cutout)) {
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.cc5)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.cc6)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.image1)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.image2)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.image3)));
            sliderItemList.add(new SliderItem(getResources().getDrawable(R.drawable.image4)));
        }

        SliderAdapter adapter = new SliderAdapter(ActivityBannerFeature.this, sliderItemList);

        sliderView.setAutoCycleDirection(0);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setSliderAdapter(adapter);
        // At 3 s per slide, the six cutout slides take 18 s for one full cycle and a two-slide
        // type takes 6 s.
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        toolsLineView = findViewById(R.id.txt_toolsLine);
        startEditingView = findViewById(R.id.tv_startEditing);
        titleView = findViewById(R.id.txt_toolsTitle);

        // Same type checks as the slides, except that any unmatched type falls through to the
        // cutout strings here.
        if (bannerType.equals(AppConfig.glitch)) {
            titleView.setText(getResources().getString(R.string.glitch));
            startEditingView.setText(getResources().getString(R.string.tryGlitch));
        } else if (bannerType.equals(AppConfig.neon)) {
            titleView.setText(getResources().getString(R.string.Neon));
            startEditingView.setText(getResources().getString(R.string.tryNeon));
        } else if (bannerType.equals(AppConfig.effect)) {
            titleView.setText(getResources().getString(R.string.Effect));
            startEditingView.setText(getResources().getString(R.string.tryEffect));
        } else if (bannerType.equals(AppConfig.splash)) {
            titleView.setText(getResources().getString(R.string.Splash));
            startEditingView.setText(getResources().getString(R.string.trySplash));
        } else {
            titleView.setText(getResources().getString(R.string.Cutout));
            startEditingView.setText(getResources().getString(R.string.tryCutout));
        }

        ImageView closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name joins the class's simple name and the view's resource entry name,
                // giving ActivityBannerFeature_ivClose.
                AppHelper.logEvent(ActivityBannerFeature.this, ActivityBannerFeature.this.getClass().getSimpleName() + "_" +getResources().getResourceEntryName(closeButton.getId()));

                // Leaves through the normal back handling, so onStop then clears any pending poll.
                onBackPressed();
            }
        });

        final CardView cardView = findViewById(R.id.cardStartEdit);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged as ActivityBannerFeature_cardStartEdit before any permission work, so the
                // tap is counted even when permission is refused.
                AppHelper.logEvent(ActivityBannerFeature.this, ActivityBannerFeature.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(cardView.getId()));
                // The permission set depends on the API level. API 33 and above ask for
                // READ_MEDIA_IMAGES, 29 and below ask for read and write external storage, and 30
                // to 32 ask for read only. Each branch repeats the launch logic in its own
                // listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // onSameThread makes Dexter deliver the callbacks on the calling main thread,
                    // so the listeners can start activities and show dialogs directly.
                    Dexter.withContext(ActivityBannerFeature.this)
                            .withPermissions(Manifest.permission.READ_MEDIA_IMAGES)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                    // Launching needs every requested permission to be granted.
                                    // The permanent-denial check below runs on its own, whatever
                                    // the grant result.
                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                        try {
                                            // The gallery gets the same type as this screen, and
                                            // this screen finishes, so going back from the gallery
                                            // does not return here. For glitch, neon and splash,
                                            // an interstitial follows when home_img_profile_inter
                                            // is on.
                                            if (bannerType.equals(AppConfig.glitch)) {
                                                Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                intent.putExtra(AppConfig.typeKey, AppConfig.glitch);
                                                ActivityBannerFeature.this.startActivity(intent);
                                                ActivityBannerFeature.this.finish();
                                                if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                    AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                }
                                            } else if (bannerType.equals(AppConfig.neon)) {
                                                Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                intent.putExtra(AppConfig.typeKey, AppConfig.neon);
                                                ActivityBannerFeature.this.startActivity(intent);
                                                ActivityBannerFeature.this.finish();
                                                if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                    AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                }
                                            } else if (bannerType.equals(AppConfig.effect)) {
                                                Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                intent.putExtra(AppConfig.typeKey, AppConfig.effect);
                                                ActivityBannerFeature.this.startActivity(intent);
                                                ActivityBannerFeature.this.finish();
                                            } else if (bannerType.equals(AppConfig.splash)) {
                                                Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                intent.putExtra(AppConfig.typeKey, AppConfig.splash);
                                                ActivityBannerFeature.this.startActivity(intent);
                                                ActivityBannerFeature.this.finish();
                                                if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                    AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                }
                                            } else {
                                                Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                intent.putExtra(AppConfig.typeKey, AppConfig.cutout);
                                                ActivityBannerFeature.this.startActivity(intent);
                                                ActivityBannerFeature.this.finish();
                                                if (AppHelper.remoteConfig.getBoolean("home_img_cutout_inter")) {
                                                    AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // check for permanent denial of any permission
                                    if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                        showPermissionDeniedDialog(ActivityBannerFeature.this);
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
                                    // On Android 13+ the custom rationale dialog decides whether
                                    // the prompt is shown again.
                                    showRationaleDialog(token);
                                }
                            })
                            .withErrorListener(new PermissionRequestErrorListener() {
                                @Override
                                public void onError(DexterError error) {
                                    // Dexter errors, such as starting a check while another is
                                    // still pending, only produce a short toast.
                                    Toast.makeText(ActivityBannerFeature.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onSameThread()
                            .check();
                } else {
                    // API 29 and below still ask for write access alongside read.
                    if (Build.VERSION.SDK_INT <= 29) {
                        Dexter.withContext(ActivityBannerFeature.this)
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                            try {
                                                // In this branch every type, effect included, is
                                                // gated by home_img_profile_inter, except cutout,
                                                // which uses home_img_cutout_inter.
                                                if (bannerType.equals(AppConfig.glitch)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.glitch);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else if (bannerType.equals(AppConfig.neon)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.neon);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else if (bannerType.equals(AppConfig.effect)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.effect);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else if (bannerType.equals(AppConfig.splash)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.splash);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else if (bannerType.equals(AppConfig.cutout)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.cutout);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_cutout_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // check for permanent denial of any permission
                                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                            showPermissionDeniedDialog(ActivityBannerFeature.this);
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
                                        // Below Android 13 no rationale is shown, and the request
                                        // goes straight back to the system prompt.
                                        token.continuePermissionRequest();
                                    }
                                })
                                .withErrorListener(new PermissionRequestErrorListener() {
                                    @Override
                                    public void onError(DexterError error) {
                                        Toast.makeText(ActivityBannerFeature.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .onSameThread()
                                .check();
                    } else {
                        // API 30 to 32 ask for read access only; a device on API 31, for example,
                        // lands here.
                        Dexter.withContext(ActivityBannerFeature.this)
                                .withPermissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                            try {
                                                // Same launch rules as the Android 13+ branch:
                                                // effect starts the gallery with no interstitial,
                                                // and unmatched types go on as cutout.
                                                if (bannerType.equals(AppConfig.glitch)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.glitch);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else if (bannerType.equals(AppConfig.neon)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.neon);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else if (bannerType.equals(AppConfig.effect)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.effect);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                } else if (bannerType.equals(AppConfig.splash)) {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.splash);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_profile_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                } else {
                                                    Intent intent = new Intent(ActivityBannerFeature.this, InAppGalleryActivity.class);
                                                    intent.putExtra(AppConfig.typeKey, AppConfig.cutout);
                                                    ActivityBannerFeature.this.startActivity(intent);
                                                    ActivityBannerFeature.this.finish();
                                                    if (AppHelper.remoteConfig.getBoolean("home_img_cutout_inter")) {
                                                        AppHelper.getInstance().showInterstitial(ActivityBannerFeature.this, "BannerSlider", false);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // check for permanent denial of any permission
                                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                            showPermissionDeniedDialog(ActivityBannerFeature.this);
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions, final PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }
                                })
                                .withErrorListener(new PermissionRequestErrorListener() {
                                    @Override
                                    public void onError(DexterError error) {
                                        Toast.makeText(ActivityBannerFeature.this, "Error occurred! ", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .onSameThread()
                                .check();
                    }
                }
            }
        });
    }

    /**
     * Runs on first show and on every return, for example back from the app settings page, so each
     * resume is followed by an interstitial attempt.
     */
    @Override
    public void onResume() {
        super.onResume();
        waitForRemoteConfig();
    }

    /**
     * Stops the poll, so no ad is tried while the activity is not visible; the next onResume
     * starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("EditActivity", "onStop");
        //handler remove all callbacks
        handler.removeCallbacksAndMessages(null);
    }
}
