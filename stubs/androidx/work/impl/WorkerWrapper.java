// Stand-in for WorkManager's work wrapper.
package androidx.work.impl;

/**
 * Holds only an id and runs no worker, unlike WorkManager's wrapper.
 */
public final class WorkerWrapper {
    public final String workSpecId;

    public WorkerWrapper(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
