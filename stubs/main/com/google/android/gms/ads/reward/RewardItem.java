// Stand-in for Google Mobile Ads' RewardItem: the reward of a watched rewarded video (the plugin
// reads nothing from it).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
