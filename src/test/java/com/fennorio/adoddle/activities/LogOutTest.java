package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.logIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.loginScreen;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 28: log out from the phone home drawer ends the session and forgets the stored login; an expired session tells the user and logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class LogOutTest {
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
        BasePhoneActivity phone = ProfileTest.home();

        String session = CommonUtilities.getUsp(phone).getaSessionId();
        phone.findViewById(R.id.cl_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
        waitFor("the session's end on the server", () -> ProfileTest.server.store().first("sessions", s -> session.equals(s.get("aSessionId").getAsString())) == null);
        assertTrue(TextUtils.isEmpty(CommonUtilities.getPrefString(phone, "loginVOJson")));

        BasePhoneActivity expired = Robolectric.buildActivity(BasePhoneActivity.class, nextStarted(logInAgain())).setup().get();
        ProfileTest.server.store().remove("sessions", s -> true);
        expired.callForUpdatingBadges(expired);
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(expired).getComponent().getClassName());
    }

    static LoginActivity logInAgain() {
        LoginActivity login = loginScreen(ProfileTest.server);
        logIn(login, "ann.field@example.com", "Field2024!");
        return login;
    }
}
