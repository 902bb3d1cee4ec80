/*
 * Answers a pending Flutter method call with an INSTALL_FAILED error built from a caught
 * exception, as a Runnable that a caller hands on to run later.
 */
package app.games;

import io.flutter.plugin.common.MethodChannel;

/** Answers the install call with the exception that stopped it; posted to the main thread. */
public final class InstallFailed implements Runnable {
    public final int kind;
    public final Object result, error;

    public InstallFailed(int kind, Object result, Object error) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    /**
     * The throwable's message becomes the error text and the details stay null.
     */
    @Override
    public final void run() {
        ((MethodChannel.Result) result).error("INSTALL_FAILED", ((Throwable) error).getMessage(), null);
    }
}
