// Stand-in for PubMatic's OpenWrapSDKInitializer: only its Listener, which OpenWrapSDK.initialize reports to.
package com.pubmatic.sdk.common;

public interface OpenWrapSDKInitializer {
    interface Listener {
        void onSuccess();

        void onFailure(POBError error);
    }
}
