/*
 * Drives the Unity Ads Lua plugin through Game, which starts the app on a temporary main.lua and
 * runs each chunk on the Lua thread, giving back its first result as text. MAIN records every
 * UnityAdsEvent as a short string. events() returns the record and clears it, so each check sees
 * only the events since the previous check.
 */
package plugin.cydenia.lib_ads.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.UnityAds;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    /**
     * Each event becomes type:status, then state and api when present, e.g.
     * interstitial:finished:COMPLETED:UnityAds. An event whose provider is not 'unityads' is
     * recorded as provider=<value> instead, so a wrong provider breaks the compared string.
     */
    private static final String MAIN = ""
            + "ua = require('plugin.cydenia.lib_ads.unityads')\n"
            + "ev = {}\n"
            + "Runtime:addEventListener('UnityAdsEvent', function(e)\n"
            + "  local s = e.type .. ':' .. e.status\n"
            + "  for _, k in ipairs({'state', 'api'}) do if e[k] then s = s .. ':' .. e[k] end end\n"
            + "  if e.provider ~= 'unityads' then s = 'provider=' .. tostring(e.provider) end\n"
            + "  ev[#ev + 1] = s\n"
            + "end)\n"
            + "function events() local s = table.concat(ev, ',') ev = {} return s end\n";

    /**
     * Consent set by init is read back from this private preferences file under gdpr.consent.
     */
    private static SharedPreferences metadata(Game game) {
        return game.activity().getSharedPreferences("unityads_metadata", Context.MODE_PRIVATE);
    }

    @Test
    public void initMakesPlacementsReadyWithoutConsentUnlessRequested() {
        Game game = Game.run(MAIN);
        // Before init a load returns false and sends interstitial:noads.
        assertEquals("false", game.lua("return ua.load_skippable_video('p')"));
        assertEquals("interstitial:noads", game.lua("return events()"));

        // With the fourth argument false, init writes no gdpr.consent entry, yet loading then
        // succeeds.
        assertEquals("true", game.lua("return ua.init('game1', true, true, false)"));
        assertNull(metadata(game).getString("gdpr.consent", null));
        assertEquals("true", game.lua("return ua.load_skippable_video('p')"));
        assertEquals("interstitial:loaded", game.lua("return events()"));
    }

    @Test
    public void initCommitsRequestedConsentOnce() {
        Game game = Game.run(MAIN);
        // The first init with the fourth argument true stores its third argument, so gdpr.consent
        // is "false". The second init passes true, but the stored value stays "false": only the
        // first requested consent is committed.
        assertEquals("true", game.lua("return ua.init('game1', false, false, true)"));
        assertEquals("false", metadata(game).getString("gdpr.consent", null));
        assertEquals("true", game.lua("return ua.init('game1', false, true, true)"));
        assertEquals("false", metadata(game).getString("gdpr.consent", null));
    }

    @Test
    public void skippableVideoLoadsAndShows() {
        Game game = Game.run(MAIN);
        game.lua("ua.init('game1')");
        // An empty placement id makes the load return false and send noads instead of loaded.
        assertEquals("true,true", game.lua("return tostring(ua.load_skippable_video('skip')) .. ',' .. tostring(ua.is_skippable_video_loaded('skip'))"));
        assertEquals("false", game.lua("return ua.load_skippable_video('')"));
        assertEquals("interstitial:loaded,interstitial:noads", game.lua("return events()"));

        // Showing consumes the load, so the placement reads as not loaded afterwards. The finished
        // event carries the state COMPLETED and the api UnityAds.
        assertEquals("true,false", game.lua("return tostring(ua.show_skippable_video('skip')) .. ',' .. tostring(ua.is_skippable_video_loaded('skip'))"));
        assertEquals("interstitial:displayed:UnityAds,interstitial:finished:COMPLETED:UnityAds", game.lua("return events()"));
        assertEquals("false", game.lua("return ua.show_skippable_video('')"));
    }

    @Test
    public void rewardedVideoLoadsAndShows() {
        Game game = Game.run(MAIN);
        game.lua("ua.init('game1')");
        // Rewarded placements report under rewardedVideo, with show_video_started and
        // show_video_finished in place of displayed and finished.
        assertEquals("true,true", game.lua("return tostring(ua.load_video('rv')) .. ',' .. tostring(ua.is_video_loaded('rv'))"));
        assertEquals("rewardedVideo:loaded", game.lua("return events()"));
        assertEquals("true", game.lua("return ua.show_video('rv')"));
        assertEquals("rewardedVideo:show_video_started:UnityAds,rewardedVideo:show_video_finished:COMPLETED:UnityAds",
                game.lua("return events()"));
    }

    @Test
    public void placementKeepsFirstLoadedTypeAndUnloadedOnesSendNothing() {
        Game game = Game.run(MAIN);
        game.lua("ua.init('game1') ua.load_skippable_video('both') ua.load_video('both')");
        assertEquals("interstitial:loaded,rewardedVideo:loaded", game.lua("return events()"));
        // 'both' was loaded as a skippable video first, so show_video still plays it as an
        // interstitial. Showing a placement that was never loaded returns true but sends no event.
        assertEquals("true", game.lua("return ua.show_video('both')"));
        assertEquals("interstitial:displayed:UnityAds,interstitial:finished:COMPLETED:UnityAds", game.lua("return events()"));
        assertEquals("true", game.lua("return ua.show_video('never_loaded')"));
        assertEquals("", game.lua("return events()"));
    }

    @Test
    public void debugModeNeedsBothFlagsAndApiModeOnlyPrints() {
        Game game = Game.run(MAIN);
        String printed = Game.printed(() -> {
            // Calls with a true second flag print the first flag as the debug mode. After (false,
            // true) the SDK debug mode reads false.
            game.lua("ua.SetDebugMode(true, true) ua.SetDebugMode(false, true)");
            assertFalse(UnityAds.getDebugMode());
            // With the second flag false nothing is printed. set_api_mode returns no values and
            // only prints a deprecation line.
            game.lua("ua.SetDebugMode(true, false)");
            assertEquals("0", game.lua("return select('#', ua.set_api_mode())"));
        });
        String tag = "plugin.unityads 1.05: ";
        assertEquals(tag + "UnityAds debug mode: true\n" + tag + "UnityAds debug mode: false\n"
                + tag + "UnityMonetization API was deprecated in SDK 3.4.0 (plugin_unityads 1.05)\n", printed);
    }
}
