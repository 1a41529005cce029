/*
 * Writes a small file in the app's files dir, puts its path in a parameter map sent as JSON, and
 * runs UploadFilesNotificationService with it. The test then waits for notification 55 to report
 * the result and checks that the server's files store holds the uploaded name. Before each test
 * the server is started and the user signed in; after it the server is stopped.
 */
package com.fennorio.adoddle.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fennorio.adoddle.StandInSession;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Files chosen for a folder go up through UploadFilesNotificationService, which reports in a notification. */
@RunWith(RobolectricTestRunner.class)
public class UploadFilesNotificationServiceTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInSession.startServer();
        StandInSession.signIn("ann.field@example.com", "Field2024!");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anUploadStoresTheFileInTheFolderAndTheNotificationCountsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "crane-inspection.txt");
        // The file must exist on disk because the service is given only its path.
        Files.write(photo.toPath(), "crane inspected".getBytes(StandardCharsets.UTF_8));
        // the parameters as SaveAttachmentBaseFileFragment hands them to the service
        HashMap<String, Object> params = new HashMap<>();
        // The keys must match exactly the names the service reads.
        params.put("isFromExtention", "1");
        params.put("filePaths", Collections.singletonList(photo.getAbsolutePath()));
        params.put("projectId", "2001$$p7x2");
        params.put("folderId", "4001$$f1a1");
        StandInSession.runService(UploadFilesNotificationService.class,
                new Intent(app, UploadFilesNotificationService.class).putExtra("paramasMap", new Gson().toJson(params)));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] text = new String[1];
        // Polls notification 55 until its content text mentions "uploaded"; a missing notification
        // or any other text keeps the loop going.
        assertTrue(StandInSession.await(() -> {
            Notification shown = shadowOf(manager).getNotification(55);
            text[0] = shown == null ? null : String.valueOf(shadowOf(shown).getContentText());
            return text[0] != null && text[0].contains("uploaded");
        }));
        // One path was given and one file uploaded, which gives "1 ... out of 1".
        assertEquals("1 File(s) out of 1 uploaded successfully", text[0]);
        // first scans the "files" collection with the predicate; a non-null result means the
        // upload reached the server.
        assertNotNull(server.store().first("files", f -> "crane-inspection.txt".equals(f.get("fileName").getAsString())));
    }
}
