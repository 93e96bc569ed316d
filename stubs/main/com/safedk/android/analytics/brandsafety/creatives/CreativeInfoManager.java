// Stand-in for SafeDK's CreativeInfoManager: records no creatives and hands back the stream it is given.
package com.safedk.android.analytics.brandsafety.creatives;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Records nothing: overloads taking a stream return it unchanged, and the rest do nothing.
 */
public class CreativeInfoManager {
    public static FileOutputStream a(String sdk, String path, FileOutputStream stream) {
        return stream;
    }

    public static OutputStream a(String sdk, String url, OutputStream stream) {
        return stream;
    }

    public static InputStream a(String sdk, String url, InputStream stream, Map<String, List<String>> headers) {
        return stream;
    }

    public static void a(String sdk, String url) {
    }

    public static void a(String baseUrl, String data, String view, String sdk) {
    }

    public static void a(String sdk, Object player) {
    }
}
