package com.talbenor.worthwatching;

import app.games.StatusReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

/**
 * Receives the result of the self-update installer session, logs it and
 * passes it on to the registered status reporter.
 */
public final class InstallResultReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing status extra counts as STATUS_FAILURE, so the broadcast is then reported as
        // "failure".
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The installer needs the user's confirmation: launch the system activity.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Without a confirmation intent, this broadcast is dropped.
            if (confirm != null) {
                // NEW_TASK is required because a receiver's context is not an activity.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(confirm);
            }
            // Pending user action is not logged or reported here.
            return;
        }
        String reason;
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS:    reason = "success"; break;
            case PackageInstaller.STATUS_FAILURE:    reason = "failure"; break;
            case PackageInstaller.STATUS_FAILURE_BLOCKED: reason = "blocked"; break;
            case PackageInstaller.STATUS_FAILURE_ABORTED: reason = "aborted"; break;
            case PackageInstaller.STATUS_FAILURE_INVALID: reason = "invalid"; break;
            case PackageInstaller.STATUS_FAILURE_CONFLICT: reason = "conflict"; break;
            case PackageInstaller.STATUS_FAILURE_STORAGE: reason = "storage"; break;
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: reason = "incompatible"; break;
            // Any unlisted status code is also reported as "failure".
            default: reason = "failure";
        }
        Log.d("WatchScore", "Update install finished: " + reason + " (" + msg + ")");

        // UpdateInstaller.reporter may be null, for example after MainActivity.onDestroy; the result
        // is then only logged.
        StatusReporter reporter = UpdateInstaller.reporter;
        if (reporter != null) {
            reporter.invoke(reason, msg);
        }
    }
}
