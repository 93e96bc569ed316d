// Stand-in for the InMobi SDK's InMobiAdRequestStatus: why a load failed.
package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

public final class InMobiAdRequestStatus {
    private final String message;

    private InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The failure of a load of the placement now, or null when it would deliver an ad. */
    static InMobiAdRequestStatus forLoad(long placementId) {
        if (!InMobiSdk.isSDKInitialized()) return new InMobiAdRequestStatus("REQUEST_INVALID: SDK not initialized");
        if (placementId <= 0) return new InMobiAdRequestStatus("REQUEST_INVALID: invalid placement id " + placementId);
        return null;
    }
}
