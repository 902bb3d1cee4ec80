// Stand-in for the Flutter activity, whose engine runs the app's Dart side (not rebuilt here):
// a plain Activity.
package ui;

import android.app.Activity;

public class ScoreLine extends Activity {
}
