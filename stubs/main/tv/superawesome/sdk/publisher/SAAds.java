// Part of the SuperAwesome SDK stand-in: the listener and loaded placements of one ad kind.
package tv.superawesome.sdk.publisher;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

final class SAAds {
    private final boolean video;
    private final Set<Integer> available = new HashSet<>();
    private SAInterface listener;

    SAAds(boolean video) {
        this.video = video;
    }

    void setListener(SAInterface listener) {
        this.listener = listener;
    }

    boolean hasAdAvailable(int placementId) {
        return available.contains(placementId);
    }

    /** A positive placement after init loads a blank ad; any other placement has none; before init the load fails. */
    void load(int placementId) {
        if (!AwesomeAds.initialized) {
            send(placementId, SAEvent.adFailedToLoad);
        } else if (placementId > 0) {
            send(placementId, SAEvent.adLoaded);
        } else {
            send(placementId, SAEvent.adEmpty);
        }
    }

    void play(int placementId) {
        if (!available.remove(placementId)) {
            send(placementId, SAEvent.adFailedToShow);
            return;
        }
        send(placementId, SAEvent.adShown);
        if (video) send(placementId, SAEvent.adEnded);
        send(placementId, SAEvent.adClosed);
    }

    private void send(int placementId, SAEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (event == SAEvent.adLoaded) available.add(placementId);
            if (listener != null) listener.onEvent(placementId, event);
        });
    }
}
