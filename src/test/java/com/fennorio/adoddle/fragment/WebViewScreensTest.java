/*
 * Starts each web view fragment alone, with the arguments its callers pass, and checks the URL its
 * WebView last loaded. loadedUrl does the hosting: it sets the arguments, adds the fragment to a
 * bare AppCompatActivity's content frame, commits at once, runs the main looper and reads the last
 * URL from the wvViewDocuments view's shadow. Some tests first fill static app state, such as the
 * base URL, the form held by ActionObjectSingleton or the stored login, because the fragments read
 * it while building their pages. Two tests feed onActivityResult an empty intent to follow the
 * case where the camera returns no URI.
 */
package com.fennorio.adoddle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.fragment.tablet.TabletActionWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.singletons.ActionObjectSingleton;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web view screens, started with the arguments their callers pass, load the page their code builds. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

    /**
     * A fresh host activity per call keeps one screen's fragments and views out of the next.
     */
    private static String loadedUrl(Fragment screen, Bundle arguments) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The arguments are set before the fragment is added, so they are in place when commitNow
        // builds its view; idling the looper then runs work the fragment posted while loading.
        screen.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = screen.getView().findViewById(R.id.wvViewDocuments);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aFormActionOpensTheFormPageOfItsProjectsServer() {
        // ADODDLE_URL is a static field, so it stays set for later tests in the same JVM.
        IAdoddleURLConstants.ADODDLE_URL = "http://localhost:8089";
        FormDetailsVO form = new FormDetailsVO();
        // The ids keep their "$$" parts, and the expected URL shows that they pass through
        // unchanged.
        form.setProjectId("2001$$p7x2");
        form.setFormId("7001$$f1");
        form.setMsgId("8001$$m1");
        ActionVO respond = new ActionVO();
        respond.setActionId(2);
        form.setActions(Collections.singletonList(respond));
        // The form reaches the fragment only through this singleton, since the arguments carry no
        // form, so it must be set before the fragment is hosted.
        ActionObjectSingleton.getInstance().setActionSingleton(form);
        Bundle arguments = new Bundle();
        arguments.putInt("isFrom", 12);
        arguments.putBoolean("isFromAction", true);

        String url = loadedUrl(new TabletActionWebViewFragment(), arguments);

        // The URL is cut at &folderId so the fixed prefix can be compared exactly, while the
        // parameters after it are checked one by one.
        assertEquals("http://localhost:8089/adoddle/view/communications/viewForm.jsp?projectId=2001$$p7x2", url.substring(0, url.indexOf("&folderId")));
        // Each parameter is matched with an & on both sides, so a value that merely begins with
        // the expected one fails. It also means none of the three may be the last parameter.
        assertTrue(url, url.contains("&msgId=8001$$m1&") && url.contains("&formId=7001$$f1&") && url.contains("&actionToComplete=2&"));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aNewFormOpensTheCreatePageOfItsFormTypeForTheFilteredProjects() {
        // As TabletBaseAppsFragment opens the create page of the chosen form type for a signed-in user while online.
        UserSessionProfile usp = new UserSessionProfile();
        // A session id is put into the stored login so that the fragment sees a signed-in user
        // when it builds the page.
        usp.setaSessionId("5001$$s1");
        LoginVO login = new LoginVO();
        login.setUsp(usp);
        CommonUtilities.putLoginVO(login);
        // The create URL already names the project once. The fragment is expected to append
        // &projectids=2001$$p7x2, the id that both the projectId argument and the part of
        // filteredprojectStr before its colon hold.
        String create = "http://localhost:8089/adoddle/apps?action_id=903&isFromApps=true&screen=new&formSelectRadiobutton=1_2001$$p7x2_3001$$t3a1_&projectId=2001$$p7x2";
        Bundle arguments = new Bundle();
        arguments.putString("url", create);
        arguments.putString("adoddleUrl", "http://localhost:8089");
        arguments.putString("projectId", "2001$$p7x2");
        arguments.putString("filteredprojectStr", "2001$$p7x2:Riverside Tower");
        arguments.putInt("FOR", 13);
        arguments.putInt("isFrom", 13);
        arguments.putInt("tabTypeId", 8);

        // The whole URL is compared, so any other parameter added to the create URL would fail the
        // test.
        assertEquals(create + "&projectids=2001$$p7x2", loadedUrl(new TabletWebViewFragment(), arguments));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aPhotoTakenForAFormIsNamedOnThePageWhenTheCameraAnswersWithoutAUri() {
        // The camera wrote the photo to the chooser's EXTRA_OUTPUT file and answered with an empty intent.
        Bundle arguments = new Bundle();
        arguments.putString("url", "http://localhost:8089/adoddle/apps?action_id=903&projectId=2001$$p7x2");
        arguments.putString("adoddleUrl", "http://localhost:8089");
        arguments.putString("projectId", "2001$$p7x2");
        arguments.putInt("isFrom", 13);
        TabletWebViewFragment form = new TabletWebViewFragment();
        // The loaded URL is not checked here; the call only hosts the fragment so that
        // onActivityResult has a view to update.
        loadedUrl(form, arguments);
        // imageUri is static. With an empty result intent the photo's name is expected to come
        // from this URI's last segment, IMG_1.jpg.
        TabletWebViewFragment.imageUri = Uri.parse("file:///sdcard/DCIM/AdoddleField/IMG_1.jpg");

        // Request code 95 with RESULT_OK and a new Intent(), whose data is null.
        form.onActivityResult(95, Activity.RESULT_OK, new Intent());

        WebView webView = form.requireView().findViewById(R.id.wvViewDocuments);
        // The name reaches the page through a load call, so the last loaded URL holds the
        // assignment text; that URL is also the failure message.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("value = 'IMG_1.jpg'"));
    }

    /** The apps screen a form web view sits in; it takes the header's and the page's callbacks. */
    public static class AppsScreen extends Fragment implements OnHeaderClickListener, DocumentViewClient.IDocumentWebViewActionsListener {
        /**
         * The bodies are empty because the test needs only a parent fragment of both listener
         * types, not any reaction from it.
         */
        @Override public void onMaximizeClick(View v) {}
        @Override public void onActionCompleted() {}
        @Override public void onActionCancle() {}
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void theFormsFileChooserOffersTheCameraAContentUriAndThePhotoIsNamedOnThePage() throws Exception {
        // As on Android 7+, where a file:// EXTRA_OUTPUT stops the chooser from starting.
        LoginVO login = new LoginVO();
        // The stored login carries an empty profile with no session id, unlike the create-page
        // test.
        login.setUsp(new UserSessionProfile());
        CommonUtilities.putLoginVO(login);
        Bundle arguments = new Bundle();
        arguments.putString("url", "http://localhost:8089/adoddle/apps?action_id=903&projectId=2001$$p7x2");
        arguments.putInt("isFrom", 13);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment apps = new AppsScreen();
        // AppsScreen is added by tag alone, without a view, and the form is added as its child, so
        // the form's parent fragment implements both listeners.
        host.getSupportFragmentManager().beginTransaction().add(apps, "apps").commitNow();
        TabletWebViewFragment form = new TabletWebViewFragment();
        form.setArguments(arguments);
        apps.getChildFragmentManager().beginTransaction().add(form, "form").commitNow();

        // The chooser is opened directly, as the page's file input would ask for it.
        form.openFileChooser();

        // The chooser is read from the host's shadow; getNextStartedActivity returns the recorded
        // intent and removes it.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The camera intent is the first of the chooser's EXTRA_INITIAL_INTENTS, and its
        // EXTRA_OUTPUT is the URI the camera is told to write to.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the scheme and the authority are compared, because the path is generated; its last
        // segment is used further down.
        assertEquals("content://" + IAdoddleConstants.FILE_PROVIDER, output.getScheme() + "://" + output.getAuthority());
        // The camera writes the photo there and answers with an empty intent.
        new File(host.getExternalFilesDir(Environment.DIRECTORY_DCIM), "AdoddleField/" + output.getLastPathSegment()).createNewFile();
        // The empty file made above sits under the external DCIM files folder, in AdoddleField,
        // named by the URI's last segment, which is where the result handling has to find the
        // photo.
        form.onActivityResult(95, Activity.RESULT_OK, new Intent());
        String page = shadowOf((WebView) form.requireView().findViewById(R.id.wvViewDocuments)).getLastLoadedUrl();
        // The expected value is built from the same last segment, so the assertion does not depend
        // on how the name is generated.
        assertTrue(page, page.contains("value = '" + output.getLastPathSegment() + "'"));
    }

    @Test
    public void aTaskAttachmentOpensItsShareLink() {
        // As CommonBaseTaskFragment opens a task's attachment while online.
        Bundle arguments = new Bundle();
        // The expected URL is the url argument itself, so isFrom 19 and applicationId 3 must leave
        // it unchanged.
        arguments.putInt("isFrom", 19);
        arguments.putString("applicationId", "3");
        arguments.putString("adoddleUrl", "http://localhost:8089");
        arguments.putString("url", "http://localhost:8089/adoddlepublic/shareView.jsp?projectId=2001&revisionId=5001");

        assertEquals("http://localhost:8089/adoddlepublic/shareView.jsp?projectId=2001&revisionId=5001",
                loadedUrl(new TaskWebViewFragment(), arguments));
    }
}
