/*
 * Checks that a GifWebView loads the URL it is built with straight away, read back as the last
 * loaded URL of Robolectric's WebView shadow.
 */
package com.dorlebex.sdk.api.gif.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifWebViewTest {
    @Test
    public void loadsItsUrl() {
        GifWebView view = new GifWebView(RuntimeEnvironment.getApplication(), "https://example.com/a.gif");

        assertEquals("https://example.com/a.gif", shadowOf(view).getLastLoadedUrl());
    }
}
