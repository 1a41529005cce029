package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.logIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.loginScreen;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, opened from the phone home drawer's picture, which is the user's photo; an expired session there logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
public class ProfileTest {
    /**
     * Shared with SettingsTest, which reaches it through startServer, stopServer, home and ann
     * rather than through its own field.
     */
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same plan as LoginToPhoneHomeTest's server, so the phone home opens the way it does
        // there.
        server = LoginToPhoneHomeTest.startServerWithPlan(2);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Looked up by email on every call, so a read made after a save sees the value the server
     * holds now.
     */
    static JsonObject ann() {
        return server.store().first("users", u -> u.get("email").getAsString().equals("ann.field@example.com"));
    }

    /**
     * loginScreen points the app's addresses at this class's server, so startServer must have run
     * first; nextStarted waits for the intent the login started, and setup takes the home through
     * create, start and resume.
     */
    static BasePhoneActivity home() throws Exception {
        LoginActivity login = loginScreen(server);
        logIn(login, "ann.field@example.com", "Field2024!");
        return Robolectric.buildActivity(BasePhoneActivity.class, nextStarted(login)).setup().get();
    }

    @Test
    public void theProfileShowsTheUsersDetailsAndSavesAChangedJobTitle() throws Exception {
        // Ann's own photo on the server, wider than high: the drawer shows it, not the square placeholder
        ImageIO.write(new BufferedImage(90, 30, BufferedImage.TYPE_INT_RGB), "png", server.store().folder().resolve("photos/1001.png").toFile());
        // The 90 by 30 photo is written to Ann's photo file before login, so the home's photo
        // download finds it.
        BasePhoneActivity home = home();
        ImageView picture = home.findViewById(R.id.img_user);
        // A ratio test, not a size test: the 90 by 30 photo passes (90 > 2 × 30 = 60), while a
        // square picture, with width equal to height, never does.
        waitFor("Ann's photo in the drawer", () -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 2 * picture.getDrawable().getIntrinsicHeight());
        // The tap goes to the frame around the picture, not to the picture view itself.
        home.findViewById(R.id.img_frame).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(home)).setup().get();
        EditText firstName = profile.findViewById(R.id.edtFirstName);
        // The fields fill only after the profile loads, so the first name is awaited before
        // anything is read.
        waitFor("the profile", () -> "Ann".contentEquals(firstName.getText()));
        assertEquals("ann.field@example.com", ((TextView) profile.findViewById(R.id.tvEmail)).getText().toString());

        ((EditText) profile.findViewById(R.id.edtJobTitle)).setText("Site manager");
        profile.findViewById(R.id.btnSaveProfile).performClick();
        // The toast only says the save happened; the next line checks that the job title reached
        // Ann's record on the server.
        waitFor("the saved profile", () -> "Profile saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Site manager", ann().get("jobTitle").getAsString());

        // the session ends on the server: saving again tells the user, and OK logs out to the login screen
        server.store().remove("sessions", s -> true);
        // The predicate matches every stored session, so no session of Ann's survives on the
        // server.
        profile.findViewById(R.id.btnSaveProfile).performClick();
        // Both conditions are needed: the latest dialog must be an AlertDialog and must be
        // showing.
        waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        // Logging out clears the saved login JSON from the preferences as well as going back to
        // the login screen.
        assertTrue(TextUtils.isEmpty(CommonUtilities.getPrefString(profile, "loginVOJson")));
    }
}
