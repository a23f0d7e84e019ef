/*
 * Singleton provider that starts IronSource ad quality and the LevelPlay SDK, and hands out a new
 * loader per ad format. initSdk stores the key in label, returns early once LevelPlayInitCallback
 * has set initialized, and starts ad quality only on the first call. It then builds the init
 * request with a user id and network data and calls LevelPlay.init. On failure the callback can
 * call initSdk again.
 */
package ads.levelplay

import strings.StringLookup
import ad.tracking.BaseAdLoader
import ad.tracking.AdProvider
import app.elf.DeviceIds
import android.app.Activity
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import org.json.JSONObject

/**
 * IronSource LevelPlay 广告聚合 SDK 管理类。
 * 负责初始化 SDK、管理广告单元的创建与访问。
 */
object LevelPlayManager : AdProvider() {
    /**
     * Set only by LevelPlayInitCallback on success; isReady returns it.
     */
    var initialized: Boolean = false
    /**
     * Counted and reset by LevelPlayInitCallback to limit automatic retries.
     */
    var initAttempts: Int = 0
    /**
     * Ensures ad quality is started once even when initSdk is called again on retry.
     */
    var initStarted = false
    /** 待补发初始化的 SDK key（即 label）。 */
    val pendingSdkKey: String? get() = label

    override fun initSdk(activity: Activity, sdkKey: String) {
        // The key is stored before the initialized check, so label reflects the latest call even
        // after success.
        label = sdkKey
        if (initialized) return
        if (!initStarted) {
            initStarted = true
            // ============================================================
            // 第一步：初始化 ISAdQuality SDK
            // ============================================================
            val qualityConfigBuilder = ISAdQualityConfig.Builder().apply {
                // Ad quality runs with test mode off.
                setTestMode(false)
                addAdQualityInitListener(AdQualityInitListener())
            }
            IronSourceAdQuality.getInstance().initialize(activity, sdkKey, qualityConfigBuilder.build())
        }


        // ============================================================
        // 第二步：初始化 LevelPlay SDK
        // ============================================================
        // 获取 userId，没有则生成
        val userId = DeviceIds.getPrefsId() ?: DeviceIds.generateUniqueId()

        // The user id is read from stored prefs, or newly generated when none exists.
        val initRequestBuilder = LevelPlayInitRequest.Builder(sdkKey).apply {
            // 设置用户 ID
            withUserId(userId)
        }

        // Adapter debug logging is turned off, and all network data is set before LevelPlay.init
        // is called below.
        LevelPlay.setAdaptersDebug(false)
        LevelPlay.setNetworkData(
            StringLookup.decode("", ""),
            JSONObject().put(StringLookup.decode("", ""), StringLookup.decode("", ""))
        )
        LevelPlay.setNetworkData(
            StringLookup.decode("", ""),
            JSONObject().put(StringLookup.decode("", ""), StringLookup.decode("", ""))
        )
        LevelPlay.setNetworkData(
            StringLookup.decode("", ""),
            JSONObject().put(StringLookup.decode("", ""), StringLookup.decode("", ""))
        )
        val request = initRequestBuilder.build()

        // 初始化 LevelPlay SDK
        LevelPlay.init(activity, request, LevelPlayInitCallback(activity, sdkKey))
    }


    /**
     * Each getter returns a new instance owned by the caller; a new LevelPlayBanner also adds its
     * container to the current activity.
     */
    override fun getInterstitialLoader(): BaseAdLoader = LevelPlayInterstitial()

    override fun getNativeLoader(): BaseAdLoader = NativeAdBannerController()

    override fun getRewardedLoader(): BaseAdLoader = RewardedAdController()

    /**
     * Reports only whether initialization has succeeded.
     */
    override fun isReady(): Boolean = initialized

    override fun getBannerLoader(): BaseAdLoader = LevelPlayBanner()
}
