package com.fennorio.adoddle.manager;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: opening a project asks for its workspace settings; the host stores the geo-tagging flag. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceGeoTaggingTest {

    @Test
    public void openedProjectsGeoTaggingSettingIsStoredAndReadBack() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);

        ListView projects = list(home, TabletProjectListFragment.class);
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        click(projects, "Riverside Tower");

        assertTrue(idleUntil(() -> ApplicationStore.isEnableGeoTaggingAsPerProjectId(home, "2001$$p7x2"), 10000));
    }
}
