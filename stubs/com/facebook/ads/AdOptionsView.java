// Stand-in for Facebook Audience Network (not served by any registry here): a native ad's
// "ad choices" icon.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
        super(context);
    }

    public void setIconColor(int color) {
    }
}
