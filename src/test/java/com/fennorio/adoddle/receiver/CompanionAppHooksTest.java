/*
 * Exercises two ways another app reaches this one. In the first, a login is followed by
 * AdoddleContentProvider returning the stored login in a cursor, and a fresh login screen moves on
 * by itself. In the second, a bound RemoteService passes a JSON string from onReceive on to
 * AsiteOperationService. A server from StandInSession is started before each test and stopped
 * after it.
 */
package com.fennorio.adoddle.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.fennorio.adoddle.IRemoteService;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.providers.AdoddleContentProvider;
import com.fennorio.adoddle.remotebinding.RemoteService;
import com.fennorio.adoddle.services.AsiteOperationService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hooks a companion app uses to hand over its login and read it back. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppHooksTest {
    /**
     * Kept between the before and after hooks so that each test's server is stopped.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aLoginBroadcastSignsTheUserInAndTheContentProviderAnswersIt() throws Exception {
        // The first-name check confirms that the sign-in stored the login value object.
        StandInSession.signIn("ann.field@example.com", "Field2024!");
        assertEquals("Ann", CommonUtilities.getLoginVO().getUsp().getFirstName());

        // setupContentProvider registers the provider under its authority and runs its onCreate.
        AdoddleContentProvider provider = Robolectric.setupContentProvider(AdoddleContentProvider.class, AdoddleContentProvider.AUTHORITY);
        String[] loginData = new String[1];
        // Polls the provider until the first column of its first row contains UserXml; a null or
        // empty cursor leaves loginData null and keeps the loop going.
        assertTrue(StandInSession.await(() -> {
            Cursor cursor = provider.query(AdoddleContentProvider.URI_ADODDLE, null, null, null, null);
            loginData[0] = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            return loginData[0] != null && loginData[0].contains("UserXml");
        }));
        assertTrue(loginData[0], loginData[0].contains("Ann Field"));
        // the app started anew signs the login the companion filed in again by itself
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Passes only if the login screen starts another activity without any input.
        assertTrue(StandInSession.await(() -> shadowOf(login).getNextStartedActivity() != null));
    }

    @Test
    public void aBoundCompanionHandsItsDataToTheOperationService() throws Exception {
        // The binder from onBind is wrapped by the AIDL stub; within one process asInterface
        // returns the local object, so the call runs directly.
        IRemoteService remote = IRemoteService.Stub.asInterface(
                Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent()));
        // An empty loginData is enough, since the test checks only that the string is passed on.
        remote.onReceive("{\"loginData\":\"\"}");
        // getNextStartedService takes the earliest service intent recorded on the application's
        // shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), AsiteOperationService.class), started.getComponent());
        // The JSON is passed on unchanged in the data extra.
        assertEquals("{\"loginData\":\"\"}", started.getStringExtra("data"));
    }
}
