/*
 * Handles LevelPlay rewarded events for a RewardedAdController, keeping its auction id, load and
 * display revenue, rewarded flag and AdState, and forwarding events to its listener when one is
 * set. A load marks it READY and reports the latency since lastRequestTime, and load or display
 * failures mark it FAILED. A display clears rewarded and restamps lastRequestTime. onAdRewarded
 * sets rewarded and logs and tracks the earning. A close clears the impression data and auction id
 * and reports the dismissal, at once when rewarded and otherwise after 300 ms with the flag read
 * again at that time.
 */
package ads.levelplay

import ad.tracking.BaseAdLoader
import ad.tracking.AdState
import app.elf.AppLog
import app.elf.ThinkingTracker
import ads.AdTextBuilder
import ads.LogHelper
import ads.StringAppender
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import android.os.Handler
import android.os.Looper
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

/**
 * 激励广告监听器
 */
class RewardedAdListener(val owner: RewardedAdController) : LevelPlayRewardedAdListener {

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        owner.auctionId = adInfo.auctionId
        owner.timer?.cancel()
        // Rewarded loads go to READY, where the banner and interstitial listeners use LOADED.
        owner.setState(AdState.READY)

        var loadRevenue = adInfo.revenue
        if (StringDecoder.decode("", "") == adInfo.adNetwork && 0.0 == loadRevenue) {
            // Example: the matching network reporting 0.0 gets 0.1, while 0.05, or any value from
            // another network, is kept.
            loadRevenue = 0.1
        }
        owner.loadRevenue = loadRevenue

        owner.listener?.onAdReady(
            adInfo.adNetwork,
            BaseAdLoader.toSeconds(System.currentTimeMillis() - owner.lastRequestTime)
        )
    }

    override fun onAdLoadFailed(adError: LevelPlayAdError) {
        owner.timer?.cancel()
        owner.setState(AdState.FAILED)
        owner.listener?.onAdRetry(
            adError.errorCode,
            BaseAdLoader.toSeconds(System.currentTimeMillis() - owner.lastRequestTime),
            adError.errorMessage ?: StringDecoder.decode("", "")
        )
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        owner.revenue = owner.impressionData?.revenue ?: adInfo.revenue
        // rewarded starts false for each display, so onAdClosed sees only a reward granted during
        // this showing.
        owner.rewarded = false
        owner.timer?.cancel()
        owner.listener?.trackAdRevenueEvent(
            adInfo.adNetwork ?: StringDecoder.decode("", ""),
            owner.revenue,
            adInfo.adFormat ?: StringDecoder.decode("", ""),
            adInfo.placementName ?: StringDecoder.decode("", ""),
            adInfo.auctionId ?: UUID.randomUUID().toString()
        )
        // Later load callbacks measure their latency from this display unless lastRequestTime is
        // set again first.
        owner.lastRequestTime = System.currentTimeMillis()
    }

    override fun onAdDisplayFailed(adError: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        owner.timer?.cancel()
        owner.setState(AdState.FAILED)
        owner.listener?.onAdError(
            AdErrorCode.create(
                AdErrorCode.CODE_SHOW_FAILED_AD_FAIL,
                StringDecoder.decode("", "") + adError.adUnitId +
                        StringDecoder.decode("", "") + adError.errorCode +
                        StringDecoder.decode("", "") + adError.errorMessage + ""
            )
        )
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        owner.listener?.trackAdClick(adInfo.adNetwork, owner.revenue)
    }

    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        // This is set before the listener check, so onAdClosed sees the reward even when no
        // listener is present.
        owner.rewarded = true
        owner.listener?.apply {
            val network = adInfo.adNetwork
            val rev = owner.revenue
            // Logs the slot key, the network and the revenue, joined by decoded separators.
            AppLog.debug(
                AppLog.TAG,
                StringAppender.build(
                    "", "",
                    StringBuilder().append(slot.buildKey()),
                    network
                ).append(StringDecoder.decode("", "")).append(rev).toString()
            )

            val adType = slot.config.type
            val adPosition = slot.config.adPosition
            // Example: a revenue of 0.002 gives an earningAmount of 2.0.
            val earningAmount = rev * 1000

            // Sends the position, the type wrapped in decoded text, and the network through
            // LogHelper, which writes them as one debug log line.
            LogHelper.report(
                adPosition,
                AdTextBuilder.build("", "", adType, "", ""),
                level = "", extendData = "",
                adwType = network
            )

            // ThinkingData trackEvent
            if (ThinkingTracker.customEventsEnabled) {
                try {
                    val properties = JSONObject()
                    properties.put(StringDecoder.decode("", ""), adType)
                    properties.put(StringDecoder.decode("", ""), adPosition)
                    properties.put(StringDecoder.decode("", ""), network)
                    properties.put(StringDecoder.decode("", ""), earningAmount)
                    // When getSdk returns null, nothing is tracked.
                    ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), properties)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // 特定广告类型额外上报收益
            if (slot.config.type == StringDecoder.decode("", "")) {
                try {
                    val rewardProps = JSONObject()
                    rewardProps.put(StringDecoder.decode("", ""), earningAmount)
                    ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), rewardProps)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        // Clears per-showing data, so the next display does not reuse this impression's revenue or
        // auction id.
        owner.impressionData = null
        owner.auctionId = null
        owner.timer?.cancel()
        // When a reward has already arrived, the dismissal is reported at once with true.
        if (owner.rewarded) {
            owner.listener?.onAdDismissed(true)
        } else {
            // Without a reward yet, the dismissal waits 300 ms on the main thread and then reads
            // rewarded again, so a reward arriving within that window still reports true. Example:
            // a reward 100 ms after close gives true, and none by 300 ms gives false.
            Handler(Looper.getMainLooper()).postDelayed({
                owner.listener?.onAdDismissed(owner.rewarded)
            }, 300)
        }
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // ignore
    }
}
