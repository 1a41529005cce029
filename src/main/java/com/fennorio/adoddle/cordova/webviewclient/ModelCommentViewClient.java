package com.fennorio.adoddle.cordova.webviewclient;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.ICookieListener;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Client of the create-comment page of a 3D model, shown in a dialog: every request carries the
 * session cookie, the page's js-frame events close the dialog once the comment is saved or
 * cancelled, and its errors are shown.
 */
public class ModelCommentViewClient extends BaseWebViewClient {

    private final Dialog dialog;
    private final ICookieListener cookieListener;

    /**
     * hasViews, hasComments and isMarkupComment describe the model and the kind of comment; the
     * page's events are handled alike for all of them.
     */
    public ModelCommentViewClient(SystemWebViewEngine parentEngine, Fragment fragment, Activity activity,
                                  Dialog dialog, boolean hasViews, boolean hasComments,
                                  boolean isMarkupComment, String projectId, ICookieListener cookieListener) {
        super(parentEngine, activity);
        this.dialog = dialog;
        this.projectId = projectId;
        this.cookieListener = cookieListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        if (!url.startsWith("js-frame:")) {
            view.loadUrl(url);
            return true;
        }
        String event = getDecodedUrl(url);
        if (event.contains("error:")) {
            DialogueHelper.showError(activity, event.substring(event.lastIndexOf(":") + 1));
        } else if (event.contains("commentSaved") || event.contains("cancel") || event.contains("backClicked")) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith("http")) {
            cookieListener.setCookie(url);
        }
        return super.shouldInterceptRequest(view, request);
    }
}
