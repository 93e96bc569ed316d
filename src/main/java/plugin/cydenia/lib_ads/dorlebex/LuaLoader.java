/*
 * Exposes an ad SDK to Lua as a plugin: invoke registers a table of functions, and the init, load
 * and panel functions first check that an activity exists before doing any work. Panel ads are
 * views that are created and changed only inside runnables posted to the UI thread. The
 * interstitial and rewarded-video objects are created on their first load and then reused by the
 * show and is-loaded functions. Ad outcomes never come back as return values; the listener classes
 * turn SDK callbacks into "DorlebexEvent" runtime events carrying provider, type, status and
 * sometimes info. The expected order is init, then a load call, then waiting for a "loaded" status
 * before calling the matching show function.
 */
package plugin.cydenia.lib_ads.dorlebex;

import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.dorlebex.sdk.api.DorlebexInterstitial;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
    /**
     * Prefix for every line that print_debug writes.
     */
    private static final String TAG = "plugin.dorlebex 1.03";
    private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.dorlebex 1.03";

    /**
     * Off by default, so print_debug stays silent until Lua calls SetDebugMode(true); it gates
     * only this class's own output, not the SDK's logging.
     */
    private boolean debug_mode = false;
    /**
     * Lua registry reference slot that starts as REFNIL; onExiting releases whatever it holds and
     * resets it.
     */
    private int fListener = CoronaLua.REFNIL;

    /**
     * Created by load_interstitial on its first call and reused afterwards; while it is null,
     * is_interstitial_loaded and show_interstitial both report false.
     */
    private DorlebexInterstitial interstitial;
    /**
     * Created by load_video on its first call with both a lifecycle listener and a reward
     * listener; while it is null, is_video_loaded and show_video report false.
     */
    private DorlebexInterstitial rewarded_video;
    /**
     * Built once by load_panel and only read or changed inside UI-thread runnables; later
     * load_panel calls keep this panel and its original placement.
     */
    private PanelView panel;

    /**
     * Registering as a runtime listener is what makes the runtime call onLoaded through onExiting
     * on this instance.
     */
    public LuaLoader() {
        CoronaEnvironment.addRuntimeListener(this);
    }

    private void print_debug(String msg)
    {
        if(debug_mode) System.out.println(TAG + ": "+msg);
    }

    /**
     * Called when Lua requires the plugin: argument 1 is the module name, register stores the
     * twelve functions in a table under that name, and returning 1 hands that table back as the
     * result of require. Every function object is an inner class reading this instance's fields,
     * so all calls share one set of ad objects.
     */
    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new init(),
                new load_panel(),
                new show_panel(),
                new hide_panel(),
                new show_interstitial(),
                new load_interstitial(),
                new is_interstitial_loaded(),
                new load_video(),
                new show_video(),
                new is_video_loaded(),
                new SetDebugMode(),
                new setLoggingEnabled()
        };

        String libName = L.toString(1);
        L.register(libName, luaFunctions);

        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {
        print_debug("onLoaded");
    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
        print_debug("onStarted");
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
        print_debug("onSuspended");
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        print_debug("onResumed");
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    @Override
    public void onExiting(final CoronaRuntime runtime) {
        print_debug("onExiting");
        // Runs while the runtime's Lua state is still reachable, so the reference is released
        // against the state that owns it.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        // REFNIL marks that no Lua reference is held.
        fListener = CoronaLua.REFNIL;
    }

    //------------------------------------------------------------

    //dorlebex.init(API_ID, API_KEY)
    private class init implements NamedJavaFunction {
        @Override
        public String getName() { return "init"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("init");

            // Both arguments fall back to an empty string when absent; the first is logged and
            // passed as the SDK key, the second as its signature.
            String apiKey = L.checkString(1, "");
            String apiSignature = L.checkString(2, "");

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            // Without an activity the SDK cannot be initialized, so false tells Lua that nothing
            // was started.
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            print_debug("Init with id: " + apiKey);

            // The listener is installed before initialize so an outcome reported during
            // initialization is not missed. That outcome is only logged, never sent to Lua, so
            // true here means initialize was called, not that it succeeded.
            DorlebexSDK.setSDKListener(new initListener());
            DorlebexSDK.initialize(activity, apiKey, apiSignature);
            L.pushBoolean(true);
            return 1;
        }
    }

    /**
     * Only logs the initialization result, and only in debug mode; Lua receives no event for
     * either outcome.
     */
    private class initListener implements SDKEventListener
    {
        @Override
        public void onInitSuccess() {
            print_debug("init success");
        }

        @Override
        public void onInitError(String status) {
            print_debug("init failed: " + status);
        }
    }

    //------------------------------------------------------------

    //dorlebex.load_panel(position, handle)
    private class load_panel implements NamedJavaFunction {
        @Override
        public String getName() { return "load_panel"; }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_panel");

            final PANEL_TYPE panelType;
            final HANDLE_POSITION handlePosition;

            // Both arguments are optional: the position defaults to bottom and the handle to left.
            String posStr = L.checkString(1, "bottom");
            String handleStr = L.checkString(2, "left");

            // The default label sits just before case bottom and falls through into it, so any
            // unrecognized position, for example "middle", becomes PANEL_TYPE.BOTTOM.
            switch (posStr) {
                case "top":
                    panelType = PANEL_TYPE.TOP;
                    break;
                default:
                case "bottom":
                    panelType = PANEL_TYPE.BOTTOM;
                    break;
            }

            // Here default falls through into left, so an unknown handle such as "up" becomes
            // START, as does left; right maps to END, center to CENTER and none to NONE.
            switch (handleStr) {
                default:
                case "left":
                    handlePosition = HANDLE_POSITION.START;
                    break;
                case "right":
                    handlePosition = HANDLE_POSITION.END;
                    break;
                case "center":
                    handlePosition = HANDLE_POSITION.CENTER;
                    break;
                case "none":
                    handlePosition = HANDLE_POSITION.NONE;
                    break;
            }

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // View creation and overlay changes must happen on the UI thread, so the work is
            // posted there and true is returned to Lua before the panel exists.
            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            // Only the first call builds the panel; a later call with other
                            // arguments changes nothing, because the panel is never replaced or
                            // reconfigured.
                            if (panel == null) {
                                print_debug("create new panel");

                                panel = new PanelView(activity);
                                panel.setOnPanelViewEventListener(new panelListener());

                                // Placement is set here, once, from the parsed position and
                                // handle.
                                panel.setPanelConfiguration(panelType, handlePosition);

                                // Adding the panel to the activity's overlay view places it above
                                // the Corona content.
                                FrameLayout overlay = activity.getOverlayView();

                                if (panel != null) {
                                    overlay.addView(panel);
                                }
                            }
                        }
                    });

            L.pushBoolean(true);
            return 1;
        }
    }

    /**
     * Panel state changes are only logged; Lua gets no event for them, so the show and hide return
     * values are its only signal.
     */
    private class panelListener implements IOnPanelViewEventListener
    {
        @Override
        public void onPanelViewCollapsed() {
            print_debug("onPanelViewCollapsed");
        }

        @Override
        public void onPanelViewExpanded() {
            print_debug("onPanelViewExpanded");
        }

        @Override
        public void onPanelReady() {
            print_debug("onPanelReady");
        }
    }

    //------------------------------------------------------------

    //dorlebex.show_panel(expand)
    private class show_panel implements NamedJavaFunction {
        @Override
        public String getName() { return "show_panel"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("show_panel");

            // Expansion is opt-in; with no argument the panel is only made visible.
            final boolean expand = L.checkBoolean(1, false);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if(activity == null)
            {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // Runnables posted from the same thread run in posting order, so a show_panel issued
            // after load_panel finds the panel that load_panel's runnable created.
            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {

                            // With no panel yet the call does nothing, yet Lua still receives
                            // true.
                            if (panel != null) {

                                panel.setVisibility(View.VISIBLE);
                                // The expanded check keeps a repeated show_panel(true) from
                                // expanding a panel that is already expanded.
                                if (expand && !panel.getIsPanelViewExpanded()) {
                                    panel.expandPanelView();
                                }

                            }
                        }
                    });

            L.pushBoolean(true);
            return 1;
        }
    }

    //------------------------------------------------------------

    //dorlebex.hide_panel()
    private class hide_panel implements NamedJavaFunction {
        @Override
        public String getName() { return "hide_panel"; }

        @Override
        public int invoke(LuaState L) {
            print_debug("hide_panel");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if(activity == null)
            {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            activity.runOnUiThread(
                    new Runnable() {
                        public void run() {

                            if (panel != null) {

                                // Collapsing before hiding leaves the panel collapsed, so a later
                                // show_panel without expand shows it in its collapsed form.
                                if(panel.getIsPanelViewExpanded()) {
                                    panel.collapsePanelView();
                                }
                                // GONE rather than INVISIBLE, so the hidden panel also stops
                                // taking layout space in the overlay.
                                panel.setVisibility(View.GONE);
                            }
                        }
                    });

            L.pushBoolean(true);
            return 1;
        }
    }


    //------------------------------------------------------------

    //dorlebex.load_interstitial()
    private class load_interstitial implements NamedJavaFunction {
        @Override
        public String getName() { return "load_interstitial"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("load_interstitial");

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if(activity == null)
            {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // The ad object is bound to the activity current at the first load and is kept for
            // every later load and show.
            if(interstitial == null)
            {
                print_debug("create new interstitial");
                interstitial = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.INTERSTITIAL);
                interstitial.setOnInterstitialEventListener(new interstitialAdListener());
            }

            // If an ad is already waiting, no new load starts; a synthetic loaded event with info
            // already_loaded goes out instead, so Lua code waiting for status loaded proceeds the
            // same way in both cases.
            if(interstitial.isLoaded())
            {
                print_debug("already loaded");

                Map<String, String> map = new HashMap<>();
                map.put("provider", "dorlebex");
                map.put("type", "interstitial");
                map.put("status", "loaded");
                map.put("info", "already_loaded");
                BL_Events.sendRuntimeEvent("DorlebexEvent", map);
            } else {

                print_debug("load new interstitial");
                interstitial.loadAd();
            }

            // True means a load was requested or an ad was already waiting; the outcome arrives
            // later as a DorlebexEvent.
            L.pushBoolean(true);
            return 1;
        }
    }

    /**
     * Every callback sends a "DorlebexEvent" with provider dorlebex and type interstitial; only the
     * status, and sometimes info, differ.
     */
    private class interstitialAdListener implements BaseInterstitial.IOnInterstitialEventListener
    {
        @Override
        public void onClosed() {
            print_debug("onClosed");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "interstitial");
            map.put("status", "closed");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onOpened() {
            print_debug("onOpened");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "interstitial");
            // The SDK's opened callback is reported to Lua as status displayed.
            map.put("status", "displayed");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onReady() {
            print_debug("onReady");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "interstitial");
            // This callback produces status loaded, the signal Lua should wait for before calling
            // show_interstitial.
            map.put("status", "loaded");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onLoadFailed() {
            print_debug("onLoadFailed");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "interstitial");
            map.put("status", "failed");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onNoOffers() {
            print_debug("onNoOffers");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "interstitial");
            map.put("status", "failed");
            // Shares status failed with onLoadFailed; Lua can tell the two apart only by this info
            // key.
            map.put("info", "onNoOffers");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }
    }

    //------------------------------------------------------------

    //dorlebex.is_interstitial_loaded()
    private class is_interstitial_loaded implements NamedJavaFunction {
        @Override
        public String getName() { return "is_interstitial_loaded"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("is_interstitial_loaded");

            // Stays false when load_interstitial was never called, because no ad object exists
            // yet.
            boolean loaded = false;
            if(interstitial != null) loaded = interstitial.isLoaded();

            print_debug("loaded: "+loaded);

            L.pushBoolean(loaded);
            return 1;
        }
    }

    //------------------------------------------------------------

    //dorlebex.show_interstitial()
    private class show_interstitial implements NamedJavaFunction {
        @Override
        public String getName() { return "show_interstitial"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("show_interstitial");

            // A missing ad object and an unloaded ad both give false; true means show was called
            // on a loaded ad, and what follows arrives through the event listener.
            if(interstitial != null) {
                boolean loaded = interstitial.isLoaded();

                print_debug("loaded: " + loaded);

                if (loaded) {
                    interstitial.show();
                }

                L.pushBoolean(loaded);
            } else {
                L.pushBoolean(false);
            }
            return 1;
        }
    }

    //------------------------------------------------------------

    //dorlebex.load_video()
    private class load_video implements NamedJavaFunction {
        @Override
        public String getName() { return "load_video"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("load_video");

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if(activity == null)
            {
                print_debug("No activity");
                L.pushBoolean(false);
                return 1;
            }

            // The lifecycle listener reports loaded, displayed, closed and failed, while the
            // rewarded listener adds started and reward.
            if(rewarded_video == null)
            {
                print_debug("create new rewarded_video");
                rewarded_video = new DorlebexInterstitial(activity, DorlebexInterstitial.AD_TYPE.REWARDED_VIDEO);
                rewarded_video.setOnInterstitialEventListener(new rewardedVideoAdListener());
                rewarded_video.setOnInterstitialRewardedEventListener(new rewardedVideoAdCompleteListener());
            }

            // Same already-loaded shortcut as load_interstitial, with type rewardedVideo so Lua
            // can tell the formats apart.
            if(rewarded_video.isLoaded())
            {
                print_debug("already loaded");

                Map<String, String> map = new HashMap<>();
                map.put("provider", "dorlebex");
                map.put("type", "rewardedVideo");
                map.put("status", "loaded");
                map.put("info", "already_loaded");
                BL_Events.sendRuntimeEvent("DorlebexEvent", map);
            } else {
                print_debug("load new rewardedVideo");
                rewarded_video.loadAd();
            }

            L.pushBoolean(true);
            return 1;
        }
    }

    /**
     * Mirrors interstitialAdListener callback by callback, differing only in type rewardedVideo,
     * so one Lua handler can serve both formats by checking type.
     */
    private class rewardedVideoAdListener implements BaseInterstitial.IOnInterstitialEventListener
    {
        @Override
        public void onClosed() {
            print_debug("onClosed");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            map.put("status", "closed");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onOpened() {
            print_debug("onOpened");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            map.put("status", "displayed");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onReady() {
            print_debug("onReady");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            map.put("status", "loaded");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onLoadFailed() {
            print_debug("onLoadFailed");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            map.put("status", "failed");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onNoOffers() {
            print_debug("onNoOffers");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            map.put("status", "failed");
            map.put("info", "onNoOffers");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }
    }

    /**
     * Adds the two statuses that exist only for rewarded video, started and reward.
     */
    private class rewardedVideoAdCompleteListener implements BaseInterstitial.IOnInterstitialRewardedEventListener
    {
        @Override
        public void onRewardReceived() {
            print_debug("onRewardReceived");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            // onRewardReceived is the only callback that sends status reward; closed is sent by
            // the other listener, so a closed event alone says nothing about whether a reward was
            // received.
            map.put("status", "reward");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }

        @Override
        public void onRewardedStarted() {
            print_debug("onRewardedStarted");

            Map<String, String> map = new HashMap<>();
            map.put("provider", "dorlebex");
            map.put("type", "rewardedVideo");
            // Sent from onRewardedStarted, separately from the displayed status that onOpened
            // sends.
            map.put("status", "started");
            BL_Events.sendRuntimeEvent("DorlebexEvent", map);
        }
    }

    //------------------------------------------------------------

    //dorlebex.is_video_loaded()
    private class is_video_loaded implements NamedJavaFunction {
        @Override
        public String getName() { return "is_video_loaded"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("is_video_loaded");

            boolean loaded = false;
            // False until load_video has created the ad object.
            if(rewarded_video != null) loaded = rewarded_video.isLoaded();
            print_debug("loaded: "+loaded);

            L.pushBoolean(loaded);
            return 1;
        }
    }

    //------------------------------------------------------------

    //dorlebex.show_video()
    private class show_video implements NamedJavaFunction {
        @Override
        public String getName() { return "show_video"; }
        @Override
        public int invoke(LuaState L) {
            print_debug("show_video");

            // Returns whether show was attempted: false with no ad object or with one that has not
            // finished loading.
            if(rewarded_video != null) {
                boolean loaded = rewarded_video.isLoaded();
                print_debug("loaded: " + loaded);

                if(loaded) {
                    rewarded_video.show();
                }

                L.pushBoolean(loaded);
            } else {
                L.pushBoolean(false);
            }
            return 1;
        }
    }

    //------------------------------------------------------------

    // dorlebex.SetDebugMode(true/false)
    private class SetDebugMode implements NamedJavaFunction {
        @Override
        public String getName() { return "SetDebugMode"; }
        @Override
        public int invoke(LuaState L)
        {
            // checkBoolean without a default raises a Lua error when argument 1 is not a boolean;
            // the flag affects only print_debug, and nothing is returned to Lua.
            debug_mode = L.checkBoolean(1);
            return 0;
        }
    }

    // dorlebex.setLoggingEnabled(true/false)
    private class setLoggingEnabled implements NamedJavaFunction {
        @Override
        public String getName() { return "setLoggingEnabled"; }
        @Override
        public int invoke(LuaState L)
        {
            // Controls the SDK's own logging, separate from debug_mode; the line logged just below
            // appears only when debug mode is also on.
            boolean loggingEnabled = L.checkBoolean(1);
            print_debug("Set logging Enabled: " + loggingEnabled);
            DorlebexSDK.setLoggingEnabled(loggingEnabled);
            return 0;
        }
    }

}
