// Stand-in for the com.yyogfnu network's SDKListener: how SDK.init reports.
package com.yyogfnu.sdk.core;

import com.yyogfnu.sdk.core.others.Error;

public interface SDKListener {
    void onSDKInitializeFail(Error error);

    void onSDKInitializeSuccess();
}
