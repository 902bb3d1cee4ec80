/*
 * Plays the launcher and the system around the widget and the update installer. data seeds
 * HomeWidgetPreferences, place creates the widget and binds its list factory, rows re-renders, and
 * tap replays a click. place must run before rows, view or tap, because those use the manager,
 * list and factory it sets. installUpdate calls the channel handler of the MainActivity that set
 * UpdateInstaller.reporter, so such an activity must be set up first. run reads the system
 * properties data, taps, apk, status and message and prints each step.
 */
package com.talbenor.worthwatching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import es.antonborri.home_widget.HomeWidgetBackgroundReceiver;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, as a launcher and the system play it: places the widget, binds its list to the
 * service the provider names, lays the rows into the list that holds the tap template, sends
 * taps through it and starts what they start. Run alone by the README's command (not in the
 * default test run); the tests use it as their launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public AppWidgetManager manager;
    public int widgetId;
    public ListView list;
    public RemoteViewsService.RemoteViewsFactory factory;
    public final List<View> rows = new ArrayList<>();

    /** Writes the widget data as the home_widget plugin does: widget_days as a JSON string. */
    public Host data(String json) throws Exception {
        JSONObject data = new JSONObject(json);
        SharedPreferences.Editor editor = app.getSharedPreferences("HomeWidgetPreferences", 0).edit();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.get(key);
            // Booleans and ints keep their types, and everything else is stored as text, including
            // nested arrays, longs and doubles:
            // {"widget_show_live":true,"widget_today_index":1,"widget_days":[...]} becomes a
            // boolean, an int and a JSON string.
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else editor.putString(key, value.toString());
        }
        // Keys absent from json are left as they are, so a later call with a single key changes
        // only that key.
        editor.apply();
        return this;
    }

    /** Places the widget: the manager creates it, which runs the provider's onUpdate. */
    public Host place() {
        manager = AppWidgetManager.getInstance(app);
        // Each update is applied into an AppWidgetHostView, so the list gets its remote adapter.
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
        // createWidget inflates the layout and runs the provider's onUpdate for the new id before
        // it returns.
        widgetId = shadowOf(manager).createWidget(WatchScoreWidgetProvider.class, R.layout.widget_worth_watching);
        list = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_list);
        // The cast holds only because the provider set a remote adapter on widget_list; the intent
        // it carries names the service and the widget id.
        Intent intent = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
        // The service is built with that same intent, so onGetViewFactory sees the widget id the
        // provider put in it.
        RemoteViewsService service = Robolectric.buildService(WidgetListService.class, intent).create().get();
        factory = service.onGetViewFactory(intent);
        // onCreate runs only once, here; rows then calls onDataSetChanged before every read.
        factory.onCreate();
        rows();
        return this;
    }

    /** Re-reads the list, as the launcher does when the provider says its data changed. */
    public List<View> rows() {
        factory.onDataSetChanged();
        // Cleared so that repeated calls replace the rows rather than add to them.
        rows.clear();
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews views = factory.getViewAt(i);
            // Marks the row as a list child, so the click fill-in intents set on its views are
            // merged into the list's template when tapped.
            views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            // apply inflates the RemoteViews into real views, with list as their parent for layout
            // params.
            rows.add(views.apply(app, list));
        }
        // A plain adapter that hands back the same row instances and ignores convertView, so
        // clicks and describe act on exactly the views kept in rows.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int position) { return rows.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
        });
        // Laid out tall enough that every row is a child of the list, as the taps need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        return rows;
    }

    public View view(String name, int row) {
        // Looks the id up by name, so tests can write "row_reveal"; an unknown name gives id 0.
        return rows.get(row).findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    /**
     * Taps [name] in [row] ("row" is the row itself): the fill-in merges into the list's template,
     * the system starts WidgetControlActivity with it, the main looper runs, the list is re-read.
     */
    public void tap(String name, int row) {
        // A row tap goes through the list, with the row as both position and id, so the list's
        // template and the row's fill-in are used; other names click the view itself.
        if (name.equals("row")) list.performItemClick(rows.get(row), row, row);
        else view(name, row).performClick();
        // getNextStartedActivity removes the intent it returns; null means the tap started
        // nothing.
        Intent sent = shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start and resume with the sent intent, where
        // the system would launch it.
        if (sent != null) Robolectric.buildActivity(WidgetControlActivity.class, sent).setup();
        // Runs what the activity posted to the main looper, such as broadcasts to the provider,
        // before the list is re-read.
        idle();
        rows();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible views of [row] by id: texts, image names, descriptions; hidden ones marked. */
    public String describe(View view) {
        StringBuilder out = new StringBuilder();
        // Views without a positive id add nothing themselves, but their children are still walked.
        if (view.getId() > 0) {
            out.append(' ').append(app.getResources().getResourceEntryName(view.getId()));
            if (view.getVisibility() != View.VISIBLE) {
                // A hidden view prints only its name and its state, for example " row_live:gone",
                // and its children are skipped.
                return out.append(view.getVisibility() == View.GONE ? ":gone" : ":invisible").toString();
            }
            if (view instanceof TextView) out.append("=\"").append(((TextView) view).getText()).append('"');
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                // The resource the drawable was made from; 0 or less means it came from elsewhere,
                // and only the view name is printed.
                int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
                if (res > 0) out.append("=@").append(app.getResources().getResourceEntryName(res));
            }
            if (view.getContentDescription() != null) out.append(" (").append(view.getContentDescription()).append(')');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** What the last steps sent out: activities started and broadcasts to the home_widget receiver. */
    public void printSent(List<Intent> broadcastsBefore) {
        // Drains the queue of started activities, one intent per call.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity started: " + started.getComponent().getShortClassName() + " " + started.getAction() + " " + started.getData());
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the broadcasts recorded after the caller's snapshot are printed, which relies on
        // the recorded list only growing.
        for (Intent sent : broadcasts.subList(broadcastsBefore.size(), broadcasts.size())) {
            // Broadcasts to other receivers, such as the provider, are not printed.
            if (sent.getComponent() != null && sent.getComponent().getClassName().equals(HomeWidgetBackgroundReceiver.class.getName())) {
                System.out.println("  home_widget background: " + sent.getData());
            }
        }
    }

    public void printList() {
        for (int i = 0; i < rows.size(); i++) System.out.println("  row " + i + ":" + describe(rows.get(i)));
    }

    /** The "installResult" calls that reached the channel towards Dart. */
    public static List<String> installResults() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MethodChannel")) {
            // Keeps the map text from the first "{": an entry containing " -> installResult
            // {status=success, message=done}" yields "{status=success, message=done}".
            if (item.msg.contains(" -> installResult ")) results.add(item.msg.substring(item.msg.indexOf("{")));
        }
        return results;
    }

    /** Plays the installer's answer through the receiver's PendingIntent, as the system does. */
    public void installerAnswers(int status, String message) throws Exception {
        // FLAG_NO_CREATE only finds the PendingIntent that UpdateInstaller.install made with the
        // same request code and explicit intent. Without an earlier successful installUpdate it is
        // null, and send then throws.
        PendingIntent receiver = PendingIntent.getBroadcast(app, 0, new Intent(app, InstallResultReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // These extras are merged into the stored intent as a fill-in, as the system's installer
        // does.
        receiver.send(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message));
        // Idling delivers the broadcast to InstallResultReceiver.
        idle();
    }

    /** The Dart side's "installUpdate" call through MainActivity's channel; returns the answer. */
    public static String installUpdate(String apkPath) throws Exception {
        // A one-element array lets the anonymous Result store the answer.
        String[] answer = new String[1];
        // Calls MainActivity's channel handler directly, with the APK path as the call's
        // arguments.
        UpdateInstaller.reporter.callback.handler.onMethodCall("installUpdate", apkPath, new MethodChannel.Result() {
            // Each answer notes whether it ran on the main looper; InstallTest expects " on main".
            public void success(Object result) { answer[0] = "success " + result + onMain(); }
            public void error(String code, String message, Object details) { answer[0] = "error " + code + " " + message + onMain(); }
            public void notImplemented() { answer[0] = "notImplemented"; }
        });
        // The copy runs on its own thread and posts the answer to the main looper.
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Each pass idles the main looper so that the posted answer can run; after 10 s
            // without an answer the method returns null.
            idle();
        }
        idle();
        return answer[0];
    }

    static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
    }

    @Test
    public void run() throws Exception {
        data(new String(Files.readAllBytes(Paths.get(System.getProperty("data", "example/widget_data.json"))), "UTF-8"));
        place();
        System.out.println("widget placed:");
        printList();
        // Taps are written like "header_next,row_reveal@1" and split on spaces and commas; an
        // empty property yields one empty entry, which is skipped.
        for (String tap : System.getProperty("taps", "").trim().split("[ ,]+")) {
            if (tap.isEmpty()) continue;
            // Each tap is "name@row", with row 0 when no @ is given.
            String[] at = tap.split("@");
            // A snapshot of the broadcasts so far, so printSent shows only those from this tap.
            List<Intent> before = new ArrayList<>(shadowOf(app).getBroadcastIntents());
            tap(at[0], at.length > 1 ? Integer.parseInt(at[1]) : 0);
            System.out.println("tap " + tap + ":");
            printSent(before);
            printList();
        }
        String apk = System.getProperty("apk");
        if (apk == null) return;
        // Sets up MainActivity so that UpdateInstaller.reporter is in place for installUpdate.
        Robolectric.buildActivity(MainActivity.class).setup();
        String answer = installUpdate(apk);
        System.out.println("installUpdate " + apk + ": " + answer);
        // Without a session there is no installer to answer.
        if (!answer.startsWith("success")) return;
        // Cleared so that installResults sees only what the installer's answer logs.
        ShadowLog.clear();
        String status = System.getProperty("status", "success");
        // "success" maps to STATUS_SUCCESS; any other value must be an integer status code, such
        // as 1 for STATUS_FAILURE, or parseInt throws.
        int code = status.equals("success") ? PackageInstaller.STATUS_SUCCESS : Integer.parseInt(status);
        installerAnswers(code, System.getProperty("message", "from the command line"));
        System.out.println("installer answered " + status + ": installResult " + installResults());
    }
}
