package com.talbenor.worthwatching;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Self-finishing trampoline for widget taps: forwards the tapped URI either
 * as an action broadcast to [WatchScoreWidgetProvider] or as an app launch,
 * then finishes without a transition.
 */
public final class WidgetControlActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            handleUri(getIntent() != null ? getIntent().getData() : null);
        } catch (Throwable t) {
            // A failed dispatch is only logged; finish() below always runs.
            Log.e("WatchScoreWidget", "widget tap failed", t);
        }
        finish();
        // Zero resources turn off the close animation, so the trampoline does not flash.
        overridePendingTransition(0, 0);
    }

    public final void handleUri(Uri uri) {
        if (uri == null) return;

        // Reveal toggle for a single game: handled by the provider without opening the app.
        if ("reveal".equals(uri.getAuthority())) {
            // The uri is passed as data so the provider can read the game id and the pct, h, a and
            // shown parameters.
            sendBroadcast(new Intent(this, WatchScoreWidgetProvider.class)
                    .setAction(WatchScoreWidgetProvider.ACTION_TOGGLE_GAME)
                    .setData(uri));
            return;
        }

        // Game tap: open the app with the game's uri.
        if ("game".equals(uri.getAuthority())) {
            startActivity(new Intent(this, MainActivity.class)
                    .setAction("es.antonborri.home_widget.action.LAUNCH")
                    .setData(uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        // For other uris, the command is the last path segment, not the host. For example, a path
        // ending in "next" sends ACTION_NEXT_DAY.
        String host = uri.getLastPathSegment();
        String mappedAction;
        // "open" launches the app without data, unlike a game tap.
        if ("open".equals(host)) {
            startActivity(new Intent(this, MainActivity.class)
                    .setAction("es.antonborri.home_widget.action.LAUNCH")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        switch (host != null ? host : "") {
            case "next": { mappedAction = WatchScoreWidgetProvider.ACTION_NEXT_DAY; break; }
            case "prev": { mappedAction = WatchScoreWidgetProvider.ACTION_PREV_DAY; break; }
            case "today": { mappedAction = WatchScoreWidgetProvider.ACTION_TODAY; break; }
            case "refresh": { mappedAction = WatchScoreWidgetProvider.ACTION_REFRESH; break; }
            case "toggle": { mappedAction = WatchScoreWidgetProvider.ACTION_TOGGLE_SCORES; break; }
            // An unknown or missing segment sends nothing.
            default: { mappedAction = null; break; }
        }
        final String action = mappedAction;
        if (action != null) {
            sendBroadcast(new Intent(this, WatchScoreWidgetProvider.class).setAction(action));
        }
    }
}
