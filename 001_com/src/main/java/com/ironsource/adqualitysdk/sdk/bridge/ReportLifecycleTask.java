/*
 * Deferred half of ActivityLifecycleTracker.dispatchEvent. It holds the tracker, event name and
 * arguments, and when run logs them again through logEventLater with the in-UI flag false.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class ReportLifecycleTask extends Task {
    private ActivityLifecycleTracker tracker;
    private String event;
    private List args;

    ReportLifecycleTask(ActivityLifecycleTracker host, String event, List args) {
        this.tracker = host;
        this.event = event;
        this.args = args;
    }

    @Override
    public final void execute() {
        ActivityLifecycleTracker.logEventLater(tracker, event, args);
    }
}
