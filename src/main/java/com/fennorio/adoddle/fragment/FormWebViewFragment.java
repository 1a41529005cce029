/*
 * Shows an HTML5 form inside a Cordova-managed WebView and passes form data, attachments and
 * navigation between the page and its parent fragment. setLayoutViews wraps the layout's
 * SystemWebView in a Cordova engine with an extra allowlist plugin, and onCreateView then loads a
 * file or network URL, installs an HTML5FormDocumentWebViewClient and exposes this object to page
 * scripts as "Field". Attachments enter through passOfflineAttachedFiles: for template type 2 they
 * go to a page callback, otherwise into counter-keyed maps. passWebviewHtmlData packs the
 * submitted HTML and those paths into an HtmlEvent posted on EventBus. The parent fragment's
 * concrete type decides where cancel and attachment viewing are sent, and isDestroyWebView decides
 * whether onDestroyView tears the WebView down or keeps it for reuse.
 */
package com.fennorio.adoddle.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.CommonWebViewFragment;
import com.fennorio.adoddle.cordova.webviewclient.HTML5FormDocumentWebViewClient;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.tablet.TabletBaseAppsFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseHNSFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseQualityFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.OfflineFormHTMLPath;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseHNSFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseQualityFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the cookie listener and the listener for network responses: updateChange reacts to
 * responses from requests that pass this fragment as the callback target, such as the one in
 * onFormTreadClick.
 */
public class FormWebViewFragment extends CommonWebViewFragment implements
        ICookieListener, NativeChangeListener {
    public static Uri imageUri;
    /**
     * Read from a resource boolean in onAttach. When true, cancel goes to the tablet parent types.
     * When false, it goes to the phone parent types, and the activity's app bar is forced open on
     * create and on view destruction.
     */
    private boolean isDualPane;
    /**
     * Path of the most recent attachment added outside template type 2. It travels with the
     * HtmlEvent as its single attachment path.
     */
    public String attachedFilePath;
    /**
     * Raised on each attachment added outside template type 2 and lowered on each removal request,
     * whether or not a matching entry was found.
     */
    public int removing_attachment = 0;
    /**
     * Keys are "txtAttachedPath" plus the attach counter, and values are the file name cut at its
     * first dot. removeAttachMentfromform checks this map before it removes the matching full
     * path.
     */
    public HashMap<String, String> mpAttachmentsValues = new HashMap<String, String>();
    /**
     * Keys are "txtAttachedFullPath" plus the same counter, and values are full file paths.
     * Because the map is concurrent, removeAttachMentfromform can remove an entry while iterating
     * entrySet without a ConcurrentModificationException.
     */
    public ConcurrentHashMap<String, String> mpAttachmentsPaths = new ConcurrentHashMap<String, String>();
    /**
     * Created in onCreateView and created again when updateChange loads an offline HTML path, so a
     * later call can hold a different instance than the one set up earlier.
     */
    private HTML5FormDocumentWebViewClient mHtml5FormDocumentWebViewClient;
    private SystemWebView syswvPhoneWebview;
    private CordovaWebViewImpl wvPhoneWebview;
    private View mView;
    /**
     * Only ever increases, so a removed attachment's key number is never reused. The first
     * attachment gets 1.
     */
    private int attach_count = 0;
    /**
     * Rebuilt from mpAttachmentsPaths on every passWebviewHtmlData call, which also drops anything
     * attachedOnlineFileList added before it. viewCreateAttachmentOnline searches this list by
     * file name.
     */
    private ArrayList<OfflineFormAttachment> attachedFileList = new ArrayList<>();
    private boolean doesOfflineAttExist;
    /**
     * Defaults to true. viewCreateAttachmentOnline sets it to false so the WebView and mView
     * survive while an attachment viewer replaces this fragment. onActivityCreated sets it back to
     * true.
     */
    private boolean isDestroyWebView = true;
    private CordovaInterfaceForField cordovaInterface = null;
    private CordovaPlugin activityResultCallback;
    private String projectId;
    private ProjectFormTypeVO projectFormTypeVO;
    private String formViewData;
    private FormDetailsVO currentSelectedForm;
    private ProjectFormTypeVO currentSelectedFormType;

    /**
     * Stays 0 unless onCreate finds a selected form type or form. The value 2 sends attachments
     * through the page callback path in passOfflineAttachedFiles.
     */
    private int templateTypeId;

    public ProjectFormTypeVO getProjectFormTypeVO() {
        return projectFormTypeVO;
    }

    public static FormWebViewFragment newInstance() {
        Bundle args = new Bundle();
        FormWebViewFragment fragment = new FormWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
        // Set here in onAttach so the flag is ready before onActivityCreated and onDestroyView
        // read it.
        isDualPane = getResources().getBoolean(R.bool.isDualPane);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no bundle, projectId and projectFormTypeVO stay null. A missing "projectFormTypeVO"
        // string also gives null, because Gson returns null for null input.
        if (bundle != null) {
            projectId = bundle.getString("projectId");

            Gson gson = new Gson();
            String formTypeString = bundle.getString("projectFormTypeVO");

            projectFormTypeVO = gson.fromJson(formTypeString, ProjectFormTypeVO.class);
        }

        // The selected form type takes precedence over the selected form. Its getTemplateType is
        // used unless it is 0, in which case getTemplate_type_id is used. For example,
        // templateType 0 with template_type_id 2 gives 2. Both values come from setters, so they
        // must be set before onCreate or templateTypeId stays 0.
        if (currentSelectedFormType != null) {
            templateTypeId = currentSelectedFormType.getTemplateType() == 0 ? currentSelectedFormType.getTemplate_type_id() : currentSelectedFormType.getTemplateType();
        } else if (currentSelectedForm != null) {
            templateTypeId = currentSelectedForm.getTemplateType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. When onDestroyView kept mView because isDestroyWebView was
        // false, the else branch detaches it from its old parent and returns it, so the loaded
        // page and its state carry over.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_form_web_view_html, null);

            try {
                // Must be created before setLayoutViews, because CordovaWebViewImpl.init there
                // receives this interface.
                cordovaInterface = new CordovaInterfaceForField(mActivity);
                setLayoutViews(mView);

                // Picks the URL. An explicit isCreate of false loads bundle "viewFilePath" as a
                // file URL. Otherwise a url containing "database" is also loaded as a file URL,
                // and any other url is loaded unchanged.
                if (bundle.get("isCreate") != null && bundle.getBoolean("isCreate", false) == false) {
                    url = bundle.getString("viewFilePath");
                    wvPhoneWebview.loadUrl("file:///" + url);
                } else if (url.contains("database")) {
                    wvPhoneWebview.loadUrl("file:///" + url);
                } else {
                    wvPhoneWebview.loadUrl(url);
                }

                // The cast holds because setLayoutViews built the wrapper around a
                // SystemWebViewEngine.
                SystemWebViewEngine engine = (SystemWebViewEngine) wvPhoneWebview.getEngine();

                mHtml5FormDocumentWebViewClient = new HTML5FormDocumentWebViewClient(engine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this, this, bundle);
                // Replaces the WebView client with the form-specific one, which receives the
                // bundle and this fragment so it can build the create and view data that the
                // "Field" methods return.
                syswvPhoneWebview.setWebViewClient(mHtml5FormDocumentWebViewClient);
                mHtml5FormDocumentWebViewClient.setmContext(getContext());
                // Page scripts reach this object as window.Field, and only the
                // @JavascriptInterface methods below can be called from script.
                syswvPhoneWebview.addJavascriptInterface(this, "Field");

                // The custom ChromeClient, which receives the projectId, is installed only when
                // the native file chooser setting is on. Otherwise the WebView keeps its existing
                // chrome client.
                if (ApplicationStore.isUsingNativeFileChooser()) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("projectId", projectId);
                    syswvPhoneWebview.setWebChromeClient(new ChromeClient(engine, cordovaInterface, mActivity, getParentFragment(), hashMap));
                }

                // When gesture navigation is on, the WebView gets new full-size layout params with
                // a bottom margin equal to the _40adp dimension.
                if (CommonExtensionKt.isGestureNavigationEnabled(getActivity().getContentResolver())) {
                    int zeroPoints = getResources().getDimensionPixelSize(R.dimen._40adp);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0, 0, 0, zeroPoints);
                    syswvPhoneWebview.setLayoutParams(lp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    /**
     * Called from page JavaScript on the WebView's bridge thread rather than the UI thread. The
     * client's create data is turned into JSON by Gson and re-parsed as a JSONObject, so the page
     * gets an object string, or null if that JSON is not an object.
     */
    @JavascriptInterface
    public String getDataForCreate() {
        String data = null;
        try {
            data = new JSONObject(new Gson().toJson(mHtml5FormDocumentWebViewClient.makeCreateFormData())).toString();
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Works the same way as getDataForCreate, using the client's view data. A JSONException gives
     * null.
     */
    @JavascriptInterface
    public String getDataForView() {
        String data = null;
        try {
            data = new JSONObject(new Gson().toJson(mHtml5FormDocumentWebViewClient.makeViewFormData())).toString();
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void setLayoutViews(View view) {
        try {
            // Reads the app's Cordova config for plugins and preferences, then adds an entry named
            // "whiteList" for AllowlistPlugin with onload set to true, so Cordova starts it along
            // with the WebView.
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(mActivity);
            AllowlistPlugin whiteListPlugin = new AllowlistPlugin(mActivity);
            PluginEntry whiteListPluginEntry = new PluginEntry("whiteList", whiteListPlugin.getClass().getName().toString(), true);

            parser.getPluginEntries().add(whiteListPluginEntry);

            RelativeLayout llParent = view.findViewById(R.id.llParent);
            // Pads the parent layout by the system navigation bar height, which is 0 when the
            // platform has no such dimension.
            llParent.setPadding(0, 0, 0, getNavigationBarHeight());
            syswvPhoneWebview = (SystemWebView) view.findViewById(R.id.wvHtmlForm);
            wvPhoneWebview = new CordovaWebViewImpl(new SystemWebViewEngine(
                    syswvPhoneWebview));
            // Cordova init runs before the settings below, so the values set afterwards take
            // effect over anything the engine configured.
            wvPhoneWebview.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

            WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

            syswvPhoneWebview.getSettings().setAllowFileAccess(true);
            syswvPhoneWebview.getSettings().setLoadsImagesAutomatically(true);
            syswvPhoneWebview.getSettings().setJavaScriptEnabled(true);
            syswvPhoneWebview.getSettings().setDomStorageEnabled(true);
            syswvPhoneWebview.getSettings().setBuiltInZoomControls(false);
            syswvPhoneWebview.getSettings().setSupportZoom(true);
            // The cache-first mode is set and the cache is then cleared, so the first page load
            // cannot be served from old cache entries.
            syswvPhoneWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            syswvPhoneWebview.clearHistory();
            syswvPhoneWebview.clearCache(true);

            setWebviewLayerType(syswvPhoneWebview);

            setCordovaWebView(wvPhoneWebview);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when the name is not found,
     * and the method then returns 0.
     */
    private int getNavigationBarHeight() {
        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes form data stored by the setters on to the client. Each value is passed only when
        // both it and the client exist. The client that updateChange creates later does not
        // receive these values.
        if (mHtml5FormDocumentWebViewClient != null && formViewData != null) {
            mHtml5FormDocumentWebViewClient.setFormData(formViewData);
        }
        if (mHtml5FormDocumentWebViewClient != null && currentSelectedForm != null) {
            mHtml5FormDocumentWebViewClient.setCurrentFormVO(currentSelectedForm);
        }
        if (mHtml5FormDocumentWebViewClient != null && currentSelectedFormType != null) {
            mHtml5FormDocumentWebViewClient.setCurrentFormTypeVO(currentSelectedFormType);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Re-arms WebView destruction, for example when returning from an attachment viewer
            // that cleared the flag.
            setIsDestroyWebView(true);
            // On single-pane layouts, expands the app bar and sends its behavior a nested
            // pre-scroll of -1000 pixels so it moves fully into view. A missing view or behavior
            // is either skipped or caught by the try block.
            if (isDualPane == false) {
                CoordinatorLayout coordinatorLayout;
                coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
                AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
                appBarLayout.setExpanded(true, true);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                int[] consumed = new int[2];
                if (behavior != null) {
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActionCompleted() {
        // Completing an action returns to the parent in the same way as cancelling it.
        onActionCancle();
    }

    @Override
    protected void passWebviewHtmlData(String data, boolean saveAsDraft, JSONObject replyData) {

        // Only the listed parent types receive form submissions. For any other parent, including
        // the snagging and defect fragments, the data is silently not posted.
        if (getParentFragment() != null && (getParentFragment() instanceof TabletBaseAppsFragment ||
                getParentFragment() instanceof PhoneBaseAppFragment || getParentFragment() instanceof PhoneBaseHNSFragment ||
                getParentFragment() instanceof TabletBaseHNSFragment || getParentFragment() instanceof TabletBaseQualityFragment || getParentFragment() instanceof PhoneBaseQualityFragment
                || getParentFragment() instanceof TabletBaseDashboardFragment)) {

            HtmlEvent htmlEvent = new HtmlEvent(data);
            htmlEvent.setAttachmentFilePath(attachedFilePath);
            // Rebuilds the list from the full-path map, so only attachments still present after
            // removals are sent, each marked active. ConcurrentHashMap iteration order is not
            // defined, so the list order may differ from the order in which files were attached.
            attachedFileList.clear();

            for (Map.Entry<String, String> stringStringEntry : mpAttachmentsPaths.entrySet()) {

                System.out.println(stringStringEntry.getKey() + "/" + stringStringEntry.getValue());

                OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
                offlineFormAttachment.setAttachmentPath(stringStringEntry.getValue());
                offlineFormAttachment.setActive(true);
                attachedFileList.add(offlineFormAttachment);

            }

            htmlEvent.setAttachmentFilePathList(attachedFileList);
            htmlEvent.setSaveAsDraft(saveAsDraft);
            htmlEvent.setReplyJson(replyData);

            htmlEvent.setAppType(appTypeId);

            htmlEvent.setTemplateTypeId(templateTypeId);

            try {
                // getInt returns 0 when the key is missing. A null bundle throws here, and the
                // catch still lets the event be posted without a tab id.
                htmlEvent.setTabId(bundle.getInt("tabTypeId"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent on the default EventBus, so the event is delivered to whichever subscribers are
            // registered at posting time.
            EventBus.getDefault().post(htmlEvent);
        }


    }

    @Override
    protected void checkAndOpenFileChooser(Boolean isCustomCameraEnable) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The file chooser receives the project id and is opened on behalf of the parent fragment.
        hashMap.put("projectId", projectId);

        CommonUtilities.showFileChooserWithCustomCamera(null, getParentFragment(), isCustomCameraEnable, false, hashMap);

    }

    /**
     * The id must contain "_" followed by the attach counter. For example, "att_3" checks
     * txtAttachedPath3 and removes txtAttachedFullPath3. An id without "_" throws
     * ArrayIndexOutOfBoundsException at the split. The value entry in mpAttachmentsValues is left
     * in place.
     */
    @Override
    protected void removeAttachMentfromform(String idAttachment) {
        AdoddleLog.d("LOG", "Removed id " + idAttachment);
        removing_attachment--;
        if (mpAttachmentsValues.get("txtAttachedPath" + idAttachment.split("_")[1]) != null) {
            for (Map.Entry<String, String> stringStringEntry : mpAttachmentsPaths.entrySet()) {

                // The match is on the full-path key with the same attach counter, so only that
                // attachment is removed.
                if (stringStringEntry.getKey().equals("txtAttachedFullPath" + idAttachment.split("_")[1])) {
                    mpAttachmentsPaths.remove(stringStringEntry.getKey());
                }
            }
        }
        AdoddleLog.d("LOG", "attachedFileList list " + mpAttachmentsPaths);
    }

    /**
     * Checking only the wrapper is enough, because setLayoutViews assigns syswvPhoneWebview before
     * wvPhoneWebview, so a non-null wrapper means the SystemWebView is set too.
     */
    @Override
    protected boolean IsCreateWebViewOpen() {
        if (wvPhoneWebview != null && syswvPhoneWebview.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    @Override
    protected int getType() {
        return 0;
    }

    /**
     * These base-class callbacks, and the similar ones below down to
     * onDownloadInternalAttachmentFileClick, do nothing in this fragment.
     */
    @Override
    protected void setAssociateIconEnable(boolean assciateIconEnable) {

    }

    @Override
    protected void setChatIconEnabled(boolean isChatIconEnabled) {

    }

    @Override
    protected void onDownLoadLinkClick(HashMap detailMap) {

    }

    @Override
    protected void onCookieSet(String cookie) {

    }

    @Override
    protected void onDownloadFileClick(String fileName) {

    }

    @Override
    protected void onDownloadInternalAttachmentFileClick(String fileName) {

    }

    /**
     * Compares fileName with the last path segment of each listed attachment. For example,
     * "/data/files/report.pdf" matches "report.pdf". The first match opens an
     * AttachmentViewFragment through the parent's replaceFragment and stops the search. If the
     * parent is none of the listed types, nothing opens, but isDestroyWebView has already been
     * cleared.
     */
    @Override
    protected void viewCreateAttachmentOnline(String fileName) {
        try {
            if (attachedFileList.size() > 0) {
                for (int i = 0; i < attachedFileList.size(); i++) {
                    String attachmentArray = attachedFileList.get(i).attachmentPath;
                    attachmentArray = attachmentArray.substring(attachmentArray.lastIndexOf("/") + 1);
                    if (fileName.equals(attachmentArray)) {
                        // Must run before the replacement, so that this fragment's onDestroyView
                        // keeps the WebView and mView for when the user comes back.
                        setIsDestroyWebView(false);
                        AttachmentVO attachmentVO = new AttachmentVO();
                        attachmentVO.attachFilePath = attachedFileList.get(i).attachmentPath;
                        if (getParentFragment() instanceof PhoneBaseDefectFragment) {
                            ((PhoneBaseDefectFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                            ((PhoneBaseSnaggingFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof PhoneBaseAppFragment) {
                            ((PhoneBaseAppFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseAppsFragment) {
                            ((TabletBaseAppsFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletSnaggingFragment) {
                            ((TabletSnaggingFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseDefectFragment) {
                            ((TabletBaseDefectFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseQualityFragment) {
                            ((TabletBaseQualityFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                        }
                        break;
                    }
                }
            }


        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void onActionCancle() {

        // Dual-pane layouts look only at the tablet parent types and single-pane layouts only at
        // the phone types. Any other parent is ignored, so cancel has no effect.
        if (isDualPane == true) {
            if (getParentFragment() instanceof TabletBaseAppsFragment) {
                ((TabletBaseAppsFragment) getParentFragment()).onActionCancle();
            } else if (getParentFragment() instanceof TabletBaseDashboardFragment) {
                ((TabletBaseDashboardFragment) getParentFragment()).onActionCancle();
            } else if (getParentFragment() instanceof TabletBaseHNSFragment) {
                ((TabletBaseHNSFragment) getParentFragment()).onActionCancle();
            } else if (getParentFragment() instanceof TabletBaseQualityFragment) {
                ((TabletBaseQualityFragment) getParentFragment()).onActionCancle();
            }
        } else {
            if (getParentFragment() instanceof PhoneBaseAppFragment) {
                ((PhoneBaseAppFragment) getParentFragment()).onActionCancle();
            } else if (getParentFragment() instanceof PhoneBaseHNSFragment) {
                ((PhoneBaseHNSFragment) getParentFragment()).onActionCancle();
            } else if (getParentFragment() instanceof PhoneBaseQualityFragment) {
                ((PhoneBaseQualityFragment) getParentFragment()).onActionCancle();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to a Cordova plugin only when the native file chooser setting is
        // off and a plugin callback has been registered.
        if (ApplicationStore.isUsingNativeFileChooser() == false) {
            if (activityResultCallback != null) {
                activityResultCallback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                // Removes every child of mView's parent, not just mView, before the framework
                // tears down the view.
                parent.removeAllViews();
            }
        }
        super.onDestroyView();

        // Repeats the app bar expansion from onActivityCreated, so a single-pane app bar is left
        // fully open when this view goes away.
        if (isDualPane == false) {
            CoordinatorLayout coordinatorLayout;
            coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }
        }

        if (mHtml5FormDocumentWebViewClient != null && syswvPhoneWebview != null)
            mHtml5FormDocumentWebViewClient.onPageFinished(syswvPhoneWebview, "");

        // Tears down the WebView and its client only when allowed. Clearing mView makes the next
        // onCreateView build everything again. When not allowed, the cached view is reused
        // instead.
        if (isDestroyWebView == true) {
            CommonUtilities.destroyWebView(wvPhoneWebview, syswvPhoneWebview, mHtml5FormDocumentWebViewClient);
            mView = null;
        }
    }

    /**
     * A null path is ignored. Template type 2 sends the file to the page's callback and to the
     * client's list. Any other template adds a counter-keyed entry to both maps and an attach
     * element on the page.
     */
    public void passOfflineAttachedFiles(String path) {
        if (path != null) {
            if (templateTypeId == 2) {
                File file = new File(path);

                String textSeprator = "|";
                String filename = file.getName() + textSeprator;
                String ext = FileUtils.getExtensionWithoutDot(path) + textSeprator;
                String fileSize = file.length() + textSeprator;
                String userId = CommonUtilities.getUserID(mActivity, true) + textSeprator;

                // Pipe-joined fields in the order name|extension|size|user id|path, with the full
                // path last. File.length() gives 0 when the file does not exist, so the size field
                // becomes "0|".
                String filePathWithExtraInfo = filename + ext + fileSize + userId + path;

                // quote the value so file names cannot break out of the JS string literal
                syswvPhoneWebview.evaluateJavascript("offlineAttachmentUploadCallback(" + JSONObject.quote(filePathWithExtraInfo) + ");", result ->
                        AdoddleLog.d("LOG", result + ""));


                mHtml5FormDocumentWebViewClient.addAttachmentInList(file);

            } else {
                // The counter is raised before it is used, so the first file gets keys numbered 1.
                // For example, "/d/photo.jpg" is stored as txtAttachedPath1 = "photo" and
                // txtAttachedFullPath1 = "/d/photo.jpg".
                attach_count = attach_count + 1;
                removing_attachment++;
                attachedFilePath = path;
                OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
                offlineFormAttachment.setAttachmentPath(path);
                offlineFormAttachment.setActive(true);
                String fileName = attachedFilePath.substring(attachedFilePath.lastIndexOf("/") + 1);
                // Only the text before the first dot is stored, e.g. "site.plan.pdf" stores
                // "site". removeAttachMentfromform checks this entry before removing the path.
                mpAttachmentsValues.put("txtAttachedPath" + attach_count, fileName.split("\\.")[0]);
                mpAttachmentsPaths.put("txtAttachedFullPath" + attach_count, path);
                // JSONObject.quote escapes quotes and backslashes, so the file name stays inside
                // the JavaScript string literal.
                syswvPhoneWebview.loadUrl("javascript:" + "addAttachElement(undefined, " + JSONObject.quote(fileName) + ")");
                doesOfflineAttExist = true;
            }


        }
    }

    /**
     * Adds the path without marking it active. The next passWebviewHtmlData call clears these
     * entries when it rebuilds the list.
     */
    public void attachedOnlineFileList(String path) {
        OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
        offlineFormAttachment.setAttachmentPath(path);
        attachedFileList.add(offlineFormAttachment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setCookie(String cookie) {
        setASessionId(cookie);
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
    }


    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    /**
     * Acts only when the business category, task type and operation type are all "2", "2" and then
     * "14" or "20". Each code is read as a String and must be non-null, because a switch on a null
     * String throws NullPointerException.
     */
    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        AdoddleLog.i("LOG", "Response Data || " + responseData);
        String businessCategory = responseVO.getBUSINESS_CATEGORY();
        switch (businessCategory) {
            case "2":
                String projectBusinessType = responseVO.getBUSINESS_TASK_TYPE();
                switch (projectBusinessType) {
                    case "2":
                        String operationType = responseVO.getOPERATION_TYPE();
                        switch (operationType) {
                            case "14":
                                // On a 200 response, loads the returned offline HTML path as a
                                // file URL and builds a new client on the same engine. The "Field"
                                // interface is not added again here, because it stays attached to
                                // the WebView and is injected into the pages it loads later.
                                if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                    OfflineFormHTMLPath offlineFormHTMLPath = new Gson().fromJson(responseData, OfflineFormHTMLPath.class);
                                    String path = offlineFormHTMLPath.getHTML_PATH();
                                    url = path;
                                    wvPhoneWebview.loadUrl("file:///" + url);

                                    SystemWebViewEngine engine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
                                    mHtml5FormDocumentWebViewClient = new HTML5FormDocumentWebViewClient(engine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this, this, bundle);
                                    syswvPhoneWebview.setWebViewClient(mHtml5FormDocumentWebViewClient);
                                    mHtml5FormDocumentWebViewClient.setmContext(getContext());

                                    if (ApplicationStore.isUsingNativeFileChooser()) {
                                        HashMap<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("projectId", projectId);
                                        syswvPhoneWebview.setWebChromeClient(new ChromeClient(engine, cordovaInterface, mActivity, getParentFragment(), hashMap));
                                    }
                                }
                                break;

                            case "20":
                                try {
                                    // The response body must be a JSON array. It is shown in a
                                    // dialog that uses this fragment as its handler, and a parse
                                    // failure is only printed.
                                    JSONArray jsonArray = new JSONArray(responseData);
                                    DialogueHelper.showTempHTML(mActivity, jsonArray, this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:

                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Any key missing from the selected object becomes an empty string in the request parameters.
     * The request is then made with this fragment as the callback target.
     */
    public void onFormTreadClick(JSONObject jsonObject) {

        AdoddleLog.i("LOg", "Selected multiple JSONObject || " + jsonObject);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("projectId", jsonObject.optString("projectId", ""));
        params.put("formId", jsonObject.optString("formId", ""));
        params.put("formTypeId", jsonObject.optString("formTypeId", ""));
        params.put("msgId", jsonObject.optString("msgId", ""));

        Apps_BO.viewFormHTML5Form(this, params, true);

    }

    /**
     * Must be called before onViewCreated for the data to reach the form client.
     */
    public void setFormViewData(String formViewData) {
        this.formViewData = formViewData;
    }

    public void setCurrentFormVO(FormDetailsVO formVO) {
        this.currentSelectedForm = formVO;
    }

    /**
     * Must be called before onCreate to affect templateTypeId, and before onViewCreated to reach
     * the form client.
     */
    public void setCurrentFormTypeVO(ProjectFormTypeVO formVO) {
        this.currentSelectedFormType = formVO;
    }

    public void onReloadView() {
        if (url != null && url.length() > 0) {
            wvPhoneWebview.loadUrl("file:///" + url);
        } else {
            onActionCancle();
        }
    }

    public void setIsDestroyWebView(boolean isDestroy) {
        isDestroyWebView = isDestroy;
    }
}
