// Stand-in for Google Mobile Ads (not served here): the reward of a watched video, which never
// comes here.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
