package com.fennorio.adoddle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.LoggedInApp;
import com.fennorio.adoddle.Native.HTTPUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.fragment.ForgotPasswordWebViewFragment;
import com.fennorio.adoddle.fragment.SSOWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.CommonBaseTaskFragment;
import com.fennorio.adoddle.helper.SSOJavaScriptInterface;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSiteDashboardFragment;
import com.fennorio.adoddle.services.DownloadUserImageService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.standin.server.StandInServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** On a phone: the login screen signs the user in against the server stand-in and opens the phone home, which keeps the user's photo for the task form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the task filter's labels must fit its drawer
public class LoginToPhoneHomeTest {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startServerWithPlan(2);
    }

    /** The server stand-in, its user Ann on the given plan (the free plan has the tasks alone in the drawer). */
    static StandInServer startServerWithPlan(int plan) throws Exception {
        StandInServer server = StandInServer.start(0, Files.createTempDirectory("server-data"), Paths.get("stubs/server/data"));
        server.store().first("users", u -> u.get("email").getAsString().equals("ann.field@example.com"))
                .addProperty("subscriptionPlanId", plan);
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test starts the app anew as a new process would: Glide's view tag is set once per process. */
    @After
    public void forgetGlideViewTag() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bumptech.glide.request.target.ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    /** The login screen, its cloud's addresses pointed at the in-process server. */
    static LoginActivity loginScreen(StandInServer server) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        String url = "http://localhost:" + server.port();
        IAdoddleURLConstants.ADODDLE_URL = IAdoddleURLConstants.COLLAB_URL = IAdoddleURLConstants.TASK_URL = url;
        IAdoddleURLConstants.MESSENGER_URL = IAdoddleURLConstants.DOWNLOAD_URL = url;
        com.fennorio.adoddle.Native.AdoddleUtilities.setApplicationUrls(url, url, url, url, url);
        return login;
    }

    static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out waiting for " + what, condition.getAsBoolean() || LoggedInApp.idleUntil(condition, 0));
    }

    /** The next activity the app started, as the system would start it. */
    static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("the next activity", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static Fragment shownIn(FragmentActivity activity, int containerId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView().getParent() == activity.findViewById(containerId)) {
                return fragment;
            }
        }
        return null;
    }

    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the download of the user's photo that the home started, as the system runs a started service. */
    static void runPhotoDownload() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (DownloadUserImageService.class.getName().equals(started.getComponent().getClassName()))
                StandInSession.runService(DownloadUserImageService.class, started);
    }

    /** Presses the shown create button and draws the screen: the new task's form shows the user's photo. */
    static void drawTaskForm(FragmentActivity home, int createButton) throws InterruptedException {
        waitFor("the create button", () -> home.findViewById(createButton) != null && home.findViewById(createButton).isShown());
        home.findViewById(createButton).performClick();
        waitFor("the task form", () -> home.findViewById(R.id.ivUserImage) != null && home.findViewById(R.id.ivUserImage).isShown());
        // the server's photo of the user (64 px), not the default one the form falls back on
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) ((ImageView) home.findViewById(R.id.ivUserImage)).getDrawable()).getBitmap().getWidth());
        drawn(home);
    }

    /** Draws the screen, as a device does each frame (a drawer slides open as it is drawn). */
    public static boolean drawn(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    static int taskCount(Activity home) {
        return ((RecyclerView) home.findViewById(R.id.rvTaskList)).getAdapter().getItemCount();
    }

    static TextView badgeOf(View drawerItemTitle) {
        return ((View) drawerItemTitle.getParent()).findViewById(R.id.txt_nav_badgees);
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndTheRightOneOpensThePhoneHome() throws Exception {
        LoginActivity login = loginScreen(server);
        logIn(login, "ann.field@example.com", "wrong");
        waitFor("the error", () -> ShadowDialog.getLatestDialog() != null && login.findViewById(R.id.btnLogin).isEnabled());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("Invalid email address or password.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        logIn(login, "ann.field@example.com", "Field2024!");
        Intent home = nextStarted(login);
        assertEquals(BasePhoneActivity.class.getName(), home.getComponent().getClassName());

        BasePhoneActivity phone = Robolectric.buildActivity(BasePhoneActivity.class, home).setup().get();
        runPhotoDownload();
        TextView title = phone.findViewById(R.id.tvabTitle);
        // a plan other than the free and lite ones starts on the site dashboard
        waitFor("the start tab", () -> shownIn(phone, R.id.frameContainer) instanceof PhoneBaseSiteDashboardFragment);
        View drawer = phone.findViewById(R.id.frameLeftSlide);
        waitFor("the drawer's sections and the user's name",
                () -> viewWithText(drawer, "Common data environment") != null && viewWithText(drawer, "Ann Field") != null);
        // the badges count the incomplete actions (2) and those on defects (1) that the server holds for Ann
        viewWithText(drawer, "Site").performClick();
        waitFor("the badges", () -> viewWithText(drawer, "Snagging") != null && "1".contentEquals(badgeOf(viewWithText(drawer, "Snagging")).getText()));
        assertEquals("2", badgeOf(viewWithText(drawer, "Tasks")).getText().toString());
        viewWithText(drawer, "Tasks").performClick();
        // the toolbar's filter opens the tasks' filter; Completed, applied, leaves Ann's completed task
        waitFor("the tasks", () -> phone.findViewById(R.id.rvTaskList) != null && taskCount(phone) == 2);
        phone.onTabSelectedListener(10, true); // Tasks chosen again in the drawer: the filter stays
        phone.findViewById(R.id.filterMenuSearch).performClick();
        waitFor("the filter", () -> drawn(phone) && ((CommonBaseTaskFragment) shownIn(phone, R.id.frameContainer)).isDrawerOpen());
        // each type's name shows whole, inside the drawer
        RecyclerView types = phone.findViewById(R.id.rvType);
        waitFor("the types whole", () -> types.getChildCount() == 3 && types.getChildAt(2).getWidth() > 0 && types.getChildAt(2).getRight() <= types.getWidth());
        ((Spinner) phone.findViewById(R.id.spFilter)).setSelection(4);
        phone.findViewById(R.id.tvApply).performClick();
        waitFor("the completed task", () -> taskCount(phone) == 1);
        drawTaskForm(phone, R.id.fab);

        viewWithText(drawer, "Common data environment").performClick();
        waitFor("the section's tabs", () -> viewWithText(drawer, "Files") != null);

        viewWithText(drawer, "Files").performClick();
        waitFor("the files tab", () -> shownIn(phone, R.id.frameContainer) instanceof PhoneBaseFileFragment);
        assertEquals("Files", title.getText().toString());

        // a form opened from a file goes on the files tab's stack; back returns to the file
        FormDetailsVO form = new FormDetailsVO();
        form.setProjectId("2001$$p7x2");
        phone.openAppsTab(form);
        waitFor("the form", () -> shownIn(phone, R.id.frameContainer) instanceof PhoneBaseAppFragment);
        assertTrue(phone.checkFragmentFromFileTab());
        phone.onBackPressed();
        waitFor("the files tab again", () -> shownIn(phone, R.id.frameContainer) instanceof PhoneBaseFileFragment);
        assertEquals("Files", title.getText().toString());
        assertNotNull(shownIn(phone, R.id.frameLeftSlide));

        // the drawer's project filter lists the user's projects, as on the tablet; done saves the choice
        // on the server and the drawer names it (the drawer takes one tap a second, counted from the device's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        phone.findViewById(R.id.txt_filteredproj).performClick();
        waitFor("the projects", () -> ShadowDialog.getLatestDialog().findViewById(R.id.lvProjectsFilter) != null
                && ((ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvProjectsFilter)).getCount() > 0);
        ExpandableListView projects = ShadowDialog.getLatestDialog().findViewById(R.id.lvProjectsFilter);
        for (int group = 0; group < projects.getExpandableListAdapter().getGroupCount(); group++) {
            projects.expandGroup(group);
        }
        waitFor("the project rows", () -> viewWithText(projects, "Riverside Tower") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submitFilter).performClick();
        waitFor("the filter saved on the server and named in the drawer", () -> server.store().first("users", u -> u.has("projectFilter")
                && u.get("projectFilter").getAsString().equals(CommonUtilities.getLoginVO().getFilterproject())) != null
                && "All Projects".contentEquals(((TextView) phone.findViewById(R.id.txt_filteredproj)).getText()));
    }

    /** On a phone: the phone home tells the native core when the network goes and comes back, so offline it answers from what it synced. */
    @Test
    public void theNetworkGoingAndComingBackIsToldToTheNativeCore() throws Exception {
        LoginActivity login = loginScreen(server);
        logIn(login, "ann.field@example.com", "Field2024!");
        Robolectric.buildActivity(BasePhoneActivity.class, nextStarted(login)).setup();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        // the saved project filter: the server's answer online, the core's failed answer offline
        String task = "{\"TASK_ID\":\"1\",\"BUSINESS_CATEGORY\":\"6\",\"BUSINESS_TASK_TYPE\":\"2\",\"TASK_DATA\":{\"COOKIES\":[],"
                + "\"OPERATION_TYPE\":\"4\",\"DATA\":{},\"isOnline\":true}}";
        // the first report of the network, as the system sends it at the start, the receiver leaves aside
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, none);
            network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            network.setActiveNetworkInfo(none);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(HTTPUtilities.performTaskBlocking(task).contains("\"SUCCESS\":\"false\""));
        } finally {
            network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            network.setActiveNetworkInfo(wifi);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(HTTPUtilities.performTaskBlocking(task).contains("\"SUCCESS\":\"true\""));
    }

    @Test
    public void aUserWithTheSecondStepEntersTheMailedKeyAndTheHomeOpens() throws Exception {
        LoginActivity login = loginScreen(server);
        logIn(login, "ben.stone@example.com", "Stone2024!");
        DialogFragment[] twoFactor = new DialogFragment[1];
        waitFor("the two-factor dialog", () -> (twoFactor[0] = (DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("TwoFactorAuthenticationDialog")) != null && twoFactor[0].getView() != null);
        String outbox = new String(Files.readAllBytes(server.store().folder().resolve("outbox.json")), StandardCharsets.UTF_8);
        Matcher key = Pattern.compile("authentication key is (\\d+)").matcher(outbox);
        assertTrue(outbox, key.find());
        View dialog = twoFactor[0].getView();
        // the key's remaining validity counts down in the dialog
        waitFor("the countdown", () -> ((TextView) dialog.findViewById(R.id.tvNotificationTimeline)).getText().toString().matches(".*\\d\\d:\\d\\d.*"));
        ((EditText) dialog.findViewById(R.id.edtAuthenticationKey)).setText(key.group(1));
        dialog.findViewById(R.id.btnContinue).performClick();
        Intent home = nextStarted(login);
        assertEquals(BasePhoneActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordLoadsTheCloudsResetPageAndSsoTheUsersIdentityProvider() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        String cloud = IAdoddleURLConstants.ADODDLE_URL;
        login.findViewById(R.id.btnForgotPwd).performClick();
        waitFor("the reset page", () -> shownIn(login, R.id.frameLoginContainer) instanceof ForgotPasswordWebViewFragment);
        assertEquals(cloud + "/adoddlepublic/forgot_password_device.jsp",
                shadowOf((WebView) login.findViewById(R.id.wvForgotPassword)).getLastLoadedUrl());

        LoginActivity sso = loginScreen(server);
        ((EditText) sso.findViewById(R.id.txtEmail)).setText("ben.stone@example.com");
        sso.findViewById(R.id.btnLoginSSO).performClick();
        waitFor("the SSO page", () -> shownIn(sso, R.id.frameLoginContainer) instanceof SSOWebViewFragment);
        assertEquals("https://idp.example.com/adfs/ls/IdpInitiatedSignOn.aspx?loginToRp=https://northbank.example.com/sso",
                shadowOf((WebView) sso.findViewById(R.id.wvSSO)).getLastLoadedUrl());

        // the provider's page posts its SAML answer; the server refuses the login and says why
        ((SSOJavaScriptInterface) shadowOf((WebView) sso.findViewById(R.id.wvSSO)).getJavascriptInterface("HTMLViewer")).showHTML(
                "<form action=\"https://northbank.example.com/sso\"><input name=\"SAMLResponse\" value=\"PHNhbWxwOlJlc3BvbnNlLz4=\"></form>");
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Invalid email address or password.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
