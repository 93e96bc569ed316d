/*
 * Bridges a Corona Lua app to the AdColony SDK for interstitial and rewarded video ads. invoke
 * registers nine Lua functions. init configures the SDK with an app id and zone ids, and the load
 * functions request an ad for one zone. The listener classes store each filled ad in one of two
 * shared fields, and the is-loaded and show functions read those fields, so a show only acts after
 * a load callback has stored an ad. Results reach Lua in two ways: a boolean returned from each
 * call, and maps named AdColonyEvent handed to BL_Events as SDK callbacks arrive. Every SDK call
 * goes through a static wrapper declared inside the nested class that uses it, so the same wrapper
 * is repeated in several classes, while debug_mode, set from Lua, gates all diagnostic printing.
 */
package plugin.cydenia.lib_ads.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the Lua interface for the plugin.
 * <p/>
 * Every SDK call goes through a SafeDK wrapper that logs the call, skips it when the SDK is disabled
 * and measures its duration.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Prefix for every line print_debug writes.
     */
    private static final String TAG = "plugin.adcolony 1.04"; // log tag
    private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.adcolony 1.04";
    /**
     * Starts false, so print_debug stays silent until Lua calls SetDebugMode(true). It is read
     * both by the Lua-facing functions and by the SDK listener callbacks.
     */
    private boolean debug_mode = false;

    /**
     * Writes to standard output, not to the Android log, and only while debug_mode is true.
     * Example: with debug on, print_debug("init") prints "plugin.adcolony 1.04: init".
     */
    private void print_debug(String s) {
        if (debug_mode) {
            System.out.println(TAG + ": " + s);
        }
    }

    /**
     * Creates a new Lua interface to this plugin.
     */

    public LuaLoader() {

        // Set up this plugin to listen for Corona runtime events to be received by methods
        // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
        CoronaEnvironment.addRuntimeListener(this);

    }

    /**
     * Registers the plugin's Lua functions under the library name given as the first argument.
     *
     * @param L Reference to the Lua state that this interface was invoked from. Needed to access the state's Lua stack.
     * @return The number of values returned by this Lua interface function/method, always 1.
     */
    @SuppressWarnings("SameReturnValue")
    @Override
    public int invoke(LuaState L) {
        // Lua sees each function under its getName() value, not its position here. A new Lua
        // function needs both its own class and an entry in this array.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
                {
                        new init(),
                        new show_interstitial(),
                        new load_interstitial(),
                        new is_interstitial_loaded(),
                        new load_video(),
                        new show_video(),
                        new is_video_loaded(),
                        new SetDebugMode(),
                        new set_test_mode()
                };
        // Argument 1 names the Lua table the functions are registered into.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);
        // The one value returned is the library table that register leaves on the Lua stack.
        return 1;
    }

    /**
     * All lifecycle hooks except onExiting only log. Stored ads and the reward listener are left
     * as they are across suspend and resume.
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        LuaLoader.this.print_debug("onLoaded");

    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
        LuaLoader.this.print_debug("onStarted");
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
        LuaLoader.this.print_debug("onSuspended");
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        LuaLoader.this.print_debug("onResumed");
    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
        LuaLoader.this.print_debug("onExiting");
        // Releases the registry slot held in fListener on the exiting runtime's Lua state.
        // Resetting the field to REFNIL afterwards keeps a later exit from releasing the same slot
        // again.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }

    /**
     * Holds the last interstitial handed over by interstitialAdListener.onRequestFilled, and is
     * read by is_interstitial_loaded, show_interstitial and load_interstitial. No code in this
     * class sets it back to null, so after a show the same object stays here and whether it still
     * counts as usable depends only on isExpired.
     */
    private AdColonyInterstitial interstitial;
    /**
     * Holds the last rewarded video handed over by rewardedVideoAdListener.onRequestFilled, and is
     * read by is_video_loaded, show_video and load_video. As with interstitial, it is never reset
     * here, so isExpired alone decides whether it still counts as loaded.
     */
    private AdColonyInterstitial rewarded_video;

    /**
     * REFNIL means no Lua registry reference is held. onExiting puts it back to this value.
     */
    private int fListener = CoronaLua.REFNIL;

    /**
     * Implements Lua set_test_mode(flag). It reads the SDK's current app options, or builds fresh
     * ones when there are none, switches test mode in them and writes them back with
     * setAppOptions. Because the object that getAppOptions returned is modified rather than
     * replaced, any other options already set go back to the SDK with it. It returns no Lua
     * values.
     */
    private class set_test_mode implements NamedJavaFunction {

        @Override
        public String getName() {
            return "set_test_mode";
        }

        @Override
        public int invoke(LuaState L) {
            // checkBoolean makes argument 1 required: a missing or non-boolean value raises a Lua
            // error before any SDK call is made.
            boolean test_mode = L.checkBoolean(1);
            LuaLoader.this.print_debug("set_test_mode to " + test_mode);

            AdColonyAppOptions appOptions = safedk_AdColony_getAppOptions_6891be277044c349a9904f7b8da5822d();
            // A null here covers two cases: the SDK holds no options yet, or the wrapper skipped
            // the call because the SDK is disabled. Either way a fresh options object is
            // requested.
            if (appOptions == null) {
                appOptions = safedk_AdColonyAppOptions_init_04aa3ac4e71131dfdc08e06bced7cf22();
            }
            // The builder-style result is dropped, so the change must land in appOptions itself
            // for the next line to hand it to the SDK.
            safedk_AdColonyAppOptions_setTestModeEnabled_54fe4b6f2d6f03be2d5d83946773aaa4(appOptions, test_mode);
            safedk_AdColony_setAppOptions_7bc1006a1dc10317ea687a4afa8771c4(appOptions);
            return 0;
        }

        /**
         * Builds an empty AdColonyAppOptions, or returns null without building one while the SDK
         * is disabled. startMeasure and stopMeasure bracket the call under the same label, so both
         * label strings in a pair must stay identical.
         */
        public static AdColonyAppOptions safedk_AdColonyAppOptions_init_04aa3ac4e71131dfdc08e06bced7cf22() {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyAppOptions;-><init>()V");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyAppOptions;-><init>()V");
            AdColonyAppOptions options = new AdColonyAppOptions();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyAppOptions;-><init>()V");
            return options;
        }

        /**
         * Returns whatever setTestModeEnabled returns, or null while the SDK is disabled. When the
         * SDK is enabled, appOptions must not be null, because it is dereferenced directly.
         */
        public static AdColonyAppOptions safedk_AdColonyAppOptions_setTestModeEnabled_54fe4b6f2d6f03be2d5d83946773aaa4(AdColonyAppOptions appOptions,
                boolean enabled) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyAppOptions;->setTestModeEnabled(Z)Lcom/adcolony/sdk/AdColonyAppOptions;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColonyAppOptions;->setTestModeEnabled(Z)Lcom/adcolony/sdk/AdColonyAppOptions;");
            AdColonyAppOptions options = appOptions.setTestModeEnabled(enabled);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyAppOptions;->setTestModeEnabled(Z)Lcom/adcolony/sdk/AdColonyAppOptions;");
            return options;
        }

        /**
         * Returns the options the SDK currently holds, or null while the SDK is disabled. Callers
         * cannot tell that null apart from the SDK simply having no options yet.
         */
        public static AdColonyAppOptions safedk_AdColony_getAppOptions_6891be277044c349a9904f7b8da5822d() {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->getAppOptions()Lcom/adcolony/sdk/AdColonyAppOptions;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->getAppOptions()Lcom/adcolony/sdk/AdColonyAppOptions;");
            AdColonyAppOptions appOptions = AdColony.getAppOptions();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->getAppOptions()Lcom/adcolony/sdk/AdColonyAppOptions;");
            return appOptions;
        }

        /**
         * Returns the SDK's boolean result, or false without calling the SDK while it is disabled.
         * set_test_mode does not read this result.
         */
        public static boolean safedk_AdColony_setAppOptions_7bc1006a1dc10317ea687a4afa8771c4(AdColonyAppOptions appOptions) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->setAppOptions(Lcom/adcolony/sdk/AdColonyAppOptions;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->setAppOptions(Lcom/adcolony/sdk/AdColonyAppOptions;)Z");
            boolean setAppOptions = AdColony.setAppOptions(appOptions);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->setAppOptions(Lcom/adcolony/sdk/AdColonyAppOptions;)Z");
            return setAppOptions;
        }
    }

    /**
     * Implements Lua SetDebugMode(flag), which only sets debug_mode. It touches no SDK state and
     * returns nothing, so it can be called before init.
     */
    private class SetDebugMode implements NamedJavaFunction {

        @Override
        public String getName() {
            return "SetDebugMode";
        }

        @SuppressWarnings("unused")
        @Override
        public int invoke(LuaState L) {
            // Requires a boolean argument. The new value applies to every later print_debug call,
            // including calls from ad callbacks that fire afterwards.
            debug_mode = L.checkBoolean(1);
            return 0;
        }
    }

    /**
     * load_video installs this as the SDK-wide reward listener the first time it finds none set.
     * It reports every reward as a rewardedVideo event with status show_video_finished and ignores
     * the reward object, so Lua learns only that a reward arrived, not its amount or name.
     */
    private class rewardedVideoAdRewardListener implements AdColonyRewardListener {
        @Override
        public void onReward(AdColonyReward reward) {
            LuaLoader.this.print_debug("onReward");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "rewardedVideo");
            coronaEvent.put("status", "show_video_finished");
            // Every event in this class goes out under the name AdColonyEvent as a map of strings.
            // Its keys are provider, type, status and, on some load paths, info.
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }
    }

    /**
     * load_video creates a new instance for each rewarded video request. Its callbacks turn SDK
     * outcomes into status strings for type rewardedVideo: loaded, noads, show_video_started,
     * closed and clicked. onExpiring only logs.
     */
    private class rewardedVideoAdListener extends AdColonyInterstitialListener {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onReceiveAd");
            // Storing the ad here is what lets is_video_loaded and show_video find it. It replaces
            // whatever rewarded video was stored before.
            LuaLoader.this.rewarded_video = ad;
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "rewardedVideo");
            coronaEvent.put("status", "loaded");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // rewarded_video is left unchanged here, so is_video_loaded keeps answering from
            // whatever ad, if any, was stored earlier.
            LuaLoader.this.print_debug("onRequestNotFilled");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "rewardedVideo");
            coronaEvent.put("status", "noads");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onOpened");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "rewardedVideo");
            // The finished status comes from rewardedVideoAdRewardListener, not from this class.
            // It therefore arrives independently of this started and closed pair.
            coronaEvent.put("status", "show_video_started");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onClosed");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "rewardedVideo");
            coronaEvent.put("status", "closed");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onClicked");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "rewardedVideo");
            coronaEvent.put("status", "clicked");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Only logs. The ad stays in rewarded_video, and later checks turn it away through
            // isExpired, not through this callback.
            LuaLoader.this.print_debug("onExpiring");
        }
    }

    /**
     * Implements Lua is_video_loaded(), which returns one boolean. It is false when no rewarded
     * video has been stored; otherwise it is true unless the stored ad reports itself expired.
     * Example: an ad was stored by onRequestFilled and has since expired, so the result is false
     * and the expiry is logged.
     */
    private class is_video_loaded implements NamedJavaFunction {

        @Override
        public String getName() {
            return "is_video_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("is_video_loaded");
            boolean _loaded = false;
            if (LuaLoader.this.rewarded_video != null) {
                _loaded = !safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(LuaLoader.this.rewarded_video);
                if (!_loaded) {
                    LuaLoader.this.print_debug("rewarded_video expired");
                }
            }
            LuaLoader.this.print_debug("loaded: " + _loaded);
            L.pushBoolean(_loaded);
            return 1;
        }

        /**
         * While the SDK is disabled, returns false without asking the ad, so a stored ad counts as
         * not expired in that state. The same copy appears in show_video, load_video,
         * is_interstitial_loaded, show_interstitial and load_interstitial, and a change to one
         * copy does not reach the others.
         */
        public static boolean safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            boolean expired = ad.isExpired();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            return expired;
        }
    }

    /**
     * Implements Lua show_video(). It shows the stored rewarded video and returns true when one
     * exists and has not expired; otherwise it returns false without calling show. The outcome of
     * the show reaches Lua later as show_video_started, closed or show_video_finished events.
     */
    private class show_video implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("show_video");

            if (LuaLoader.this.rewarded_video != null && !safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(LuaLoader.this.rewarded_video)) {
                // The boolean from show is dropped, so the true pushed below does not confirm that
                // the ad actually opened.
                safedk_AdColonyInterstitial_show_9a57ee9a0b9936f171641c9e140e7bea(LuaLoader.this.rewarded_video);
                L.pushBoolean(true);
            } else {
                L.pushBoolean(false);
            }
            return 1;
        }

        public static boolean safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            boolean expired = ad.isExpired();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            return expired;
        }

        /**
         * Returns the SDK's show result, or false without showing anything while the SDK is
         * disabled.
         */
        public static boolean safedk_AdColonyInterstitial_show_9a57ee9a0b9936f171641c9e140e7bea(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->show()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->show()Z");
            boolean show = ad.show();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->show()Z");
            return show;
        }
    }

    /**
     * Implements Lua load_video(zone_id [, app_id]), which returns false only when there is no
     * Corona activity. Every other path returns true, and the real outcome arrives as events. With
     * a valid zone it either reports the ad already stored or requests a new one. With an unknown
     * or invalid zone it sends noads and, if an app id was given, reconfigures the SDK with that
     * single zone.
     */
    private class load_video implements NamedJavaFunction {

        @Override
        public String getName() {
            return "load_video";
        }

        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("load_video");

            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                LuaLoader.this.print_debug("No activity");
                L.pushBoolean(false);
            } else {
                // Passing a default makes argument 1 optional: a missing zone id becomes an empty
                // string, which is still passed to getZone.
                String zone_id = L.checkString(1, "");
                AdColonyZone zone = safedk_AdColony_getZone_1a8c3a0cb530a67e88b1424d02995dae(zone_id);
                // A null zone and a zone the SDK reports as invalid take the same path. While the
                // SDK is disabled getZone returns null, so that case also lands in the
                // invalid-zone branch.
                if (zone != null
                        && safedk_AdColonyZone_isValid_d982082df5f55f915df720b75ebed976(zone)) {
                    // The reward listener is global to the SDK, so it is installed once. The first
                    // load_video call with a valid zone sets it, and later calls find it present
                    // and skip this step.
                    if (safedk_AdColony_getRewardListener_f9e65994403106d7130bc779e2b50d5c() == null) {

                        LuaLoader.this.print_debug("Setting reward listener");

                        rewardedVideoAdRewardListener rewardedAdRewardListener = new rewardedVideoAdRewardListener();
                        safedk_AdColony_setRewardListener_af74b12e62131328b38254b45ae3af1e(rewardedAdRewardListener);
                    }

                    // Skips a second request while a usable ad is held. Lua still gets a loaded
                    // event, tagged with info already_loaded, so code waiting for loaded goes on
                    // either way.
                    if (LuaLoader.this.rewarded_video != null && !safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(LuaLoader.this.rewarded_video)) {
                        LuaLoader.this.print_debug("already_loaded");
                        Map<String, String> coronaEvent = new HashMap<>();

                        coronaEvent.put("provider", "adcolony");
                        coronaEvent.put("type", "rewardedVideo");
                        coronaEvent.put("status", "loaded");
                        coronaEvent.put("info", "already_loaded");

                        BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
                    } else {

                        // This wrapper returns null while the SDK is disabled. The
                        // requestInterstitial wrapper then skips the request too, so no callback
                        // follows.
                        rewardedVideoAdListener rewarded_video_listener = safedk_LuaLoader$rewardedVideoAdListener_init_c23a001c639ec03cb8e78a66f594cda3(LuaLoader.this);
                        // The request's boolean result is dropped; Lua hears about the outcome
                        // only through the listener's loaded and noads events.
                        safedk_AdColony_requestInterstitial_b087ef50362f6276d8c451a09f009652(zone_id, rewarded_video_listener);

                    }

                } else {
                    LuaLoader.this.print_debug("invalid zone " + zone_id);
                    Map<String, String> coronaEvent = new HashMap<>();
                    coronaEvent.put("provider", "adcolony");
                    coronaEvent.put("type", "rewardedVideo");
                    coronaEvent.put("status", "noads");
                    // Argument 2 is read only on this branch. Example: load_video("zA", "appX")
                    // with zA unknown configures the SDK for zA alone and sends status noads with
                    // info "trying to configure non valid zone". load_video("zA") sends the same
                    // status with info "unable to configure non valid zone".
                    String app_id = L.checkString(2, "");
                    if (!app_id.equals("")) {
                        LuaLoader.this.print_debug("Configuring non valid zone: " + zone_id);
                        // No ad is requested on this pass. Lua has to call load_video again to
                        // request one for the newly configured zone.
                        safedk_AdColony_configure_a89e215689dac2bfd05409641f1d0596(coronaActivity, app_id, new String[]{zone_id});
                        coronaEvent.put("info", "trying to configure non valid zone");
                    } else {
                        LuaLoader.this.print_debug("(no app_id supplied) Unable to configure non valid zone: " + zone_id);
                        coronaEvent.put("info", "unable to configure non valid zone");
                    }
                    BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
                }
                // Reached on every path that has an activity, the invalid-zone path included, so
                // true means only that the call was handled.
                L.pushBoolean(true);

            }
            return 1;
        }

        public static boolean safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            boolean expired = ad.isExpired();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            return expired;
        }

        /**
         * Returns false while the SDK is disabled, which sends the caller to its invalid-zone
         * branch.
         */
        public static boolean safedk_AdColonyZone_isValid_d982082df5f55f915df720b75ebed976(AdColonyZone zone) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyZone;->isValid()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyZone;->isValid()Z");
            boolean valid = zone.isValid();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyZone;->isValid()Z");
            return valid;
        }

        /**
         * Passes the activity, app id and zone ids to AdColony.configure and returns its result,
         * or returns false while the SDK is disabled. load_video ignores the result.
         */
        public static boolean safedk_AdColony_configure_a89e215689dac2bfd05409641f1d0596(Activity activity, String appId,
                String[] zoneIds) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            boolean configure = AdColony.configure(activity, appId, zoneIds);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            return configure;
        }

        /**
         * Returns null while the SDK is disabled. load_video reads that as no listener being set
         * and tries to install one, and the setRewardListener wrapper then skips that attempt.
         */
        public static AdColonyRewardListener safedk_AdColony_getRewardListener_f9e65994403106d7130bc779e2b50d5c() {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->getRewardListener()Lcom/adcolony/sdk/AdColonyRewardListener;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->getRewardListener()Lcom/adcolony/sdk/AdColonyRewardListener;");
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->getRewardListener()Lcom/adcolony/sdk/AdColonyRewardListener;");
            return rewardListener;
        }

        /**
         * Returns the SDK's zone object for the id, or null while the SDK is disabled.
         */
        public static AdColonyZone safedk_AdColony_getZone_1a8c3a0cb530a67e88b1424d02995dae(String zoneId) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->getZone(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyZone;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->getZone(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyZone;");
            AdColonyZone zone = AdColony.getZone(zoneId);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->getZone(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyZone;");
            return zone;
        }

        /**
         * Serves both interstitials and rewarded videos. The listener passed in decides which
         * LuaLoader field the filled ad is stored in.
         */
        public static boolean safedk_AdColony_requestInterstitial_b087ef50362f6276d8c451a09f009652(String zoneId,
                AdColonyInterstitialListener listener) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->requestInterstitial(Ljava/lang/String;Lcom/adcolony/sdk/AdColonyInterstitialListener;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->requestInterstitial(Ljava/lang/String;Lcom/adcolony/sdk/AdColonyInterstitialListener;)Z");
            boolean requestInterstitial = AdColony.requestInterstitial(zoneId, listener);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->requestInterstitial(Ljava/lang/String;Lcom/adcolony/sdk/AdColonyInterstitialListener;)Z");
            return requestInterstitial;
        }

        /**
         * Returns the SDK's result, or false without installing the listener while the SDK is
         * disabled. load_video ignores the result.
         */
        public static boolean safedk_AdColony_setRewardListener_af74b12e62131328b38254b45ae3af1e(AdColonyRewardListener listener) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->setRewardListener(Lcom/adcolony/sdk/AdColonyRewardListener;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->setRewardListener(Lcom/adcolony/sdk/AdColonyRewardListener;)Z");
            boolean setRewardListener = AdColony.setRewardListener(listener);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->setRewardListener(Lcom/adcolony/sdk/AdColonyRewardListener;)Z");
            return setRewardListener;
        }

        /**
         * Builds the listener with loader as its outer instance, so its callbacks write into that
         * loader's rewarded_video field. Returns null while the SDK is disabled.
         */
        public static rewardedVideoAdListener safedk_LuaLoader$rewardedVideoAdListener_init_c23a001c639ec03cb8e78a66f594cda3(LuaLoader loader) {
            Logger.d("AdColony|SafeDK: Call> Lplugin/cydenia/lib_ads/adcolony/LuaLoader$rewardedVideoAdListener;-><init>(Lplugin/cydenia/lib_ads/adcolony/LuaLoader;Lplugin/cydenia/lib_ads/adcolony/LuaLoader$1;)V");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lplugin/cydenia/lib_ads/adcolony/LuaLoader$rewardedVideoAdListener;-><init>(Lplugin/cydenia/lib_ads/adcolony/LuaLoader;Lplugin/cydenia/lib_ads/adcolony/LuaLoader$1;)V");
            rewardedVideoAdListener listener = loader.new rewardedVideoAdListener();
            instance.stopMeasure("Lplugin/cydenia/lib_ads/adcolony/LuaLoader$rewardedVideoAdListener;-><init>(Lplugin/cydenia/lib_ads/adcolony/LuaLoader;Lplugin/cydenia/lib_ads/adcolony/LuaLoader$1;)V");
            return listener;
        }
    }

    /**
     * load_interstitial creates a new instance for each interstitial request. Its callbacks send
     * type interstitial with status loaded, noads, opened, closed or clicked. Unlike the rewarded
     * listener, it reports an open as opened, and there is no separate reward event.
     */
    private class interstitialAdListener extends AdColonyInterstitialListener {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onReceiveAd");
            // Storing the ad here is what lets is_interstitial_loaded, show_interstitial and
            // load_interstitial find it. It replaces whatever interstitial was stored before.
            LuaLoader.this.interstitial = ad;
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "interstitial");
            coronaEvent.put("status", "loaded");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // interstitial keeps whatever ad it held before this request.
            LuaLoader.this.print_debug("onRequestNotFilled");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "interstitial");
            coronaEvent.put("status", "noads");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {

            LuaLoader.this.print_debug("onOpened");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "interstitial");
            coronaEvent.put("status", "opened");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onClosed");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "interstitial");
            coronaEvent.put("status", "closed");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LuaLoader.this.print_debug("onClicked");
            Map<String, String> coronaEvent = new HashMap<>();
            coronaEvent.put("provider", "adcolony");
            coronaEvent.put("type", "interstitial");
            coronaEvent.put("status", "clicked");
            BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            // Only logs. The interstitial stays stored, and isExpired is what later turns it away.
            LuaLoader.this.print_debug("onExpiring");
        }
    }

    /**
     * Implements Lua is_interstitial_loaded(), which returns one boolean by the same rule as
     * is_video_loaded, applied to the interstitial field. Example: no ad has been filled yet, so
     * the field is null and false is returned without any SDK call.
     */
    private class is_interstitial_loaded implements NamedJavaFunction {

        @Override
        public String getName() {
            return "is_interstitial_loaded";
        }

        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("is_interstitial_loaded");
            boolean _loaded = false;
            if (LuaLoader.this.interstitial != null) {
                _loaded = !safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(LuaLoader.this.interstitial);
                if (!_loaded) {
                    LuaLoader.this.print_debug("interstitial expired");
                }
            }
            LuaLoader.this.print_debug("loaded: " + _loaded);
            L.pushBoolean(_loaded);
            return 1;
        }

        public static boolean safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            boolean expired = ad.isExpired();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            return expired;
        }
    }

    /**
     * Implements Lua show_interstitial(), which mirrors show_video for the interstitial field. It
     * returns true after calling show on a stored, unexpired ad and false otherwise. Lua then
     * hears opened, clicked and closed through interstitialAdListener.
     */
    private class show_interstitial implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("show_interstitial");

            if (LuaLoader.this.interstitial != null && !safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(interstitial)) {
                // The boolean from show is dropped, so true tells Lua that show was attempted, not
                // that the ad opened.
                safedk_AdColonyInterstitial_show_9a57ee9a0b9936f171641c9e140e7bea(interstitial);
                L.pushBoolean(true);
            } else {
                L.pushBoolean(false);
            }
            return 1;
        }

        public static boolean safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            boolean expired = ad.isExpired();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            return expired;
        }

        /**
         * Returns the SDK's show result, or false without showing anything while the SDK is
         * disabled.
         */
        public static boolean safedk_AdColonyInterstitial_show_9a57ee9a0b9936f171641c9e140e7bea(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->show()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->show()Z");
            boolean show = ad.show();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->show()Z");
            return show;
        }
    }

    /**
     * Implements Lua load_interstitial(zone_id [, app_id]), which follows the same paths and
     * return values as load_video but for type interstitial. It installs no reward listener.
     */
    private class load_interstitial implements NamedJavaFunction {

        @Override
        public String getName() {
            return "load_interstitial";
        }

        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("load_interstitial");

            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                LuaLoader.this.print_debug("No activity");
                L.pushBoolean(false);
            } else {
                String zone_id = L.checkString(1, "");
                AdColonyZone zone = safedk_AdColony_getZone_1a8c3a0cb530a67e88b1424d02995dae(zone_id);
                if (zone != null
                        && safedk_AdColonyZone_isValid_d982082df5f55f915df720b75ebed976(zone)) {
                    // A usable stored interstitial leads to a loaded event with info
                    // already_loaded in place of a new request.
                    if (LuaLoader.this.interstitial != null && !safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(LuaLoader.this.interstitial)) {
                        LuaLoader.this.print_debug("already_loaded");
                        Map<String, String> coronaEvent = new HashMap<>();
                        coronaEvent.put("provider", "adcolony");
                        coronaEvent.put("type", "interstitial");
                        coronaEvent.put("status", "loaded");
                        coronaEvent.put("info", "already_loaded");
                        BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
                    } else {

                        // This wrapper returns null while the SDK is disabled, and the request
                        // wrapper on the next line then skips the request.
                        interstitialAdListener interstitial_listener = safedk_LuaLoader$interstitialAdListener_init_c91478bfa40ffc666bffe76c00221542(LuaLoader.this);
                        safedk_AdColony_requestInterstitial_b087ef50362f6276d8c451a09f009652(zone_id, interstitial_listener);
                    }
                } else {
                    LuaLoader.this.print_debug("invalid zone " + zone_id);
                    Map<String, String> coronaEvent = new HashMap<>();
                    coronaEvent.put("provider", "adcolony");
                    coronaEvent.put("type", "interstitial");
                    coronaEvent.put("status", "noads");
                    // Example: load_interstitial("zB", "appX") with zB invalid configures the SDK
                    // for zB alone and sends noads with info "trying to configure non valid zone".
                    // Without the second argument, nothing is configured and the info reads
                    // "unable to configure non valid zone".
                    String app_id = L.checkString(2, "");
                    if (!app_id.equals("")) {
                        LuaLoader.this.print_debug("Configuring non valid zone: " + zone_id);
                        safedk_AdColony_configure_a89e215689dac2bfd05409641f1d0596(coronaActivity, app_id, new String[]{zone_id});
                        coronaEvent.put("info", "trying to configure non valid zone");
                    } else {
                        LuaLoader.this.print_debug("(no app_id supplied) Unable to configure non valid zone: " + zone_id);
                        coronaEvent.put("info", "unable to configure non valid zone");
                    }
                    BL_Events.sendRuntimeEvent("AdColonyEvent", coronaEvent);
                }
                // Pushed on the valid and invalid zone paths alike; only a missing activity gives
                // false.
                L.pushBoolean(true);
            }

            return 1;
        }

        public static boolean safedk_AdColonyInterstitial_isExpired_7805cad566e1d6e7c841b237b6ed2314(AdColonyInterstitial ad) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            boolean expired = ad.isExpired();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyInterstitial;->isExpired()Z");
            return expired;
        }

        public static boolean safedk_AdColonyZone_isValid_d982082df5f55f915df720b75ebed976(AdColonyZone zone) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyZone;->isValid()Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyZone;->isValid()Z");
            boolean valid = zone.isValid();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyZone;->isValid()Z");
            return valid;
        }

        public static boolean safedk_AdColony_configure_a89e215689dac2bfd05409641f1d0596(Activity activity, String appId,
                String[] zoneIds) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            boolean configure = AdColony.configure(activity, appId, zoneIds);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            return configure;
        }

        public static AdColonyZone safedk_AdColony_getZone_1a8c3a0cb530a67e88b1424d02995dae(String zoneId) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->getZone(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyZone;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->getZone(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyZone;");
            AdColonyZone zone = AdColony.getZone(zoneId);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->getZone(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyZone;");
            return zone;
        }

        public static boolean safedk_AdColony_requestInterstitial_b087ef50362f6276d8c451a09f009652(String zoneId,
                AdColonyInterstitialListener listener) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->requestInterstitial(Ljava/lang/String;Lcom/adcolony/sdk/AdColonyInterstitialListener;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->requestInterstitial(Ljava/lang/String;Lcom/adcolony/sdk/AdColonyInterstitialListener;)Z");
            boolean requestInterstitial = AdColony.requestInterstitial(zoneId, listener);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->requestInterstitial(Ljava/lang/String;Lcom/adcolony/sdk/AdColonyInterstitialListener;)Z");
            return requestInterstitial;
        }

        /**
         * Builds the listener with loader as its outer instance, so filled ads land in that
         * loader's interstitial field. Returns null while the SDK is disabled.
         */
        public static interstitialAdListener safedk_LuaLoader$interstitialAdListener_init_c91478bfa40ffc666bffe76c00221542(LuaLoader loader) {
            Logger.d("AdColony|SafeDK: Call> Lplugin/cydenia/lib_ads/adcolony/LuaLoader$interstitialAdListener;-><init>(Lplugin/cydenia/lib_ads/adcolony/LuaLoader;Lplugin/cydenia/lib_ads/adcolony/LuaLoader$1;)V");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lplugin/cydenia/lib_ads/adcolony/LuaLoader$interstitialAdListener;-><init>(Lplugin/cydenia/lib_ads/adcolony/LuaLoader;Lplugin/cydenia/lib_ads/adcolony/LuaLoader$1;)V");
            interstitialAdListener listener = loader.new interstitialAdListener();
            instance.stopMeasure("Lplugin/cydenia/lib_ads/adcolony/LuaLoader$interstitialAdListener;-><init>(Lplugin/cydenia/lib_ads/adcolony/LuaLoader;Lplugin/cydenia/lib_ads/adcolony/LuaLoader$1;)V");
            return listener;
        }
    }

    /**
     * Implements Lua init(app_id, zones [, flag3 [, gdpr]]). It collects the non-empty string
     * values of the zones table into a list, then configures the SDK against the Corona activity.
     * It returns true once configure has been called and false when there is no activity. It
     * returns no values at all when argument 2 is not a table.
     */
    private class init implements NamedJavaFunction {

        @Override
        public String getName() {
            return "init";
        }

        @SuppressWarnings("unused")
        @Override
        public int invoke(LuaState L) {
            LuaLoader.this.print_debug("init");
            // Argument 1 is optional: a missing app id becomes an empty string that is still
            // passed to configure.
            String appId = L.checkString(1, "");

            // Entries follow the order in which next visits the table, which for a Lua table need
            // not match key order. A zone id that appears twice in the table is added twice.
            List<String> zones = new ArrayList<>();

            // The try covers only the table walk. checkType throws when argument 2 is not a table,
            // and the catch prints the trace and returns 0 before any SDK call.
            try {

                // The second argument must be a table of zone ids.
                L.checkType(2, LuaType.TABLE);
                Object key;
                // traverse all elements of the table
                for (L.pushNil(); L.next(2); L.pop(1)) {
                    key = null;
                    LuaType keyType = L.type(-2);
                    // Keys only decide whether an entry is used and appear in the debug line. A
                    // string or number key accepts the entry; any other key type skips it even
                    // when its value is a zone id. A number key goes through toInteger, so key 1
                    // prints as "1".
                    switch (keyType) {
                        case STRING:
                            key = L.toString(-2);
                            break;
                        case NUMBER:
                            key = Integer.toString(L.toInteger(-2));
                            break;
                        default:
                            break;
                    }
                    if (key != null) {
                        LuaType valueType = L.type(-1);
                        // Values that are not strings stay empty and are dropped, so a zone id
                        // stored as a Lua number is ignored.
                        String value = "";

                        if (valueType == LuaType.STRING) {
                            value = L.toString(-1);
                        }
                        // Guards against a null from toString so that the equals check below
                        // cannot throw.
                        if (value == null) {
                            value = "";
                        }
                        // Emptiness is tested before trimming, so " z1 " passes and is stored as
                        // "z1".
                        if (!value.equals("")) {
                            LuaLoader.this.print_debug("add_zone [" + key + "] = " + value);
                            zones.add(value.trim());
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

            // Both flags are optional and default to false. They are read only after the table
            // walk, so a bad argument 2 returns before either is checked.
            boolean is_child_directed = L.checkBoolean(3, false);
            boolean needs_gdpr_consent = L.checkBoolean(4, false);
            // Get the Activity context. It will be needed to initialize AdColony plugin services.
            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                LuaLoader.this.print_debug("No activity");
                L.pushBoolean(false);
            } else {
                LuaLoader.this.print_debug("Init with ap_id: " + appId);
                // Copies the list into the String[] that configure takes. An empty or all-skipped
                // table gives a zero-length array.
                String[] zone_array = new String[zones.size()];
                zones.toArray(zone_array);

                LuaLoader.this.print_debug("is gdpr_request: " + needs_gdpr_consent);
                // App options are built only when argument 4 is true. Otherwise argument 3 is not
                // used at all, and configure runs without options.
                if (needs_gdpr_consent) {
                    // Argument 3 sets the consent string: true gives "1" and false gives "0".
                    // Example: init("app", {"z1"}, true, true) configures with consent "1" and
                    // GDPR required, while init("app", {"z1"}, true, false) takes the plain
                    // configure path.
                    String consent_string = is_child_directed ? "1" : "0";
                    LuaLoader.this.print_debug("set gdpr consent to: " + is_child_directed + " (" + consent_string + ")");

                    // Each setter's result is assigned back to appOptions, so configure receives
                    // whatever the last setter returned. While the SDK is disabled each wrapper
                    // returns null, and configure is skipped as well.
                    AdColonyAppOptions appOptions = safedk_AdColonyAppOptions_init_04aa3ac4e71131dfdc08e06bced7cf22();
                    appOptions = safedk_AdColonyAppOptions_setGDPRConsentString_b484b0c80b9eb6a15f684f06b35fcfb1(appOptions, consent_string);
                    appOptions = safedk_AdColonyAppOptions_setGDPRRequired_e3c5765e6014855f15e65c13594d38ba(appOptions, true);
                    safedk_AdColony_configure_edad8ba4beed72454160e23cf2ce4dca(coronaActivity, appOptions, appId, zone_array);

                } else {
                    // Plain configure: the activity, app id and zone array only, with no options
                    // object.
                    safedk_AdColony_configure_a89e215689dac2bfd05409641f1d0596(coronaActivity, appId, zone_array);
                }

                // True is pushed whatever configure returned; neither configure wrapper's result
                // is read.
                L.pushBoolean(true);
            }
            return 1;
        }

        /**
         * Same as the copy in set_test_mode: a new empty options object, or null while the SDK is
         * disabled.
         */
        public static AdColonyAppOptions safedk_AdColonyAppOptions_init_04aa3ac4e71131dfdc08e06bced7cf22() {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyAppOptions;-><init>()V");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony", "Lcom/adcolony/sdk/AdColonyAppOptions;-><init>()V");
            AdColonyAppOptions options = new AdColonyAppOptions();
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyAppOptions;-><init>()V");
            return options;
        }

        /**
         * Returns the setter's result, which init stores back into appOptions, or null while the
         * SDK is disabled. appOptions is dereferenced directly when the SDK is enabled.
         */
        public static AdColonyAppOptions safedk_AdColonyAppOptions_setGDPRConsentString_b484b0c80b9eb6a15f684f06b35fcfb1(AdColonyAppOptions appOptions,
                String consent) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyAppOptions;->setGDPRConsentString(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyAppOptions;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColonyAppOptions;->setGDPRConsentString(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyAppOptions;");
            AdColonyAppOptions options = appOptions.setGDPRConsentString(consent);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyAppOptions;->setGDPRConsentString(Ljava/lang/String;)Lcom/adcolony/sdk/AdColonyAppOptions;");
            return options;
        }

        /**
         * Returns the setter's result, which becomes the options passed to configure, or null
         * while the SDK is disabled.
         */
        public static AdColonyAppOptions safedk_AdColonyAppOptions_setGDPRRequired_e3c5765e6014855f15e65c13594d38ba(AdColonyAppOptions appOptions,
                boolean required) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColonyAppOptions;->setGDPRRequired(Z)Lcom/adcolony/sdk/AdColonyAppOptions;");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColonyAppOptions;->setGDPRRequired(Z)Lcom/adcolony/sdk/AdColonyAppOptions;");
            AdColonyAppOptions options = appOptions.setGDPRRequired(required);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColonyAppOptions;->setGDPRRequired(Z)Lcom/adcolony/sdk/AdColonyAppOptions;");
            return options;
        }

        /**
         * Copy of the plain configure wrapper in load_video and load_interstitial, used on init's
         * path without GDPR.
         */
        public static boolean safedk_AdColony_configure_a89e215689dac2bfd05409641f1d0596(Activity activity, String appId,
                String[] zoneIds) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            boolean configure = AdColony.configure(activity, appId, zoneIds);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Ljava/lang/String;[Ljava/lang/String;)Z");
            return configure;
        }

        /**
         * Configure variant that also passes the options object. Only init's GDPR path uses it,
         * and it returns false without configuring while the SDK is disabled.
         */
        public static boolean safedk_AdColony_configure_edad8ba4beed72454160e23cf2ce4dca(Activity activity,
                AdColonyAppOptions appOptions, String appId, String[] zoneIds) {
            Logger.d("AdColony|SafeDK: Call> Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Lcom/adcolony/sdk/AdColonyAppOptions;Ljava/lang/String;[Ljava/lang/String;)Z");
            if (!DexBridge.isSDKEnabled("com.jirbo.adcolony")) {
                return false;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.jirbo.adcolony",
                    "Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Lcom/adcolony/sdk/AdColonyAppOptions;Ljava/lang/String;[Ljava/lang/String;)Z");
            boolean configure = AdColony.configure(activity, appOptions, appId, zoneIds);
            instance.stopMeasure("Lcom/adcolony/sdk/AdColony;->configure(Landroid/app/Activity;Lcom/adcolony/sdk/AdColonyAppOptions;Ljava/lang/String;[Ljava/lang/String;)Z");
            return configure;
        }
    }

}
