/*
 * Exercises the Vungle Lua plugin through Game. Each test starts the app on START plus its own Lua
 * lines and reads back the VungleEvent records or the printed output. The listener is registered
 * before the plugin is required, so events sent by the extra lines are caught. The helpers never
 * clear ev, so tests reset it with ev = {} between phases.
 */
package plugin.cydenia.lib_ads.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {
    /**
     * Each event is recorded as provider:type:status, plus :info when the event has one, e.g.
     * vungle:interstitial:noads:not initialized.
     */
    private static final String START = "ev = {}\n"
            + "Runtime:addEventListener('VungleEvent', function(e)\n"
            + "  ev[#ev+1] = e.provider .. ':' .. e.type .. ':' .. e.status .. (e.info and (':' .. e.info) or '')\n"
            + "end)\n"
            + "lib = require('plugin.cydenia.lib_ads.vungle')\n";

    /** A game whose main.lua listens to VungleEvent, requires the plugin and runs the given lines. */
    private static Game game(String lua) {
        return Game.run(START + lua);
    }

    private static String events(Game game) {
        return game.lua("return table.concat(ev, ',')");
    }

    @Test
    public void initPassesConsentOnlyWhenRequestedAndTheAndroidIdOptOut() {
        Game game = game("");
        // A true third argument gives OPTED_IN and a false one gives OPTED_OUT. A fifth argument
        // true turns androidIdOptOut on, and it is false when left out. With the fourth argument
        // false no consent line is printed at all.
        String out = Game.printed(() -> game.lua("r = lib.init('app', nil, true, true)"));
        assertEquals("true", game.lua("return r"));
        assertTrue(out, out.contains("Vungle: init app androidIdOptOut=false"));
        assertTrue(out, out.contains("Vungle: consent OPTED_IN 1.0.0"));

        out = Game.printed(() -> game.lua("lib.init('app', nil, false, true, true)"));
        assertTrue(out, out.contains("Vungle: init app androidIdOptOut=true"));
        assertTrue(out, out.contains("Vungle: consent OPTED_OUT 1.0.0"));

        out = Game.printed(() -> game.lua("lib.init('app', nil, true, false)"));
        assertFalse(out, out.contains("consent"));
    }

    @Test
    public void interstitialLoadsAfterInitAndShowsOnce() {
        // An empty app id leaves the plugin uninitialized, so a load reports noads with the info
        // "not initialized".
        Game game = game("lib.init('')");
        game.lua("lib.load_interstitial('int_a')");
        assertEquals("vungle:interstitial:noads:not initialized", events(game));

        game.lua("ev = {} lib.init('app')");
        game.lua("lib.load_interstitial('int_a')");
        assertEquals("true", game.lua("return lib.is_interstitial_loaded('int_a')"));
        // Loading an already loaded placement reports loaded with the info already_loaded. The
        // show then consumes the load, so the placement is no longer loaded and a second show
        // returns false.
        game.lua("lib.load_interstitial('int_a')");
        assertEquals("true", game.lua("return lib.show_interstitial('int_a')"));
        assertEquals("vungle:interstitial:loaded,vungle:interstitial:loaded:already_loaded,"
                + "vungle:interstitial:opened,vungle:interstitial:closed", events(game));
        assertEquals("false", game.lua("return lib.is_interstitial_loaded('int_a')"));
        assertEquals("false", game.lua("return lib.show_interstitial('int_a')"));
    }

    @Test
    public void rewardedVideoLoadsAndPlaysToTheEnd() {
        Game game = game("lib.init('app')");
        // Rewarded placements report under rewardedVideo, and a show consumes the load as it does
        // for interstitials.
        game.lua("lib.load_video('vid_a')");
        assertEquals("true", game.lua("return lib.is_video_loaded('vid_a')"));
        assertEquals("true", game.lua("return lib.show_video('vid_a')"));
        assertEquals("vungle:rewardedVideo:loaded,vungle:rewardedVideo:show_video_started,"
                + "vungle:rewardedVideo:show_video_finished", events(game));
        assertEquals("false", game.lua("return lib.is_video_loaded('vid_a')"));
    }

    @Test
    public void debugModeTurnsThePluginLogOnAndOff() {
        Game game = game("");
        // With debug mode on, each plugin call prints a line with the plugin tag and version. With
        // it off, no tag line appears.
        String loud = Game.printed(() -> game.lua("lib.SetDebugMode(true) lib.is_video_loaded('x')"));
        assertTrue(loud, loud.contains("plugin.vungle 1.08: is_video_loaded"));
        String quiet = Game.printed(() -> game.lua("lib.SetDebugMode(false) lib.is_video_loaded('x')"));
        assertFalse(quiet, quiet.contains("plugin.vungle"));
    }

    @Test
    public void failedLoadsCarryTheSdkErrorAndTheFirstLoadKeepsTheType() {
        Game game = game("lib.init('app')");
        // The noads info is the SDK error, given as its code, a colon and its message.
        game.lua("lib.load_interstitial('')");
        assertEquals("vungle:interstitial:noads:3: placement id is empty", events(game));

        game.lua("ev = {} lib.load_video('mix_a')");
        // mix_a was first loaded as a rewarded video, so show_interstitial still plays it as one.
        game.lua("lib.show_interstitial('mix_a')");
        assertEquals("vungle:rewardedVideo:loaded,vungle:rewardedVideo:show_video_started,"
                + "vungle:rewardedVideo:show_video_finished", events(game));
    }
}
