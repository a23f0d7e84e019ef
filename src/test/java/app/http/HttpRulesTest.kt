package app.http

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import com.example.ad_lib.sdk.bean.ApiResult
import com.example.ad_lib.sdk.bean.UserLoginApiResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import kotlin.math.abs

/**
 * The HTTP client's own rules. Signing (RequestSigner) is not tested: its digest name, secret and keys are hidden,
 * so every signed request stops at MessageDigest.getInstance("") before a request is made; the server's Date header
 * name is hidden as well, so the clock is tested from the state the calibration would leave.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpRulesTest {
    @Test
    fun serverClockRunsOnFromTheLastSyncAndFallsBackToTheDeviceClock() {
        ApiClient.serverTimeMillis = 1_000_000L
        ApiClient.elapsedAtSync = SystemClock.elapsedRealtime()
        ApiClient.timeSynced = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(1_005_000L, ApiClient.getServerTime())
        ApiClient.timeSynced = false
        assertTrue(abs(ApiClient.getServerTime() - System.currentTimeMillis()) < 1000)
    }

    @Test
    fun loginResponseParsesToTheUuidOrFails() {
        val json = """{"code":0,"message":"ok","data":{"uuid":"u-1","reg_ts":17}}"""
        val ok = ApiClient.parseResponse(json, UserLoginApiResponse::class.java)
        assertEquals("u-1", (ok as ApiResult.Success).data.data!!.uuid)
        assertTrue(ApiClient.parseResponse("<html>", UserLoginApiResponse::class.java) is ApiResult.Failure)
    }
}
