/*
 * Drives e-mail links end to end against a local server that is started before each test and
 * stopped after it. open() fires a browsable VIEW intent at LoginActivity, which asks the server
 * about the link and starts the next screen; the tests then inspect that intent or launch it.
 * Tests that need a stored login call signedInBefore() first. That helper logs in through the form
 * and takes the resulting start off Robolectric's queue, so open() sees only the link's start. The
 * signed-in tests then poll StandInSession.await until the fragment, page or URL the link names
 * shows up in the phone home or tablet dashboard.
 */
package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.fragment.tablet.TabletFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment;
import com.fennorio.adoddle.phone.fragments.PhoneFormListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A link from an e-mail opens the app, which asks the server what it points at and goes there. */
@RunWith(RobolectricTestRunner.class)
public class EmailLinkTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInSession.startServer();
    }

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process. */
    @After
    public void stopServer() {
        server.stop();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    /**
     * Returns the intent LoginActivity starts once the server has answered for the link; the
     * assert fails if nothing is started within the await.
     */
    private static Intent open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The handlers come from the manifest's browsable filters, and the first one must be the
        // login screen so links always pass through it.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(LoginActivity.class.getName(), handlers.get(0).activityInfo.name);
        Robolectric.buildActivity(LoginActivity.class, view).setup();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the single-slot array keeps it
        // out of the lambda, which can only capture effectively final locals.
        assertTrue(StandInSession.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return next[0];
    }

    @Test
    public void aFileShareLinkOpensThePublicViewWithoutALogin() throws Exception {
        Intent next = open("http://localhost:8089/link?linkId=9101");
        assertEquals(PublicFileViewActivity.class.getName(), next.getComponent().getClassName());
        // emailLinkData carries the server's answer about the link as a JSON string, which the
        // next screen reads.
        JsonObject link = JsonParser.parseString(next.getStringExtra("emailLinkData")).getAsJsonObject();
        assertEquals("door-schedule.txt", link.get("fileName").getAsString());
        assertEquals("5002$$r2x2", link.getAsJsonObject("notificationLinkVO").get("revisionId").getAsString());

        // the public view shows the shared file's page, addressed by its project and revision
        PublicFileViewActivity view = Robolectric.buildActivity(PublicFileViewActivity.class, next).setup().get();
        // The web view may be added only after setup, so its presence is polled for before its
        // last URL is read.
        StandInSession.await(() -> view.findViewById(R.id.wvPublicFileWebview) != null);
        // Robolectric's WebView renders nothing; the shadow only records the URL it was asked to
        // load, which is what is checked.
        String page = shadowOf((WebView) view.findViewById(R.id.wvPublicFileWebview)).getLastLoadedUrl();
        assertTrue(page, page.contains("/adoddlepublic/shareView.jsp?projectId=2001&revisionId=5002&fileName=door-schedule.txt"));
    }

    @Test
    public void aLinkTheServerDoesNotKnowShowsTheServersMessage() throws Exception {
        // No stored login here, so an unknown link id ends at the dialog rather than at a started
        // screen.
        Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/link?linkId=9999"))).setup();
        assertTrue(StandInSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // The dialog's text is the server's own message, read from the standard message view of
        // the AlertDialog.
        assertEquals("no such link", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLinkTheServerRefusesStillSignsInWithTheStoredLogin() throws Exception {
        // With a stored login the same refused link still leads on to the phone home, as the
        // assert below checks.
        signedInBefore();
        Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/link?linkId=9999"))).setup();
        Intent[] next = new Intent[1];
        assertTrue(StandInSession.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(BasePhoneActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The user signed in on this device before. */
    private static void signedInBefore() throws Exception {
        // Built without an intent, so this is a plain login screen and not a link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("ann.field@example.com");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Field2024!");
        login.findViewById(R.id.btnLogin).performClick();
        // Draining the home intent here matters: otherwise open() or the next
        // getNextStartedActivity would return this login's start instead of the link's.
        assertTrue(StandInSession.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null));
    }

    @Test
    public void aFormLinkSignsInWithTheStoredLoginAndHandsTheLinkToHome() throws Exception {
        signedInBefore();
        Intent next = open("http://localhost:8089/link?linkId=9103");
        assertEquals(BasePhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FORMS_SHARELINK", JsonParser.parseString(next.getStringExtra("emailLinkData")).getAsJsonObject()
                .get("notificationLinkFor").getAsString());

        // the home's apps tab opens the linked form (a link of type 7) in the form viewer
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, next).setup().get();
        PhoneWebViewFragment[] viewer = new PhoneWebViewFragment[1];
        // Polled because the home adds the viewer fragment only after its own requests to the
        // server have finished.
        assertTrue(StandInSession.await(() -> (viewer[0] = LoggedInApp.find(home.getSupportFragmentManager(), PhoneWebViewFragment.class)) != null));
        String url = viewer[0].getArguments().getString("url");
        // The URL is checked by fragments, since other query parameters may sit between and around
        // them.
        assertTrue(url, url.contains("/adoddle/view/communications/viewForm.jsp?projectId=2001$$p7x2&msgId=8001$$m8a1")
                && url.contains("&formID=7001$$f7a1"));
    }

    /** A link of type 8 names a discussion on a file: the phone opens the file and, as its page starts, that discussion. */
    @Test
    public void aPhoneOpensTheDiscussionALinkNames() throws Exception {
        signedInBefore();
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, open("http://localhost:8089/link?linkId=9105")).setup().get();
        PhoneBaseFileFragment[] files = new PhoneBaseFileFragment[1];
        // All three conditions must hold together: the file fragment exists, its frame holds a web
        // view fragment, and that fragment's view is created, so requireView below cannot throw.
        assertTrue(StandInSession.await(() -> (files[0] = LoggedInApp.find(home.getSupportFragmentManager(), PhoneBaseFileFragment.class)) != null
                && files[0].getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof PhoneWebViewFragment
                && files[0].getChildFragmentManager().findFragmentById(R.id.frameContainer).getView() != null));
        WebView page = files[0].getChildFragmentManager().findFragmentById(R.id.frameContainer).requireView().findViewById(R.id.wvPhoneWebview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/adoddle/viewer/fileView.jsp?projectId=2001$$p7x2&revisionId=5002$$r2x2"));
        // The page never really loads, so the client's onPageStarted is invoked by hand with the
        // last URL; that callback is what opens the named discussion.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertTrue(StandInSession.await(() -> {
            Fragment shown = files[0].getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // Before the discussion replaces the file page the frame may hold another fragment, so
            // a non-matching fragment yields an empty URL and the poll keeps going.
            String url = shown instanceof PhoneWebViewFragment ? shown.requireArguments().getString("url") : "";
            return url.contains("isFromComm=true") && url.contains("documentId=6002$$r2x2") && url.contains("&documentTypeId=1&viewerId=7&");
        }));
    }

    /** On a tablet (plan 2: the home opens the apps tab) the server checks the form link's project and form type (2/4/2) under the opened form: no error covers it. */
    @Test
    @Config(qualifiers = LoggedInApp.TABLET)
    public void aTabletOpensAFormLinkWithoutAnErrorOverIt() throws Exception {
        // The plan is set on the server's stored user before the login below, so the login's
        // answer already carries plan 2.
        server.store().first("users", u -> u.get("email").getAsString().equals("ann.field@example.com")).addProperty("subscriptionPlanId", 2);
        signedInBefore();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, open("http://localhost:8089/link?linkId=9103")).setup().get();
        ViewGroup pane = home.findViewById(R.id.frameContainer);
        TabletWebViewFragment[] viewer = new TabletWebViewFragment[1];
        // the check's progress bar over the pane goes when its answer is in
        assertTrue(StandInSession.await(() -> (viewer[0] = LoggedInApp.find(home.getSupportFragmentManager(), TabletWebViewFragment.class)) != null
                && IntStream.range(0, pane.getChildCount()).noneMatch(i -> pane.getChildAt(i) instanceof ProgressBar && pane.getChildAt(i).getVisibility() == View.VISIBLE)));
        // After the progress bar has gone, a little more time is let pass so an error dialog
        // arriving late would be showing when it is checked below.
        LoggedInApp.idle(500);
        assertTrue(viewer[0].requireArguments().getString("url").contains("/adoddle/view/communications/viewForm.jsp?projectId=2001$$p7x2"));
        // getShownDialogs also keeps dismissed dialogs, so the check is that none of them is still
        // showing, not that the list is empty.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** On a tablet a form type link (type 11) chooses its type with no project clicked; the create button opens the new form on the type's data centre. */
    @Test
    @Config(qualifiers = LoggedInApp.TABLET)
    public void aTabletCreatesAFormOfTheTypeALinkNames() throws Exception {
        server.store().first("users", u -> u.get("email").getAsString().equals("ann.field@example.com")).addProperty("subscriptionPlanId", 2);
        signedInBefore();
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, open("http://localhost:8089/link?linkId=9104")).setup().get();
        TabletFormListFragment[] forms = new TabletFormListFragment[1];
        // isShown requires the create button and all its parents to be visible, so the click below
        // lands on a button the user could actually see.
        assertTrue(StandInSession.await(() -> (forms[0] = LoggedInApp.find(home.getSupportFragmentManager(), TabletFormListFragment.class)) != null
                && forms[0].getView() != null && forms[0].requireView().findViewById(R.id.ivCreate).isShown()));
        forms[0].requireView().findViewById(R.id.ivCreate).performClick();
        TabletWebViewFragment[] create = new TabletWebViewFragment[1];
        assertTrue(StandInSession.await(() -> (create[0] = LoggedInApp.find(home.getSupportFragmentManager(), TabletWebViewFragment.class)) != null));
        String url = create[0].requireArguments().getString("url");
        // The new form's URL must name the link's project and form type in the radio-button value,
        // which shows the type was chosen without a project click.
        assertTrue(url, url.contains("/adoddle/apps?action_id=903&") && url.contains("formSelectRadiobutton=1_2001$$p7x2_3001$$t3a1_&"));
    }

    @Test
    public void aFormTypeLinkOpensTheFormsOfItsType() throws Exception {
        signedInBefore();
        Intent next = open("http://localhost:8089/link?linkId=9104");
        BasePhoneActivity home = Robolectric.buildActivity(BasePhoneActivity.class, next).setup().get();
        // a link of type 11: the apps tab lists the forms of the link's form type (Site Instruction)
        PhoneFormListFragment[] forms = new PhoneFormListFragment[1];
        // Polls until the list's shown text includes a form of the link's type, which means the
        // server's list has been loaded into it.
        assertTrue(StandInSession.await(() -> (forms[0] = LoggedInApp.find(home.getSupportFragmentManager(), PhoneFormListFragment.class)) != null
                && forms[0].getView() != null && LoggedInApp.shownText(forms[0].getView()).contains("Rebar spacing level 3")));
        // The text shown at the top of the window begins with the form type's name, which is the
        // screen's title.
        assertTrue(LoggedInApp.shownText(home.getWindow().getDecorView()).startsWith("Site Instruction"));
    }
}
