package wonder

import ad.tracking.AdSlot
import ad.tracking.BaseAdLoader
import ads.AdCacheManager
import ads.AdManager
import ads.BmsConfigCallback
import ads.levelplay.LevelPlayManager
import android.app.Application
import android.os.Looper
import app.billing.SdkUtils
import app.billing.UnAckPurchaseListFetcher
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import app.eventreport.ReportManagerTest
import billing.BillingManager
import billing.PurchaseFailureReporter
import billing.PurchaseResultCoroutine
import billing.PurchaseTracker
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.ad_lib.firebase.MyFirebaseMessagingService
import com.example.ad_lib.room.EventDatabase
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.lang.ref.SoftReference
import java.time.Duration
import kotlin.jvm.internal.Ref

/**
 * The game's calls on WonderActivity: each reaches the SDK, and its callback reaches the Unity stand-in with the
 * payload the game reads. WonderActivity.onCreate stops at the main-process check (its system service name is
 * hidden), so each test begins behind it: the state the start would have set, and the callback InitSdk hands over.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WonderActivityBridgeTest {
    private lateinit var app: Application
    private lateinit var activity: WonderActivity
    private lateinit var wonder: WCommercialSDKCallBack

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // What initSdk sets behind the config and identity checks (the config asset's name is hidden; no fool list).
        AdManager.appContext = app; AdManager.initStarted = true; AdManager.foolIds = null
        AdManager.config = Gson().fromJson(CONFIG, SDKConfig::class.java)
        AdManager.lastRequestTime = 0; AdManager.interstitialShowTime = 0; AdManager.rewardShowTime = 0; AdManager.bannerShowTime = 0
        PreferenceStore.getPreferences()!!.edit().clear().commit()
        val controller = Robolectric.buildActivity(WonderActivity::class.java)
        runCatching { controller.create() } // InitSdk stops in registerSDKCallBack, at the main-process check
        activity = controller.get()
        // What registerSDKCallBack keeps past the check: the activity and WonderActivity's callback (InitSdk's own).
        wonder = Class.forName("wonder.WonderActivity\$1").declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(activity) as WCommercialSDKCallBack
        AdManager.activityRefBackup = SoftReference(activity)
        AdManager.callback = wonder
        UnityPlayer.messages.clear()
    }

    @Test
    fun unAckedOrdersReachUnityAsAListAndAnAckedOneLeavesIt() {
        val acked = purchaseInfo("gem", BillingClient.ProductType.INAPP, SkuProductType.CONSUMABLE)
        val open = purchaseInfo("coins", BillingClient.ProductType.INAPP, SkuProductType.CONSUMABLE)
        PurchaseTracker.pendingPurchases.clear()
        listOf(acked, open).forEach { PurchaseTracker.pendingPurchases[it.purchaseToken] = it }
        WonderActivity.ackPurchase(acked.purchaseToken)
        // RequestUnAckOrderList's upload and the ack stop at PurchaseReporter, whose media type is hidden text; past
        // it, with no server list, the upload hands the orders kept on the device to the main thread:
        UnAckPurchaseListFetcher(-1, "").run()
        assertEquals("""{"list":[{"purchase_token":"t-coins","w_product_name":"coins","quantity":1}]}""",
            unity("onUnAckPurchaseListFetched"))
        PurchaseTracker.pendingPurchases.clear()
        UnAckPurchaseListFetcher(-1, "").run()
        assertEquals("""{"list":[]}""", unity("onUnAckPurchaseListFetched"))
    }

    @Test
    fun boughtSubscriptionReachesUnityAsItsJsonAndTheGameReadsIt() {
        val sub = purchaseInfo("vip", BillingClient.ProductType.SUBS, SkuProductType.SUBSCRIPTION)
        PurchaseTracker.purchases.clear(); PurchaseTracker.pendingOrders.clear()
        PurchaseTracker.productInfoList.clear(); PurchaseTracker.productInfoList += sub.productInfo
        // The server verifies the purchase (hidden URL); its OK is dispatched on to handlePurchaseByType.
        val manager = BillingManager(app).apply { listener = PurchaseFailureReporter }
        PurchaseResultCoroutine.handlePurchaseByType(manager, sub, false, "", false)
        assertEquals(sub.originalJson, unity("onPurchaseSuccess"))
        assertEquals("1", WonderActivity.isSubscribeValid("vip"))
        assertEquals("", WonderActivity.isSubscribeValid("gem"))
        assertEquals(sub.originalJson, JSONArray(WonderActivity.getPurchaseInfoList()).getJSONObject(0).getString("originalJson"))
        assertEquals("vip", JSONArray(WonderActivity.getProductList()).getJSONObject(0).getString("product"))
    }

    @Test
    fun purchaseAndSubscribeBeforeBillingIsReadyFailToUnityOncePer800ms() {
        PurchaseTracker.initialized = false
        val notReady = BillingCode.getMessageByCode(100000)
        WonderActivity.purchase("gem")
        WonderActivity.purchase("gem") // a second tap within 800 ms is dropped
        AdManager.lastRequestTime -= 800
        WonderActivity.subscribe("vip")
        assertEquals(listOf("onPurchaseFail" to notReady, "onPurchaseFail" to notReady), sent())
    }

    @Test
    fun adResultsReachUnity() {
        AdManager.initialized = false
        WonderActivity.showInterstitial()
        AdManager.initialized = true
        cache(LevelPlayManager.getRewardedLoader(), "r1")
        WonderActivity.showReward(); idle()
        cache(LevelPlayManager.getBannerLoader(), "b1")
        for (show in listOf(true, false, false, true, false)) {
            AdManager.bannerShowTime = 0 // past the 800 ms between shows
            if (show) WonderActivity.showBanner() else WonderActivity.hideBanner(); idle()
        }
        assertEquals(listOf("onInterstitialShowFail" to AdErrorCode.fromCode(10000016).message,
            "onRewardVideoShow" to "", "onRewardVideoFinish" to "", "onBannerShow" to "", "onBannerRemoved" to "s",
            "onBannerShow" to "", "onBannerRemoved" to "s"), sent())
        assertTrue(UnityPlayer.messages.all { it[0] == JavaCallUnity.UNITY_OBJECT })
    }

    @Test
    fun onlineConfigLeadsThroughConsentToTheAdsStart() {
        // The online config comes from a hidden URL; past it, RemoteConfigCallback calls what registerSDKCallBack set.
        AdManager.initialized = false; AdManager.adjustFlag = false; SdkUtils.retryDelay = 0
        SdkUtils.configCallback = BmsConfigCallback(Ref.BooleanRef())
        SdkUtils.configCallback!!.onCall(true)
        assertTrue(AdManager.initialized) // the UMP stand-in needs no consent form, so the ads start
    }

    @Test
    @Config(instrumentedPackages = ["app.eventreport"]) // ReportManager takes its DAO once: a sandbox of its own
    fun levelEventsReachTheEventStore() {
        val db = EventDatabase.instance as? ReportManagerTest.MemoryDatabase
            ?: ReportManagerTest.MemoryDatabase().also { EventDatabase.instance = it }
        activity.setLevelStart(41)
        WonderActivity.SetLevelWin(41)
        activity.setLevelLose(42, 60)
        val end = System.currentTimeMillis() + 10_000
        fun rows() = synchronized(db.dao.rows) { db.dao.rows.filter { it.levelId == 41L || it.levelId == 42L } }
        while (rows().size < 3 && System.currentTimeMillis() < end) Thread.sleep(10)
        // start, win (with the level's time) and lose (with its time and progress); the names are hidden
        assertEquals(listOf("41 false null", "41 true null", "42 true 60"),
            rows().map { "${it.levelId} ${it.levelTime != null} ${it.levelProgress}" }.sorted())
    }

    @Test
    fun analyticsCallsReachThinkingDataAndOnesBeforeItsStartFollowLater() {
        WonderActivity.trackEvent2("early", """{"step":1}""") // ThinkingData not started: kept
        // What ThinkingTracker.init does with the config's ThinkingData section.
        val td = TDConfig.getInstance(app, "ta-app", "https://ta.invalid").also { TDAnalytics.init(it) }
        ThinkingTracker.sdk = TDAnalytics.sInstances[td.name]; ThinkingTracker.initialized = true
        try {
            WonderActivity.setSuperProperties("""{"a":1}"""); WonderActivity.trackEvent1("open")
            WonderActivity.userEventAdd("""{"b":2}"""); WonderActivity.userEventSet("""{"c":3}""")
            WonderActivity.userEventSetOnce("""{"d":4}"""); WonderActivity.userEventUnset("""{"e":5}""")
        } finally {
            ThinkingTracker.sdk = null; ThinkingTracker.initialized = false
        }
        val calls = ShadowLog.getLogsForTag("ThinkingData").map { it.msg.substringBefore(" distinctId").substringBefore(" super ") }
        // The kept event goes first. Its name and properties are kept under two hidden keys, which decode alike
        // here, so the properties take the name's place.
        assertEquals("""setSuperProperties {"a":1}|track {"step":1} {"step":1}|track open {}|user_add {"b":2}|""" +
            """user_set {"c":3}|user_setOnce {"d":4}|user_unset {"e":5} at""",
            calls.filterNot { it.startsWith("init ") }.joinToString("|").substringBeforeLast(" at ") + " at")
    }

    @Test
    fun fcmTokensReachTheGameCallback() {
        val tokens = mutableListOf<String?>()
        AdManager.callback = object : WCommercialSDKCallBack by wonder {
            override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?) {
                tokens += token; wonder.onFCMTokenCallBack(isSuccess, token, errorMsg)
            }
        }
        WCommercialSDK.requestFCMToken() // InitSdk's next step
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("new-token")
        assertEquals(listOf(FirebaseMessaging.getInstance().token.result, "new-token"), tokens)
        assertTrue(UnityPlayer.messages.isEmpty()) // WonderActivity's onFCMTokenCallBack only logs the token
    }

    @Test
    fun reviewWithoutPlayOpensTheStoreListingElseTellsTheGame() {
        val fails = mutableListOf<String>()
        AdManager.callback = object : WCommercialSDKCallBack by wonder {
            override fun onReviewTriggerFail(errorMsg: String) { fails += errorMsg; wonder.onReviewTriggerFail(errorMsg) }
        }
        activity.requestReview(); idle() // no Play Store here: the review request fails
        assertEquals(app.packageName, shadowOf(activity).nextStartedActivity.data.toString())
        shadowOf(app).checkActivities(true) // a device where nothing opens the listing
        activity.requestReview(); idle()
        assertEquals(1, fails.size)
    }

    private fun sent() = UnityPlayer.messages.map { it[1] to it[2] }

    private fun unity(method: String): String? = UnityPlayer.messages.lastOrNull { it[1] == method }?.get(2)

    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /** A slot as AdCacheManager.cacheAdConfigs makes it, loaded by the loader LevelPlay hands for its ad type. */
    private fun cache(loader: BaseAdLoader, unit: String) {
        val slot = AdSlot(AdConfigBean("", "", "", unit)).also { it.loader = loader }
        AdCacheManager.adCache[""] = mutableListOf(slot)
        loader.load(unit, slot.callback)
        idle(Duration.ofSeconds(1))
    }

    /** A purchase as Google Play hands it back (the billing stand-in's own kind), not yet acknowledged. */
    private fun purchaseInfo(id: String, type: String, sku: SkuProductType) =
        PurchaseInfo(ProductInfo(sku, ProductDetails(id, type, id, 990_000, "USD")), Purchase(id, type, "t-$id"))

    private companion object {
        const val CONFIG = """{"isAppKey":"levelplay-app-key","rewardIds":["r1"],"bannerIds":["b1"],
            "requestConfig":{"app_name":"Wonder","app_id":"app-1"},"ajConfig":{"token":"adjust-token"},
            "gpConfig":{"isNeedPurchase":true}}"""
    }
}
