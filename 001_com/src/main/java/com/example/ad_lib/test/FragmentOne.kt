/*
 * Fills a diagnostics screen describing the host app and its ad SDK setup. It shows whether a
 * probed class loads, SDK and app versions, package name, APK size, which native ABI directories
 * the APK holds, an alignment check on bundled native libraries, target and min SDK, and a stored
 * device ID. When an SDK config loads, it also shows signatures, platform and analytics IDs,
 * Adjust tokens, Facebook and AdMob metadata, and ad placement IDs. onCreateView only inflates the
 * layout, and onViewCreated does all the filling in one pass. Companion helpers copy values to the
 * clipboard and edit four attribution fields through PreferenceStore and four EditTexts.
 */
package com.example.ad_lib.test

import cipher.StringDecoder

import ads.AdManager
import ads.StringAppender

import app.elf.AppInfoUtils
import app.elf.ApkEntryChecker
import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.ElfLibraryScanner
import app.elf.JsonSerializer
import app.elf.PreferenceStore

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.SDKConfig
import com.facebook.FacebookSdk

class FragmentOne : Fragment() {
    /**
     * Returns true only when Class.forName finds and loads the class, which also runs its static
     * initializers; any Exception from the lookup is logged and yields false.
     */
    private fun isClassExist(className: String): Boolean {
        var isExist = false
        try {
            Class.forName(className)
            isExist = true
        } catch (e: Exception) {
            val message = StringDecoder.decode("", "")
            AppLog.error(AppLog.TAG, message)
        }
        return isExist
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wsdk_fragment_one, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A detached fragment has no context, so nothing below runs and the layout keeps its
        // default texts.
        val context = context ?: return

        // 探测类是否存在
        val probeClassName = StringDecoder.decode("", "")
        // The result picks one of two status texts below and is also logged, with the boolean
        // appended to a decoded prefix.
        val classExists = isClassExist(probeClassName)

        val re = StringDecoder.decode("", "") + classExists
        AppLog.debug(AppLog.TAG, re)

        val ac = context
        if (classExists) {
            view.findViewById<TextView>(R.id.tv_ad_appic_status)
                .text = StringDecoder.decode("", "")
        } else {
            view.findViewById<TextView>(R.id.tv_ad_appic_status)
                .text = StringDecoder.decode("", "")
        }
        // 版本号
        view.findViewById<TextView>(R.id.tv_sdk_version).text =
            WCommercialSDK.getSDKVersionName(ac)
        // 应用名
        view.findViewById<TextView>(R.id.tv_app_name).text = AppInfoUtils.getAppName(ac)
        // 应用版本号
        val versionName = try {
            // Flag 0 asks for basic package info only; if the own package cannot be found,
            // versionName becomes null and the template renders it as the text null before the
            // version code in parentheses.
            ac.packageManager.getPackageInfo(ac.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        view.findViewById<TextView>(R.id.tv_app_version).text =
            "${versionName}(${AppInfoUtils.getVersionCode(ac)})"
        // 包名
        val tvPackage = view.findViewById<TextView>(R.id.tv_package)
        tvPackage.text = ac.packageName
        // The lambda captures the activity context; the helper reads the package name again at
        // click time instead of using the TextView text.
        view.findViewById<Button>(R.id.bt_package_copy).setOnClickListener {
            copyPackageName(ac, it)
        }
        // 应用安装包大小
        view.findViewById<TextView>(R.id.tv_app_size).text =
            "${(AppInfoUtils.getApkSizeMb(ac))}${StringDecoder.decode("", "")}"
        // Each of the four checks is independent, so the list order is fixed by the order of the
        // checks, not by the APK; with two matches the TextView shows something like [a, b], and
        // with none it shows [].
        val archList = ArrayList<String>()
        if (ApkEntryChecker.hasEntryUnderDir(ac, StringDecoder.decode("", ""))) {
            archList.add(StringDecoder.decode("", ""))
        }
        if (ApkEntryChecker.hasEntryUnderDir(ac, StringDecoder.decode("", ""))) {
            archList.add(StringDecoder.decode("", ""))
        }
        if (ApkEntryChecker.hasEntryUnderDir(ac, StringDecoder.decode("", ""))) {
            archList.add(StringDecoder.decode("", ""))
        }
        if (ApkEntryChecker.hasEntryUnderDir(ac, StringDecoder.decode("", ""))) {
            archList.add(StringDecoder.decode("", ""))
        }
        view.findViewById<TextView>(R.id.tv_app_arch).text = archList.toString()
        // The scan result is used through two members: unalignedLibs, a collection of library
        // names, and problems, a map looked up by those names.
        val findResult = ElfLibraryScanner.scanApk(ac)
        val tv16Page = view.findViewById<TextView>(R.id.tv_app_16_page_size)

        // An empty collection means every scanned library passed, so only a success text is shown.
        if (findResult.unalignedLibs.isEmpty()) {
            AppLog.debug(
                AppLog.TAG,
                StringDecoder.decode("", "")
            )
            tv16Page.text =
                StringDecoder.decode("", "")
        } else {
            AppLog.error(
                AppLog.TAG,
                StringDecoder.decode("", "")
            )
            findResult.unalignedLibs.forEach {
                // Builds one log line per library from a decoded prefix, the name, a decoded
                // separator and its problems entry; a name missing from the map appends the text
                // null.
                val type = StringAppender.appendDecoded("", "", StringBuilder(), it)
                    .append(StringDecoder.decode("", ""))
                    .append(findResult.problems[it])
                    .toString()
                AppLog.error(
                    AppLog.TAG,
                    type
                )
            }
            // The collection's toString lists all failing names between a decoded label and a
            // closing parenthesis.
            tv16Page.text = StringDecoder.decode("", "") + findResult.unalignedLibs + ")"
        }

        view.findViewById<TextView>(R.id.tv_app_target).text =
            AppInfoUtils.getTargetSdkVersion(ac).toString()
        view.findViewById<TextView>(R.id.tv_app_min).text =
            AppInfoUtils.getMinSdkVersion(ac).toString()
        view.findViewById<TextView>(R.id.tv_app_compile).text = StringDecoder.decode("", "")

        val tvGaid = view.findViewById<TextView>(R.id.tv_gaid)
        // The stored ID may be null, which leaves the TextView empty; the copy helper substitutes
        // an empty string for the same case.
        tvGaid.text = DeviceIds.getPrefsId()
        view.findViewById<Button>(R.id.tv_gaid_copy).setOnClickListener {
            copyGaid(ac, it)
        }

        (AdManager.loadSdkConfig())?.let { config ->
            // 签名
            val signs = config.fool?.joinToString(
                "\n\n",
                transform = { toSignText(it) })
            // Signatures are separated by a blank line; a null list gives null text and an empty
            // field.
            view.findViewById<TextView>(R.id.tv_sdk_sign).text = signs
            view.findViewById<Button>(R.id.bt_copy_sdk_config).setOnClickListener {
                copySdkConfig(ac, config, it)
            }

            // requestConfig, ajConfig and gpConfig are dereferenced without null checks, unlike
            // thConfig, whose app ID and URL fall back to empty text.
            view.findViewById<TextView>(R.id.tv_platform_id).text =
                config.requestConfig.app_id
            view.findViewById<Button>(R.id.bt_app_id_copy).setOnClickListener {
                copyAppId(ac, config, it)
            }
            view.findViewById<TextView>(R.id.tv_ta_app_id).text = config.thConfig?.app_id
            view.findViewById<TextView>(R.id.tv_ta_url).text = config.thConfig?.server_url
            view.findViewById<TextView>(R.id.tv_adjust_app_token).text = config.ajConfig.token
            view.findViewById<TextView>(R.id.tv_adjust_iap_token).text =
                config.gpConfig.adjust_event_key


            // The attribution arrives through a callback rather than a return value, so the
            // attribution TextView and the four EditTexts are only filled once Adjust invokes it.
            Adjust.getAttribution {
                showAdjustAttribution(view, it)
            }

            // Saves the four edited attribution values; the recovery button below clears them
            // again.
            view.findViewById<Button>(R.id.bt_fix_adjust_info).setOnClickListener {
                fixAdjustInfo(view, it)
            }
            view.findViewById<Button>(R.id.bt_recovery_adjust_info).setOnClickListener {
                recoverAdjustInfo(view, it)
            }

            // Reflects whether the Facebook SDK reports itself initialized at the moment this view
            // is built; the text is not refreshed later.
            view.findViewById<TextView>(R.id.tv_fb_status).text =
                if (FacebookSdk.isInitialized()) {
                    StringDecoder.decode("", "")
                } else {
                    StringDecoder.decode("", "")
                }
            // The three Facebook values and the AdMob app ID come from manifest metadata keys, not
            // from the SDK config.
            view.findViewById<TextView>(R.id.tv_fb_appid).text =
                AppInfoUtils.getMetaData(ac, StringDecoder.decode("", ""))
            view.findViewById<TextView>(R.id.tv_fb_scheme).text =
                AppInfoUtils.getMetaData(ac, StringDecoder.decode("", ""))
            view.findViewById<TextView>(R.id.tv_fb_client_token).text =
                AppInfoUtils.getMetaData(ac, StringDecoder.decode("", ""))
            view.findViewById<TextView>(R.id.tv_is_app_id).text = config.isAppKey

            view.findViewById<TextView>(R.id.tv_admob_appid).text =
                AppInfoUtils.getMetaData(
                    ac,
                    StringDecoder.decode("", "")
                )

            // Each placement list is joined with a decoded separator; a null list shows an empty
            // string instead of null.
            view.findViewById<TextView>(R.id.tv_ad_rv_pos).text = config.rewardIds?.joinToString(
                StringDecoder.decode("", ""), transform = {toRewardIdText(it)}) ?: ""
            view.findViewById<TextView>(R.id.tv_ad_inter_pos).text = config.interIds?.joinToString(
                StringDecoder.decode("", ""), transform = {toInterIdText(it)}) ?: ""
            view.findViewById<TextView>(R.id.tv_ad_banner_pos).text = config.bannerIds?.joinToString(
                StringDecoder.decode("", ""), transform = {toBannerIdText(it)}) ?: ""
            view.findViewById<TextView>(R.id.tv_ad_native_pos).text = config.nativeAdIds?.joinToString(
                StringDecoder.decode("", ""), transform = {toNativeIdText(it)}) ?: ""
        }
    }

    /**
     * Helpers take the context and views as parameters because the companion has no fragment
     * instance of its own.
     */
    companion object {
        // joinToString 的转换函数，原样返回
        private fun toSignText(text: String): CharSequence = text

        private fun toRewardIdText(text: String): CharSequence = text

        private fun toInterIdText(text: String): CharSequence = text

        private fun toBannerIdText(text: String): CharSequence = text

        private fun toNativeIdText(text: String): CharSequence = text

        private fun copyPackageName(
            context: Context, view: View
        ) {
            // Each copy helper passes a decoded label plus the value to
            // AppInfoUtils.copyToClipboard; the clicked view parameter is not read.
            AppInfoUtils.copyToClipboard(
                context,
                StringDecoder.decode("", ""),
                context.packageName
            )
        }

        private fun copyGaid(
            context: Context, view: View
        ) {
            AppInfoUtils.copyToClipboard(
                context,
                StringDecoder.decode("", ""),
                DeviceIds.getPrefsId() ?: ""
            )
        }

        private fun copyAppId(
            context: Context, config: SDKConfig, view: View
        ) {
            AppInfoUtils.copyToClipboard(
                context,
                StringDecoder.decode("", ""),
                config.requestConfig.app_id
            )
        }

        private fun copySdkConfig(
            context: Context, config: SDKConfig, view: View
        ) {
            // The whole config is serialized at click time; a null result from the serializer
            // copies an empty string.
            AppInfoUtils.copyToClipboard(
                context,
                StringDecoder.decode("", ""),
                JsonSerializer.serialize(config) ?: ""
            )
        }

        /**
         * Overwrites four preference keys with empty strings, then reloads the EditTexts from the
         * WCommercialSDK getters. Because the writes come first, the fields show whatever those
         * getters return once the stored values are emptied.
         */
        private fun recoverAdjustInfo(fragmentView: View, view: View) {
            PreferenceStore.getInstance().put(StringDecoder.decode("", ""), "")
            PreferenceStore.getInstance().put(StringDecoder.decode("", ""), "")
            PreferenceStore.getInstance().put(StringDecoder.decode("", ""), "")
            PreferenceStore.getInstance().put(StringDecoder.decode("", ""), "")
            fragmentView.findViewById<EditText>(R.id.et_adjust_network).setText(WCommercialSDK.getNetwork())
            fragmentView.findViewById<EditText>(R.id.et_adjust_campaign).setText(WCommercialSDK.getCampaign())
            fragmentView.findViewById<EditText>(R.id.et_adjust_adgroup).setText(WCommercialSDK.getAdgroup())
            fragmentView.findViewById<EditText>(R.id.et_adjust_creative).setText(WCommercialSDK.getCreative())

            val tip = StringDecoder.decode("", "")
            // The tip is shown only when the decoded text has content; the application context is
            // used so the toast does not depend on the fragment.
            if (tip.isNotBlank() == true) {
                Toast.makeText(
                    AdManager.getAppContext(),
                    tip,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Shows the raw attribution via its toString, while the editable fields come from
         * WCommercialSDK getters rather than from the attribution object itself.
         */
        private fun showAdjustAttribution(fragmentView: View, attribution: AdjustAttribution) {
            fragmentView.findViewById<TextView>(R.id.tv_adjust_attribution).text = attribution.toString()
            fragmentView.findViewById<EditText>(R.id.et_adjust_network).setText(WCommercialSDK.getNetwork())
            fragmentView.findViewById<EditText>(R.id.et_adjust_campaign).setText(WCommercialSDK.getCampaign())
            fragmentView.findViewById<EditText>(R.id.et_adjust_adgroup).setText(WCommercialSDK.getAdgroup())
            fragmentView.findViewById<EditText>(R.id.et_adjust_creative).setText(WCommercialSDK.getCreative())
        }

        /**
         * Stores the trimmed text of the network, campaign, adgroup and creative fields under four
         * keys, in that order. A field that is blank after trimming stores an empty string. The
         * EditTexts are not reloaded afterwards, so they keep the typed text.
         */
        private fun fixAdjustInfo(fragmentView: View, view: View) {
            PreferenceStore.getInstance().put(
                StringDecoder.decode("", ""),
                fragmentView.findViewById<EditText>(R.id.et_adjust_network).text.toString().trim()
            )
            PreferenceStore.getInstance().put(
                StringDecoder.decode("", ""),
                fragmentView.findViewById<EditText>(R.id.et_adjust_campaign).text.toString().trim()
            )
            PreferenceStore.getInstance().put(
                StringDecoder.decode("", ""),
                fragmentView.findViewById<EditText>(R.id.et_adjust_adgroup).text.toString().trim()
            )
            PreferenceStore.getInstance().put(
                StringDecoder.decode("", ""),
                fragmentView.findViewById<EditText>(R.id.et_adjust_creative).text.toString().trim()
            )

            val tip = StringDecoder.decode("", "")
            if (tip.isNotBlank() == true) {
                Toast.makeText(
                    AdManager.getAppContext(),
                    tip,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
