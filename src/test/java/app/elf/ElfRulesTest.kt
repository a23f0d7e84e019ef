/*
 * Checks three app.elf helpers in isolation. ElfLibraryScanner reads a zip built here as if it
 * were the app's APK. DeviceIds and AdvertisingIdLoader run against Robolectric's application and
 * prefs. IntervalTimer runs on a coroutine scope bound to the main looper, which the test advances
 * with idleFor.
 */
package app.elf

import ads.AdManager
import android.app.Application
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The app.elf rules the jobs rest on: the 16 KB page scan, the device id, the interval timer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ElfRulesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    /** A 64-bit ELF header for [machine] with one PT_LOAD program header aligned to [align]. */
    private fun elf(machine: Int, align: Long): ByteArray = ByteBuffer.allocate(64 + 56).order(ByteOrder.LITTLE_ENDIAN)
        .put(byteArrayOf(0x7F, 'E'.code.toByte(), 'L'.code.toByte(), 'F'.code.toByte(), 2, 1))
        .putShort(0x12, machine.toShort()).putLong(0x20, 64).putShort(0x36, 56).putShort(0x38, 1)
        .putInt(64, 1).putLong(64 + 0x30, align).array()

    @Test
    fun scanApkSortsLibrariesBy16KbPageAlignment() {
        val apk = File(tmp.root, "app.apk")
        // The zip holds two arm64 libraries that differ only in alignment, one x86_64 library, and
        // one file too short to hold an ELF header.
        ZipOutputStream(apk.outputStream()).use { zip ->
            mapOf(
                "lib/arm64-v8a/lib16k.so" to elf(0xB7, 0x4000),
                "lib/arm64-v8a/lib4k.so" to elf(0xB7, 0x1000),
                "lib/x86_64/libx86.so" to elf(0x3E, 0x4000),
                "lib/arm64-v8a/libshort.so" to ByteArray(10),
            ).forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
        }
        // Only sourceDir is changed, so the scanner opens the zip written above as the app's APK.
        val context = object : ContextWrapper(app) {
            override fun getApplicationInfo() = ApplicationInfo(app.applicationInfo).apply { sourceDir = apk.path }
        }
        val batch = ElfLibraryScanner.scanApk(context)
        assertEquals(listOf<Any>("lib/arm64-v8a/lib16k.so"), batch.alignedLibs)
        assertEquals(listOf<Any>("lib/arm64-v8a/lib4k.so"), batch.unalignedLibs)
        // The 4 KB library's problem text ends with its alignment in bytes: 0x1000 is 4096.
        assertTrue(batch.problems["lib/arm64-v8a/lib4k.so"].toString().endsWith("4096"))
        // The x86_64 library, with machine 0x3E, is skipped rather than judged. The arm64 ones,
        // with machine 0xB7, are sorted by alignment.
        assertEquals(setOf<Any>("lib/x86_64/libx86.so"), batch.skipped.keys)
        // Ten bytes are fewer than the 64-byte header, so the file is reported as a problem and
        // appears in neither list.
        assertTrue(batch.problems.containsKey("lib/arm64-v8a/libshort.so"))
    }

    @Test
    fun deviceIdIsTheAdvertisingIdOrAFreshUniqueId() {
        // The digest's name is hidden, so a generated id is the raw UUID and the time.
        val first = DeviceIds.generateUniqueId()
        // Two calls give different ids because each draws a new random UUID.
        assertNotEquals(first, DeviceIds.generateUniqueId())
        // An id is 36 characters of hex digits and dashes, then a dash, then digits.
        assertTrue(first, first.matches(Regex("[0-9a-f-]{36}-\\d+")))
        // The loader keeps the advertising id as the device id (then stops at the hidden digest name for Adjust).
        AdManager.appContext = app
        PreferenceStore.getPreferences()!!.edit().clear().commit()
        // The cached id is cleared before and after load, so getPrefsId reads what load stored.
        DeviceIds.prefsId = null
        val adId = Ref.ObjectRef<String?>()
        // runCatching lets the test continue past the point where load stops.
        runCatching { AdvertisingIdLoader(app, adId).load() }
        DeviceIds.prefsId = null
        assertEquals(adId.element, DeviceIds.getPrefsId())
        assertTrue(!adId.element.isNullOrEmpty())
    }

    @Test
    fun intervalTimerRunsUntilPausedAndStopsWhenCancelled() {
        val looper = shadowOf(Looper.getMainLooper())
        var ticks = 0
        val timer = IntervalTimer(1000) { ticks++ }
        val scope = CoroutineScope(Dispatchers.Main)
        timer.start(scope)
        // With a 1000 ms interval, 3.5 s gives three ticks, at 1, 2 and 3 s.
        looper.idleFor(Duration.ofMillis(3500))
        assertEquals(3, ticks)
        timer.pause()
        looper.idleFor(Duration.ofSeconds(3))
        // While paused, the timer adds no tick over 3 s.
        assertEquals(3, ticks)
        timer.start(scope)
        looper.idleFor(Duration.ofMillis(1500))
        // After the restart, 1.5 s brings exactly one more tick.
        assertEquals(4, ticks)
        timer.cancel()
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(4, ticks)
        // cancel drops the job as well as stopping the ticks.
        assertNull(timer.job)
    }
}
