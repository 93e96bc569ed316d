/*
 * Exposes InMobi banner, interstitial and rewarded-video ads to Corona Lua code as a table of
 * named functions. Each Lua call reads its arguments on the calling thread and returns a boolean
 * at once. Where the SDK or views are touched, the real work is queued onto the activity's UI
 * thread, so true usually means only that the work was queued. Outcomes such as loaded, noads,
 * opened, closed and clicked arrive later as "InMobiEvent" runtime events sent through BL_Events,
 * each built from a string map with provider, type and status keys. The single banner, its
 * visibility flag and the per-placement interstitial and rewarded-video caches are shared between
 * the Lua functions and the SDK listeners. A show call succeeds only for a placement whose cached
 * ad reports isReady, so the matching load call must have run and finished first.
 */
package plugin.cydenia.lib_ads.inmobi;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Lua interface for the Corona InMobi Plugin.
 */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.inmobi 1.07";
    // message constants
    private static final String TAG = "plugin.inmobi 1.07";

    /**
     * Set only by SetDebugMode; it gates print_debug output, and SetDebugMode switches the InMobi
     * SDK log level along with it.
     */
    private boolean debug_mode = false;
    /**
     * The one banner view. The first load_banner call creates it lazily on the UI thread, and it
     * is kept for the life of the loader. Later loads only make it visible again. onSuspended and
     * onResumed pause and resume it.
     */
    private InMobiBanner banner;
    /**
     * Interstitials are cached per placement id string: created on the first load_interstitial and
     * reused afterwards. Entries are never removed. Both maps are synchronized because the UI
     * thread fills them while Lua reads them.
     */
    private Map<String, InMobiInterstitial> interstitials = Collections.synchronizedMap(new HashMap<String, InMobiInterstitial>());
    /**
     * Same per-placement cache as interstitials, but filled by load_video with a
     * rewardedVideoAdListener. Its keys are independent of the interstitial map, so one id used in
     * both gets two separate ad objects.
     */
    private Map<String, InMobiInterstitial> rewarded_videos = Collections.synchronizedMap(new HashMap<String, InMobiInterstitial>());
    /**
     * Records what Lua last asked for: load_banner and show_banner set it true, hide_banner sets
     * it false. The banner load-success callback reads it, so an ad that finishes loading after
     * hide_banner stays hidden.
     */
    private boolean banner_visibility = true;

    /**
     * Lua registry reference. It starts as REFNIL and is released and reset in onExiting.
     */
    private int fListener;

    /**
     * Runs when Lua requires the plugin. It registers the eleven functions below into a table
     * named by argument 1 and returns 1, so that table is the value require gives back to Lua.
     */
    @Override
    public int invoke(LuaState L) {
        // Each entry's getName() becomes its key in the Lua table, so changing a getName string
        // changes the Lua API name.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new init(),
                new load_banner(),
                new show_banner(),
                new hide_banner(),
                new show_interstitial(),
                new load_interstitial(),
                new is_interstitial_loaded(),
                new load_video(),
                new show_video(),
                new is_video_loaded(),
                new SetDebugMode()
        };

        String libName = L.toString(1);
        L.register(libName, luaFunctions);


        return 1;
    }

    public LuaLoader() {
        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);
        // REFNIL marks that no Lua reference is held, which keeps the deleteRef in onExiting
        // harmless.
        fListener = CoronaLua.REFNIL;

    }

    /**
     * Prints to standard output only while debug_mode is on. Callers still build the message
     * string either way.
     */
    private void print_debug(String msg) {
        if (debug_mode) {
            System.out.println(TAG + ": " + msg);
        }
    }

    /**
     * onLoaded and onStarted only log; no ad state depends on them.
     */
    public void onLoaded(CoronaRuntime runtime) {
        print_debug("onLoaded");
    }

    public void onStarted(CoronaRuntime runtime) {
        print_debug("onStarted");
    }

    /**
     * Pauses the banner on the UI thread when the runtime suspends. The null check covers a
     * suspend that comes before any load_banner call. Without an activity, nothing is paused.
     */
    public void onSuspended(CoronaRuntime runtime) {
        print_debug("onSuspended");

        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            print_debug("No activity");
        } else {
            coronaActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (banner != null) {
                        banner.pause();
                    }
                }
            });
        }
    }

    /**
     * Counterpart of onSuspended: resumes the banner on the UI thread, and does nothing when no
     * banner has been created yet.
     */
    public void onResumed(CoronaRuntime runtime) {
        print_debug("onResumed");

        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        if (coronaActivity == null) {
            print_debug("No activity");
        } else {
            coronaActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (banner != null) {
                        banner.resume();
                    }
                }
            });
        }
    }

    /**
     * Releases the Lua reference against the exiting runtime's state, then resets it to REFNIL so
     * a later delete never acts on a stale reference.
     */
    public void onExiting(CoronaRuntime runtime) {
        print_debug("onExiting");

        // Remove the Lua listener reference.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }

    /**
     * Lua: SetDebugMode(flag). Argument 1 is read with checkBoolean and no default, so a boolean
     * is required. The call sets plugin logging and the SDK log level together, DEBUG for true and
     * NONE for false, and returns no values to Lua.
     */
    private class SetDebugMode implements NamedJavaFunction {

        @Override
        public String getName() {
            return "SetDebugMode";
        }

        @Override
        public int invoke(LuaState L) {
            // Unlike most state changes here, this runs directly on the calling Lua thread and is
            // not queued to the UI thread.
            debug_mode = L.checkBoolean(1);
            if (debug_mode) {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            } else {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
            }

            return 0;
        }
    }

    /**
     * Lua: init(account_id, gdpr_consent_available, gdpr), with defaults of an empty string, false
     * and "0". It returns false without an activity, otherwise true as soon as SDK initialisation
     * is queued. The real outcome shows up only in debug output; no runtime event is sent for it.
     */
    private class init implements NamedJavaFunction {
        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(final LuaState L) {
            print_debug("init");

            final String account_id = L.checkString(1, "");
            final boolean gdpr_consent_available = L.checkBoolean(2, false);
            final String gdpr = L.checkString(3, "0");

            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                if (debug_mode) {
                    print_debug("Init with account_id: " + account_id + " gdpr consent: " + gdpr_consent_available + " gdpr request: " + gdpr);
                }

                // The consent object is built and the SDK is initialised on the UI thread, after
                // this function has already returned to Lua.
                coronaActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        // The consent object carries the two Lua values as given. For example,
                        // init("123", true, "1") yields gdpr_consent_available true and gdpr "1".
                        JSONObject consent = new JSONObject();
                        try {
                            consent.put("gdpr_consent_available", gdpr_consent_available);
                            consent.put("gdpr", gdpr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            print_debug("json init failed");
                            return;
                        }
                        print_debug("Consent object: " + consent.toString());

                        // Completion is reported asynchronously; a null error means success, and
                        // both branches only log.
                        InMobiSdk.init(coronaActivity, account_id, consent, new SdkInitializationListener() {
                            @Override
                            public void onInitializationComplete(Error error) {
                                if (error != null) {
                                    print_debug("InMobi Init failed: " + error.getMessage());
                                } else {
                                    print_debug("InMobi Init successful");
                                }
                            }
                        });

                        // Logged right after init is requested, which may be before the completion
                        // callback has fired.
                        print_debug("InMobi SDK version: " + InMobiSdk.getVersion());
                    }
                });

                L.pushBoolean(true);
            }
            return 1;
        }
    }

    /**
     * Lua: load_banner(placement_id, position). Only the first call creates, positions and loads a
     * banner. On later calls the placement and position are ignored and the existing banner is
     * just shown again. Returns false without an activity, otherwise true once the work is queued.
     */
    private class load_banner implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "load_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_banner");

            // The placement id is turned into a number with Long.parseLong, so it must be a
            // decimal integer string.
            final String placement_id = L.checkString(1, "");
            // Any position other than exactly "bottom" places the banner at the top.
            final String banner_position = L.checkString(2, "top");
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                coronaActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        // Set before the banner exists, so the load-success callback shows the
                        // banner when its first ad arrives.
                        banner_visibility = true;

                        if (banner == null) {
                            // create new banner
                            print_debug("create new banner for placement " + placement_id);

                            banner = new InMobiBanner(coronaActivity, Long.parseLong(placement_id));
                            banner.setListener(new bannerListener());
                            // Asks the SDK to refresh the banner every 45 seconds.
                            banner.setRefreshInterval(45);


                            // The banner is attached to Corona's overlay FrameLayout, which is why
                            // FrameLayout.LayoutParams with gravity are used.
                            FrameLayout overlayView = coronaActivity.getOverlayView();


                            // The banner gets a fixed 320x50 dp slot, converted to pixels with the
                            // display density and rounded to the nearest pixel. For density 2.75:
                            // 320*2.75 = 880, plus 0.5 gives 880; 50*2.75 = 137.5, plus 0.5 gives
                            // 138.
                            final float SCALE = CoronaEnvironment.getApplicationContext().getResources().getDisplayMetrics().density;
                            float pxWidth =  320 * SCALE;
                            float pxHeight =  50 * SCALE;

                            int w = (int)(pxWidth + 0.5f);
                            int h = (int)(pxHeight +0.5f);

                            print_debug("w " + w + " h " + h);

                            FrameLayout.LayoutParams layoutParams;
                            // OR-ing CENTER with TOP or BOTTOM keeps that vertical edge in force,
                            // because CENTER's vertical bit is already part of TOP and BOTTOM. It
                            // adds horizontal centering.
                            if(banner_position.equals("bottom")){
                                 layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.BOTTOM | Gravity.CENTER);
                            }
                            else {
                                layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.CENTER);
                            }

                            if(banner != null) {
                                overlayView.addView(banner, layoutParams);
                            }

                            // Loading starts only after the view is attached. The result comes
                            // back through bannerListener, which raises the loaded or noads event.
                            banner.load();

                        } else {
                            // Reuse path: no new ad request is made here, only the visibility
                            // changes.
                            banner.setVisibility(View.VISIBLE);
                        }

                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }


        /**
         * Turns banner SDK callbacks into InMobiEvent events with type banner: loaded, noads with
         * the SDK message in info, and clicked. The other callbacks only log.
         */
        class bannerListener extends BannerAdEventListener {

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                print_debug("banner onAdLoadSucceeded");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "banner");
                answerArray.put("status", "loaded");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
                // Hides the banner, then shows it again only if Lua has not hidden it in the
                // meantime. Each successful load therefore re-applies the latest
                // banner_visibility.
                if (banner != null) {
                    banner.setVisibility(View.GONE);
                    if (banner_visibility) {
                        banner.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                print_debug("banner onAdLoadFailed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "banner");
                answerArray.put("status", "noads");
                answerArray.put("info", inMobiAdRequestStatus.getMessage());
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                print_debug("banner onAdDisplayed");
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                print_debug("banner onAdDismissed");
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                print_debug("banner onAdInteraction");

                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "banner");
                answerArray.put("status", "clicked");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
                // Click parameters are only logged and are not passed on to Lua.
                for (Object key : map.keySet()) {
                    Object value = map.get(key);
                    print_debug("param " + value + " " + key);
                }
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                print_debug("banner onUserLeftApplication");
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                print_debug("banner onRewardsUnlocked");
            }
        }
    }

    /**
     * Lua: show_banner(). Sets banner_visibility even when no banner exists yet, and makes an
     * existing banner visible on the UI thread. Returns true once queued, false without an
     * activity.
     */
    private class show_banner implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "show_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_banner");

            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                coronaActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        banner_visibility = true;

                        if (banner != null) {
                            banner.setVisibility(View.VISIBLE);
                            print_debug("set banner visible");
                        }
                    }
                });
                L.pushBoolean(true);
            }


            return 1;
        }
    }

    /**
     * Lua: hide_banner(). Uses GONE, so the banner also takes no layout space. Clearing
     * banner_visibility makes a load that finishes later keep it hidden.
     */
    private class hide_banner implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "hide_banner";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("hide_banner");

            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                coronaActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        banner_visibility = false;

                        if (banner != null) {


                            banner.setVisibility(View.GONE);
                            print_debug("set banner hidden");
                        }
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }


    /**
     * Lua: load_interstitial(placement_id). On the UI thread it looks up or creates the cached
     * interstitial for that id. If that ad is already ready, it sends a loaded event at once with
     * info already_loaded. Otherwise it starts a load whose outcome arrives through
     * interstitialAdListener. The returned true means only that this work was queued.
     */
    private class load_interstitial implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "load_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_interstitial");

            final String placement_id = L.checkString(1, "");


            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                coronaActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Lookup and insertion both run on the UI thread, one queued call after
                        // another, so repeated calls for the same id create at most one
                        // interstitial.
                        InMobiInterstitial interstitial = interstitials.get(placement_id);
                        if (interstitial == null) {
                            print_debug("create new interstitial for placement: " + placement_id);
                            // Each interstitial gets its own listener instance. Long.parseLong
                            // requires a decimal integer id, as in load_banner.
                            interstitial = new InMobiInterstitial(coronaActivity, Long.parseLong(placement_id), new interstitialAdListener());
                            interstitials.put(placement_id, interstitial);
                        } else {
                            print_debug("use existing interstitial for placement: " + placement_id);
                        }
                        if (interstitial != null) {
                            // An already ready ad is not loaded again; Lua still gets a loaded
                            // event so its flow can continue the same way.
                            if (interstitial.isReady()) {
                                print_debug("interstitial already loaded for placement: " + placement_id);
                                Map<String, String> answerArray = new HashMap<>();
                                answerArray.put("provider", "inmobi");
                                answerArray.put("type", "interstitial");
                                answerArray.put("status", "loaded");
                                answerArray.put("info", "already_loaded");
                                answerArray.put("placement_id", placement_id);
                                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
                            } else {
                                print_debug("load new interstitial for placement: " + placement_id);
                                interstitial.load();
                            }
                        } else {
                            print_debug("Something went wrong!");
                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }

        /**
         * Turns interstitial SDK callbacks into InMobiEvent events with type interstitial: loaded,
         * noads with the SDK message in info, opened, closed and clicked. These events carry no
         * placement_id; only the already_loaded path adds one.
         */
        class interstitialAdListener extends InterstitialAdEventListener {

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                print_debug("interstitial onAdLoadSucceeded");

                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "interstitial");
                answerArray.put("status", "loaded");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                print_debug("interstitial onAdLoadFailed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "interstitial");
                answerArray.put("status", "noads");
                answerArray.put("info", inMobiAdRequestStatus.getMessage());
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                print_debug("interstitial onAdDisplayed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "interstitial");
                answerArray.put("status", "opened");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                print_debug("interstitial onAdDismissed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "interstitial");
                answerArray.put("status", "closed");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                print_debug("interstitial onAdInteraction");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "interstitial");
                answerArray.put("status", "clicked");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            /**
             * onAdWillDisplay, onUserLeftApplication, onAdDisplayFailed and onRewardsUnlocked only
             * log for interstitials.
             */
            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                print_debug("interstitial onAdWillDisplay");
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                print_debug("interstitial onUserLeftApplication");
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                print_debug("interstitial onAdDisplayFailed");
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                print_debug("interstitial onRewardsUnlocked");
            }
        }
    }


    /**
     * Lua: load_video(placement_id). Follows the same queued lookup-or-create-then-load steps as
     * load_interstitial, but uses the rewarded_videos cache and reports type rewardedVideo. An
     * already ready ad triggers an immediate loaded event with info already_loaded and the
     * placement id.
     */
    private class load_video implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "load_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("load_video");

            final String placement_id = L.checkString(1, "");
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                coronaActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        InMobiInterstitial rewarded_video = rewarded_videos.get(placement_id);
                        if (rewarded_video == null) {
                            print_debug("create new rewarded_video for placement: " + placement_id);
                            // Created with the same InMobiInterstitial class as interstitials;
                            // only the listener and the cache it is stored in differ.
                            rewarded_video = new InMobiInterstitial(coronaActivity, Long.parseLong(placement_id), new rewardedVideoAdListener());
                            rewarded_videos.put(placement_id, rewarded_video);
                        } else {
                            print_debug("use existing rewarded_video for placement: " + placement_id);
                        }
                        if (rewarded_video != null) {
                            if (rewarded_video.isReady()) {
                                print_debug("rewarded_video already loaded for placement: " + placement_id);
                                Map<String, String> answerArray = new HashMap<>();
                                answerArray.put("provider", "inmobi");
                                answerArray.put("type", "rewardedVideo");
                                answerArray.put("status", "loaded");
                                answerArray.put("info", "already_loaded");
                                answerArray.put("placement_id", placement_id);
                                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
                            } else {
                                print_debug("load new rewarded_video for placement: " + placement_id);
                                rewarded_video.load();
                            }
                        } else {
                            print_debug("Something went wrong!");
                        }
                    }
                });
                L.pushBoolean(true);
            }
            return 1;
        }

        /**
         * Turns SDK callbacks into rewardedVideo events: loaded, noads with info,
         * show_video_started on display, closed, clicked, show_video_error on display failure, and
         * show_video_finished on reward unlock. The reward map from the SDK is not passed on.
         */
        class rewardedVideoAdListener extends InterstitialAdEventListener {

            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                print_debug("rewardedVideo onAdLoadSucceeded");

                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "loaded");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                print_debug("rewardedVideo onAdLoadFailed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "noads");
                answerArray.put("info", inMobiAdRequestStatus.getMessage());
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                print_debug("rewardedVideo onAdDisplayed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "show_video_started");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                print_debug("rewardedVideo onAdDismissed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "closed");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                print_debug("rewardedVideo onAdInteraction");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "clicked");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                print_debug("rewardedVideo onAdWillDisplay");
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                print_debug("rewardedVideo onUserLeftApplication");
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                print_debug("rewardedVideo onAdDisplayFailed");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "show_video_error");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                // show_video_finished is tied to the reward unlock callback, not to dismissal;
                // closed comes separately from onAdDismissed.
                print_debug("rewardedVideo onRewardsUnlocked");
                Map<String, String> answerArray = new HashMap<>();
                answerArray.put("provider", "inmobi");
                answerArray.put("type", "rewardedVideo");
                answerArray.put("status", "show_video_finished");
                BL_Events.sendRuntimeEvent("InMobiEvent", answerArray);
            }

        }
    }

    /**
     * Lua: is_interstitial_loaded(placement_id). Runs synchronously on the calling thread and
     * returns isReady of the cached ad. It returns false for an id that was never passed to
     * load_interstitial, or whose creation task has not run on the UI thread yet.
     */
    private class is_interstitial_loaded implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "is_interstitial_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("is_interstitial_loaded");

            final String placement_id = L.checkString(1, "");
            boolean is_interstitial_loaded = false;

            InMobiInterstitial interstitial = interstitials.get(placement_id);
            if (interstitial != null) {
                is_interstitial_loaded = interstitial.isReady();
            }
            print_debug("interstital for placement_id " + placement_id + " loaded: " + is_interstitial_loaded);
            L.pushBoolean(is_interstitial_loaded);


            return 1;
        }
    }

    /**
     * Lua: show_interstitial(placement_id). Readiness is checked on the calling thread, and show
     * is queued onto the UI thread only when the ad is ready, so the returned boolean is that
     * readiness. It is also false without an activity or for an unknown id.
     */
    private class show_interstitial implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "show_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_interstitial");

            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                // The id is read only after the activity check, so argument 1 is not examined when
                // there is no activity.
                final String placement_id = L.checkString(1, "");
                final InMobiInterstitial interstitial = interstitials.get(placement_id);
                if (interstitial != null) {
                    boolean is_interstitial_loaded = interstitial.isReady();
                    print_debug("interstital for placement_id " + placement_id + " loaded: " + is_interstitial_loaded);
                    if (is_interstitial_loaded) {
                        coronaActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                interstitial.show();
                            }
                        });
                    }
                    // True means show was queued. Whether the ad actually appeared arrives later
                    // as an opened event.
                    L.pushBoolean(is_interstitial_loaded);
                } else {
                    print_debug("interstitial doesn't exist for placement_id: " + placement_id);
                    L.pushBoolean(false);
                }
            }

            return 1;

        }
    }

    /**
     * Lua: is_video_loaded(placement_id). Same synchronous check as is_interstitial_loaded, but
     * against the rewarded_videos cache. An unknown id gives false.
     */
    private class is_video_loaded implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "is_video_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("is_video_loaded");

            final String placement_id = L.checkString(1, "");
            boolean is_video_loaded = false;

            InMobiInterstitial rewarded_video = rewarded_videos.get(placement_id);
            if (rewarded_video != null) {
                is_video_loaded = rewarded_video.isReady();

            }
            print_debug("rewarded_video for placement_id " + placement_id + " loaded: " + is_video_loaded);
            L.pushBoolean(is_video_loaded);

            return 1;
        }
    }

    /**
     * Lua: show_video(placement_id). Same readiness-gated show as show_interstitial, using the
     * rewarded_videos cache. It returns the readiness seen on the calling thread, and false
     * without an activity or for an unknown id.
     */
    private class show_video implements NamedJavaFunction {

        /**
         * @return the name of the function
         */
        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_video");
            final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                final String placement_id = L.checkString(1, "");
                final InMobiInterstitial rewarded_video = rewarded_videos.get(placement_id);
                if (rewarded_video != null) {
                    boolean is_video_loaded = rewarded_video.isReady();
                    print_debug("rewarded_video for placement_id " + placement_id + " loaded: " + is_video_loaded);
                    if (is_video_loaded) {
                        coronaActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                rewarded_video.show();
                            }
                        });
                    }
                    // Progress after this, such as started, error, finished and closed, reaches
                    // Lua only through rewardedVideoAdListener events.
                    L.pushBoolean(is_video_loaded);
                } else {
                    print_debug("rewarded_video doesn't exist for placement_id: " + placement_id);
                    L.pushBoolean(false);
                }
            }

            return 1;
        }
    }




}
