// Stand-in for the Dorlebex SDK's SDKEventListener: the outcome of DorlebexSDK.initialize.
package com.dorlebex.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String status);
}
