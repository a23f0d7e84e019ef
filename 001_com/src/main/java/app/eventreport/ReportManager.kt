/*
 * Stores analytics events in a local database table and uploads them in batches to a remote
 * endpoint. Events enter through reportEvent or saveEvent. These insert the row, then start an
 * upload at once for names listed in reportConfig, or otherwise only when the stored count reaches
 * the batch size. A timer loop started on first use, and flushEvents, also start uploads. Every
 * upload goes through uploadPendingEvents, which holds a mutex, reads all stored rows and hands
 * them to uploadEvents. uploadEvents builds one request from app, device and attribution values
 * plus the rows, posts it with up to two attempts, and deletes exactly the sent rows only after a
 * response code of 200.
 */
package app.eventreport

import ads.AdManager
import app.elf.AppInfoUtils
import app.elf.AppLog
import app.elf.DeviceIds
import app.elf.JsonSerializer
import app.elf.KvStore
import app.elf.PreferenceStore
import app.elf.ScreenUtils
import app.elf.ThinkingTracker
import app.http.ApiClient
import app.http.postJson
import app.http.RequestSigner
import ads.MessageBuilder
import android.content.pm.PackageManager
import android.os.Build
import com.example.ad_lib.room.EventDatabase
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.ApiResult
import com.example.ad_lib.sdk.bean.Event
import com.example.ad_lib.sdk.bean.EventSendResponse
import com.example.ad_lib.sdk.bean.ReportConfig
import event.dao.EventDao
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Single process-wide instance. Its scope uses a SupervisorJob, so one failed upload coroutine
 * does not cancel the timer loop or other launched work.
 */
object ReportManager {


    private val eventDao: EventDao

    /**
     * Serializes uploads so timer, batch, immediate and manual triggers never send the same stored
     * rows at the same time. A waiting upload rereads the table after the previous one has deleted
     * its rows.
     */
    private val mutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Runs once, on first access of the object. It reads the app context from AdManager, opens the
     * database and starts the timer loop, so merely touching ReportManager begins periodic
     * uploads.
     */
    init {
        // 初始化数据库和定时任务
        val context = AdManager.getAppContext()
        val db = EventDatabase.getDatabase(context)
        eventDao = db.getEventDao()
        // 初始化定时上报任务
        startPeriodicReport()

    }


    // 2. 事件入库逻辑
    suspend fun saveEvent(event: Event) {
        // The insert comes before the count check below, so the new row is included when
        // uploadIfBatchFull compares against the batch size.
        eventDao.insert(event)
        AppLog.debug(
            StringCipher.StringDecoder.decode("", ""),StringCipher.StringDecoder.decode("", "")
                    + JsonSerializer.toJson(event)
        )
        // 检查是否需要立即上报的事件名称
        val eventName = event.eventName
        // With reportConfig null, no name counts as immediate and only the batch and timer paths
        // apply.
        val immediateEventNames = reportConfig?.immediateEventNames
        if (immediateEventNames != null && immediateEventNames.contains(eventName)) {
            // Launched rather than awaited, so saveEvent returns without waiting on the mutex or
            // the network.
            scope.launch {
                uploadPendingEvents()
            }
        } else {
            uploadIfBatchFull()
        }
    }

    // 3. 检查是否达到批量大小并上报
    private suspend fun uploadIfBatchFull() {
        val currentSize = eventDao.getEventCount()
        // Example: batchSize 20 with 19 rows does nothing, and the 20th insert triggers an upload;
        // with no config the threshold is 15. Rows are removed only after a successful send, so
        // after failures the count stays at or above the threshold and every later save starts
        // another attempt.
        if (currentSize >= (reportConfig?.batchSize ?: 15)) { // 默认每次达到15上报一次
            scope.launch { uploadPendingEvents() }
        }
    }

    // 4. 定时上报任务
    private fun startPeriodicReport() {
        scope.launch {
            // Loops for the life of the scope. The interval is recomputed every round, so a
            // changed reportConfig applies from the next wait.
            while (true) {
                // 从配置中获取上报间隔，如果获取不到则使用默认值300000ms (5分钟)

                val fireInterval = reportConfig?.periodSeconds?.times(1000L) ?: 5 * 60 * 1000L
                // Example: periodSeconds 60 gives 60000 ms, while a null config or null
                // periodSeconds gives 300000 ms. The wait comes first, so no upload runs right at
                // start.
                delay(fireInterval)
                AppLog.debug(
                    StringCipher.StringDecoder.decode("", ""),StringCipher.StringDecoder.decode("", "")
                            + (fireInterval / 1000) + StringCipher.StringDecoder.decode("", "")
                )

                uploadPendingEvents()
            }
        }
    }

    /**
     * Fire-and-forget: callers get no result, and the upload still waits its turn on the mutex.
     */
    fun flushEvents() {
        // 提供一种手动触发上报的方式
        scope.launch { uploadPendingEvents() }
    }

    // 上报逻辑
    private suspend fun uploadPendingEvents(): Unit = mutex.withLock {
        // Sends every stored row in one request with no cap here, so the batch size only decides
        // when to send, not how many rows go out.
        val pendingEvents = eventDao.getAllEvents()
        if (pendingEvents.isEmpty()) {
            // Because withLock is inline, this return leaves uploadPendingEvents and releases the
            // lock.
            return
        }

        // 尝试上报
        uploadEvents(pendingEvents)
    }

    // 3. 上报到远程
    fun reportEvent(event: Event) {
        // Runs on the IO scope so callers need not be in a coroutine. Either branch saves the
        // event, and saveEvent alone decides whether it uploads at once.
        scope.launch {
            val eventName = event.eventName
            val immediateEventNames = reportConfig?.immediateEventNames
            println(StringCipher.StringDecoder.decode("", "") + eventName)
            if (immediateEventNames != null && immediateEventNames.contains(eventName)) {
                saveEvent(event)
            } else {
                saveEvent(event)
            }
        }
    }

    /**
     * Read on every save and timer round. Null means a batch size of 15, an interval of 5 minutes
     * and no immediate names.
     */
    var reportConfig: ReportConfig? = null
    /**
     * Set to the wall-clock millis of the last response with code 200; nothing in this object
     * reads it.
     */
    var lastReportTime: Long = 0
    /**
     * Builds the request inside each attempt, so identifiers are reread on every try. A missing
     * app name, app id, stored id, instance id, session id or creation time returns at once, with
     * no retry and no delete, so the rows stay queued for the next trigger.
     */
    private suspend fun uploadEvents(events: List<Event>) {
        val maxRetries: Int = 2
        val baseDelay: Int = 1000 // ms

        // Example: maxRetries 2 runs i = 0 and 1. After a failed first attempt it waits 1000 ms,
        // and after the second it stops and logs. A non-200 code, a Failure result and a thrown
        // exception all fall through to this retry path.
        for (i in 0..<maxRetries) {
            try {
                // 请求参数
                val appContext =
                    AdManager.getAppContext()
                var app_name = AppInfoUtils.getAppName(appContext)
                if (app_name == null || app_name.isBlank()) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""), StringCipher.StringDecoder.decode(
                            "", ""
                        )
                    )
                    return
                }
                val app_id: String? = AdManager.loadSdkConfig()?.requestConfig?.app_id
                if (app_id.isNullOrBlank()) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""),
                        StringCipher.StringDecoder.decode("", "")
                    )
                    return
                }
                val googleAdId = KvStore.readString(
                    StringCipher.StringDecoder.decode(
                        "", ""
                    )
                )
                if (googleAdId.isBlank()) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""),
                        StringCipher.StringDecoder.decode("", "")
                    )
                    return
                }
                val app_instance_id = ThinkingTracker.getSdk()?.distinctId
                if (app_instance_id.isNullOrBlank()) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""),
                        StringCipher.StringDecoder.decode("", "")
                    )
                    return
                }
                val session_id = AdManager.readStoredString()
                if (session_id.isBlank()) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""),
                        StringCipher.StringDecoder.decode("", "")
                    )
                    return
                }
                // -1 is the result when the key is absent or KvStore.store is null, and it aborts
                // the upload.
                var client_create_time = KvStore.store?.decodeLong(
                    StringCipher.StringDecoder.decode(
                        "", ""
                    ), -1L
                ) ?: -1L
                if (client_create_time == -1L) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""), StringCipher.StringDecoder.decode(
                            "", ""
                        )
                    )
                    return
                }
                // The stored value is scaled by 1000 before sending; for example, 1234 becomes
                // 1234000.
                client_create_time *= 1000
                var google_aid = DeviceIds.getPrefsId()
                if (google_aid.isNullOrBlank()) {
                    AppLog.error(
                        StringCipher.StringDecoder.decode("", ""),
                        StringCipher.StringDecoder.decode("", "")
                    )
                    return

                }
                // Both stay 0 when no activity is referenced, so the request still goes out
                // without a current screen size.
                var screenHeight = 0
                var screenWidth = 0
                val activityRef = AdManager.getActivityRef()
                val currentActivity = activityRef.get()
                if (currentActivity != null) {
                    screenHeight = ScreenUtils.getScreenHeight(currentActivity)
                    screenWidth = ScreenUtils.getScreenWidth(currentActivity)
                }
                val googleAdId1 = KvStore.readString(
                    StringCipher.StringDecoder.decode(
                        "", ""
                    )
                )
                val pseudoUniqueId = KvStore.readString(
                    StringCipher.StringDecoder.decode(
                        "", ""
                    )
                )


                // Only the id read from DeviceIds is base64-encoded here; googleAdId and
                // googleAdId1 are sent as read.
                google_aid = RequestSigner.base64Encode(google_aid)
                var androidId = DeviceIds.getAndroidId()
                // A null Android id is replaced by a fallback value before encoding, so these keys
                // are never sent as null.
                if (androidId == null) {
                    androidId = StringCipher.StringDecoder.decode(
                        "", ""
                    )
                }
                var android_id = DeviceIds.getAndroidId()
                if (android_id == null) {
                    android_id = StringCipher.StringDecoder.decode("", "")
                }
                androidId = RequestSigner.base64Encode(androidId)
                android_id = RequestSigner.base64Encode(android_id)
                // Left null if the package lookup throws, and the request is still sent with a
                // null version.
                var appVersionName: String? = null
                try {
                    val pi = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                    appVersionName = pi.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                // LinkedHashMap keeps keys in insertion order, which fixes the field order of the
                // map handed to postJson.
                val params: MutableMap<String?, Any?> = LinkedHashMap<String?, Any?>()

                params[StringCipher.StringDecoder.decode("", "")] = app_name
                params[StringCipher.StringDecoder.decode("", "")] = app_id
                params[StringCipher.StringDecoder.decode("", "")] =
                    appContext.packageName
                params[StringCipher.StringDecoder.decode("", "")] = appVersionName
                params[StringCipher.StringDecoder.decode("", "")] =
                    WCommercialSDK.getSDKVersionName(appContext)
                params[StringCipher.StringDecoder.decode("", "")] =
                    StringCipher.StringDecoder.decode("", "")
                params[StringCipher.StringDecoder.decode("", "")] =
                    StringCipher.StringDecoder.decode("", "")
                params[StringCipher.StringDecoder.decode("", "")] = googleAdId
                params[StringCipher.StringDecoder.decode("", "")] = app_instance_id
                params[StringCipher.StringDecoder.decode("", "")] = session_id
                params[StringCipher.StringDecoder.decode("", "")] = client_create_time
                params[StringCipher.StringDecoder.decode("", "")] =
                    AdManager.getAttributionNetwork()
                params[StringCipher.StringDecoder.decode("", "")] =
                    AdManager.getAttributionCampaign()
                params[StringCipher.StringDecoder.decode("", "")] =
                    AdManager.getAttributionAdgroup()
                params[StringCipher.StringDecoder.decode("", "")] =
                    AdManager.getAttributionCreative()

                params[StringCipher.StringDecoder.decode("", "")] = google_aid
                params[StringCipher.StringDecoder.decode("", "")] = androidId
                params[StringCipher.StringDecoder.decode("", "")] = android_id

                params[StringCipher.StringDecoder.decode("", "")] =
                    StringCipher.StringDecoder.decode("", "")
                params[StringCipher.StringDecoder.decode("", "")] =
                    StringCipher.StringDecoder.decode(
                        "", ""
                    ) + Build.VERSION.RELEASE
                params[StringCipher.StringDecoder.decode("", "")] =
                    Build.MANUFACTURER
                params[StringCipher.StringDecoder.decode("", "")] = Build.MODEL
                params[StringCipher.StringDecoder.decode("", "")] = screenHeight
                params[StringCipher.StringDecoder.decode("", "")] = screenWidth
                params[StringCipher.StringDecoder.decode("", "")] =
                    Locale.getDefault()
                        .getLanguage()
                params[StringCipher.StringDecoder.decode("", "")] =
                    TimeZone.getDefault().id
                params[StringCipher.StringDecoder.decode("", "")] = googleAdId1
                val idfa = PreferenceStore.getInstance().getString(
                    StringCipher.StringDecoder.decode(
                        "", ""
                    )
                )
                params[StringCipher.StringDecoder.decode("", "")] = idfa
                params[StringCipher.StringDecoder.decode("", "")] =
                    pseudoUniqueId
                // The full list of rows goes into the body; these are the same rows whose ids are
                // deleted on success.
                params[StringCipher.StringDecoder.decode("", "")] = events
                params[StringCipher.StringDecoder.decode("", "")] =
                    ApiClient.getServerTime()
                // 发送请求 postJson
                var apiResult: ApiResult<EventSendResponse>
                // The post runs on Dispatchers.IO; apiResult is assigned inside the block and read
                // after it.
                withContext(Dispatchers.IO) {
                    apiResult = postJson(
                        params = params,
                        url = StringCipher.StringDecoder.decode("", ""),
                        responseClass = EventSendResponse::class.java
                    )

                }

                when (apiResult) {
                    is ApiResult.Success<EventSendResponse> -> {
                        val response = apiResult.data
                        // Only code 200 counts as delivered. A Success with any other code is
                        // logged and retried like a failure.
                        if (response.code == 200) {
                            // 成功后记录上报时间并删除已上报的事件
                            lastReportTime = System.currentTimeMillis()
                            AppLog.debug(
                                StringCipher.StringDecoder.decode("", ""),
                                StringCipher.StringDecoder.decode("", "") + response
                            )
                            // Ids come from the sent list, not a fresh query, so rows inserted
                            // during the request survive and go out with a later upload.
                            val eventIds: MutableList<Long> = ArrayList<Long>()
                            for (event in events) {
                                eventIds.add(event.id)
                            }
                            eventDao.deleteByIds(eventIds)
                            return
                        } else {
                            AppLog.error(
                                StringCipher.StringDecoder.decode("", ""),
                                StringCipher.StringDecoder.decode(
                                    "", ""
                                ) + response.code + StringCipher.StringDecoder.decode("", "") + response.message
                            )
                        }
                    }

                    is ApiResult.Failure<EventSendResponse> -> {
                        AppLog.error(
                            StringCipher.StringDecoder.decode("", ""),
                            StringCipher.StringDecoder.decode("", "") + apiResult.exception.message
                        )
                    }
                }
            } catch (e: Exception) {
                AppLog.error(
                    StringCipher.StringDecoder.decode("", ""), StringCipher.StringDecoder.decode(
                        "", ""
                    )
                )
            }

            // There is no delay after the last attempt. Delays grow linearly as (i + 1) × 1000 ms.
            if (i < maxRetries - 1) {
                delay((i + 1) * baseDelay.toLong())
            }
        }
        // Reached only when every attempt failed; the rows remain in the table for the next timer,
        // batch or manual trigger.
        AppLog.error(
            StringCipher.StringDecoder.decode("", ""), MessageBuilder.appendDecoded(
                "", "", StringBuilder(), maxRetries
            )
                .append(StringCipher.StringDecoder.decode("", ""))
                .toString()
        )
    }
}
