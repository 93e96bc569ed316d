// Stand-in for the InMobi SDK's InMobiSdk: init succeeds for a non-empty account id; calls are logged on standard output at the DEBUG log level.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {
    public enum LogLevel { NONE, DEBUG }

    private static LogLevel logLevel = LogLevel.NONE;
    private static boolean initialized;

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String accountId, JSONObject consent, final SdkInitializationListener listener) {
        log("init account " + accountId + " consent " + consent);
        initialized = accountId != null && !accountId.isEmpty();
        final Error error = initialized ? null : new Error("account id is empty");
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** Whether the last init was given an account id (read by the ad classes of this stand-in). */
    public static boolean isSDKInitialized() {
        return initialized;
    }

    /** Prints an SDK log line when the log level is DEBUG. */
    public static void log(String message) {
        if (logLevel == LogLevel.DEBUG) System.out.println("[InMobi] " + message);
    }
}
