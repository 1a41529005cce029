/*
 * Shows a web page, taken from the "linkUrl" argument, inside a WebView that loads it once per
 * fragment instance. onCreateView inflates and caches the layout. setLayoutView then configures
 * the WebView, builds a QRCodeWebViewClient around the listener given through
 * setQrCodeOperationListener, wipes history, cache and cookies, and starts loading while the
 * progress bar shows. That listener must be set before the view is created, since the client is
 * attached with a non-null assertion. When the view is destroyed, the client's page-finished
 * handler is called once more.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.QRCodeOperationListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities

class QRCodeWebViewFragment : Fragment(), NativeChangeListener {


    private var mActivity: Activity? = null
    private var mMainView: View? = null
    private var myCookieManager: CookieManager? = null
    private var pbLoading: ProgressBar? = null
    private var wvForgotPassword: WebView? = null
    private var webViewClient: QRCodeWebViewClient? = null
    private var mQRCodeOperationListener: QRCodeOperationListener? = null
    private var qrCodeUrl: String? = null

    fun setQrCodeOperationListener(mQRCodeOperationListener: QRCodeOperationListener) {
        this.mQRCodeOperationListener = mQRCodeOperationListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not an Activity throws ClassCastException here. The activity is needed
        // later for hiding the keyboard and for building the web client.
        this.mActivity = context as Activity
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The inflated view is kept and returned on later calls, so settings, cookie clearing and
        // the URL load happen only for the first view this instance creates.
        if (this.mMainView == null) {
            this.mMainView =
                layoutInflater.inflate(R.layout.fragment_forgot_password_webview, null as ViewGroup?)
            CommonUtilities.hideKeyboard(this.mActivity, this.mMainView)
            this.qrCodeUrl = this.arguments?.getString("linkUrl")
            this.setLayoutView(this.mMainView!!)
        }
        return this.mMainView
    }

    private fun setLayoutView(view: View) {
        this.wvForgotPassword = view.findViewById<View>(R.id.wvForgotPassword) as WebView
        this.pbLoading = view.findViewById<View>(R.id.pbLoading) as ProgressBar
        val webSettings = this.wvForgotPassword!!.getSettings()
        webSettings.setJavaScriptEnabled(true)
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable)
        webSettings.setAllowFileAccess(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(true)
        var webViewClient: QRCodeWebViewClient? = null
        // Without a listener no client is built, and the assertion when attaching it below then
        // throws.
        if (this.mQRCodeOperationListener != null) {
            webViewClient = QRCodeWebViewClient(
                this.mActivity!!,
                this.pbLoading!!,
                this.mQRCodeOperationListener!!
            )
        }
        this.webViewClient = webViewClient
        val instance = CookieManager.getInstance()
        this.myCookieManager = instance
        instance.setAcceptCookie(true)
        // Clearing runs after the WebView is assigned, because clearCookies does nothing while it
        // is null. It runs before loadUrl so the page starts with no stored cookies, cache or
        // history.
        this.clearCookies()
        this.wvForgotPassword!!.setWebViewClient(this.webViewClient!!)
        this.pbLoading!!.setVisibility(View.VISIBLE)
        this.wvForgotPassword!!.loadUrl(this.qrCodeUrl.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this.webViewClient != null && this.wvForgotPassword != null) {
            // An empty URL is passed so the client's finish handling still runs when the view goes
            // away mid-load.
            this.webViewClient!!.onPageFinished(this.wvForgotPassword!!, "")
        }
    }

    private fun clearCookies() {
        if (this.wvForgotPassword != null) {
            this.wvForgotPassword!!.clearHistory()
            this.wvForgotPassword!!.clearCache(true)
            if (this.myCookieManager == null) {
                this.myCookieManager = CookieManager.getInstance()
            }
            // This removes every cookie in the shared WebView store, not only this page's. The
            // null callback means completion is not reported.
            this.myCookieManager!!.removeAllCookies(null as ValueCallback<Boolean?>?)
        }
    }

    override fun showProgressBar(requestVO: RequestVO?): ProgressBar? {
        // Returns null, so callers of this listener method get no progress bar from this fragment.
        return null
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // responseVO must be non-null, or the assertion throws. The response data is only logged.
        AdoddleLog.i("LOG", "Response " + responseVO!!.getRESPONSE_DATA())
    }
}
