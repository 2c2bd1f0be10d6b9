// Stand-in for the AdMob initialiser (Google Mobile Ads is not served here): it records the app id
// and loads nothing, so every ad placement reports no fill.
package unnamed;

import android.content.Context;
import android.util.Log;

public class AdsInitializer {
    public static String appId;

    public static void initialize(Context context, String appId) {
        AdsInitializer.appId = appId;
        Log.d("AdsInitializer", "stand-in: ads initialised for " + appId + ", none will load");
    }
}
