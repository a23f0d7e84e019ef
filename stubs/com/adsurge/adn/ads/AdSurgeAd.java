// Stand-in for AdSurge's AdSurgeAd: the loaded ad handed to the listeners.
package com.adsurge.adn.ads;

public class AdSurgeAd {
    private final String adUnitId;

    public AdSurgeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "AdSurgeAd{adUnitId=" + adUnitId + "}";
    }
}
