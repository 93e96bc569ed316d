/*
 * Wraps network calls made by the tv.superawesome SDK so that each one first asks
 * NetworkBridge.isNetworkEnabled for that SDK name. If network access is off, URL and connection
 * calls throw IOException, connectivity checks report no network, and WebView loads are dropped
 * without an error. Calls that reach the network record a start time and pass it with the URL to
 * NetworkBridge.monitorRequest after they succeed. urlConnectionGetInputStream and
 * httpUrlConnectionDisconnect share NetworkBridge.b, keyed by HttpURLConnection: the first stores
 * a stream of type f there, and the second removes it and calls its a() before disconnecting.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.f;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.g;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class SuperAwesomeNetworkBridge {

    /**
     * Prefix for the debug line logged on entry to each wrapper, joined with a pipe to that call's
     * signature.
     */
    private static final String TAG = "SuperAwesomeNetwork";
    /**
     * Passed to isNetworkEnabled, monitorRequest and the CreativeInfoManager calls, so the gate
     * and the records apply to this SDK alone.
     */
    private static final String SDK_NAME = "tv.superawesome";

    // ConnectivityManager
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager targetInstance) {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        // With network disabled this returns null, so callers see no active network rather than an
        // error.
        return NetworkBridge.isNetworkEnabled(SDK_NAME) ? targetInstance.getActiveNetworkInfo() : null;
    }

    public static boolean networkInfoIsConnected(NetworkInfo targetInstance) {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");
        // With network disabled the answer is false whatever the real state is, and isConnected is
        // not consulted.
        return NetworkBridge.isNetworkEnabled(SDK_NAME) ? targetInstance.isConnected() : false;
    }

    // URL
    public static URLConnection urlOpenConnection(URL targetInstance) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            return targetInstance.openConnection();
        }
        // Reached only when network is disabled, and no connection object is created.
        throw new IOException("Network access denied.");
    }

    // URLConnection
    public static void urlConnectionConnect(URLConnection targetInstance) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            // The start time is taken before connect so the monitored span covers the connect
            // itself; if connect throws, monitorRequest is never reached.
            long start = System.currentTimeMillis();

            targetInstance.connect();

            NetworkBridge.monitorRequest(SDK_NAME, start, targetInstance.getURL().toString());
            return;
        }
        throw new IOException("Network access denied.");
    }

    public static InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            long start = System.currentTimeMillis();

            String url = targetInstance.getURL().toString();
            // Headers are read before the body stream is opened, and reading them connects
            // implicitly, so the span timed from start includes the request.
            Map<String, List<String>> responseHeaders = targetInstance.getHeaderFields();

            // The caller gets whatever CreativeInfoManager.a returns for the raw stream, URL and
            // headers, not necessarily the connection's own stream.
            InputStream is = CreativeInfoManager.a(SDK_NAME, url, targetInstance.getInputStream(), responseHeaders);

            NetworkBridge.monitorRequest(SDK_NAME, start, url);

            // Only an HttpURLConnection whose returned stream is an f is stored in NetworkBridge.b
            // and linked to that stream, so httpUrlConnectionDisconnect can find it later; other
            // connections are returned untracked.
            if (targetInstance instanceof HttpURLConnection) {
                if (is instanceof f) {
                    Logger.d("SafeDKNetwork", "following HttpURLConnection:" + targetInstance + " and stream: " + is);
                    f safeInputStream = (f) is;
                    HttpURLConnection httpURLConnection = (HttpURLConnection) targetInstance;
                    NetworkBridge.b.put(httpURLConnection, safeInputStream);
                    safeInputStream.a(httpURLConnection);
                }
            }

            return is;
        }
        throw new IOException("Network access denied.");
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            long start = System.currentTimeMillis();

            boolean alreadyConnected = (boolean) g.a(targetInstance, "connected");
            // Opening the output stream can itself connect, which is why the start time is taken
            // first.
            OutputStream os = targetInstance.getOutputStream();

            String url = targetInstance.getURL().toString();
            // The caller writes to the stream returned by CreativeInfoManager.a rather than
            // directly to os.
            OutputStream outputStream = CreativeInfoManager.a(SDK_NAME, url, os);

            NetworkBridge.monitorRequest(SDK_NAME, start, url);
            return outputStream;
        }
        throw new IOException("Network access denied.");
    }

    // HttpURLConnection
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            long start = System.currentTimeMillis();

            int responseCode = targetInstance.getResponseCode();

            // Monitoring runs only once a response code has been obtained, and the URL is then
            // also passed to CreativeInfoManager.a.
            String url = targetInstance.getURL().toString();
            NetworkBridge.monitorRequest(SDK_NAME, start, url);
            CreativeInfoManager.a(SDK_NAME, url);

            return responseCode;
        }
        throw new IOException("Network access denied.");
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection targetInstance) {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        // With network disabled nothing runs here: no tracked stream is released and the
        // connection is not disconnected.
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            try {
                // remove both fetches and clears the entry stored by urlConnectionGetInputStream,
                // so a repeat disconnect gets null; any Throwable is swallowed so that disconnect
                // still runs.
                f safeInputStream = NetworkBridge.b.remove(targetInstance);
                if (safeInputStream != null) {
                    safeInputStream.a();
                }
            } catch (Throwable throwable) {
            }
            targetInstance.disconnect();
        }
    }

    // WebView
    public static void webviewLoadUrl(WebView targetInstance, String url) {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            // The load is reported to NetworkBridge before loadUrl runs; with network disabled
            // neither happens.
            NetworkBridge.logWebviewLoadURLRequest(targetInstance, url);
            targetInstance.loadUrl(url);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
        if (NetworkBridge.isNetworkEnabled(SDK_NAME)) {
            // The base URL, the HTML data and the WebView's toString are handed to
            // CreativeInfoManager.a before the data is loaded.
            CreativeInfoManager.a(baseUrl, data, targetInstance.toString(), SDK_NAME);
            targetInstance.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void webViewOnPageFinished(WebView targetInstance, String url) {
        Logger.d(TAG + "|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/SuperAwesomeNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        // Unlike the other WebView wrappers, this one skips the enabled check and always forwards
        // the finished page.
        NetworkBridge.logWebviewPageFinished(targetInstance, url, SDK_NAME);
    }

}
