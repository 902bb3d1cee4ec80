// Stand-in for the Flutter activity, whose engine runs the app's Dart side (not rebuilt here):
// a plain Activity.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
