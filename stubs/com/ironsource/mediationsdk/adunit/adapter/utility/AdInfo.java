// Stand-in for ironSource's ad info handed to the native ad listener: its values come from the ad request.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.UUID;

public final class AdInfo {
    /** The network the stand-in reports as having filled the ad. */
    public static final String NETWORK = "LevelPlay";

    private final String instanceName;
    private final String auctionId = UUID.randomUUID().toString();

    public AdInfo(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return NETWORK;
    }

    public Double getRevenue() {
        return 0.0;
    }
}
