package com.fennorio.adoddle.phone.fragments;

import static com.fennorio.adoddle.LoggedInApp.clickText;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.customeWebViews.FileWebViewFragment;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** On a phone: the drawer's Files tab lists the projects, a project its folders, a folder its own subfolders and files, with its upload button; a file uploaded there is listed; a file row's Comments and Attachments open those lists. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBrowseFilesTest {

    /** Each test logs in anew as a new process would: Glide's view tag is set once per process. */
    @After
    public void resetGlide() {
        ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void filesTabBrowsesProjectThenFolderThenFiles() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        View screen = home.getWindow().getDecorView();
        assertTrue(idleUntil(() -> shownText(screen).contains("Riverside Tower"), 10000));
        clickText(screen, "Riverside Tower");
        assertTrue(idleUntil(() -> shownText(screen).contains("Drawings  Site Photos"), 10000));
        clickText(screen, "Drawings");
        assertTrue(idleUntil(() -> shownText(screen).contains("Architectural"), 10000));
        assertTrue(!shownText(screen).contains("Ground floor plan"));
        clickText(screen, "Architectural");
        assertTrue(idleUntil(() -> shownText(screen).contains("Ground floor plan RT-A-001 Rev:1 For Information"), 10000));
        // the folder's round upload button shows its icon over the list, within the screen below the app bar
        View[] upload = new View[1];
        assertTrue(idleUntil(() -> (upload[0] = shown(screen, com.fennorio.adoddle.R.id.fab)) != null && upload[0].getHeight() > 0, 5000));
        assertTrue(((android.widget.ImageView) upload[0]).getDrawable() != null);
        int[] at = new int[2];
        upload[0].getLocationOnScreen(at);
        assertTrue(at[1] + " + " + upload[0].getHeight() + " > " + screen.getHeight(), at[1] + upload[0].getHeight() <= screen.getHeight());

        // a file picked for the folder's upload is listed in the folder afterwards
        assertTrue(idleUntil(() -> upload[0].hasOnClickListeners() && upload[0].getBackgroundTintList().getDefaultColor()
                == home.getColor(com.fennorio.adoddle.R.color.toolbar_blue), 10000));
        shadowOf(home.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        upload[0].performClick();
        ShadowDialog.getLatestDialog().findViewById(LoggedInApp.id("file_layout")).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ASite%2Fcrane-inspection.txt");
        shadowOf(home.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("crane inspected".getBytes(StandardCharsets.UTF_8)));
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertTrue(idleUntil(() -> shownText(screen).contains("crane-inspection") && shownText(screen).contains("Ground floor plan"), 20000));

        // a swipe on a row shows Comments where the file has discussions (the door schedule), Attachments where it has attachments (the plan); each opens the file's page on that list
        for (String[] row : new String[][]{{"Door schedule", "tvCommentThread", "tvAttachDocs", "toOpen=discussions&projectId=2001$$p7x2&revisionId=5002$$r2x2"},
                {"Ground floor plan", "tvAttachDocs", "tvCommentThread", "toOpen=ASSOC_ATTACH&projectId=2001$$p7x2&revisionId=5001$$r1x1"}}) {
            View shown = LoggedInApp.swipeOpen(screen, row[0]);
            assertTrue(row[0], shown.findViewById(LoggedInApp.id(row[1])).isShown() && !shown.findViewById(LoggedInApp.id(row[2])).isShown());
            shown.findViewById(LoggedInApp.id(row[1])).performClick();
            FileWebViewFragment[] page = new FileWebViewFragment[1];
            assertTrue(idleUntil(() -> (page[0] = find(home.getSupportFragmentManager(), FileWebViewFragment.class)) != null && page[0].isVisible(), 10000));
            assertTrue(page[0].getUrl(), page[0].getUrl().contains("/adoddle/viewer/fileView.jsp?" + row[3]));
            home.onBackPressed();
            assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), FileWebViewFragment.class) == null && shownText(screen).contains("Door schedule"), 10000));
        }

        // a file row tapped while the list reloads (as after an upload), its files already cleared and not yet drawn again, does not crash the app
        find(home.getSupportFragmentManager(), PhoneFileFolderListFragment.class).refreshList(true, true, false);
        clickText(screen, "Ground floor plan");
        assertTrue(idleUntil(() -> shownText(screen).contains("Ground floor plan"), 10000));
    }

    @Test
    public void aFilesPageIsStillThatFilesPageWhenTheSystemRecreatesTheScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        View screen = home.getWindow().getDecorView();
        for (String name : new String[]{"Riverside Tower", "Drawings", "Architectural", "Door schedule"}) {
            assertTrue(name, idleUntil(() -> shownText(screen).contains(name), 10000));
            if (!name.equals("Door schedule")) clickText(screen, name);
        }
        LoggedInApp.swipeOpen(screen, "Door schedule").findViewById(LoggedInApp.id("tvCommentThread")).performClick();
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), FileWebViewFragment.class) != null, 10000));
        // as when the phone turns: the system builds the screen and its pages anew from their saved state; the Files tab shows the page again
        FragmentActivity again = ReflectionHelpers.<ActivityController<FragmentActivity>>getField(shadowOf(home), "controller").recreate().get();
        find(again.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        FileWebViewFragment[] page = new FileWebViewFragment[1];
        assertTrue(idleUntil(() -> (page[0] = find(again.getSupportFragmentManager(), FileWebViewFragment.class)) != null && page[0].isVisible(), 10000));
        assertTrue(page[0].getUrl(), page[0].getUrl().contains("/adoddle/viewer/fileView.jsp?toOpen=discussions&projectId=2001$$p7x2&revisionId=5002$$r2x2"));
    }

    @Test
    public void aPullToRefreshOnTheFilesTabStopsSpinningOnceTheProjectsAreIn() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openFile(false);
        View screen = home.getWindow().getDecorView();
        assertTrue(idleUntil(() -> shownText(screen).contains("Riverside Tower"), 10000));
        // a pull shows the spinner and calls the layout's refresh listener
        SwipeRefreshLayout swipe = find(home.getSupportFragmentManager(), PhoneProjectListFragment.class).getView()
                .findViewById(com.fennorio.adoddle.R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(idleUntil(() -> !swipe.isRefreshing() && shownText(screen).contains("Riverside Tower"), 10000));
    }

    /** The view with the id that is shown on screen (the screens of the back stack keep theirs). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
