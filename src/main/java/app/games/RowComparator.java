package app.games;

import X.i_2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;

import kotlin.Triple;

/**
 * order picks the comparison. 0 compares the triples' first value, a Double, 1 uses natural ordering, and any
 * other value orders i_2 entries.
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
                return ((Comparable) obj).compareTo((Comparable) obj2);

            default:
                i_2 corrected = (i_2) obj;
                i_2 corrected2 = (i_2) obj2;
                int after = 1;
                int before = -1;
                RecyclerView recyclerView = corrected.d;
                // Entries with a RecyclerView come first.
                if ((recyclerView == null ? after : 0) != (corrected2.d == null ? after : 0)) {
                    if (recyclerView == null) return after;
                    return before;
                }
                boolean flag = corrected.a;
                // If the flags match, a larger b sorts first, then a smaller c.
                if (flag == corrected2.a) {
                    int bDiff = corrected2.b - corrected.b;
                    if (bDiff != 0) return bDiff;
                    int cDiff = corrected.c - corrected2.c;
                    return cDiff != 0 ? cDiff : 0;
                }
                // An entry whose a flag is true sorts before one whose flag is false.
                if (flag) return before;
                return after;
        }
    }
}
