package ad.tracking

import ads.AdCacheManager
import ads.AdManager
import android.app.Application
import app.billing.SdkUtils
import app.elf.PreferenceStore
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.enums.AdErrorCode
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The ad counters: AdTracker writes the shown, impression and click counts that AdCacheManager and AdManager read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdCountersTest {
    @Test
    fun countsTheTrackerWritesAreTheOnesThePickAndTheShowRead() {
        AdManager.appContext = RuntimeEnvironment.getApplication()
        PreferenceStore.getPreferences()!!.edit().clear().commit()
        AdCacheManager.adCache.clear()
        // Ad types and network names are hidden and decode to "": a slot of type "" takes the counted branches.
        val slot = AdSlot(AdConfigBean("n", "", "b", "p1"))
        slot.loader = object : BaseAdLoader() {
            override fun isReady() = true
            override fun load(adUnitId: String, listener: AdTracker?) {}
            override fun show() {}
            override fun getAdType() = ""
            override fun reload() {}
        }
        repeat(2) { slot.callback.trackAdRevenueEvent("", 0.001, "", "", "auction") } // two shows (impressions)
        slot.callback.trackAdClick("", 0.001) // one click

        // The pick's click-through rule: 1 click in 2 impressions is 50 %, under a 60 % target, over a 40 % one.
        AdCacheManager.adCache[""] = mutableListOf(slot)
        var picked: AdSlot? = null
        SdkUtils.codes = listOf(1, 0, 60)
        AdCacheManager.pickAd("", { picked = it; true }, false)
        assertSame(slot, picked)
        SdkUtils.codes = listOf(1, 0, 40)
        AdCacheManager.pickAd("", { picked = it; true }, false)
        assertNull(picked)
        SdkUtils.codes = listOf(0, 2, 100)

        // The interstitial cap reads the shown count: 2 shows reach a cap of 2. (The play count and the revenue
        // sums share the hidden key "", so the float sum the tracker left there is removed first.)
        PreferenceStore.getPreferences()!!.edit().remove("").commit()
        val calls = mutableListOf<String>()
        AdManager.callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WCommercialSDKCallBack::class.java)) { _, m, args ->
            calls += m.name + args.orEmpty().take(1); null
        } as WCommercialSDKCallBack
        SdkUtils.flagValues = arrayOf(1, 0, 0, 2)
        AdManager.showInterstitial()
        SdkUtils.flagValues = arrayOf(1, 0, 0, 0)
        assertEquals(listOf("onInterstitialShowFail[${AdErrorCode.fromCode(10_000_009).message}]"), calls)
        AdCacheManager.adCache.clear()
        AdManager.callback = null
    }
}
