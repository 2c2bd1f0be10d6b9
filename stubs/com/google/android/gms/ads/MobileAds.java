// Stand-in for Google Mobile Ads (not served here): initialising loads no ad network; it reports
// that it is done, and every ad of this package then fails to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d("MobileAds", "stand-in: no ad network in this build");
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
