// Stand-in for Google Mobile Ads' InterstitialAd: a load of a non-empty ad unit id after
// MobileAds.initialize makes a blank ad available; showing it opens and closes it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final int error = MobileAds.loadError(adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                loaded = error < 0;
                if (listener == null) return;
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
