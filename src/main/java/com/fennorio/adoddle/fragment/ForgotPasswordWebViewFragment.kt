/*
 * Shows the server's reset-password page in a WebView and turns actions on that page into
 * navigation on the hosting activity. onCreateView inflates the layout once, and setLayoutView
 * configures the WebView, attaches a ForgotPasswordWebClient and a
 * ForgotPasswordJavaScriptInterface that both receive this fragment as their
 * ForgotPasswordCallback, clears cookies and cache, then loads RESET_PASSWORD_URL. The callbacks
 * onLoginClick, onRegisterClick and successfullyRequestSent all end by calling onBackPressed on
 * the activity, so this screen closes after any of them.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.LoginActivity
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.helper.ForgotPasswordJavaScriptInterface
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.webclient.ForgotPasswordWebClient

/**
 * Fragment class for Forgot Password functionality
 * In this fragment forgot password page will be shown inside the  WebView
 */
class ForgotPasswordWebViewFragment : Fragment(), ForgotPasswordCallback {

    /**
     * Root view kept across onCreateView calls; once it is non-null, the same WebView and its
     * loaded page are returned instead of being rebuilt.
     */
    private var mMainView: View? = null
    private var mActivity: Activity? = null

    private var wvForgotPassword: WebView? = null
    private var pbLoading: ProgressBar? = null
    private var webViewClient: ForgotPasswordWebClient? = null
    private var myCookieManager: CookieManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be an Activity for this cast to succeed, and the stored reference
        // is what the callbacks use for toasts and back navigation.
        this.mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mMainView == null) {
            // Inflated with no parent, so the layout is not attached here; the fragment manager
            // adds the returned view to the container.
            mMainView = inflater.inflate(R.layout.fragment_forgot_password_webview, null)

            ButterKnife.bind(this, mMainView!!)
            CommonUtilities.hideKeyboard(mActivity, mMainView)
            setLayoutView(mMainView!!)
        }
        return mMainView
    }

    /**
     * Method used to initialize all the views here
     */
    private fun setLayoutView(mRootView: View) {
        wvForgotPassword = mRootView.findViewById(R.id.wvForgotPassword) as WebView
        pbLoading = mRootView.findViewById(R.id.pbLoading) as ProgressBar

        val webSettings = wvForgotPassword!!.settings
        webSettings.allowFileAccess = true
        webSettings.javaScriptEnabled = true
        // This static switch applies to every WebView in the app process, not only this one.
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable)

        /**
         * Create an instance of ForgotPasswordWebClient class and set that instance as webviewclient object to
         * wvForgotPassword for this webview page
         */
        webViewClient = ForgotPasswordWebClient(mActivity, wvForgotPassword!!, pbLoading!!, this)

        /**
         * Expose ForgotPasswordJavaScriptInterface to the page as "HTMLViewer"
         * ForgotPasswordCallback is the call back to this fragment to handle navigation
         */
        wvForgotPassword!!.addJavascriptInterface(ForgotPasswordJavaScriptInterface(wvForgotPassword!!, mActivity as Context, this), "HTMLViewer")
        /*Cookie reset*/
        myCookieManager = CookieManager.getInstance()
        // CookieManager is a process-wide singleton, so accepting and then clearing cookies here
        // affects every WebView in the app.
        myCookieManager!!.setAcceptCookie(true)
        // Runs after the WebView is looked up and before loadUrl, so the clearing is started
        // before the reset page is requested.
        clearCookies()

        wvForgotPassword!!.setWebViewClient(webViewClient!!)
        val url = IAdoddleURLConstants.RESET_PASSWORD_URL
        // The progress bar is made visible here, and pbLoading is also handed to
        // ForgotPasswordWebClient above.
        pbLoading!!.visibility = View.VISIBLE
        wvForgotPassword!!.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (webViewClient != null && wvForgotPassword != null) {
            // Calls the client's onPageFinished directly with this WebView while the view is being
            // torn down, outside any real page load.
            webViewClient!!.onPageFinished(wvForgotPassword!!, "")
        }
    }

    /**
     * ForgotPasswordCallback Implementation methods. Here it navigates the User according to the response from
     * ForgotPasswordJavaScriptInterface and ForgotPasswordWebClient classes
     */
    override fun onLoginClick() {
        if (mActivity != null) {
            mActivity!!.onBackPressed()
        }
    }

    /**
     * Asks LoginActivity to show its sign-up dialog, then pops this screen; the hosting activity
     * must be a LoginActivity for the cast to succeed.
     */
    override fun onRegisterClick() {
        (mActivity as LoginActivity).showSignUpDialog()

        if (mActivity != null) {
            mActivity!!.onBackPressed()
        }
    }

    override fun successfullyRequestSent() {
        // Shows the long toast confirming the reset link was sent before leaving the screen.
        CommonUtilities.showToast(mActivity, getString(R.string.reset_pwd_link_sent),
                Toast.LENGTH_LONG)
        if (mActivity != null) {
            mActivity!!.onBackPressed()

        }
    }


    private fun clearCookies() {
        // Clears back history, then the in-memory and disk cache, then all cookies; nothing
        // happens if the WebView has not been looked up yet. removeAllCookies gets a null
        // callback, so its completion is not awaited, and the else branch fetches the singleton
        // when myCookieManager is still unset.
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
