/*
 * Adapts a two-argument callback into a UI-thread report: status and message arrive as Objects,
 * status must be non-null, and a kind-1 UiTask sends both over the method channel.
 */
package app.games;

import com.talbenor.worthwatching.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StatusReporter implements Function2 {
    public final MainActivity activity;
    public final MethodChannel callback;

    public StatusReporter(MainActivity activity, MethodChannel callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object statusArg, Object messageArg) {
        final String st = (String) statusArg;
        final String msg = (String) messageArg;
        // A null status throws here, before anything is posted; message may be null.
        Objects.requireNonNull(st, "status");
        activity.runOnUiThread(new UiTask(callback, st, msg, 1));
        return Unit.INSTANCE;
    }
}
