package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.signIn;
import static com.fennorio.adoddle.fragment.tablet.MyActionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.view.View;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.filter.fragments.FormFilterFragment;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The apps tab lists the user's forms of every app, newest first, from the server, shows her drafts, and opens forms and their status page; its filter narrows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class FormsListTest {
    private StandInServer server;

    @After
    public void stop() {
        if (server != null)
            server.stop();
        // each test starts the app anew as a new process would: Glide's view tag is set once per process
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void theAppsTabListsTheUsersFormsNewestFirst() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.openBaseAppFragment();
        waitFor(() -> forms(dashboard) != null && forms(dashboard).getCount() > 0);

        // Ann's forms in her two projects, H&S and her draft included; not the other project's form, the
        // field app's defect or Ben's draft.
        ListAdapter forms = forms(dashboard);
        assertEquals(5, forms.getCount());
        assertEquals("Scaffold tie spacing", ((FormDetailsVO) forms.getItem(0)).getTitle());
        assertEquals("Bearing replacement sequence", ((FormDetailsVO) forms.getItem(1)).getTitle());
        assertEquals("Hoarding repairs", ((FormDetailsVO) forms.getItem(4)).getTitle());
        assertEquals(dashboard.getString(R.string.draft), ((TextView) forms.getView(4, null, dashboard.findViewById(R.id.lvFormsList)).findViewById(R.id.tvFormCode)).getText().toString());


        // Its originator may change its status: the form's status page opens.
        ListView list = dashboard.findViewById(R.id.lvFormsList);
        forms.getView(0, null, list).findViewById(R.id.tvChangeStatus).performClick();
        waitFor(() -> loadedUrl(dashboard, R.id.swCommon) != null);
        String status = loadedUrl(dashboard, R.id.swCommon);
        assertTrue(status, status.contains("/adoddle/view/communications/viewForm.jsp?toOpen=ASSIGN_STATUS&") && status.contains("&formID=7005$$f7e5&"));

        // Opening a form shows its page from the form's server.
        forms.getView(0, null, list).findViewById(R.id.tvFormTitle).performClick();
        waitFor(() -> loadedUrl(dashboard, R.id.wvViewDocuments) != null);
        String url = loadedUrl(dashboard, R.id.wvViewDocuments);
        // the page takes the screen below its header
        assertTrue(hasRoom(dashboard.findViewById(R.id.wvViewDocuments)));
        assertTrue(url, url.contains("/adoddle/view/communications/viewForm.jsp?projectId=2001$$p7x2&")
                && url.contains("&formID=7005$$f7e5&") && url.contains("&msgId=8005$$m8e5&"));
    }

    @Test
    public void theFormsFilterNarrowsTheListToTheChosenStatus() throws Exception {
        androidx.fragment.app.FragmentActivity home = (androidx.fragment.app.FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        LoggedInApp.find(home.getSupportFragmentManager(), com.fennorio.adoddle.fragment.NavigationDrawerFragment.class).openApp(false);
        // from the launcher, the apps tab: Ann chooses the Apps app type, whose forms list and filter fields follow
        android.widget.ListView appTypes = LoggedInApp.list(home, TabletAppTypeListFragment.class);
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.text(appTypes).contains("apps"), 10000));
        LoggedInApp.click(appTypes, "apps");
        assertTrue(LoggedInApp.idleUntil(() -> forms(home) != null && forms(home).getCount() == 4, 10000));

        // the filter's Status field offers the statuses of Ann's forms (2/4/1); choosing Draft keeps her draft alone
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.filterMenuSearch));
        View[] drawer = new View[1];
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.find(home.getSupportFragmentManager(), FormFilterFragment.class) != null
                && LoggedInApp.shownText(drawer[0] = LoggedInApp.find(home.getSupportFragmentManager(), FormFilterFragment.class).requireView()).contains("Status"), 10000));
        drawer[0].findViewById(R.id.ivMinMax).performClick();
        assertTrue(LoggedInApp.idleUntil(() -> LoggedInApp.shownText(drawer[0]).contains("Draft  Open"), 5000));
        LoggedInApp.clickText(drawer[0], "Draft");
        LoggedInApp.clickText(drawer[0], "Apply");
        assertTrue(LoggedInApp.idleUntil(() -> forms(home).getCount() > 0 && forms(home).getCount() < 4, 10000));
        assertEquals(1, forms(home).getCount());
        assertEquals("Hoarding repairs", ((FormDetailsVO) forms(home).getItem(0)).getTitle());
    }

    /** A web view shown with its frame's room below it (web views have no size of their own here). */
    static boolean hasRoom(View page) throws InterruptedException {
        waitFor(() -> ((View) page.getParent()).getHeight() > 0);
        View frame = (View) page.getParent();
        return page.isShown() && frame.getHeight() - page.getTop() > frame.getRootView().getHeight() / 2;
    }

    private static String loadedUrl(DashboardActivity dashboard, int id) {
        WebView page = dashboard.findViewById(id);
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    static ListAdapter forms(android.app.Activity dashboard) {
        ListView list = dashboard.findViewById(R.id.lvFormsList);
        return list == null ? null : list.getAdapter();
    }
}
