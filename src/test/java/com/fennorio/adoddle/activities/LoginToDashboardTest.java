package com.fennorio.adoddle.activities;

import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.badgeOf;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.drawTaskForm;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.logIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.loginScreen;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.nextStarted;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.runPhotoDownload;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.shownIn;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.viewWithText;
import static com.fennorio.adoddle.activities.LoginToPhoneHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;

import java.nio.file.Files;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** On a tablet: the login opens DashboardActivity, whose drawer goes through the tablet listener and filters the projects; the task form shows the photo the login keeps. */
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

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, home).setup().get();
        runPhotoDownload();
        View drawer = dashboard.findViewById(R.id.frameLeftSlide);
        waitFor("the drawer's sections and the user's name",
                () -> viewWithText(drawer, "Common data environment") != null && viewWithText(drawer, "Ann Field") != null);
        // the badges count the incomplete actions (2) and those on defects (1), as on the phone
        viewWithText(drawer, "Site").performClick();
        waitFor("the badges", () -> viewWithText(drawer, "Snagging") != null && "1".contentEquals(badgeOf(viewWithText(drawer, "Snagging")).getText())
                && "2".contentEquals(badgeOf(viewWithText(drawer, "Tasks")).getText()));
        // a team's tasks have the button that creates a task in that team
        viewWithText(drawer, "Tasks").performClick();
        waitFor("the teams", () -> dashboard.findViewById(R.id.rvChatGroupList) != null
                && ((RecyclerView) dashboard.findViewById(R.id.rvChatGroupList)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) dashboard.findViewById(R.id.rvChatGroupList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        drawTaskForm(dashboard, R.id.ivCreate);
        viewWithText(drawer, "Common data environment").performClick();
        waitFor("the section's tabs", () -> viewWithText(drawer, "Files") != null);

        viewWithText(drawer, "Files").performClick();
        waitFor("the files tab", () -> shownIn(dashboard, R.id.frameContainer) instanceof TabletBaseFileFragment);
        assertEquals("Files", ((TextView) dashboard.findViewById(R.id.tvabTitle)).getText().toString());

        // the drawer's project filter lists the user's projects from the server; done saves the choice there
        // (the drawer takes one tap a second, counted from the device's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dashboard.findViewById(R.id.txt_filteredproj).performClick();
        waitFor("the projects", () -> ShadowDialog.getLatestDialog() != null
                && ((ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvProjectsFilter)).getCount() > 0);
        ExpandableListView projects = ShadowDialog.getLatestDialog().findViewById(R.id.lvProjectsFilter);
        for (int group = 0; group < projects.getExpandableListAdapter().getGroupCount(); group++) {
            projects.expandGroup(group);
        }
        waitFor("the project rows", () -> viewWithText(projects, "Riverside Tower") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submitFilter).performClick();
        waitFor("the filter saved on the server", () -> server.store().first("users", u -> u.has("projectFilter")
                && u.get("projectFilter").getAsString().equals(CommonUtilities.getLoginVO().getFilterproject())) != null);

        // when the network returns, the dashboard asks for the addresses of the user's projects' data centres (1/2/5) and
        // keeps them: Harbour Bridge Repair (data centre 2) is reached at its own address, Riverside Tower at the configured one
        EventBus.getDefault().post(new NetworkChangeEvent(true));
        waitFor("the projects' addresses", () -> !IAdoddleURLConstants.ADODDLE_URL.equals(CommonUtilities.getDCWiseAdoddleURL("2002$$q4v8")));
        assertEquals(server.listenUrl() + " " + server.listenUrl(),
                CommonUtilities.getDCWiseAdoddleURL("2002$$q4v8") + " " + CommonUtilities.getDCWiseCollabURL("2002$$q4v8"));
        assertEquals(IAdoddleURLConstants.ADODDLE_URL + " " + IAdoddleURLConstants.COLLAB_URL,
                CommonUtilities.getDCWiseAdoddleURL("2001$$p7x2") + " " + CommonUtilities.getDCWiseCollabURL("2001$$p7x2"));
        // the project's model downloads from there
        assertEquals(new String(Files.readAllBytes(server.store().folder().resolve("models/7401.hsf"))), new String(Files.readAllBytes(
                Models_BO.getHSFFile("2002$$q4v8", "7001$$m3k9", "7401$$h6r3", "4004", "7401$$h6r3", dashboard).toPath())));
    }

    /** The dashboard with the manifest's theme. */
    public static class Dashboard extends DashboardActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(R.style.AppTheme_NoActionBar); // the manifest's, which names DashboardActivity
            super.onCreate(savedInstanceState);
        }
    }
}
