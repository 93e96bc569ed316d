// Stand-in for the SuperAwesome SDK's AwesomeAds: init, which loads need first.
package tv.superawesome.sdk.publisher;

import android.app.Application;

public class AwesomeAds {
    static boolean initialized;

    public static void init(Application application, boolean loggingEnabled) {
        initialized = application != null;
    }
}
