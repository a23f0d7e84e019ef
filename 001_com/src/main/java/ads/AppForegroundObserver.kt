/*
 * Measures foreground time by taking a timestamp on each process resume and, on the next pause,
 * reporting the elapsed whole seconds as an event tagged with AdManager.sessionId. register must
 * run first; it attaches the object to ProcessLifecycleOwner on the UI thread. The clock chosen in
 * onResume is reused in onPause, so both ends of the interval come from one source. wasPaused
 * links a pause to the following resume, where a country change is checked.
 */
package ads

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.elf.AppLog
import app.elf.SessionHelper
import app.elf.UiThread
import app.eventreport.ReportManager
import app.http.ApiClient
import app.http.NetworkCountry
import com.example.ad_lib.sdk.bean.Event
import java.util.UUID

/**
 * 监听进程前后台切换，记录 ON_PAUSE 时的会话时长。
 */
object AppForegroundObserver : DefaultLifecycleObserver {

    /**
     * Set in onResume from ApiClient.timeSynced and read again in onPause.
     */
    private var useSdkClock = true
    private var lastTimestamp = 0L
    var wasPaused = false

    /** 注册到 ProcessLifecycleOwner。 */
    fun register() {
        UiThread.post {
            val lifecycleOwner = ProcessLifecycleOwner.get()
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        val now = if (useSdkClock) {
            ApiClient.getServerTime()
        } else {
            System.currentTimeMillis()
        }
        // Integer division truncates, e.g. resume at 10000 ms and pause at 12999 ms gives 2;
        // anything under one second gives 0 and sends no event.
        val sessionDuration = (now - lastTimestamp) / 1000
        AppLog.debug(
            AppLog.TAG,
            "" + now + "" + sessionDuration + ""
        )
        wasPaused = true
        if (sessionDuration > 0) {
            val event = Event(
                eventUuid = UUID.randomUUID().toString(),
                eventName = "",
                eventTime = ApiClient.getServerTime(),
                levelId = AdManager.sessionId,
                duration = sessionDuration
            )
            ReportManager.reportEvent(event)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        useSdkClock = ApiClient.timeSynced
        lastTimestamp = if (useSdkClock) ApiClient.getServerTime() else System.currentTimeMillis()
        AppLog.debug(AppLog.TAG, "" + lastTimestamp)
        if (wasPaused) {
            AppLog.debug(AppLog.TAG, "")
            // An event is sent only when the country differs from NetworkCountry.fallback, which
            // is then updated so the same country is not reported again.
            if (NetworkCountry.fallback != SessionHelper.getCountry()) {
                val event = Event(
                    eventUuid = UUID.randomUUID().toString(),
                    eventName = "",
                    eventTime = ApiClient.getServerTime(),
                    levelId = AdManager.sessionId
                )
                ReportManager.reportEvent(event)
                NetworkCountry.fallback = SessionHelper.getCountry()
            }
        } else {
            AppLog.debug(AppLog.TAG, "")
        }
        // Cleared after the check, so a second resume without a pause between takes the else
        // branch.
        wasPaused = false
    }
}
