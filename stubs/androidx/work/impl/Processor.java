// Stand-in for WorkManager's processor: the running work wrappers by id.
package androidx.work.impl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Only a map of wrappers, which starts and stops no work, unlike WorkManager's processor.
 */
public final class Processor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
    public final HashMap<String, WorkerWrapper> wrappers = new HashMap<>();

    /** The current wrapper for [workSpecId], or null. */
    public final WorkerWrapper current(String workSpecId) {
        return wrappers.get(workSpecId);
    }

    public final WorkerWrapper remove(String workSpecId) {
        return wrappers.remove(workSpecId);
    }
}
