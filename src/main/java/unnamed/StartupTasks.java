package unnamed;

import android.app.Activity;

/**
 * What Home runs each time it comes to the front: fetch the remote flags if this process has not
 * yet, and preload the ads.
 */
public class StartupTasks {
    public StartupTasks(Activity activity) {
        if (!RemoteConfig.getInstance().isFetched()) {
            AppHelper.getInstance().initialize();
        }
        AppHelper.getInstance().refreshAds();
    }
}
