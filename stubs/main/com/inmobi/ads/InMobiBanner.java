// Stand-in for the InMobi SDK's InMobiBanner: a blank View; load reports to its listener whether an ad came.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiBanner extends View {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs; InMobi's banner reloads its ad on that interval, but this one never reloads by
     * itself.
     */
    public void setRefreshInterval(int seconds) {
        InMobiSdk.log("banner " + placementId + " refresh interval " + seconds);
    }

    public void load() {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.forLoad(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (failure == null) listener.onAdLoadSucceeded(this);
            else listener.onAdLoadFailed(this, failure);
        });
    }

    public void pause() {
        InMobiSdk.log("banner " + placementId + " paused");
    }

    public void resume() {
        InMobiSdk.log("banner " + placementId + " resumed");
    }
}
