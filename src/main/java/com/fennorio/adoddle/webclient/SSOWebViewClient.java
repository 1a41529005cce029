/*
 * Runs an SSO sign-in inside a WebView. Credentials arrive either from the page, when a navigation
 * URL contains "loginSubmitClicked" and the script passAuthCredentials() returns JSON, or from the
 * SSODialog through onLoginClicked. In both cases the identity-provider URL is built from the
 * SSOModel, kept in authRequestURL and loaded. When the server then sends an HTTP auth challenge,
 * the stored email and password answer it once, and only for the host of authRequestURL. Any other
 * challenge shows the dialog again, with this client as its listener.
 */
package com.fennorio.adoddle.webclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.dialog.SSODialog;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.ISSOClientListener;
import com.fennorio.adoddle.models.SSOModel;
import com.google.gson.Gson;

import java.util.HashMap;

public class SSOWebViewClient extends WebViewClient implements ISSOClientListener {

    private final WebView webView;
    /**
     * Only the first HttpAuthHandler seen is kept; later challenges do not replace it.
     */
    HttpAuthHandler myHandler = null;
    private Activity activity;
    private SSODialog dialog;
    private SSOModel mSSOModel;
    /**
     * Rebuilt by makeSSOUrl before each SSO load; its host is matched against the host of each
     * HTTP auth challenge.
     */
    private String authRequestURL;
    /**
     * Holds the keys "email" and "password"; set to null once they have answered a challenge.
     */
    private HashMap<String, String> credentialsMap;


    public SSOWebViewClient(Activity activity, WebView webView, SSOModel mSSOModel, SSODialog dialog) {
        this.webView = webView;
        this.activity = activity;
        this.mSSOModel = mSSOModel;
        this.dialog = dialog;
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        AdoddleLog.e("LOG", "Error || " + error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL containing "loginSubmitClicked" is taken as the page's login submit. It is not
        // loaded; the page script runs instead, and its string result goes to proceedWithAuthData.
        if (url.contains("loginSubmitClicked")) {
            view.evaluateJavascript("passAuthCredentials();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    proceedWithAuthData(value);
                }
            });
            return true;
        }
        // Every other URL is loaded in this same WebView, and true is returned because that load
        // has already started.
        view.loadUrl(url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (myHandler == null) {
            myHandler = handler;
        }
        // Credentials answer a challenge only once, and only when the host matches, ignoring case.
        // The map is then cleared, so a repeated challenge after a rejected password falls to the
        // else branch and the dialog.
        if (credentialsMap != null && !credentialsMap.isEmpty() && isAuthRequestHost(host)) {
            handler.proceed(credentialsMap.get("email"), credentialsMap.get("password"));
            credentialsMap = null;
        } else {
            // An open dialog means the last attempt failed, so its button animation is stopped and
            // a failure toast is shown before the dialog is shown again.
            if (dialog != null && dialog.isShowing()) {
                dialog.endLoginButtonAnimation();
                Toast.makeText(activity, activity.getString(R.string.sso_authentication_fail_message), Toast.LENGTH_SHORT).show();
            }
            showDialog();
        }
    }

    private boolean isAuthRequestHost(String host) {
        // Returns false when no SSO URL has been built yet or the challenge carries no host.
        if (authRequestURL == null || host == null) {
            return false;
        }
        String authHost = Uri.parse(authRequestURL).getHost();
        return authHost != null && authHost.equalsIgnoreCase(host);
    }

    private void showDialog() {
        try {
            // The dialog is skipped while the activity is finishing; exceptions from show are
            // printed, not thrown.
            if (!activity.isFinishing()) {
                dialog.setISSOClientListener(this);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AdoddleLog.e("LOG", "onPageStarted || " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AdoddleLog.e("LOG", "onPageFinished || " + url);
        // After each page load, the inner HTML of the html element is passed to the page's
        // HTMLViewer.showHTML.
        webView.loadUrl("javascript:HTMLViewer.showHTML(document.getElementsByTagName('html')[0].innerHTML)");
    }

    private void proceedWithAuthData(String value) {
        // The script result is parsed by Gson into a HashMap. The SSO page is loaded only when the
        // model has a non-empty target URL; otherwise the credentials stay stored and nothing
        // loads.
        if (value != null && !value.isEmpty()) {
            Gson gson = new Gson();
            credentialsMap = gson.fromJson(value, HashMap.class);

            if (mSSOModel.getSsoTargetURL() != null && !mSSOModel.getSsoTargetURL().isEmpty()) {
                authRequestURL = makeSSOUrl(mSSOModel);
                webView.loadUrl(authRequestURL);
                return;
            }
        }
    }

    @Override
    public void onLoginClicked(HashMap hashMap) {
        // Dialog credentials replace any stored ones, and the SSO URL is always rebuilt and
        // loaded.
        credentialsMap = hashMap;
        authRequestURL = makeSSOUrl(mSSOModel);

        // Loading SSO page
        webView.loadUrl(authRequestURL);
    }

    private String makeSSOUrl(SSOModel mSSOModel) {
        // Uses the model's identity provider when it is non-empty, and a fixed sign-on address
        // otherwise. The target URL is appended as is, so provider P and target T give
        // "P?loginToRp=T".
        String url = "";
        String identityProvider = mSSOModel.getSsoIdentityProvider();
        if (!TextUtils.isEmpty(identityProvider)) {
            url = identityProvider + "?loginToRp=" + mSSOModel.getSsoTargetURL();
        } else {
            url = "https://sso.vendor.example/adfs/ls/IdpInitiatedSignOn.aspx?loginToRp=" + mSSOModel.getSsoTargetURL();
        }
        return url;
    }
}
