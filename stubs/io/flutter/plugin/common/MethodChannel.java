// Stand-in for Flutter's method channel. Calls towards Dart, which is not here, are logged; calls
// from Dart go to the handler the app sets, which a host invokes.
package io.flutter.plugin.common;

import android.util.Log;

public final class MethodChannel {
    public final String name;
    public Handler handler;

    public MethodChannel(String name) {
        this.name = name;
    }

    /** Sends [method] with [arguments] to the Dart side. */
    public final void invokeMethod(String method, Object arguments, Result callback) {
        // The callback is never called here, while Flutter's channel passes Dart's answer to it.
        Log.i("MethodChannel", name + " -> " + method + " " + arguments);
    }

    public interface Handler {
        void onMethodCall(String method, Object arguments, Result result);
    }

    /** The answer to a call; the engine hands one in with each call from Dart. */
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }
}
