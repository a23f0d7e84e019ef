/*
 * Shows a LevelPlay native ad as a strip inside a FrameLayout over the activity's content view,
 * and refreshes it on a countdown. load stores the placement and listener, drops calls made while
 * a request is in flight, and posts loadNativeAd to the UI thread, where a LevelPlayNativeAd is
 * built with a NativeAdListener. show inflates a layout, fills and sizes it, and moves the ad from
 * loadedAd to shownAd. startCountdown arms an IntervalTimer whose finish reloads, and the
 * lifecycle callbacks pause and resume that timer. The first load after construction is deferred
 * and rerun through reload.
 */
package ads.levelplay

import StringCipher.StringDecoder
import ads.AdManager
import ads.BannerAdManager
import ad.tracking.BaseAdLoader
import ad.tracking.AdState
import ad.tracking.AdTracker
import app.billing.SdkUtils
import app.elf.AppLog
import app.elf.AppLog.TAG
import app.elf.IntervalTimer
import app.elf.ScreenUtils
import app.elf.UiThread

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.example.ad_lib.R
import com.example.ad_lib.sdk.enums.AdErrorCode
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.unity3d.ads.core.extensions.removeViewFromParent
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds at most one loaded ad and one shown ad, and show and destroy both work on the single
 * container view.
 */
@SuppressLint("CutPasteId", "SetTextI18n")
class NativeAdBannerController() : BaseAdLoader(), DefaultLifecycleObserver {

    /**
     * Read by isReady and show; show hands it over to shownAd and sets it to null, so isReady is
     * false after each show until another ad is stored here.
     */
    var loadedAd: LevelPlayNativeAd? = null
    var impressionData: LevelPlayImpressionData? = null
    /**
     * The ad attached to the container; destroy calls destroyAd on it and clears it.
     */
    var shownAd: LevelPlayNativeAd? = null

    /**
     * Reset to null at the start of each real load, before the new request is posted.
     */
    var auctionId: String? = null
    /**
     * Set to true by onCountdownFinished just before the timed reload.
     */
    var refreshRequested = false

    /**
     * startCountdown cancels any earlier timer before making a new one, and load cancels it so a
     * refresh cannot fire during a load.
     */
    var countdownTimer: IntervalTimer? = null
    /**
     * The same instance is used on every load, so loadNativeAd can remove and re-add it with
     * LevelPlay.
     */
    val impressionListener = PendingImpressionListener(this)
    /**
     * Null when no activity existed at construction; show then reports the ad as not ready.
     */
    var container: FrameLayout? = null

    /**
     * True only until the first load call, which uses it to defer the first request.
     */
    var firstLoad = false

    init {
        // The container is created once, hidden, and attached to this activity's content view;
        // show may later move it to another activity.
        val activity = AdManager.activityRef.get()

        if (activity != null) {
            container = FrameLayout(activity).apply {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                this.layoutParams = layoutParams
                visibility = View.GONE

                activity.findViewById<FrameLayout>(android.R.id.content)?.addView(this)
            }
        }

        // Launched on the main dispatcher, so registration runs on a later main-thread turn rather
        // than inside the constructor.
        CoroutineScope(Dispatchers.Main).launch {
            LifecycleRegistrar(this@NativeAdBannerController).register()
        }

        firstLoad = true
    }

    override fun getAdType(): String =
        StringDecoder.decode("", "")

    override fun isReady(): Boolean =
        loadedAd != null

    override fun load(placementName: String, adListener: AdTracker?) {
        timeoutMillis = 30_000L
        this.adUnitId = placementName
        this.listener = adListener

        // Placement and listener are stored above, so reload can reuse them after the delay, when
        // firstLoad is already false and the normal path runs.
        if (firstLoad) {
            firstLoad = false
            // 首次加载延迟 5 秒
            UiThread.handler.postDelayed(
                {
                    retryLoadTask(controller = this@NativeAdBannerController)
                },
                5_000L,
            )
            return
        }

        // Calls made while a request is in flight are logged and dropped, without restarting the
        // request.
        if (state == AdState.LOADING) {
            val msg = StringDecoder.decode("", "")
            AppLog.debug(tag = TAG, message = msg)
            return
        }

        // Stopping the countdown first keeps its finish from starting a second reload during this
        // one.
        cancelCountdown()
        clearAuctionId()

        state = AdState.LOADING
        lastRequestTime = System.currentTimeMillis()

        // The SDK request is made from the UI thread even when load is reached from the
        // countdown's background dispatcher.
        UiThread.post {
            loadNativeAd(
                controller = this,
                placementName = placementName,
                adListener = adListener,
            )
        }
    }

    /**
     * Does nothing until load has stored a placement once.
     */
    override fun reload() {
        adUnitId?.let {
            load(placementName = it, adListener = listener)
        }
    }

    override fun show() {
        // Show proceeds only while BannerAdManager.destroying is true; otherwise it returns
        // without telling the listener.
        if (!BannerAdManager.destroying) return

        val activity = AdManager.activityRef.get()
        val vadContainer = container
        // Any missing piece is reported to the listener as a show failure with the ad-not-ready
        // code.
        if (activity == null || !isReady() || vadContainer == null) {
            listener?.onAdError(
                AdErrorCode.fromCode(
                    code = AdErrorCode.CODE_SHOW_FAILED_AD_NOT_READY
                )
            )
            return
        }

        // The backup activity is preferred when set; the container is detached from its current
        // parent first because a view can have only one parent.
        val topActivity = AdManager.activityRefBackup.get()
        if (topActivity != null) {
            vadContainer.removeViewFromParent()
            topActivity.findViewById<FrameLayout>(android.R.id.content)
                .addView(vadContainer)
        } else {
            vadContainer.removeViewFromParent()
            activity.findViewById<FrameLayout>(android.R.id.content)?.addView(vadContainer)
        }

        val nativeAdView =
            ContextCompat.getSystemService(activity, LayoutInflater::class.java)
                ?.inflate(R.layout.wsdk_layout_native, null) as NativeAdLayout

        val tvTitle = nativeAdView.findViewById<TextView>(R.id.ad_title)
        val tvAdvertiser = nativeAdView.findViewById<TextView>(R.id.ad_advertiser)
        val tvBody = nativeAdView.findViewById<TextView>(R.id.ad_body)
        val ivIcon = nativeAdView.findViewById<ImageView>(R.id.ad_app_icon)
        val mediaLayout = nativeAdView.findViewById<LevelPlayMediaView>(R.id.ad_media)
        val tvCta = nativeAdView.findViewById<TextView>(R.id.ad_call_to_action)

        nativeAdView.findViewById<ImageView>(R.id.iv_ad_close).setOnClickListener {
            onCloseClicked(controller = this@NativeAdBannerController, view = it)
        }

        tvTitle.text = loadedAd?.title.orEmpty()
        tvBody.text = loadedAd?.body.orEmpty()
        tvAdvertiser.text = loadedAd?.advertiser.orEmpty()

        // The advertiser line is hidden when the value is null or empty.
        if (TextUtils.isEmpty(loadedAd?.advertiser)) {
            tvAdvertiser.visibility = View.GONE
        } else {
            tvAdvertiser.visibility = View.VISIBLE
        }

        // bodyHeight adds 20 dp to the height computed below when body text exists, and 0
        // otherwise.
        val bodyHeight = if (TextUtils.isEmpty(loadedAd?.body)) {
            tvBody.visibility = View.GONE
            0
        } else {
            tvBody.visibility = View.VISIBLE
            20
        }

        // Fallback label used when the ad has no call-to-action text.
        tvCta.text = loadedAd?.callToAction ?: StringDecoder.decode("", "")

        val icon = loadedAd?.icon
        if (icon != null) {
            val drawable = icon.drawable
            if (drawable != null) {
                ivIcon.setImageDrawable(drawable)
                ivIcon.visibility = View.VISIBLE
            } else {
                ivIcon.visibility = View.GONE
            }
        } else {
            ivIcon.visibility = View.GONE
        }

        // Assigned before registerNativeAdViews is called on this layout below.
        nativeAdView.titleView = tvTitle
        nativeAdView.iconView = ivIcon
        nativeAdView.mediaView = mediaLayout
        nativeAdView.callToActionView = tvCta
        nativeAdView.bodyView = tvBody

        val containerParams = vadContainer.layoutParams as FrameLayout.LayoutParams

        // 边距按 750 x 1334 基准尺寸换算
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        val sideMargin = BannerAdManager.adLeftRightMargin

        // Width shrinks by adLeftRightMargin on the 750 base: a 1080 px screen with margin 30
        // gives 1080 - 32400/750 = 1080 - 43 = 1037 px after integer division.
        containerParams.width =
            screenWidth - ScreenUtils.getScreenWidth(activity) * sideMargin / 750

        // Height is 0.523 of the width plus (117 + bodyHeight) dp: with width 1037, density 3 and
        // a body, 542.35 + (137*3 + 0.5).toInt() = 542.35 + 411, truncated to 953 px.
        containerParams.height =
            (containerParams.width * 0.523 +
                ((117 + bodyHeight) * activity.resources.displayMetrics.density + 0.5f).toInt()).toInt()

        // Scales adTopBottomMargin from the 1334 base height: 30 on a 2400 px screen gives
        // 72000/1334 = 53 px.
        val topMargin = (ScreenUtils.getScreenHeight(
            activity
        ) * BannerAdManager.adTopBottomMargin) / 1334

        // adPosition 0 anchors the strip at the bottom and any other value at the top; the same
        // margin is used either way.
        if (BannerAdManager.adPosition == 0) {
            containerParams.bottomMargin = topMargin
            containerParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        } else {
            containerParams.topMargin = topMargin
            containerParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        }

        vadContainer.layoutParams = containerParams

        // Runs only while an ad is still held; the container keeps just this view, and clearing
        // loadedAd means the ad is shown once.
        loadedAd?.let { ad ->
            vadContainer.removeAllViews()
            vadContainer.visibility = View.VISIBLE
            vadContainer.addView(nativeAdView)
            nativeAdView.registerNativeAdViews(ad)
            shownAd = loadedAd
            loadedAd = null
        }
    }

    override fun startCountdown() {
        val timeoutSeconds = SdkUtils.nativeCountdownSeconds
        val timeoutMs = timeoutSeconds * 1000L

        val msg = StringDecoder.decode("", "") + timeoutMs
        AppLog.debug(tag = TAG, message = msg)

        // A setting of zero or less leaves no countdown; otherwise any running timer is replaced.
        if (timeoutMs > 0) {
            cancelCountdown()

            countdownTimer = IntervalTimer(timeoutMs, onFinish = { onCountdownFinished(controller = this) }).apply {
                start(scope = CoroutineScope(Dispatchers.Default))
            }
        }
    }

    fun cancelCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
    }

    fun clearAuctionId() {
        auctionId = null
    }

    /** 移除并销毁展示中的原生广告，告知关闭（随后重新加载）。 */
    fun destroy(dismissed: Boolean) {
        cancelCountdown()
        container?.removeAllViews()
        container?.visibility = View.GONE
        // shownAd is destroyed and nulled before the listener is told, with the caller's dismissed
        // flag passed through.
        shownAd?.destroyAd()
        shownAd = null
        listener?.onAdDismissed(dismissed)
    }

    override fun onPause(owner: LifecycleOwner) {
        // The timer is paused, not cancelled, so onStart can resume it.
        countdownTimer?.pause()
        val msg = StringDecoder.decode("", "") + "$adUnitId" + StringDecoder.decode("", "")
        AppLog.debug(tag = TAG, message = msg)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!BannerAdManager.destroying) return
        // Resumes only while BannerAdManager.destroying is true, in a new Default scope each time.
        countdownTimer?.start(scope = CoroutineScope(Dispatchers.Default))
        val msg = StringDecoder.decode("", "") + "$adUnitId" + StringDecoder.decode("", "")
        AppLog.debug(tag = TAG, message = msg)
    }
}

/**
 * The deferred first-load task goes through reload so the stored placement and listener are
 * reused.
 */
private fun retryLoadTask(controller: NativeAdBannerController) = controller.reload()

private fun loadNativeAd(controller: NativeAdBannerController, placementName: String, adListener: AdTracker?) {
    val activity = AdManager.activityRef.get()
    if (activity != null) {
        // The remove-then-add pair lets each load re-register the same listener instance.
        LevelPlay.removeImpressionDataListener(controller.impressionListener)
        LevelPlay.addImpressionDataListener(controller.impressionListener)

        AppLog.debug(tag = TAG, message = buildString {
            append(StringDecoder.decode("", ""))
            append(placementName)
        })

        // A new ad object is built for each request, tied to the current activity and given both
        // adListener and the controller.
        val nativeAd = LevelPlayNativeAd.Builder()
            .withActivity(activity)
            .withPlacementName(placementName)
            .withListener(NativeAdListener(adListener, controller))
            .build()

        nativeAd.loadAd()

        adListener?.trackAdState()
    } else {
        // Without an activity no request is made: the base timer is cancelled and the listener
        // gets a retry callback with the activity-null code and message.
        controller.timer?.cancel()
        val adError = AdErrorCode.fromCode(
            code = AdErrorCode.CODE_FILL_FAILED_ACTIVITY_NULL,
        )
        controller.listener?.onAdRetry(adError.code, 0, adError.message)
    }
}

/**
 * Hides the container at once, then passes teardown to BannerAdManager.destroyAll.
 */
private fun onCloseClicked(controller: NativeAdBannerController, view: View) {
    controller.container?.visibility = View.GONE
    BannerAdManager.destroyAll()
}

private fun onCountdownFinished(controller: NativeAdBannerController) {
    // A refresh happens only while BannerAdManager.destroying is true; otherwise this just logs
    // and no new timer is started here.
    if (BannerAdManager.destroying) {
        val msg = StringDecoder.decode("", "")
        AppLog.debug(tag = TAG, message = msg)
        controller.refreshRequested = true

        controller.reload()
    } else {
        val msg = StringDecoder.decode("", "")
        AppLog.debug(tag = TAG, message = msg)
    }
}
