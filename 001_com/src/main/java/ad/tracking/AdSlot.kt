/*
 * Holds one ad slot's config, its loader, the loaded ad and retry state, and creates an AdTracker
 * that points back at the slot. destroy zeroes the retry count and drops the ad reference. For a
 * native banner it also destroys the loaded ad and clears it, and then it asks the loader to
 * reload. reload runs one delayed retry through RetryLoadCoroutine. Slots compare equal by ad
 * position alone.
 */
package ad.tracking

import ads.LoadCompletionCallback
import ads.levelplay.NativeAdBannerController
import app.util.StringDecoder
import com.example.ad_lib.sdk.bean.AdConfigBean

class AdSlot(val config: AdConfigBean) {

    // ================= 生命周期与回调 =================
    val callback: AdTracker
    var listener: AdListener? = null

    // ================= 加载器与状态 =================
    var loader: BaseAdLoader? = null
    var ad: LoadCompletionCallback? = null
    var label: String = ""
    var tag: String = ""

    /**
     * RetryLoadCoroutine increments this and destroy sets it back to 0, so a destroyed slot gets
     * its full retry allowance again.
     */
    @Volatile
    var retryCount = 0

    // ================= 计时与时效 =================
    var createdAt: Long = System.currentTimeMillis()

    init {
        callback = AdTracker(this)
    }

    fun buildKey(): String =
        StringDecoder.decode("", "") + config.business + "-" + config.type + "-" + config.adPosition

    fun isLoaded(): Boolean = loader?.isReady() == true

    // ================= 基础操作 =================

    fun destroy() {
        this.retryCount = 0
        this.ad = null
        val loader = this.loader

        if (loader is NativeAdBannerController) {
            // 原生广告需先释放并清空引用
            loader.loadedAd?.destroyAd()
            loader.loadedAd = null
        }
        loader?.reload()
    }

    /** 加载失败后按退避重试（RetryLoadCoroutine）。 */
    suspend fun reload() = RetryLoadCoroutine(this).execute()

    // ================= 判断规则 =================

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Slots with different business or type but the same adPosition are equal, so as set
        // members or map keys they replace each other.
        return config.adPosition == (other as AdSlot).config.adPosition
    }

    override fun hashCode(): Int = config.adPosition.hashCode()
}
