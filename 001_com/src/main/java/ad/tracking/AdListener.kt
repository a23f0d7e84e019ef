/*
 * RewardVideoListener reads the onClosed flag as true for finish, false for close.
 */
package ad.tracking

import com.example.ad_lib.sdk.enums.AdErrorCode

/** 广告展示回调：展示、展示失败、关闭（AdTracker 调用，回调适配器实现）。 */
interface AdListener {
    fun onShown()
    fun onShowFailed(code: AdErrorCode)
    fun onClosed(closed: Boolean)
}
