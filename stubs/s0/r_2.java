// Stand-in for WorkManager's logger, under its shrunk name: debug lines go to Log.d.
package s0;

import android.util.Log;

public final class r_2 {
    public static final r_2 INSTANCE = new r_2();

    public static r_2 d() {
        return INSTANCE;
    }

    public final void a(String tag, String message) {
        Log.d(tag, message);
    }
}
