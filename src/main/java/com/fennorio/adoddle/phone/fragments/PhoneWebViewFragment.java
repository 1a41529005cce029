/*
 * Hosts a Cordova web view on a phone screen and loads into it a file, comment, model, message or
 * form page, chosen by the FOR value, then wires a document or form view client to it, plus a
 * chrome client when the app uses its own file chooser. The Cordova wrapper is built in
 * onCreateView and the page is loaded in onActivityCreated, so the view must exist before any
 * loader runs. Natively picked attachments are pushed into the page through JavaScript calls,
 * while two maps keyed by row number track their names and full paths. Offline forms are rebuilt
 * by a background task that restores those rows into the saved HTML. Page actions such as
 * completion, cancel, download and markup are passed up to whichever parent fragment type is
 * present, and page HTML leaves as an HtmlEvent on the EventBus. The isDestroyWebView flag decides
 * whether leaving the screen tears the web view down or keeps it for the return.
 */
package com.fennorio.adoddle.phone.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.constants.LocalizationConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.CommonWebViewFragment;
import com.fennorio.adoddle.cordova.webviewclient.PhoneFormDocumentViewClient;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.cordova.webviewclient.PhoneDocumentViewClient;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PhoneWebViewFragment extends CommonWebViewFragment implements ICookieListener, NativeChangeListener {

    /**
     * Inflated once and reused across view recreations; onDestroyView sets it to null only when
     * the web view is torn down, so onCreateView builds a new Cordova wrapper only then.
     */
    private View mView;
    /**
     * The platform web view from the layout; settings, clients and loadDataWithBaseURL calls go to
     * it directly.
     */
    private SystemWebView syswvPhoneWebview;
    /**
     * Cordova wrapper around syswvPhoneWebview through a SystemWebViewEngine; URL loads and
     * javascript: calls go through it, and its engine is handed to each view client.
     */
    private CordovaWebView wvPhoneWebview;
    public static Uri imageUri;
    /**
     * Highest row number handed out to an attachment; it only grows, so each new txtAttachedPath
     * and txtAttachedFullPath key gets a fresh number even after removals.
     */
    private int attach_count;
    /**
     * Count of attachments shown in the page; raised on each native attach, lowered on each
     * removal, and pushed into the page's attachCount variable and label.
     */
    private int removing_attachment;
    private boolean doesOfflineAttExist;
    /**
     * Used to find an attachment by file name and sent with the HtmlEvent; passWebviewHtmlData
     * rebuilds it from mpAttachmentsPaths, which drops entries added by attachedOnlineFileList.
     */
    public ArrayList<OfflineFormAttachment> attachedFileList = new ArrayList<>();
    //Collect InnerHtml Values
    private HashMap<String, String> mpAttachmentsValues = new HashMap<>();
    /**
     * Full paths keyed txtAttachedFullPath plus row number; the number after the word Path ties
     * each entry to the txtAttachedPath key with the same number in mpAttachmentsValues. A
     * ConcurrentHashMap, so entries can be removed or rewritten while it is iterated.
     */
    private ConcurrentHashMap<String, String> mpAttachmentsPaths = new ConcurrentHashMap<>();
    /**
     * Client for file, message and model pages; each loader sets either this or the form client,
     * and onDestroyView and the mark-offline handler act on whichever is set.
     */
    private PhoneDocumentViewClient mPhoneDocumentViewClient;
    private PhoneFormDocumentViewClient mPhoneFormDocumentViewClient;
    /**
     * When true, onDestroyView tears down the web view and onActivityCreated loads the page again;
     * viewCreateAttachmentOnline clears it so the page survives opening an attachment.
     */
    public boolean isDestroyWebView = true;
    /**
     * Last path given to passOfflineAttachedFiles; sent as the single attachment path of the
     * HtmlEvent.
     */
    private String attachedFilePath;
    /**
     * Created in onCreateView just before setLayoutViews, which needs it to init the Cordova
     * wrapper; the form and chrome clients share this same instance.
     */
    private CordovaInterfaceForField cordovaInterface;
    private HashMap mapParams;
    /**
     * When true, upload callbacks run inside the reply-frame iframe instead of the top page.
     */
    public boolean isForReply = false;
    /**
     * Set by the first isNavigateToPlanOrList call that opens defect details, so later calls
     * return true without opening them again.
     */
    public boolean isEventCalled = false;
    public String projectId;
    public String msgId;
    public String tmpFolderId;
    public boolean isAvailableInQuality = false;
    /**
     * Built from reply JSON by inlineAttachmentEventData, then filled per file by
     * getParamsForInlineAttachment, which returns this same map each time.
     */
    private HashMap<String, Object> mapInlineAttachmentParams = new HashMap<>();
    /**
     * Random document numbers already used in this fragment, checked when a new inline attachment
     * field id is made.
     */
    private ArrayList<String> documentRandomNumList = new ArrayList<>();

    public static PhoneWebViewFragment newInstance() {
        Bundle args = new Bundle();
        PhoneWebViewFragment fragment = new PhoneWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setHasOptionsMenu(true);
        // Registers for the privilege and mark-offline events as soon as the fragment is attached;
        // onCreateView registers again only after onDestroyView has unregistered it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These project ids are appended to the page URL as a projectIds or projectids parameter
        // by most loaders.
        selectedprojectIds = CommonUtilities.getProjectIdsFromResponse(bundle.getString("filteredprojectStr"));

        // projectId is kept as passed, possibly with a $$ suffix that the privilege handler
        // strips.
        if (bundle != null && bundle.containsKey("projectId"))
            projectId = bundle.getString("projectId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView always unregisters, so a view shown again must register again; the check
        // keeps EventBus from throwing on a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Reuses the previous view, and with it the loaded page, when onDestroyView kept the web
        // view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_phone_web_view, null);
            try {
                // The Cordova interface must exist before setLayoutViews, which passes it to the
                // wrapper's init.
                cordovaInterface = new CordovaInterfaceForField(mActivity);
                setLayoutViews(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Hide filter for android phone
        EventBus.getDefault().post(new FilterVisibilityEvent(false));
        EventBus.getDefault().post(new CompleteFilteredDataLoading());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true,true);
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams ()).getBehavior ();
            int[] con = new int[2];
            if (behavior != null) {
                // A nested pre-scroll of -1000 pixels on the y axis makes the behavior reveal the
                // app bar fully; onDestroyView repeats this when leaving.
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, con);
            }

            // Skipped when the page was kept across an attachment view, so the form being filled
            // is not reloaded; the flag is set back to true right after either way.
            if (isDestroyWebView) {
                // FOR picks the loader. 102, 106 and 108 load without an online check; 103, 104,
                // 105 and 13 load only when online; 12 falls back to saved HTML when offline; 109
                // loads a local file path.
                switch (FOR) {
                    case 102:
                        viewFileComments();
                        break;

                    case 103:
                        viewFileAssocForm();
                        break;

                    case 105:
                        viewModelApp();
                        break;

                    case 104:
                        viewModelComment();
                        break;

                    case 106:
                        viewFileInBrava();
                        break;

                    case 13:
                        // Form cases turn on pinch zoom before loading, and only when the platform
                        // view was found in setLayoutViews.
                        if (syswvPhoneWebview != null)
                            setZoomControl();
                        viewCreateForm();
                        break;

                    case 12:
                        if (syswvPhoneWebview != null)
                            setZoomControl();
                        viewForm();
                        break;

                    case 109:
                        viewFileOffline(bundle);
                        break;
                    case 108:
                        viewFileFromAMessage(bundle);
                        break;
                }
            }
            // Restores teardown on destroy for the next time the view goes away.
            setIsDestroyWebView(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void viewFileOffline(Bundle b) {
        // Loads a local file: the url field holds a path without the file scheme, which is
        // prefixed here.
        wvPhoneWebview.loadUrl("file:///" + url);
        try {
            // Localization strings for the current language are stored in ApplicationStore under
            // the language code followed by _map; a failure is only logged and the page still
            // loads.
            ApplicationStore.putApplicationData(NavigationSlideMenuHelper.Companion.getLang() + "_map",
                    LocalizationUtilitiesKt.getLocalizeJsonFromHasmap(LocalizationUtilitiesKt.class.getName(), mActivity,
                            LocalizationConstants.Companion.getAddodleLocalsKey(),NavigationSlideMenuHelper.Companion.getLang()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each loader starts the load before setting the client; page callbacks arrive later on
        // the main thread, after this method returns.
        SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();


        mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), b, projectId, FOR, this, this);
        syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

        // A chrome client is set only when the app uses its own file chooser; otherwise none is
        // set here.
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvPhoneWebview, webViewEngine);
        }

    }

    private void setZoomControl() {
        // Enables pinch zoom while hiding the on-screen zoom buttons; setLayoutViews had turned
        // built-in zoom off for all pages.
        syswvPhoneWebview.getSettings().setBuiltInZoomControls(true);
        syswvPhoneWebview.getSettings().setSupportZoom(true);
        syswvPhoneWebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        syswvPhoneWebview.getSettings().setDisplayZoomControls(false);
    }

    private void viewForm() {
        if (CommonUtilities.isUserOnline(mActivity)) {
            // Changes the url field in place, so later readers of url see the project ids too.
            url += "&projectIds=" + selectedprojectIds;
            wvPhoneWebview.loadUrl(url);

            SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
            mPhoneFormDocumentViewClient = new PhoneFormDocumentViewClient(webViewEngine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this, this);
            syswvPhoneWebview.setWebViewClient(mPhoneFormDocumentViewClient);
            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvPhoneWebview, webViewEngine);
            }
        } else if (bundle.get("htmldata") != null) {
            try {
                File htmlPath = new File(bundle.getString("htmldata"));
                String htmlData = (String) FileHelper.readFile(htmlPath);

                // Saved attachment rows replace mpAttachmentsPaths as a whole; the JSON must map
                // keys of the form txtAttachedFullPath plus row number to paths, as FormAsyncTask
                // expects.
                if (bundle.getString("attachmentdata") != null && !bundle.getString("attachmentdata").isEmpty()) {
                    String jsonData1 = bundle.getString("attachmentdata");
                    mpAttachmentsPaths = new Gson().fromJson(jsonData1, ConcurrentHashMap.class);
                }

                String jsonData = null;
                if (bundle.getString("jsondata") != null) {
                    File jsonPath = new File(bundle.getString("jsondata"));
                    jsonData = (String) FileHelper.readFile(jsonPath);
                    // Only an empty JSON file loads the HTML unchanged; any other result of the
                    // read goes through FormAsyncTask, which injects the data and restores
                    // attachment rows before loading.
                    if (jsonData != null && jsonData.isEmpty()) {
                        syswvPhoneWebview.loadDataWithBaseURL("file://", htmlData, "text/html", "UTF-8", null);
                    } else {
                        new FormAsyncTask().execute(htmlData, jsonData);
                    }
                } else {
                    syswvPhoneWebview.loadDataWithBaseURL("file://", htmlData, "text/html", "UTF-8", null);
                }
                SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();

                // This form client also receives the saved JSON, which is null when no jsondata
                // path was given.
                mPhoneFormDocumentViewClient = new PhoneFormDocumentViewClient(webViewEngine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this, jsonData, this);
                syswvPhoneWebview.setWebViewClient(mPhoneFormDocumentViewClient);
                if (ApplicationStore.isUsingNativeFileChooser()) {
                    setWebChromeClient(syswvPhoneWebview, webViewEngine);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void viewCreateForm() {
        // Unlike viewForm there is no offline fallback: nothing loads when the user is offline.
        if (CommonUtilities.isUserOnline(mActivity)) {
            // Reads the bundle URL into a local that hides the url field, so the field stays
            // unchanged; the parameter name here is lowercase projectids.
            String url = bundle.getString("url");
            url += "&projectids=" + selectedprojectIds;

            wvPhoneWebview.loadUrl(url);

            SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
            mPhoneFormDocumentViewClient = new PhoneFormDocumentViewClient(webViewEngine, getParentFragment(), cordovaInterface, wvPhoneWebview, mActivity, this,this);
            syswvPhoneWebview.setWebViewClient(mPhoneFormDocumentViewClient);
            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvPhoneWebview, webViewEngine);
            }

        }
    }

    private void viewFileFromAMessage(Bundle b) {

        // Loads the message file URL exactly as passed, without project ids and without an online
        // check.
        String filepath = b.getString("url");

        wvPhoneWebview.loadUrl(filepath);
        SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
        mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), b, projectId, FOR, this, this);
        syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvPhoneWebview, webViewEngine);
        }
    }

    private void viewModelComment() {
        if (CommonUtilities.isUserOnline(mActivity)) {
            url += "&projectids=" + selectedprojectIds;
            wvPhoneWebview.loadUrl(url);

            SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
            // This client variant also receives the final URL, including the appended project ids.
            mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), bundle, projectId, FOR, url, this,this);
            syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvPhoneWebview, webViewEngine);
            }

        }
    }

    private void viewModelApp() {
        if (CommonUtilities.isUserOnline(mActivity)) {
            url += "&projectids=" + selectedprojectIds;
            wvPhoneWebview.loadUrl(url);
            SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();
            mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), bundle, projectId, FOR, url, this,this);
            syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvPhoneWebview, webViewEngine);
            }


        }
    }

    private void viewFileComments() {

        url += "&projectIds=" + selectedprojectIds;

        wvPhoneWebview.loadUrl(url);
        SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();

        mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), bundle, projectId, FOR, this,this);
        syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvPhoneWebview, webViewEngine);
        }
    }

    private void viewFileAssocForm() {
        if (CommonUtilities.isUserOnline(mActivity)) {
            url += "&projectIds=" + selectedprojectIds;

            wvPhoneWebview.loadUrl(url);
            SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();


            mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), bundle, projectId, FOR, this, this);
            syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvPhoneWebview, webViewEngine);
            }

        }
    }

    private void viewFileInBrava() {

        url += "&projectids=" + selectedprojectIds;
        String strJson = bundle.getString("filesFolderListVOJson");
        if (strJson != null && !strJson.isEmpty()) {
            Gson gson = new Gson();
            FilesFolderListVO infoObj = gson.fromJson(strJson, FilesFolderListVO.class);
            String foldername = infoObj.getDocumentFolderPath();
            String filename = infoObj.getUploadFilename();
        }
        wvPhoneWebview.loadUrl(url);
        SystemWebViewEngine webViewEngine = (SystemWebViewEngine) wvPhoneWebview.getEngine();


        mPhoneDocumentViewClient = new PhoneDocumentViewClient(webViewEngine, mActivity, getParentFragment(), bundle, projectId, FOR, this, this);
        syswvPhoneWebview.setWebViewClient(mPhoneDocumentViewClient);

        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvPhoneWebview, webViewEngine);
        }
    }

    private void setLayoutViews(View v) {
        try {
            // Cordova reads plugin entries and preferences from the app's config.xml; an
            // AllowlistPlugin entry named whiteList is added with onload true, so it is created
            // when the wrapper initialises.
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(mActivity);
            final AllowlistPlugin allowlistPlugin = new AllowlistPlugin(mActivity);
            PluginEntry pPluginEntry = new PluginEntry("whiteList", allowlistPlugin.getClass().getName().toString(), true);
            parser.getPluginEntries().add(pPluginEntry);

            RelativeLayout llParent = ((RelativeLayout) v.findViewById(R.id.llParent));
            // Pads the root by the system navigation bar height so page content is not drawn under
            // that bar.
            int bottomPadding = getNavigationBarHeight();
            llParent.setPadding(0,0,0,bottomPadding);
            syswvPhoneWebview = (SystemWebView) v.findViewById(R.id.wvPhoneWebview);
            // The Cordova wrapper drives the platform view from the layout through a
            // SystemWebViewEngine; init needs cordovaInterface and the parsed plugin list,
            // including the entry added above.
            wvPhoneWebview = new CordovaWebViewImpl(new SystemWebViewEngine(syswvPhoneWebview));
            wvPhoneWebview.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
            // Remote debugging is a process-wide switch, set from a build constant.
            WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
            syswvPhoneWebview.getSettings().setJavaScriptEnabled(true);
            syswvPhoneWebview.getSettings().setDomStorageEnabled(true);
            syswvPhoneWebview.getSettings().setAllowFileAccess(true);
            syswvPhoneWebview.getSettings().setBuiltInZoomControls(false);
            syswvPhoneWebview.getSettings().setLoadsImagesAutomatically(true);
            syswvPhoneWebview.getSettings().setSupportZoom(true);
            // History and cache are cleared so the new wrapper starts without entries from an
            // earlier page.
            syswvPhoneWebview.clearHistory();
            syswvPhoneWebview.clearCache(true);
            // Registers the wrapper with the base class before any loader runs.
            setCordovaWebView(wvPhoneWebview);

            // With gesture navigation, a bottom margin of the _40adp dimension is also set on the
            // web view, on top of the root padding.
            if (CommonExtensionKt.isGestureNavigationEnabled(getActivity().getContentResolver())) {
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen._40adp);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, bottomMargin);
                syswvPhoneWebview.setLayoutParams(params);
            }
            if (CommonExtensionKt.isGestureNavigationEnabled(getActivity().getContentResolver())) {
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen._40adp);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, bottomMargin);
                wvPhoneWebview.getView().setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    /**
     * getIdentifier returns 0 when the platform has no navigation_bar_height resource, so the
     * height falls back to 0 and no padding is added.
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
    protected void onActionCompleted() {
        if (getParentFragment() != null && getParentFragment() instanceof CommonAppDefectBaseFragment) {
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            // The parent's handler runs at once, and CreateDefectEvent is posted one second later
            // on this thread's looper, carrying the tab id when a bundle exists.
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((CommonAppDefectBaseFragment) getParentFragment()).onActionCompleted();
        } else if (getParentFragment() != null && getParentFragment() instanceof CommonDefectBaseFragment && !isNavigateToPlanOrList()) {
            // For a CommonDefectBaseFragment parent, isNavigateToPlanOrList is evaluated first and
            // may itself open defect details; when it returns true nothing else happens here.
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((CommonDefectBaseFragment) getParentFragment()).onActionCancle();
        }
    }

    public void onMarkupClick(String markup) {

        try {
            if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseFileFragment) {
                ((PhoneBaseFileFragment) getParentFragment()).onMarkupClick(markup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void passWebviewHtmlData(String html, boolean isSaveAsDraft, JSONObject replyFormJson) {
        // Packs the page HTML with the last native attachment path, app type, optional reply JSON,
        // attachment list and tab id, then posts it on the EventBus.
        HtmlEvent htmlEvent = new HtmlEvent(html);
        htmlEvent.setAttachmentFilePath(attachedFilePath);
        htmlEvent.setAppType(appTypeId);
        if (replyFormJson != null)
            htmlEvent.setReplyJson(replyFormJson);

        // The list is rebuilt from the paths still in mpAttachmentsPaths, so removed rows are left
        // out and every entry is marked active.
        attachedFileList.clear();
        if (!mpAttachmentsPaths.isEmpty()) {
            for (Map.Entry<String, String> entry : mpAttachmentsPaths.entrySet()) {
                System.out.println(entry.getKey() + "/" + entry.getValue());
                OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
                offlineFormAttachment.setAttachmentPath(entry.getValue());
                offlineFormAttachment.setActive(true);
                attachedFileList.add(offlineFormAttachment);
            }
        }
        htmlEvent.setAttachmentFilePathList(attachedFileList);
        htmlEvent.setSaveAsDraft(isSaveAsDraft);
        // bundle.getInt is guarded because bundle may be null here; the event is then posted
        // without a tab id.
        try {
            htmlEvent.setTabId(bundle.getInt("tabTypeId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(htmlEvent);
    }

    @Override
    protected void checkAndOpenFileChooser(Boolean useCamera) {

        // Opens the app's chooser against the parent fragment, with the camera flag as given and
        // the project id in the parameter map.
        HashMap<String, String> map = new HashMap<>();
        map.put("projectId",projectId);
        CommonUtilities.showFileChooserWithCustomCamera(null, getParentFragment(), useCamera, false,map);
    }

    @Override
    protected void removeAttachMentfromform(String imageId) {
        AdoddleLog.d("LOG", "Removed id " + imageId);
        // Only the shown count goes down; attach_count keeps its value so row numbers are never
        // reused. With 3 rows and one removal, the page gets attachCount = 2 and the label (2).
        removing_attachment--;
        if (wvPhoneWebview != null) {
            wvPhoneWebview.loadUrl("javascript:(function(){attachCount = " + removing_attachment + ";})()");
            wvPhoneWebview.loadUrl("javascript:(function(){document.getElementById('attachCount').textContent = '(" + removing_attachment + ")'" + "})()");
        }
        // The image id must contain "_" followed by the row number. For example "btnRemove_3"
        // looks up "txtAttachedPath3"; an id without "_" throws before any path is removed.
        // Only the full path stored under the same row number is dropped.
        // Removing while iterating works because mpAttachmentsPaths is a ConcurrentHashMap, whose
        // iterators do not throw ConcurrentModificationException.
        if (mpAttachmentsValues.get("txtAttachedPath" + imageId.split("_")[1]) != null)
            for (Map.Entry<String, String> entry : mpAttachmentsPaths.entrySet()) {
                if (entry.getKey().equals("txtAttachedFullPath" + imageId.split("_")[1]))
                    mpAttachmentsPaths.remove(entry.getKey());
            }
        AdoddleLog.d("LOG", "attachedFileList list " + mpAttachmentsPaths);
    }

    @Override
    protected boolean IsCreateWebViewOpen() {
        // Open means the wrapper exists and the platform view is visible.
        return wvPhoneWebview != null && syswvPhoneWebview.getVisibility() == View.VISIBLE;
    }

    @Override
    protected int getType() {
        return FOR;
    }

    @Override
    protected void onActionCancle() {

        // The first matching parent type wins, so order matters when a parent is an instance of
        // more than one of these types; each branch posts CreateDefectEvent one second later and
        // asks the parent to cancel.
        if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseAppFragment) {
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((PhoneBaseAppFragment) getParentFragment()).onActionCancle();
        } else if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseQualityFragment) {
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((PhoneBaseQualityFragment) getParentFragment()).onActionCancle();
        } else if (getParentFragment() != null && getParentFragment() instanceof CommonDefectBaseFragment && !isNavigateToPlanOrList()) {
            // Skipped when isNavigateToPlanOrList returns true, which can happen after it has
            // opened defect details.
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((CommonDefectBaseFragment) getParentFragment()).onActionCancle();
        } else if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseHNSFragment) {
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((PhoneBaseHNSFragment) getParentFragment()).onActionCancle();
        } else if (getParentFragment() != null && getParentFragment() instanceof CommonAppDefectBaseFragment) {
            CreateDefectEvent event = new CreateDefectEvent("", null);
            if (bundle != null)
                event.setTabId(bundle.getInt("tabTypeId"));
            new Handler().postDelayed(() -> EventBus.getDefault().post(event), 1000);
            ((CommonAppDefectBaseFragment) getParentFragment()).onActionCancle();
        }
    }

    @Override
    protected void onCookieSet(String cookie) {
        // Stores the session cookie, then sets the second session id for the domain constant;
        // setCookie below does the same for the listener interface.
        setASessionId(cookie);
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
    }

    @Override
    public void onDownloadFileClick(String fileId) {

        // File parents download the file itself and app parents download a zip for the id; other
        // parents ignore the click.
        if (getParentFragment() instanceof PhoneBaseFileFragment)
            ((PhoneBaseFileFragment) getParentFragment()).doDownLoadFile(fileId);
        else if (getParentFragment() instanceof PhoneBaseAppFragment)
            ((PhoneBaseAppFragment) getParentFragment()).doDownLoadZipFile(fileId);
    }

    @Override
    public void onDownloadInternalAttachmentFileClick(String attchmentId) {
        // Only file parents handle internal attachment downloads.
        if (getParentFragment() instanceof PhoneBaseFileFragment)
            ((PhoneBaseFileFragment) getParentFragment()).doDownLoadInternalAttachmentFile(attchmentId);
    }

    public void onDownloadZipInnerFileClick(String data) {
        // The map is built by CommonUtilities from data, then addUrlToHashmap adds the url entry
        // read from the same data as JSON.
        HashMap<String, Object> hashMap = CommonUtilities.getHashmapFromUrl(data);
        addUrlToHashmap(hashMap, data);
        if (getParentFragment() instanceof PhoneBaseFileFragment)
            ((PhoneBaseFileFragment) getParentFragment()).doDownloadZipInnerFile(hashMap);
    }

    // Copies the "url" entry (key matched case-insensitively) of the JSON data into the map
    private void addUrlToHashmap(HashMap<String, Object> hashMap, String data) {
        try {
            // Data that does not parse as a JSON object of strings, or is null, throws and is
            // caught, leaving hashMap as built; the first key equal to url in any case wins, so
            // {"URL":"a"} stores a under url.
            HashMap<String, String> dataMap = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {
            }.getType());
            Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry.getKey().equalsIgnoreCase("url")) {
                    hashMap.put("url", entry.getValue());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownLoadLinkClick(HashMap hashMap) {
        // App parents download through themselves; otherwise a BaseActivity host downloads
        // directly, and any other host does nothing.
        if (getParentFragment() instanceof PhoneBaseAppFragment)
            ((PhoneBaseAppFragment) getParentFragment()).doDownLoadFile(hashMap);
        else if (mActivity != null && mActivity instanceof BaseActivity) {
            Apps_BO.downloadFile((BaseActivity) mActivity,hashMap, true);
        }
    }

    @Override
    public void viewCreateAttachmentOnline(String attachmentName) {
        try {
            // Finds the attachment whose path ends in the requested name, so
            // /storage/forms/site.jpg matches site.jpg; the loop leaves i equal to the size when
            // nothing matches.
            if (attachedFileList.size() > 0) {
                int i = 0;
                loop:
                for (; i < attachedFileList.size(); i++) {
                    String filePath = attachedFileList.get(i).attachmentPath;
                    int pos = filePath.lastIndexOf("/");
                    String fileName = filePath.substring(pos + 1);
                    if (attachmentName.equals(fileName)) {
                        break loop;
                    }
                }

                if (i < attachedFileList.size()) {
                    // Keeps the web view alive while the attachment screen replaces this one, so
                    // the form is not reloaded on return.
                    setIsDestroyWebView(false);
                    String fileName = attachedFileList.get(i).attachmentPath;
                    AttachmentVO attachmentVO = new AttachmentVO();
                    attachmentVO.attachFilePath = fileName;
                    // Only the four listed parent types can show the attachment; with any other
                    // parent the flag stays false and nothing opens.
                    if (getParentFragment() instanceof PhoneBaseDefectFragment)
                        ((PhoneBaseDefectFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                    else if (getParentFragment() instanceof PhoneBaseSnaggingFragment)
                        ((PhoneBaseSnaggingFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                    else if (getParentFragment() instanceof PhoneBaseAppFragment)
                        ((PhoneBaseAppFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                    else if (getParentFragment() instanceof PhoneBaseFileFragment)
                        ((PhoneBaseFileFragment) getParentFragment()).replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void passOfflineAttachedFiles(String filePath) {
        if (filePath != null) {
            // Both counters rise: attach_count gives the new row number and removing_attachment
            // the shown count. After rows 1 and 2 and one removal, a new file gets row 3 while the
            // count goes from 1 to 2.
            attach_count++;
            removing_attachment++;
            attachedFilePath = filePath;
            OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
            offlineFormAttachment.setAttachmentPath(filePath);
            offlineFormAttachment.setActive(true);
            int pos = filePath.lastIndexOf("/");
            String fileName = filePath.substring(pos + 1);
            // The stored display value is the name up to its first dot, so plan.v2.pdf gives plan;
            // a name without a dot is kept whole.
            String[] splittedArray = fileName.split("\\.");
            mpAttachmentsValues.put("txtAttachedPath" + attach_count, splittedArray[0]);
            mpAttachmentsPaths.put("txtAttachedFullPath" + attach_count, filePath);

            // The page variables are set to one less than the new values before addAttachElement
            // runs, and the text box filled next is txtAttachedPath plus attach_count, so the new
            // page element must carry that number.
            wvPhoneWebview.loadUrl("javascript:(function(){attachCount = " + (removing_attachment - 1) + ";})()");
            wvPhoneWebview.loadUrl("javascript:(function(){attachPathCnt = " + (attach_count - 1) + ";})()");
            wvPhoneWebview.loadUrl("javascript:addAttachElement()");
            // Show the file name in the new read-only attachment text box
            wvPhoneWebview.loadUrl("javascript:(function(){document.getElementById('txtAttachedPath" + attach_count + "').value = " + JSONObject.quote(fileName) + ";document.getElementById('txtAttachedPath" + attach_count + "').readOnly=true;})()");
            doesOfflineAttExist = true;
        }
    }

    public void passOnlineAttachedFiles(String fileName, String jsonData) {
        if (fileName != null) {
            // A reply form runs in the reply-frame iframe, so the callback is called on that
            // frame's window through a javascript: URL; otherwise it runs on the top page and its
            // result is only logged.
            if (isForReply) {

                // jsonData is inserted as raw script text, so it must be a valid JavaScript
                // expression such as a JSON object.
                wvPhoneWebview.loadUrl("javascript:(function(){document.getElementById(\"reply-frame\").contentWindow" +
                        ".FieldAppAttachmentUploadCallback" + "(" + jsonData + ")})()");
            } else {
                syswvPhoneWebview.evaluateJavascript("FieldAppAttachmentUploadCallback" + "(" + jsonData + ");", value -> {
                    AdoddleLog.e("LOG", "==>" + value);
                });
            }

        }
    }

    public void passInlineAttachedFiles(String fileName, JSONObject jsonObject) {

        if (fileName != null) {
            if (isForReply) {

                // The JSONObject is concatenated into the script, which uses its JSON text as the
                // callback argument.
                wvPhoneWebview.loadUrl("javascript:(function(){document.getElementById(\"reply-frame\").contentWindow" +
                        ".FieldAppInlineAttachmentUploadCallback" + "(" + jsonObject + ")})()");
            } else {
                syswvPhoneWebview.evaluateJavascript("FieldAppInlineAttachmentUploadCallback" + "(" + jsonObject + ");", value -> {
                    AdoddleLog.e("LOG", "==>" + value);
                });
            }

        }
    }


    public void attachedOnlineFileList(String filePath) {
        // Online attachments are recorded only by path and without the active flag, so
        // viewCreateAttachmentOnline can find them by name; passWebviewHtmlData later clears them.
        OfflineFormAttachment offlineFormAttachment = new OfflineFormAttachment();
        offlineFormAttachment.setAttachmentPath(filePath);
        attachedFileList.add(offlineFormAttachment);
    }

    @Subscribe
    public void onEvent(SingleProjectPrivilegeEvent event) {
        // Privileges are looked up by the part of projectId before $$, so 2130$$abc uses 2130;
        // with no projectId the current privilege is kept.
        if (projectId != null)
            privilege = event.getPrivilege().get(projectId.split("\\$\\$")[0]);
    }

    /**
     * Registration happens in onAttach and again in onCreateView, so events stop while the view is
     * destroyed and resume when it is recreated. mView is cleared only when the web view is
     * destroyed, which forces a fresh inflate next time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isDestroyWebView) {
            // Each existing client first gets onPageFinished with an empty URL, then the web view
            // is destroyed together with that client; both steps run only when the page is not
            // being kept.
            if (mPhoneDocumentViewClient != null && syswvPhoneWebview != null)
                mPhoneDocumentViewClient.onPageFinished(syswvPhoneWebview, "");

            if (mPhoneFormDocumentViewClient != null && syswvPhoneWebview != null)
                mPhoneFormDocumentViewClient.onPageFinished(syswvPhoneWebview, "");


            if (mPhoneDocumentViewClient != null)
                CommonUtilities.destroyWebView(wvPhoneWebview, syswvPhoneWebview, mPhoneDocumentViewClient);

            if (mPhoneFormDocumentViewClient != null)
                CommonUtilities.destroyWebView(wvPhoneWebview, syswvPhoneWebview, mPhoneFormDocumentViewClient);


            mView = null;
        }
        // Unregisters even when the web view is kept; onCreateView registers again.
        EventBus.getDefault().unregister(this);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
        AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        int[] con = new int[2];
        if (behavior != null) {
            // Reopens the app bar with the same -1000 pre-scroll used in onActivityCreated.
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, con);

        }
    }

    @Subscribe
    public void onEvent(FileMarkOfflineEvent event) {
        boolean isMark = event.isMarkOffline();
        // The mark-offline state goes to whichever client exists, which calls its JavaScript
        // function with the flag.
        if (mPhoneDocumentViewClient != null)
            mPhoneDocumentViewClient.callJSFunction(isMark);
        if (mPhoneFormDocumentViewClient != null)
            mPhoneFormDocumentViewClient.callJSFunction(isMark);
    }


    @Override
    public void setCookie(String Cookie) {
        setASessionId(Cookie);
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // Requests from this fragment get no progress bar; callers receive null.
        return null;
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {

        // Responses from native changes are only logged here.
        AdoddleLog.i("Log", "Response || " + responseData);
    }

    /**
     * Rebuilds a saved offline form off the main thread: injects the saved JSON as a hidden input,
     * restores one attachment row for each entry in mpAttachmentsPaths, then loads the result. Its
     * background step also changes the fragment's counters and maps.
     */
    private class FormAsyncTask extends AsyncTask<String, Void, Document> {

        ProgressBar mProgressBar = null;

        public FormAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The parent must implement IDoublePane, or the cast fails; its right-pane progress
            // bar shows until onPostExecute hides it.
            mProgressBar = ((IDoublePane) getParentFragment()).showRightProgressBar(null);
        }

        @Override
        protected Document doInBackground(String... strings) {

            // strings[0] is the HTML and strings[1] the saved JSON; any old offlineData input is
            // removed so the page holds a single copy.
            Document document = Jsoup.parse(strings[0]);
            Element inputOffline = document.createElement("input");
            inputOffline.attr("type", "hidden");
            inputOffline.attr("id", "offlineData");
            inputOffline.val(strings[1]);
            if (document.getElementById("offlineData") != null)
                document.getElementById("offlineData").remove();
            if (document.getElementsByTag("body") != null && document.getElementsByTag("body").size() > 0)
                document.getElementsByTag("body").get(0).appendChild(inputOffline);

            // Keys are split on Path, so txtAttachedFullPath5 gives row 5. With saved rows 2 and 5
            // and attach_count starting at 0, the loop counts 2 rows, maxRow becomes 5, and each
            // row gets a txtAttachedPath input with its file name, a btnRemove_ image and a line
            // break.
            int maxRow = 0;
            for (Map.Entry<String, String> entry : mpAttachmentsPaths.entrySet()) {
                attach_count++;
                maxRow = Math.max(maxRow, Integer.parseInt(entry.getKey().split("Path")[1]));
                Element brk = document.createElement("br");
                Element inputPath = document.createElement("input");
                inputPath.attr("id", "txtAttachedPath" + entry.getKey().split("Path")[1]);
                inputPath.attr("value", entry.getValue().substring(entry.getValue().lastIndexOf("/") + 1));
                if (document.getElementById("attachDiv") != null)
                    document.getElementById("attachDiv").attr("style", "border: 1pt solid rgb(220, 220, 220); margin-top: 10px; height: 25%; overflow: overlay; width: 30%; margin-bottom: 11px; visibility: visible;");
                // Rows are appended to attachDiv in map iteration order, which is not sorted by
                // row number.
                document.getElementById("attachDiv").appendChild(inputPath);
                String scriptLoc = document.getElementsByTag("script").get(0).attr("src");
                // The remove icon is looked up beside the first script: its src is cut after the
                // last backslash, so js\form.js gives js\removeIcon.png; with no backslash it
                // becomes plain removeIcon.png.
                String removeIconLoc = scriptLoc.substring(0, scriptLoc.lastIndexOf("\\") + 1) + "removeIcon.png";
                Element img = document.createElement("img");
                img.attr("src", removeIconLoc);
                img.attr("id", "btnRemove_" + entry.getKey().split("Path")[1]);
                img.attr("onclick", "removeAttachment(this);");
                document.getElementById("attachDiv").appendChild(img);
                document.getElementById("attachDiv").appendChild(brk);
                Element attachCountDiv = document.getElementById("attachCountDiv");
                if (attachCountDiv != null)
                    attachCountDiv.attr("style", "visibility: visible;");
                Element attachCount = document.getElementById("attachCount");
                // The label shows the running total, so after the loop it reads the number of
                // restored rows.
                attachCount.attr("textContent", "(" + attach_count + ")");
                attachCount.attr("value", "(" + attach_count + ")");
                attachCount.text("(" + attach_count + ")");
                // Both maps are refreshed under the same row number, so removeAttachMentfromform
                // can match a remove button id to its path.
                mpAttachmentsValues.put("txtAttachedPath" + entry.getKey().split("Path")[1], entry.getValue().substring(entry.getValue().lastIndexOf("/") + 1));
                mpAttachmentsPaths.put("txtAttachedFullPath" + entry.getKey().split("Path")[1], entry.getValue());
            }
            // After restoring, the shown count is the number of restored rows, so later removals
            // count down from it. attach_count is raised to the highest row number, so new ids
            // stay unique.
            removing_attachment = attach_count;
            attach_count = Math.max(attach_count, maxRow);
            // An offline attachment counts as present only when the plain txtAttachedPath field
            // holds a value other than empty or File Path.
            doesOfflineAttExist = document.getElementById("txtAttachedPath") != null && !document.getElementById("txtAttachedPath").val().isEmpty() && !document.getElementById("txtAttachedPath").val().equals("File Path");

            // The submit button is labelled Update for a form rebuilt from saved data.
            document.getElementById("btnSubmit").val("Update");

            return document;
        }

        @Override
        protected void onPostExecute(Document htmlDoc) {
            super.onPostExecute(htmlDoc);
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
            syswvPhoneWebview.loadDataWithBaseURL("file://", htmlDoc.html(), "text/html", "UTF-8", null);
        }
    }

    public HashMap getMapParams() {
        return mapParams;
    }

    public void setIsDestroyWebView(boolean isDestroyWebView) {
        this.isDestroyWebView = isDestroyWebView;
    }

    public boolean isNavigateToPlanOrList() {
        try {
            // Returns true only for a snagging parent creating a form from its FAB with a known
            // msgId. The first such call opens defect details with the project, message and form
            // ids and sets isEventCalled; later calls return true without this. The cast needs
            // that parent to also be a CommonDefectBaseFragment; any exception gives false.
            if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseSnaggingFragment && ((PhoneBaseSnaggingFragment) getParentFragment()).isFormCreatingFromFAB) {
                if (msgId != null && !msgId.isEmpty()) {
                    if (isEventCalled) {
                        return true;
                    } else {
                        isEventCalled = true;
                        Bundle b = new Bundle();
                        b.putString("project_id", projectId);
                        b.putString("msgId", msgId);
                        b.putString("form_id", formId);
                        b.putString("toOpen", "fromFAB");
                        ((CommonDefectBaseFragment) getParentFragment()).getDefectDetails(b);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAvailableInQuality() {
        return isAvailableInQuality;
    }

    private void setWebChromeClient(SystemWebView syswvPhoneWebview, SystemWebViewEngine webViewEngine) {

        HashMap<String, String> map = new HashMap<>();
        map.put("projectId",projectId);
        // Each chrome client gets the project id in its map, the same way checkAndOpenFileChooser
        // passes it.
        syswvPhoneWebview.setWebChromeClient(new ChromeClient(webViewEngine, cordovaInterface, mActivity, getParentFragment(), map));

    }

    public void inlineAttachmentEventData(String replyJsonData) {
        // Replaces the inline attachment params with a fresh map built from reply JSON;
        // getParamsForInlineAttachment then adds per-file values to it.
        mapInlineAttachmentParams = generateParamsForInlineAttachmentFromJsonData(replyJsonData);
    }

    public HashMap<String, Object> getParamsForInlineAttachment(String selectedMediaFilePath) {
        // A number already in documentRandomNumList causes one more draw, and the resulting number
        // is added to the list. fieldId becomes attchment_xdoc_ plus the number plus my, so 4821
        // gives attchment_xdoc_4821my.
        String randomDocumentName = CommonUtilities.generateRandomNumberForDocument();

        if (documentRandomNumList.size() > 0 && documentRandomNumList.contains(randomDocumentName)) {
            randomDocumentName = CommonUtilities.generateRandomNumberForDocument();
        }
        documentRandomNumList.add(randomDocumentName);

        mapInlineAttachmentParams.put("fieldId", "attchment_xdoc_" + randomDocumentName + "my");
        mapInlineAttachmentParams.put("UploadFile", selectedMediaFilePath);
        // File.length returns 0 for a missing file, so the size is 0 rather than an error; values
        // from the previous file in the same map are overwritten.
        File file = new File(selectedMediaFilePath);
        mapInlineAttachmentParams.put("fileSize", file.length());
        mapInlineAttachmentParams.put("tabTypeId", bundle.getInt("tabTypeId"));
        return mapInlineAttachmentParams;
    }


    private HashMap<String, Object> generateParamsForInlineAttachmentFromJsonData(String replyJsonData) {
        HashMap<String, Object> map = new HashMap<>();

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Gson reads the reply JSON as string pairs; null, empty or unparsable input yields an
            // empty map. Missing keys are stored as null, except uploadedAttachmentFileDetails,
            // which defaults to an empty string.
            HashMap<String, String> jsonFile = gson.fromJson(replyJsonData, type);

            if (jsonFile != null) {
                map.put("projectId", projectId);
                map.put("msgId", jsonFile.get("msgId"));
                map.put("eOriDraftMsgId", jsonFile.get("eOriDraftMsgId"));
                map.put("editORI", jsonFile.get("editORI"));
                map.put("save_draft", jsonFile.get("save_draft"));
                map.put("attachTempFolderId", jsonFile.get("attachTempFolderId"));
                map.put("autoPublishToFolder", jsonFile.get("autoPublishToFolder"));
                map.put("isThumbnailSupports", jsonFile.get("isThumbnailSupports"));
                if (jsonFile.get("uploadedAttachmentFileDetails") == null) {
                    map.put("uploadedAttachmentFileDetails", "");
                } else {
                    map.put("uploadedAttachmentFileDetails", jsonFile.get("uploadedAttachmentFileDetails"));
                }
                // projectId comes from the fragment and appTypeId from the bundle, not from the
                // JSON.
                map.put("appTypeId", bundle.getString("appTypeId"));
                map.put("fileType", "6");

                AdoddleLog.e("TAG", "Params:==" + map.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Both icon setters have no effect in this fragment.
     */
    @Override
    public void setAssociateIconEnable(boolean enabled) {

    }

    @Override
    public void setChatIconEnabled(boolean enabled) {

    }
}
