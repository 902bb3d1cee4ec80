/*
 * Tolerant readers for the widget's stored settings; callers pass the HomeWidgetPreferences store
 * or a Context, and each method returns its default rather than throwing on bad data.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the widget data that the app's Dart side writes (HomeWidgetPreferences) and the shown
 * day kept in watchscore_widget_nav. A value of the wrong type counts as missing.
 */
public final class WidgetPrefs {

    /** Number of days in widget_days; 0 when missing or unreadable. */
    public static int readDayCount(SharedPreferences data) {
        try {
            String json = data.getString("widget_days", null);
            // Only the array's length is used: "[{},{}]" gives 2, while text that is not a JSON
            // array throws JSONException and gives 0.
            return json == null ? 0 : new JSONArray(json).length();
        } catch (ClassCastException | JSONException e) {
            return 0;
        }
    }

    /** Position of the anchor (today) in widget_days, or [fallback]. */
    public static int dayIndexAt(SharedPreferences data, int fallback) {
        try {
            // getInt throws ClassCastException when the key holds another type, such as a string.
            return data.getInt("widget_today_index", fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    /** The day the widget shows, or [fallback] before any navigation. */
    public static int todayIndex(Context context, int fallback) {
        try {
            // A separate file from the widget data, so clearing HomeWidgetPreferences leaves the
            // shown day in place.
            return context.getSharedPreferences("watchscore_widget_nav", Context.MODE_PRIVATE)
                    .getInt("day_index", fallback);
        } catch (ClassCastException e) {
            return fallback;
        }
    }

    public static boolean showLive(SharedPreferences data) {
        try {
            // False both when the key is missing and when it holds another type.
            return data.getBoolean("widget_show_live", false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
