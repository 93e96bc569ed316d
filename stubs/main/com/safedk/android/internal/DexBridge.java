// Stand-in for SafeDK's DexBridge: every SDK is switched on.
package com.safedk.android.internal;

import android.content.ContentProvider;

public class DexBridge {
    public static boolean isSDKEnabled(String sdk) {
        return true;
    }

    /** Takes "sdk|signature"; starts no measure here, as the caller measures, and answers whether the SDK is on. */
    public static boolean startMeasureIfSDKEnabled(String sdkAndSignature) {
        return true;
    }

    /** The empty value SafeDK hands back for a switched-off SDK call: null for any object type. */
    public static Object generateEmptyObject(String typeDescriptor) {
        return null;
    }

    public static void providerOnCreateBefore(ContentProvider provider) {
    }
}
