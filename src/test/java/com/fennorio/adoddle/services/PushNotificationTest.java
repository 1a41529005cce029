/*
 * Feeds RemoteMessage data maps into FirebaseNotificationMessagingService.onMessageReceived and
 * reads what the NotificationManager shadow recorded: text, id and the intent saved in each
 * PendingIntent. The defect and task tests then launch that intent and follow the sign-in through
 * to the phone home, checking that the screen opens on the pushed item. The before hook starts a
 * server, signs in and creates the service; the after hook stops the server and resets Glide's
 * static tag flag.
 */
package com.fennorio.adoddle.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.activities.TaskNotificationActivity;
import com.fennorio.adoddle.activities.WatchNotificationActivity;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.standin.server.StandInServer;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A push handed to FirebaseNotificationMessagingService goes to the helper of its
 * kind, which shows it as a notification that opens the screen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private StandInServer server;
    /**
     * Created through Robolectric's service controller, so onCreate has run before any message
     * arrives.
     */
    private FirebaseNotificationMessagingService service;
    private NotificationManager manager;

    @Before
    public void signIn() throws Exception {
        server = StandInSession.startServer();
        StandInSession.signIn("ann.field@example.com", "Field2024!");
        service = Robolectric.buildService(FirebaseNotificationMessagingService.class).create().get();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process. */
    @After
    public void stopServer() {
        server.stop();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    /**
     * The title may be null, so callers wrap it in String.valueOf, which turns null into the text
     * "null" instead of throwing.
     */
    private static CharSequence title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    /**
     * Robolectric's PendingIntent shadow keeps the intent it wraps, so this reads where a tap
     * would lead without sending anything.
     */
    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aDefectPushForTheUserShowsItsTitleAndOpensTheAppOnIt() throws Exception {
        // The builder's argument is the destination; every field, ids included, travels as a
        // string in the data map.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("title", "Defect 12 assigned")
                .addData("body", "Crack in the stair core").addData("recipient_id", "1001").addData("appType", "2")
                .addData("entity_type", "1").addData("resource_id", "8001").addData("resource_parent_id", "8001")
                .addData("dist_list_id", "31").addData("project_id", "2001$$p7x2").build());
        // Picks the notification by its big text; get() fails the test if none matches.
        Notification shown = shadowOf(manager).getAllNotifications().stream().filter(n ->
                "Crack in the stair core".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)))).findFirst().get();
        assertEquals("Defect 12 assigned", String.valueOf(title(shown)));
        assertEquals(LoginActivity.class.getName(), opens(shown).getComponent().getClassName());
        // The extra is read with the default false, so if it is missing the assert fails.
        assertEquals(true, opens(shown).getBooleanExtra("isFromNotification", false));

        // tapped, it signs the stored user in and the home's defect tab opens the defect
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opens(shown)).setup().get();
        Intent[] home = new Intent[1];
        // The array lets the lambda hand back the intent the login screen started.
        assertTrue(StandInSession.await(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null));
        BasePhoneActivity phone = Robolectric.buildActivity(BasePhoneActivity.class, home[0]).setup().get();
        TabletViewDefectFormFragment[] defect = new TabletViewDefectFormFragment[1];
        assertTrue(StandInSession.await(() -> (defect[0] = LoggedInApp.find(phone.getSupportFragmentManager(), TabletViewDefectFormFragment.class)) != null));
        // The fragment's observationId argument must equal the pushed resource_id as a long.
        assertEquals(8001L, defect[0].requireArguments().getLong("observationId"));
    }

    @Test
    public void aWatchPushShowsWhoChangedWhatAndOpensTheWatchScreen() {
        // The instantNotificationjson value is a JSON array holding one activity entry.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("eventCategory", "6").addData("messageCount", "1")
                .addData("instantNotificationjson", "[{\"id\":77,\"activityBy\":\"Ben Site\",\"activityName\":\"Uploaded\","
                        + "\"upload_filename\":\"door-schedule.txt\",\"folder_name\":\"Drawings\",\"revision_id\":\"5002\"}]").build());
        // Looked up by 77, the id field of that single entry.
        Notification shown = shadowOf(manager).getNotification(77);
        assertNotNull(shown);
        // The expected line is built from activityBy, the activity name in lower case, the file
        // name and the folder name.
        assertEquals("Ben Site uploaded door-schedule.txt in Drawings", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertEquals(WatchNotificationActivity.class.getName(), opens(shown).getComponent().getClassName());
        // revision_id is passed on as the revisionIds extra.
        assertEquals("5002", opens(shown).getStringExtra("revisionIds"));
    }

    @Test
    public void aTaskPushOpensTheTaskScreenOnItsTask() throws Exception {
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("eventCategory", "5").addData("title", "New task")
                .addData("body", "Inspect crane").addData("resource_id", "9001$$t1").addData("project_id", "2001$$p7x2").build());
        // The id is the hash code of the part of resource_id before "$$"; for "9001$$t1" that is
        // "9001".hashCode().
        Notification shown = shadowOf(manager).getNotification("9001".hashCode());
        assertNotNull(shown);
        assertEquals(TaskNotificationActivity.class.getName(), opens(shown).getComponent().getClassName());
        // The full resource id, suffix included, is passed as taskID.
        assertEquals("9001$$t1", opens(shown).getStringExtra("taskID"));

        // tapped: it signs in again, fetches the task (9/2/14) and the home opens it in the task form
        Robolectric.buildActivity(TaskNotificationActivity.class, opens(shown)).setup();
        Intent[] home = new Intent[1];
        assertTrue(StandInSession.await(() -> {
            // Each round advances the main looper by 100 ms so posted and delayed work runs
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        }));
        Activity phone = Robolectric.buildActivity(BasePhoneActivity.class, home[0]).setup().get();
        assertTrue(StandInSession.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            EditText title = phone.findViewById(R.id.edtTitle);
            // The expected title differs from the push's "New task", so a match shows that the
            // task itself was loaded into the form.
            return title != null && title.getText().toString().equals("Check fire stopping level 2");
        }));
        // the form is whole: its due date opens the date picker
        phone.findViewById(R.id.edtStartDate).performClick();
        // getLatestDialog returns the dialog shown most recently.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }
}
