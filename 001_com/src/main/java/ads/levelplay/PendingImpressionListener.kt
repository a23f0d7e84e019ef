/*
 * Listens for LevelPlay impression events and keeps only those belonging to the current auction of
 * a NativeAdBannerController.
 */
package ads.levelplay

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class PendingImpressionListener(val adWrapper: NativeAdBannerController) :
    LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // Comparing auction ids filters out unrelated impressions, and a mismatch writes nothing.
        if (impressionData.auctionId == adWrapper.auctionId) {
            adWrapper.impressionData = impressionData
        }
    }
}
