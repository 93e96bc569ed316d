/*
 * Exposes a Lua library that drives the Vungle ads SDK for a Corona app: one call initializes the
 * SDK, and others load, check and show rewarded videos and interstitials by placement ID. Calls
 * from Lua return at once; SDK work is posted to the activity's UI thread, and outcomes come back
 * through SDK callbacks that build string maps and pass them to BL_Events.sendRuntimeEvent under
 * the name "VungleEvent". The shared placements map links the two sides: the load calls record
 * each ID's ad type, and the callbacks look it up to label events, dropping any ID not recorded.
 * init must run before loads can succeed; a load made earlier reports "noads" with info "not
 * initialized".
 */
package plugin.cydenia.lib_ads.vungle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the require() entry point and registers as a runtime listener so it can release the
 * Lua listener reference when the app exits.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
	/** Lua registry ID of a Lua listener function. */
	private int fListener;

	private static final String TAG = "plugin.vungle 1.08";
	private static final String PLUGIN_VERSION = "plugin.cydenia.lib_ads.vungle 1.08";

	/**
	 * Gates all print_debug output; Lua switches it through SetDebugMode.
	 */
	private boolean debug_mode = false;

	/**
	 * Maps each placement ID to "rewardedVideo" or "interstitial". Only the load functions fill
	 * it, and every listener drops callbacks for IDs not found here, so showing a placement that
	 * was never loaded sends no events to Lua. It is synchronized because Lua and the SDK's
	 * callbacks use it from different threads.
	 */
	private Map<String,String> placements = Collections.synchronizedMap(new HashMap<String,String>());

	/**
	 * Both flags are set by init from its Lua arguments and read by set_consent after the SDK
	 * reports a successful init.
	 */
	private boolean gdpr_consent = false;
	private boolean gdpr_request = false;
	/** Creates a new Lua interface to this plugin. */
	public LuaLoader()
	{
		// Starts with no Lua reference, so onExiting has a defined value to delete.
		fListener = CoronaLua.REFNIL;
		CoronaEnvironment.addRuntimeListener(this);
	}

	private void print_debug(String msg)
	{
		if (debug_mode) System.out.println(TAG + ": " + msg);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@SuppressWarnings("unused")
	@Override
	public int invoke(LuaState L)
	{
		// Every function Lua can call is listed here; a new NamedJavaFunction does nothing until
		// it is added to this array.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new init(),
                new show_interstitial(),
                new load_interstitial(),
                new is_interstitial_loaded(),
                new load_video(),
                new show_video(),
                new is_video_loaded(),
                new SetDebugMode()
		};

		String libName = L.toString( 1 );
		// Registers the functions under the name require() passed as argument 1 and leaves the
		// library table on the stack, which the return of 1 hands back to require().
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
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		print_debug("onResumed");
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		print_debug("onExiting");
		// Remove the Lua listener reference.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// Resets to REFNIL so the deleted reference is not used again.
		fListener = CoronaLua.REFNIL;
	}


	/**
	 * Pushes consent to the SDK only when Lua asked for GDPR handling; gdpr_consent true sends
	 * OPTED_IN and false sends OPTED_OUT, both with the fixed string "1.0.0".
	 */
	private void set_consent()
	{

		print_debug("is gdpr_request: " + gdpr_request);
		if (!gdpr_request) return; //do nothing if no gdpr_request is set


		if (gdpr_consent)
		{
			print_debug("set gdpr consent to: OPTED_IN");
			Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
		}
		else
		{
			print_debug("set gdpr consent to: OPTED_OUT");
			Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
		}
	}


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
	/**
	 * Returns the SDK's canPlayAd answer for the placement in argument 1, synchronously and
	 * without sending any event.
	 */
	private class is_video_loaded implements NamedJavaFunction {

		@Override
		public String getName() {
			return "is_video_loaded";
		}

		@Override
		public int invoke(LuaState L) {

			print_debug("is_video_loaded");
			String placement_id = L.checkString(1, "");
			boolean loaded = Vungle.canPlayAd(placement_id);
			print_debug("loaded: " + loaded);

			L.pushBoolean(loaded);
			return 1;
		}

	}

	/**
	 * Returns true only if an ad was playable at call time and playback was posted; play results
	 * arrive later as events through adPlayListener.
	 */
	private class show_video implements NamedJavaFunction {

		@Override
		public String getName() {
			return "show_video";
		}

		@Override
		public int invoke(LuaState L) {

			print_debug("show_video");
			final String placement_id = L.checkString(1, "");


			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity==null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			// Playability is checked on the calling thread, but playAd runs later on the UI
			// thread.
			if (Vungle.canPlayAd(placement_id)) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						final AdConfig overrideConfig = new AdConfig();
						// Overrides the default config for rewarded videos only, keeping the back
						// button disabled at the start of playback; show_interstitial passes a
						// null config instead.
						overrideConfig.setBackButtonImmediatelyEnabled(false);
						Vungle.playAd(placement_id, overrideConfig, new adPlayListener());
					}
				});
				L.pushBoolean(true);
			} else {
				L.pushBoolean(false);

			}

			return 1;
		}
	}


	/**
	 * Records the placement as a rewarded video, then posts the load; the boolean returned means
	 * only that the work was posted, and the result is always reported by a VungleEvent.
	 */
	private class load_video implements NamedJavaFunction {

		@Override
		public String getName() {
			return "load_video";
		}

		@Override
		public int invoke(LuaState L) {

			print_debug("load_video");
			final String placement_id = L.checkString(1, "");

			// The first type recorded for an ID sticks: loading an ID as an interstitial after it
			// was loaded as a video still labels its events "rewardedVideo".
			if (!placements.containsKey(placement_id))
			{
				placements.put(placement_id,"rewardedVideo");
			}

			// The placement is already recorded even when this early return reports false.
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity==null)
			{
				print_debug("No activity");
				L.pushBoolean(false);
				return 1;
			}

			activity.runOnUiThread(new Runnable() {
				public void run() {

					// An ad that is already cached gets an immediate "loaded" event with info
					// "already_loaded" and no new SDK load.
					if (Vungle.canPlayAd(placement_id)) {
						print_debug("already loaded");

						Map<String, String> event = new HashMap<String, String>();
						event.put("provider", "vungle");
						event.put("type", "rewardedVideo");
						event.put("status","loaded");
						event.put("info","already_loaded");
						BL_Events.sendRuntimeEvent("VungleEvent", event);

					} else {
						print_debug("load new rewarded video");

						// Without a finished init the SDK is not asked to load; Lua gets a "noads"
						// event instead.
						if (Vungle.isInitialized()) {
							Vungle.loadAd(placement_id, new adLoadListener());
						}
						else
						{
							print_debug("not initialized");

							Map<String, String> event = new HashMap<String, String>();
							event.put("provider", "vungle");
							event.put("type", "rewardedVideo");
							event.put("status","noads");
							event.put("info","not initialized");
							BL_Events.sendRuntimeEvent("VungleEvent", event);
						}
					}
				}
			});

			L.pushBoolean(true);

			return 1;
		}
	}

	/**
	 * Turns playback callbacks into events; statuses depend on the recorded type, so a rewarded
	 * video sends "show_video_started" where an interstitial sends "opened".
	 */
	private class adPlayListener implements PlayAdCallback
	{

		@Override
		public void onAdStart(String placementId) {
			print_debug("onAdStart " + placementId);
			String ad_type = placements.get(placementId);
			// Placements that were never loaded through this library produce no events.
			if (ad_type == null) return;

			Map<String, String> event = new HashMap<String, String>();
			event.put("provider", "vungle");
			event.put("type", ad_type);

			if (ad_type.equals("rewardedVideo")) {
				event.put("status", "show_video_started");
			} else if (ad_type.equals("interstitial")) {
				event.put("status", "opened");
			}
			BL_Events.sendRuntimeEvent("VungleEvent", event);

		}
				/**
				 * Sends one end event and, if last_action_is_download is true, a second "clicked"
				 * event; a rewarded video closed early after a click yields "show_video_aborted"
				 * then "clicked".
				 */
				@Override
				public void onAdEnd(String placementId, boolean completed, boolean last_action_is_download) {
					print_debug("onAdEnd " + placementId + " finished " + completed + " clicked: " + last_action_is_download);
					String ad_type = placements.get(placementId);
					if (ad_type == null) return;

					Map<String, String> event = new HashMap<String, String>();
					event.put("provider", "vungle");
					event.put("type", ad_type);

					if (ad_type.equals("rewardedVideo")) {
						if (completed) {
							event.put("status", "show_video_finished");
						} else {
							event.put("status", "show_video_aborted");
						}
					} else if (ad_type.equals("interstitial")) {
						event.put("status", "closed");
					}
					BL_Events.sendRuntimeEvent("VungleEvent", event);

					if (last_action_is_download) {
						Map<String, String> event_click = new HashMap<String, String>();
						event_click.put("provider", "vungle");
						event_click.put("type", ad_type);
						event_click.put("status", "clicked");
						BL_Events.sendRuntimeEvent("VungleEvent", event_click);
					}
				}

				/**
				 * Reports a play failure as "show_video_error" or "error", with info holding the
				 * exception code and message, or "Exception is null" when none is given.
				 */
				@Override
				public void onError(String placementId, VungleException exception) {

					if (exception != null) {
						print_debug("onError " + placementId + " " + exception.getExceptionCode() + ": " + exception.getLocalizedMessage());
					}
					else
					{
						print_debug("onError " + placementId);
					}
					String ad_type = placements.get(placementId);
					if (ad_type == null) return;

					Map<String, String> event = new HashMap<String, String>();
					event.put("provider", "vungle");
					event.put("type", ad_type);

					if (exception != null) {
						event.put("info", exception.getExceptionCode() + ": " + exception.getLocalizedMessage());
					}
					else
					{
						event.put("info", "Exception is null");
					}

					if (ad_type.equals("rewardedVideo")) {
						event.put("status", "show_video_error");
					} else if (ad_type.equals("interstitial")) {
						event.put("status", "error");
					}
					BL_Events.sendRuntimeEvent("VungleEvent", event);

				}
			}

				/**
				 * Reports load results for both ad types, since the type comes from the placements
				 * map rather than from this listener.
				 */
				private class adLoadListener implements LoadAdCallback {
					@Override
					public void onAdLoad(String placementId) {
						String ad_type = placements.get(placementId);
						if (ad_type == null) return;
						print_debug(ad_type + " - onAdLoad");



						Map<String, String> event = new HashMap<String, String>();
						event.put("provider", "vungle");
						event.put("type",ad_type);
						event.put("status","loaded");
						BL_Events.sendRuntimeEvent("VungleEvent", event);

					}

					@Override
					public void onError(String placementId, VungleException exception) {
						String ad_type = placements.get(placementId);
						if (ad_type == null) return;

						print_debug(ad_type + " - onError");

						Map<String, String> event = new HashMap<String, String>();
						event.put("provider", "vungle");
						event.put("type", ad_type);
						// Any load failure maps to "noads", the same status used when the SDK is
						// not initialized, with the details left in info.
						event.put("status", "noads");

						if (exception != null) {
							event.put("info", exception.getExceptionCode() + ": " + exception.getLocalizedMessage());
						}
						else
						{
							event.put("info", "Exception is null");
						}

						BL_Events.sendRuntimeEvent("VungleEvent", event);
					}
				}

				/**
				 * Behaves the same as is_video_loaded; the SDK check does not depend on the ad
				 * type.
				 */
				private class is_interstitial_loaded implements NamedJavaFunction {

					@Override
					public String getName() {
						return "is_interstitial_loaded";
					}

					@Override
					public int invoke(LuaState L) {

						print_debug("is_interstitial_loaded");
						String placement_id = L.checkString(1, "");
						boolean loaded = Vungle.canPlayAd(placement_id);
						print_debug("loaded: " + loaded);

						L.pushBoolean(loaded);
						return 1;
					}

				}

				/**
				 * Same flow as show_video, but plays with a null AdConfig, so the SDK's default
				 * settings apply.
				 */
				private class show_interstitial implements NamedJavaFunction {

					@Override
					public String getName() {
						return "show_interstitial";
					}

					@Override
					public int invoke(LuaState L) {

						print_debug("show_interstitial");
						final String placement_id = L.checkString(1, "");


						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity==null)
						{
							print_debug("No activity");
							L.pushBoolean(false);
							return 1;
						}

						if (Vungle.canPlayAd(placement_id)) {
							activity.runOnUiThread(new Runnable() {
								public void run() {

									Vungle.playAd(placement_id, null, new adPlayListener());
								}
							});
							L.pushBoolean(true);
						} else {
							L.pushBoolean(false);

						}

						return 1;
					}
				}


				/**
				 * Mirrors load_video but records the placement as "interstitial", so events carry
				 * that type and the interstitial status names.
				 */
				private class load_interstitial implements NamedJavaFunction {

					@Override
					public String getName() {
						return "load_interstitial";
					}

					@Override
					public int invoke(LuaState L) {

						print_debug("load_interstitial");
						final String placement_id = L.checkString(1, "");

						if (!placements.containsKey(placement_id))
						{
							placements.put(placement_id,"interstitial");
						}

						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
						if (activity==null)
						{
							print_debug("No activity");
							L.pushBoolean(false);
							return 1;
						}

						activity.runOnUiThread(new Runnable() {
							public void run() {

								if (Vungle.canPlayAd(placement_id)) {
									print_debug("already loaded");

									Map<String, String> event = new HashMap<String, String>();
									event.put("provider", "vungle");
									event.put("type", "interstitial");
									event.put("status","loaded");
									event.put("info","already_loaded");
									BL_Events.sendRuntimeEvent("VungleEvent", event);

								} else {
									print_debug("load new interstitial");

									if (Vungle.isInitialized()) {
										Vungle.loadAd(placement_id, new adLoadListener());
									}
									else
									{
										print_debug("not initialized");

										Map<String, String> event = new HashMap<String, String>();
										event.put("provider", "vungle");
										event.put("type", "interstitial");
										event.put("status","noads");
										event.put("info","not initialized");
										BL_Events.sendRuntimeEvent("VungleEvent", event);
									}
								}
							}
						});
						L.pushBoolean(true);

						return 1;
					}
				}

				/**
				 * Used only by init; a successful init is the point where consent is applied, so
				 * consent is never sent before the SDK is ready.
				 */
				private class initCallback implements InitCallback {

					@Override
					public void onSuccess() {

						print_debug("init success");

						set_consent();


					}

					@Override
					public void onError(VungleException exception) {
						// A failed init is only logged and sends no event to Lua, so later loads
						// report "not initialized".
						if (exception != null) {
							print_debug("init failed " + exception.getExceptionCode() + ": " + exception.getLocalizedMessage());
						}
					}

					/**
					 * Auto-cache notices are logged only; no event is sent.
					 */
					@Override
					public void onAutoCacheAdAvailable(String placementId) {
						print_debug("onAutoCacheAdAvailable: " + placementId);
					}
				}
				/**
				 * Starts the SDK with the app ID in argument 1; true means the init was posted,
				 * and the SDK's result reaches only initCallback.
				 */
				private class init implements NamedJavaFunction {

					@Override
					public String getName() {
						return "init";
					}

					@Override
					public int invoke(LuaState L) {

						print_debug("init");

						final String app_id = L.checkString(1, "");



						CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

						if (activity==null)
						{
							print_debug("No activity");
							L.pushBoolean(false);
							return 1;
						}
						else
						{
							print_debug("Init with ap_id: " + app_id + " (SDK: 6.5.3 60503)");
						}

						// Optional booleans, each false when absent: argument 3 is the consent
						// choice, argument 4 turns GDPR handling on, argument 5 opts out of
						// Android ID use; argument 2 is not read.
						gdpr_consent = L.checkBoolean(3, false);
						gdpr_request = L.checkBoolean(4, false);
						final boolean restrict_device_id = L.checkBoolean(5, false);


						activity.runOnUiThread(new Runnable() {
							public void run() {


								initCallback initCallback = new initCallback();

								// The opt-out can only be passed through VungleSettings, which is
								// why the init call differs between the two branches.
								if (restrict_device_id)
								{
									VungleSettings vungleSettings = new VungleSettings.Builder()
											.setAndroidIdOptOut(true)
											.build();

									Vungle.init(app_id, CoronaEnvironment.getApplicationContext(), initCallback, vungleSettings);
									print_debug("Restrict usage of device ID");
								}
								else
								{
									Vungle.init(app_id, CoronaEnvironment.getApplicationContext(), initCallback);
								}

							}
						});

						L.pushBoolean(true);
						return 1;
					}
				}
			}
