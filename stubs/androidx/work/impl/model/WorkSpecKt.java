// Stand-in for WorkManager's spec-to-id helper.
package androidx.work.impl.model;

public final class WorkSpecKt {

    /** The work id of the spec [workSpecId] names. */
    public static WorkGenerationalId generationalId(String workSpecId) {
        // Drops the generation that WorkManager's version copies from the spec.
        return new WorkGenerationalId(workSpecId);
    }
}
