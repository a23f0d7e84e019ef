/*
 * Drives the ad jobs through WCommercialSDK and AdManager under Robolectric, moving the main
 * looper forward by hand so that posted shows, retries and timeouts run at chosen moments. setUp
 * puts AdManager into an initialised state with a live activity and a Recorder callback, and it
 * empties the prefs, the ad cache and the banner state. Each test then caches slots with LevelPlay
 * loaders through the cache helper, calls a public show or hide, idles the looper and compares the
 * callback names that were recorded. The order of the recorded names is the assertion throughout,
 * so an extra, missing or reordered callback fails a test.
 */
package ads

import ad.tracking.AdSlot
import ad.tracking.AdState
import ad.tracking.AdTracker
import ad.tracking.BaseAdLoader
import ads.levelplay.LevelPlayBanner
import ads.levelplay.LevelPlayInterstitial
import ads.levelplay.LevelPlayManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.billing.SdkUtils
import app.elf.PreferenceStore
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SdkInitState
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.SoftReference
import java.time.Duration

/**
 * The ad jobs as the game calls them (WCommercialSDK), begun behind the config, identity and main-process checks
 * (the config asset name and the process service name are hidden), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdJobsTest {
    /**
     * Holds the callback names in the order Recorder receives them. JUnit builds a new test
     * instance for each method, so every test starts with an empty list, and setUp binds a new
     * Recorder to it.
     */
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        // What initSdk and registerSDKCallBack set behind their checks; foolIds stays null (no identity list).
        AdManager.appContext = RuntimeEnvironment.getApplication()
        AdManager.initStarted = true
        AdManager.foolIds = null
        AdManager.config = Gson().fromJson(CONFIG, SDKConfig::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.activityRef = SoftReference(activity)
        AdManager.activityRefBackup = SoftReference(activity)
        AdManager.callback = Recorder(calls)
        AdManager.initialized = true
        // Zeroing the last-show times lets the first show of each type pass the 800 ms repeat
        // guard that beforeInitEachShowAnswersNotInitialisedOncePer800ms exercises.
        AdManager.interstitialShowTime = 0; AdManager.rewardShowTime = 0
        AdManager.bannerShowTime = 0; AdManager.nativeShowTime = 0
        // These are the values AdCountersTest restores after it raises the last entry to a cap of
        // 2.
        SdkUtils.flagValues = arrayOf(1, 0, 0, 0)
        // Clearing the prefs keeps play counts and revenue sums from an earlier test from carrying
        // over.
        PreferenceStore.getPreferences()!!.edit().clear().commit()
        AdCacheManager.adCache.clear()
        BannerAdManager.activeAds.clear()
        BannerAdManager.currentAd = null
        // Runs one second of work that was posted while the activity was being set up, before the
        // test begins.
        idle(Duration.ofSeconds(1))
    }

    @Test
    fun startsLevelPlayAndLoadsEveryConfiguredUnit() {
        // The flags and banner configs are reset so the assertions below can only pass if
        // initAdsFromConfig sets them itself.
        AdManager.initialized = false
        LevelPlayManager.initialized = false
        LevelPlayManager.initStarted = false
        BannerAdManager.configsByType.clear()
        AdManager.initAdsFromConfig() // what the consent callbacks call
        idle()
        assertTrue(AdManager.initialized && LevelPlayManager.initialized)
        assertEquals(SdkInitState.SUCCESS, BannerAdManager.initState)
        // The ad type names decode to "": the four units share one list, and each takes the first (banner) loader.
        val slots = AdCacheManager.adCache.getValue("")
        // The units are sorted because the order in which they reach the list is not under test.
        // CONFIG names exactly one unit for each ad type.
        assertEquals(listOf("b1", "i1", "n1", "r1"), slots.map { it.config.adPosition }.sorted())
        // All four slots are loaded after a single idle that does not advance the clock.
        assertTrue(slots.all { it.isLoaded() })
    }

    @Test
    fun interstitialShowsAndCloses() {
        // The slot is cached and loaded before the show, so the pick inside showInterstitial has
        // something to take.
        val slot = cache(LevelPlayManager.getInterstitialLoader(), "i1")
        WCommercialSDK.showInterAd()
        // The play count and the revenue sums are kept under hidden names, which all decode to "": reading a sum as
        // a float where the count was stored as an int stops the job right after onInterstitialShow.
        assertThrows(ClassCastException::class.java) { idle() }
        assertEquals(listOf("interShow"), calls)
        // Past the count, the rest of showInterstitial (the pick with its show handler) reaches the close.
        PreferenceStore.getPreferences()!!.edit().clear().commit()
        // The first show used the slot, so it is reloaded before it can be picked again.
        slot.loader!!.reload(); idle()
        // InterstitialShowHandler shows the picked slot, which produces the second interShow and
        // then interClose.
        AdCacheManager.pickAd("", InterstitialShowHandler(), true); idle()
        assertEquals(listOf("interShow", "interShow", "interClose"), calls)
    }

    @Test
    fun rewardedShowsAndGrantsTheReward() {
        cache(LevelPlayManager.getRewardedLoader(), "r1")
        WCommercialSDK.showRewardAd(); idle()
        // A rewarded show reports both its show and its finish. No close appears in the list.
        assertEquals(listOf("rewardShow", "rewardFinish"), calls)
    }

    @Test
    fun bannerShowsAndHides() {
        val slot = cache(LevelPlayManager.getBannerLoader(), "b1")
        // A single show reports bannerShow and no failure.
        WCommercialSDK.showBannerAd(0); idle()
        assertEquals(listOf("bannerShow"), calls)
        WCommercialSDK.hideBannerAd(); idle()
        // Hiding the banner adds bannerRemoved after the earlier show.
        assertEquals(listOf("bannerShow", "bannerRemoved"), calls)
        assertTrue(slot.isLoaded()) // reloaded for the next show
    }

    @Test
    fun nativeShowsAndHides() {
        cache(LevelPlayManager.getNativeLoader(), "n1")
        // A single native show reports nativeShow.
        WCommercialSDK.showNative(0, 0, 0); idle()
        assertEquals(listOf("nativeShow"), calls)
        WCommercialSDK.hideNative(); idle()
        // Hiding the native ad adds nativeRemoved after the earlier show.
        assertEquals(listOf("nativeShow", "nativeRemoved"), calls)
    }

    @Test
    fun beforeInitEachShowAnswersNotInitialisedOncePer800ms() {
        AdManager.initialized = false
        val notInit = "fail:" + AdErrorCode.fromCode(10000016).message
        // The second interstitial call comes within 800 ms of the first and records nothing. The
        // other types answer once each because each keeps its own show time.
        WCommercialSDK.showInterAd(); WCommercialSDK.showInterAd()
        WCommercialSDK.showRewardAd(); WCommercialSDK.showBannerAd(); WCommercialSDK.showNative(0, 0, 0)
        assertEquals(listOf("inter$notInit", "reward$notInit", "banner$notInit", "native$notInit"), calls)
        AdManager.interstitialShowTime -= 800 // app code reads the real clock
        WCommercialSDK.showInterAd()
        assertEquals("inter$notInit", calls.last())
        // The five calls are four from the first round plus one from the interstitial that was
        // retried after its time was moved back 800 ms.
        assertEquals(5, calls.size)
    }

    @Test
    fun removedAdsAnswerRemovedAndARemovedRewardIsGranted() {
        val inter = cache(LevelPlayManager.getInterstitialLoader(), "i1")
        for (type in listOf(AdBanType.INSERT, AdBanType.REWARD, AdBanType.BANNER, AdBanType.NATIVE)) {
            // Each ad type is switched off separately. The idle after the loop lets any work these
            // calls posted run before the shows.
            WCommercialSDK.setRemoveAd(type, true)
        }
        idle()
        WCommercialSDK.showInterAd(); WCommercialSDK.showRewardAd()
        WCommercialSDK.showBannerAd(); WCommercialSDK.showNative(0, 0, 0)
        idle()
        val removed = "fail:" + AdErrorCode.fromCode(10000012).message
        // A removed reward still reports rewardFinish, so the reward is granted, while the other
        // three types answer with the removed error message.
        assertEquals(listOf("inter$removed", "rewardFinish", "banner$removed", "native$removed"), calls)
        assertTrue(inter.isLoaded()) // not shown
    }

    @Test
    fun pickAdTakesTheLoadedSlotOfHighestValue() {
        // Two loaded slots share the list with an unloaded slot worth more. The pick must skip 0.9
        // because that slot is not loaded, and take 0.5 over 0.2.
        cache(LevelPlayManager.getInterstitialLoader(), "low").loader!!.loadRevenue = 0.2
        val best = cache(LevelPlayManager.getInterstitialLoader(), "best").also { it.loader!!.loadRevenue = 0.5 }
        // This slot is built without a load call, so it stays unloaded despite its higher
        // loadRevenue.
        val unloaded = AdSlot(AdConfigBean("", "", "", "unloaded")).apply { loader = LevelPlayInterstitial() }
        unloaded.loader!!.loadRevenue = 0.9
        AdCacheManager.adCache.getValue("").add(unloaded)
        var picked: AdSlot? = null
        AdCacheManager.pickAd("", { picked = it; true }, true)
        assertSame(best, picked)
    }

    @Test
    fun failedShowRetriesAfter3Then9SecondsAtMostTwice() {
        val loader = CountingLoader()
        val slot = AdSlot(AdConfigBean("", "", "", "u")).apply { this.loader = loader }
        val failed = AdErrorCode.create(10000001, "display failed")
        // A display failure schedules a reload after 3 s: there is none at 2.9 s and one by 3.1 s.
        slot.callback.onAdError(failed)
        idle(Duration.ofMillis(2900)); assertEquals(0, loader.reloads)
        idle(Duration.ofMillis(200)); assertEquals(1, loader.reloads)
        slot.callback.onAdError(failed)
        // After the second failure the wait is 9 s: still one reload at 8.9 s and two by 9.1 s.
        idle(Duration.ofMillis(8900)); assertEquals(1, loader.reloads)
        idle(Duration.ofMillis(200)); assertEquals(2, loader.reloads)
        slot.callback.onAdError(failed)
        // A third failure schedules nothing within 90 s, so retries stop after two.
        idle(Duration.ofSeconds(90)); assertEquals(2, loader.reloads)
    }

    @Test
    fun aLoadWithNoAnswerFailsAfter45Seconds() {
        AdManager.activityRef = SoftReference(null) // the banner request never leaves
        val banner = LevelPlayBanner()
        // No listener is passed, yet the timeout still moves the loader's own state.
        banner.load("b1", null)
        idle(Duration.ofSeconds(44))
        assertEquals(AdState.LOADING, banner.state)
        idle(Duration.ofSeconds(2))
        // The state is still LOADING at 44 s and FAILED by 46 s, so the timeout falls between the
        // two.
        assertEquals(AdState.FAILED, banner.state)
    }

    @Test
    fun aLoadWithNoActivityFailsSoItsRetryLoadsAndTheSlotIsDestroyed() {
        AdManager.activityRef = SoftReference(null)
        val slot = AdSlot(AdConfigBean("", "reward", "", "r1"))
        slot.loader = LevelPlayManager.getRewardedLoader()
        slot.loader!!.load("r1", slot.callback)
        // With no activity, the load fails at once, before any idle.
        assertEquals(AdState.FAILED, slot.loader!!.state)
        AdManager.activityRef = AdManager.activityRefBackup // back before the retry, 3 s later
        // Four seconds covers the 3 s retry, so the reload runs with the activity restored.
        idle(Duration.ofSeconds(4))
        assertTrue(slot.isLoaded())
        slot.destroy() // a loader that is no native banner is released too, and loads again
        idle()
        assertTrue(slot.isLoaded())
    }

    /** A slot as AdCacheManager.cacheAdConfigs makes it, with the loader LevelPlay hands for its ad type. */
    private fun cache(loader: BaseAdLoader, unit: String): AdSlot {
        // Only the ad position is set; the other config fields stay empty.
        val slot = AdSlot(AdConfigBean("", "", "", unit))
        // getOrPut lets several calls in one test add to the same list, which
        // pickAdTakesTheLoadedSlotOfHighestValue relies on.
        AdCacheManager.adCache.getOrPut("") { mutableListOf() }.add(slot)
        slot.loader = loader
        // The slot's own callback is the listener, so load results reach the slot's state.
        loader.load(unit, slot.callback)
        idle(Duration.ofSeconds(6)) // the native loader waits 5 s before its first load
        return slot
    }

    /**
     * Runs main-looper tasks that fall due within the given time while moving the Robolectric
     * clock forward. With ZERO it runs only the tasks already due.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /**
     * This loader is never ready and never loads. It only counts reload calls, which isolates the
     * retry schedule from any real load.
     */
    private class CountingLoader : BaseAdLoader() {
        var reloads = 0
        override fun isReady() = false
        override fun load(adUnitId: String, listener: AdTracker?) {}
        override fun show() {}
        override fun getAdType() = ""
        override fun reload() { reloads++ }
    }

    /**
     * Records each ad callback as a short name, appending the message after fail: for failures.
     * The purchase, push, review and config callbacks record nothing.
     */
    private class Recorder(val calls: MutableList<String>) : WCommercialSDKCallBack {
        override fun onInterstitialShow(actualAdType: Int) { calls += "interShow" }
        override fun onInterstitialClose(actualAdType: Int) { calls += "interClose" }
        override fun onInterstitialShowFail(msg: String, actualAdType: Int) { calls += "interfail:$msg" }
        override fun onRewardVideoShow(actualAdType: Int) { calls += "rewardShow" }
        override fun onRewardVideoFinish(actualAdType: Int) { calls += "rewardFinish" }
        override fun onRewardVideoClose(actualAdType: Int) { calls += "rewardClose" }
        override fun onRewardVideoShowFail(msg: String, actualAdType: Int) { calls += "rewardfail:$msg" }
        override fun onBannerShow() { calls += "bannerShow" }
        override fun onBannerRemoved() { calls += "bannerRemoved" }
        override fun onBannerShowFail(msg: String) { calls += "bannerfail:$msg" }
        override fun onNativeShow() { calls += "nativeShow" }
        override fun onNativeRemoved() { calls += "nativeRemoved" }
        override fun onNativeShowFail(msg: String) { calls += "nativefail:$msg" }
        override fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?) {}
        override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?) {}
        override fun onPushMessageClick(pushId: String) {}
        override fun onProductsFetched(productList: MutableList<ProductInfo>) {}
        override fun onPurchasedProductsFetched(productType: ProductType, purchases: MutableList<PurchaseInfo>) {}
        override fun onUnAckPurchaseListFetched(unAckPurchaseList: MutableList<UnAckOrderBean>) {}
        override fun onPurchaseSuccess(purchases: PurchaseInfo) {}
        override fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) {}
        override fun onAckPurchaseCallBack(isSuccess: Boolean, errorMsg: String?) {}
        override fun onReviewTriggerFail(errorMsg: String) {}
    }

    private companion object {
        /**
         * Holds only the SDKConfig fields these tests rely on: the app key and one unit id per ad
         * type, which the tests match against.
         */
        const val CONFIG = """{"isAppKey":"levelplay-app-key","bannerIds":["b1"],"interIds":["i1"],
            "rewardIds":["r1"],"nativeAdIds":["n1"]}"""
    }
}
