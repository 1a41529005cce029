/*
 * Logs in on a tablet, watches the Drawings folder through the folder list's selection menu, then
 * checks the bell's notification list and a push. A row is checked only after the folder list has
 * both its privileges and its listing. A push for an upload is fed to the messaging service, and
 * the intent saved in the posted notification is replayed into the notification activity once the
 * home activity is torn down. The dashboard that activity starts must show the file's viewer
 * inside the Files tab, with the push's ids in its URL.
 */
package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.id;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static com.fennorio.adoddle.LoggedInApp.text;
import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.activities.WatchNotificationActivity;
import com.fennorio.adoddle.services.FirebaseNotificationMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a tablet: a folder watched from the folder list brings what others did in it (and its
 * subfolders) into the bell's notification list, the user's own uploads left out; the push of such
 * an upload, tapped, opens its file in the Files tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletWatchFolderTest {

    @Test
    public void aWatchedFolderListsOthersUploadsAndTheirTappedPushOpensTheFile() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        ListView folders = TabletMarkOfflineTest.riversideTowerFolders(home, "Drawings");

        // a listing answer and the project's privileges each set the list's choice mode again, which ends a selection
        TabletFolderListFragment folderList = find(home.getSupportFragmentManager(), TabletFolderListFragment.class);
        // await keeps polling until both private fields are set, so the check that follows is not
        // undone by a later reset of the choice mode.
        await(() -> ReflectionHelpers.getField(folderList, "privilege") != null && ReflectionHelpers.getField(folderList, "filesFolderCombineVO") != null, "the folder list settled");
        // The rows' joined text is split at '|' and only its first piece is checked, so Drawings
        // is row 0 when that piece names it and row 1 otherwise.
        int drawings = text(folders).split("\\|")[0].contains("Drawings") ? 0 : 1;
        folders.setItemChecked(drawings, true);
        // Checking a row in the list's modal choice mode starts a contextual action mode; the list
        // keeps it in this private field, read here to reach its menu.
        ActionMode selection = ReflectionHelpers.getField(folders, "mChoiceActionMode");
        // Runs the Watch item as a tap on it would, with no flags.
        selection.getMenu().performIdentifierAction(id("item_watch"), 0);
        // The start message's toast is the sign that the watch request finished.
        await(() -> ShadowToast.showedToast(home.getString(R.string.watch_start_message)), "Drawings watched");

        // A tap on this view is what opens the drawer that holds the notification list.
        home.findViewById(id("flDefectsImage")).performClick();
        DrawerLayout drawers = home.findViewById(id("drawerLayout"));
        View notifications = home.findViewById(id("rvNotificationList"));
        // Robolectric draws no frames: the drawer slides open as each frame would move it
        await(() -> {
            drawers.computeScroll();
            return shownText(notifications).contains("Ben Stone uploaded door-schedule.txt in Architectural");
        }, "Ben's upload in the notifications");
        // The user's own upload of the plan stays out of the list.
        assertFalse(shownText(notifications).contains("ground-floor-plan.pdf"));

        // the push of Ben's upload (activity 7002 of the server's activities)
        Robolectric.buildService(FirebaseNotificationMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("eventCategory", "6").addData("messageCount", "1").addData("instantNotificationjson", "[{\"id\": 7002, \"activityTypeId\": 2,"
                        + " \"activityName\": \"Uploaded\", \"activityBy\": \"Ben Stone\", \"project_id\": \"2001\", \"project_name\": \"Riverside Tower\","
                        + " \"folder_id\": \"4002\", \"folder_name\": \"Architectural\", \"revision_id\": \"5002\", \"doc_id\": \"6002\","
                        + " \"upload_filename\": \"door-schedule.txt\"}]").build());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is found by 7002, the id in the push's JSON; the intent saved in its
        // content PendingIntent is what a tap would send.
        Intent tapped = shadowOf(shadowOf(manager).getNotification(7002).contentIntent).getSavedIntent();

        // the tap starts the app's task afresh: the home screen of the login goes
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The home activity is finished and driven through pause, stop and destroy by hand, so the
        // tap starts with no live home screen.
        home.finish();
        system.callActivityOnPause(home);
        system.callActivityOnStop(home);
        system.callActivityOnDestroy(home);
        // Earlier starts are dropped, so the next started activity read below is the one the
        // notification activity launches.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(WatchNotificationActivity.class, tapped).setup();
        // await polls until the intent is non-null and returns it.
        Intent next = await(() -> shadowOf(home.getApplication()).getNextStartedActivity(), "the home screen started");
        FragmentActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        TabletWebViewFragment viewer = await(() -> find(dashboard.getSupportFragmentManager(), TabletWebViewFragment.class), "the file's view");
        // The viewer must sit inside the Files tab's file fragment rather than stand alone.
        assertTrue(viewer.getParentFragment() instanceof TabletBaseFileFragment);
        // The URL must name the push's revision 5002, document 6002 and folder 4002.
        assertTrue(viewer.requireArguments().getString("url").contains("revisionId=5002$$r2x2&documentId=6002$$r2x2&folderId=4002$$f2b2"));
    }
}
