/*
 * Covers public share links. The first test wires a Cordova web view the way its screens set one
 * up, with config.xml's plugins plus the allow-list plugin, installs PublicLinkView as its client,
 * and checks which requests it lets through. The second follows a browsable link through
 * LoginActivity to PublicFileViewActivity against a local server, lists the shared folder's files
 * and opens one, checking the JSON handed to the web view fragment.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.activities.PublicFileViewActivity;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.fragment.PublicFileWebViewFragment;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicLinkViewTest {

    @Test
    public void shareLinkPageLoadsThroughTheAllowListAndOtherSchemesAreRefused() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registered as the web view screens do: config.xml's plugins and the allow-list plugin.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        AllowlistPlugin plugin = new AllowlistPlugin(activity);
        // The plugin's class is registered under the name whiteList with onload set, so the plugin
        // manager creates it at init; the lookup below checks that name resolves to an
        // AllowlistPlugin.
        parser.getPluginEntries().add(new PluginEntry("whiteList", plugin.getClass().getName(), true));
        SystemWebView webView = new SystemWebView(activity);
        CordovaWebViewImpl cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        // plugin.cordova is passed as the CordovaInterface that init takes, together with the
        // parsed plugin entries and preferences.
        cordovaWebView.init(plugin.cordova, parser.getPluginEntries(), parser.getPreferences());
        // The two empty strings are passed as they stand.
        PublicLinkView client = new PublicLinkView((SystemWebViewEngine) cordovaWebView.getEngine(), "", "");
        webView.setWebViewClient(client);

        assertTrue(cordovaWebView.getPluginManager().getPlugin("whiteList") instanceof AllowlistPlugin);
        String page = "https://files.vendor.example/adoddlepublic/shareView.jsp?projectId=1&revisionId=2";
        // A null result lets the web view load the page itself; the same call is expected to set
        // the cookie that is then read back for that page's URL.
        assertNull(client.shouldInterceptRequest(webView, page));
        assertEquals("comingFrom=shareLink", CookieManager.getInstance().getCookie(page));
        // A non-http scheme gets a response whose data stream is null, so the web view gets an
        // empty body instead of the file.
        WebResourceResponse refused = client.shouldInterceptRequest(webView, "ftp://files.vendor.example/plan.pdf");
        assertNotNull(refused);
        assertNull(refused.getData());
    }

    @Test
    public void aSharedFolderListsItsFilesAndOpensOneWithoutALogin() throws Exception {
        StandInServer server = StandInSession.startServer();
        try {
            // A VIEW intent in the browsable category, as a tapped link delivers; LoginActivity is
            // expected to start the next screen without a login.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/link?linkId=9102")).addCategory(Intent.CATEGORY_BROWSABLE);
            Robolectric.buildActivity(LoginActivity.class, link).setup();
            Intent[] next = new Intent[1];
            // The array keeps the intent the lambda finds, so the public file screen can be built
            // from it.
            assertTrue(StandInSession.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
            PublicFileViewActivity view = Robolectric.buildActivity(PublicFileViewActivity.class, next[0]).setup().get();

            // Site Photos' documents (-1/6/5), each at its latest revision
            RecyclerView files = view.findViewById(R.id.rvFileList);
            // Waits until the list has bound a row; the count is then required to be exactly one.
            assertTrue(StandInSession.await(() -> files.getChildCount() > 0));
            assertEquals(1, files.getChildCount());
            assertEquals("Site logistics", ((TextView) files.getChildAt(0).findViewById(R.id.txtFileName)).getText().toString());

            // opened, its page is posted with the file's project, revision and data centre
            files.getChildAt(0).performClick();
            assertTrue(StandInSession.await(() -> view.getSupportFragmentManager().findFragmentById(R.id.frameContainerPublicFile) instanceof PublicFileWebViewFragment));
            // The fragment's arguments carry the file as a JSON string under emailLinkData.
            JsonObject file = JsonParser.parseString(view.getSupportFragmentManager().findFragmentById(R.id.frameContainerPublicFile)
                    .getArguments().getString("emailLinkData")).getAsJsonObject();
            // The three values are joined so one assertion reports all of them when any differs.
            assertEquals("2001$$p7x2 5005$$r5x5 1", file.get("projectId").getAsString() + " " + file.get("revisionId").getAsString()
                    + " " + file.get("dcId").getAsString());
        } finally {
            // In finally so the server stops and frees its port even when an assertion fails.
            server.stop();
        }
    }
}
