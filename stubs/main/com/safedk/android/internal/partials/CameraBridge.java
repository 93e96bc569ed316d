// Stand-in for SafeDK's CameraBridge: the camera is allowed for every SDK; camera intents are told
// apart by their image and video capture actions.
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

public class CameraBridge {
    public static boolean isCameraEnabled(String sdk) {
        return true;
    }

    public static boolean isIntentCameraAction(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
    }
}
