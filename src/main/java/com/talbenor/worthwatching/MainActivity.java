/*
 * Registers the update channel when the activity is created and clears the shared reporter when it
 * is destroyed, so install results go only to a live activity.
 */
package com.talbenor.worthwatching;

import android.os.Bundle;

import app.games.StatusReporter;
import app.games.UiTask;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MethodChannel channel = new MethodChannel("com.talbenor.worthwatching/update");
        // InstallResultReceiver reads this static reporter when an install result arrives.
        UpdateInstaller.reporter = new StatusReporter(this, channel);
        // The Dart side asks for an install with the APK's path; the copy runs off the main thread.
        channel.handler = (method, arguments, result) -> {
            if ("installUpdate".equals(method)) {
                new Thread(new UiTask(this, arguments, result, 0)).start();
            } else {
                result.notImplemented();
            }
        };
    }

    @Override
    public final void onDestroy() {
        // Cleared so that no later install result is reported through this destroyed activity.
        UpdateInstaller.reporter = null;
        super.onDestroy();
    }
}
