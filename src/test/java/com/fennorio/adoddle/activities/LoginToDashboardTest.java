package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.logIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.loginScreen;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.shownIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.viewWithText;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.tablet.SiteDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.standin.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 1 and 2 on a tablet: the login opens DashboardActivity, whose drawer goes through the tablet listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class LoginToDashboardTest {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LoginToPhoneHomeTest.startServerWithPlan(2);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aLoginOpensTheDashboardWhoseDrawerSwitchesTabs() throws Exception {
        LoginActivity login = loginScreen(server);
        logIn(login, "ann.field@example.com", "Field2024!");
        Intent home = nextStarted(login);
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, home).setup().get();
        View drawer = dashboard.findViewById(R.id.frameLeftSlide);
        waitFor("the drawer's sections and the user's name",
                () -> viewWithText(drawer, "Common data environment") != null && viewWithText(drawer, "Ann Field") != null);
        viewWithText(drawer, "Common data environment").performClick();
        waitFor("the section's tabs", () -> viewWithText(drawer, "Files") != null);

        viewWithText(drawer, "Files").performClick();
        waitFor("the files tab", () -> shownIn(dashboard, R.id.frameContainer) instanceof TabletBaseFileFragment);
        assertEquals("Files", ((TextView) dashboard.findViewById(R.id.tvabTitle)).getText().toString());
    }
}
