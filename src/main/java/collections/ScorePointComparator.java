package collections;

import java.util.Collection;

public final class ScorePointComparator {

    /** Capacity hint for a list built from [items]: its size when known, else 10. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
