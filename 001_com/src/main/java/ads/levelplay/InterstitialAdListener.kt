/*
 * Handles LevelPlay interstitial events for a LevelPlayInterstitial: each load, show or close
 * event cancels its timer, sets its AdState and forwards the event to its listener when one is
 * set. Load latency is the time since lastRequestTime, turned into seconds by
 * BaseAdLoader.toSeconds for both onAdReady and onAdRetry. On load, the auction id becomes adId
 * and the load revenue is stored. On display, the revenue is set and a revenue event is tracked,
 * with decoded text used for a missing network, format or placement and a random UUID used for a
 * missing auction id.
 */
package ads.levelplay

import ad.tracking.BaseAdLoader
import ad.tracking.AdState
import StringCipher.StringDecoder
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import java.util.UUID

class InterstitialAdListener(val adWrapper: LevelPlayInterstitial) :
    LevelPlayInterstitialAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        adWrapper.adId = adInfo.auctionId

        adWrapper.timer?.cancel()

        var revenue = adInfo.revenue

        // A zero revenue reported by this particular network is replaced by 0.1
        if (StringDecoder.decode("", "") == adInfo.adNetwork && revenue == 0.0) {
            revenue = 0.1
        }

        // Example: 0.0 from the matching network stores 0.1, while 0.0 from any other network
        // stays 0.0.
        adWrapper.loadRevenue = revenue

        // Set the ad state as loaded
        adWrapper.setState(AdState.LOADED)

        // Calculate the loading latency
        val latency = System.currentTimeMillis() - adWrapper.lastRequestTime

        // Notify the listener that the full screen ad is ready
        adWrapper.listener?.onAdReady(
            adInfo.adNetwork,
            BaseAdLoader.toSeconds(latency)
        )
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        // Impression-data revenue takes precedence over the ad info's revenue when present.
        adWrapper.revenue = adWrapper.impressionData?.revenue ?: adInfo.revenue
        adWrapper.timer?.cancel()

        adWrapper.listener?.trackAdRevenueEvent(
            adInfo.adNetwork ?: StringDecoder.decode("", ""),
            adWrapper.revenue,
            adInfo.adFormat ?: StringDecoder.decode("", ""),
            adInfo.placementName ?: StringDecoder.decode("", ""),
            adInfo.auctionId ?: UUID.randomUUID().toString()
        )
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // Not used for this implementation
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        adWrapper.listener?.trackAdClick(adInfo.adNetwork, adWrapper.revenue)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        adWrapper.timer?.cancel()

        // Closing returns to IDLE and always reports the dismissal as true, while the rewarded
        // listener passes its rewarded flag instead.
        adWrapper.setState(AdState.IDLE)
        adWrapper.listener?.onAdDismissed(true)
    }

    override fun onAdDisplayFailed(adError: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        adWrapper.timer?.cancel()

        // A display failure goes to IDLE, where the banner and rewarded listeners use FAILED.
        adWrapper.setState(AdState.IDLE)
        adWrapper.listener?.onAdError(
            AdErrorCode.create(
                AdErrorCode.CODE_SHOW_FAILED_AD_FAIL,
                StringDecoder.decode("", "") +
                        adError.adUnitId +
                        StringDecoder.decode("", "") +
                        adError.errorCode +
                        StringDecoder.decode("", "") +
                        adError.errorMessage +
                        ""
            )
        )
    }

    override fun onAdLoadFailed(adError: LevelPlayAdError) {
        adWrapper.timer?.cancel()

        // A failed load also goes to IDLE before the retry is reported with the error code,
        // latency and message.
        adWrapper.setState(AdState.IDLE)

        // Calculate the loading latency
        val latency = System.currentTimeMillis() - adWrapper.lastRequestTime

        // A null error message is passed on as decoded text instead.
        adWrapper.listener?.onAdRetry(
            adError.errorCode,
            BaseAdLoader.toSeconds(latency),
            adError.errorMessage ?: StringDecoder.decode("", "")
        )
    }
}
