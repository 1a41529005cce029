/*
 * Handles navigation in the forgot-password WebView. When a page finishes loading, the client
 * either hides the loading spinner or runs script that hands the page's HTML to
 * HTMLViewer.showHTML. Links to login-home and contact-support are caught and passed to the
 * ForgotPasswordCallback instead of being loaded.
 */
package com.fennorio.adoddle.webclient

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.fennorio.adoddle.fragment.ForgotPasswordCallback
import com.fennorio.adoddle.helper.AdoddleLog

class ForgotPasswordWebClient(
    val mActivity: Activity?,
    val wvForgotPassword: WebView,
    private val pbLoading: ProgressBar,
    internal var listner: ForgotPasswordCallback
) : WebViewClient() {

    /**
     * The forgot-password test runs first, so a URL containing both markers only hides the
     * progress bar. An empty or null URL does nothing.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        AdoddleLog.e("onPageFinished", "URL:$url")
        if (!TextUtils.isEmpty(url) && url!!.contains(
                "forgot-password",
                true
            )
        ) {
            pbLoading.visibility = View.GONE;
        } else if (!TextUtils.isEmpty(url) && url!!.contains(
                "p_p_lifecycle=1",
                true
            )
        ) {
            // Evaluates script in the page that passes the html element's inner HTML to
            // HTMLViewer.showHTML. This has an effect only if that object is reachable from the
            // page.
            wvForgotPassword.loadUrl("javascript:HTMLViewer.showHTML(document.getElementsByTagName('html')[0].innerHTML)");

        }
    }

    /**
     * Both matches ignore case. Returning true stops the WebView from loading the URL and hands
     * control to the callback, so contact-support links go to onRegisterClick. Every other URL
     * returns false and loads normally.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        AdoddleLog.e("shouldOverrideUrlLoading", "URL:$url")
        if (url != null && url.contains(
                "/login-home",
                true
            )
        ) {
            listner.onLoginClick()
            return true
        } else if (url != null && url.contains("/contact-support", true)) {
            listner.onRegisterClick()
            return true
        }
        return false
    }
}
