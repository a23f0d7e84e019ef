/*
 * Relays LevelPlay native-ad callbacks into the shared NativeAdBannerController and the optional
 * AdTracker. A successful load stores the ad, auction id and load revenue on the controller, marks
 * it READY and reports the load latency. A failed load marks the controller FAILED and reports a
 * retry with the error code. Impressions fix the revenue, report it and restart the controller's
 * countdown, and later clicks reuse that same revenue.
 */
package ads.levelplay

import ad.tracking.BaseAdLoader
import ad.tracking.AdState
import ad.tracking.AdTracker
import app.elf.AppLog
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.UUID
import strings.StringDecoder

/**
 * 原生广告监听器
 */
class NativeAdListener(callback: AdTracker?, val controller: NativeAdBannerController) :
    LevelPlayNativeAdListener {

    override fun onAdLoaded(ad: LevelPlayNativeAd?, info: AdInfo?) {
        controller.auctionId = info?.auctionId
        controller.loadedAd = ad
        // The load has finished, so the controller's pending timer is cancelled before the state
        // changes.
        controller.timer?.cancel()
        controller.setState(AdState.READY)
        // Falls back to 0.0 when either the info or its revenue is null.
        var loadRevenue = info?.revenue ?: 0.0
        // When the network matches one fixed decoded name and it reported zero revenue, 0.1 is
        // stored instead.
        if (StringDecoder.decode("", "") == info?.adNetwork && 0.0 == loadRevenue) {
            loadRevenue = 0.1
        }
        controller.loadRevenue = loadRevenue
        callback?.onAdReady(
            info?.adNetwork ?: StringDecoder.decode("", ""),
            BaseAdLoader.toSeconds(System.currentTimeMillis() - controller.lastRequestTime)
        )
        // A show requested during loading is held in refreshRequested, and the flag is cleared
        // before showing so it is used only once.
        if (controller.refreshRequested) {
            controller.refreshRequested = false
            controller.show()
        }
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, e: IronSourceError?) {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        controller.timer?.cancel()
        controller.setState(AdState.FAILED)
        callback?.onAdRetry(
            e?.errorCode ?: 0,
            BaseAdLoader.toSeconds(System.currentTimeMillis() - controller.lastRequestTime),
            e?.errorMessage ?: StringDecoder.decode("", "")
        )
    }

    override fun onAdImpression(ad: LevelPlayNativeAd?, info: AdInfo?) {
        // Revenue comes from the controller's impressionData first, then from the callback info,
        // and finally defaults to 0.0.
        controller.revenue = controller.impressionData?.revenue ?: info?.revenue ?: 0.0
        // A random UUID stands in as the auction id when the info carries none.
        callback?.trackAdRevenueEvent(
            info?.adNetwork ?: StringDecoder.decode("", ""),
            controller.revenue,
            StringDecoder.decode("", ""),
            info?.instanceName ?: StringDecoder.decode("", ""),
            info?.auctionId ?: UUID.randomUUID().toString()
        )
        controller.startCountdown()
    }

    override fun onAdClicked(ad: LevelPlayNativeAd?, info: AdInfo?) {
        callback?.trackAdClick(
            info?.adNetwork ?: StringDecoder.decode("", ""),
            controller.revenue
        )
    }

    val callback: AdTracker? = callback
}
