// Stand-in for the WorkManager spec-to-id helper, under its shrunk name.
package a;

import B0.j_2;

public final class a_2 {

    /** The work id of [spec]. */
    public static j_2 n(String spec) {
        return new j_2(spec);
    }
}
