// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: ready while its SDK holds a loaded,
// unshown ad; showing such an ad uses it up and calls adDisplayed, then adHidden.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        // Nobody taps a blank ad, so no click is ever reported.
    }

    public boolean isAdReadyToDisplay() {
        return sdk.getAdService().hasAvailableAd();
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = displayListener;
        if (!sdk.getAdService().take(ad) || listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.adDisplayed(ad);
            listener.adHidden(ad);
        });
    }
}
