/*
 * Tests the Lua dorlebex module (dx) through Game. MAIN requires it and records each DorlebexEvent
 * as provider/type:status:info, with info empty when absent. events() reads and then clears that
 * list. panels() collects PanelView children of the overlay to check panel type, handle position,
 * visibility and expansion, and SDK static flags such as DorlebexSDK.loggingEnabled are read
 * directly.
 */
package plugin.cydenia.lib_ads.dorlebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;

import java.util.ArrayList;
import java.util.List;

import launcher.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DorlebexTest {
    private static final String MAIN = "dx = require('plugin.cydenia.lib_ads.dorlebex') ev = {}\n"
            + "Runtime:addEventListener('DorlebexEvent', function(e) ev[#ev+1] = e.provider .. '/' .. e.type .. ':'"
            + " .. e.status .. ':' .. (e.info or '') end)\n";

    private static Game game(String lua) {
        // The given lines run after MAIN, so the listener already exists when they raise events.
        return Game.run(MAIN + lua);
    }

    private static String events(Game game) {
        // Reads and resets in two separate chunks, so the next call sees only new events.
        String events = game.lua("return table.concat(ev, ',')");
        game.lua("ev = {}");
        return events;
    }

    private static List<PanelView> panels(Game game) {
        FrameLayout overlay = game.activity().getOverlayView();
        List<PanelView> panels = new ArrayList<>();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            // Collects every PanelView rather than the first, so a test can assert that only one
            // exists.
            if (overlay.getChildAt(i) instanceof PanelView) panels.add((PanelView) overlay.getChildAt(i));
        }
        return panels;
    }

    @Test
    public void initAndLogging() {
        Game game = game("");
        assertEquals("true", game.lua("return dx.init('key', 'signature')"));
        game.lua("dx.setLoggingEnabled(true)");
        assertTrue(DorlebexSDK.loggingEnabled);
        game.lua("dx.setLoggingEnabled(false)");
        assertFalse(DorlebexSDK.loggingEnabled);
    }

    @Test
    public void panel() {
        Game game = game("");
        // 'top' and 'right' map to PANEL_TYPE.TOP and HANDLE_POSITION.END.
        assertEquals("true", game.lua("return dx.load_panel('top', 'right')"));
        game.lua("dx.load_panel('bottom', 'none')");
        List<PanelView> panels = panels(game);
        // The second load_panel added no panel and changed nothing: there is still one panel, TOP
        // with END.
        assertEquals(1, panels.size());
        PanelView panel = panels.get(0);
        assertEquals(PANEL_TYPE.TOP, panel.panelType);
        assertEquals(HANDLE_POSITION.END, panel.handlePosition);

        game.lua("dx.show_panel(true)");
        // show_panel(true) shows the panel expanded, hide_panel collapses it and sets GONE, and
        // show_panel() without an argument shows it collapsed.
        assertTrue(panel.getVisibility() == View.VISIBLE && panel.getIsPanelViewExpanded());
        game.lua("dx.hide_panel()");
        assertTrue(panel.getVisibility() == View.GONE && !panel.getIsPanelViewExpanded());
        game.lua("dx.show_panel()");
        assertTrue(panel.getVisibility() == View.VISIBLE && !panel.getIsPanelViewExpanded());
    }

    @Test
    public void panelConfiguration() {
        Game game = game("");
        game.lua("dx.load_panel('middle', 'center')");
        PanelView panel = panels(game).get(0);
        // 'middle' is not a recognised top position and yields BOTTOM, while 'center' yields
        // CENTER.
        assertEquals(PANEL_TYPE.BOTTOM, panel.panelType);
        assertEquals(HANDLE_POSITION.CENTER, panel.handlePosition);
        // A fresh game is needed, because the panel loaded above would stay in place.
        game = game("");
        game.lua("dx.load_panel()");
        panel = panels(game).get(0);
        assertEquals(PANEL_TYPE.BOTTOM, panel.panelType);
        // With no arguments, the panel is BOTTOM with its handle at START.
        assertEquals(HANDLE_POSITION.START, panel.handlePosition);
    }

    @Test
    public void interstitials() {
        Game game = game("dx.init('key', 'signature')");
        // Showing before any load returns false.
        assertEquals("false", game.lua("return dx.show_interstitial()"));
        assertEquals("true", game.lua("return dx.load_interstitial()"));
        assertEquals("dorlebex/interstitial:loaded:", events(game));
        assertEquals("true", game.lua("return dx.is_interstitial_loaded()"));
        game.lua("dx.load_interstitial()");
        // A repeated load while an ad is ready reports info already_loaded.
        assertEquals("dorlebex/interstitial:loaded:already_loaded", events(game));
        assertEquals("true", game.lua("return dx.show_interstitial()"));
        assertEquals("dorlebex/interstitial:displayed:,dorlebex/interstitial:closed:", events(game));
        assertEquals("false", game.lua("return dx.is_interstitial_loaded()"));
        assertEquals("false", game.lua("return dx.show_interstitial()"));
    }

    @Test
    public void loadsFailWithoutASuccessfulInit() {
        // With an empty key, init fails. load_interstitial still returns true, but both loads then
        // raise failed events.
        Game game = game("dx.init('', 'signature')");
        assertEquals("true", game.lua("return dx.load_interstitial()"));
        game.lua("dx.load_video()");
        assertEquals("dorlebex/interstitial:failed:,dorlebex/rewardedVideo:failed:", events(game));
        assertEquals("false", game.lua("return dx.is_interstitial_loaded()"));
    }

    @Test
    public void rewardedVideos() {
        Game game = game("dx.init('key', 'signature')");
        assertEquals("false", game.lua("return dx.is_video_loaded()"));
        assertEquals("true", game.lua("return dx.load_video()"));
        assertEquals("dorlebex/rewardedVideo:loaded:", events(game));
        assertEquals("true", game.lua("return dx.is_video_loaded()"));
        game.lua("dx.load_video()");
        assertEquals("dorlebex/rewardedVideo:loaded:already_loaded", events(game));
        assertEquals("true", game.lua("return dx.show_video()"));
        // A rewarded show raises displayed, started, reward, then closed.
        assertEquals("dorlebex/rewardedVideo:displayed:,dorlebex/rewardedVideo:started:,"
                + "dorlebex/rewardedVideo:reward:,dorlebex/rewardedVideo:closed:", events(game));
        assertEquals("false", game.lua("return dx.is_video_loaded()"));
    }

    @Test
    public void debugModePrints() {
        Game game = game("");
        String printed = Game.printed(() -> {
            game.lua("dx.init('key', 'signature')");
            game.lua("dx.SetDebugMode(true) dx.init('key', '')");
            game.lua("dx.SetDebugMode(false) dx.init('key', 'signature')");
        });
        // Only the chunk run with debug mode on prints: the init line, the id, then the failure
        // for the empty signature. replace drops carriage returns so line endings compare equal.
        assertEquals("plugin.dorlebex 1.03: init\nplugin.dorlebex 1.03: Init with id: key\n"
                + "plugin.dorlebex 1.03: init failed: empty key or signature\n", printed.replace("\r", ""));
    }
}
