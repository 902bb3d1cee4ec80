// Stand-in for WorkManager's execution listener, under its shrunk name.
package t0;

import B0.j_2;

public interface c_2 {
    void c(j_2 id, boolean needsReschedule);
}
