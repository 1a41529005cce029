/*
 * Logs a user in and out of the phone home against the server that ProfileTest starts once for the
 * class, and checks which push token the server holds. firebaseHasToken writes a token where
 * Firebase keeps it before each log in, and pushToken reads back what the server stored. The
 * single test runs in order: log in, log out through the drawer, log in again, then delete every
 * server session so the next badge request finds the session gone.
 */
package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.logIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.loginScreen;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Log out from the phone home drawer ends the session and forgets the stored login; an expired session tells the user and logs out. Each log in sends the push token. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class LogOutTest {
    /**
     * The server and its store are shared through ProfileTest's static field, so both classes'
     * helpers read the same store.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ProfileTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ProfileTest.stopServer();
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionAndAnExpiredSessionTellsTheUserAndLogsOut() throws Exception {
        // the push token Firebase gave the device before the first log in goes to the server once the user is in
        firebaseHasToken("token-1");
        BasePhoneActivity phone = ProfileTest.home();
        // The flag in the device's preferences must also be set, or the token could be on the
        // server without the app having noted it.
        waitFor("the token on the server", () -> pushToken().equals("token-1")
                && CommonUtilities.getPrefBoolean(phone, IAdoddleConstants.IS_FCM_TOKEN_REGISTERED_ON_SERVER));

        // Read before logging out, since it is needed afterwards to look up that session's record
        // on the server.
        String session = CommonUtilities.getUsp(phone).getaSessionId();
        phone.findViewById(R.id.cl_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
        waitFor("the session's end on the server", () -> ProfileTest.server.store().first("sessions", s -> session.equals(s.get("aSessionId").getAsString())) == null);
        // The stored login JSON is emptied, so a fresh start of the app would not sign in by
        // itself.
        assertTrue(TextUtils.isEmpty(CommonUtilities.getPrefString(phone, "loginVOJson")));

        // so does a token given while logged out, at the next log in
        firebaseHasToken("token-2");
        // nextStarted on the login screen gives the home intent this second login starts, and the
        // home is built from it.
        BasePhoneActivity expired = Robolectric.buildActivity(BasePhoneActivity.class, nextStarted(logInAgain())).setup().get();
        waitFor("the new token on the server", () -> pushToken().equals("token-2"));
        // Every session is deleted, so the badge request below is refused as an expired session.
        ProfileTest.server.store().remove("sessions", s -> true);
        expired.callForUpdatingBadges(expired);
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(expired).getComponent().getClassName());
    }

    /** A token as Firebase keeps it once it has one for the device (its store: subtype|T|sender|scope). */
    static void firebaseHasToken(String token) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The key joins "|T|", the sender id from resources and "|*"; the value is JSON with the
        // token, app version and the current time.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|" + app.getString(R.string.gcm_defaultSenderId)
                + "|*", "{\"token\":\"" + token + "\",\"appVersion\":\"" + version + "\",\"timestamp\":" + System.currentTimeMillis() + "}").commit();
    }

    static String pushToken() {
        JsonObject device = ProfileTest.server.store().first("deviceTokens", t -> true);
        // An empty string stands for no device record or no token in it, so callers can compare
        // with equals without a null check.
        return device == null || !device.getAsJsonObject("device").has("token") ? "" : device.getAsJsonObject("device").get("token").getAsString();
    }

    static LoginActivity logInAgain() {
        LoginActivity login = loginScreen(ProfileTest.server);
        logIn(login, "ann.field@example.com", "Field2024!");
        return login;
    }
}
