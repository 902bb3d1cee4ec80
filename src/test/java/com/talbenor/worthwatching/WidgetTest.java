/*
 * Drives the widget through Host with example/widget_data.json and checks the rows as describe
 * strings, the preferences written and the intents sent. setUp seeds the data before each test;
 * most tests then place the widget, while those that only need the provider's broadcasts send them
 * without placing it. Reveal state is read and written in FlutterSharedPreferences under the
 * flutter. keys, and the shown day in watchscore_widget_nav, so a test can set a state, call rows
 * and compare. In the example data the shown day starts at index 1 of three days, with two games
 * on it.
 */
package com.talbenor.worthwatching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViewsAdapter;
import android.widget.TextView;

import es.antonborri.home_widget.HomeWidgetBackgroundReceiver;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    Host host;
    String example;

    @Before
    public void setUp() throws Exception {
        // Read relative to the working directory and kept, so a test can alter it before seeding.
        example = new String(Files.readAllBytes(Paths.get("example/widget_data.json")), "UTF-8");
        host = new Host().data(example);
    }

    String row(int i) {
        // Uses the rows from the last place or rows call.
        return host.describe(host.rows.get(i));
    }

    SharedPreferences revealPrefs() {
        return host.app.getSharedPreferences("FlutterSharedPreferences", 0);
    }

    void reveal(String progress, String scores) {
        // Both keys go in one apply, in the same shape ScoreUtils.saveReveal writes.
        revealPrefs().edit().putString("flutter.reveal_progress", progress).putString("flutter.reveal_scores", scores).apply();
    }

    JSONObject stored(String key) throws Exception {
        // A missing key reads as an empty object.
        return new JSONObject(revealPrefs().getString(key, "{}"));
    }

    void send(String action, String uri) {
        // An explicit broadcast to the provider; a null uri sends no data, and the idle delivers
        // it before the next assertion.
        host.app.sendBroadcast(new Intent(host.app, WatchScoreWidgetProvider.class).setAction(action).setData(uri == null ? null : Uri.parse(uri)));
        Host.idle();
    }

    int shownDay() {
        // -1 means no day has been stored yet.
        return host.app.getSharedPreferences("watchscore_widget_nav", 0).getInt("day_index", -1);
    }

    List<Intent> homeWidgetBroadcasts() {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // Keeps only broadcasts aimed at HomeWidgetBackgroundReceiver; those without a component
        // are dropped.
        sent.removeIf(i -> i.getComponent() == null || !i.getComponent().getClassName().equals(HomeWidgetBackgroundReceiver.class.getName()));
        return sent;
    }

    @Test
    public void placeBindsEachWidgetsListToServiceAndTemplateToControlActivity() {
        AppWidgetManager manager = AppWidgetManager.getInstance(host.app);
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // Two widgets are created to show that each list's service intent carries its own widget
        // id.
        for (int id : shadowOf(manager).createWidgets(WatchScoreWidgetProvider.class, R.layout.widget_worth_watching, 2)) {
            ListView list = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_list);
            Intent service = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
            assertEquals(WidgetListService.class.getName(), service.getComponent().getClassName());
            assertEquals(id, service.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            // The list's tag holds its click template; it must start WidgetControlActivity, so
            // every tap in the list goes through that activity.
            PendingIntent template = (PendingIntent) list.getTag();
            assertTrue(shadowOf(template).isActivity());
            assertEquals(WidgetControlActivity.class.getName(), shadowOf(template).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void listShowsHeaderAndOneRowPerGameOfTheShownDay() {
        host.place();
        // The header plus the two games of the shown day.
        assertEquals(3, host.rows.size());
        // The shown day is today, in the middle of the three days, so both arrows show.
        assertEquals(" header_title=\"Worth Watching Tonight\" header_live=\"LIVE\" header_toggle_score=@ic_visibility (Show all scores)"
                + " header_settings=\"Refresh\" header_prev=\"Prev\" header_date=\"Today\" header_next=\"Next\"", row(0));
        assertEquals(" row row_stripe=@white (Favorite team playing) row_badge=\"NBA\" row_status=\"Final\" row_live:gone"
                + " row_away_logo=@logo_akron row_away_name=\"Akron\" row_home_logo=@logo_yale row_home_name=\"Yale\" row_scores:gone"
                + " row_meta=\"ESPN\" row_countdown=\"9.1\" row_reveal=@ic_visibility_off (Reveal score)", row(1));
        // Unknown logo slug, unparsable stripe colour, no score to reveal.
        assertEquals(" row row_stripe:invisible row_badge=\"NCAAF\" row_status=\"Q2 5:00\" row_live=\"LIVE\" row_away_logo=@logo_army"
                + " row_away_name=\"Army\" row_home_logo:gone row_home_name=\"Ridgemont\" row_scores:gone row_meta:gone"
                + " row_countdown:gone row_reveal:gone", row(2));
    }

    @Test
    public void headerDefaultsTitleHidesLiveAndArrowsAtTheEnds() throws Exception {
        // Without widget_title the header falls back to its default title, and show_live false
        // hides the live label.
        host.app.getSharedPreferences("HomeWidgetPreferences", 0).edit().remove("widget_title").putBoolean("widget_show_live", false).apply();
        host.app.getSharedPreferences("watchscore_widget_nav", 0).edit().putString("payload_date", "2026-12-16").putInt("day_index", 0).apply();
        host.place();
        // Day 0 is the first of the three days, so the previous arrow turns invisible and the date
        // reads Yesterday.
        assertTrue(row(0), row(0).startsWith(" header_title=\"Worth Watching\" header_live:gone"));
        assertTrue(row(0), row(0).endsWith("header_prev:invisible header_date=\"Yesterday\" header_next=\"Next\""));
        // Day 2 is the last day, so the next arrow turns invisible.
        host.app.getSharedPreferences("watchscore_widget_nav", 0).edit().putInt("day_index", 2).apply();
        host.rows();
        assertTrue(row(0), row(0).endsWith("header_prev=\"Prev\" header_date=\"Tomorrow\" header_next:invisible"));
    }

    @Test
    public void rowScoreProgressAndButtonFollowTheRevealedFraction() {
        host.place();
        // Worked trace of the cases. At 0.1 no score shows yet, and 0.25 shows the end-of-Q1
        // score. 0.3 also adds the name extras and the catch-up button. At 0.5 a stored line with
        // p 0.5 replaces the data's 50-45 with 41-40, away first. At 0.75, the data's own reveal
        // point, the button hides. 0.9999 still counts as partial, and 1.0 drops the "thru" text.
        String[][] cases = {
            // progress, scores, what the row then shows
            {"{\"g1\":0.1}", "{}", "row_away_name=\"Akron\" row_home_logo=@logo_yale row_home_name=\"Yale\" row_scores:gone row_meta=\"ESPN\" row_countdown=\"9.1\" row_reveal=@ic_visibility_off (Reveal score)"},
            {"{\"g1\":0.25}", "{}", "row_scores=\"22-20\" row_meta=\"thru end of Q1 · ESPN\""},
            {"{\"g1\":0.3}", "{}", "row_away_name=\"#3 Akron\" row_home_logo=@logo_yale row_home_name=\"Yale (OT)\" row_scores=\"22-20\" row_meta=\"thru Q2 9:36 · ESPN\" row_countdown=\"9.1\" row_reveal=@ic_play (Catch up to the reveal point)"},
            {"{\"g1\":0.5}", "{}", "row_scores=\"50-45\" row_meta=\"thru halftime · ESPN\""},
            {"{\"g1\":0.5}", "{\"g1\":{\"p\":0.5,\"h\":40,\"a\":41}}", "row_scores=\"41-40\" row_meta=\"thru halftime · ESPN\" row_countdown=\"9.1\" row_reveal=@ic_play"},
            {"{\"g1\":0.75}", "{\"g1\":{\"p\":0.75,\"h\":80,\"a\":90}}", "row_scores=\"90-80\" row_meta=\"thru end of Q3 · ESPN\" row_countdown=\"9.1\" row_reveal=@ic_visibility (Hide score)"},
            {"{\"g1\":0.9999}", "{}", "row_scores=\"90-80\" row_meta=\"thru end of regulation · ESPN\""},
            {"{\"g1\":1.0}", "{}", "row_scores=\"90-80\" row_meta=\"ESPN\" row_countdown=\"9.1\" row_reveal=@ic_visibility (Hide score)"},
        };
        for (String[] c : cases) {
            reveal(c[0], c[1]);
            host.rows();
            // contains, so each case pins only the part it gives; the message shows the case and
            // the whole row.
            assertTrue(c[0] + c[1] + row(1), row(1).contains(c[2]));
        }
    }

    @Test
    public void stripeAndTierColoursFollowNightMode() {
        host.place();
        // The final game's stripe tint and its status and countdown colours in day mode.
        assertEquals(0xFFFF0000, ((PorterDuffColorFilter) ((ImageView) host.view("row_stripe", 1)).getColorFilter()).getColor());
        assertEquals(0xFF00AA00, ((TextView) host.view("row_status", 1)).getCurrentTextColor());
        assertEquals(0xFF00AA00, ((TextView) host.view("row_countdown", 1)).getCurrentTextColor());
        // Not final: the theme colour.
        assertEquals(host.app.getColor(R.color.widget_text_secondary), ((TextView) host.view("row_status", 2)).getCurrentTextColor());
        // Switches the resources to night mode; rows then re-renders with the darker variants.
        RuntimeEnvironment.setQualifiers("+night");
        host.rows();
        assertEquals(0xFF880000, ((PorterDuffColorFilter) ((ImageView) host.view("row_stripe", 1)).getColorFilter()).getColor());
        assertEquals(0xFF005500, ((TextView) host.view("row_status", 1)).getCurrentTextColor());
    }

    @Test
    public void emptyDaysShowOneMessageRow() {
        host.place();
        // Next moves to day 2, whose message says it is not synced yet.
        host.tap("header_next", 0);
        assertEquals(" widget_empty_text=\"This day is not synced yet. Tap Refresh.\"", row(1));
        // Two steps back reach day 0, which is synced but holds no games.
        host.tap("header_prev", 0);
        host.tap("header_prev", 0);
        assertEquals(" widget_empty_text=\"No games on this day.\"", row(1));
        // With all widget data gone, the list is the header plus one message row.
        host.app.getSharedPreferences("HomeWidgetPreferences", 0).edit().clear().apply();
        host.rows();
        assertEquals(2, host.rows.size());
        assertEquals(" widget_empty_text=\"No games yet. Open the app to load them.\"", row(1));
    }

    @Test
    public void prevNextAndDateMoveTheShownDay() {
        host.place();
        // Next steps from today (1) to 2; tapping the date jumps back to today.
        host.tap("header_next", 0);
        assertEquals(2, shownDay());
        assertTrue(row(0).contains("header_date=\"Tomorrow\""));
        host.tap("header_date", 0);
        assertEquals(1, shownDay());
        assertTrue(row(0).contains("header_date=\"Today\""));
        host.tap("header_prev", 0);
        assertTrue(row(0).contains("header_date=\"Yesterday\""));
    }

    @Test
    public void stepsStopAtTheEndsAndANewPayloadDateResetsTheDayOnce() throws Exception {
        host.place();
        // Two steps forward from day 1 stop at the last day, 2.
        send(WatchScoreWidgetProvider.ACTION_NEXT_DAY, null);
        send(WatchScoreWidgetProvider.ACTION_NEXT_DAY, null);
        assertEquals(2, shownDay());
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(host.app, WatchScoreWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {host.widgetId});
        host.app.sendBroadcast(update);
        Host.idle();
        // An update with an unchanged date leaves the shown day alone.
        assertEquals(2, shownDay());
        // data merges this one key into the stored data, so only the date changes and the days
        // stay.
        host.data("{\"widget_today_date\":\"2026-12-17\"}");
        host.app.sendBroadcast(update);
        Host.idle();
        // The changed date sent the view back to today, index 1.
        assertEquals(1, shownDay());
        // Three steps back from 1 stop at the first day, 0.
        for (int i = 0; i < 3; i++) send(WatchScoreWidgetProvider.ACTION_PREV_DAY, null);
        assertEquals(0, shownDay());
    }

    @Test
    public void refreshStoresFetchingAndAsksTheBackgroundReceiverForTheShownDay() {
        host.place();
        host.tap("header_settings", 0);
        SharedPreferences data = host.app.getSharedPreferences("HomeWidgetPreferences", 0);
        // The refresh tap stores the fetching status text together with a timestamp.
        assertEquals(host.app.getString(R.string.widget_status_fetching), data.getString("widget_status", null));
        assertTrue(data.getLong("widget_status_at", 0) > 0);
        List<Intent> sent = homeWidgetBroadcasts();
        assertEquals(1, sent.size());
        assertEquals("es.antonborri.home_widget.action.BACKGROUND", sent.get(0).getAction());
        // Exactly one background request reaches home_widget, carrying the shown day's date.
        assertEquals("watchscore://refresh/2026-12-16", sent.get(0).getDataString());
    }

    @Test
    public void refreshWithoutDaysOrDateWritesAndSendsNothing() throws Exception {
        SharedPreferences data = host.app.getSharedPreferences("HomeWidgetPreferences", 0);
        data.edit().clear().apply();
        // A refresh with no data at all does nothing.
        send(WatchScoreWidgetProvider.ACTION_REFRESH, null);
        host.data("{\"widget_days\":[{\"title\":\"No date\"}]}");
        // A day without a date also does nothing: no status is written and no broadcast is sent.
        send(WatchScoreWidgetProvider.ACTION_REFRESH, null);
        assertFalse(data.contains("widget_status"));
        assertTrue(homeWidgetBroadcasts().isEmpty());
    }

    @Test
    public void toggleScoresRevealsTheDayThenHidesIt() throws Exception {
        host.place();
        host.tap("header_toggle_score", 0);
        // Toggling on reveals each game of the shown day at its revealPct of 0.75 with the
        // matching score, and the header icon flips.
        assertEquals("{\"g1\":0.75}", stored("flutter.reveal_progress").toString());
        assertEquals("{\"g1\":{\"p\":0.75,\"h\":80,\"a\":90}}", stored("flutter.reveal_scores").toString());
        assertTrue(row(0).contains("header_toggle_score=@ic_visibility_off (Hide all scores)"));
        assertTrue(row(1).contains("row_scores=\"90-80\""));
        host.tap("header_toggle_score", 0);
        // The second tap clears both maps entirely.
        assertEquals("{}", stored("flutter.reveal_progress").toString());
        assertEquals("{}", stored("flutter.reveal_scores").toString());
        assertTrue(row(0).contains("header_toggle_score=@ic_visibility (Show all scores)"));
    }

    @Test
    public void toggleScoresAtAFullRevealKeepsNoScore() throws Exception {
        host.data(example.replace("\"revealPct\": 0.75", "\"revealPct\": 1.0"));
        // Sent without placing the widget: a full reveal stores 1, printed without decimals, and
        // keeps no partial score line.
        send(WatchScoreWidgetProvider.ACTION_TOGGLE_SCORES, null);
        assertEquals("{\"g1\":1}", stored("flutter.reveal_progress").toString());
        assertEquals("{}", stored("flutter.reveal_scores").toString());
    }

    @Test
    public void revealButtonRevealsTheGameThenHidesIt() throws Exception {
        host.place();
        host.tap("row_reveal", 1);
        // The reveal button stores the game's fraction and score; a second tap removes its keys
        // from both maps.
        assertEquals(0.75, stored("flutter.reveal_progress").getDouble("g1"), 0);
        assertEquals("{\"p\":0.75,\"h\":80,\"a\":90}", stored("flutter.reveal_scores").getJSONObject("g1").toString());
        assertTrue(row(1).contains("row_scores=\"90-80\""));
        host.tap("row_reveal", 1);
        assertFalse(stored("flutter.reveal_progress").has("g1"));
        assertFalse(stored("flutter.reveal_scores").has("g1"));
        assertTrue(row(1).contains("row_scores:gone"));
    }

    @Test
    public void revealTapAdvancesNeverLowersAndRevealsAChangedScore() throws Exception {
        host.place();
        // Stored 0.5, tapped 0.75: advances.
        reveal("{\"g1\":0.5}", "{\"g1\":{\"p\":0.5,\"h\":45,\"a\":50}}");
        host.rows();
        // Tapping at the row's 0.75 raises the stored 0.5 and replaces the score.
        host.tap("row_reveal", 1);
        assertEquals("{\"g1\":{\"p\":0.75,\"h\":80,\"a\":90}}", stored("flutter.reveal_scores").toString());
        // The score changed since the line was stored: revealed again with the new score.
        reveal("{\"g1\":0.75}", "{\"g1\":{\"p\":0.75,\"h\":70,\"a\":90}}");
        host.rows();
        // The fraction is the same, but the stored score differs from the row's, so the tap
        // reveals again with the row's score.
        host.tap("row_reveal", 1);
        assertEquals("{\"g1\":{\"p\":0.75,\"h\":80,\"a\":90}}", stored("flutter.reveal_scores").toString());
        // Shown hidden at a lower pct than stored: the stored fraction stays.
        reveal("{\"g1\":0.9}", "{}");
        // The parameters carry the tapped fraction, the scores and whether the score is shown; the
        // stored 0.9 beats the tapped 0.75 and is kept, together with the new scores.
        send(WatchScoreWidgetProvider.ACTION_TOGGLE_GAME, "watchscore://reveal/g1?pct=0.75&h=80&a=90&shown=0");
        assertEquals("{\"g1\":{\"p\":0.9,\"h\":80,\"a\":90}}", stored("flutter.reveal_scores").toString());
        // A full reveal drops the partial score; a pct that is no number counts as full.
        send(WatchScoreWidgetProvider.ACTION_TOGGLE_GAME, "watchscore://reveal/g1?pct=1e0x&h=x&shown=0");
        assertEquals("{\"g1\":1}", stored("flutter.reveal_progress").toString());
        assertEquals("{}", stored("flutter.reveal_scores").toString());
        // pct 0 saves nothing.
        revealPrefs().edit().clear().apply();
        send(WatchScoreWidgetProvider.ACTION_TOGGLE_GAME, "watchscore://reveal/g1?pct=0&h=1&a=2&shown=0");
        // The preferences were cleared first, so a missing key proves nothing was written.
        assertFalse(revealPrefs().contains("flutter.reveal_progress"));
    }

    @Test
    public void titleAndRowTapsOpenTheApp() {
        host.place();
        host.tap("header_title", 0);
        Intent open = shadowOf(host.app).getNextStartedActivity();
        // The title tap opens the app with home_widget's LAUNCH action and no data.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("es.antonborri.home_widget.action.LAUNCH", open.getAction());
        assertNull(open.getData());
        host.tap("row", 1);
        Intent game = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("es.antonborri.home_widget.action.LAUNCH", game.getAction());
        // A row tap opens the app on that game, with the day given in the query.
        assertEquals("watchscore://game/g1?day=2026-12-16", game.getDataString());
    }

    @Test
    public void unknownTapSendsNothing() {
        int broadcasts = shadowOf(host.app).getBroadcastIntents().size();
        Robolectric.buildActivity(WidgetControlActivity.class,
                new Intent(host.app, WidgetControlActivity.class).setData(Uri.parse("watchscore://control/bogus"))).setup();
        Host.idle();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        // The bogus control path starts nothing and sends nothing, counted against the broadcasts
        // recorded before.
        assertEquals(broadcasts, shadowOf(host.app).getBroadcastIntents().size());
    }
}
