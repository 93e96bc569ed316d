// Stand-in for the Dorlebex SDK's DorlebexInterstitial: loads and shows of one blank interstitial or rewarded video.
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;

public class DorlebexInterstitial {
    public enum AD_TYPE { INTERSTITIAL, REWARDED_VIDEO }

    private final AD_TYPE type;
    private boolean loaded;
    private BaseInterstitial.IOnInterstitialEventListener listener;
    private BaseInterstitial.IOnInterstitialRewardedEventListener rewardedListener;

    public DorlebexInterstitial(Activity activity, AD_TYPE type) {
        this.type = type;
    }

    public void setOnInterstitialEventListener(BaseInterstitial.IOnInterstitialEventListener listener) {
        this.listener = listener;
    }

    public void setOnInterstitialRewardedEventListener(BaseInterstitial.IOnInterstitialRewardedEventListener listener) {
        this.rewardedListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** After a successful initialize a blank ad becomes ready; otherwise the load fails. */
    public void loadAd() {
        final boolean ready = DorlebexSDK.initialized;
        post(() -> {
            if (ready) loaded = true;
            if (listener == null) return;
            if (ready) listener.onReady();
            else listener.onLoadFailed();
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        post(() -> {
            if (listener != null) listener.onOpened();
            if (type == AD_TYPE.REWARDED_VIDEO && rewardedListener != null) {
                rewardedListener.onRewardedStarted();
                rewardedListener.onRewardReceived();
            }
            if (listener != null) listener.onClosed();
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
