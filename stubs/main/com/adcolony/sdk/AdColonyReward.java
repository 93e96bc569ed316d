// Stand-in for the AdColony SDK's AdColonyReward: the reward of one completed rewarded view.
package com.adcolony.sdk;

public class AdColonyReward {
}
