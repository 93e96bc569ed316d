// Stand-in for the SuperAwesome SDK's SAInterface: the listener of an ad kind's events.
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, SAEvent event);
}
