package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

// Callback implementation that dispatches each call at once and schedules its delivery
final class MessageListener implements CallContext {
    final EventHub host;

    MessageListener(EventHub host) {
        this.host = host;
    }

    @Override
    public final void onCall(String event, List<Object> args) {
        // Dispatch the event right away
        EventHub.dispatch(host, event, true, false, args);

        // Schedule a deferred delivery with the flag off
        EventHub.schedule(host,
                new DeliverMessageTask(this, event, false, args),
                false);

        // Schedule a deferred delivery with the flag on
        EventHub.schedule(host,
                new DeliverMessageTask(this, event, true, args),
                true);
    }
}
