// Stand-in for the AppLovin SDK's AppLovinAdService: loads blank ads, no network. After initializeSdk a
// load delivers an ad of its zone (null without one) to adReceived; before it, failedToReceiveAd gets
// the no-fill code 204, and an empty zone id the invalid-zone code -7. Delivered ads stay available
// until an interstitial dialog shows them.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinAdService {
    private final AppLovinSdk sdk;
    private final List<AppLovinAd> available = new ArrayList<>();

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, zoneId == null || zoneId.isEmpty() ? -7 : 0, listener);
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(null, 0, listener);
    }

    private void load(final String zoneId, int error, final AppLovinAdLoadListener listener) {
        final int code = sdk.isInitialized() ? error : 204;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code != 0) {
                listener.failedToReceiveAd(code);
                return;
            }
            AppLovinAd ad = new AppLovinAd(zoneId);
            available.add(ad);
            listener.adReceived(ad);
        });
    }

    /** Stand-in only: whether a delivered ad is still waiting to be shown. */
    public boolean hasAvailableAd() {
        return !available.isEmpty();
    }

    /** Stand-in only: takes the ad for showing; false if it was not delivered here or is used up. */
    public boolean take(AppLovinAd ad) {
        return available.remove(ad);
    }
}
