package app.eventreport

import ads.AdManager
import android.app.Application
import androidx.room.InvalidationTracker
import com.example.ad_lib.room.EventDatabase
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.Event
import com.example.ad_lib.sdk.bean.ReportConfig
import event.dao.EventDao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The event store's rules: an event reported through the SDK lands in the store; which path takes it to the upload
 * (at once for configured names, when the rows reach the batch size, else left for the timer); rows stay until a
 * code-200 answer. The store is EventDatabase.instance holding a database whose DAO is in memory (the real one's
 * SQL is hidden). The upload itself stops before the server (its URL and keys are hidden), so no 200 comes back.
 * instrumentedPackages only gives this class its own sandbox: ReportManager is an object that takes its DAO once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["app.eventreport"])
class ReportManagerTest {
    class MemoryDao : EventDao {
        val rows = mutableListOf<Event>()
        @Volatile var uploads = 0
        @Volatile var deletes = 0
        private var nextId = 1L
        override suspend fun insert(event: Event) = synchronized(rows) { rows += event.copy(id = nextId++) }
        override suspend fun deleteByIds(ids: List<Long>) = synchronized(rows) { deletes++; rows.removeAll { it.id in ids }; Unit }
        override suspend fun getEventCount(): Int = synchronized(rows) { rows.size }
        override suspend fun getAllEvents(): List<Event> = synchronized(rows) { uploads++; rows.toList() }
    }

    class MemoryDatabase : EventDatabase() {
        val dao = MemoryDao()
        override fun getEventDao(): EventDao = dao
        override fun createInvalidationTracker(): InvalidationTracker = throw UnsupportedOperationException()
        override fun clearAllTables() {}
    }

    private lateinit var dao: MemoryDao

    @Before
    fun setUp() {
        AdManager.appContext = RuntimeEnvironment.getApplication()
        val db = EventDatabase.instance as? MemoryDatabase ?: MemoryDatabase().also { EventDatabase.instance = it }
        dao = db.dao
        ReportManager.reportConfig = null
        awaitUploadsDone()
        synchronized(dao.rows) { dao.rows.clear() }
        dao.uploads = 0
        dao.deletes = 0
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private fun save(name: String) = runBlocking {
        ReportManager.saveEvent(Event(eventUuid = name, eventName = name, eventTime = 1L))
    }

    /** Uploads hold the mutex: a flushed upload reading the rows means every upload before it has finished. */
    private fun awaitUploadsDone() {
        val before = dao.uploads
        ReportManager.flushEvents()
        waitFor("flush") { dao.uploads > before }
    }

    private fun assertNoUploadStarted(expected: Int) {
        Thread.sleep(300)
        assertEquals(expected, dao.uploads)
    }

    @Test
    fun levelStartReportedThroughSdkLandsInStore() {
        WCommercialSDK.setLevelStart(7)
        waitFor("the stored event") { synchronized(dao.rows) { dao.rows.any { it.levelId == 7L } } }
    }

    @Test
    fun eventTakesImmediateBatchOrTimerPathAndRowsStayWithoutCode200() {
        ReportManager.reportConfig = ReportConfig(batchSize = 4, immediateEventNames = listOf("purchase"), periodSeconds = 60)
        save("level_start")
        save("level_start")
        assertNoUploadStarted(0) // below the batch and not configured: left for the timer
        save("purchase")
        waitFor("immediate upload") { dao.uploads == 1 }
        save("level_win")
        waitFor("batch upload at 4 rows") { dao.uploads == 2 }

        ReportManager.reportConfig = null // the default batch is 15 rows
        repeat(10) { save("level_lose") }
        assertNoUploadStarted(2)
        save("level_lose")
        waitFor("batch upload at 15 rows") { dao.uploads == 3 }

        awaitUploadsDone()
        assertEquals(0, dao.deletes)
        assertEquals(15, synchronized(dao.rows) { dao.rows.size })
    }
}
