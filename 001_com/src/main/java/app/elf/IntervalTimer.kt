package app.elf

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class IntervalTimer(val intervalMs: Long, val onFinish: () -> Unit) {
    var job: Job? = null
    var lastDurationMs = 0L

    // Runs onFinish every intervalMs (the loop is TimerLoop) until paused or cancelled.
    fun start(scope: CoroutineScope) {
        job?.cancel()
        job = scope.launch { TimerLoop(this@IntervalTimer).run(this) }
    }

    fun pause() {
        job?.cancel()
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
