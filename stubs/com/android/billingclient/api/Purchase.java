// Stand-in for Google Play Billing's Purchase: the members the app calls. The stand-in BillingClient makes one
// when a test has set it to paid, and a test may describe one through the constructor; its original JSON carries
// the product, order id and token. It is unsigned (the stand-in holds no key) and not yet acknowledged.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    final String productType;
    private final List<String> products = new ArrayList<>();
    private final String purchaseToken;
    private final String orderId;
    private final String originalJson;

    public Purchase(String productId, String productType, String purchaseToken) {
        this.productType = productType;
        this.products.add(productId);
        this.purchaseToken = purchaseToken;
        this.orderId = "GPA." + purchaseToken;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseToken", purchaseToken);
            json.put("quantity", 1);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getQuantity() {
        return 1;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }

    public boolean isAcknowledged() {
        return false;
    }
}
