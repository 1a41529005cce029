package com.fennorio.adoddle.phone.fragments;

import static com.fennorio.adoddle.LoggedInApp.clickText;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5 on a phone: the drawer's Files tab lists the projects, a project its folders, a folder its own subfolders and files, with its upload button. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBrowseFilesTest {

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
        // the folder's round upload button shows its icon over the list (job 7), within the screen below the app bar
        View[] upload = new View[1];
        assertTrue(idleUntil(() -> (upload[0] = shown(screen, com.fennorio.adoddle.R.id.fab)) != null && upload[0].getHeight() > 0, 5000));
        assertTrue(((android.widget.ImageView) upload[0]).getDrawable() != null);
        int[] at = new int[2];
        upload[0].getLocationOnScreen(at);
        assertTrue(at[1] + " + " + upload[0].getHeight() + " > " + screen.getHeight(), at[1] + upload[0].getHeight() <= screen.getHeight());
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
