/*
 * Wraps a Play Billing client. It loads product details and the user's existing purchases, starts
 * purchase screens, and turns every billing outcome into a report to the rest of the SDK. The
 * client is created at construction, but nothing connects until initialize() runs, so the three id
 * lists must be set first. Connection success triggers product-detail queries, whose results fill
 * productInfos and can lead to purchase queries. Purchases from updates or queries all pass
 * through processPurchases, which can only map products already in productInfos. Failures become
 * BillingResponse reports posted to the main looper, and each report is sent only while listener
 * is non-null.
 */
package billing

import ads.AdManager
import ads.LogFormatter
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.elf.AppLog
import app.elf.PreferenceStore
import app.elf.ThinkingTracker
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.bean.BillingCode
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.enums.SupportState
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.common.collect.ImmutableList
import java.util.Locale
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.StringDecoder.decode

/**
 * Google Play 购买管理器
 *
 * 负责连接 BillingClient、查询商品信息和已购记录、启动购买流程，并把结果回调给监听者
 */
internal class BillingManager(application: Application) {
    /**
     * 商品 ID 配置
     */
    var consumableIds: ArrayList<String>? = null
    /**
     * Non-consumable ids are only used to build query lists. convertDetails never reads this list,
     * so any non-subscription product missing from consumableIds is classed NON_CONSUMABLE whether
     * it is listed here or not.
     */
    var nonConsumableIds: ArrayList<String>? = null
    var subscriptionIds: ArrayList<String>? = null
    /**
     * Created in init and nullable, so every use goes through a safe call. If it is null,
     * connecting, querying and launching are all skipped without any report.
     */
    internal var billingClient: BillingClient? = null

    /**
     * 状态管理
     */
    internal var ready = false
    /**
     * Gates only logDebug output. The AppLog.debug calls in the notify and store methods below
     * print whatever this flag says.
     */
    var debugLogging = false
    /**
     * Only whether this is null matters in this class. Every notify method and storePurchases
     * returns without effect while it is null, and reports go through the static
     * PurchaseFailureReporter.reportPurchaseFailure rather than through this object.
     */
    var listener: PurchaseFailureReporter? = null

    /**
     * 重连延迟
     */
    private var retryDelayMillis = 1000L

    /**
     * 用于 queryProductDetails 真正用到的查询参数
     */
    private val queryParams: MutableList<QueryProductDetailsParams.Product> = mutableListOf()

    /**
     * 查询得到的商品信息列表
     */
    private val productInfos = mutableListOf<ProductInfo>()
    /**
     * Collects every PurchaseInfo built by processPurchases, across both purchase updates and
     * queries. Like productInfos, it is cleared only inside ensureProductDetails, and duplicates
     * are not filtered.
     */
    private val purchaseInfos = mutableListOf<PurchaseInfo>()


    /**
     * Building the client does not connect it. ready stays false and isBillingReady fails until
     * initialize() has run and setup has succeeded.
     */
    init {
        createBillingClient(application)
    }

    /**
     * Every purchase update the client delivers goes to onPurchasesUpdated. Pending purchases are
     * enabled for one-time products only.
     */
    private fun createBillingClient(context: Context) {
        // 创建客户端
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .setListener { billingResult, purchases ->
                onPurchasesUpdated(
                    billingResult,
                    purchases
                )
            }
            .build()
    }

    /**
     * 启动购买流程
     * 这是用户触发购买的入口点，会在Activity中调用
     *
     * 购买流程说明：
     * 1. 检查Google Play服务状态
     * 2. 验证商品信息
     * 3. 启动Google Play购买界面
     * 4. 等待用户完成支付
     * 5. 处理支付结果回调
     *
     * @param activity 当前Activity，用于显示Google Play购买界面
     * @param productId 要购买的商品ID，必须在Google Play Console中配置过
     */
    fun launchPurchase(activity: Activity, productId: String) {
        // Recorded with the false flag before any state check, so every attempt is tracked even if
        // it fails right after. processPurchases sends the true flag for unacknowledged purchases.
        ThinkingTracker.trackBoolEvent(false, productId)
        // The when is exhaustive over the three SupportState values. Only SUPPORTED goes on to
        // startPurchaseFlow, which runs the same feature check a second time.
        when (getSupportState()) {
            SupportState.SUPPORTED -> {
                // 尝试启动购买流程
                // 将activity和productId传递给内部处理
                startPurchaseFlow(activity, productId)
            }

            // Posted to the main looper so the failure report runs on the main thread whatever
            // thread called launchPurchase.
            SupportState.DISCONNECTED -> {
                // 1. Google Play服务不可用
                // 通知用户需要检查网络连接或重启Google Play服务
                Handler(Looper.getMainLooper()).post {
                    notifyDisconnectedDuringLaunch(this@BillingManager)
                }
            }

            // Reported as FEATURE_NOT_SUPPORTED, the same ErrorType and code used by the other
            // not-supported paths, so the listener cannot tell them apart.
            SupportState.NOT_SUPPORTED -> {
                // 2. 当前设备不支持Google Play订阅功能
                // 通知用户需要更新Google Play服务或系统版本
                Handler(Looper.getMainLooper()).post {
                    notifyNotSupportedDuringLaunch(this@BillingManager)
                }
            }
        }
    }

    /**
     * Schedules initialize() after the current delay, then doubles the delay for the next failure,
     * capped at 900000 ms. Traced: the retries wait 1000, 2000, 4000 ms and so on; after ten
     * doublings 1024000 exceeds the cap, so 900000 is used. The delay goes back to 1000 only when
     * a setup succeeds.
     */
    internal fun scheduleReconnect() {
        Handler(Looper.getMainLooper()).postDelayed({ retryInitialize(this) }, retryDelayMillis)
        retryDelayMillis = minOf(retryDelayMillis * 2, 15 * 60 * 1000L)
    }

    /**
     * 判断BillingResult返回码，并把对应的错误回调给监听者
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Maps each response code to one failure report. OK with a null purchase list does
        // nothing, SERVICE_DISCONNECTED is only logged and never reported, and any code not listed
        // reaches notifyBillingError with the raw BillingResult.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // 支付成功，处理购买结果
                purchases?.let {
                    logDebug(decode("", ""))
                    // COMBINED with isInit false sends the mapped purchases to
                    // notifyPurchasesUpdated instead of storePurchases. It also skips both tracker
                    // events for unacknowledged purchases.
                    processPurchases(ProductType.COMBINED, it, false)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // 用户取消了购买操作
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyUserCanceled(this@BillingManager)
                }
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // 商品已经被用户拥有
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyItemAlreadyOwned(this@BillingManager)
                }
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                // 不支持某个功能
                Handler(Looper.getMainLooper()).post {
                    notifyFeatureNotSupported(this@BillingManager)
                }
            }

            // No failure report is posted here, so a listener waiting on this purchase receives no
            // callback for this code.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // 购买过程中连接断开
                logDebug(decode("", ""))
            }

            BillingClient.BillingResponseCode.ERROR -> {
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyGenericError(this@BillingManager)
                }
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyBillingUnavailable(this@BillingManager)
                }
            }

            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyItemUnavailable(this@BillingManager)
                }
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyDeveloperError(this@BillingManager)
                }
            }

            // 服务不可用
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                logDebug("${decode("", "")}${billingResult.responseCode}")
                Handler(Looper.getMainLooper()).post {
                    notifyServiceUnavailable(this@BillingManager)
                }
            }

            // 网络错误
            BillingClient.BillingResponseCode.NETWORK_ERROR -> {
                Handler(Looper.getMainLooper()).post {
                    notifyNetworkError(this@BillingManager)
                }
            }

            // 默认错误处理
            else -> {
                // The BillingResponse built for this log line is separate from the one
                // notifyBillingError builds for the report.
                logDebug("${decode("", "")}${BillingResponse(ErrorType.BILLING_ERROR, billingResult)}")
                Handler(Looper.getMainLooper()).post {
                    notifyBillingError(this@BillingManager, billingResult)
                }
            }
        }
    }

    /**
     * 将 queryProductDetails 返回的 ProductDetails 结构化，分别收集为消耗 / 非消耗 / 订阅
     * 然后通知回调
     */
    internal fun queryProductDetails(type: String, products: List<QueryProductDetailsParams.Product>) {
        // The completion callback may run off the main thread, which is why each notification
        // inside it is posted to the main looper.
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient?.queryProductDetailsAsync(params) { billingResult: BillingResult, productDetailsList: MutableList<ProductDetails> ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty result only logs. No notification is posted, so that type's
                // product-cache flag is not set from here.
                if (productDetailsList.isEmpty()) {
                    logDebug(decode("", ""))
                } else {
                    // 遍历 ProductDetails 列表，识别类型
                    val converted = productDetailsList.stream()
                        .map { details: ProductDetails -> this.convertDetails(details) }
                        .collect(Collectors.toList<ProductInfo>())

                    // Appended without removing earlier results, so running the same query twice
                    // leaves duplicate entries. Lookups elsewhere use the first match.
                    productInfos.addAll(converted)
                    logDebug("${decode("", "")}${converted.size}")

                    // 回调通知
                    when (type) {
                        // type must equal one of the two decoded labels. Any other value throws
                        // inside the billing callback, after productInfos has already been
                        // updated.
                        decode("", ""), decode("", "") -> {
                            Handler(Looper.getMainLooper()).post {
                                notifyProductsFetched(type, converted)
                            }
                            // The purchase query runs only if at least one returned product id
                            // appears among the values read from the requested products. For
                            // example, requesting [a, b] and getting back [b] passes.
                            val inAndSubs: List<String> = converted.map { it.product }.toList()
                            val queryInAndSubs: List<String> = products.map { it.zza() }.toList()
                            if (inAndSubs.any { queryInAndSubs.contains(it) }) {
                                queryPurchases(type)
                            }
                        }

                        else -> {
                            throw IllegalStateException(decode("", ""))
                        }
                    }
                }
            } else {
                logDebug(decode("", ""))
            }
        }
    }

    /**
     * 分别查询 INAPP（一次性商品）和 SUBS（订阅）的已购列表
     */
    private fun queryPurchases(type: String?) {
        // Returns early unless isBillingReady(), which also requires productInfos to be non-empty.
        // A call made before any product details arrive does nothing.
        logDebug(decode("", ""))
        if (!isBillingReady()) {
            return
        }
        // 查询 INAPP
        if (TextUtils.isEmpty(type) || type == decode("", "")) {
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(decode("", ""))
                    .build(),
            ) { billingResult: BillingResult, purchasesList: MutableList<Purchase> ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    processPurchases(ProductType.INAPP, purchasesList, true)
                } else {
                    logDebug(decode("", ""))
                }
            }
        }
        // 查询 SUBS（订阅）
        if (TextUtils.isEmpty(type) || type == decode("", "")) {
            // The subscription query is further gated on a synchronous feature check. Any state
            // other than SUPPORTED skips it without a log or report.
            if (getSupportState() == SupportState.SUPPORTED) {
                billingClient?.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(decode("", ""))
                        .build(),
                ) { billingResult: BillingResult, purchasesList: MutableList<Purchase> ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        processPurchases(ProductType.SUBS, purchasesList, true)
                    } else {
                        logDebug(decode("", ""))
                    }
                }
            }
        }
    }

    /**
     * A purchase can list several products, and each becomes its own PurchaseInfo only if
     * productInfos already holds that id; unknown ids are dropped. For example, products [a, b]
     * with only a known yield one entry. convertDetails is re-run, so the category follows the
     * current consumableIds, and the !! assumes details were stored.
     */
    private fun processPurchases(type: ProductType, purchases: List<Purchase>, isInit: Boolean) {
        val purchaseInfo = purchases.flatMap { purchase ->
            purchase.products.mapNotNull { productId ->
                productInfos.find { it.product == productId }?.let { productInfo ->
                    PurchaseInfo(convertDetails(productInfo.productDetails!!), purchase)
                }
            }
        }
        // Query results, where isInit is true, replace the tracker's stored lists through
        // storePurchases. Live updates only trigger notifyPurchasesUpdated. Both are posted to the
        // main looper while this method continues.
        if (isInit) {
            Handler(Looper.getMainLooper()).post {
                storePurchases(type, purchaseInfo)
            }
        } else {
            Handler(Looper.getMainLooper()).post {
                notifyPurchasesUpdated(purchaseInfo)
            }
        }
        // Added even when the listener is null and nothing is notified.
        purchaseInfos.addAll(purchaseInfo)
        // 处理未确认的购买
        purchaseInfo.stream()
            .filter { !it.isAcknowledged }
            .forEach { info ->
                val productInfo = info.productInfo
                // COMBINED means the purchase came from a live update, and for those the tracker
                // event is not sent here.
                if (type != ProductType.COMBINED) {
                    ThinkingTracker.trackBoolEvent(true, productInfo.product)
                }
                // The order id is read first under a key built from the purchase token. If that is
                // blank, it falls back to a key built from the product id. A missing preference
                // store or key yields "", and blank counts as no cached order.
                val cachedOrderId = PreferenceStore.getInstance().getPreferences()
                    ?.getString(decode("", "") + info.purchaseToken, "") ?: ""
                var orderId = cachedOrderId.ifBlank {
                    PreferenceStore.getInstance().getPreferences()
                        ?.getString(decode("", "") + productInfo.product, "") ?: ""
                }

                // 检查订单缓存是否存在
                if (orderId.isBlank()) {
                    // 缓存为空，异步处理该订单
                    CoroutineScope(Dispatchers.IO).launch {
                        // With no cached order, the purchase is handed to purchaseCoroutine on the
                        // IO dispatcher. The loop does not wait for it.
                        purchaseCoroutine(info, type, this@BillingManager)
                    }
                } else {
                    if (type != ProductType.COMBINED) {
                        ThinkingTracker.trackDetailedEvent(
                            info.product, true, true, orderId, 0, ""
                        )
                    }
                    // The last argument is true for queried purchases (INAPP or SUBS) and false
                    // for live updates (COMBINED). It is passed on to PurchaseResultCoroutine.
                    reportPurchase(info, orderId, type != ProductType.COMBINED)
                }
            }
    }

    /**
     * A product counts as a subscription or a one-time item by comparing its productType with two
     * decoded labels. A one-time item is CONSUMABLE only if consumableIds contains its id, so a
     * null list makes every one-time item NON_CONSUMABLE. Any other type throws
     * IllegalStateException through error().
     */
    private fun convertDetails(details: ProductDetails): ProductInfo {
        val skuType: SkuProductType = when (details.productType) {
            decode("", "") -> SkuProductType.SUBSCRIPTION
            decode("", "") -> {
                if (consumableIds?.contains(details.productId) == true) {
                    SkuProductType.CONSUMABLE
                } else {
                    SkuProductType.NON_CONSUMABLE
                }
            }

            else -> error(decode("", ""))
        }
        return ProductInfo(skuType, details)
    }

    // 上报购买
    internal fun reportPurchase(info: PurchaseInfo, orderId: String, acknowledged: Boolean) {
        // The price stays in micros and is only converted to Double, not scaled. For example,
        // 990000 is passed as 990000.0.
        val productInfo = info.productInfo
        val price = productInfo.priceAmountMicros
        val currencyCode = productInfo.priceCurrencyCode
        // The dollar price comes from the id-to-price map that ensureProductDetails fills from the
        // SDK config. An id missing from it gets a decoded default.
        val dollarPrice = PurchaseTracker.callbackParams.takeIf { params ->
            params.containsKey(info.product)
        }?.get(info.product) ?: decode("", "")
        // Scene codes: 1 for consumable, 2 for non-consumable, and 3 for anything else, which
        // includes subscriptions.
        val scene = when (info.skuProductType) {
            SkuProductType.CONSUMABLE -> 1
            SkuProductType.NON_CONSUMABLE -> 2
            else -> 3
        }
        // If no SDK config loads, the purchase is not reported at all and nothing is logged.
        AdManager.loadSdkConfig()?.let { config ->
            // 后台上报，异步队列
            CoroutineScope(Dispatchers.IO).launch {
                PurchaseResultCoroutine(
                    info,
                    config,
                    scene,
                    dollarPrice,
                    price.toDouble(),
                    currencyCode,
                    orderId,
                    productInfo,
                    this@BillingManager,
                    acknowledged
                ).run()
            }
        }
    }

    /**
     * 启动 Google Play 购买界面
     */
    internal fun launchBillingFlow(activity: Activity, productId: String) {
        // Uses the first ProductInfo whose id matches. With no match, only a log is written and no
        // failure report is posted.
        val productInfo =
            productInfos.stream().filter { info -> info.product == productId }.findFirst()
        if (productInfo.isPresent) {
            val info = productInfo.get()
            val details = info.productDetails
            // A subscription that has offer details uses the token of its first offer, or "" if
            // that token is null. One-time products and subscriptions without offers are sent with
            // details only.
            val paramsList: ImmutableList<BillingFlowParams.ProductDetailsParams> = when {
                // 订阅商品带上 Offer Token
                details.productType == decode("", "") && details.subscriptionOfferDetails != null -> {
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .setOfferToken(details.subscriptionOfferDetails?.get(0)?.offerToken ?: "")
                            .build()
                    )
                }

                else -> {
                    // 其他商品无需 Offer Token
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details)
                            .build()
                    )
                }
            }

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(paramsList)
                .build()

            // The return value is ignored. Whatever the user does after the screen opens comes
            // back through onPurchasesUpdated.
            billingClient?.launchBillingFlow(activity, billingFlowParams)
        } else {
            logDebug(decode("", ""))
        }
    }

    /**
     * Only OK continues. A null client makes the response code null, which falls into the else
     * branch and reports not supported.
     */
    internal fun startPurchaseFlow(activity: Activity, productId: String) {
        val response = billingClient?.isFeatureSupported(decode("", ""))
        when (response?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                logDebug(decode("", ""))
            }

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                logDebug(decode("", ""))
                // 1. Google Play服务不可用
                // 通知用户需要检查网络连接或重启Google Play服务
                Handler(Looper.getMainLooper()).post {
                    notifyDisconnectedDuringPurchase(this@BillingManager)
                }
                return
            }

            else -> {
                logDebug("${decode("", "")}${response?.responseCode} ${response?.debugMessage}")
                // 2. 当前设备不支持Google Play订阅功能
                // 通知用户需要更新Google Play服务或系统版本
                Handler(Looper.getMainLooper()).post {
                    notifyNotSupportedDuringPurchase(this@BillingManager)
                }
                return
            }
        }
        // Stops when the client or product isn't ready. ensureProductDetails has already posted
        // the matching failure and may have started a re-query.
        if (!ensureProductDetails(productId)) return
        // The purchase screen is launched by LaunchPurchaseCoroutine on the IO dispatcher, so this
        // method returns before it opens.
        CoroutineScope(Dispatchers.IO).launch {
            LaunchPurchaseCoroutine(productId, this@BillingManager, activity).run()
        }

    }

    /**
     * 检查连接状态以及商品信息是否已查询到；商品不存在时重新拉取商品信息。
     * @param productId  要检查的商品 ID，可为空
     * @return 是否就绪
     */
    fun ensureProductDetails(productId: String?): Boolean {
        // Logs the number of configured query entries and the number of fetched products.
        logDebug("${decode("", "")}${queryParams.size}${decode("", "")}${productInfos.size}")
        // 1) 基本检查：client ready（商品未查询到时在下面重新拉取）
        if (!ready || billingClient?.isReady != true) {
            // Reports client-not-ready when either the ready flag is false or the client is
            // missing or not ready.
            Handler(Looper.getMainLooper()).post {
                notifyClientNotReady(this)
            }
            return false
        }
        if (productId != null) {
            // 查找这个 productId 是不是在本次查询到的结果里
            if (productInfos.any { it.product == productId }) {
                // Even when the product is known, readiness still needs a non-empty productInfos
                // and a ready client.
                return isBillingReady()
            }
            // 先回调通知
            Handler(Looper.getMainLooper()).post {
                // When the product is unknown, the missing product is reported first, then all
                // product data is rebuilt and re-queried. The method still returns false, so the
                // caller has to try again after the queries finish.
                notifyProductNotExist(this@BillingManager, productId)
            }
            val consumables = mutableListOf<String>()
            val nonConsumables = mutableListOf<String>()
            val subscriptions = mutableListOf<String>()
            // The shared product list is emptied before the re-query refills it through
            // notifyProductsFetched. Dollar prices are stored under the untrimmed product id,
            // while the collected ids are trimmed.
            PurchaseTracker.productInfoList.clear()
            val gpConfig = AdManager.loadSdkConfig()?.gpConfig
            gpConfig?.consumableIds?.let { list ->
                for (consumable in list) {
                    PurchaseTracker.callbackParams[consumable.productId] = consumable.dollar_price.trim()
                    consumables.add(consumable.productId.trim())
                }
            }
            gpConfig?.nonConsumableIds?.let { list ->
                for (nonConsumable in list) {
                    PurchaseTracker.callbackParams[nonConsumable.productId] = nonConsumable.dollar_price.trim()
                    nonConsumables.add(nonConsumable.productId.trim())
                }
            }
            // With no one-time ids configured, that category's cache flag is set up front. This
            // lets the both-flags check in notifyProductsFetched pass once subscriptions arrive.
            if (consumables.isEmpty() && nonConsumables.isEmpty()) {
                PurchaseTracker.productCache[decode("", "")] = true
            }
            gpConfig?.subscribeIds?.let { list ->
                for (subscription in list) {
                    PurchaseTracker.callbackParams[subscription.productId] = subscription.dollar_price.trim()
                    subscriptions.add(subscription.productId.trim())
                }
            }
            // The same shortcut for an empty subscription list, so one-time products alone can
            // complete the fetch.
            if (subscriptions.isEmpty()) {
                PurchaseTracker.productCache[decode("", "")] = true
            }
            // From here the work runs on the instance held by PurchaseTracker, not necessarily
            // this one. Its own id lists drive the re-query, and the local lists built above only
            // feed the emptiness checks.
            val billingManager = PurchaseTracker.billingManager
            // 清空原有的结果集合
            billingManager.productInfos.clear()
            billingManager.purchaseInfos.clear()
            val list: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
            val subs: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
            billingManager.consumableIds?.forEach { id ->
                list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(decode("", ""))
                        .build()
                )
            }
            billingManager.nonConsumableIds?.forEach { id ->
                list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(decode("", ""))
                        .build()
                )
            }

            // 添加订阅商品
            billingManager.subscriptionIds?.forEach { id ->
                subs.add(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(decode("", ""))
                        .build()
                )
            }

            // 重新查询所有商品
            if (list.isNotEmpty()) {
                // One-time and subscription products are queried in separate calls. Each callback
                // appends to productInfos on its own.
                billingManager.queryProductDetails(decode("", ""), list)
            }
            if (subs.isNotEmpty()) {
                billingManager.queryProductDetails(decode("", ""), subs)
            }
            // Returns false even though a re-query was started.
            return false

        } else {
            // A null productId skips the product lookup and only checks general readiness.
            return isBillingReady()
        }
    }

    /**
     * 校验已配置的商品 ID，并建立 BillingClient 连接。
     */
    fun initialize(): BillingManager {
        // 1) 拆分列表
        val list: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
        // Consumable and non-consumable ids share the one-time list. Subscriptions get their own
        // list because they are queried separately after connecting.
        val subs: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
        consumableIds?.let { ids ->
            for (rawId in ids) {
                val qp = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(rawId)
                    .setProductType(decode("", ""))
                    .build()
                list.add(qp)
            }
        }
        nonConsumableIds?.let { ids ->
            for (rawId in ids) {
                val qp = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(rawId)
                    .setProductType(decode("", ""))
                    .build()
                list.add(qp)
            }
        }
        subscriptionIds?.let { ids ->
            for (rawId in ids) {
                val qp = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(rawId)
                    .setProductType(decode("", ""))
                    .build()
                subs.add(qp)
            }
        }
        // 合并所有品项到 queryParams
        queryParams.addAll(list)
        // queryParams is appended to and never cleared. The two require checks below throw
        // IllegalArgumentException when it is empty, or when toSet() shrinks it, meaning some
        // entries are equal under Product's equals.
        queryParams.addAll(subs)

        // 必须至少有一种 Product，否则直接报错
        require(queryParams.isNotEmpty()) { decode("", "") }
        // 检查重复
        require(queryParams.size == queryParams.toSet().size) { decode("", "") }
        // The connection below starts only when the client exists and reports not ready. A ready
        // client returns without re-querying products.
        logDebug(decode("", ""))
        if (billingClient?.isReady == false) {
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        logDebug("[BillingManager] initialize() Connection established successfully")
                        // ready is set before the queries so that later readiness checks in their
                        // callbacks can pass.
                        ready = true
                        if (list.isNotEmpty()) queryProductDetails(
                            BillingClient.ProductType.INAPP,
                            list
                        )
                        if (subs.isNotEmpty()) queryProductDetails(
                            BillingClient.ProductType.SUBS,
                            subs
                        )
                        // A successful setup resets the backoff, so the next failure retries after
                        // 1000 ms again.
                        retryDelayMillis = 1000L
                    } else {
                        logDebug("[BillingManager] initialize() Connection failed ${billingResult.responseCode}")
                        ready = false
                        // A failed setup marks the manager not ready and schedules another
                        // initialize() with the current backoff delay.
                        scheduleReconnect()
                    }
                }

                override fun onBillingServiceDisconnected() {
                    logDebug("[BillingManager] initialize() Connection disconnected, scheduling reconnection")
                    ready = false
                    // A dropped service connection is handled like a failed setup: ready goes
                    // false and a reconnect is scheduled.
                    scheduleReconnect()
                }
            })
        }
        return this
    }

    // ---------- 回调通知 ---------

    private fun notifyProductsFetched(type: String, products: List<ProductInfo>) {
        // Marks the fetched type as loaded and appends its products to the shared list. The full
        // list is forwarded only when both cache flags are true, and every later fetch forwards
        // the grown list again. Nothing is recorded while listener is null.
        if (listener != null) {
            when (type) {
                decode("", "") -> {
                    PurchaseTracker.productCache[decode("", "")] = true
                }

                decode("", "") -> {
                    PurchaseTracker.productCache[decode("", "")] = true
                }

                else -> throw IllegalStateException(decode("", ""))
            }
            // 更新产品信息列表
            for (product in products) {
                PurchaseTracker.productInfoList.add(product)
            }
            // 检查缓存状态 - 内购和订阅商品都已加载完成
            if (PurchaseTracker.productCache[decode("", "")] == true && PurchaseTracker.productCache[decode("", "")] == true) {
                // 调试日志，输出详细产品列表
                for (productInfo in PurchaseTracker.productInfoList) {
                    AppLog.debug(
                        decode("", ""),
                        "${decode("", "")}${productInfo.product}${decode("", "")}${productInfo.skuProductType}",
                    )
                }
                AdManager.callback?.onProductsFetched(PurchaseTracker.productInfoList)
            }
        }
    }

    /**
     * Only logs each purchase and dismisses the loading dialog. The purchases themselves are not
     * forwarded from here.
     */
    private fun notifyPurchasesUpdated(purchases: List<PurchaseInfo>) {
        if (listener != null) {
            AppLog.debug(
                decode("", ""),
                "${decode("", "")}${purchases.size}",
            )
            for (purchase in purchases) {
                AppLog.debug(
                    decode("", ""),
                    "${decode("", "")}${purchase.product}${decode("", "")}${purchase.quantity}${decode("", "")}${purchase.originalJson}${decode("", "")}${purchase.signature}",
                )
            }
            AdManager.postDismissLoadingDialog()
        }
    }

    /**
     * INAPP rebuilds PurchaseTracker.purchases and SUBS rebuilds pendingOrders, each with
     * acknowledged entries only. Acknowledged one-time purchases also get a true preference flag.
     * Every branch still forwards the full list, unacknowledged entries included, to
     * onPurchasedProductsFetched.
     */
    private fun storePurchases(type: ProductType, purchases: List<PurchaseInfo>) {
        if (listener != null) {
            when (type) {
                ProductType.INAPP -> {
                    PurchaseTracker.purchases.clear()
                    AppLog.debug(
                        decode("", ""),
                        "${decode("", "")}${purchases.size}",
                    )
                    for (purchase in purchases) {    // 打印 purchase
                        AppLog.debug(
                            decode("", ""),
                            "${decode("", "")}${purchase.originalJson}",
                        )
                        if (purchase.isAcknowledged) {
                            PreferenceStore.getInstance().put(
                                LogFormatter.format(
                                    "",
                                    "",
                                    StringBuilder(),
                                    purchase.product,
                                ),
                                true,
                            )
                            PurchaseTracker.purchases.add(purchase)
                        }
                    }
                }

                ProductType.SUBS -> {
                    PurchaseTracker.pendingOrders.clear()
                    AppLog.debug(
                        decode("", ""),
                        "${decode("", "")}${purchases.size}",
                    )
                    for (order in purchases) {    // 打印 order
                        AppLog.debug(decode("", ""), "${decode("", "")}${order.originalJson}")
                        if (order.isAcknowledged) {
                            PurchaseTracker.pendingOrders.add(order)
                        }
                    }
                }

                ProductType.COMBINED -> {
                    AppLog.debug(
                        decode("", ""),
                        "${decode("", "")}${purchases.size}",
                    )
                }
            }
            AdManager.callback?.onPurchasedProductsFetched(type, purchases.toMutableList())
        }
    }

    /**
     * Unlike the other notify methods, this one passes the raw BillingResult, so the listener sees
     * the library's own code and message.
     */
    private fun notifyBillingError(bManager: BillingManager, billingResult: BillingResult) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(ErrorType.BILLING_ERROR, billingResult)
            )
    }

    /**
     * Each notify method from here on builds a BillingResponse from a fixed ErrorType and the
     * message BillingCode returns for the code. It reports only while the passed manager's
     * listener is set.
     */
    private fun notifyGenericError(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.ERROR, BillingCode.getMessageByCode(BillingCode.CODE_ERROR), BillingCode.CODE_ERROR
                )
            )
    }

    private fun notifyBillingUnavailable(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.BILLING_UNAVAILABLE, BillingCode.getMessageByCode(BillingCode.CODE_BILLING_UNAVAILABLE), BillingCode.CODE_BILLING_UNAVAILABLE
                )
            )
    }

    private fun notifyItemAlreadyOwned(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.ITEM_ALREADY_OWNED, BillingCode.getMessageByCode(BillingCode.CODE_ITEM_ALREADY_OWNED), BillingCode.CODE_ITEM_ALREADY_OWNED
                )
            )
    }

    private fun notifyItemUnavailable(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.ITEM_UNAVAILABLE, BillingCode.getMessageByCode(BillingCode.CODE_ITEM_UNAVAILABLE), BillingCode.CODE_ITEM_UNAVAILABLE
                )
            )
    }

    private fun notifyDeveloperError(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.DEVELOPER_ERROR, BillingCode.getMessageByCode(BillingCode.CODE_DEVELOPER_ERROR), BillingCode.CODE_DEVELOPER_ERROR
                )
            )
    }

    private fun notifyNetworkError(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.NETWORK_ERROR, BillingCode.getMessageByCode(BillingCode.CODE_NETWORK_ERROR), BillingCode.CODE_NETWORK_ERROR
                )
            )
    }

    private fun notifyUserCanceled(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.USER_CANCELED, BillingCode.getMessageByCode(BillingCode.CODE_USER_CANCELED), BillingCode.CODE_USER_CANCELED
                )
            )
    }

    private fun notifyServiceUnavailable(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.SERVICE_UNAVAILABLE, BillingCode.getMessageByCode(BillingCode.CODE_SERVICE_UNAVAILABLE), BillingCode.CODE_SERVICE_UNAVAILABLE
                )
            )
    }

    private fun notifyFeatureNotSupported(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.FEATURE_NOT_SUPPORTED, BillingCode.getMessageByCode(BillingCode.CODE_FEATURE_NOT_SUPPORTED), BillingCode.CODE_FEATURE_NOT_SUPPORTED
                )
            )
    }

    private fun notifyClientNotReady(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.CLIENT_NOT_READY, BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_NOT_READY), BillingCode.CODE_CLIENT_NOT_READY
                )
            )
    }

    /**
     * The product name is formatted into the code's message with Locale.ENGLISH, so the message
     * must hold a matching format specifier.
     */
    private fun notifyProductNotExist(
        bManager: BillingManager,
        productName: String
    ) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.PRODUCT_NOT_EXIST,
                    String.format(
                        Locale.ENGLISH,
                        BillingCode.getMessageByCode(BillingCode.CODE_PRODUCT_NOT_EXIST),
                        productName
                    ),
                    BillingCode.CODE_PRODUCT_NOT_EXIST
                )
            )
    }

    /**
     * Reports CLIENT_DISCONNECTED, the same error that notifyDisconnectedDuringLaunch reports.
     */
    private fun notifyDisconnectedDuringPurchase(bManager: BillingManager) {
        if (bManager.listener != null) {
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.CLIENT_DISCONNECTED, BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_DISCONNECTED), BillingCode.CODE_CLIENT_DISCONNECTED
                )
            )
        }
    }

    /**
     * Same ErrorType and code as notifyFeatureNotSupported and notifyNotSupportedDuringLaunch.
     */
    private fun notifyNotSupportedDuringPurchase(bManager: BillingManager) {
        // 订阅功能不可用
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.FEATURE_NOT_SUPPORTED, BillingCode.getMessageByCode(BillingCode.CODE_FEATURE_NOT_SUPPORTED), BillingCode.CODE_FEATURE_NOT_SUPPORTED
                )
            )
    }

    private fun notifyDisconnectedDuringLaunch(bManager: BillingManager) {
        // 处理客户端断开连接的情况
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.CLIENT_DISCONNECTED, BillingCode.getMessageByCode(BillingCode.CODE_CLIENT_DISCONNECTED), BillingCode.CODE_CLIENT_DISCONNECTED
                )
            )
    }

    private fun notifyNotSupportedDuringLaunch(bManager: BillingManager) {
        if (bManager.listener != null)
            PurchaseFailureReporter.reportPurchaseFailure(
                bManager,
                BillingResponse(
                    ErrorType.FEATURE_NOT_SUPPORTED, BillingCode.getMessageByCode(BillingCode.CODE_FEATURE_NOT_SUPPORTED), BillingCode.CODE_FEATURE_NOT_SUPPORTED
                )
            )
    }

    /**
     * Runs initialize() again on the given instance from the main-looper callback posted by
     * scheduleReconnect.
     */
    private fun retryInitialize(bManager: BillingManager) {
        // 重试初始化
        bManager.initialize()
    }

    /**
     * Output uses the class TAG and appears only while debugLogging is true.
     */
    internal fun logDebug(message: String) {
        if (debugLogging) AppLog.debug(TAG, message)
    }

    /**
     * True only when the ready flag is set, the client exists and is ready, and at least one
     * product has been fetched. Right after connecting, it stays false until a product query has
     * added results.
     */
    internal fun isBillingReady(): Boolean {
        if (!ready) logDebug(decode("", ""))
        // 检查 BillingClient 是否准备就绪
        if ((billingClient != null) && !billingClient!!.isReady) {
            logDebug(decode("", ""))
        }
        return (ready && (billingClient != null) && billingClient!!.isReady && productInfos.isNotEmpty())
    }

    /**
     * 同步获取支持状态，不使用回调
     */
    private fun getSupportState(): SupportState {
        // Runs synchronously. A null client leaves the response code null, which falls through to
        // NOT_SUPPORTED rather than DISCONNECTED.
        val featureResult = billingClient?.isFeatureSupported(decode("", ""))
        when (featureResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                logDebug(decode("", ""))
                return SupportState.SUPPORTED
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                logDebug(decode("", ""))
                return SupportState.DISCONNECTED
            }
            else -> {
                logDebug("${decode("", "")}${featureResult?.responseCode} ${featureResult?.debugMessage}")
                return SupportState.NOT_SUPPORTED
            }
        }
    }

    companion object {
        /**
         * Tag used by logDebug.
         */
        private val TAG: String = decode("", "")
    }
}
