package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;

/**
 * Screen and event logging to analytics, the remote flags, and the ad calls that the screens
 * make. The ad network is not part of this build: every placement reports that no ad is loaded,
 * so the screens take their no-ad path.
 */
public class AppHelper {
    public static final String TAG = "AppHelper";
    /** The remote flags, with res/xml/remote_config_defaults.xml as their defaults. */
    public static final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    private static AppHelper instance;
    /** Set when an editor's content row (fonts, stickers, neon) is built again. */
    public static boolean listUpdated;

    static {
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    public static void logScreen(Activity activity, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logEvent(Activity activity, String event) {
        FirebaseAnalytics.getInstance(activity).logEvent(event, null);
    }

    /** Fetches the remote flags, records that they are in, and takes the gallery's editor switches from them. */
    public void initialize() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            RemoteConfig.getInstance().setFetched(task.isSuccessful());
            AppFlags.viewForG = remoteConfig.getBoolean("editview_neon");
            AppFlags.viewForJ = remoteConfig.getBoolean("editview_cutout");
            AppFlags.viewForK = remoteConfig.getBoolean("editview_fit");
            AppFlags.viewForL = remoteConfig.getBoolean("editview_glitch");
            AppFlags.viewForM = remoteConfig.getBoolean("editview_sticker");
            AppFlags.viewForN = remoteConfig.getBoolean("editview_effect");
            AppFlags.viewForO = remoteConfig.getBoolean("editview_text");
            AppFlags.viewForP = remoteConfig.getBoolean("editview_crop");
            AppFlags.viewForQ = remoteConfig.getBoolean("editview_adjust");
            AppFlags.viewForR = remoteConfig.getBoolean("editview_blur");
            AppFlags.viewForS = remoteConfig.getBoolean("editview_brush");
            AppFlags.viewForT = remoteConfig.getBoolean("editview_eraser");
            AppFlags.viewForU = remoteConfig.getBoolean("editview_rgb_curve");
            AppFlags.viewForV = remoteConfig.getBoolean("editview_splash");
            AppFlags.viewForW = remoteConfig.getBoolean("editview_filter");
        });
    }

    /** Preloads the interstitial, unless the app is ad-free. */
    public void refreshAds() {
        requestAd("interstitial");
    }

    /** The app-open ad. */
    public void showAppOpenAd() {
        requestAd("app_open");
    }

    /** A banner for this placement, unless the app is ad-free. */
    public void loadBanner(Activity activity, String placement) {
        requestAd(placement);
    }

    /** Shows the banner that loadBanner loaded: there is none. */
    public void showBanner(Activity activity, Boolean visible) {
        requestAd("banner");
    }

    /** An interstitial for this placement: there is none, so the screen stays as it is. */
    public void showInterstitial(Activity activity, String placement, Boolean finishAfter) {
        requestAd(placement);
    }

    /** A native ad for this placement. */
    public void loadNativeAd(Activity activity, String placement) {
        requestAd(placement);
    }

    private void requestAd(String placement) {
        if (!MyApplication.isAdFree) {
            Log.d(TAG, placement + ": no ad loaded");
        }
    }
}
