// Stand-in for Flutter's method channel, under its shrunk name. Calls towards Dart, which is not
// here, are logged; calls from Dart go to the handler the app sets, which a host invokes.
package m1;

import android.util.Log;

import l1.j_2;

public final class p_2 {
    public final String name;
    public Handler handler;

    public p_2(String name) {
        this.name = name;
    }

    /** Sends [method] with [arguments] to the Dart side. */
    public final void a(String method, Object arguments, j_2 callback) {
        Log.i("MethodChannel", name + " -> " + method + " " + arguments);
    }

    public interface Handler {
        void onMethodCall(String method, Object arguments, j_2 result);
    }
}
