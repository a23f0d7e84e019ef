/*
 * Receives the result of LevelPlay initialization, records it on BannerAdManager and reports it
 * through ThinkingTracker. A failure stores the error code and message as the fail reason and
 * calls LevelPlayManager.initSdk again until the shared attempt counter reaches 5. A success sets
 * LevelPlayManager.initialized, which makes later initSdk calls return at once, and caches ad
 * configs.
 */
package ads.levelplay

import strings.StringLookup
import ads.BannerAdManager
import ads.AdCacheManager
import app.elf.AppLog
import app.elf.ThinkingTracker
import android.app.Activity
import com.example.ad_lib.sdk.enums.SdkInitState
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener

/** 第三步：初始化 SDK 回调 */
internal class LevelPlayInitCallback(
    val activity: Activity,
    val sdkKey: String
) : LevelPlayInitListener {
    override fun onInitFailed(error: LevelPlayInitError) {
        // 更新初始化状态为失败
        BannerAdManager.initState = SdkInitState.FAIL
        val failReason = (StringLookup.decode("", "") + error.errorCode + StringLookup.decode("", "") + error.errorMessage)
        BannerAdManager.initFailReason = failReason
        // 上报初始化失败
        ThinkingTracker.trackResult(
            error.errorCode,
            StringLookup.decode("", ""), error.errorMessage, false
        )
        // 初始化失败，最多重试 5 次
        LevelPlayManager.initAttempts++
        if (LevelPlayManager.initAttempts < 5) {
            AppLog.debug(
                AppLog.TAG,
                StringLookup.decode("", "") + LevelPlayManager.initAttempts + StringLookup.decode("", "") + error.errorMessage
            )
            // The counter is raised before the check, so failures 1 to 4 retry at once with no
            // delay and the fifth stops. That gives five attempts in total. Retries skip
            // ad-quality setup because initStarted is already true.
            LevelPlayManager.initSdk(activity, sdkKey)
        } else {
            AppLog.debug(AppLog.TAG, StringLookup.decode("", ""))
            // Resetting the counter gives a later manual initSdk call a fresh set of five
            // attempts.
            LevelPlayManager.initAttempts = 0
        }
    }

    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        // 更新初始化状态为成功
        BannerAdManager.initState = SdkInitState.SUCCESS
        // Clears any reason left over from an earlier failed attempt.
        BannerAdManager.initFailReason = ""
        // 标记初始化成功
        LevelPlayManager.initialized = true
        AppLog.debug(AppLog.TAG, StringLookup.decode("", ""))
        // 缓存广告配置
        AdCacheManager.cacheAdConfigs()
        // 上报初始化成功
        ThinkingTracker.trackResult(
            0,
            StringLookup.decode("", ""), "", true
        )
    }


}
