package ads

import app.billing.SdkUtils
import app.elf.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import strings.StringDecoder

/**
 * Watches cached ads and reloads stale ones.
 */
object AdExpiryWatcher {

    /**
     * Every 30 seconds, while the app is not paused, reloads loaded ads whose
     * last load is more than 30 minutes old, then calls SdkUtils.
     */
    suspend fun watch(scope: CoroutineScope) {
        if (!scope.isActive) return
        delay(30_000L)
        while (true) {
            if (!AppForegroundObserver.wasPaused) {
                for (adSlotList in AdCacheManager.adCache.values) {
                    for (adItem in adSlotList) {
                        if (adItem.loader?.loading == true) continue
                        if (!adItem.isLoaded()) continue
                        val now = System.currentTimeMillis()
                        val timePassed = now - adItem.createdAt
                        if (timePassed <= 1800000L) continue
                        adItem.createdAt = System.currentTimeMillis()
                        val logMsg = buildString {
                            append(adItem.buildKey())
                            append(StringDecoder.getString("", ""))
                        }
                        AppLog.debug(AppLog.TAG, logMsg)
                        adItem.destroy()
                    }
                }
            }
            SdkUtils.fetchOnlineConfig()
            if (!scope.isActive) return
            delay(30_000L)
        }
    }
}
