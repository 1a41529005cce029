/*
 * Checks on a tablet that taking a synced file off offline removes its content from the device. It
 * reuses TabletMarkOfflineTest's helpers: markPlanOffline syncs the ground floor plan, Drawings is
 * opened again so the file list is rebuilt, then selectPlanForOffline picks the offline item once
 * more and the confirmation dialog is accepted.
 */
package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.text;
import static com.fennorio.adoddle.fragment.tablet.TabletMarkOfflineTest.fileList;
import static com.fennorio.adoddle.fragment.tablet.TabletMarkOfflineTest.markPlanOffline;
import static com.fennorio.adoddle.fragment.tablet.TabletMarkOfflineTest.selectPlanForOffline;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.models.FilesFolderListVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** On a tablet: a synced file, listed again as marked offline, taken off offline from the file list leaves the device. */
@RunWith(RobolectricTestRunner.class)
public class TabletRemoveOfflineTest {

    @Test
    public void fileTakenOffAgainLeavesTheDevice() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        ListView folders = markPlanOffline(home);
        // listed afresh, the plan comes marked offline by itself from the server (1/2/2's isMarkOffline, canRemoveOffline), so choosing it again offers to take it off
        ListView before = fileList(home);
        com.fennorio.adoddle.LoggedInApp.click(folders, "Drawings");
        // Comparing adapters makes sure the list is the rebuilt one, not the one shown before the
        // click; fileList throws a checked exception, so the lambda returns false and keeps
        // polling.
        assertTrue(idleUntil(() -> { try { return fileList(home).getAdapter() != before.getAdapter() && text(fileList(home)).contains("Ground floor plan"); } catch (Exception e) { return false; } }, 10000));
        ListView files = fileList(home);
        // The row is 0 when the first pipe-separated entry names the plan, otherwise 1.
        FilesFolderListVO plan = (FilesFolderListVO) files.getAdapter().getItem(text(files).split("\\|")[0].contains("Ground floor plan") ? 0 : 1);
        assertTrue(plan.isMarkOffline());
        // The synced PDF is located before removal, while it still exists; get() fails the test if
        // no file was synced.
        File content = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
        try (java.util.stream.Stream<java.nio.file.Path> synced = java.nio.file.Files.walk(content.toPath())) {
            content = synced.filter(path -> path.endsWith("File/6001.pdf")).findFirst().get().toFile();
        }
        selectPlanForOffline(home, files);
        // The wait's result is not checked; the cast below fails if no dialog appeared.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Copied into an effectively final local because content was reassigned and the lambda
        // needs it.
        File synced = content;
        assertTrue(idleUntil(() -> !plan.isMarkOffline() && !synced.exists(), 10000));
    }
}
