/*
 * Wraps a ScheduledTask so that executing this task hands it to TaskRunner.runScheduled.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class StatusReportTask extends Task {
    private ScheduledTask task;

    StatusReportTask(ScheduledTask task) {
        this.task = task;
    }

    @Override
    public final void execute() {
        TaskRunner.runScheduled(task);
    }
}
