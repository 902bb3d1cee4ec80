package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Steps from first to last; callers read the hasNext field and take ints without boxing. */
public final class IndexRangeIterator implements Iterator<Integer> {
    public final int last;
    public boolean hasNext;
    public int next;

    public IndexRangeIterator(int first, int last) {
        this.last = last;
        this.next = first;
        this.hasNext = first <= last;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final Integer next() {
        return nextInt();
    }

    public final int nextInt() {
        if (!hasNext) throw new NoSuchElementException();
        int value = next;
        // next is not moved past last, so a range ending at Integer.MAX_VALUE does not overflow.
        if (value == last) hasNext = false;
        else next++;
        return value;
    }
}
