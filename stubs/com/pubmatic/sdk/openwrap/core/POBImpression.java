// Stand-in for PubMatic's POBImpression: the request's impression, which carries the GPID.
package com.pubmatic.sdk.openwrap.core;

public class POBImpression {
    private String gpid;

    public void setGpid(String gpid) {
        this.gpid = gpid;
    }
}
