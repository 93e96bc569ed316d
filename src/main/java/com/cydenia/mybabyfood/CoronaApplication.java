package com.cydenia.mybabyfood;

import androidx.multidex.MultiDexApplication;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.cydenia.utils.PackagesFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends MultiDexApplication {

    private static final String TAG = "CAP";
    /**
     * Left false, print_debug prints nothing, so these lifecycle traces stay silent unless this is
     * flipped.
     */
    boolean debug_mode = false;

    private void print_debug(String text) {
        if (debug_mode) {
            System.out.println(TAG + ": " + text);
        }
    }

    /**
     * First callback when application is started
     */
    @Override
    public void onCreate() {
        print_debug("CoronaApplication onCreate");
        super.onCreate();
        // Added here because Application.onCreate runs before any activity can start a Corona
        // runtime, so the listener is in place before onLoaded fires.
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
    }

    /**
     * Listener for all Corona runtime events
     */
    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

        /**
         * Corona runtime loaded; registers the "cydeniaLib" Lua library
         */
        @Override
        public void onLoaded( CoronaRuntime runtime ) {
            print_debug("CoronaApplication onLoaded");

            final LuaState L = runtime.getLuaState();

            final String R_TABLE_NAME = "cydeniaLib";
            final PackagesFunction packagesFunction = new PackagesFunction();
            final NamedJavaFunction[] functions = {packagesFunction};

            // Exposes packagesFunction to Lua code inside a table named cydeniaLib.
            L.register(R_TABLE_NAME, functions);
            // register leaves the library table on the Lua stack; popping it keeps the stack
            // balanced for the runtime.
            L.pop(1);
        }

        /**
         * Corona engine started
         */
        @Override
        public void onStarted( CoronaRuntime runtime ) {
            print_debug("CoronaApplication onStarted");
        }

        /**
         * Corona engine suspended
         */
        @Override
        public void onSuspended( CoronaRuntime runtime ) {
            print_debug("CoronaApplication onSuspended");
        }

        /**
         * Corona engine resumed
         */
        @Override
        public void onResumed( CoronaRuntime runtime ) {
            print_debug("CoronaApplication onResumed");
        }

        /**
         * Corona engine is about to exit
         */
        @Override
        public void onExiting( CoronaRuntime runtime ) {
            print_debug("CoronaApplication onExiting");
        }
    }

}
