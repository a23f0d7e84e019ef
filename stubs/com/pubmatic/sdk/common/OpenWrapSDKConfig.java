// Stand-in for PubMatic's OpenWrapSDKConfig: the publisher id and profile ids OpenWrapSDK.initialize starts with.
package com.pubmatic.sdk.common;

import java.util.List;

/**
 * Keeps publisher id and profiles unchecked and uncopied; OpenWrapSDK.initialize checks them.
 */
public class OpenWrapSDKConfig {
    final String publisherId;
    final List<Integer> profileIds;

    private OpenWrapSDKConfig(String publisherId, List<Integer> profileIds) {
        this.publisherId = publisherId;
        this.profileIds = profileIds;
    }

    public static class Builder {
        private final String publisherId;
        private final List<Integer> profileIds;

        public Builder(String publisherId, List<Integer> profileIds) {
            this.publisherId = publisherId;
            this.profileIds = profileIds;
        }

        public OpenWrapSDKConfig build() {
            return new OpenWrapSDKConfig(publisherId, profileIds);
        }
    }
}
