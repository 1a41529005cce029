package com.fennorio.adoddle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.standin.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the server stand-in in this JVM on a free port, and the app logged in through its
 * LoginActivity as a user does; returns the home activity that the login starts.
 */
public final class LoggedInApp {
    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    public static final String PHONE = "w411dp-h891dp-port";
    public static StandInServer server;

    private LoggedInApp() {
    }

    public static Activity logIn(String qualifiers) throws Exception {
        RuntimeEnvironment.setQualifiers(qualifiers);
        if (server == null) {
            server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(300);
        pointAtServer();
        ((EditText) login.findViewById(id("txtEmail"))).setText("ann.field@example.com");
        ((EditText) login.findViewById(id("txtPassword"))).setText("Field2024!");
        login.findViewById(id("btnLogin")).performClick();
        Intent[] home = new Intent[1];
        idleUntil(() -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(home[0].getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, home[0]).setup().get();
        idle(1500);
        return activity;
    }

    /** The cloud's addresses name localhost:8089; this JVM's server listens on its own port. */
    public static void pointAtServer() throws IllegalAccessException {
        String base = "http://localhost:" + server.port();
        for (Field field : IAdoddleURLConstants.class.getFields()) {
            Object value = field.get(null);
            if (Modifier.isStatic(field.getModifiers()) && value instanceof String) {
                field.set(null, ((String) value).replace("localhost:8089", "localhost:" + server.port()));
            }
        }
        AdoddleUtilities.setApplicationUrls(base, base, base, base, base);
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Lets the app's clock run as on a device (as scripts/start does: 20 ms a turn, then a pause in
     * which other threads, the native core and the server stand-in, can answer) until the condition
     * holds; answers the condition. It gives up only once the app's clock has run millis and the
     * machine's a minute, so a slow or busy machine fails no wait. To let time pass, use idle.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long start = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + 60_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (SystemClock.uptimeMillis() - start < millis || System.currentTimeMillis() < end);
        return false;
    }

    /** Lets the app's clock run millis, turn by turn as idleUntil does. */
    public static void idle(long millis) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + millis;
        idleUntil(() -> SystemClock.uptimeMillis() >= end, millis);
    }

    public static boolean shown(View view) {
        return view != null && view.isShown();
    }

    public static ListView list(Activity home, Class<? extends Fragment> type) throws Exception {
        Fragment[] found = new Fragment[1];
        idleUntil(() -> (found[0] = find(((FragmentActivity) home).getSupportFragmentManager(), type)) != null
                && found[0].getView() != null, 10000);
        return found[0].getView().findViewById(id("lvProject"));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static String text(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(shownText(adapter.getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    public static String shownText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static void click(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shownText(adapter.getView(i, null, list)).contains(name)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(name + " not in " + text(list));
    }

    /** Clicks the view that shows the text, or its nearest ancestor that takes clicks. */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError(text + " not shown");
        }
        view.performClick();
    }

    /** Swipes the list row that shows the text to the left, as a finger does, to reveal its actions; answers the row. */
    public static View swipeOpen(View list, String text) throws InterruptedException {
        View row = withText(list, text);
        while (!(row instanceof com.daimajia.swipe.SwipeLayout)) {
            row = (View) row.getParent();
        }
        long at = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + i * 10, action, row.getWidth() * (0.9f - i * 0.06f), row.getHeight() / 2f, 0));
        }
        idle(300);
        return row;
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
