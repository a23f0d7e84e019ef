// Stand-in for PubMatic's POBReward: the reward a rewarded ad grants (the adapter reads nothing from it).
package com.pubmatic.sdk.openwrap.core;

public class POBReward {
}
