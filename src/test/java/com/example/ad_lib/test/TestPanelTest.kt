/*
 * Opens the debug test panel through WCommercialSDK.showTestPanel, with the state that
 * initialisation would leave set directly on AdManager, then builds the started activity from the
 * captured intent. Each ViewPager2 page is selected in turn and checked to be resumed and shown.
 * The first page's version and platform id texts are compared with the config. The third page's
 * long-vibration form is given a malformed pattern, and exactly one toast must follow.
 */
package com.example.ad_lib.test

import ads.AdManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.SDKConfig
import com.google.gson.Gson
import ads.ui.TestPanelPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.lang.ref.SoftReference

/** The debug test panel: WCommercialSDK.showTestPanel opens it over the game, and each of its three pages shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TestPanelTest {
    @Test
    fun showTestPanelOpensThePanelAndEachPageShows() {
        // Behind the start's checks: the parsed config and the game's activity, as initSdk and registerSDKCallBack keep them.
        AdManager.appContext = RuntimeEnvironment.getApplication()
        // AdManager holds its state in fields shared across tests, so every field the panel reads
        // is set here rather than left from an earlier test.
        AdManager.foolIds = null
        AdManager.config = Gson().fromJson(CONFIG, SDKConfig::class.java)
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.activityRef = SoftReference(game)
        WCommercialSDK.showTestPanel()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the intent that showTestPanel starts instead of launching it, so the
        // intent is read back here and used to build the panel by hand.
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(TestPanelActivity::class.java.name, intent.component!!.className)

        val panel = Robolectric.buildActivity(TestPanelActivity::class.java, intent).setup().get()
        val pager = panel.findViewById<ViewPager2>(R.id.vp_test_panel)
        val pages = (pager.adapter as TestPanelPagerAdapter).fragments
        for (page in pages.indices) {
            // Paging without smooth scroll and then idling the main looper lets ViewPager2 attach
            // and resume that page's fragment before the check runs.
            pager.setCurrentItem(page, false)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("page $page", pages[page].isResumed && pages[page].view!!.isShown)
        }
        // The expected platform id comes from requestConfig.app_id in CONFIG, while the version
        // text is expected to read 1.0.
        assertEquals("1.0", pages[0].view!!.findViewById<TextView>(R.id.tv_sdk_version).text.toString())
        assertEquals("app-1", pages[0].view!!.findViewById<TextView>(R.id.tv_platform_id).text.toString())

        // A vibration pattern that is no list of numbers answers with a toast instead of ending the app.
        val page3 = pages[2].view!!
        // Only the pattern holds an empty entry and a non-numeric entry (100,,x), so the pattern
        // alone accounts for the single toast asserted after the click.
        for ((id, text) in listOf(R.id.et_vibrate_long_pattern to "100,,x", R.id.et_vibrate_long_amplitudes to "255",
            R.id.et_vibrate_long_isRepeat to "-1")) page3.findViewById<EditText>(id).setText(text)
        page3.findViewById<View>(R.id.bt_vibrate_long).performClick()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    private companion object {
        const val CONFIG = """{"isAppKey":"levelplay-app-key","rewardIds":["r1"],
            "requestConfig":{"app_name":"Wonder","app_id":"app-1"},"ajConfig":{"token":"adjust-token"},
            "gpConfig":{"isNeedPurchase":true}}"""
    }
}
