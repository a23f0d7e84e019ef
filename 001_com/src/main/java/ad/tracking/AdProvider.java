/*
 * An ad network source that supplies one loader per ad format, a readiness check, and SDK setup
 * from an activity and app key.
 */
package ad.tracking;

import android.app.Activity;

public abstract class AdProvider {
    public String label;

    public abstract BaseAdLoader getBannerLoader();

    public abstract BaseAdLoader getNativeLoader();

    public abstract BaseAdLoader getRewardedLoader();

    public abstract BaseAdLoader getInterstitialLoader();

    public abstract boolean isReady();

    public abstract void initSdk(Activity activity, String appKey);
}
