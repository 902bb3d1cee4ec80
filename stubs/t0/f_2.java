// Stand-in for WorkManager's processor, under its shrunk name: the running work wrappers by id.
package t0;

import java.util.ArrayList;
import java.util.HashMap;

public final class f_2 {
    public static final String l = "Processor";
    public final Object k = new Object();
    public final ArrayList j = new ArrayList();
    public final HashMap<String, v_2> g = new HashMap<>();

    /** The current wrapper for [id], or null. */
    public final v_2 c(String id) {
        return g.get(id);
    }

    public final v_2 b(String id) {
        return g.remove(id);
    }
}
