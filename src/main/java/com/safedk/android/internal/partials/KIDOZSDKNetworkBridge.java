/*
 * Routes connectivity queries, URL connections, their streams and WebView loads made for
 * "com.dorlebex" through NetworkBridge's gate, and records the requests that go through. The
 * connection wrappers take System.currentTimeMillis before the blocking call and pass it with the
 * URL string to NetworkBridge.monitorRequest afterwards. Input and output streams are handed to
 * CreativeInfoManager.a, and the stream it returns replaces the original. An input stream of type
 * f from an HttpURLConnection is stored in the shared map NetworkBridge.b keyed by that
 * connection, and httpUrlConnectionDisconnect is where this file removes that entry and calls the
 * stream's a method.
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

/**
 * Every wrapper checks NetworkBridge.isNetworkEnabled for "com.dorlebex". Connection and stream calls
 * throw IOException when this is off, while WebView loads and disconnect simply do nothing.
 */
public class KIDOZSDKNetworkBridge {

    /**
     * Returns null when off, the same value getActiveNetworkInfo gives when no network is active,
     * so a caller sees the refusal as being offline.
     */
    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connectivityManager) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
        if (NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            return connectivityManager.getActiveNetworkInfo();
        }
        // fail SDK disabled
        return null;
    }

    /**
     * Opening a URLConnection does not contact the server, so this step is gated but neither timed
     * nor passed to monitorRequest.
     */
    public static URLConnection urlOpenConnection(URL url) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (!NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // fail SDK disabled
            throw new IOException("Network access denied.");
        }
        return url.openConnection();
    }

    public static void urlConnectionConnect(URLConnection urlConnection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");


        if (!NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // fail SDK disabled
            throw new IOException("Network access denied.");
        }

        // The start time is taken before connect so monitorRequest receives a timestamp from
        // before the blocking call.
        long startTimeMS = System.currentTimeMillis();
        urlConnection.connect();
        // Runs only after connect returns; if connect throws, the exception propagates and nothing
        // is recorded.
        NetworkBridge.monitorRequest("com.dorlebex", startTimeMS, urlConnection.getURL().toString());

    }


    public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // fail SDK disabled
            throw new IOException("Network access denied.");
        }

        long startTimeMS = System.currentTimeMillis();
        String urlString =  urlConnection.getURL().toString();
        // Headers are read before the input stream is requested; for an HTTP connection
        // getHeaderFields connects if needed, so CreativeInfoManager.a receives the response
        // headers together with the body stream.
        Map<String, List<String>> headerFields =urlConnection.getHeaderFields();

        // The stream returned by CreativeInfoManager.a, not the connection's own stream, is what
        // the caller reads from.
        InputStream inputStream = CreativeInfoManager.a("com.dorlebex",urlString,urlConnection.getInputStream(),headerFields);
        NetworkBridge.monitorRequest("com.dorlebex", startTimeMS, urlString);
        // Only HTTP connections whose returned stream is an f are put in NetworkBridge.b, so
        // httpUrlConnectionDisconnect can find the stream again; the connection is also passed to
        // the stream's a method.
        if (urlConnection instanceof HttpURLConnection && inputStream instanceof f) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " + inputStream);
            NetworkBridge.b.put((HttpURLConnection)urlConnection, (f)inputStream);
            ((f)inputStream).a((HttpURLConnection)urlConnection);
        }
        return inputStream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (!NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // fail SDK disabled
            throw new IOException("Network access denied.");
        }
        long startTimeMS = System.currentTimeMillis();
        ((Boolean) g.a(urlConnection, "connected")).booleanValue();

        OutputStream outputStream = urlConnection.getOutputStream();
        String urlString = urlConnection.getURL().toString();
        // The raw output stream is replaced by whatever CreativeInfoManager.a returns, keyed by
        // this package and URL.
        outputStream = CreativeInfoManager.a("com.dorlebex",urlString,outputStream);
        // Recorded once the stream is obtained, before the caller writes any body bytes.
        NetworkBridge.monitorRequest("com.dorlebex", startTimeMS,urlString);

        return outputStream;
    }


    public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (!NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // fail SDK disabled
            throw new IOException("Network access denied.");
        }
        // getResponseCode blocks until the status line arrives, so the timestamp taken here
        // precedes the whole wait.
        long startTimeMS = System.currentTimeMillis();
        int code = httpUrlConnection.getResponseCode();
        String urlString= httpUrlConnection.getURL().toString();
        NetworkBridge.monitorRequest("com.dorlebex", startTimeMS,urlString);

        // Called with the URL after monitoring; the response code is returned unchanged.
        CreativeInfoManager.a("com.dorlebex",urlString);

        return code;
    }

    /**
     * When off, neither the map entry nor the connection is touched: the connection stays open and
     * its entry in NetworkBridge.b stays in place.
     */
    public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        if (NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // Any Throwable from removing or notifying the tracked stream is swallowed so that
            // disconnect is still reached.
            try{
                f streamHandler = NetworkBridge.b.remove(httpUrlConnection);
                if(streamHandler != null){
                    streamHandler.a();
                }
            }catch (Throwable t){}
            httpUrlConnection.disconnect();
        }
    }

    public static void webviewLoadUrl(WebView webView, String url) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            Logger.d("SafeDKNetwork","webviewLoadUrl. url: "+ url);
            // The request is logged with NetworkBridge before loadUrl starts.
            NetworkBridge.logWebviewLoadURLRequest(webView, url);
            webView.loadUrl(url);
        }
    }

    /**
     * Works like the one-argument overload without the extra URL debug log; the additional headers
     * are passed through unchanged.
     */
    public static void webviewLoadUrl(WebView webView, String url, Map<String, String> additionalHttpHeaders) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");

        if (NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            NetworkBridge.logWebviewLoadURLRequest(webView, url);
            webView.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Gated like the loads above, but this data load is neither logged through NetworkBridge nor
     * passed to CreativeInfoManager, unlike webviewLoadDataWithBaseURL.
     */
    public static void webviewLoadData(WebView webView, String data, String mimeType, String encoding) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadData(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            webView.loadData(data, mimeType, encoding);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.dorlebex")) {
            // The base URL and HTML data are passed to CreativeInfoManager.a together with the
            // WebView's toString before the load begins.
            CreativeInfoManager.a(baseUrl,data,webView.toString(),"com.dorlebex");
            webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Not gated: the page-finished event is forwarded to NetworkBridge whatever the network
     * setting is.
     */
    public static void webViewOnPageFinished(WebView webView, String url) {

        Logger.d("KIDOZSDKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KIDOZSDKNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(webView, url, "com.dorlebex");

    }

}
