// Stand-in for Google Mobile Ads' InitializationStatus: the outcome of MobileAds.initialize, which
// always succeeds here.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    @Override
    public String toString() {
        return "initialized";
    }
}
