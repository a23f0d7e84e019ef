/*
 * Holds shared banner state and shows one banner at a time. showBanner rejects the request on a
 * tall screen or when banners are banned, destroys the previous LevelPlayBanner, then takes the
 * top-ranked cached slot, attaches BannerCallbackAdapter and calls show on its loader. If the
 * cache holds nothing, it reports a failure whose message depends on initState. destroyAll tears
 * down the native banner controllers in activeAds, and addConfig groups configs by their type.
 */
package ads

import ads.levelplay.LevelPlayBanner
import ad.tracking.AdSlot
import ad.tracking.AdProvider
import ads.levelplay.NativeAdBannerController
import app.elf.AppLog
import app.elf.ScreenUtils
import app.elf.ThinkingTracker
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.enums.AdBanType
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.example.ad_lib.sdk.enums.SdkInitState

/** 横幅广告管理。 */
object BannerAdManager {

    /** 当前广告位。 */
    @Volatile
    internal var adPosition = 0

    /**
     * The slot last handed to show; destroyCurrentBanner reads it to tear that banner down before
     * the next one.
     */
    internal var currentAd: AdSlot? = null
    internal var bannerVisible = false
    @Volatile
    internal var destroying = false

    internal var bannerRetryCount = 0
    internal var bannerShowCount = 0
    internal var bannerLoadCount = 0

    internal val configCache = LinkedHashMap<String, AdProvider>()

    /** 拉取配置缓存，key 为广告类型。 */
    internal val configsByType = mutableMapOf<String, MutableList<AdConfigBean>>()

    internal var initState = SdkInitState.NONE
    internal var initFailReason = ""

    /** 原生广告边距（按 750 x 1334 基准）。 */
    internal var adLeftRightMargin = 0
    internal var adTopBottomMargin = 0

    /**
     * Only entries whose loader is a NativeAdBannerController are destroyed by destroyAll, but the
     * whole list is cleared afterwards.
     */
    internal val activeAds: MutableList<AdSlot> = mutableListOf()

    fun addConfig(config: AdConfigBean) {
        // Configs of the same type accumulate in insertion order; duplicates are kept.
        configsByType.getOrPut(config.type) { mutableListOf() }.add(config)
    }

    fun destroyAll() {
        destroying = false
        activeAds.forEach {
            // Each controller is destroyed inside its own try, so one failure is logged and the
            // loop goes on to the rest.
            try {
                val adLoader = it.loader
                if (adLoader is NativeAdBannerController) {
                    adLoader.destroy(true)
                }
            } catch (e: Exception) {
                AppLog.error(AppLog.TAG, "" + e.message)
            }
        }
        activeAds.clear()
    }

    internal fun showBanner(adIdx: Int, isShow: Boolean) {
        // Stored before the checks below, so it reflects the request even when showing then fails.
        bannerVisible = isShow

        val activity = AdManager.activityRef.get()
        // The aspect check applies only when isShow is true.
        if (isShow && ScreenUtils.isTallAspectRatio(activity)) {
            AppLog.error(AppLog.TAG, "")
            AdManager.callback?.onBannerShowFail(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_SHORT_DEVICE).message)
            return
        }

        if (AdManager.isAdBanned(AdBanType.BANNER)) {
            val err = AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_REMOVE_AD)
            AppLog.error(AppLog.TAG, "" + err.message)
            AdManager.callback?.onBannerShowFail(err.message)
            ThinkingTracker.trackIntEvent(err.code, "", err.message)
            return
        }

        // The previous LevelPlay banner is destroyed before a new one is selected.
        destroyCurrentBanner()

        adPosition = adIdx
        // Cached slots are sorted by ItemValueComparator wrapped in ChainedItemComparator and cut
        // to the first element, so at most one candidate remains.
        val selectedAds = AdCacheManager.adCache[""]
            ?.sortedWith(ChainedItemComparator(ItemValueComparator()))
            ?.let { list -> if (list.size >= 1) list.subList(0, 1) else list }

        if (!selectedAds.isNullOrEmpty()) {
            if (selectedAds.size == 1) {
                val candidate = selectedAds[0]
                currentAd = candidate
                // destroyCurrentBanner sets this flag back to false when the banner is torn down.
                candidate?.loader?.isRetrying = true

                candidate?.apply {
                    listener = BannerCallbackAdapter()
                    loader?.show()
                }
            }
            // Returns after trying the candidate, so the failure report below runs only when the
            // cache had no slot.
            return
        }

        // The failure message follows the SDK init state; for FAIL, initFailReason is formatted
        // into the message template.
        val errCode: AdErrorCode = when (initState) {
            SdkInitState.NONE -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_NOT_INIT)
            SdkInitState.FAIL -> {
                val msg = String.format(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL).message, initFailReason)
                AdErrorCode(AdErrorCode.CODE_SHOW_FAILED_AD_SDK_INIT_FAIL, msg)
            }
            SdkInitState.SUCCESS -> AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY)
        }
        AdManager.callback?.onBannerShowFail(errCode.message)
        ThinkingTracker.trackIntEvent(errCode.code, "", errCode.message)
    }


    fun destroyCurrentBanner() {
        // Only LevelPlayBanner loaders are destroyed here; any other loader type is left as it is.
        when (val adLoader = currentAd?.loader) {
            is LevelPlayBanner -> {
                adLoader.isRetrying = false
                adLoader.destroyAd()
            }
        }
    }
}
