/*
 * Maps each SkuProductType ordinal to a switch case number, CONSUMABLE 1, NON_CONSUMABLE 2,
 * SUBSCRIPTION 3; a constant missing at run time is skipped and keeps 0.
 */
package billing;

import com.example.ad_lib.sdk.enums.SkuProductType;

public abstract class SkuProductTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[SkuProductType.values().length];
        try {
            is[SkuProductType.CONSUMABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SkuProductType.NON_CONSUMABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SkuProductType.SUBSCRIPTION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
