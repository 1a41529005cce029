/*
 * WebViewClient for the new-password page: it hides the given progress bar whenever a page
 * finishes loading and, when navigation reaches the home page path, shows a success toast and goes
 * back on the activity.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.utilities.CommonUtilities

class NewPasswordWebClient(private val mActivity: Activity, private val pbLoading: ProgressBar) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        AdoddleLog.e("shouldOverrideUrlLoading", "URL: $url")
        if (!TextUtils.isEmpty(url)) {
            // A substring match, so a URL with extra query text after /adoddle/adoddleHome.jsp
            // still triggers it; the method then returns the default result, so the WebView also
            // loads that URL.
            if (url!!.contains("/adoddle/adoddleHome.jsp")) {
                CommonUtilities.showToast(mActivity, mActivity.getString(R.string.change_pwd_success),
                        Toast.LENGTH_LONG)
                mActivity.onBackPressed()
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        AdoddleLog.e("onPageFinished", "URL: $url")
        super.onPageFinished(view, url)

        pbLoading.visibility = View.GONE

    }
}
