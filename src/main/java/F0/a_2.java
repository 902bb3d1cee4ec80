package F0;

import l1.j_2;

/** Answers the install call with success; posted to the main thread, where the answer must go. */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object result;

    public a_2(int kind, Object result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        ((j_2) result).success(Boolean.TRUE);
    }
}
