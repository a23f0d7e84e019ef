/*
 * Captures a callback, a JSON payload and two untyped arguments, and replays them as one onShow
 * call when executed.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class ForwardThreeArgTask extends Task {
    private HookCallback facade;
    private JSONObject data;
    private Object param1;
    private Object param2;

    ForwardThreeArgTask(HookCallback facade, JSONObject data, Object param1, Object param2) {
        this.facade = facade;
        this.data = data;
        this.param1 = param1;
        this.param2 = param2;
    }

    @Override
    public final void execute() {
        facade.onShow(data, param1, param2);
    }
}
