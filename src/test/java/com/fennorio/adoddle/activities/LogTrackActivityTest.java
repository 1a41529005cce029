package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.utilities.LogUtilities;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the recorded logs are zipped and sent to the server, then removed from the device. */
@RunWith(RobolectricTestRunner.class)
public class LogTrackActivityTest {
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInSession.startServer();
        StandInSession.signIn("ann.field@example.com", "Field2024!");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sendingTheLogsUploadsTheirZipAndClearsThem() throws Exception {
        File log = new File(LogUtilities.getLogDirectory(), "app.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "sync started".getBytes(StandardCharsets.UTF_8));
        LogTrackActivity activity = Robolectric.buildActivity(LogTrackActivity.class).setup().get();
        activity.findViewById(R.id.btnUploadLog).performClick();

        TextView status = activity.findViewById(R.id.tvUploadingtxt);
        assertTrue(StandInSession.await(() -> "Logs uploaded successfully".contentEquals(status.getText())));
        JsonObject kept = server.store().first("logs", l -> true);
        assertEquals(1001, kept.get("userId").getAsLong());
        assertTrue(kept.get("size").getAsLong() > 0);
        assertFalse(log.exists());
    }
}
