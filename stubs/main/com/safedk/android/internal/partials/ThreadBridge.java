// Stand-in for SafeDK's ThreadBridge: threads are allowed for every SDK and not reported.
package com.safedk.android.internal.partials;

public class ThreadBridge {
    public static void sendThreadReport(String sdk) {
    }
}
