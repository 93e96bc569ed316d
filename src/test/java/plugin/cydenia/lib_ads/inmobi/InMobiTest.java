/*
 * Tests the Lua inmobi module (lib) through Game. START records each InMobiEvent as
 * provider:type:status, plus :info and :placement_id when present. events() here does not clear
 * ev, so tests reset it with ev = {}. With debug mode on, lines prefixed "[InMobi]" appear in
 * printed output, and tests capture them with Game.printed to see what reached the SDK.
 */
package plugin.cydenia.lib_ads.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class InMobiTest {
    private static final String START = "ev = {}\n"
            + "Runtime:addEventListener('InMobiEvent', function(e)\n"
            + "  ev[#ev+1] = e.provider .. ':' .. e.type .. ':' .. e.status .. (e.info and (':' .. e.info) or '')\n"
            + "    .. (e.placement_id and (':' .. e.placement_id) or '')\n"
            + "end)\n"
            + "lib = require('plugin.cydenia.lib_ads.inmobi')\n";

    /** A game whose main.lua listens to InMobiEvent, requires the plugin and runs the given lines. */
    private static Game game(String lua) {
        return Game.run(START + lua);
    }

    private static String events(Game game) {
        return game.lua("return table.concat(ev, ',')");
    }

    @Test
    public void initHandsTheConsentToTheSdk() {
        Game[] game = new Game[1];
        // The one-element array lets the lambda assign the game. Running Game.run inside printed
        // captures the output of init at startup.
        String out = Game.printed(() -> game[0] = game("lib.SetDebugMode(true) r = lib.init('acct', true, '1')"));
        assertEquals("true", game[0].lua("return r"));
        // init('acct', true, '1') passes consent with gdpr_consent_available true and gdpr "1".
        assertTrue(out, out.contains("[InMobi] init account acct consent {\"gdpr_consent_available\":true,\"gdpr\":\"1\"}"));
    }

    @Test
    public void bannerLoadsOnTheOverlayKeepsItsVisibilityAndFollowsSuspendAndResume() {
        Game game = game("lib.SetDebugMode(true) lib.init('acct')");
        // Load and hide run in one chunk; the loaded event still arrives, yet the banner stays
        // GONE.
        assertEquals("true", game.lua("local r = lib.load_banner('123', 'bottom') lib.hide_banner() return r"));
        assertEquals("inmobi:banner:loaded", events(game));
        FrameLayout overlay = game.activity().getOverlayView();
        // Takes the overlay's last child as the banner just added.
        InMobiBanner banner = (InMobiBanner) overlay.getChildAt(overlay.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        float density = game.activity().getResources().getDisplayMetrics().density;
        // The 320 x 50 dp size is converted to pixels rounded to nearest; for example, at density
        // 2.0 it gives 640 x 100.
        assertEquals((int) (320 * density + 0.5f), params.width);
        assertEquals((int) (50 * density + 0.5f), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);

        game.lua("lib.show_banner()");
        assertEquals(View.VISIBLE, banner.getVisibility());
        game.lua("lib.hide_banner()");
        assertEquals(View.GONE, banner.getVisibility());

        // pauseAndResume drives the activity lifecycle, and the banner logs paused before resumed.
        String out = Game.printed(game::pauseAndResume);
        assertTrue(out, out.contains("[InMobi] banner 123 paused"));
        assertTrue(out, out.indexOf("[InMobi] banner 123 resumed") > out.indexOf("[InMobi] banner 123 paused"));
    }

    @Test
    public void interstitialLoadsOnceAndShowsOnce() {
        Game game = game("lib.init('acct')");
        game.lua("lib.load_interstitial('11')");
        assertEquals("true", game.lua("return lib.is_interstitial_loaded('11')"));
        game.lua("lib.load_interstitial('11')");
        // The first loaded event has no info or placement. The repeated load adds info
        // already_loaded and placement 11.
        assertEquals("inmobi:interstitial:loaded,inmobi:interstitial:loaded:already_loaded:11", events(game));

        // events() does not clear ev, so it is reset here before the show.
        game.lua("ev = {}");
        assertEquals("true", game.lua("return lib.show_interstitial('11')"));
        assertEquals("inmobi:interstitial:opened,inmobi:interstitial:closed", events(game));
        assertEquals("false", game.lua("return lib.is_interstitial_loaded('11')"));
    }

    @Test
    public void rewardedVideoLoadsAndShowsToItsReward() {
        Game game = game("lib.init('acct')");
        game.lua("lib.load_video('22')");
        assertEquals("true", game.lua("return lib.is_video_loaded('22')"));
        assertEquals("true", game.lua("return lib.show_video('22')"));
        // The loaded event stays in ev ahead of the show's started, finished and closed.
        assertEquals("inmobi:rewardedVideo:loaded,inmobi:rewardedVideo:show_video_started,"
                + "inmobi:rewardedVideo:show_video_finished,inmobi:rewardedVideo:closed", events(game));
        assertEquals("false", game.lua("return lib.is_video_loaded('22')"));
    }

    @Test
    public void debugModeSetsTheSdkLogLevel() {
        Game game = game("lib.init('acct')");
        String quiet = Game.printed(() -> game.lua("lib.SetDebugMode(false) lib.init('acct')"));
        // With debug mode off, neither SDK lines nor plugin lines are printed.
        assertFalse(quiet, quiet.contains("InMobi") || quiet.contains("plugin.inmobi"));
        String loud = Game.printed(() -> game.lua("lib.SetDebugMode(true) lib.init('acct')"));
        assertTrue(loud, loud.contains("[InMobi] init account acct"));
        assertTrue(loud, loud.contains("plugin.inmobi 1.07: init"));
    }

    @Test
    public void loadsFailWithTheReasonBeforeInitOrForABadPlacement() {
        Game game = game("lib.init('')");
        game.lua("lib.load_interstitial('5')");
        // An empty account leaves the SDK uninitialized, so loads fail with noads and a reason,
        // and show returns false.
        assertEquals("inmobi:interstitial:noads:REQUEST_INVALID: SDK not initialized", events(game));
        assertEquals("false", game.lua("return lib.show_interstitial('5')"));

        game.lua("ev = {} lib.init('acct') lib.load_video('0') lib.load_banner('0')");
        // After a valid init, placement '0' is rejected for both video and banner.
        assertEquals("inmobi:rewardedVideo:noads:REQUEST_INVALID: invalid placement id 0,"
                + "inmobi:banner:noads:REQUEST_INVALID: invalid placement id 0", events(game));

        game.lua("ev = {} lib.load_interstitial('5')");
        assertEquals("inmobi:interstitial:loaded", events(game));
        // Load state is kept per ad type, so placement 5 loaded as an interstitial does not count
        // as a video.
        assertEquals("false", game.lua("return lib.is_video_loaded('5')"));
    }
}
