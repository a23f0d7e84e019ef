/*
 * A single entry object that the host game calls for ads, billing, attribution data, level events,
 * vibration and push intents, handing almost every call to AdManager, PurchaseTracker, SdkUtils,
 * VibratorHelper or ReportManager, which hold the shared state. init runs first; many calls then
 * check AdManager.initStarted and return early while it is false. registerSDKCallBack stores the
 * activity and callback that later results go through. subscribe and purchase share
 * AdManager.lastRequestTime as an 800 ms double-tap guard. setLevelStart stores
 * AdManager.launchTimeSeconds, and setLevelWin and setLevelLose subtract it to get levelTime.
 */
package com.example.ad_lib.sdk

import app.http.ApiClient
import app.http.NetworkMonitor

import StringCipher.StringDecoder

import ads.AdManager
import ads.BmsConfigCallback

import billing.PurchaseTracker

import app.billing.SdkUtils

import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.JsonSerializer
import app.elf.PreferenceStore
import app.elf.ScreenUtils
import app.elf.ThinkingTracker
import app.elf.VibratorHelper

import app.eventreport.ReportManager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.Event
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

import java.lang.ref.SoftReference
import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object WCommercialSDK {

    /******************
     * Debug 设置
     *****************/
    fun setOpenLog(isOpenLog: Boolean) {
        // Only sets the flag on AdManager; this method does no other logging work.
        AdManager.debugMode = isOpenLog
    }

    /**
     * 绑定支持 activity
     */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        // Set before the process and init checks, so even a rejected registration replaces the
        // held activity; the SoftReference lets the activity be reclaimed.
        AdManager.activityRef = SoftReference(activity)

        // In a non-main process the callback is never stored, so no SDK results reach the game
        // from that process.
        if (!AdManager.isMainProcess(activity)) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        // Returning here leaves AdManager.callback unset, so the game must register again after
        // init for callbacks to arrive.
        if (!AdManager.initStarted) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))

        // The backup reference and the callback are written only once both checks above have
        // passed.
        AdManager.activityRefBackup = SoftReference(activity)
        AdManager.callback = adCallBack

        // The logger is created only if Facebook is already initialized; otherwise facebookLogger
        // stays as it was and setLevelWin skips Facebook logging.
        if (FacebookSdk.isInitialized()) {
            AdManager.facebookLogger = AppEventsLogger.newLogger(activity)
        }
        // 亞卓報到
        if (AdManager.attributionPending) {
            AdManager.attributionPending = false
            AdManager.callback?.onAdjustCallBack(true)
        }

        // Each registration makes a fresh BooleanRef and a new config callback, replacing whatever
        // callback SdkUtils held before.
        val invokedOnce = Ref.BooleanRef()
        val onlineConfig = SdkUtils.onlineConfig

        SdkUtils.configCallback = BmsConfigCallback(invokedOnce)
        // Three outcomes: config present gives onCall(true); config missing with SdkUtils.pending
        // gives onCall(false); config missing and not pending gives no call now.
        if (onlineConfig.isNullOrEmpty()) {
            // 在线配置尚未获取
            if (SdkUtils.pending) {
                SdkUtils.configCallback?.onCall(false)
            }
        } else {
            // 已有在线配置，立即回调
            SdkUtils.configCallback?.onCall(true)
        }

        // The registering activity's own launch intent is checked for push data on every
        // registration, not only in onNewIntent.
        AdManager.handlePushIntent(activity.intent)
    }

    /**
     * Only pendingOrders is searched, not purchases; an empty list or no exact product match
     * returns false.
     */
    fun isSubscribeValid(productId: String): Boolean {
        val orders = PurchaseTracker.pendingOrders
        if (orders.isEmpty()) {
            return false
        }
        for (info in orders) {
            if (productId == info.product) {
                return true
            }
        }
        return false
    }


    // ---------------------- 谷歌消耗品 ----------------------

    fun requestUnAckOrderList() {
        // Both branches run on the IO dispatcher in a new CoroutineScope; whether init has started
        // picks the startup task or the delayed init.
        if (AdManager.initStarted) {
            CoroutineScope(Dispatchers.IO).launch {
                ads.AdStartupTask.run()
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                ads.runDelayedInit()
            }
        }
    }

    /**
     * Returns a new list, purchases first and then pendingOrders; an entry held in both lists
     * appears twice.
     */
    fun getPurchaseInfoList(): List<PurchaseInfo> {
        val all = arrayListOf<PurchaseInfo>()

        val purchases = PurchaseTracker.purchases
        if (!purchases.isEmpty()) {
            all.addAll(purchases)
        }

        val pendingOrders = PurchaseTracker.pendingOrders
        if (!pendingOrders.isEmpty()) {
            all.addAll(pendingOrders)
        }

        return all
    }

    fun ackPurchase(purchaseToken: String) {
        // The token leaves pendingPurchases on the calling thread, before the background task is
        // launched.
        PurchaseTracker.pendingPurchases.remove(purchaseToken)
        CoroutineScope(Dispatchers.IO).launch {
            ads.BackgroundTaskLambda(purchaseToken).run()
        }
    }

    fun isNonConsumablePurchased(productId: String): Boolean {
        // The key is a prefix plus productId; missing preferences or a missing key both give
        // false.
        return PreferenceStore.getInstance().getPreferences()?.getBoolean("${StringDecoder.decode("", "")}$productId", false) ?: false
    }

    // ---------------------- Adjust 数据接口 ----------------------
    fun getGaId(): String =
        if (AdManager.initStarted) {
            // Gives an empty string when init has not started or no id is stored.
            DeviceIds.getPrefsId() ?: ""
        } else {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            ""
        }

    fun getCountryCode(): String {
        // Missing preferences or a missing value both give an empty string.
        val code = PreferenceStore.getInstance().getPreferences()?.getString(StringDecoder.decode("", ""), "")
        return code?:""
    }

    fun getCampaign(): String {
        return AdManager.getAttributionCampaign()
    }

    fun getCreative(): String {
        return AdManager.getAttributionCreative()
    }

    fun getAdgroup(): String {
        return AdManager.getAttributionAdgroup()
    }

    fun getNetwork(): String {
        return AdManager.getAttributionNetwork()
    }

    // ------------------------- 支付接口 ---------------------------------------
    /**
     * 获取商品的SKU配置列表信息
     */
    fun getProductList(): List<ProductInfo> {
        // Returns the tracker's list itself rather than a copy.
        return PurchaseTracker.productInfoList
    }

    /**
     * 发起支付
     */
    fun subscribe(activity: Activity, productId: String) {

        // 防止重复点击
        if (System.currentTimeMillis() - AdManager.lastRequestTime < 800) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }

        // The time is saved before the ready check, so a failed attempt still starts a new 800 ms
        // window.
        AdManager.lastRequestTime = System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, "${StringDecoder.decode("", "")}$productId")
        // The loading dialog is dismissed here only on the not-ready path; on the normal path this
        // method does not dismiss it.
        AdManager.postShowLoading()

        if (!PurchaseTracker.initialized) {
            AdManager.postDismissLoadingDialog()
            AdManager.callback?.onPurchaseFail(productId,
                BillingCode.CODE_CLIENT_NOT_READY,
                ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_NOT_READY))
            return
        }

        // The product is recorded before the flow starts, and verifyProducts runs after
        // launchPurchase returns.
        PurchaseTracker.currentProduct = productId
        PurchaseTracker.billingManager.launchPurchase(activity, productId)
        PurchaseTracker.verifyProducts()
    }

    /**
     * 发起消耗品的购买流程
     */
    fun purchase(activity: Activity, productId: String) {
        // 防止重复点击
        if (System.currentTimeMillis() - AdManager.lastRequestTime < 800) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        AdManager.lastRequestTime = System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, "${StringDecoder.decode("", "")}$productId")

        AdManager.postShowLoading()
        if (!PurchaseTracker.initialized) {
            AdManager.postDismissLoadingDialog()
            AdManager.callback?.onPurchaseFail(productId,
                BillingCode.CODE_CLIENT_NOT_READY,
                ErrorType.CLIENT_NOT_READY.toString(),
                BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_NOT_READY))
            return
        }
        PurchaseTracker.currentProduct = productId
        val billingManager = PurchaseTracker.billingManager
        // Unlike subscribe, this path records a tracking event and starts the flow through
        // startPurchaseFlow instead of launchPurchase.
        ThinkingTracker.trackBoolEvent(false, productId)
        billingManager.startPurchaseFlow(activity, productId)
        PurchaseTracker.verifyProducts()
    }

    // ---------------------- 广告接口 ----------------------

    fun requestReview(activity: Activity) {
        AdManager.requestReview(activity)
    }


    /**
     * 是否移除广告
     */
    fun setRemoveAd(adBanType: AdBanType, isRemoveAd: Boolean) {
        AdManager.setAdBanned(adBanType, isRemoveAd)
    }

    fun isRemoveAd(adBanType: AdBanType): Boolean {
        return AdManager.isAdBanned(adBanType)
    }

    /**
     * 重要 ：初始化
     */
    fun init(application: Application) {
        // appContext is stored in every process, but initSdk runs only in the main process.
        AdManager.appContext = application
        if (AdManager.isMainProcess(application)) {
            AdManager.initSdk(application)
        }
    }

    fun init(application: Application, isTrackCrash: Boolean) {
        AdManager.appContext = application
        if (AdManager.isMainProcess(application)) {
            AdManager.initSdk(application)
        }
    }

    fun requestFCMToken() {
        AdManager.fetchFcmToken(true)
    }

    fun showInterAd() {
        AdManager.showInterstitialAd()
    }

    fun showRewardAd() {
        AdManager.showRewardVideo()
    }

    fun showBannerAd(location: Int) {
        // The overloads without a location use 0, and those without the short-device flag pass
        // false.
        AdManager.showBanner(location, false)
    }

    fun showBannerAd() {
        AdManager.showBanner(0, false)
    }

    fun hideBannerAd() {
        AdManager.hideBanner()
    }

    fun showBannerAd(isCheckShortDevice: Boolean) {
        AdManager.showBanner(0, isCheckShortDevice)
    }

    fun isShortDevice(activity: Activity): Boolean {
        // The result comes straight from ScreenUtils.isTallAspectRatio.
        return ScreenUtils.isTallAspectRatio(activity)
    }

    fun showBannerAd(location: Int, isCheckShortDevice: Boolean) {
        AdManager.showBanner(location, isCheckShortDevice)
    }

    fun showNative(location: Int, leftRightPadding: Int, topBottomPadding: Int) {
        AdManager.showNative(location, leftRightPadding, topBottomPadding)
    }

    fun hideNative() {
        AdManager.hideNative()
    }

    fun showTestPanel() {
        AdManager.postOpenTestPanel()
    }

    fun showISMediationDebugger() {
        AdManager.postOpenMediationTestSuite()
    }

    // ---------------------- 生命周期 ----------------------

    fun onPause(activity: Activity) {
    }

    fun onResume(activity: Activity) {
    }

    /**
     * 放在子游戏的 onDestroy()生命周期方法中
     */
    fun onDestroy() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        // Teardown order: attribution timer, billing connection, network monitor, then vibrator,
        // which is set to null so later vibrateCancel calls do nothing.
        AdManager.attributionTimer?.cancel()
        if (PurchaseTracker.initialized) {
            val billingManager = PurchaseTracker.billingManager
            // The billing connection is ended only when the tracker is initialized and the client
            // reports ready; a null client fails the == true test.
            if (billingManager.billingClient?.isReady == true) {
                billingManager.logDebug(StringDecoder.decode("", ""))
                billingManager.billingClient!!.endConnection()
            }
        }

        NetworkMonitor.unregister()
        val vibrator = VibratorHelper.vibrator
        if (vibrator != null) {
            vibrator.cancel()
            VibratorHelper.vibrator = null
        }
    }

    // ---------------------- 推送 ----------------------

    /**
     * 放在子游戏 activity 的 onNewIntent 生命周期方法中
     */
    fun onNewIntent(intent: Intent) {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        AdManager.handlePushIntent(intent)
    }


    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {

        // Only request code 999 is handled, and only the first result is read; an empty result
        // array, as from a cancelled request, counts as denied.
        if (999 == requestCode) {
            val isEnable: Boolean
            if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
                isEnable = true
            } else {
                AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
                isEnable = false
            }
            ThinkingTracker.setUserFlag(isEnable)
        }
    }

    fun setLevelStart(levelId: Int) {
        AppLog.debug(AppLog.TAG, "${StringDecoder.decode("", "")}$levelId${StringDecoder.decode("", "")}")
        // sessionId is overwritten with the level id, and the start time is stored in whole
        // seconds, e.g. 125_400 ms becomes 125.
        AdManager.sessionId = levelId.toLong()
        val sessionId = AdManager.sessionId
        AdManager.launchTimeSeconds = ApiClient.getServerTime() / 1000L

        // getServerTime is read again for eventTime, so this millisecond value can differ slightly
        // from the stored start seconds.
        val event = Event(
            eventUuid = UUID.randomUUID().toString(),
            eventName = StringDecoder.decode("", ""),
            eventTime = ApiClient.getServerTime(),
            levelId = sessionId
        )
        ReportManager.reportEvent(event)
    }

    fun setLevelWin(levelId: Int) {
        AppLog.debug(AppLog.TAG, "${StringDecoder.decode("", "")}$levelId${StringDecoder.decode("", "")}")

        // An Adjust event fires only for levels that have an entry under this key in
        // SdkUtils.cachedParams.
        val key = "${StringDecoder.decode("", "")}$levelId"
        if (SdkUtils.cachedParams?.containsKey(key) == true) {
            val token = SdkUtils.cachedParams?.get(key)
            AdjustTrackUtils.trackEvent(AdjustEvent(token))
        }

        val fbEventName = "${StringDecoder.decode("", "")}$levelId"
        if (SdkUtils.cachedWeights?.containsKey(fbEventName) == true) {
            // A null weight is logged as 0.0.
            val levelWeight = SdkUtils.cachedWeights?.get(fbEventName) ?: 0.0
            if (!FacebookSdk.isInitialized()) {
                AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
            } else {
                // 每个事件只上报一次，已上报的在本地记录
                val loggedKey = "${StringDecoder.decode("", "")}$fbEventName"
                // Each Facebook level event is logged at most once per install. The flag is
                // written with the same prefix plus name as loggedKey, and only when an activity
                // and a logger exist, so a win without them can still log later.
                if (PreferenceStore.getInstance().getPreferences()?.getBoolean(loggedKey, false) ?: false) {
                    AppLog.debug(AppLog.TAG,
                        "${StringDecoder.decode("", "")}$fbEventName${StringDecoder.decode("", "")}$levelWeight${StringDecoder.decode("", "")}")
                } else {
                    if (AdManager.activityRef.get() != null && AdManager.facebookLogger != null) {
                        val bundle = Bundle()
                        bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        AdManager.facebookLogger?.logEvent(fbEventName, levelWeight, bundle)
                        PreferenceStore.getInstance().put("${StringDecoder.decode("", "")}$fbEventName", true)
                    }
                    // This debug line runs whether or not the event was sent.
                    AppLog.debug(AppLog.TAG,
                        "${StringDecoder.decode("", "")}$fbEventName${StringDecoder.decode("", "")}$levelWeight${StringDecoder.decode("", "")}")
                }
            }
        }

        // levelTime counts from the last setLevelStart whatever its level id; e.g. a start at 125
        // s and a win at 190 s gives 65.
        val seconds = ApiClient.getServerTime() / 1000L
        val event = Event(
            eventUuid = UUID.randomUUID().toString(),
            eventName = StringDecoder.decode("", ""),
            eventTime = ApiClient.getServerTime(),
            levelId = levelId.toLong(),
            levelTime = seconds - AdManager.launchTimeSeconds
        )
        ReportManager.reportEvent(event)
    }

    fun setLevelLose(
        levelId: Int,
        levelProgress: Int,
    ) {
        AppLog.debug(AppLog.TAG,
            "${StringDecoder.decode("", "")}$levelId${StringDecoder.decode("", "")}$levelProgress")

        val seconds = ApiClient.getServerTime() / 1000L
        // Same event shape as a win plus levelProgress; losses send nothing to Adjust or Facebook.
        val event = Event(
            eventUuid = UUID.randomUUID().toString(),
            eventName = StringDecoder.decode("", ""),
            eventTime = ApiClient.getServerTime(),
            levelId = levelId.toLong(),
            levelTime = seconds - AdManager.launchTimeSeconds,
            levelProgress = levelProgress,
        )
        ReportManager.reportEvent(event)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    fun getOnlineConfig(): String? {
        // Null or empty until SdkUtils has an online config, matching the check in
        // registerSDKCallBack.
        return SdkUtils.onlineConfig
    }
    fun getSDKVersionName(context: Context):String{
        // The version comes from a string resource bundled with the library, not from code.
        return context.getString(com.example.ad_lib.R.string.wonder_os_google_version)
    }

    /**
     * 调震动
     * milliseconds - 要震动的毫秒数
     */
    fun vibrate(milliseconds: Long) {
        AppLog.debug(AppLog.TAG, "${StringDecoder.decode("", "")}$milliseconds${StringDecoder.decode("", "")}-1")
        // The log line is written before the init check, so calls made before init are still
        // logged and then dropped.
        if (!AdManager.initStarted) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        VibratorHelper.vibrate(AdManager.appContext, milliseconds, -1)
    }

    /**
     * milliseconds - 要震动的毫秒数
     * amplitude - 振动强度
     */
    fun vibrate(milliseconds: Long, amplitude: Int) {
        AppLog.debug(AppLog.TAG, "${StringDecoder.decode("", "")}$milliseconds${StringDecoder.decode("", "")}$amplitude")
        if (!AdManager.initStarted) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        VibratorHelper.vibrate(AdManager.appContext, milliseconds, amplitude)
    }

    fun vibratePattern(pattern: LongArray, amplitudes: IntArray, repeat: Int) {
        // Pattern and amplitudes are turned into JSON with Gson only for this log line, even when
        // the call is then dropped.
        AppLog.debug(AppLog.TAG,
            "${StringDecoder.decode("", "")}${JsonSerializer.getGSON().toJson(pattern)}${StringDecoder.decode("", "")}${
                JsonSerializer.getGSON().toJson(amplitudes)
            }${StringDecoder.decode("", "")}$repeat")
        if (!AdManager.initStarted) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        VibratorHelper.vibrateWaveform(AdManager.appContext, pattern, amplitudes, repeat)
    }

    fun vibrateCancel() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        if (!AdManager.initStarted) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        // After onDestroy the vibrator is null, so this line does nothing.
        VibratorHelper.vibrator?.cancel()
    }

    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        // Launch intents go through handleLaunchIntent, while onNewIntent and registration use
        // handlePushIntent.
        AdManager.handleLaunchIntent(activity, messageIntent)
    }
}
