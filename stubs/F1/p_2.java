// Stand-in for the Kotlin runtime's two-argument function type, under its shrunk name.
package F1;

public interface p_2 {
    Object h(Object first, Object second);
}
