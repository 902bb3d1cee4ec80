// Stand-in for WorkManager's work wrapper, under its shrunk name.
package t0;

public final class v_2 {
    public final String d;

    public v_2(String d) {
        this.d = d;
    }
}
