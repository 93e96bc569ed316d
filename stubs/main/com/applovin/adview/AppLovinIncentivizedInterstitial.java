// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: preload after initializeSdk makes a
// blank ad of its zone (null without one) ready; before it, failedToReceiveAd gets the no-fill code 204,
// and an empty zone id the invalid-zone code -7. Showing the ready ad uses it up and calls adDisplayed,
// videoPlaybackBegan, videoPlaybackEnded (fully watched), userRewardVerified, then adHidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        final int code = !sdk.isInitialized() ? 204 : zoneId != null && zoneId.isEmpty() ? -7 : 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code != 0) {
                listener.failedToReceiveAd(code);
                return;
            }
            ad = new AppLovinAd(zoneId);
            listener.adReceived(ad);
        });
    }

    public void show(Context context, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener playback,
                     final AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        final AppLovinAd shown = ad;
        if (shown == null) return;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            display.adDisplayed(shown);
            playback.videoPlaybackBegan(shown);
            playback.videoPlaybackEnded(shown, 100, true);
            reward.userRewardVerified(shown, new HashMap<String, String>());
            display.adHidden(shown);
        });
    }
}
