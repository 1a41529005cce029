/*
 * Exercises the PDF viewer setup that the snagging and file screens use, first on its own and then
 * through the whole app against a local server. The early tests build a PDFViewCtrl on a bare
 * activity from the two-page PLAN and an XFDF with one square location, register a SnaggingScreen
 * with CustomPan, and send touch events to see which callbacks a long press or a pin click makes
 * and where pins are drawn. The later tests call signIn, which starts one StandInServer for the
 * class, points the native core at it and stores the parsed login. They then open
 * DashboardActivity or BasePhoneActivity and walk the file, snagging, defect form, response and
 * listing screens, checking both the screen and the server's store. The server is shared by those
 * tests and stopped once in stopServer, while the Glide view-tag flag is reset after every test.
 */
package com.fennorio.adoddle.fragment.soldebex;

import static com.fennorio.adoddle.LoggedInApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.soldebex.fdf.FDFDoc;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.BottomCenterAnchoredCustomLayout;
import com.soldebex.pdf.customize.CustomPan;
import com.soldebex.pdf.customize.CustomizationModeFor;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import com.soldebex.pdf.tools.CustomToolManager;
import com.soldebex.pdf.tools.ToolManager;

import com.fennorio.adoddle.BusinessObjects.USP_BO;
import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.Native.HTTPUtilities;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A plan PDF takes a pin on the snagging screen and a markup on the file screen. */
@RunWith(RobolectricTestRunner.class)
public class PlanPinAndMarkupTest {
    // a two-page plan, A4 landscape then letter
    private static final String PLAN = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
            + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /MediaBox [0 0 842 595] >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R >> endobj\n"
            + "4 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] >> endobj\n"
            + "trailer << /Root 1 0 R >>\n%%EOF\n";
    // the plan's markup as the server hands it over: one location
    private static final String LOCATIONS = FDFDoc.XFDF_START
            + "<annots><square page=\"0\" rect=\"100,100,300,300\" name=\"loc-1\" color=\"#00FF00\"/></annots>" + FDFDoc.XFDF_END;

    /** The snagging screen's side of the plan: it records what the pins and presses ask for. */
    private static class SnaggingScreen implements DefectOperationListener {
        /**
         * Each callback that records appends one line, in the order the viewer calls them, so a
         * test can compare the whole sequence with a single assertEquals.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The page point of the last openDefectFormFragment call, kept apart from calls so it can
         * be compared within a tolerance and reused to place a pin.
         */
        double x, y;

        /**
         * Type, page and parent annotation id go into one string, so a wrong parent such as
         * another location's name shows up in the sequence.
         */
        public void openDefectFormFragment(int type, double x, double y, int page, String parentAnnotationId) {
            this.x = x;
            this.y = y;
            calls.add("form " + type + " page " + page + " in " + parentAnnotationId);
        }

        /**
         * Only the annotation id is recorded; the rectangle and the view are ignored.
         */
        public void openDefectFormPrintView(String annotationId, RectF rect, PDFViewCtrl view) {
            calls.add("print " + annotationId);
        }

        public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {
            calls.add("highlight " + annotationId);
        }

        /**
         * These answers are fixed (online, not marked offline, sync status 1, template type 1,
         * copying allowed), so every run sees the same state whatever the viewer asks.
         */
        public boolean isUserOnline() {
            return true;
        }

        public boolean isLocationSiteMarkOffline(String annotationId) {
            return false;
        }

        public int getServerSyncStatus(String annotationId) {
            return 1;
        }

        public int getTemplateType(String asPDFText) {
            return 1;
        }

        public boolean isPermissionForCopyObservation() {
            return true;
        }

        /**
         * This and the operations below do nothing, so a call to any of them leaves calls
         * unchanged and does not show in the recorded sequence.
         */
        public void deleteObservation(String annotationId) {
        }

        public void copyObservation(String annotationId) {
        }

        public void editObservation(String annotationId) {
        }

        public void retryObservation(String annotationId) {
        }

        public void deleteFailedObservation(String annotationId) {
        }

        public void createAppsAndDefectsByFAB() {
        }

        public void createAppsAndDefectsFromListing(String locationId, boolean isCalibrated) {
        }

        public void onScaleEnd() {
        }

        public void pasteObservation(double x, double y, int page, String parentAnnotationId) {
        }
    }

    /**
     * The down, move and up events of one gesture are given the same downTime, which is how
     * MotionEvent ties them together. Each event time is the current uptime, and the meta state is
     * 0.
     */
    private static void touch(PDFViewCtrl view, int action, double x, double y, long downTime) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, (float) x, (float) y, 0));
    }

    /**
     * The viewer is sized 842 by 595 pixels, the first page's MediaBox in points, and the looper
     * is idled so that layout has run before any point conversion.
     */
    private static PDFViewCtrl viewer(Activity activity) {
        PDFViewCtrl view = new PDFViewCtrl(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(842, 595));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The snagging screen opens the plan, with this markup, as its plan view does. */
    private static PDFViewCtrl plan(Activity activity, String markup) throws Exception {
        // The PDF and the markup are written to temporary files because PDFDoc and
        // mergeAnnotations are given file paths.
        File plan = File.createTempFile("plan", ".pdf");
        // ISO_8859_1 turns each char of the PDF text into exactly one byte, so the file holds the
        // text byte for byte.
        Files.write(plan.toPath(), PLAN.getBytes(StandardCharsets.ISO_8859_1));
        File xfdf = File.createTempFile("plan", ".xfdf");
        Files.write(xfdf.toPath(), markup.getBytes(StandardCharsets.UTF_8));
        PDFViewCtrl planView = viewer(activity);
        CustomToolManager toolManager = new CustomToolManager(planView);
        // The tool manager is configured fully, without the free highlighter and in defect-tab
        // mode, before setToolManager hands it to the view.
        toolManager.disableToolMode(new ToolManager.ToolMode[]{ToolManager.ToolMode.FREE_HIGHLIGHTER});
        toolManager.setCurrentCustomizationMode(CustomizationModeFor.DEFECT_TAB);
        planView.setToolManager(toolManager);
        // The document is set before the markup is merged, because the merge adds its annotations
        // to the open document.
        planView.setDoc(new PDFDoc(plan.getPath()));
        DefectPinUtils.mergeAnnotations(planView, xfdf.getPath());
        return planView;
    }

    /** Presses the page point (x, y) of page 1 for a second; gives the screen point. */
    private static double[] longPress(PDFViewCtrl planView, double x, double y) {
        // Page numbers in these conversions start at 1. The array holds the screen x at index 0
        // and the screen y at index 1.
        double[] press = planView.convPagePtToScreenPt(x, y, 1);
        long down = SystemClock.uptimeMillis();
        touch(planView, MotionEvent.ACTION_DOWN, press[0], press[1], down);
        // Idling the main looper for a second between down and up lets the long-press timeout pass
        // on Robolectric's clock, so the viewer sees a long press, not a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(planView, MotionEvent.ACTION_UP, press[0], press[1], down);
        return press;
    }

    /** The defect comes back from the server at page point (x, y), and the plan shows its pin. */
    private static BottomCenterAnchoredCustomLayout pin(PDFViewCtrl planView, String id, double x, double y) {
        PFObservationVO defect = new PFObservationVO();
        defect.setAnnotationId(id);
        // The pin's box spans 20 by 25 page units from (x, y). For (200, 150) the text reads x1
        // 200.0, y1 150.0, x2 220.0, y2 175.0, since doubles print with a decimal.
        defect.setCoordinates("{\"x1\":" + x + ",\"y1\":" + y + ",\"x2\":" + (x + 20) + ",\"y2\":" + (y + 25) + "}");
        defect.setPageNumber(1);
        defect.setActive(true);
        defect.setIsServerSyncStatus(1);
        defect.setAppBuilderID("SNG-DEF");
        defect.setFormTypeCode("DEF");
        // The single defect is wrapped in a new ArrayList so the call gets a list it can change.
        PDFUtilities.createPushPinAnnoationsFromList(planView, new ArrayList<>(Collections.singletonList(defect)), 1, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The pin view carries the annotation id as its tag, so the result is null when no pin was
        // drawn.
        return planView.findViewWithTag(id);
    }

    @Test
    public void aPlanTakesAPinWhereItIsLongPressedAndTheDefectsPinOpensItsForm() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFViewCtrl planView = plan(activity, LOCATIONS);
        SnaggingScreen screen = new SnaggingScreen();
        // The listener is registered through a static call with the value 3, so each test
        // registers its own screen before it presses anything.
        CustomPan.registerDefectOperationCallback(screen, 3);
        // Two pages, as the PLAN text declares in /Count 2.
        assertEquals(2, planView.getPageCount());

        // a long press inside the location asks for a new defect there
        double[] press = longPress(planView, 200, 150);
        // The press first highlights the location it fell in and then asks for a FORM_OTHER defect
        // form on page 1 with that location as parent, in that order.
        assertEquals(List.of("highlight loc-1", "form " + DefectPinUtils.getFORM_OTHER() + " page 1 in loc-1"), screen.calls);
        // The page point comes back within one unit of (200, 150), so the viewer's screen-to-page
        // conversion undoes convPagePtToScreenPt.
        assertEquals(200, screen.x, 1);
        assertEquals(150, screen.y, 1);

        // the defect comes back from the server with the pressed point, and the plan shows its pin
        BottomCenterAnchoredCustomLayout pin = pin(planView, "obs-1", screen.x, screen.y);
        assertNotNull(pin);
        // A pin is anchored at its bottom centre: its bottom edge sits at the press's screen y and
        // its horizontal middle at the press's screen x, each within one pixel.
        assertEquals(press[1], pin.getBottom(), 1);
        assertEquals(press[0], (pin.getLeft() + pin.getRight()) / 2.0, 1);

        // The recorded calls are cleared so that the click's callbacks are checked on their own.
        screen.calls.clear();
        pin.performClick();
        // A pin click asks only for its own annotation's print view, with no highlight and no new
        // form.
        assertEquals(List.of("print obs-1"), screen.calls);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aMarkupWithoutANameTakesAPinWhoseLabelKeepsItsSizeOnADenseScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Removing the name attribute leaves the green square without a name.
        PDFViewCtrl planView = plan(activity, LOCATIONS.replace(" name=\"loc-1\"", ""));
        SnaggingScreen screen = new SnaggingScreen();
        CustomPan.registerDefectOperationCallback(screen, 3);

        // a long press on a markup that has no name still asks for a defect, in no location
        longPress(planView, 200, 150);
        // For an unnamed markup the parent id passed to the form is "abc", which the test takes as
        // given.
        assertEquals(List.of("form " + DefectPinUtils.getFORM_OTHER() + " page 1 in abc"), screen.calls);

        // the pin's three-letter label is as large as its dimension, not scaled a second time
        BottomCenterAnchoredCustomLayout pin = pin(planView, "obs-2", 200, 150);
        // The label is the first child or the second, whichever is the TextView, so the test does
        // not depend on the order of the pin's children.
        TextView label = (TextView) pin.getChildAt(pin.getChildAt(0) instanceof TextView ? 0 : 1);
        // Under xhdpi the density is 2, and getDimension already applies it once. The label must
        // equal that value within half a pixel, which rules out scaling it a second time and
        // doubling it again.
        assertEquals(activity.getResources().getDimension(com.fennorio.adoddle.R.dimen.three_char_pin_font_size), label.getTextSize(), 0.5);
    }

    @Test
    public void aPinStaysOnItsPagePointWhenThePlanIsScrolledAndZoomed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFViewCtrl planView = plan(activity, LOCATIONS);
        CustomPan.registerDefectOperationCallback(new SnaggingScreen(), 3);
        // The pin is placed at page point (200, 150) before any scroll or zoom.
        BottomCenterAnchoredCustomLayout pin = pin(planView, "obs-3", 200, 150);

        // a drag scrolls the plan, then a pinch zooms it
        long down = SystemClock.uptimeMillis();
        // The drag runs from (400, 300) to (300, 250), a move of 100 pixels left and 50 up, with
        // all three events sharing one downTime.
        touch(planView, MotionEvent.ACTION_DOWN, 400, 300, down);
        touch(planView, MotionEvent.ACTION_MOVE, 300, 250, down);
        touch(planView, MotionEvent.ACTION_UP, 300, 250, down);
        // The zoom is doubled directly with setZoom in place of a pinch gesture.
        planView.setZoom(planView.getZoom() * 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The page point is converted after the looper has run, so the expected screen position
        // includes both the scroll and the zoom.
        double[] point = planView.convPagePtToScreenPt(200, 150, 1);
        assertEquals(point[1], pin.getBottom(), 1);
        assertEquals(point[0], (pin.getLeft() + pin.getRight()) / 2.0, 1);
    }

    @Test
    public void aPinRedrawnOnAPageWithANamelessMarkupIsFoundThereOnceAndLeavesThePlanUnlocked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFViewCtrl planView = plan(activity, LOCATIONS.replace(" name=\"loc-1\"", ""));
        // The same id is drawn twice at nearby points, so the second call has to move or replace
        // the pin rather than add another.
        PDFUtilities.updatePushPin(planView, 200, 150, 1, "obs-4", null);
        PDFUtilities.updatePushPin(planView, 220, 160, 1, "obs-4", null);
        // Both lookups, by page and id list and by a map from page to ids, must find exactly one
        // annotation for the id.
        assertEquals(1, PDFUtilities.getAnnoteById(planView, 1, List.of("obs-4")).size());
        // The map is copied into a HashMap so the call gets a map it can change.
        assertEquals(1, PDFUtilities.getAnnoteById(planView, new java.util.HashMap<>(java.util.Map.of(1, List.of("obs-4")))).size());
        // tryLock runs on a separate thread, so the result is false while any other thread,
        // including the test's own, still holds the document's lock. True shows the calls above
        // left it unlocked.
        java.util.concurrent.FutureTask<Boolean> free = new java.util.concurrent.FutureTask<>(planView.getDoc()::tryLock);
        new Thread(free).start();
        assertTrue(free.get());
    }

    /**
     * Created on the first signIn and then shared by every later test in the class; it stays null
     * if no test signs in.
     */
    private static StandInServer server;

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process. */
    @org.junit.After
    public void forgetGlideViewTag() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @AfterClass
    public static void stopServer() {
        // The null check covers a class run in which no test called signIn.
        if (server != null)
            server.stop();
    }

    /** The server stand-in on a port of its own, and Ann signed in as LoginActivity signs her in. */
    private static JsonObject signIn() throws Exception {
        // Port 0 asks the system for any free port, which is read back through server.port()
        // below.
        if (server == null)
            server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        // The native libraries are loaded before the native-backed calls that follow.
        System.loadLibrary("json");
        System.loadLibrary("http");
        // The native core is pointed at the server's chosen port, with the other four URLs left
        // empty; COLLAB_URL is set to the same address.
        AdoddleUtilities.setApplicationUrls("http://localhost:" + server.port(), "", "", "", "");
        com.fennorio.adoddle.constants.IAdoddleURLConstants.COLLAB_URL = "http://localhost:" + server.port();
        AdoddleUtilities.setApplicationPath(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
        // The login task is sent blocking with no cookies. The profile text comes back in
        // RESPONSE_DATA.DATA, which USP_BO.parseUSPXML reads.
        String answer = HTTPUtilities.performTaskBlocking("{\"TASK_ID\":\"41\",\"BUSINESS_CATEGORY\":\"0\",\"BUSINESS_TASK_TYPE\":\"2\",\"TASK_DATA\":{\"COOKIES\":[],"
                + "\"OPERATION_TYPE\":\"1\",\"DATA\":{\"emailId\":\"ann.field@example.com\",\"password\":\"Field2024!\"},\"isOnline\":true}}");
        LoginVO login = USP_BO.parseUSPXML(JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("RESPONSE_DATA").get("DATA").getAsString());
        // The login is kept both in memory and as JSON in the loginVOJson preference, so screens
        // that read either one find the user signed in.
        CommonUtilities.putLoginVO(login);
        CommonUtilities.putPrefString(RuntimeEnvironment.getApplication(), "loginVOJson", new Gson().toJson(login));
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    private static void idle(long millis) throws InterruptedException {
        // This only forwards to LoggedInApp.idle, so the tests here can call idle without the
        // class name.
        com.fennorio.adoddle.LoggedInApp.idle(millis);
    }

    /** The rectangles that the plan's XFDF holds, once it is written. */
    private static int squares(String xfdf) {
        try {
            // Splitting on "<square " gives one more piece than there are squares, so a file with
            // two squares splits into three pieces and yields 2. A file not yet written yields 0
            // instead of throwing, so the call can sit inside a wait.
            return new String(Files.readAllBytes(Paths.get(xfdf)), StandardCharsets.UTF_8).split("<square ").length - 1;
        } catch (java.io.IOException notYet) {
            return 0;
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aPdfMarkedOfflineOpensFromTheFileListInTheMarkupViewerAndItsMarkupIsSaved() throws Exception {
        signIn();
        // The dashboard is built only after signIn, so it starts with a stored login and a native
        // core that points at the server.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.openBaseFileFragment();
        // The fixed idle lets the file fragment be added before it is looked up in frameContainer.
        idle(500);
        TabletBaseFileFragment files = (TabletBaseFileFragment) dashboard.getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);

        // the plan as the Drawings folder lists it, marked offline: its PDF in the app's storage
        FilesFolderListVO plan = new Gson().fromJson(task("1", "2", "{\"projectId\":\"2001$$p7x2\",\"folderId\":\"4002$$f2b2\",\"searchValue\":\"plan\"}")
                .getAsJsonArray("documentData").get(0), FilesFolderListVO.class);
        // The listing comes straight from the native core through task, not from the screen, and
        // its first document is read as a FilesFolderListVO.
        assertEquals("ground-floor-plan.pdf", plan.getFileName());

        // online the file opens in the server's web viewer
        files.onFileItemClick(plan);
        idle(500);
        // The web viewer is a child fragment placed in the file fragment's own frameContainer.
        android.webkit.WebView web = files.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer).requireView().findViewById(com.fennorio.Adoddle.R.id.wvViewDocuments);
        String viewed = shadowOf(web).getLastLoadedUrl();
        // Only the start of the URL is fixed: the address getDCWiseAdoddleURL gives for the
        // project, the fileView page, the project and the revision id. Anything after the revision
        // id is not checked.
        assertTrue(viewed, viewed.startsWith(CommonUtilities.getDCWiseAdoddleURL(plan.getProjectId()) + "/adoddle/viewer/fileView.jsp?projectId=2001$$p7x2&revisionId=" + plan.getRevisionId()));

        // The offline copy goes under the storage root as 0_ plus the user id, then 2001, File and
        // 6001.pdf, that is root/0_userId/2001/File/6001.pdf.
        File offline = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/0_" + CommonUtilities.getUserID(dashboard) + "/2001/File/6001.pdf");
        offline.getParentFile().mkdirs();
        Files.write(offline.toPath(), PLAN.getBytes(StandardCharsets.ISO_8859_1));
        // The viewer id, the PDF's name, the XFDF path and the user's work-offline preference are
        // set together before the second click, which this test expects to open the markup viewer
        // instead of the web viewer.
        plan.setProjectViewerId("7");
        plan.setPdfFilePath(offline.getName());
        // The XFDF path is the PDF path with .xfdf in place of .pdf. The file does not exist yet,
        // so squares reads it as 0 until the first save.
        plan.setXfdfFilePath(offline.getPath().replace(".pdf", ".xfdf"));
        // The work-offline preference is stored per user, under the user id, an underscore and the
        // constant's key.
        CommonUtilities.putPrefBoolean(dashboard, CommonUtilities.getUserID(dashboard) + "_" + IAdoddleConstants.KEY_PREF_WORK_OFFLINE, true);

        files.onFileItemClick(plan);
        idle(500);
        PdfFileControllerFragment viewer = (PdfFileControllerFragment) files.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        PDFViewCtrl pdf = viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.pdfviewctrl);
        // Two pages, as in PLAN, show that the local copy written above is what opened.
        assertEquals(2, pdf.getPageCount());

        // a new markup: a rectangle dragged on the first page, saved under a name
        viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.add_markup).performClick();
        // The three clicks go in order, markup mode, then editing, then the annotation toolbar's
        // first tool, which is taken by position.
        viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.img_edit).performClick();
        ((ViewGroup) viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.annotationToolbar)).getChildAt(0).performClick();
        // The rectangle runs from page point (100, 100) to (200, 160) on page 1, converted to
        // screen points for the touches.
        double[] from = pdf.convPagePtToScreenPt(100, 100, 1), to = pdf.convPagePtToScreenPt(200, 160, 1);
        long down = SystemClock.uptimeMillis();
        touch(pdf, MotionEvent.ACTION_DOWN, from[0], from[1], down);
        touch(pdf, MotionEvent.ACTION_MOVE, to[0], to[1], down);
        touch(pdf, MotionEvent.ACTION_UP, to[0], to[1], down);
        // The fixed idle lets the drawn rectangle be committed before save is clicked.
        idle(500);
        viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.img_save).performClick();
        // Save asks for a name in a dialog, and the latest dialog is the one just shown.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.fennorio.Adoddle.R.id.et_value)).setText("Door clash");
        dialog.findViewById(com.fennorio.Adoddle.R.id.btn_save).performClick();
        // The wait needs both the server's record of the named markup and one square in the local
        // XFDF, since the upload and the file write are separate steps.
        idleUntil(() -> server.store().first("markups", m -> m.get("markupName").getAsString().equals("Door clash")) != null && squares(plan.getXfdfFilePath()) == 1, 1500);

        JsonObject markup = server.store().first("markups", m -> m.get("markupName").getAsString().equals("Door clash"));
        // The markup is tied to document 6001, the id the offline file was named after.
        assertEquals("6001", markup.get("documentId").getAsString());
        String saved = new String(Files.readAllBytes(Paths.get(plan.getXfdfFilePath())), StandardCharsets.UTF_8);
        // XFDF counts pages from 0, so page 1 in the conversions above is page="0" here.
        assertTrue(saved, saved.contains("<square page=\"0\""));

        // the saved markup stays open for editing (the markup list, asked for a moment later, opens it): a second rectangle is saved under its name
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        idleUntil(() -> viewer.getMMarkupList().size() == 1, 1000);
        ((ViewGroup) viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.annotationToolbar)).getChildAt(0).performClick();
        // The second rectangle runs from (300, 300) to (400, 360), clear of the first, so the two
        // squares stay separate.
        from = pdf.convPagePtToScreenPt(300, 300, 1);
        to = pdf.convPagePtToScreenPt(400, 360, 1);
        down = SystemClock.uptimeMillis();
        touch(pdf, MotionEvent.ACTION_DOWN, from[0], from[1], down);
        touch(pdf, MotionEvent.ACTION_MOVE, to[0], to[1], down);
        touch(pdf, MotionEvent.ACTION_UP, to[0], to[1], down);
        idle(500);
        // No name dialog is answered this time, since the save is expected to go to the markup
        // that is already open.
        viewer.requireView().findViewById(com.fennorio.Adoddle.R.id.img_save).performClick();
        // Two changes under the first markup's id mean that both saves went to the same markup
        // rather than to a new one, and the XFDF must then hold two squares.
        idleUntil(() -> server.store().find("markupChanges", c -> c.get("markupId").getAsString().equals(markup.get("markupId").getAsString())).size() == 2 && squares(plan.getXfdfFilePath()) == 2, 1500);
        assertEquals(2, server.store().find("markupChanges", c -> c.get("markupId").getAsString().equals(markup.get("markupId").getAsString())).size());
        saved = new String(Files.readAllBytes(Paths.get(plan.getXfdfFilePath())), StandardCharsets.UTF_8);
        // The file's text is the failure message, so a wrong count shows what was written.
        assertEquals(saved, 2, saved.split("<square ").length - 1);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void theSnaggingTabOpensALocationsPlanFromTheServerWithItsDefectPins() throws Exception {
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The path where the plan's PDF would be stored is computed and the file deleted, so the
        // isFile check further down shows that this test fetched it.
        File pdf = com.fennorio.adoddle.BusinessObjects.Defect_BO.generatePDFFilePath(dashboard, "2001$$p7x2", "5001$$r");
        pdf.delete();
        dashboard.openTabletSnaggingFragment(new android.os.Bundle());
        // The snagging fragment and a project list showing rows are awaited together, since the
        // fragment can be shown before its projects arrive.
        idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer) instanceof com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment
                && shownWithRows(dashboard.findViewById(com.fennorio.Adoddle.R.id.recyclerViewProject)), 1000);
        com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment snagging = (com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment)
                dashboard.getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        assertEquals("Riverside Tower", snagging.getListProject().get(0).getProjectName());
        // the screen shows the project list, then the project's locations beside its defects per status
        android.view.View screen = snagging.requireView();
        assertTrue(shownWithRows(screen.findViewById(com.fennorio.Adoddle.R.id.recyclerViewProject)));

        // The project row's click handler is called directly with the first project and position
        // 0.
        snagging.onSnaggingProjectItemClick(snagging.getListProject().get(0), 0);
        idleUntil(() -> shownWithRows(screen.findViewById(com.fennorio.Adoddle.R.id.recycleViewLocation)) && shownWithRows(screen.findViewById(com.fennorio.Adoddle.R.id.recyclerViewStatusStatistics)), 1000);
        // The first location must be Ground floor, which is used later to open the plan.
        FilesFolderListVO groundFloor = snagging.getLocationList().get(0);
        assertEquals("Ground floor", groundFloor.getFolder_title());
        assertTrue(shownWithRows(screen.findViewById(com.fennorio.Adoddle.R.id.recycleViewLocation)));
        assertTrue(shownWithRows(screen.findViewById(com.fennorio.Adoddle.R.id.recyclerViewStatusStatistics)));
        // a status opens its defect list beside the locations, whose back link returns to the counts
        ((ViewGroup) screen.findViewById(com.fennorio.Adoddle.R.id.recyclerViewStatusStatistics)).getChildAt(1).performClick();
        // ModelViewerTest.await polls until the supplier gives a non-null or true value, returns
        // that value and names what was awaited. Here it waits for the defect list fragment that
        // the status row click opens.
        android.view.View defects = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            androidx.fragment.app.Fragment list = snagging.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainerDefectFormList);
            return list instanceof com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment && list.getView() != null && list.getView().isShown() ? list.getView() : null;
        }, "the status's defect list");
        // The list has to be laid out as well as shown, because its rows are read from its
        // children right after.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> defects.findViewById(com.fennorio.Adoddle.R.id.lvDefectForm).getHeight() > 0, "the defect list laid out");
        // the list holds the status's (Open's) defects (3/2/59) and no others
        String rows = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            String text = com.fennorio.adoddle.LoggedInApp.text(defects.findViewById(com.fennorio.Adoddle.R.id.lvDefectForm));
            return text.contains("Cracked floor tile") ? text : null;
        }, "the status's defects");
        // Cracked floor tile only signals that rows have arrived. After that, a second defect of
        // the same status must be listed and one of another status must not.
        assertTrue(rows, rows.contains("Missing door closer") && !rows.contains("Paint touch-up"));
        // a row's status shows on its status's own colour (Open: red), no theme tint over it
        android.widget.ListView list = defects.findViewById(com.fennorio.Adoddle.R.id.lvDefectForm);
        // The row at getHeaderViewsCount() is the first data row, and building it with a null
        // convertView gives a fresh view to read the status button from.
        android.widget.Button status = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(com.fennorio.Adoddle.R.id.btnStatus);
        // 0xFFD32F2F is the expected opaque background colour, and the tint list must be null,
        // since a tint would paint over that colour.
        assertTrue(status.getBackgroundTintList() == null && ((android.graphics.drawable.GradientDrawable) status.getBackground()).getColor().getDefaultColor() == 0xFFD32F2F);
        // each row's code stands apart from its date, with a marker on the row or none
        assertTrue(idleUntil(() -> codesApartFromDates(list), 1000));
        // The back link has to bring the status counts back before a location is opened.
        defects.findViewById(com.fennorio.Adoddle.R.id.tvBackSnagging).performClick();
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> shownWithRows(screen.findViewById(com.fennorio.Adoddle.R.id.recyclerViewStatusStatistics)), "the counts again");
        // The location click handler is called directly, with true and the whole location list
        // passed as given.
        snagging.onSnaggingLocationItemClick(groundFloor, 0, true, snagging.getLocationList());
        // the plan view opens a moment later (a delayed post): wait for it on the looper's clock
        PDFViewCtrl planView = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> snagging.getPDFViewCtrl() != null && snagging.getPDFViewCtrl().getPageCount() > 0 ? snagging.getPDFViewCtrl() : null, "the plan");
        com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment plan = (com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment) snagging.getChildContainerFragment();
        // the plan and its location markup were fetched into the app's storage, where the plan view reads them
        assertTrue(pdf.isFile());
        // The fetched plan has one page, unlike the two-page PLAN of the earlier tests.
        assertEquals(1, planView.getPageCount());
        // The viewer must be shown and have a height before page points can be turned into screen
        // points for a press.
        idleUntil(() -> planView.isShown() && planView.getHeight() > 0, 500);
        assertTrue(planView.isShown() && planView.getHeight() > 0);
        // obs-8001 is the pin of a defect that the server's data already holds.
        BottomCenterAnchoredCustomLayout pin = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> planView.findViewWithTag("obs-8001"), "the defect's pin");

        // a long press in the lobby opens a new defect's form
        double[] press = planView.convPagePtToScreenPt(200, 250, 1);
        // This is the same long press as longPress, at page point (200, 250), with a second of
        // looper time between down and up.
        long down = SystemClock.uptimeMillis();
        touch(planView, MotionEvent.ACTION_DOWN, press[0], press[1], down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(planView, MotionEvent.ACTION_UP, press[0], press[1], down);
        // The new defect's form is recognised by its title field inside the child container.
        idleUntil(() -> snagging.getChildContainerFragment().getView() != null && snagging.getChildContainerFragment().getView().findViewById(com.fennorio.Adoddle.R.id.titleedit) != null, 1500);
        android.view.View form = snagging.getChildContainerFragment().requireView();
        ((android.widget.EditText) form.findViewById(com.fennorio.Adoddle.R.id.titleedit)).setText("Loose skirting board");
        ((android.widget.AutoCompleteTextView) form.findViewById(com.fennorio.Adoddle.R.id.typeedit)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking the first type through its click listener fills in the assignee, and the wait is
        // for that text.
        idleUntil(() -> ((android.widget.TextView) form.findViewById(com.fennorio.Adoddle.R.id.assigntoedit)).length() > 0, 1000);
        ((android.widget.EditText) form.findViewById(com.fennorio.Adoddle.R.id.expectedtimeedit)).setText("7");
        form.findViewById(com.fennorio.Adoddle.R.id.savebutton).performClick();
        // Both the server record and its pin must exist, and the pin is found by the annotation id
        // the server stored.
        idleUntil(() -> server.store().first("defects", d -> d.get("title").getAsString().equals("Loose skirting board")) != null && planView.findViewWithTag(server.store()
                .first("defects", d -> d.get("title").getAsString().equals("Loose skirting board")).get("annotationId").getAsString()) != null, 2000);

        // the server holds the defect, at the pressed point in the lobby, assigned by its type; the plan lists its pin
        JsonObject created = server.store().first("defects", d -> d.get("title").getAsString().equals("Loose skirting board"));
        // The location, the assignee and y1 show where the defect was placed and who its type
        // assigns it to. The stored y1 must match the pressed page y of 250 within one unit.
        assertEquals(7002, created.get("locationId").getAsInt());
        assertEquals(1002, created.get("assignedToUserId").getAsLong());
        assertEquals(250, JsonParser.parseString(created.get("coordinates").getAsString()).getAsJsonObject().get("y1").getAsDouble(), 1);
        // The plan's pins are cached in ApplicationStore under the key "5001", and the cast is
        // unchecked.
        List<PFObservationVO> pins = (List<PFObservationVO>) com.fennorio.adoddle.application.ApplicationStore.getApplicationData("5001");
        assertTrue(pins.stream().anyMatch(p -> p.getAnnotationId().equals(created.get("annotationId").getAsString())));
        assertNotNull(planView.findViewWithTag(created.get("annotationId").getAsString()));

        // Ann answers the defect assigned to her from its pin: resolved, with a comment
        ((BottomCenterAnchoredCustomLayout) planView.findViewWithTag("obs-8001")).performClick();
        idle(500);
        // A pin click opens a popup, and btn_respond in its content view starts the response.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.fennorio.Adoddle.R.id.btn_respond).performClick();
        // The status spinner is awaited until it holds more than one entry, so that
        // setSelection(1) below has an item to pick.
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.fennorio.Adoddle.R.id.spinnerStatus) != null
                && ((android.widget.Spinner) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.fennorio.Adoddle.R.id.spinnerStatus)).getCount() > 1, 1500);
        android.app.Dialog response = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) response.findViewById(com.fennorio.Adoddle.R.id.spinnerStatus)).setSelection(1);
        ((android.widget.EditText) response.findViewById(com.fennorio.Adoddle.R.id.descedit)).setText("Tile replaced");
        idle(200);
        response.findViewById(com.fennorio.Adoddle.R.id.btnSend).performClick();
        // The defect is found by observationId 8001, and the wait ends when its status reads
        // Resolved.
        idleUntil(() -> "Resolved".equals(server.store().first("defects", d -> d.get("observationId").getAsLong() == 8001).get("status").getAsString()), 2000);
        JsonObject answered = server.store().first("defects", d -> d.get("observationId").getAsLong() == 8001);
        assertEquals("Resolved", answered.get("status").getAsString());
        // The first response on the defect must carry the typed comment.
        assertEquals("Tile replaced", answered.getAsJsonArray("responses").get(0).getAsJsonObject().get("comment").getAsString());

        // the defect's view (3/2/22) shows its type, its original message's description, and Ann's Respond while it is not verified, laid out in the window
        ((BottomCenterAnchoredCustomLayout) planView.findViewWithTag("obs-8001")).performClick();
        idle(500);
        // The popup's btn_view_defect opens the defect's view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.fennorio.Adoddle.R.id.btn_view_defect).performClick();
        android.view.View defectView = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment view = com.fennorio.adoddle.LoggedInApp.find(dashboard.getSupportFragmentManager(),
                    com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment.class);
            // The view counts as ready only once tvDesc has text, not merely once the fragment
            // exists.
            return view == null || view.getView() == null || ((android.widget.TextView) view.requireView().findViewById(com.fennorio.Adoddle.R.id.tvDesc)).length() == 0 ? null : view.requireView();
        }, "the defect's description");
        // withText finds the response row by its text inside llResponses, and Respond must be
        // shown as well.
        idleUntil(() -> com.fennorio.adoddle.LoggedInApp.withText(defectView.findViewById(com.fennorio.Adoddle.R.id.llResponses), "Tile replaced") != null && defectView.findViewById(com.fennorio.Adoddle.R.id.btnRespond).isShown(), 1000);
        assertEquals("Tile by the lift is cracked", ((android.widget.TextView) defectView.findViewById(com.fennorio.Adoddle.R.id.tvDesc)).getText().toString());
        assertEquals("Flooring", ((android.widget.TextView) defectView.findViewById(com.fennorio.Adoddle.R.id.tvType)).getText().toString());
        // laidOut also requires each view to fit within its window's height, so a view pushed
        // below the bottom fails.
        assertTrue(laidOut(defectView.findViewById(com.fennorio.Adoddle.R.id.tvTitle)) && laidOut(defectView.findViewById(com.fennorio.Adoddle.R.id.btnRespond)));
        // Ann's response is a row of the thread, with its text
        android.view.View reply = com.fennorio.adoddle.LoggedInApp.withText(defectView.findViewById(com.fennorio.Adoddle.R.id.llResponses), "Tile replaced");
        assertTrue(reply != null && reply.isShown());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void theRecentDefectSelectorOfAnOpenDefectFormTurnsOnWhenHerRecentDefectsArrive() throws Exception {
        signIn();
        // Ann shows no recent defects: a defect form opened on the plan has its selector off
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The recent count is a string preference, committed at once so the value is in place
        // before the dashboard opens.
        prefs.edit().putString("pref_recent_defect_count", "0").commit();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.openTabletSnaggingFragment(new android.os.Bundle());
        com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment snagging = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            androidx.fragment.app.Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            // The projects are awaited until they are filled, because the fragment is shown before
            // they load.
            return shown instanceof com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment && !((com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment) shown).getListProject().isEmpty()
                    ? (com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment) shown : null;
        }, "the projects");
        snagging.onSnaggingProjectItemClick(snagging.getListProject().get(0), 0);
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> !snagging.getLocationList().isEmpty(), "the locations");
        snagging.onSnaggingLocationItemClick(snagging.getLocationList().get(0), 0, true, snagging.getLocationList());
        // The plan must also have a height, because the long press turns page points into screen
        // points.
        PDFViewCtrl planView = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> snagging.getPDFViewCtrl() != null && snagging.getPDFViewCtrl().getPageCount() > 0
                && snagging.getPDFViewCtrl().getHeight() > 0 ? snagging.getPDFViewCtrl() : null, "the plan");
        // The press goes to page point (200, 250), the same lobby point the tablet snagging test
        // uses.
        longPress(planView, 200, 250);
        android.widget.AutoCompleteTextView recent = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> snagging.getChildContainerFragment().getView() == null ? null
                : snagging.getChildContainerFragment().getView().findViewById(com.fennorio.Adoddle.R.id.actRecentDefects), "the defect form");
        // With a count of "0", the selector on the newly opened form must be off.
        assertTrue(!recent.isEnabled());

        // she shows five again: the list is fetched anew, and the selector of the open form turns on
        prefs.edit().putString("pref_recent_defect_count", "5").commit();
        // The test signals the changed setting to the app by posting a Preference object on the
        // default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(new android.preference.Preference(dashboard));
        // The adapter, at least one entry and the enabled state are awaited together, and the
        // message is shown if the wait runs out.
        assertTrue("the selector stays off", idleUntil(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0 && recent.isEnabled(), 2000));
        // Once the list is there, the selector's hint must be empty.
        assertTrue(android.text.TextUtils.isEmpty(recent.getHint()));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void thePhoneSnaggingTabOpensALocationsPlanWhichTakesADefectsPinWhereItIsLongPressed() throws Exception {
        signIn();
        com.fennorio.adoddle.phone.activities.BasePhoneActivity phone = Robolectric.buildActivity(com.fennorio.adoddle.phone.activities.BasePhoneActivity.class).setup().get();
        phone.openSnaggingModule(new android.os.Bundle());
        // Four things are awaited together: the phone snagging fragment, its view, a filled
        // project list, and the defect_filter_response entry in ApplicationStore's filter map.
        idleUntil(() -> com.fennorio.adoddle.LoggedInApp.find(phone.getSupportFragmentManager(), com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment.class) != null
                && com.fennorio.adoddle.LoggedInApp.find(phone.getSupportFragmentManager(), com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment.class).getView() != null
                && !com.fennorio.adoddle.LoggedInApp.find(phone.getSupportFragmentManager(), com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment.class).listProject.isEmpty()
                && com.fennorio.adoddle.application.ApplicationStore.getFilterMap().get("defect_filter_response") != null, 1500);
        // The fragments are nested: the base fragment sits in the activity's frameContainer, and
        // the snagging list in the base fragment's own frameContainer.
        com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment base = (com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment) phone.getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment snagging = (com.fennorio.adoddle.phone.fragments.PhoneSnaggingFragment) base.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        assertEquals("Riverside Tower", snagging.listProject.get(0).getProjectName());

        // the tab's defect filter fields came with it (3/4/1); the chosen project heads its locations, above its defects per status (3/2/58)
        assertTrue(new org.json.JSONObject(com.fennorio.adoddle.application.ApplicationStore.getFilterMap().get("defect_filter_response")).has("fieldsColumns"));
        snagging.onSnaggingProjectItemClick(snagging.listProject.get(0), 0);
        // contentEquals compares the header's CharSequence with the name without converting it to
        // a String first.
        idleUntil(() -> snagging.getHeaderLayout() != null && "Riverside Tower".contentEquals(((android.widget.TextView) snagging.getHeaderLayout().findViewById(com.fennorio.Adoddle.R.id.tvProjectName)).getText()), 1000);
        assertEquals("Riverside Tower", ((android.widget.TextView) snagging.getHeaderLayout().findViewById(com.fennorio.Adoddle.R.id.tvProjectName)).getText().toString());
        // the header's step bar shows the project, above its locations
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> shownWithRows(base.stepRecycleView) && shownWithRows(snagging.requireView().findViewById(com.fennorio.Adoddle.R.id.recycleViewLocation)), "the step bar and the locations");
        // the round arrow button opens the counts per status as a panel
        base.requireView().findViewById(com.fennorio.Adoddle.R.id.fabStatusArrowOpen).performClick();
        // The status panel counts as open once its recycler view is shown with rows.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> shownWithRows(base.recyclerViewStatusStatistics), "the status panel");
        // Row 1 of the status panel is read, and the count must show two digits, so two defects
        // read "02".
        android.widget.TextView open = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> base.recyclerViewStatusStatistics.getChildCount() == 0 ? null
                : (android.widget.TextView) base.recyclerViewStatusStatistics.getChildAt(1).findViewById(com.fennorio.Adoddle.R.id.tvStatusCount), "the status counts");
        assertEquals("Open", ((android.widget.TextView) base.recyclerViewStatusStatistics.getChildAt(1).findViewById(com.fennorio.Adoddle.R.id.tvStatusName)).getText().toString());
        assertEquals("02", open.getText().toString());
        // The cast is unchecked; the first location must be Ground floor.
        List<FilesFolderListVO> locations = (List<FilesFolderListVO>) base.currentLocationList;
        assertEquals("Ground floor", locations.get(0).getFolder_title());
        snagging.onSnaggingLocationItemClick(locations.get(0), 0, true, new ArrayList<>(locations));
        // Choosing the location and then clicking ivOkLocation is expected to open the plan in the
        // base fragment's child container.
        base.ivOkLocation.performClick();
        // The plan fragment, its viewer, one page and a height are all awaited before any press.
        idleUntil(() -> base.getChildContainerFragment() instanceof com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment && ((com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment)
                base.getChildContainerFragment()).getPDFViewCtrl() != null && ((com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment) base.getChildContainerFragment()).getPDFViewCtrl().getPageCount() == 1
                && ((com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment) base.getChildContainerFragment()).getPDFViewCtrl().getHeight() > 0, 2000);
        assertTrue(base.getChildContainerFragment() instanceof com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment);
        PDFViewCtrl planView = ((com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment) base.getChildContainerFragment()).getPDFViewCtrl();
        assertEquals(1, planView.getPageCount());
        assertTrue(planView.isShown() && planView.getHeight() > 0);

        // a long press in the lobby (clear of the tablet test's press) opens a new defect's form; saved, the plan shows its pin there
        double[] press = planView.convPagePtToScreenPt(260, 150, 1);
        // The long press at page point (260, 150) uses the same down, one second of looper time,
        // up pattern as longPress.
        long down = SystemClock.uptimeMillis();
        touch(planView, MotionEvent.ACTION_DOWN, press[0], press[1], down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(planView, MotionEvent.ACTION_UP, press[0], press[1], down);
        // The form is ready once the child container's view holds its title field.
        android.view.View form = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> base.getChildContainerFragment().getView() == null ? null
                : base.getChildContainerFragment().getView().<android.view.View>findViewById(com.fennorio.Adoddle.R.id.titleedit) == null ? null : base.getChildContainerFragment().getView(), "the defect form");
        ((android.widget.EditText) form.findViewById(com.fennorio.Adoddle.R.id.titleedit)).setText("Chipped door frame");
        ((android.widget.AutoCompleteTextView) form.findViewById(com.fennorio.Adoddle.R.id.typeedit)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking the first type fills in the assignee, and the wait is for that text.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> ((android.widget.TextView) form.findViewById(com.fennorio.Adoddle.R.id.assigntoedit)).length() > 0, "the type's assignee");
        ((android.widget.EditText) form.findViewById(com.fennorio.Adoddle.R.id.expectedtimeedit)).setText("7");
        // she adds a photo from the camera (the form's attach button, the chooser's camera), saved from the drawing screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CommonUtilities.getPermissionList());
        form.findViewById(com.fennorio.Adoddle.R.id.attachmore).performClick();
        // cemera_layout is the camera entry of the chooser dialog that the attach button opened.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.<android.view.View>await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.fennorio.Adoddle.R.id.cemera_layout), "the chooser").performClick();
        // The camera intent comes from the record of activities started for a result. A copy
        // addressed to CameraCaptureActivity keeps all its extras.
        android.content.Intent take = shadowOf(phone).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(com.fennorio.adoddle.camera.CameraCaptureActivity.class, new android.content.Intent(take).setClassName(phone, com.fennorio.adoddle.camera.CameraCaptureActivity.class.getName())).setup().get();
        camera.findViewById(com.fennorio.Adoddle.R.id.capture).performClick();
        // llImageCount shows once a photo has been taken, and clicking it ends the capture with a
        // result.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.<android.view.View>await(() -> camera.findViewById(com.fennorio.Adoddle.R.id.llImageCount).isShown() ? camera.findViewById(com.fennorio.Adoddle.R.id.llImageCount) : null, "the photo taken").performClick();
        // receiveResult hands the camera's result back to the phone activity under the original
        // request, as the system would.
        shadowOf(phone).receiveResult(take, Activity.RESULT_OK, com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> shadowOf(camera).getResultIntent(), "the photo"));
        // Each poll takes one started intent and drops it unless it has the DrawActivity extra, so
        // earlier started activities are passed over.
        Activity drawing = Robolectric.buildActivity(com.fennorio.adoddle.dms.picture.MultipleImageDrawActivity.class, com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(
                () -> {
                    android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return started != null && started.hasExtra("DrawActivity") ? started : null;
                }, "the drawing screen")).setup().get();
        // ivAttachImage sends the photo back to the form, whose attachment list must then hold
        // exactly one entry.
        drawing.findViewById(com.fennorio.Adoddle.R.id.ivAttachImage).performClick();
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> ((android.widget.ListView) form.findViewById(com.fennorio.Adoddle.R.id.attachmentlist)).getCount() == 1, "the photo in the form");
        form.findViewById(com.fennorio.Adoddle.R.id.savebutton).performClick();
        // The saved defect is found on the server by its title.
        JsonObject created = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> server.store().first("defects", d -> d.get("title").getAsString().equals("Chipped door frame")), "the saved defect");
        BottomCenterAnchoredCustomLayout pin = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> planView.findViewWithTag(created.get("annotationId").getAsString()), "the defect's pin");
        // The new pin is anchored at its bottom centre on the pressed screen point, each within
        // one pixel.
        assertEquals(press[1], pin.getBottom(), 1);
        assertEquals(press[0], (pin.getLeft() + pin.getRight()) / 2.0, 1);

        // its view lists the photo (3/2/22), which opens from there (REST singleFileDownload) into the app's storage
        pin.performClick();
        idle(500);
        // The popup's btn_view_defect opens the new defect's view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.fennorio.Adoddle.R.id.btn_view_defect).performClick();
        android.view.View photo = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment view = com.fennorio.adoddle.LoggedInApp.find(phone.getSupportFragmentManager(),
                    com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment.class);
            android.widget.TextView name = view == null || view.getView() == null ? null : view.requireView().findViewById(com.fennorio.Adoddle.R.id.filename);
            // The photo row counts as ready once its file name is shown, has a height and ends in
            // .jpg.
            return name != null && name.isShown() && name.getHeight() > 0 && name.getText().toString().endsWith(".jpg") ? name : null;
        }, "the photo in the defect's view");
        ((android.view.View) photo.getParent().getParent()).performClick();
        // The attachment record is matched to the new defect by observationId, and its
        // attachmentId names the file kept under the user's folder for project 2001, in
        // Defect/Attachments.
        JsonObject attached = server.store().first("defectAttachments", a -> a.get("observationId").equals(created.get("observationId")));
        File kept = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/0_" + CommonUtilities.getUserID(phone) + "/2001/Defect/Attachments/" + attached.get("attachmentId").getAsString() + ".jpg");
        // The file has to exist after the photo row is clicked, which shows that the download
        // stored it.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> kept.isFile(), "the photo shown and kept");
        // The dialog showing the photo is closed before the next pin is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // the pin of the defect assigned to Ann opens its view: the title and Respond laid out in the window
        ((BottomCenterAnchoredCustomLayout) planView.findViewWithTag("obs-8001")).performClick();
        idle(500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(com.fennorio.Adoddle.R.id.btn_view_defect).performClick();
        android.view.View defectView = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment view = com.fennorio.adoddle.LoggedInApp.find(phone.getSupportFragmentManager(),
                    com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment.class);
            // As before, the view counts as ready only once tvDesc has text.
            return view == null || view.getView() == null || ((android.widget.TextView) view.requireView().findViewById(com.fennorio.Adoddle.R.id.tvDesc)).length() == 0 ? null : view.requireView();
        }, "the defect's view");
        // Respond shows once the defect's form answered (3/2/11)
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> laidOut(defectView.findViewById(com.fennorio.Adoddle.R.id.tvTitle))
                && laidOut(defectView.findViewById(com.fennorio.Adoddle.R.id.btnRespond)), "the title and Respond laid out");

        // back on the plan, the header's list icon opens the location's older listing, whose switch lists the defects waiting on Ann (3/2/27)
        defectView.findViewById(com.fennorio.Adoddle.R.id.cancelbutton).performClick();
        // The header's list icon opens the location's listing fragment.
        base.ivOldDefectListing.performClick();
        android.view.View listing = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment list = com.fennorio.adoddle.LoggedInApp.find(phone.getSupportFragmentManager(),
                    com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment.class);
            // The listing counts as ready once its location name is laid out within the window.
            return list == null || list.getView() == null || !laidOut(list.requireView().findViewById(com.fennorio.Adoddle.R.id.tvLocationName)) ? null : list.requireView();
        }, "the older listing");
        // its normal list holds every defect at the location or below it, not only those waiting on Ann (3/2/20)
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> com.fennorio.adoddle.LoggedInApp.shownText(listing.findViewById(com.fennorio.Adoddle.R.id.rvDefectsLocationList))
                .contains("Missing door closer"), "the location's defects");
        // The normal list's rows must keep each code apart from its date, as the tablet defect
        // list did.
        assertTrue(idleUntil(() -> codesApartFromDates(listing.findViewById(com.fennorio.Adoddle.R.id.rvDefectsLocationList)), 1000));
        // The switch changes the listing to rvIncompleteDefectFormList, whose rows are awaited
        // next.
        listing.findViewById(com.fennorio.Adoddle.R.id.toggleShowIncomplete).performClick();
        String incomplete = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> {
            String text = com.fennorio.adoddle.LoggedInApp.shownText(listing.findViewById(com.fennorio.Adoddle.R.id.rvIncompleteDefectFormList));
            return text.contains("Cracked floor tile") ? text : null;
        }, "the incomplete defects");
        // The switched list must hold the defect waiting on the user and not the one that is not.
        assertTrue(incomplete, !incomplete.contains("Missing door closer"));

        // a long press selects it; the selection's "Change status" lists what it may move to (3/2/24)
        android.view.View row = com.fennorio.adoddle.LoggedInApp.withText(listing.findViewById(com.fennorio.Adoddle.R.id.rvIncompleteDefectFormList), "Cracked floor tile");
        // withText can return an inner text view, so the loop climbs to the first ancestor that
        // accepts long clicks, which is the row.
        while (!row.isLongClickable())
            row = (android.view.View) row.getParent();
        row.performLongClick();
        // The selection's action bar is found by searching the whole decor view for an
        // ActionMenuView whose menu holds menuChangeStatus.
        android.view.Menu selection = com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> menuWith(phone.getWindow().getDecorView(), com.fennorio.Adoddle.R.id.menuChangeStatus), "the selection's menu");
        // performIdentifierAction runs the item as a tap would, and its submenu of statuses fills
        // afterwards, so it is awaited until not empty.
        selection.performIdentifierAction(com.fennorio.Adoddle.R.id.menuChangeStatus, 0);
        android.view.Menu statuses = selection.findItem(com.fennorio.Adoddle.R.id.menuChangeStatus).getSubMenu();
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> statuses.size() > 0, "the statuses");
        // Resolved must be the first status offered.
        assertEquals("Resolved", statuses.getItem(0).getTitle().toString());

        // the closed defect form set the toolbar's scroll flags again: the home's button still sits whole on screen
        phone.onTabSelectedListener(1, false);
        // laidOut checks that the home's button fits whole within the window after switching to
        // tab 1.
        com.fennorio.adoddle.fragment.tablet.ModelViewerTest.await(() -> laidOut(phone.findViewById(com.fennorio.Adoddle.R.id.fabNavButton)), "the home's button on screen");
    }

    /** The menu of the bar that offers the item (a selection's action bar). */
    private static android.view.Menu menuWith(android.view.View view, int item) {
        // The search is depth first: the view itself is checked, then each child in order, and the
        // first menu holding the item is returned, or null if none does.
        if (view instanceof androidx.appcompat.widget.ActionMenuView && ((androidx.appcompat.widget.ActionMenuView) view).getMenu().findItem(item) != null)
            return ((androidx.appcompat.widget.ActionMenuView) view).getMenu();
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.view.Menu menu = menuWith(((ViewGroup) view).getChildAt(i), item);
            if (menu != null)
                return menu;
        }
        return null;
    }

    /** A view shown with a size, within its window (not pushed below it). */
    private static boolean laidOut(android.view.View view) {
        // getLocationInWindow gives the view's top in window coordinates. Top plus height must not
        // pass the root view's height, so a view that is shown but partly below the bottom fails.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** Each defect row of the list keeps its code apart from its date, whether the divider between them shows or not. */
    private static boolean codesApartFromDates(android.view.View list) {
        // Only the children present at the moment are visited, so rows scrolled out are not
        // checked, and rows without tvFormId are skipped.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            android.view.View code = ((ViewGroup) list).getChildAt(i).findViewById(com.fennorio.Adoddle.R.id.tvFormId);
            // The date's left edge must lie past the code's right edge, so touching counts as
            // overlap: a right edge of 120 with a left edge of 120 fails, while 121 passes.
            if (code != null && ((android.view.View) code.getParent()).findViewById(com.fennorio.Adoddle.R.id.tvDefectCreationDate).getLeft() <= code.getRight())
                return false;
        }
        // With no rows visited, the check holds, which is why callers wait for rows first.
        return true;
    }

    /** A list laid out on screen with rows in it. */
    private static boolean shownWithRows(android.view.View list) {
        // All three must hold, so a list that is shown but empty, or shown with zero height, gives
        // false.
        return list.isShown() && list.getHeight() > 0 && ((ViewGroup) list).getChildCount() > 0;
    }

    /** One task through the native core as the signed-in user; its answer's DATA as JSON. */
    private static JsonObject task(String category, String operation, String data) {
        // The stored login's session id is sent as the ASessionID cookie, so signIn must have run
        // first. The data text is spliced in raw and must be valid JSON.
        String answer = HTTPUtilities.performTaskBlocking("{\"TASK_ID\":\"51\",\"BUSINESS_CATEGORY\":\"" + category + "\",\"BUSINESS_TASK_TYPE\":\"2\",\"TASK_DATA\":{\"COOKIES\":[{\"ASessionID\":\""
                + CommonUtilities.getUsp().getaSessionId() + "\"}],\"OPERATION_TYPE\":\"" + operation + "\",\"DATA\":" + data + ",\"isOnline\":true}}");
        // The answer's DATA is itself JSON text, so it is parsed twice, once for the envelope and
        // once for the data.
        return JsonParser.parseString(JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("RESPONSE_DATA").get("DATA").getAsString()).getAsJsonObject();
    }
}
