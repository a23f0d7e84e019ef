// Stand-in for Maticoo's MaticooRewardInfo: the reward a rewarded video grants (the adapter only logs it).
package com.zmaticoo.sdk.ads.rewardads;

public class MaticooRewardInfo {
}
