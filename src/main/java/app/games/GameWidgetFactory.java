/*
 * Builds the rows of a home-screen list widget from a JSON array of days stored under
 * "widget_days" in the "HomeWidgetPreferences" shared preferences. onDataSetChanged picks the
 * selected day, parses its games into GameRow items, chooses an empty-state message when none
 * remain, and folds the day index, day count, score-toggle state, live setting and day title into
 * dataVersion. getCount, getViewAt and getItemId then read only items, emptyMessage and
 * dataVersion, so they show current data only after onDataSetChanged has run. Header controls and
 * rows attach watchscore: URIs as fill-in intents, which the host merges into the widget's
 * pending-intent template.
 */
package app.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talbenor.worthwatching.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reveal.ScoreUtils;

import prefs.WidgetPrefs;

/** Feeds the games list: a header row, then one row per game or a single message row. */
public final class GameWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    // Item id of the header row; changes whenever anything shown in the header changes.
    public long dataVersion;
    // Replaces every game row when the selected day has no games to show.
    public String emptyMessage;
    public final Context context;
    /**
     * Holds a List of GameRow, cast at each use. Starting empty, with emptyMessage null, makes
     * getCount report just the header before the first refresh.
     */
    public Object items = CollectionsKt.emptyList();

    public GameWidgetFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Mode 0 is MODE_PRIVATE. The read is wrapped because SharedPreferences.getString throws
        // ClassCastException when the key holds a non-string value, and an empty string then means
        // no data.
        SharedPreferences prefs = context.getSharedPreferences("HomeWidgetPreferences", 0);
        String gamesJson;
        try {
            gamesJson = prefs.getString("widget_days", "");
            if (gamesJson == null) {
                gamesJson = "";
            }
        } catch (ClassCastException e) {
            gamesJson = "";
        }
        Collection list = CollectionsKt.emptyList();
        if (gamesJson.length() != 0) {
            try {
                JSONArray doc = new JSONArray(gamesJson);
                if (doc.length() != 0) {
                    // The day comes from dayIndexAt, defaulting to the middle of the array (7 days
                    // gives 3), passed through todayIndex and capped at the last index. It is not
                    // raised to 0, but optJSONObject returns null for any out-of-range index, so a
                    // negative day leaves the list empty.
                    JSONObject dayObj = doc.optJSONObject(RangesKt.coerceAtMost(WidgetPrefs.todayIndex(context,
                            WidgetPrefs.dayIndexAt(prefs, doc.length() / 2)), doc.length() - 1));
                    if (dayObj != null) {
                        String date = dayObj.optString("date");
                        // A day without a "games" array leaves the list empty rather than failing.
                        JSONArray arr = dayObj.optJSONArray("games");
                        if (arr != null) {
                            IntRange indices = RangesKt.until(0, arr.length());
                            ArrayList games = new ArrayList();
                            for (int i : indices) {
                                JSONObject game = arr.optJSONObject(i);
                                GameRow row = null;
                                if (game != null) {
                                    // org.json's optString returns "" for a missing key, so every
                                    // string field of GameRow is non-null; getViewAt relies on
                                    // this when it calls length() on them. Missing numbers become
                                    // 0 and missing flags false.
                                    row = new GameRow(game.optString("sport"), game.optString("away"),
                                            game.optString("home"), game.optString("awayRevealed"),
                                            game.optString("homeRevealed"), game.optString("status"),
                                            game.optString("detail"), game.optString("score"),
                                            game.optString("rating"), game.optBoolean("isLive", false),
                                            game.optString("stripe"), game.optString("stripeColor"),
                                            game.optString("stripeColorDark"), game.optBoolean("isFinal", false),
                                            game.optString("tierColor"), game.optString("tierColorDark"),
                                            game.optString("awayTeam"), game.optString("homeTeam"), date,
                                            game.optString("gameId"), game.optDouble("revealPct", 0.0),
                                            game.optInt("homeScore", 0), game.optInt("awayScore", 0),
                                            parseScorePoints(game.optJSONArray("scorePoints")),
                                            game.optInt("periods", 0), game.optDouble("periodMinutes", 0.0));
                                }
                                // Array entries that are not objects give no row and are skipped,
                                // so row positions count only valid games.
                                if (row != null) {
                                    games.add(row);
                                }
                            }
                            list = games;
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed data leaves the list empty.
            }
        }
        // Replaced on every refresh, so malformed JSON also clears any games shown before.
        this.items = list;
        String str = null;
        if (list.isEmpty()) {
            SharedPreferences prefs2 = context.getSharedPreferences("HomeWidgetPreferences", 0);
            String msg;
            // Picks one of three messages: no days at all, a day that was fetched but has no
            // games, or a day not yet fetched.
            int daysTotal = WidgetPrefs.readDayCount(prefs2);
            if (daysTotal == 0) {
                msg = context.getString(R.string.widget_empty_no_games);
            } else {
                // Same selection as above, but based on the stored day count instead of the parsed
                // array length.
                int day = RangesKt.coerceAtMost(WidgetPrefs.todayIndex(context, WidgetPrefs.dayIndexAt(prefs2, daysTotal / 2)),
                        daysTotal - 1);
                // Starts true so that a read or parse failure falls back to the "no results"
                // message; only a missing day object or a false "fetched" flag gives "not synced".
                boolean fetched = true;
                try {
                    String daysJson;
                    try {
                        daysJson = prefs2.getString("widget_days", "[]");
                        if (daysJson == null) {
                            daysJson = "[]";
                        }
                    } catch (ClassCastException e) {
                        daysJson = "[]";
                    }
                    // optJSONObject yields null for an out-of-range day, which sets fetched to
                    // false.
                    JSONObject emptyDay = new JSONArray(daysJson).optJSONObject(day);
                    fetched = emptyDay != null ? emptyDay.optBoolean("fetched", false) : false;
                } catch (Exception ex) {
                }
                if (fetched) {
                    msg = context.getString(R.string.widget_empty_no_results);
                } else {
                    msg = context.getString(R.string.widget_empty_not_synced);
                }
            }
            str = msg;
        }
        this.emptyMessage = str;
        SharedPreferences prefs3 = context.getSharedPreferences("HomeWidgetPreferences", 0);
        int total = WidgetPrefs.readDayCount(prefs3);
        int day2 = resolveDayIndex(prefs3, total);
        // The header id is a 31-based hash of its inputs. With day 3 of 7 it starts at (31·3+7)·31
        // = 3100; a true toggle state gives (3100+1)·31 = 96131; showLive false then gives
        // 96131·31 = 2980061, to which the title's hashCode is added.
        long v = 31;
        long version = (v * ((long) day2) + ((long) total)) * v;
        // Ids are taken from the items just stored, so the toggle state matches the games the rows
        // will show.
        ArrayList gameIds = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) this.items, 10));
        for (Object obj2 : (Iterable) this.items) {
            gameIds.add(((GameRow) obj2).gameId);
        }
        version = (version + (ScoreUtils.toggleState(context, gameIds) ? 1L : 0L)) * v;
        version = (version + (WidgetPrefs.showLive(prefs3) ? 1L : 0L)) * v;
        String label = "";
        String daysJson = "[]";
        try {
            try {
                String stored = prefs3.getString("widget_days", "[]");
                if (stored != null) {
                    daysJson = stored;
                }
            } catch (ClassCastException e) {
            }
            JSONObject dayObj = new JSONArray(daysJson).optJSONObject(day2);
            String titleValue = dayObj != null ? dayObj.optString("title") : null;
            if (titleValue != null) {
                label = titleValue;
            }
        } catch (Exception e) {
        }
        // The title string feeds the version, so changing only the day label still changes the
        // header's item id.
        this.dataVersion = version + label.hashCode();
    }

    /**
     * Clears both fields, so getCount falls back to counting only the header.
     */
    @Override
    public void onDestroy() {
        items = CollectionsKt.emptyList();
        emptyMessage = null;
    }

    /**
     * With no games and no message, before the first refresh or after onDestroy, only the header
     * row is counted.
     */
    @Override
    public int getCount() {
        // Empty-state widgets show the header plus one message row.
        return 1 + (emptyMessage != null ? 1 : ((List) items).size());
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Position 0 is always the header; game rows start at position 1.
        if (position == 0) {
            SharedPreferences prefs = context.getSharedPreferences("HomeWidgetPreferences", 0);
            int total = WidgetPrefs.readDayCount(prefs);
            // Recomputes the same day, day count and toggle inputs that feed dataVersion, so the
            // header's content and its item id stay in step.
            int day = resolveDayIndex(prefs, total);
            ArrayList gameIds = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) this.items, 10));
            Iterator it = ((Iterable) this.items).iterator();
            while (it.hasNext()) {
                gameIds.add(((GameRow) it.next()).gameId);
            }
            boolean anyHidden = ScoreUtils.toggleState(context, gameIds);
            String pkg = context.getPackageName();
            RemoteViews rv = new RemoteViews(pkg, R.layout.widget_header);
            // Fallback title when the key is absent or holds a non-string value.
            String title = "Worth Watching";
            try {
                String stored = prefs.getString("widget_title", "Worth Watching");
                if (stored != null) {
                    title = stored;
                }
            } catch (ClassCastException e) {
            }
            rv.setTextViewText(R.id.header_title, title);
            String label = "";
            String daysJson = "[]";
            try {
                try {
                    String stored = prefs.getString("widget_days", "[]");
                    if (stored != null) {
                        daysJson = stored;
                    }
                } catch (ClassCastException e) {
                }
                JSONObject dayObj = new JSONArray(daysJson).optJSONObject(day);
                String titleValue = dayObj != null ? dayObj.optString("title") : null;
                if (titleValue != null) {
                    label = titleValue;
                }
            } catch (Exception e) {
            }
            rv.setTextViewText(R.id.header_date, label);
            // Visibility 0 is VISIBLE, 8 GONE and 4 INVISIBLE. INVISIBLE keeps the arrow's space
            // so the header does not shift at the ends of the range.
            rv.setViewVisibility(R.id.header_live, WidgetPrefs.showLive(prefs) ? 0 : 8);
            // With 7 days, day 0 hides prev and day 6 hides next. With no days, day is 0 and 0 <
            // -1 is false, so both arrows are hidden.
            rv.setViewVisibility(R.id.header_prev, day > 0 ? 0 : 4);
            rv.setViewVisibility(R.id.header_next, day < total - 1 ? 0 : 4);
            rv.setViewVisibility(R.id.header_toggle_score, 0);
            rv.setImageViewResource(R.id.header_toggle_score, anyHidden ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
            rv.setContentDescription(R.id.header_toggle_score, context.getString(anyHidden ? R.string.cd_show_all_scores : R.string.cd_hide_all_scores));
            setActionIntent(rv, R.id.header_prev, "prev");
            setActionIntent(rv, R.id.header_next, "next");
            setActionIntent(rv, R.id.header_date, "today");
            setActionIntent(rv, R.id.header_settings, "refresh");
            setActionIntent(rv, R.id.header_toggle_score, "toggle");
            setActionIntent(rv, R.id.header_title, "open");
            return rv;
        }
        // Converts the list position to an index into items.
        int i = position - 1;
        String msg = emptyMessage;
        // While a message is set, getCount yields exactly one row after the header, and it shows
        // the message.
        if (msg != null) {
            String pkg2 = context.getPackageName();
            RemoteViews row = new RemoteViews(pkg2, R.layout.widget_empty);
            row.setTextViewText(R.id.widget_empty_text, msg);
            return row;
        }
        Object list = this.items;
        // A position outside items gets a blank game-row layout instead of an exception.
        GameRow g = (GameRow) (i >= 0 && i < ((List) list).size() ? ((List) list).get(i) : null);
        if (g == null) {
            String pkg3 = context.getPackageName();
            return new RemoteViews(pkg3, R.layout.widget_game_row);
        }
        String stripe = g.stripe;
        int awayScore = g.awayScore;
        int homeScore = g.homeScore;
        String homeShown = g.homeRevealed;
        String awayShown = g.awayRevealed;
        String fullScore = g.score;
        double revealPoint = g.revealPct;
        String payload = g.gameId;
        String pkg4 = context.getPackageName();
        RemoteViews rv2 = new RemoteViews(pkg4, R.layout.widget_game_row);
        rv2.setTextViewText(R.id.row_badge, g.sport);
        // The revealed fraction and any frozen score are looked up per game id at draw time, not
        // stored in GameRow.
        double revealed = ScoreUtils.getRevealPct(context, payload);
        Frozen frozen = ScoreUtils.findLine(context, payload, revealed);
        String str;
        // Nothing revealed (≤ 0) shows no score. A frozen score takes precedence over the
        // points. A full reveal (≥ 1) shows the full score string, if there is one.
        if (!(revealed <= 0.0d)) {
            if (frozen != null) {
                str = frozen.awayValue + "-" + frozen.homeValue;
            } else if (!(revealed >= 1.0d)) {
                // Last score point reached by the revealed fraction (0.0005 tolerance).
                List points = g.scorePoints;
                // Walks back from the end and stops at the first point whose fraction is at most
                // revealed + 0.0005; if none qualifies, previous is null. For points at 0.2, 0.5
                // and 0.8 with 0.6 revealed, 0.8 is passed over and 0.5 is used.
                ListIterator listIterator = points.listIterator(points.size());
                Object previous;
                do {
                    if (!listIterator.hasPrevious()) {
                        previous = null;
                        break;
                    }
                    previous = listIterator.previous();
                } while (!(((Double) ((Triple) previous).getFirst()).doubleValue() <= revealed + 0.0005d));
                Triple point = (Triple) previous;
                if (point == null) {
                    str = null;
                } else {
                    // Entries are (fraction, home, away), so third then second prints away-home,
                    // the same order as the frozen score.
                    str = point.getThird() + "-" + point.getSecond();
                }
            } else if (fullScore.length() != 0) {
                str = fullScore;
            } else {
                str = null;
            }
        } else {
            str = null;
        }
        // True whenever some score text is shown.
        boolean shown = str != null;
        // Describes how far into the game the revealed fraction reaches.
        String progress;
        // Progress text is only built for a partial reveal with a score on screen; full reveals
        // and hidden scores get none.
        if (shown && revealed < 1.0d) {
            double t = g.periodMinutes;
            int periods = g.periods;
            // Both the period count and the period length must be positive, which also keeps
            // unitSeconds from being zero in the modulo below.
            if (periods > 0 && !(t <= 0.0d)) {
                // Minutes of regulation covered by the revealed fraction. For example, 4 periods
                // of 12 minutes at 0.3 revealed gives 14.4 minutes.
                double minutesPlayed = RangesKt.coerceIn(revealed, 0.0d, 1.0d) * (periods * t);
                double secondsPerMinute = 60;
                // Period length in whole seconds, for example 12 minutes gives 720.
                int unitSeconds = ScoreUtils.round(t * secondsPerMinute);
                int secondsPlayed = ScoreUtils.round(minutesPlayed * secondsPerMinute);
                // Exact period boundaries read "thru end of …". The secondsPlayed > 0 check stops
                // a fraction near 0 from asking for period -1. For example, 0.5 over 4×12 gives 1440 s;
                // 1440 / 720 = 2, which equals half of 4, so the text is "thru halftime".
                if (secondsPlayed > 0 && secondsPlayed % unitSeconds == 0) {
                    int whole = secondsPlayed / unitSeconds;
                    // Halftime can only match an even period count; with 3 periods no boundary
                    // reads halftime.
                    if (whole * 2 == periods) {
                        progress = "thru halftime";
                    } else if (whole >= periods) {
                        progress = "thru end of regulation";
                    } else {
                        // whole is the count of finished periods, so the label is that of the last
                        // one finished; 720 s over 4×12 gives whole 1 and periodLabel(0).
                        progress = "thru end of " + g.periodLabel(whole - 1);
                    }
                } else {
                    Object[] formatArgs = new Object[3];
                    // Mid-period case. For 0.3 of 4×12 minutes, 14.4 minutes gives period 1;
                    // remaining is (2·12 − 14.4)·60 = 576 s, shown as 9:36 after periodLabel(1).
                    // The cap keeps the index at most periods − 1.
                    int current = RangesKt.coerceAtMost((int) (minutesPlayed / t), periods - 1);
                    int remaining = ScoreUtils.round(((current + 1) * t - minutesPlayed) * secondsPerMinute);
                    formatArgs[0] = g.periodLabel(current);
                    formatArgs[1] = remaining / 60;
                    formatArgs[2] = remaining % 60;
                    progress = String.format("thru %s %d:%02d", formatArgs);
                }
            } else {
                progress = "";
            }
        } else {
            progress = "";
        }
        // Revealed names replace the plain names only while a score is shown and the revealed name
        // is non-empty.
        String awayName = !shown || awayShown.length() <= 0 ? g.away : awayShown;
        String homeName = !shown || homeShown.length() <= 0 ? g.home : homeShown;
        rv2.setTextViewText(R.id.row_away_name, awayName);
        rv2.setTextViewText(R.id.row_home_name, homeName);
        // A missing or unknown team hides the logo instead of showing an empty image.
        setIconOrHide(rv2, R.id.row_away_logo, g.awayTeam);
        setIconOrHide(rv2, R.id.row_home_logo, g.homeTeam);
        rv2.setTextViewText(R.id.row_status, g.status);
        // Progress and detail are joined with " · " only when non-empty, so one value shows alone
        // and two empty values hide the meta line.
        Iterable meta = Arrays.asList(new String[]{progress, g.detail});
        ArrayList metaNonEmpty = new ArrayList();
        for (Object obj : meta) {
            if (((String) obj).length() > 0) {
                metaNonEmpty.add(obj);
            }
        }
        setTextOrHide(rv2, R.id.row_meta, String.join(" · ", metaNonEmpty));
        setTextOrHide(rv2, R.id.row_scores, str != null ? str : "");
        // The reveal button appears only for a game with a positive reveal point and a non-empty
        // full score.
        boolean canReveal = revealPoint > 0.0d && fullScore.length() > 0;
        boolean frozenDiffers = frozen != null && (frozen.homeValue != homeScore || frozen.awayValue != awayScore);
        // Catching up means the shown score is behind the game's reveal point. That is either a
        // frozen score that differs from the final score, or a reveal point beyond the revealed
        // fraction by more than the same 0.0005 tolerance.
        boolean catchingUp = shown && (frozenDiffers || revealPoint > revealed + 0.0005d);
        rv2.setViewVisibility(R.id.row_reveal, canReveal ? 0 : 8);
        if (canReveal) {
            // Play icon when catching up, otherwise the icon follows whether a score is currently
            // shown.
            rv2.setImageViewResource(R.id.row_reveal, catchingUp ? R.drawable.ic_play : shown ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
            rv2.setContentDescription(R.id.row_reveal, context.getString(catchingUp ? R.string.cd_catch_up : shown ? R.string.cd_hide_score : R.string.cd_reveal_score));
            rv2.setOnClickFillInIntent(R.id.row_reveal, new Intent().setData(new Uri.Builder().scheme("watchscore").authority("reveal").appendPath(payload).appendQueryParameter("pct", String.valueOf(revealPoint)).appendQueryParameter("h", String.valueOf(homeScore)).appendQueryParameter("a", String.valueOf(awayScore)).appendQueryParameter("shown", shown ? "1" : "0").build()));
        }
        // The rating goes into the countdown view and hides it when empty.
        setTextOrHide(rv2, R.id.row_countdown, g.rating);
        rv2.setViewVisibility(R.id.row_live, g.isLive ? 0 : 8);
        String stripeColor;
        // uiMode & 0x30 is the night-mode mask and 0x20 means night mode is on, so dark colours
        // are picked then.
        if ((context.getResources().getConfiguration().uiMode & 48) == 32) {
            stripeColor = g.stripeColorDark;
        } else {
            stripeColor = g.stripeColor;
        }
        Integer tint;
        // Color.parseColor throws IllegalArgumentException on text it cannot parse; that is
        // treated like no colour.
        if (stripeColor.length() != 0) {
            try {
                tint = Color.parseColor(stripeColor);
            } catch (IllegalArgumentException ex) {
                tint = null;
            }
        } else {
            tint = null;
        }
        // Without a stripe kind or a usable colour the stripe is made invisible, keeping its space
        // so rows align.
        if (stripe.length() == 0 || tint == null) {
            rv2.setViewVisibility(R.id.row_stripe, 4);
        } else {
            rv2.setViewVisibility(R.id.row_stripe, 0);
            rv2.setInt(R.id.row_stripe, "setColorFilter", tint);
            // Only the value "favorite" uses the favourite description; any other non-empty kind
            // reads as followed.
            rv2.setContentDescription(R.id.row_stripe, context.getString(stripe.equals("favorite") ? R.string.cd_favorite_game : R.string.cd_followed_game));
        }
        String tierColorText = (context.getResources().getConfiguration().uiMode & 48) == 32 ? g.tierColorDark : g.tierColor;
        Integer tierColor;
        if (tierColorText.length() != 0) {
            try {
                tierColor = Color.parseColor(tierColorText);
            } catch (IllegalArgumentException ex) {
                tierColor = null;
            }
        } else {
            tierColor = null;
        }
        // Tier colours apply only to final games; all others get the theme's secondary and
        // tertiary text colours.
        if (g.isFinal && tierColor != null) {
            rv2.setTextColor(R.id.row_status, tierColor.intValue());
            rv2.setTextColor(R.id.row_countdown, tierColor.intValue());
        } else {
            rv2.setTextColor(R.id.row_status, context.getColor(R.color.widget_text_secondary));
            rv2.setTextColor(R.id.row_countdown, context.getColor(R.color.widget_text_tertiary));
        }
        rv2.setOnClickFillInIntent(R.id.row, new Intent().setData(new Uri.Builder().scheme("watchscore").authority("game").appendPath(payload).appendQueryParameter("day", g.dayDate).build()));
        return rv2;
    }

    /**
     * Ids come from getItemId: game rows keep their id across refreshes, while the header's id
     * changes with dataVersion.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Game rows use the hash of gameId; the message row and any out-of-range position fall back to
     * the position itself.
     */
    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return dataVersion;
        }
        Object list = this.items;
        int i = position - 1;
        GameRow g = (GameRow) (i >= 0 && i < ((List) list).size() ? ((List) list).get(i) : null);
        return g != null ? g.gameId.hashCode() : position;
    }

    /**
     * Matches the three layouts getViewAt inflates: widget_header, widget_empty and
     * widget_game_row.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Returning null lets the host use its default loading view.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Same day selection as the inline code in onDataSetChanged, except it returns 0 when there
     * are no days. todayIndex is still called in that case, and the result is capped only from
     * above.
     */
    public final int resolveDayIndex(SharedPreferences prefs, int totalDays) {
        int today = totalDays > 0 ? totalDays / 2 : 0;
        int offset = WidgetPrefs.dayIndexAt(prefs, today);
        int rawSelected = WidgetPrefs.todayIndex(context, offset);
        if (totalDays == 0) {
            return 0;
        }
        return RangesKt.coerceAtMost(rawSelected, totalDays - 1);
    }

    /**
     * Looks the team name up in TeamLogos.logos; an empty name, a missing entry or a zero id hides
     * the view with GONE.
     */
    public static void setIconOrHide(RemoteViews rv, int imageViewId, String name) {
        Integer logoId = null;
        if (name.length() != 0) {
            logoId = (Integer) ((Map) TeamLogos.logos).get(name);
        }
        int resolved = logoId != null ? logoId : 0;
        if (resolved == 0) {
            rv.setViewVisibility(imageViewId, 8);
        } else {
            rv.setImageViewResource(imageViewId, resolved);
            rv.setViewVisibility(imageViewId, 0);
        }
    }

    public static void setActionIntent(RemoteViews rv, int actionViewId, String action) {
        rv.setOnClickFillInIntent(actionViewId, new Intent().setData(new Uri.Builder().scheme("watchscore").authority("control").appendPath(action).build()));
    }

    /**
     * GONE collapses the view so empty text takes no space in the row.
     */
    public static void setTextOrHide(RemoteViews rv, int textViewId, String text) {
        if (text.length() > 0) {
            rv.setTextViewText(textViewId, text);
            rv.setViewVisibility(textViewId, 0);
        } else {
            rv.setViewVisibility(textViewId, 8);
        }
    }

    // Parses "scorePoints": [[pct, home, away], ...], dropping malformed
    // entries and tolerating the key's absence.
    public static List parseScorePoints(JSONArray arr) {
        // A missing "scorePoints" key gives an empty list, which makes the backward scan find no
        // point.
        if (arr == null) {
            return CollectionsKt.emptyList();
        }
        IntRange indices = RangesKt.until(0, arr.length());
        ArrayList out = new ArrayList();
        for (int i : indices) {
            JSONArray point = arr.optJSONArray(i);
            Triple sp = null;
            // Entries that are not arrays or have fewer than three values are skipped. A missing
            // or non-numeric fraction becomes -1 and, like any negative fraction, is dropped;
            // missing scores become 0.
            if (point != null && point.length() >= 3) {
                Double pct = point.optDouble(0, -1.0);
                Triple candidate = new Triple(pct, point.optInt(1), point.optInt(2));
                if (pct >= 0.0d) {
                    sp = candidate;
                }
            }
            if (sp != null) {
                out.add(sp);
            }
        }
        // Sorted so the row can scan back from the last point.
        RowComparator comparator = new RowComparator(0);
        // Lists of zero or one point are returned as built; longer ones come back as a fixed-size
        // list backed by the sorted array.
        if (out.size() <= 1) {
            return out;
        }
        Object[] sorted = out.toArray(new Object[0]);
        if (sorted.length > 1) {
            Arrays.sort(sorted, comparator);
        }
        return Arrays.asList(sorted);
    }

}
