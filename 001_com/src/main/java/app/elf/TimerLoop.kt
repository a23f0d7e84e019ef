/*
 * Drives IntervalTimer's callbacks, shortening each wait by the previous callback's runtime so
 * starts stay about intervalMs apart; for example, a 1000 ms interval and a 300 ms callback give a
 * next delay of 700 ms.
 */
package app.elf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TimerLoop(private val timer: IntervalTimer) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(timer.intervalMs - timer.lastDurationMs)
            val startedAt = System.currentTimeMillis()
            timer.onFinish()
            timer.lastDurationMs = System.currentTimeMillis() - startedAt
        }
    }
}
