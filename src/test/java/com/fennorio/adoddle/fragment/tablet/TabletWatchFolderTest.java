package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.id;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static com.fennorio.adoddle.LoggedInApp.text;
import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 16 on a tablet: a folder watched from the folder list brings what others did in it (and its
 * subfolders) into the bell's notification list, the user's own uploads left out.
 */
@RunWith(RobolectricTestRunner.class)
public class TabletWatchFolderTest {

    @Test
    public void aWatchedFolderListsOthersUploadsInTheNotifications() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        ListView folders = TabletMarkOfflineTest.riversideTowerFolders(home, "Drawings");

        // a listing answer and the project's privileges each set the list's choice mode again, which ends a selection
        TabletFolderListFragment folderList = find(home.getSupportFragmentManager(), TabletFolderListFragment.class);
        await(() -> ReflectionHelpers.getField(folderList, "privilege") != null && ReflectionHelpers.getField(folderList, "filesFolderCombineVO") != null, "the folder list settled");
        int drawings = text(folders).split("\\|")[0].contains("Drawings") ? 0 : 1;
        folders.setItemChecked(drawings, true);
        ActionMode selection = ReflectionHelpers.getField(folders, "mChoiceActionMode");
        selection.getMenu().performIdentifierAction(id("item_watch"), 0);
        await(() -> ShadowToast.showedToast(home.getString(R.string.watch_start_message)), "Drawings watched");

        home.findViewById(id("flDefectsImage")).performClick();
        DrawerLayout drawers = home.findViewById(id("drawerLayout"));
        View notifications = home.findViewById(id("rvNotificationList"));
        // Robolectric draws no frames: the drawer slides open as each frame would move it
        await(() -> {
            drawers.computeScroll();
            return shownText(notifications).contains("Ben Stone uploaded door-schedule.txt in Architectural");
        }, "Ben's upload in the notifications");
        assertFalse(shownText(notifications).contains("ground-floor-plan.pdf"));
    }
}
