package wonder

import android.os.Looper
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/**
 * The program's start under Robolectric (`mvn -q test -Dtest=WonderStart`): Robolectric creates WonderApplication
 * from the manifest and launches WonderActivity, the launcher; then what reached the Unity stand-in is printed. The
 * application is created lazily, inside the try, so that where the start stops, it stops there and says why.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WonderStart {
    @Test
    fun start() {
        try {
            println("WonderStart: created ${RuntimeEnvironment.getApplication().javaClass.name}")
            val activity = Robolectric.buildActivity(WonderActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            println("WonderStart: launched ${activity.javaClass.name}")
        } catch (e: Throwable) {
            val cause = generateSequence(e) { it.cause }.last()
            val frames = cause.stackTrace.takeWhile { !it.className.startsWith("android.app.Instrumentation") }
            println("WonderStart: the start stops: $cause")
            frames.forEach { println("    at $it") }
            frames.firstNotNullOfOrNull { STOPS[it.methodName] }?.let { println("WonderStart: why: $it") }
        }
        println("WonderStart: ${UnityPlayer.messages.size} message(s) reached Unity")
        UnityPlayer.messages.forEach { println("    ${it.joinToString(" ")}") }
    }

    private companion object {
        /** The places where the start meets a hidden name or an identity check, and what stops it there. */
        val STOPS = mapOf(
            "isMainProcess" to "the main-process check asks Android for a system service whose name is hidden; " +
                "under that name there is none, so the check cannot run and the start ends in the application",
            "loadSdkConfig" to "the SDK config is an asset whose name is hidden, and a config must pass the " +
                "config_version and identity (FoolTools) checks",
        )
    }
}
