/*
 * Holds one event name, its broadcast flag and its arguments until the task is performed. It then
 * dispatches them to the listener's hub with the in-UI flag false.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class DeliverMessageTask extends ScheduledTask {
    private MessageListener listener;
    private String event;
    private boolean isBroadcast;
    private List args;

    DeliverMessageTask(MessageListener host, String event, boolean isBroadcast, List args) {
        this.listener = host;
        this.event = event;
        this.isBroadcast = isBroadcast;
        this.args = args;
    }

    @Override
    public final void perform() {
        EventHub.dispatch(listener.host, event, false, isBroadcast, args);
    }
}
