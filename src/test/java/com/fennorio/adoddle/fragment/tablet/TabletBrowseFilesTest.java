package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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

    static ListView list(Activity home, Class<? extends Fragment> type) throws Exception {
        Fragment[] found = new Fragment[1];
        idleUntil(() -> (found[0] = find(((FragmentActivity) home).getSupportFragmentManager(), type)) != null
                && found[0].getView() != null, 10000);
        return found[0].getView().findViewById(LoggedInApp.id("lvProject"));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static String text(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(shownText(adapter.getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    static String shownText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static void click(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shownText(adapter.getView(i, null, list)).contains(name)) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(name + " not in " + text(list));
    }
}
