/*
 * Tests the Lua applovin module (al) through Game. MAIN requires it, encodes each ApplovinEvent as
 * a string and defines a Lua events() that returns and clears the list. Privacy flags are checked
 * in the activity's "applovin_privacy" SharedPreferences, and ad lifecycles through return values
 * and event strings.
 */
package plugin.cydenia.lib_ads.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplovinTest {
    /**
     * Each event becomes type:status plus ":k=value" for each of zone, code and info that is
     * present. If provider is not 'applovin', the whole string is replaced by provider=..., so a
     * wrong provider breaks any event assertion.
     */
    private static final String MAIN = ""
            + "al = require('plugin.cydenia.lib_ads.applovin')\n"
            + "ev = {}\n"
            + "Runtime:addEventListener('ApplovinEvent', function(e)\n"
            + "  local s = e.type .. ':' .. e.status\n"
            + "  for _, k in ipairs({'zone', 'code', 'info'}) do if e[k] then s = s .. ':' .. k .. '=' .. e[k] end end\n"
            + "  if e.provider ~= 'applovin' then s = 'provider=' .. tostring(e.provider) end\n"
            + "  ev[#ev + 1] = s\n"
            + "end)\n"
            + "function events() local s = table.concat(ev, ',') ev = {} return s end\n";

    private static SharedPreferences privacy(Game game) {
        return game.activity().getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }

    @Test
    public void initAppliesPrivacyOnceAndLoadsWaitForIt() {
        Game game = Game.run(MAIN);
        // Before init, both loads return false and raise no events.
        assertEquals("false,false", game.lua("return tostring(al.load_interstitial('z')) .. ',' .. tostring(al.load_video('z'))"));
        assertEquals("", game.lua("return events()"));

        // consent reaches the SDK only with gdpr_request; age restriction always does
        assertEquals("true", game.lua("return al.init(true, false, false)"));
        // The arguments are consent, gdpr_request and age restriction. With gdpr_request false, no
        // has_user_consent key is written at all.
        assertFalse(privacy(game).contains("has_user_consent"));
        // The default of true means reading false proves the value was actually stored.
        assertEquals(false, privacy(game).getBoolean("is_age_restricted_user", true));

        // a second init changes nothing
        assertEquals("true", game.lua("return al.init(true, true, true)"));
        assertFalse(privacy(game).contains("has_user_consent"));
        assertEquals(false, privacy(game).getBoolean("is_age_restricted_user", true));

        // defaults: age restricted; consent false is still applied when requested
        Game other = Game.run(MAIN);
        assertEquals("true", other.lua("return al.init(false, true)"));
        // Consent false is stored because gdpr_request was true; the default of true shows the
        // false really comes from the stored value.
        assertEquals(false, privacy(other).getBoolean("has_user_consent", true));
        // The age restriction was omitted and defaults to true.
        assertEquals(true, privacy(other).getBoolean("is_age_restricted_user", false));
    }

    @Test
    public void interstitialLoadsShowsAndIsUsedUp() {
        Game game = Game.run(MAIN);
        game.lua("al.init()");
        assertEquals("true", game.lua("return al.load_interstitial('inter1')"));
        // A successful load reports its zone.
        assertEquals("interstitial:loaded:zone=inter1", game.lua("return events()"));
        assertEquals("true", game.lua("return al.is_interstitial_loaded()"));

        game.lua("al.load_interstitial('inter1')");
        // Loading while an ad is ready raises loaded with info=already_loaded and no zone.
        assertEquals("interstitial:loaded:info=already_loaded", game.lua("return events()"));

        assertEquals("true", game.lua("return al.show_interstitial()"));
        assertEquals("interstitial:displayed,interstitial:closed", game.lua("return events()"));
        // After a show nothing is loaded, and a second show returns false without raising events.
        assertEquals("false,false", game.lua("return tostring(al.is_interstitial_loaded()) .. ',' .. tostring(al.show_interstitial())"));
        assertEquals("", game.lua("return events()"));

        // the SDK still holds the first of two ads after a show; a load then fetches one to show
        game.lua("al.load_interstitial('inter2') al.load_interstitial('inter3')");
        game.lua("al.show_interstitial()");
        assertEquals("interstitial:loaded:zone=inter2,interstitial:loaded:zone=inter3,interstitial:displayed,interstitial:closed",
                game.lua("return events()"));
        game.lua("al.load_interstitial('inter4')");
        assertEquals("interstitial:loaded:zone=inter4", game.lua("return events()"));
        assertEquals("true", game.lua("return al.show_interstitial()"));
    }

    @Test
    public void rewardedVideoLoadsShowsAndIsUsedUp() {
        Game game = Game.run(MAIN);
        game.lua("al.init()");
        // Before any load, the video is not loaded and a show returns false.
        assertEquals("false,false", game.lua("return tostring(al.is_video_loaded()) .. ',' .. tostring(al.show_video())"));
        assertEquals("true", game.lua("return al.load_video('rv1')"));
        assertEquals("rewardedVideo:loaded:zone=rv1", game.lua("return events()"));
        assertEquals("true", game.lua("return al.is_video_loaded()"));

        game.lua("al.load_video('rv1')");
        assertEquals("rewardedVideo:loaded:info=already_loaded", game.lua("return events()"));

        assertEquals("true", game.lua("return al.show_video()"));
        // A rewarded show reports started, finished, then closed, unlike the interstitial's
        // displayed and closed.
        assertEquals("rewardedVideo:show_video_started,rewardedVideo:show_video_finished,rewardedVideo:closed",
                game.lua("return events()"));
        assertEquals("false", game.lua("return al.is_video_loaded()"));
    }

    @Test
    public void loadsWithoutZoneDeliverAdsOfNoZone() {
        Game game = Game.run(MAIN);
        game.lua("al.init()");
        game.lua("al.load_interstitial() al.load_video()");
        // zone=null appears because the listener appends a zone only when e.zone is set, so the
        // event carries a value that prints as null.
        assertEquals("interstitial:loaded:zone=null,rewardedVideo:loaded:zone=null", game.lua("return events()"));
        assertEquals("true,true", game.lua("return tostring(al.show_interstitial()) .. ',' .. tostring(al.show_video())"));
    }

    @Test
    public void testModeAndDebugModeOnlyPrint() {
        Game game = Game.run(MAIN);
        String text = Game.printed(() -> {
            game.lua("al.SetDebugMode(true) al.set_test_mode(true) al.init()");
            // select('#', ...) counts return values; set_test_mode returns none.
            assertEquals("0", game.lua("return select('#', al.set_test_mode(false))"));
            game.lua("al.SetDebugMode(false) al.set_test_mode(true)");
        });
        String tag = "plugin.applovin 1.0.6: ";
        // Before init, set_test_mode prints the mode and then "not initialized". The text is
        // compared up to the init line.
        assertEquals(tag + "set test mode: true\n" + tag + "not initialized\n", text.substring(0, text.indexOf(tag + "init\n")));
        // After init, set_test_mode prints the mode followed by a fixed SDK note.
        assertEquals(tag + "set test mode: false\n" + tag + "setTestAdsEnabled not working after update to SDK 9.11.1\n",
                text.substring(text.lastIndexOf(tag + "set test mode")));
        // Omitting the boolean raises a Lua error.
        assertThrows(RuntimeException.class, () -> game.lua("al.set_test_mode()"));
    }
}
