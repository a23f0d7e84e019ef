/*
 * Listens for LevelPlay impression events and stores the matching impression data on a
 * RewardedAdController for later use.
 */
package ads.levelplay

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class AuctionImpressionListener(val adWrapper: RewardedAdController) :
    LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // Callbacks from other auctions are dropped, leaving the controller's impressionData
        // unchanged.
        if (impressionData.auctionId == adWrapper.auctionId) {
            adWrapper.impressionData = impressionData
        }
    }
}
