// Stand-in for Google Mobile Ads (not served here): the events of a shown rewarded video.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    /** The error a show reports when no video is loaded. */
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
