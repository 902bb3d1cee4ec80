/*
 * Small static helpers for building row hashes and labels.
 */
package app.games;

/** Hash and label helpers for the game rows. */
public final class RowHelpers {

    /** One step of a field-by-field hash: adds [s]'s hash, then multiplies by [m]. */
    public static int hashStep(int hash, int m, String s) {
        // For example, hashStep(0, 31, "a") gives (0 + 97) * 31 = 3007; int overflow wraps
        // silently.
        return (hash + s.hashCode()) * m;
    }

    public static String label(String prefix, int n) {
        // label("row", 3) gives "row3".
        return prefix + n;
    }
}
