package com.fennorio.adoddle.phone.fragments;

import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.tablet.ModelViewerTest;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9 on a phone: an app type and a project open the project's form groups with its forms, from the server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFormsListTest {

    @Test
    public void anAppTypeAndAProjectListTheProjectsFormGroupsAndTheUsersForms() throws Exception {
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, ModelViewerTest.logIn()).setup().get();
        home.onTabSelectedListener(8, false);
        await(() -> shown(home, R.id.rvAppTypeList), "the app types").getChildAt(0).performClick();
        await(() -> shown(home, R.id.rvProjectList), "the projects").getChildAt(0).performClick();
        RecyclerView groupsAndForms = await(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments())
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (f instanceof PhoneFormGroupListFragment && f.getView() != null)
                        return shown(f.getView().findViewById(R.id.recyclerview));
            return null;
        }, "the form groups and forms");

        // Riverside Tower's group of the app, then its forms newest first, Ann's draft among them and not Ben's.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < groupsAndForms.getChildCount(); i++) {
            TextView form = groupsAndForms.getChildAt(i).findViewById(R.id.tvFormTitle);
            rows.add(form != null ? form.getText().toString() : "group");
        }
        assertEquals(List.of("group", "Scaffold tie spacing", "Rebar spacing level 3", "Hoarding repairs"), rows);
    }

    private static RecyclerView shown(BasePhoneActivity home, int id) {
        return shown((RecyclerView) home.findViewById(id));
    }

    private static RecyclerView shown(RecyclerView list) {
        return list != null && list.getChildCount() > 0 ? list : null;
    }
}
