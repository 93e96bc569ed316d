// Stand-in for SafeDK's FirebaseCrashReportingNetworkBridge: the okhttp call is made as it is.
package com.safedk.android.internal.partials;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebaseCrashReportingNetworkBridge {
    public static Response okhttp3CallExecute(Call call) throws IOException {
        return call.execute();
    }
}
