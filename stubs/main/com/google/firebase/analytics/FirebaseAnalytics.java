// Stand-in for Firebase Analytics: prints each call it receives as one line on standard output.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        System.out.println("FirebaseAnalytics.getInstance(" + name(context) + ")");
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Prints any name and values unchecked, as setUserProperty does; Firebase Analytics checks
     * names and lengths and drops what breaks its rules.
     */
    public void logEvent(String name, Bundle params) {
        System.out.println("FirebaseAnalytics.logEvent(" + quote(name) + ", " + text(params) + ")");
    }

    public void setUserProperty(String name, String value) {
        System.out.println("FirebaseAnalytics.setUserProperty(" + quote(name) + ", " + quote(value) + ")");
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        System.out.println("FirebaseAnalytics.setCurrentScreen(" + name(activity) + ", " + quote(screenName)
                + ", " + quote(screenClassOverride) + ")");
    }

    private static String name(Object o) {
        return o == null ? "null" : o.getClass().getName();
    }

    private static String quote(Object o) {
        return o instanceof String ? "\"" + o + "\"" : String.valueOf(o);
    }

    /** Every key (sorted), value and value type of the Bundle. */
    private static String text(Bundle b) {
        if (b == null) return "null";
        StringBuilder s = new StringBuilder("Bundle{");
        for (String key : new TreeSet<>(b.keySet())) {
            Object value = b.get(key);
            if (s.length() > 7) s.append(", ");
            s.append(quote(key)).append('=').append(quote(value));
            s.append(" (").append(value == null ? "null" : value.getClass().getSimpleName()).append(')');
        }
        return s.append('}').toString();
    }
}
