package app.games;

import l1.j_2;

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
        ((j_2) result).success(Boolean.TRUE);
    }
}
