// Stand-in for the Unity Ads SDK's UnityAds, no network. Its state belongs to the running application
// (a new application starts uninitialized). initialize with a non-empty game id makes every non-empty
// placement ready; an empty one reports INVALID_ARGUMENT to the listeners. Showing a ready placement
// calls onUnityAdsStart, then onUnityAdsFinish with COMPLETED; the placement is not ready while its ad
// shows, and onUnityAdsReady reports its next blank ad after. Showing anything else reports an error.
package com.unity3d.ads;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState { COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    private static Application application;
    private static boolean initialized;
    private static boolean debugMode;
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    private static final Set<String> showing = new HashSet<>();

    private UnityAds() {
    }

    private static void forCurrentApplication() {
        Application current = ActivityThread.currentApplication();
        if (current == application) return;
        application = current;
        initialized = false;
        debugMode = false;
        listeners.clear();
        showing.clear();
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static boolean isInitialized() {
        forCurrentApplication();
        return initialized;
    }

    public static void addListener(IUnityAdsListener listener) {
        forCurrentApplication();
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        forCurrentApplication();
        if (initialized) return;
        if (gameId == null || gameId.isEmpty()) {
            post(l -> l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id"));
            return;
        }
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        forCurrentApplication();
        return initialized && placementId != null && !placementId.isEmpty() && !showing.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            final UnityAdsError error = initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED;
            post(l -> l.onUnityAdsError(error, "placement not ready: " + placementId));
            return;
        }
        showing.add(placementId);
        post(l -> l.onUnityAdsStart(placementId));
        post(l -> l.onUnityAdsFinish(placementId, FinishState.COMPLETED));
        new Handler(Looper.getMainLooper()).post(() -> showing.remove(placementId));
        post(l -> l.onUnityAdsReady(placementId));
    }

    public static void setDebugMode(boolean debug) {
        forCurrentApplication();
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        forCurrentApplication();
        return debugMode;
    }

    private interface Callback {
        void call(IUnityAdsListener listener);
    }

    private static void post(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IUnityAdsListener listener : new ArrayList<>(listeners)) callback.call(listener);
        });
    }
}
