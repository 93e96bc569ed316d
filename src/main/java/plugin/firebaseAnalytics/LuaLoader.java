/*
 * Exposes Firebase Analytics and Crashlytics calls to Lua scripts in a Solar2D (Corona) app.
 * invoke registers a table of named Java functions under the library name given as Lua argument 1.
 * The logging functions read their arguments from the Lua stack, turn them into a Bundle or plain
 * values, and pass them to private static wrappers. Each wrapper logs the call, returns early when
 * DexBridge reports the matching Firebase SDK disabled, and otherwise times the real Firebase call
 * with StartTimeStats. The analytics handle is shared state set by init, so init must run before
 * the event, screen and user-property functions, while the Crashlytics instance is fetched again
 * on every call. A debug_mode flag, switched from Lua, gates all diagnostic printing and the
 * forced test crash.
 */
package plugin.firebaseAnalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * Implements the Lua interface for the Solar2D Firebase analytics plugin.
 */

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
    /**
     * Prefixed to every debug line, and also printed by init.
     */
    private static final String PLUGIN_VERSION = "plugin.firebase 1.09";

    /**
     * Off by default and changed only by SetDebugMode; print_debug, bundle2string and
     * testForcedCrash all check it.
     */
    private boolean debug_mode = false;
    private long remote_config_cache_expiration = 43200;

    /**
     * Null until init runs, and still null after init if the analytics gate was off at that
     * moment, because getAnalytics returns null then; init retries only while this is null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Writes to System.out only when debug_mode is true; otherwise the already built string is
     * discarded.
     */
    private void print_debug(String x){ if (debug_mode) { System.out.println(PLUGIN_VERSION + ": "+x); } }

    
    /**
     * Renders a Bundle for debug output, for example score=5.0 and name=bob gives "Bundle {", then
     * " score => 5.0;" and " name => bob;" on their own lines, then "}", in keySet order.
     */
    private String bundle2string(Bundle b)
    {
       // Outside debug mode this returns null before any string building; the only caller passes
       // the result to print_debug, which prints nothing then anyway.
       if(!debug_mode)return null;
        
       if (b == null)
            return null;

        String contents = "Bundle {" + "\n";

        for (String key: b.keySet())
        {
            contents = contents + " " + key + " => " + b.get(key) + ";\n";
        }

        contents = contents + "}";

        return contents;
    }

    private void print_map(Map<String, Object> eventValues)
    {
       if(!debug_mode || eventValues==null)return;
        
        for (Map.Entry entry : eventValues.entrySet()) 
        {
             print_debug(entry.getKey() + ": " + entry.getValue().toString());
        }
    }

      

    /**
     * Constructor
     * Set the runtime listener class
     */
     public LuaLoader() {
        // Registering in the constructor makes the runtime call onExiting and the other lifecycle
        // hooks on this same instance whose functions Lua uses.
        CoronaEnvironment.addRuntimeListener(this);
        
     }

     /**
      * Registers the plugin's functions under the library name passed from Lua
      */
     @Override
     public int invoke(LuaState L) {

         // Register this plugin into Lua with the following functions
         NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                 new init(),
                 new LogEvent(),
                 new SetUserProperties(),
                 new LogScreen(),
                 
                 new LogError(),
                 new SetDebugMode(),
                 new testForcedCrash(),
                 new LogEvent_typed(),
                 new SetMessage(),
                 new SetKeyValue(),

                 //Firebase Remote config
                 new init_remote_config(),
                 new fetch_remote_config(),
                 new set_remote_config_cache_expiration(),
                 new get_remote_config_value(),
                 new set_remote_config_defaults()

                 
         };

         // The library name is taken from argument 1, so the functions are registered under
         // whatever name the loader was invoked with.
         String libName = L.toString(1);
         L.register(libName, luaFunctions);

         // JNLua's register leaves the library table on the stack, and returning 1 hands that
         // table back to the Lua caller.
         return 1;
     }

    //Listener
     private int fListener = CoronaLua.REFNIL;

     @Override
     public void onLoaded(CoronaRuntime runtime) {}

     @Override
     public void onStarted(CoronaRuntime runtime) {}

     @Override
     public void onSuspended(CoronaRuntime runtime) {}

     @Override
     public void onResumed(CoronaRuntime runtime) {}

     @Override
     public void onExiting(CoronaRuntime runtime) {
         // Remove the Lua listener reference.
         CoronaLua.deleteRef(runtime.getLuaState(), fListener);
         // Resetting to REFNIL keeps the field in its "no listener" state after the reference is
         // deleted.
         fListener = CoronaLua.REFNIL;
     }

    // ----------------------------------
    // SafeDK-gated access to Firebase; calls are skipped when the SDK is disabled
    // ----------------------------------

    private static FirebaseCrashlytics getCrashlytics() {
        // The call is logged before the gate check, so attempts are recorded even when the
        // Crashlytics SDK is disabled and null is returned.
        Logger.d("FirebaseCrashReporting|SafeDK: Call> Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->getInstance()Lcom/google/firebase/crashlytics/FirebaseCrashlytics;");
        // When this gate is off, callers get null; the crashlytics* wrappers below check the same
        // key before touching the instance, so that null is not dereferenced while the gate
        // answers the same way.
        if (!DexBridge.isSDKEnabled("com.google.firebase.crash")) {
            return null;
        }
        // startMeasure and stopMeasure bracket only the getInstance call, so the recorded time
        // covers just the Firebase call and not the gate check or logging.
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.crash",
                "Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->getInstance()Lcom/google/firebase/crashlytics/FirebaseCrashlytics;");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        stats.stopMeasure("Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->getInstance()Lcom/google/firebase/crashlytics/FirebaseCrashlytics;");
        return crashlytics;
    }

    private static void crashlyticsLog(FirebaseCrashlytics crashlytics, String message) {
        Logger.d("FirebaseCrashReporting|SafeDK: Call> Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->log(Ljava/lang/String;)V");
        // The gate is checked again here because callers pass the result of getCrashlytics
        // straight in, which is null whenever the SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.google.firebase.crash")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.crash",
                "Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->log(Ljava/lang/String;)V");
        // Adds a breadcrumb line to Crashlytics; LogError and SetMessage both reach Firebase
        // through this.
        crashlytics.log(message);
        stats.stopMeasure("Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->log(Ljava/lang/String;)V");
    }

    private static void crashlyticsRecordException(FirebaseCrashlytics crashlytics, Throwable throwable) {
        Logger.d("FirebaseCrashReporting|SafeDK: Call> Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->recordException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.crash")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.crash",
                "Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->recordException(Ljava/lang/Throwable;)V");
        // Records a non-fatal exception; LogError is the only caller and builds the Throwable from
        // the Lua message.
        crashlytics.recordException(throwable);
        stats.stopMeasure("Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->recordException(Ljava/lang/Throwable;)V");
    }

    /**
     * One of three setCustomKey overloads; Java picks it by the static value type, so
     * SetKeyValue's Boolean unboxes to this boolean version and its Double to the double version.
     */
    private static void crashlyticsSetCustomKey(FirebaseCrashlytics crashlytics, String key, boolean value) {
        Logger.d("FirebaseCrashReporting|SafeDK: Call> Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;Z)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.crash")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.crash",
                "Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;Z)V");
        crashlytics.setCustomKey(key, value);
        stats.stopMeasure("Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;Z)V");
    }

    private static void crashlyticsSetCustomKey(FirebaseCrashlytics crashlytics, String key, double value) {
        Logger.d("FirebaseCrashReporting|SafeDK: Call> Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;D)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.crash")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.crash",
                "Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;D)V");
        crashlytics.setCustomKey(key, value);
        stats.stopMeasure("Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;D)V");
    }

    /**
     * String overload, used by SetKeyValue for Lua string values.
     */
    private static void crashlyticsSetCustomKey(FirebaseCrashlytics crashlytics, String key, String value) {
        Logger.d("FirebaseCrashReporting|SafeDK: Call> Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.crash")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.crash",
                "Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;Ljava/lang/String;)V");
        crashlytics.setCustomKey(key, value);
        stats.stopMeasure("Lcom/google/firebase/crashlytics/FirebaseCrashlytics;->setCustomKey(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Gated like getCrashlytics but under the analytics SDK key; init stores the result, which is
     * null when this gate is off.
     */
    private static FirebaseAnalytics getAnalytics(Context context) {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->getInstance(Landroid/content/Context;)Lcom/google/firebase/analytics/FirebaseAnalytics;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->getInstance(Landroid/content/Context;)Lcom/google/firebase/analytics/FirebaseAnalytics;");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        stats.stopMeasure("Lcom/google/firebase/analytics/FirebaseAnalytics;->getInstance(Landroid/content/Context;)Lcom/google/firebase/analytics/FirebaseAnalytics;");
        return analytics;
    }

    private static void analyticsLogEvent(FirebaseAnalytics analytics, String name, Bundle params) {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
        // Callers pass the shared mFirebaseAnalytics field, so when the gate is on the field must
        // already be set by init.
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
        // params may be empty; LogEvent and LogEvent_typed send the Bundle even when no table
        // entry was usable.
        analytics.logEvent(name, params);
        stats.stopMeasure("Lcom/google/firebase/analytics/FirebaseAnalytics;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
    }

    private static void analyticsSetUserProperty(FirebaseAnalytics analytics, String name, String value) {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->setUserProperty(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->setUserProperty(Ljava/lang/String;Ljava/lang/String;)V");
        analytics.setUserProperty(name, value);
        stats.stopMeasure("Lcom/google/firebase/analytics/FirebaseAnalytics;->setUserProperty(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * LogScreen posts this call to the UI thread and passes null as the class override.
     */
    private static void analyticsSetCurrentScreen(FirebaseAnalytics analytics, Activity activity, String screenName, String classOverride) {
        Logger.d("FirebaseAnalytics|SafeDK: Call> Lcom/google/firebase/analytics/FirebaseAnalytics;->setCurrentScreen(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.google.firebase.analytics",
                "Lcom/google/firebase/analytics/FirebaseAnalytics;->setCurrentScreen(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;)V");
        analytics.setCurrentScreen(activity, screenName, classOverride);
        stats.stopMeasure("Lcom/google/firebase/analytics/FirebaseAnalytics;->setCurrentScreen(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;)V");
    }

    private class init implements NamedJavaFunction {

        @Override
        public String getName() {
            return "init";
        }

        @Override
        public int invoke(LuaState L) {
            // Printed on every call, including repeated ones, but only in debug mode.
            print_debug("init plugin.firebaseAnalytics v: " + PLUGIN_VERSION);

            // Only the first call that sees a null handle creates it; later calls reuse the stored
            // instance.
            if (mFirebaseAnalytics == null) {
                print_debug("initialise Firebase analytics");
                Context context = CoronaEnvironment.getApplicationContext();
                mFirebaseAnalytics = getAnalytics(context);
            } else {
                print_debug("Firebase analytics already initialised");
            }
            // Always returns true to Lua, even when getAnalytics returned null because the SDK
            // gate was off.
            L.pushBoolean(true);
            return 1;
        }
    }

    private class LogEvent implements NamedJavaFunction {

        @Override
        public String getName() {
            return "LogEvent";
        }

        @Override
        public int invoke(LuaState L) {
            // checkString raises a Lua argument error when argument 1 cannot be read as a string,
            // so the method stops before building any Bundle.
            String eventName = L.checkString(1);

            if (eventName != null) {
                Bundle params = new Bundle();

                // Pushing nil starts the table walk; each next(2) pops the previous key and pushes
                // the next key and value, leaving the value at -1 and the key at -2.
                L.pushNil();

                // Argument 2 is walked as the parameter table; the loop ends when next finds no
                // more entries.
                while (L.next(2)) {

                    // The string form is read for every entry before the type check, so stringValue
                    // is only used when the value is neither a boolean nor a number.
                    String stringValue = getStringFrom(L,-1);
                    // Keys go through getStringFrom, so a numeric key such as 1 becomes the Bundle
                    // key "1.0".
                    String key = getStringFrom (L,-2);

                    boolean booleanValue = false;
                    double numberValue= 0;

                    long intNum = 0;
                    boolean isInt=false;
                    boolean isBool=false,isStr=false,isNum=false;


                     // Booleans are tested first, then numbers; every other value type falls into
                     // the string branch.
                     if( L.isBoolean(-1) ){
                         isBool=true;
                         booleanValue = L.checkBoolean(-1);


                     }else if( L.type(-1) == LuaType.NUMBER){
                         isNum=true;

                         // Only the "level" key of a "level_up" event is read as an integer and
                         // stored with putLong; for example {level=5} under "level_up" becomes
                         // long 5, while the same table under any other event becomes double 5.0.
                         if (eventName.equals("level_up") && key!=null && key.equals("level")){
                             intNum = L.checkInteger(-1);
                             isInt=true;


                         }else{
                             numberValue = L.checkNumber(-1);

                         }
                     }
                     else{
                         // Marked as a string whatever its Lua type; the putString branch below
                         // still requires stringValue to be non-null.
                         isStr=true;

                     }

                     print_debug ("key "+key+" stringValue "+stringValue+" booleanValue "+booleanValue+" isnum "+isNum+" numberValue "+numberValue+" intNum "+intNum);

                     // The branches are exclusive and need a non-null key; entries that match
                     // none, such as a value whose string form is null, are left out of the
                     // Bundle.
                     if ((key != null) && (isInt)) {
                         print_debug (key+": (integer)"+intNum);
                         params.putLong(key, intNum);
                     }else if ((key != null) && (stringValue != null) && isStr && !isNum) {
                         print_debug (key+": (string)"+stringValue);
                         params.putString(key,stringValue);
                     }else if ((key != null) && isBool && !isNum) {
                         print_debug (key+": (boolean)"+booleanValue);
                         params.putBoolean(key,booleanValue);
                     }else if ((key != null) && !isStr &&  isNum) {
                         print_debug (key+": (number)"+numberValue);
                         params.putDouble(key,numberValue);
                     }

                    // Pops only the value so the key stays on top for the next call to next(2).
                    L.pop(1);
                }

                // Runs after the whole table has been read, with the event name taken as-is from
                // argument 1.
                analyticsLogEvent(mFirebaseAnalytics, eventName, params);
            }
            return 0;
        }
    }

    private class LogEvent_typed implements NamedJavaFunction {

        @Override
        public String getName() {
            return "LogEvent_typed";
        }

        @Override
        public int invoke(LuaState L) {
            String eventName = L.checkString(1);

            if (eventName != null) {

                try
                {
                    Bundle params = new Bundle();

                    // A non-table argument 2 raises a Lua runtime error here, which the catch
                    // below turns into a printed stack trace with no event logged.
                    L.checkType(2, LuaType.TABLE);

                    L.pushNil();

                    while (L.next(2)) {


                        // Only string keys are kept; array-style entries, whose keys are numbers,
                        // are skipped with a debug message.
                        if (L.type(-2).equals(LuaType.STRING))  //name must be string, params must be a table
                        {
                            String key = L.toString(-2); // -2 refers to the key
                            LuaType t = L.type(-1);

                            // A table value means the extended form {kind=..., value=...}; plain
                            // strings, numbers and booleans are stored directly.
                            switch (t) {
                                case TABLE: //extended format: kind and value given as a table
                                {
                                    // read the declared kind first
                                    String type = null;
                                    // getField pushes the kind field above the entry table; the
                                    // pop below removes it so the entry table is at -1 again for
                                    // the value lookup.
                                    L.getField(-1, "kind");
                                    if (L.type(-1).equals(LuaType.STRING))
                                        type = L.toString(-1); ///of annotated property

                                    L.pop(1);

                                    if (type == null) {
                                        print_debug("parameter type not specified, skipping entry: " + key);
                                        // This break leaves the type switch without reaching the
                                        // pop of the value field, which is right because that
                                        // field was never pushed.
                                        break;
                                    }

                                    // then read the value field
                                    L.getField(-1, "value");
                                    t = L.type(-1);
                                    if (t.equals(LuaType.NIL)) {
                                        print_debug("parameter value not specified, skipping entry: " + key);
                                    } else {
                                        String err="";

                                        // Maps the declared kind to a small code; any other kind,
                                        // such as "float", keeps -1 and lands in the bad-type
                                        // branch.
                                        int ptype=-1;
                                        switch (type) {
                                            case "string":  ptype=0;  break;
                                            case "boolean": ptype=1;  break;
                                            case "integer": ptype=2; break;
                                            case "double":  ptype=3; break;

                                            default: break;
                                        }

                                        switch(ptype) {
                                            case 0: {
                                                    if (t.equals(LuaType.STRING)) {
                                                            String value = L.toString(-1);
                                                            params.putString(key, value);
                                                            print_debug ("log as string: "+key+" : "+value);
                                                    }
                                                    else {
                                                        err = "actual type doesnt match specified type: "+type + " - skipping entry: " + key;
                                                    }
                                                }
                                                break;

                                                case 1: {
                                                    if (t.equals(LuaType.BOOLEAN)) {
                                                        Boolean value = L.toBoolean(-1);
                                                        params.putBoolean(key, value);
                                                        print_debug ("log as boolean: "+key+" : "+Boolean.toString(value));
                                                    }
                                                    else {
                                                        err = "actual type doesnt match specified type: "+type + " - skipping entry: " + key;
                                                    }
                                                }
                                                break;

                                            case 2: {
                                                    if (t.equals(LuaType.NUMBER)) {
                                                            // The Java cast truncates toward zero, so 3.9 is
                                                            // stored as 3 and -2.5 as -2.
                                                            long value = (long) L.toNumber(-1);
                                                            params.putLong(key, value);
                                                            print_debug ("log as integer: "+key+" : "+Long.toString(value));
                                                    }
                                                    else {
                                                        err = "actual type doesnt match specified type: "+type + " - skipping entry: " + key;
                                                    }
                                                }
                                                break;

                                            case 3: {
                                                    if (t.equals(LuaType.NUMBER)) {
                                                        double value = L.toNumber(-1);
                                                        params.putDouble(key, value);
                                                        print_debug ("log as double: "+key+" : "+Double.toString(value));
                                                    }
                                                    else {
                                                        err = "actual type doesnt match specified type: "+type + " - skipping entry: " + key;
                                                    }
                                                }
                                                break;

                                                // Reached for unknown kinds; the entry is skipped
                                                // and only a debug line records it.
                                                default: err="bad parameter type, skipping entry ("+type+"): "+key;
                                        }

                                        // err stays empty on success, so nothing extra is printed
                                        // for stored entries.
                                        if(!err.equals(""))  print_debug (err);
                                    }

                                    // Removes the value field, leaving the entry table at -1 so
                                    // the shared pop after the switch removes it as the loop
                                    // value.
                                    L.pop(1);
                                }
                                break;



                                case STRING: {
                                                String value = L.toString(-1);
                                                params.putString(key, value);
                                                break;
                                            }

                                // Plain numbers are always stored as doubles, so 5 becomes 5.0;
                                // {kind="integer", value=5} is the way to send a long.
                                case NUMBER: {
                                                Double value = L.toNumber(-1);
                                                params.putDouble(key, value);
                                                break;
                                            }

                                case BOOLEAN: {
                                                Boolean value = L.toBoolean(-1);
                                                params.putBoolean(key, value);
                                                break;
                                            }

                                // Other value types, such as functions, are dropped without a
                                // message.
                                default: break;
                            }
                        }

                        else print_debug("non string parameter name specified, skipping entry");

                        // Runs for skipped and stored entries alike, keeping the key on top for
                        // the next call to next(2).
                        L.pop(1); //pop the value
                    }

                    // bundle2string returns null outside debug mode, and print_debug prints
                    // nothing then.
                    print_debug(bundle2string(params) );
                    analyticsLogEvent(mFirebaseAnalytics, eventName, params);
                }
                catch(Exception e)
                {
                    // Any exception during the walk stops the whole event; nothing is sent to
                    // Firebase.
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }

    private static String getStringFrom(LuaState L,int index) {

         // Numbers get their own branch so they are formatted through String.valueOf(double): 7
         // becomes "7.0" and 2.5 becomes "2.5".
         LuaType t = L.type(index);
         String value = "";

         switch( t ) {
             case STRING:
                 value = L.toString(index);
                 break;
             case NUMBER:
                 value = String.valueOf(L.toNumber(index));
                 break;

             default:
                 // Strings and every other type are left to whatever L.toString returns for that
                 // type, which LogEvent then checks for null.
                 value = L.toString(index);
         }
         return value;
    }

    private class LogScreen implements NamedJavaFunction {
        @Override
        public String getName() {
            return "LogScreen";
        }

        @Override
        public int invoke(LuaState L) {
            // A missing or non-string name raises a Lua argument error here instead of reaching
            // Firebase.
            String screen_name = L.checkString(1);

            if (screen_name != null) {

                print_debug("Log screen: " + screen_name);

                // get the current Corona activity instance
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

                // CoronaEnvironment.getCoronaActivity() will return null if Corona Activity is not valid
                if (activity == null) {
                    // Without a valid activity the screen is not logged at all, and nothing tells
                    // the Lua caller.
                    return 0;
                } else {
                    // The Firebase call is posted to the UI thread and runs later, after this
                    // function has already returned to Lua.
                    activity.runOnUiThread(new Runnable() {
                      public void run() {
                        // screen_name is captured by the anonymous Runnable, which Java allows
                        // because the local is never reassigned.
                        analyticsSetCurrentScreen(mFirebaseAnalytics, activity, screen_name, null /* class override */);
                      }
                    });
                }
            }

            return 0;
        }
    }

    private class SetUserProperties implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetUserProperties";
        }

        @Override
        public int invoke(LuaState L) {

            // Both arguments go through checkString, so either one missing raises a Lua error
            // before Firebase is called.
            String property = L.checkString(1);
            String property_value = L.checkString(2);
            analyticsSetUserProperty(mFirebaseAnalytics, property, property_value);
            return 0;
        }
    }

    private class LogError implements NamedJavaFunction {
        @Override
        public String getName() {
            return "LogError";
        }

        @Override
        public int invoke(LuaState L) {
            String msg = L.checkString(1);
            if (msg != null) {
                print_debug("Corona exception: " + msg);
                // Writes the message as a log line first, then records it as a non-fatal exception
                // on the next line.
                crashlyticsLog(getCrashlytics(), msg);
                // The Exception is built here, so its stack trace points at this Java method and
                // not at the Lua code; getCrashlytics is called again for this second call.
                crashlyticsRecordException(getCrashlytics(), new Exception(msg));
            }
            return 0;
        }
    }

    private class SetMessage implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetMessage";
        }

        @Override
        public int invoke(LuaState L) {
            // A missing argument defaults to "", which the check below treats the same as an
            // explicit empty string.
            String key = L.checkString(1, "");
            if(!key.equals(""))
            {
                print_debug("Crashlytics SetMessage: "+key);
                crashlyticsLog(getCrashlytics(), key);

            }
            else
            {
                print_debug("empty message");
            }
            return 0;
        }
    }


    private class SetKeyValue implements NamedJavaFunction {
        @Override
        public String getName() {
            return "SetKeyValue";
        }

        @Override
        public int invoke(LuaState L) {

            try {
                // An absent key defaults to "" and is rejected with a debug line below.
                String skey = L.checkString(1, "");

                if (!skey.equals("")) {
                    String valueText = "";

                    // The type is read from argument 2, but the value is read from the stack top
                    // (-1), which is argument 2 when exactly two arguments are passed.
                    LuaType t = L.type(2);
                    String err = "";
                    if (t.equals(LuaType.NIL)) {
                        print_debug("value not specified for key: " + skey);
                    } else {
                        switch (t) {
                            case NUMBER: {
                                  // Boxed Double unboxes to the double setCustomKey overload; for
                                  // example 3 from Lua is stored as 3.0.
                                  Double nvalue = L.toNumber(-1);
                                  crashlyticsSetCustomKey(getCrashlytics(), skey, nvalue);
                                  valueText = Double.toString(nvalue);
                                  break;
                            }

                            case BOOLEAN: {
                                  Boolean bvalue = L.toBoolean(-1);
                                  crashlyticsSetCustomKey(getCrashlytics(), skey, bvalue);
                                  valueText = Boolean.toString(bvalue);
                                  break;
                            }

                            case STRING: {
                                  String svalue = L.toString(-1);
                                  crashlyticsSetCustomKey(getCrashlytics(), skey, svalue);
                                  valueText = svalue;
                                  break;
                            }
                            // Types other than number, boolean and string set no key; the summary
                            // line below still prints, with an empty value.
                            default:  err = "bad value type, skipping key (" + t.displayText() + "): " + skey; break;

                        }

                        if (!err.equals("")) {
                            print_debug(err);
                        }
                        // Printed after every non-nil value, including rejected ones, so this line
                        // alone does not confirm that a key was set.
                        print_debug("Crashlytics SetKeyValue: " + skey + " = " + valueText);
                    }
                } else {
                    print_debug("empty key");
                }
            }
            catch(Exception e)
            {
                // Exceptions, including Lua argument errors from checkString, are printed and not
                // passed back to Lua.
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
            // checkBoolean raises a Lua argument error for a non-boolean, leaving the current mode
            // unchanged.
            debug_mode = L.checkBoolean(1);
            return 0;
        }
    }

    private class testForcedCrash implements NamedJavaFunction {
        @Override
        public String getName() {
            return "testForcedCrash";
        }

        @Override
        public int invoke(LuaState L) {
            // Outside debug mode the call does nothing and returns no values.
            if(debug_mode) {
                print_debug("Forced crash");
                // Thrown on purpose from inside a Lua-called function so that a crash can be
                // provoked on demand.
                throw new RuntimeException("Test Crash");
            }
            return 0;
        }
    }

    private class init_remote_config implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init_remote_config";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug ("init_remote_config() not implemented");
            return 0;
        }
    }

    private class set_remote_config_defaults implements NamedJavaFunction {
        @Override
        public String getName() {
            return "set_remote_config_defaults";
        }

        @Override
        public int invoke(LuaState L) {

            print_debug ("set_remote_config_defaults() not implemented");
            return 0;
        }
    }

    private class fetch_remote_config implements NamedJavaFunction {
        @Override
        public String getName() {
            return "fetch_remote_config";
        }

        @Override
        public int invoke(LuaState L) {

            print_debug("fetch_remote_config() not implemented");

            return 0;
        }
    }

    private class get_remote_config_value implements NamedJavaFunction {
        @Override
        public String getName() {
            return "get_remote_config_value";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("get_remote_config_value() not implemented");
            return 0;
        }
    }

    private class set_remote_config_cache_expiration implements NamedJavaFunction {
        @Override
        public String getName() {
            return "set_remote_config_cache_expiration";
        }

        @Override
        public int invoke(LuaState L) {
            print_debug("set_remote_config_cache_expiration() not implemented");
            return 0;
        }
    }
}
