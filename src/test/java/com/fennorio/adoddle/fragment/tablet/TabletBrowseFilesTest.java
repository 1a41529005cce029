package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5 on a tablet: the drawer's Files tab lists the projects, a project its folders, a folder its files. */
@RunWith(RobolectricTestRunner.class)
public class TabletBrowseFilesTest {

    @Test
    public void filesTabBrowsesProjectThenFolderThenFiles() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);

        ListView projects = list(home, TabletProjectListFragment.class);
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        click(projects, "Riverside Tower");

        ListView folders = list(home, TabletFolderListFragment.class);
        assertTrue(idleUntil(() -> text(folders).contains("Drawings"), 10000));
        click(folders, "Drawings");

        list(home, TabletFileListFragment.class);
        View files = find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView();
        assertTrue(idleUntil(() -> shownText(files).contains("Ground floor plan RT-A-001 Rev: 1"), 10000));
    }
}
