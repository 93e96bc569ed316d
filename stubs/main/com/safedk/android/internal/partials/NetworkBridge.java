// Stand-in for SafeDK's NetworkBridge: network access is allowed for every SDK; requests are not reported.
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.internal.f;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkBridge {
    /** Followed response streams by their connection. */
    public static final Map<HttpURLConnection, f> b = new ConcurrentHashMap<>();

    public static boolean isNetworkEnabled(String sdk) {
        return true;
    }

    public static void monitorRequest(String sdk, long startTimeMillis, String url) {
    }

    public static void logWebviewLoadURLRequest(WebView webView, String url) {
    }

    public static void logWebviewPageFinished(WebView webView, String url, String sdk) {
    }
}
