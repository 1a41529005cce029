/*
 * Logs in on a phone, turns "Record logs" on, and opens the profile so the native core writes
 * core.log. It then turns logging off, which starts the log screen; its upload button sends the
 * logs to the server. The test reads the zip the server stored and checks that core.log held a
 * task line and a CODE 200, and that the file is gone from the device.
 */
package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.utilities.LogUtilities;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With "Record logs" on in the settings, the native core logs the tasks of the session; turned off, the log screen zips the logs, sends them to the server and removes them from the device. */
@RunWith(RobolectricTestRunner.class)
public class LogTrackActivityTest {

    @Test
    public void theLogsRecordedWhileUsingTheAppAreUploadedAndCleared() throws Exception {
        Activity home = LoggedInApp.logIn(LoggedInApp.PHONE);
        home.findViewById(R.id.img_setting).performClick();
        // The settings screen is built from the intent the home started, and the same settings
        // activity is used again later to turn logging off.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(home)).setup().get();
        settings.findViewById(R.id.swLogging).performClick();

        // the profile loads the user's details through the native core, which logs the task
        home.findViewById(R.id.img_frame).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(home)).setup().get();
        waitFor("the profile", () -> "Ann".contentEquals(((EditText) profile.findViewById(R.id.edtFirstName)).getText()));
        // The log file is looked up after the profile has loaded, since the load is what writes
        // the logged task.
        File log = new File(LogUtilities.getLogDirectory(), "core.log");
        assertTrue(log.isFile());

        // This second click on the same switch turns logging off, and that change starts the log
        // screen whose intent nextStarted returns.
        settings.findViewById(R.id.swLogging).performClick();
        LogTrackActivity activity = Robolectric.buildActivity(LogTrackActivity.class, nextStarted(settings)).setup().get();
        activity.findViewById(R.id.btnUploadLog).performClick();
        TextView status = activity.findViewById(R.id.tvUploadingtxt);
        waitFor("the upload", () -> "Logs uploaded successfully".contentEquals(status.getText()));
        // The first record in the server's "logs" collection is the upload, and its "stored" field
        // names the zip file in the store's logs folder.
        JsonObject kept = LoggedInApp.server.store().first("logs", l -> true);
        assertEquals(1001, kept.get("userId").getAsLong());
        String sent = "";
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(
                LoggedInApp.server.store().folder().resolve("logs").resolve(kept.get("stored").getAsString()).toFile()))) {
            // Every entry is scanned; if more than one name ends in core.log, the last one read is
            // the one kept.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; )
                if (entry.getName().endsWith("core.log"))
                    sent = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(sent, sent.contains(" task 0/2/") && sent.contains(": CODE 200"));
        // Checked after the upload has succeeded, since the log is removed from the device only
        // once it has been sent.
        assertFalse(log.exists());
    }
}
