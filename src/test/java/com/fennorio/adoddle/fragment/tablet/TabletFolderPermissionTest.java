package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5 on a tablet: a folder's permission for the user (Site Photos: view only) decides whether its file list uploads. */
@RunWith(RobolectricTestRunner.class)
public class TabletFolderPermissionTest {

    @Test
    public void aFolderTheUserMayOnlyViewRefusesUploads() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        ListView projects = list(home, TabletProjectListFragment.class);
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        click(projects, "Riverside Tower");
        ListView folders = list(home, TabletFolderListFragment.class);
        assertTrue(idleUntil(() -> text(folders).contains("Site Photos"), 10000));
        click(folders, "Site Photos");

        ListView rows = TabletMarkOfflineTest.fileList(home);
        assertTrue(idleUntil(() -> text(rows).contains("Site logistics"), 10000));
        View files = find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView();
        files.findViewById(R.id.ivCreate).performClick();
        assertEquals(home.getString(R.string.file_upload_permission_error), ShadowToast.getTextOfLatestToast());
    }
}
