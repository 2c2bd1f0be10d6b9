package obvavia.naturephotoeditor;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;

import unnamed.AdsInitializer;
import unnamed.AppHelper;

public class MyApplication extends Application implements LifecycleObserver {

    public static Context appContext;
    /** The ad-free flag. Nothing in the app sets it. */
    public static boolean isAdFree;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = this;
        FirebaseApp.initializeApp(this);

        // Facebook Audience Network SDK initialization
        AudienceNetworkAds.initialize(this);

        // The second ad initializer runs after Audience Network and takes its app id from string
        // resources.
        AdsInitializer.initialize(this, getString(R.string.admob_app_id));

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** The app came to the front: the app-open ad's turn. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        AppHelper.getInstance().showAppOpenAd();
    }

}
