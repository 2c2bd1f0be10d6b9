// Stand-in for Facebook Audience Network (not served by any registry here): initialising it does
// nothing, and no ad is ever loaded, so the app takes its no-ad path.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "stand-in: no ad network in this build");
    }
}
