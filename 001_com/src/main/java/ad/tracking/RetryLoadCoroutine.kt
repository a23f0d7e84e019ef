/*
 * Runs one delayed retry for an AdSlot. It raises the slot's retry count and stops once the count
 * passes 2. Otherwise it waits, then reloads the loader only if the slot is still not loaded.
 */
package ad.tracking

import app.elf.AppLog
import app.util.StringDecoder
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit
import kotlin.math.pow

internal class RetryLoadCoroutine(private val owner: AdSlot) {

    suspend fun execute() {
        // 1. 更新重试次数
        owner.retryCount++
        if (owner.retryCount > 2) {
            AppLog.debug(AppLog.TAG, owner.buildKey() + StringDecoder.decode("", ""))
            return
        }
        // 2. 计算指数退避延迟：3^retry（秒），上限 60 秒
        val delaySec = minOf(3.0.pow(owner.retryCount).toInt(), 60)
        val delayMs = TimeUnit.SECONDS.toMillis(delaySec.toLong())
        delay(delayMs)
        // 3. 只有当广告目前仍不可用时才执行销毁
        if (!owner.isLoaded()) {
            AppLog.debug(AppLog.TAG, owner.buildKey() + StringDecoder.decode("", "") + owner.retryCount + StringDecoder.decode("", ""))
            owner.loader?.reload()
        }
    }
}
