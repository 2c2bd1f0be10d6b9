/*
 * Shows a just-saved image and lets the user share it through three app-specific buttons or the
 * system chooser. onCreate configures analytics and remote config and adds an adaptive banner only
 * when the "share_banner" flag is true. It then styles the toolbar and takes the image path from
 * the launching Intent's data URI. Every share button goes through onClick, which builds one SEND
 * intent with a FileProvider URI for that path and then restricts or wraps it per button. When it
 * exists, the banner is paused, resumed and destroyed along with the activity.
 */
package obvavia.naturephotoeditor.splashexit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;

import obvavia.naturephotoeditor.R;

import unnamed.AppConfig;
import unnamed.BitmapLoader;
import unnamed.DensityUtil;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {
    public FirebaseAnalytics analytics;
    public FrameLayout bannerContainer;
    public AdView adView;
    public FirebaseRemoteConfig remoteConfig;
    public String imagePath;

    /**
     * Asynchronous: the "share_banner" flag is read in onCreate before this completes, so it
     * reflects values already active, either the defaults or values activated by an earlier fetch.
     */
    public final void fetchRemoteConfig() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    task.getResult().booleanValue();
                }
            }
        });
    }

    /**
     * Converts the screen width to dp for an anchored adaptive banner, e.g. 1080 px at density 3.0
     * gives 360 dp. The cast truncates, so 1080 px at density 2.625 gives 411 rather than 411.43.
     */
    public final AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
    }

    /**
     * Called only after adView has been created and added to the container, so adView is non-null
     * here.
     */
    public final void loadBannerAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Registering a test device id makes requests from that device receive test ads.
        adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adRequestBuilder.build();

        AdSize adSize = createAdSize();

        // The size is set before the request is passed to loadAd(), and adView is already in the
        // container when this runs.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Toolbar state filled by applyToolbarStyle and read by setupToolbar, which must run after all
     * three are set.
     */
    public String title;
    public int toolbarColor;
    public int titleColor;

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.titleColor);
        TextView textView = toolbar.findViewById(R.id.toolbarTitle);
        textView.setTextColor(this.titleColor);
        textView.setText(this.title);
        // Loads the font from assets on every call; createFromAsset throws if the asset is
        // missing.
        textView.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.TITLE_FONT));
        setSupportActionBar(toolbar);
    }

    /**
     * Takes the colours from resources and keeps a non-empty title, otherwise uses the savephoto
     * string. title starts out null, so on first creation the resource string is used.
     */
    @SuppressLint("PrivateResource")
    public final void applyToolbarStyle(Intent intent) {
        this.toolbarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        this.titleColor = ContextCompat.getColor(this, R.color.toolbar_widget);
        if (!TextUtils.isEmpty(this.title)) {
            this.title = this.title;
        } else {
            title = getResources().getString(R.string.savephoto);
        }
        setupToolbar();
    }

    @Override
    public void onBackPressed() {
        // The caller gets OK whether the user leaves by back, Home or the toolbar home item.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The SEND intent and its FileProvider URI are built before the switch on every click, Home
     * included, so imagePath must already be set. onCreate sets it before registering any
     * listener.
     */
    @Override
    public void onClick(View view) {
        Bundle b1 = new Bundle();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "obvavia.naturephotoeditor.provider", new File(imagePath)));

        switch (view.getId()) {
            case R.id.ivHome:
                b1.putString("share_home_btn", "home_press");
                analytics.logEvent("share_home", b1);
                // Going through onBackPressed means Home also returns RESULT_OK.
                onBackPressed();
                return;
            case R.id.ivShare1:
                b1.putString("share_facebk_btn", "facebk_press");
                analytics.logEvent("share_facebk", b1);
                try {
                    // setPackage restricts the intent to one installed app; if that app is
                    // missing, startActivity throws ActivityNotFoundException, which is caught
                    // below to show a toast.
                    intent.setPackage("com.facebook.katana");
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivShare2:
                b1.putString("share_whapp_btn", "whapp_press");
                analytics.logEvent("share_whapp", b1);
                try {
                    // Same pattern with another app package; the catch turns a missing app into a
                    // toast.
                    intent.setPackage("com.whatsapp");
                    startActivity(intent);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivShare3:
                b1.putString("share_instagm_btn", "instagm_press");
                analytics.logEvent("share_instagm", b1);
                try {
                    intent.setPackage("com.instagram.android");
                    startActivity(intent);
                    return;
                } catch (Exception e3) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivShareMore:
                b1.putString("share_more_btn", "more_press");
                analytics.logEvent("share_more", b1);
                // The chooser leaves the target to the user, so no package is set.
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            // Any other clicked view does nothing; only the five ids above are registered in
            // onCreate.
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_save);

        analytics = FirebaseAnalytics.getInstance(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings s = settingsBuilder.build();

        remoteConfig.setConfigSettingsAsync(s);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteConfig();

        // The banner view exists only when this flag is true, which is why the lifecycle methods
        // check adView for null.
        if (remoteConfig.getBoolean("share_banner")) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            bannerContainer = findViewById(R.id.ad_view_container);

            adView = new AdView(this);
            adView.setAdUnitId(this.getString(R.string.admob_banner));
            // Added to the container before loadBannerAd sets its size and requests an ad.
            bannerContainer.addView(adView);

            loadBannerAd();
        }

        Intent intent = getIntent();
        applyToolbarStyle(intent);
        DensityUtil.dpToPx(this, 10.0f);
        Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/" + "Roboto-Light.ttf");
        ImageView imageView = findViewById(R.id.ivSharePhoto);
        // getData() must be non-null and carry a filesystem path such as a file URI; a null data
        // URI throws here. The absolute path is kept for sharing in onClick.
        imagePath = new File(intent.getData().getPath()).getAbsolutePath();
        // Passes a 720 by 720 size along with the path to BitmapLoader.loadScaled instead of
        // decoding the file here.
        imageView.setImageBitmap(BitmapLoader.loadScaled(this, new int[]{720, 720}, imagePath));

        TextView textView = findViewById(R.id.tvShare);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + "Roboto-Light.ttf"));

        ImageView ivHome = findViewById(R.id.ivHome);
        ivHome.setOnClickListener(this);

        ImageView ivShare1 = findViewById(R.id.ivShare1);
        TextView tvShare1 = findViewById(R.id.tvShare1);
        tvShare1.setTypeface(createFromAsset);
        ivShare1.setOnClickListener(this);

        ImageView ivShare2 = findViewById(R.id.ivShare2);
        TextView tvShare2 = findViewById(R.id.tvShare2);
        tvShare2.setTypeface(createFromAsset);
        ivShare2.setOnClickListener(this);

        ImageView ivShare3 = findViewById(R.id.ivShare3);
        TextView tvShare3 = findViewById(R.id.tvShare3);
        tvShare3.setTypeface(createFromAsset);
        ivShare3.setOnClickListener(this);

        ImageView ivShareMore = findViewById(R.id.ivShareMore);
        TextView tvShareMore = findViewById(R.id.tvShareMore);
        tvShareMore.setTypeface(createFromAsset);
        ivShareMore.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it is active
        // only while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy so the ad view is released together with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes through onBackPressed; the call to super still follows and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
