package ranges;

/** The indices 0 until [count], in order; empty when count is 0 or below. */
public final class IndexRange implements Iterable<Integer> {
    public final int count;

    public IndexRange(int count) {
        this.count = count;
    }

    @Override
    public final IndexRangeIterator iterator() {
        return new IndexRangeIterator(0, count - 1);
    }
}
