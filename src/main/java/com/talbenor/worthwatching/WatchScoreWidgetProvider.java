/*
 * Draws the home-screen widget and carries out its navigation, refresh and reveal actions, keeping
 * all shared state in SharedPreferences. renderWidget builds each widget's RemoteViews with its
 * list bound to WidgetListService. It also resets the shown day in the "watchscore_widget_nav"
 * file when the payload's anchor date in "HomeWidgetPreferences" changes. Taps reach handleAction
 * through onReceive: day moves write day_index, and refresh writes a fetching status and asks the
 * Flutter background receiver for the shown day. The reveal toggles edit the reveal progress and
 * score maps through ScoreUtils, and after each change refreshWidgets makes every list re-read its
 * data.
 */
package com.talbenor.worthwatching;

import app.games.Frozen;
import app.games.Revealable;

import parsing.StringNumbers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import es.antonborri.home_widget.HomeWidgetBackgroundReceiver;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reveal.ScoreUtils;

import prefs.WidgetPrefs;

/**
 * WatchScore home-screen widget.
 *
 * Renders the widget chrome and binds its list to [WidgetListService]; handles
 * the day navigation, refresh and reveal actions forwarded by
 * [WidgetControlActivity].
 */
public final class WatchScoreWidgetProvider extends AppWidgetProvider {

    /**
     * Action names that WidgetControlActivity broadcasts to this provider and that handleAction
     * matches as case labels, so each one must be unique.
     */
    public static final String ACTION_PREV_DAY = "com.talbenor.worthwatching.PREV_DAY";
    public static final String ACTION_NEXT_DAY = "com.talbenor.worthwatching.NEXT_DAY";
    public static final String ACTION_TODAY = "com.talbenor.worthwatching.TODAY";
    public static final String ACTION_REFRESH = "com.talbenor.worthwatching.REFRESH";
    public static final String ACTION_TOGGLE_SCORES = "com.talbenor.worthwatching.TOGGLE_SCORES";
    public static final String ACTION_TOGGLE_GAME = "com.talbenor.worthwatching.TOGGLE_GAME";

    /**
     * Renders every requested widget id against one shared read of HomeWidgetPreferences.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        SharedPreferences widgetData = context.getSharedPreferences(
                "HomeWidgetPreferences", Context.MODE_PRIVATE);
        for (int appWidgetId : appWidgetIds) {
            try {
                renderWidget(context, appWidgetManager, appWidgetId, widgetData);
            } catch (Throwable t) {
                // One failing widget must not stop the others from rendering.
                Log.e("WatchScoreWidget",
                        "render failed for widget " + appWidgetId + "; header will be stale", t);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The base AppWidgetProvider handling runs first, so standard widget broadcasts still
        // reach onUpdate and the other callbacks before handleAction sees the intent.
        super.onReceive(context, intent);

        // A failing action is logged instead of crashing the receiver.
        try {
            handleAction(context, intent);
        } catch (Throwable t) {
            Log.e("WatchScoreWidget", "widget action failed", t);
        }
    }

    /** Move the shown day by [delta] (0 goes back to the anchor day) and redraw the list. */
    public static void shiftDay(Context context, int delta) {
        SharedPreferences widgetData = context.getSharedPreferences(
                "HomeWidgetPreferences", Context.MODE_PRIVATE);
        int dayCount = WidgetPrefs.readDayCount(widgetData);
        // With no days stored, nothing is written and the widgets are not refreshed.
        if (dayCount == 0) return;
        // The anchor is looked up at the middle position: 7 days give position 3, and 6 days also
        // give 3.
        int anchorIdx = WidgetPrefs.dayIndexAt(widgetData, dayCount / 2);
        int todayPos = WidgetPrefs.todayIndex(context, anchorIdx);
        int maxOffset = dayCount - 1;
        // Steps start from the position todayIndex reports for the anchor, not from the stored
        // day_index, and are bounded by 0 and, through coerceAtMost, by dayCount - 1.
        int baseIdx = RangesKt.coerceAtMost(todayPos, maxOffset);
        // Worked cases with dayCount 7: todayPos 3 and delta -1 give max(0, min(2, 6)) = 2;
        // todayPos 6 and delta +1 clamp 7 to 6; todayPos 0 and delta -1 give 0. Delta 0 stores
        // anchorIdx as it is, without the clamp.
        int newIdx = delta == 0 ? anchorIdx
                : Math.max(0, RangesKt.coerceAtMost(baseIdx + delta, maxOffset));
        // apply updates the in-memory preferences at once, so the list reload started by
        // refreshWidgets below already sees the new day_index. payload_date is left alone, so
        // renderWidget keeps this choice until the anchor date changes.
        context.getSharedPreferences("watchscore_widget_nav",
                Context.MODE_PRIVATE).edit()
                .putInt("day_index", newIdx)
                .apply();
        // Only the list data is reloaded; the widget's RemoteViews are not rebuilt.
        refreshWidgets(context);
    }

    /** Tell every widget's list to re-read its data. */
    public static void refreshWidgets(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, WatchScoreWidgetProvider.class);
        // Covers every placed instance of this provider, and with none placed the loop does
        // nothing. notifyAppWidgetViewDataChanged makes each list's RemoteViewsFactory reload its
        // rows.
        for (int id : mgr.getAppWidgetIds(cn)) {
            mgr.notifyAppWidgetViewDataChanged(id, R.id.widget_list);
        }
    }

    // -- rendering ------------------------------------------------------------

    public static void renderWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId, SharedPreferences widgetData) {
        // For any dayCount not above 0, position 0 is used.
        int dayCount = WidgetPrefs.readDayCount(widgetData);
        int anchorIdx = WidgetPrefs.dayIndexAt(widgetData,
                dayCount > 0 ? dayCount / 2 : 0);
        String todayDate = "";
        // A widget_today_date value stored with a non-string type throws ClassCastException and is
        // treated like a missing date, leaving todayDate empty.
        try {
            String anchor = widgetData.getString("widget_today_date", "");
            todayDate = anchor != null ? anchor : "";
        } catch (ClassCastException ignored) {
        }
        SharedPreferences nav = context.getSharedPreferences(
                "watchscore_widget_nav", Context.MODE_PRIVATE);
        // When a payload with a new anchor date arrives, move the shown day
        // back to the middle of the new window.
        if (todayDate.length() > 0) {
            String basedOn = "";
            try {
                String stored = nav.getString("payload_date", "");
                if (stored != null) basedOn = stored;
            } catch (ClassCastException ignored) {
            }
            // Example: payload_date "A" and a new anchor "B" store "B" and reset day_index to
            // anchorIdx. Later renders with "B" skip this block, so days picked with shiftDay
            // survive ordinary re-renders. An empty anchor date never resets.
            if (!todayDate.equals(basedOn)) {
                nav.edit()
                        .putString("payload_date", todayDate)
                        .putInt("day_index", anchorIdx)
                        .apply();
            }
        }

        // The views are built fresh on every render and replace whatever the widget showed before.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_worth_watching);

        // Bind the list to the service. The intent's data is built from its
        // extras so each widget instance gets its own adapter.
        Intent serviceIntent = new Intent(context, WidgetListService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so without this data URI the intents for different
        // widget ids would match and share one adapter.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_list, serviceIntent);

        // Row taps are filled into this template and handled by WidgetControlActivity.
        PendingIntent template = PendingIntent.getActivity(context, 2,
                new Intent(context, WidgetControlActivity.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android 12 and later the template needs FLAG_MUTABLE so each row's fill-in intent can
        // add its URI. FLAG_UPDATE_CURRENT with request code 2 keeps one PendingIntent that every
        // render updates.
        views.setPendingIntentTemplate(R.id.widget_list, template);

        appWidgetManager.updateAppWidget(appWidgetId, views);
        // Make the list re-read its data after the (re)bind.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
    }

    // -- action dispatch ------------------------------------------------------

    /** Handles an action broadcast to this provider. */
    public static void handleAction(Context context, Intent intent) throws JSONException {
        String action = intent.getAction();
        // An intent without an action does nothing here.
        if (action == null) return;

        switch (action) {
            case ACTION_PREV_DAY:
                shiftDay(context, -1);
                return;
            case ACTION_NEXT_DAY:
                shiftDay(context, +1);
                return;
            case ACTION_TODAY:
                // Delta 0 returns to the anchor day instead of moving by a step.
                shiftDay(context, 0);
                return;
            case ACTION_REFRESH: {
                SharedPreferences widgetData = context.getSharedPreferences(
                        "HomeWidgetPreferences", Context.MODE_PRIVATE);
                int dayCount = WidgetPrefs.readDayCount(widgetData);
                if (dayCount == 0) return;
                // The day to refresh is chosen like shiftDay's starting point, from todayIndex on
                // the middle anchor clamped to dayCount - 1, not from the stored day_index. For
                // example, dayCount 5 and todayPos 8 give baseIdx 4.
                int todayPos = WidgetPrefs.todayIndex(context,
                        WidgetPrefs.dayIndexAt(widgetData, dayCount / 2));
                int baseIdx = RangesKt.coerceAtMost(todayPos, dayCount - 1);
                String date;
                try {
                    JSONArray days;
                    try {
                        String json = widgetData.getString("widget_days", "[]");
                        days = new JSONArray(json != null ? json : "[]");
                    } catch (ClassCastException e) {
                        days = new JSONArray();
                    }
                    // optJSONObject yields null for an index past the end or for a non-object
                    // element, which ends with an empty date.
                    JSONObject day = days.optJSONObject(baseIdx);
                    date = day != null ? day.optString("date") : null;
                    if (date == null) date = "";
                } catch (Exception e) {
                    // Malformed JSON also ends in an empty date.
                    date = "";
                }
                // Without a date, no status is written and no fetch is sent.
                if (date.isEmpty()) return;

                SharedPreferences prefs = context.getSharedPreferences(
                        "HomeWidgetPreferences", Context.MODE_PRIVATE);
                // The fetching status and its time are written first, and refreshWidgets lets the
                // lists pick them up before the background fetch is sent.
                prefs.edit()
                        .putString("widget_status",
                                context.getString(R.string.widget_status_fetching))
                        .putLong("widget_status_at", System.currentTimeMillis())
                        .apply();
                refreshWidgets(context);

                // Ask the Flutter background handler to fetch the shown day.
                Uri uri = new Uri.Builder().scheme("watchscore").authority("refresh")
                        .appendPath(date).build();
                Intent fetch = new Intent(context, HomeWidgetBackgroundReceiver.class);
                fetch.setAction("es.antonborri.home_widget.action.BACKGROUND");
                fetch.setData(uri);
                context.sendBroadcast(fetch);
                return;
            }
            case ACTION_TOGGLE_SCORES: {
                SharedPreferences widgetData = context.getSharedPreferences(
                        "HomeWidgetPreferences", Context.MODE_PRIVATE);
                int dayCount = WidgetPrefs.readDayCount(widgetData);
                // Stays an empty list when there are no days, the day has no games array or the
                // JSON cannot be read. The toggle below then writes nothing.
                Iterable games = CollectionsKt.emptyList();
                if (dayCount != 0) {
                    int todayPos = WidgetPrefs.todayIndex(context,
                            WidgetPrefs.dayIndexAt(widgetData, dayCount / 2));
                    // Same shown-day choice as the refresh action.
                    int baseIdx = RangesKt.coerceAtMost(todayPos, dayCount - 1);
                    try {
                        JSONArray days;
                        try {
                            String json = widgetData.getString("widget_days", "[]");
                            days = new JSONArray(json != null ? json : "[]");
                        } catch (ClassCastException e) {
                            days = new JSONArray();
                        }
                        JSONObject day = days.optJSONObject(baseIdx);
                        JSONArray gs = day == null ? null : day.optJSONArray("games");
                        if (gs != null) {
                            // until gives the indices 0 through gs.length() - 1.
                            IntRange indices = RangesKt.until(0, gs.length());
                            ArrayList<Revealable> found = new ArrayList<>();
                            Iterator iterator = indices.iterator();
                            while (iterator.hasNext()) {
                                JSONObject g = gs.optJSONObject(((IntIterator) iterator).nextInt());
                                Revealable gr = null;
                                // Only games with an id, a score and a stored reveal fraction count.
                                if (g != null) {
                                    String gameId = g.optString("gameId");
                                    if (gameId.length() != 0) {
                                        String score = g.optString("score");
                                        if (score.length() != 0) {
                                            // Missing fields default to 0, so a game without
                                            // revealPct is dropped below.
                                            double revealPct = g.optDouble("revealPct", 0.0);
                                            int home = g.optInt("homeScore", 0);
                                            int away = g.optInt("awayScore", 0);
                                            gr = new Revealable(gameId, revealPct, home, away);
                                            // A game is kept only for a fraction above 0: 0.4 is
                                            // kept, while 0, a negative value or NaN fails the
                                            // test and is dropped.
                                            if (!(revealPct > 0.0)) gr = null;
                                        }
                                    }
                                }
                                if (gr != null) found.add(gr);
                            }
                            // games is replaced only when the day has a games array.
                            games = found;
                        }
                    } catch (Exception e) {
                        // Unreadable day data leaves the game list empty.
                    }
                }

                // If any game of the shown day is revealed, hide them all;
                // otherwise reveal each game at its stored fraction.
                ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(games, 10));
                // ids holds each kept game's revealId, which is the key used in the reveal maps
                // below.
                for (Revealable g : (Iterable<Revealable>) games) ids.add(g.revealId);
                if (ScoreUtils.isAnyRevealed(context, ids)) {
                    ArrayList<String> myIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(games, 10));
                    for (Revealable g : (Iterable<Revealable>) games) myIds.add(g.revealId);
                    SharedPreferences progressFile = ScoreUtils.revealPrefs(context);
                    JSONObject progress = ScoreUtils.readJsonObject(
                            progressFile, "flutter.reveal_progress");
                    JSONObject scores = ScoreUtils.readJsonObject(
                            progressFile, "flutter.reveal_scores");
                    boolean changed = false;
                    // Example: ids g1 and g2 with only g1 in progress remove g1 from both maps and
                    // save once. If no id is present, nothing is saved.
                    for (String id : myIds) {
                        if (progress.has(id)) {
                            progress.remove(id);
                            scores.remove(id);
                            changed = true;
                        }
                    }
                    if (changed) ScoreUtils.saveReveal(progressFile, progress, scores);
                } else {
                    SharedPreferences progressFile = ScoreUtils.revealPrefs(context);
                    JSONObject progress = ScoreUtils.readJsonObject(
                            progressFile, "flutter.reveal_progress");
                    JSONObject scores = ScoreUtils.readJsonObject(
                            progressFile, "flutter.reveal_scores");
                    boolean wrote = false;
                    for (Revealable gr : (Iterable<Revealable>) games) {
                        double p = gr.revealPct;
                        int h = gr.homeValue, a = gr.awayValue;
                        String id = gr.revealId;
                        // A game already revealed in progress is skipped, so this loop never
                        // overwrites a stored fraction.
                        if (p <= 0.0 || progress.optDouble(id, 0.0) > 0.0) continue;
                        // Example: p 0.5, h 2 and a 1 store progress 0.5 and scores
                        // {"p":0.5,"h":2,"a":1}, while p 1.0 stores only the progress entry.
                        progress.put(id, p);
                        // A partial reveal also keeps the score it was shown with.
                        if (p < 1.0) scores.put(id, new JSONObject()
                                .put("p", p).put("h", h).put("a", a));
                        wrote = true;
                    }
                    // Saved once, and only if some game was written.
                    if (wrote) ScoreUtils.saveReveal(progressFile, progress, scores);
                }
                // The lists reload even when nothing changed.
                refreshWidgets(context);
                return;
            }

            case ACTION_TOGGLE_GAME: {
                // Reveal or hide a single game from its row tap.
                Uri data = intent.getData();
                if (data == null) return;
                // The game id is the URI's last path segment, and pct, h, a and shown come from
                // its query.
                String gameId = data.getLastPathSegment();
                if (gameId == null || gameId.isEmpty()) return;
                double tapPct;
                {
                    String pctText = data.getQueryParameter("pct");
                    Double parsedVal = null;
                    if (pctText != null) {
                        try {
                            if (StringNumbers.isNumeric(pctText)) parsedVal = Double.parseDouble(pctText);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    // A missing or unparsable pct counts as 1.0, a full reveal. h and a fall back
                    // to 0 in the same way.
                    tapPct = (parsedVal != null ? parsedVal : 1.0);
                }
                String homeText = data.getQueryParameter("h");
                Integer parsedHome = homeText != null ? StringsKt.toIntOrNull(homeText) : null;
                int tapHome = (parsedHome != null ? parsedHome : 0);
                String awayText = data.getQueryParameter("a");
                Integer parsedAway = awayText != null ? StringsKt.toIntOrNull(awayText) : null;
                int tapAway = (parsedAway != null ? parsedAway : 0);
                double persisted = ScoreUtils.getRevealPct(context, gameId);
                // Only the exact value "0" marks the row as shown hidden; a missing shown
                // parameter counts as shown.
                boolean shownHidden = java.util.Objects.equals(data.getQueryParameter("shown"), "0");
                // The 0.0005 margin absorbs small float differences: with persisted 0.5, a tap of
                // 0.5004 is not advancing, while 0.501 is.
                boolean advancing = tapPct > persisted + 0.0005;
                Frozen shownLine = ScoreUtils.findLine(context, gameId, persisted);
                // If no stored line is found for this game, scoresChanged stays false.
                boolean scoresChanged = shownLine != null
                        && (shownLine.homeValue != tapHome || shownLine.awayValue != tapAway);
                // Reveal when the row was shown hidden, its scores changed since it
                // was rendered, or the tap goes past the stored reveal; otherwise hide.
                if (shownHidden || advancing || scoresChanged) {
                    // A tap fraction of 0 or below writes nothing, even on the reveal path, though
                    // the widgets are still refreshed.
                    if (!(tapPct <= 0.0)) {
                        // A reveal only moves forward: a tap never lowers the stored fraction.
                        SharedPreferences progressFile = ScoreUtils.revealPrefs(context);
                        double stored = ScoreUtils.readJsonObject(progressFile, "flutter.reveal_progress")
                                .optDouble(gameId, 0.0);
                        // Example: a stored 0.8 and a tap of 0.5 keep 0.8.
                        if (stored > tapPct) tapPct = stored;
                        // progress is read again here and receives the possibly raised fraction.
                        JSONObject tapProgress = ScoreUtils.readJsonObject(progressFile, "flutter.reveal_progress")
                                .put(gameId, tapPct);
                        final JSONObject tapScores = ScoreUtils.readJsonObject(progressFile, "flutter.reveal_scores");
                        // A full reveal needs no kept score, so its scores entry is removed. A
                        // partial reveal saves the fraction with the tapped h and a.
                        if (tapPct >= 1.0) {
                            tapScores.remove(gameId);
                        } else {
                            tapScores.put(gameId, new JSONObject()
                                    .put("p", tapPct).put("h", tapHome).put("a", tapAway));
                        }
                        // Both maps are saved together.
                        ScoreUtils.saveReveal(progressFile, tapProgress, tapScores);
                    }
                } else {
                    // Hide: drop the stored reveal for this game.
                    SharedPreferences progressFile = ScoreUtils.revealPrefs(context);
                    JSONObject progress = ScoreUtils.readJsonObject(progressFile, "flutter.reveal_progress");
                    // Nothing is saved when the game has no stored reveal.
                    if (progress.has(gameId)) {
                        progress.remove(gameId);
                        JSONObject existing = ScoreUtils.readJsonObject(progressFile, "flutter.reveal_scores");
                        existing.remove(gameId);
                        ScoreUtils.saveReveal(progressFile, progress, existing);
                    }
                }
                refreshWidgets(context);
                return;
            }
            // Other actions end here, including the standard widget broadcasts that
            // super.onReceive already handled.
            default:
                return;
        }
    }
}
