/*
 * Per-slot load callback that shares the finished flag and position map with the delayed task, so
 * whichever path completes first does the pick.
 */
package ads

import ad.tracking.AdSlot
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

/**
 * 加载完成回调
 */
class LoadCompletionCallback(
    private val finished: Ref.BooleanRef,
    private val loadedPositions: LinkedHashMap<String, Boolean>,
    private val adItem: AdSlot,
    private val positions: List<AdSlot>,
    private val job: Job,
    private val placement: String,
    private val onComplete: (AdSlot?) -> Boolean
) : (Boolean) -> Boolean {
    override fun invoke(success: Boolean): Boolean {
        // After the timeout has fired, late results are ignored.
        if (finished.element) return true

        // Recorded even when success is false, so failed loads also count toward completion.
        loadedPositions[adItem.config.adPosition] = true

        // Three slots and three recorded keys means done; slots sharing an adPosition leave the
        // map smaller, so the count never matches.
        val areAllPositionsLoaded = positions.size == loadedPositions.entries.size

        if (areAllPositionsLoaded) {
            // The given job is cancelled before picking.
            job.cancel()
            AdCacheManager.pickAd(placement, onComplete, false)
        }

        return true
    }
}
