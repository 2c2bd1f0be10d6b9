/*
 * Lists the saved images from the app's picture folder in a one-column grid and handles the
 * adapter's share, delete and open callbacks. onCreate sets up analytics and remote config, may
 * start a native banner ad, and prepares an interstitial. It then clears and refills the static
 * imagePaths list by scanning the folder and gives that list to AlbumAdapter. Delete removes an
 * entry from imagePaths by index and calls notifyDataSetChanged on the adapter. Opening an image
 * stores its position in the static clickedIndex, starts ImageShowActivity and may then show the
 * interstitial.
 */
package obvavia.naturephotoeditor.splashexit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obvavia.naturephotoeditor.R;

import unnamed.AlbumAdapter;
import unnamed.AppConfig;

public class MyCreationActivity extends AppCompatActivity implements AlbumAdapter.AlbumActionListener {
    public ImageView backButton;
    /**
     * Static, so its contents outlive this activity instance and can be reached from other classes
     * without passing them in an Intent.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public FirebaseAnalytics analytics;
    public RecyclerView recyclerView;
    public AlbumAdapter adapter;
    public FirebaseRemoteConfig remoteConfig;
    public NativeAdLayout nativeAdContainer;
    public LinearLayout nativeAdUnit;
    public NativeBannerAd nativeBannerAd;
    public final String TAG = MyCreationActivity.class.getSimpleName();
    public InterstitialAd interstitialAd;
    /**
     * Static position of the last opened item, written by onItemClicked just before
     * ImageShowActivity is started.
     */
    public static int clickedIndex = 0;

    /**
     * Asynchronous: onCreate carries on before this completes, so the flags it reads right
     * afterwards reflect whatever values are active at that moment, either the defaults or values
     * activated by an earlier fetch.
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
     * Runs from the native listener once the ad has loaded. It inflates the ad unit into the
     * container, fills its text views from the ad and registers the title and call-to-action
     * button as the clickable views. unregisterView comes first so the ad is not still tied to
     * views from an earlier registration.
     */
    public final void bindNativeBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdUnit = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdContainer, false);
        // attachToRoot is false in inflate, so the parent only supplies layout params and the unit
        // has to be added here explicitly.
        nativeAdContainer.addView(nativeAdUnit);

        RelativeLayout adChoicesContainer = nativeAdUnit.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdContainer);
        adOptionsView.setIconColor(Color.DKGRAY);
        // Emptied first so the options view ends up as the only child, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdUnit.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdUnit.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdUnit.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdUnit.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdUnit.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button respond to clicks; the icon view is passed separately as
        // the ad's icon.
        nativeBannerAd.registerViewForInteraction(
                nativeAdUnit, nativeAdIconView, clickableViews);
    }

    @Override
    public void onBackPressed() {
        // Ends the screen without logging the analytics event that the back icon sends.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_creation);

        analytics = FirebaseAnalytics.getInstance(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // 3600 seconds means a fetch reaches the server at most once an hour; earlier calls are
        // served from cached values.
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings s = settingsBuilder.build();

        remoteConfig.setConfigSettingsAsync(s);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteConfig();

        // The banner is requested only when this remote flag is true at this moment.
        if (remoteConfig.getBoolean("album_nat_bnr")) {
            loadNativeBannerAd();
        }

        // Setup must come before the load, because loadInterstitialAd does nothing while the ad
        // object is null.
        setupInterstitialAd(this);
        loadInterstitialAd();

        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b1 = new Bundle();
                b1.putString("album_cancel_btn", "cancel_press");
                analytics.logEvent("album_cancel", b1);
                MyCreationActivity.this.finish();
            }
        });
        // Cleared before scanning because the list is static and would otherwise keep entries from
        // an earlier visit, listing each image twice.
        imagePaths.clear();
        // File normalises the trailing separator away, so "<storage>/Pictures/<folder>/" names the
        // same directory as the path without it.
        String path = this.getImageFolderPath()+"/";
        File direct = new File(path);

        scanImageFiles(direct);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_mycreation);

        this.recyclerView.setHasFixedSize(true);
        // A span count of 1 gives a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        AlbumAdapter albumAdapter = new AlbumAdapter(this, this, imagePaths);
        this.adapter = albumAdapter;
        this.recyclerView.setAdapter(albumAdapter);
    }

    public final void setupInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter_second));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next ad as soon as this one is dismissed, since a shown
                // interstitial cannot be shown again.
                MyCreationActivity.this.loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Adds qualifying images from the directory's direct children to imagePaths, then orders the
     * whole list. A null from listFiles, which happens when the path is not a readable directory,
     * leaves the list untouched.
     */
    public final void scanImageFiles(File file) {
        // Get all files in a directory.
        File[] fileList = file.listFiles();

        if (fileList != null) {
            // Walk the files from last to first and keep the image files.
            for (int i = fileList.length - 1; i >= 0; i--) {
                String name = fileList[i].toString();
                File file1 = new File(name);
                // The length is turned into a string only to serve as the log tag and message.
                String mPhotoSize = file1.length() + "";
                Log.d(mPhotoSize,mPhotoSize);
                // Files of 1024 bytes or less are skipped and only logged; nothing is deleted
                // here.
                if(file1.length() <= 1024){
                    Log.e("Invalid Image","Delete Image");
                }else {
                    // Matching is a case-sensitive substring test on the full path, not a check of
                    // the final extension.
                    if (file1.toString().contains(".jpg") || file1.toString().contains(".png") || file1.toString().contains(".jpeg")) {
                        imagePaths.add(name);
                    }
                }
                System.out.println(name);
            }
            // Sorting and then reversing gives descending lexicographic order of full paths, e.g.
            // ".../img_2.jpg" before ".../img_1.jpg", whatever order the backward walk added them
            // in.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * The null guard makes a call before setupInterstitialAd do nothing.
     */
    public final void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Creates a new ad object on each call and stores it in nativeBannerAd; the listener binds an
     * ad only if it is still that stored object.
     */
    public final void loadNativeBannerAd() {
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an ad that has since been replaced or cleared, so an
                // outdated ad never gets bound into the container.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                bindNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Native ad impression logged!");
            }
        };

        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    /**
     * Builds "<external storage>/Pictures/<AppConfig.FOLDER_NAME>"; the fallback without
     * "Pictures" is used only if building the first string throws.
     */
    public final String getImageFolderPath() {
        String imgPath = "";
        try {
           imgPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + AppConfig.FOLDER_NAME;
        } catch (Exception e) {
           imgPath =  Environment.getExternalStorageDirectory() + File.separator + AppConfig.FOLDER_NAME;
        }
        return imgPath;
    }

    public final void showInterstitialIfReady() {
        // Shows nothing unless the interstitial exists and isLoaded() reports true.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // From Interface
    @Override
    public void onShareClicked(int index) {
        // The event is logged before the intent is built, so it is recorded even if building the
        // URI throws.
        Bundle b1 = new Bundle();
        b1.putString("album_share_btn", "share_press");
        analytics.logEvent("album_share", b1);

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority, and index must be valid in imagePaths.
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "obvavia.naturephotoeditor.provider", new File(imagePaths.get(index))));
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    @Override
    public void onDeleteClicked(int index) {
        Bundle b1 = new Bundle();
        b1.putString("album_delete_btn", "delete_press");
        analytics.logEvent("album_delete", b1);
        // index is captured by the YES listener, so it must still point at the same entry when the
        // user confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the message show for the Alert time
        builder.setMessage("Are you sure you want delete this?");

        // Set the positive button with yes name
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File fdelete = new File(imagePaths.get(index));
                // A missing file counts as already deleted and its entry is still removed. Only a
                // failed delete of an existing file leaves the list unchanged.
                if (fdelete.exists() && !fdelete.delete()) {
                    Toast.makeText(MyCreationActivity.this, "Unable to delete image", Toast.LENGTH_SHORT).show();
                    return;
                }

                MyCreationActivity.imagePaths.remove(index);
                // notifyDataSetChanged redraws every row, so each position after the removed one
                // moves down by one.
                MyCreationActivity.this.adapter.notifyDataSetChanged();

                if (MyCreationActivity.imagePaths.size() == 0) {
                    Toast.makeText(MyCreationActivity.this, "No Image Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set the Negative button with No name
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();

        // Show the Alert Dialog box
        alertDialog.show();
    }

    @Override
    public void onItemClicked(int index) {
        // Both branches open the same screen; the flag only adds an interstitial attempt, made
        // after startActivity.
        if (remoteConfig.getBoolean("album_img_int")) {
            // Set before startActivity so the value is in place before the new screen starts.
            clickedIndex = index;
            Intent intent = new Intent(getApplicationContext(), ImageShowActivity.class);
            startActivity(intent);
            showInterstitialIfReady();
        } else {
            clickedIndex = index;
            Intent intent = new Intent(getApplicationContext(), ImageShowActivity.class);
            startActivity(intent);
        }
    }
}
