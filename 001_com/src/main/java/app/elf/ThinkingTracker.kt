/*
 * Wraps the ThinkingData analytics SDK as a lazily created singleton that sends app events and
 * user properties and ties its ids to Adjust attribution. getSdk creates the SDK on first use from
 * the ad manager's loaded config and returns it only once init has set the initialized flag. init
 * configures TDConfig, registers the distinct id and any stored user id as Adjust global callback
 * parameters, and starts Adjust whether or not analytics setup succeeds. Each track method builds
 * a JSONObject and passes it through getSdk, so any of them can trigger initialization; most first
 * return early on the initialized or customEventsEnabled flag.
 */
package app.elf

import strings.StringDecoder
import ads.AdManager
import ads.AdTextBuilder
import ads.LogHelper
import app.billing.SdkUtils
import app.eventreport.ReportManager
import app.http.ApiClient
import app.http.NetworkMonitor
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import billing.PurchaseTracker
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.Event
import com.example.ad_lib.sdk.bean.ThinkingConfig
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.TimeZone
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

object ThinkingTracker {

    var initialized = false

    var customEventsEnabled = false

    var debugMode = false

    @JvmField
    var sdk: ThinkingAnalyticsSDK? = null

    /**
     * Returns null when the loaded config has no thConfig or when neither an activity nor an app
     * context is available. Exceptions during setup are printed and swallowed, and because a
     * rejected config leaves sdk null, every later call tries to initialize again.
     */
    fun getSdk(): ThinkingAnalyticsSDK? {
        if (sdk == null) {
            try {
                val config = AdManager.loadSdkConfig()
                // sdk is still null in this branch, so this returns null.
                val thConfig = config?.thConfig ?: return sdk
                val activity = AdManager.activityRef.get()
                // The current activity is preferred over the application context as the context
                // handed to the SDK.
                if (activity != null) {
                    init(activity, thConfig)
                } else if (AdManager.appContext != null) {
                    init(AdManager.getAppContext(), thConfig)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A non-null sdk is still withheld unless initialized is true.
        return if (initialized) sdk else null
    }

    fun init(context: ContextWrapper, thConfig: ThinkingConfig?) {
        // Both app_id and server_url must be non-empty. If either is missing, the tracker is
        // marked uninitialized, but Adjust is still started so attribution does not depend on
        // analytics config.
        if (thConfig == null || TextUtils.isEmpty(thConfig.app_id) || TextUtils.isEmpty(thConfig.server_url)) {
            initialized = false
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            AdManager.initAdjust()
            return
        }

        // Set before the SDK calls so the initialized checks further down in this method pass.
        initialized = true
        val tdConfig = TDConfig.getInstance(
            context,
            thConfig.app_id.trim(),
            thConfig.server_url.trim()
        )
        tdConfig.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
        tdConfig.setMode(TDConfig.ModeEnum.NORMAL)
        TDAnalytics.init(tdConfig)
        // After TDAnalytics.init registers the instance, it is fetched from the SDK's instance map
        // under the config's name.
        sdk = TDAnalytics.sInstances[tdConfig.name]

        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))

        if (initialized) {
            // Logging is on when the ad manager's debug flag is set or the SdkUtils flag equals
            // exactly 1.
            TDAnalytics.enableLog(AdManager.debugMode || SdkUtils.thinkingLogFlag == 1)
        }

        val distinctId = TDAnalytics.getDistinctId()
        // The analytics distinct id is attached to Adjust callbacks before AdManager.initAdjust is
        // called below.
        Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), distinctId)

        AdManager.initAdjust()

        if (initialized) {
            val userId = DeviceIds.getPrefsId()
            // login and the second Adjust parameter are used only when the stored prefs id is
            // non-empty. Otherwise events stay under the distinct id.
            if (!TextUtils.isEmpty(userId)) {
                TDAnalytics.login(userId)
                Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), userId)
            }
        }

        // The SDK evaluates dynamic super properties for each tracked event, so the time zone name
        // reflects the device default at the moment of tracking.
        TDAnalytics.setDynamicSuperProperties {
            buildSuperProperties(context)
        }
    }

    fun buildSuperProperties(context: Context): JSONObject {
        val props = JSONObject()
        try {
            // The short, non-daylight display name is used, for example "GMT+08:00" or an
            // abbreviation such as "CET".
            props.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
            props.put(StringDecoder.decode("", ""), WCommercialSDK.getSDKVersionName(context))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return props
    }

    /**
     * Not gated by either flag, so it can itself trigger initialization through getSdk.
     */
    fun trackResult(resultType: Int, key: String?, errorMessage: String, filterNotFilled: Boolean) {
        try {
            val jo = JSONObject()
            jo.put(StringDecoder.decode("", ""), key)
            jo.put(StringDecoder.decode("", ""), filterNotFilled)
            jo.put(StringDecoder.decode("", ""), resultType)
            jo.put(StringDecoder.decode("", ""), errorMessage)
            jo.put(StringDecoder.decode("", ""), SessionHelper.getSessionId())
            // A LiveData value that has not been set yet is treated the same as no network.
            val networkStatus = if (NetworkMonitor.networkAvailable.value ?: false) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
            jo.put(StringDecoder.decode("", ""), networkStatus)
            getSdk()?.track(StringDecoder.decode("", ""), jo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackEvent(eventName: String) {
        // Gated by customEventsEnabled only, yet getSdk still returns null and nothing is sent
        // while the tracker is uninitialized.
        if (!customEventsEnabled) return
        try {
            val jo = JSONObject()
            jo.put(StringDecoder.decode("", ""), eventName)
            getSdk()?.track(StringDecoder.decode("", ""), jo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackBoolEvent(value: Boolean, productId: String) {
        if (!initialized) return
        val jo = JSONObject()
        // A JSONException only stops filling fields. The event is still sent with whatever was put
        // before the failure.
        try {
            jo.put(StringDecoder.decode("", ""), productId)
            jo.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jo)
    }

    fun trackIntEvent(value: Int, eventName: String?, extra: String) {
        // As in trackEvent, the flag check comes first, and the track call sits inside the try
        // block.
        if (!customEventsEnabled) return
        try {
            val jo = JSONObject()
            jo.put(StringDecoder.decode("", ""), eventName)
            jo.put(StringDecoder.decode("", ""), value)
            jo.put(StringDecoder.decode("", ""), extra)
            getSdk()?.track(StringDecoder.decode("", ""), jo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackStringEvent(value: Boolean, productId: String?, orderId: String) {
        // Same early-return and partial-payload behaviour as trackBoolEvent, with an order id
        // added.
        if (!initialized) return
        val jo = JSONObject()
        try {
            jo.put(StringDecoder.decode("", ""), productId)
            jo.put(StringDecoder.decode("", ""), value)
            jo.put(StringDecoder.decode("", ""), orderId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jo)
    }

    fun trackConditionalEvent(code: Int, orderId: String?, message: String, success: Boolean) {
        if (!initialized) return
        val jo = JSONObject()
        try {
            jo.put(StringDecoder.decode("", ""), orderId)
            jo.put(StringDecoder.decode("", ""), success)
            // The failure code and message are added only when success is false.
            if (!success) {
                jo.put(StringDecoder.decode("", ""), code)
                jo.put(StringDecoder.decode("", ""), message)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jo)
    }

    fun trackDetailedEvent(eventName: String, success: Boolean, hasExtra: Boolean,
                           category: String, count: Int, extra: String) {
        // The local log line is written before the initialized check, so it appears even when
        // analytics is off.
        LogHelper.log(category, AdTextBuilder.build("", "", eventName, "", ""),
            "", "", extra)
        if (!initialized) return
        val jo = JSONObject()
        try {
            jo.put(StringDecoder.decode("", ""), eventName)
            jo.put(StringDecoder.decode("", ""), success)
            jo.put(StringDecoder.decode("", ""), category)
            jo.put(StringDecoder.decode("", ""), hasExtra)
            // count and extra are included only when hasExtra is false.
            if (!hasExtra) {
                jo.put(StringDecoder.decode("", ""), count)
                jo.put(StringDecoder.decode("", ""), extra)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), jo)
    }

    fun trackRevenue(productName: String, category: String, extra: String,
                     productType: Int, price: Double, currency: String?, serverOrderId: String) {
        LogHelper.log(category, AdTextBuilder.build("", "", productName, "", ""),
            "", "", extra)
        if (!initialized) return
        val jo = JSONObject()
        try {
            jo.put(StringDecoder.decode("", ""), productName)
            jo.put(StringDecoder.decode("", ""), category)
            jo.put(StringDecoder.decode("", ""), extra)
            jo.put(StringDecoder.decode("", ""), productType)
            // The price is scaled by 1000, so 0.99 is sent as 990.0. ReportManager later receives
            // the unscaled value.
            jo.put(StringDecoder.decode("", ""), price * 1000.0)
            jo.put(StringDecoder.decode("", ""), currency)
            jo.put(StringDecoder.decode("", ""), serverOrderId)

            // Amount is looked up by category, first in the shared map, then in the callback params
            val purchaseData = PurchaseTracker.callbackParams
            val mappedData = SdkUtils.dollarPrices
            var amount = 0.0
            // SdkUtils.dollarPrices takes precedence. The callback params are checked only when
            // the category is absent from it. A key with a null value, or no match in either map,
            // leaves amount at 0.0.
            if (mappedData.containsKey(category)) {
                val converted = mappedData[category]
                if (converted != null) {
                    // Rounded half-up to two decimals, so a value of 1.236 becomes 1.24.
                    val decimal = BigDecimal(converted).setScale(2, RoundingMode.HALF_UP)
                    amount = decimal.toDouble()
                }
            } else if (purchaseData.containsKey(category)) {
                val converted = purchaseData[category]
                if (converted != null) {
                    val decimal = BigDecimal(converted).setScale(2, RoundingMode.HALF_UP)
                    amount = decimal.toDouble()
                }
            }

            // The analytics event receives the amount as a float, while the reported Event keeps
            // the double.
            jo.put(StringDecoder.decode("", ""), amount.toFloat())
            getSdk()?.track(StringDecoder.decode("", ""), jo)

            // productType 2 and 1 each map to their own result label. Any other value falls
            // through to a third label.
            val purchaseResult = when (productType) {
                2 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }

            val eventId = UUID.randomUUID().toString()
            val timeSynced = ApiClient.timeSynced
            val timestamp = ApiClient.getServerTime()
            val sessionId = AdManager.sessionId
            // Each report gets a fresh random UUID as its id and a server-based timestamp. It
            // carries the raw price, currency and rounded amount alongside the product and order
            // fields.
            ReportManager.reportEvent(Event(
                0L,
                eventId,
                StringDecoder.decode("", ""),
                timestamp,
                null,
                sessionId,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                productName,
                serverOrderId,
                purchaseResult,
                category,
                extra,
                amount,
                price,
                currency
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the flag as 1 or 0 and calls user_set only when no value is stored (-1) or the stored
     * value differs. For example, stored 1 with value true sends nothing, while stored -1 with
     * value false stores 0 and sends. Null preferences also read as -1.
     */
    fun setUserFlag(value: Boolean) {
        val jo = JSONObject()
        val stored = PreferenceStore.getInstance().getPreferences()?.getInt(
            StringDecoder.decode("", ""), -1) ?: -1
        if (stored == -1 || stored != (if (value) 1 else 0)) {
            PreferenceStore.getInstance().put(StringDecoder.decode("", ""), if (value) 1 else 0)
            jo.put(StringDecoder.decode("", ""), value)
            getSdk()?.user_set(jo)
        }
    }
}
