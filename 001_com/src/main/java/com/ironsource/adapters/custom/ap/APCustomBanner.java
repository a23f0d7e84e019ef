/*
 * Loads banner ads from the ad network for ironSource mediation. loadAd maps the requested
 * ISBannerSize to a network size plus an accepted image size and fails at once when no mapping
 * exists. Otherwise it builds a BannerView on the UI thread whose callbacks feed the mediation
 * listener. Each view is kept in a map by slot ID so that destroyAd can find and destroy it later.
 */
package com.ironsource.adapters.custom.ap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ironsource.adapters.custom.ap.utils.ADDataHandler;
import com.ironsource.adapters.custom.ap.utils.SizeUtils;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.yyogfnu.sdk.ad.banner.BannerSize;
import com.yyogfnu.sdk.ad.banner.BannerView;
import com.yyogfnu.sdk.ad.listener.BannerViewListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APCustomBanner extends BaseBanner<APCustomAdapter> {
    
    private static final String TAG = "APCustomBanner";
    /**
     * Keyed by slot ID and written from the UI thread, while destroyAd may run on another thread.
     * ConcurrentHashMap rejects null keys, so the slot ID must be non-null for a load to be
     * stored. A later load for the same slot replaces the earlier view.
     */
    private Map<String, BannerView> map = new ConcurrentHashMap<>();
    
    public APCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }
    
    /**
     * Returns a pair of (network size, accepted image width and height). Both halves are null for
     * RECTANGLE or any unlisted size, which loadAd treats as unsupported. Example: SMART on a
     * screen reported as 1080 wide gives (Size728x90, 728x90), while a width of 720 or less gives
     * (Size320x50, 320x50).
     */
    private static final Pair<? extends BannerSize, Pair<Integer, Integer>> transformBannerSize(Context context, ISBannerSize size) {
        BannerSize bannerSize = null;
        Pair<Integer, Integer> imageSize = null;
        if (size == ISBannerSize.BANNER) { 
            bannerSize = BannerSize.Size320x50;
            imageSize = new Pair<>(320, 50);
        } else if (size == ISBannerSize.LARGE) {
            // LARGE reuses the 320x50 network size but accepts a 320x90 image.
            bannerSize = BannerSize.Size320x50;
            imageSize = new Pair<>(320, 90);
        } else if (size == ISBannerSize.RECTANGLE) {
            // Rectangle is not supported
        } else if (size == ISBannerSize.SMART) {
            if (SizeUtils.getScreenWidth(context) <= 720) {
                bannerSize = BannerSize.Size320x50;
                imageSize = new Pair<>(320, 50);
            } else {
                bannerSize = BannerSize.Size728x90;
                imageSize = new Pair<>(728, 90);
            }
        }
        return new Pair<>(bannerSize, imageSize);
    }
    
    @Override
    public void loadAd(AdData adData, Activity activity, ISBannerSize isBannerSize, BannerAdListener bannerAdListener) {
        final String slotID = ADDataHandler.getSlotID(adData);
        final Pair<? extends BannerSize, Pair<Integer, Integer>> transformedSize = transformBannerSize(activity, isBannerSize);
        Log.i(TAG, "transform banner size, from: " + isBannerSize.getDescription() + ", to " + transformedSize );
        // Checking both halves keeps the runnable from dereferencing a null size. The failure is
        // sent synchronously as NO_FILL with code 0.
        if (transformedSize.first == null || transformedSize.second == null) {
            bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 0,"unsupported banner size");
            return;
        }
        // The BannerView is built, configured and loaded on the UI thread. The map entry is
        // written only after load() is called, so a destroyAd that comes before this runnable runs
        // finds nothing to destroy.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerView bannerView = new BannerView(slotID, transformedSize.first, new BannerViewListener() {
                    @Override
                    public void onBannerViewLoadSuccess(BannerView bannerView) {
                        // The loaded view is handed to mediation sized to its content and centred
                        // in its container.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.gravity = Gravity.CENTER;
                        bannerAdListener.onAdLoadSuccess(bannerView, layoutParams);
                    }

                    @Override
                    public void onBannerViewLoadFail(BannerView bannerView, 
                                                     com.yyogfnu.sdk.core.others.Error error) {
                        bannerAdListener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, 
                            error != null ? error.getCode() : 0,
                            error != null ? error.toString() : "unknown error");
                    }

                    @Override
                    public void onBannerViewPresentSuccess(BannerView bannerView) {
                        bannerAdListener.onAdOpened();
                    }

                    @Override
                    public void onBannerViewClick(BannerView bannerView) {
                        bannerAdListener.onAdClicked();
                    }
                });
                bannerView.setImageAcceptedSize(transformedSize.second.first, transformedSize.second.second);
                bannerView.setRefreshTimer(0);
                bannerView.load();
                map.put(slotID, bannerView);
            }
        });
    }

    @Override
    public void destroyAd(AdData adData) {
        final String slotId = ADDataHandler.getSlotID(adData);

        // The null check is needed because ConcurrentHashMap.containsKey throws on a null key. An
        // unknown slot is ignored.
        if (slotId != null && map.containsKey(slotId)) {
            map.remove(slotId).destroy();
        }

    }
}
