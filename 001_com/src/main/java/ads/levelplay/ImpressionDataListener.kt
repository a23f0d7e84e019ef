package ads.levelplay

import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

class ImpressionDataListener(val owner: LevelPlayInterstitial) :
    LevelPlayImpressionDataListener {
    override fun onImpressionSuccess(data: LevelPlayImpressionData) {
        if (data.auctionId == owner.lastRequestId) {
            owner.lastImpressionData = data
        }
    }
}
