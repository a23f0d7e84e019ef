// Stand-in for the com.yyogfnu network's BannerViewListener.
package com.yyogfnu.sdk.ad.listener;

import com.yyogfnu.sdk.ad.banner.BannerView;
import com.yyogfnu.sdk.core.others.Error;

public interface BannerViewListener {
    void onBannerViewLoadSuccess(BannerView view);

    void onBannerViewLoadFail(BannerView view, Error error);

    void onBannerViewPresentSuccess(BannerView view);

    void onBannerViewClick(BannerView view);
}
