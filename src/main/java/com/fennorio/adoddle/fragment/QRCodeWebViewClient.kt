/*
 * WebViewClient for a QR code page that also serves as a NativeChangeListener backed by the same
 * activity. Links whose URL contains /adoddlepublic/dpd/ or /lnk/ are not loaded by the WebView;
 * they are passed to the QRCodeOperationListener instead, and finishing any page hides the
 * progress bar.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.interfaces.QRCodeOperationListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO

/**
 * WebViewClient for the QR code web page; file view links are handed over to
 * the QRCodeOperationListener
 */
class QRCodeWebViewClient(private val mActivity: Activity, private val pbLoading: ProgressBar, private val mQRCodeOperationListener: QRCodeOperationListener) : WebViewClient(), NativeChangeListener {

    override fun getActivity(): Activity {
        return mActivity
    }

    override fun getContext(): Context {
        return mActivity
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        // Only logs the response data held in responseVO; the responseData string is not used.
        AdoddleLog.i("LOg", "Response " + responseVO!!.getRESPONSE_DATA())
    }

    override fun showProgressBar(req: RequestVO?): ProgressBar? {
        // Returns null, so this client offers no progress bar through the listener.
        return null
    }


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        AdoddleLog.e("shouldOverrideUrlLoading", "URL:$url")
        if (!TextUtils.isEmpty(url)) {
            if (url!!.contains("/adoddlepublic/dpd/") || url.contains("/lnk/")) {
                if (view != null) {
                    view.loadUrl("about:blank")
                }
                mQRCodeOperationListener.onQRCodeFileViewLinkClick(url)
                return true
            }
        }
        // Returns the default false for every url not handed to the listener.
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        AdoddleLog.e("onPageFinished", "URL: $url")
        super.onPageFinished(view, url)
        pbLoading.visibility = View.GONE
    }
}
