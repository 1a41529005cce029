/*
 * Checks the settings screen opened from the phone home drawer, against ProfileTest's server and
 * with its sign-in helper. The class keeps no server of its own; its startServer and stopServer
 * start and stop the static server that ProfileTest.home and ProfileTest.ann use. The test picks a
 * time zone and checks Ann's record, turns image compression on and checks the preference, then
 * removes every session so that the next pick shows a notice and logs out.
 */
package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Spinner;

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

/** The settings, opened from the phone home drawer; an expired session there logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class SettingsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Fills ProfileTest's static server field, which the home login and the Ann lookups below
        // both read.
        ProfileTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ProfileTest.stopServer();
    }

    @Test
    public void theSettingsOfferTheLanguagesAndTimeZonesAndAPickedTimeZoneGoesToTheProfile() throws Exception {
        // Signs Ann in on the login screen and opens the phone home.
        BasePhoneActivity home = ProfileTest.home();
        home.findViewById(R.id.img_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(home)).setup().get();
        Spinner languages = settings.findViewById(R.id.spLanguage);
        Spinner timeZones = settings.findViewById(R.id.spTimeZone);
        // The spinners fill only once their lists arrive, so the counts are awaited rather than
        // asserted at once.
        waitFor("the languages and time zones", () -> languages.getCount() == 4 && timeZones.getCount() == 5);
        assertEquals(0, timeZones.getSelectedItemPosition());

        // Position 1 differs from the current 0; a Spinner reports only a changed selection, so
        // this counts as a pick.
        timeZones.setSelection(1);
        // The server stores the pick asynchronously, so Ann's record is polled until its
        // timezoneId reads Europe/Paris.
        waitFor("the time zone on the server", () -> "Europe/Paris".equals(ProfileTest.ann().get("timezoneId").getAsString()));

        settings.findViewById(R.id.swImageCompress).performClick();
        // The key joins the user id and "_allowToImageCompress"; because the default is false, the
        // check passes only if the click stored true.
        assertTrue(CommonUtilities.getPrefBoolean(settings, CommonUtilities.getUserID(settings) + "_allowToImageCompress", false));

        // the session ends on the server: the next pick tells the user, and OK logs out to the login screen
        ProfileTest.server.store().remove("sessions", s -> true);
        // Position 2 is a change from 1, so the pick reaches the server, which now has no session
        // to accept it.
        timeZones.setSelection(2);
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // Logging out also clears the saved login JSON from the preferences.
        assertTrue(TextUtils.isEmpty(CommonUtilities.getPrefString(settings, "loginVOJson")));
    }
}
