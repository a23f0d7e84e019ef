// Stand-in for AdSurge's OnStartListener: how the SDK reports the end of its start.
package com.adsurge.adn.managers;

import com.adsurge.adn.ads.AdSurgeAdError;

public interface OnStartListener {
    void onStartComplete();

    void onStartFailed(AdSurgeAdError error);
}
