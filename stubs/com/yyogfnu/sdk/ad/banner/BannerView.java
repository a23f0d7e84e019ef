// Stand-in for the com.yyogfnu network's BannerView: a View on the SDK's context, sized to the accepted image size; loads at once (a fill unless the slot id is empty) and reports present once on screen.
package com.yyogfnu.sdk.ad.banner;

import android.text.TextUtils;
import android.view.View;

import com.yyogfnu.sdk.ad.listener.BannerViewListener;
import com.yyogfnu.sdk.core.SDK;
import com.yyogfnu.sdk.core.others.Error;

public class BannerView extends View {
    private final String slotId;
    private final BannerSize bannerSize;
    private BannerViewListener listener;
    private boolean loaded;

    public BannerView(String slotId, BannerSize bannerSize, BannerViewListener listener) {
        super(SDK.getContext());
        this.slotId = slotId;
        this.bannerSize = bannerSize;
        this.listener = listener;
    }

    public void setImageAcceptedSize(int width, int height) {
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    /** One ad per load: nothing refreshes. */
    public void setRefreshTimer(int seconds) {
    }

    public void load() {
        if (TextUtils.isEmpty(slotId)) {
            listener.onBannerViewLoadFail(this, new Error(0, "slot id is required"));
            return;
        }
        loaded = true;
        listener.onBannerViewLoadSuccess(this);
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onBannerViewPresentSuccess(this);
        }
    }
}
