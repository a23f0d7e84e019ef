// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 7.x): only the members the
// app calls. It connects at once, answers product-details queries from the products a test or example puts in
// `catalog`, answers owned-purchase queries from the purchases it made, and ends every purchase flow unpaid
// (USER_CANCELED) unless test code sets `flowResponseCode`. Answers reach the listeners through the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /** Products Google Play knows; tests and examples fill it. */
    public static final List<ProductDetails> catalog = new ArrayList<>();

    /** Test hook: the code a purchase flow ends with; OK ends it paid. Only tests set it; no app code does. */
    public static int flowResponseCode = BillingResponseCode.USER_CANCELED;

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int NETWORK_ERROR = 12;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener and no pending-purchases call, unlike Play Billing, whose
         * build throws without them.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // The client is ready at once and setup always answers OK, while Play Billing binds to the
        // Play Store service, which can fail or be missing.
        connected = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * Any feature name counts as supported once connected, whereas Play Billing answers per
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return connected ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            for (ProductDetails details : catalog) {
                if (details.getProductId().equals(product.zza()) && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        BillingResult answer = connected
                ? result(found.isEmpty() ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> responseListener.onProductDetailsResponse(answer, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        // Only purchases made through this client instance are returned; Play Billing returns the
        // owned purchases of the signed-in account.
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(params.getProductType())) {
                found.add(purchase);
            }
        }
        BillingResult answer = connected ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        main.post(() -> responseListener.onQueryPurchasesResponse(answer, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // Only the first product is bought and no purchase screen shows, whereas Play Billing
        // opens its own purchase UI.
        ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
        int code = flowResponseCode;
        if (code != BillingResponseCode.OK) {
            main.post(() -> listener.onPurchasesUpdated(result(code, "purchase flow ended unpaid"), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase = new Purchase(details.getProductId(), details.getProductType(), UUID.randomUUID().toString());
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        return result(BillingResponseCode.OK, "");
    }
}
