// Stand-in for the SuperAwesome SDK's SAEvent: the ad events the SDK reports to an SAInterface.
package tv.superawesome.sdk.publisher;

public enum SAEvent {
    adLoaded, adEmpty, adFailedToLoad, adShown, adFailedToShow, adClicked, adEnded, adClosed
}
