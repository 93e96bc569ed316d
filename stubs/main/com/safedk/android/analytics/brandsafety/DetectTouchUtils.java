// Stand-in for SafeDK's DetectTouchUtils: touches on SDK web views are not tracked.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.webkit.WebView;

public class DetectTouchUtils {
    public static void webViewOnTouch(WebView webView, MotionEvent event) {
    }
}
