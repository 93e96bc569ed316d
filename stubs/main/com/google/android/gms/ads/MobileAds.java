// Stand-in for Google Mobile Ads' MobileAds: the app-wide request configuration, initialization
// (it always succeeds; its listener is called later on the main looper) and the app's one rewarded
// video ad. Loads succeed for a non-empty ad unit id after initialize; an empty id, or a load before
// initialize, fails with ERROR_CODE_INVALID_REQUEST. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Collections;

public final class MobileAds {
    // -1: child-directed treatment unspecified; "": no rating set.
    private static RequestConfiguration requestConfiguration = new RequestConfiguration("", -1, Collections.<String>emptyList());
    private static boolean initialized;
    private static RewardedVideo rewardedVideo;

    private MobileAds() {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        initialized = true;
        post(new Runnable() {
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static String getVersionString() {
        return "stand-in";
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideo == null) rewardedVideo = new RewardedVideo();
        return rewardedVideo;
    }

    /** The error code a load of this ad unit id fails with, or -1 when it loads. */
    static int loadError(String adUnitId) {
        return initialized && adUnitId != null && !adUnitId.isEmpty() ? -1 : AdRequest.ERROR_CODE_INVALID_REQUEST;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static final class RewardedVideo implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void loadAd(String adUnitId, AdRequest request) {
            final int error = loadError(adUnitId);
            post(new Runnable() {
                public void run() {
                    loaded = error < 0;
                    if (listener == null) return;
                    if (loaded) listener.onRewardedVideoAdLoaded();
                    else listener.onRewardedVideoAdFailedToLoad(error);
                }
            });
        }

        /** Plays the blank video to its end: opened, started, completed, rewarded, closed. */
        public void show() {
            if (!loaded) return;
            loaded = false;
            post(new Runnable() {
                public void run() {
                    if (listener == null) return;
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                }
            });
        }

        public void resume(Context context) {
        }

        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
