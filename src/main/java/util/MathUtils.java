package util;

import ranges.IndexRange;

public final class MathUtils {

    /** [index] capped at [max]; a lower bound is left to the caller. */
    public static int wrapIndex(int index, int max) {
        return Math.min(index, max);
    }

    /** The indices 0 until [count]. */
    public static IndexRange indexRange(int count) {
        return new IndexRange(count);
    }
}
