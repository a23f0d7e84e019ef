/*
 * Defers one onMessage call. The captured JSON payload and three untyped arguments reach the
 * stored callback in their original order once execute runs.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class ForwardFourArgTaskG extends Task {
    private HookCallback facade;
    private JSONObject data;
    private Object param1;
    private Object param2;
    private Object param3;

    ForwardFourArgTaskG(HookCallback facade, JSONObject data, Object param1, Object param2, Object param3) {
        this.facade = facade;
        this.data = data;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    @Override
    public final void execute() {
        facade.onMessage(data, param1, param2, param3);
    }
}
