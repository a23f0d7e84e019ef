/*
 * Reports an ad slot's impression revenue, load results, retries, errors, clicks and dismissal to
 * several sinks: ThinkingTracker, ReportManager, Adjust, Firebase Analytics and the Facebook
 * logger held by AdManager. The class keeps no fields of its own beyond the slot; each method
 * reads the slot's config type and position and writes the slot's shared fields (the ad callback,
 * the loader's loading flag, label, tag, createdAt and retryCount). Counters and running revenue
 * totals live in PreferenceStore, so they persist between calls and between sessions. Reloads
 * after retries and some show failures are launched on the Main dispatcher, and dismissal ends by
 * destroying the slot.
 */
package ad.tracking

import ads.AdManager
import ads.AdTextBuilder
import ads.Constants
import ads.LogFormatter
import ads.LogHelper
import ads.MessageBuilder
import ads.StringAppender
import ads.keys.StringKeys
import android.os.Bundle
import android.text.TextUtils
import app.elf.AppLog
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import app.eventreport.ReportManager
import app.http.ApiClient
import app.strings.StringDecoder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.example.ad_lib.sdk.bean.Event
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.facebook.FacebookSdk
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Every read and write goes through slot, so a tracker reports for exactly one slot and shares
 * that slot's state with the loader and listener.
 */
class AdTracker(val slot: AdSlot) {

    /** 广告收益上报 */
    fun trackAdRevenueEvent(adSource: String?, revenue: Double, adFormat: String?, placementName: String?, auctionId: String) {
        // Runs the reporting steps in a fixed order: logging, slot state reset, per-type counter
        // and dialog, per-type events, a common revenue event, Adjust, Firebase, cumulative
        // threshold events, the Facebook tier event, then the impression counter. Each JSON block
        // catches its own JSONException, so a failure there does not stop the reporters that
        // follow.
        LogHelper.logAdEvent(adFormat, AdTextBuilder.buildText("", "", adSource, "", ""), "", "", placementName)
        AppLog.debug(AppLog.TAG, StringAppender.append("", "", StringBuilder().append(slot.buildKey()), adSource).append(StringDecoder.decode("", "")).append(revenue).toString())
        // The listener is notified before slot.ad is cleared; once it is null, the slot.ad?.invoke
        // in onAdReady does nothing until a new callback is assigned.
        slot.listener?.onShown()
        slot.ad = null
        // The loader's loading flag is set here and cleared again by onAdReady and onAdDismissed.
        slot.loader?.loading = true
        if (StringDecoder.decode("", "") == slot.config.type) {
            // The show counter is raised only for one decoded ad type; a missing preference or
            // missing store reads as 0, so the first show stores 1.
            val showCount = (PreferenceStore.getInstance().getPreferences()?.getInt(PreferenceStore.showCountKey, 0) ?: 0) + 1
            PreferenceStore.getInstance().put(PreferenceStore.showCountKey, showCount)
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + showCount)
        }
        // Either of two decoded ad types dismisses the loading dialog through AdManager.
        if (StringDecoder.decode("", "") == slot.config.type || StringDecoder.decode("", "") == slot.config.type) {
            AdManager.postDismissLoadingDialog()
        }
        // when takes the first branch whose decoded string equals the type; a type matching no
        // branch sends no per-type event. Revenue is multiplied by 1000 in the JSON, so 0.0025
        // becomes 2.5, while the Event below keeps the unscaled 0.0025.
        when (slot.config.type) {
            StringDecoder.decode("", "") -> {
                val adPos = slot.config.adPosition
                LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", auctionId, "", ""), "", "", adSource)
                try {
                    val eventData = JSONObject()
                    eventData.put(StringDecoder.decode("", ""), 1000 * revenue)
                    eventData.put(StringDecoder.decode("", ""), auctionId)
                    eventData.put(StringDecoder.decode("", ""), adPos)
                    eventData.put(StringDecoder.decode("", ""), adSource)
                    ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
                    // Each Event gets a fresh random UUID, the server time from ApiClient and
                    // AdManager.sessionId as levelId, so two reports of the same impression are
                    // still distinct events.
                    val adEvent = Event(eventUuid = UUID.randomUUID().toString(), eventName = StringDecoder.decode("", ""), eventTime = ApiClient.getServerTime(), levelId = AdManager.sessionId, adScene = adPos, adNetwork = adSource, adRevenue = revenue, adAuctionId = auctionId)
                    ReportManager.reportEvent(adEvent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // This branch puts only the scaled revenue and the auction id into the JSON, while its
            // Event still carries position and source.
            StringDecoder.decode("", "") -> {
                val adPos = slot.config.adPosition
                LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", auctionId, "", ""), "", "", adSource)
                try {
                    val eventData = JSONObject()
                    eventData.put(StringDecoder.decode("", ""), 1000 * revenue)
                    eventData.put(StringDecoder.decode("", ""), auctionId)
                    ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
                    val adEvent = Event(eventUuid = UUID.randomUUID().toString(), eventName = StringDecoder.decode("", ""), eventTime = ApiClient.getServerTime(), levelId = AdManager.sessionId, adScene = adPos, adNetwork = adSource, adRevenue = revenue, adAuctionId = auctionId)
                    ReportManager.reportEvent(adEvent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            StringDecoder.decode("", "") -> {
                val adPos = slot.config.adPosition
                LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", auctionId, "", ""), "", "", adSource)
                try {
                    val eventData = JSONObject()
                    eventData.put(StringDecoder.decode("", ""), 1000 * revenue)
                    eventData.put(StringDecoder.decode("", ""), auctionId)
                    eventData.put(StringDecoder.decode("", ""), adPos)
                    eventData.put(StringDecoder.decode("", ""), adSource)
                    ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
                    val adEvent = Event(eventUuid = UUID.randomUUID().toString(), eventName = StringDecoder.decode("", ""), eventTime = ApiClient.getServerTime(), levelId = AdManager.sessionId, adScene = adPos, adNetwork = adSource, adRevenue = revenue, adAuctionId = auctionId)
                    ReportManager.reportEvent(adEvent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // A type matching this empty branch skips the per-type events but still reaches the
            // common reporting below.
            StringDecoder.decode("", "") -> {}
            StringDecoder.decode("", "") -> {
                val adPos = slot.config.adPosition
                LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", auctionId, "", ""), "", "", adSource)
                try {
                    val eventData = JSONObject()
                    eventData.put(StringDecoder.decode("", ""), 1000 * revenue)
                    eventData.put(StringDecoder.decode("", ""), auctionId)
                    eventData.put(StringDecoder.decode("", ""), adPos)
                    eventData.put(StringDecoder.decode("", ""), adSource)
                    ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
                    val adEvent = Event(eventUuid = UUID.randomUUID().toString(), eventName = StringDecoder.decode("", ""), eventTime = ApiClient.getServerTime(), levelId = AdManager.sessionId, adScene = adPos, adNetwork = adSource, adRevenue = revenue, adAuctionId = auctionId)
                    ReportManager.reportEvent(adEvent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // From here the code runs for every type; the value is scaled by 1000 as in the branches
        // above.
        val adType = slot.config.type
        val adPos = slot.config.adPosition
        val revenueMicros = 1000 * revenue
        LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", adType, "", ""), "", "", adSource)
        // Sent only while ThinkingTracker.customEventsEnabled is true; unlike the per-type events
        // it also carries the type.
        if (ThinkingTracker.customEventsEnabled) {
            try {
                val eventData = JSONObject()
                eventData.put(StringDecoder.decode("", ""), adType)
                eventData.put(StringDecoder.decode("", ""), adPos)
                eventData.put(StringDecoder.decode("", ""), adSource)
                eventData.put(StringDecoder.decode("", ""), revenueMicros)
                eventData.put(StringDecoder.decode("", ""), auctionId)
                ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        LogHelper.logAdEvent(adSource, AdTextBuilder.buildText("", "", adPos, "", ""), "", "", adFormat)
        // Maps the ad format to a tier index of 1, 2, 3, 5 or 6; two formats share index 1 and any
        // other format, including null, gets 0.
        val tierIndex = when (adFormat) {
            StringDecoder.decode("", "") -> 3
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 2
            StringDecoder.decode("", "") -> 1
            StringDecoder.decode("", "") -> 6
            StringDecoder.decode("", "") -> 5
            else -> 0
        }
        // The read key and the write key are built the same way, a decoded prefix plus the index;
        // for index 3 a stored 4 becomes 5 under the key ending in 3.
        val tierCountKey = StringDecoder.decode("", "") + tierIndex
        val tierCount = (PreferenceStore.getInstance().getPreferences()?.getInt(tierCountKey, 0) ?: 0) + 1
        PreferenceStore.getInstance().put(StringDecoder.decode("", "") + tierIndex, tierCount)
        // Adjust gets the unscaled revenue with a decoded currency, the ad source as network, the
        // position as unit and the placement; auction id and tier name go out as callback
        // parameters, format and position as partner parameters.
        val revenueEvent = AdjustAdRevenue(StringDecoder.decode("", ""))
        revenueEvent.setRevenue(revenue, StringDecoder.decode("", ""))
        revenueEvent.setAdRevenueNetwork(adSource)
        revenueEvent.setAdRevenueUnit(adPos)
        revenueEvent.setAdRevenuePlacement(placementName)
        revenueEvent.addCallbackParameter(StringDecoder.decode("", ""), auctionId)
        // Index 0 or 6 falls to else and reports the tier-one name.
        val tierName = when (tierIndex) {
            1 -> Constants.tierOneName
            2 -> Constants.tierTwoName
            3 -> Constants.tierThreeName
            4 -> Constants.tierFourName
            5 -> Constants.tierFiveName
            else -> Constants.tierOneName
        }
        revenueEvent.addCallbackParameter(StringDecoder.decode("", ""), tierName)
        revenueEvent.addPartnerParameter(StringDecoder.decode("", ""), adFormat)
        revenueEvent.addPartnerParameter(StringDecoder.decode("", ""), adPos)
        Adjust.trackAdRevenue(revenueEvent)
        // The same Bundle, with unscaled revenue, is logged under two decoded event names, one
        // right after the other.
        val firebaseAnalytics = Firebase.analytics
        val analyticsParams = Bundle()
        analyticsParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        analyticsParams.putString(StringDecoder.decode("", ""), adSource)
        analyticsParams.putString(StringDecoder.decode("", ""), adFormat)
        analyticsParams.putString(StringDecoder.decode("", ""), adPos)
        analyticsParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        analyticsParams.putDouble(StringDecoder.decode("", ""), revenue)
        firebaseAnalytics.logEvent(StringDecoder.decode("", ""), analyticsParams)
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        firebaseAnalytics.logEvent(StringDecoder.decode("", ""), analyticsParams)
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        // Ten running totals, one per threshold, kept as floats. Each impression adds its revenue
        // to all ten; a total that reaches its threshold fires its event and resets to 0. Example
        // with stored totals 0 and 0 and revenue 0.012: the 0.01 total reaches 0.012, fires and
        // resets, so the 0.002 above the threshold is dropped; the 0.02 total stores 0.012 and
        // fires on a later impression of at least 0.008.
        val revenueThresholds = floatArrayOf(0.01f, 0.02f, 0.03f, 0.04f, 0.05f, 0.06f, 0.07f, 0.08f, 0.09f, 0.1f)
        val revenueKeys = arrayOf(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        val eventNames = arrayOf(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        // Index i pairs a threshold, a preference key and an event name, so all three arrays must
        // keep ten entries in the same order.
        for (i in 0 until 10) {
            // The stored float is widened with the Float-converted revenue, so the total carries
            // float rounding.
            val cumulativeRevenue = (PreferenceStore.getInstance().getPreferences()?.getFloat(revenueKeys[i], 0.0f) ?: 0.0f) + revenue.toFloat()
            if (cumulativeRevenue >= revenueThresholds[i]) {
                val thresholdParams = Bundle()
                thresholdParams.putDouble(StringDecoder.decode("", ""), cumulativeRevenue.toDouble())
                thresholdParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                // The Firebase event gets the reached total, not this impression's revenue, as its
                // value.
                Firebase.analytics.logEvent(eventNames[i], thresholdParams)
                AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + eventNames[i] + StringDecoder.decode("", "") + cumulativeRevenue.toDouble() + StringDecoder.decode("", ""))
                // The Facebook name is a decoded prefix followed by the same event name used for
                // Firebase.
                val facebookEventName = StringDecoder.decode("", "") + eventNames[i]
                if (!FacebookSdk.isInitialized()) {
                    AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
                } else {
                    // The Facebook event needs both a live activity in AdManager.activityRef and a
                    // non-null facebookLogger, but the debug line below is written in either case.
                    val activity = AdManager.activityRef.get()
                    if (activity != null) {
                        val eventParams = Bundle()
                        eventParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        AdManager.facebookLogger?.logEvent(facebookEventName, cumulativeRevenue.toDouble(), eventParams)
                    }
                    AppLog.debug(AppLog.TAG, StringAppender.append("", "", StringBuilder(), facebookEventName).append(StringDecoder.decode("", "")).append(cumulativeRevenue.toDouble()).append(StringDecoder.decode("", "")).toString())
                }
                // The reset runs whether or not Facebook was initialized, so a reached total is
                // never reported twice.
                PreferenceStore.getInstance().put(revenueKeys[i], 0.0f)
            } else {
                PreferenceStore.getInstance().put(revenueKeys[i], cumulativeRevenue)
            }
        }
        // Index 0 or 6 maps to an empty name and is skipped by the isEmpty check; otherwise one
        // Facebook event is logged with the unscaled revenue as its value and the tier name as a
        // parameter.
        if (!FacebookSdk.isInitialized()) {
            AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
        } else {
            val facebookEvent = when (tierIndex) {
                1 -> StringKeys.tierOneFacebookEvent
                2 -> StringKeys.tierTwoFacebookEvent
                3 -> StringKeys.tierThreeFacebookEvent
                4 -> StringKeys.tierFourFacebookEvent
                5 -> StringKeys.tierFiveFacebookEvent
                else -> ""
            }
            if (!TextUtils.isEmpty(facebookEvent)) {
                val activity = AdManager.activityRef.get()
                if (activity != null) {
                    val eventParams = Bundle()
                    eventParams.putString(StringDecoder.decode("", ""), facebookEvent)
                    eventParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    AdManager.facebookLogger?.logEvent(StringDecoder.decode("", ""), revenue, eventParams)
                }
                AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + revenue + StringDecoder.decode("", ""))
            }
        }
        // The impression counter rises only when both the ad source and the slot type equal
        // specific decoded values.
        if (StringDecoder.decode("", "") == adSource && StringDecoder.decode("", "") == slot.config.type) {
            val impressionCount = (PreferenceStore.getInstance().getPreferences()?.getInt(PreferenceStore.impressionCountKey, 0) ?: 0) + 1
            PreferenceStore.getInstance().put(PreferenceStore.impressionCountKey, impressionCount)
        }
    }

    /** 广告状态跟踪 */
    fun trackAdState() {
        // Only logs and, when ThinkingTracker.debugMode is on, sends type and position; it changes
        // no slot state.
        AppLog.debug(AppLog.TAG, slot.buildKey() + StringDecoder.decode("", ""))
        val adType = slot.config.type
        val adPos = slot.config.adPosition
        if (ThinkingTracker.debugMode) {
            try {
                val eventData = JSONObject()
                eventData.put(StringDecoder.decode("", ""), adType)
                eventData.put(StringDecoder.decode("", ""), adPos)
                ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /** 广告加载成功 */
    fun onAdReady(vendor: String, quality: Int) {
        // The log line includes the loader's load revenue, which reads as null when there is no
        // loader or value.
        AppLog.debug(AppLog.TAG, MessageBuilder.append("", "", StringBuilder().append(slot.buildKey()).append(StringDecoder.decode("", "")).append(vendor).append('\uff0c').append(slot.loader?.loadRevenue?.toDouble()), quality).append(StringDecoder.decode("", "")).toString())
        // The slot is marked ready before its callback runs: label takes the vendor, the tag from
        // a previous retry is cleared, createdAt gets the load time in epoch milliseconds, loading
        // is cleared and retryCount reset to 0, so slot.ad sees the updated slot when it is
        // invoked with true.
        slot.label = vendor
        slot.tag = ""
        slot.createdAt = System.currentTimeMillis()
        slot.loader?.loading = false
        slot.retryCount = 0
        slot.ad?.invoke(true)
        val adType = slot.config.type
        val adPos = slot.config.adPosition
        LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", adType, "", ""), "", "", vendor)
        // The load event with vendor and quality is sent only in debugMode.
        if (ThinkingTracker.debugMode) {
            try {
                val eventData = JSONObject()
                eventData.put(StringDecoder.decode("", ""), adType)
                eventData.put(StringDecoder.decode("", ""), adPos)
                eventData.put(StringDecoder.decode("", ""), vendor)
                eventData.put(StringDecoder.decode("", ""), quality)
                ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /** 广告加载重试 */
    fun onAdRetry(errorCode: Int, retryCount: Int, errorMsg: String) {
        // Clears the label and stores the error code and message in tag, which onAdReady clears
        // again on the next success.
        AppLog.debug(AppLog.TAG, MessageBuilder.append("", "", StringAppender.append("", "", MessageBuilder.append("", "", StringBuilder().append(slot.buildKey()), errorCode), errorMsg), retryCount).append(StringDecoder.decode("", "")).toString())
        slot.label = ""
        slot.tag = LogFormatter.format("", "", MessageBuilder.append("", "", StringBuilder(), errorCode), errorMsg)
        // For every type except one decoded type, reload is launched in a new Main scope, so this
        // method finishes its reporting before the reload runs. The retryCount argument is only
        // reported; it is not written to slot.retryCount.
        if (StringDecoder.decode("", "") != slot.config.type) {
            CoroutineScope(Dispatchers.Main).launch {
                slot.reload()
            }
        }
        val adType = slot.config.type
        val adPos = slot.config.adPosition
        LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", adType, "", ""), "", "", errorMsg)
        // The retry event with count, code and message is sent only in debugMode.
        if (ThinkingTracker.debugMode) {
            try {
                val eventData = JSONObject()
                eventData.put(StringDecoder.decode("", ""), adType)
                eventData.put(StringDecoder.decode("", ""), adPos)
                eventData.put(StringDecoder.decode("", ""), retryCount)
                eventData.put(StringDecoder.decode("", ""), errorCode)
                eventData.put(StringDecoder.decode("", ""), errorMsg)
                ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /** 广告加载失败 */
    fun onAdError(errorCode: AdErrorCode) {
        // The listener learns of the failure first, then only CODE_SHOW_FAILED_AD_FAIL launches a
        // reload on Main, which runs after this method returns.
        AppLog.debug(AppLog.TAG, slot.buildKey() + StringDecoder.decode("", "") + errorCode.code + StringDecoder.decode("", "") + errorCode.message)
        slot.listener?.onShowFailed(errorCode)
        if (errorCode.code == AdErrorCode.CODE_SHOW_FAILED_AD_FAIL) {
            CoroutineScope(Dispatchers.Main).launch {
                slot.reload()
            }
        }
        // Every error, whatever its code and whatever debugMode is, is passed to
        // ThinkingTracker.trackIntEvent with its code, the slot type and its message.
        val adType = slot.config.type
        ThinkingTracker.trackIntEvent(errorCode.code, adType, errorCode.message)
    }

    /** 上报广告来源与收益 */
    fun trackAdClick(adSourceName: String, revenue: Double) {
        // Reports the source and revenue scaled by 1000, as in trackAdRevenueEvent, and changes no
        // slot state.
        AppLog.debug(AppLog.TAG, StringAppender.append("", "", StringBuilder().append(slot.buildKey()), adSourceName).append(StringDecoder.decode("", "")).append(revenue).toString())
        val adType = slot.config.type
        val adPos = slot.config.adPosition
        val revenueMicros = revenue * 1000
        LogHelper.logAdEvent(adPos, AdTextBuilder.buildText("", "", adType, "", ""), "", "", adSourceName)
        // Sent only while ThinkingTracker.customEventsEnabled is true.
        if (ThinkingTracker.customEventsEnabled) {
            try {
                val eventData = JSONObject()
                eventData.put(StringDecoder.decode("", ""), adType)
                eventData.put(StringDecoder.decode("", ""), adPos)
                eventData.put(StringDecoder.decode("", ""), adSourceName)
                eventData.put(StringDecoder.decode("", ""), revenueMicros)
                ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), eventData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // The click counter rises only when both the source name and the slot type equal specific
        // decoded values; a missing preference counts as 0.
        if (StringDecoder.decode("", "") == adSourceName && StringDecoder.decode("", "") == slot.config.type) {
            val clickCount = (PreferenceStore.getInstance().getPreferences()?.getInt(PreferenceStore.clickCountKey, 0) ?: 0) + 1
            PreferenceStore.getInstance().put(PreferenceStore.clickCountKey, clickCount)
        }
    }

    /** 广告关闭 */
    fun onAdDismissed(isUserDismiss: Boolean) {
        // Loading is cleared and the listener told whether the user dismissed the ad before
        // slot.destroy() runs, so the listener is called while the slot is not yet destroyed.
        AppLog.debug(AppLog.TAG, slot.buildKey() + StringDecoder.decode("", "") + isUserDismiss)
        slot.loader?.loading = false
        slot.listener?.onClosed(isUserDismiss)
        slot.destroy()
    }
}
