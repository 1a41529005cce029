/*
 * Drives the web view of an action page shown inside a fragment, turning "js-frame:" pseudo-URLs
 * sent by the page's script into calls on the parent fragment's listener, download handlers and
 * offline-marking handlers. Ordinary URLs are loaded back into the same view, and the base client
 * first gets each URL to handle session events. A progress bar from the double-pane host is shown
 * when a page starts and hidden when it finishes. Each http request is reported to the listener
 * for cookie handling. The last view seen while overriding a URL is kept so that callJSFunction
 * can call back into the page.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

public class ActionWebView extends BaseWebViewClient {
    private IDoublePane doublePane;
    private ProgressBar mProgressBar;
    private WebView webView;
    /**
     * The parent fragment, cast in the constructor; it receives every action, attachment and
     * cookie callback.
     */
    OnActionWebViewListener mOnActionWebViewListener;
    private IFileViewJSPTaskListener mIFileViewJSPTaskListener;
    /**
     * Holds the parent fragment, not the separate fragment argument, so the TaskWebViewFragment
     * checks below test the parent.
     */
    private Fragment fragment;

    public ActionWebView(SystemWebViewEngine parentEngine, Fragment parentFragment, CordovaInterface cordova,
                         CordovaWebView webView, Fragment fragment, String projectId) {

        super(parentEngine, parentFragment.getActivity());
        // The parent fragment must implement OnActionWebViewListener, or this cast throws
        // ClassCastException and the client is never built.
        this.mOnActionWebViewListener = (OnActionWebViewListener) parentFragment;
        this.fragment = parentFragment;
        this.projectId = projectId;

        // The fragment argument is checked only here; when it lacks either interface the matching
        // field stays null.
        if (fragment instanceof IDoublePane )
            this.doublePane = (IDoublePane)fragment;

        if(fragment instanceof IFileViewJSPTaskListener)
            this.mIFileViewJSPTaskListener = (IFileViewJSPTaskListener)fragment;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // If doublePane is null, the exception is caught here and the base handling is skipped as
        // well.
        try {
            //progress bar
            mProgressBar = doublePane.showRightProgressBar(null);
            // Local file: and data: pages bypass the base client, so they neither trigger its
            // session checks nor replace its remembered URL.
            if((url.contains("file:")) || url.contains("data:")) {
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }catch (Exception e){
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // The base client handles session time-out, logout and session-override URLs first; its
        // return value is ignored and routing continues below.
        super.shouldOverrideUrlLoading(view, url);

        if (url != null && url.contains("js-frame:")) {
            // Percent-escapes are decoded so the JSON payloads after the command name can be
            // parsed.
            url = getDecodedUrl(url);
        }
        // Remembered for callJSFunction, which needs the view that is currently showing the action
        // page.
        webView = view;

        try {
            if (url.startsWith("js-frame:")) {

                // Branch order matters because matching uses contains: any URL holding "cancel",
                // for example, ends in the cancel branch before the later checks run.
                if (url.contains("error:")) {
                    if (url != null) {
                        DialogueHelper.showError(activity, url.substring(url.lastIndexOf(":") + 1, url.length()));
                    }
                    return true;
                } else if (url.contains("commentSaved") || url.contains("formSaved")) {
                    mOnActionWebViewListener.onActionCompleted();
                    return false;
                } else if (url.contains("FormSubmitClicked")) {
                    return false;
                } else if (url.contains("cancel-clicked") || url.contains("cancel") || url.contains("backClicked")) {
                    mOnActionWebViewListener.onActionCancle();
                    return false;
                } else if(url.contains(":viewCreateAttachment")) {
                    try {
                        // For "js-frame:viewCreateAttachment:{"FileName":"a.pdf"}" the split gives
                        // an empty first part and the JSON as the second, so "a.pdf" is passed on.
                        String[] str = url.split("js-frame:viewCreateAttachment:");
                        if(str.length > 1) {
                            if (!str[1].equals("undefined")){
                                JSONObject obj = new JSONObject(str[1]);
                                if(obj.has("FileName")) {
                                    String fileName = obj.getString("FileName");
                                    mOnActionWebViewListener.viewCreateAttachmentOnline(fileName);
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else if (url.contains(":uploadAttachment")){
                    try {
                        String[] str = url.split("js-frame:uploadAttachment:");
                        if(str.length > 1){
                            if (!str[1].equals("undefined")){
                                // Clears the shared static flag so that the attachment chosen next
                                // is treated as a normal upload, not an inline one.
                                CommonUtilities.isInlineAttachment = false;
                                mOnActionWebViewListener.onUploadAttachmentClick(str[1]);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else if (url.contains("downloadZip")){
                    try {
                        String[] str = url.split("js-frame:downloadZip:");
                        // A missing payload makes str[1] throw; the catch below logs it and the
                        // URL is still consumed.
                        if(fragment instanceof  TaskWebViewFragment)
                            ((TaskWebViewFragment)fragment).onDownloadFileClick(str[1]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if(url.contains("submitClicked") || url.contains("action-complete")){
                    mOnActionWebViewListener.onActionCompleted();
                    return true;
                }else if(url.contains("removeOffline")){
                    try {
                        String[] res = url.split("js-frame:removeOffline:");
                        mIFileViewJSPTaskListener.onClickRemoveOffline(res[1]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(url.contains("markOffline")){
                    try {
                        String[] res = url.split("js-frame:markOffline:");
                        mIFileViewJSPTaskListener.onClickMarkOffline(res[1]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(url.contains("associateForm")){
                    try {
                        mIFileViewJSPTaskListener.onClickAssociateForm();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(url.contains("checkIsMarkOffline")){
                    try {
                        mIFileViewJSPTaskListener.getFileFolderVO(url);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if( url.contains("/adoddle/download") || url.contains("/download")){
                    HashMap<String, String> downloadParams = new HashMap<String, String>();
                    String[] arrParams;
                        // Inline downloads carry a JSON object whose "data" member is converted by
                        // Gson into the parameter map.
                        if (url.contains("inlineAttachmentDownload")){
                            String json = url.replace("js-frame:inlineAttachmentDownload:", "");
                            JSONObject obj = new JSONObject(json);
                            JSONObject data = obj.getJSONObject("data");
                            Gson gson = new Gson();
                            downloadParams.putAll((Map<? extends String, ? extends String>) gson.fromJson(data.toString(), HashMap.class));
                        } else {
                        // Other download URLs list parameters after "||"; the first segment is
                        // skipped, and each later one is split on ':' keeping only the first two
                        // parts. For "x/download||fileId:12||name:" this gives fileId=12 and
                        // name="", because split drops the trailing empty string.
                        arrParams = url.split("\\|\\|");
                        for (int i = 1; i < arrParams.length; i++) {
                            if (arrParams[i].split(":").length > 1) {
                                downloadParams.put(arrParams[i].split(":")[0], arrParams[i].split(":")[1]);
                            } else {
                                downloadParams.put(arrParams[i].split(":")[0], "");
                            }
                        }
                    }

                    if(fragment instanceof  TaskWebViewFragment)
                        ((TaskWebViewFragment)fragment).onDownLoadLinkClick(downloadParams);
                }
                // Any js-frame command that reaches this point is consumed, so the web view never
                // tries to navigate to it.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Real URLs are loaded into the same view and reported as handled.
        webView.loadUrl(url);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        try {
            // The web view calls this off the UI thread, so onCookieSet runs there too. A
            // malformed URL throws before the listener is called.
            if (url.startsWith("http")) { // if starts with http
                URL aURL = new URL(url);
                String protocol = aURL.getProtocol(); // get protocol
                String domain = aURL.getHost(); // get host
                mOnActionWebViewListener.onCookieSet(url);
            }
        }  catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.d("URL",""+url);
        return super.shouldInterceptRequest(view,url);
    }

    /**
     * Newer web views call this overload with a request object; it reports http URLs to the
     * listener in the same way.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        AdoddleLog.d("URL",""+request.getUrl());
        try {
            if (request.getUrl().toString().startsWith("http")) { // if starts with http
                URL aURL = new URL(request.getUrl().toString());
                String protocol = aURL.getProtocol(); // get protocol
                String domain = aURL.getHost(); // get host
                mOnActionWebViewListener.onCookieSet(request.getUrl().toString());
            }
        }  catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.d("URL",""+request.getUrl());
        return super.shouldInterceptRequest(view,request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // History is cleared after every load, so back navigation never returns to an earlier
        // action page.
        view.clearHistory();
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // What happens to the SSL error is left to the base client.
        super.onReceivedSslError(view, handler, error);

        SslCertificate cert = error.getCertificate();
    }

    /**
     * The parent fragment implements these callbacks to react to commands sent by the action page.
     */
    public interface OnActionWebViewListener {
        void onActionCompleted();
        void onActionCancle();
        void viewCreateAttachmentOnline(String filename);
        void onUploadAttachmentClick(String jsonStr);
        void viewFileFromAction(String str);
        void onCookieSet(String url);
    }

    /**
     * Calls the page's offlineSuccess function with true or false; it does nothing until a URL has
     * been overridden and webView is set. evaluateJavascript must run on the UI thread, and the
     * script's result is only logged.
     */
    public void callJSFunction(boolean uploadSuccess) {
        if(webView != null) {
            webView.evaluateJavascript("offlineSuccess(" + uploadSuccess + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    AdoddleLog.d("LOG", s);
                }
            });
        }
    }
}
