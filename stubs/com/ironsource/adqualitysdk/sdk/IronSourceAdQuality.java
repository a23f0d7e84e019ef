// Stand-in for ironSource Ad Quality: initialising reports success to the listeners of the config.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public final class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        for (ISAdQualityInitListener listener : config.listeners) {
            listener.adQualitySdkInitSuccess();
        }
    }
}
