/*
 * Drives the phone's forms tab from an app type and a project down to its lists, reading rows from
 * RecyclerViews only once they have laid-out children. The first test checks the rows of the
 * nested form-group fragment in order. The second seeds fifteen copies of a form in the server's
 * store before the activity starts, walks through group and type to the form list, scrolls past
 * its end and checks that the empty-list message is hidden. After each test the shared server is
 * stopped and cleared, and Glide's process-wide tag flag is reset.
 */
package com.fennorio.adoddle.phone.fragments;

import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.tablet.ModelViewerTest;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On a phone: an app type and a project open the project's form groups with its forms, from the server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFormsListTest {

    /** Each test starts the app and its server anew, as a new process would: Glide's view tag is set once per process. */
    @After
    public void stop() {
        // LoggedInApp.server is static and shared by the tests in this process; stopping and
        // nulling it means the next test does not reach this one's server.
        LoggedInApp.server.stop();
        LoggedInApp.server = null;
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void anAppTypeAndAProjectListTheProjectsFormGroupsAndTheUsersForms() throws Exception {
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, ModelViewerTest.logIn()).setup().get();
        // Tab 8 is the one whose screen shows the app-type list awaited next.
        home.onTabSelectedListener(8, false);
        // await returns the list once it has a row, and that first row is tapped; the project on
        // the next line is opened the same way.
        await(() -> shown(home, R.id.rvAppTypeList), "the app types").getChildAt(0).performClick();
        await(() -> shown(home, R.id.rvProjectList), "the projects").getChildAt(0).performClick();
        RecyclerView groupsAndForms = await(() -> {
            // The group fragment is a child of a tab fragment, so each tab's child manager is
            // searched, and a fragment with no view yet is passed over.
            for (Fragment tab : home.getSupportFragmentManager().getFragments())
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (f instanceof PhoneFormGroupListFragment && f.getView() != null)
                        return shown(f.getView().findViewById(R.id.recyclerview));
            return null;
        }, "the form groups and forms");

        // Riverside Tower's group of the app, then its forms newest first, Ann's draft among them and not Ben's.
        List<String> rows = new ArrayList<>();
        // Only laid-out children are read, so all four rows must fit on screen; a row without a
        // form title is a group row and is recorded as "group".
        for (int i = 0; i < groupsAndForms.getChildCount(); i++) {
            TextView form = groupsAndForms.getChildAt(i).findViewById(R.id.tvFormTitle);
            rows.add(form != null ? form.getText().toString() : "group");
        }
        assertEquals(List.of("group", "Scaffold tie spacing", "Rebar spacing level 3", "Hoarding repairs"), rows);
    }

    /** A type's forms run past the screen; scrolled to their end, the next page comes back empty and the rows show without the empty-list message. */
    @Test
    public void aTypesFormsScrolledPastTheirLastPageShowNoEmptyMessage() throws Exception {
        // The login runs first and sets up the server, so its store can be seeded before the
        // activity loads any forms.
        android.content.Intent next = ModelViewerTest.logIn();
        com.google.gson.JsonObject rebar = LoggedInApp.server.store().first("forms", f -> f.get("formId").getAsString().equals("7001$$f7a1"));
        // i runs from 2 to 16, giving fifteen copies; i = 2 gives formId "7102$$f7x2", code
        // "SI012" and title "Rebar spacing level 4", so with the original there are 16 forms.
        for (int i = 2; i <= 16; i++) {
            com.google.gson.JsonObject form = rebar.deepCopy();
            form.addProperty("formId", (7100 + i) + "$$f7x" + i);
            form.addProperty("code", "SI0" + (10 + i));
            form.addProperty("title", "Rebar spacing level " + (i + 2));
            LoggedInApp.server.store().add("forms", form);
        }
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, next).setup().get();
        home.onTabSelectedListener(8, false);
        await(() -> shown(home, R.id.rvAppTypeList), "the app types").getChildAt(0).performClick();
        await(() -> shown(home, R.id.rvProjectList), "the projects").getChildAt(0).performClick();
        await(() -> shownIn(home, PhoneFormGroupListFragment.class), "the form groups").getChildAt(0).performClick();
        await(() -> shownIn(home, PhoneFormTypeListFragment.class), "the group's form types").getChildAt(0).performClick();
        RecyclerView forms = await(() -> {
            RecyclerView list = shownIn(home, PhoneFormListFragment.class);
            // The wait holds until at least 16 rows are in the adapter, so all the seeded forms
            // have arrived.
            return list != null && list.getAdapter().getItemCount() >= 16 ? list : null;
        }, "the type's forms");
        // A scroll far beyond any content height brings the list to its end, where the next page
        // is asked for.
        forms.scrollBy(0, 100000);
        // One second of idling lets the empty next page answer and the list update.
        LoggedInApp.idle(1000);
        assertEquals(View.GONE, LoggedInApp.find(home.getSupportFragmentManager(), PhoneFormListFragment.class).requireView().findViewById(R.id.tvDefaultMessage).getVisibility());
    }

    /**
     * Returns null while the fragment is absent or its view is not yet created; otherwise returns
     * its recyclerview if that has rows.
     */
    private static RecyclerView shownIn(BasePhoneActivity home, Class<? extends Fragment> type) {
        Fragment f = LoggedInApp.find(home.getSupportFragmentManager(), type);
        return f == null || f.getView() == null ? null : shown(f.getView().findViewById(R.id.recyclerview));
    }

    private static RecyclerView shown(BasePhoneActivity home, int id) {
        return shown((RecyclerView) home.findViewById(id));
    }

    /**
     * A list with no children counts as not shown, so await keeps polling until rows are laid out.
     */
    private static RecyclerView shown(RecyclerView list) {
        return list != null && list.getChildCount() > 0 ? list : null;
    }
}
