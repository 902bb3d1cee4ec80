// Stand-in for WorkManager's work id.
package androidx.work.impl.model;

/**
 * Has no generation and no value equality, unlike WorkManager's data class.
 */
public final class WorkGenerationalId {
    public final String workSpecId;

    public WorkGenerationalId(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
