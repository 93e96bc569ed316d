/*
 * Exposes AppLovin interstitial and rewarded-video ads to Lua as a Corona plugin. invoke registers
 * nine Lua functions. init sets the privacy flags and starts the SDK once; after that,
 * load_interstitial and load_video request ads, and show_interstitial and show_video display them.
 * Load, display, click and close results come back later through listener inner classes, which
 * turn them into string maps sent under the name "ApplovinEvent" through BL_Events. The inner
 * classes share the outer instance's initialized flag, the interstitial dialog with its pending
 * ad, and the rewarded-video object. AppLovin calls go through static wrappers that log, time and
 * gate each call.
 */
package plugin.cydenia.lib_ads.applovin;

import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.cydenia.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Corona creates one instance and calls invoke to build the Lua module. All the Lua-facing inner
 * classes below are non-static, so they read and write this instance's fields rather than holding
 * their own state.
 */
@SuppressWarnings({"all", "RedundantSuppression"})
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    // Prefix for every print_debug line, so the plugin's output can be picked out of the process's
    // standard output.
    private static final String TAG = "plugin.applovin 1.0.6";

	private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.applovin 1.0.6";
	
	// Gates print_debug. It starts false, so nothing is printed until Lua calls
	// SetDebugMode(true); messages logged earlier, such as onLoaded, are not printed.
	private boolean debug_mode = false;
	// Set to true only inside init, and only once. load_interstitial and load_video return false
	// while it is false, but the show and is_loaded functions do not check it.
	private boolean initialized = false;

	// Created lazily by the first load_interstitial that runs with an activity, then reused. Its
	// display and click listeners are attached only when it is created.
	private AppLovinInterstitialAdDialog interstitial;
	// Filled by interstitialAdLoadListener.adReceived and cleared by show_interstitial. Being
	// non-null, together with a non-null dialog, is what is_interstitial_loaded reports as loaded.
	private AppLovinAd interstitial_ad;
	// Replaced by a new object whenever load_video finds no ready ad. Readiness is asked of this
	// object itself instead of being tracked in a separate field.
	private AppLovinIncentivizedInterstitial rewardedVideo;
    
    // Holds a Lua registry reference, or REFNIL when there is none. onExiting releases it and
    // resets it.
    @SuppressWarnings("FieldCanBeLocal")
    private int fListener = CoronaLua.REFNIL;

    // Registering here means this instance receives the Corona lifecycle callbacks below from the
    // moment the plugin class is instantiated.
    @SuppressWarnings("unused")
    public LuaLoader() {
        CoronaEnvironment.addRuntimeListener(this);
    }
    
    // Cheap no-op when debug_mode is false. Note that the argument string is still built by the
    // caller before the check runs.
    private void print_debug(String txt) {
        if(debug_mode) System.out.println(TAG + ": " + txt); 
    }

    // Called when Lua requires the plugin. It publishes the nine functions as a table under the
    // module name and returns 1, so that one value goes back to the require call.
    @Override
    public int invoke(LuaState L) {
        NamedJavaFunction[] luaFunctions = {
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
        // The first Lua argument is the module name that require passes in. Registering under it
        // makes the table reachable by that name.
        String libName = L.toString(1);
        L.register(libName, luaFunctions);
        return 1;
    }

    // This and the next three lifecycle callbacks only log. Suspending or resuming the app leaves
    // ad state untouched.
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
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
    	print_debug("onResumed");
    }

    @Override
    public void onExiting(CoronaRuntime runtime) {
    	print_debug("onExiting");
        // The runtime's Lua state is needed because the reference lives in that state's registry.
        final LuaState L = runtime.getLuaState();
        // After the registry reference is released, the field goes back to its initial REFNIL.
        CoronaLua.deleteRef(L, fListener);
        fListener = CoronaLua.REFNIL;
    }



	// Lua set_test_mode(flag). It reads and logs the flag but changes no field and calls no SDK
	// method. checkBoolean raises a Lua error if the first argument is not a boolean.
	@SuppressWarnings("unused")
	private class set_test_mode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_test_mode";
		}

		@Override
		public int invoke(LuaState L) {
			boolean test_mode = L.checkBoolean(1); 
			print_debug("set test mode: " + test_mode);
			// Both branches only print a message; the result is the same whether init has run or
			// not.
			if(initialized) {
				print_debug("setTestAdsEnabled not working after update to SDK 9.11.1");
			} else {
				print_debug("not initialized");
			}

			return 0;
		}
	}

	// Lua SetDebugMode(flag). It switches print_debug output on or off for all later calls. A
	// missing or non-boolean argument raises a Lua error instead of defaulting.
	@SuppressWarnings("unused")
	private class SetDebugMode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "SetDebugMode";
		}

		@Override
		public int invoke(LuaState L) {
			debug_mode = L.checkBoolean(1); 
			return 0;
		}
	}

	// Passed to the rewarded-video show call. Only the start of playback reaches Lua, as status
	// show_video_started; the end callback only logs, and percentViewed and fullyWatched go
	// unused.
	private class rewardedVideoAdPlaybackListener implements AppLovinAdVideoPlaybackListener {
		@Override
		public void videoPlaybackBegan(AppLovinAd ad) {
			print_debug("rewardedVideo videoPlaybackBegan");
			// All events in this class share the keys provider, type and status. Lua handlers can
			// branch on type ("interstitial" or "rewardedVideo") and status.
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "rewardedVideo");
			coronaEvent.put("status", "show_video_started");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}

		@Override
		public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
			print_debug("rewardedVideo videoPlaybackEnded");
		}
	}


	// Only userRewardVerified produces a Lua event, show_video_finished. Over quota, rejected,
	// failed validation and declined only log, so Lua gets no event in those cases and must rely
	// on the closed event from adHidden.
	private class rewardedVideoAdRewardListener implements AppLovinAdRewardListener {

		@Override
		public void userRewardVerified(AppLovinAd ad, Map response) {
			print_debug("rewardedVideo userRewardVerified");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "rewardedVideo");
			coronaEvent.put("status", "show_video_finished");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);

		}

		@Override
		public void userOverQuota(AppLovinAd ad, Map response) {
			print_debug("rewardedVideo userOverQuota");

		}

		@Override
		public void userRewardRejected(AppLovinAd ad, Map response) {
			print_debug("rewardedVideo userRewardRejected");

		}

		@Override
		public void validationRequestFailed(AppLovinAd ad, int responseCode) {
			print_debug("rewardedVideo validationRequestFailed");

		}

		@Override
		public void userDeclinedToViewAd(AppLovinAd ad) {
			print_debug("rewardedVideo userDeclinedToViewAd");

		}
	}

	// Click on a rewarded video, attached at show time; it reports status clicked.
	private class rewardedVideoAdClickListener implements AppLovinAdClickListener {
		@Override
		public void adClicked(AppLovinAd ad) {
			print_debug("rewardedVideo adClicked");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "rewardedVideo");
			coronaEvent.put("status", "clicked");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}
	}

	// adDisplayed only logs. adHidden sends status closed, the one event Lua receives after every
	// dismissal, rewarded or not.
	private class rewardedVideoAdDisplayListener implements AppLovinAdDisplayListener {
		@Override
		public void adDisplayed(AppLovinAd ad) {
			print_debug("rewardedVideo adDisplayed");
		}

		@Override
		public void adHidden(AppLovinAd ad) {
			print_debug("rewardedVideo adHidden");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "rewardedVideo");
			coronaEvent.put("status", "closed");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}
	}

	// Attached by load_video through incentivizedPreload. It reports the outcome of that one
	// preload request.
	private class rewardedVideoAdLoadListener implements AppLovinAdLoadListener {

		@Override
		public void adReceived(AppLovinAd ad) {
			print_debug("rewardedVideo adReceived");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "rewardedVideo");
			coronaEvent.put("status", "loaded");
			// The zone key carries the ad's zone id. String.valueOf turns a null id into the text
			// "null" rather than leaving the key out.
			coronaEvent.put("zone", String.valueOf(adGetZoneId(ad)));
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}

		/**
		 * The SDK's numeric error code is sent as decimal text, so -1 arrives as "-1". The code is
		 * not interpreted here.
		 */
		@Override
		public void failedToReceiveAd(int errorCode) {
			print_debug("rewardedVideo failedToReceiveAd");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "rewardedVideo");
			coronaEvent.put("status", "noads");
			coronaEvent.put("code", String.valueOf(errorCode));
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}
	}

	// Lua is_video_loaded(). It returns false when load_video has never created an object, and
	// otherwise whatever the object reports as its readiness.
	@SuppressWarnings("unused")
	private class is_video_loaded implements NamedJavaFunction {
		
		@Override
		public String getName() {
			return "is_video_loaded";
		}

		@Override
		public int invoke(LuaState L) {
			print_debug("is_video_loaded");

			boolean is_loaded = false;

			// The null check comes first, so the readiness wrapper is not called on a missing
			// object.
			if(rewardedVideo != null && incentivizedIsAdReadyToDisplay(rewardedVideo)) {
				is_loaded = true;
			}
			print_debug("loaded: " + is_loaded);
			L.pushBoolean(is_loaded); 
			
			return 1;
		}
	}


    // Lua show_video(). It returns true only when a ready rewarded video was handed to the SDK to
    // show. It returns false with no activity or no ready ad, and no event is sent in either case.
    @SuppressWarnings("unused")
    private class show_video implements NamedJavaFunction {

		@Override
		public String getName() {
			return "show_video";
		}

		@Override
		public int invoke(LuaState L) {
			print_debug("show_video");

			// The SDK needs an Activity context to open the full-screen ad, so the function stops
			// here without one.
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			if(rewardedVideo != null && incentivizedIsAdReadyToDisplay(rewardedVideo)) {
				print_debug("show rewarded video for ZONE ID: " + incentivizedGetZoneId(rewardedVideo));
				// Fresh reward, playback, display and click listeners are attached for this one
				// showing. Events such as show_video_finished and closed therefore come only from
				// ads shown through this call.
				incentivizedShow((rewardedVideo), activity, new rewardedVideoAdRewardListener(), new rewardedVideoAdPlaybackListener(),
				new rewardedVideoAdDisplayListener(), new rewardedVideoAdClickListener());
				L.pushBoolean(true);
			} else {
				print_debug("rewardedVideo not loaded");
				L.pushBoolean(false);
			}
			
			return 1;
		}
	}

	// Lua load_video([zone_id]). It starts a rewarded-video preload, or reports an already-loaded
	// ad. The result arrives later as an ApplovinEvent.
	@SuppressWarnings("unused")
	private class load_video implements NamedJavaFunction {

		@Override
		public String getName() {
			return "load_video";
		}

		@Override
		public int invoke(LuaState L) {
			print_debug("load_video");
			// Because init is required first, the SDK is started before any ad object is created.
			if(!initialized) {
				print_debug("not initialized");
				L.pushBoolean(false); 
				return 1;
			}

			// A missing first argument defaults to "", which selects the SDK's default zone below.
			String zone_id = L.checkString(1, "");
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}
			
			// A ready ad is kept rather than replaced. In any other case a new object is created,
			// so an earlier unfinished preload's object is dropped from this field.
			if(!(rewardedVideo != null && incentivizedIsAdReadyToDisplay(rewardedVideo))) {

				// A non-empty zone builds the ad from the zone and the SDK instance. The empty
				// case uses the context-only constructor.
				if (!zone_id.equals("")) {
					print_debug("create rewarded video for zone_id: " + zone_id);
					rewardedVideo = incentivizedCreate(zone_id,
							sdkGetInstance(activity));
				} else {
					print_debug("create rewarded video without zone_id");
					rewardedVideo = incentivizedCreateWithContext(activity);
				}
				// The load listener is attached here, at preload time. The listeners for showing
				// are attached later, by show_video.
				incentivizedPreload(rewardedVideo, new rewardedVideoAdLoadListener());

			} else {
				// The same "loaded" status is sent as a fresh load would send, plus info
				// already_loaded and without a zone key, so Lua code waiting for loaded still
				// proceeds.
				print_debug("already loaded");
				Map<String, String> coronaEvent = new HashMap<>();
				coronaEvent.put("provider", "applovin");
				coronaEvent.put("type", "rewardedVideo");
				coronaEvent.put("status", "loaded");
				coronaEvent.put("info", "already_loaded");
				BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
			}
			
			// True means a request was started or an ad was already ready. It does not mean an ad
			// has arrived.
			L.pushBoolean(true); 
			return 1;
		}
	}

	// Attached to the shared dialog once, when it is created. It reports status clicked for each
	// interstitial shown through it.
	private class interstitialAdClickListener implements AppLovinAdClickListener {
		@Override
		public void adClicked(AppLovinAd ad) {
			print_debug("interstitial adClicked");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "interstitial");
			coronaEvent.put("status", "clicked");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}
	}

	// Also attached once at dialog creation. Unlike the rewarded display listener, it sends
	// displayed as well as closed.
	private class interstitialAdDisplayListener implements AppLovinAdDisplayListener {
		@Override
		public void adDisplayed(AppLovinAd ad) {
			print_debug("interstitial adDisplayed");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "interstitial");
			coronaEvent.put("status", "displayed");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}

		@Override
		public void adHidden(AppLovinAd ad) {
			print_debug("interstitial adHidden");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "interstitial");
			coronaEvent.put("status", "closed");
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}
	}

	// Receives the result of each load request made by load_interstitial. Every request gets its
	// own instance, but all of them write the same field.
	private class interstitialAdLoadListener implements AppLovinAdLoadListener {

		@Override
		public void adReceived(AppLovinAd ad) {
			print_debug("interstitial adReceived");
			// Storing the ad is what makes show_interstitial possible. A second adReceived
			// overwrites an unshown earlier ad.
			interstitial_ad = ad;
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "interstitial");
			coronaEvent.put("status", "loaded");
			coronaEvent.put("zone", String.valueOf(adGetZoneId(ad)));
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}

		/**
		 * No ad is stored, so interstitial_ad keeps whatever value it had before this request.
		 */
		@Override
		public void failedToReceiveAd(int errorCode) {
			print_debug("interstitial failedToReceiveAd");
			Map<String, String> coronaEvent = new HashMap<>();
			coronaEvent.put("provider", "applovin");
			coronaEvent.put("type", "interstitial");
			coronaEvent.put("status", "noads");
			coronaEvent.put("code", String.valueOf(errorCode));
			BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
		}
	}

	// Lua is_interstitial_loaded(). It checks only that an ad and a dialog are held; unlike
	// load_interstitial, it does not ask the dialog whether the ad is ready.
	private class is_interstitial_loaded implements NamedJavaFunction {

		@Override
		public String getName() {
			return "is_interstitial_loaded";
		}

		@Override
		public int invoke(LuaState L) {
			print_debug("is_interstitial_loaded");

			boolean is_loaded = false;

			if(interstitial_ad != null && interstitial != null) {
				is_loaded = true;
			}

			print_debug("loaded: "+is_loaded);

			L.pushBoolean(is_loaded);

			return 1;
		}
	}

	// Lua show_interstitial(). It renders the stored ad through the shared dialog and returns
	// true, or returns false with no activity or no stored ad.
	@SuppressWarnings("unused")
	private class show_interstitial implements NamedJavaFunction {
		
		@Override
		public String getName() {
			return "show_interstitial";
		}


		@Override
		public int invoke(LuaState L) {
			print_debug("show_interstitial");

			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			// Both the ad and the dialog are needed, because the dialog renders the ad object
			// passed to it.
			if(interstitial_ad != null && interstitial != null) {
				print_debug("show_interstitial for ZONE ID: " + adGetZoneId(interstitial_ad));
				dialogShowAndRender(interstitial, interstitial_ad);
				// Clearing right after handing the ad over means a second show_interstitial
				// returns false, and is_interstitial_loaded reports false until the next
				// adReceived.
				interstitial_ad = null;
				L.pushBoolean(true);
			} else {
				print_debug("interstitial not loaded");
				L.pushBoolean(false);
			}
			
			return 1;
		}
	}

	// Lua load_interstitial([zone_id]). It requests an interstitial whose result arrives through
	// interstitialAdLoadListener, or it reports the held ad as already loaded.
	@SuppressWarnings("unused")
	private class load_interstitial implements NamedJavaFunction {

		@Override
		public String getName() {
			return "load_interstitial";
		}

		@Override
		public int invoke(LuaState L) {
			print_debug("load_interstitial");
			if(!initialized) {
				print_debug("not initialized");
				L.pushBoolean(false); 
				return 1;
			}

			// A missing zone defaults to "", which selects the size-based request below.
			String zone_id = L.checkString(1, "");
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			// The dialog is created only once, so its display and click listeners are attached
			// once and shared by every later interstitial.
			if (interstitial == null) {
				interstitial = interstitialAdCreate(sdkGetInstance(activity), activity);
				dialogSetAdDisplayListener(interstitial, new interstitialAdDisplayListener());
				dialogSetAdClickListener(interstitial, new interstitialAdClickListener());
			}

			// An ad counts as already loaded only while show_interstitial still holds one and the
			// dialog reports it ready; otherwise a new request fills interstitial_ad again.
			if (interstitial_ad != null && dialogIsAdReadyToDisplay(interstitial)) {
				print_debug("already loaded");
				Map<String, String> coronaEvent = new HashMap<String, String>();
				coronaEvent.put("provider", "applovin");
				coronaEvent.put("type", "interstitial");
				coronaEvent.put("status", "loaded");
				coronaEvent.put("info", "already_loaded");
				BL_Events.sendRuntimeEvent("ApplovinEvent", coronaEvent);
			} else {

				// A non-empty zone asks for the next ad in that zone. With an empty zone, the
				// request is made by interstitial size instead.
				if (!zone_id.equals("")) {
					print_debug("load_interstitial for zone_id: " + zone_id);
					adServiceLoadNextAdForZoneId((sdkGetAdService(sdkGetInstance(activity))), zone_id, new interstitialAdLoadListener());
				} else {
					print_debug("load_interstitial without zone_id");
					adServiceLoadNextAd((sdkGetAdService(sdkGetInstance(activity))),
							getInterstitialAdSize(),
							new interstitialAdLoadListener());
				}
			}

			// As in load_video, true means a request was issued or an ad was already held, not
			// that an ad has arrived.
			L.pushBoolean(true); 
			return 1;
		}
	}

	// Lua init([gdpr_consent], [gdpr_request], [age_restricted]). It applies the privacy flags,
	// starts the AppLovin SDK, and returns true.
	private class init implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			print_debug("init");

			if(!initialized) {
				final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

				// The defaults are consent false, request false and age-restricted true. For
				// example, init(true) leaves gdpr_request false, so the consent value true is
				// never applied.
				boolean gdpr_consent = L.checkBoolean(1, false);
				boolean gdpr_request_param = L.checkBoolean(2, false);
				boolean age_restricted_param = L.checkBoolean(3, true);
				print_debug("is gdpr_request: "+gdpr_request_param);

				// Consent is passed to the SDK only when the second argument asks for it.
				// Otherwise the SDK keeps whatever consent state it already has.
				if(gdpr_request_param) {
					print_debug("set gdpr consent to: " + gdpr_consent);
					privacySetHasUserConsent(gdpr_consent, activity);
				}
				print_debug("set age restricted user to: "+age_restricted_param);
				// Unlike consent, the age-restricted flag is applied on every first init, with
				// true when the argument is left out.
				privacySetIsAgeRestrictedUser(age_restricted_param, activity);

				// The SDK starts with the privacy settings already in place. This is set only once
				// they are, so a later call skips the whole block and ignores its arguments,
				// including changed consent values.
				sdkInitialize(activity);
				print_debug("AppLovin SDK version: " + sdkGetVersion());
				initialized = true;
				
			} else {
				print_debug("already initialized");
			}

			// The result is true on every call, including repeat calls that did nothing.
			L.pushBoolean(true); 
			
			return 1;
		}
	}

	// SafeDK-instrumented wrappers around AppLovin SDK calls; they do nothing when SafeDK has the SDK disabled.

	public static String adGetZoneId(AppLovinAd appLovinAd) {
		// Pattern shared by each wrapper below: log the target's JVM descriptor, make the AppLovin
		// call only when DexBridge reports the SDK enabled, and bracket it with StartTimeStats
		// start and stop measures under that same descriptor.
		String zoneId = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinAd;->getZoneId()Ljava/lang/String;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinAd;->getZoneId()Ljava/lang/String;");
			zoneId = appLovinAd.getZoneId();
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinAd;->getZoneId()Ljava/lang/String;");
			return zoneId;
		}
		// When the SDK is disabled, the result comes from DexBridge.generateEmptyObject for the
		// String type instead of from the ad.
		return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
	}

	// Returns false when the SDK is disabled. load_interstitial then takes its request branch
	// instead of reporting already_loaded.
	public static boolean dialogIsAdReadyToDisplay(AppLovinInterstitialAdDialog appLovinInterstitialAdDialog) {
		boolean isReady = false;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinInterstitialAdDialog;->isAdReadyToDisplay()Z");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinInterstitialAdDialog;->isAdReadyToDisplay()Z");
			isReady = appLovinInterstitialAdDialog.isAdReadyToDisplay();
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinInterstitialAdDialog;->isAdReadyToDisplay()Z");
			return isReady;
		}
		return isReady;
	}

	// When disabled, no listener is attached, so clicks on that dialog produce no Lua events even
	// after the SDK is later enabled.
	public static void dialogSetAdClickListener(AppLovinInterstitialAdDialog appLovinInterstitialAdDialog, AppLovinAdClickListener appLovinAdClickListener) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinInterstitialAdDialog;->setAdClickListener(Lcom/applovin/sdk/AppLovinAdClickListener;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinInterstitialAdDialog;->setAdClickListener(Lcom/applovin/sdk/AppLovinAdClickListener;)V");
			appLovinInterstitialAdDialog.setAdClickListener(appLovinAdClickListener);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinInterstitialAdDialog;->setAdClickListener(Lcom/applovin/sdk/AppLovinAdClickListener;)V");
		}
	}

	// Same gating as the click setter. A dialog created while disabled gets no display listener,
	// so no displayed or closed events.
	public static void dialogSetAdDisplayListener(AppLovinInterstitialAdDialog appLovinInterstitialAdDialog, AppLovinAdDisplayListener appLovinAdDisplayListener) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinInterstitialAdDialog;->setAdDisplayListener(Lcom/applovin/sdk/AppLovinAdDisplayListener;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinInterstitialAdDialog;->setAdDisplayListener(Lcom/applovin/sdk/AppLovinAdDisplayListener;)V");
			appLovinInterstitialAdDialog.setAdDisplayListener(appLovinAdDisplayListener);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinInterstitialAdDialog;->setAdDisplayListener(Lcom/applovin/sdk/AppLovinAdDisplayListener;)V");
		}
	}

	// When disabled, nothing is rendered. show_interstitial still clears its stored ad and returns
	// true, because it does not see this outcome.
	public static void dialogShowAndRender(AppLovinInterstitialAdDialog appLovinInterstitialAdDialog, AppLovinAd appLovinAd) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinInterstitialAdDialog;->showAndRender(Lcom/applovin/sdk/AppLovinAd;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinInterstitialAdDialog;->showAndRender(Lcom/applovin/sdk/AppLovinAd;)V");
			appLovinInterstitialAdDialog.showAndRender(appLovinAd);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinInterstitialAdDialog;->showAndRender(Lcom/applovin/sdk/AppLovinAd;)V");
		}
	}

	// Returns false when disabled. is_video_loaded then reports false, and load_video creates and
	// preloads a new object.
	public static boolean incentivizedIsAdReadyToDisplay(AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial) {
		boolean isReady = false;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->isAdReadyToDisplay()Z");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->isAdReadyToDisplay()Z");
			isReady = appLovinIncentivizedInterstitial.isAdReadyToDisplay();
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->isAdReadyToDisplay()Z");
			return isReady;
		}
		return isReady;
	}

	// The result is only used in a debug message by show_video. The disabled fallback mirrors
	// adGetZoneId.
	public static String incentivizedGetZoneId(AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial) {
		String zoneId = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->getZoneId()Ljava/lang/String;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->getZoneId()Ljava/lang/String;");
			zoneId = appLovinIncentivizedInterstitial.getZoneId();
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->getZoneId()Ljava/lang/String;");
			return zoneId;
		}
		return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
	}

	// All four listeners are handed to the SDK in one call. When disabled, none are attached and
	// show_video still returns true.
	public static void incentivizedShow(AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial,
										Context context,
										AppLovinAdRewardListener appLovinAdRewardListener,
										AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener,
										AppLovinAdDisplayListener appLovinAdDisplayListener,
										AppLovinAdClickListener appLovinAdClickListener) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->show(Landroid/content/Context;Lcom/applovin/sdk/AppLovinAdRewardListener;Lcom/applovin/sdk/AppLovinAdVideoPlaybackListener;Lcom/applovin/sdk/AppLovinAdDisplayListener;Lcom/applovin/sdk/AppLovinAdClickListener;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->show(Landroid/content/Context;Lcom/applovin/sdk/AppLovinAdRewardListener;Lcom/applovin/sdk/AppLovinAdVideoPlaybackListener;Lcom/applovin/sdk/AppLovinAdDisplayListener;Lcom/applovin/sdk/AppLovinAdClickListener;)V");
			appLovinIncentivizedInterstitial.show(context, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->show(Landroid/content/Context;Lcom/applovin/sdk/AppLovinAdRewardListener;Lcom/applovin/sdk/AppLovinAdVideoPlaybackListener;Lcom/applovin/sdk/AppLovinAdDisplayListener;Lcom/applovin/sdk/AppLovinAdClickListener;)V");
		}
	}

	// Called by init only when gdpr_request is true, and before sdkInitialize, so the SDK starts
	// with the consent already set.
	public static void privacySetHasUserConsent(boolean hasConsent, Context context) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinPrivacySettings;->setHasUserConsent(ZLandroid/content/Context;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinPrivacySettings;->setHasUserConsent(ZLandroid/content/Context;)V");
			AppLovinPrivacySettings.setHasUserConsent(hasConsent, context);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinPrivacySettings;->setHasUserConsent(ZLandroid/content/Context;)V");
		}
	}

	// Called on every first init, before sdkInitialize.
	public static void privacySetIsAgeRestrictedUser(boolean isAgeRestricted, Context context) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinPrivacySettings;->setIsAgeRestrictedUser(ZLandroid/content/Context;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinPrivacySettings;->setIsAgeRestrictedUser(ZLandroid/content/Context;)V");
			AppLovinPrivacySettings.setIsAgeRestrictedUser(isAgeRestricted, context);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinPrivacySettings;->setIsAgeRestrictedUser(ZLandroid/content/Context;)V");
		}
	}

	// Returns null when disabled. The load wrappers that receive this service check the same gate
	// before using it.
	public static AppLovinAdService sdkGetAdService(AppLovinSdk appLovinSdk) {
		AppLovinAdService appLovinAdService = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinSdk;->getAdService()Lcom/applovin/sdk/AppLovinAdService;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinSdk;->getAdService()Lcom/applovin/sdk/AppLovinAdService;");
			appLovinAdService = appLovinSdk.getAdService();
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinSdk;->getAdService()Lcom/applovin/sdk/AppLovinAdService;");
			return appLovinAdService;
		}
		return appLovinAdService;
	}

	// Starts an asynchronous request. The listener's adReceived or failedToReceiveAd reports the
	// result.
	public static void adServiceLoadNextAdForZoneId(AppLovinAdService appLovinAdService, String zoneId, AppLovinAdLoadListener appLovinAdLoadListener) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinAdService;->loadNextAdForZoneId(Ljava/lang/String;Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinAdService;->loadNextAdForZoneId(Ljava/lang/String;Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
			appLovinAdService.loadNextAdForZoneId(zoneId, appLovinAdLoadListener);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinAdService;->loadNextAdForZoneId(Ljava/lang/String;Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
		}
	}

	// Size-based counterpart of the zone request, used by load_interstitial when no zone is given.
	public static void adServiceLoadNextAd(AppLovinAdService appLovinAdService, AppLovinAdSize appLovinAdSize, AppLovinAdLoadListener appLovinAdLoadListener) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinAdService;->loadNextAd(Lcom/applovin/sdk/AppLovinAdSize;Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinAdService;->loadNextAd(Lcom/applovin/sdk/AppLovinAdSize;Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
			appLovinAdService.loadNextAd(appLovinAdSize, appLovinAdLoadListener);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinAdService;->loadNextAd(Lcom/applovin/sdk/AppLovinAdSize;Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
		}
	}

	// Returns null when disabled. Every caller passes the result into another wrapper gated the
	// same way, which then skips its call.
	public static AppLovinSdk sdkGetInstance(Context context) {
		AppLovinSdk appLovinSdk = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinSdk;->getInstance(Landroid/content/Context;)Lcom/applovin/sdk/AppLovinSdk;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinSdk;->getInstance(Landroid/content/Context;)Lcom/applovin/sdk/AppLovinSdk;");
			appLovinSdk = AppLovinSdk.getInstance(context);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinSdk;->getInstance(Landroid/content/Context;)Lcom/applovin/sdk/AppLovinSdk;");
			return appLovinSdk;
		}
		return appLovinSdk;
	}

	// Used only for init's debug message; the disabled fallback mirrors adGetZoneId.
	public static String sdkGetVersion() {
		String version = null;
		Logger.d("AppLovin|SafeDK: SField> Lcom/applovin/sdk/AppLovinSdk;->VERSION:Ljava/lang/String;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinSdk;->VERSION:Ljava/lang/String;");
			version = AppLovinSdk.VERSION;
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinSdk;->VERSION:Ljava/lang/String;");
			return version;
		}
		return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
	}

	// When disabled, no request is made, so no loaded or noads event follows even though
	// load_video returns true.
	public static void incentivizedPreload(AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial, AppLovinAdLoadListener appLovinAdLoadListener) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->preload(Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->preload(Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
			appLovinIncentivizedInterstitial.preload(appLovinAdLoadListener);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->preload(Lcom/applovin/sdk/AppLovinAdLoadListener;)V");
		}
	}

	// Returns null when disabled. interstitial then stays null, and the next load_interstitial
	// tries to create the dialog again.
	public static AppLovinInterstitialAdDialog interstitialAdCreate(AppLovinSdk appLovinSdk, Context context) {
		AppLovinInterstitialAdDialog dialog = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinInterstitialAd;->create(Lcom/applovin/sdk/AppLovinSdk;Landroid/content/Context;)Lcom/applovin/adview/AppLovinInterstitialAdDialog;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinInterstitialAd;->create(Lcom/applovin/sdk/AppLovinSdk;Landroid/content/Context;)Lcom/applovin/adview/AppLovinInterstitialAdDialog;");
			dialog = AppLovinInterstitialAd.create(appLovinSdk, context);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinInterstitialAd;->create(Lcom/applovin/sdk/AppLovinSdk;Landroid/content/Context;)Lcom/applovin/adview/AppLovinInterstitialAdDialog;");
			return dialog;
		}
		return dialog;
	}

	// Zone-based constructor used by load_video. It returns null when disabled, leaving
	// rewardedVideo null.
	public static AppLovinIncentivizedInterstitial incentivizedCreate(String zoneId, AppLovinSdk appLovinSdk) {
		AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->create(Ljava/lang/String;Lcom/applovin/sdk/AppLovinSdk;)Lcom/applovin/adview/AppLovinIncentivizedInterstitial;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->create(Ljava/lang/String;Lcom/applovin/sdk/AppLovinSdk;)Lcom/applovin/adview/AppLovinIncentivizedInterstitial;");
			appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, appLovinSdk);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->create(Ljava/lang/String;Lcom/applovin/sdk/AppLovinSdk;)Lcom/applovin/adview/AppLovinIncentivizedInterstitial;");
			return appLovinIncentivizedInterstitial;
		}
		return appLovinIncentivizedInterstitial;
	}

	// Default-zone constructor for an empty zone id, with the same null result when disabled.
	public static AppLovinIncentivizedInterstitial incentivizedCreateWithContext(Context context) {
		AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->create(Landroid/content/Context;)Lcom/applovin/adview/AppLovinIncentivizedInterstitial;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->create(Landroid/content/Context;)Lcom/applovin/adview/AppLovinIncentivizedInterstitial;");
			appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(context);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/adview/AppLovinIncentivizedInterstitial;->create(Landroid/content/Context;)Lcom/applovin/adview/AppLovinIncentivizedInterstitial;");
			return appLovinIncentivizedInterstitial;
		}
		return appLovinIncentivizedInterstitial;
	}

	// When disabled, the SDK is not started, yet init still marks the plugin initialized.
	public static void sdkInitialize(Context context) {
		Logger.d("AppLovin|SafeDK: Call> Lcom/applovin/sdk/AppLovinSdk;->initializeSdk(Landroid/content/Context;)V");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinSdk;->initializeSdk(Landroid/content/Context;)V");
			AppLovinSdk.initializeSdk(context);
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinSdk;->initializeSdk(Landroid/content/Context;)V");
		}
	}

	// Supplies the interstitial size for zone-less requests, or null when disabled, in which case
	// the gated load wrapper does not use it.
	public static AppLovinAdSize getInterstitialAdSize() {
		AppLovinAdSize appLovinAdSize = null;
		Logger.d("AppLovin|SafeDK: SField> Lcom/applovin/sdk/AppLovinAdSize;->INTERSTITIAL:Lcom/applovin/sdk/AppLovinAdSize;");
		if (DexBridge.isSDKEnabled("com.applovin")) {
			StartTimeStats.getInstance().startMeasure("com.applovin", "Lcom/applovin/sdk/AppLovinAdSize;->INTERSTITIAL:Lcom/applovin/sdk/AppLovinAdSize;");
			appLovinAdSize = AppLovinAdSize.INTERSTITIAL;
			StartTimeStats.getInstance().stopMeasure("Lcom/applovin/sdk/AppLovinAdSize;->INTERSTITIAL:Lcom/applovin/sdk/AppLovinAdSize;");
			return appLovinAdSize;
		}
		return appLovinAdSize;
	}

}
