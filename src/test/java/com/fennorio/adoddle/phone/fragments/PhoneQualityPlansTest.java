/*
 * Logs in with the phone layout and opens the quality screen from the navigation drawer, expecting
 * two plans. It then opens the filter drawer, expands it, picks the In Progress status and applies
 * it, expecting one plan left. Waits go through LoggedInApp.idleUntil with millisecond limits.
 * Single-element arrays let the lambdas hand back the views they find to later steps.
 */
package com.fennorio.adoddle.phone.fragments;

import static com.fennorio.adoddle.LoggedInApp.clickText;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.shownText;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.fragment.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** On a phone: the drawer's quality screen lists the plans of the user's projects (11/2/2), and its filter narrows them. */
@RunWith(RobolectricTestRunner.class)
public class PhoneQualityPlansTest {

    @Test
    public void qualityScreenListsThePlansAndItsFilterNarrowsThem() throws Exception {
        // The cast is needed because the support fragment manager is used to find the drawer and
        // the filter fragments.
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.PHONE);
        find(home.getSupportFragmentManager(), NavigationDrawerFragment.class).openQuality(false);
        RecyclerView[] plans = new RecyclerView[1];
        // The assignment inside the condition keeps the found list for later steps; the check
        // passes only once the adapter holds two plans.
        assertTrue(idleUntil(() -> (plans[0] = home.findViewById(R.id.recyclerview)) != null && plans[0].getAdapter().getItemCount() == 2, 10000));
        assertTrue(shownText(plans[0]).contains("Bearing installation"));

        // The filter is opened by calling onOptionsItemSelected with a fake menu item, not by
        // tapping the toolbar.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.filterMenuSearch));
        View[] drawer = new View[1];
        // The filter fragment may exist before its view shows the Status section, so each round
        // checks both.
        assertTrue(idleUntil(() -> find(home.getSupportFragmentManager(), BaseFilterFragment.class) != null
                && shownText(drawer[0] = find(home.getSupportFragmentManager(), BaseFilterFragment.class).requireView()).contains("Status"), 10000));
        // Expands the section so its status options are shown and can be clicked.
        drawer[0].findViewById(R.id.ivMinMax).performClick();
        assertTrue(idleUntil(() -> shownText(drawer[0]).contains("In Progress  Open"), 5000));
        clickText(drawer[0], "In Progress");
        clickText(drawer[0], "Apply");
        // Applying the filter narrows the same adapter, so the list found earlier is checked
        // again.
        assertTrue(idleUntil(() -> plans[0].getAdapter().getItemCount() == 1 && shownText(plans[0]).contains("Level 3 slab pour"), 10000));
    }
}
