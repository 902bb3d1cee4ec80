package collections;

import java.util.Collections;
import java.util.List;

/** The shared empty list that stands for "no games" and "no score points". */
public final class EmptyLists {
    // Immutable, so no caller can add to the list that every other caller shares.
    public static final List EMPTY = Collections.emptyList();
}
