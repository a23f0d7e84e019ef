/*
 * Calls each custom LevelPlay adapter directly to check its own rules. For PubMatic these are
 * error-code and error-type mapping and the parameter check. AdSurge is checked for its privacy
 * keys and its once-per-process init flag, AP for its init failure, per-slot interstitial
 * availability and banner sizes, and Maticoo for its error-type choice. Every call reports into a
 * LevelPlayCallbacks recorder, whose calls list is compared with expected strings. The AdSurge
 * tests first reset the adapter's static init flag, which otherwise survives from one test to the
 * next.
 */
package com.ironsource.adapters.custom

import android.app.Activity
import android.app.Application
import com.ironsource.adapters.custom.adsurge.AdSurgeCustomAdapter
import com.ironsource.adapters.custom.ap.APCustomAdapter
import com.ironsource.adapters.custom.ap.APCustomBanner
import com.ironsource.adapters.custom.ap.APCustomInterstitial
import com.ironsource.adapters.custom.maticoo.AdUtils
import com.ironsource.adapters.custom.pubmaticopenwrap.PubMaticOpenWrapAdapterUtil
import com.ironsource.adapters.custom.pubmaticopenwrap.PubMaticOpenWrapCustomInterstitial
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
import com.ironsource.mediationsdk.model.NetworkSettings
import com.adsurge.adn.ads.AdSurgePrivacyConfiguration
import com.zmaticoo.sdk.flow.model.ComponentError
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicBoolean

/** The custom adapters' own rules, one test each. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomAdapterRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pubMaticMapsBadParametersAndNoFill() {
        // Code 1001 maps to 1002 and 1002 maps to 1000, while the type checks expect 1002 to count
        // as no fill and 1001 as internal.
        assertEquals(1002, PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(1001))
        assertEquals(1000, PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(1002))
        assertEquals(ADAPTER_ERROR_TYPE_NO_FILL, PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(1002))
        assertEquals(ADAPTER_ERROR_TYPE_INTERNAL, PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(1001))
        // A non-numeric profile id reaches LevelPlay as bad parameters.
        val callbacks = LevelPlayCallbacks("pubmatic")
        // profile_id abc is not a number, so loadAd must report exactly one internal-type load
        // failure with code 1002 and no other callback.
        val adData = AdData(mapOf("publisher_id" to "p", "profile_id" to "abc", "adunit_id" to "u"))
        PubMaticOpenWrapCustomInterstitial(NetworkSettings()).loadAd(adData, app, callbacks)
        assertTrue(callbacks.calls.toString(), callbacks.calls.single().startsWith("onAdLoadFailed(ADAPTER_ERROR_TYPE_INTERNAL, 1002,"))
    }

    @Test
    fun adSurgeSendsEachPrivacyKeyOnFirstInit() {
        resetAdSurgeInit()
        val adapter = AdSurgeCustomAdapter()
        // The values come in mixed types: has_user_consent is the text false, do_not_sell a
        // boolean, and is_child_directed the text yes. The assertions below expect false, true and
        // false, so the text yes does not count as true here.
        adapter.setNetworkData {
            JSONObject().put("has_user_consent", "false").put("do_not_sell", true).put("is_child_directed", "yes")
        }
        adapter.init(AdData(mapOf("app_id" to "a")), app, LevelPlayCallbacks("adsurge"))
        assertEquals(false, AdSurgePrivacyConfiguration.getUserConsent())
        assertEquals(true, AdSurgePrivacyConfiguration.getDoNotSell())
        assertEquals(false, AdSurgePrivacyConfiguration.getAgeRestrictedUser())
    }

    @Test
    fun adSurgeTriesAgainAfterAFailedInitAndChecksNoMoreAfterASuccess() {
        resetAdSurgeInit()
        // Four inits in a row: two without app_id, one with it, then one without. The fourth is
        // expected to succeed, because the flag set by the third skips the check.
        val calls = listOf(mapOf(), mapOf(), mapOf("app_id" to "a"), mapOf()).map { data ->
            LevelPlayCallbacks("adsurge").also { AdSurgeCustomAdapter().init(AdData(data), app, it) }.calls.single()
        }
        val failed = "onInitFailed(1002, app_id is required)"
        assertEquals(listOf(failed, failed, "onInitSuccess", "onInitSuccess"), calls)
    }

    @Test
    fun apReportsAFailedSdkInitAndShowsTheSlotAskedFor() {
        val init = LevelPlayCallbacks("ap init")
        // AP reports its missing app id with code 0, where AdSurge used 1002.
        APCustomAdapter().init(AdData(mapOf()), app, init)
        assertEquals(listOf("onInitFailed(0, app id is required)"), init.calls)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val interstitial = APCustomInterstitial(NetworkSettings())
        val (first, second) = listOf("s1", "s2").map { AdData(mapOf("slot_id" to it)) }
        // Both slots are loaded on the same interstitial object. Showing s1 must then leave s1
        // unavailable and s2 still available, so availability is tracked per slot id.
        for (slot in listOf(first, second)) interstitial.loadAd(slot, activity, LevelPlayCallbacks("ap load"))
        interstitial.showAd(first, activity, LevelPlayCallbacks("ap show"))
        assertFalse(interstitial.isAdAvailable(first))
        assertTrue(interstitial.isAdAvailable(second))
    }

    @Test
    fun apMapsBannerSizesAndRejectsRectangle() {
        APCustomAdapter().init(AdData(mapOf("app_id" to "a")), app, LevelPlayCallbacks("ap"))
        fun load(size: ISBannerSize): LevelPlayCallbacks {
            // A new activity for each load picks up the screen qualifiers in force at that moment,
            // which the SMART check after setQualifiers relies on.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            return LevelPlayCallbacks("ap ${size.description}").also {
                APCustomBanner(NetworkSettings()).loadAd(AdData(mapOf("slot_id" to "s")), activity, size, it)
            }
        }
        // The size is read from the banner view's minimum width and height, in the units the
        // adapter set them.
        fun sizeOf(size: ISBannerSize) = load(size).bannerView!!.let { "${it.minimumWidth}x${it.minimumHeight}" }
        assertEquals("320x50", sizeOf(ISBannerSize.BANNER))
        assertEquals("320x90", sizeOf(ISBannerSize.LARGE))
        assertEquals("320x50", sizeOf(ISBannerSize.SMART))
        // RECTANGLE is rejected as no fill with code 0, and the recorder gets no load success for
        // it.
        assertEquals(listOf("onAdLoadFailed(ADAPTER_ERROR_TYPE_NO_FILL, 0, unsupported banner size)"), load(ISBannerSize.RECTANGLE).calls)
        // On a 1080dp-wide screen SMART must come back as 728x90, against 320x50 on the default
        // screen above.
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp")
        assertEquals("728x90", sizeOf(ISBannerSize.SMART))
    }

    @Test
    fun maticooReportsOnly20105AsNoFill() {
        // Only 20105 is taken as no fill; both 20104 and a null error fall to internal.
        assertEquals(ADAPTER_ERROR_TYPE_NO_FILL, AdUtils.getErrorType(ComponentError(20105, "no fill")))
        assertEquals(ADAPTER_ERROR_TYPE_INTERNAL, AdUtils.getErrorType(ComponentError(20104, "other")))
        assertEquals(ADAPTER_ERROR_TYPE_INTERNAL, AdUtils.getErrorType(null))
    }

    /** The adapter's init flag is shared by the whole process; each AdSurge test starts from a first init. */
    private fun resetAdSurgeInit() {
        // mInitialized is read as a static field (get with null) holding an AtomicBoolean. Setting
        // it to false makes the next init behave as the first in the process.
        val field = AdSurgeCustomAdapter::class.java.getDeclaredField("mInitialized").apply { isAccessible = true }
        (field.get(null) as AtomicBoolean).set(false)
    }
}
