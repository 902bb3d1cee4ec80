// Stand-in for WorkManager's work id, under its shrunk name.
package B0;

public final class j_2 {
    public final String a;

    public j_2(String a) {
        this.a = a;
    }
}
