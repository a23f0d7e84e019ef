/*
 * Loads and shows LevelPlay interstitial ads for one unit id. load() checks the id, skips while a
 * load is in flight, and posts loadInterstitial to the UI thread. loadInterstitial registers the
 * shared impression listener again and creates a fresh LevelPlayInterstitialAd with an
 * InterstitialAdListener. Without an activity the load fails at once: the timer is cancelled, the
 * state becomes FAILED and the error goes to onAdRetry. Readiness comes from the SDK ad object,
 * and show() needs it.
 */
package ads.levelplay

import strings.StringLookup
import ad.tracking.AdState
import ad.tracking.AdTracker
import ad.tracking.BaseAdLoader
import ads.AdManager
import app.elf.AppLog
import app.elf.UiThread
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd

/**
 * LevelPlay Interstitial 广告管理类
 */
class LevelPlayInterstitial : BaseAdLoader() {

    var interstitialAd: LevelPlayInterstitialAd? = null
    var impressionData: LevelPlayImpressionData? = null
    var adId: String? = null
    /**
     * Kept as one instance so loadInterstitial can remove and re-add the same listener each load.
     */
    val impressionDataListener: ImpressionDataListener =
        ImpressionDataListener(this)

    override fun getAdType(): String = StringLookup.decode("", "")

    override fun load(adUnitId: String, listener: AdTracker?) {
        this.adUnitId = adUnitId
        this.listener = listener

        // 验证 adUnitId
        if (adUnitId.isEmpty()) {
            AppLog.error(AppLog.TAG, StringLookup.decode("", ""))
            return
        }

        // 检查加载状态
        if (state == AdState.LOADING) {
            AppLog.debug(AppLog.TAG, StringLookup.decode("", ""))
            return
        }

        startCountdown()
        setState(AdState.LOADING)
        lastRequestTime = System.currentTimeMillis()

        val activity = AdManager.activityRef.get()
        if (activity != null) {
            // 在主线程创建和加载广告
            UiThread.post { loadInterstitial(this, adUnitId) }
            // Tracked right after posting, before the posted load has run.
            listener?.trackAdState()
        } else {
            // Cancelling the countdown and setting FAILED keeps a later load from being dropped by
            // the LOADING check.
            timer?.cancel()
            setState(AdState.FAILED)
            val error = AdErrorCode.fromCode(AdErrorCode.CODE_FILL_FAILED_ACTIVITY_NULL)
            listener?.onAdRetry(error.code, 0, error.message)
        }
    }

    override fun isReady(): Boolean {
        val ad = interstitialAd
        // Readiness is asked of the SDK ad object and also sets the state to READY.
        val ready = ad != null && ad.isAdReady()
        if (ready) setState(AdState.READY)
        return ready
    }

    override fun reload() {
        adUnitId?.let { load(it, listener) }
    }

    override fun show() {
        if (!isReady()) {
            // A show while not ready reports the not-ready error and does not touch the ad.
            listener?.onAdError(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
            return
        }
        val activity = AdManager.activityRef.get()
        // If the activity is gone at this point, nothing is shown and no error is reported.
        if (activity != null && interstitialAd != null) {
            interstitialAd?.showAd(activity)
        }
    }

    companion object {
        @JvmStatic
        fun loadInterstitial(i: LevelPlayInterstitial, adUnitId: String) {
            LevelPlay.removeImpressionDataListener(i.impressionDataListener)
            LevelPlay.addImpressionDataListener(i.impressionDataListener)
            // Every load replaces the previous ad object with a new one.
            i.interstitialAd = LevelPlayInterstitialAd(adUnitId)
            i.interstitialAd?.setListener(InterstitialAdListener(i))
            i.interstitialAd?.loadAd()
        }
    }
}
