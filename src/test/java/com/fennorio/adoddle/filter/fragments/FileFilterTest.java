/*
 * Walks a logged-in tablet session through the app's screens to show that choosing one status in
 * the file list's filter drawer removes files with other statuses. The test opens the file area,
 * clicks a project and then a folder, and waits each time until the list shows the row it will
 * click. It then opens the filter drawer from the options menu, expands Status, ticks one status
 * and applies it.
 */
package com.fennorio.adoddle.filter.fragments;

import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.clickText;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFileListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFolderListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The file list's filter narrows the files to the chosen status. */
@RunWith(RobolectricTestRunner.class)
public class FileFilterTest {

    @Test
    public void statusFilterNarrowsTheFileList() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        ListView projects = list(home, TabletProjectListFragment.class);
        idleUntil(() -> text(projects).contains("Riverside Tower"), 10000);
        click(projects, "Riverside Tower");
        ListView folders = list(home, TabletFolderListFragment.class);
        idleUntil(() -> text(folders).contains("Drawings"), 10000);
        click(folders, "Drawings");
        list(home, TabletFileListFragment.class);
        // The menu item is built from the id named filterMenuSearch and passed straight to
        // onOptionsItemSelected, so no menu has to be inflated or shown.
        home.onOptionsItemSelected(new RoboMenuItem(LoggedInApp.id("filterMenuSearch")));
        // Both the fragment and its view are required, because the fragment can be added before
        // its view exists and getView() is used just below.
        idleUntil(() -> find(home.getSupportFragmentManager(), FileFilterFragment.class) != null
                && find(home.getSupportFragmentManager(), FileFilterFragment.class).getView() != null, 4000);
        FileFilterFragment filter = find(home.getSupportFragmentManager(), FileFilterFragment.class);
        View drawer = filter.getView();
        assertTrue(idleUntil(() -> shownText(drawer).contains("Status"), 5000));
        drawer.findViewById(LoggedInApp.id("ivMinMax")).performClick();
        assertTrue(idleUntil(() -> shownText(drawer).contains("For Comment  For Information"), 5000));
        clickText(drawer, "For Comment");
        clickText(drawer, "Apply");
        View files = find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView();
        // This waits for a row to go rather than for one to appear. Right after Apply the old rows
        // are still shown, so checking only for the kept row could pass before the filter took
        // effect.
        assertTrue(idleUntil(() -> !shownText(files).contains("Ground floor plan"), 10000));
        // The kept row is matched on its number, revision and status in one text, so the same file
        // shown with another status would fail.
        assertTrue(shownText(files).contains("Door schedule RT-A-002 Rev: 1 For Comment"));
    }
}
