// Stand-in for the Kotlin runtime's Unit, under its shrunk name: the one "no value" result.
package u1;

public final class h_2 {
    public static final h_2 a = new h_2();
}
