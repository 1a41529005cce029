package com.fennorio.adoddle.helper

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.fennorio.adoddle.fragment.ForgotPasswordCallback
import org.jsoup.Jsoup

/**
 * Exposed to the forgot-password page as "HTMLViewer". ForgotPasswordWebClient hands the HTML of
 * the page shown after the reset form was submitted to showHTML; a success message on it means
 * the reset link was sent.
 */
class ForgotPasswordJavaScriptInterface(
    private val webView: WebView,
    context: Context,
    private val callback: ForgotPasswordCallback
) {

    @JavascriptInterface
    fun showHTML(html: String?) {
        if (html != null && Jsoup.parse(html).select(".alert-success").isNotEmpty()) {
            // JavaScript interface calls arrive on a background thread
            webView.post { callback.successfullyRequestSent() }
        }
    }
}
