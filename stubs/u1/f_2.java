// Stand-in for the Kotlin runtime's triple, under its shrunk name: three values, first a Double.
package u1;

public final class f_2 {
    public final Double b;
    public final Object c, d;

    public f_2(Double b, Object c, Object d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
