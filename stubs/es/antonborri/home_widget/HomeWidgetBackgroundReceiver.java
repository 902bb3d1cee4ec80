// Stand-in for the home_widget plugin's background receiver. In the app it wakes the Dart
// background callback, which fetches the day the uri names; here it only logs the uri.
package es.antonborri.home_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class HomeWidgetBackgroundReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i("HomeWidget", "background " + intent.getData());
    }
}
