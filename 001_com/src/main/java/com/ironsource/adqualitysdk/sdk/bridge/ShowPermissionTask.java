/*
 * Posted by PermissionChecker after its immediate dispatch. When run, it sends the same event name
 * to the checker's hub again, with the in-UI flag false and the activity as the only argument.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;

import java.util.Collections;

final class ShowPermissionTask extends Task {
    private PermissionChecker checker;
    private String event;
    private Activity activity;

    ShowPermissionTask(PermissionChecker host, String event, Activity activity) {
        this.checker = host;
        this.event = event;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        EventHub.dispatch(checker.host, event, false, false, Collections.singletonList(activity));
    }
}
