package billing

import ads.AdManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.elf.PreferenceStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.SoftReference
import java.lang.reflect.Proxy
import strings.StringDecoder

/** The game's side of WCommercialSDKCallBack: records each call as its name and arguments. */
class SdkCalls {
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    val callBack = Proxy.newProxyInstance(
        WCommercialSDKCallBack::class.java.classLoader, arrayOf(WCommercialSDKCallBack::class.java),
    ) { _, method, args -> calls += method.name to args.orEmpty().toList(); null } as WCommercialSDKCallBack

    fun of(name: String) = calls.filter { it.first == name }.map { it.second }
}

/**
 * The billing jobs as the game calls them (WCommercialSDK), begun behind the config and identity checks and driven
 * by the Play Billing stand-in. The product-type names, the media type and the server URLs are hidden.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val sdk = SdkCalls()
    private lateinit var activity: Activity

    /** The product-type name the code asks Play for (hidden: the helper gives back the empty text). */
    private val hiddenType = StringDecoder.decode("", "")

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.appContext = app
        AdManager.config = Gson().fromJson(CONFIG, SDKConfig::class.java)
        AdManager.foolIds = arrayListOf() // no id of this app: purchase verification refuses
        AdManager.callback = sdk.callBack
        AdManager.activityRef = SoftReference(activity)
        AdManager.lastRequestTime = 0
        PreferenceStore.getPreferences()!!.edit().clear().commit()
        with(PurchaseTracker) {
            initialized = false; currentProduct = null; purchases.clear(); pendingOrders.clear()
            productInfoList.clear(); productCache.clear(); pendingPurchases.clear()
        }
        BillingClient.catalog.clear()
        BillingClient.flowResponseCode = BillingResponseCode.USER_CANCELED
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** AdManager's billing start from the config, Play knowing the given products. */
    private fun startBilling(vararg known: String): BillingManager {
        known.forEach { BillingClient.catalog += ProductDetails(it, hiddenType, it, 990_000, "USD") }
        AdManager.startBilling(AdManager.config!!.gpConfig, app)
        // Connected; Play answers the INAPP query: the answer is kept, then `when (type)` meets
        // BillingClient.ProductType.INAPP where the hidden names stand and throws. The start-up stops there.
        if (known.isNotEmpty()) assertThrows(IllegalStateException::class.java) { idle() }
        idle()
        return PurchaseTracker.billingManager
    }

    @Test
    fun startUpConnectsAndTheRepeatedQueryFetchesProductsAndPurchases() {
        val manager = startBilling("coins")
        assertTrue(PurchaseTracker.initialized && PurchaseTracker.billingReady)
        assertSame(PurchaseFailureReporter, manager.listener)
        assertEquals("0.99", PurchaseTracker.callbackParams["coins"])
        assertTrue(manager.ready && manager.isBillingReady())
        assertTrue(WCommercialSDK.getProductList().isEmpty())
        // A product Play did not list answers 120000, and the query is repeated with the hidden names on both sides:
        // that one runs to the end. Verification then refuses this app.
        assertThrows(IllegalArgumentException::class.java) { WCommercialSDK.purchase(activity, "gem") }
        idle()
        assertEquals(listOf("gem", 120000, "PRODUCT_NOT_EXIST"), sdk.of("onPurchaseFail").single().take(3))
        val products = WCommercialSDK.getProductList()
        assertEquals(listOf(listOf(products)), sdk.of("onProductsFetched"))
        assertEquals(listOf("coins"), products.map { it.product })
        // Both type names are the same hidden text, so the first rule (subscription) sorts every product; the
        // consumable / non-consumable rule behind the second name cannot be reached without the hidden names.
        assertEquals(SkuProductType.SUBSCRIPTION, products.single().skuProductType)
        assertEquals(
            listOf(listOf(ProductType.INAPP, listOf<PurchaseInfo>()), listOf(ProductType.SUBS, listOf<PurchaseInfo>())),
            sdk.of("onPurchasedProductsFetched"),
        )
    }

    @Test
    fun purchaseAnswers100000BeforeBillingStartsAndAProductNotYetListedIsFetchedAgain() {
        WCommercialSDK.purchase(activity, "coins")
        assertEquals(listOf("coins", 100000, "CLIENT_NOT_READY"), sdk.of("onPurchaseFail").single().take(3))
        idle()
        assertNull(AdManager.loadingDialog) // shown, then dismissed
        // Started, but Play has listed no product yet: the product answers 120000 and the products are asked for again.
        startBilling()
        BillingClient.catalog += ProductDetails("vip", hiddenType, "vip", 9_990_000, "USD")
        AdManager.lastRequestTime = 0 // past the double-tap guard
        assertThrows(IllegalArgumentException::class.java) { WCommercialSDK.subscribe(activity, "vip") }
        idle()
        assertEquals(listOf("vip", 120000, "PRODUCT_NOT_EXIST"), sdk.of("onPurchaseFail").last().take(3))
        assertEquals(listOf("vip"), WCommercialSDK.getProductList().map { it.product })
    }

    @Test
    fun unpaidFlowEndsInOnPurchaseFail() {
        val manager = startBilling("coins")
        PurchaseTracker.currentProduct = "coins"
        // The server's answers to the order (LaunchPurchaseCoroutine's callback; the order URL is hidden):
        // refused, then made, which opens Play's flow, and the stand-in ends it unpaid.
        PurchaseResultCallback(manager, activity, "coins").invoke(false, "coins", 220007, "refused")
        PurchaseResultCallback(manager, activity, "coins").invoke(true, "w-order-1", 0, "")
        idle()
        assertEquals(
            listOf(listOf("coins", 220007, "PLATFORM_ERROR", "refused"), listOf("coins", 140000, "USER_CANCELED", "")),
            sdk.of("onPurchaseFail"),
        )
    }

    @Test
    fun eachPlayResponseCodeReachesTheGameAsItsErrorTypeAndCode() {
        val manager = startBilling("coins")
        PurchaseTracker.currentProduct = "coins"
        val expected = mapOf(
            BillingResponseCode.ITEM_ALREADY_OWNED to listOf(200000, "ITEM_ALREADY_OWNED"),
            BillingResponseCode.FEATURE_NOT_SUPPORTED to listOf(240000, "FEATURE_NOT_SUPPORTED"),
            BillingResponseCode.ERROR to listOf(190000, "ERROR"),
            BillingResponseCode.BILLING_UNAVAILABLE to listOf(160000, "BILLING_UNAVAILABLE"),
            BillingResponseCode.ITEM_UNAVAILABLE to listOf(170000, "ITEM_UNAVAILABLE"),
            BillingResponseCode.DEVELOPER_ERROR to listOf(180000, "DEVELOPER_ERROR"),
            BillingResponseCode.SERVICE_UNAVAILABLE to listOf(150000, "SERVICE_UNAVAILABLE"),
            BillingResponseCode.NETWORK_ERROR to listOf(230000, "NETWORK_ERROR"),
            BillingResponseCode.SERVICE_DISCONNECTED to null, // only logged
            8 to null, // a code the app names not: BILLING_ERROR, which the failure reporter leaves out
        )
        for ((code, answer) in expected) {
            sdk.calls.clear()
            BillingClient.flowResponseCode = code
            manager.launchBillingFlow(activity, "coins")
            idle()
            assertEquals("code $code", listOfNotNull(answer), sdk.of("onPurchaseFail").map { it.subList(1, 3) })
        }
    }

    @Test
    fun verifiedPurchasesFillTheListsTheGameReads() {
        // What a verified purchase is handed to (PurchaseResultCoroutine's dispatch), begun behind the hidden URL.
        val manager = BillingManager(app).apply { listener = PurchaseFailureReporter }
        fun verified(id: String, type: SkuProductType) = PurchaseInfo(
            ProductInfo(type, ProductDetails(id, hiddenType, id, 1_990_000, "USD")), Purchase(id, hiddenType, "t-$id"),
        )
        val vip = verified("vip", SkuProductType.SUBSCRIPTION)
        val gem = verified("gem", SkuProductType.NON_CONSUMABLE)
        for (info in listOf(vip, gem, gem)) PurchaseResultCoroutine.handlePurchaseByType(manager, info, false, "w", false)
        assertEquals(listOf(gem, vip), WCommercialSDK.getPurchaseInfoList())
        assertTrue(WCommercialSDK.isSubscribeValid("vip") && !WCommercialSDK.isSubscribeValid("gem"))
        assertTrue(WCommercialSDK.isNonConsumablePurchased("gem"))
        assertFalse(WCommercialSDK.isNonConsumablePurchased("vip"))
        assertEquals(listOf(vip, gem, gem), sdk.of("onPurchaseSuccess").map { it.single() })
        assertEquals(setOf("t-vip", "t-gem"), PurchaseTracker.pendingPurchases.keys) // waiting for ackPurchase
        // The server order's type follows the listed product's kind; an unknown product counts as consumable.
        PurchaseTracker.productInfoList += listOf(vip.productInfo, gem.productInfo)
        assertEquals(listOf(3, 2, 1), listOf("vip", "gem", "coins").map(PurchaseTracker::resolveProductType))
    }

    private companion object {
        const val CONFIG = """{"config_version":20000,"requestConfig":{"app_name":"Game","app_id":"app-1"},
            "gpConfig":{"consumableIds":[{"productId":"coins","dollar_price":"0.99"}],
            "nonConsumableIds":[{"productId":"gem","dollar_price":"4.99"}],
            "subscribeIds":[{"productId":"vip","dollar_price":"9.99"}]}}"""
    }
}
