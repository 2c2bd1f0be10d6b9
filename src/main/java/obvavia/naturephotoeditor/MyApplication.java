package obvavia.naturephotoeditor;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import unnamed.AdsInitializer;

public class MyApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Facebook Audience Network SDK initialization
        AudienceNetworkAds.initialize(this);

        // The second ad initializer runs after Audience Network and takes its app id from string
        // resources.
        AdsInitializer.initialize(this, getString(R.string.admob_app_id));
    }

}
