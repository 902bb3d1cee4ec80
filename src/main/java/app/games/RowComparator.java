package app.games;

import androidx.recyclerview.widget.GapWorker;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;

import kotlin.Triple;

/**
 * order picks the comparison. 0 compares the triples' first value, a Double, 1 uses natural ordering, and any
 * other value orders RecyclerView prefetch tasks.
 */
public final class RowComparator implements Comparator {
    public final int order;

    public RowComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (order) {
            case 0:
                Double k1 = (Double) ((Triple) obj).getFirst();
                Double k2 = (Double) ((Triple) obj2).getFirst();
                // A reference match, including both null, counts as equal. Otherwise a null k1
                // throws.
                if (k1 == k2) return 0;
                return k1.compareTo(k2);

            case 1:
                return ((Comparable) obj).compareTo(obj2);

            default:
                GapWorker.Task task = (GapWorker.Task) obj;
                GapWorker.Task task2 = (GapWorker.Task) obj2;
                int after = 1;
                int before = -1;
                RecyclerView recyclerView = task.view;
                // Entries with a RecyclerView come first.
                if ((recyclerView == null) != (task2.view == null)) {
                    if (recyclerView == null) return after;
                    return before;
                }
                boolean immediate = task.immediate;
                // If both are immediate or neither is, a higher view velocity sorts first, then a
                // shorter distance to the item.
                if (immediate == task2.immediate) {
                    int velocityDiff = task2.viewVelocity - task.viewVelocity;
                    if (velocityDiff != 0) return velocityDiff;
                    return task.distanceToItem - task2.distanceToItem;
                }
                // An immediate task sorts before one that is not.
                if (immediate) return before;
                return after;
        }
    }
}
