/*
 * Passes the tv.superawesome name and the player to CreativeInfoManager.a just before VideoView or
 * MediaPlayer playback starts. An Exception from that step is logged and dropped, so it never
 * stops playback.
 */
package com.safedk.android.internal.partials;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class SuperAwesomeVideoBridge {
    /**
     * Tag for the per-call debug messages, separate from the signature line logged on entry.
     */
    private static final String VIDEO_BRIDGE_TAG = "VideoBridge";

    public static void VideoViewPlay(VideoView vv) {
        Logger.d("SuperAwesomeVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SuperAwesomeVideoBridge;->VideoViewPlay(Landroid/widget/VideoView;)V");
        try {
            Logger.d(VIDEO_BRIDGE_TAG, "VideoViewPlay: player " + vv);
            CreativeInfoManager.a("tv.superawesome", vv);
        } catch (Exception e) {
            Logger.d(VIDEO_BRIDGE_TAG, "exception in VideoViewPlay: " + e.getMessage());
        }
        vv.start();
    }

    public static void MediaPlayerStart(MediaPlayer mp)
            throws IllegalStateException {
        Logger.d("SuperAwesomeVideo|SafeDK: Partial-Video> Lcom/safedk/android/internal/partials/SuperAwesomeVideoBridge;->MediaPlayerStart(Landroid/media/MediaPlayer;)V");
        try {
            Logger.d(VIDEO_BRIDGE_TAG, "MediaPlayerStart: " + mp);
            CreativeInfoManager.a("tv.superawesome", mp);
        } catch (Exception e) {
            Logger.d(VIDEO_BRIDGE_TAG, "exception in MediaPlayerStart: " + e.getMessage());
        }
        // start runs outside the try, so an IllegalStateException from a player in the wrong state
        // reaches the caller, as the method declares.
        mp.start();
    }
}
