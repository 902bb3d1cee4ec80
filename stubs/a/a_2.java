// Stand-in for Kotlin runtime helpers under their shrunk names: coerceIn for doubles, and the
// WorkManager spec-to-id helper.
package a;

import B0.j_2;

public final class a_2 {

    /** [value] held within [min]..[max]. */
    public static double b(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }

    /** The work id of [spec]. */
    public static j_2 n(String spec) {
        return new j_2(spec);
    }
}
