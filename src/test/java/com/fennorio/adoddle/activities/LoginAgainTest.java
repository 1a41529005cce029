/*
 * Each test begins with one real login, so the login is stored, and then restarts LoginActivity to
 * see which way it signs the user in again. With the server up the sign-in goes online and leaves
 * the offline login map unset. With the server stopped and no active network it falls back to the
 * stored login and fills that map.
 */
package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After a login, the app started anew signs the stored user in by itself, online through
 * the server (its cloud's own address) and without a network from the login stored on the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class LoginAgainTest {
    private StandInServer server;

    /**
     * nextStarted drains the home intent of this first login, so each test's nextStarted returns
     * only the start made by its own restarted login screen.
     */
    @Before
    public void logInOnce() throws Exception {
        server = StandInSession.startServer();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        LoginToPhoneHomeTest.logIn(login, "ann.field@example.com", "Field2024!");
        LoginToPhoneHomeTest.nextStarted(login);
    }

    @After
    public void stopServer() {
        server.stop();
        // The offline login map is held in the application store; it is reset so that one test's
        // offline sign-in does not leave the map filled for the next test's check.
        ApplicationStore.putApplicationData(IAdoddleConstants.OFFLINE_LOGIN_MAP, null);
    }

    @Test
    public void theAppStartedAgainSignsTheStoredUserInWithoutTyping() throws Exception {
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        Intent home = LoginToPhoneHomeTest.nextStarted(again);
        assertEquals(BasePhoneActivity.class.getName(), home.getComponent().getClassName());
        // An online sign-in must not fill the offline map; a value left over here would mean the
        // offline path ran.
        assertNull(ApplicationStore.getApplicationData(IAdoddleConstants.OFFLINE_LOGIN_MAP));
    }

    @Test
    public void withoutANetworkTheStoredUserSignsInOffline() throws Exception {
        // The server is stopped here, ahead of @After, and the active network is removed, so the
        // login screen sees the device as offline.
        server.stop();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        Intent home = LoginToPhoneHomeTest.nextStarted(again);
        assertEquals(BasePhoneActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(ApplicationStore.getApplicationData(IAdoddleConstants.OFFLINE_LOGIN_MAP));
    }
}
