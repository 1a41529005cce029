package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.signIn;
import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.daimajia.swipe.SwipeLayout;
import com.fennorio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 12: the quality tab lists the plans of the user's projects from the server, and opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class QualityPlansTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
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

    private static String loadedUrl(DashboardActivity dashboard) {
        WebView page = dashboard.findViewById(R.id.wvHtmlForm);
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    private static RecyclerView.Adapter<?> plans(DashboardActivity dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.recyclerview);
        return list == null ? null : list.getAdapter();
    }
}
