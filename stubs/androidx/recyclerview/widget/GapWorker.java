// Stand-in for RecyclerView's prefetch worker, whose registry is not reachable here: only its task
// type is used.
package androidx.recyclerview.widget;

/**
 * Runs no prefetches, unlike the library's worker.
 */
public final class GapWorker {

    /** One prefetch task. */
    public static final class Task {
        public boolean immediate;
        public int viewVelocity, distanceToItem;
        public RecyclerView view;
    }
}
