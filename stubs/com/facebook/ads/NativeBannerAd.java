// Stand-in for Facebook Audience Network (not served by any registry here): a native banner that
// never loads; a load reports "no fill" to its listener's onError on the main thread, so it has
// no content to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("NativeBannerAd", placementId + ": no ad loaded");
        if (listener != null) {
            NativeAdListener told = listener;
            new Handler(Looper.getMainLooper()).post(() -> told.onError(this, AdError.NO_FILL));
        }
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
