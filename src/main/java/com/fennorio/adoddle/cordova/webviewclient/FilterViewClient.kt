/*
 * Web view client for Cordova's system engine that does three things. While pages load, it shows a
 * progress bar in the right pane of a double-pane fragment. It attaches the user's ASessionID
 * cookie to requests. It turns URLs containing "backClicked" into back presses on the supplied
 * client interface. The url field tracks the current page: it is set from the Cordova web view at
 * construction, on every page start and on each main-frame request. isPageHost compares request
 * hosts against it, and both request hooks read it.
 */
package com.fennorio.adoddle.cordova.webviewclient

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.fennorio.adoddle.fragment.tablet.TabletBaseFileFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.BaseClientInterface
import com.fennorio.adoddle.interfaces.IDoublePane
import com.fennorio.adoddle.models.UserSessionProfile

import java.net.MalformedURLException

import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.engine.SystemWebViewEngine

/**
 * The parentFragment parameter is only checked for IDoublePane in init; the field of the same name
 * is a separate property.
 */
class FilterViewClient(parentEngine: SystemWebViewEngine, parentFragment: Fragment, cordova: CordovaInterface, view: CordovaWebView, activity: Activity, mUserSessionProfile: UserSessionProfile, mClientInterface: BaseClientInterface?) : BaseWebViewClient(parentEngine, activity) {
    private var mProgressBar: ProgressBar? = null
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        AdoddleLog.d(DEBUG_TAG, "Inside OnPageStarted")
        // Stored first so that the cookie hooks and isPageHost already see the new page while its
        // resources load.
        this.url = url
        try {
            if (mProgressBar == null) {
                // The first page creates the bar through the double pane and later pages reuse it.
                // If the fragment was not an IDoublePane, doublePane is null here. The !! then
                // throws, the catch below logs it, and the base onPageStarted is skipped for that
                // page.
                mProgressBar = doublePane!!.showRightProgressBar(null)
            } else {
                mProgressBar?.visibility = View.VISIBLE
            }
            // Local file and inline data pages skip the base handling
            if (!url.contains("file:") && !url.contains("data:")) super.onPageStarted(view, url, favicon)
        } catch (e: Exception) {
            AdoddleLog.e(DEBUG_TAG, "Exception in OnPageStarted")
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        AdoddleLog.d(DEBUG_TAG, "Inside onPageFinished")
        try {
            mProgressBar?.visibility = View.GONE
            // Clearing after every load leaves the WebView no back stack, so going back runs
            // through the "backClicked" URL in handleUrls instead.
            view.clearHistory()
        } catch (e: Exception) {
            AdoddleLog.e(DEBUG_TAG, "Exception in onPageFinished")
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        AdoddleLog.d(DEBUG_TAG, "OnReceivedError---> Description = $description")
        // Hides the bar so a failed load does not leave it showing, since it is otherwise hidden
        // only in onPageFinished.
        mProgressBar?.visibility = View.GONE
    }

    private var mCookieManager = CookieManager.getInstance()
    private var url: String? = null
    private var bundle: Bundle? = null
    private var parentFragment: TabletBaseFileFragment? = null
    private var webView: WebView? = null

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        try {
            // This uses the current page URL, not the request URL, and sets the
            // cookie on every request.
            if (request.isForMainFrame) url = request.url.toString()
            mCookieManager.setCookie(url, "ASessionID=$sessionId")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AdoddleLog.d("URL", "" + request.url)
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * In this overload the cookie is set on the request URL itself, and only when its host equals
     * the current page's host; hosts differing only in letter case still match.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
        try {
            if (isPageHost(url)) mCookieManager.setCookie(url, "ASessionID=$sessionId")
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AdoddleLog.d("URL", "" + url)
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // The !! throws if the WebView passes a null request; a true return stops the WebView from
        // loading the URL.
        return if (handleUrls(view, request!!.url.toString())) true else super.shouldOverrideUrlLoading(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if (handleUrls(view, url)) true else super.shouldOverrideUrlLoading(view, url)
    }

    private fun isPageHost(requestUrl: String?): Boolean {
        // Returns false when either URL is null or parses without a host, so such requests never
        // receive the cookie.
        val pageHost = Uri.parse(url ?: return false).host ?: return false
        val requestHost = Uri.parse(requestUrl ?: return false).host ?: return false
        return pageHost.equals(requestHost, ignoreCase = true)
    }

    // The page requests a back navigation through a URL containing "backClicked"
    private fun handleUrls(view: WebView?, url: String?): Boolean {
        if (url?.contains("backClicked") == true) {
            // The client interface must be non-null here or the !! throws.
            mBaseClientInterface!!.onBackPress()
            return true
        }
        return false
    }

    private var mBaseClientInterface: BaseClientInterface? = null
    private var sessionId: String? = null
    private var doublePane: IDoublePane? = null

    companion object {
        private const val DEBUG_TAG = "FilterViewClient"
    }

    init {
        // The URL is taken when the client is built and updated as later pages load.
        url = view.url
        // Read once, so every cookie this client sets carries the session ID held at construction.
        sessionId = mUserSessionProfile.aSessionId
        mCookieManager = CookieManager.getInstance()
        this.mBaseClientInterface = mClientInterface
        // The smart cast lets the fragment itself act as the double pane that supplies the
        // progress bar.
        if (parentFragment is IDoublePane) {
            doublePane = parentFragment
        }
    }
}
