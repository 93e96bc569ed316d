package plugin.cydenia.nativeutils;

import android.content.ContentResolver;
import android.os.AsyncTask;
import android.provider.Settings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.BL_Events;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Implements the library and defines the Corona plugin interface.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Prefix for every debug line written by print_debug.
     */
    private static final String TAG = "plugin.nativeutils 1.04";


    private static final String PLUGIN_VERSION = "plugin.cydenia.nativeutils 1.04";
    private static boolean debug_mode = false;

    private static void print_debug(String message)
    {
        // Output goes to standard out only while debug mode is on, and it is off by default.
        if(debug_mode) {
            System.out.println(TAG +": " + message);
        }
    }

    /**
     * Shared by every LuaLoader instance and by GetGAIDTask. It stays null until a lookup succeeds
     * and is never cleared, so it keeps the last id found.
     */
    private static String GAID;

    private int fListener = CoronaLua.REFNIL;

    /** Creates a new Lua interface to this plugin.
     */
    public LuaLoader() {

        // Initializes this new instance so it can receive Corona runtime
        // events.

        CoronaEnvironment.addRuntimeListener(this);

    }

    /** Called when this plugin is being loaded via the Lua require() function.
     * 
     * @param luaState
     *            Reference to the Lua state that the require() function was
     *            called from.
     * @return Returns the number of values that the require() function will
     *         return. */
    @Override
    public int invoke(LuaState luaState) {

        // The names returned by each getName() are the Lua-visible function names, so renaming a
        // getName() changes the Lua API.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
                new SetDebugMode(), new getAdvertisingId(), new requestAdvertisingId_async(), new getStoredAdvertisingId(), new get_random_UUID()
        };

        // Argument 1 is the module name that require() passes in. The functions are registered
        // under that name.
        String libName = luaState.toString(1);

        // register leaves the library table on the Lua stack, which is why one value is returned.
        luaState.register(libName, luaFunctions);

        return 1;
    }

    /**
     * @param runtime
     */
    @Override
    public void onLoaded(CoronaRuntime runtime) {
        print_debug("onLoaded");
    }

    /** Called just after the Corona runtime has executed the main.lua file.
     * 
     * @param runtime
     *            Reference to the CoronaRuntime object that has just been
     *            started. */
    @Override
    public void onStarted(CoronaRuntime runtime) {
        print_debug("onStarted");
    }

    /** Called just after the Corona runtime has been suspended.
     * 
     * @param runtime
     *            Reference to the CoronaRuntime object that has just been
     *            suspended. */
    @Override
    public void onSuspended(CoronaRuntime runtime) {
        print_debug("onSuspended");
    }

    /** Called just after the Corona runtime has been resumed after a suspend.
     * 
     * @param runtime
     *            Reference to the CoronaRuntime object that has just been
     *            resumed. */
    @Override
    public void onResumed(CoronaRuntime runtime) {
        print_debug("onResumed");
    }

    /** Called just before the Corona runtime terminates. Releases the listener reference.
     * 
     * @param runtime
     *            Reference to the CoronaRuntime object that is being terminated. */
    @Override
    public void onExiting(CoronaRuntime runtime) {
        print_debug("onExiting");
        // Releases the registry reference before the Lua state goes away. It is then reset to
        // REFNIL so the reference is not deleted twice.
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }

    // ------------------------------------------------------------------------
    //  Lua function implementations
    // ------------------------------------------------------------------------

    /*** [Lua] get_random_UUID() returns (string)
     * @param luaState Reference to the Lua state.<br>
     *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.<br>
     * @return Returns the number of elements to be returned to transaction handler On Success: (1) - random UUID
     */
    private class get_random_UUID implements NamedJavaFunction
    {
        @Override
        public String getName() {return "get_random_UUID";}

        @Override
        public int invoke(LuaState luaState) {

            print_debug("get_random_UUID");

            String uuid = null;

            try {
                uuid = UUID.randomUUID().toString();
                print_debug("random UUID: " + uuid);
            }
            catch (Exception e){
                print_debug("Exception: " + e.getLocalizedMessage());
            }

            // Zero return values reach Lua as nil, so callers must handle a missing UUID.
            if(uuid!=null) {
                luaState.pushString(uuid);
                return 1;
            }
            else
                return 0;
        }
    }

    /*** [Lua] SetDebugMode(boolean)
     * @param luaState Reference to the Lua state.<br>
     *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.<br>
     * @return: Returns the number of elements to be returned to transaction handler On Success: (0) - nothing
     */
    private class SetDebugMode implements NamedJavaFunction
    {
        @Override
        public String getName() {return "SetDebugMode";}

        @Override
        public int invoke(LuaState luaState) {
            // checkBoolean raises a Lua error when the argument is not a boolean, and debug_mode
            // is then left unchanged. The flag is static, so it applies to all later debug output.
            debug_mode  = luaState.checkBoolean(1);
            return 0;
        }
    }

    /*** [Lua] getAdvertisingId()
     * Gets the current vendor specific advertising id, OR falls back to an all-zero id.
     * !!! Must not run on UI thread !!!
     * @param luaState Reference to the Lua state.<br>
     *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.<br>
     * @return: Returns the number of elements to be returned to transaction handler On Success: (1) - advertising id - string On Error: (1) - "00000000-0000-0000-0000-000000000000" - string
     */
    private class getAdvertisingId implements NamedJavaFunction
    {
        @Override
        public String getName() {return "getAdvertisingId";}

        @Override
        public int invoke(LuaState luaState) {

            print_debug("getAdvertisingId");

            // With no current activity, neither lookup can run, and the fallback string is
            // returned.
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            String advertising_id = null;

            if (activity == null)
            {

                print_debug("No activity");

            }
            else
            {


                //Google play
                try
                {

                    // Blocks until Google Play Services answers. On the main thread it throws
                    // IllegalStateException, which is caught below, so the call then falls through
                    // to the Fire lookup and may end in the fallback.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);

                    if (adInfo.isLimitAdTrackingEnabled()) {
                        //user disabled GAID
                        print_debug("Advertising Id for Google Play DISABLED by USER");
                    }
                    else
                    {
                        advertising_id = adInfo.getId();
                        print_debug("Advertising Id for Google Play: " + advertising_id);
                        // Only the Google Play branch stores into GAID here. An id found through
                        // the Fire settings is returned but not kept for getStoredAdvertisingId.
                        GAID=advertising_id;
                    }

                }
                catch(IOException e)
                {
                    print_debug("IOException: connection to Google Play Services failed.");
                }
                catch(IllegalStateException e)
                {
                    print_debug("IllegalStateException: method was called on the main thread.");
                }
                catch(GooglePlayServicesRepairableException e)
                {
                    print_debug("GooglePlayServicesRepairableException: recoverable error connecting to Google Play Services");
                }
                catch(GooglePlayServicesNotAvailableException e)
                {
                    print_debug("GooglePlayServicesNotAvailableException: Google Play is not installed on this device.");
                }
                catch(NullPointerException e)
                {
                    print_debug("NullPointerException: " + e.getLocalizedMessage());
                }



                //Amazon Fire

                if(advertising_id==null)
                {

                    // Tried only when Google Play gave no id. If the "limit_ad_tracking" key is
                    // missing, getInt throws and the catch below leaves the id null.
                    try {
                        ContentResolver contentResolver = activity.getContentResolver();

                        // Any nonzero value means the user limited ad tracking, so no id is read.
                        if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0) {
                            //user disabled GAID
                            print_debug("Advertising Id for Amazon Fire DISABLED by USER");
                        } else {
                            advertising_id = Settings.Secure.getString(contentResolver, "advertising_id");
                            print_debug("Advertising Id for Amazon Fire: " + advertising_id);
                        }

                    } catch (Exception e) {
                        print_debug("Exception (fire): " + e.getLocalizedMessage());
                    }


                }



            }


            // Exactly one string is always returned to Lua. When no source gave an id, the fixed
            // fallback string is pushed instead of nil.
            if(advertising_id!=null) {
                luaState.pushString(advertising_id);
            }
            else
            {
                //fallback
                luaState.pushString("00000000-0000-0000-0000-000000000000");
            }

            return 1;
        }
    }

    /*** [Lua] requestAdvertisingId_async()
     * Gets the current vendor specific advertising id async and sends an "AdvertisingIdEvent" runtime event back to Lua.<br>
     * The event data contains: <br>
     * on error: table["error"] = "can not retrieve advertising id" <br>
     * on success: table["gaid"] = "<advertising id>" <br>
     * @param luaState Reference to the Lua state.<br>
     *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.<br>
     * @return: Returns the number of elements to be returned to transaction handler: (1) - true
     * */
    private class requestAdvertisingId_async implements NamedJavaFunction
    {
        @Override
        public String getName() {return "requestAdvertisingId_async";}

        @Override
        public int invoke(LuaState luaState) {

            print_debug("requestAdvertisingId_async");

            //run code with UI thread authority
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null)
            {
                print_debug("No activity");
            }
            else
            {
                // The task is created and started from the UI thread via runOnUiThread. The Lua
                // call returns straight away and the result arrives later as an
                // "AdvertisingIdEvent".
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        //run asynctask
                        GetGAIDTask task = new GetGAIDTask();
                        task.execute();
                    }
                });
            }

            // True is pushed even when there is no activity. In that case no task runs and no
            // event is ever sent, so true only means the call returned.
            luaState.pushBoolean(true);
            return 1;
        }
    }

    /*** [Lua] getStoredAdvertisingId()
     * Gets the current advertising id stored by function: <br>
     * getAdvertisingId()<br>
     * or: <br>
     * requestAdvertisingId_async()<br>
     * @param luaState Reference to the Lua state.<br>
     *                 Needed to retrieve the Lua function's parameters and to return values back to Lua.<br>
     * @return: Returns the number of elements to be returned to transaction handler On Success: (1) - advertising id - string On Error: (0) - nothing
     * */
    private class getStoredAdvertisingId implements NamedJavaFunction
    {
        @Override
        public String getName() {return "getStoredAdvertisingId";}

        @Override
        public int invoke(LuaState luaState) {

            print_debug("getStoredAdvertisingId");

            // Returns no value, which Lua sees as nil, until getAdvertisingId or
            // requestAdvertisingId_async has stored an id.
            if(GAID!=null)
            {
                luaState.pushString(GAID);
                return 1;
            }
            else
            {
                return 0;
            }

            }

    }

    // requestAdvertisingId_async() Helper
    private static class GetGAIDTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs on a worker thread, so the blocking Google Play lookup is allowed here; the same
         * two-source order as the synchronous getAdvertisingId applies.
         */
        protected String doInBackground(String... params) {

            print_debug("GAID request started in background");

            String advertising_id = null;

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity == null)
            {
                print_debug("No activity");
            }
            else
            {

                //Google play
                try
                {

                    // A limited-tracking setting or any caught exception leaves advertising_id
                    // null, and the Fire lookup is tried next.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);

                    if (adInfo.isLimitAdTrackingEnabled()) {
                        //user disabled GAID
                        print_debug("Advertising Id for Google Play DISABLED by USER");
                    }
                    else
                    {
                        advertising_id = adInfo.getId();
                        print_debug("Advertising Id for Google Play: " + advertising_id);
                    }

                }
                catch(IOException e)
                {
                    print_debug("IOException: connection to Google Play Services failed.");
                }
                catch(IllegalStateException e)
                {
                    print_debug("IllegalStateException: method was called on the main thread.");
                }
                catch(GooglePlayServicesRepairableException e)
                {
                    print_debug("GooglePlayServicesRepairableException: recoverable error connecting to Google Play Services");
                }
                catch(GooglePlayServicesNotAvailableException e)
                {
                    print_debug("GooglePlayServicesNotAvailableException: Google Play is not installed on this device.");
                }
                catch(NullPointerException e)
                {
                    print_debug("NullPointerException: " + e.getLocalizedMessage());
                }

                //Amazon Fire
                if(advertising_id==null)
                {

                    try {
                        ContentResolver contentResolver = activity.getContentResolver();

                        if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0) {
                            //user disabled GAID
                            print_debug("Advertising Id for Amazon Fire DISABLED by USER");
                        } else {
                            // getString can return null when the setting is absent; the task then
                            // reports the error event.
                            advertising_id = Settings.Secure.getString(contentResolver, "advertising_id");
                            print_debug("Advertising Id for Amazon Fire: " + advertising_id);
                        }

                    } catch (Exception e) {
                        print_debug("Exception (fire): " + e.getLocalizedMessage());
                    }


                }


            }

            return advertising_id;

        }

        /**
         * Runs on the UI thread after doInBackground. GAID is stored before the event is sent, so
         * a listener calling getStoredAdvertisingId sees the new value. Exactly one
         * "AdvertisingIdEvent" is sent per task, holding either "gaid" or "error".
         */
        protected void onPostExecute(String advertising_id) {

            Map<String, String> event = new HashMap<> ();

            if(advertising_id!=null) {
                GAID = advertising_id;
                event.put("gaid", advertising_id);
                BL_Events.sendRuntimeEvent("AdvertisingIdEvent", event);
            }
            else
            {
                event.put("error","can not retrieve advertising id");
                BL_Events.sendRuntimeEvent("AdvertisingIdEvent", event);
            }



        }
    }



}
