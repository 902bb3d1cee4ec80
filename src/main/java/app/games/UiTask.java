/*
 * Runs one of three jobs, chosen by kind, from three untyped slots whose meaning depends on that
 * kind; each branch casts the slots, so constructor arguments must match those casts or run throws
 * ClassCastException. Kind 1 sends a status and message over a method channel as installResult.
 * Kind 0 starts an install from a file path and posts a follow-up runnable built with kind 2. Any
 * other kind completes a work item: it waits on a future for the reschedule flag, drops the
 * wrapper from the processor if it is still current, logs, and notifies every listener.
 */
package app.games;

import android.util.Log;

import androidx.work.Logger;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpecKt;

import com.talbenor.worthwatching.MainActivity;
import com.talbenor.worthwatching.UpdateInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;

// Posted runnable; kind selects which job it runs.
public final class UiTask implements Runnable {
    public final int kind;
    public final Object first, second, third;

    /**
     * kind comes last, after the three slots it gives meaning to.
     */
    public UiTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 1: {
                // Reports the install status and message as "installResult".
                MethodChannel cb = (MethodChannel) first;
                String status = (String) second;
                String message = (String) third;
                Pair[] pairs = new Pair[] {
                        new Pair("status", status),
                        new Pair("message", message),
                };
                // A null result callback means no reply from the other side is handled.
                cb.invokeMethod("installResult", MapsKt.mapOf(pairs), null);
            }
            break;

            case 0: {
                // Starts the APK install and reports on the UI thread whether it started.
                MainActivity activity = (MainActivity) first;
                String apkPath = (String) second;
                MethodChannel.Result installCb = (MethodChannel.Result) third;
                try {
                    // Both the File construction and the install sit inside the try, so any
                    // exception they throw is logged and reported through InstallFailed instead of
                    // escaping run.
                    UpdateInstaller.install(activity, new File(apkPath));
                    activity.runOnUiThread(new InstallStarted(2, installCb));
                } catch (Exception ex) {
                    Log.e("WatchScore", "Update install failed to start: " + ex.getMessage());
                    activity.runOnUiThread(new InstallFailed(2, installCb, ex));
                }
            }
            break;

            default: {
                // Logs the finished work and passes the reschedule flag to each listener.
                final Processor processor = (Processor) first;
                boolean needsReschedule;
                try {
                    // get blocks until the future completes; interruption or a failed computation
                    // is treated as needing a reschedule.
                    needsReschedule = ((Boolean) ((Future) second).get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused) {
                    needsReschedule = true;
                }
                String workSpecId;
                final WorkerWrapper wrapper = (WorkerWrapper) third;
                // The removal, the log entry and the listener calls all happen under the lock on
                // processor.lock.
                synchronized (processor.lock) {
                    WorkGenerationalId generationalId = WorkSpecKt.generationalId(wrapper.workSpecId);
                    workSpecId = generationalId.workSpecId;
                    // Identity check: the entry is removed only when the processor still maps this
                    // id to this exact wrapper, so a different wrapper registered under the same
                    // id stays.
                    if (processor.current(workSpecId) == wrapper) {
                        processor.remove(workSpecId);
                    }
                    Logger.get().debug(Processor.TAG, Processor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + needsReschedule);
                    ArrayList listeners = processor.listeners;
                    // size is read once and the loop runs while processor.lock is held.
                    int size = listeners.size();
                    int index = 0;
                    while (index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ((ExecutionListener) listener).onExecuted(generationalId, needsReschedule);
                    }
                }
            }
        }
    }
}
