package old.teletic.topili;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does, under Robolectric: the screen on top (the last shown dialog,
 * else the current activity), views by id name, typing, clicks, and the activities they start.
 */
public class Ui {

    public Activity activity;

    public Ui(Class<? extends Activity> start, Intent intent) {
        activity = Robolectric.buildActivity(start, intent).setup().get();
        settle();
    }

    /** Runs the main looper until the background tasks are done and no new activity starts. */
    public void settle() {
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
                quiet = 0;
                continue;
            }
            ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Waits, running the main looper, until the condition holds or 30 s pass. */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root view on top: the latest dialog still showing, else the activity's window. */
    public View top() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    public <T extends View> T view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", "com.teletic.topili");
        if (id == 0) throw new IllegalArgumentException("no id " + idName);
        T v = top().findViewById(id);
        if (v == null) v = activity.findViewById(id);
        if (v == null) throw new IllegalStateException(idName + " is not on " + describe());
        return v;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public Ui type(String idName, String text) {
        View v = view(idName);
        EditText edit = v instanceof EditText ? (EditText) v : findEdit(v);
        edit.setText(text);
        settle();
        return this;
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    public Ui click(String idName) {
        View v = view(idName);
        if (!v.performClick()) throw new IllegalStateException(idName + " does not take clicks");
        settle();
        return this;
    }

    public String describe() {
        return activity.getClass().getSimpleName()
                + (top() != activity.getWindow().getDecorView() ? " + dialog" : "");
    }

    /** The views on top, one a line: class, id name and text, shown ones only. */
    public String dump() {
        StringBuilder out = new StringBuilder(describe()).append('\n');
        dump(top(), 0, out);
        return out.toString();
    }

    private void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append("  ".repeat(Math.min(depth, 12))).append(v.getClass().getSimpleName())
                    .append(id).append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }

    /** Runs the steps with the device's network off, then puts the network back. */
    public void offline(Runnable steps) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            steps.run();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /**
     * Runs the main looper and opens the activities started, pausing the screen left as a device
     * does, until the condition holds or 30 s pass. It does not wait for the background tasks (for
     * screens whose tasks never end, as ads).
     */
    public boolean follow(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            }
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
