/*
 * Bridges SuperAwesome interstitial and video ads into a Corona Lua app. invoke registers the
 * named Lua functions; init starts the SDK and installs one listener for interstitials and one for
 * videos. The load functions queue SDK loads on the UI thread, optionally behind a WebView package
 * check, and the show functions queue playback only when an ad is already available. Both
 * listeners turn SDK callbacks into string maps sent as "SuperawesomeEvent" runtime events. The
 * instance fields are shared by every Lua function, and the load functions return false until init
 * has succeeded.
 */
package plugin.cydenia.lib_ads.superawesome;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

import tv.superawesome.sdk.publisher.AwesomeAds;
import tv.superawesome.sdk.publisher.SAEvent;
import tv.superawesome.sdk.publisher.SAInterface;
import tv.superawesome.sdk.publisher.SAInterstitialAd;
import tv.superawesome.sdk.publisher.SAVideoAd;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.superawesome 1.0.4";
    private static final String TAG = "plugin.superawesome 1.0.4";
    /**
     * Only gates print_debug output and is set from Lua through SetDebugMode. It starts false, so
     * nothing is printed until Lua turns it on.
     */
    private boolean debug_mode = false;
    /**
     * Set by init once the listeners and configuration are in place. Only the three load functions
     * check it; the show and is_*_loaded functions run whether or not init has been called.
     */
    private boolean initialized = false;
    /**
     * When true, each load runs check_webview_package on the UI thread first, and emits a
     * noads/webview_failure event instead of calling the SDK load if the package is absent. Set by
     * set_webview_check.
     */
    private boolean webview_check_enabled = false;
    /**
     * Maps a video placement id to the event "type" string, either "interstitial" for skippable
     * video or "rewardedVideo". The first load of an id decides its entry, and videoAdListener
     * drops events for ids that have no entry here.
     */
    private HashMap<Integer, String> placements = new HashMap<Integer, String>();
    private int fListener = CoronaLua.REFNIL;

    public LuaLoader() {
        // Registering in the constructor lets the lifecycle callbacks below run for the runtime
        // that loaded this plugin.
        CoronaEnvironment.addRuntimeListener(this);
    }

    private void print_debug(String text) {
        if(debug_mode) System.out.println(TAG + ": " + text);
    }

    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new init(), new show_interstitial(), new load_interstitial(), new is_interstitial_loaded(),
                new load_skippable_video(), new show_skippable_video(), new is_skippable_video_loaded(),
                new load_video(), new show_video(), new is_video_loaded(), new SetDebugMode(), new set_test_mode(),
                new set_parental_gate_mode(), new check_webview(), new set_webview_check()
        };
        // Corona passes the library name as the first argument of the loader call, and the
        // functions are registered under that name.
        String libName = L.toString( 1 );
        // register leaves the library table on the Lua stack, and returning 1 hands that table
        // back to the caller of require.
        L.register(libName, luaFunctions);
        return 1;
    }


    @Override public void onLoaded(CoronaRuntime runtime) { print_debug("onLoaded");}
    @Override public void onStarted(CoronaRuntime runtime) {print_debug("onStarted");}
    @Override public void onSuspended(CoronaRuntime runtime) {print_debug("onSuspended");}
    @Override public void onResumed(CoronaRuntime runtime) {print_debug("onResumed");}
    @Override
    public void onExiting(CoronaRuntime runtime) {
        print_debug("onExiting");
        // This releases the Lua registry reference and then stores REFNIL, the same value as a
        // reference that was never set.
        CoronaLua.deleteRef( runtime.getLuaState(), fListener );
        fListener = CoronaLua.REFNIL;
    }




    private class init implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "init";
        }
        @Override
        public int invoke(LuaState L) {
            print_debug("init");
            try{
                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                // When there is no activity, the SDK init call is skipped, but the listeners are
                // still set, initialized still becomes true, and Lua still receives true.
                if (activity == null) {
                    print_debug( "No activity");
                } else {
                    AwesomeAds.init(activity.getApplication(), false);
                }
                // The listeners must be in place before any load, because results only arrive
                // through these callbacks. setConfigurationProduction selects the production
                // setting for each format.
                SAInterstitialAd.setListener(new interstitialAdListener());
                SAInterstitialAd.setConfigurationProduction();
                SAInterstitialAd.enableBackButton();

                SAVideoAd.setListener(new videoAdListener());
                SAVideoAd.setConfigurationProduction();

                // This is reached only if every call above returned normally. An exception leaves
                // the flag unchanged and returns false to Lua.
                initialized = true;

                L.pushBoolean(true);
            }catch(Exception e){
                L.pushBoolean(false);
                e.printStackTrace();
            }
            return 1;
        }
    }
    private class show_interstitial implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "show_interstitial";
        }
        @Override
        public int invoke(LuaState L) {
            // The first argument must be a decimal string, or a number Lua can turn into one. An
            // absent argument falls back to the empty default, and Integer.parseInt throws
            // NumberFormatException for it as for any non-numeric text.
            final int placement_id = Integer.parseInt(L.checkString(1, ""));
            print_debug( "show_interstitial: " + placement_id);
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            // A true result means playback was queued, not that it was shown. The outcome arrives
            // later as displayed, adFailedToShow or closed events from interstitialAdListener.
            if (activity == null) {
                print_debug( "No activity");
                L.pushBoolean(false);
            } else if (SAInterstitialAd.hasAdAvailable(placement_id)) {
                // Playback is posted to the UI thread, so an exception there is only printed,
                // after Lua has already received true.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            SAInterstitialAd.play(placement_id, activity);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                L.pushBoolean(true);
            } else {
                print_debug( "interstitial not loaded: " + placement_id);
                L.pushBoolean(false);
            }
            return 1;
        }
    }
    private class load_interstitial implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "load_interstitial";
        }
        @Override
        public int invoke(LuaState L) {
            // Refuses to load before init, because loading without the listeners would give Lua no
            // result events.
            if(!initialized){
                print_debug( "not initialized");
                L.pushBoolean(false);
                return 1;
            }
            final int placement_id = Integer.parseInt(L.checkString(1, ""));
            print_debug("load_interstitial: " + placement_id);
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug( "No activity");
                L.pushBoolean(false);
            }else{
                // For an ad that is already available, a loaded event is sent at once and no new
                // load starts. That event has info "already_loaded" and, unlike listener events,
                // no placement_id key.
                if (SAInterstitialAd.hasAdAvailable(placement_id)) {
                    print_debug( "already loaded");
                    Map<String, String> coronaEvent = new HashMap<>();
                    coronaEvent.put("provider", "superawesome");
                    coronaEvent.put("type", "interstitial");
                    coronaEvent.put("sub_type", "static");
                    coronaEvent.put("status", "loaded");
                    coronaEvent.put("info", "already_loaded");
                    BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // The WebView check runs inside the UI runnable, so a missing
                                // package is reported as an asynchronous noads event and not
                                // through the return value.
                                if(webview_check_enabled && !check_webview_package()){
                                    Map<String, String> coronaEvent = new HashMap<>();
                                    coronaEvent.put("provider", "superawesome");
                                    coronaEvent.put("type", "interstitial");
                                    coronaEvent.put("sub_type", "static");
                                    coronaEvent.put("status", "noads");
                                    coronaEvent.put("info", "webview_failure");
                                    BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
                                }else{
                                    SAInterstitialAd.load(placement_id, activity);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // True here covers both the already-loaded case and a queued load. Success or
                // failure of a queued load is reported only by events.
                L.pushBoolean(true);
            }
            return 1;
        }
    }

    private class is_interstitial_loaded implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "is_interstitial_loaded";
        }
        @Override
        public int invoke(LuaState L) {
            print_debug("is_interstitial_loaded");
            int placement_id = Integer.parseInt(L.checkString(1, ""));
            // Asks the SDK directly, so the answer does not depend on initialized or on any event
            // seen so far.
            boolean loaded = SAInterstitialAd.hasAdAvailable(placement_id);
            print_debug("loaded: " + loaded);
            L.pushBoolean(loaded);
            return 1;
        }
    }

    /**
     * Turns each interstitial SDK event into a "SuperawesomeEvent" map with provider, type
     * "interstitial", sub_type "static", the placement id as text and a status. adEmpty and
     * adFailedToLoad both become "noads". If saEvent matches no case, the event is still sent,
     * just without a status key.
     */
    private class interstitialAdListener implements SAInterface {
        @Override
        public void onEvent(int placement_id, SAEvent saEvent) {
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "superawesome");
            coronaEvent.put("type", "interstitial");
            coronaEvent.put("sub_type", "static");
            coronaEvent.put("placement_id", String.valueOf(placement_id));
            switch (saEvent) {
                case adLoaded:
                    print_debug( "interstitial adLoaded");
                    coronaEvent.put("status", "loaded");
                    break;
                case adEmpty:
                    print_debug( "interstitial adEmpty");
                    coronaEvent.put("status", "noads");
                    break;
                case adFailedToLoad:
                    print_debug( "interstitial adFailedToLoad");
                    coronaEvent.put("status", "noads");
                    break;
                case adShown:
                    print_debug( "interstitial adShown");
                    coronaEvent.put("status", "displayed");
                    break;
                case adFailedToShow:
                    print_debug( "interstitial adFailedToShow");
                    coronaEvent.put("status", "adFailedToShow");
                    break;
                case adClicked:
                    print_debug( "interstitial adClicked");
                    coronaEvent.put("status", "clicked");
                    break;
                case adEnded:
                    print_debug("interstitial adEnded");
                    coronaEvent.put("status", "adEnded");
                    break;
                case adClosed:
                    print_debug( "interstitial adClosed");
                    coronaEvent.put("status", "closed");
                    break;
            }

            BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
        }
    }

    private class load_skippable_video implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "load_skippable_video";
        }
        @Override
        public int invoke(LuaState L) {
            if(!initialized){
                print_debug( "not initialized");
                L.pushBoolean(false);
                return 1;
            }
            final int placement_id = Integer.parseInt(L.checkString(1, ""));

            print_debug("load_skippable_video: " + placement_id);

            // Tags this id as "interstitial" so that video events for it are labelled the way the
            // interstitial API labels them. Because of containsKey, calling
            // load_skippable_video(5) and then load_video(5) still labels id 5's events
            // "interstitial".
            if(!placements.containsKey(placement_id)) placements.put(placement_id, "interstitial");
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug( "No activity");
                L.pushBoolean(false);
            }else{
                // SAVideoAd.hasAdAvailable is shared by both video flavours, so a video loaded for
                // this id through load_video also counts as already loaded here.
                if (SAVideoAd.hasAdAvailable(placement_id)) {
                    print_debug( "already loaded");
                    Map<String, String> coronaEvent = new HashMap<>();
                    coronaEvent.put("provider", "superawesome");
                    coronaEvent.put("type", "interstitial");
                    // The "type" is "interstitial" with sub_type "video", which is how Lua tells a
                    // skippable video apart from a static interstitial.
                    coronaEvent.put("sub_type", "video");
                    coronaEvent.put("status", "loaded");
                    coronaEvent.put("info", "already_loaded");
                    BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if(webview_check_enabled && !check_webview_package()){
                                    Map<String, String> coronaEvent = new HashMap<>();
                                    coronaEvent.put("provider", "superawesome");
                                    coronaEvent.put("type", "interstitial");
                                    coronaEvent.put("sub_type", "video");
                                    coronaEvent.put("status", "noads");
                                    coronaEvent.put("info", "webview_failure");
                                    BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
                                }else{
                                    SAVideoAd.load(placement_id, activity);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Returns true for an already-available ad and for a queued load alike, with
                // results again delivered only as events.
                L.pushBoolean(true);
            }
            return 1;
        }
    }
    private class show_skippable_video implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "show_skippable_video";
        }
        @Override
        public int invoke(LuaState L) {
            // Same numeric-string precondition as the other functions. This function does not
            // check initialized or placements.
            final int placement_id = Integer.parseInt(L.checkString(1, ""));

            print_debug( "show_skippable_video: " + placement_id);

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug( "No activity");
                L.pushBoolean(false);
            }else if (SAVideoAd.hasAdAvailable(placement_id)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // These SAVideoAd settings apply to the video class as a whole, not to
                            // one placement, so they are set again before each play. Here the back
                            // and close buttons are enabled so the user can skip, and show_video
                            // disables them again before its own plays.
                            SAVideoAd.enableBackButton();
                            SAVideoAd.enableCloseButton();
                            SAVideoAd.disableCloseAtEnd();
                            SAVideoAd.disableSmallClickButton();

                            // Playback results reach videoAdListener. They are reported only if
                            // this id was first loaded through a load function and so has a
                            // placements entry.
                            SAVideoAd.play(placement_id, activity);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                L.pushBoolean(true);
            } else {
                print_debug( "skippable_video not loaded: " + placement_id);
                L.pushBoolean(false);
            }
            return 1;
        }
    }
    private class is_skippable_video_loaded implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "is_skippable_video_loaded";
        }
        @Override
        public int invoke(LuaState L) {
            print_debug("is_skippable_video_loaded");
            int placement_id = Integer.parseInt(L.checkString(1, ""));
            // Answers from the shared SAVideoAd state, so it gives the same result as
            // is_video_loaded for the same id.
            boolean loaded = SAVideoAd.hasAdAvailable(placement_id);
            print_debug("loaded: " + loaded);
            L.pushBoolean(loaded);
            return 1;
        }
    }

    private class load_video implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "load_video";
        }
        @Override
        public int invoke(LuaState L) {
            if(!initialized){
                print_debug( "not initialized");
                L.pushBoolean(false);
                return 1;
            }
            final int placement_id = Integer.parseInt(L.checkString(1, ""));

            print_debug("load_video: " + placement_id);

            // Tags this id as "rewardedVideo", which switches videoAdListener to the
            // show_video_started, show_video_error and show_video_finished statuses. An id first
            // loaded as skippable keeps its "interstitial" tag.
            if(!placements.containsKey(placement_id)) placements.put(placement_id, "rewardedVideo");
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug( "No activity");
                L.pushBoolean(false);
            }else{
                // An already-available video sends its loaded event synchronously, typed
                // "rewardedVideo" and without a placement_id key.
                if (SAVideoAd.hasAdAvailable(placement_id)) {
                    print_debug( "already loaded");
                    Map<String, String> coronaEvent = new HashMap<>();
                    coronaEvent.put("provider", "superawesome");
                    coronaEvent.put("type", "rewardedVideo");
                    coronaEvent.put("sub_type", "video");
                    coronaEvent.put("status", "loaded");
                    coronaEvent.put("info", "already_loaded");
                    BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if(webview_check_enabled && !check_webview_package()){
                                    Map<String, String> coronaEvent = new HashMap<>();
                                    coronaEvent.put("provider", "superawesome");
                                    coronaEvent.put("type", "rewardedVideo");
                                    coronaEvent.put("sub_type", "video");
                                    coronaEvent.put("status", "noads");
                                    coronaEvent.put("info", "webview_failure");
                                    BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
                                }else{
                                    SAVideoAd.load(placement_id, activity);
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // A true result means only that the request was accepted; whether an ad arrives is
                // reported by events.
                L.pushBoolean(true);
            }
            return 1;
        }
    }
    private class show_video implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "show_video";
        }
        @Override
        public int invoke(LuaState L) {
            final int placement_id = Integer.parseInt(L.checkString(1, ""));
            print_debug( "show_video: " + placement_id);
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug( "No activity");
                L.pushBoolean(false);
            } else if (SAVideoAd.hasAdAvailable(placement_id)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Back and close are disabled so the rewarded video cannot be left
                            // early. videoAdListener enables the back button again when a rewarded
                            // video ends.
                            SAVideoAd.disableBackButton();
                            SAVideoAd.disableCloseButton();
                            SAVideoAd.disableCloseAtEnd();
                            SAVideoAd.disableSmallClickButton();

                            SAVideoAd.play(placement_id, activity);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The reward signal for Lua is the later show_video_finished event, not this
                // return value.
                L.pushBoolean(true);
            } else {
                print_debug( "rewardedVideo not loaded: " + placement_id);
                L.pushBoolean(false);
            }
            return 1;
        }
    }
    private class is_video_loaded implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "is_video_loaded";
        }
        @Override
        public int invoke(LuaState L) {
            print_debug("is_video_loaded");
            int placement_id = Integer.parseInt(L.checkString(1, ""));
            // Checks only availability for the id; it does not tell a rewarded load from a
            // skippable one.
            boolean loaded = SAVideoAd.hasAdAvailable(placement_id);
            print_debug("loaded: " + loaded);
            L.pushBoolean(loaded);
            return 1;
        }
    }

    private class videoAdListener implements SAInterface {
        @Override
        public void onEvent(int placement_id, SAEvent saEvent) {
            // The placements entry decides both the event type and the status names. A video for
            // an id never passed to load_skippable_video or load_video produces no event at all.
            String type = placements.get(placement_id);
            if(type == null) return;

            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "superawesome");
            coronaEvent.put("type", type);
            coronaEvent.put("sub_type", "video");
            coronaEvent.put("placement_id", String.valueOf(placement_id));
            switch (saEvent) {
                case adLoaded:
                    print_debug( "video adLoaded");
                    coronaEvent.put("status", "loaded");
                    break;
                case adEmpty:
                    print_debug( "video adEmpty");
                    coronaEvent.put("status", "noads");
                    break;
                case adFailedToLoad:
                    print_debug( "video adFailedToLoad");
                    coronaEvent.put("status", "noads");
                    break;
                case adShown:
                    print_debug( "video adShown");
                    // Rewarded placements report show_video_started, while skippable ones use
                    // "displayed" to match the interstitial statuses.
                    if(type.equals("rewardedVideo")) coronaEvent.put("status", "show_video_started");
                    else coronaEvent.put("status", "displayed");
                    break;
                case adFailedToShow:
                    print_debug( "video adFailedToShow");
                    // Rewarded placements report show_video_error, and skippable ones keep
                    // "adFailedToShow".
                    if(type.equals("rewardedVideo")) coronaEvent.put("status", "show_video_error");
                    else coronaEvent.put("status", "adFailedToShow");
                    break;
                case adClicked:
                    print_debug( "video adClicked");
                    coronaEvent.put("status", "clicked");
                    break;
                case adEnded:
                    print_debug("video adEnded");
                    // For a rewarded video the end of playback is reported as show_video_finished,
                    // and the back button that show_video disabled is enabled again, so that
                    // setting is not left off for later plays.
                    if(type.equals("rewardedVideo")){
                        coronaEvent.put("status", "show_video_finished");
                        SAVideoAd.enableBackButton();
                    } else coronaEvent.put("status", "adEnded");
                    break;
                case adClosed:
                    print_debug( "video adClosed");
                    // "closed" is sent for both flavours and follows the end events described
                    // above.
                    coronaEvent.put("status", "closed");
                    break;
            }
            BL_Events.sendRuntimeEvent("SuperawesomeEvent", coronaEvent);
        }
    }

    private class SetDebugMode implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "SetDebugMode";
        }
        @Override
        public int invoke(LuaState L) {
            // checkBoolean without a default means the argument is required. The flag affects
            // every later print_debug call across all functions and listeners.
            debug_mode = L.checkBoolean(1);
            return 0;
        }
    }
    private class set_test_mode implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "set_test_mode";
        }
        @Override
        public int invoke(LuaState L) {
            // One call switches test mode for both the interstitial and the video class together.
            boolean isTestMode = L.checkBoolean(1);
            print_debug("set test mode: " + isTestMode);
            if(isTestMode){
                SAInterstitialAd.enableTestMode();
                SAVideoAd.enableTestMode();
            }else{
                SAInterstitialAd.disableTestMode();
                SAVideoAd.disableTestMode();
            }
            return 0;
        }
    }

    private class set_parental_gate_mode implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "set_parental_gate_mode";
        }
        @Override
        public int invoke(LuaState L) {
            // As with test mode, the parental gate setting is applied to both ad classes in one
            // call.
            boolean isParentalGateMode = L.checkBoolean(1);
            print_debug("set parental gate mode: " + isParentalGateMode);
            if(isParentalGateMode){
                SAInterstitialAd.enableParentalGate();
                SAVideoAd.enableParentalGate();
            }else{
                SAInterstitialAd.disableParentalGate();
                SAVideoAd.disableParentalGate();
            }
            return 0;
        }
    }

    private class set_webview_check implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "set_webview_check";
        }
        @Override
        public int invoke(LuaState L) {
            // Defaults to false when the argument is absent. The flag is read when a queued load
            // runs on the UI thread, so a change affects loads whose runnables have not yet run.
            webview_check_enabled = L.checkBoolean(1, false);
            return 0;
        }
    }

    private class check_webview implements  NamedJavaFunction{
        @Override
        public String getName() {
            return "check_webview";
        }
        @Override
        public int invoke(LuaState L) {
           // Runs the package check on the calling thread. The result is sent as a "lib_ads_event"
           // event, not a "SuperawesomeEvent", and is also returned to Lua.
           boolean exists = check_webview_package();

            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "superawesome");
            coronaEvent.put("action", "check_webview");
            // The status is "exists" or "missing", chosen from the same boolean that is pushed as
            // the return value.
            coronaEvent.put("status", exists ? "exists" : "missing");
            BL_Events.sendRuntimeEvent("lib_ads_event", coronaEvent);
            L.pushBoolean(exists);
            return 1;
        }
    }

    /**
     * Reports whether the system WebView package is installed, and returns false when there is no
     * activity or when looking it up throws.
     */
    private boolean check_webview_package(){
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        boolean exists = false;
        if (activity != null) {
            PackageManager pm = activity.getApplicationContext().getPackageManager();
            String packageName = "com.google.android.webview";
            try
            {
                // getPackageInfo throws NameNotFoundException when the package is not installed.
                // That leaves exists false, and the flags value 0 asks for no extra package
                // details.
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                exists = true;
                print_debug("found package " + packageName + " version: " + info.versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            print_debug("no activity");
        }
        print_debug("package " + "com.google.android.webview" + " exists: " + exists);
        return exists;
    }
}
