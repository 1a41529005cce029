package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.fragment.tablet.FormsListTest.forms;
import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.signIn;
import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.PhoneHNSFragment;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.phone.fragments.PhoneFormListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.standin.server.StandInServer;

import androidx.fragment.app.FragmentActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class HealthAndSafetyFormsTest {
    private StandInServer server;

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process. */
    @After
    public void stop() {
        server.stop();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    /** The health and safety tab lists only the user's H&S forms, the projects that hold them and their H&S form types, and creates one. */
    @Test
    public void theHealthAndSafetyTabListsTheUsersHealthAndSafetyForms() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.openHNSFragment();
        waitFor(() -> forms(dashboard) != null && forms(dashboard).getCount() > 0);

        assertEquals(1, forms(dashboard).getCount());
        assertEquals("Hot works pier 4", ((FormDetailsVO) forms(dashboard).getItem(0)).getTitle());
        // The project pane lists the user's projects that hold H&S forms.
        ListView projects = dashboard.findViewById(R.id.lvProject);
        waitFor(() -> projects.getAdapter() != null);
        assertEquals(1, projects.getAdapter().getCount());

        // Choosing the project lists its H&S form types in their groups.
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        waitFor(() -> dashboard.findViewById(R.id.lvProject) != projects && ((ListView) dashboard.findViewById(R.id.lvProject)).getAdapter() != null);
        ListView groups = dashboard.findViewById(R.id.lvProject);
        assertEquals(2, groups.getAdapter().getCount());

        // A new permit opens the create page of the chosen form type.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        waitFor(() -> dashboard.findViewById(R.id.lvProject) != groups && ((ListView) dashboard.findViewById(R.id.lvProject)).getAdapter() != null);
        ListView types = dashboard.findViewById(R.id.lvProject);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the form list's create button shows once the type is chosen
        View createButton = LoggedInApp.find(dashboard.getSupportFragmentManager(), TabletFormListFragment.class).requireView().findViewById(R.id.ivCreate);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> createButton.isShown() && createButton.getHeight() > 0);
        assertTrue(createButton.isShown() && createButton.getHeight() > 0);
        createButton.performClick();
        waitFor(() -> dashboard.findViewById(R.id.wvViewDocuments) != null);
        String create = shadowOf((WebView) dashboard.findViewById(R.id.wvViewDocuments)).getLastLoadedUrl();
        assertTrue(create, create.contains("/adoddle/apps?action_id=903&") && create.contains("_2002$$q4v8_3006$$t3f6_&projectId=2002$$q4v8&"));
        assertTrue(FormsListTest.hasRoom(dashboard.findViewById(R.id.wvViewDocuments)));
    }

    /** On a phone: the site dashboard's H&S tile opens the H&S tab, whose project opens its form groups; a group's type lists its forms and creates one. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void thePhoneSiteDashboardsTileOpensHealthAndSafetyWhereAFormTypeListsAndCreatesForms() throws Exception {
        // Ann on plan 2, whose phone home is the site dashboard
        server = LoggedInApp.server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        server.store().first("users", u -> u.get("email").getAsString().equals("ann.field@example.com")).addProperty("subscriptionPlanId", 2);
        FragmentActivity phone = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        LoggedInApp.server = null;
        waitFor(() -> LoggedInApp.shown(phone.findViewById(R.id.llHSE)));
        View tile = phone.findViewById(R.id.llHSE);
        assertTrue(LoggedInApp.shown(tile) && tile.getHeight() > 0);
        tile.performClick();
        PhoneHNSFragment[] hns = new PhoneHNSFragment[1];
        waitFor(() -> (hns[0] = LoggedInApp.find(phone.getSupportFragmentManager(), PhoneHNSFragment.class)) != null
                && hns[0].recyclerViewProject.getAdapter() != null && hns[0].recyclerViewProject.getChildCount() > 0);
        assertTrue(hns[0].recyclerViewProject.isShown());
        hns[0].recyclerViewProject.getChildAt(0).performClick();
        waitFor(() -> hns[0].recycleViewLocation.getChildCount() > 0);
        // the project heads its H&S form groups
        assertTrue(hns[0].recycleViewLocation.isShown());
        assertEquals("Permits", ((TextView) hns[0].recycleViewLocation.getChildAt(0).findViewById(R.id.tvLocationTitle)).getText().toString());

        // the group's form type lists the type's forms, whose create button opens the type's new form
        hns[0].recycleViewLocation.getChildAt(0).performClick();
        waitFor(() -> hns[0].recycleViewLocation.getChildCount() > 0 && LoggedInApp.shownText(hns[0].recycleViewLocation).contains("Permit To Work"));
        hns[0].recycleViewLocation.getChildAt(0).performClick();
        PhoneFormListFragment[] forms = new PhoneFormListFragment[1];
        waitFor(() -> (forms[0] = LoggedInApp.find(phone.getSupportFragmentManager(), PhoneFormListFragment.class)) != null
                && forms[0].getView() != null && LoggedInApp.shownText(forms[0].getView()).contains("Hot works pier 4"));
        assertTrue(forms[0] != null && LoggedInApp.shownText(forms[0].requireView()).contains("Hot works pier 4"));
        forms[0].requireView().findViewById(R.id.fab).performClick();
        PhoneWebViewFragment[] create = new PhoneWebViewFragment[1];
        waitFor(() -> (create[0] = LoggedInApp.find(phone.getSupportFragmentManager(), PhoneWebViewFragment.class)) != null);
        String url = create[0].requireArguments().getString("url");
        assertTrue(url, url.contains("/adoddle/apps?action_id=903&") && url.contains("_2002$$q4v8_3006$$t3f6_&projectId=2002$$q4v8&"));
    }
}
