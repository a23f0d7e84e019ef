/*
 * Maps each SupportState ordinal to a switch case number, SUPPORTED 1, DISCONNECTED 2,
 * NOT_SUPPORTED 3; any constant missing at run time is skipped and stays 0.
 */
package billing;

import com.example.ad_lib.sdk.enums.SupportState;

public abstract class SupportStateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[SupportState.values().length];
        try {
            is[SupportState.SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SupportState.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SupportState.NOT_SUPPORTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
