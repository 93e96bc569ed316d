/*
 * Starts an activity for "tv.superawesome", dropping the call without error when
 * CameraBridge.isCameraEnabled is false for it and CameraBridge.isIntentCameraAction reports the
 * intent as a camera action.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class SuperAwesomeCameraBridge {

    public static void activityStartActivity(Context caller, Intent intent) {
        Logger.d("SuperAwesomeCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/SuperAwesomeCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        if (CameraBridge.isCameraEnabled("tv.superawesome") || !CameraBridge.isIntentCameraAction(intent)) {
            caller.startActivity(intent);
        }
    }
}
