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
import com.fennorio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 12: the quality tab lists the plans of the user's projects from the server, and opens them; its project pane and filter (job 23). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class QualityPlansTest {
    private StandInServer server;

    @After
    public void stop() {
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
        waitFor(() -> plans(dashboard) != null && plans(dashboard).getItemCount() > 0);

        // The plans of Ann's two projects, not the third project's.
        RecyclerView list = dashboard.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        // Opening a plan shows its quality page from the plan's server.
        ((SwipeLayout) MyActionsTest.row(list, 0).findViewById(R.id.parentLayout)).getSurfaceView().performClick();
        waitFor(() -> loadedUrl(dashboard) != null);
        assertTrue(loadedUrl(dashboard), loadedUrl(dashboard).contains("/adoddle/viewer/quality.jsp?planId=6002$$q6b2&projectId=2002$$q4v8&"));
    }

    @Test
    public void theQualityTabListsTheProjectsWithPlansAndItsFilterNarrowsThePlans() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        LoggedInApp.find(home.getSupportFragmentManager(), com.fennorio.adoddle.fragment.NavigationDrawerFragment.class).openQuality(false);
        ListView projects = LoggedInApp.list(home, TabletProjectListFragment.class);
        // the project pane lists Ann's projects that hold plans (11/2/1)
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.text(projects).equals(" Riverside Tower | Harbour Bridge Repair |"), 10000));
        assertTrue(LoggedInApp.idleUntil(() -> plans(home) != null && plans(home).getItemCount() == 2, 10000));

        // the filter's Status field offers the plans' statuses (11/4/1); choosing In Progress keeps the slab pour alone
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.filterMenuSearch));
        View[] drawer = new View[1];
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.find(home.getSupportFragmentManager(), BaseFilterFragment.class) != null
                && LoggedInApp.shownText(drawer[0] = LoggedInApp.find(home.getSupportFragmentManager(), BaseFilterFragment.class).requireView()).contains("Status"), 10000));
        drawer[0].findViewById(R.id.ivMinMax).performClick();
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.shownText(drawer[0]).contains("In Progress  Open"), 5000));
        LoggedInApp.clickText(drawer[0], "In Progress");
        LoggedInApp.clickText(drawer[0], "Apply");
        assertTrue(LoggedInApp.idleUntil(() -> plans(home).getItemCount() == 1, 10000));
        assertTrue(LoggedInApp.shownText(home.findViewById(R.id.recyclerview)).contains("Level 3 slab pour"));
    }

    private static String loadedUrl(DashboardActivity dashboard) {
        WebView page = dashboard.findViewById(R.id.wvHtmlForm);
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    private static RecyclerView.Adapter<?> plans(android.app.Activity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.recyclerview);
        return list == null ? null : list.getAdapter();
    }
}
