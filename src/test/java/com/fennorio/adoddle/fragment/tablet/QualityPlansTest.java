/*
 * Checks the quality tab on a 1280x800 landscape tablet: the plan list, opening a plan in the web
 * view, the project pane, the filter, and associating a file or a form with a plan activity. Two
 * tests sign in with MyActionsTest.signIn and drive DashboardActivity directly. The other two
 * start through LoggedInApp.logIn and the navigation drawer. The static helpers plans and
 * loadedUrl return null until the list or the web view exists, so waits can poll them safely
 * before the screen is built.
 */
package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.signIn;
import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.daimajia.swipe.SwipeLayout;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.fragment.FormAssociationFragment;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

/** The quality tab lists the plans of the user's projects from the server, and opens them; its project pane and filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class QualityPlansTest {
    private StandInServer server;

    @After
    public void stop() {
        // Only the tests that call signIn set server, so it is null after the LoggedInApp tests.
        if (server != null)
            server.stop();
        // each test starts the app anew as a new process would: Glide's view tag is set once per process
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void theQualityTabListsThePlansOfTheUsersProjects() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.openBaseQualityFragment();
        // plans() stays null until the recycler view exists, and the wait also needs at least one
        // plan bound.
        waitFor(() -> plans(dashboard) != null && plans(dashboard).getItemCount() > 0);

        // The plans of Ann's two projects, not the third project's.
        RecyclerView list = dashboard.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening a plan shows its quality page from the plan's server.
        ((SwipeLayout) MyActionsTest.row(list, 0).findViewById(R.id.parentLayout)).getSurfaceView().performClick();
        waitFor(() -> loadedUrl(dashboard) != null);
        // The loaded URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(loadedUrl(dashboard), loadedUrl(dashboard).contains("/adoddle/viewer/quality.jsp?planId=6002$$q6b2&projectId=2002$$q4v8&"));
    }

    @Test
    public void aPlanWithNoCompletionYetOpens() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        // The field is removed from plan 6002 in the store before the dashboard is built, so the
        // plan is fetched without a completion value.
        server.store().first("qualityPlans", p -> p.get("id").getAsString().equals("6002")).remove("percentageCompletion");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.openBaseQualityFragment();
        waitFor(() -> plans(dashboard) != null && plans(dashboard).getItemCount() > 0);

        ((SwipeLayout) MyActionsTest.row(dashboard.findViewById(R.id.recyclerview), 0).findViewById(R.id.parentLayout)).getSurfaceView().performClick();
        waitFor(() -> loadedUrl(dashboard) != null);
        assertTrue(loadedUrl(dashboard), loadedUrl(dashboard).contains("planId=6002$$q6b2"));
    }

    @Test
    public void theQualityTabListsTheProjectsWithPlansAndItsFilterNarrowsThePlans() throws Exception {
        // These two tests start from the logged-in app and open the quality tab through the
        // drawer, not through signIn.
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        LoggedInApp.find(home.getSupportFragmentManager(), com.fennorio.adoddle.fragment.NavigationDrawerFragment.class).openQuality(false);
        ListView projects = LoggedInApp.list(home, TabletProjectListFragment.class);
        // the project pane lists Ann's projects that hold plans (11/2/1)
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.text(projects).equals(" Riverside Tower | Harbour Bridge Repair |"), 10000));
        assertTrue(LoggedInApp.idleUntil(() -> plans(home) != null && plans(home).getItemCount() == 2, 10000));

        // the filter's Status field offers the plans' statuses (11/4/1); choosing In Progress keeps the slab pour alone
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.filterMenuSearch));
        // A one-element array lets the lambda below keep the filter view it found, since a lambda
        // cannot assign a local variable.
        View[] drawer = new View[1];
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.find(home.getSupportFragmentManager(), BaseFilterFragment.class) != null
                && LoggedInApp.shownText(drawer[0] = LoggedInApp.find(home.getSupportFragmentManager(), BaseFilterFragment.class).requireView()).contains("Status"), 10000));
        drawer[0].findViewById(R.id.ivMinMax).performClick();
        // The two status values appear in the drawer's text only after ivMinMax is clicked.
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.shownText(drawer[0]).contains("In Progress  Open"), 5000));
        LoggedInApp.clickText(drawer[0], "In Progress");
        LoggedInApp.clickText(drawer[0], "Apply");
        // Of the two plans, only one has the status In Progress.
        assertTrue(LoggedInApp.idleUntil(() -> plans(home).getItemCount() == 1, 10000));
        assertTrue(LoggedInApp.shownText(home.findViewById(R.id.recyclerview)).contains("Level 3 slab pour"));
    }

    @Test
    public void aPlanActivityAssociatesAFileOrAFormChosenFromTheServersLists() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        LoggedInApp.find(home.getSupportFragmentManager(), com.fennorio.adoddle.fragment.NavigationDrawerFragment.class).openQuality(false);
        assertTrue(LoggedInApp.idleUntil(() -> plans(home) != null && plans(home).getItemCount() == 2, 10000));
        ((SwipeLayout) MyActionsTest.row(home.findViewById(R.id.recyclerview), 1).findViewById(R.id.parentLayout)).getSurfaceView().performClick();
        assertTrue(LoggedInApp.idleUntil(() -> loadedUrl(home) != null, 10000));
        WebView page = home.findViewById(R.id.wvHtmlForm);
        // Permissions are granted before the association dialogs are opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.fennorio.adoddle.utilities.CommonUtilities.getPermissionList());

        // the Riverside plan's page asks for a file for an activity (4): "Associate file" lists the project's folders and files (11/2/46)
        String activity = "\"param\":{\"projectId\":\"2001$$p7x2\",\"planId\":\"6001$$q6a1\",\"dcId\":1,\"activity\":{\"appTypeId\":1,\"instanceGroupId\":\"3101\"},"
                + "\"deliverableActivity\":{\"deliverableActivityId\":\"9001\"},\"location\":{\"siteLocationId\":\"0\"}}}";
        // The web view client is called directly, as it would be when the page navigates to a
        // js-frame URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js-frame:qualityInspection:{\"id\":4," + activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.associate_file_layout).performClick();
        ListView folders = LoggedInApp.list(home, AssociationFolderListFragment.class);
        View files = LoggedInApp.find(home.getSupportFragmentManager(), FileAssociationFragment.class).requireView();
        ListView fileList = files.findViewById(R.id.lvFormsList);
        // The wait needs the folder list, at least one file, and the file list laid out with a
        // size.
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.text(folders).contains("Drawings") && fileList.getCount() > 0 && laidOut(fileList), 10000));
        assertTrue(LoggedInApp.text(fileList).contains("Ground floor plan"));
        assertTrue(laidOut(folders) && laidOut(files.findViewById(R.id.tvFolderTitle)) && laidOut(files.findViewById(R.id.searchViewForms)) && laidOut(files.findViewById(R.id.btnAssociate)));
        // Cancel closes the file picker before the form case opens its own.
        files.findViewById(R.id.cancelbutton).performClick();

        // for a form (3), "Associate form" lists the activity's forms of its app and group (11/2/45; another's draft not); the chosen one goes to the page
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js-frame:qualityInspection:{\"id\":3," + activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.associate_form_layout).performClick();
        // The wait lasts until the form association fragment exists and its list holds exactly 3
        // forms.
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.find(home.getSupportFragmentManager(), FormAssociationFragment.class) != null
                && ((ListView) LoggedInApp.find(home.getSupportFragmentManager(), FormAssociationFragment.class).requireView().findViewById(R.id.lvFormsList)).getCount() == 3, 10000));
        View forms = LoggedInApp.find(home.getSupportFragmentManager(), FormAssociationFragment.class).requireView();
        ListView formList = forms.findViewById(R.id.lvFormsList);
        assertEquals("Scaffold tie spacing", ((FormDetailsVO) formList.getItemAtPosition(0)).getTitle());
        assertTrue(laidOut(formList) && laidOut(forms.findViewById(R.id.tvFormTitle)) && laidOut(forms.findViewById(R.id.tvPaging)) && laidOut(forms.findViewById(R.id.searchViewForms)));
        // Clicking the first row's title selects that form for the associate button.
        formList.getChildAt(0).findViewById(R.id.tvFormTitle).performClick();
        forms.findViewById(R.id.btnAssociate).performClick();
        // String.valueOf turns a null, before any script has run, into text, so the check does not
        // throw.
        assertTrue(LoggedInApp.idleUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("Scaffold tie spacing"), 5000));
    }

    private static boolean laidOut(View view) {
        // A view counts as laid out only when it is shown and has both a width and a height above
        // zero.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static String loadedUrl(android.app.Activity dashboard) {
        WebView page = dashboard.findViewById(R.id.wvHtmlForm);
        // Returns null both before the web view exists and before it has loaded anything.
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    private static RecyclerView.Adapter<?> plans(android.app.Activity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.recyclerview);
        // Returns null until the recycler view is in the activity.
        return list == null ? null : list.getAdapter();
    }
}
