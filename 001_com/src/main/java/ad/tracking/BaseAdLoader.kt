/*
 * Abstract base for one ad format's loader: request flags, revenue values, a timeout and a
 * countdown timer. Subclasses supply load, show, reload, readiness and type. startCountdown posts
 * to the UI thread, where restartTimer cancels any running timer and then starts a fresh
 * RetryCountdownTimer for timeoutMillis.
 */
package ad.tracking

import app.elf.UiThread
import kotlin.math.roundToInt

abstract class BaseAdLoader {

    var adUnitId: String? = null

    var loading: Boolean = false
    abstract fun isReady(): Boolean
    open var isRetrying = false

    var lastRequestTime: Long = 0
    @JvmField
    var state = AdState.IDLE
    var listener: AdTracker? = null
    var tag: String? = null
    var loadRevenue: Double = 0.0
    var revenue: Double = 0.0
    var delaySeconds: Double = 0.0
    var timeoutMillis: Long = 45000L
    var timer: RetryCountdownTimer? = null

    /**
     * 请求广告
     */
    abstract fun load(adUnitId: String, listener: AdTracker?)

    abstract fun show()

    abstract fun getAdType(): String

    fun setState(newState: AdState) {
        state = newState
    }

    abstract fun reload()

    open fun startCountdown() {
        UiThread.post { restartTimer(this) }
    }

    companion object {
        @JvmStatic
        fun toSeconds(ms: Long): Int = ((ms.coerceAtLeast(0L)) / 1000.0).roundToInt()

        @JvmStatic
        fun restartTimer(owner: BaseAdLoader) {
            owner.timer?.cancel()
            val timer = RetryCountdownTimer(owner, owner.timeoutMillis)
            owner.timer = timer
            timer.start()
        }
    }
}
