/*
 * Robolectric tests that drive the Lua admob module through Game.run, which starts a game from a
 * main.lua string, and Game.lua, which runs a chunk and returns its result as a string. START
 * registers an AdmobEvent listener and requires the module, and start() adds an init call. The
 * helpers read that Lua state back or inspect the activity's overlay views, including the request
 * a banner loaded. Tests check Lua return values, event strings and the global MobileAds request
 * configuration.
 */
package plugin.cydenia.lib_ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import launcher.Game;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    /**
     * The listener appends each event to ev as type:status and also keeps the whole latest event
     * in last. Tests can therefore check both the order of events and the fields of the final one.
     */
    private static final String START = "ev = {} last = {}\n"
            + "Runtime:addEventListener('AdmobEvent', function(e) ev[#ev+1] = e.type .. ':' .. e.status last = e end)\n"
            + "admob = require('plugin.cydenia.lib_ads.admob')\n";

    private static Game start() {
        return Game.run(START + "admob.init('app-id')");
    }

    /** The AdmobEvents since the last call, as type:status. */
    private static String events(Game game) {
        // Joins ev with commas and resets it in the same chunk, so each call sees only the events
        // raised since the previous call.
        return game.lua("local s = table.concat(ev, ',') ev = {} return s");
    }

    private static String last(Game game, String fields) {
        // fields is a space-separated list pasted into a Lua string literal, so it must not
        // contain a quote. Each field passes through tostring, so a missing field reads "nil"; for
        // example, "size width height" can give "SMART_BANNER -1 -2".
        return game.lua("local t = {} for f in ('" + fields + "'):gmatch('%S+') do t[#t+1] = tostring(last[f]) end return table.concat(t, ' ')");
    }

    /** The one banner in the overlay, or null. */
    private static AdView banner(Game game) {
        FrameLayout overlay = game.activity().getOverlayView();
        AdView found = null;
        // Scans every overlay child instead of a fixed index, and the assertNull fails the test if
        // a second AdView is present.
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof AdView) {
                assertNull("one banner at a time", found);
                found = (AdView) overlay.getChildAt(i);
            }
        }
        return found;
    }

    /** The npa extra of the AdMob bundle of the request the banner loaded. */
    @SuppressWarnings("unchecked")
    private static String npa(Game game) throws Exception {
        // Reflection reads the private request field of the AdView and the networkExtras map of
        // that AdRequest. The map is keyed by adapter class, and the AdMobAdapter bundle's "npa"
        // string is returned, or null when that key is absent.
        Field request = AdView.class.getDeclaredField("request");
        request.setAccessible(true);
        Field extras = AdRequest.class.getDeclaredField("networkExtras");
        extras.setAccessible(true);
        Bundle bundle = ((Map<Class<?>, Bundle>) extras.get(request.get(banner(game)))).get(AdMobAdapter.class);
        return bundle.getString("npa");
    }

    /** Calls admob.query(f): f must not be called within the call; gives what f got later. */
    private static String answer(Game game, String query) {
        // The callback stores its argument in the global r. The first chunk must return "nil",
        // which proves the callback did not run during the query call. The second chunk reads r
        // after the callback has been delivered.
        assertEquals("nil", game.lua("r = nil admob." + query + "(function(b) r = b end) return r"));
        return game.lua("return r");
    }

    @Test
    public void initSetsRatingAndChildTagAndRequestsNpaOnlyWithoutRequestedConsent() throws Exception {
        // Presets rating "T" and child tag 0 so that the asserts below prove init overwrote both
        // values.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setMaxAdContentRating("T").setTagForChildDirectedTreatment(0).build());
        Game game = Game.run(START);
        // With arguments (false, true), init sets rating G and child-directed TRUE, and the next
        // banner request carries npa "1". With (true, true) or (false, false), there is no npa
        // extra.
        assertEquals("true", game.lua("return admob.init('app-id', false, true)"));
        assertEquals("G", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());

        // Each load_banner makes a new request, so npa reflects the init that ran most recently
        // before it.
        game.lua("admob.load_banner('unit')");
        assertEquals("1", npa(game));
        game.lua("admob.init('app-id', true, true) admob.load_banner('unit')");
        assertNull(npa(game));
        game.lua("admob.init('app-id', false, false) admob.load_banner('unit')");
        assertNull(npa(game));
    }

    @Test
    public void bannerLoadsAtBottomThenHidesShowsAndIsDestroyed() {
        Game game = start();
        assertEquals("true", game.lua("return admob.load_banner('unit', false, false, false, 'bottom', 'portrait', 'BANNER')"));
        assertEquals("banner:loaded", events(game));
        AdView view = banner(game);
        // The 'bottom' position maps to BOTTOM combined with CENTER_HORIZONTAL gravity.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Hide and show only toggle GONE and VISIBLE on the same AdView, without reloading it.
        game.lua("admob.hide_banner()");
        assertEquals(View.GONE, view.getVisibility());
        game.lua("admob.show_banner()");
        assertEquals(View.VISIBLE, view.getVisibility());
        // destroy_banner removes the AdView from the overlay, so banner() finds nothing.
        game.lua("admob.destroy_banner()");
        assertNull(banner(game));
    }

    @Test
    public void bannerHiddenWhileLoadingStaysHiddenAndANewLoadReplacesIt() {
        Game game = start();
        // Two loads still yield a single loaded event and a single AdView, because the second load
        // replaces the first. Hiding while loading keeps the banner hidden after it loads.
        game.lua("admob.load_banner('unit') admob.load_banner('unit') admob.hide_banner()");
        assertEquals("banner:loaded", events(game));
        AdView view = banner(game);
        // With no position given, the banner sits at the top, centered horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(View.GONE, view.getVisibility());
        // With no size arguments, the size is SMART_BANNER and width and height are reported as
        // the raw -1 and -2.
        assertEquals("SMART_BANNER -1 -2", last(game, "size width height"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void customAndCalculatedSizesReportDpAndPixels() {
        Game game = start();
        game.lua("admob.load_banner('unit', false, false, false, 'top', 'portrait', 'CUSTOM', 300, 100)");
        // The qualifiers give a 360 dp wide screen at density 3, so CUSTOM 300 x 100 dp reports
        // 900 x 300 pixels.
        assertEquals("300x100 300 100 900 300", last(game, "size width height pixel_width pixel_height"));
        // 360 dp wide: 320 x 50 scales by 1.125 to 360 x 56
        game.lua("admob.load_banner('unit', false, false, false, 'top', 'portrait', 'CALCULATED', 320, 50)");
        // The pixel values follow from density 3: 360 x 3 = 1080 and 56 x 3 = 168.
        assertEquals("360x56 360 56 1080 168", last(game, "size width height pixel_width pixel_height"));
    }

    @Test
    public void emptyIdSendsNoadsInvalidRequest() {
        Game game = start();
        game.lua("admob.load_banner('')");
        // An empty unit id fails at once with noads and info "Invalid request". No loaded event is
        // raised.
        assertEquals("banner:noads Invalid request", events(game) + " " + last(game, "info"));
        game.lua("admob.load_interstitial('')");
        assertEquals("interstitial:noads Invalid request", events(game) + " " + last(game, "info"));
        // A failed load leaves the interstitial unloaded.
        assertEquals("false", answer(game, "is_interstitial_loaded"));
    }

    @Test
    public void interstitialLoadsAnswersLaterAndShowsOnce() {
        Game game = start();
        assertEquals("true", game.lua("return admob.load_interstitial('unit')"));
        assertEquals("interstitial:loaded", events(game));
        assertEquals("true", answer(game, "is_interstitial_loaded"));

        assertEquals("true", game.lua("return admob.show_interstitial()"));
        // A show raises opened then closed and uses up the ad, so the query afterwards answers
        // false.
        assertEquals("interstitial:opened,interstitial:closed", events(game));
        assertEquals("false", answer(game, "is_interstitial_loaded"));
    }

    @Test
    public void rewardedVideoLoadsOnceShowsToTheRewardAndIsUsedUp() {
        Game game = start();
        game.lua("admob.load_video('unit')");
        assertEquals("rewardedVideo:loaded", events(game));
        // already loaded: no request is made, so even an empty id answers loaded
        game.lua("admob.load_video('')");
        assertEquals("rewardedVideo:loaded", events(game));
        assertEquals("true", answer(game, "is_video_loaded"));

        game.lua("admob.show_video()");
        assertEquals("rewardedVideo:displayed,rewardedVideo:show_video_started,rewardedVideo:show_video_finished", events(game));
        assertEquals("false", answer(game, "is_video_loaded"));
        // After the show, loading makes a new request again, so the empty id now fails. This
        // proves the earlier ad was used up.
        game.lua("admob.load_video('')");
        assertEquals("rewardedVideo:noads Invalid request", events(game) + " " + last(game, "info"));
    }

    @Test
    public void testDevicesKeepNonEmptyStringsSurviveInitPrintAndClear() {
        Game game = start();
        // Only non-empty string values are kept, from both the array part and the hash part. The
        // '', 7 and {} entries are dropped.
        game.lua("admob.set_test_devices({'dev-a', '', 7, x = 'dev-b', y = {}})");
        // The ids set before this init are applied to the request configuration by it.
        game.lua("admob.init('app-id')");
        assertEquals(new HashSet<>(Arrays.asList("dev-a", "dev-b")), new HashSet<>(MobileAds.getRequestConfiguration().getTestDeviceIds()));
        String out = Game.printed(() -> game.lua("admob.list_test_devices()"));
        // list_test_devices prints one "test_device [key] = id" line per kept entry. Game.printed
        // returns what the runnable printed.
        assertTrue(out, out.contains("test_device [1] = dev-a") && out.contains("test_device [x] = dev-b"));
        assertFalse(out, out.contains("[2]") || out.contains("[3]") || out.contains("[y]"));

        // An empty table clears the ids without undoing the G rating set by init.
        game.lua("admob.set_test_devices({})");
        assertTrue(MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty());
        assertEquals("G", MobileAds.getRequestConfiguration().getMaxAdContentRating());
    }

    @Test
    public void debugModeSwitchesPrintsAndNeedsABoolean() {
        Game game = start();
        // With debug mode on, load_interstitial prints a line carrying the plugin tag and the call
        // name.
        String on = Game.printed(() -> game.lua("admob.SetDebugMode(true) admob.load_interstitial('unit')"));
        assertTrue(on, on.contains("plugin.admob 1.10: load_interstitial"));
        String off = Game.printed(() -> game.lua("admob.SetDebugMode(false) admob.load_interstitial('unit')"));
        assertFalse(off, off.contains("plugin.admob 1.10: load_interstitial"));
        // A Lua error in the chunk surfaces from Game.lua as a RuntimeException. Calling
        // SetDebugMode with no boolean must raise one.
        try {
            game.lua("admob.SetDebugMode()");
            fail("SetDebugMode without a boolean must raise a Lua error");
        } catch (RuntimeException expected) {
        }
    }
}
