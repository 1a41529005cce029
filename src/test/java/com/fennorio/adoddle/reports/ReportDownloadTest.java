/*
 * Covers report downloads that end in a success notification whose content intent opens the PDF.
 * One test triggers a retry through NotificationBroadcastReceiver with report JSON; the other uses
 * the download entry of the site dashboard's forms-by-location gadget. Both wait for a
 * notification titled with the success string, drain the activities already started, fire the
 * notification's PendingIntent and read the file that the chooser's inner view intent points to.
 * The after hook resets Glide's tag flag and WorkManager's static delegate and default instance,
 * so the next test can set them up again.
 */
package com.fennorio.adoddle.reports;

import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.tablet.ModelViewerTest;
import com.fennorio.adoddle.reports.receiver.NotificationBroadcastReceiver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A site report's retry downloads the report from the reporting server, and its notification opens the file. */
@RunWith(RobolectricTestRunner.class)
public class ReportDownloadTest {

    @Test
    public void retryDownloadsTheReportAndItsNotificationOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logs in so the download runs with a signed-in session.
        ModelViewerTest.logIn();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The report JSON the receiver reads from KEY_REPORT_DATA; its reportName must later
        // appear in the PDF.
        String report = "{\"reportId\":\"8101$$k3r9\",\"reportName\":\"Riverside document register\",\"reportProjectId\":\"2001$$p7x2\",\"templateType\":1}";
        // An explicit intent, so only NotificationBroadcastReceiver gets the broadcast.
        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class).putExtra("notification_type", 444).putExtra("KEY_REPORT_DATA", report));
        // Scans all posted notifications and keeps the first whose content title equals the
        // success string; null keeps await polling.
        Notification done = await(() -> shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> app.getString(R.string.str_download_success).equals(shadowOf(n).getContentTitle()))
                .findFirst().orElse(null), "the finished download's notification");

        // Empties the started-activity queue so that the next intent read comes from the
        // notification.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the retry brought the app to the front first
        }
        // send() fires the PendingIntent as a tap would, and Robolectric records the activity it
        // starts.
        done.contentIntent.send();
        Intent chooser = await(() -> shadowOf(app).getNextStartedActivity(), "the file's viewer");
        // The started intent is a chooser; the intent that views the file is carried in its
        // EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // the file provider shares it under its "root" path
        String pdf = new String(Files.readAllBytes(Paths.get(view.getData().getPath().substring("/root".length()))), StandardCharsets.ISO_8859_1);
        // PDF text strings sit inside parentheses, so "(name)" checks that the name is drawn as
        // text.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Riverside document register)") && pdf.contains("(RT-A-001  Ground floor plan"));
    }

    @Test
    public void theSiteDashboardsFormsByLocationGadgetDownloadsItsReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The dashboard and its gadget are reached here with the tablet layout.
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        LoggedInApp.find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openSiteDashboard(false);
        // The gadget's rows count as loaded once a location label shows anywhere in the window.
        await(() -> LoggedInApp.shownText(home.getWindow().getDecorView()).contains("Level 1"), "the forms by location gadget");
        home.findViewById(R.id.ivMoreFormLocation).performClick();
        // The more button opens a popup; its download row is clicked through Robolectric's latest
        // popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.llDownload).performClick();

        // the worker asks for the report (10/2/3); its notification opens the file, the gadget's open forms per location
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = await(() -> shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> app.getString(R.string.str_download_success).equals(shadowOf(n).getContentTitle()))
                .findFirst().orElse(null), "the finished download's notification");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the dashboard started
        }
        done.contentIntent.send();
        // The same unpacking as in the retry test: the chooser's EXTRA_INTENT holds the view
        // intent.
        Intent view = await(() -> shadowOf(app).getNextStartedActivity(), "the file's viewer").getParcelableExtra(Intent.EXTRA_INTENT);
        String pdf = new String(Files.readAllBytes(Paths.get(view.getData().getPath().substring("/root".length()))), StandardCharsets.ISO_8859_1);
        // PDF strings escape a backslash as two, so each four-backslash Java literal matches one
        // escaped separator between location names.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("(Open forms by location)")
                && pdf.contains("(Riverside Tower\\\\Ground floor\\\\Lobby  app type 2: 2)") && pdf.contains("(2 forms)"));
    }

    /** Each test starts the app anew as a new process would: Glide's view tag and the WorkManager are set once per process. */
    @After
    public void forgetProcessState() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // Clearing both the delegate and the default instance leaves WorkManager uninitialised,
        // because initialising it a second time throws.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
    }
}
