/*
 * Loads and shows a LevelPlay rewarded ad for one ad unit, keeping its state through BaseAdLoader.
 * load() checks the unit id and skips if a load is already running. It then starts the countdown,
 * marks LOADING and records the request time. On the UI thread it registers the impression
 * listener and creates a fresh rewarded ad whose listener reports back here. isReady() asks the
 * SDK ad and promotes the state to READY, and show() displays it on the current activity or
 * reports a not-ready error.
 */
package ads.levelplay

import ad.tracking.BaseAdLoader
import ad.tracking.AdState
import ad.tracking.AdTracker
import ads.AdManager
import app.elf.AppLog
import app.elf.UiThread
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import strings.StringDecoder

class RewardedAdController : BaseAdLoader() {
    var rewardedAd: LevelPlayRewardedAd? = null
    var rewarded = false

    // Auction 上下文
    var auctionId: String? = null
    var impressionData: LevelPlayImpressionData? = null
    /**
     * This one instance is reused across loads, so the remove-then-add on each load leaves it
     * registered once.
     */
    val impressionListener = AuctionImpressionListener(this)

    // Lifecycle
    override fun load(adUnitId: String, callback: AdTracker?) {
        this.adUnitId = adUnitId
        this.listener = callback
        // The id and callback are stored before this check, so reload() later passes the same
        // empty id and fails here again.
        if (adUnitId.isEmpty()) {
            AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        // Only a load already in progress blocks a new one, while READY and FAILED both allow it.
        if (state == AdState.LOADING) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }

        startCountdown()
        setState(AdState.LOADING)
        lastRequestTime = System.currentTimeMillis()

        val activity = AdManager.activityRef.get()
        // With no activity, the load ends at once as FAILED, and the retry is reported with a
        // latency of 0.
        if (activity == null) {
            timer?.cancel()
            setState(AdState.FAILED)
            val err = AdErrorCode.fromCode(AdErrorCode.CODE_FILL_FAILED_ACTIVITY_NULL)
            listener?.onAdRetry(err.code, 0, err.message)
            return
        }

        UiThread.post {
            LevelPlay.removeImpressionDataListener(impressionListener)
            LevelPlay.addImpressionDataListener(impressionListener)

            rewardedAd = LevelPlayRewardedAd(adUnitId)
            rewardedAd?.setListener(RewardedAdListener(this@RewardedAdController))

            rewardedAd?.loadAd()
            listener?.trackAdState()
        }
    }

    override fun isReady(): Boolean {
        val ready = rewardedAd?.isAdReady == true
        if (ready) setState(AdState.READY)
        return ready
    }

    override fun reload() {
        adUnitId?.let { load(it, listener) }
    }

    override fun show() {
        if (isReady()) {
            val activity = AdManager.activityRef.get()
            if (activity != null) rewardedAd?.showAd(activity)
        } else {
            listener?.onAdError(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
        }
    }

    /**
     * The ad type is a fixed decoded string.
     */
    override fun getAdType(): String = StringDecoder.decode("", "")
}
