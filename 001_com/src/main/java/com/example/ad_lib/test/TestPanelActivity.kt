package com.example.ad_lib.test

import ads.ui.TestPanelPagerAdapter

import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.example.ad_lib.R

/**
 * The debug test panel (opened by WCommercialSDK.showTestPanel): its three pages in a ViewPager2.
 */
class TestPanelActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsdk_activity_test_panel)
        findViewById<ViewPager2>(R.id.vp_test_panel).adapter =
            TestPanelPagerAdapter(this, listOf(FragmentOne(), FragmentTwo(), FragmentThree()))
    }

}
