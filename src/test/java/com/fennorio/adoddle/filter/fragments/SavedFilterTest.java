/*
 * Checks the saved-filter drawer on the tablet and on the phone layout, with each test logging in
 * through LoggedInApp and its server store. Tests that need more filters than the store holds add
 * them to its savedFilters collection before the file area opens, so the drawer's fetch includes
 * them. chooseSavedFilter is the shared path: it opens the drawer through the options panel,
 * expands the list only when it is hidden, clicks the named filter and Apply, and returns the
 * drawer view. Static state in ApplicationStore and in Glide outlives a test within one JVM, so
 * startAnew resets both after every test.
 */
package com.fennorio.adoddle.filter.fragments;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.clickText;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idle;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFileListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFolderListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/**
 * The saved filters of the user are listed in the file list's drawer, and applying one
 * narrows the files; choosing another one afterwards applies that one instead. A phone's file tab
 * lists them too.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedFilterTest {

    /** Each test starts the app anew as a new process would: no saved filters kept, Glide's view tag set once. */
    @After
    public void startAnew() {
        // The saved filters live in a static map, so without clearing it one test's filters would
        // still be listed in the next test's drawer.
        ApplicationStore.getSavedFilterMap().clear();
        // The flag is a private static field of Glide's ViewTarget, so it is reset through
        // ReflectionHelpers rather than through any public call.
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void savedFiltersNarrowTheFileListOneAfterTheOther() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        // a second saved filter of Ann's, the status the first one leaves out
        LoggedInApp.server.store().add("savedFilters", JsonParser.parseString("{\"id\": 8003, \"userId\": 1001, \"filterName\": \"Information issues\","
                + " \"listingTypeId\": 31, \"filterQueryVOs\": [{\"id\": 1, \"fieldName\": \"status_name\", \"indexField\": \"status_name\","
                + " \"labelName\": \"Status\", \"dataType\": \"Dropdown\", \"operatorId\": 1,"
                + " \"popupTo\": {\"data\": [{\"id\": \"For Information\", \"value\": \"For Information\", \"isSelected\": true}]}}]}").getAsJsonObject());
        // The extra record goes into the store before the file area opens, so the list the drawer
        // fetches later holds it beside the Comment requested filter that the test picks first.
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        ListView projects = list(home, TabletProjectListFragment.class);
        idleUntil(() -> text(projects).contains("Riverside Tower"), 10000);
        click(projects, "Riverside Tower");
        ListView folders = list(home, TabletFolderListFragment.class);
        idleUntil(() -> text(folders).contains("Drawings"), 10000);
        click(folders, "Drawings");
        list(home, TabletFileListFragment.class);
        View files = find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView();
        // This baseline matters: the later waits expect Ground floor plan to disappear, and that
        // would pass at once if the list had never shown it.
        assertTrue(idleUntil(() -> shownText(files).contains("Ground floor plan"), 10000));

        View drawer = chooseSavedFilter(home, "Comment requested");
        assertTrue(!shownText(drawer).contains("Information only"));
        View filtered = find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView();
        // Both sides are waited for together, the left-out file gone and the matched one still
        // shown, so an empty or still-loading list does not pass.
        assertTrue(idleUntil(() -> !shownText(filtered).contains("Ground floor plan") && shownText(filtered).contains("Door schedule"), 10000));

        // The second call finds the drawer with a filter already applied, which is the case
        // chooseSavedFilter checks for before it clicks the toggle.
        chooseSavedFilter(home, "Information issues");
        View refiltered = find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView();
        // The expectation is the reverse of the first one. It passes only if the second filter
        // replaced the first; the two combined would leave neither file shown.
        assertTrue(idleUntil(() -> shownText(refiltered).contains("Ground floor plan") && !shownText(refiltered).contains("Door schedule"), 10000));
    }

    /** Opens the saved filters from the menu, chooses the named one and applies it; answers the drawer. */
    private static View chooseSavedFilter(FragmentActivity home, String name) throws Exception {
        // Going through onMenuItemSelected with FEATURE_OPTIONS_PANEL reaches the activity's item
        // handling the way a tap in the options panel does, without a shown menu.
        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(LoggedInApp.id("savedFilter")));
        idleUntil(() -> find(home.getSupportFragmentManager(), SavedFilterListFragment.class) != null, 4000);
        View drawer = find(home.getSupportFragmentManager(), SavedFilterListFragment.class).getView();
        // the list of saved filters shows by itself while one of them is applied
        if (!drawer.findViewById(LoggedInApp.id("rvSearchItems")).isShown()) {
            // Clicking the toggle while the list is shown would hide it again, so it is clicked
            // only when rvSearchItems is not shown.
            drawer.findViewById(LoggedInApp.id("ivMinMax")).performClick();
        }
        // The wait ends once the name appears anywhere in the drawer's shown text; clickText then
        // clicks the view carrying that text.
        assertTrue(idleUntil(() -> shownText(drawer).contains(name), 5000));
        clickText(drawer, name);
        clickText(drawer, "Apply");
        // The drawer is returned so that callers can still read what it shows after Apply.
        return drawer;
    }

    @Test
    public void phoneFileTabListsTheSavedFilters() throws Exception {
        // The phone layout has no tablet file list, so this test only checks that the saved
        // filters reach the drawer opened from the phone's file tab.
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        // The phone's file fragment and its view must both exist before the menu item is sent, or
        // the drawer would have no file screen to open from.
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), PhoneBaseFileFragment.class) != null
                && find(home.getSupportFragmentManager(), PhoneBaseFileFragment.class).getView() != null, 10000));

        home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(LoggedInApp.id("savedFilter")));
        idleUntil(() -> find(home.getSupportFragmentManager(), SavedFilterListFragment.class) != null, 4000);
        View drawer = find(home.getSupportFragmentManager(), SavedFilterListFragment.class).getView();
        // The toggle is awaited before use; if it never appears, the assertion fails with the
        // given message instead of a null pointer on the next line.
        assertTrue("the saved filters", idleUntil(() -> drawer.findViewById(LoggedInApp.id("ivMinMax")) != null, 5000));
        // Unlike chooseSavedFilter, this clicks the toggle without checking, because no filter has
        // been applied yet in this test.
        drawer.findViewById(LoggedInApp.id("ivMinMax")).performClick();
        assertTrue(idleUntil(() -> shownText(drawer).contains("Comment requested"), 5000));
    }

    @Test
    public void onlyTheAppliedSavedFilterShowsChosen() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        // two saved filters of Ann's, the id of one within the other's
        for (String filter : new String[]{"12, \"filterName\": \"Twelve\"", "123, \"filterName\": \"One two three\""})
            LoggedInApp.server.store().add("savedFilters", JsonParser.parseString("{\"id\": " + filter + ", \"userId\": 1001, \"listingTypeId\": 31, \"filterQueryVOs\": []}").getAsJsonObject());
        // Each array entry supplies the id and the name, which are spliced into one record after
        // "id": so that both filters share the same user, listing type and empty query list. Both
        // are stored before the file tab opens.
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), PhoneBaseFileFragment.class) != null
                && find(home.getSupportFragmentManager(), PhoneBaseFileFragment.class).getView() != null, 10000));
        View drawer = chooseSavedFilter(home, "One two three");
        // The applied filter is read from ApplicationStore's filter map under file_filter_str.
        // String.valueOf turns a missing entry into "null", so the wait keeps polling instead of
        // throwing. The text "id":123 does not occur for the filter with id 12.
        assertTrue(idleUntil(() -> String.valueOf(ApplicationStore.getFilterMap().get("file_filter_str")).contains("\"id\":123"), 10000));
        // A fixed idle gives the drawer time to redraw its chosen label after the store changes,
        // since no condition marks that moment.
        idle(500);
        String chosen = shownText(drawer.findViewById(LoggedInApp.id("edtFilter")));
        // Both names are checked so that a label marking every filter whose id contains the chosen
        // one, such as 12 inside 123, fails. The shown text doubles as the failure message.
        assertTrue(chosen, chosen.contains("One two three") && !chosen.contains("Twelve"));
    }
}
