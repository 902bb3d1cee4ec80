// Stand-in for RecyclerView, whose registry is not reachable here: only its type is used.
package androidx.recyclerview.widget;

/**
 * Empty, with none of the library view's behavior.
 */
public class RecyclerView {
}
