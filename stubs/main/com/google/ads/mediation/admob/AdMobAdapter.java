// Stand-in for the Google Mobile Ads AdMob adapter class; requests name it as the key of their AdMob
// extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
