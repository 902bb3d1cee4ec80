package Y0;

/** Hash and label helpers for the game rows. */
public final class a_2 {

    /** One step of a field-by-field hash: adds [s]'s hash, then multiplies by [m]. */
    public static int f(int hash, int m, String s) {
        return (hash + s.hashCode()) * m;
    }

    public static String h(String prefix, int n) {
        return prefix + n;
    }
}
