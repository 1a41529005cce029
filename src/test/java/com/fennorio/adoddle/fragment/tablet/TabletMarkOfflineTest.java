package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.id;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ActionMode;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;

/** On a tablet: a file marked offline from the file list is synced into the app's storage (the revision chosen) and browsed from the project list when the app works offline (TabletRemoveOfflineTest takes it off again). */
@RunWith(RobolectricTestRunner.class)
public class TabletMarkOfflineTest {

    @Test
    public void fileMarkedOfflineIsSyncedAndBrowsedOfflineFromTheProjectList() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        ListView folders = markPlanOffline(home);
        markSecondRevisionOffline(home, folders);

        ListView offline = offlineFiles(home);
        FilesFolderListVO plan = (FilesFolderListVO) offline.getAdapter().getItem(0);
        assertTrue(new File(plan.getPdfFilePath()).length() > 0);
        assertEquals(plan.getPdfFilePath().replace(".pdf", ".xfdf"), plan.getXfdfFilePath());
    }

    /** Works offline as the settings' switch does, then opens Files from the drawer: the synced project alone, its Drawings, the synced plan alone; answers the file list. */
    static ListView offlineFiles(FragmentActivity home) throws Exception {
        CommonUtilities.putPrefBoolean(home, CommonUtilities.getUserID(home) + "_" + IAdoddleConstants.KEY_PREF_WORK_OFFLINE, true);
        EventBus.getDefault().post(new NetworkChangeEvent(false));
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        ListView projects = list(home, TabletProjectListFragment.class);
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        assertFalse(text(projects).contains("Harbour Bridge Repair"));
        click(projects, "Riverside Tower");
        ListView folders = list(home, TabletFolderListFragment.class);
        assertTrue(idleUntil(() -> text(folders).contains("Drawings"), 10000));
        click(folders, "Drawings");
        ListView offline = fileList(home);
        assertTrue(idleUntil(() -> text(offline).contains("Ground floor plan") && !text(offline).contains("Door schedule"), 10000));
        return offline;
    }

    /** Marks the second revision of Site logistics offline from Site Photos' file list: its content is the one synced. */
    static void markSecondRevisionOffline(FragmentActivity home, ListView folders) throws Exception {
        click(folders, "Site Photos");
        ListView files = fileList(home);
        assertTrue(idleUntil(() -> text(files).contains("Rev: 2") && !text(files).contains("Ground floor plan"), 10000));
        int row = text(files).split("\\|")[0].contains("Rev: 2") ? 0 : 1;
        TabletFileListFragment fileList = find(home.getSupportFragmentManager(), TabletFileListFragment.class);
        assertTrue(idleUntil(() -> fileList.onItemLongClick(null, row), 10000));
        Field mode = TabletFileListFragment.class.getDeclaredField("aMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(fileList)).getMenu().performIdentifierAction(id("item_selection"), 0);
        FilesFolderListVO revision = (FilesFolderListVO) files.getAdapter().getItem(row);
        assertTrue(idleUntil(() -> "1".equals(revision.getLastSyncStatus()), 10000));

        // the file in the app's storage is revision 2's content, not the document's first revision
        File content = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
        try (java.util.stream.Stream<java.nio.file.Path> synced = java.nio.file.Files.walk(content.toPath())) {
            content = synced.filter(path -> path.endsWith("File/6004.pdf")).findFirst().get().toFile();
        }
        assertArrayEquals(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/files/5005.pdf")), java.nio.file.Files.readAllBytes(content.toPath()));
    }

    /** Browses to Riverside Tower's Drawings and marks the ground floor plan offline from the file list; answers the folder list. */
    static ListView markPlanOffline(FragmentActivity home) throws Exception {
        ListView folders = riversideTowerFolders(home, "Drawings");
        click(folders, "Drawings");
        ListView files = fileList(home);
        assertTrue(idleUntil(() -> text(files).contains("Door schedule") && text(files).contains("Ground floor plan"), 10000));

        FilesFolderListVO plan = selectPlanForOffline(home, files);
        assertTrue(idleUntil(() -> "1".equals(plan.getLastSyncStatus()), 10000));
        return folders;
    }

    /** Long-clicks the ground floor plan and chooses the offline item (add or remove) that the selection's menu shows; answers its row. */
    static FilesFolderListVO selectPlanForOffline(FragmentActivity home, ListView files) throws Exception {
        TabletFileListFragment fileList = find(home.getSupportFragmentManager(), TabletFileListFragment.class);
        int row = text(files).split("\\|")[0].contains("Ground floor plan") ? 0 : 1;
        assertTrue(idleUntil(() -> fileList.onItemLongClick(null, row), 10000));
        Field mode = TabletFileListFragment.class.getDeclaredField("aMode");
        mode.setAccessible(true);
        assertTrue(((ActionMode) mode.get(fileList)).getMenu().findItem(id("item_selection")).isVisible());
        ((ActionMode) mode.get(fileList)).getMenu().performIdentifierAction(id("item_selection"), 0);
        return (FilesFolderListVO) files.getAdapter().getItem(row);
    }

    /** Online, opens the files tab on Riverside Tower; answers its folder list once it shows the folder. */
    static ListView riversideTowerFolders(FragmentActivity home, String folder) throws Exception {
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        ListView projects = list(home, TabletProjectListFragment.class);
        assertTrue(idleUntil(() -> text(projects).contains("Riverside Tower"), 10000));
        click(projects, "Riverside Tower");
        ListView folders = list(home, TabletFolderListFragment.class);
        assertTrue(idleUntil(() -> text(folders).contains(folder), 10000));
        return folders;
    }

    static ListView fileList(FragmentActivity home) throws Exception {
        list(home, TabletFileListFragment.class);
        return find(home.getSupportFragmentManager(), TabletFileListFragment.class).getView().findViewById(id("lvFilesList"));
    }
}
