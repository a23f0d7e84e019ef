/*
 * Loads a LevelPlay banner view and shows it inside an overlay container pinned to the bottom or
 * top of the activity's content view. Construction creates a hidden FrameLayout in the current
 * activity. load() checks the unit id, marks the state LOADING and posts loadBanner to the UI
 * thread. loadBanner destroys any previous view, registers the impression listener again and
 * starts a new request with a BannerAdListener. show() moves the container into an activity,
 * places the banner and reports revenue, and destroyAd() removes it.
 */
package ads.levelplay

import strings.StringLookup
import ad.tracking.AdState
import ad.tracking.AdTracker
import ad.tracking.BaseAdLoader
import ads.AdManager
import ads.BannerAdManager
import app.elf.AppLog
import app.elf.UiThread
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.unity3d.ads.core.extensions.removeViewFromParent
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import java.util.UUID

/**
 * LevelPlay Banner 广告管理类
 */
class LevelPlayBanner : BaseAdLoader() {

    /**
     * Replaced on every loadBanner call and set to null by destroyAd; isReady needs it non-null.
     */
    var bannerView: LevelPlayBannerAdView? = null
    var adInfo: LevelPlayAdInfo? = null
    /**
     * isReady requires this together with bannerView; destroyAd resets it to false.
     */
    var loaded = false
    var impressionData: LevelPlayImpressionData? = null
    /**
     * Impression callbacks are matched against this id, so only data for this banner's auction is
     * kept.
     */
    var auctionId: String? = null
    var container: FrameLayout? = null
    var lastAdLoadSuccTime = 0L

    /**
     * LevelPlay impression callbacks for any other auction are ignored here, leaving
     * impressionData unchanged.
     */
    private fun onImpression(i: LevelPlayImpressionData) {
        if (i.auctionId == auctionId) this.impressionData = i
    }

    /**
     * A single instance is held in a field so loadBanner can remove and re-add the same object
     * instead of stacking duplicate registrations.
     */
    val impressionDataListener = LevelPlayImpressionDataListener { i -> this@LevelPlayBanner.onImpression(i) }

    /**
     * Runs at construction, for example from LevelPlayManager.getBannerLoader. With no activity
     * the container stays null, and show() then reports the not-ready error.
     */
    init {
        val activity = AdManager.activityRef.get()
        if (activity != null) {
            container = FrameLayout(activity)
            val root = activity.findViewById<FrameLayout>(android.R.id.content)
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            container!!.layoutParams = lp
            // Hidden until show() makes it visible.
            container!!.visibility = View.GONE
            root?.addView(container)
        }
    }

    override fun load(adUnitId: String, listener: AdTracker?) {
        this.adUnitId = adUnitId
        this.listener = listener

        // An empty id returns before the countdown or state change, so the loader's state is left
        // as it was.
        if (adUnitId.length == 0) {
            AppLog.error(AppLog.TAG, StringLookup.decode("", ""))
            return
        }
        // A second load while one is in flight is dropped, so only one request runs at a time.
        if (state == AdState.LOADING) {
            AppLog.debug(AppLog.TAG, StringLookup.decode("", ""))
            return
        }
        startCountdown()
        setState(AdState.LOADING)
        lastRequestTime = System.currentTimeMillis()
        val activity = AdManager.activityRef.get()
        // Without an activity the method returns here, after the state is already LOADING and the
        // countdown has started, and no request is posted.
        if (activity == null) return
        // The view is created and loaded on the UI thread.
        UiThread.post { loadBanner(this, activity, adUnitId, listener) }
    }

    override fun getAdType(): String = StringLookup.decode("", "")

    override fun isReady(): Boolean {
        val ready = bannerView != null && loaded
        // Calling isReady also moves the state to READY as a side effect.
        if (ready) setState(AdState.READY)
        return ready
    }

    override fun reload() {
        // Repeats the last load with the stored unit id and listener, and does nothing if load was
        // never called.
        adUnitId?.let { load(it, listener) }
    }

    override fun show() {
        // show() does nothing at all unless isRetrying is true.
        if (!isRetrying) return
        val activity = AdManager.activityRef.get()
        if (activity != null && isReady() && container != null) {
            // 添加 container 到视图树
            val backupActivity = AdManager.activityRefBackup.get()
            // The container is detached from its current parent first because a View can have only
            // one parent, and addView would throw IllegalStateException otherwise. The backup
            // activity is preferred when it is still alive.
            if (backupActivity != null) {
                container?.removeViewFromParent()
                backupActivity.findViewById<FrameLayout>(android.R.id.content).addView(container)
            } else {
                container?.removeViewFromParent()
                activity.findViewById<FrameLayout>(android.R.id.content)?.addView(container)
            }

            // Clears any earlier banner from the container before the current bannerView is added.
            container?.removeAllViews()

            // 设置广告位置（顶部或底部）
            val lp = container!!.layoutParams as FrameLayout.LayoutParams
            // A position of 0 pins the banner to the bottom, and any other value pins it to the
            // top.
            val gravity = if (BannerAdManager.adPosition == 0) {
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            } else {
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
            lp.gravity = gravity
            container!!.layoutParams = lp
            container!!.visibility = View.VISIBLE

            container!!.addView(bannerView)

            // Revenue is reported when the banner is shown. A random UUID is used when no auction
            // id is known, so each event still carries an id.
            listener?.trackAdRevenueEvent(
                adInfo?.adNetwork ?: StringLookup.decode("", ""),
                revenue,
                adInfo?.adFormat ?: StringLookup.decode("", ""),
                adInfo?.placementName ?: StringLookup.decode("", ""),
                adInfo?.auctionId ?: UUID.randomUUID().toString()
            )
        } else {
            listener?.onAdError(AdErrorCode.fromCode(AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY))
        }
    }

    /** 移除并销毁屏幕上的横幅，告知关闭（随后重新加载）；未展示时不动。 */
    fun destroyAd() {
        // Acts only while the banner is visible, so a second call does nothing.
        if (container?.visibility != View.VISIBLE) return
        container?.removeAllViews()
        container?.visibility = View.GONE
        bannerView?.destroy()
        bannerView = null
        loaded = false
        // Dismissal is reported with true after the view has been destroyed.
        listener?.onAdDismissed(true)
    }

    companion object {
        @JvmStatic
        fun loadBanner(
            me: LevelPlayBanner,
            activity: Activity,
            adUnitId: String,
            listener: AdTracker?
        ) {
            // 销毁旧的 bannerView
            me.bannerView?.destroy()

            // 移除旧的 impression 数据监听
            LevelPlay.removeImpressionDataListener(me.impressionDataListener)
            // 设置 impression 数据监听
            LevelPlay.addImpressionDataListener(me.impressionDataListener)

            // 配置广告尺寸
            val size = LevelPlayAdSize.BANNER
            // Every request uses the standard BANNER size.
            val config = LevelPlayBannerAdView.Config.Builder()
                .setAdSize(size)
                .build()

            // 创建新的 banner 实例
            me.bannerView = LevelPlayBannerAdView(
                activity,
                adUnitId,
                config
            )

            // 设置监听器
            me.bannerView?.setBannerListener(BannerAdListener(me, listener))

            // 加载广告
            me.bannerView?.loadAd()
            // Reported right after loadAd starts the request, not when it finishes.
            listener?.trackAdState()
        }
    }
}
