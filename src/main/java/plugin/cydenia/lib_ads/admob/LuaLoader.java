/*
 * Bridges the AdMob SDK into a Corona Lua runtime. invoke registers a table of Lua-callable
 * functions that load, show, hide and query banner, interstitial and rewarded-video ads. Each Lua
 * call reads its arguments on the Lua thread, queues the SDK work on the activity's UI thread with
 * runOnUiThread and returns at once, so a true result only means the work was queued. SDK
 * callbacks come back through three listener classes that send "AdmobEvent" maps with
 * BL_Events.sendRuntimeEvent, while the two is_*_loaded functions answer through a Lua callback
 * run back on the Lua thread. One banner, one interstitial and one rewarded video are kept in
 * shared fields, and the runtime lifecycle callbacks pause, resume and destroy them.
 */
package plugin.cydenia.lib_ads.admob;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.cydenia.utils.BL_Events;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves two roles: it is the JavaFunction that builds the Lua library table, and the
 * CoronaRuntimeListener that ties the held ads to app suspend, resume and exit.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.admob 1.10";
    /**
     * Prefix for every debug line and for the test-device listing.
     */
    private static final String TAG = "plugin.admob 1.10";

    /**
     * The only banner view. load_banner replaces it, while destroy_banner_view and onExiting set
     * it back to null, and every UI-thread path checks it for null before use.
     */
    private AdView adView;

    /**
     * Latest interstitial. Each load_interstitial call replaces it with a new instance, so an
     * earlier one that loaded but was never shown is dropped.
     */
    private InterstitialAd interstitial;

    /**
     * Rewarded-video ad taken from MobileAds in load_video. It stays null until the first load,
     * which show_video, is_video_loaded and the lifecycle callbacks all check for.
     */
    private RewardedVideoAd rewarded_video;

    /**
     * Gates print_debug output and the extra request-configuration logging. Only SetDebugMode
     * changes it.
     */
    private boolean debug_mode = false;

    /**
     * Test device ids keyed by the Lua table key they came from. Only the values are handed to the
     * SDK.
     */
    private HashMap<String, String> test_devices = new HashMap<String, String>();

    /**
     * Set when a reward is granted and read when the video closes, to tell a finished view from an
     * aborted one. It is reset on every close.
     */
    private boolean give_reward = false;

    /**
     * True from the moment an interstitial request is issued until InterstitialListener reports
     * loaded or failed.
     */
    private boolean loading_ad = false;

    /**
     * Visibility the Lua side last asked for. BannerListener reads it when a load completes, so a
     * hide_banner issued while the banner was still loading stays in force.
     */
    private boolean banner_visibility = true;

    /**
     * Comes from init argument 3. Only when this is true does newRequest look at gdpr_consent.
     */
    private boolean gdpr_request = false;
    /**
     * Comes from init argument 2. A false value here, combined with gdpr_request true, makes every
     * later request non-personalized.
     */
    private boolean gdpr_consent = false;


    /**
     * Lua registry reference. It is released in onExiting, and REFNIL marks that none is held.
     */
    private int fListener = CoronaLua.REFNIL;

    /**
     * Registering here is what makes the lifecycle callbacks below fire for this instance.
     */
    public LuaLoader() {
        CoronaEnvironment.addRuntimeListener(this);
    }

    /**
     * Writes to standard output only while debug_mode is on.
     */
    private void print_debug(String message) {
        if (debug_mode)
            System.out.println(TAG + ": " + message);
    }


    @Override
    public int invoke(LuaState L) {
        // Each Lua-visible name comes from the getName of these objects, not from the class name,
        // so adding a Lua function means adding an instance to this array.
        NamedJavaFunction[] functions = {
                new init(),
                new show_interstitial(),
                new load_interstitial(),
                new is_interstitial_loaded(),

                new load_banner(),
                new show_banner(),
                new hide_banner(),
                new destroy_banner(),

                new load_video(),
                new show_video(),
                new is_video_loaded(),

                new SetDebugMode(),

                new set_test_devices(),
                new list_test_devices(),
        };

        // Argument 1 is the library name. register creates the table under that name and leaves it
        // on the stack, and that table is the single value returned.
        String libName = L.toString(1);
        L.register(libName, functions);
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

        // With no activity there is nowhere to run UI work, so nothing is paused.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
            return;
        }

        // Only the banner is paused here. SDK view calls go through the UI thread, just as in the
        // load paths.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (adView != null) {
                    adView.pause();
                }
            }
        });

    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        print_debug("onResumed");

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
            return;
        }

        // Resumes the rewarded video, which needs the activity, and then the banner, in that order
        // on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (rewarded_video != null) {
                    rewarded_video.resume(activity);
                }
                if (adView != null) {
                    adView.resume();
                }
            }
        });

    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
        print_debug("onExiting");

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            print_debug("No activity");
        } else {

            // Unlike destroy_banner_view, this path leaves the banner in its parent and only
            // pauses and destroys it. Both fields are then nulled so that later UI runs see no ad.
            activity.runOnUiThread(new Runnable() {
                public void run() {

                    if (rewarded_video != null) {
                        rewarded_video.destroy(activity);
                        rewarded_video = null;
                    }

                    if(adView != null){
                        adView.pause();
                        adView.destroy();
                        adView = null;
                    }
                }
            });
        }

        // Runs on the calling thread straight away, whether or not the UI teardown could be
        // queued.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        // Resetting to REFNIL marks the reference as released.
        fListener = CoronaLua.REFNIL;
    }

    /**
     * Builds the request used by all three ad kinds. Consent travels in an AdMobAdapter extras
     * bundle. For example, init("id", false, true) gives consent false and request true, so the
     * bundle gets npa=1, while any other combination attaches an empty bundle. Content rating and
     * child-directed treatment are not set here; they come from the global RequestConfiguration
     * that init writes. The builder is returned so each caller can call build().
     */
    private AdRequest.Builder newRequest(boolean testMode, boolean childDirected, boolean dff) {
        AdRequest.Builder builder = new AdRequest.Builder();

        Bundle extras = new Bundle();

        if (this.gdpr_request) {
            print_debug("gdpr_consent: " + this.gdpr_consent);
            if (!this.gdpr_consent) {
                print_debug("set only non-personalized ads");
                extras.putString("npa", "1");
            }
        }
        print_debug("add request extras");
        // The bundle is attached even when it is empty.
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        // Logging only: it reads back the global configuration written by init and
        // set_test_devices.
        if (this.debug_mode) {
            RequestConfiguration configuration = MobileAds.getRequestConfiguration();
            print_debug("RequestConfiguration.getMaxAdContentRating: " + configuration.getMaxAdContentRating());
            print_debug("RequestConfiguration.getTagForChildDirectedTreatment: " + configuration.getTagForChildDirectedTreatment());
            print_debug("RequestConfiguration.getTestDeviceIds: " + configuration.getTestDeviceIds().toString());
        }

        return builder;
    }

    /**
     * Must run on the UI thread. It assumes the banner still has a parent, which holds for any
     * banner created by load_banner because that method adds it to the overlay. The view is
     * detached and redrawn away before it is paused and destroyed, and nulling the field turns
     * later show, hide and lifecycle calls into no-ops.
     */
    private void destroy_banner_view() {
        if (adView != null) {
            ViewGroup vg = (ViewGroup) adView.getParent();
            vg.removeView(adView);
            vg.invalidate();
            adView.pause();
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Maps banner callbacks to AdmobEvent maps with provider "admob" and type "banner". Every
     * value is a string, numbers included.
     */
    private class BannerListener extends AdListener {

        @Override
        public void onAdLoaded() {
            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "banner");
            event_data.put("status", "loaded");

            // Setting GONE first and then VISIBLE only when banner_visibility is true applies the
            // latest show or hide request. For example, if hide_banner runs during a load, the
            // banner stays GONE here.
            if(adView != null){
                adView.setVisibility(View.GONE);
                if(banner_visibility)
                    adView.setVisibility(View.VISIBLE);
            }

            // width and height are the AdSize values. The pixel fields are added only when an
            // activity is available to convert them.
            if(adView != null) {
                AdSize size = adView.getAdSize();
                event_data.put("size", size.toString());
                event_data.put("width", String.valueOf(size.getWidth()));
                event_data.put("height", String.valueOf(size.getHeight()));

                CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity != null) {
                    event_data.put("pixel_width", String.valueOf(size.getWidthInPixels(activity)));
                    event_data.put("pixel_height", String.valueOf(size.getHeightInPixels(activity)));
                }
            }

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        /**
         * Every failure reports status "noads". info carries getErrorReason's text, which is empty
         * for codes it does not map.
         */
        @Override
        public void onAdFailedToLoad(int error) {
            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "banner");
            event_data.put("status", "noads");
            event_data.put("info", getErrorReason(error));
            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdOpened() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "banner");
            event_data.put("status", "opened");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdClosed() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "banner");
            event_data.put("status", "closed");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdLeftApplication() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "banner");
            event_data.put("status", "left_app");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdClicked() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "banner");
            event_data.put("status", "clicked");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

    }

    /**
     * Same event shape with type "interstitial". Load and failure both clear loading_ad after
     * sending the event.
     */
    private class InterstitialListener extends AdListener {

        @Override
        public void onAdLoaded() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "interstitial");
            event_data.put("status", "loaded");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);

            // Cleared only after the event has been sent.
            loading_ad = false;

        }

        @Override
        public void onAdFailedToLoad(int error) {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "interstitial");
            event_data.put("status", "noads");
            event_data.put("info", getErrorReason(error));
            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);

            loading_ad = false;
        }

        @Override
        public void onAdOpened() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "interstitial");
            event_data.put("status", "opened");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdClosed() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "interstitial");
            event_data.put("status", "closed");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdLeftApplication() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "interstitial");
            event_data.put("status", "left_app");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onAdClicked() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "interstitial");
            event_data.put("status", "clicked");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }
    }

    /**
     * Same event shape with type "rewardedVideo", but with its own status names: opening is
     * "displayed", start is "show_video_started" and a granted reward is "show_video_finished".
     */
    private class MyRewardedListener implements RewardedVideoAdListener {
        @Override
        public void onRewardedVideoAdLoaded() {
            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "rewardedVideo");
            event_data.put("status", "loaded");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "rewardedVideo");
            event_data.put("status", "displayed");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onRewardedVideoStarted() {

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "rewardedVideo");
            event_data.put("status", "show_video_started");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // The abort event goes out only when onRewarded did not run for this showing. A
            // rewarded view therefore sends show_video_finished and no abort.
            if (!give_reward) {
                Map<String, String> event_data = new HashMap<>();
                event_data.put("provider", "admob");
                event_data.put("type", "rewardedVideo");
                event_data.put("status", "show_video_aborted");

                BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
            }
            // Reset so the next showing starts unrewarded.
            give_reward = false;
        }

        @Override
        public void onRewarded(RewardItem item) {
            // Must be set before the video closes for the close handler to skip the abort event.
            give_reward = true;

            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "rewardedVideo");
            event_data.put("status", "show_video_finished");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "rewardedVideo");
            event_data.put("status", "left_app");

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int error) {
            Map<String, String> event_data = new HashMap<>();
            event_data.put("provider", "admob");
            event_data.put("type", "rewardedVideo");
            event_data.put("status", "noads");
            event_data.put("info", getErrorReason(error));

            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
        }

        /**
         * Only logged. Lua learns of a finished view through the reward event instead.
         */
        @Override
        public void onRewardedVideoCompleted() {
            print_debug("onRewardedVideoCompleted");
        }
    }

    /**
     * Lua signature is init(app_id, gdpr_consent, gdpr_request). It returns false only when there
     * is no activity. Otherwise it returns true as soon as the work is queued, even with an empty
     * app_id, which is only detected and logged later on the UI thread.
     */
    private class init implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("init");

            // app_id is not passed to MobileAds.initialize. It serves only as the non-empty guard
            // and for logging.
            final String app_id = L.checkString(1, "");

            // Both flags are stored at once on the calling thread, so ad requests queued after
            // init see them.
            gdpr_consent = L.checkBoolean(2, false);
            gdpr_request = L.checkBoolean(3, false);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (app_id.equals("")) {
                            print_debug("No app_id passed to init");
                        } else {
                            // Rating "G" and child-directed treatment are set on the global
                            // configuration before initialize. Every later request carries them,
                            // whatever flags a load call passes.
                            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                                    .setMaxAdContentRating("G")
                                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                    .build();

                            MobileAds.setRequestConfiguration(requestConfiguration);

                            // The completion callback only logs.
                            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {
                                    print_debug("AdMob init complete: " + initializationStatus.toString());

                                    if(debug_mode){
                                        // log content rating and child-directed settings
                                        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
                                        print_debug("RequestConfiguration.getMaxAdContentRating: " + configuration.getMaxAdContentRating());
                                        print_debug("RequestConfiguration.getTagForChildDirectedTreatment: " + configuration.getTagForChildDirectedTreatment());
                                    }
                                }
                            });

                            print_debug("initialize with app_id: " + app_id);
                            print_debug("AdMob SDK versionString: " + MobileAds.getVersionString());
                            print_debug("gdpr request: " + gdpr_request + " - consent: " + gdpr_consent);
                        }
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class list_test_devices implements NamedJavaFunction {
        @Override
        public String getName() {
            return "list_test_devices";
        }

        @Override
        public int invoke(LuaState L) {

            // Prints whether or not debug mode is on. The order follows HashMap iteration, not Lua
            // table order, and nothing is returned to Lua.
            System.out.println(TAG + ">>> TEST DEVICES >>>");
            if (test_devices != null) {
                for (Map.Entry<String, String> entry : test_devices.entrySet()) {
                    System.out.println(TAG + ": test_device [" + entry.getKey() + "] = " + entry.getValue());
                }
            }
            System.out.println(TAG + "<<< TEST DEVICES <<<");

            return 0;
        }
    }

    private class load_banner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "load_banner";
        }

        /**
         * Lua signature is load_banner(ad_unit_id, test_mode, child_directed, dff, position,
         * orientation, size, width, height), each argument with the default shown. It returns true
         * once the work is queued, or false with no activity.
         */
        @Override
        public int invoke(LuaState L) {

            print_debug("load_banner");

            final String admob_id = L.checkString(1, "");
            boolean test_mode = L.checkBoolean(2, false);
            boolean child_directed = L.checkBoolean(3, false);
            boolean dff = L.checkBoolean(4, false);
            final String banner_position = L.checkString(5, "top");
            // Argument 6 is type-checked, but its value is not kept.
            L.checkString(6, "portrait");
            final String banner_size = L.checkString(7, "SMART_BANNER");
            // Width and height are read for every size but are used only by CUSTOM and CALCULATED,
            // in dp units.
            final int banner_width = L.checkInteger(8, 320);
            final int banner_height = L.checkInteger(9, 50);

            print_debug("banner_size: " + banner_size);

            if(banner_size.equals("CUSTOM") || banner_size.equals("CALCULATED")){
                print_debug("banner_width:  " + banner_width);
                print_debug("banner_height: " + banner_height);
            }

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // A new load always starts visible, which discards an earlier hide_banner.
                        banner_visibility = true;

                        // The previous banner is removed and destroyed first, so the overlay holds
                        // at most one banner.
                        if (adView != null) {
                            destroy_banner_view();
                        }
                        adView = new AdView(activity);

                        AdSize size;
                        // Names must match exactly. Any other string falls back to SMART_BANNER,
                        // the same as the default argument.
                        switch (banner_size) {
                            case "BANNER":
                                size = AdSize.BANNER;
                                break;
                            case "FULL_BANNER":
                                size = AdSize.FULL_BANNER;
                                break;
                            case "LARGE_BANNER":
                                size = AdSize.LARGE_BANNER;
                                break;
                            case "LEADERBOARD":
                                size = AdSize.LEADERBOARD;
                                break;
                            case "MEDIUM_RECTANGLE":
                                size = AdSize.MEDIUM_RECTANGLE;
                                break;
                            case "CUSTOM":
                                size = new AdSize(banner_width, banner_height);
                                break;
                            case "CALCULATED":
                                // scale the given width and height up to the screen width
                                int desired_width = banner_width;
                                int desired_height = banner_height;


                                // Example: with widthPixels 1080 and density 2.75, widthDp is
                                // 392.73. For a requested 320x50 the ratio is 1.2273, giving
                                // floor(392.73)=392 by floor(61.36)=61.
                                DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
                                float density = outMetrics.density;

                                float widthPixels = outMetrics.widthPixels;

                                float widthDp = widthPixels / density;

                                // One factor scales both sides, so the requested aspect ratio is
                                // kept while the width stretches to the screen width in dp.
                                float ratio = widthDp / desired_width;

                                // floor keeps the computed width from exceeding the screen width
                                // in dp.
                                int calculated_width = (int) Math.floor(desired_width * ratio);
                                int calculated_height = (int) Math.floor(desired_height * ratio);

                                print_debug("calculated size: " + calculated_width + " x " + calculated_height + " ratio = " + ratio);

                                size = new AdSize(calculated_width, calculated_height);
                                break;

                            case "FLUID":
                                size = AdSize.FLUID;
                                break;
                            case "SMART_BANNER":
                                size = AdSize.SMART_BANNER;
                                break;
                            default:
                                size = AdSize.SMART_BANNER;
                                break;
                        }
                        // Size and ad unit id are set before the view is added and loaded.
                        adView.setAdSize(size);
                        adView.setAdUnitId(admob_id);

                        FrameLayout overlayView = activity.getOverlayView();
                        FrameLayout.LayoutParams adParams;

                        // Any position other than exactly "bottom" pins the banner to the top.
                        // Both choices are centered horizontally and wrap their content.
                        if (banner_position.equals("bottom")) {
                            adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        } else {
                            adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        }

                        if(adView != null){
                            overlayView.addView(adView, adParams);
                        }

                        // The three load flags are handed to newRequest.
                        AdRequest.Builder builder = newRequest(test_mode, child_directed, dff);

                        adView.loadAd(builder.build());

                        // The listener is attached right after the request goes out, within the
                        // same UI-thread run.
                        BannerListener listener = new BannerListener();
                        adView.setAdListener(listener);
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class show_banner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_banner";
        }

        /**
         * Returns true whenever an activity exists, even if no banner has been loaded. In that
         * case only the flag changes.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("show_banner");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        banner_visibility = true;

                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class hide_banner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "hide_banner";
        }

        /**
         * GONE also frees the banner's layout space. The false flag keeps a banner whose load is
         * still in flight hidden when it completes.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("hide_banner");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        banner_visibility = false;

                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class destroy_banner implements NamedJavaFunction {

        @Override
        public String getName() {
            return "destroy_banner";
        }

        /**
         * Queues destroy_banner_view, which does nothing when no banner exists. It returns true
         * whenever an activity exists.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("destroy_banner");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        destroy_banner_view();
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class load_interstitial implements NamedJavaFunction {

        @Override
        public String getName() {
            return "load_interstitial";
        }

        /**
         * Lua signature is load_interstitial(ad_unit_id, test_mode, child_directed, dff). Every
         * call builds a fresh InterstitialAd, so only the latest request's ad can be shown.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("load_interstitial");

            final String admob_id = L.checkString(1, "");
            final boolean test_mode = L.checkBoolean(2, false);
            final boolean child_directed = L.checkBoolean(3, false);
            final boolean dff = L.checkBoolean(4, false);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        interstitial = new InterstitialAd(activity);

                        interstitial.setAdUnitId(admob_id);

                        InterstitialListener listener = new InterstitialListener();
                        // The listener is attached before loadAd here, so load and failure
                        // callbacks reach InterstitialListener.
                        interstitial.setAdListener(listener);

                        AdRequest.Builder builder = newRequest(test_mode, child_directed, dff);
                        interstitial.loadAd(builder.build());

                        // Set after the request is issued, within the same UI-thread run.
                        loading_ad = true;

                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class is_interstitial_loaded implements NamedJavaFunction {

        @Override
        public String getName() {
            return "is_interstitial_loaded";
        }

        /**
         * Lua signature is is_interstitial_loaded(callback). It returns no values in every path,
         * and the answer arrives only as the callback's single boolean argument. With no activity,
         * or when argument 1 is not a function, the callback never runs.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("is_interstitial_loaded");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                int listener = CoronaLua.REFNIL;
                CoronaRuntimeTaskDispatcher dispatcher;
                try {
                    // checkType throws for a non-function. The exception is printed and the call
                    // returns before any reference is taken.
                    L.checkType(1, LuaType.FUNCTION);
                    L.pushValue(1);
                    // pushValue followed by ref stores a copy of the callback in the registry and
                    // pops it. This keeps the callback alive until the UI thread answers.
                    listener = L.ref(LuaState.REGISTRYINDEX);
                    // The dispatcher is created on the Lua thread, so a task sent later from the
                    // UI thread runs back on the Lua thread.
                    dispatcher = new CoronaRuntimeTaskDispatcher(L);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }

                final int listener2 = listener;

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        boolean loaded = false;

                        // Read on the UI thread. With no interstitial yet, the answer is false.
                        if (interstitial != null)
                            loaded = interstitial.isLoaded();

                        if (dispatcher != null) {

                            final boolean loaded2 = loaded;

                            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                                public void executeUsing(CoronaRuntime runtime) {
                                    try {
                                        LuaState L = runtime.getLuaState();
                                        // The callback is pushed before its registry slot is
                                        // freed, so it stays alive on the stack and each reference
                                        // is released exactly once.
                                        L.rawGet(LuaState.REGISTRYINDEX, listener2);

                                        L.unref(LuaState.REGISTRYINDEX, listener2);

                                        L.pushBoolean(loaded2);

                                        // One argument and no results. An error raised by the Lua
                                        // callback is caught and only printed.
                                        L.call(1, 0);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            dispatcher.send(task);
                        }
                    }
                });
            }

            return 0;
        }
    }

    private class show_interstitial implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_interstitial";
        }

        /**
         * Shows the interstitial only when one exists and has loaded; otherwise it does nothing
         * silently. It returns true whenever an activity exists, so Lua must rely on
         * is_interstitial_loaded or the "loaded" event to know an ad is ready.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("show_interstitial");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (interstitial != null)
                            if (interstitial.isLoaded())
                                interstitial.show();
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class load_video implements NamedJavaFunction {

        @Override
        public String getName() {
            return "load_video";
        }

        /**
         * Lua signature is load_video(ad_unit_id, test_mode, child_directed, dff). It returns true
         * once the work is queued, or false with no activity.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("load_video");

            final String admob_id = L.checkString(1, "");
            boolean test_mode = L.checkBoolean(2, false);
            boolean child_directed = L.checkBoolean(3, false);
            boolean dff = L.checkBoolean(4, false);

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The instance is fetched and given a new listener on every call, so
                        // events go to the listener set by the latest load.
                        rewarded_video = MobileAds.getRewardedVideoAdInstance(activity);
                        MyRewardedListener listener = new MyRewardedListener();
                        rewarded_video.setRewardedVideoAdListener(listener);

                        // When a video is already loaded, no new request is made. Instead a
                        // "loaded" event is sent so Lua sees the same status as after a real load.
                        if (!rewarded_video.isLoaded()) {
                            AdRequest.Builder builder = newRequest(test_mode, child_directed, dff);

                            rewarded_video.loadAd(admob_id, builder.build());
                        } else {
                            Map<String, String> event_data = new HashMap<>();
                            event_data.put("provider", "admob");
                            event_data.put("type", "rewardedVideo");
                            event_data.put("status", "loaded");

                            BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
                        }
                    }
                });

                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class show_video implements NamedJavaFunction {

        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("show_video");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Does nothing unless a loaded video exists. The return value only
                        // reflects that the work was queued.
                        if (rewarded_video != null && rewarded_video.isLoaded())
                            rewarded_video.show();
                    }
                });
                L.pushBoolean(true);
            }

            return 1;
        }
    }

    private class is_video_loaded implements NamedJavaFunction {

        @Override
        public String getName() {
            return "is_video_loaded";
        }

        /**
         * Same callback protocol as is_interstitial_loaded, but it queries the rewarded video. The
         * result is false while no video has been fetched, and the method returns no values in
         * every path.
         */
        @Override
        public int invoke(LuaState L) {
            print_debug("is_video_loaded");

            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null) {
                print_debug("No activity");
                L.pushBoolean(false);
            } else {
                int listener = CoronaLua.REFNIL;
                CoronaRuntimeTaskDispatcher dispatcher;
                try {
                    L.checkType(1, LuaType.FUNCTION);
                    L.pushValue(1);
                    // The registry copy of the callback is released by the task below after being
                    // pushed.
                    listener = L.ref(LuaState.REGISTRYINDEX);
                    dispatcher = new CoronaRuntimeTaskDispatcher(L);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }

                final int listener2 = listener;

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        boolean loaded = false;

                        if (rewarded_video != null)
                            loaded = rewarded_video.isLoaded();


                        if (dispatcher != null) {

                            final boolean loaded2 = loaded;

                            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                                public void executeUsing(CoronaRuntime runtime) {
                                    try {
                                        LuaState L = runtime.getLuaState();
                                        // Push, unref and then call, in that order, as in
                                        // is_interstitial_loaded.
                                        L.rawGet(LuaState.REGISTRYINDEX, listener2);

                                        L.unref(LuaState.REGISTRYINDEX, listener2);

                                        L.pushBoolean(loaded2);

                                        L.call(1, 0);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            dispatcher.send(task);
                        }
                    }
                });
            }

            return 0;
        }
    }

    private class set_test_devices implements NamedJavaFunction {

        @Override
        public String getName() {
            return "set_test_devices";
        }

        /**
         * Lua signature is set_test_devices(table). Each call replaces the whole set and the SDK's
         * test device ids.
         */
        @Override
        public int invoke(LuaState L) {

            try {
                print_debug("set_test_devices");
                // Clearing happens before the type check. A non-table argument therefore leaves
                // the map empty while the SDK keeps its previous ids, because the exception skips
                // the configuration update below.
                test_devices.clear();

                L.checkType(1, LuaType.TABLE);

                // Standard next loop: nil starts the traversal, next pushes a key and value, and
                // the update pops the value, leaving the key for the next step. A continue still
                // runs pop(1), which keeps the stack balanced.
                for (L.pushNil(); L.next(1); L.pop(1)) {

                    String key = null;
                    LuaType keyType = L.type(-2);
                    switch (keyType) {
                        case STRING:
                            key = L.toString(-2);
                            break;
                        // Numeric keys become integer strings. For example, an array-style
                        // {"a1","b2"} gives keys "1" and "2".
                        case NUMBER:
                            key = Integer.toString(L.toInteger(-2));
                            break;
                        default:
                            break;
                    }
                    if (key == null) {
                        continue;
                    }

                    String value = "";
                    LuaType valueType = L.type(-1);
                    // Only string values are kept. Numbers, booleans and empty strings are
                    // dropped; for example, {"abc", 42, x=""} stores only "1"="abc".
                    switch (valueType) {
                        case STRING:
                            value = L.toString(-1);
                            break;
                        default:
                            value = "";
                            break;
                    }
                    if (value == null) {
                        value = "";
                    }

                    if(!value.equals("")){
                        print_debug("add_test_device [" + key + "] = " + value);
                        test_devices.put(key, value);
                    }
                }

                // Built from the current global configuration, so the rating and child-directed
                // settings from init are kept. An empty map clears the test ids by setting null.
                RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
                if(!test_devices.isEmpty()) {
                    builder.setTestDeviceIds(new ArrayList<String>(test_devices.values()));
                }else{
                    builder.setTestDeviceIds(null);
                }

                MobileAds.setRequestConfiguration(builder.build());


            } catch (Exception e) {

                e.printStackTrace();
            }

            return 0;
        }

    }

    private class SetDebugMode implements NamedJavaFunction {

        @Override
        public String getName() {
            return "SetDebugMode";
        }

        @Override
        public int invoke(LuaState L) {
            // checkBoolean is called without a default, so argument 1 must be a boolean.
            debug_mode = L.checkBoolean(1);

            return 0;
        }

    }

    /**
     * Maps four AdRequest error codes to text. Any other code returns an empty string, and that
     * empty string is what appears in the event's info field.
     */
    private String getErrorReason(int error) {
        String errorReason = "";
        switch (error) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

}
