/*
 * Drives the AdColony plugin from Lua and checks its return values and the AdColonyEvent events it
 * dispatches. The script loads the plugin as m and, after asserting that each event's provider is
 * adcolony, records it as type:status, with :info when present; events() hands back what was
 * recorded and clears the list.
 */
package plugin.cydenia.lib_ads.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adcolony.sdk.AdColony;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdColonyTest {
    // The SDK stand-in keeps its configured zones across tests, so each test names zones of its own.
    private static Game start() {
        // Because events() clears ev, each assert sees only the events since the previous call.
        return Game.run("m = require('plugin.cydenia.lib_ads.adcolony')\n"
                + "ev = {}\n"
                + "Runtime:addEventListener('AdColonyEvent', function(e)\n"
                + "  assert(e.provider == 'adcolony')\n"
                + "  ev[#ev+1] = e.type .. ':' .. e.status .. (e.info and (':' .. e.info) or '')\n"
                + "end)\n"
                + "function events() local s = table.concat(ev, ',') ev = {} return s end\n");
    }

    @Test
    public void initConfiguresTrimmedZonesWithGdprOptions() {
        Game game = start();
        // ' init_zone ' is configured under its trimmed name, as the later load shows, and the two
        // true flags become gdpr_required=true and gdpr_consent=1.
        assertEquals("true", game.lua("return m.init('app', {' init_zone ', '', 7}, true, true)"));
        // AdColony.getAppOptions() reads back the options the plugin set.
        assertEquals("test_mode=false gdpr_required=true gdpr_consent=1", AdColony.getAppOptions().toString());
        game.lua("m.load_interstitial('init_zone')");
        assertEquals("interstitial:loaded", game.lua("return events()"));
        // A second init returns no values at all, not even false: select('#') counts 0.
        assertEquals("0", game.lua("return select('#', m.init('app', 'init_zone'))"));
    }

    @Test
    public void initWithoutActivityAnswersFalse() {
        Game game = start();
        game.finish();
        // After finish there is no activity, so init answers false.
        assertEquals("false", game.lua("return m.init('app', {'gone_zone'})"));
    }

    @Test
    public void setTestModeSetsTheAppOptions() {
        Game game = start();
        game.lua("m.set_test_mode(true)");
        assertTrue(AdColony.getAppOptions().toString().contains("test_mode=true"));
        game.lua("m.set_test_mode(false)");
        assertTrue(AdColony.getAppOptions().toString().contains("test_mode=false"));
    }

    @Test
    public void interstitialLoadsShowsOnceAndCloses() {
        Game game = start();
        game.lua("m.init('app', {'inter_zone'})");
        assertEquals("false", game.lua("return m.is_interstitial_loaded()"));
        assertEquals("true", game.lua("return m.load_interstitial('inter_zone')"));
        assertEquals("true", game.lua("return m.is_interstitial_loaded()"));
        // Loading again while loaded does not reload; it reports loaded with info already_loaded.
        game.lua("m.load_interstitial('inter_zone')");
        assertEquals("interstitial:loaded,interstitial:loaded:already_loaded", game.lua("return events()"));
        // Showing fires opened and then closed and uses up the ad, so loaded turns false and a
        // second show returns false.
        assertEquals("true", game.lua("return m.show_interstitial()"));
        assertEquals("interstitial:opened,interstitial:closed", game.lua("return events()"));
        assertEquals("false", game.lua("return m.is_interstitial_loaded()"));
        assertEquals("false", game.lua("return m.show_interstitial()"));
    }

    @Test
    public void videoLoadsShowsRewardsAndCloses() {
        Game game = start();
        game.lua("m.init('app', {'video_reward_zone'})");
        assertEquals("false", game.lua("return m.is_video_loaded()"));
        game.lua("m.load_video('video_reward_zone')");
        assertEquals("true", game.lua("return m.is_video_loaded()"));
        // A repeated video load behaves like the interstitial one and reports already_loaded.
        game.lua("m.load_video('video_reward_zone')");
        assertEquals("rewardedVideo:loaded,rewardedVideo:loaded:already_loaded", game.lua("return events()"));
        // A rewarded show reports started, finished and closed, in that order.
        assertEquals("true", game.lua("return m.show_video()"));
        assertEquals("rewardedVideo:show_video_started,rewardedVideo:show_video_finished,rewardedVideo:closed",
                game.lua("return events()"));
        assertEquals("false", game.lua("return m.is_video_loaded()"));
        assertEquals("false", game.lua("return m.show_video()"));
    }

    @Test
    public void unconfiguredZoneGivesNoadsAndIsConfiguredOnlyWithAppId() {
        Game game = start();
        // With an app id, an unconfigured zone still answers noads with "trying to configure non
        // valid zone" but is configured, so the following loads without app id succeed.
        game.lua("m.load_interstitial('late_inter_zone', 'app') m.load_video('late_reward_zone', 'app')");
        assertEquals("interstitial:noads:trying to configure non valid zone,"
                + "rewardedVideo:noads:trying to configure non valid zone", game.lua("return events()"));
        game.lua("m.load_interstitial('late_inter_zone') m.load_video('late_reward_zone')");
        assertEquals("interstitial:loaded,rewardedVideo:loaded", game.lua("return events()"));

        // Without an app id an unconfigured zone is never configured, so every load, repeated ones
        // included, gives noads "unable to configure non valid zone".
        game.lua("m.load_interstitial('unnamed_zone') m.load_video('unnamed_zone')");
        assertEquals("interstitial:noads:unable to configure non valid zone,"
                + "rewardedVideo:noads:unable to configure non valid zone", game.lua("return events()"));
        game.lua("m.load_interstitial('unnamed_zone')");
        assertEquals("interstitial:noads:unable to configure non valid zone", game.lua("return events()"));
    }

    @Test
    public void setDebugModeSwitchesThePluginsOutput() {
        Game game = start();
        // Only calls made while debug mode is on print; after SetDebugMode(false),
        // is_interstitial_loaded prints nothing.
        String printed = Game.printed(() -> game.lua("m.SetDebugMode(true) m.is_video_loaded() m.SetDebugMode(false) m.is_interstitial_loaded()"));
        assertTrue(printed.contains("plugin.adcolony 1.04: is_video_loaded"));
        assertFalse(printed.contains("is_interstitial_loaded"));
    }
}
