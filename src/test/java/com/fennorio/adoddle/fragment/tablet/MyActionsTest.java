/*
 * Signs in through the app's native HTTP task against a local server started from the stub data
 * under stubs/server/data, and stores the returned session with CommonUtilities. Each test then
 * hosts TabletActionListFragment in a plain Robolectric activity and reads the lists of its child
 * fragments. The static helpers signIn, waitFor and row are shared with QualityPlansTest. Each
 * test stores the server it started in the server field so that the @After method can stop it.
 */
package com.fennorio.adoddle.fragment.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.ListView;

import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.Native.HTTPUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.DocumentDetailsVO_Actions;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.NotificationVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My actions list the forms on which the signed-in user still has an action, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class MyActionsTest {
    private StandInServer server;

    /** Signs in through the native core against the server stand-in, as the login screen does. */
    static StandInServer signIn(String email, String password) throws Exception {
        // A new temporary data directory is made on each call, and the port the server actually
        // listens on is read back through port() to build the application URL.
        StandInServer server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        // Both libraries are loaded before the first calls into AdoddleUtilities and HTTPUtilities
        // below.
        System.loadLibrary("json");
        System.loadLibrary("http");
        // Only the first application URL points at the local server; the other four are set to
        // empty strings.
        AdoddleUtilities.setApplicationUrls("http://localhost:" + server.port(), "", "", "", "");
        // Email and password are spliced into the JSON text as they are, so callers pass values
        // without quotes or backslashes.
        String answer = HTTPUtilities.performTaskBlocking("{\"TASK_ID\":\"1\",\"BUSINESS_CATEGORY\":\"0\",\"BUSINESS_TASK_TYPE\":\"2\","
                + "\"TASK_DATA\":{\"COOKIES\":[],\"OPERATION_TYPE\":\"1\",\"DATA\":{\"emailId\":\"" + email + "\",\"password\":\"" + password + "\"}}}");
        // RESPONSE_DATA.DATA holds the profile as one string of tagged text, which the next two
        // lines cut values from.
        String profile = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("RESPONSE_DATA").get("DATA").getAsString();
        UserSessionProfile usp = new UserSessionProfile();
        // (?s) lets . match line breaks, so the whole profile is replaced by the captured group: a
        // profile holding <aSessionId>abc</aSessionId> yields "abc". If the tag is absent,
        // replaceAll leaves the whole profile unchanged.
        usp.setaSessionId(profile.replaceAll("(?s).*<aSessionId>([^<]*)</aSessionId>.*", "$1"));
        usp.setUser_id(profile.replaceAll("(?s).*<userID>([^<]*)</userID>.*", "$1"));
        LoginVO login = new LoginVO();
        login.setUsp(usp);
        // Stores the login so that app code reading the session later sees this user's session id
        // and user id.
        CommonUtilities.putLoginVO(login);
        return server;
    }

    /**
     * Runs idleUntil only while the condition is still false, then always drains the main looper,
     * so work posted in the meantime runs even when the condition already held.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        if (!done.getAsBoolean())
            com.fennorio.adoddle.LoggedInApp.idleUntil(done, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a list laid out at tablet size, with the row's click handlers. */
    static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Measures and lays out at an exact 1280x800 so that the RecyclerView binds view holders.
        // A position outside those 800 pixels has no holder, and reading itemView then throws.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @After
    public void stop() {
        // Stops the server started by the test that just ran.
        server.stop();
    }

    @Test
    public void theAppsTabListsTheFormsAwaitingTheUsersAction() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabletActionListFragment actions = new TabletActionListFragment();
        actions.setArguments(new Bundle());
        // commitNow makes the child fragments exist before the next line searches for them; get()
        // there throws if no TabletFormsActionFragment was added.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, actions).commitNow();
        TabletFormsActionFragment forms = (TabletFormsActionFragment) actions.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabletFormsActionFragment).findFirst().get();
        ListView list = forms.getView().findViewById(R.id.rvActionList);
        // The adapter may hold items that are not forms, so the wait lasts until a FormDetailsVO
        // sits at position 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof FormDetailsVO);

        // Ann's respond action on the Riverside form is listed; the form whose action she completed is not.
        assertEquals("Rebar spacing level 3", ((FormDetailsVO) list.getAdapter().getItem(0)).getTitle());
        // Counts only FormDetailsVO items; items of other types in the adapter are ignored.
        assertEquals(1, java.util.stream.IntStream.range(0, list.getAdapter().getCount())
                .filter(i -> list.getAdapter().getItem(i) instanceof FormDetailsVO).count());
        // the screen shows its tabs above the tab's page
        android.view.View tabs = actions.requireView().findViewById(R.id.tabs), pages = actions.requireView().findViewById(R.id.vpActionsList);
        // The tabs and pages are checked only once the pager has been given a height.
        waitFor(() -> pages.getHeight() > 0);
        assertTrue(tabs.isShown() && tabs.getHeight() > 0 && pages.isShown() && pages.getHeight() > 0 && list.isShown());
    }

    @Test
    public void aDocumentActionLinkCarriesAFileNameWithAnAmpersandWhole() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        ActionVO review = new ActionVO();
        review.setActionId(8);
        DocumentDetailsVO_Actions document = new DocumentDetailsVO_Actions();
        document.setActions(java.util.Collections.singletonList(review));
        document.setUploadFilename("Doors & windows #2.pdf");
        // getActionURL yields the path and query only, so a host is prefixed before parsing. An
        // unencoded "&" would split the value into another parameter, and "#" would start a
        // fragment.
        Uri link = Uri.parse("http://localhost" + TaskURLHelper.getActionURL(document));
        assertEquals("Doors & windows #2.pdf", link.getQueryParameter("fileName"));
        assertEquals("Doors & windows #2.pdf", link.getQueryParameter("uploadFilename"));
    }

    @Test
    public void aPushAndADoneFileActionReloadTheActionListsEachRowOnce() throws Exception {
        server = signIn("ann.field@example.com", "Field2024!");
        // The first stored action carrying a documentId is the template for every added row, and
        // it is also the file action removed later.
        JsonObject file = server.store().first("actions", a -> a.has("documentId"));
        // Each copy is deep, so the stored rows are separate objects. Its documentId is "d" plus
        // the table size at that moment, for example "d7" and then "d8", so every added id is
        // distinct.
        java.util.function.BiConsumer<String, Integer> add = (entity, n) -> {
            for (int i = 0; i < n; i++) {
                JsonObject copy = file.deepCopy();
                copy.addProperty("entity", entity);
                copy.addProperty("documentId", "d" + server.store().table("actions").size());
                server.store().add("actions", copy);
            }
        };
        // With two extra comment actions, the discussion list starts with 2 rows and the file list
        // with 1.
        add.accept("comment", 2);
        TabletActionListFragment actions = new TabletActionListFragment();
        actions.setArguments(new Bundle());
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, actions).commitNow();
        TabletDocumentActionFragment files = (TabletDocumentActionFragment) actions.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabletDocumentActionFragment).findFirst().get();
        TabletDiscussionActionFragment talks = (TabletDiscussionActionFragment) actions.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabletDiscussionActionFragment).findFirst().get();
        ListView list = files.getView().findViewById(R.id.rvActionList), talkList = talks.getView().findViewById(R.id.rvActionList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && talkList.getAdapter().getCount() == 2);
        // After these adds the store holds 60 file actions and 31 discussion actions.
        add.accept("document", 59);
        add.accept("comment", 29);
        // a push reloads the file and discussion lists; the file list keeps its rows meanwhile
        EventBus.getDefault().post(new NotificationVO());
        // Right after the post, before any reload finishes, the ListView still shows as many rows
        // as its adapter.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Only 25 of the 60 files and 25 of the 31 discussions arrive on this load.
        waitFor(() -> list.getAdapter().getCount() == 25 && talkList.getAdapter().getCount() == 25);
        assertEquals(25, talkList.getAdapter().getCount());
        // Ann acts on the first discussion: the one left reloads, and the next page follows on
        JsonObject talk = server.store().first("actions", a -> "comment".equals(a.get("entity").getAsString()));
        server.store().remove("actions", a -> a == talk);
        // The store and the list lose the same discussion, so the reload that follows again shows
        // 25 rows.
        talks.removeItemFromList(0);
        waitFor(() -> talkList.getAdapter().getCount() == 25);
        talks.loadData(null);
        // 31 discussions less the one removed leaves 30.
        waitFor(() -> talkList.getAdapter().getCount() == 30);
        assertEquals(30, talkList.getAdapter().getCount());
        files.loadData(null);
        // The next page brings the file list to 50 of its 60 rows.
        waitFor(() -> list.getAdapter().getCount() == 50);
        // Ann acts on the first file: its row goes, the rest reload, and the next page follows on
        server.store().remove("actions", a -> a == file);
        files.removeItemFromList(0);
        waitFor(() -> list.getAdapter().getCount() == 50);
        files.loadData(null);
        // 60 files less the template file leaves 59.
        waitFor(() -> list.getAdapter().getCount() == 59);
        assertEquals(59, list.getAdapter().getCount());
        // All 59 rows have distinct document ids, so no row was loaded twice across pages.
        assertEquals(59, java.util.stream.IntStream.range(0, 59)
                .mapToObj(i -> ((DocumentDetailsVO_Actions) list.getAdapter().getItem(i)).getDocumentId()).distinct().count());
    }
}
