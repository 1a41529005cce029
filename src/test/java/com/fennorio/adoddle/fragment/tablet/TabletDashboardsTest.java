package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.clickText;
import static com.fennorio.adoddle.LoggedInApp.id;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a tablet: the drawer opens the site dashboard, with its menus, and the CDE dashboard with the user's figures and discussions in its panes; a location's defect count opens snagging there, and its older defect listing, where a selected defect offers its statuses. */
@RunWith(RobolectricTestRunner.class)
public class TabletDashboardsTest {

    @Test
    public void drawerOpensSiteAndCdeDashboards() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        NavigationDrawerFragment drawer = find(home.getSupportFragmentManager(), NavigationDrawerFragment.class);
        drawer.openSiteDashboard(false);
        View screen = home.getWindow().getDecorView();
        idleUntil(() -> shownText(screen).contains("Level 1"), 10000);
        String site = shownText(screen);
        // the defects and forms on the locations of Ann's projects, per status
        assertTrue(site, site.contains("02 Open 01 Resolved 01 Verified 0 Closed") && site.contains("Riverside Tower>Ground floor>Lobby 2 0")
                && site.contains("Riverside Tower>Level 1 0 1") && !site.contains("Classroom A"));
        // each gadget under its own title (0/2/22: gadget 1 is the forms by location, 2 the site activity)
        assertTrue(idleUntil(() -> shownText(home.findViewById(id("tvFormsByLocation"))).equals("Forms by Location ")
                && shownText(home.findViewById(id("tvSiteActivity"))).equals("Site Activity "), 10000));
        // the site activity's Reports popup opens, and the forms-by-location menu downloads that gadget's report
        home.findViewById(id("tvReports")).performClick();
        assertTrue(shownText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("Reports"));
        home.findViewById(id("ivMoreFormLocation")).performClick();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Download");
        assertTrue(idleUntil(() -> CommonUtilities.getPrefString(home, "KEY_PREF_FOMR_BY_LOCATION_REPORT").contains("\"reportName\""), 10000));
        // the Lobby's defect count opens snagging at the Lobby, under its project and floor
        android.widget.ListView locations = screen.findViewById(LoggedInApp.id("lvFormByLocation"));
        View lobby = locations.getAdapter().getView(0, null, locations);
        lobby.findViewById(LoggedInApp.id("tvSnaggingCount")).performClick();
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), TabletSnaggingFragment.class) != null
                && shownText(screen).contains("Riverside Tower Ground floor Lobby"), 10000));
        // the user sees the Lobby's locations before leaving (the screen checks its list a moment after)
        assertTrue(idleUntil(() -> ((RecyclerView) screen.findViewById(id("recycleViewLocation"))).getAdapter() != null, 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the header's list icon opens the older listing: the location pane's heading and Up row beside the Lobby's defects,
        // whose switch lists those waiting on Ann's response (3/2/27)
        screen.findViewById(id("ivOldDefectListing")).performClick();
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), TabletBaseDefectFragment.class) != null, 10000));
        androidx.fragment.app.FragmentManager listing = find(home.getSupportFragmentManager(), TabletBaseDefectFragment.class).getChildFragmentManager();
        assertTrue(idleUntil(() -> find(listing, TabletLocationListFragment.class) != null && find(listing, TabletDefectFormListFragment.class) != null
                && find(listing, TabletDefectFormListFragment.class).getView() != null, 10000));
        View pane = find(listing, TabletLocationListFragment.class).requireView();
        assertTrue(idleUntil(() -> pane.findViewById(id("tvLocationName")).getHeight() > 0 && pane.findViewById(id("tvUp")).getHeight() > 0, 10000));
        View defects = find(listing, TabletDefectFormListFragment.class).requireView();
        defects.findViewById(id("toggleShowIncomplete")).performClick();
        assertTrue(idleUntil(() -> shownText(defects.findViewById(id("lvIncompleteDefectFormList"))).contains("Cracked floor tile"), 10000));
        assertFalse(shownText(defects.findViewById(id("lvIncompleteDefectFormList"))).contains("Missing door closer"));
        // a defect held down is selected: its menu's Change status holds the project's statuses (3/2/24) and opens them
        TabletDefectFormListFragment defectList = find(listing, TabletDefectFormListFragment.class);
        android.widget.ListView incomplete = defects.findViewById(id("lvIncompleteDefectFormList"));
        defectList.onListItemLongClick((com.fennorio.adoddle.models.FormDetailsVO) incomplete.getAdapter().getItem(0), 0);
        java.lang.reflect.Field mode = TabletDefectFormListFragment.class.getDeclaredField("currentMode");
        mode.setAccessible(true);
        android.view.Menu selection = ((androidx.appcompat.view.ActionMode) mode.get(defectList)).getMenu();
        assertTrue(idleUntil(() -> selection.getItem(0).getSubMenu().size() > 0, 10000));
        selection.performIdentifierAction(id("menuChangeStatus"), 0);
        assertTrue(selection.getItem(0).getSubMenu().size() > 0);
        ((androidx.appcompat.view.ActionMode) mode.get(defectList)).finish();
        // the location pane's Up row goes one level up, to the project's locations
        pane.findViewById(id("LLBack")).performClick();
        assertTrue(idleUntil(() -> find(listing, TabletLocationListFragment.class) != null && find(listing, TabletLocationListFragment.class).getView() != null
                && shownText(find(listing, TabletLocationListFragment.class).requireView().findViewById(id("tvUp"))).contains("Riverside Tower"), 10000));
        drawer.openCDEDashboard(false);
        // the forms on the user's projects, newest first
        assertTrue(idleUntil(() -> shownText(screen).matches(".*Corroded bearing plate DEF8004 .*Paint touch-up DEF8003 .*"), 10000));
        assertFalse(shownText(screen).contains("Window seal gap"));
        // each pane under its heading, the lists with room for their rows (four panes in two rows)
        View cde = find(home.getSupportFragmentManager(), DashboardFragment.class).requireView();
        assertTrue(LoggedInApp.shown(LoggedInApp.withText(cde, "Defects")) && LoggedInApp.shown(LoggedInApp.withText(cde, "Discussions")));
        assertTrue(cde.findViewById(id("lvDefects")).getHeight() > cde.getHeight() / 3);
        // the discussions on her projects' files (1/2/6), the latest first, each with its title and author
        assertTrue(idleUntil(() -> shownText(cde.findViewById(id("lvDiscussions")))
                .matches(".*Ironmongery for the plant room doors Ann Field .*Fire rating of door D14 Ben Stone .*"), 10000));
        // neither has markup or linked items, so neither row shows those marks
        android.widget.ListView discussions = cde.findViewById(id("lvDiscussions"));
        View discussion = discussions.getAdapter().getView(0, null, discussions);
        assertFalse(discussion.findViewById(id("ivcommentImage")).getVisibility() == View.VISIBLE
                || discussion.findViewById(id("ivattachmentImage")).getVisibility() == View.VISIBLE);
        // one opens its file in the viewer with the file's document type and viewer (its project's)
        LoggedInApp.click(cde.findViewById(id("lvDiscussions")), "Fire rating of door D14");
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), TabletWebViewFragment.class) != null, 10000));
        String viewed = find(home.getSupportFragmentManager(), TabletWebViewFragment.class).requireArguments().getString("url");
        assertTrue(viewed, viewed.contains("&revisionId=5002$$r2x2&") && viewed.contains("&documentTypeId=1&viewerId=7&"));
    }
}
