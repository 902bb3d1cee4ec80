/*
 * Reads and writes the per-game reveal maps. Every getter re-reads the preferences file and parses
 * the JSON again, so it sees the last saved state. readJsonObject turns any bad value into an
 * empty map, and callers then find nothing stored for any game.
 */
package reveal;

import android.content.Context;
import android.content.SharedPreferences;

import app.games.Frozen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reveal state shared with the app's Dart side, which keeps it in its shared preferences file
 * (hence the "flutter." keys): reveal_progress maps a game id to its revealed fraction, and
 * reveal_scores maps it to the {p, h, a} score shown at a partial reveal.
 */
public final class ScoreUtils {

    public static SharedPreferences revealPrefs(Context context) {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /** The JSON object stored under [key]; empty when missing, not a string or malformed. */
    public static JSONObject readJsonObject(SharedPreferences prefs, String key) {
        try {
            String json = prefs.getString(key, null);
            if (json != null) return new JSONObject(json);
        } catch (ClassCastException | JSONException e) {
        }
        return new JSONObject();
    }

    /** Writes progress and scores in one edit, so the Dart side never reads one without the other. */
    public static void saveReveal(SharedPreferences prefs, JSONObject progress, JSONObject scores) {
        // apply updates the in-memory copy at once and writes to disk later, so readers in this
        // process see both keys straight away.
        prefs.edit()
                .putString("flutter.reveal_progress", progress.toString())
                .putString("flutter.reveal_scores", scores.toString())
                .apply();
    }

    /** The revealed fraction of game [id], 0 when none is stored. */
    public static double getRevealPct(Context context, String id) {
        return readJsonObject(revealPrefs(context), "flutter.reveal_progress").optDouble(id, 0.0);
    }

    /** The score saved with game [id]'s partial reveal, if it was saved at about [pct]. */
    public static Frozen findLine(Context context, String id, double pct) {
        JSONObject line = readJsonObject(revealPrefs(context), "flutter.reveal_scores").optJSONObject(id);
        if (line == null) return null;
        // A missing p reads as NaN, which is never within the margin.
        double p = line.optDouble("p");
        // The margin is half a thousandth: a stored 0.7504 matches pct 0.75, while 0.751 does not.
        if (!(Math.abs(p - pct) <= 0.0005)) return null;
        // A missing h or a reads as 0; the fraction returned is the stored p, not pct.
        return new Frozen(p, line.optInt("h"), line.optInt("a"));
    }

    public static boolean isAnyRevealed(Context context, Iterable<String> ids) {
        JSONObject progress = readJsonObject(revealPrefs(context), "flutter.reveal_progress");
        for (String id : ids) {
            // Stops at the first id with a positive fraction; no ids at all, or a missing or zero
            // fraction for each, gives false.
            if (progress.optDouble(id, 0.0) > 0.0) return true;
        }
        return false;
    }

    /** True when none of [ids] is revealed, so the header's toggle offers "show all". */
    public static boolean toggleState(Context context, Iterable<String> ids) {
        // For example, an empty ids gives true.
        return !isAnyRevealed(context, ids);
    }

    public static int round(double x) {
        // Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(x);
    }
}
