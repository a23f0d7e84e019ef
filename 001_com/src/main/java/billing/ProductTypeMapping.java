/*
 * Maps each ProductType ordinal to a switch case number, INAPP 1, SUBS 2, COMBINED 3; a constant
 * absent at run time is skipped, leaving its slot at 0.
 */
package billing;

import com.example.ad_lib.sdk.enums.ProductType;

public abstract class ProductTypeMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[ProductType.values().length];
        try {
            is[ProductType.INAPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[ProductType.SUBS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[ProductType.COMBINED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
