/*
 * Routes the phone file and document WebView's "js-frame:" messages to the hosting fragments and
 * listeners, manages a progress bar around page loads, and passes each resource URL to a cookie
 * listener. Each constructor checks which interfaces the given fragment implements and keeps one
 * reference per role; roles it lacks stay null. shouldOverrideUrlLoading records the WebView and
 * dispatches on keywords in the URL, and callJSFunction later uses that recorded WebView to answer
 * the page. The Bundle given at construction is shared with FileHTMLInterceptor and with
 * onActionCompleted, and onPageStarted removes a flag from it. Messages with no branch of their
 * own go to FileHTMLInterceptor, which reports back through this class's IHTMLInterCeptor methods.
 */
package com.fennorio.adoddle.phone.cordova.webviewclient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.BaseWebViewClient;
import com.fennorio.adoddle.event.SessionTimeOutEvent;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.html.FileHTMLInterceptor;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor;
import com.fennorio.adoddle.listeners.IFileViewJSPTaskListener;
import com.fennorio.adoddle.manager.PlanManager;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseFileFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IWebViewActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PhoneDocumentViewClient extends BaseWebViewClient implements IHTMLInterCeptor {
    private static final String DEBUG_TAG = "PhoneDocumentViewClient";
    private ProgressBar mProgressBar;
    /**
     * View mode fixed at construction and compared with IAdoddleConstants FOR_* values. It decides
     * whether a saved comment closes the page, what cancel does, and whether a comment list opens
     * from a link.
     */
    private final int FOR;
    /**
     * The same Bundle object is passed to FileHTMLInterceptor and to onActionCompleted, so
     * removing FROM_LINK in onPageStarted changes it for every holder.
     */
    private Bundle bundle;
    private IWebViewActionListener mIWebViewActionListener;
    /**
     * Supplies a progress bar in onPageStarted when none is held yet.
     */
    private IDoublePane doublePane;
    private Context currentContext;
    /**
     * Reloaded when the associated-form view cancels. Only the first and third constructors set
     * it.
     */
    private String currentUrl;
    private ICookieListener mICookieListener;
    /**
     * Always this client. It is passed to FileHTMLInterceptor so the interceptor can call back
     * into this class.
     */
    private IHTMLInterCeptor mIhtmlInterCeptor;
    private PhoneBaseFileFragment parentFragment;
    private IFileViewJSPTaskListener mIFileViewJSPTaskListener;
    /**
     * Receives the download, markup, attachment and quality-check callbacks through casts to
     * PhoneWebViewFragment. The first constructor leaves it null.
     */
    private Fragment fragment;
    /**
     * The last WebView passed to shouldOverrideUrlLoading. It stays null until the first override,
     * so callJSFunction does nothing before then.
     */
    private WebView webView;
    private FileHTMLInterceptor fileHTMLInterceptor;

    /**
     * Keeps currentUrl but no separate fragment, so branches that need fragment either skip on
     * their instanceof checks or fail inside their own try blocks. projectId is stored in the
     * field inherited from BaseWebViewClient.
     */
    public PhoneDocumentViewClient(SystemWebViewEngine systemWebViewEngine, final Activity currentContext, Fragment currentFragment, Bundle bundle, String projectId, int FOR, String currentUrl, ICookieListener iCookieListener) {
        super(systemWebViewEngine, currentContext);
        if (currentFragment instanceof IWebViewActionListener) {
            mIWebViewActionListener = (IWebViewActionListener) currentFragment;
        }
        if (currentFragment instanceof IDoublePane) {
            doublePane = (IDoublePane) currentFragment;
        }
        this.bundle = bundle;
        this.FOR = FOR;
        this.currentUrl = currentUrl;
        this.projectId = projectId;
        this.mICookieListener = iCookieListener;
        // Must be assigned before FileHTMLInterceptor is built, because the interceptor receives
        // this reference as its callback target.
        mIhtmlInterCeptor = this;
        if (currentFragment instanceof PhoneBaseFileFragment) {
            parentFragment = (PhoneBaseFileFragment) currentFragment;
        }
        fileHTMLInterceptor = new FileHTMLInterceptor(currentContext, currentFragment, bundle, mIhtmlInterCeptor);
        if (currentFragment instanceof IFileViewJSPTaskListener)
            mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) currentFragment;
    }


    /**
     * Keeps the separate fragment but no currentUrl, so a cancel in the associated-form view has
     * no URL to reload.
     */
    public PhoneDocumentViewClient(SystemWebViewEngine systemWebViewEngine, final Activity currentContext, Fragment currentFragment, Bundle bundle, String projectId, int FOR, ICookieListener iCookieListener, Fragment fragment) {
        super(systemWebViewEngine, currentContext);
        if (currentFragment instanceof IWebViewActionListener) {
            mIWebViewActionListener = (IWebViewActionListener) currentFragment;
        }
        if (currentFragment instanceof IDoublePane) {
            doublePane = (IDoublePane) currentFragment;
        }
        this.FOR = FOR;
        this.bundle = bundle;
        this.projectId = projectId;
        this.mICookieListener = iCookieListener;
        this.fragment = fragment;
        mIhtmlInterCeptor = this;
        if(currentFragment instanceof PhoneBaseFileFragment)
            parentFragment = (PhoneBaseFileFragment) currentFragment;
        fileHTMLInterceptor = new FileHTMLInterceptor(currentContext, currentFragment, bundle, mIhtmlInterCeptor);
        if (currentFragment instanceof IFileViewJSPTaskListener)
            mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) currentFragment;
    }

    /**
     * Sets both currentUrl and fragment, so every branch in shouldOverrideUrlLoading has its
     * target.
     */
    public PhoneDocumentViewClient(SystemWebViewEngine systemWebViewEngine, final Activity currentContext, Fragment currentFragment, Bundle bundle, String projectId, int FOR, String currentUrl, ICookieListener iCookieListener, Fragment fragment) {
        super(systemWebViewEngine, currentContext);
        if (currentFragment instanceof IWebViewActionListener) {
            mIWebViewActionListener = (IWebViewActionListener) currentFragment;
        }
        if (currentFragment instanceof IDoublePane) {
            doublePane = (IDoublePane) currentFragment;
        }
        this.bundle = bundle;
        this.FOR = FOR;
        this.currentUrl = currentUrl;
        this.projectId = projectId;
        this.mICookieListener = iCookieListener;
        this.fragment = fragment;
        mIhtmlInterCeptor = this;
        if (currentFragment instanceof PhoneBaseFileFragment) {
            parentFragment = (PhoneBaseFileFragment) currentFragment;
        }
        fileHTMLInterceptor = new FileHTMLInterceptor(currentContext, currentFragment, bundle, mIhtmlInterCeptor);
        if (currentFragment instanceof IFileViewJSPTaskListener)
            mIFileViewJSPTaskListener = (IFileViewJSPTaskListener) currentFragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AdoddleLog.d(DEBUG_TAG, "Inside OnPageStarted");
        try {

            // If a held bar is showing, it is set VISIBLE again. Otherwise doublePane is asked for
            // a new bar. When doublePane is null, the exception is caught and logged, and the rest
            // of this try block (the base call and the FROM_LINK handling) is skipped.
            if (mProgressBar != null
                    && mProgressBar.getVisibility() != View.GONE
                    && mProgressBar.getVisibility() != View.INVISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar = doublePane.showRightProgressBar(null);
            }
            // Local file: and inline data: pages skip the base class's onPageStarted; only other
            // schemes reach it.
            if (!url.contains("file:") && !url.contains("data:"))
                super.onPageStarted(view, url, favicon);
            // getBoolean returns false when the key is absent. Removing FROM_LINK afterwards means
            // the comment list opens on the first page start only, although this method runs for
            // every load.
            if (this.FOR == IAdoddleConstants.FOR_FILE_VIEW && this.bundle.getBoolean("FROM_LINK")) {
                parentFragment.openCommentListFromLink(this.bundle.getString("commentID"), this.bundle.getString("commentMsgId"));
                this.bundle.remove("FROM_LINK");
            }
        } catch (Exception e) {
            AdoddleLog.e(DEBUG_TAG, "Exception in OnPageStarted");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AdoddleLog.d(DEBUG_TAG, "Inside onPageFinished");
        try {
            // When the view was opened to associate attachments, the page's
            // offlineAttachAssocCallback function runs after each load finishes.
            if (bundle.containsKey("toOpenFor") && bundle.getString("toOpenFor").equalsIgnoreCase("ASSOC_ATTACH")) {
                view.loadUrl("javascript:offlineAttachAssocCallback()");
            }

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            // Clears the back-forward list after each finished load, so the WebView keeps no
            // history to step back through.
            view.clearHistory();
        } catch (Exception e) {
            AdoddleLog.e(DEBUG_TAG, "Exception in onPageFinished");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AdoddleLog.d(DEBUG_TAG, "OnReceivedError---> Description = " + description);
        // Hides the bar on a load error; otherwise it would stay visible, because onPageFinished
        // is what normally hides it.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The base result is ignored; the return value below decides whether the WebView loads the
        // URL itself (false) or treats it as handled (true).
        super.shouldOverrideUrlLoading(view, url);

        // URLs carrying js-frame: are passed through the inherited getDecodedUrl before any
        // keyword is tested.
        if (url != null && url.contains("js-frame:")) {
            url = getDecodedUrl(url);
        }
        // Recorded so callJSFunction and FileHTMLInterceptor can reach the page that sent the last
        // message.
        webView = view;
        fileHTMLInterceptor.setWebView(view);
        if (url != null) {
            try {
                // Branches are tested in order with contains on the whole URL, so a URL that holds
                // an earlier keyword anywhere is routed to that branch. Unless a branch returns
                // earlier, js-frame messages reach the return false below.
                if (url.startsWith("js-frame:")) {
                    if (url.contains("commentSaved")) {

                        // In the model comment and file comments views the page stays open after a
                        // save. Every other mode blanks the page and reports completion with the
                        // Bundle. Either way the message counts as handled.
                        if (FOR != IAdoddleConstants.FOR_MODEL_COMMENT_VIEW && FOR != IAdoddleConstants.FOR_FILE_COMMENTS_VIEW) {
                            view.loadUrl("about:blank");
                            view.clearHistory();
                            if (mIWebViewActionListener != null)
                                mIWebViewActionListener.onActionCompleted(bundle);
                        }
                        return true;
                    } else if (url.contains("formSaved")) {
                        // Completion is reported only while the progress bar is visible, that is,
                        // while this client still shows a load in progress. The bar is hidden in
                        // both cases.
                        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
                            if (mIWebViewActionListener != null)
                                mIWebViewActionListener.onActionCompleted(bundle);
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        return true;
                    } else if (url.contains("cancel")) {
                        // In the associated-form view, cancel reloads the URL given at
                        // construction and returns true. Any other mode blanks the page, clears
                        // history, reports the cancel and then falls through to return false.
                        if (FOR == IAdoddleConstants.FOR_FILE_ASSOC_FORM_VIEW) {
                            view.loadUrl(currentUrl);
                            return true;
                        } else {
                            view.loadUrl("about:blank");
                            view.clearHistory();
                            if (mIWebViewActionListener != null)
                                mIWebViewActionListener.onActionCancle();
                        }
                    } else if (url.contains("backClicked")) {
                        view.loadUrl("about:blank");
                        view.clearHistory();
                        if (mIWebViewActionListener != null)
                            mIWebViewActionListener.onActionCancle();
                    } else if (url.contains("error:")) {
                        // Takes the text after the last colon as the error code; for example
                        // "js-frame:error:E12" gives "E12".
                        String errorCode = url.substring(url.lastIndexOf(":") + 1);
                        DialogueHelper.showError(
                                activity,
                                errorCode);
                    } else if (url.contains("fireLogoutMethod") ||
                            url.contains("session-overriden") ||
                            url.contains("session_timed_out")) {
                        // Logout and both session messages are handled the same way: a
                        // SessionTimeOutEvent is posted on the default EventBus for subscribers to
                        // handle.
                        EventBus.getDefault().post(new SessionTimeOutEvent());
                        return true;
                    } else if (url.contains("removeOffline")) {
                        try {
                            // Splitting on the full prefix leaves the payload in index 1; for
                            // example "js-frame:removeOffline:abc" splits into "" and "abc". A
                            // missing listener or payload is caught and printed.
                            String[] result = url.split("js-frame:removeOffline:");
                            mIFileViewJSPTaskListener.onClickRemoveOffline(result[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("markOffline")) {
                        try {
                            String[] result = url.split("js-frame:markOffline:");
                            mIFileViewJSPTaskListener.onClickMarkOffline(result[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("associateForm")) {
                        try {
                            mIFileViewJSPTaskListener.onClickAssociateForm();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("downloadZipInnerFile")) {
                        try {
                            String[] result = url.split("js-frame:downloadZipInnerFile:");
                            ((PhoneWebViewFragment) fragment).onDownloadZipInnerFileClick(result[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("downloadZip")) {
                        try {
                            String[] result = url.split("js-frame:downloadZip:");
                            ((PhoneWebViewFragment) fragment).onDownloadFileClick(result[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("downloadInternalAttachment")) {
                        try {
                            String[] result = url.split("js-frame:downloadInternalAttachment:");
                            ((PhoneWebViewFragment) fragment).onDownloadInternalAttachmentFileClick(result[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("checkIsMarkOffline")) {
                        try {

                            // Receives the whole URL rather than a split payload.
                            mIFileViewJSPTaskListener.getFileFolderVO(url);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("/adoddle/download") || url.contains("/download")) {

                        HashMap<String, String> linkedHashMap = new HashMap<>();

                        // Inline attachment links carry JSON after the prefix; only the object
                        // under "data" is converted by Gson into the map.
                        if (url.contains("inlineAttachmentDownload")) {
                            String responseStr;
                            responseStr = url.replace("js-frame:inlineAttachmentDownload:", "");
                            JSONObject jsonObject = new JSONObject(responseStr).getJSONObject("data");
                            Gson g = new Gson();
                            linkedHashMap.putAll(g.fromJson(jsonObject.toString(), HashMap.class));
                        } else {
                            // Download links carry "||"-separated key:value pairs after the URL
                            String[] downloadUrl = url.split("\\|\\|");
                            // Index 0 is the URL itself and is skipped. For example
                            // "x/download||fileId:7||name:a" gives fileId→7 and name→a, a part
                            // without a colon maps to "", and text after a second colon in a part
                            // is dropped.
                            for (int i = 1; i < downloadUrl.length; i++) {
                                if (downloadUrl[i].split(":").length > 1) {
                                    linkedHashMap.put(downloadUrl[i].split(":")[0], downloadUrl[i].split(":")[1]);
                                } else {
                                    linkedHashMap.put(downloadUrl[i].split(":")[0], "");
                                }
                            }

                        }
                        if (fragment != null && fragment instanceof PhoneWebViewFragment)
                            ((PhoneWebViewFragment) fragment).onDownLoadLinkClick(linkedHashMap);

                    } else if (url.contains("openOfflineMarkup")) {
                        try {
                            String[] result = url.split("js-frame:openOfflineMarkup:");
                            // Only a markup_id key is used. It is read as an int and passed on as
                            // its decimal string.
                            JSONObject jsonObject = new JSONObject(result[1]);
                            if (fragment != null && fragment instanceof PhoneWebViewFragment) {
                                if (jsonObject.has("markup_id")) {
                                    ((PhoneWebViewFragment) fragment).onMarkupClick(String.valueOf(jsonObject.getInt("markup_id")));
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains(":viewCreateAttachment")) {
                        try {
                            String[] result = url.split("js-frame:viewCreateAttachment:");
                            // Nothing opens when the payload is missing or is the literal text
                            // "undefined".
                            if (result.length > 1 && !result[1].equals("undefined")) {
                                JSONObject jsonObject = new JSONObject(result[1]);
                                if (jsonObject.has("FileName")) {
                                    String filePath = jsonObject.getString("FileName");
                                    ((PhoneWebViewFragment) fragment).viewCreateAttachmentOnline(filePath);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("offlineAppAssociationClick")) {
                        String[] result = url.split("js-frame:offlineAppAssociationClick:");

                        // Tells the fragment not to destroy its WebView before handing control to
                        // the association flow.
                        if (fragment instanceof PhoneWebViewFragment) {
                            ((PhoneWebViewFragment) fragment).setIsDestroyWebView(false);
                        }

                        // Not wrapped in its own try, so a malformed payload reaches the outer
                        // catch, which returns false.
                        FormDetailsVO formDetailsVO = new Gson().fromJson(result[1], FormDetailsVO.class);

                        // Only forms marked available offline go to the parent fragment; a null
                        // result or an unavailable form shows the offline alert instead.
                        if (formDetailsVO != null && formDetailsVO.getAvailableOffline()) {
                            if (parentFragment != null) {
                                parentFragment.offlineAppAssociationClick(formDetailsVO);
                            }
                        } else {
                            CommonUtilities.showOfflineAlertDialog(activity);
                        }
                        return false;
                    } else if (url.contains("navigateToPlanView")) {
                        // The bar shown here is hidden in onClickPlanView or onError;
                        // onClickDefectListing has an empty body and leaves it unchanged.
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.VISIBLE);
                        String[] result = url.split("js-frame:navigateToPlanView:");
                        try {
                            PFObservationVO pfObservationVO = new Gson().fromJson(result[1], PFObservationVO.class);
                            if (pfObservationVO != null) {
                                PlanManager planManager = new PlanManager(activity, new PlanManager.IPlanActionListener() {
                                    @Override
                                    public void onClickPlanView(Bundle bundle, ArrayList<ProjectFormTypeVO> projectFormTypeVOSList, HashMap<String, String> commonMap) {
                                        if (mProgressBar != null)
                                            mProgressBar.setVisibility(View.GONE);
                                        if (parentFragment != null) {
                                            // The plan view opens only when the parent fragment is
                                            // a CommonAppDefectBaseFragment; otherwise the
                                            // callback just hides the bar.
                                            if (parentFragment != null && parentFragment instanceof CommonAppDefectBaseFragment) {
                                                parentFragment.openPlanViewFromAppWebView(bundle, projectFormTypeVOSList, commonMap);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onClickDefectListing(HashMap<String, String> putData, ArrayList<ProjectFormTypeVO> listFormTypesForPlanView) {

                                    }

                                    @Override
                                    public void onError(ResponseVO responseVO) {
                                        if (mProgressBar != null)
                                            mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                                // Uses the projectId stored by the constructor in the inherited
                                // field.
                                planManager.openPlanView(pfObservationVO, projectId);
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    } else if (fragment instanceof PhoneWebViewFragment && ((PhoneWebViewFragment) fragment).isAvailableInQuality() && url.contains("/adoddle/SaveComment")) {
                        try {
                            CommonUtilities.showAlertDialogWithListener(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.err_msg_file_from_quality_associated), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    view.clearHistory();
                                    mIWebViewActionListener.onActionCancle();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any js-frame message without its own branch is handed to
                        // FileHTMLInterceptor along with the WebView that sent it.
                        fileHTMLInterceptor.interceptRequest(url, view);
                    }
                    return false;

                } else if (url.contains("infojet_blankpage")) {
                    // Returning false lets the WebView load this page itself.
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from a branch without its own catch, such as a JSON parse failure,
                // ends here and lets the WebView load the URL.
                return false;
            }
        }
        // Every other URL, including one that is not a js-frame message, is loaded explicitly in
        // the same view and reported as handled.
        view.loadUrl(url);
        return true;
    }

    /**
     * Answers the page by calling its offlineSuccess function; for example true runs
     * "offlineSuccess(true);". The script's result is only logged.
     */
    public void callJSFunction(boolean success) {
        if (webView != null) {

            webView.evaluateJavascript("offlineSuccess(" + success + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    AdoddleLog.d("LOG", s);
                }
            });

        }
    }

    /**
     * Left empty, so attachment lists reported by FileHTMLInterceptor are not used.
     */
    @Override
    public void offlineAttachmentList(ArrayList<AttachmentVO> attachmentVOList) {

    }

    /**
     * Constructing a URL object checks that the string parses, and the protocol and host values it
     * yields are not kept. A malformed URL throws before the cookie listener is called, so only
     * parseable URLs reach setCookie.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        try {
            URL urlObj = new URL(url);
            urlObj.getProtocol();
            urlObj.getHost();
            if (mICookieListener != null)
                mICookieListener.setCookie(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AdoddleLog.d("URL", url);

        // After the cookie step the base class decides the response.
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Same cookie step as the String overload, applied to the request's URL; the URL is logged
     * before and after it.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        AdoddleLog.d("URL", request.getUrl() != null ? request.getUrl().toString() : "");

        try {
            URL urlObj = new URL(request.getUrl().toString());
            urlObj.getProtocol();
            urlObj.getHost();
            if (mICookieListener != null)
                mICookieListener.setCookie(request.getUrl().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AdoddleLog.d("URL", request.getUrl() != null ? request.getUrl().toString() : "");

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Passes the close request on to the parent fragment as a completed action. Nothing happens
     * when no PhoneBaseFileFragment was given.
     */
    @Override
    public void onCloseRequest() {
        if (parentFragment != null)
            parentFragment.onActionCompleted();

    }
}
