package ad.tracking;

import android.app.Activity;

public abstract class BillingProvider {
    public String label;

    public abstract BaseAdLoader getActiveProduct();

    public abstract BaseAdLoader getConsumableProducts();

    public abstract BaseAdLoader getNonConsumableProducts();

    public abstract BaseAdLoader getSubscriptionProducts();

    public abstract boolean isReady();

    public abstract void launchPurchase(Activity activity, String str);
}
