// Stand-in for the InMobi SDK's InMobiInterstitial (also its rewarded ads): load makes a blank ad ready, show plays it once.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.forLoad(placementId);
        main.post(() -> {
            if (failure != null) {
                listener.onAdLoadFailed(this, failure);
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    /** Plays the ready ad to its end: displayed, rewards unlocked (the placement's kind is set on InMobi's side), dismissed. */
    public void show() {
        final boolean shown = ready;
        ready = false;
        main.post(() -> {
            if (!shown) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
