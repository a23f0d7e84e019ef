package app.elf

import kotlinx.coroutines.Job

class IntervalTimer(val intervalMs: Long, val action: () -> Unit) {
    var job: Job? = null
    var lastDurationMs = 0L
}
