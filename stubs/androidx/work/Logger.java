// Stand-in for WorkManager's logger: debug lines go to Log.d.
package androidx.work;

import android.util.Log;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public final void debug(String tag, String message) {
        // Always logs, while WorkManager drops debug lines below its set level.
        Log.d(tag, message);
    }
}
