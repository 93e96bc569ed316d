// Stand-in for the AppLovin SDK's AppLovinSdk: one SDK per application, initialized by initializeSdk.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /**
     * A fixed text, not an SDK version number.
     */
    public static final String VERSION = "stand-in";

    private static AppLovinSdk instance;

    private final Context application;
    private final AppLovinAdService adService = new AppLovinAdService(this);
    private boolean initialized;

    private AppLovinSdk(Context application) {
        this.application = application;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) instance = new AppLovinSdk(application);
        return instance;
    }

    public static void initializeSdk(Context context) {
        // Takes effect at once; the SDK initializes asynchronously.
        getInstance(context).initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
