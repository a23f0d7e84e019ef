// Stand-in for Unity LevelPlay's reward handed to onAdRewarded (no member is read).
package com.unity3d.mediation.rewarded;

public final class LevelPlayReward {
}
