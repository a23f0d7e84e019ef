/*
 * Handles LevelPlay banner events by updating the LevelPlayBanner's loaded flag, AdState, revenue,
 * ad info and load time, and forwards them to the AdTracker when one is given. A successful load
 * cancels the timer, marks the banner LOADED, reports it ready with a latency of 0 and shows it at
 * once. A failed load marks it FAILED and reports a retry, and while the banner is retrying it
 * asks BannerAdManager to show the banner again. A display failure and leaving the app also mark
 * it FAILED.
 */
package ads.levelplay

import ad.tracking.AdState
import ad.tracking.AdTracker
import ads.BannerAdManager
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import strings.StringDecoder

class BannerAdListener(
    val adManager: LevelPlayBanner,
    val callback: AdTracker?
) : LevelPlayBannerAdViewListener {

    override fun onAdExpanded(unitId: LevelPlayAdInfo) {

    }

    override fun onAdClicked(unitId: LevelPlayAdInfo) {
        callback?.trackAdClick(unitId.adNetwork, adManager.revenue)
    }

    override fun onAdDisplayFailed(unitId: LevelPlayAdInfo, error: LevelPlayAdError) {
        adManager.loaded = false
        adManager.setState(AdState.FAILED)
        callback?.onAdError(
            AdErrorCode.create(
                AdErrorCode.CODE_SHOW_FAILED_AD_FAIL,
                StringDecoder.decode("", "") +
                        error.adUnitId + StringDecoder.decode("", "") + error.errorCode +
                        StringDecoder.decode("", "") + error.errorMessage + ""
            )
        )
    }

    override fun onAdDisplayed(unitId: LevelPlayAdInfo) {
        // Revenue from stored impression data wins, and the ad info's revenue is used only when
        // there is none.
        adManager.revenue = adManager.impressionData?.revenue ?: unitId.revenue
        adManager.adInfo = unitId
    }

    /**
     * Leaving the app clears loaded, marks the banner FAILED and reports onAdDismissed with false.
     */
    override fun onAdLeftApplication(unitId: LevelPlayAdInfo) {
        adManager.loaded = false
        adManager.setState(AdState.FAILED)
        callback?.onAdDismissed(false)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        adManager.loaded = false
        adManager.timer?.cancel()
        adManager.setState(AdState.FAILED)
        callback?.onAdRetry(error.errorCode, 0, error.errorMessage ?: StringDecoder.decode("", ""))
        // The same stamp is set after a successful load, so it holds the time of the last load
        // result of either kind.
        adManager.lastAdLoadSuccTime = System.currentTimeMillis()
        // A failed load leads straight to another showBanner, with the stored position and
        // visibility, only while isRetrying is set.
        if (adManager.isRetrying) {
            BannerAdManager.showBanner(BannerAdManager.adPosition, BannerAdManager.bannerVisible)
        }
    }

    override fun onAdLoaded(unitId: LevelPlayAdInfo) {
        val loadRevenue = unitId.revenue
        adManager.adInfo = unitId
        adManager.auctionId = unitId.auctionId
        adManager.loaded = true
        adManager.timer?.cancel()
        adManager.setState(AdState.LOADED)
        // Example: the matching network with revenue 0.0 stores 0.1, while any other network, or a
        // non-zero value such as 0.02, is stored as is.
        adManager.loadRevenue =
                if (StringDecoder.decode("", "") == unitId.adNetwork && 0.0 == loadRevenue) {
                    0.1
                } else {
                    loadRevenue
                }
        // For that same network the display revenue is set at load time too, ahead of
        // onAdDisplayed.
        if (StringDecoder.decode("", "") == unitId.adNetwork) {
            adManager.revenue = unitId.revenue
        }
        callback?.onAdReady(unitId.adNetwork, 0)
        adManager.lastAdLoadSuccTime = System.currentTimeMillis()
        // show runs on every successful load, so a loaded banner appears without a separate
        // request.
        adManager.show()
    }

    override fun onAdCollapsed(unitId: LevelPlayAdInfo) {
    }

}
