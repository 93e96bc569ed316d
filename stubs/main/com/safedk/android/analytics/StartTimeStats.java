// Stand-in for SafeDK's StartTimeStats: start and stop measures of SDK calls are kept as timings.
package com.safedk.android.analytics;

import java.util.concurrent.ConcurrentHashMap;

public class StartTimeStats {
    private static final StartTimeStats INSTANCE = new StartTimeStats();
    private final ConcurrentHashMap<String, Long> started = new ConcurrentHashMap<>();

    public static StartTimeStats getInstance() {
        return INSTANCE;
    }

    public void startMeasure(String sdk, String signature) {
        started.put(signature, System.nanoTime());
    }

    public void stopMeasure(String signature) {
        started.remove(signature);
    }
}
