package com.fennorio.adoddle.helper;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fennorio.adoddle.listeners.AuthenticatingWebViewCallbackMethods;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Exposed to the SSO page as "HTMLViewer". SSOWebViewClient hands each finished page's HTML to
 * showHTML; once the identity provider answers with its SAML post form, the SAMLResponse and the
 * form's target URL go to the fragment, which logs in with them.
 */
public class SSOJavaScriptInterface {

    private final AuthenticatingWebViewCallbackMethods callback;

    /**
     * The callback logs in on its own UI thread, so the page's WebView and context are not needed.
     */
    public SSOJavaScriptInterface(WebView webView, Context context, AuthenticatingWebViewCallbackMethods callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        if (html == null) {
            return;
        }
        Document document = Jsoup.parse(html);
        Element samlInput = document.selectFirst("input[name=SAMLResponse]");
        if (samlInput == null || samlInput.val().isEmpty()) {
            return;
        }
        Element form = samlInput.parents().select("form").first();
        String samlUrl = form != null ? form.attr("action") : "";
        AdoddleLog.d("SSOJavaScriptInterface", "SAML response received for " + samlUrl);
        callback.loginUsingSAMLResponse(samlInput.val(), samlUrl);
    }
}
