// Stand-in for Unity LevelPlay's impression data.
package com.unity3d.mediation.impression;

/**
 * Holds only auction id and revenue; the real class carries many more impression fields.
 */
public final class LevelPlayImpressionData {
    private final String auctionId;
    private final Double revenue;

    public LevelPlayImpressionData(String auctionId, Double revenue) {
        this.auctionId = auctionId;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public Double getRevenue() {
        return revenue;
    }
}
