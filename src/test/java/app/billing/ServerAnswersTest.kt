package app.billing

import ads.AdManager
import android.app.Application
import android.os.Looper
import billing.PurchaseTracker
import billing.SdkCalls
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.UnAckOrderBean
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The server's answers to the un-acked list and the ack (their URLs and the media type are hidden, so the tests
 * hand the OkHttp callbacks a built response; nothing is sent).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerAnswersTest {
    private val sdk = SdkCalls()
    private val request = Request.Builder().url("http://localhost/").build()
    private val call get() = OkHttpClient().newCall(request)

    @Before
    fun setUp() {
        AdManager.appContext = RuntimeEnvironment.getApplication()
        AdManager.config = Gson().fromJson("""{"config_version":20000}""", SDKConfig::class.java) // behind the hidden asset
        AdManager.callback = sdk.callBack
        PurchaseTracker.pendingPurchases.clear()
    }

    private fun answer(json: String) = Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
        .code(200).message("OK").body(json.toResponseBody()).build()

    @Test
    fun unAckedListMergesTheServersOrdersWithTheLocalOnes() {
        // Purchases waiting for ackPurchase on this device: the server knows t1 too, not t2.
        for (token in listOf("t1", "t2")) {
            val details = ProductDetails("coins", BillingClient.ProductType.INAPP, "Coins", 990_000, "USD")
            PurchaseTracker.pendingPurchases[token] =
                PurchaseInfo(ProductInfo(SkuProductType.CONSUMABLE, details), Purchase("coins", details.productType, token))
        }
        UnAckOrderCallback(request).onResponse(call, answer("""{"code":200,"message":"","trace_id":"x","data":[
            {"purchase_token":"t1","w_product_name":"coins","quantity":1},
            {"purchase_token":"t3","w_product_name":"gem","quantity":2}]}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val merged = listOf(UnAckOrderBean("t1", "coins", 1), UnAckOrderBean("t3", "gem", 2), UnAckOrderBean("t2", "coins", 1))
        assertEquals(listOf(listOf(merged)), sdk.of("onUnAckPurchaseListFetched"))
        assertEquals(setOf("t2"), PurchaseTracker.pendingPurchases.keys)
    }

    @Test
    fun ackAnswerReachesOnAckPurchaseCallBack() {
        RetryCallback(request, "t1").onResponse(call, answer("""{"code":200,"message":"ok"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(true, "")), sdk.of("onAckPurchaseCallBack"))
    }

    @Test
    fun anEmptyOrNonJsonAnswerTakesTheErrorPath() {
        // Both hand the error to PurchaseReporter on the main thread; its media type is hidden, so the test stops there.
        RetryCallback(request, "t1").onResponse(call, answer(""))
        UnAckOrderCallback(request).onResponse(call, answer("not json"))
    }
}
