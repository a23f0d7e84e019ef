/*
 * Waits three seconds, then marks loading finished and either picks a cached ad for the placement,
 * if any position has reported, or passes null to the callback.
 */
package ads

import ad.tracking.AdSlot
import app.elf.AppLog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * 延迟加载任务
 */
suspend fun delayedLoadTask(
    loadedPositions: LinkedHashMap<String, Boolean>,
    placement: String,
    onComplete: (AdSlot?) -> Boolean,
    finished: Ref.BooleanRef,
) {
    delay(3 * 1000L)
    val loadedAdsCount = loadedPositions.entries.size
    AppLog.debug(AppLog.TAG, MessageBuilder.appendParts("", "", StringBuilder(), 3).append(
        StringDecoder.TextResolver.decode("", "")
    ).append(loadedAdsCount).toString())

    // Set before picking so that any load callback arriving later sees the flag and does nothing.
    finished.element = true
    if (loadedPositions.entries.isNotEmpty()) {
        AdCacheManager.pickAd(placement, onComplete, false)
        return
    }

    onComplete(null)
}
