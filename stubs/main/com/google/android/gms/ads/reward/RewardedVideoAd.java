// Stand-in for Google Mobile Ads' RewardedVideoAd, the app's one rewarded video (MobileAds hands it
// out and implements it).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void loadAd(String adUnitId, AdRequest request);

    void show();

    void resume(Context context);

    void destroy(Context context);
}
