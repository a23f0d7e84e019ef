/*
 * Shows a demo page for the ad SDK: it inflates a layout, fills text views with the SDK init state
 * and the first two cached slots of each placement pool, and wires buttons that show or hide each
 * ad format. Checkboxes mirror the SDK's per-format ad-removal flags. A toggle writes the negated
 * flag back to WCommercialSDK and then reruns initAdSwitches, which rereads every flag and
 * registers the listeners again. A TwoViewRefreshCoroutine.refresh() call runs on the main
 * dispatcher under refreshJob: it is started when the view is created and on resume, and cancelled
 * on pause and when the view is destroyed. Click and toggle handlers live in the companion object
 * and receive the fragment and root view as arguments.
 */
package com.example.ad_lib.test

import cipher.StringDecoder

import ads.AdCacheManager
import ads.BannerAdManager
import ads.StringAppender
import ads.ui.TwoViewRefreshCoroutine

import strings.StringLookup

import app.elf.AppLog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.AdBanType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Demo page.
 */
class FragmentTwo : Fragment() {

    /**
     * Holds the inflated layout from onCreateView. Handlers below use the view passed to them
     * rather than reading this field.
     */
    var rootView : View?=null
    /**
     * Handle to the running refresh launch. Each launch site cancels the previous job first, so
     * this field tracks at most one job at a time.
     */
    var refreshJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView =inflater.inflate(R.layout.wsdk_fragment_two, container, false)
        return rootView
    }

    override fun onDestroyView() {
        // The scope is a free-standing CoroutineScope, not a lifecycle scope, so the job must be
        // cancelled by hand here or it would keep touching a destroyed view.
        refreshJob?.cancel()
        refreshJob = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Stops refreshing while the page is not visible; nulling the field lets onResume start a
        // fresh job.
        refreshJob?.cancel()
        refreshJob = null
        // Logs a debug message through AppLog.
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated has already launched a job by the time the first onResume runs, so it is
        // cancelled here to avoid two refresh loops on the same fragment.
        refreshJob?.cancel()
        // The coroutine's own scope and the fragment are handed to TwoViewRefreshCoroutine, so
        // refresh() runs inside this job and stops when it is cancelled.
        refreshJob = CoroutineScope(Dispatchers.Main).launch { TwoViewRefreshCoroutine(this, this@FragmentTwo).refresh() }
        AppLog.debug(AppLog.TAG, StringDecoder.decode("", ""))
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the labels first, then binds the checkboxes to the SDK flags, then the level
        // button. The refresh starts only after the views are populated.
        populateAdInfo(view)
        initAdSwitches(view)
        setupLevelWinButton(view)

        refreshJob?.cancel()
        refreshJob = CoroutineScope(Dispatchers.Main).launch { TwoViewRefreshCoroutine(this, this@FragmentTwo).refresh() }

    }
    /**
     * Populate ad placement info cards.
     */
    fun populateAdInfo(view: View) {
        // Returns without touching any view when the fragment is not attached to a context.
        if (context == null) {
            return
        }
        view.findViewById<TextView>(R.id.tv_ad_sdk).text = StringDecoder.decode("", "")
        // Shows the enum constant name of the banner manager's current init state.
        view.findViewById<TextView>(R.id.tv_ad_sdk_statu).text = BannerAdManager.initState.name
        view.findViewById<TextView>(R.id.tv_ad_debug).text =
            StringDecoder.decode("", "")
        // The same id is looked up as a TextView above and as a Button here. This works because
        // Button extends TextView.
        view.findViewById<Button>(R.id.tv_ad_debug).setOnClickListener(::showMediationDebuggerOnClick)

        // Iterates each placement key and its slot pool. A Kotlin when takes the first branch
        // whose decoded key equals plcmt, and keys matching no branch are skipped.
        AdCacheManager.adCache.forEach { (plcmt, pool) ->
            when (plcmt) {
                StringDecoder.decode("", "") -> {
                    // Only indices 0 and 1 have target views. A pool with one slot fills only the
                    // pos1 pair, and slots beyond the second are ignored.
                    pool.forEachIndexed { idx, slot ->
                        val config = slot.config
                        val loader = slot.loader
                        // Null when the slot has no loader.
                        val loadRevenue = loader?.loadRevenue
                        val label = slot.label

                        // Each index writes the slot's configured ad position into the posN view
                        // and a status line into the matching posN_desc view.
                        when (idx) {
                            0 -> {
                                view.findViewById<TextView>(R.id.tv_ad_rv_pos1).text =
                                    config.adPosition
                                // A loaded slot gets the StringAppender result with the label,
                                // then decoded text, the load revenue and a closing parenthesis. A
                                // slot that is not loaded passes decoded text, its tag and ')' to
                                // StringLookup.concat instead.
                                view.findViewById<TextView>(R.id.tv_ad_rv_pos1_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }

                            1 -> {
                                view.findViewById<TextView>(R.id.tv_ad_rv_pos2).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_rv_pos2_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }
                        }
                    }
                }

                // Same two-slot pattern as above, written to the interstitial views.
                StringDecoder.decode("", "") -> {
                    pool.forEachIndexed { idx, slot ->
                        val config = slot.config
                        val loader = slot.loader
                        val loadRevenue = loader?.loadRevenue
                        val label = slot.label

                        when (idx) {
                            0 -> {
                                view.findViewById<TextView>(R.id.tv_ad_inter_pos1).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_inter_pos1_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }

                            1 -> {
                                view.findViewById<TextView>(R.id.tv_ad_inter_pos2).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_inter_pos2_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }
                        }
                    }
                }

                // Same two-slot pattern, written to the native views.
                StringDecoder.decode("", "") -> {
                    pool.forEachIndexed { idx, slot ->
                        val config = slot.config
                        val loader = slot.loader
                        val loadRevenue = loader?.loadRevenue
                        val label = slot.label

                        when (idx) {
                            0 -> {
                                view.findViewById<TextView>(R.id.tv_ad_native_pos1).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_native_pos1_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }

                            1 -> {
                                view.findViewById<TextView>(R.id.tv_ad_native_pos2).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_native_pos2_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }
                        }
                    }
                }

                // Same two-slot pattern, written to the banner views.
                StringDecoder.decode("", "") -> {
                    pool.forEachIndexed { idx, slot ->
                        val config = slot.config
                        val loader = slot.loader
                        val loadRevenue = loader?.loadRevenue
                        val label = slot.label

                        when (idx) {
                            0 -> {
                                view.findViewById<TextView>(R.id.tv_ad_banner_pos1).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_banner_pos1_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }

                            1 -> {
                                view.findViewById<TextView>(R.id.tv_ad_banner_pos2).text =
                                    config.adPosition
                                view.findViewById<TextView>(R.id.tv_ad_banner_pos2_desc).text =
                                    if (slot.isLoaded()) StringAppender.append("", "", StringBuilder(), label)
                                        .append(StringDecoder.decode("", "")).append(loadRevenue).append(')')
                                        .toString()
                                    else StringLookup.concat(StringBuilder()
                                        .append(StringDecoder.decode("", "")), slot.tag, ')')
                            }
                        }
                    }
                }
            }
        }


        // Function references to companion members serve as View.OnClickListener. Each ignores the
        // clicked view and forwards one call to WCommercialSDK.
        view.findViewById<Button>(R.id.tv_rv_show).setOnClickListener(::showRewardAdOnClick)
        view.findViewById<Button>(R.id.tv_inter_show).setOnClickListener(::showInterAdOnClick)
        view.findViewById<Button>(R.id.tv_ad_banner_show).setOnClickListener(::showBannerAdOnClick)
        view.findViewById<Button>(R.id.tv_ad_banner_remove).setOnClickListener(::hideBannerAdOnClick)
        view.findViewById<Button>(R.id.tv_ad_native_show).setOnClickListener(::showNativeAdOnClick)
        view.findViewById<Button>(R.id.tv_ad_native_remove).setOnClickListener(::hideNativeAdOnClick)
        
    }

    /**
     * Reads all four removal flags, sets the checkboxes to match, then attaches listeners that
     * capture the flag values read in this call. Toggle handlers call this method again, so after
     * every change the boxes reflect the SDK state and the listeners hold fresh snapshots.
     */
    fun initAdSwitches(view:View) {
        val isRemoveRv: Boolean = WCommercialSDK.isRemoveAd(AdBanType.REWARD)
        val isRemoveIs: Boolean = WCommercialSDK.isRemoveAd(AdBanType.INSERT)
        val isRemoveBn: Boolean = WCommercialSDK.isRemoveAd(AdBanType.BANNER)
        val isRemoveNa: Boolean = WCommercialSDK.isRemoveAd(AdBanType.NATIVE)
        val swAll = view.findViewById<CheckBox>(R.id.cb_all)
        val swRv = view.findViewById<CheckBox>(R.id.cb_reward)
        val swIs = view.findViewById<CheckBox>(R.id.cb_inter)
        val swBn = view.findViewById<CheckBox>(R.id.cb_banner)
        val swNa = view.findViewById<CheckBox>(R.id.cb_native)

        // The "all" box is checked only when every format is removed. For example, reward removed
        // and the rest not removed leaves the "all" box unchecked.
        val isRemoveAll = (isRemoveRv && isRemoveIs && isRemoveBn&& isRemoveNa)

        // The first time this runs, the checked states are set before any listener is attached, so
        // these assignments trigger no handler.
        swAll.isChecked = isRemoveAll
        swRv.isChecked = isRemoveRv
        swIs.isChecked = isRemoveIs
        swBn.isChecked = isRemoveBn
        swNa.isChecked = isRemoveNa
        // 监听全选开关
        swAll.setOnCheckedChangeListener { buttonView, isChecked -> onAllAdToggled(isRemoveAll, this,view,buttonView,isChecked) }
        // Each handler gets the flag snapshot rather than isChecked. It flips that snapshot,
        // whatever the box now shows.
        swRv.setOnCheckedChangeListener { buttonView, isChecked -> onRewardAdToggled(isRemoveRv,this,view,buttonView,isChecked) }
        swIs.setOnCheckedChangeListener { buttonView, isChecked -> onInterAdToggled(isRemoveIs,this,view,buttonView,isChecked) }
        swBn.setOnCheckedChangeListener { buttonView, isChecked -> onBannerAdToggled(isRemoveBn,this,view,buttonView,isChecked) }
        swNa.setOnCheckedChangeListener { buttonView, isChecked -> onNativeAdToggled(isRemoveNa,this,view,buttonView,isChecked) }
    }
    fun setupLevelWinButton(view: View) {
        val btnLevelWin: Button = view.findViewById(R.id.tv_lv_win)
        // Passes the root view so the handler can read the level field at click time rather than
        // at setup.
        btnLevelWin.setOnClickListener {
            submitLevelWin(view,btnLevelWin)
        }
    }

    /**
     * The handlers here hold no state of their own. Those that need the page receive the fragment
     * and root view as parameters.
     */
    companion object {

        /**
         * The view parameter is unused and exists only to match the click listener signature.
         */
        fun showMediationDebuggerOnClick(view: View) {
            WCommercialSDK.showISMediationDebugger()
        }

        fun showInterAdOnClick(view: View) {
            WCommercialSDK.showInterAd()
        }

        fun hideBannerAdOnClick(view: View) {
            WCommercialSDK.hideBannerAd()
        }

        fun hideNativeAdOnClick(view: View) {
            WCommercialSDK.hideNative()
        }

        fun showBannerAdOnClick(view: View) {
            // Shows the banner with fixed arguments 0 and false on every click.
            WCommercialSDK.showBannerAd(0,false)
        }

        fun showNativeAdOnClick(view: View) {
            // Shows the native ad with all three arguments fixed at 0.
            WCommercialSDK.showNative(0,0  ,0)
        }

        fun showRewardAdOnClick(view: View) {
            WCommercialSDK.showRewardAd()
        }

        /**
         * Writes the negation of the snapshot to AdBanType.ALL. If only some formats were removed,
         * the snapshot is false, so a tap sets ALL to removed.
         */
        fun onAllAdToggled(
            isRemoveAll: Boolean,
            fragment: FragmentTwo,
            root: View,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // 全部移除
            WCommercialSDK.setRemoveAd(AdBanType.ALL, !isRemoveAll)
            // Rereads every flag so the per-format boxes follow the ALL change.
            fragment.initAdSwitches(root)
        }

        /**
         * Same flip-and-reload pattern for REWARD. The four per-format handlers differ only in the
         * AdBanType they write.
         */
        fun onRewardAdToggled(
            isRemoveRv: Boolean,
            fragment: FragmentTwo,
            root: View,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // 激励广
            WCommercialSDK.setRemoveAd(AdBanType.REWARD, !isRemoveRv)
            fragment.initAdSwitches(root)
        }

        fun onInterAdToggled(
            isRemoveIs: Boolean,
            fragment: FragmentTwo,
            root: View,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // 插屏广
            WCommercialSDK.setRemoveAd(AdBanType.INSERT, !isRemoveIs)
            fragment.initAdSwitches(root)
        }

        fun onBannerAdToggled(
            isRemoveBn: Boolean,
            fragment: FragmentTwo,
            root: View,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // 横幅广
            WCommercialSDK.setRemoveAd(AdBanType.BANNER, !isRemoveBn)
            fragment.initAdSwitches(root)
        }

        fun onNativeAdToggled(
            isRemoveNa: Boolean,
            fragment: FragmentTwo,
            root: View,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // 原生广
            WCommercialSDK.setRemoveAd(AdBanType.NATIVE, !isRemoveNa)
            fragment.initAdSwitches(root)
        }

        fun submitLevelWin(root: View, btn: View) {
            // Trims surrounding whitespace before parsing, so " 12 " yields 12.
            val inputText = root.findViewById<EditText>(R.id.et_level_id).text.trim().toString()
            // Ignore empty or non-numeric input instead of crashing
            val levelNum = inputText.toIntOrNull() ?: return
            // Reached only with a parsed Int. Input like "12a", an empty field, or "3000000000",
            // which overflows Int, makes toIntOrNull return null and the method return early.
            WCommercialSDK.setLevelWin(levelNum)
        }
    }

}
