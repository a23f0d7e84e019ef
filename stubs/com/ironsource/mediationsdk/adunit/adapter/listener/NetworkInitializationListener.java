// Stand-in for LevelPlay's NetworkInitializationListener: how an adapter reports the end of its init.
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface NetworkInitializationListener {
    void onInitSuccess();

    void onInitFailed(int errorCode, String errorMessage);
}
