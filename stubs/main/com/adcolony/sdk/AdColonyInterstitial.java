// Stand-in for the AdColony SDK's AdColonyInterstitial: a blank ad; show posts onOpened, the reward
// (to the SDK's reward listener) when the zone is rewarded, then onClosed, and the ad is expired from then on.
// With no ad server to say which zones are rewarded, a zone is rewarded when its id contains "reward".
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.listener = listener;
        this.rewarded = zoneId.toLowerCase().contains("reward");
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) return false;
        expired = true;
        final AdColonyInterstitial ad = this;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(ad);
            }
        });
        if (rewarded) {
            AdColony.post(new Runnable() {
                @Override
                public void run() {
                    AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                    if (rewardListener != null) rewardListener.onReward(new AdColonyReward());
                }
            });
        }
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(ad);
            }
        });
        return true;
    }
}
