/*
 * Stores LevelPlay impression data on the owning interstitial, but only when the impression's
 * auction ID equals the owner's adId.
 */
package ads.levelplay

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class ImpressionDataListener(val owner: LevelPlayInterstitial) :
    LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(data: LevelPlayImpressionData) {
        if (data.auctionId == owner.adId) {
            owner.impressionData = data
        }
    }
}
