/*
 * Follows a scanned QR code link from the system's intent resolution to the page shown in the app,
 * and from a file link on that page to the shared file's viewer. The test resolves a browsable
 * VIEW intent for the code's URL and builds LoginActivity with that intent. It waits for the login
 * container to hold the QR page fragment, then offers the page's web client a file link and
 * expects PublicFileViewActivity to start with the file's details.
 */
package com.fennorio.adoddle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.StandInSession;
import com.fennorio.adoddle.activities.LoginActivity;
import com.fennorio.adoddle.activities.PublicFileViewActivity;
import com.fennorio.standin.server.StandInServer;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned QR code's link opens its page in the app; a file view link on it opens the file. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeLinkTest {

    @Test
    public void aQRCodePageHandsItsFileViewLinkOn() throws Exception {
        StandInServer server = StandInSession.startServer();
        try {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr1.buildsite.example/code/77"))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
            // Only the first match is checked, because the login screen has to be the first
            // handler the package manager returns for this host and path.
            assertEquals(LoginActivity.class.getName(), handlers.get(0).activityInfo.name);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, view).setup().get();
            // The page fragment is added after setup has run, so the test waits for the container
            // to hold it before casting.
            StandInSession.await(() -> login.getSupportFragmentManager().findFragmentById(R.id.frameLoginContainer) != null);

            QRCodeWebViewFragment page = (QRCodeWebViewFragment) login.getSupportFragmentManager().findFragmentById(R.id.frameLoginContainer);
            // The QR page shows the scanned URL in the web view with the id wvForgotPassword, and
            // the URL is expected unchanged.
            WebView web = page.getView().findViewById(R.id.wvForgotPassword);
            assertEquals("https://qr1.buildsite.example/code/77", shadowOf(web).getLastLoadedUrl());

            // the page's link to a shared file, handed on instead of being loaded in the page
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8089/lnk/?linkId=9101"));
            // A one-element array lets the lambda keep the intent it found. getNextStartedActivity
            // removes the intent it returns, so the value has to be saved from the same call that
            // saw it.
            Intent[] next = new Intent[1];
            assertTrue(StandInSession.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
            assertEquals(PublicFileViewActivity.class.getName(), next[0].getComponent().getClassName());
            // The emailLinkData extra holds JSON text, which is parsed here only to read its
            // fileName.
            assertEquals("door-schedule.txt", JsonParser.parseString(next[0].getStringExtra("emailLinkData")).getAsJsonObject()
                    .get("fileName").getAsString());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running
            // for later tests.
            server.stop();
        }
    }
}
