package com.fennorio.adoddle.cordova.webviewclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import androidx.appcompat.app.AppCompatActivity;

import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicLinkViewTest {

    @Test
    public void shareLinkPageLoadsThroughTheAllowListAndOtherSchemesAreRefused() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registered as the web view screens do: config.xml's plugins and the allow-list plugin.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        AllowlistPlugin plugin = new AllowlistPlugin(activity);
        parser.getPluginEntries().add(new PluginEntry("whiteList", plugin.getClass().getName(), true));
        SystemWebView webView = new SystemWebView(activity);
        CordovaWebViewImpl cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        cordovaWebView.init(plugin.cordova, parser.getPluginEntries(), parser.getPreferences());
        PublicLinkView client = new PublicLinkView((SystemWebViewEngine) cordovaWebView.getEngine(), "", "");
        webView.setWebViewClient(client);

        assertTrue(cordovaWebView.getPluginManager().getPlugin("whiteList") instanceof AllowlistPlugin);
        String page = "https://files.vendor.example/adoddlepublic/shareView.jsp?projectId=1&revisionId=2";
        assertNull(client.shouldInterceptRequest(webView, page));
        assertEquals("comingFrom=shareLink", CookieManager.getInstance().getCookie(page));
        WebResourceResponse refused = client.shouldInterceptRequest(webView, "ftp://files.vendor.example/plan.pdf");
        assertNotNull(refused);
        assertNull(refused.getData());
    }
}
