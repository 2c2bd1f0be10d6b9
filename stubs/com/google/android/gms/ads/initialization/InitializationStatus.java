// Stand-in for Google Mobile Ads (not served here): what MobileAds.initialize reports; with no ad
// network there is nothing in it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
