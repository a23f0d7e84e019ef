// Stand-in for Unity LevelPlay's ad info: its values come from the ad request.
package com.unity3d.mediation;

import java.util.UUID;

public final class LevelPlayAdInfo {
    /** The network the stand-in reports as having filled the ad. */
    public static final String NETWORK = "LevelPlay";

    private final String adUnitId;
    private final String adFormat;
    private final String placementName;
    private final String auctionId = UUID.randomUUID().toString();

    public LevelPlayAdInfo(String adUnitId, String adFormat, String placementName) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.placementName = placementName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return NETWORK;
    }

    public double getRevenue() {
        return 0.0;
    }
}
