/*
 * Tests the Lua superawesome module (sa) through Game. MAIN records two kinds of event into ev:
 * each SuperawesomeEvent as type/sub_type:status:info:placement_id, with missing fields empty, and
 * each lib_ads_event as provider/action:status. events() reads and then clears the list. Static
 * flags on SAInterstitialAd and SAVideoAd are read after calls to check what the module configured
 * on them.
 */
package plugin.cydenia.lib_ads.superawesome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

@RunWith(RobolectricTestRunner.class)
public class SuperawesomeTest {
    // Placement ids are distinct per test: the SDK stand-in keeps loaded ads across tests.
    private static final String MAIN = "sa = require('plugin.cydenia.lib_ads.superawesome') ev = {}\n"
            + "Runtime:addEventListener('SuperawesomeEvent', function(e) ev[#ev+1] = e.type .. '/' .. e.sub_type .. ':'"
            + " .. e.status .. ':' .. (e.info or '') .. ':' .. (e.placement_id or '') end)\n"
            + "Runtime:addEventListener('lib_ads_event', function(e) ev[#ev+1] = e.provider .. '/' .. e.action .. ':' .. e.status end)\n";

    private static Game game(String lua) {
        return Game.run(MAIN + lua);
    }

    private static String events(Game game) {
        String events = game.lua("return table.concat(ev, ',')");
        game.lua("ev = {}");
        return events;
    }

    @Test
    public void initAllowsLoads() {
        Game game = game("");
        // Before init, both loads return false.
        assertEquals("false", game.lua("return sa.load_interstitial('101')"));
        assertEquals("false", game.lua("return sa.load_video('101')"));
        assertEquals("true", game.lua("return sa.init()"));
        assertEquals("true", game.lua("return sa.load_interstitial('101')"));
    }

    @Test
    public void interstitials() {
        Game game = game("sa.init()");
        // Showing a placement that was never loaded returns false.
        assertEquals("false", game.lua("return sa.show_interstitial('102')"));
        assertEquals("true", game.lua("return sa.load_interstitial('102')"));
        assertEquals("interstitial/static:loaded::102", events(game));
        assertEquals("true", game.lua("return sa.is_interstitial_loaded('102')"));
        game.lua("sa.load_interstitial('102')");
        // A repeated load reports info already_loaded and leaves the placement id empty.
        assertEquals("interstitial/static:loaded:already_loaded:", events(game));
        assertEquals("true", game.lua("return sa.show_interstitial('102')"));
        assertEquals("interstitial/static:displayed::102,interstitial/static:closed::102", events(game));
        assertEquals("false", game.lua("return sa.is_interstitial_loaded('102')"));
        game.lua("sa.load_interstitial('0')");
        // Placement '0' gives noads.
        assertEquals("interstitial/static:noads::0", events(game));
    }

    @Test
    public void skippableVideos() {
        Game game = game("sa.init()");
        game.lua("sa.load_skippable_video('103')");
        assertEquals("interstitial/video:loaded::103", events(game));
        assertEquals("true", game.lua("return sa.is_skippable_video_loaded('103')"));
        game.lua("sa.load_skippable_video('103')");
        assertEquals("interstitial/video:loaded:already_loaded:", events(game));
        assertEquals("true", game.lua("return sa.show_skippable_video('103')"));
        // A skippable video raises displayed, adEnded, then closed under the interstitial/video
        // type.
        assertEquals("interstitial/video:displayed::103,interstitial/video:adEnded::103,interstitial/video:closed::103",
                events(game));
        // For a skippable play, back and close are on, while close-at-end and the small click
        // button are off.
        assertTrue(SAVideoAd.backButton && SAVideoAd.closeButton && !SAVideoAd.closeAtEnd && !SAVideoAd.smallClickButton);
        assertEquals("false", game.lua("return sa.is_skippable_video_loaded('103')"));
    }

    @Test
    public void rewardedVideos() {
        Game game = game("sa.init()");
        game.lua("sa.load_video('104')");
        assertEquals("rewardedVideo/video:loaded::104", events(game));
        assertEquals("true", game.lua("return sa.is_video_loaded('104')"));
        game.lua("sa.load_video('104')");
        assertEquals("rewardedVideo/video:loaded:already_loaded:", events(game));
        // Close is switched on before the show, so the assertion below proves the show turned it
        // off.
        SAVideoAd.enableCloseButton();
        assertEquals("true", game.lua("return sa.show_video('104')"));
        assertEquals("rewardedVideo/video:show_video_started::104,rewardedVideo/video:show_video_finished::104,"
                + "rewardedVideo/video:closed::104", events(game));
        // Close was turned off for the play; back is turned on again when the video ends.
        assertTrue(!SAVideoAd.closeButton && SAVideoAd.backButton && !SAVideoAd.closeAtEnd);
        assertEquals("false", game.lua("return sa.is_video_loaded('104')"));
    }

    @Test
    public void videoTypeIsFixedByTheFirstLoadOfAPlacement() {
        Game game = game("sa.init()");
        // The first load of a placement fixes its kind, so show_video on a skippable placement
        // still plays it as interstitial/video.
        game.lua("sa.load_skippable_video('105')");
        events(game);
        game.lua("sa.show_video('105')");
        assertEquals("interstitial/video:displayed::105,interstitial/video:adEnded::105,interstitial/video:closed::105",
                events(game));
    }

    @Test
    public void testAndParentalGateModes() {
        Game game = game("");
        game.lua("sa.set_test_mode(true) sa.set_parental_gate_mode(true)");
        // Each mode is set on both the interstitial class and the video class.
        assertTrue(SAInterstitialAd.testMode && SAVideoAd.testMode && SAInterstitialAd.parentalGate && SAVideoAd.parentalGate);
        game.lua("sa.set_test_mode(false) sa.set_parental_gate_mode(false)");
        assertTrue(!SAInterstitialAd.testMode && !SAVideoAd.testMode && !SAInterstitialAd.parentalGate && !SAVideoAd.parentalGate);
    }

    @Test
    public void webviewCheck() {
        Game game = game("sa.init() sa.set_webview_check(true)");
        // With the check on and no webview package installed, check_webview returns false and
        // raises a lib_ads_event with status missing.
        assertEquals("false", game.lua("return sa.check_webview()"));
        assertEquals("superawesome/check_webview:missing", events(game));
        game.lua("sa.load_interstitial('106') sa.load_skippable_video('106') sa.load_video('107')");
        // While the webview is missing, every load type fails with noads and info webview_failure,
        // without a placement id.
        assertEquals("interstitial/static:noads:webview_failure:,interstitial/video:noads:webview_failure:,"
                + "rewardedVideo/video:noads:webview_failure:", events(game));

        PackageInfo webview = new PackageInfo();
        webview.packageName = "com.google.android.webview";
        // Installing the package in Robolectric's package manager lets the check find a webview.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(webview);
        assertEquals("true", game.lua("return sa.check_webview()"));
        assertEquals("superawesome/check_webview:exists", events(game));
        game.lua("sa.load_video('107')");
        // Placement 107 loads now, so its earlier failure left no state that blocks a retry.
        assertEquals("rewardedVideo/video:loaded::107", events(game));
    }

    @Test
    public void debugModePrints() {
        Game game = game("");
        String printed = Game.printed(() -> {
            game.lua("sa.init()");
            game.lua("sa.SetDebugMode(true) sa.init()");
            game.lua("sa.SetDebugMode(false) sa.init()");
        });
        // Only the init run with debug mode on prints a line; replace drops carriage returns so
        // line endings compare equal.
        assertEquals("plugin.superawesome 1.0.4: init\n", printed.replace("\r", ""));
    }
}
