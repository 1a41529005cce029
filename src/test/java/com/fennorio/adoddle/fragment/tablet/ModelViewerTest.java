package com.fennorio.adoddle.fragment.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.standin.server.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a tablet, a model opened from the models list loads its file into the 3D view, which saves a view and opens it again from the views list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ModelViewerTest {

    /**
     * Returns the first value the supplier gives that is neither null nor Boolean.FALSE, so the
     * same helper can wait for an object or for a plain condition. If the polling ends without
     * one, it throws an AssertionError that names what was awaited.
     */
    @SuppressWarnings("unchecked")
    public static <T> T await(Supplier<T> found, String what) throws InterruptedException {
        // The lambda cannot assign a local variable, so the found value is carried out in a
        // one-slot array.
        Object[] value = new Object[1];
        if (LoggedInApp.idleUntil(() -> (value[0] = found.get()) != null && !Boolean.FALSE.equals(value[0]), 0)) {
            return (T) value[0];
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Logs in on the login screen against the server stand-in of this JVM; the home screen's intent. */
    public static Intent logIn() throws Exception {
        // Starts a server only when none is set, so later logins in the same JVM reuse it and its
        // stored data.
        if (LoggedInApp.server == null) {
            LoggedInApp.server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        }
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoggedInApp.pointAtServer();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("ann.field@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Field2024!");
        login.findViewById(R.id.btnLogin).performClick();
        // The home screen starts only after the login round trip, so this polls until an intent is
        // recorded.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the home screen");
    }

    /**
     * The models tab shows first the list and later the viewer in this same child container, so
     * callers look it up again each time.
     */
    static Fragment child(Fragment parent, int id) {
        return parent.getChildFragmentManager().findFragmentById(id);
    }

    /**
     * Searches depth first and checks the view itself before its children, returning the first
     * match or null when there is none.
     */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aModelFromTheListLoadsItsFileAndSavesAViewThatTheViewsListOpens() throws Exception {
        // Builds the dashboard from the intent that the login produced.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, logIn()).setup().get();
        home.onModelClick(9);
        Fragment models = await(() -> home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletBaseModelFragment
                ? home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) : null, "the models tab");
        // Waits until the list's adapter holds at least one model, because item 0 is clicked next.
        ListView list = await(() -> {
            Fragment listFragment = child(models, R.id.frameContainer);
            ListView lv = listFragment == null || listFragment.getView() == null ? null : listFragment.getView().findViewById(R.id.lvModelList);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0 ? lv : null;
        }, "the models list");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        TabletHsfViewFragment viewer = await(() -> child(models, R.id.frameContainer) instanceof TabletHsfViewFragment
                ? (TabletHsfViewFragment) child(models, R.id.frameContainer) : null, "the 3D view");
        SurfaceView surface = find(viewer.getView(), SurfaceView.class);
        assertNotNull("the model's surface", surface);
        // the system creates the window's surface
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Each registered callback gets the surface's own holder, so the viewer's surface
            // setup runs.
            callback.surfaceCreated(surface.getHolder());
        }
        View icons = viewer.getView().findViewById(R.id.llModelIcons);
        // The viewer's icon bar becoming visible is taken as the sign that the model has loaded.
        await(() -> icons.getVisibility() == View.VISIBLE, "the model to load");

        // a freehand markup, then save the view
        viewer.getView().findViewById(R.id.ivModelLineMarkup).performClick();
        // The three events share one down time and are 10 ms apart, making a single stroke from
        // (10,10) through (50,40) to (90,80).
        long down = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 50, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 90, 80, 0));
        viewer.getView().findViewById(R.id.ivModelSaveMarkup).performClick();
        File saved = new File(home.getFilesDir(), "models/tempMarkupViews/test.hsf");
        String view = await(() -> {
            try {
                // A read that fails returns null, so polling simply continues.
                return saved.exists() ? new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        }, "the saved view");
        // The dotall pattern requires a line of the form "model <name>\t<path>", with a path that
        // contains /Models/ and ends in .hsf, and a later line "stroke" followed by digits.
        assertTrue(view, view.matches("(?s).*\nmodel [^\t]*\t[^\n]*/Models/[^\n]*\\.hsf\n.*stroke \\d+\n.*"));
        AndroidUserMobileSurfaceView model = (AndroidUserMobileSurfaceView) surface;
        assertTrue(model.isMarkup());

        // Waits until the server's views collection holds a record named testView.
        await(() -> LoggedInApp.server.store().first("views", v -> "testView".equals(v.get("viewName").getAsString())), "the server to keep the view");

        // the views list shows the saved view beside the model's older one; the older one opens over the model
        viewer.getView().findViewById(R.id.ivModelRevisions).performClick();
        ListView views = await(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() ? (ListView) popup.getContentView() : null;
        }, "the views list");
        assertEquals(2, views.getAdapter().getCount());
        // Index 1 is the model's older view, passed as both position and id.
        views.performItemClick(views.getAdapter().getView(1, null, views), 1, 1);
        // Markup mode turning off shows that the saved markup view has been replaced by the chosen
        // one.
        await(() -> !model.isMarkup(), "the chosen view to show");
    }
}
