package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.id;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a tablet: the drawer's Files tab lists the projects, a project its folders, a folder its
 * files; files picked from the file list's upload go up into its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletBrowseFilesTest {

    @Test
    public void filesTabBrowsesProjectThenFolderThenFilesAndUploadsTwoPickedFiles() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);

        ListView projects = list(home, TabletProjectListFragment.class);
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        click(projects, "Riverside Tower");

        ListView folders = list(home, TabletFolderListFragment.class);
        assertTrue(idleUntil(() -> text(folders).contains("Drawings"), 10000));
        click(folders, "Drawings");

        list(home, TabletFileListFragment.class);
        TabletFileListFragment fileList = find(home.getSupportFragmentManager(), TabletFileListFragment.class);
        View files = fileList.getView();
        assertTrue(idleUntil(() -> shownText(files).contains("Ground floor plan RT-A-001 Rev: 1"), 10000));

        // the upload button takes files once the folder's listing and the user's permission on it have arrived
        assertTrue(idleUntil(() -> ReflectionHelpers.getField(fileList, "permissionValue") != null
                && ReflectionHelpers.getField(fileList, "filesFolderCombineVO") != null, 10000));

        // the files and the upload button with its icon are laid out on screen
        View upload = files.findViewById(id("ivCreate"));
        assertTrue(idleUntil(() -> upload.isShown() && upload.getHeight() > 0 && ((android.widget.ImageView) upload).getDrawable() != null
                && files.findViewById(id("lvFilesList")).getHeight() > 0, 5000));

        // the user has let the app use the camera and the device's media
        shadowOf(home.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        upload.performClick();
        ShadowDialog.getLatestDialog().findViewById(id("file_layout")).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // the user picks two files of the device's storage
        ClipData picked = null;
        for (String name : new String[]{"crane-inspection.txt", "pour-record.txt"}) {
            Uri file = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ASite%2F" + name);
            shadowOf(home.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)));
            if (picked == null) {
                picked = ClipData.newRawUri(name, file);
            } else {
                picked.addItem(new ClipData.Item(file));
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, result);

        ListView rows = files.findViewById(id("lvFilesList"));
        assertTrue(idleUntil(() -> text(rows).contains("crane-inspection.txt") && text(rows).contains("pour-record.txt"), 20000));
    }
}
