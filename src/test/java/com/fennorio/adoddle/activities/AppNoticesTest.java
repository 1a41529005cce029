/*
 * Checks on a phone-sized screen that the home shows the update and subscription dialogs after
 * login, and that the help entry starts a view intent. The class setup starts the server through
 * LoginToPhoneHomeTest.startServerWithPlan and changes its data before any login, adding a release
 * and changing the test user's userSubscriptionId, so the home's checks see them. The test logs in
 * with the login screen helpers, builds the home from the intent the login started, waits for both
 * dialogs, then clicks help.
 */
package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.logIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.loginScreen;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.dialog.AppUpdateDialog;
import com.fennorio.adoddle.dialog.SubscriptionNoticeDialog;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home checks the release and the subscription when it starts; the drawer's help opens the help pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class AppNoticesTest {
    /**
     * Shared by the class, started in startServer and stopped in stopServer.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LoginToPhoneHomeTest.startServerWithPlan(2);
        // a newer release than the build, and Ann's subscription expired
        server.store().add("releases", JsonParser.parseString("{\"versionCode\": 342, \"versionName\": \"3.4.2\","
                + " \"releaseNotes\": \"Faster sync\", \"isMandatory\": false, \"releaseFor\": \"1\"}").getAsJsonObject());
        // Changes the stored user record in place, so later answers from the running server carry
        // the new subscription id.
        server.store().first("users", u -> u.get("email").getAsString().equals("ann.field@example.com"))
                .addProperty("userSubscriptionId", 2);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * ShadowDialog lists every dialog shown so far; isShowing drops those dismissed since, and
     * isInstance also counts subclasses.
     */
    static boolean shown(Class<?> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theHomeOffersTheNewReleaseAndTellsOfTheExpiredSubscriptionAndTheDrawerOpensTheHelp() throws Exception {
        LoginActivity login = loginScreen(server);
        logIn(login, "ann.field@example.com", "Field2024!");
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, nextStarted(login)).setup().get();
        // Both dialogs must be showing at the same time for the wait to end.
        waitFor("the release and subscription notices", () -> shown(AppUpdateDialog.class) && shown(SubscriptionNoticeDialog.class));

        // performClick runs the listener directly, so the drawer does not have to be open.
        home.findViewById(R.id.cl_help).performClick();
        Intent help = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(IAdoddleURLConstants.HELP1_Phone_URL, help.getDataString());
    }
}
