// Stand-in for Google Mobile Ads' AdView: a real View the size of its ad; a load of a non-empty ad
// unit id after MobileAds.initialize gives a blank banner, anything else fails (see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private AdRequest request;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        final int error = MobileAds.loadError(adUnitId);
        MobileAds.post(new Runnable() {
            public void run() {
                if (destroyed || listener == null) return;
                if (error < 0) listener.onAdLoaded();
                else listener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** A destroyed banner calls back no more. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
