/*
 * Holds a pending MethodChannel.Result and, when run, completes it with Boolean.TRUE; result must
 * be a MethodChannel.Result or run throws ClassCastException.
 */
package app.games;

import io.flutter.plugin.common.MethodChannel;

/** Answers the install call with success; posted to the main thread, where the answer must go. */
public final class InstallStarted implements Runnable {
    public final int kind;
    public final Object result;

    public InstallStarted(int kind, Object result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        ((MethodChannel.Result) result).success(Boolean.TRUE);
    }
}
