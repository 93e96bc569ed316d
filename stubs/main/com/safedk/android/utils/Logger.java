// Stand-in for SafeDK's Logger: prints nothing unless the safedk.log property is true.
package com.safedk.android.utils;

public class Logger {
    private static final boolean ENABLED = Boolean.getBoolean("safedk.log");

    public static void d(String message) {
        if (ENABLED) System.out.println("SafeDK: " + message);
    }

    public static void d(String tag, String message) {
        if (ENABLED) System.out.println(tag + ": " + message);
    }
}
