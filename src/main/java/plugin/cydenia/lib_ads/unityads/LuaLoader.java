/*
 * Exposes Unity Ads to Lua in a Corona app. When the plugin is required, invoke registers a table
 * of named Lua functions. init can write GDPR consent metadata, then adds one ad listener and
 * starts the SDK. The load functions record each placement's ad type and report whether it is
 * ready as a "UnityAdsEvent" runtime event, and the show functions play a ready placement. The
 * listener turns SDK start and finish callbacks into further UnityAdsEvent events, using the
 * placement types recorded by the load calls, so a placement never passed to a load function
 * produces no such events. Each SDK call goes through a static wrapper that returns a default
 * value, or does nothing, when the SDK is disabled.
 */
package plugin.cydenia.lib_ads.unityads;

import android.app.Activity;
import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the loader function Corona calls on require and as a runtime lifecycle listener.
 * The inner function classes and the ad listener share this instance's debug_mode and placements.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.unityads 1.05";
	private static final String TAG = "plugin.unityads 1.05";
	/**
	 * Gates every print_debug line. It is false until the Lua function SetDebugMode sets it.
	 */
	private boolean debug_mode = false;
	/**
	 * Maps a placement id to "interstitial" or "rewardedVideo". Only the first load call for an id
	 * sets the type: load_skippable_video("p1") followed by load_video("p1") keeps "interstitial".
	 */
	private HashMap<String, String> placements = new HashMap<>();
	/**
	 * Lua registry reference slot. It starts as REFNIL, and onExiting deletes it and sets it back
	 * to REFNIL.
	 */
	private int fListener = CoronaLua.REFNIL;
	
	@SuppressWarnings("unused")
	public LuaLoader() {
		// Registering here makes the lifecycle callbacks below reach this instance, including
		// onExiting.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Writes to standard output with the plugin tag prefix, and only while debug_mode is true.
	 */
	private void print_debug(final String message){
		if (debug_mode) System.out.println(TAG + ": " + message);
	}
	
	@SuppressWarnings({"UnusedReturnValue", "RedundantThrows", "RedundantSuppression"})
	@Override
	public int invoke(final LuaState L) {		
		// Each entry's getName() becomes its key in the Lua library table, so renaming a getName
		// return value changes the Lua API.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new init(),
			new load_skippable_video(),
			new show_skippable_video(),
			new is_skippable_video_loaded(),
			new load_video(),
			new show_video(),
			new is_video_loaded(),
			new set_api_mode(),
			new SetDebugMode(),
		};
		
		// Argument 1 is the library name Corona passes on require. register fills a table of that
		// name with the functions, and returning 1 hands that table back to the Lua caller.
		String libName = L.toString( 1 );
		L.register( libName, luaFunctions );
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
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		print_debug("onResumed");
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		print_debug("onExiting");
		// Frees the registry slot before the Lua state goes away. Resetting to REFNIL keeps a
		// later delete from touching a stale reference.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		fListener = CoronaLua.REFNIL;
	}

	/**
	 * Lua init(game_id, test_mode, gdpr_consent, gdpr_request). It returns false only when there
	 * is no Corona activity. Otherwise it returns true, even when the SDK was already running or
	 * the setup threw.
	 */
	private class init implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState luaState) {
			// Missing arguments fall back to the defaults: game_id becomes "" and the three flags
			// become false.
			final String game_id = luaState.checkString(1, "");
			final boolean test_mode = luaState.checkBoolean(2, false);
			final boolean gdpr_consent = luaState.checkBoolean(3, false);
			final boolean gdpr_request = luaState.checkBoolean(4, false);

			print_debug("init with game_id: " + game_id);
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				luaState.pushBoolean(false);
			} else {
				try {
					print_debug("initialize Unity Ads " + unityAdsGetVersion());
					// Guards the setup so that a second init call does not add a second listener.
					// With two listeners, every start and finish callback would send two
					// UnityAdsEvent events.
					boolean isInitialized = unityAdsIsInitialized();
					if (!isInitialized) {
						// Consent metadata is committed before initialize is called, so it is
						// already in place when the SDK starts.
						set_gdpr_consent(gdpr_request, gdpr_consent);
						print_debug("initialize UnityAds API");
						unityAdsAddListener(new unityAdsListener());
						unityAdsInitialize(activity, game_id, test_mode);
					} else {
						print_debug("UnityAds already initialized");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				luaState.pushBoolean(true);
			}
			return 1;
		}
	}

	/**
	 * Writes "gdpr.consent" only when gdpr_request is true; otherwise gdpr_consent is ignored. For
	 * example, init("id", false, true, false) writes no metadata.
	 */
	private void set_gdpr_consent(boolean gdpr_request, boolean gdpr_consent) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			print_debug("is gdpr_request: " + gdpr_request);
			if (gdpr_request) {
				print_debug("set gdpr consent to: " + gdpr_consent);
				// Create, set, then commit. The value is only applied once commit runs, so
				// dropping the last step would leave consent unsent.
				MetaData gdprMetaData = metaDataInit(activity);
				metaDataSet(gdprMetaData, "gdpr.consent", gdpr_consent);
				metaDataCommit(gdprMetaData);
			}
		} else {
			print_debug("no activity");
		}
	}
	
	/**
	 * Lua load_skippable_video(placement_id) records the placement as "interstitial" and then only
	 * checks readiness; no ad request is made here. It returns true when ready and false when not
	 * ready or when there is no activity.
	 */
	@SuppressWarnings("unused")
	private class load_skippable_video implements NamedJavaFunction {
		@Override
		public String getName() {
			return "load_skippable_video";
		}

		@Override
		public int invoke(LuaState luaState) {
			final String placement_id = luaState.checkString(1, "");
			print_debug("load_skippable_video for placement_id: " + placement_id);
			// Typing the placement before the activity check means a placement is recorded even
			// when the call returns false for lack of an activity.
			if (!placements.containsKey(placement_id)) {
				placements.put(placement_id, "interstitial");
			}
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				luaState.pushBoolean(false);
			} else {
				// The event is sent during this call, before the boolean reaches Lua. A Lua
				// listener therefore sees "loaded" or "noads" in addition to the return value.
				if (is_placement_ready(placement_id)) {
					print_debug("already loaded");
					java.util.Map<String, String> event = new HashMap<>();
					event.put("provider", "unityads");
					event.put("type", "interstitial");
					event.put("status", "loaded");
					BL_Events.sendRuntimeEvent("UnityAdsEvent", event);
					luaState.pushBoolean(true);
				} else {
					print_debug("no ads");
					java.util.Map<String, String> event = new HashMap<>();
					event.put("provider", "unityads");
					event.put("type", "interstitial");
					event.put("status", "noads");
					BL_Events.sendRuntimeEvent("UnityAdsEvent", event);
					luaState.pushBoolean(false);
				}
			}
			return 1;
		}
	}
	
	/**
	 * Shared readiness check for the load, is-loaded and show functions. It yields false whenever
	 * the SDK is disabled.
	 */
	private boolean is_placement_ready(final String placement_id) {
		boolean ready = unityAdsIsReady(placement_id);
		print_debug("UnityAds API placement ready: " + ready + " " + placement_id);
		return ready;
	}

	/**
	 * Returns the SDK readiness of the placement as-is. It skips the activity check and leaves
	 * placements untouched, so it does not make the placement eligible for listener events.
	 */
	@SuppressWarnings("unused")
	private class is_skippable_video_loaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "is_skippable_video_loaded";
		}

		@Override
		public int invoke(LuaState luaState) {
			print_debug("is_skippable_video_loaded");
			final String placement_id = luaState.checkString(1, "");
			boolean ready = is_placement_ready(placement_id);
			print_debug("is_skippable_video_loaded: " + ready);
			luaState.pushBoolean(ready);
			return 1;
		}
	}
	
	/**
	 * Lua show_skippable_video(placement_id) returns true once show has been requested for a ready
	 * placement. The display and its events arrive later through unityAdsListener.
	 */
	@SuppressWarnings("unused")
	private class show_skippable_video implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show_skippable_video";
		}

		@Override
		public int invoke(LuaState luaState) {
			final String placement_id = luaState.checkString(1, "");
			print_debug("show_skippable_video for placement_id: " + placement_id);
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				luaState.pushBoolean(false);
			} else {
				if (is_placement_ready(placement_id)) {
					// The readiness check already returned false when the SDK is disabled, so
					// reaching this line means the show wrapper will actually call the SDK.
					unityAdsShow(activity, placement_id);
					luaState.pushBoolean(true);
				} else {
					print_debug("skippable_video not ready");
					luaState.pushBoolean(false);
				}
			}
			return 1;
		}
	}
	
	/**
	 * Same path as load_skippable_video, but it records the placement as "rewardedVideo" and
	 * reports events with type "rewardedVideo".
	 */
	@SuppressWarnings("unused")
	private class load_video implements NamedJavaFunction {
		@Override
		public String getName() {
			return "load_video";
		}

		@Override
		public int invoke(LuaState luaState) {
			final String placement_id = luaState.checkString(1, "");
			print_debug("load_video for placement: " + placement_id);
			if (!placements.containsKey(placement_id)) {
				placements.put(placement_id, "rewardedVideo");
			}
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				luaState.pushBoolean(false);
			} else {
				if (is_placement_ready(placement_id)) {
					print_debug("rewardedVideo already loaded");
					java.util.Map<String, String> event = new HashMap<>();
					event.put("provider", "unityads");
					event.put("type", "rewardedVideo");
					event.put("status", "loaded");
					BL_Events.sendRuntimeEvent("UnityAdsEvent", event);
					luaState.pushBoolean(true);
				} else {
					print_debug("rewardedVideo no ads");
					java.util.Map<String, String> event = new HashMap<>();
					event.put("provider", "unityads");
					event.put("type", "rewardedVideo");
					event.put("status", "noads");
					BL_Events.sendRuntimeEvent("UnityAdsEvent", event);
					luaState.pushBoolean(false);
				}
			}
			return 1;
		}
	}

	/**
	 * Same check as is_skippable_video_loaded; only the debug text differs.
	 */
	@SuppressWarnings("unused")
	private class is_video_loaded implements NamedJavaFunction {
		@Override
		public String getName() {
			return "is_video_loaded";
		}

		@Override
		public int invoke(LuaState luaState) {
			print_debug("is_video_loaded");
			final String placement_id = luaState.checkString(1, "");
			boolean ready = is_placement_ready(placement_id);
			print_debug("is_video_loaded: " + ready);
			luaState.pushBoolean(ready);
			return 1;
		}
	}
	
	/**
	 * Shares its path with show_skippable_video. The events later reported use the type recorded
	 * by whichever load function saw the placement first, not which show function was called.
	 */
	@SuppressWarnings("unused")
	private class show_video implements NamedJavaFunction {
		
		@Override
		public String getName() {
			return "show_video";
		}

		@Override
		public int invoke(LuaState luaState) {
			final String placement_id = luaState.checkString(1, "");
			print_debug("show_video for placement_id: " + placement_id);
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity == null) {
				print_debug("No activity");
				luaState.pushBoolean(false);
			} else {
				if (is_placement_ready(placement_id)) {
					unityAdsShow(activity, placement_id);
					luaState.pushBoolean(true);
				} else {
					print_debug("rewardedVideo not ready");
					luaState.pushBoolean(false);
				}
			}
			return 1;
		}
	}

	/**
	 * Added once, by init. Each callback looks up the placement type in placements to decide the
	 * event's type and status.
	 */
	private class unityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsReady(final String placement_id) {
			print_debug("unityAdsListener onUnityAdsReady: " + placement_id);
		}

		@Override
		public void onUnityAdsStart(final String placement_id) {
			print_debug("unityAdsListener onUnityAdsStart: " + placement_id);
			// A null type means the placement was never passed to a load function, so no event is
			// sent.
			String ad_type = placements.get(placement_id);
			if (ad_type == null) {
				print_debug("unknown type for placement: " + placement_id);
				return;
			}

			java.util.Map<String, String> event = new HashMap<>();
			event.put("provider", "unityads");
			event.put("type", ad_type);
			event.put("api", "UnityAds");
			// A rewarded video start reports "show_video_started" and an interstitial start
			// reports "displayed".
			if ( ad_type.equals("rewardedVideo") ) {
				event.put("status", "show_video_started");
			}else if ( ad_type.equals("interstitial") ) {
				event.put("status", "displayed");
			}
			BL_Events.sendRuntimeEvent("UnityAdsEvent", event);
		}

		@Override
		public void onUnityAdsFinish(final String placement_id, final UnityAds.FinishState state) {
			print_debug("unityAdsListener onUnityAdsFinish: " + placement_id + " state: " + state);
			String ad_type = placements.get(placement_id);
			if (ad_type == null) {
				print_debug("unknown type for placement: " + placement_id);
				return;
			}

			java.util.Map<String, String> event = new HashMap<>();
			event.put("provider", "unityads");
			event.put("type", ad_type);
			// The finish state's text is sent as "state". When the SDK is disabled, the wrapper
			// returns the generated empty object instead.
			event.put("state", finishStateToString(state));
			event.put("api", "UnityAds");
			if ( ad_type.equals("rewardedVideo") ) {
				// Reference comparison against COMPLETED: a COMPLETED finish gives
				// "show_video_finished", and any other state gives "show_video_aborted".
				// Interstitials always report "finished" and carry the real outcome only in
				// "state".
				if (state == getFinishStateCompleted())
					event.put("status", "show_video_finished");
				else
					event.put("status", "show_video_aborted");
			}else if ( ad_type.equals("interstitial") ) {
				event.put("status", "finished");
			}
			BL_Events.sendRuntimeEvent("UnityAdsEvent", event);
		}

		@Override
		public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
			// Errors are only logged; no UnityAdsEvent is sent for them.
			print_debug("unityAdsListener onUnityAdsError: " + message + ": " + unityAdsErrorToString(error));
		}
	}
	
	/**
	 * Lua set_api_mode accepts any arguments, only logs a debug line, and returns no values to
	 * Lua.
	 */
	@SuppressWarnings("unused")
	private class set_api_mode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_api_mode";
		}

		@Override
		public int invoke(LuaState luaState) {
			print_debug("UnityMonetization API was deprecated in SDK 3.4.0 (plugin_unityads 1.05)");
			return 0;
		}
	}

	/**
	 * Lua SetDebugMode(plugin_debug, sdk_debug). The first flag controls this plugin's logging,
	 * and the SDK's own debug output needs both flags.
	 */
	private class SetDebugMode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "SetDebugMode";
		}

		@Override
		public int invoke(LuaState luaState) {
			LuaLoader.this.debug_mode = luaState.checkBoolean(1, false);
			boolean sdkDebug = luaState.checkBoolean(2, false);
			
			// SDK debug turns on only when both flags are true. For example, (false, true) leaves
			// the SDK off and also silences the next line.
			unityAdsSetDebugMode(LuaLoader.this.debug_mode && sdkDebug);
			// Prints only if debug_mode was just set to true. It reads the mode back from the SDK,
			// which gives false while the SDK is disabled.
			print_debug("UnityAds debug mode: " + unityAdsGetDebugMode());
			return 0;
		}
	}

	// SafeDK-instrumented wrappers around the Unity Ads SDK calls: each logs the call,
	// skips it when the SDK is disabled and measures its start time.

	private static boolean unityAdsIsReady(String placement_id) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->isReady(Ljava/lang/String;)Z");
		// A disabled SDK reads as not ready, so load functions report "noads" and show functions
		// return false.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return false;
		}
		// The measurement is opened just before the SDK call and closed just after it, keyed by
		// the same method descriptor text.
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads", "Lcom/unity3d/ads/UnityAds;->isReady(Ljava/lang/String;)Z");
		boolean ready = UnityAds.isReady(placement_id);
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->isReady(Ljava/lang/String;)Z");
		return ready;
	}

	private static void unityAdsShow(Activity activity, String placement_id) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->show(Landroid/app/Activity;Ljava/lang/String;)V");
		// When disabled, nothing is shown and no start or finish callbacks can follow from this
		// call.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/UnityAds;->show(Landroid/app/Activity;Ljava/lang/String;)V");
		UnityAds.show(activity, placement_id);
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->show(Landroid/app/Activity;Ljava/lang/String;)V");
	}

	private static String unityAdsGetVersion() {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->getVersion()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			// When disabled, it returns the object DexBridge.generateEmptyObject builds for
			// String. That object only ends up in init's debug message.
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads", "Lcom/unity3d/ads/UnityAds;->getVersion()Ljava/lang/String;");
		String version = UnityAds.getVersion();
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->getVersion()Ljava/lang/String;");
		return version;
	}

	private static boolean unityAdsIsInitialized() {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->isInitialized()Z");
		// Reporting false when disabled sends init down the setup branch, where the listener and
		// initialize wrappers then skip their SDK calls.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads", "Lcom/unity3d/ads/UnityAds;->isInitialized()Z");
		boolean initialized = UnityAds.isInitialized();
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->isInitialized()Z");
		return initialized;
	}

	private static void unityAdsAddListener(IUnityAdsListener listener) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->addListener(Lcom/unity3d/ads/IUnityAdsListener;)V");
		// Skipping registration when disabled means no listener events are sent for this SDK
		// session.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/UnityAds;->addListener(Lcom/unity3d/ads/IUnityAdsListener;)V");
		UnityAds.addListener(listener);
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->addListener(Lcom/unity3d/ads/IUnityAdsListener;)V");
	}

	private static void unityAdsInitialize(Activity activity, String game_id, boolean test_mode) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->initialize(Landroid/app/Activity;Ljava/lang/String;Z)V");
		// When disabled, the SDK is never started, yet init still returns true to Lua.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/UnityAds;->initialize(Landroid/app/Activity;Ljava/lang/String;Z)V");
		UnityAds.initialize(activity, game_id, test_mode);
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->initialize(Landroid/app/Activity;Ljava/lang/String;Z)V");
	}

	private static MetaData metaDataInit(Context context) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/metadata/MetaData;-><init>(Landroid/content/Context;)V");
		// Returns null when disabled. metaDataSet and metaDataCommit test the same flag before
		// touching their argument, so the null is not dereferenced in that case.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return null;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/metadata/MetaData;-><init>(Landroid/content/Context;)V");
		MetaData metaData = new MetaData(context);
		stats.stopMeasure("Lcom/unity3d/ads/metadata/MetaData;-><init>(Landroid/content/Context;)V");
		return metaData;
	}

	private static boolean metaDataSet(MetaData metaData, String key, Object value) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/metadata/MetaData;->set(Ljava/lang/String;Ljava/lang/Object;)Z");
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/metadata/MetaData;->set(Ljava/lang/String;Ljava/lang/Object;)Z");
		// The SDK's boolean result is passed back, but set_gdpr_consent does not check it.
		boolean set = metaData.set(key, value);
		stats.stopMeasure("Lcom/unity3d/ads/metadata/MetaData;->set(Ljava/lang/String;Ljava/lang/Object;)Z");
		return set;
	}

	private static void metaDataCommit(MetaData metaData) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/metadata/MetaData;->commit()V");
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads", "Lcom/unity3d/ads/metadata/MetaData;->commit()V");
		// Applies every value set on this MetaData instance in one step.
		metaData.commit();
		stats.stopMeasure("Lcom/unity3d/ads/metadata/MetaData;->commit()V");
	}

	private static String finishStateToString(UnityAds.FinishState state) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds$FinishState;->toString()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			// Same disabled fallback as unityAdsGetVersion; the result is placed in the finish
			// event's "state" field.
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/UnityAds$FinishState;->toString()Ljava/lang/String;");
		String text = state.toString();
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds$FinishState;->toString()Ljava/lang/String;");
		return text;
	}

	private static String unityAdsErrorToString(UnityAds.UnityAdsError error) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds$UnityAdsError;->toString()Ljava/lang/String;");
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			// Only used to build the error log line, so the disabled fallback affects just debug
			// output.
			return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/UnityAds$UnityAdsError;->toString()Ljava/lang/String;");
		String text = error.toString();
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds$UnityAdsError;->toString()Ljava/lang/String;");
		return text;
	}

	private static UnityAds.FinishState getFinishStateCompleted() {
		Logger.d("UnityAds|SafeDK: SField> Lcom/unity3d/ads/UnityAds$FinishState;->COMPLETED:Lcom/unity3d/ads/UnityAds$FinishState;");
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			// The disabled fallback object is what onUnityAdsFinish compares the finish state
			// against.
			return (UnityAds.FinishState) DexBridge.generateEmptyObject("Lcom/unity3d/ads/UnityAds$FinishState;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads",
				"Lcom/unity3d/ads/UnityAds$FinishState;->COMPLETED:Lcom/unity3d/ads/UnityAds$FinishState;");
		// Reads the enum constant between the measurements, so even a static field read is timed
		// like a method call.
		UnityAds.FinishState state = UnityAds.FinishState.COMPLETED;
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds$FinishState;->COMPLETED:Lcom/unity3d/ads/UnityAds$FinishState;");
		return state;
	}

	private static void unityAdsSetDebugMode(boolean debug) {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->setDebugMode(Z)V");
		// When disabled, the flag is never passed on, so SDK logging stays as it was.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads", "Lcom/unity3d/ads/UnityAds;->setDebugMode(Z)V");
		UnityAds.setDebugMode(debug);
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->setDebugMode(Z)V");
	}

	private static boolean unityAdsGetDebugMode() {
		Logger.d("UnityAds|SafeDK: Call> Lcom/unity3d/ads/UnityAds;->getDebugMode()Z");
		// Reports false when disabled, which is what SetDebugMode then prints.
		if (!DexBridge.isSDKEnabled("com.unity3d.ads")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.unity3d.ads", "Lcom/unity3d/ads/UnityAds;->getDebugMode()Z");
		boolean debugMode = UnityAds.getDebugMode();
		stats.stopMeasure("Lcom/unity3d/ads/UnityAds;->getDebugMode()Z");
		return debugMode;
	}
}
