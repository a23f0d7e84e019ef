/*
 * Drives each custom adapter as LevelPlay would, with LevelPlayCallbacks recording what every
 * adapter reports. For each entry in networks, the adapter and ad-unit classes are looked up by
 * name and built with a fresh NetworkSettings. Each network is initialised, then its interstitial
 * and rewarded units are loaded, shown when available, and destroyed, followed by a banner when
 * the network has that class. A banner that loads is placed in a FrameLayout set as the activity's
 * content and removed after destroy. Every network must report init success, an interstitial close
 * and a reward, and an opened event for banners.
 */
package com.ironsource.adapters.custom

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner
import com.ironsource.mediationsdk.adunit.adapter.BaseInterstitial
import com.ironsource.mediationsdk.adunit.adapter.BaseRewardedVideo
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * What LevelPlay receives from an adapter: each callback is printed and kept. A banner that loads is put into
 * [container], as LevelPlay puts it on screen.
 */
class LevelPlayCallbacks(private val label: String, private val container: ViewGroup? = null) :
    NetworkInitializationListener, RewardedVideoAdListener, BannerAdListener {
    /**
     * Every callback in arrival order, written as its name with its arguments in brackets, which
     * the tests compare as plain strings.
     */
    val calls = mutableListOf<String>()
    /**
     * Set only by the banner form of onAdLoadSuccess, and stays null until a banner loads.
     */
    var bannerView: View? = null

    private fun print(call: String) {
        calls += call
        println("$label: $call")
    }

    override fun onInitSuccess() = print("onInitSuccess")
    override fun onInitFailed(errorCode: Int, errorMessage: String?) = print("onInitFailed($errorCode, $errorMessage)")
    override fun onAdLoadSuccess() = print("onAdLoadSuccess")
    override fun onAdLoadSuccess(adView: View, layoutParams: FrameLayout.LayoutParams) {
        bannerView = adView
        print("onAdLoadSuccess(${adView.javaClass.simpleName})")
        // When a container was given, the view is added to it with the layout params the adapter
        // chose.
        container?.addView(adView, layoutParams)
    }
    override fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?) =
        print("onAdLoadFailed($errorType, $errorCode, $errorMessage)")
    override fun onAdOpened() = print("onAdOpened")
    override fun onAdVisible() = print("onAdVisible")
    override fun onAdShowFailed(errorCode: Int, errorMessage: String?) = print("onAdShowFailed($errorCode, $errorMessage)")
    override fun onAdClicked() = print("onAdClicked")
    override fun onAdClosed() = print("onAdClosed")
    override fun onAdStarted() = print("onAdStarted")
    override fun onAdEnded() = print("onAdEnded")
    override fun onAdRewarded() = print("onAdRewarded")
    override fun onAdScreenPresented() = print("onAdScreenPresented")
    override fun onAdScreenDismissed() = print("onAdScreenDismissed")
    override fun onAdLeftApplication() = print("onAdLeftApplication")
}

/**
 * The custom adapters' example: it does LevelPlay's part. For each network it creates the adapter and its ad units by
 * class name from the network's settings, calls init, loads and shows an interstitial and a rewarded ad, and loads,
 * shows on screen and destroys a banner where the network has one, printing every callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomAdaptersExample {
    /**
     * Each key is the part of the class name between the package and Custom, and each value
     * becomes that network's AdData, shared by init and every ad unit.
     */
    private val networks = mapOf(
        "pubmaticopenwrap.PubMaticOpenWrap" to mapOf<String, Any>(
            "store_url" to "https://play.google.com/store/apps/details?id=com.example.ad_lib",
            "publisher_id" to "example_publisher", "profile_id" to "1", "adunit_id" to "example_unit"
        ),
        "adsurge.AdSurge" to mapOf<String, Any>("app_id" to "example_app", "placement_id" to "example_placement", "mute_state" to true),
        "maticoo.Maticoo" to mapOf<String, Any>("app_key" to "example_key", "placement_id" to "example_placement"),
        "ap.AP" to mapOf<String, Any>("app_id" to "example_app", "slot_id" to "example_slot", "is_mute" to false),
    )

    @Test
    fun runsEveryNetwork() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        for ((network, settings) in networks) {
            // For ap.AP this gives com.ironsource.adapters.custom.ap.APCustom, and Adapter,
            // Interstitial, RewardedVideo or Banner is appended to reach each class.
            val className = "com.ironsource.adapters.custom.${network}Custom"
            val adData = AdData(settings)
            // LevelPlay creates only the ad units a network has (Maticoo has no banner).
            fun <T> unit(kind: String) = runCatching { Class.forName(className + kind) }.getOrNull()
                ?.getConstructor(NetworkSettings::class.java)?.newInstance(NetworkSettings()) as T?

            val adapter = Class.forName(className + "Adapter").getConstructor().newInstance() as BaseAdapter
            println("$network: network SDK ${adapter.networkSDKVersion}, adapter ${adapter.adapterVersion}")
            (adapter as? LevelPlayBaseAdapter)?.setNetworkData { JSONObject().put("has_user_consent", "true") }
            val init = LevelPlayCallbacks("$network init")
            adapter.init(adData, activity, init)

            // The non-null assertion makes a network without an interstitial unit fail at once,
            // unlike the optional banner; the same holds for rewarded below.
            val interstitial = unit<BaseInterstitial<*>>("Interstitial")!!
            val interstitialCallbacks = LevelPlayCallbacks("$network interstitial")
            interstitial.loadAd(adData, activity, interstitialCallbacks)
            // Show runs only when the adapter reports the ad available, so after a failed load the
            // run goes on to destroy and to the final checks without a show.
            if (interstitial.isAdAvailable(adData)) interstitial.showAd(adData, activity, interstitialCallbacks)
            interstitial.destroyAd(adData)

            val rewarded = unit<BaseRewardedVideo<*>>("RewardedVideo")!!
            val rewardedCallbacks = LevelPlayCallbacks("$network rewarded")
            rewarded.loadAd(adData, activity, rewardedCallbacks)
            if (rewarded.isAdAvailable(adData)) rewarded.showAd(adData, activity, rewardedCallbacks)
            rewarded.destroyAd(adData)

            // This recorder alone gets the container, so a loaded banner appears in the activity's
            // content.
            val bannerCallbacks = LevelPlayCallbacks("$network banner", container)
            unit<BaseBanner<*>>("Banner")?.run {
                loadAd(adData, activity, ISBannerSize.BANNER, bannerCallbacks)
                destroyAd(adData)
                // The container is cleared after each banner so that the next network's banner is
                // not laid over it.
                container.removeAllViews()
                assertTrue(bannerCallbacks.calls.toString(), "onAdOpened" in bannerCallbacks.calls)
            }

            // These checks run after every unit has been destroyed, so they read only what was
            // recorded: init success, an interstitial close and a granted reward.
            assertTrue(init.calls.toString(), "onInitSuccess" in init.calls)
            assertTrue(interstitialCallbacks.calls.toString(), "onAdClosed" in interstitialCallbacks.calls)
            assertTrue(rewardedCallbacks.calls.toString(), "onAdRewarded" in rewardedCallbacks.calls)
        }
    }
}
