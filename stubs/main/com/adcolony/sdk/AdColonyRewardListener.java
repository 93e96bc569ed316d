// Stand-in for the AdColony SDK's AdColonyRewardListener: told of each reward earned.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
