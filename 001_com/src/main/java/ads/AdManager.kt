/*
 * Brings up analytics, attribution, push, billing and ad providers for the app, and routes show
 * and hide requests for rewarded, interstitial, banner and native ads. initSdk must run first: it
 * stores the Application, opens the key-value store, loads and validates the bundled config and
 * starts tracking, Facebook and the online config fetch. initAdsFromConfig later registers ad unit
 * configs, starts the providers against the current activity, sets initialized and starts billing.
 * The public show methods drop repeat requests within 800 ms, fail through the callback until
 * initialized, and otherwise post to the UI thread, where ban flags and policy are checked before
 * AdCacheManager.pickAd. Adjust attribution is cached in attribution and read back by getters that
 * prefer stored preferences.
 */
package ads

import ad.tracking.AdProvider
import ads.levelplay.LevelPlayManager
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ads.startup.AdsStarter
import app.billing.SdkUtils
import app.dialog.LoadingDialog
import app.elf.AdvertisingIdLoader
import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.JsonSerializer
import app.elf.KvStore
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import app.elf.UiThread
import app.eventreport.ReportManager
import app.http.ApiClient
import app.http.LoginSessionRetry
import app.http.NetworkMonitor
import app.review.ReviewHelper
import billing.BillingManager
import billing.CryptoUtils
import billing.PurchaseFailureReporter
import billing.PurchaseTracker
import cipher.StringDecoder
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAdidReadListener
import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnAttributionReadListener
import com.example.ad_lib.R
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.Event
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.test.TestPanelActivity
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.tencent.mmkv.MMKV
import com.unity3d.mediation.LevelPlay
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.SoftReference
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * AdManager - Main entry point for SDK interaction
 */
object AdManager {

    /**
     * Host callback for show failures, reward completion, attribution readiness, push clicks and
     * FCM tokens; every use null-checks it, so events raised while it is unset are dropped, except
     * attribution, which is remembered through attributionPending.
     */
    @JvmField
    var callback: WCommercialSDKCallBack? = null
    /**
     * Picks verbose Adjust logging in initAdjust; when false, Adjust logging is suppressed.
     */
    @JvmField
    var debugMode: Boolean = false
    /**
     * Set only by initAdsFromConfig after the providers have been started; the show and hide entry
     * points check it before posting any work.
     */
    var initialized: Boolean = false
    /**
     * Parsed config cache; loadSdkConfig reads and parses the asset only while this is null.
     */
    var config: SDKConfig? = null
    /**
     * Guards initSdk, so the second and later calls only refresh appContext and return.
     */
    var initStarted: Boolean = false
    /**
     * lateinit and assigned at the top of initSdk, so any getAppContext call before initSdk throws
     * UninitializedPropertyAccessException.
     */
    @get:JvmName("appContextValue")
    lateinit var appContext: Application

    var facebookLogger: AppEventsLogger? = null
    var adjustFlag: Boolean = false
    /**
     * Latest Adjust attribution, written by both attribution listeners and used as the fallback
     * source in the getAttribution getters.
     */
    @JvmField
    var attribution: AdjustAttribution? = null
    /**
     * True when attribution arrived while no callback was set, meaning the host has not yet
     * received onAdjustCallBack.
     */
    @JvmField
    var attributionPending = false
    /**
     * Set to true in initAdjust right after Adjust.initSdk returns.
     */
    var adjustInitialized = false
    /**
     * Current attribution timeout timer; restartAttributionTimer cancels the old one before
     * replacing it, and any non-null attribution result cancels it.
     */
    var attributionTimer: AdjustTimeoutTimer? = null

    /**
     * Stored by handleLaunchIntent; when non-null at the time initAdsFromConfig runs, that method
     * performs its permission check and sets the user flag.
     */
    var launchIntent: Intent? = null
    /**
     * Time of the last accepted show request for each format, used for the 800 ms repeat filter in
     * the matching show method.
     */
    var bannerShowTime: Long = 0
    var rewardShowTime: Long = 0
    var interstitialShowTime: Long = 0
    var nativeShowTime: Long = 0
    var lastRequestTime: Long = 0
    /**
     * Built by loadSdkConfig from eight decoded built-in entries plus the config's fool entries,
     * trimmed and de-duplicated; checked with FoolTools in loadSdkConfig and again at the end of
     * showInterstitial.
     */
    var foolIds: ArrayList<String>? = null
    /**
     * Created lazily against the current activity in showLoadingDialog and reused;
     * dismissLoadingDialog nulls it, so the next show builds a new dialog for whichever activity
     * is current then.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Passed as levelId of the first-launch event in initSdk.
     */
    var sessionId: Long = 0

    @JvmField
    var activityRefBackup: SoftReference<Activity?> = SoftReference(null)
    /**
     * Soft reference to the current activity; readers treat a cleared reference as no activity and
     * skip their work (provider setup, loading dialog, test panel).
     */
    @JvmField
    var activityRef: SoftReference<Activity?> = SoftReference(null)

    /**
     * Whole seconds of ApiClient.getServerTime(), captured when the object is first initialized;
     * integer division drops the remainder, e.g. 1,700,000,000,999 becomes 1,700,000,000.
     */
    var launchTimeSeconds = ApiClient.getServerTime() / 1000

    /**
     * Reads and parses the bundled asset only once and returns the cached config afterwards. It
     * throws IllegalArgumentException when parsing yields null, the version is not exactly 20000,
     * or no foolIds entry passes FoolTools.isFool, so every caller (initSdk, startBilling,
     * initAdsFromConfig) can see this exception.
     */
    fun loadSdkConfig(): SDKConfig? {
        if (config == null) {
            val sb = StringBuilder()
            try {
                val am = getAppContext().getResources().getAssets()
                // The asset name is a decoded string; an IOException is printed and swallowed,
                // leaving sb with whatever lines were read, often nothing.
                val inputStream = am.open(StringDecoder.decode("", ""))
                val isr = InputStreamReader(inputStream)
                val reader = BufferedReader(isr)
                // Lines are appended with no separator, so line breaks are dropped; JSON treats
                // them only as whitespace, so parsing is unaffected.
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                reader.close()
                isr.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val configJson = sb.toString()
            var parsedConfig: SDKConfig? = null
            try {
                var gson: Gson? = null
                // The shared Gson is created lazily under a lock on the JsonSerializer class, so
                // concurrent first callers end up using one instance.
                synchronized(JsonSerializer::class.java) {
                    if (JsonSerializer.gson == null) {
                        JsonSerializer.gson = GsonBuilder().create()
                    }
                    gson = JsonSerializer.gson
                }
                // Gson returns null for empty input, so a missing or unreadable asset reaches the
                // version check below as a null config and throws there.
                parsedConfig = gson?.fromJson<SDKConfig?>(configJson, SDKConfig::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }

            config = parsedConfig
            // Only version 20000 is accepted; a config of any other version is rejected with an
            // exception rather than returned.
            if (config == null || config!!.config_version != 20000) {
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }

            // The eight decoded built-in entries go in first; config entries are appended after
            // them.
            foolIds = ArrayList<String>()
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))
            foolIds!!.add(StringDecoder.decode("", ""))

            // Config entries are trimmed before the duplicate check and before adding, so " x "
            // and "x" count as one entry; empty entries are skipped.
            val ids = if (config != null) config!!.fool else null
            if (ids != null && !ids.isEmpty()) {
                for (id in ids) {
                    if (!TextUtils.isEmpty(id)) {
                        if (foolIds != null && !foolIds!!.contains(id.trim())) {
                            foolIds!!.add(id.trim())
                        }
                    }
                }
            }

            // The config is only accepted when one of the listed tools is found on the device
            if (foolIds != null) {
                // The scan stops at the first entry that FoolTools.isFool accepts; each entry is
                // trimmed again before the call.
                var isFoolDetected = false
                for (id in foolIds!!) {
                    if (FoolTools.isFool(getAppContext(), id.trim())) {
                        isFoolDetected = true
                        break
                    }
                }

                // With no accepted entry the method throws after config was already assigned.
                if (!isFoolDetected) {
                    throw IllegalArgumentException(StringDecoder.decode("", ""))
                }

                AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            }
        }
        return config
    }

    /**
     * A call within 800 ms of the last accepted one is logged and dropped with no callback: with
     * calls at 1000 ms and 1500 ms the second is dropped, and one at 1900 ms is accepted. The
     * timestamp is updated before the initialized check, so a request rejected as not initialized
     * still restarts the window.
     */
    fun showInterstitialAd() {
        if ((System.currentTimeMillis() - interstitialShowTime) < 800) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        interstitialShowTime = System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        ThinkingTracker.trackEvent(StringDecoder.decode("", ""))

        // The real work runs later on the UI thread; the not-initialized failure is instead
        // reported right away on the caller's thread, to both the tracker and the callback.
        if (initialized) {
            UiThread.post(Runnable { this.showInterstitial() })
            return
        }
        val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
        ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
        if (callback != null) {
            callback!!.onInterstitialShowFail(code.message)
        }
    }

    /**
     * Passed to Facebook as the init completion callback; it only writes a log line.
     */
    fun logInitLaunch() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
    }

    /**
     * Returns true only when the running-process list has an entry with this pid whose name equals
     * the package name; secondary processes on Android carry a suffixed name and so return false,
     * as does a null list.
     */
    fun isMainProcess(context: ContextWrapper): Boolean {
        val pid = Process.myPid()
        // The service name is a decoded string and the result is cast to ActivityManager, so any
        // other service type here would throw ClassCastException.
        val activityManager = context.getSystemService(StringDecoder.decode("", ""))
        val runningProcesses = (activityManager as ActivityManager).runningAppProcesses ?: return false

        for (process in runningProcesses) {
            if (process.pid == pid && context.getPackageName() == process.processName) {
                return true
            }
        }
        return false
    }

    /**
     * The review flow runs on the UI thread through showReview.
     */
    fun requestReview(activity: Activity) {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        UiThread.post(Runnable { this.showReview(activity) })
    }

    /**
     * Adjust change listener: stores a non-null attribution and stops the timeout timer, but
     * unlike onAttributionResult it neither fetches the adid nor notifies the callback; null is
     * ignored.
     */
    fun onAdjustAttributionUpdate(attr: AdjustAttribution?) {
        if (attr != null) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + attr)
            attribution = attr
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            if (attributionTimer != null) {
                attributionTimer!!.cancel()
            }
        }
    }

    /**
     * Handles the first attribution read: stores it, stops the timer and requests the adid, which
     * leads to reportUserAttribution. The callback then gets true; with no callback,
     * attributionPending is set so the host can be told later.
     */
    fun onAttributionResult(attr: AdjustAttribution?) {
        if (attr != null) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + attr)
            attribution = attr
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            if (attributionTimer != null) {
                attributionTimer!!.cancel()
            }
            requestAdid()
            if (callback != null) {
                attributionPending = false
                callback!!.onAdjustCallBack(true)
                return
            }
            attributionPending = true
        }
    }

    /**
     * Persists a non-null adid in KvStore, then collects the four attribution values and, when the
     * tracker is initialized, sends them with user_setOnce, so properties the tracker already
     * holds are not overwritten. The adid property is left out when it is null or empty.
     */
    fun reportUserAttribution(adid: String?) {
        val adidKey = StringDecoder.decode("", "")
        if (adid != null) {
            KvStore.store?.encode(adidKey, adid)
        }

        val networkVal = getAttributionNetwork()
        val campaignVal = getAttributionCampaign()
        val creativeVal = getAttributionCreative()
        val adgroupVal = getAttributionAdgroup()
        val adidVal = adid ?: ""
        LogHelper.log(creativeVal, TextJoiner.join("", "", campaignVal, "", ""), "", "", adgroupVal)

        if (ThinkingTracker.initialized) {
            val userData = JSONObject()
            try {
                userData.put(StringDecoder.decode("", ""), networkVal)
                userData.put(StringDecoder.decode("", ""), adgroupVal)
                userData.put(StringDecoder.decode("", ""), campaignVal)
                userData.put(StringDecoder.decode("", ""), creativeVal)
                if (!TextUtils.isEmpty(adidVal)) {
                    userData.put(StringDecoder.decode("", ""), adidVal)
                }
                userData.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            } catch (je: JSONException) {
                je.printStackTrace()
            }

            ThinkingTracker.getSdk()?.user_setOnce(userData)
        }
    }

    /**
     * Same 800 ms repeat filter as the other formats, using its own nativeShowTime; variant, w and
     * h are passed unchanged to showNativeAd.
     */
    fun showNative(variant: Int, w: Int, h: Int) {
        if ((System.currentTimeMillis() - nativeShowTime) < 800) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        nativeShowTime = System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        ThinkingTracker.trackEvent(StringDecoder.decode("", ""))
        if (initialized) {
            UiThread.post(Runnable { this.showNativeAd(variant, w, h) })
            return
        }
        val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
        ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
        if (callback != null) {
            callback!!.onNativeShowFail(code.message)
        }
    }

    /**
     * Writes position and margins into BannerAdManager before the ban check, so they are updated
     * even when the request is rejected as banned.
     */
    fun showNativeAd(variant: Int, w: Int, h: Int) {
        BannerAdManager.adPosition = variant
        BannerAdManager.adLeftRightMargin = w
        BannerAdManager.adTopBottomMargin = h

        if (isAdBanned(AdBanType.NATIVE)) {
            val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            AppLog.error(AppLog.TAG, StringDecoder.decode("", "") + code.message)
            if (callback != null) {
                callback!!.onNativeShowFail(code.message)
            }
            ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
            return
        }

        // Sets BannerAdManager.destroying, then asks AdCacheManager for a native ad, with
        // NativeLoadHandler receiving the result.
        BannerAdManager.destroying = true
        AdCacheManager.pickAd(StringDecoder.decode("", ""), NativeLoadHandler(), true)
    }

    /**
     * Same 800 ms repeat filter and not-initialized failure as the other formats; an accepted
     * request is forwarded on the UI thread to showBannerAd.
     */
    fun showBanner(containerId: Int, force: Boolean) {
        if ((System.currentTimeMillis() - bannerShowTime) < 800) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        bannerShowTime = System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        ThinkingTracker.trackEvent(StringDecoder.decode("", ""))
        if (!initialized) {
            val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
            ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
            if (callback != null) {
                callback!!.onBannerShowFail(code.message)
            }
            return
        }
        UiThread.post(Runnable { this.showBannerAd(containerId, force) })
    }

    /**
     * Returns a non-blank stored preference value first, then the Adjust field, then an empty
     * string; a missing preferences object counts as no stored value. The creative and campaign
     * getters below follow the same order.
     */
    fun getAttributionAdgroup(): String {
        val prefKey = StringDecoder.decode("", "")
        val storedValue = PreferenceStore.getInstance().getPreferences()?.getString(prefKey, "") ?: ""
        if (!storedValue.isBlank()) {
            return storedValue
        }

        val attrVal = if (attribution != null) attribution!!.adgroup else null
        return if (attrVal != null) attrVal else ""
    }

    fun getAttributionCreative(): String {
        val prefKey = StringDecoder.decode("", "")
        val storedValue = PreferenceStore.getInstance().getPreferences()?.getString(prefKey, "") ?: ""
        if (!storedValue.isBlank()) {
            return storedValue
        }

        val attrVal = if (attribution != null) attribution!!.creative else null
        return if (attrVal != null) attrVal else ""
    }

    fun getAttributionCampaign(): String {
        val prefKey = StringDecoder.decode("", "")
        val storedValue = PreferenceStore.getInstance().getPreferences()?.getString(prefKey, "") ?: ""
        if (!storedValue.isBlank()) {
            return storedValue
        }

        val attrVal = if (attribution != null) attribution!!.campaign else null
        return if (attrVal != null) attrVal else ""
    }

    /**
     * Same lookup order as the other attribution getters, but when neither source has a value it
     * returns a decoded default instead of an empty string.
     */
    fun getAttributionNetwork(): String {
        val prefKey = StringDecoder.decode("", "")
        val storedValue = PreferenceStore.getInstance().getPreferences()?.getString(prefKey, "") ?: ""
        if (!storedValue.isBlank()) {
            return storedValue
        }

        val attrVal = if (attribution != null) attribution!!.network else null
        return if (attrVal != null) attrVal else StringDecoder.decode("", "")
    }

    /**
     * Throws if initSdk has not yet assigned appContext.
     */
    fun getAppContext(): Application {
        return appContext
    }

    /**
     * Saves the intent for initAdsFromConfig, then after 1800 ms on the main handler fetches the
     * FCM token in silent mode.
     */
    fun handleLaunchIntent(activity: Activity, intent: Intent) {
        launchIntent = intent
        UiThread.handler.postDelayed({ onDelayedLaunch(activity) }, 1800L)
    }

    /**
     * Skips the fetch when the activity was destroyed during the delay; with isManual false the
     * token is only logged and never reaches the callback.
     */
    fun onDelayedLaunch(activity: Activity) {
        if (activity.isDestroyed) return
        fetchFcmToken(false)
    }

    /**
     * Opens the LevelPlay test suite on the UI thread.
     */
    fun postOpenMediationTestSuite() {
        UiThread.post(Runnable { this.openMediationTestSuite() })
    }

    /**
     * Adjust answers asynchronously; the adid, which may be null, goes to reportUserAttribution,
     * which then persists it and reports attribution.
     */
    fun requestAdid() {
        Adjust.getAdid(OnAdidReadListener { adid: String? ->
            this@AdManager.reportUserAttribution(
                adid
            )
        })
    }

    fun closeNativeAd() {
        BannerAdManager.destroyAll()
    }

    fun closeBannerAd() {
        BannerAdManager.destroyCurrentBanner()
    }

    /**
     * The order matters: appContext is set before the guard so repeat calls still refresh it;
     * MMKV.initialize must precede opening the store; the config must be loaded before anything
     * that reads it. An exception from loadSdkConfig propagates out with initStarted already true,
     * so later calls return at the guard.
     */
    fun initSdk(app: Application) {
        appContext = app
        if (initStarted) return

        initStarted = true
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))

        MMKV.initialize(app)
        // Opens a multi-process MMKV store under a decoded id; KvStore.store is read elsewhere
        // with null-safe calls.
        KvStore.store = MMKV.mmkvWithID(StringDecoder.decode("", ""), MMKV.MULTI_PROCESS_MODE, StringDecoder.decode("", ""))

        loadSdkConfig()
        if (config == null) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }

        AppLog.debug(
            AppLog.TAG,
            StringDecoder.decode("", "") +
                    getAppContext().getString(R.string.wonder_os_google_version)
        )

        // With a stored prefs id, that id is used as the user identity: a digest of it goes to
        // Adjust as a partner parameter, the raw id is used for tracker login and as an Adjust
        // callback parameter, and the login session retry starts. Without one, the advertising id
        // is loaded on IO instead.
        val deviceId = DeviceIds.getPrefsId()
        var useAdid = true
        if (deviceId != null && !deviceId.isBlank()) {
            AppLog.debug(AppLog.TAG, LogPrefix.append("", "", StringBuilder(), deviceId)
                    .append(StringDecoder.decode("", "")).toString())
            useAdid = false
            Adjust.addGlobalPartnerParameter(StringDecoder.decode("", ""), CryptoUtils.digestHex(deviceId))
            // ThinkingTracker.init is called later in this method, so this check only passes when
            // the tracker was already initialized before initSdk ran.
            if (ThinkingTracker.initialized) {
                val prefId = DeviceIds.getPrefsId()
                if (!TextUtils.isEmpty(prefId)) {
                    TDAnalytics.login(prefId)
                    Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), prefId)
                }
            }

            // An ad-hoc scope without a held Job, so this coroutine cannot be cancelled from here.
            CoroutineScope(Dispatchers.Main).launch {
                LoginSessionRetry.run()
            }
        }

        if (useAdid) {
            val ctx = getAppContext()
            val adidRef = Ref.ObjectRef<String?>()
            // The advertising id loader runs on the IO dispatcher and receives adidRef along with
            // the context.
            CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                AdvertisingIdLoader(ctx, adidRef).load()
            }
        }

        NetworkMonitor.register()
        if (config != null) {
            ThinkingTracker.init(getAppContext(), config!!.thConfig)
            if (ThinkingTracker.initialized) {
                // All auto-track flags are combined by OR, with -1 used as a "none yet" marker so
                // the first flag replaces it; flags 1, 2 and 8 give 1, 3, then 11. An empty list
                // leaves -1, which as a mask has every bit set.
                val autoEvents = SdkUtils.autoTrackTypes
                var eventsMask = -1
                for (event in autoEvents) {
                    eventsMask = if (eventsMask == -1) event else eventsMask or event
                }
                AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + eventsMask)
                TDAnalytics.enableAutoTrack(eventsMask)
            }
        }

        // Facebook setup swallows its own exceptions, so it cannot stop the steps after it.
        initFacebookSdk()
        ReportManager.flushEvents()
        AppForegroundObserver.register()

        // The online config fetch is posted, so it runs on the UI thread after initSdk returns.
        UiThread.post(Runnable { fetchOnlineConfig() })

        // Report the startup event only on the first launch
        val isFirstLaunch = KvStore.store?.decodeBool(StringDecoder.decode("", ""), true) ?: true
        if (isFirstLaunch) {
            KvStore.store?.encode(StringDecoder.decode("", ""), false)
            val eventUuid = UUID.randomUUID().toString()
            val eventName = StringDecoder.decode("", "")
            val startTime = ApiClient.getServerTime()
            val levelId = sessionId
            // eventTime is the server time from ApiClient and levelId is the current sessionId.
            val startupEvent = Event(eventUuid = eventUuid, eventName = eventName, eventTime = startTime, levelId = levelId)
            ReportManager.reportEvent(startupEvent)
        }
    }

    /**
     * Runs its setup once: it returns when there is no billing config or PurchaseTracker is
     * already initialized, and throws IllegalArgumentException when the loaded config has no
     * app_id. loadSdkConfig may also throw here.
     */
    fun startBilling(billingConfig: GpConfig?, app: Application) {
        if (billingConfig == null) {
            AppLog.debug(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            return
        }
        if (PurchaseTracker.initialized) return

        var appId: String? = null
        val wlConfig = loadSdkConfig()
        if (wlConfig != null && wlConfig.requestConfig != null) {
            appId = wlConfig.requestConfig!!.app_id
        }

        if (TextUtils.isEmpty(appId)) {
            AppLog.error(AppLog.TAG, StringDecoder.decode("", ""))
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        }

        val consumables = ArrayList<String>()
        val consumableList = billingConfig.consumableIds
        if (consumableList != null) {
            for (prod in consumableList) {
                // Prices go into callbackParams under the untrimmed productId with the price
                // trimmed, while the lists passed to BillingManager hold trimmed ids; the same
                // applies to the non-consumable and subscription loops.
                PurchaseTracker.callbackParams.put(prod.productId, prod.dollar_price.trim())
                consumables.add(prod.productId.trim())
            }
        }

        val nonConsumables = ArrayList<String>()
        val nonConsumableList = billingConfig.nonConsumableIds
        if (nonConsumableList != null) {
            for (prod in nonConsumableList) {
                PurchaseTracker.callbackParams.put(prod.productId, prod.dollar_price.trim())
                nonConsumables.add(prod.productId.trim())
            }
        }

        // A flag is recorded in productCache when both one-time product lists are empty, and
        // another when subscriptions are empty.
        if (consumables.isEmpty() && nonConsumables.isEmpty()) {
            PurchaseTracker.productCache.put(StringDecoder.decode("", ""), true)
        }

        val subscriptions = ArrayList<String>()
        val subscriptionList = billingConfig.subscribeIds
        if (subscriptionList != null) {
            for (prod in subscriptionList) {
                PurchaseTracker.callbackParams.put(prod.productId, prod.dollar_price.trim())
                subscriptions.add(prod.productId.trim())
            }
        }

        if (subscriptions.isEmpty()) {
            PurchaseTracker.productCache.put(StringDecoder.decode("", ""), true)
        }

        // With no products of any kind, billing is marked not ready and no BillingManager is
        // created; PurchaseTracker.initialized stays false, so a later call runs the setup again.
        if (nonConsumables.isEmpty() && subscriptions.isEmpty() && consumables.isEmpty()) {
            AppLog.error(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            PurchaseTracker.billingReady = false
            return
        }

        PurchaseTracker.billingReady = true
        val billingManager = BillingManager(app)
        billingManager.consumableIds = consumables
        billingManager.nonConsumableIds = nonConsumables
        billingManager.subscriptionIds = subscriptions
        billingManager.debugLogging = true

        // initialize() returns the client, which is stored in PurchaseTracker and gets
        // PurchaseFailureReporter as its listener.
        val billingClient = billingManager.initialize()
        PurchaseTracker.billingManager = billingClient
        billingClient.listener = PurchaseFailureReporter
        // Set last, so an exception thrown during setup leaves it false and a later call retries.
        PurchaseTracker.initialized = true
    }

    /**
     * Launches the LevelPlay test suite with the application context.
     */
    fun openMediationTestSuite() {
        PreferenceStore.getInstance().getPreferences()?.getBoolean(StringDecoder.decode("", ""), true)
        LevelPlay.launchTestSuite(getAppContext())
    }

    /**
     * Timer creation is posted so that restartAttributionTimer always runs on the UI thread.
     */
    fun startAttributionTimer() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        UiThread.post(Runnable { this.restartAttributionTimer() })
    }

    fun getActivityRef(): SoftReference<Activity?> {
        return activityRef
    }

    /**
     * Does nothing before initialization and gives no callback; once initialized, closing happens
     * on the UI thread.
     */
    fun hideBanner() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        if (initialized) {
            UiThread.post(Runnable { this@AdManager.closeBannerAd() })
        }
    }

    /**
     * Blank stored values collapse to an empty string, so "   " is returned as "".
     */
    fun readStoredString(): String {
        val stored = KvStore.readString(StringDecoder.decode("", ""))
        if (!stored.isBlank()) {
            return stored
        }
        return ""
    }

    /**
     * Must run on the UI thread, which postDismissLoadingDialog ensures; the reference is nulled
     * so a fresh dialog is built next time.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = null
    }

    /**
     * Reads the Facebook app id from manifest meta-data under a decoded key and starts the
     * Facebook SDK only when the id is non-empty and differs from a decoded reference value. Any
     * exception is printed and swallowed, so initSdk continues.
     */
    fun initFacebookSdk() {
        try {
            val app = getAppContext()
            var fbAppId: String? = null
            val key = StringDecoder.decode("", "")
            try {
                val info =
                    app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                val meta = info.metaData
                if (meta != null) fbAppId = meta.getString(key)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                fbAppId = null
            }

            if (!TextUtils.isEmpty(fbAppId) && StringDecoder.decode("", "") != fbAppId) {
                FacebookSdk.sdkInitialize(getAppContext()) { logInitLaunch() }
                AppEventsLogger.activateApp(getAppContext())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Keeps at most one timer: any existing timer is cancelled before a new AdjustTimeoutTimer is
     * created and started.
     */
    fun restartAttributionTimer() {
        if (attributionTimer != null) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            attributionTimer?.cancel()
        }
        attributionTimer = AdjustTimeoutTimer()
        attributionTimer!!.start()
    }

    /**
     * Opening the panel is posted to the UI thread.
     */
    fun postOpenTestPanel() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        UiThread.post(Runnable { this@AdManager.openTestPanel() })
    }

    /**
     * Needs a live activity to start the panel; when the soft reference has been cleared nothing
     * happens.
     */
    fun openTestPanel() {
        val act = activityRef.get()
        if (act != null) {
            val intent = Intent(act, TestPanelActivity::class.java)
            act.startActivity(intent)
        }
    }

    fun showReview(activity: Activity) {
        ReviewHelper.requestReview(activity)
    }

    /**
     * Reads a string extra under a decoded key and treats a blank value as absent. A present
     * message is tracked as an event and then passed to the callback, which still runs if building
     * the event parameters threw.
     */
    fun handlePushIntent(data: Intent) {
        var message = data.getStringExtra(StringDecoder.decode("", ""))
        if (message != null && message.isBlank()) message = null

        if (message != null) {
            AppLog.debug(AppLog.TAG, ValueText.build("", "", StringBuilder(), message))
            try {
                val params = JSONObject()
                params.put(StringDecoder.decode("", ""), message)
                ThinkingTracker.getSdk()?.track(StringDecoder.decode("", ""), params)
            } catch (je: JSONException) {
                je.printStackTrace()
            }

            if (callback != null) {
                callback!!.onPushMessageClick(message)
            }
        }
    }

    /**
     * Needs a live activity: without one no ad configs or providers are set up and initialized
     * stays false, but billing is still started at the end. With one, unit configs are registered
     * for rewarded, interstitial, banner and native ids in that order before the providers start.
     */
    fun initAdsFromConfig() {
        if (initialized) return

        if (config == null) {
            loadSdkConfig()
        }
        if (config == null) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }

        val activity = activityRef.get()
        if (activity != null) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))

            val curConfig = config!!
            val rewards = curConfig.rewardIds
            if (rewards != null) {
                for (r in rewards) {
                    BannerAdManager.addConfig(AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), r))
                }
            }

            val inserts = curConfig.interIds
            if (inserts != null) {
                for (r in inserts) {
                    BannerAdManager.addConfig(AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), r))
                }
            }

            val banners = curConfig.bannerIds
            if (banners != null) {
                for (r in banners) {
                    BannerAdManager.addConfig(AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), r))
                }
            }

            val nativeIds = curConfig.nativeAdIds
            if (nativeIds != null) {
                for (r in nativeIds) {
                    BannerAdManager.addConfig(AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), r))
                }
            }

            // Two provider entries: the first carries the trimmed isAppKey and the second an empty
            // key.
            val businessList = arrayListOf(
                BusinessBean(StringDecoder.decode("", ""), curConfig.isAppKey.trim()),
                BusinessBean(StringDecoder.decode("", ""), "")
            )

            // Each entry whose name matches a provider is cached in BannerAdManager.configCache by
            // name and started with the activity and its key; names that match no provider are
            // skipped.
            for (bean in businessList) {
                val name = bean.name
                var provider: AdProvider? = null
                if (name == TextJoiner.join("", "", name, "", "")) {
                    provider = LevelPlayManager
                } else if (name == StringDecoder.decode("", "")) {
                    provider = AdsStarter
                }
                if (provider != null) {
                    BannerAdManager.configCache.put(bean.name, provider)
                }
                provider?.initSdk(activity, bean.appKey)
            }

            // Set only after every provider's initSdk call has returned.
            initialized = true
            if (launchIntent != null) {
                // TIRAMISU is API 33; from there on a decoded runtime permission is checked and
                // the user flag is set only when it is granted, otherwise the permission is
                // requested with request code 999. Below API 33 the flag is set directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(activity, StringDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
                        ThinkingTracker.setUserFlag(true)
                    } else {
                        ActivityCompat.requestPermissions(activity, arrayOf(StringDecoder.decode("", "")), 999)
                    }
                } else {
                    ThinkingTracker.setUserFlag(true)
                }
            }
        }

        val ctx = getAppContext()
        val gpConfig = config?.gpConfig
        // Runs whether or not an activity was present; startBilling's own guard stops the setup
        // from running twice.
        startBilling(gpConfig, ctx)
    }

    /**
     * Same 800 ms repeat filter as the other formats. When initialized, the loading dialog and the
     * reward show are posted in that order, so the dialog is posted ahead of the show.
     */
    fun showRewardVideo() {
        if ((System.currentTimeMillis() - rewardShowTime) < 800) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            return
        }
        rewardShowTime = System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        ThinkingTracker.trackEvent(StringDecoder.decode("", ""))
        if (initialized) {
            postShowLoading()
            UiThread.post(Runnable { this.showRewardAd() })
            return
        }

        val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SDK_NOT_INIT)
        ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
        if (callback != null) {
            callback!!.onRewardVideoShowFail(code.message)
        }
    }

    fun postShowLoading() {
        UiThread.post(Runnable { this.showLoadingDialog() })
    }

    fun hideNative() {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
        if (initialized) {
            UiThread.post(Runnable { this@AdManager.closeNativeAd() })
        }
    }

    fun showBannerAd(slot: Int, enable: Boolean) {
        BannerAdManager.showBanner(slot, enable)
    }

    /**
     * Bans are checked first; after that a stored request counter is incremented on every call,
     * including calls that the policy checks below reject.
     */
    fun showInterstitial() {
        if (isAdBanned(AdBanType.INSERT)) {
            val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            AppLog.error(AppLog.TAG, StringDecoder.decode("", "") + code.message)
            if (callback != null) {
                callback!!.onInterstitialShowFail(code.message)
            }
            ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
            return
        }

        val nextCount = (PreferenceStore.getInstance().getPreferences()?.getInt(StringDecoder.decode("", ""), 0) ?: 0) + 1
        PreferenceStore.getInstance().put(StringDecoder.decode("", ""), nextCount)

        // Policy values: enabled flag, minimum count, interval, maximum count
        val policy = SdkUtils.flagValues
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + Gson().toJson(policy))

        // The policy needs at least four values, or the request fails with NO_CONFIG. The checks
        // run in order: flag 0 switches it off; a non-zero minimum rejects counts below it; a
        // non-zero interval rejects when (count - minimum) % interval is not 0; a non-zero maximum
        // rejects once the shown count reaches it.
        if (policy.size >= 4) {
            val enableFlag = policy[0]
            val minCount = policy[1]
            val rateVal = policy[2]
            val maxCount = policy[3]

            if (enableFlag == 0) {
                AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
                val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_SWITCH_OFF)
                if (callback != null) {
                    callback!!.onInterstitialShowFail(code.message)
                }
                ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
                return
            }

            if (minCount != 0 && nextCount < minCount) {
                AppLog.debug(AppLog.TAG, CountText.append("", "", StringBuilder(), nextCount)
                        .append(StringDecoder.decode("", "")).append(minCount).toString())
                val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_LAUNCH_TIMES)
                if (callback != null) {
                    callback!!.onInterstitialShowFail(code.message)
                }
                ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
                return
            }

            // With minimum 3 and interval 2, counts 1 and 2 fail the minimum, 3 passes (0 % 2), 4
            // fails (1 % 2), and 5 passes. With minimum 0, count 1 fails and count 2 passes.
            if (rateVal != 0) {
                val mod = (nextCount - minCount) % rateVal
                if (mod != 0) {
                    AppLog.error(AppLog.TAG, CountText.append("", "", StringBuilder(), mod)
                            .append(StringDecoder.decode("", "")).append(rateVal).toString())
                    val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_TIMES_INTERVAL)
                    if (callback != null) {
                        callback!!.onInterstitialShowFail(code.message)
                    }
                    ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
                    return
                }
            }

            if (maxCount != 0) {
                val prefs = PreferenceStore.getInstance().getPreferences()
                // The maximum is compared with a separate shown count under
                // PreferenceStore.showCountKey, not with the request counter incremented above.
                val shownCount = prefs?.getInt(PreferenceStore.showCountKey, 0) ?: 0
                if (shownCount >= maxCount) {
                    AppLog.error(AppLog.TAG, CountText.append("", "", StringBuilder(), shownCount)
                            .append(StringDecoder.decode("", "")).append(maxCount).toString())
                    val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_CONFIG_DAILY_LIMIT)
                    if (callback != null) {
                        callback!!.onInterstitialShowFail(code.message)
                    }
                    ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
                    return
                }
            }

            AdCacheManager.pickAd(StringDecoder.decode("", ""), InterstitialShowHandler(), true)
        } else {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
            val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_NO_CONFIG)
            if (callback != null) {
                callback!!.onInterstitialShowFail(code.message)
            }
            ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
        }

        // Reached only after pickAd or the NO_CONFIG branch; the early-return branches skip it. It
        // returns at the first entry FoolTools.isCute accepts and otherwise throws
        // IllegalArgumentException on the UI thread.
        if (foolIds != null) {
            for (id in foolIds!!) {
                if (FoolTools.isCute(getAppContext(), id.trim())) {
                    AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
                    return
                }
            }
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        }
    }

    /**
     * Does nothing without a config. It builds the Adjust config from the trimmed token and a
     * decoded environment, adds two global callback parameters including the version string,
     * starts Adjust, reads the attribution and starts the timeout timer.
     */
    fun initAdjust() {
        if (config != null) {
            val adjustConfig = AdjustConfig(getAppContext(), config!!.ajConfig.token.trim(), StringDecoder.decode("", ""))
            adjustConfig.setLogLevel(if (debugMode) LogLevel.VERBOSE else LogLevel.SUPPRESS)
            adjustConfig.setOnAttributionChangedListener(OnAttributionChangedListener { attr: AdjustAttribution? ->
                this@AdManager.onAdjustAttributionUpdate(
                    attr
                )
            })
            Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), getAppContext().getString(R.string.wonder_os_google_version))
            Adjust.initSdk(adjustConfig)
            adjustInitialized = true
            Adjust.getAttribution(OnAttributionReadListener { attr: AdjustAttribution? ->
                this@AdManager.onAttributionResult(
                    attr
                )
            })
            startAttributionTimer()
        }
    }

    /**
     * isManual decides whether the result reaches the callback; the silent mode only logs it.
     */
    fun fetchFcmToken(isManual: Boolean) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task: Task<String> ->
            this@AdManager.onFcmTokenResult(
                isManual,
                task
            )
        }
    }

    /**
     * On failure the callback gets false and the exception message, which may be null; on success
     * it gets true and the token. Both are sent only in manual mode.
     */
    fun onFcmTokenResult(isManual: Boolean, task: Task<String>) {
        if (!task.isSuccessful) {
            AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + task.exception)
            if (isManual) {
                if (callback != null) {
                    callback!!.onFCMTokenCallBack(false, null, task.exception?.message)
                }
            }
        } else {
            val result = task.result
            AppLog.debug(AppLog.TAG, ValueText.build("", "", StringBuilder(), result))
            if (isManual) {
                if (callback != null) {
                    callback!!.onFCMTokenCallBack(true, result, null)
                }
            }
        }
    }

    /**
     * A banned rewarded ad is reported as finished through onRewardVideoFinish, not as a failure,
     * and the loading dialog shown by showRewardVideo is dismissed. Otherwise RewardShowHandler
     * receives the picked ad.
     */
    fun showRewardAd() {
        if (isAdBanned(AdBanType.REWARD)) {
            val code = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            AppLog.error(AppLog.TAG, StringDecoder.decode("", "") + code.message)
            if (callback != null) {
                callback!!.onRewardVideoFinish()
            }
            ThinkingTracker.trackIntEvent(code.code, StringDecoder.decode("", ""), code.message)
            postDismissLoadingDialog()
            return
        }
        AdCacheManager.pickAd(StringDecoder.decode("", ""), RewardShowHandler(), true)
    }

    /**
     * Builds the dialog once against the current activity and only shows it when it is not already
     * showing; any exception from building or showing is printed and ignored.
     */
    fun showLoadingDialog() {
        try {
            val activity = activityRef.get()
            if (activity != null) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(activity, R.style.loading_dialog)
                }
                if (loadingDialog != null && !loadingDialog!!.isShowing) {
                    loadingDialog!!.show()
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * Delegates to SdkUtils.fetchOnlineConfig; initSdk posts this to the UI thread.
     */
    fun fetchOnlineConfig() {
        SdkUtils.fetchOnlineConfig()
    }

    fun postDismissLoadingDialog() {
        UiThread.post(Runnable { this@AdManager.dismissLoadingDialog() })
    }

    /**
     * ALL writes the flag for each of the four concrete types and then, through the last line,
     * under its own key too. Banning banner, native or ALL also posts closing of the shown ads,
     * but unbanning never shows anything.
     */
    fun setAdBanned(type: AdBanType, banned: Boolean) {
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", "") + type.adTypeName + StringDecoder.decode("", "") + banned)
        if (type == AdBanType.ALL) {
            PreferenceStore.getInstance().put(StringDecoder.decode("", "") + AdBanType.REWARD.adType, banned)
            PreferenceStore.getInstance().put(StringDecoder.decode("", "") + AdBanType.INSERT.adType, banned)
            PreferenceStore.getInstance().put(StringDecoder.decode("", "") + AdBanType.NATIVE.adType, banned)
            PreferenceStore.getInstance().put(StringDecoder.decode("", "") + AdBanType.BANNER.adType, banned)
        }
        if ((type == AdBanType.ALL || type == AdBanType.BANNER) && banned) {
            UiThread.post(Runnable { this@AdManager.closeBannerAd() })
        }
        if ((type == AdBanType.ALL || type == AdBanType.NATIVE) && banned) {
            UiThread.post(Runnable { this@AdManager.closeNativeAd() })
        }
        PreferenceStore.getInstance().put(StringDecoder.decode("", "") + type.adType, banned)
    }

    /**
     * The key is a decoded prefix plus the type's adType; the result is false when the flag was
     * never set or the preferences are unavailable.
     */
    fun isAdBanned(type: AdBanType): Boolean {
        val key = StringDecoder.decode("", "") + type.adType
        return PreferenceStore.getInstance().getPreferences()?.getBoolean(key, false) ?: false
    }
}
