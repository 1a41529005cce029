/*
 * Loads a new-password link, passed in the fragment arguments under "linkUrl", in a WebView with
 * zoom and wide-viewport settings. onCreateView inflates the shared forgot-password layout once,
 * reads the link and calls setLayoutView, which configures the WebView, attaches a
 * NewPasswordWebClient, clears cookies, cache and history, and starts the load. The client then
 * hides the progress bar after each page and leaves the screen once the password change lands on
 * the home page.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.utilities.CommonUtilities

class NewPasswordWebViewFragment : Fragment() {

    private var mMainView: View? = null
    private var mActivity: Activity? = null
    private var wvForgotPassword: WebView? = null
    private var newPasswordUrl: String? = null
    private var pbLoading: ProgressBar? = null
    private var webViewClient: NewPasswordWebClient? = null
    private var myCookieManager: CookieManager? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_forgot_password_webview, null)
            CommonUtilities.hideKeyboard(mActivity, mMainView)
            // Read only on first inflation together with the view setup, so later onCreateView
            // calls reuse the page already loaded.
            newPasswordUrl = arguments?.getString("linkUrl")

            setLayoutView(mMainView!!)
        }
        return mMainView
    }

    private fun setLayoutView(mainView: View) {
        wvForgotPassword = mainView.findViewById(R.id.wvForgotPassword) as WebView
        pbLoading = mainView.findViewById(R.id.pbLoading) as ProgressBar

        val settings = wvForgotPassword!!.settings
        settings.javaScriptEnabled = true
        // This static switch applies to every WebView in the app process.
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable)

        wvForgotPassword!!.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.allowFileAccess = true
        // loadWithOverviewMode together with useWideViewPort lets a wide page zoom out to fit the
        // screen width, and the zoom settings below allow pinch zoom and on-screen zoom controls.
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = true

        /*NewPasswordWebClient hides the progress bar once a page finishes and returns to the
        previous screen when the page navigates to the home page after the password change */
        webViewClient = NewPasswordWebClient(mActivity!!, pbLoading!!)

        /*Cookie reset*/
        myCookieManager = CookieManager.getInstance()
        myCookieManager!!.setAcceptCookie(true)
        // Started before loadUrl so the clearing begins before the link is requested;
        // CookieManager is shared by every WebView in the process.
        clearCookies()

        wvForgotPassword!!.webViewClient = webViewClient as NewPasswordWebClient

        pbLoading!!.visibility = View.VISIBLE
        wvForgotPassword!!.loadUrl(newPasswordUrl.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (webViewClient != null && wvForgotPassword != null) {
            // Calling onPageFinished by hand hides pbLoading, since NewPasswordWebClient's version
            // sets it to GONE.
            webViewClient!!.onPageFinished(wvForgotPassword!!, "")
        }
    }

    /**
     * Same order as the forgot-password screen: history, cache including disk files, then all
     * cookies without awaiting completion; skipped if the WebView was never looked up.
     */
    private fun clearCookies() {
        if (wvForgotPassword != null) {
            wvForgotPassword!!.clearHistory()
            wvForgotPassword!!.clearCache(true)
            if (myCookieManager != null) {
                myCookieManager!!.removeAllCookies(null)
            } else {
                myCookieManager = CookieManager.getInstance()
                myCookieManager!!.removeAllCookies(null)
            }
        }
    }

}
