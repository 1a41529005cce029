/*
 * Checks the two ways a file comes in from another app. SEND goes to ShareWithAttachmentActivity:
 * the picker shows with a local copy of the file, the user narrows projects and folders, and the
 * upload service starts with the chosen ids. VIEW goes to OpenWithAttachementActivity, which
 * copies the content into the download directory and shows it in the viewer. Content URIs are
 * backed by streams registered on Robolectric's content resolver shadow. Each test gets its own
 * server and signed-in session. search and click drive the screen by walking the decor view tree
 * for a SearchView or for shown text.
 */
package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.SaveAttachmentBaseFileFragment;
import com.fennorio.adoddle.services.UploadFilesNotificationService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file shared into the app (SEND) or opened with it (VIEW) goes to the folder picker for upload. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoTest {
    /**
     * An instance field, unlike the static servers of the other tests: each test starts and stops
     * its own server.
     */
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInSession.startServer();
        // Signs in only after the server above is started.
        StandInSession.signIn("ann.field@example.com", "Field2024!");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSharedFileGoesUpToTheFolderPickedForIt() throws Exception {
        Uri shared = Uri.parse("content://com.example.gallery/media/site-photo.jpg");
        // Whatever opens this URI through the content resolver reads these bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(shared,
                new ByteArrayInputStream("jpeg bytes".getBytes(StandardCharsets.UTF_8)));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared);
        // The URI travels both as EXTRA_STREAM and as clip data.
        send.setClipData(ClipData.newRawUri("", shared));
        ShareWithAttachmentActivity activity = Robolectric.buildActivity(ShareWithAttachmentActivity.class, send).setup().get();
        // A one-element array, so the polled lambda can hand the found fragment back out.
        Fragment[] shown = new Fragment[1];
        assertTrue(StandInSession.await(() -> (shown[0] = activity.getSupportFragmentManager()
                .findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)) != null));
        assertTrue(shown[0] instanceof SaveAttachmentBaseFileFragment);
        // uploadPath holds a local copy named after the URI's last segment, so the name is checked
        // and not the full path.
        String path = shown[0].getArguments().getStringArrayList("uploadPath").get(0);
        assertEquals("site-photo.jpg", new File(path).getName());
        // the title reads "Adding <the file> to Adoddle"
        assertTrue(StandInSession.await(() -> activity.getSupportActionBar().getTitle().toString().matches("Adding \\S+ to Adoddle")));

        // the action bar's search narrows the projects, then the folders
        assertTrue(StandInSession.await(() -> com.fennorio.adoddle.LoggedInApp.shownText(activity.getWindow().getDecorView()).contains("Harbour Bridge Repair")));
        // Typing "River" must drop Harbour Bridge Repair, which proves the list is being filtered,
        // before Riverside Tower is tapped.
        search(activity, "River");
        assertTrue(StandInSession.await(() -> !com.fennorio.adoddle.LoggedInApp.shownText(activity.getWindow().getDecorView()).contains("Harbour Bridge Repair")));
        // click returns false until the row is shown, so the await keeps retrying until the tap
        // lands.
        assertTrue(StandInSession.await(() -> click(activity.getWindow().getDecorView(), "Riverside Tower")));
        assertTrue(StandInSession.await(() -> com.fennorio.adoddle.LoggedInApp.shownText(activity.getWindow().getDecorView()).contains("Site Photos")));
        // the one folder a search leaves opens, not the list's first (Drawings)
        search(activity, "Photo");
        // The search leaves Site Photos as the only folder, so the check is that Drawings is gone.
        assertTrue(StandInSession.await(() -> !com.fennorio.adoddle.LoggedInApp.shownText(activity.getWindow().getDecorView()).contains("Drawings")));
        assertTrue(StandInSession.await(() -> click(activity.getWindow().getDecorView(), "Site Photos")));
        // The opened folder lives in the picker fragment's own child fragment manager; its
        // folderId argument shows which folder opened.
        assertTrue(StandInSession.await(() -> "4003$$f3c3".equals(shown[0].getChildFragmentManager()
                .findFragmentById(com.fennorio.Adoddle.R.id.frameContainer).getArguments().getString("folderId"))));
        // Back leaves Site Photos and returns to the project's folder list.
        activity.onBackPressed();
        // Drawings lists its folder, with no word against uploading there (a tap while the list reloads is tapped again)
        assertTrue(StandInSession.await(() -> com.fennorio.adoddle.LoggedInApp.shown(com.fennorio.adoddle.LoggedInApp.withText(activity.getWindow().getDecorView(), "Architectural"))
                || click(activity.getWindow().getDecorView(), "Drawings") && false));
        // This runs after the await above has seen Architectural, so Drawings is open when the
        // upload-access message is checked to be absent.
        assertFalse(com.fennorio.adoddle.LoggedInApp.shown(com.fennorio.adoddle.LoggedInApp.withText(activity.getWindow().getDecorView(), "You have no upload access here.")));
        // peekNextStartedService leaves the intent in place, so getNextStartedService on the next
        // line can take that same intent.
        assertTrue(StandInSession.await(() -> click(activity.getWindow().getDecorView(), "Add to upload")
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadFilesNotificationService.class.getName(), upload.getComponent().getClassName());
        // The service's parameters arrive as a JSON string in the paramasMap extra.
        JsonObject params = JsonParser.parseString(upload.getStringExtra("paramasMap")).getAsJsonObject();
        assertEquals("2001$$p7x2", params.get("projectId").getAsString());
        // The folder id of Drawings, the folder open when Add to upload was tapped.
        assertEquals("4001$$f1a1", params.get("folderId").getAsString());
        // The upload sends the same local copy the picker was given.
        assertEquals(path, params.getAsJsonArray("filePaths").get(0).getAsString());
        // Architectural, which holds no folder, says so
        assertTrue(StandInSession.await(() -> click(activity.getWindow().getDecorView(), "Architectural")));
        assertTrue(StandInSession.await(() -> com.fennorio.adoddle.LoggedInApp.shown(com.fennorio.adoddle.LoggedInApp.withText(activity.getWindow().getDecorView(), "No folder data"))));
    }

    @Test
    public void aFileOpenedWithTheAppIsCopiedAndShownInTheViewer() throws Exception {
        Uri attachment = Uri.parse("content://com.example.mail/attachments/snag-list.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(attachment,
                new ByteArrayInputStream("snag list".getBytes(StandardCharsets.UTF_8)));
        // The permissions are granted before the activity is built, since the activity writes the
        // copy during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "text/plain");
        OpenWithAttachementActivity activity = Robolectric.buildActivity(OpenWithAttachementActivity.class, view).setup().get();
        // Read straight after setup without polling: the viewer is in place as soon as setup
        // returns.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        assertTrue(shown instanceof AttachmentViewFragment);
        // The copy keeps the URI's file name, inside the app's download directory.
        File copy = new File(CommonUtilities.getDownloadExternalDir(activity), "snag-list.txt");
        assertEquals("snag list", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aLaterFileOfTheSameNameIsShownNotTheEarlierCopy() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        String[] lists = {"first snag list", "second snag list"};
        for (int i = 0; i < lists.length; i++) {
            // The two URIs differ only in the folder index (0 and 1), and both end in
            // snag-list.txt, so both copies have the same name.
            Uri attachment = Uri.parse("content://com.example.mail/attachments/" + i + "/snag-list.txt");
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(attachment,
                    new ByteArrayInputStream(lists[i].getBytes(StandardCharsets.UTF_8)));
            Robolectric.buildActivity(OpenWithAttachementActivity.class,
                    new Intent(Intent.ACTION_VIEW).setDataAndType(attachment, "text/plain")).setup();
        }
        File copy = new File(CommonUtilities.getDownloadExternalDir(RuntimeEnvironment.getApplication()), "snag-list.txt");
        // The second copy overwrites the first, so the file holds the later text.
        assertEquals("second snag list", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    /** Opens the action bar's search and types the text into it. */
    private static void search(android.app.Activity activity, String text) throws InterruptedException {
        // A one-element array, so the polled lambda can hand the found view back out.
        androidx.appcompat.widget.SearchView[] search = new androidx.appcompat.widget.SearchView[1];
        assertTrue(StandInSession.await(() -> (search[0] = searchView(activity.getWindow().getDecorView())) != null && search[0].isShown()));
        // setIconified(false) opens the collapsed search field, and setQuery with false sets the
        // text without submitting it.
        search[0].setIconified(false);
        search[0].setQuery(text, false);
    }

    /**
     * Searches depth first and returns the first SearchView found; it calls itself twice on a
     * matching child, once to test and once to return.
     */
    private static androidx.appcompat.widget.SearchView searchView(android.view.View view) {
        if (view instanceof androidx.appcompat.widget.SearchView)
            return (androidx.appcompat.widget.SearchView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++)
            if (searchView(((android.view.ViewGroup) view).getChildAt(i)) != null)
                return searchView(((android.view.ViewGroup) view).getChildAt(i));
        return null;
    }

    /** Taps the row or button that shows the text, as a finger would. */
    static boolean click(android.view.View view, String text) {
        // Only a shown TextView whose whole text equals the given text counts as a match.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()) && view.isShown()) {
            // Climbs the parents of the matched view; v is always the direct child of the parent
            // being tested.
            for (android.view.View v = view; v.getParent() instanceof android.view.View; v = (android.view.View) v.getParent()) {
                android.view.View parent = (android.view.View) v.getParent();
                if (parent instanceof androidx.recyclerview.widget.RecyclerView) {
                    // The row's centre in the RecyclerView's coordinates, for example left 0,
                    // width 400, top 100, height 60 gives x 200, y 130.
                    float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
                    long now = android.os.SystemClock.uptimeMillis();
                    parent.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    // An up event 50 ms after a down event at the same point is taken as a tap on
                    // the row.
                    parent.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    return true;
                }
                if (parent instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                    int position = list.getPositionForView(v);
                    // A list view takes the row's position and id through performItemClick instead
                    // of through touch events.
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
            }
            // Otherwise the tap goes to the nearest clickable view, starting with the text view
            // itself.
            for (android.view.View v = view; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
                if (v.isClickable())
                    return v.performClick();
        }
        // Depth first over the children, so the first matching view in tree order is the one
        // tapped.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (click(group.getChildAt(i), text))
                    return true;
        }
        // False means nothing was tapped, so a caller awaiting click polls again until the text is
        // shown.
        return false;
    }
}
