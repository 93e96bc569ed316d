// Stand-in for the InMobi SDK's SdkInitializationListener: told the init result (null error on success).
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
