// Stand-in for the Vungle SDK's Vungle: init succeeds for a non-empty app id; loads make blank ads playable once; init and consent are printed on standard output.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Every callback is posted to the main looper. playAd removes the placement from the shared loaded
 * set before posting, so a second play without a new load reports NO_AD. Calling init again with
 * an empty id clears initialized.
 */
public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        init(appId, context, callback, new VungleSettings.Builder().build());
    }

    public static void init(String appId, Context context, final InitCallback callback, VungleSettings settings) {
        System.out.println("Vungle: init " + appId + " androidIdOptOut=" + settings.androidIdOptOut);
        initialized = appId != null && !appId.isEmpty();
        if (initialized) {
            main.post(callback::onSuccess);
        } else {
            final VungleException error = new VungleException(VungleException.INVALID_APP_ID, "app id is empty");
            main.post(() -> callback.onError(error));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        System.out.println("Vungle: consent " + status + " " + consentMessageVersion);
    }

    public static boolean canPlayAd(String placementId) {
        return initialized && loaded.contains(placementId);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final VungleException error = !initialized
                ? new VungleException(VungleException.NOT_INITIALIZED, "SDK not initialized")
                : placementId == null || placementId.isEmpty()
                ? new VungleException(VungleException.INVALID_PLACEMENT, "placement id is empty") : null;
        main.post(() -> {
            if (error != null) {
                callback.onError(placementId, error);
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    /** Plays the loaded ad to its end (completed, not clicked); afterwards it is no longer playable. */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean playable = canPlayAd(placementId);
        loaded.remove(placementId);
        main.post(() -> {
            if (!playable) {
                callback.onError(placementId, new VungleException(VungleException.NO_AD, "no ad loaded"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
