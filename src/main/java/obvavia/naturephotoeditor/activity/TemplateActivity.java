/*
 * Lists photo templates in a two-column staggered grid and opens the chosen one in
 * InAppGalleryActivity in template mode. The adapter source depends on connectivity and on the
 * templates held in the static AdLoader.data. Offline, or with no data, a flag-based
 * TemplateAdapter is used; otherwise the adapter is built from the template list. The click
 * handlers log an event, check the app's private templates directory and apply a 1000 ms tap
 * debounce through lastClickTime. They then hide the loader and start the gallery, which
 * onTemplateSelected does only while galleryEnabled is true. onResume calls fetchConfigAndLoad,
 * which polls the remote config every second before reloading and requesting an interstitial, and
 * onStop drops that polling.
 */
package obvavia.naturephotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;

import unnamed.AdLoader;
import unnamed.BaseActivity;
import unnamed.AdHelper;
import unnamed.TemplateAdapter;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.RemoteConfig;
import unnamed.TemplateItem;

public class TemplateActivity extends BaseActivity implements TemplateAdapter.TemplateSelectListener {
    public TemplateAdapter adapter;
    public ImageView backButton;
    /**
     * Set in onCreate; cleared in onDestroy.
     */
    public static TemplateActivity instance = null;
    /**
     * Static, reset to true in onCreate. Back pressed while the loader is visible sets it
     * false, and onTemplateSelected then skips opening the gallery.
     */
    public static boolean galleryEnabled = true;
    public TextView tryAgainButton;
    /**
     * SystemClock.elapsedRealtime of the last accepted tap. All click handlers share it, so the
     * debounce spans them.
     */
    public long lastClickTime = 0;
    public LinearLayout loaderLayout;
    public RelativeLayout noConnectionLayout;
    public RecyclerView templateList;
    public AdHelper templateData;
    /**
     * Recreated by each loadTemplates call; templateData is then read from the static
     * AdLoader.data.
     */
    public AdLoader templateRepository;

   /**
    * Debounce window in ms used by openTemplate, onTemplateClickWithDownload and
    * onLocalTemplateClick; onTemplateSelected uses a literal 1000 of the same value.
    */
   public final int clickDelayMillis =1000;
    /**
     * Carries the polling runnable; fetchConfigAndLoad and onStop empty it.
     */
    public Handler handler = new Handler();
    
    /**
     * Static entry that the polling runnable uses to reload the given activity.
     */
    public static void reloadTemplates(TemplateActivity notify) {
        notify.loadTemplates();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Looks only at the active network: with none it returns false, otherwise its connected
        // state.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean isAvailable = false;
        if (activeNetworkInfo == null) {
            return false;
        }
        if (activeNetworkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Returns the activity last created and not yet destroyed, or null.
     */
    public static TemplateActivity getInstance() {
        return instance;
    }
    
    /**
     * Click handler of the adapter that loadTemplates installs.
     */
    private void openTemplate(View view, String position, TemplateItem templateItem, final int layoutPos) {
        // A shipped template of the online list opens as the local list opens it.
        if (templateItem.asset) {
            onLocalTemplateClick(view, position, templateItem, layoutPos);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getResources().getResourceEntryName(this.templateList.getId()));
        sb.append("_");
        sb.append(layoutPos);
        // The event name repeats the class name, e.g.
        // TemplateActivity_TemplateActivity_rvTemplates_3 for position 3.
        AppHelper.logEvent(this, sb.toString());
        File fileTemplate = getTemplateDir("templates");
        // Resolves to the private app_templates directory, then zip/<position>.
        File template = new File(fileTemplate + "/zip/" + position);
        Log.e("tag", "file = " + template);
        if (template.exists()) {
            // Example: a last accepted tap at 5000 ms and a tap now at 5600 gives 600 < 1000, so
            // the tap is dropped; a tap at 6200 passes.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Ignore repeated taps within the click delay
            if (elapsedRealtime - this.lastClickTime < this.clickDelayMillis) {
                    return;
            }
            // The loader is hidden and touch blocking cleared before leaving, so the screen is
            // usable on return.
            this.loaderLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // Set only for accepted taps, so the window runs from the last tap that opened the
            // gallery.
            this.lastClickTime = SystemClock.elapsedRealtime();
            Intent inAppGallaery = new Intent(TemplateActivity.this, InAppGalleryActivity.class);
            // Passes the template name, not its full path, as pos.
            inAppGallaery.putExtra("pos", position);
            inAppGallaery.putExtra(AppConfig.modeKey, AppConfig.templateMode);
            startActivity(inAppGallaery);
        } else {
            Toast.makeText(this, "Image is not load yet beacause of slow internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void onBackButtonClicked(View view) {
        onBackPressed();
    }
    
    /**
     * Click handler of the data adapter that setupTemplateList installs. Unlike openTemplate, it
     * reacts to a missing zip by reloading.
     */
    private void onTemplateClickWithDownload(View view, String position, TemplateItem templateItem, int layoutPos) {
        // A shipped template of the online list opens as the local list opens it.
        if (templateItem.asset) {
            onLocalTemplateClick(view, position, templateItem, layoutPos);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getResources().getResourceEntryName(this.templateList.getId()));
        sb.append("_");
        sb.append(layoutPos);
        AppHelper.logEvent(this, sb.toString());
        File fileTemplate = getTemplateDir("templates");
        // Missing zip: online, fetchConfigAndLoad reloads the list; offline,
        // AdLoader.showNoConnection receives this activity. This path has no debounce.
        if (!new File(fileTemplate + "/zip/" + position).exists()) {
            if (!isNetworkAvailable(getApplicationContext())) {
                AdLoader.showNoConnection(this);
            } else {
                fetchConfigAndLoad();
            }
        } else if (SystemClock.elapsedRealtime() - this.lastClickTime < this.clickDelayMillis) {

            return;

        } else {
            this.loaderLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            this.lastClickTime = SystemClock.elapsedRealtime();
            Intent gallery = new Intent(TemplateActivity.this, InAppGalleryActivity.class);
            gallery.putExtra("pos", position);
            gallery.putExtra(AppConfig.modeKey, AppConfig.templateMode);
            startActivity(gallery);
        }
    }


    /**
     * Click handler of the flag-based adapter. It checks only that the zip directory exists, not
     * the specific file, before opening the gallery with the given position.
     */
    private void onLocalTemplateClick(View view, String position, TemplateItem templateItem, int layoutPos) {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getClass().getSimpleName());
        sb.append("_");
        String str = "_";
        sb.append(getResources().getResourceEntryName(this.templateList.getId()));
        sb.append(str);
        sb.append(layoutPos);
        AppHelper.logEvent(this, sb.toString());
        if (new File(getTemplateDir("templates") + "/zip/").exists()) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - this.lastClickTime < this.clickDelayMillis) {

                    return ;

            }
            this.loaderLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            this.lastClickTime = SystemClock.elapsedRealtime();
            Intent inAppGallaery = new Intent(TemplateActivity.this, InAppGalleryActivity.class);
            inAppGallaery.putExtra("pos", position);
            inAppGallaery.putExtra(AppConfig.modeKey, AppConfig.templateMode);
            startActivity(inAppGallaery);
        } else {
            Toast.makeText(this, "Image is not load yet", Toast.LENGTH_SHORT).show();
        }
    }

    public File getTemplateDir(String path) {
        // Context.getDir prefixes the name with app_ and creates the directory if absent; mode 0
        // is MODE_PRIVATE.
        return getDir(path, 0);
    }

    public void hideLoader() {
        this.loaderLayout.setVisibility(View.GONE);
        // touches are allowed again
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    
    public void hideNoConnection() {
        this.noConnectionLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onTemplateSelected(String position, TemplateItem templateItem, int layoutPos) {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getResources().getResourceEntryName(this.templateList.getId()));
        sb.append("_");
        sb.append(layoutPos);
        AppHelper.logEvent(this, sb.toString());
        try {
            File file = new File(getTemplateDir("templates") + "/zip/" + position);
            if (file.exists()) {
                String absolutePath = file.getAbsolutePath();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - this.lastClickTime < 1000) {

                        return ;

                }
                this.loaderLayout.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Updated even when galleryEnabled blocks the launch, so a quick second tap is
                // dropped too.
                this.lastClickTime = SystemClock.elapsedRealtime();
                if (galleryEnabled) {
                    Intent intent = new Intent(this, InAppGalleryActivity.class);
                    intent.putExtra("pos", absolutePath);
                    intent.putExtra(AppConfig.modeKey, AppConfig.templateMode);
                    startActivity(intent);
                }
                return;
            }
            // The zip is not present yet; this only shows a wait message.
            Toast.makeText(this, "Please wait, Downloading in process", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Online: shows the loader, loads through a new AdLoader and, if AdLoader.data has templates,
     * installs a fresh adapter whose clicks go to openTemplate. A null or empty list leaves the
     * grid's previous adapter in place. Offline: falls back to the flag-based adapter with false.
     */
    public final void loadTemplates() {
        if (isNetworkAvailable(getApplicationContext())) {
            // The loader shows until the AdLoader has loaded the content.
            showLoader();
            this.templateRepository = new AdLoader(getApplicationContext());
            this.templateRepository.load();
            this.templateData = AdLoader.data;
            if (!(this.templateData.getTemplates() == null || this.templateData.getTemplates().size() == 0)) {
                this.adapter = new TemplateAdapter(this, this.templateData.getTemplates());
                this.templateList.setAdapter(this.adapter);
                this.adapter.setTemplateSelectListener(this);
                this.adapter.setOnTemplateClickListener((view, str, templateItem, i) -> openTemplate(view, str, templateItem, i));
            }
            return;
        }
        setupAdapter(Boolean.valueOf(false));
    }
    
    public void showInterstitialAd() {
        if (!MyApplication.isAdFree) {
            AppHelper.getInstance().showInterstitial(this, getClass().getSimpleName(), Boolean.valueOf(true));
        }
    }
    
    /**
     * Builds an adapter from the flag alone, false offline and true when no data object exists
     * yet; its clicks go to onLocalTemplateClick.
     */
    public void setupAdapter(Boolean isLocal) {
        TemplateAdapter localAdapter = new TemplateAdapter(this, isLocal.booleanValue());
        this.templateList.setAdapter(localAdapter);
        localAdapter.setTemplateSelectListener(this);
        localAdapter.setOnTemplateClickListener((view, str, templateItem, i) -> onLocalTemplateClick(view, str, templateItem, i));
    }
    
    public void showLoader() {
        this.loaderLayout.setVisibility(View.VISIBLE);
        // blocks touches while the loader shows
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    
    /**
     * Chooses the first adapter from onCreate. Offline uses the flag false, a null data object
     * uses true, and a non-empty list builds a data adapter. A data object with a null or empty
     * list sets no adapter.
     */
    public void setupTemplateList() {
        // Two spans; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
        this.templateList.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        Log.e("tag", "check = " + isNetworkAvailable(getApplicationContext()));
        if (!isNetworkAvailable(getApplicationContext())) {
            setupAdapter(Boolean.valueOf(false));
        } else if (this.templateData == null) {
            setupAdapter(Boolean.valueOf(true));
        } else if (!(this.templateData.getTemplates() == null || this.templateData.getTemplates().size() == 0)) {
            TemplateAdapter remoteAdapter = new TemplateAdapter(this, this.templateData.getTemplates());
            this.templateList.setAdapter(remoteAdapter);
            remoteAdapter.setTemplateSelectListener(this);
            remoteAdapter.setOnTemplateClickListener((view, str, templateItem, i) -> onTemplateClickWithDownload(view, str, templateItem, i));
        }
    }
    
    public void showNoConnection() {
        this.noConnectionLayout.setVisibility(View.VISIBLE);
        // Looked up and rebound on each call, so repeated calls keep one listener.
        this.tryAgainButton =  findViewById(R.id.tvTryAgain);
        this.tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                sb.append(TemplateActivity.this.getClass().getSimpleName());
                sb.append("_");
                sb.append(TemplateActivity.this.getResources().getResourceEntryName(TemplateActivity.this.tryAgainButton.getId()));
                AppHelper.logEvent(TemplateActivity.this, sb.toString());
                // Offline, retry only shows a toast; online, it runs the whole fetch-and-load
                // path. The overlay stays visible until hideNoConnection is called.
                if (!TemplateActivity.isNetworkAvailable(TemplateActivity.this.getApplicationContext())) {
                    Toast.makeText(TemplateActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                TemplateActivity.this.fetchConfigAndLoad();
                Toast.makeText(TemplateActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    public void fetchConfigAndLoad() {
        // Clears earlier pollers first, so calls from onResume, retry and clicks never stack
        // several loops.
        this.handler.removeCallbacksAndMessages(null);
        if (RemoteConfig.getInstance().isFetched()) {
            AppHelper.getInstance().refreshAds();
            Log.e("Firebase", "startfb fetched");
            loadTemplates();
            showInterstitialAd();
            return;
        }
        Log.e("Firebase", "not fetched");
        // Poll until the remote config has been fetched
        Runnable myRunnable = new Runnable() {
            public void run() {
                Log.e("Firebase", "handler start");
                if (RemoteConfig.getInstance().isFetched()) {
                    Log.e("Firebase", "handler fetched");
                    AppHelper.getInstance().refreshAds();
                    TemplateActivity.reloadTemplates(TemplateActivity.this);
                    TemplateActivity.this.showInterstitialAd();
                    return;
                }
                Log.e("Firebase", "handler not fetched");
                AppHelper.getInstance().refreshAds();
                TemplateActivity.this.handler.postDelayed(this, 1000);
            }
        };
        this.handler.post(myRunnable);
    }
    
    @Override
    public void onBackPressed() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getClass().getSimpleName());
        sb.append("_");
        sb.append(getResources().getResourceEntryName(this.backButton.getId()));
        AppHelper.logEvent(this, sb.toString());
        if (this.loaderLayout.getVisibility() == View.VISIBLE) {
            galleryEnabled = false;
        } else {
            galleryEnabled = true;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_template);
        AppHelper.logScreen(this, getClass().getSimpleName());
        // galleryEnabled is reset so that a back press on an earlier instance does not block this
        // one.
        instance = this;
        galleryEnabled = true;
        this.templateList =  findViewById(R.id.rvTemplates);
        this.loaderLayout =  findViewById(R.id.templateLoeader);
        this.noConnectionLayout =  findViewById(R.id.rlNoConnection);
        // The new loader itself is discarded; only the static AdLoader.data is read. A null value
        // there selects the flag-based adapter in setupTemplateList.
        new AdLoader(getApplicationContext());
        this.templateData = AdLoader.data;
        setupTemplateList();
        this.backButton =  findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(view -> onBackButtonClicked(view));
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the gallery, so templates reload and an
        // interstitial is requested each time.
        fetchConfigAndLoad();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Stops the polling loop; the next onResume starts it again.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Cleared only while it still points here, so a newer instance's onCreate is not undone.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
