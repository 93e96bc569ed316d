// Stand-in for the AdColony SDK's AdColony entry point: no network; configure names the valid zones,
// a request on a valid zone fills with a blank ad, any other request does not fill (callbacks posted).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static final Set<String> zones = new HashSet<>();
    private static boolean configured;
    private static AdColonyAppOptions appOptions;
    private static AdColonyRewardListener rewardListener;

    /** Succeeds for an activity and a non-empty app id; every non-empty zone id it names is valid from then on. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty()) return false;
        if (options != null) appOptions = options;
        for (String zoneId : zoneIds) {
            if (zoneId != null && !zoneId.isEmpty()) zones.add(zoneId);
        }
        configured = true;
        return true;
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return configure(activity, null, appId, zoneIds);
    }

    /** Null until configure has succeeded once; then a zone, valid or not, for any id. */
    public static AdColonyZone getZone(String zoneId) {
        return configured ? new AdColonyZone(zoneId) : null;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        if (options == null) return false;
        appOptions = options;
        return true;
    }

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    /** Posts onRequestFilled with a blank ad for a valid zone, else onRequestNotFilled; answers whether it fills. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        final AdColonyZone zone = new AdColonyZone(zoneId);
        final boolean fills = zone.isValid();
        post(new Runnable() {
            @Override
            public void run() {
                if (fills) listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                else listener.onRequestNotFilled(zone);
            }
        });
        return fills;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
