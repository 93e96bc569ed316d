// Stand-in for Firebase Crashlytics: prints each call it receives as one line on standard output.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        System.out.println("FirebaseCrashlytics.getInstance()");
        return INSTANCE;
    }

    public void log(String message) {
        System.out.println("FirebaseCrashlytics.log(" + quote(message) + ")");
    }

    public void recordException(Throwable throwable) {
        System.out.println("FirebaseCrashlytics.recordException(" + throwable + ")");
    }

    public void setCustomKey(String key, boolean value) {
        print(key, value, "boolean");
    }

    /**
     * Int, long and float values land here, since this stub lacks the int, long and float
     * overloads Crashlytics has.
     */
    public void setCustomKey(String key, double value) {
        print(key, value, "double");
    }

    public void setCustomKey(String key, String value) {
        print(key, quote(value), "String");
    }

    private static void print(String key, Object value, String type) {
        System.out.println("FirebaseCrashlytics.setCustomKey(" + quote(key) + ", " + value + " (" + type + "))");
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }
}
