package app.games;

import F1.p_2;

import com.talbenor.worthwatching.MainActivity;

import java.util.Objects;

/**
 * Receives a status and a message, both cast to String, and forwards them to the UI thread as an
 * install result.
 */
public final class StatusReporter implements p_2 {
    public final MainActivity activity;
    public final m1.p_2 callback;

    public StatusReporter(MainActivity activity, m1.p_2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object h(Object statusArg, Object messageArg) {
        final String st = (String) statusArg;
        final String msg = (String) messageArg;
        Objects.requireNonNull(st, "status");
        // Kind 1 makes UiTask send these two values to the callback as "installResult".
        activity.runOnUiThread(new UiTask(callback, st, msg, 1));
        return u1.h_2.a;
    }
}
