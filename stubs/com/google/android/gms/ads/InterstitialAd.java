// Stand-in for Google Mobile Ads (not served here): a full-screen ad that never loads; a load
// reports "no fill" to the listener on the main thread, and it is never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("InterstitialAd", adUnitId + ": no ad loaded");
        if (listener != null) {
            AdListener told = listener;
            new Handler(Looper.getMainLooper()).post(() -> told.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("InterstitialAd", adUnitId + ": not loaded, nothing shown");
    }
}
