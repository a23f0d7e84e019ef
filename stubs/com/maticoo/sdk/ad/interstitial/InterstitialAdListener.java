// Stand-in for Maticoo's InterstitialAdListener: a class whose events do nothing until overridden.
package com.maticoo.sdk.ad.interstitial;

import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

public class InterstitialAdListener {
    public void onAdLoadSuccess(MaticooIds ids) {
    }

    public void onAdLoadFailed(MaticooIds ids, ComponentError error) {
    }

    public void onAdDisplayed(MaticooIds ids) {
    }

    public void onAdDisplayFailed(MaticooIds ids, ComponentError error) {
    }

    public void onAdClicked(MaticooIds ids) {
    }

    public void onAdClosed(MaticooIds ids) {
    }
}
