/*
 * Checks that opening the watch notification screen with a tapped notification's extras leads,
 * after signing in against a local server, to the phone home screen carrying the watched file. The
 * server is started and the session signed in before each test, and stopped after it, so every
 * test runs against its own server. The check looks at the home intent's flag and at the ids
 * inside its JSON payload.
 */
package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped watch notification logs in again and opens the home screen on the watched file. */
@RunWith(RobolectricTestRunner.class)
public class WatchNotificationActivityTest {
    /**
     * Held so stopServer can stop the same instance that signIn started.
     */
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
    public void theWatchedFileReachesTheHomeScreenWithTheIdsTheAppUses() throws Exception {
        // as WatchNotificationHelper puts it in the notification's intent
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), WatchNotificationActivity.class)
                .putExtra("watchNotificationPayLoad", "[{\"id\":77,\"project_id\":\"2001\",\"folder_id\":\"4001\","
                        + "\"revision_id\":\"5002\",\"upload_filename\":\"door-schedule.txt\"}]")
                .putExtra("isForListing", false).putExtra("revisionIds", "5002");
        // Only the screen's startup is needed; its effect is observed through the activities it
        // starts.
        Robolectric.buildActivity(WatchNotificationActivity.class, tapped).setup();
        Intent[] home = new Intent[1];
        // The one-element array lets the lambda keep the started intent it finds, so it can be
        // inspected once the wait returns true.
        assertTrue(StandInSession.await(() -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(BasePhoneActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(home[0].getBooleanExtra("isFromWatchNotification", false));
        // The extra is read under the key as spelled here, which differs from the key on the
        // tapped intent; its value is a JSON array whose first object is the file.
        JsonObject file = JsonParser.parseString(home[0].getStringExtra("wathcNotificationPayLoad")).getAsJsonArray().get(0).getAsJsonObject();
        // Each plain id from the tapped payload is expected to come back in the longer form given
        // here.
        assertEquals("2001$$p7x2", file.get("project_id").getAsString());
        assertEquals("4001$$f1a1", file.get("folder_id").getAsString());
        assertEquals("5002$$r2x2", file.get("revision_id").getAsString());
    }
}
