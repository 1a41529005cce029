/*
 * Routes a Cordova form web view's page events and custom "js-frame:" navigations to the native
 * app. Each intercepted URL is matched by substring, in a fixed order, to one action: reading form
 * JSON through evaluateJavascript, opening attachments, plans or linked forms, starting downloads
 * and exports, or closing the screen. Anything unmatched goes to one of three HTML interceptors,
 * chosen by the quality screen type, a defect parent fragment, or neither. Offline create and view
 * pages get their start parameters from makeCreateFormData or makeViewFormData. The fragment, the
 * bundle, the offline attachment list and formViewData are shared state that setters fill before
 * the page needs them.
 */
package com.fennorio.adoddle.cordova.webviewclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IHtmlConstant;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.QualityPlanWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseAppsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.html.DefectHTMLInterceptor;
import com.fennorio.adoddle.html.HTMLInterceptor;
import com.fennorio.adoddle.html.QualityHTMLInterceptor;
import com.fennorio.adoddle.interfaces.IConfirmationListener;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IHTMLInterCeptor;
import com.fennorio.adoddle.interfaces.IQualityPlanInterceptorListener;
import com.fennorio.adoddle.manager.AttachmentViewManager;
import com.fennorio.adoddle.manager.PlanManager;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.QualityPlanListVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.html.CreateRequiredParam;
import com.fennorio.adoddle.models.html.ViewRequiredParam;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.reports.utilities.ReportUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

/**
 * Acts both as the WebView client and as the IHTMLInterCeptor callback target for the interceptors
 * it creates. Those interceptors therefore report offline attachment lists and close requests back
 * to this same instance.
 */
public class HTML5FormDocumentWebViewClient extends BaseWebViewClient implements IHTMLInterCeptor {
    private static final String DEBUG_TAG = HTML5FormDocumentWebViewClient.class.getSimpleName();
    /**
     * View-mode form data, set by setFormData. When it is non-null, onPageFinished starts the form
     * view with it, the back action closes without asking, and getHtmlData sends view parameters
     * instead of create parameters.
     */
    private String formViewData;
    /**
     * Created only by initQualityHtmlInterceptor. It is non-null only when the screen type is
     * quality or the constructor taking a quality plan listener was used. A non-null value makes
     * it the first choice in onPageFinished.
     */
    private QualityHTMLInterceptor mQualityHTMLInterceptor;
    private HTMLInterceptor mHtmlIntercepter;
    private DefectHTMLInterceptor mDefectHTMLInterceptor;
    /**
     * Right-pane progress bar fetched from the double pane at each page start. It may be null, so
     * every use is guarded.
     */
    private ProgressBar mProgressBar;
    private CommonWebViewFragment mWebViewFragment;
    /**
     * Bundle from the hosting fragment. All three interceptors receive it, and it is also written
     * to: setCurrentFormVO stores msgId in it.
     */
    private Bundle fragmentBundle;
    private Context mContext;
    private FormDetailsVO currentSelectedForm;
    private QualityPlanListVO currentSelectedPlan;
    private ProjectFormTypeVO currentSelectedFormType;
    private ICookieListener mICookieListener;
    private Fragment parentFragment;
    /**
     * Set only when the parent fragment implements IDoublePane; otherwise it stays null.
     */
    private IDoublePane doublePane;
    /**
     * Screen type read once from the web view fragment's getType. It is compared with
     * IAdoddleConstants.FROM_QUALITY to pick the quality interceptor and to skip the offline edit
     * restriction.
     */
    private int from;

    private String currentUrl;

    private IHTMLInterCeptor mIhtmlInterCeptor;
    private String strProjectTypeVO;
    private String appTypeId;

    /**
     * Offline attachments for the open form, filled by addAttachmentInList or replaced by
     * offlineAttachmentList. The numbers in deleteOfflineAttachmentAssociationClick URLs are
     * positions in this list.
     */
    private ArrayList<AttachmentVO> attachmentList;
    private Uri imageUri;
    /**
     * User settings map sent as USP in both create and view parameters. init replaces this initial
     * empty map.
     */
    private HashMap<String, String> uspMap = new HashMap<>();

    /**
     * Used for screens without a quality plan listener. The quality interceptor is built only when
     * the fragment's type turns out to be quality.
     */
    public HTML5FormDocumentWebViewClient(SystemWebViewEngine engine, Fragment fragment, CordovaInterface cordova, CordovaWebView webView, final Activity activity,
                                          CommonWebViewFragment mWebViewFragment, ICookieListener mICookieListener,
                                          Bundle fragmentBundle) {
        super(engine, activity);
        init(engine, fragment, cordova, webView, activity, mWebViewFragment, mICookieListener, fragmentBundle);
        // from is only known after init has read it from the fragment, so this check must follow
        // init.
        if (from == IAdoddleConstants.FROM_QUALITY) {
            initQualityHtmlInterceptor(activity, null);
        }
    }

    /**
     * Always builds the quality interceptor and hands it the plan listener, whatever the
     * fragment's type.
     */
    public HTML5FormDocumentWebViewClient(SystemWebViewEngine engine, Fragment fragment, CordovaInterface cordova, CordovaWebView webView, final Activity activity,
                                          CommonWebViewFragment mWebViewFragment, ICookieListener mICookieListener,
                                          Bundle fragmentBundle, IQualityPlanInterceptorListener mIQualityPlanInterceptorListener) {
        super(engine, activity);
        init(engine, fragment, cordova, webView, activity, mWebViewFragment, mICookieListener, fragmentBundle);
        initQualityHtmlInterceptor(activity, mIQualityPlanInterceptorListener);
    }

    /**
     * Shared setup for both constructors. It reads the project id from whichever fragment type
     * carries one, wires the generic and defect interceptors to call back into this client, and
     * loads the user settings map. fragmentBundle must be non-null, because appTypeId is read from
     * it straight away.
     */
    private void init(SystemWebViewEngine engine, Fragment fragment, CordovaInterface cordova, CordovaWebView webView, final Activity activity,
                      CommonWebViewFragment mWebViewFragment, ICookieListener mICookieListener,
                      Bundle fragmentBundle) {

        this.mICookieListener = mICookieListener;
        this.parentFragment = fragment;

        this.mWebViewFragment = mWebViewFragment;
        // Only the three fragment types checked here supply a project id. For any other type, the
        // inherited projectId keeps its prior value.
        if (mWebViewFragment instanceof PhoneWebViewFragment) {
            projectId = ((PhoneWebViewFragment) mWebViewFragment).projectId;
        }
        if (this.mWebViewFragment instanceof DefectWebViewFragment) {
            projectId = ((DefectWebViewFragment) this.mWebViewFragment).projectId;
        }
        if (this.mWebViewFragment instanceof QualityPlanWebViewFragment) {
            projectId = ((QualityPlanWebViewFragment) this.mWebViewFragment).projectId;
        }
        this.fragmentBundle = fragmentBundle;
        appTypeId = this.fragmentBundle.getString("appTypeId");
        // Stored before the interceptors are built, because each one receives it as its callback
        // target.
        mIhtmlInterCeptor = this;
        mHtmlIntercepter = new HTMLInterceptor(activity, this.fragmentBundle, mIhtmlInterCeptor);
        mDefectHTMLInterceptor = new DefectHTMLInterceptor(activity, this.fragmentBundle, mIhtmlInterCeptor);

        // The screen type is read once here and drives the interceptor choice for the rest of this
        // client's life.
        from = this.mWebViewFragment.getType();
        currentUrl = webView.getUrl();
        if (parentFragment instanceof IDoublePane) {
            doublePane = (IDoublePane) parentFragment;
        }
        // The settings object is serialised to JSON and parsed back as HashMap<String, String>.
        // This turns it into a plain string map that can be set as USP on the request parameters.
        uspMap = new Gson().fromJson(new Gson().toJson(CommonUtilities.getUsp(activity)),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
    }

    /**
     * Builds the quality interceptor on the shared bundle and callback, and attaches the plan
     * listener only when one is given. It then hands over the web view fragment, so init must
     * already have set mWebViewFragment.
     */
    private void initQualityHtmlInterceptor(Activity activity, IQualityPlanInterceptorListener mIQualityPlanInterceptorListener) {

        mQualityHTMLInterceptor = new QualityHTMLInterceptor(activity, this.fragmentBundle, mIhtmlInterCeptor);
        if (mIQualityPlanInterceptorListener != null) {
            mQualityHTMLInterceptor.setMIQualityPlanInterceptorListener(mIQualityPlanInterceptorListener);
        }
        mQualityHTMLInterceptor.setWebViewFragment(this.mWebViewFragment);
    }

    /**
     * Hides the right-pane progress bar at each page start and forwards only network pages to the
     * base class. Exceptions are logged and not rethrown, so page loading is not interrupted.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AdoddleLog.d(DEBUG_TAG, "Inside OnPageStarted");
        try {
            // A fresh reference is fetched at each page start. The bar is hidden here, and only a
            // navigateToPlanView request shows it again.
            mProgressBar = doublePane.showRightProgressBar(null);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            // Local pages loaded from file: or data: URLs skip the base class's start handling.
            if (!url.contains("file:") && !url.contains("data:")) {
                super.onPageStarted(view, url, favicon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.e(DEBUG_TAG, "Exception in OnPageStarted");
        }
    }

    /**
     * After the base class runs, a view-mode page receives formViewData through one interceptor:
     * the quality one if it exists, else the defect one under a defect parent, else the generic
     * one. In create mode formViewData is null and nothing is started.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AdoddleLog.d(DEBUG_TAG, "Inside onPageFinished");
        try {
            if (mQualityHTMLInterceptor != null && formViewData != null) {
                mQualityHTMLInterceptor.initiateFormView(formViewData);
            } else if (isFromDefectTab() && mDefectHTMLInterceptor != null && formViewData != null) {
                mDefectHTMLInterceptor.initiateFormView(formViewData);
            } else if (mHtmlIntercepter != null && formViewData != null) {
                mHtmlIntercepter.initiateFormView(formViewData);
            }
            // Clearing history after each finished load keeps the web view from going back to an
            // earlier page, whether or not a form view was started.
            view.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.e(DEBUG_TAG, "Exception in onPageFinished " + e);
        }
    }

    /**
     * Hides the progress bar after a load error so it does not stay on screen, for example after
     * navigateToPlanView made it visible.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AdoddleLog.d(DEBUG_TAG, "OnReceivedError---> Description = " + description);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles each navigation the page starts. A true result means this client dealt with the URL
     * or loaded it itself; false lets the web view carry on. Offline edits of quality-linked forms
     * are blocked first. js-frame URLs are then matched by substring in the order below, so a name
     * that contains a later name must be tested before it. Exceptions end in a false result.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        // js-frame URLs pass through the base class's getDecodedUrl before any matching, so the
        // substring checks below see the decoded text.
        if (url != null && url.contains("js-frame:")) {
            url = getDecodedUrl(url);
        }
        // Effectively final copy for the dialog listener, because url is reassigned later in the
        // download branch.
        final String finalUrl = url;
        // When blocked, only an alert is shown and returning true stops the navigation. Pressing
        // the alert button may reload the fragment's own page.
        if (shouldRestrictForEditUpdate(url)) {
            CommonUtilities.showAlertDialogWithListener(
                    mWebViewFragment.getActivity(),
                    mWebViewFragment.getActivity().getResources().getString(R.string.app_name),
                    mWebViewFragment.getActivity().getResources().getString(R.string.err_msg_form_from_quality_associated),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isNeedToReload(finalUrl) && mWebViewFragment != null) {
                                String fragmentAppUrl = null;
                                if (mWebViewFragment instanceof DefectWebViewFragment) {
                                    fragmentAppUrl = ((DefectWebViewFragment) mWebViewFragment).url;
                                } else if (mWebViewFragment instanceof FormWebViewFragment) {
                                    fragmentAppUrl = ((FormWebViewFragment) mWebViewFragment).url;
                                } else if (mWebViewFragment instanceof PhoneWebViewFragment) {
                                    fragmentAppUrl = ((PhoneWebViewFragment) mWebViewFragment).url;
                                }
                                if (fragmentAppUrl != null) {
                                    fragmentAppUrl = "file:///" + fragmentAppUrl;
                                    view.loadUrl(fragmentAppUrl);
                                }
                            }
                        }
                    });
            return true;
        } else {
            // The interceptor that receives this web view is chosen the same way as in the
            // fallback at the end, so a later interceptRequest call works on the current view.
            if (from == IAdoddleConstants.FROM_QUALITY && mQualityHTMLInterceptor != null) {
                mQualityHTMLInterceptor.setWebView(view);
            } else if (isFromDefectTab()) {
                mDefectHTMLInterceptor.setWebView(view);
            } else {
                mHtmlIntercepter.setWebView(view);
            }
            if (url == null) {
                // Now Url is null just load the url
                view.loadUrl(url);
                return true;
            }

            try {

                // Quality inspection requests skip the generic matching and go straight to the
                // quality interceptor. Returning true stops the web view from trying to load the
                // js-frame URL.
                if (from == IAdoddleConstants.FROM_QUALITY
                        && url.startsWith("js-frame:qualityInspection:")) {
                    mQualityHTMLInterceptor.interceptRequest(url, view);
                    return true;
                } else if (url.startsWith("js-frame:")) {
                    // Marks the pick as a non-inline attachment before the file chooser opens.
                    if (url.contains("offLineFormAttachmentClicked") || url.contains("offLineHtmlFormAttachment")) {
                        /** Opening the Gallery or File */
                        CommonUtilities.isInlineAttachment = false;
                        mWebViewFragment.checkAndOpenFileChooser(true);
                    } else if (url.contains("removeAttachment")) {
                        // The attachment id is the text after the first #, so removeAttachment#42
                        // gives 42.
                        String id = url.split("#")[1];
                        mWebViewFragment.removeAttachMentfromform(id);
                    } else if (url.contains("offLineFormSubmitClicked")) {
                        // Offline only: runs the page's getJsonData() and passes the result to the
                        // fragment as a final submission with no reply data.
                        if (mWebViewFragment != null && !CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            view.evaluateJavascript("getJsonData();", result -> {
                                AdoddleLog.d("HTMLFormSaved:::", result);
                                // evaluateJavascript returns the script value JSON-encoded. A
                                // script string therefore arrives quoted, and
                                // gson.fromJson(result, String.class) strips that layer. A script
                                // that returns false arrives as the text false and is skipped.
                                if (!result.equalsIgnoreCase("false")) {
                                    Gson gson = new Gson();
                                    String passData = gson.fromJson(result, String.class);
                                    mWebViewFragment.passWebviewHtmlData(
                                            passData, false, null);
                                }
                            });
                        }
                    } else if (url.contains("offLineHtmlFormSubmitDraft")) {
                        if (mWebViewFragment != null && !CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            view.evaluateJavascript("getHtmlJsonData();", result -> {
                                AdoddleLog.d("HTMLFormSaved:::", result);
                                if (!result.equalsIgnoreCase("false")) {
                                    Gson gson = new Gson();
                                    String passData = gson.fromJson(result, String.class);
                                    submitDataToWebView(passData, true);
                                }
                            });
                        }
                    } else if (url.contains("offLineHtmlFormSubmit")) {
                        if (mWebViewFragment != null && !CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            view.evaluateJavascript("getHtmlJsonData();", result -> {
                                AdoddleLog.d("HTMLFormSaved:::", result);
                                if (!result.equalsIgnoreCase("false")) {
                                    Gson gson = new Gson();
                                    String passData = gson.fromJson(result, String.class);
                                    submitDataToWebView(passData,
                                            false);
                                }
                            });
                        }
                    } else if (url.contains("offLineFormSubmitDraftClicked")) {
                        // Calls getJSONData(), spelled with capitals, unlike getJsonData() in the
                        // submit branch. The result is passed to the fragment directly as a draft.
                        if (mWebViewFragment != null && !CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            view.evaluateJavascript("getJSONData();", result -> {
                                AdoddleLog.d("HTMLFormSaved:::", result);
                                if (!result.equalsIgnoreCase("false")) {
                                    Gson gson = new Gson();
                                    String passData = gson.fromJson(result, String.class);
                                    mWebViewFragment.passWebviewHtmlData(
                                            passData, true, null);
                                }
                            });
                        }
                    } else if (url.contains("offLineHtmlFormSubmitDraft")) {
                        if (mWebViewFragment != null && !CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            view.evaluateJavascript("getHtmlJsonData();", result -> {
                                AdoddleLog.d("HTMLFormSaved:::", result);
                                if (!result.equalsIgnoreCase("false")) {
                                    Gson gson = new Gson();
                                    String passData = gson.fromJson(result, String.class);
                                    mWebViewFragment.passWebviewHtmlData(
                                            passData, true, null);
                                }
                            });
                        }
                    } else if (url.contains("backClicked") || url.contains("offLineReplyFormClose")) {
                        // Online state is read once here, but it only matters in create mode.
                        boolean isNeedToReload = CommonUtilities.isUserOnline(mContext);
                        // There are three cases. View mode and online create mode close at once;
                        // offline create mode first asks for confirmation. Both dialog callbacks
                        // return false.
                        if (formViewData != null) {
                            /* Normal back Functionality For view Mode*/
                            if (mWebViewFragment != null) {
                                mWebViewFragment.onActionCancle();
                            }
                        } else if (isNeedToReload) {/*normal back functionality for create mode when user is online*/
                            if (mWebViewFragment != null) {
                                mWebViewFragment.onActionCancle();
                            }

                        } else {/* For create mode when user is offline*/
                            DialogueHelper.showConfirmationDialogue(activity, activity.getString(R.string.confirm), activity.getString(R.string.confirmation_message_close),
                                    new IConfirmationListener() {
                                        @Override
                                        public boolean onConfirmClick() {
                                            if (mWebViewFragment != null) {
                                                mWebViewFragment.onActionCancle();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onCloseClick() {
                                            return false;
                                        }
                                    });

                        }
                    } else if (url.contains("attachmentBackClicked")) {
                        // This branch is not caught by the backClicked test above, because
                        // contains is case-sensitive and this name has a capital B. When online,
                        // it reloads the defect or quality plan fragment's url and returns false.
                        // Offline, it loads nothing and reaches the final false result.
                        if (CommonUtilities.isUserOnline(mContext) && mWebViewFragment != null && mWebViewFragment instanceof DefectWebViewFragment) {
                            view.loadUrl(((DefectWebViewFragment) mWebViewFragment).url);
                            return false;
                        } else if (CommonUtilities.isUserOnline(mContext) && mWebViewFragment != null && mWebViewFragment instanceof QualityPlanWebViewFragment) {
                            view.loadUrl(((QualityPlanWebViewFragment) mWebViewFragment).getUrl());
                            return false;
                        }
                    } else if (url.contains("offLineFormCancelClicked") || url.contains("offLineHtmlFormCancel")) {
                        // After the user confirms, reloadView either reloads the fragment while a
                        // reply is in progress or closes the screen.
                        DialogueHelper.showConfirmationDialogue(activity, activity.getString(R.string.confirm), activity.getString(R.string.confirmation_message_close),
                                new IConfirmationListener() {
                                    @Override
                                    public boolean onConfirmClick() {
                                        reloadView();
                                        return false;
                                    }

                                    @Override
                                    public boolean onCloseClick() {
                                        return false;
                                    }
                                });
                    } else if (url.contains("error:")) {
                        if (url != null) {
                            // The message is the text after the last colon, so
                            // js-frame:error:Timeout shows Timeout. A message that itself contains
                            // a colon keeps only its last part.
                            String lastCharector = url.substring(url.lastIndexOf(":") + 1);
                            DialogueHelper.showError(activity, lastCharector);
                        }
                    } else if (url.contains("getData")) {
                        // Offline only, and only for a form fragment that has a form type. The
                        // form type is serialised and placed into the script as a literal object
                        // passed to setJSONData.
                        if (!CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            /** Need to setProjectTypeVo to app */
                            if (mWebViewFragment instanceof FormWebViewFragment && (((FormWebViewFragment) mWebViewFragment).getProjectFormTypeVO() != null)) {
                                strProjectTypeVO = new Gson().toJson(((FormWebViewFragment) mWebViewFragment).getProjectFormTypeVO());
                                view.evaluateJavascript("setJSONData(" + strProjectTypeVO + ");",
                                        result -> AdoddleLog.d("LOG", "" + result));
                            }
                        }
                    } else if (url.contains("getHtmlData")) {
                        // Sends view parameters when formViewData is set, and create parameters
                        // otherwise. Both builders cast the fragment to FormWebViewFragment, which
                        // the check above guarantees. The parameters enter the script through
                        // JSONObject's string form.
                        if (!CommonUtilities.isUserOnline(mWebViewFragment.getActivity())) {
                            /** Need to setProjectTypeVo to app */
                            if (mWebViewFragment instanceof FormWebViewFragment && (((FormWebViewFragment) mWebViewFragment).getProjectFormTypeVO() != null)) {
                                JSONObject params = null;
                                if (formViewData != null) {
                                    ViewRequiredParam requiredParam = makeViewFormData();
                                    Gson gson = new Gson();
                                    params = new JSONObject(gson.toJson(requiredParam));
                                } else {
                                    CreateRequiredParam requiredParam = makeCreateFormData();
                                    Gson gson = new Gson();
                                    params = new JSONObject(gson.toJson(requiredParam));
                                }
                                view.evaluateJavascript("setHtmlJSONData(" + params + ");",
                                        result -> AdoddleLog.d("LOG", "" + result));
                            }
                        }
                    } else if (url.contains("action-complete")) {
                        // action-complete and the later lowercase cancel match both close the
                        // screen through onActionCancle.
                        if (mWebViewFragment != null) {
                            mWebViewFragment.onActionCancle();
                        }
                    } else if (url.contains("cancel")) {
                        if (mWebViewFragment != null) {
                            mWebViewFragment.onActionCancle();
                        }
                    } else if (url.contains("FormSubmitClicked")) {

                        // Only reached by submit names that the offline branches above did not
                        // catch. For a defect fragment, the JSON after FormSubmitClicked: supplies
                        // formId and msgId, each copied only when present. Parse errors are
                        // printed and ignored.
                        if (mWebViewFragment != null) {
                            try {
                                if (mWebViewFragment instanceof DefectWebViewFragment) {
                                    String data = url.split("FormSubmitClicked:")[1];
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.has("formId")) {
                                        ((DefectWebViewFragment) mWebViewFragment).formId = jsonObject.getString("formId");
                                    }
                                    if (jsonObject.has("msgId")) {
                                        ((DefectWebViewFragment) mWebViewFragment).msgId = jsonObject.getString("msgId");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (url.contains("navigateToPlanView")) {
                        // Shows the progress bar, parses the observation from the text after the
                        // prefix, and asks PlanManager to open its plan. An observation from
                        // another project is always flagged as such. One from this project takes
                        // the flag from the bundle, which defaults to false.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        try {
                            String[] s = url.split("js-frame:navigateToPlanView:");
                            Gson gson = new Gson();
                            PFObservationVO pfObservationVO = gson.fromJson(s[1], PFObservationVO.class);
                            if (pfObservationVO != null) {
                                if (!CommonUtilities.getPlainValue(projectId).equals(CommonUtilities.getPlainValue(pfObservationVO.getProjectId()))) {
                                    pfObservationVO.setViewFormAppAssociateOtherProject(true);
                                } else {
                                    pfObservationVO.setViewFormAppAssociateOtherProject(fragmentBundle.getBoolean("isOtherProjectFormAssociatedView", false));
                                }

                                // The listener hides the bar on success or error. The plan view is
                                // opened only by one of the two defect base parent types; for any
                                // other parent the bar is hidden and nothing opens.
                                PlanManager planManager = new PlanManager(activity, new PlanManager.IPlanActionListener() {
                                    @Override
                                    public void onClickPlanView(Bundle bundle, ArrayList<ProjectFormTypeVO> listFormTypesForPlanView, HashMap<String, String> extraParamsPair) {
                                        if (mProgressBar != null) {
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                        if (parentFragment != null) {
                                            if (parentFragment instanceof CommonAppDefectBaseFragment) {
                                                ((CommonAppDefectBaseFragment) parentFragment).openPlanViewFromAppWebView(bundle, listFormTypesForPlanView, extraParamsPair);
                                            } else if (parentFragment instanceof CommonDefectBaseFragment) {
                                                ((CommonDefectBaseFragment) parentFragment).openPlanViewFromAppWebView(bundle, listFormTypesForPlanView, extraParamsPair);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onClickDefectListing(HashMap<String, String> putData, ArrayList<ProjectFormTypeVO> formList) {

                                    }

                                    @Override
                                    public void onError(ResponseVO responseVO) {
                                        if (mProgressBar != null) {
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                planManager.openPlanView(pfObservationVO, projectId);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("offlineAttachmentAssociationClick")) {
                        try {
                            // The text after the prefix is the selected file name; undefined or a
                            // missing part shows the offline alert. With an attachment list and an
                            // attached parent activity, an AttachmentViewManager is built from the
                            // list, the name and the bundle's project id, and is not referenced
                            // again here. Exceptions are swallowed.
                            String[] s = url.split("js-frame:offlineAttachmentAssociationClick:");
                            if (s.length > 1 && !s[1].equals("undefined")) {
                                if (attachmentList != null && parentFragment.getActivity() != null) {
                                    HashMap<String, Object> attachmentData = new HashMap<>();
                                    attachmentData.put("attachmentList", attachmentList);
                                    attachmentData.put("selectedAttachmentFileName", s[1]);
                                    attachmentData.put("projectId", fragmentBundle.getString("projectId"));
                                    AttachmentViewManager mAttachmentViewManager = new AttachmentViewManager(parentFragment.getActivity(), attachmentData);
                                }
                            } else {
                                CommonUtilities.showOfflineAlertDialog(mContext);
                            }
                        } catch (Exception e) {

                        }
                    } else if (url.contains(":viewCreateAttachment")) {
                        try {
                            // The payload is JSON. OfflineAttachFilePath opens a local file in an
                            // AttachmentViewFragment, placed by whichever base fragment hosts this
                            // screen, after setIsDestroyWebView(false) is called on defect and
                            // form fragments. FileName instead asks a defect fragment to view the
                            // attachment online.
                            String[] s = url.split("js-frame:viewCreateAttachment:");
                            if (s.length > 1 && !s[1].equals("undefined")) {
                                JSONObject jsonObject = new JSONObject(s[1]);
                                if (jsonObject.has("OfflineAttachFilePath")) {
                                    AttachmentVO attachmentVO = new AttachmentVO();
                                    attachmentVO.setAttachFilePath(jsonObject.getString("OfflineAttachFilePath"));
                                    if (mWebViewFragment instanceof DefectWebViewFragment) {
                                        ((DefectWebViewFragment) mWebViewFragment).setIsDestroyWebView(false);
                                    } else if (mWebViewFragment instanceof FormWebViewFragment) {
                                        ((FormWebViewFragment) mWebViewFragment).setIsDestroyWebView(false);
                                    }
                                    if (parentFragment instanceof PhoneBaseDefectFragment) {
                                        ((PhoneBaseDefectFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    } else if (parentFragment instanceof PhoneBaseSnaggingFragment) {
                                        ((PhoneBaseSnaggingFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    } else if (parentFragment instanceof PhoneBaseAppFragment) {
                                        ((PhoneBaseAppFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    } else if (parentFragment instanceof TabletBaseAppsFragment) {
                                        ((TabletBaseAppsFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    } else if (parentFragment instanceof TabletSnaggingFragment) {
                                        ((TabletSnaggingFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    } else if (parentFragment instanceof TabletBaseDefectFragment) {
                                        ((TabletBaseDefectFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    } else if (parentFragment instanceof TabletBaseQualityFragment) {
                                        ((TabletBaseQualityFragment) parentFragment).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                                    }
                                } else if (jsonObject.has("FileName")) {
                                    String fileName = jsonObject.getString("FileName");
                                    if (mWebViewFragment instanceof DefectWebViewFragment) {
                                        ((DefectWebViewFragment) mWebViewFragment).viewCreateAttachmentOnline(fileName);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains(":uploadAttachment")) {
                        // Upload handling is delegated to the base class with the fragment and the
                        // full URL.
                        handleUploadAttachment(mWebViewFragment, url);
                    } else if (url.contains("deleteOfflineAttachmentAssociationClick")) {
                        try {
                            // The number after the prefix is a list position, not an id. With
                            // three entries, js-frame:deleteOfflineAttachmentAssociationClick:1
                            // removes the second one. Non-numeric text or an out-of-range index
                            // throws, and the exception is printed and ignored.
                            String[] s = url.split("js-frame:deleteOfflineAttachmentAssociationClick:");
                            if (attachmentList != null && s.length > 1 && attachmentList.size() >= Integer.parseInt(s[1])) {
                                attachmentList.remove(Integer.parseInt(s[1]));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("offlineAppAssociationClick")) {
                        // The JSON after the prefix is read as a form. If it is available offline,
                        // it is flagged when its project differs from this screen's, and then the
                        // parent opens it. An app-defect parent reads the same JSON again as an
                        // observation and acts on it; a defect parent opens it as a listed defect.
                        // Otherwise the offline alert is shown.
                        String[] s = url.split("js-frame:offlineAppAssociationClick:");
                        if (mWebViewFragment instanceof DefectWebViewFragment) {
                            ((DefectWebViewFragment) mWebViewFragment).setIsDestroyWebView(false);
                        }
                        Gson gson = new Gson();
                        FormDetailsVO formDetailsVO = gson.fromJson(s[1], FormDetailsVO.class);
                        if (formDetailsVO != null && (formDetailsVO.getAvailableOffline())) {
                            if (!CommonUtilities.getPlainValue(projectId).equals(CommonUtilities.getPlainValue(formDetailsVO.getProjectId()))) {
                                formDetailsVO.setViewFormAppAssociateOtherProject(true);
                            }
                            if (parentFragment != null) {
                                if (parentFragment instanceof CommonAppDefectBaseFragment) {
                                    PFObservationVO pfObservationVO = gson.fromJson(s[1], PFObservationVO.class);
                                    if (!CommonUtilities.getPlainValue(projectId).equals(CommonUtilities.getPlainValue(formDetailsVO.getProjectId()))) {
                                        pfObservationVO.setViewFormAppAssociateOtherProject(true);
                                    }
                                    ((CommonAppDefectBaseFragment) parentFragment).handleActionOnForm(pfObservationVO, "");
                                } else if (parentFragment instanceof CommonDefectBaseFragment) {
                                    ((CommonDefectBaseFragment) parentFragment).onDefectListRowClick(formDetailsVO);
                                }
                            }
                        } else {
                            CommonUtilities.showOfflineAlertDialog(mContext);
                        }
                    } else if (url.contains("offlineDocumentAssociationClick")) {
                        // The split token has a space before its colon, so only URLs written with
                        // that space yield a second part. An offline file is opened by the defect
                        // interceptor under a defect parent, or by the quality interceptor when
                        // the fragment is a defect web view. Any other case gets the offline
                        // alert.
                        String[] s = url.split("js-frame:offlineDocumentAssociationClick :");
                        if (s.length > 1) {
                            Gson gson = new Gson();
                            FilesFolderListVO folderListVO = gson.fromJson(s[1], FilesFolderListVO.class);
                            if (folderListVO.isAvailableOffline() && isFromDefectTab() && mDefectHTMLInterceptor != null) {
                                if (mWebViewFragment instanceof DefectWebViewFragment) {
                                    ((DefectWebViewFragment) mWebViewFragment).setIsDestroyWebView(false);
                                }
                                mDefectHTMLInterceptor.viewAssociationFile(new JSONObject(s[1]), false);
                            } else if (folderListVO.isAvailableOffline() && mQualityHTMLInterceptor != null
                                    && mWebViewFragment instanceof DefectWebViewFragment) {
                                ((DefectWebViewFragment) mWebViewFragment).setIsDestroyWebView(false);
                                mQualityHTMLInterceptor.viewAssociationFile(new JSONObject(s[1]), false);
                            } else {
                                CommonUtilities.showOfflineAlertDialog(mContext);
                            }

                        }
                    } else if (url.contains("downloadZip")) {
                        try {
                            String[] s = url.split("js-frame:downloadZip:");
                            // Only defect fragments handle zip downloads, and the text after the
                            // prefix is passed on unchanged.
                            if (mWebViewFragment instanceof DefectWebViewFragment) {
                                ((DefectWebViewFragment) mWebViewFragment).onDownloadFileClick(s[1]);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("generateFieldLitePDF")) {
                        try {
                            // Starts the report service with the payload and the screen type;
                            // without a payload nothing happens.
                            String[] s = url.split("js-frame:generateFieldLitePDF:");
                            if (s.length > 1) {
                                ReportUtilities.startWorkPackLitePdfDownloadService(
                                        activity, s[1], from);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (url.contains("qualityExport")) {
                        handleExportQualityPlan(url);
                    } else if (url.contains("/adoddle/download") || url.contains("/download")) {
                        // Collects the attachment fields for onDownLoadLinkClick, in one of two
                        // formats.
                        HashMap<String, String> attachmentInfo = new HashMap<>();

                        if (url.contains("inlineAttachmentDownload")) {
                            // The inline form carries JSON after its prefix, and the entries of
                            // its data object become the map.
                            url = url.replace("js-frame:inlineAttachmentDownload:", "");
                            JSONObject attachDownloadData = new JSONObject(url);
                            attachDownloadData = attachDownloadData.getJSONObject("data");
                            attachmentInfo.putAll(new Gson().fromJson(attachDownloadData.toString(), HashMap.class));
                        } else {
                            // Otherwise the URL is split on ||, the first piece is skipped, and
                            // each remaining piece is read as key:value. For x||a:1||b the map
                            // gets a=1 and b empty, and from c:2:3 only 2 is kept.
                            String[] dataArray = url.split("\\|\\|");
                            for (int i = 1; i < dataArray.length; i++) {
                                if (dataArray[i].split(":").length > 1) {
                                    attachmentInfo.put(dataArray[i].split(":")[0], dataArray[i].split(":")[1]);
                                } else {
                                    attachmentInfo.put(dataArray[i].split(":")[0], "");
                                }
                            }

                        }

                        mWebViewFragment.onDownLoadLinkClick(attachmentInfo);
                    } else {
                        // Every js-frame name not matched above goes to the screen's interceptor,
                        // chosen the same way as when the web view was set.
                        if (from == IAdoddleConstants.FROM_QUALITY && mQualityHTMLInterceptor != null) {
                            mQualityHTMLInterceptor.interceptRequest(url, view);
                        } else if (isFromDefectTab()) {
                            mDefectHTMLInterceptor.interceptRequest(url, view);
                        } else {
                            mHtmlIntercepter.interceptRequest(url, view);
                        }
                    }
                } else {
                    // A plain URL is loaded by the view itself and reported as handled. Loading a
                    // copy-defect page first marks the defect fragment as a copy.
                    if (url.contains("COPYDEFECT.html")) {
                        if (mWebViewFragment instanceof DefectWebViewFragment) {
                            ((DefectWebViewFragment) mWebViewFragment).isFromCopy = true;
                        }
                    }
                    view.loadUrl(url);
                    return true;
                }
            } catch (Exception ex) {
                // Any exception in the handling above is printed, and the method returns false.
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the JSON after js-frame:qualityExport:, takes its param object and starts the export
     * service with the screen type. A payload of one character or less is ignored. A URL without
     * the prefix, or with bad JSON, throws inside the try and is only printed.
     */
    private void handleExportQualityPlan(String url) {
        try {
            if (!CommonUtilities.isNullOrEmpty(url)) {
                String[] s = url.split("js-frame:qualityExport:");
                if (s[1].length() > 1) {
                    JSONObject exportPlanObject = new JSONObject(s[1]);
                    exportPlanObject = exportPlanObject.getJSONObject("param");
                    ReportUtilities.startExportQualityPlanService(activity, exportPlanObject, from);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the active interceptor holds reply request data, a reply is in progress and the
     * fragment reloads itself; which fragment types can reload depends on the interceptor. Without
     * reply data the screen is closed. Interceptors are tested in this order: quality, then
     * defect, then generic.
     */
    private void reloadView() {
        if (from == IAdoddleConstants.FROM_QUALITY && mQualityHTMLInterceptor != null && mQualityHTMLInterceptor.replyRequestData != null) {
            if (mWebViewFragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) mWebViewFragment).onReloadView();
            } else if (mWebViewFragment instanceof FormWebViewFragment) {
                ((FormWebViewFragment) mWebViewFragment).onReloadView();
            } else if (mWebViewFragment instanceof QualityPlanWebViewFragment) {
                ((QualityPlanWebViewFragment) mWebViewFragment).onReloadView();
            }
        } else if (isFromDefectTab() && mDefectHTMLInterceptor != null && mDefectHTMLInterceptor.replyRequestData != null) {
            if (mWebViewFragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) mWebViewFragment).onReloadView();
            }
        } else if (mHtmlIntercepter != null && mHtmlIntercepter.replyRequestData != null) {
            if (mWebViewFragment instanceof FormWebViewFragment) {
                ((FormWebViewFragment) mWebViewFragment).onReloadView();
            }
        } else {
            mWebViewFragment.onActionCancle();
        }
    }

    /**
     * Passes offline form data to the fragment, together with the active interceptor's reply
     * request data when there is any, and null otherwise. The interceptor is chosen by the quality
     * screen type, then a defect parent, then the generic one.
     */
    private void submitDataToWebView(String data, Boolean isDraft) {
        if (from == IAdoddleConstants.FROM_QUALITY) {
            if (mQualityHTMLInterceptor != null && mQualityHTMLInterceptor.replyRequestData != null) {
                mWebViewFragment.passWebviewHtmlData(data, isDraft, mQualityHTMLInterceptor.replyRequestData);
                return;
            }
            mWebViewFragment.passWebviewHtmlData(data, isDraft, null);
        } else if (isFromDefectTab()) {
            if (mDefectHTMLInterceptor != null && mDefectHTMLInterceptor.replyRequestData != null) {
                mWebViewFragment.passWebviewHtmlData(
                        data,
                        isDraft, mDefectHTMLInterceptor.replyRequestData);
            } else {
                mWebViewFragment.passWebviewHtmlData(data, isDraft, null);
            }
        } else if (mHtmlIntercepter != null && mHtmlIntercepter.replyRequestData != null) {
            mWebViewFragment.passWebviewHtmlData(
                    data,
                    isDraft, mHtmlIntercepter.replyRequestData);
        } else {
            mWebViewFragment.passWebviewHtmlData(data, isDraft, null);
        }
    }

    /**
     * Called for resource requests on newer platforms. js-frame requests go straight to the base
     * class; any other URL is first given to the cookie listener, if one is set. The response
     * always comes from the base class.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        AdoddleLog.d("URL", "" + request.getUrl());
        try {
            if (request.getUrl().toString().contains("js-frame")) {
                return super.shouldInterceptRequest(view, request);
            }

            if (mICookieListener != null) {
                mICookieListener.setCookie(request.getUrl().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.d("URL", "" + request.getUrl());
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Same cookie handling for platforms that call the string-based form of this callback.
     */
    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            if (url.contains("js-frame")) {
                return super.shouldInterceptRequest(view, url);
            }

            if (mICookieListener != null) {
                mICookieListener.setCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.d("URL", "" + url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Switches this client to view mode for the next finished page load; null means create mode.
     */
    public void setFormData(String data) {
        formViewData = data;
    }

    public void setCurrentFormVO(FormDetailsVO currentSelectedForm) {
        // Also writes the form's msgId into the shared bundle, which the interceptors were given.
        // makeViewFormData needs this form to be set, because it reads the form's fields without a
        // null check.
        this.currentSelectedForm = currentSelectedForm;
        if (currentSelectedForm != null) {
            fragmentBundle.putString("msgId", currentSelectedForm.getMsgId());
        }
    }

    public void setCurrentPlan(QualityPlanListVO currentSelectedPlan) {
        this.currentSelectedPlan = currentSelectedPlan;
    }

    /**
     * When this is left null, makeCreateFormData falls back to the form fragment's form type and
     * keeps it here.
     */
    public void setCurrentFormTypeVO(ProjectFormTypeVO currentSelectedFormType) {
        this.currentSelectedFormType = currentSelectedFormType;
    }

    /**
     * This method is used to create formdAta for create mode
     */
    public CreateRequiredParam makeCreateFormData() {
        // Fills a CreateRequiredParam for an offline create page with fixed values plus the
        // project and form type. The only other runtime inputs are the user settings map and
        // whether a reply is in progress. If no form type was set, the fragment must be a
        // FormWebViewFragment for the cast to succeed.
        CreateRequiredParam requiredParam = new CreateRequiredParam();
        // The fallback is stored in the field, so later calls reuse it even if the fragment's form
        // type changes.
        if (currentSelectedFormType == null) {
            currentSelectedFormType = ((FormWebViewFragment) mWebViewFragment).getProjectFormTypeVO();
        }
        // projectId, projectName and formTypeId are set again further down from the same form
        // type, after these calls.
        requiredParam.setProjectId(currentSelectedFormType.getProjectID());
        requiredParam.setOfflineMode(true);
        requiredParam.setProjectName(currentSelectedFormType.getProjectName());
        requiredParam.setFormTypeId(currentSelectedFormType.getFormTypeID());
        requiredParam.setApplicationId(3);
        requiredParam.setAndroid(true);
        requiredParam.setNewUI(true);
        requiredParam.setUSP(uspMap);
        requiredParam.setDcMapSuffix("{}");
        requiredParam.setCaMapSuffix("{}");
        requiredParam.setDcRegEx("");
        requiredParam.setAdoddleWebURL("https://www.qa.example/");
        // Create mode passes these lists as script text for the page to evaluate, whereas
        // makeViewFormData passes real lists.
        requiredParam.setUSER_DC_JSON("eval('[{\"id\":1,\"suffix\":\"\"},{\"id\":2,\"suffix\":\"b\"}]')");
        requiredParam.setCONTENT_ACCELERATION_JSON("eval('[{\"id\":0,\"suffix\":\"\"},{\"id\":1,\"suffix\":\"ak\"},{\"id\":2,\"suffix\":\"ca2\"}]')");
        requiredParam.setDcExtnExistedList("suploadqa,downloadqa");
        requiredParam.setUSER_CDN_TYPE_ID("1");
        requiredParam.setRetainNoOfShow(10);
        requiredParam.setAndroidPhone(true);
        requiredParam.setSelectedProIdsForApp("");
        requiredParam.setSUBSCRIPTION_PLAN_ID(3);
        requiredParam.setELEARNING_URL("https://elearning.qa.example/");
        requiredParam.setPingIntervar(600000);
        requiredParam.setMaxHtmlUploadSize(1536);
        requiredParam.setExpoContext("https://reporting.qa.example/expo/");
        requiredParam.setFromDirectAccess(false);
        requiredParam.setMOVE_DOC_MAX_REV_LIMIT(1000);
        requiredParam.setMaxTab(0);
        requiredParam.setFormListingType("-1");
        requiredParam.setUploadChunkSize(4194304);
        requiredParam.setTimezoneOffset(0);
        requiredParam.setResordsParPage("10");
        requiredParam.setBaseUrl("https://app-cdn.qa.example");
        requiredParam.setLOCAL_DC_ID(1);
        requiredParam.setContextpath("/adoddle");
        requiredParam.setFromFileView("");
        requiredParam.setFromFileViewForDomain("false");
        requiredParam.setTodaysDate("12-12-2019");
        requiredParam.setUserLanguage("en_GB");
        requiredParam.setCurrUserDateFormat("dd-MMM-yyyy");
        requiredParam.setDirectProjId("-1");
        requiredParam.setDirectFormTypeId("-1");
        requiredParam.setBrandingId("asite");
        requiredParam.setCallFromCreateForm(true);
        requiredParam.setCode("HSF");
        requiredParam.setBrandingId("asite");
        requiredParam.setAppBuilderFormIDCode("ASI-TEMPLATE");
        requiredParam.setFormTypeName("HTML5");
        requiredParam.setProjectName(currentSelectedFormType.getProjectName());
        requiredParam.setPROJECTID_FORM(currentSelectedFormType.getProjectID());
        requiredParam.setProjectId(currentSelectedFormType.getProjectID());
        requiredParam.setFORMID_FORM("81527414$$jAFizz");
        requiredParam.setATTACHTEMP_FOLDERID("10398864");
        requiredParam.setMODELID_FORM("");
        requiredParam.setIFCC_FORM_MESSAGE_NAME("messageName");
        requiredParam.setIFCC_FORM_USER_REF("formUserRef");
        requiredParam.setIFCC_FORM_HYPERLINK("formHyperlink");
        requiredParam.setIFCC_FORM_MESSAGE_TEXT("messageText");
        requiredParam.setResponseBy("respondBy");
        requiredParam.setISC_ACTION_FORM_REVIEW_DRAFTS("34");
        requiredParam.setCanAttachDocs(true);
        requiredParam.setCanDistribute(true);
        requiredParam.setCanAssociateDocs(true);
        requiredParam.setCanAssociateForms(true);
        requiredParam.setDISTRIBUTION_MANDATORY("0");
        requiredParam.setMsgTypeId("1");
        requiredParam.setHasOverallStatus("true");
        requiredParam.setMSGTYPEORI("1");
        requiredParam.setMSG_TYPE_FWD("3");
        requiredParam.setDoAutoSaveForm(true);
        requiredParam.setAutoSaveMsgIntervar(2);
        requiredParam.setAUTO_SAVE_MESSAGE_TEXT("962");
        requiredParam.setSUBMIT_MESSAGE_TEXT_DETAILS("924");
        requiredParam.setSAVE_DRAFT_TRUE("1");
        requiredParam.setSAVE_DRAFT_FALSE("0");
        requiredParam.setACTION_EDIT_FORM_MSG("edit");
        requiredParam.setDISCARD_DRAFT_MESSAGE("963");
        requiredParam.setEnableButtons(false);
        requiredParam.setDelayTime(" 60 * 1000");
        requiredParam.setFORM_TEMPLATE_TYPE_BASIC("0");
        requiredParam.setMSG_TYPE_RES("2");
        requiredParam.setFORM_RESPONSE_PATTERN_REPETITIVE("1");
        requiredParam.setDISTRIBUTION_MANDATORY("0");
        requiredParam.setDelayAutoSaveMsg(5000);
        requiredParam.setCustomForm(false);
        requiredParam.setEditORI("false");
        requiredParam.setHashEORIMsgId("0$$crLrVN");
        requiredParam.setDraft("false");
        requiredParam.setCOMM_DCID(1);
        requiredParam.setAttachFilesobj(new ArrayList<>());
        requiredParam.setCallingArea("");
        requiredParam.setAutoSaved(0);
        requiredParam.setFormSelectRadiobutton("1_2112709$$g8Mzgh_10333236$$1O8iH1_ASI-TEMPLATE");
        requiredParam.setFlgDeleteOldDraftForImport("true");

        // A reply is detected by the active interceptor holding replyRequestData. Here the defect
        // parent is checked before the quality type, unlike reloadView and submitDataToWebView.
        boolean isFromReply = false;
        if (isFromDefectTab() && (mDefectHTMLInterceptor != null && mDefectHTMLInterceptor.replyRequestData != null)) {
            isFromReply = true;
        } else if (from == IAdoddleConstants.FROM_QUALITY && (mQualityHTMLInterceptor != null && mQualityHTMLInterceptor.replyRequestData != null)) {
            isFromReply = true;
        } else {
            isFromReply = (mHtmlIntercepter != null && mHtmlIntercepter.replyRequestData != null) ? true : false;
        }
        requiredParam.setForReply(isFromReply);
        requiredParam.setObservationId(0);
        requiredParam.setForRespondDirect(false);
        requiredParam.setFromCbim("false");
        requiredParam.setDisplayFormPrintView(false);
        requiredParam.setFromCatalogue("");
        requiredParam.setDeleteassocCommsObj(new ArrayList<>());
        requiredParam.setBimModelId("");
        requiredParam.setViewName(null);
        requiredParam.setViewId("");
        requiredParam.setListName(null);
        requiredParam.setListId(null);
        requiredParam.setHashprojectId(currentSelectedFormType.getProjectID());
        requiredParam.setModelName(null);
        requiredParam.setAllowImportFromExcel(false);
        requiredParam.setAllowImportExcelInEditORI(false);
        requiredParam.setDcId(1);
        requiredParam.setViewAlwaysDocAssociation(true);
        requiredParam.setViewAlwaysFormAssociation(true);
        requiredParam.setFormTypeId(currentSelectedFormType.getFormTypeID());
        requiredParam.setHashMsgId("10512194$$fnaxo2");
        requiredParam.setHashedMsgId("10512194$$fnaxo2");
        requiredParam.setHashFormId("10398864$$Avolqx");
        requiredParam.setBuyerCookie(null);
        requiredParam.setFromApps(false);
        requiredParam.setCopyAttachAndAssoc(false);
        requiredParam.setDocumentName(null);
        requiredParam.setRevisionId("");
        requiredParam.setFileSize("");
        requiredParam.setFolderId("");
        requiredParam.setFromWhere("013");
        requiredParam.setFullScreenForm(false);
        requiredParam.setCatalogConfig(null);
        requiredParam.setEditORI("false");
        requiredParam.setAllowEditingORI("false");
        requiredParam.setInfojetServerVersion("0");
        requiredParam.setHasCreateFormPriv(true);
        requiredParam.setSubmitType("2");
        requiredParam.setResponseBy("");
        requiredParam.setCanResponseBy(true);
        requiredParam.setCreateFormsLimit(0);
        requiredParam.setIntegrateExchange(false);
        requiredParam.setNonCDNUrl("https://app.qa.example");
        requiredParam.setAkamaiUploadLimit("2147483648");
        return requiredParam;
    }

    /**
     * Fills a ViewRequiredParam for an offline view page from the form fragment's form type, the
     * selected form, bundle ids and fixed values. It needs a FormWebViewFragment and an earlier
     * setCurrentFormVO call. Several fields are set more than once and the last call wins:
     * applicationId ends as 1, newUI and android as false, and draft, msgTypeCode and docType as
     * null.
     */
    public ViewRequiredParam makeViewFormData() {
        ProjectFormTypeVO formTypeVO = ((FormWebViewFragment) mWebViewFragment).getProjectFormTypeVO();
        ViewRequiredParam viewRequiredParam = new ViewRequiredParam();
        viewRequiredParam.setProjectId(formTypeVO.getProjectID());
        viewRequiredParam.setProjectName(formTypeVO.getProjectName());
        // Missing bundle values become empty strings. msgId and formTypeId are replaced later from
        // the selected form and the form type.
        viewRequiredParam.setMsgId(fragmentBundle.getString("msgId") != null ? fragmentBundle.getString("msgId") : "");
        viewRequiredParam.setFormTypeId(fragmentBundle.getString("formTypeId") != null ? fragmentBundle.getString("formTypeId") : "");
        viewRequiredParam.setApplicationId(3);
        viewRequiredParam.setAndroid(true);
        viewRequiredParam.setOfflineMode(true);
        viewRequiredParam.setDraft(String.valueOf(currentSelectedForm.isDraft()));
        viewRequiredParam.setCommId(currentSelectedForm.getCommId());
        viewRequiredParam.setMsgId(currentSelectedForm.getMsgId());
        viewRequiredParam.setDocType(currentSelectedForm.getDocType());
        viewRequiredParam.setMsgTypeCode(currentSelectedForm.getMsgTypeCode());
        viewRequiredParam.setNewUI(true);
        viewRequiredParam.setForReply(false);
        viewRequiredParam.setFormId(fragmentBundle.getString("formId") != null ? fragmentBundle.getString("formId") : "");

        viewRequiredParam.setDcMapSuffix("{}");
        viewRequiredParam.setUSP(uspMap);
        viewRequiredParam.setCaMapSuffix("{}");
        viewRequiredParam.setDcMapSuffix("{}");
        viewRequiredParam.setCaMapSuffix("{}");
        viewRequiredParam.setDcRegEx("");
        viewRequiredParam.setAdoddleWebURL("https://www.qa.example/");
        viewRequiredParam.setRetainNoOfShow(10);
        viewRequiredParam.setNewUI(false);
        viewRequiredParam.setApplicationId(1);
        viewRequiredParam.setStaticContentVersion("20827");
        viewRequiredParam.setAndroid(false);
        viewRequiredParam.setAndroidPhone(true);
        viewRequiredParam.setSelectedProIdsForApp("");
        viewRequiredParam.setELEARNING_URL("https://elearning.qa.example/");
        viewRequiredParam.setSUBSCRIPTION_PLAN_ID(3);
        viewRequiredParam.setPingIntervar(600000);
        viewRequiredParam.setMaxHtmlUploadSize(1536);
        // USER_DC_JSON is built here as a real two-entry list of id and suffix maps. Gson writes
        // it as a JSON array when getHtmlData serialises the parameters.
        HashMap<String, Object> firstData = new HashMap<>();
        firstData.put("id", 1);
        firstData.put("suffix", "");
        HashMap<String, Object> secondData = new HashMap<>();
        secondData.put("id", 2);
        secondData.put("suffix", "");
        ArrayList<HashMap<String, Object>> data = new ArrayList<>();
        data.add(firstData);
        data.add(secondData);
        viewRequiredParam.setUSER_DC_JSON(data);
        // The content acceleration list likewise holds three maps, with ids 0, 1 and 2.
        HashMap<String, Object> hashData = new HashMap<>();
        hashData.put("id", 0);
        hashData.put("suffix", "");
        HashMap<String, Object> hashData1 = new HashMap<>();
        hashData1.put("id", 1);
        hashData1.put("suffix", "ak");
        HashMap<String, Object> hashData2 = new HashMap<>();
        hashData2.put("id", 2);
        hashData2.put("suffix", "ca2");
        ArrayList<HashMap<String, Object>> data2 = new ArrayList<>();
        data2.add(hashData);
        data2.add(hashData1);
        data2.add(hashData2);
        viewRequiredParam.setCONTENT_ACCELERATION_JSON(data2);
        viewRequiredParam.setDcExtnExistedList("suploadqa,downloadqa");
        viewRequiredParam.setUSER_CDN_TYPE_ID("1");
        viewRequiredParam.setExpoContext("https://reporting.qa.example/expo/");
        viewRequiredParam.setFromDirectAccessURL(false);
        viewRequiredParam.setFormExternalAccess(0);
        viewRequiredParam.setMOVE_DOC_MAX_REV_LIMIT(100);
        viewRequiredParam.setMaxTab(0);
        viewRequiredParam.setFormListingType("-1");
        viewRequiredParam.setUploadChunkSize(4194304);
        viewRequiredParam.setTimezoneOffset(0);
        viewRequiredParam.setResordsParPage("10");
        viewRequiredParam.setBaseUrl("https://app-cdn.qa.example");
        viewRequiredParam.setLOCAL_DC_ID(1);
        viewRequiredParam.setContextpath("/adoddle");
        viewRequiredParam.setFromDirectAccess(false);
        viewRequiredParam.setFromFileView("false");
        viewRequiredParam.setFromFileViewForDomain("false");
        viewRequiredParam.setTodaysDate("12-12-2019");
        viewRequiredParam.setUserLanguage("en_GB");
        viewRequiredParam.setCurrUserDateFormat("dd-MMM-yyyy");
        viewRequiredParam.setDirectProjId("-1");
        viewRequiredParam.setDirectFormTypeId("-1");
        viewRequiredParam.setBrandingId("asite");
        // These identifiers are set after the values taken from the bundle and the selected
        // form.
        viewRequiredParam.setProjectId(formTypeVO.getProjectID());
        viewRequiredParam.setViewFormPID(formTypeVO.getProjectID());
        viewRequiredParam.setViewerProjectId(formTypeVO.getProjectID());
        viewRequiredParam.setFormId(fragmentBundle.getString("formId") != null ? fragmentBundle.getString("formId") : "");
        viewRequiredParam.setCommId(currentSelectedForm.getCommId());
        viewRequiredParam.setToOpen("FromForms");
        viewRequiredParam.setActionId("");
        viewRequiredParam.setActionTime(null);
        viewRequiredParam.setMsgId(currentSelectedForm.getMsgId());
        viewRequiredParam.setHashedLatestMsgId("10512051$$cQXtRj");
        viewRequiredParam.setFormMsgActionId("");
        viewRequiredParam.setFormTypeId(formTypeVO.getFormTypeID());
        viewRequiredParam.setTemplateType("'2'");
        viewRequiredParam.setViewAlwaysFormAssociation("''");
        viewRequiredParam.setAssocParentFormTypeId("0$$FdYRHF");
        viewRequiredParam.setAssocParentProjectId("2112709$$g8Mzgh");
        viewRequiredParam.setResCollaborate("");
        viewRequiredParam.setHLatestFormType("10333236$$1O8iH1");
        viewRequiredParam.setDraft(null);
        viewRequiredParam.setAndroidDevice(true);
        viewRequiredParam.setMsgTypeCode(null);
        viewRequiredParam.setOriginatorId(null);
        viewRequiredParam.setParentMsgId(null);
        viewRequiredParam.setStatusid(null);
        viewRequiredParam.setDocType(null);
        viewRequiredParam.setOpenToCompleteAction(false);
        viewRequiredParam.setProjectArchived(false);
        return viewRequiredParam;
    }

    /**
     * mContext is used for online checks and offline alerts in several URL branches, and it stays
     * null until this is called.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    // Completes the current action when the form asks to close
    @Override
    public void onCloseRequest() {
        // Reports the action as completed, whereas the js-frame close actions above call
        // onActionCancle.
        if (mWebViewFragment != null) {
            mWebViewFragment.onActionCompleted();
        }
    }

    /**
     * Records a locally saved file as an offline attachment, using its name and path, and creates
     * the list on first use.
     */
    public void addAttachmentInList(File destinationFile) {
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.setFileName(destinationFile.getName());
        attachmentVO.setAttachFilePath(destinationFile.getPath());
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        attachmentList.add(attachmentVO);
    }

    /**
     * Zero when no list has been created yet.
     */
    public int getOfflineAttachmentListSize() {
        return attachmentList != null ? attachmentList.size() : 0;
    }

    /**
     * Interceptor callback that replaces the whole offline list. A null argument leaves an empty
     * list. A non-null list is kept as given, so later additions and removals here act on the
     * caller's list.
     */
    @Override
    public void offlineAttachmentList(ArrayList<AttachmentVO> attachmentList) {
        this.attachmentList = new ArrayList<AttachmentVO>();
        if (attachmentList != null) {
            this.attachmentList = attachmentList;
        }
    }

    /**
     * True only when the parent fragment is a CommonDefectBaseFragment; a null parent counts as
     * not defect.
     */
    private boolean isFromDefectTab() {
        if (parentFragment != null && parentFragment instanceof CommonDefectBaseFragment) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether an offline edit/update action on a form associated with quality
     * must be blocked, based on the action ids in the url.
     *
     * @param url String
     * @return boolean
     */
    private boolean shouldRestrictForEditUpdate(String url) {
        // Restriction applies only offline, outside quality screens, and when the bundle says the
        // form is available in quality. Each configured id must appear as the exact text
        // "action_id":N followed by a comma: with id 7, "action_id":7, matches but "action_id":70,
        // does not. Any exception counts as no restriction.
        boolean isNeedRestriction = false;
        try {
            if (from != IAdoddleConstants.FROM_QUALITY && !CommonUtilities.isUserOnline(mWebViewFragment.getActivity())
                    && fragmentBundle.getBoolean("isAvailableInQuality", false)) {
                if (url != null && !url.isEmpty() && url.contains("action_id") && IHtmlConstant.getActionIdsList() != null && !IHtmlConstant.getActionIdsList().isEmpty()) {
                    for (int actionIds : IHtmlConstant.getActionIdsList()
                    ) {
                        if (url.contains("\"action_id\":" + actionIds + ",")) {
                            isNeedRestriction = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNeedRestriction;
    }

    /**
     * Returns false when the URL holds any direct action id, using the same "action_id":N, match
     * as shouldRestrictForEditUpdate. Otherwise, or if an exception occurs, it returns true and
     * the page is reloaded.
     */
    private boolean isNeedToReload(String url) {
        boolean isReload = true;
        try {
            for (int actionIds : IHtmlConstant.getDirectActionIdList()
            ) {
                if (url.contains("\"action_id\":" + actionIds + ",")) {
                    isReload = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReload;
    }

}
