// Stand-in for the Dorlebex SDK's BaseInterstitial: its two listener interfaces.
package com.dorlebex.sdk.api.ui_views.interstitial;

public class BaseInterstitial {
    public interface IOnInterstitialEventListener {
        void onClosed();

        void onOpened();

        void onReady();

        void onLoadFailed();

        void onNoOffers();
    }

    public interface IOnInterstitialRewardedEventListener {
        void onRewardReceived();

        void onRewardedStarted();
    }
}
