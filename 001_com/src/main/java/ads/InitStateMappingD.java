/*
 * Turns SdkInitState ordinals into switch cases through an array: NONE maps to 1, FAIL to 2,
 * SUCCESS to 3, and missing constants are skipped, staying 0.
 */
package ads;

import com.example.ad_lib.sdk.enums.SdkInitState;

public abstract class InitStateMappingD {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[SdkInitState.values().length];
        try {
            is[SdkInitState.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkInitState.FAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[SdkInitState.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
