// Stand-in for the Dorlebex SDK's DorlebexSDK: initialize with a key and signature, the SDK listener, logging.
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.interfaces.SDKEventListener;

public class DorlebexSDK {
    static boolean initialized;
    public static boolean loggingEnabled;
    private static SDKEventListener listener;

    public static void setSDKListener(SDKEventListener sdkListener) {
        listener = sdkListener;
    }

    /** Succeeds for a non-empty key and signature; the listener hears the outcome later. */
    public static void initialize(Activity activity, String key, String signature) {
        initialized = key != null && !key.isEmpty() && signature != null && !signature.isEmpty();
        final boolean success = initialized;
        final SDKEventListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            if (success) target.onInitSuccess();
            else target.onInitError("empty key or signature");
        });
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
