package com.fennorio.adoddle.fragment.tablet;

import static com.fennorio.adoddle.LoggedInApp.click;
import static com.fennorio.adoddle.LoggedInApp.find;
import static com.fennorio.adoddle.LoggedInApp.id;
import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static com.fennorio.adoddle.LoggedInApp.list;
import static com.fennorio.adoddle.LoggedInApp.text;
import static com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.customeWebViews.FileWebViewFragment;
import com.fennorio.standin.server.StandInServer;
import com.fennorio.adoddle.fragment.soldebex.CompareFileActivity;
import com.fennorio.adoddle.fragment.soldebex.CompareViewPageAdapter;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.soldebex.PdfFileControllerFragment;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldebex.pdf.PDFViewCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** On a tablet: two revisions of a file chosen in the file list open side by side with their difference; a file's attachment opens from the viewer's attachment list; a file row's Comments and Attachments open those lists; a link to a file's discussion opens the file's view, then its discussions. */
@RunWith(RobolectricTestRunner.class)
public class TabletFileViewerTest {

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process, the native core starts online. */
    @org.junit.After
    public void forgetGlideViewTag() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
        com.fennorio.adoddle.Native.AdoddleUtilities.onNetworkChange(true);
    }

    @Test
    public void twoRevisionsChosenInTheFileListOpenInTheCompareScreen() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        ListView folders = TabletMarkOfflineTest.riversideTowerFolders(home, "Site Photos");
        click(folders, "Site Photos");
        ListView files = TabletMarkOfflineTest.fileList(home);
        assertTrue(idleUntil(() -> text(files).contains("Site logistics RT-S-001 Rev: 2") && text(files).contains("Site logistics RT-S-001 Rev: 1"), 10000));

        // both revisions chosen, then Compare from the selection's menu
        TabletFileListFragment fileList = find(home.getSupportFragmentManager(), TabletFileListFragment.class);
        assertTrue(idleUntil(() -> fileList.onItemLongClick(null, 0), 10000));
        fileList.onItemClick(null, 1);
        Field modeField = TabletFileListFragment.class.getDeclaredField("aMode");
        modeField.setAccessible(true);
        ActionMode mode = (ActionMode) modeField.get(fileList);
        assertTrue(mode.getMenu().findItem(id("item_compare")).isVisible());
        mode.getMenu().performIdentifierAction(id("item_compare"), 0);

        // each revision's PDF is fetched into the app's storage, newest first as listed
        Intent compare = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the compare screen");
        assertEquals(CompareFileActivity.class.getName(), compare.getComponent().getClassName());
        Path seed = Paths.get("stubs/server/data/files");
        assertArrayEquals(Files.readAllBytes(seed.resolve("5005.pdf")), Files.readAllBytes(Paths.get(compare.getStringExtra("FilePathKey1"))));
        assertArrayEquals(Files.readAllBytes(seed.resolve("5004.pdf")), Files.readAllBytes(Paths.get(compare.getStringExtra("FilePathKey2"))));

        // the compare screen shows the two revisions and their difference, as long as the longer one
        CompareFileActivity screen = Robolectric.buildActivity(CompareFileActivity.class, compare).setup().get();
        ViewPager pager = screen.findViewById(id("viewpager_compare"));
        CompareViewPageAdapter pages = await(() -> (CompareViewPageAdapter) pager.getAdapter(), "the difference");
        int[] counts = new int[3];
        await(() -> {
            for (int i = 0; i < 3; i++) {
                PDFViewCtrl view = pages.getFragList().get(i).getView() == null ? null : pages.getFragList().get(i).getView().findViewById(id("pdfviewctrl"));
                counts[i] = view == null ? 0 : view.getPageCount();
            }
            return counts[2] > 0;
        }, "the viewers to open");
        assertArrayEquals(new int[]{2, 1, 2}, counts);
        // with the pages in, the spinner is gone
        assertEquals(View.GONE, screen.findViewById(id("progress_compare")).getVisibility());

        // its tabs name the two revisions and their difference, and switch the pane shown
        TabLayout tabs = screen.findViewById(id("tab_layout"));
        assertEquals(3, tabs.getTabCount());
        assertEquals(compare.getStringExtra("FilenameKey2"), String.valueOf(tabs.getTabAt(1).getText()));
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shownWithSize(pager) && shownWithSize(screen.findViewById(id("img_r_left"))) && shownWithSize(screen.findViewById(id("img_r_right"))));
    }

    @Test
    public void aMarkupSavedOfflineOnASyncedPlanIsKeptInItsXfdfAndShownWhenThePlanIsOpenedAgain() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        TabletMarkOfflineTest.markPlanOffline(home);
        ListView files = TabletMarkOfflineTest.offlineFiles(home);
        FilesFolderListVO plan = (FilesFolderListVO) files.getAdapter().getItem(0);
        TabletBaseFileFragment base = find(home.getSupportFragmentManager(), TabletBaseFileFragment.class);

        // the plan tapped in the file list opens in the markup viewer; a rectangle drawn on it is saved under a name
        find(home.getSupportFragmentManager(), TabletFileListFragment.class).onItemClick(null, 0);
        PdfFileControllerFragment viewer = await(() -> viewer(base, null), "the markup viewer");
        PDFViewCtrl pdf = viewer.requireView().findViewById(id("pdfviewctrl"));
        // the tool row (new markup, save...) shows above the page
        await(() -> shownWithSize(viewer.requireView().findViewById(id("add_markup"))) && shownWithSize(viewer.requireView().findViewById(id("img_save")))
                && shownWithSize(pdf), "the tools and the page laid out");
        viewer.requireView().findViewById(id("add_markup")).performClick();
        viewer.requireView().findViewById(id("img_edit")).performClick();
        ((android.view.ViewGroup) viewer.requireView().findViewById(id("annotationToolbar"))).getChildAt(0).performClick();
        double[] from = pdf.convPagePtToScreenPt(100, 100, 1), to = pdf.convPagePtToScreenPt(200, 160, 1);
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            double[] at = action == android.view.MotionEvent.ACTION_DOWN ? from : to;
            pdf.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, (float) at[0], (float) at[1], 0));
        }
        await(() -> viewer.requireView().findViewById(id("img_save")).isEnabled(), "the change to be kept");
        viewer.requireView().findViewById(id("img_save")).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(id("et_value"))).setText("Door clash");
        dialog.findViewById(id("btn_save")).performClick();

        // kept in the plan's XFDF on the device; the server has not seen it
        Path xfdf = Paths.get(plan.getXfdfFilePath());
        await(() -> Files.exists(xfdf), "the plan's XFDF");
        assertTrue(new String(Files.readAllBytes(xfdf)).contains("<square page=\"0\""));
        assertEquals(null, LoggedInApp.server.store().first("markups", m -> true));

        // the plan opened again shows the rectangle where it was drawn
        base.onFileItemClick(plan);
        PdfFileControllerFragment again = await(() -> viewer(base, viewer), "the markup viewer again");
        PDFViewCtrl reopened = again.requireView().findViewById(id("pdfviewctrl"));
        await(() -> reopened.getPageCount() > 0 && again.getMMarkupList().size() == 1, "the plan and its markups");
        double[] middle = reopened.convPagePtToScreenPt(150, 130, 1);
        assertTrue(reopened.getAnnotationAt((int) middle[0], (int) middle[1]).isValid());
        assertEquals("Door clash", again.getMMarkupList().get(0).markup_filename);
    }

    /** The markup viewer shown in the files screen, other than the one given. */
    private static PdfFileControllerFragment viewer(TabletBaseFileFragment base, Fragment other) {
        Fragment shown = base.getChildFragmentManager().findFragmentById(id("frameContainer"));
        return shown instanceof PdfFileControllerFragment && shown != other && shown.getView() != null ? (PdfFileControllerFragment) shown : null;
    }

    @Test
    public void aFilesAttachmentOpensFromTheMarkupViewersAttachmentList() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        ListView folders = TabletMarkOfflineTest.riversideTowerFolders(home, "Drawings");
        click(folders, "Drawings");
        ListView files = TabletMarkOfflineTest.fileList(home);
        assertTrue(idleUntil(() -> text(files).contains("Ground floor plan"), 10000));
        FilesFolderListVO plan = (FilesFolderListVO) files.getAdapter().getItem(text(files).split("\\|")[0].contains("Ground floor plan") ? 0 : 1);

        // the plan kept offline where the app reads it, and the app working offline: it opens in the markup viewer
        Path offline = Paths.get(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH, "0_" + CommonUtilities.getUserID(home), "2001", "File", "6001.pdf");
        Files.createDirectories(offline.getParent());
        Files.copy(Paths.get("stubs/server/data/files/5001.pdf"), offline, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        plan.setPdfFilePath(offline.toString());
        plan.setXfdfFilePath(offline.toString().replace(".pdf", ".xfdf"));
        CommonUtilities.putPrefBoolean(home, CommonUtilities.getUserID(home) + "_" + IAdoddleConstants.KEY_PREF_WORK_OFFLINE, true);
        TabletBaseFileFragment base = find(home.getSupportFragmentManager(), TabletBaseFileFragment.class);
        base.onFileItemClick(plan);
        Fragment viewer = await(() -> base.getChildFragmentManager().findFragmentById(id("frameContainer")) instanceof PdfFileControllerFragment
                ? base.getChildFragmentManager().findFragmentById(id("frameContainer")) : null, "the markup viewer");

        // its attachment button opens the file view page on the file's attachments; the page asks for them
        viewer.requireView().findViewById(id("img_attachment")).performClick();
        Fragment page = await(() -> base.getChildFragmentManager().findFragmentById(id("frameContainer")) instanceof TabletWebViewFragment
                && base.getChildFragmentManager().findFragmentById(id("frameContainer")).getView() != null
                ? base.getChildFragmentManager().findFragmentById(id("frameContainer")) : null, "the file view page");
        WebView web = page.requireView().findViewById(id("wvViewDocuments"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // once loaded (a web view tells its client so), the page is told to ask for them
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:offlineAttachAssocCallback()", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "js-frame:{\"action_id\":1721,\"entityType\":3}");
        String callback = await(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.startsWith("offlineModeCallback(") ? js : null;
        }, "the attachments");
        JsonObject attachment = JsonParser.parseString(JsonParser.parseString(callback.substring("offlineModeCallback(".length(), callback.length() - 2))
                .getAsJsonObject().get("responseData").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Door hardware specification", attachment.get("title").getAsString());

        // the chosen attachment, fetched into the app's storage, opens in the attachment viewer
        client.shouldOverrideUrlLoading(web, "js-frame:offlineAttachmentAssociationClick:\"" + attachment.get("attachFilePath").getAsString() + "\"");
        AttachmentViewFragment shown = await(() -> find(home.getSupportFragmentManager(), AttachmentViewFragment.class) != null
                && find(home.getSupportFragmentManager(), AttachmentViewFragment.class).getView() != null
                ? find(home.getSupportFragmentManager(), AttachmentViewFragment.class) : null, "the attachment viewer at " + attachment.get("attachFilePath"));
        PDFViewCtrl pdf = shown.requireView().findViewById(id("pdfviewctrl"));
        await(() -> pdf.getPageCount() == 1 && shownWithSize(pdf) && shownWithSize(shown.requireView().findViewById(id("img_back")))
                && shownWithSize(shown.requireView().findViewById(id("img_rotate_r"))), "the attachment to show with back and rotate");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/attachment-5101.pdf")),
                Files.readAllBytes(Paths.get(attachment.get("attachFilePath").getAsString())));
    }

    @Test
    public void aFileRowOffersItsDiscussionsAndAttachmentsEachOpeningItsList() throws Exception {
        FragmentActivity home = (FragmentActivity) LoggedInApp.logIn(LoggedInApp.TABLET);
        click(TabletMarkOfflineTest.riversideTowerFolders(home, "Drawings"), "Drawings");
        TabletBaseFileFragment base = find(home.getSupportFragmentManager(), TabletBaseFileFragment.class);

        // a swipe on a row shows Comments where the file has discussions (the door schedule), Attachments where it has attachments (the plan)
        for (String[] row : new String[][]{{"Door schedule", "tvCommentThread", "tvAttachDocs", "toOpen=discussions&projectId=2001$$p7x2&revisionId=5002$$r2x2"},
                {"Ground floor plan", "tvAttachDocs", "tvCommentThread", "toOpen=ASSOC_ATTACH&projectId=2001$$p7x2&revisionId=5001$$r1x1"}}) {
            ListView files = TabletMarkOfflineTest.fileList(home);
            assertTrue(idleUntil(() -> text(files).contains("Ground floor plan") && text(files).contains("Door schedule"), 10000));
            View shown = LoggedInApp.swipeOpen(files, row[0]);
            assertTrue(row[0], shown.findViewById(id(row[1])).isShown() && !shown.findViewById(id(row[2])).isShown());
            // the action opens the file's page on that list
            shown.findViewById(id(row[1])).performClick();
            FileWebViewFragment page = await(() -> base.getChildFragmentManager().findFragmentById(id("frameContainer")) instanceof FileWebViewFragment
                    ? (FileWebViewFragment) base.getChildFragmentManager().findFragmentById(id("frameContainer")) : null, "the file's " + row[1]);
            assertTrue(page.getUrl(), page.getUrl().contains("/adoddle/viewer/fileView.jsp?" + row[3]));
            home.onBackPressed();
        }
    }

    @Test
    public void aLinkToAFilesDiscussionOpensTheFilesViewThenItsDiscussionsListedByTheServer() throws Exception {
        // signed in on this device before; the link's server is the one the app's cloud addresses name
        StandInServer server = StandInSession.startServer(), before = LoggedInApp.server;
        LoggedInApp.server = server;
        try {
            // a plan whose home opens a link's tab (plan 15 opens my actions instead)
            server.store().first("users", u -> u.get("userId").getAsInt() == 1001).addProperty("subscriptionPlanId", 2);
            LoggedInApp.logIn(LoggedInApp.TABLET);
            Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/link?linkId=9105"))).setup();
            Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "the home");
            FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(DashboardActivity.class, next).setup().get();

            // the home opens the linked file's view; as its page starts, the file's discussions open
            TabletBaseFileFragment base = await(() -> find(home.getSupportFragmentManager(), TabletBaseFileFragment.class), "the files tab");
            Fragment view = await(() -> base.getChildFragmentManager().findFragmentById(id("frameContainer")) instanceof TabletWebViewFragment
                    && base.getChildFragmentManager().findFragmentById(id("frameContainer")).getView() != null
                    ? base.getChildFragmentManager().findFragmentById(id("frameContainer")) : null, "the file's view");
            WebView web = view.requireView().findViewById(id("wvViewDocuments"));
            assertTrue(shadowOf(web).getLastLoadedUrl().contains("/adoddle/viewer/fileView.jsp?projectId=2001$$p7x2&revisionId=5002$$r2x2"));
            // the page starts loading (a web view tells its client so)
            shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

            // the discussions on the door schedule as the server lists them, the linked one opened beside them
            TabletBaseFileAssocCommentFragment discussions = await(() -> find(home.getSupportFragmentManager(), TabletBaseFileAssocCommentFragment.class), "the discussions");
            ListView threads = await(() -> {
                TabletFileAssocCommentListFragment list = find(discussions.getChildFragmentManager(), TabletFileAssocCommentListFragment.class);
                ListView rows = list == null || list.getView() == null ? null : list.requireView().findViewById(id("lvCommentAssocList"));
                return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() > 0 ? rows : null;
            }, "the discussions listed");
            assertEquals("12-Jan-2024 re Fire rating of door D14 C1 (2) Ben Stone, Northbank Construction |"
                    + "13-Jan-2024, Ironmongery for the plant room doors C2 Ann Field, Northbank Construction |", text(threads));
            String opened = await(() -> {
                Fragment pane = discussions.getChildFragmentManager().findFragmentById(id("frameContainer"));
                String url = pane == null || pane.getView() == null ? null : shadowOf((WebView) pane.requireView().findViewById(id("wvViewDocuments"))).getLastLoadedUrl();
                return url != null && url.contains("isFromComm=true") ? url : null;
            }, "the linked discussion");
            assertTrue(opened, opened.contains("documentId=6002$$r2x2") && opened.contains("&documentTypeId=1&viewerId=7&"));
            // the server's check of the file link (1/4/2) leaves no error over it
            assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        } finally {
            server.stop();
            LoggedInApp.server = before;
        }
    }

    private static boolean shownWithSize(android.view.View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }
}
