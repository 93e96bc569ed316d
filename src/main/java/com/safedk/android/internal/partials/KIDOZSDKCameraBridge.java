/*
 * Starts an activity for "com.dorlebex" when CameraBridge.isCameraEnabled is true for it or
 * CameraBridge.isIntentCameraAction is false for the intent; otherwise the call is dropped without
 * error.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class KIDOZSDKCameraBridge {

    public static void activityStartActivity(Context caller, Intent intent) {
        Logger.d("KIDOZSDKCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/KIDOZSDKCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        if (CameraBridge.isCameraEnabled("com.dorlebex") || !CameraBridge.isIntentCameraAction(intent)) {
            caller.startActivity(intent);
        }
    }
}
