/*
 * Loads and tears down an OpenWrap banner view for the mediation SDK's banner ad unit. loadAd
 * stores the mediation listener, then works on the main thread. There it reads the publisher,
 * profile and ad-unit ids from AdData and builds a POBBannerView sized from the requested
 * ISBannerSize. It attaches a BannerEventListener and starts one load with auto refresh paused.
 * BannerEventListener turns SDK banner callbacks into mediation listener calls through the shared
 * adListener field, which destroyAd clears. SDK error codes are mapped through
 * PubMaticOpenWrapAdapterUtil into mediation codes and types.
 */
package com.ironsource.adapters.custom.pubmaticopenwrap;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.BaseBanner;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.common.utility.POBUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.core.POBImpression;

public class PubMaticOpenWrapCustomBanner extends BaseBanner<PubMaticOpenWrapCustomAdapter> {

    /**
     * Shared by loadAd, the inner listener and destroyAd, and null after destroyAd.
     */
    public BannerAdListener adListener;
    /**
     * Created only inside the main-thread runnable. It stays null if loading threw before
     * construction.
     */
    public POBBannerView bannerView;
    public POBBannerView.POBBannerViewListener bannerListener;
    public static final int ZERO_VALUE = 0;

    @Override
    public void loadAd(AdData adData, Activity activity, ISBannerSize isBannerSize, BannerAdListener bannerAdListener) {
        // Set before the work is posted, so both the catch block and later SDK callbacks see it.
        adListener = bannerAdListener;
        // All banner view work runs on the main thread, so loadAd can return before the view
        // exists.
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {
                    String publisherId = adData.getString("publisher_id");
                    // A missing or non-numeric profile id throws here and ends in the catch below
                    // as an invalid-request load failure.
                    int profileId = Integer.parseInt(adData.getString("profile_id"));
                    String adUnitId = adData.getString("adunit_id");

                    bannerView = new POBBannerView(activity, publisherId, profileId, adUnitId, getAdSize(isBannerSize));
                    bannerListener = new BannerEventListener();
                    bannerView.setListener(bannerListener);

                    POBImpression impObj = bannerView.getImpression();
                    if (impObj != null) {
                        // Copies values from AdData onto the impression before the request goes
                        // out. This is skipped when the view has no impression.
                        PubMaticOpenWrapAdapterUtil.setGpid(adData, impObj);
                    }

                    bannerView.loadAd();
                    // Called right after loadAd so the view does not refresh itself after this
                    // load.
                    bannerView.pauseAutoRefresh();
                } catch (Exception e) {
                    // Any exception from reading ids, building the view or loading is reported as
                    // an invalid request, with the exception text appended.
                    String msg = "Exception occurred due to missing mandatory parameters. Exception: " + e.getLocalizedMessage();
                    if (adListener != null) {
                        int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(POBError.INVALID_REQUEST);
                        AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(POBError.INVALID_REQUEST);
                        adListener.onAdLoadFailed(adapterErrorType, adapterErrorCode, msg);
                    }
                }
            }
        });
    }

    @Override
    public void destroyAd(AdData adData) {
        // Runs on the main thread, the same thread that creates and loads the view.
        POBUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
                bannerListener = null;
                adListener = null;
            }
        });
    }

    public PubMaticOpenWrapCustomBanner(NetworkSettings networkSettings) {
        super(networkSettings);
    }

    /**
     * Each callback is forwarded only while adListener is set, so nothing reaches the mediation
     * SDK after destroyAd.
     */
    public class BannerEventListener extends POBBannerView.POBBannerViewListener {

        @Override
        public void onAdReceived(POBBannerView pobBannerView) {
            if (adListener != null) {
                // The loaded view is handed over at its own size, centered in its container.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;

                adListener.onAdLoadSuccess(pobBannerView, layoutParams);
            }
        }

        @Override
        public void onAdFailed(POBBannerView pobBannerView, POBError pobError) {
            if (adListener != null) {
                // One SDK error code yields both the mediation error code and the error type.
                int errorCode = pobError.getErrorCode();
                String errorMessage = pobError.getErrorMessage();
                if (adListener != null) {
                    int adapterErrorCode = PubMaticOpenWrapAdapterUtil.adapterErrorsCodeForPOBErrorCode(errorCode);
                    AdapterErrorType adapterErrorType = PubMaticOpenWrapAdapterUtil.adapterErrorTypeForPOBErrorCode(errorCode);
                    adListener.onAdLoadFailed(adapterErrorType, adapterErrorCode, errorMessage);
                }
            }
        }

        @Override
        public void onAdOpened(POBBannerView pobBannerView) {
            if (adListener != null) {
                adListener.onAdScreenPresented();
            }
        }

        @Override
        public void onAppLeaving(POBBannerView pobBannerView) {
            if (adListener != null) {
                adListener.onAdLeftApplication();
            }
        }

        @Override
        public void onAdClosed(POBBannerView pobBannerView) {
            if (adListener != null) {
                adListener.onAdScreenDismissed();
            }
        }

        @Override
        public void onAdClicked(POBBannerView pobBannerView) {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression(POBBannerView pobBannerView) {
            if (adListener != null) {
                // The SDK impression is reported as the mediation opened event. The SDK's
                // onAdOpened is reported as screen-presented above.
                adListener.onAdOpened();
            }
        }
    }

    /**
     * Maps the requested size to an SDK ad size. SMART picks a fixed size from the screen width:
     * above 720 gives 728x90 (e.g. 800), and 720 or less gives 320x50. Any other size is copied
     * through, e.g. 300x250 becomes new POBAdSize(300, 250).
     */
    private POBAdSize getAdSize(final ISBannerSize isBannerSize) {
        if (isBannerSize == ISBannerSize.SMART) {
            int width = POBUtils.getScreenWidth();

            boolean isTablet = width > 720;

            if (isTablet) {
                return POBAdSize.BANNER_SIZE_728x90;
            } else {
                return POBAdSize.BANNER_SIZE_320x50;
            }
        } else {
            int width = isBannerSize.getWidth();
            int height = isBannerSize.getHeight();
            return new POBAdSize(width, height);
        }
    }

}
