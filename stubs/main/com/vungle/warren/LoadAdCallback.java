// Stand-in for the Vungle SDK's LoadAdCallback: told whether a placement's ad loaded.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
