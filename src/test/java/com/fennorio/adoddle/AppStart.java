/*
 * Starts the app from its manifest launcher, can log in through the login screen, then follows
 * every activity and service the app starts until the wait runs out, and reports the last screen.
 * start picks the device qualifiers, launches through launch and lets time pass with idle between
 * steps, because work posted to the main looper runs only while the looper is idled. Each newly
 * started activity replaces the one that write names, but write draws every attached window root,
 * so dialogs and earlier activities still appear. collect turns a window's view tree into text
 * lines for screen.txt.
 */
package com.fennorio.adoddle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Paths;

import com.fennorio.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (scripts/start): runs the app under Robolectric as Android would. It starts
 * the manifest's launcher on a phone, or on a tablet with -Dstart.device=tablet, optionally types
 * -Dstart.email / -Dstart.password and presses "Log in", follows the activities and services the app starts,
 * and writes what the screen shows to target/start/screen.txt and target/start/screen.png.
 * Not a test: Surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Robolectric qualifier strings: a 411 by 891 dp portrait phone, and a landscape tablet whose
     * smallest width is 800 dp.
     */
    private static final String PHONE = "w411dp-h891dp-port";
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    @Test
    public void start() throws Exception {
        // Any value other than exactly "tablet", a misspelling included, gives the phone layout.
        String device = System.getProperty("start.device", "phone");
        // Set before any activity is built, so its resources resolve against these qualifiers.
        RuntimeEnvironment.setQualifiers("tablet".equals(device) ? TABLET : PHONE);
        Application app = RuntimeEnvironment.getApplication();

        // setPackage keeps resolution to the app's own manifest entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        // When several activities match, the first one the package manager returns is used;
        // setClassName makes the component explicit, which launch needs because it loads the class
        // from getComponent().
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = launch(launcher);
        // Lets the first screen's posted and delayed work run before its fields are looked up.
        idle(3000);

        String email = System.getProperty("start.email");
        // Without start.email nothing is typed, and the loop only follows what the launcher starts
        // by itself; the password then defaults to an empty string.
        if (email != null && !email.isEmpty()) {
            startServerUnlessRunning();
            setText(activity, "txtEmail", email);
            setText(activity, "txtPassword", System.getProperty("start.password", ""));
            // The launcher must have views with these id names: for an unknown name id answers 0,
            // findViewById answers null and the cast or click throws.
            activity.findViewById(id(activity, "btnLogin")).performClick();
        }
        // follow the activities the app starts, the way the system would
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 15000);
        // The loop has no early exit, so it always runs the whole wait (15000 ms unless start.wait
        // is set), about 200 ms per turn.
        while (System.currentTimeMillis() < end) {
            idle(200);
            // getNextStartedActivity removes one intent from the queue, so at most one activity is
            // launched per turn; intents without a component, such as an implicit view intent, are
            // dropped here.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
            }
            // and the services it starts (an IntentService does its work on its own thread)
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
                System.out.println("service: " + cls.getSimpleName());
                // Each intent gets a fresh service instance, built and created, then started with
                // flags 0 and start id 1.
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            }
        }
        // activity is the last one launched, or the launcher if nothing else was started.
        write(activity, device);
    }

    /** The cloud addresses point at localhost:8089: start the server stand-in there unless one runs. */
    private static void startServerUnlessRunning() throws java.io.IOException {
        // A successful connect means something already listens on the port; the probe socket is
        // closed by try-with-resources. A refused connection throws IOException and leads to
        // starting StandInServer with target/server-data and stubs/server/data.
        try (java.net.Socket probe = new java.net.Socket("localhost", StandInServer.DEFAULT_PORT)) {
            return;
        } catch (java.io.IOException notRunning) {
            StandInServer.start(StandInServer.DEFAULT_PORT, Paths.get("target/server-data"), Paths.get("stubs/server/data"));
        }
    }

    /**
     * The class is loaded by the name in the intent's explicit component; setup drives the
     * activity through create, start, resume and visible.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.setup();
        return controller.get();
    }

    /**
     * Always runs at least one turn; each turn advances the main looper's clock 20 ms and then
     * sleeps 20 ms so other threads can answer. The end is wall-clock time, so 3000 ms gives at
     * most about 75 turns, and slow turns advance the app's clock by less than the requested time.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // time passes on the app's clock as on a device, so delayed steps run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Answers 0 when the package has no id resource with that name.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void setText(Activity activity, String idName, String text) {
        ((EditText) activity.findViewById(id(activity, idName))).setText(text);
    }

    private static void write(Activity activity, String device) throws Exception {
        // WindowManagerGlobal's hidden mViews field holds the root view of each attached window;
        // it is copied so that drawing and collecting walk a fixed list.
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        StringBuilder text = new StringBuilder();
        text.append("screen: ").append(activity.getClass().getSimpleName()).append(" (").append(device).append(")\n");
        for (View root : windows) {
            collect(root, text);
        }
        // Only the most recent toast is reported, and none when no toast was shown.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            text.append("toast: ").append(toast).append('\n');
        }
        View decor = activity.getWindow().getDecorView();
        // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height, which the decor
        // view has when it was never laid out.
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            // Roots that are hidden or were never laid out are skipped.
            if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0) {
                continue;
            }
            canvas.save();
            if (root != decor) {
                // Other windows, such as dialogs, are centred on the decor: a 900 px wide dialog
                // on a 1080 px decor is moved 90 px right; the offset is clamped at 0 so a larger
                // window starts at the corner.
                canvas.translate(Math.max(0, (width - root.getWidth()) / 2f), Math.max(0, (height - root.getHeight()) / 2f));
            }
            root.draw(canvas);
            canvas.restore();
        }
        // start.out overrides the output folder; mkdirs also succeeds when the folder already
        // exists.
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // The quality argument has no effect for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.txt"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println(text);
        System.out.println("written: " + new File(dir, "screen.txt").getAbsolutePath() + ", " + new File(dir, "screen.png").getAbsolutePath());
    }

    /** The visible text of a window, a line per view: text, or [hint] for an empty field. */
    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence shown = tv.getText();
            // A field with text whose transformation method's class name contains "Password" is
            // not printed; it falls through to the hint branch, so at most its hint appears, in
            // brackets.
            if (shown != null && shown.length() > 0 && !(view instanceof EditText && tv.getTransformationMethod() != null
                    && tv.getTransformationMethod().getClass().getSimpleName().contains("Password"))) {
                out.append(shown).append('\n');
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                out.append('[').append(tv.getHint()).append("]\n");
            }
        }
        // Children are visited depth first in child order, so lines follow the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
