/*
 * Logs in on a tablet, opens the Files tab and taps Riverside Tower in the project list. It then
 * waits until the app's store reports geo-tagging on for that project's id. It goes through
 * Drawings to a file list whose create button offers a file chooser, and the chooser's camera row
 * must start an image-capture activity.
 */
package com.fennorio.adoddle.manager;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.text;
import static com.fennorio.adoddle.LoggedInApp.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.dialog.FileChooserDialog;
import com.fennorio.adoddle.fragment.tablet.TabletFileListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletFolderListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletProjectListFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Opening a project asks for its workspace settings; the host stores the geo-tagging flag, and the camera opens with it on. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceGeoTaggingTest {

    @Test
    public void openedProjectsGeoTaggingSettingIsStoredAndReadBack() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        // Brings up the Files tab that holds the project list polled next.
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);

        ListView projects = list(home, TabletProjectListFragment.class);
        // idleUntil runs the app until the condition holds or the 10000 ms limit passes; its
        // result is asserted, so a timeout fails the test.
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        click(projects, "Riverside Tower");

        // The flag is read back only through the store, so this passes once opening the project
        // has stored it for this id.
        assertTrue(idleUntil(() -> ApplicationStore.isEnableGeoTaggingAsPerProjectId(home, "2001$$p7x2"), 10000));

        // with geo-tagging on, Upload > Camera asks the location provider first, then opens the camera
        ListView folders = list(home, TabletFolderListFragment.class);
        assertTrue(idleUntil(() -> text(folders).contains("Drawings"), 10000));
        click(folders, "Drawings");
        // Permissions are granted before the camera tap, so no runtime request comes between the
        // tap and the camera's start.
        shadowOf(home.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        list(home, TabletFileListFragment.class);
        View files = find(home.getSupportFragmentManager(), TabletFileListFragment.class).requireView();
        assertTrue(idleUntil(() -> text(files.findViewById(id("lvFilesList"))).contains("Door schedule"), 10000));
        files.findViewById(id("ivCreate")).performClick();
        // The create button opens the chooser at once, with no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileChooserDialog);
        ShadowDialog.getLatestDialog().findViewById(id("camera_layout")).performClick();
        // The camera's start is the next activity recorded.
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    }
}
