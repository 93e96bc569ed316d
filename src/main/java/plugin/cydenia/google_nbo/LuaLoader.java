/*
 * Exposes a billing client to Lua code in a Corona app as a library of named functions. When Lua
 * loads the plugin, invoke registers six NamedJavaFunction wrappers under the name given as Lua
 * argument 1 and fetches the shared Billing instance. Five wrappers forward to request, which
 * checks for an activity, a billing client and an application context, then reads parameters from
 * the Lua stack. It builds a listener when a "listener" function is present and dispatches on the
 * action string. SetDebugMode instead sets the debug flag here and on Billing. Runtime exit closes
 * the billing connection and releases the stored Lua reference.
 */
package plugin.cydenia.google_nbo;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.lua_utils;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
    private static final String TAG = "plugin.google_nbo 1.03";
    private static final String PLUGIN_VERSION = "plugin.cydenia.google_nbo 1.03";

    /**
     * Static and package-visible so every wrapper shares one flag; print_debug writes to standard
     * output only while it is true.
     */
    static  boolean debug_mode = false;
    /**
     * Starts as REFNIL; onExiting deletes whatever reference it holds and resets it to REFNIL.
     */
    private int fListener = CoronaLua.REFNIL;
    private Billing billing_client;

    private static void print_debug(String str)
    {
        if(debug_mode) System.out.println(TAG + ": " + str);
    }

    public LuaLoader()
    {
        // Registering in the constructor lets onExiting see the runtime shut down and close the
        // billing connection.
        CoronaEnvironment.addRuntimeListener(this);
    }

    @Override
    public int invoke(LuaState L)
    {
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new init(),
                new get_purchases(),
                new get_purchases_sync(),
                new get_purchases_history(),
                new is_client_ready(),
                new SetDebugMode()
        };

        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);
        // The billing client is set only once the library is loaded, so request returns null for
        // every call made before that.
        billing_client = Billing.getInstance();

        // Returns 1 so Lua receives one stack value as the result of loading the library.
        return 1;
    }

    @Override
    public void onLoaded(CoronaRuntime runtime)
    {
        print_debug("onLoaded");
    }

    @Override
    public void onStarted(CoronaRuntime runtime)
    {
        print_debug("onStarted");
    }

    @Override
    public void onSuspended(CoronaRuntime runtime)
    {
        print_debug("onSuspended");
    }

    @Override
    public void onResumed(CoronaRuntime runtime)
    {
        print_debug("onResumed");
    }

    @Override
    public void onExiting(CoronaRuntime runtime)
    {
        print_debug("onExiting");
        // The null check covers a runtime that exits before invoke ever ran.
        if(billing_client != null) billing_client.destroy_connection();
        CoronaLua.deleteRef(runtime.getLuaState(), fListener);
        fListener = CoronaLua.REFNIL;
    }

    /**
     * Returns null on any failed precondition, on an unknown action, and after init, get_purchases
     * and get_purchases_history, which pass the listener to Billing. Only get_purchases_sync and
     * is_client_ready return a value.
     */
    private Object request(LuaState L, String request)
    {
        print_debug("request: " + request);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null)
        {
            print_debug("no activity");
            return null;
        }

        if (request == null)
        {
            print_debug("no " + "action");
            return null;
        }

        if(billing_client == null)
        {
            print_debug("no billing_client");
            return null;
        }

        if (activity.getApplicationContext() == null)
        {
            print_debug("no context");
            return null;
        }

        // Parameters are read starting at Lua stack index 1; "kind" and "listener" are then looked
        // up by name.
        lua_utils.lua_params params = new lua_utils.lua_params(L, 1);
        if(debug_mode)
        {
            params.print_params();
        }

        Integer lua_function_ref = params.get_function_ref("listener");
        lua_utils.lua_listener listener = null;
        // Without a "listener" entry the listener stays null and is passed to Billing as null.
        if(lua_function_ref != null)
        {
            listener = new lua_utils.lua_listener(lua_function_ref, "billing_event");
        }

        switch(request)
        {
            case "init":
            {
                billing_client.init(activity, listener);
                break;
            }
            case "get_purchases":
            {
                String kind = params.get_string("kind");
                billing_client.get_purchases(kind, listener);
                break;
            }
            case "get_purchases_sync":
            {
                String kind = params.get_string("kind");
                // Returns directly so the trailing null does not replace the result; the sync
                // wrapper pushes it to Lua.
                return billing_client.get_purchases(L, kind);
            }
            case "get_purchases_history":
            {
                String kind = params.get_string("kind");
                billing_client.get_purchases_history(kind, listener);
                break;
            }
            case "is_client_ready":
            {
                return billing_client.check_client();
            }
            default:
            {
                // Unknown actions are only logged, and the caller gets null.
                print_debug("bad request action: " + request);
            }
        }

        return null;
    }

    private class init
            implements NamedJavaFunction
    {
        @Override
        public String getName()
        {
            return "init";
        }

        @Override
        public int invoke(LuaState L)
        {
            print_debug("init");
            request(L, "init");
            // Returns 0, so Lua gets no value and the result of request is dropped.
            return 0;
        }
    }

    private class  get_purchases
            implements NamedJavaFunction
    {
        @Override
        public String getName()
        {
            return "get_purchases";
        }

        @Override
        public int invoke(LuaState L)
        {
            print_debug("get_purchases");
            request(L, "get_purchases");
            return 0;
        }
    }

    private class  get_purchases_sync
            implements NamedJavaFunction
    {
        @Override
        public String getName()
        {
            return "get_purchases_sync";
        }

        @Override
        public int invoke(LuaState L)
        {
            print_debug("get_purchases_sync");
            // Always returns 1, so Lua sees exactly one result whatever request produced,
            // including null from a failed check.
            lua_utils.pushValue(L, request(L, "get_purchases_sync"));
            return 1;
        }
    }

    private class  get_purchases_history
            implements NamedJavaFunction
    {
        @Override
        public String getName()
        {
            return "get_purchases_history";
        }

        @Override
        public int invoke(LuaState L)
        {
            print_debug("get_purchases_history");
            request(L, "get_purchases_history");
            return 0;
        }
    }

    private class  is_client_ready
            implements NamedJavaFunction
    {
        @Override
        public String getName()
        {
            return "is_client_ready";
        }

        @Override
        public int invoke(LuaState L)
        {
            print_debug("is_client_ready");
            // As with the sync call, a failed precondition in request reaches Lua as a pushed null
            // rather than as an error.
            lua_utils.pushValue(L, request(L, "is_client_ready"));
            return 1;
        }
    }

    private class  SetDebugMode
            implements NamedJavaFunction
    {
        @Override
        public String getName()
        {
            return "SetDebugMode";
        }

        @Override
        public int invoke(LuaState L)
        {
            // checkBoolean raises a Lua error for a non-boolean argument, so neither flag changes
            // in that case.
            debug_mode = L.checkBoolean(1);
            // Copies the flag to Billing so both classes follow the same switch.
            Billing.debug_mode = debug_mode;
            return 0;
        }
    }

}
