package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.adapter.AdapterFormTypesForProjectList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.constants.LocalizationConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.event.FileMarkOfflineEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormTypeVO;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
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

public class TabletWebViewFragment extends CoreWebviewFragment implements View.OnClickListener, NativeChangeListener {
    /**
     * Assigned from the parent in onAttach for every parent except TabletSnaggingFragment, where
     * it stays null; both maximize icons call it from onClick.
     */
    OnHeaderClickListener mOnHeaderClickListener;
    TabletFileAssocCommentListFragment.OnCommentCreateButtonClickListener onCommentCreateButtonClickListener;
    ImageView ivMaximize, ivMinMaximize;
    ImageView ivModelComments, ivModelRevisions;
    LinearLayout llModelControls;
    public String url;
    public String msgId;
    public String formId;
    public String projectId;

    FilesFolderListVO currentFilesFolderListVO;

    private TextView tvFormHeaderTitle;
    private View backHeaderlayout;
    private AppCompatImageView ivBackimage;
    /**
     * Pin details stored by setPinMap and handed back unchanged by getMapParams; this class never
     * reads the contents.
     */
    private HashMap mapParams;
    /**
     * The most recent path given to passOfflineAttachedFiles; passWebviewHtmlData copies it into
     * the HtmlEvent along with the full list.
     */
    public String attachedFilePath;
    /**
     * Maps "txtAttachedFullPath<n>" to a full file path. FormAsyncTask writes entries while
     * iterating it and removeAttachMentfromform removes entries while iterating, which a
     * ConcurrentHashMap allows without a ConcurrentModificationException. It can also be replaced
     * wholesale from the "attachmentdata" JSON in the offline viewForm and viewPlan paths.
     */
    public ConcurrentHashMap<String, String> mpAttachmentsPaths = new ConcurrentHashMap<String, String>();
    /**
     * Maps "txtAttachedPath<n>" to a displayed name; removeAttachMentfromform checks this map
     * before it drops the matching full path from mpAttachmentsPaths.
     */
    public HashMap<String, String> mpAttachmentsValues = new HashMap<String, String>();
    /**
     * The number of attachments the page currently shows; it goes up on each offline add, down on
     * each removal, and is reset to the restored total by FormAsyncTask.
     */
    public int removing_attachment = 0;
    boolean doesOfflineAttExist = false;
    /**
     * The highest attachment number handed out so far; it is never decremented, so a number freed
     * by a removal is not given to a later attachment.
     */
    private int attach_count = 0;
    /**
     * When true, onActivityCreated loads content and onDestroyView tears down both Cordova views;
     * viewCreateAttachmentOnline sets it false so the loaded page survives a fragment replace, and
     * onActivityCreated sets it back to true afterwards.
     */
    public boolean isDestroyWebView = true;
    /**
     * Makes isNavigateToPlanOrList send its defect-details request only once per fragment
     * instance.
     */
    public boolean isEventCalled = false;
    /**
     * Rebuilt from mpAttachmentsPaths on every passWebviewHtmlData call and extended by
     * attachedOnlineFileList; viewCreateAttachmentOnline searches it by file name.
     */
    public ArrayList<OfflineFormAttachment> attachedFileList = new ArrayList<OfflineFormAttachment>();
    /**
     * Read from the "task" argument; setLayoutViews and loadCommentDetail use it to choose which
     * model icons are visible.
     */
    int task;
    public String tmpFolderId;
    /**
     * Root view kept across onCreateView calls so the loaded web views can be reattached;
     * onDestroyView clears it only when isDestroyWebView is true.
     */
    View view;
    /**
     * One client per web view: the first belongs to the viewer, the second to the create view, and
     * each load method replaces the one it uses with a new instance.
     */
    private DocumentViewClient mDocumentViewClient, mDocumentCreateViewClient;
    TextView tvFileName;
    private ImageView ivModelCreateComments;
    /**
     * Android WebView widgets from the layout; the Cordova wrappers on the next line are built
     * over these same widgets in initCordovaWebViews.
     */
    private SystemWebView syswvViewDocuments, syswvCreateWebview;
    private CordovaWebView wvViewDocuments, wvCreateWebview;
    View headerlayout;
    private Menu menu;
    /**
     * Created in onCreate and shared by both Cordova views and by every DocumentViewClient and
     * ChromeClient this class builds, so it must exist before onCreateView runs.
     */
    private CordovaInterfaceForField cordovaInterface = null;

    private static final String DEBUG_TAG = "WebViewLog";
    
    /**
     * Camera output URI set by openFileChooser. onActivityResult falls back to it when the result
     * Intent has no data, which is what a capture written to EXTRA_OUTPUT returns. Because it is
     * static, it outlives this fragment instance.
     */
    public static Uri imageUri;
    private Toolbar mToolbar;
    private boolean mIsDualPane;
    /**
     * Receives onActivityResult calls only while the native file chooser is switched off.
     */
    private CordovaPlugin activityResultCallback;

    /**
     * Implemented by the parent fragment; onClick passes it the arguments bundle after rewriting
     * its "task" value.
     */
    public interface OnClickWebViewHeaderIconsListener {
        void doTask(Bundle bundle);
    }

    OnClickWebViewHeaderIconsListener onClickWebViewHeaderIconsListener;
    OnFormTypeClickListener onFormTypeClickListener;

    /**
     * Set in onAttach only when the parent implements it; the form-type dialog built in
     * updateChange calls it with the chosen item.
     */
    interface OnFormTypeClickListener {
        void openCreateForm(FormTypeVO formTypeVO);
    }

    /**
     * The options menu is invalidated first so that it is rebuilt. Code 100 updates the comment
     * flag and code 101 the associated-forms flag on currentFilesFolderListVO; any other id only
     * triggers the rebuild, and nothing is written while menu is null.
     */
    public void onMenuItemDisableEnable(int attachmentid, boolean enable) {
        mActivity.invalidateOptionsMenu();
        if (menu != null) {
            switch (attachmentid) {
                case 100:
                    currentFilesFolderListVO.setHasComment(enable);
                    break;
                case 101:
                    currentFilesFolderListVO.setHasAssocForms(enable);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(getParentFragment() instanceof TabletSnaggingFragment)) {
            // Unchecked cast: any parent other than TabletSnaggingFragment must implement
            // OnHeaderClickListener, or attach throws a ClassCastException.
            mOnHeaderClickListener = ((OnHeaderClickListener) getParentFragment());
        }
        mIsDualPane = getResources().getBoolean(R.bool.isDualPane);
        EventBus.getDefault().register(this);
        if (getParentFragment() instanceof OnFormTypeClickListener)
            onFormTypeClickListener = (OnFormTypeClickListener) getParentFragment();
    }

    /**
     * Copies the arguments into fields, most of them declared outside this class, and prepares
     * cookies. getArguments() must be non-null. bundle keeps a reference to the arguments
     * themselves, so later putInt calls in onClick change the fragment's arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        url = bundle.getString("url");
        adoddleUrl = bundle.getString("adoddleUrl");
        aSessionId = CommonUtilities.getUsp().aSessionId;
        from = bundle.getInt("isFrom");
        task = bundle.getInt("task");
        appTypeId = bundle.getString("appTypeId");
        isFromAction = bundle.getBoolean("isFromAction");
        filteredprojectStr = bundle.getString("filteredprojectStr");
        // The project ids are taken from filteredprojectStr here; the load methods later append
        // them to URLs as "projectIds" or "projectids".
        selectedprojectIds = CommonUtilities.getProjectIdsFromResponse(filteredprojectStr);
        privilege = bundle.getString("privilege");
        cookieManager = CookieManager.getInstance();
        CommonUtilities.clearCookies(mActivity);
        cookieManager.setAcceptCookie(true);
        // The ASessionID cookie for adoddleUrl is set only when that URL is present, while the
        // domain-wide applicationId cookie and the reporting cookie are always set.
        if (adoddleUrl != null)
            cookieManager.setCookie(adoddleUrl, "ASessionID=" + aSessionId);
        cookieManager.setCookie(".fennorio.com", "applicationId=3");
        cookieManager.setCookie(IAdoddleURLConstants.REPORTING_URL, "ASessionID=" + aSessionId);
        hasViews = bundle.getBoolean("hasViews");
        hasComments = bundle.getBoolean("hasComments");
        if (bundle.getString("projectId") != null)
            this.projectId = bundle.getString("projectId");
        allowLocationAssociation = bundle.getBoolean("allowLocationAssociation");
        isLocationAssocMandatory = bundle.getBoolean("isLocationAssocMandatory");
        isFromQualityTab = bundle.getBoolean("isFromQualityTab", false);
        isAvailableInQuality = bundle.getBoolean("isAvailableInQuality", false);
        templateType = bundle.getInt("templateType");
        locationId = bundle.getInt("locationId");
        // Must be created before onCreateView, because initCordovaWebViews passes it to both
        // Cordova views' init.
        cordovaInterface = new CordovaInterfaceForField(mActivity);
    }

    /**
     * Returns the same root view on later calls, detached from its old parent, so a page that is
     * already loaded is reattached rather than reloaded. Any exception is only printed, so a
     * failure can return a null or half-wired view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Single-pane layouts show the activity toolbar while this pane is visible;
            // onDestroyView and onDestroy make it visible again as well.
            if (!mIsDualPane) {
                View view =  mActivity.findViewById(R.id.actionBar);
                if ((view != null) && (view instanceof Toolbar)) {
                    mToolbar = (Toolbar)view;
                    mToolbar.setVisibility(View.VISIBLE);
                }
            }
            // First creation: inflate the layout and build the widgets and both Cordova web views
            // in setLayoutViews.
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_web_view, container, false);
                setLayoutViews(view);

            } else if (view != null) {
                // A View can have only one parent, so the kept view is removed from its old
                // container before the fragment manager adds it to a new one; skipping this throws
                // IllegalStateException.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null)
                    parent.removeView(view);
            }
            // Unchecked cast to the parent; if the parent does not implement the interface, the
            // exception is caught above and the listener is left as it was.
            onClickWebViewHeaderIconsListener = ((OnClickWebViewHeaderIconsListener) getParentFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Resets the parent's project form state, then tells subscribers to hide the filter while this
     * pane shows; onPause posts the opposite value.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBackViewData();
        EventBus.getDefault().post(new FilterVisibilityEvent(false));
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new FilterVisibilityEvent(true));

    }

    /**
     * Hides the parent's list frame, expands the app bar in single-pane mode, then chooses a
     * loader from "from" unless a kept web view means the content is already loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (getParentFragment() instanceof TabletBaseFileFragment) {
                ((TabletBaseFileFragment) (getParentFragment())).getView()
                        .findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!mIsDualPane) {
            setHasOptionsMenu(true);
            CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                    .getLayoutParams()).getBehavior();
            // A pre-scroll of -1000 pixels drives the AppBarLayout behavior all the way back to
            // its expanded offset, in step with setExpanded on the line above.
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, new int[2]);
        }
        // False only after viewCreateAttachmentOnline has kept the web views; in that case the
        // page left in the view is shown again without reloading.
        if (isDestroyWebView) {
            // "from" tells which screen opened this view
            switch (from) {
                // Model view only reveals the model icon bar and hides the header; no page is
                // loaded here.
                case IAdoddleConstants.FROM_MODEL:
                    llModelControls = view.findViewById(R.id.llModelControls);
                    llModelControls.setVisibility(View.VISIBLE);
                    if (headerlayout != null) {
                        headerlayout.setVisibility(View.GONE);
                    }
                    break;
                case IAdoddleConstants.FOR_FILE_VIEW_CHAT_COMMENTS:
                    viewFileFromChat(bundle);
                    break;
                case IAdoddleConstants.FROM_DISCUSSION:
                    if (headerlayout != null) {
                        headerlayout.setVisibility(View.VISIBLE);
                    }
                    viewDiscussion(bundle);
                    break;
                // Apps and health-and-safety share one path: pinch zoom is enabled before viewForm
                // loads the form.
                case IAdoddleConstants.FROM_APPS:
                case IAdoddleConstants.FROM_HEALTH_SAFETY:
                    if (headerlayout != null) {
                        headerlayout.setVisibility(View.GONE);
                    }
                    if (syswvViewDocuments != null)
                        setZoomControl();

                    viewForm(bundle);
                    break;
                case IAdoddleConstants.FROM_CREATE_FORM:
                    if (headerlayout != null) {
                        headerlayout.setVisibility(View.GONE);
                    }
                    if (syswvViewDocuments != null)
                        setZoomControl();

                    viewCreateForm(bundle);
                    break;
                case IAdoddleConstants.FROM_FILE:
                    llModelControls = view.findViewById(R.id.llModelControls);
                    llModelControls.setVisibility(View.GONE);
                    if (headerlayout != null) {
                        headerlayout.setVisibility(View.GONE);
                    }
                    viewFile(bundle);
                    break;
                case IAdoddleConstants.FOR_FILE_OFFLINE_VIEW:
                    viewFileOffline(bundle);
                    break;
                case IAdoddleConstants.FOR_FILE_VIEW_AMESSAGE:
                    viewFileFromAMessage(bundle);
                    break;
                case IAdoddleConstants.FROM_QUALITY:
                    if (headerlayout != null) {
                        headerlayout.setVisibility(View.GONE);
                    }
                    if (syswvViewDocuments != null)
                        setZoomControl();

                    // "FOR" defaults to -1 when absent; only the value 13 opens the create-form
                    // loader, and any other value, including a missing one, loads the plan.
                    int forValue = bundle.getInt("FOR", -1);
                    if (forValue == 13) {
                        viewCreateForm(bundle);
                    } else {
                        viewPlan(bundle);
                    }
                    break;
            }
        }
        // Reset so that the next view teardown destroys the web views unless something clears the
        // flag again.
        setIsDestroyWebView(true);
    }

    private void viewFileOffline(Bundle bundle) {
        wvViewDocuments.loadUrl("file:///" + bundle.getString("url"));
        try {
            ApplicationStore.putApplicationData(NavigationSlideMenuHelper.Companion.getLang() + "_map",
                    LocalizationUtilitiesKt.getLocalizeJsonFromHasmap(LocalizationUtilitiesKt.class.getName(), mActivity,
                            LocalizationConstants.Companion.getAddodleLocalsKey(), NavigationSlideMenuHelper.Companion.getLang()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
        mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this, bundle);
        syswvViewDocuments.setWebViewClient(mDocumentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvViewDocuments, engine);
        }
    }

    /**
     * Turns on pinch zoom with the on-screen zoom buttons hidden; initCordovaWebViews starts with
     * built-in zoom off, so only the form, create-form and quality paths get pinch zoom.
     */
    private void setZoomControl() {
        syswvViewDocuments.getSettings().setBuiltInZoomControls(true);
        syswvViewDocuments.getSettings().setSupportZoom(true);
        syswvViewDocuments.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        syswvViewDocuments.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Loads only when online; offline it does nothing and leaves the viewer blank. The
     * "&projectids=" suffix is a valid query parameter only if the "url" argument already contains
     * a "?".
     */
    private void viewCreateForm(Bundle bundle) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            String createForm = bundle.getString("url");
            createForm += "&projectids=" + selectedprojectIds;
            wvViewDocuments.loadUrl(createForm);
            SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
            mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(),
                    cordovaInterface, wvViewDocuments, mActivity, this);
            syswvViewDocuments.setWebViewClient(mDocumentViewClient);
            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvViewDocuments, engine);
            }
        }

    }

    /**
     * Tests the wrapper for null but reads visibility from the widget; initCordovaWebViews creates
     * the two together.
     */
    public boolean IsCreateWebViewOpen() {
        return (wvCreateWebview != null && syswvCreateWebview.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows the create view over the viewer and loads the comment-creation URL with "&projectIds="
     * and the selected ids appended.
     */
    private void viewCreateDiscussion(Bundle bundle) {
        String createForm = bundle.getString("createCommentURL");
        setCreateWebviewVisibility(true);
        createForm += "&projectIds=" + selectedprojectIds;
        wvCreateWebview.loadUrl(createForm);
        SystemWebViewEngine engine = (SystemWebViewEngine) wvCreateWebview.getEngine();
        mDocumentCreateViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvCreateWebview, mActivity, this);
        syswvCreateWebview.setWebViewClient(mDocumentCreateViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvCreateWebview, engine);
        }
    }

    /**
     * Shows the create view and installs its clients before loading. When "assocDocList" is
     * present, the page is requested by POST with the body "fileAssocDetails=<value>"; otherwise
     * it is loaded with GET.
     */
    private void viewCreateAssocForm(Bundle bundle) {
        String strUrl = bundle.getString("url");
        setCreateWebviewVisibility(true);
        SystemWebViewEngine engine = (SystemWebViewEngine) wvCreateWebview.getEngine();
        mDocumentCreateViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvCreateWebview, mActivity, this);
        syswvCreateWebview.setWebViewClient(mDocumentCreateViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvCreateWebview, engine);
        }
        String assoc_Doc_Details = bundle.getString("assocDocList");
        if (assoc_Doc_Details != null && !assoc_Doc_Details.isEmpty()) {
            // The value is sent as given and not URL-encoded, so any "&" or "=" inside it changes
            // how the body is parsed. getBytes uses the platform default charset, which is UTF-8
            // on Android.
            byte[] data = ("fileAssocDetails=" + assoc_Doc_Details).getBytes();
            syswvCreateWebview.postUrl(strUrl, data);
        } else {
            syswvCreateWebview.loadUrl(strUrl);
        }
    }

    /**
     * Returns false after it has closed an open create view and brought back the viewer, and true
     * when there was no create view to close.
     */
    public boolean checkCreateWebviewVisibility() {
        if (syswvCreateWebview != null && syswvCreateWebview.getVisibility() == View.VISIBLE) {
            setCreateWebviewVisibility(false);
            return false;
        }
        return true;
    }

    /**
     * Keeps exactly one of the two web views visible: showing the create view hides the viewer,
     * and hiding it brings the viewer back.
     */
    private void setCreateWebviewVisibility(boolean isShow) {
        syswvViewDocuments.setVisibility(isShow ? View.GONE : View.VISIBLE);
        syswvCreateWebview.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the Cordova views first, then looks up the header and model icons and sets their
     * starting visibility from the arguments, the parent type and task.
     */
    private void setLayoutViews(View view) {
        initCordovaWebViews(view);
        ivModelCreateComments = (ImageView) view.findViewById(R.id.ivModelCreateComments);
        tvFileName = (TextView) view.findViewById(R.id.tvFileName);
        ivModelCreateComments.setOnClickListener(this);
        ivModelComments = (ImageView) view.findViewById(R.id.ivModelComments);
        ivModelComments.setOnClickListener(this);
        ivModelRevisions = (ImageView) view.findViewById(R.id.ivModelRevisions);
        ivModelRevisions.setOnClickListener(this);
        headerlayout = view.findViewById(R.id.headerlayout);
        if (headerlayout != null) {
            headerlayout.setVisibility(View.GONE);
        }
        // Looked up through com.fennorio.Adoddle.R rather than this package's R; onClick matches
        // on that same constant, so the two must keep using the same R class.
        ivMaximize = (ImageView) view.findViewById(com.fennorio.Adoddle.R.id.ivMaximize);
        ivMaximize.setOnClickListener(this);
        ivMinMaximize = (ImageView) view.findViewById(R.id.ivMinMaximize);
        ivMinMaximize.setOnClickListener(this);
        tvFormHeaderTitle = (TextView) view.findViewById(R.id.tvFormHeaderTitle);
        backHeaderlayout = view.findViewById(R.id.backheaderlayout);
        ivBackimage = (AppCompatImageView) view.findViewById(R.id.ivBackimage);
        ivBackimage.setOnClickListener(this);
        // In dual pane, a "commentID" argument hides both maximize icons. The drawable follows
        // orientation: maximize in landscape, minimize in portrait.
        if (ivMaximize != null) {
            if (mIsDualPane && getArguments().containsKey("commentID")) {
                ivMaximize.setVisibility(View.GONE);
            }
            ivMaximize
                    .setImageResource(CommonUtilities.isInLandScapeMode(mActivity) ? R.drawable.maximize : R.drawable.minimize);
        }
        if (ivMinMaximize != null) {
            if (mIsDualPane && getArguments().containsKey("commentID")) {
                ivMinMaximize.setVisibility(View.GONE);
            }
            // Defect parents can hide the min/max icon when showing another project's associated
            // form, and can hide the maximize icon when the left panel is hidden.
            if (null != getParentFragment() && getParentFragment() instanceof TabletBaseDefectFragment) {
                if (getParentFragment() instanceof CommonDefectBaseFragment && ((CommonDefectBaseFragment) getParentFragment()).isOtherProjectFormAssociatedView) {
                    ivMinMaximize.setVisibility(View.GONE);
                }

                if (getArguments().getBoolean("isHideLeftPanel", false)) {
                    ivMaximize.setVisibility(View.GONE);
                }
            }
            if (null != getParentFragment() && getParentFragment() instanceof TabletSnaggingFragment) {
                ivMaximize.setVisibility(View.GONE);
            }

            ivMinMaximize
                    .setImageResource(CommonUtilities.isInLandScapeMode(mActivity) ? R.drawable.maximize : R.drawable.minimize);
        }
        // The comments task shows only the create-comment icon. The revisions task shows the
        // comments icon, which is dimmed to half opacity and made unclickable while offline.
        switch (task) {
            case IAdoddleConstants.FROM_MODEL_COMMENTS:
                ivModelRevisions.setVisibility(View.GONE);
                ivModelComments.setVisibility(View.GONE);
                if (headerlayout != null) {
                    headerlayout.setVisibility(View.GONE);
                }
                ivModelCreateComments.setVisibility(View.VISIBLE);
                break;
            case IAdoddleConstants.FROM_MODEL_REVISIONS:
                ivModelComments.setVisibility(View.VISIBLE);
                if (!CommonUtilities.isUserOnline(mActivity)) {
                    ivModelComments.setAlpha(0.5f);
                    ivModelComments.setClickable(false);
                }
                ivModelRevisions.setVisibility(View.GONE);
                if (headerlayout != null) {
                    headerlayout.setVisibility(View.GONE);
                }
                ivModelCreateComments.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Parses the app's Cordova config, adds an allowlist plugin entry, and builds both Cordova
     * views from the same plugin entries and preferences. Exceptions are only printed, so any view
     * assigned after the failing step stays null.
     */
    private void initCordovaWebViews(View view) {
        try {
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(mActivity);

            // Only the class name of this instance is used; the PluginEntry is created by class
            // name with onload set to true.
            AllowlistPlugin cordovaWebWhiteListPlugin = new AllowlistPlugin(mActivity);
            PluginEntry pluginWhtEntry = new PluginEntry("whiteList",
                    cordovaWebWhiteListPlugin.getClass().getName().toString(), true);
            parser.getPluginEntries().add(pluginWhtEntry);

            syswvViewDocuments = (SystemWebView) view.findViewById(R.id.wvViewDocuments);
            syswvCreateWebview = (SystemWebView) view.findViewById(R.id.wvCreateWebview);

            // Each CordovaWebViewImpl wraps a SystemWebViewEngine bound to one widget, and init
            // must run before any loadUrl on that wrapper.
            wvViewDocuments = (CordovaWebView) (new CordovaWebViewImpl(new SystemWebViewEngine(syswvViewDocuments)));
            wvViewDocuments.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

            wvCreateWebview = (CordovaWebView) (new CordovaWebViewImpl(new SystemWebViewEngine(syswvCreateWebview)));
            wvCreateWebview.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());

            WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
            syswvViewDocuments.getSettings().setAllowFileAccess(true);
            syswvViewDocuments.getSettings().setLoadsImagesAutomatically(true);
            syswvViewDocuments.getSettings().setJavaScriptEnabled(true);
            syswvViewDocuments.getSettings().setBuiltInZoomControls(false);
            syswvViewDocuments.getSettings().setDomStorageEnabled(true);
            syswvViewDocuments.getSettings().setSupportZoom(true);
            // Clearing history and cache on each build means a reused layout never shows a stale
            // page from a previous fragment.
            syswvViewDocuments.clearHistory();
            syswvViewDocuments.clearCache(true);
            WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

            syswvCreateWebview.getSettings().setLoadsImagesAutomatically(true);
            syswvCreateWebview.getSettings().setJavaScriptEnabled(true);
            syswvCreateWebview.getSettings().setDomStorageEnabled(true);
            syswvCreateWebview.getSettings().setBuiltInZoomControls(false);
            syswvCreateWebview.getSettings().setSupportZoom(true);
            syswvCreateWebview.clearHistory();
            syswvCreateWebview.clearCache(true);
            // Only the viewer is passed to the base class; the create view is managed entirely in
            // this class.
            setCordovaWebView(wvViewDocuments);
            /* Add a bottom margin to the system webview when gesture navigation is enabled */
            if (CommonExtensionKt.isGestureNavigationEnabled(getActivity().getContentResolver())) {
                int bottomPadding = getResources().getDimensionPixelSize(R.dimen._40adp);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, bottomPadding);
                syswvViewDocuments.setLayoutParams(params);
            }

            /* Add a bottom margin to the create webview when gesture navigation is enabled */
            if (CommonExtensionKt.isGestureNavigationEnabled(getActivity().getContentResolver())) {
                int bottomPadding = getResources().getDimensionPixelSize(R.dimen._40adp);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, bottomPadding);
                wvCreateWebview.getView().setLayoutParams(params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the file JSON is present, it is parsed into a local object, used only to show
     * "folder\name" in the header and to pass the revision id to the parent. For example, folder
     * "Project\Drawings" and file "A1.pdf" show "Project\Drawings\A1.pdf". The URL is loaded
     * either way.
     */
    private void viewFile(Bundle bundle) {
        String anUrl = bundle.getString("url");
        String filesFolderListVOString = bundle.getString("filesFolderListVOJson");
        if (filesFolderListVOString != null && !filesFolderListVOString.isEmpty()) {
            Gson gson = new Gson();
            FilesFolderListVO currentFilesFolderListVO = gson.fromJson(filesFolderListVOString, FilesFolderListVO.class);
            String documentFolderPath = currentFilesFolderListVO.getDocumentFolderPath();
            String docName = currentFilesFolderListVO.getUploadFilename();
            docName = documentFolderPath + "\\" + docName;
            if (getParentFragment() instanceof CommonFileBaseFragment) {
                ((CommonFileBaseFragment) getParentFragment()).setStrRevisionId(currentFilesFolderListVO.getStrRevisionId());
            }
            if (currentFilesFolderListVO != null) {
                tvFileName.setText(docName);
            } else {
                tvFileName.setText("");
            }
        }
        wvViewDocuments.loadUrl(anUrl);
        SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
        mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this, bundle);
        syswvViewDocuments.setWebViewClient(mDocumentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvViewDocuments, engine);
        }
    }

    /**
     * Online, it loads the form URL with the project ids and hands downloads to an external
     * viewer. Offline, it reads the saved HTML file from "htmldata", restores attachments from
     * "attachmentdata", and merges the saved JSON from "jsondata" through FormAsyncTask before
     * display.
     */
    private void viewForm(Bundle bundle) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            String anUrl = bundle.getString("url");
            String fileName = bundle.getString("fileName");
            if (tvFileName != null && fileName != null)
                tvFileName.setText(fileName);
            anUrl += "&projectIds=" + selectedprojectIds;
            wvViewDocuments.loadUrl(anUrl);

            // A download started by the page is opened with an ACTION_VIEW intent for its URL, so
            // the file is handled by another app and not by this web view.
            syswvViewDocuments.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    CommonUtilities.showToast(mActivity, getString(R.string.download_started), Toast.LENGTH_LONG);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
            SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
            mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this);

            syswvViewDocuments.setWebViewClient(mDocumentViewClient);
            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvViewDocuments, engine);
            }
        } else {
            // With no "htmldata" argument, the offline path loads nothing.
            if (bundle.get("htmldata") != null) {
                try {
                    String htmlfilepath = bundle.getString("htmldata");
                    File dirFilePath = new File(htmlfilepath);
                    String data = (String) FileHelper.readFile(dirFilePath);
                    if (bundle.getString("attachmentdata") != null && !bundle.getString("attachmentdata").isEmpty()) {
                        String offlineAttachments = bundle.getString("attachmentdata");
                        Gson gson = new Gson();
                        // Replaces the whole map. The JSON must be an object whose keys end in
                        // "Path<number>", such as "txtAttachedFullPath3", because FormAsyncTask
                        // parses the number after "Path".
                        mpAttachmentsPaths = gson.fromJson(offlineAttachments, ConcurrentHashMap.class);
                    }
                    String offlineData = "";
                    if (bundle.getString("jsondata") != null) {
                        String jsonfilepath = bundle.getString("jsondata");
                        dirFilePath = new File(jsonfilepath);
                        offlineData = (String) FileHelper.readFile(dirFilePath);
                        if (!offlineData.isEmpty()) {
                            // The merge runs off the UI thread. Its onPostExecute loads the result
                            // on the UI thread after this method has returned, so the client
                            // installed below is already in place for that load.
                            FormAsyncTask formAsyncTask = new FormAsyncTask();
                            formAsyncTask.execute(data, offlineData);
                        } else {
                            syswvViewDocuments.loadDataWithBaseURL("file://", data, "text/html", "UTF-8", null);
                        }
                    } else {
                        syswvViewDocuments.loadDataWithBaseURL("file://", data, "text/html", "UTF-8", null);
                    }

                    SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
                    // The client receives the saved JSON text, or "" when there was no JSON file
                    // or it was empty.
                    mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this, offlineData);
                    syswvViewDocuments.setWebViewClient(mDocumentViewClient);
                    if (ApplicationStore.isUsingNativeFileChooser()) {
                        setWebChromeClient(syswvViewDocuments, engine);
                    }
                    try {
                        // A non-empty "headerTitle" shows the back header with that title;
                        // failures here are printed without stopping the offline load.
                        if (bundle.get("headerTitle") != null) {
                            if (bundle.getString("headerTitle").length() > 0 && backHeaderlayout != null) {
                                backHeaderlayout.setVisibility(View.VISIBLE);
                                tvFormHeaderTitle.setText(bundle.getString("headerTitle"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as viewForm, except that the project ids are not appended online and no header title is
     * set offline.
     */
    private void viewPlan(Bundle bundle) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            String anUrl = bundle.getString("url");
            String fileName = bundle.getString("fileName");
            if (tvFileName != null && fileName != null)
                tvFileName.setText(fileName);
            wvViewDocuments.loadUrl(anUrl);
            syswvViewDocuments.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    CommonUtilities.showToast(mActivity, "Download started ", Toast.LENGTH_LONG);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                }
            });
            SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
            mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this);
            syswvViewDocuments.setWebViewClient(mDocumentViewClient);
            if (ApplicationStore.isUsingNativeFileChooser()) {
                setWebChromeClient(syswvViewDocuments, engine);
            }
        } else {
            if (bundle.get("htmldata") != null) {
                try {
                    String htmlfilepath = bundle.getString("htmldata");
                    File dirFilePath = new File(htmlfilepath);
                    String data = (String) FileHelper.readFile(dirFilePath);
                    if (bundle.getString("attachmentdata") != null && !bundle.getString("attachmentdata").isEmpty()) {
                        String offlineAttachments = bundle.getString("attachmentdata");
                        Gson gson = new Gson();
                        mpAttachmentsPaths = gson.fromJson(offlineAttachments, ConcurrentHashMap.class);
                    }
                    String offlineData = "";
                    if (bundle.getString("jsondata") != null) {
                        String jsonfilepath = bundle.getString("jsondata");
                        dirFilePath = new File(jsonfilepath);
                        offlineData = (String) FileHelper.readFile(dirFilePath);
                        if (!offlineData.isEmpty()) {
                            FormAsyncTask formAsyncTask = new FormAsyncTask();
                            formAsyncTask.execute(data, offlineData);
                        } else {
                            syswvViewDocuments.loadDataWithBaseURL("file://", data, "text/html", "UTF-8", null);
                        }
                    } else {
                        syswvViewDocuments.loadDataWithBaseURL("file://", data, "text/html", "UTF-8", null);
                    }

                    SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
                    mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this, offlineData);
                    syswvViewDocuments.setWebViewClient(mDocumentViewClient);
                    if (ApplicationStore.isUsingNativeFileChooser()) {
                        setWebChromeClient(syswvViewDocuments, engine);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the asset's text, sized by available() and read in one call, or "" if opening or
     * reading fails. Bytes are decoded with the platform default charset.
     */
    private String getfromAsset(String filePath) {
        String html = "";
        try {
            InputStream input = mActivity.getAssets().open(filePath);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            html = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return html;
    }

    /**
     * Brings back the viewer and loads the comment detail URL, appending "&projectIds=" only when
     * there are selected ids.
     */
    private void viewDiscussion(Bundle bundle) {
        String anUrl = bundle.getString("CommentDetailUrl");
        String fileName = bundle.getString("fileName");
        setCreateWebviewVisibility(false);

        if (selectedprojectIds != null && !selectedprojectIds.isEmpty()) {
            anUrl += "&projectIds=" + selectedprojectIds;
        }
        wvViewDocuments.loadUrl(anUrl);
        if (tvFileName != null && fileName != null)
            tvFileName.setText(fileName);

        SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
        mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this);
        syswvViewDocuments.setWebViewClient(mDocumentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvViewDocuments, engine);
        }
    }

    /**
     * The empty string passed as the last argument gives the client no offline form data.
     */
    private void viewFileFromChat(Bundle bundle) {
        String anUrl = bundle.getString("url");
        wvViewDocuments.loadUrl(anUrl);

        SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
        mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this, "");
        syswvViewDocuments.setWebViewClient(mDocumentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvViewDocuments, engine);
        }
    }

    /**
     * Removing all views from the parent's container also detaches any siblings of this root view.
     * Only when isDestroyWebView is true are the clients given a final onPageFinished, the Cordova
     * views destroyed and view cleared, which makes the next onCreateView inflate afresh.
     */
    @Override
    public void onDestroyView() {

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        super.onDestroyView();
        if (isDestroyWebView) {
            if (mDocumentViewClient != null && syswvViewDocuments != null) {
                // The empty URL marks a call made from here and not from a real page load.
                mDocumentViewClient.onPageFinished(syswvViewDocuments, "");
            }
            if (mDocumentCreateViewClient != null && syswvCreateWebview != null) {
                mDocumentCreateViewClient.onPageFinished(syswvCreateWebview, "");
            }
            if (wvViewDocuments != null) {
                wvViewDocuments.handleDestroy();
            }

            if (wvCreateWebview != null) {
                wvCreateWebview.handleDestroy();
            }
            view = null;
        }
        if (!mIsDualPane) {
            View view =  mActivity.findViewById(R.id.actionBar);
            if ((view != null) && (view instanceof Toolbar)) {
                mToolbar = (Toolbar)view;
                mToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Destroys the underlying widgets after onDestroyView's Cordova teardown and unregisters from
     * EventBus to match the registration in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syswvCreateWebview != null) {
            syswvCreateWebview.removeAllViews();
            syswvCreateWebview.destroy();
        }
        if (syswvViewDocuments != null) {
            syswvViewDocuments.removeAllViews();
            syswvViewDocuments.destroy();
        }

        EventBus.getDefault().unregister(this);
        if (!mIsDualPane) {
            View view =  mActivity.findViewById(R.id.actionBar);
            if ((view != null) && (view instanceof Toolbar)) {
                mToolbar = (Toolbar)view;
                mToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the part of projectId before the first "$$" is used to look up the privilege; for
     * example "1234$$x" looks up "1234". A missing key sets privilege to null.
     */
    @Subscribe
    public void onEvent(SingleProjectPrivilegeEvent event) {
        if (projectId != null) {
            String projectIds = projectId.split("\\$\\$")[0];
            privilege = event.getPrivilege().get(projectIds);
        }
    }

    /**
     * Both maximize icons go to the same parent handler. The comment and revision icons rewrite
     * "task" in the arguments bundle before passing it to the parent, so the new task is stored in
     * the arguments.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.fennorio.Adoddle.R.id.ivMaximize:
                mOnHeaderClickListener.onMaximizeClick(view);
                break;
            case R.id.ivMinMaximize:
                mOnHeaderClickListener.onMaximizeClick(view);
                break;
            case R.id.ivModelComments:
                if (CommonUtilities.isUserOnline(mActivity)) {
                    if (hasComments) {
                        bundle.putInt("task", IAdoddleConstants.FROM_MODEL_COMMENTS);
                        onClickWebViewHeaderIconsListener.doTask(bundle);
                    } else {
                        CommonUtilities.showToast(mActivity, getString(R.string.toast_no_comment), Toast.LENGTH_LONG);
                    }
                } else {
                    CommonUtilities.showToast(mActivity, getString(R.string.offline_comments_not_supported),
                            Toast.LENGTH_LONG);
                }
                break;
            case R.id.ivModelRevisions:
                if (hasViews) {
                    bundle.putInt("task", IAdoddleConstants.FROM_MODEL_REVISIONS);
                    onClickWebViewHeaderIconsListener.doTask(bundle);
                } else {
                    CommonUtilities.showToast(mActivity, getString(R.string.toast_no_views), Toast.LENGTH_LONG);
                }
                break;
            case R.id.ivModelCreateComments:
                ((TabletBaseModelCommentViewListFragment) getParentFragment()).openCreateCommentDialog();
                break;
            case R.id.ivBackimage:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies icon and header visibility for task, then loads "CommentDetailUrl" into the viewer
     * if present. A null or empty bundle, or a missing URL, changes only the visibility.
     */
    public void loadCommentDetail(Bundle bundle) {

        switch (task) {
            case IAdoddleConstants.FROM_MODEL_COMMENTS:
                ivModelRevisions.setVisibility(View.GONE);
                ivModelComments.setVisibility(View.GONE);
                if (headerlayout != null) {
                    headerlayout.setVisibility(View.GONE);
                }
                break;
            case IAdoddleConstants.FROM_MODEL_REVISIONS:
                ivModelComments.setVisibility(View.VISIBLE);
                ivModelRevisions.setVisibility(View.GONE);
                if (headerlayout != null) {
                    headerlayout.setVisibility(View.GONE);
                }
                break;
            default:
                if (headerlayout != null) {
                    headerlayout.setVisibility(View.VISIBLE);
                }
                break;
        }
        if (bundle == null) {
            return;
        }
        if (!bundle.isEmpty()) {
            String anUrl = bundle.getString("CommentDetailUrl");
            if (anUrl != null && !anUrl.isEmpty()) {
                boolean isLandscape = CommonUtilities.isInLandScapeMode(mActivity);
                // The minimize drawable is shown when the singleton reports slot 9 as maximized or
                // the device is in portrait; otherwise the maximize drawable is shown.
                if (MinimizeMaximizeSingleton.getInstance().isMaximize(9) || !isLandscape) {
                    ivMaximize.setImageResource(R.drawable.minimize);
                } else {
                    ivMaximize.setImageResource(R.drawable.maximize);
                }
                // getType returns this value from now on.
                from = 15;
                viewDiscussion(bundle);
            }
        }
    }

    /**
     * The header step only hides the header when the parent is a TabletBaseFileFragment and the
     * header exists; the inner else runs only when headerlayout is null, so its check never
     * passes. A "createCommentURL" argument then opens the create view and sets from to 17.
     */
    public void createComment(Bundle bundle) {
        if (getParentFragment() instanceof TabletBaseFileFragment) {
            if (headerlayout != null) {
                headerlayout.setVisibility(View.GONE);
            } else {
                if (headerlayout != null) {
                    headerlayout.setVisibility(View.VISIBLE);
                }
            }
        }

        if (bundle == null) {
            return;
        }
        if (!bundle.isEmpty()) {
            String anUrl = bundle.getString("createCommentURL");
            if (anUrl != null && !anUrl.isEmpty()) {
                from = 17;
                viewCreateDiscussion(bundle);
            }
        }
    }

    /**
     * Shows the header, then reloads through viewForm only when "url" is non-empty, even though
     * the offline branch of viewForm does not use it.
     */
    public void viewFormDetail(Bundle bundle) {
        if (headerlayout != null) {
            headerlayout.setVisibility(View.VISIBLE);
        }

        if (bundle == null) {
            return;
        }
        if (!bundle.isEmpty()) {
            String anUrl = bundle.getString("url");
            if (anUrl != null && !anUrl.isEmpty()) {
                viewForm(bundle);
            }
        }
    }

    /**
     * Requires a non-empty "url"; otherwise the call does nothing.
     */
    public void createAssocForm(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (!bundle.isEmpty()) {
            String anUrl = bundle.getString("url");
            if (anUrl != null && !anUrl.isEmpty()) {
                viewCreateAssocForm(bundle);
            }
        }
    }

    /**
     * Acts only on responses with business category "1" and operation "8" whose body is present
     * and not "500". It parses the body as a list of FormTypeVO and shows a dialog, and choosing
     * an item dismisses it and passes that item to onFormTypeClickListener.
     */
    public void updateChange(String result, ResponseVO responseVO) {
        try {
            String opId = responseVO.getOPERATION_TYPE();
            String businessCaseId = responseVO.getBUSINESS_CATEGORY();
            // Runs on the main thread so the Dialog is created there. If updateChange is already
            // on the main thread, run() executes at once inside the try; otherwise it runs later,
            // outside it.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(businessCaseId) && businessCaseId.equals("1")
                            && !TextUtils.isEmpty(opId) && opId.equals("8")) {
                        if (result != null && !result.isEmpty() && !result.equals("500")) {
                            final Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<FormTypeVO>>() {
                            }.getType();
                            final ArrayList<FormTypeVO> listFormTypesForProject = gson.fromJson(result, listType);

                            final AdapterFormTypesForProjectList adapter = new AdapterFormTypesForProjectList(
                                    mActivity, listFormTypesForProject);
                            // Create custom dialog object
                            final Dialog dialog = new Dialog(mActivity);
                            dialog.setContentView(R.layout.assoc_form_type_item);
                            ListView lvAppsType = (ListView) dialog.findViewById(R.id.lvAppsType);
                            lvAppsType.setAdapter(adapter);
                            lvAppsType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    dialog.dismiss();
                                    onFormTypeClickListener.openCreateForm(listFormTypesForProject.get(position));

                                }
                            });
                            dialog.setCancelable(true);
                            dialog.setTitle(R.string.forms);
                            dialog.show();

                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only category "1" with operation "8" gets the parent's right-pane progress bar; every other
     * pair returns null. Both values must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public ProgressBar showProgressBar(RequestVO requestObject) {
        ProgressBar progressBar = null;

        String businessCaseId = requestObject.getBUSINESS_CATEGORY();
        String businessTaskType = requestObject.getBUSINESS_TASK_TYPE();
        String opId = requestObject.getTASK_DATA().getOPERATION_TYPE();
        switch (businessCaseId) {
            case "1":
                switch (opId) {
                    case "8":
                        // Unchecked cast: this request type assumes the parent implements
                        // IDoublePane.
                        progressBar = ((IDoublePane) getParentFragment()).showRightProgressBar(requestObject);
                        break;
                }
                break;
        }
        return progressBar;
    }

    /**
     * Forwarded only to a TabletBaseFileFragment parent; any other parent ignores the markup
     * result.
     */
    public void onMarkupClick(String result) {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof TabletBaseFileFragment)
                    ((TabletBaseFileFragment) (getParentFragment())).onMarkupClick(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an HtmlEvent from the page HTML and the current attachments and delivers it by
     * calling the parent's onEvent directly rather than posting it on EventBus.
     */
    public void passWebviewHtmlData(String htmlData, boolean saveAsDraft) {
        HtmlEvent event = new HtmlEvent(htmlData);
        event.setAttachmentFilePath(attachedFilePath);
        event.setAppType(appTypeId);
        // The list is rebuilt from the path map every time, so removed attachments drop out;
        // entries added only through attachedOnlineFileList are lost here too.
        attachedFileList.clear();
        for (Map.Entry<String, String> entry : mpAttachmentsPaths.entrySet()) {
            System.out.println(entry.getKey() + "/" + entry.getValue());
            OfflineFormAttachment attach = new OfflineFormAttachment();
            attach.setAttachmentPath(entry.getValue());
            attach.setActive(true);
            attachedFileList.add(attach);
        }
        event.setAttachmentFilePathList(attachedFileList);
        event.setSaveAsDraft(saveAsDraft);
        try {
            // With tab type 3 and a "deliverableActivityId", the event also carries that id and
            // "planId", which may be null. If bundle itself is null, getInt throws before the null
            // check is reached and the catch skips this data.
            if (bundle.getInt("tabTypeId") == 3 && bundle != null && bundle.getString("deliverableActivityId") != null){
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("deliverableActivityId", bundle.getString("deliverableActivityId"));
                hashMap.put("planId", bundle.getString("planId"));
                event.setQualityDataHashMap(hashMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // getInt returns 0 when "tabTypeId" is absent.
            event.setTabId(bundle.getInt("tabTypeId"));
        }catch (Exception e){
            e.printStackTrace();
        }

        if (getParentFragment() instanceof CommonDefectBaseFragment) {
            ((CommonDefectBaseFragment) getParentFragment()).onEvent(event);
        }else if (getParentFragment() instanceof CommonAppDefectBaseFragment){
            ((CommonAppDefectBaseFragment) getParentFragment()).onEvent(event);
        }
    }

    /**
     * Activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // When the native chooser is on, ChromeClient handles file results and this callback is
        // skipped. Results for OfflineAttachmentURI are always handled below.
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        if (!ApplicationStore.isUsingNativeFileChooser()) {
            if (activityResultCallback != null) {
                activityResultCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == IAdoddleConstants.OfflineAttachmentURI) {
            if (resultCode == Activity.RESULT_OK) {
                // Camera captures written to EXTRA_OUTPUT come back with no data, so the saved
                // imageUri stands in for them.
                result = (data == null || data.getData() == null) ? imageUri : data.getData();
                AdoddleLog.i("LOG", "Uri = " + result);
                JSONObject resp = new JSONObject();
                try {
                    String path = FileUtils.getPath(getActivity(), result);
                    if (path != null) {
                        // The part after the last "/" is the displayed name; a path with no "/"
                        // gives the whole path, because lastIndexOf returns -1. Backslashes are
                        // escaped before quotes, since reversing the order would double the
                        // backslash added for each quote; for example it's.jpg becomes it\'s.jpg.
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        // escape the name for the single-quoted JavaScript string
                        String jsName = name.replace("\\", "\\\\").replace("'", "\\'");
                        wvViewDocuments.loadUrl("javascript:(function(){document.getElementById('txtAttachedPath').value = '" + jsName
                                + "';document.getElementById('txtAttachedPath').readOnly=true;})()");
                        doesOfflineAttExist = true;
                    }
                } catch (Exception e) {
                    AdoddleLog.e("FileChooser", "File select error");
                }
            }
        }
    }

    /**
     * Returns the entry mode read in onCreate, or 15 or 17 after loadCommentDetail or
     * createComment has loaded a page.
     */
    public int getType() {
        return from;
    }

    /**
     * Prepares a camera file named "IMG_<current millis>.jpg" in the DCIM/AdoddleField folder of
     * app storage and offers the camera next to a get-content picker. The chooser is started from
     * the parent fragment with request code OfflineAttachmentURI, so the result goes to the
     * parent's onActivityResult.
     */
    public void openFileChooser() {
        try {
            File mediaStorageDir = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "AdoddleField");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            File mediaFile = new File(
                    mediaStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            // getUriForFile throws if the provider's configured paths do not cover this folder;
            // the generic catch below absorbs that.
            Uri mediaFileUri = FileProvider.getUriForFile(mActivity, IAdoddleConstants.FILE_PROVIDER, mediaFile);
            // Stored in the static field before launch so onActivityResult can recover the capture
            // after the camera returns.
            imageUri = mediaFileUri;
            String file_name = mediaFile.getName();
            String file_path = mediaFile.getPath();

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureIntent.putExtra("capturedimageuri", mediaFile.getPath());

            Intent chooserIntent = Intent.createChooser(FileUtils.createGetContentIntent(), "File Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            getParentFragment().startActivityForResult(chooserIntent, IAdoddleConstants.OfflineAttachmentURI);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowers the shown count and mirrors it into the page's attachCount variable and its "(n)"
     * label; for example a count of 3 becomes "(2)".
     */
    public void removeAttachMentfromform(String id) {
        AdoddleLog.d("LOG", "Removed id " + id);
        removing_attachment--;
        if (wvViewDocuments != null) {
            wvViewDocuments.loadUrl("javascript:(function(){attachCount = " + removing_attachment + ";})()");
            wvViewDocuments.loadUrl("javascript:(function(){document.getElementById('attachCount').textContent = '("
                    + removing_attachment + ")'})()");
        }
        // The id must contain "_". For "btnRemove_3" this yields "3": when a base name is stored
        // under "txtAttachedPath3", the full path stored under "txtAttachedFullPath3" is removed.
        if (mpAttachmentsValues.get("txtAttachedPath" + id.split("_")[1]) != null) {
            for (Map.Entry<String, String> entry : mpAttachmentsPaths.entrySet()) {
                if (entry.getKey().equals("txtAttachedFullPath" + id.split("_")[1])) {
                    mpAttachmentsPaths.remove(entry.getKey());
                }
            }
        }
        AdoddleLog.d("LOG", "attachedFileList list " + mpAttachmentsPaths);
    }

    /**
     * Records a new offline attachment under the next number and asks the page to add a field for
     * it. A null path does nothing.
     */
    public void passOfflineAttachedFiles(String path) {
        if (path != null) {
            attach_count++;
            removing_attachment++;
            attachedFilePath = path;
            OfflineFormAttachment attach = new OfflineFormAttachment();
            attach.setAttachmentPath(path);
            attach.setActive(true);
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            // Stores the text before the first dot, so "site.photo.jpg" is kept as "site", while
            // the page field below shows the whole name.
            mpAttachmentsValues.put("txtAttachedPath" + attach_count, fileName.split("\\.")[0]);
            mpAttachmentsPaths.put("txtAttachedFullPath" + attach_count, path);
            // The page variables are set one below the new totals before addAttachElement runs.
            // For the first file "/x/a.jpg", both are set to 0 and the field txtAttachedPath1 then
            // receives "a.jpg".
            wvViewDocuments.loadUrl("javascript:(function(){attachCount = " + (removing_attachment - 1) + ";})()");
            wvViewDocuments.loadUrl("javascript:(function(){attachPathCnt = " + (attach_count - 1) + ";})()");
            wvViewDocuments.loadUrl("javascript:addAttachElement()");
            // escape the name for the single-quoted JavaScript string
            String jsFileName = fileName.replace("\\", "\\\\").replace("'", "\\'");
            wvViewDocuments.loadUrl("javascript:(function(){"
                    + "document.getElementById('txtAttachedPath" + attach_count + "').value = '" + jsFileName + "';"
                    + "document.getElementById('txtAttachedPath" + attach_count + "').readOnly=true;" + "})()");
            doesOfflineAttExist = true;

        }
    }

    /**
     * When true, upload callbacks go to the window inside the "reply-frame" iframe instead of the
     * top page.
     */
    public boolean isForReply = false;

    public void passOnlineAttachedFiles(String fileName, final String jsonData) {
        // fileName is only checked for null. When it is null, no callback runs.
        if (fileName != null) {
            if (isForReply) {
                // jsonData is inserted into the script as is, so it must already be a JavaScript
                // literal such as JSON text. With isForReply set, the callback runs inside the
                // reply-frame iframe's window instead of the top page.
                wvViewDocuments.loadUrl(
                        "javascript:(function(){document.getElementById(\"reply-frame\").contentWindow.FieldAppAttachmentUploadCallback("
                                + jsonData + ")})()");
            } else {
                // The callback is invoked in the top page's global scope.
                wvViewDocuments.loadUrl("javascript:FieldAppAttachmentUploadCallback(" + jsonData + ")");
            }
        }
    }

    /**
     * The JSONObject is concatenated through toString, which yields JSON text that the page reads
     * as an object literal.
     */
    public void passInlineAttachedFiles(String fileName, final JSONObject jsonObject) {
        if (fileName != null) {
            if (isForReply) {
                wvViewDocuments.loadUrl(
                        "javascript:(function(){document.getElementById(\"reply-frame\").contentWindow.FieldAppInlineAttachmentUploadCallback("
                                + jsonObject + ")})()");
            } else {
                wvViewDocuments.loadUrl("javascript:FieldAppInlineAttachmentUploadCallback(" + jsonObject + ")");
            }
        }
    }

    /**
     * The download request is routed by parent type: a file parent gets the raw JSON, a quality
     * parent gets the extracted project, folder, document and revision ids, and an apps parent
     * gets a zip download. Other parents ignore it.
     */
    public void onDownloadFileClick(String jsonValue) {
        if (getParentFragment() instanceof TabletBaseFileFragment) {
            ((TabletBaseFileFragment) getParentFragment()).doDownLoadFile(jsonValue);
        } else if (getParentFragment() instanceof TabletBaseQualityFragment) {
            HashMap<String, String> mapParams = getParamsFilesFromJsonData(jsonValue);
            if (mapParams != null && !mapParams.isEmpty())
                ((TabletBaseQualityFragment) getParentFragment()).doDownLoadFile(mapParams);
        } else if (getParentFragment() instanceof TabletBaseAppsFragment) {
            ((TabletBaseAppsFragment) getParentFragment()).doDownLoadZipFile(jsonValue);
        }
    }

    /**
     * The quality route adds "action_id" "197" to the extracted ids and skips the download when
     * nothing could be extracted.
     */
    public void onDownloadInternalAttachmentFileClick(String jsonValue) {
        if (getParentFragment() instanceof TabletBaseFileFragment) {
            ((TabletBaseFileFragment) getParentFragment()).doDownLoadInternalAttachmentFile(jsonValue);
        } else if (getParentFragment() instanceof TabletBaseQualityFragment) {
            HashMap<String, String> mapParams = getParamsFilesFromJsonData(jsonValue);
            if (mapParams != null && !mapParams.isEmpty()) {
                mapParams.put("action_id", "197");

                ((TabletBaseQualityFragment) getParentFragment()).doDownLoadInternalAttachmentFile(mapParams);
            }
        }

    }

    /**
     * Replaced by each inlineAttachmentEventData call and then filled in by
     * getParamsForInlineAttachment, which returns this same instance, so a later call overwrites
     * the values an earlier caller received.
     */
    private HashMap<String, Object> mapInlineAttachmentParams = new HashMap<>();

    public void inlineAttachmentEventData(String jsonValue) {
        mapInlineAttachmentParams = generateParamsForInlineAttachmentFromJsonData(jsonValue);
    }

    /**
     * Every number handed out is kept here for the life of the fragment.
     */
    private ArrayList<String> documentRandomNumList = new ArrayList<>();

    /**
     * Adds a per-file field id, the path, the file size and the tab type to the last
     * inline-attachment context. File.length returns 0 for a missing file, and getInt returns 0
     * when "tabTypeId" is absent.
     */
    public HashMap<String, Object> getParamsForInlineAttachment(String path) {

        String random_number_doc = CommonUtilities.generateRandomNumberForDocument();
        if (documentRandomNumList.size() > 0) {
            if (documentRandomNumList.contains(
                    random_number_doc)) { // regenerate once if this number was already used
                // The retry is not checked against the list again.
                random_number_doc = CommonUtilities.generateRandomNumberForDocument();
            }
        }
        documentRandomNumList.add(random_number_doc);

        mapInlineAttachmentParams.put("fieldId", "attchment_xdoc_" + random_number_doc + "my");
        mapInlineAttachmentParams.put("UploadFile", path);
        mapInlineAttachmentParams.put("fileSize", (new File(path)).length());
        mapInlineAttachmentParams.put("tabTypeId", bundle.getInt("tabTypeId"));
        return mapInlineAttachmentParams;
    }

    /**
     * Copies a fixed set of keys from the JSON object into a new map, with keys missing from the
     * JSON stored as null values, and a missing uploadedAttachmentFileDetails becoming "". Empty
     * input makes Gson return null, and a parse failure is printed; both yield an empty map.
     */
    private HashMap<String, Object> generateParamsForInlineAttachmentFromJsonData(String jsonValue) {
        HashMap<String, String> mapParams = null;
        HashMap<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mapParams = gson.fromJson(jsonValue, type);
            if (mapParams != null) {
                map.put("projectId", projectId);
                map.put("msgId", mapParams.get("msgId"));
                map.put("eOriDraftMsgId", mapParams.get("eOriDraftMsgId"));
                map.put("editORI", mapParams.get("editORI"));
                map.put("save_draft", mapParams.get("save_draft"));
                map.put("attachTempFolderId", mapParams.get("attachTempFolderId"));

                map.put("autoPublishToFolder", mapParams.get("autoPublishToFolder"));
                map.put("isThumbnailSupports", mapParams.get("isThumbnailSupports"));
                if (mapParams.get("uploadedAttachmentFileDetails") == null) {
                    map.put("uploadedAttachmentFileDetails", "");
                } else {
                    map.put("uploadedAttachmentFileDetails",
                            mapParams.get("uploadedAttachmentFileDetails"));
                }
                map.put("fileType", "6");
                // appTypeId is read from the arguments here, not from the field filled in
                // onCreate.
                map.put("appTypeId", bundle.getString("appTypeId"));
                AdoddleLog.e("TAG", "Params:==" + map.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The string is first turned into a map by CommonUtilities, then parsed as JSON to copy its
     * "url" entry, so it must be JSON text despite the parameter name. The map then goes to a file
     * or quality parent; other parents ignore it.
     */
    public void onDownloadZipInnerFileClick(String url) {
        HashMap<String, Object> mapParams = CommonUtilities.getHashmapFromUrl(url);
        addUrlToHashmap(mapParams, url);

        if (getParentFragment() instanceof TabletBaseFileFragment) {
            ((TabletBaseFileFragment) getParentFragment()).doDownloadZipInnerFile(mapParams);
        } else if (getParentFragment() instanceof TabletBaseQualityFragment) {
            ((TabletBaseQualityFragment) getParentFragment()).doDownloadZipInnerFile(mapParams);
        }

    }

    /**
     * Changes mapParams in place; the caller ignores the return value. The first key equal to
     * "url" ignoring case wins, so {"URL":"a"} stores "a" under "url". If the JSON cannot be
     * parsed, the map is left unchanged.
     */
    private HashMap<String, Object> addUrlToHashmap(HashMap<String, Object> mapParams, String jsonValue) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> innerMapParams = gson.fromJson(jsonValue, type);
            Iterator<HashMap.Entry<String, String>> itr = innerMapParams.entrySet().iterator();
            while (itr.hasNext()) {
                HashMap.Entry<String, String> entry = itr.next();
                if (entry.getKey().equalsIgnoreCase("url")) {
                    mapParams.put("url", entry.getValue());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapParams;
    }

    /**
     * Missing keys become null values, and fileName is copied only when present. The result is
     * empty, never null, when parsing fails or returns null.
     */
    private HashMap<String, String> getParamsFilesFromJsonData(String jsonValue) {
        HashMap<String, String> mapParams = null;
        HashMap<String, String> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            mapParams = gson.fromJson(jsonValue, type);
            if (mapParams != null) {
                map.put("projectId", mapParams.get("projectId"));
                map.put("folderId", mapParams.get("folderId"));
                map.put("documentId", mapParams.get("documentId"));
                map.put("revisionId", mapParams.get("revisionId"));

                if (mapParams.containsKey("fileName")) {
                    map.put("fileName", mapParams.get("fileName"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Passes only projectId as context, and no intent as the first argument, to the shared chooser
     * helper.
     */
    public void checkAndOpenFileChooser(Boolean isOnlineFile) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("projectId", projectId);
        CommonUtilities.showFileChooserWithCustomCamera(null, getParentFragment(),
                isOnlineFile,
                false, mapParams);
    }

    /**
     * Reloads the form from the stored arguments bundle; it depends on the arguments still holding
     * "url" or the offline file paths.
     */
    public void loadBackURL() {
        viewForm(bundle);
    }

    public void setCookie(String sessionId) {
        setASessionId(sessionId);
        setRH_JSessionId(IAdoddleURLConstants.DOT_ASITE_DOT_COM);

    }

    /**
     * Forwards the mark-offline state to the viewer's client, so a page must already have been
     * loaded to install mDocumentViewClient.
     */
    @Subscribe
    public void onEvent(FileMarkOfflineEvent event) {
        boolean markOffline = event.isMarkOffline();
        mDocumentViewClient.callJSFunction(markOffline);
    }

    /**
     * Apps and dashboard parents download through their own handlers; otherwise the download goes
     * through Apps_BO when the activity is a BaseActivity, and is dropped if it is not.
     */
    public void onDownLoadLinkClick(HashMap mapParams) {
        if (getParentFragment() instanceof TabletBaseAppsFragment) {
            ((TabletBaseAppsFragment) (getParentFragment())).doDownLoadFile(mapParams);
        } else if (getParentFragment() instanceof TabletBaseDashboardFragment) {
            ((TabletBaseDashboardFragment) (getParentFragment())).doDownLoadFile(mapParams);
        } else if (mActivity != null && mActivity instanceof BaseActivity) {
            Apps_BO.downloadFile((BaseActivity) mActivity, mapParams, true);
        }

    }

    private void viewFileFromAMessage(Bundle bundle) {
        String anUrl = bundle.getString("url");
        wvViewDocuments.loadUrl(anUrl);
        SystemWebViewEngine engine = (SystemWebViewEngine) wvViewDocuments.getEngine();
        mDocumentViewClient = new DocumentViewClient(engine, getParentFragment(), cordovaInterface, wvViewDocuments, mActivity, this, "");
        syswvViewDocuments.setWebViewClient(mDocumentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            setWebChromeClient(syswvViewDocuments, engine);
        }
    }

    /**
     * Swaps both icons between the maximize drawable in landscape and the minimize drawable in
     * portrait, matching the choice made in setLayoutViews.
     */
    @Subscribe
    public void onEvent(OrientationChangeEvent event) {
        if (ivMaximize != null) {
            ivMaximize.setImageResource(event.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }
        if (ivMinMaximize != null) {
            ivMinMaximize.setImageResource(event.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }
    }

    public void setPinMap(HashMap mapPinDetail) {
        this.mapParams = mapPinDetail;
    }

    public HashMap getMapParams() {
        return mapParams;
    }

    public void setIsDestroyWebView(boolean isDestroyWebView) {
        this.isDestroyWebView = isDestroyWebView;
    }

    /**
     * Runs on every resume. Defect parents reset their project form, and TabletBaseDefectFragment
     * updates its left panel unless either "isOtherProjectFormAssociatedView" or "isHideLeftPanel"
     * is set.
     */
    private void setBackViewData() {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof CommonDefectBaseFragment) {
                ((CommonDefectBaseFragment) getParentFragment()).resetDataProjectForm(projectId);
            } else if (getParentFragment() instanceof CommonAppDefectBaseFragment) {
                ((CommonAppDefectBaseFragment) getParentFragment()).resetDataProjectForm(projectId);
            }

            if (getParentFragment() instanceof TabletBaseDefectFragment && !getArguments().getBoolean("isOtherProjectFormAssociatedView", false) && !getArguments().getBoolean("isHideLeftPanel", false)) {
                ((TabletBaseDefectFragment) getParentFragment()).manageLeftSideVisibility();
            }
        }
    }

    /**
     * Returns true when a snagging parent is creating a form from its floating button and msgId is
     * set. Only the first such call asks the parent for the defect details; later calls return
     * true without asking again. Any other case returns false.
     */
    public boolean isNavigateToPlanOrList() {
        try {
            if (getParentFragment() instanceof TabletSnaggingFragment && ((TabletSnaggingFragment) getParentFragment()).isFormCreatingFromFAB
                    && msgId != null && !msgId.isEmpty()) {
                if (isEventCalled)
                    return true;
                isEventCalled = true;
                Bundle bundle = new Bundle();
                bundle.putString("project_id", projectId);
                bundle.putString("msgId", msgId);
                bundle.putString("form_id", formId);
                bundle.putString("toOpen", "fromFAB");
                ((CommonDefectBaseFragment) getParentFragment()).getDefectDetails(bundle);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the first tracked attachment whose name after the last "/" equals fileName and opens
     * it in an AttachmentViewFragment through the parent, whose type is tested in the listed
     * order.
     */
    public void viewCreateAttachmentOnline(String fileName) {
        try {
            if (attachedFileList.size() > 0) {
                for (int idx = 0; idx < attachedFileList.size(); idx++) {
                    String filePath = attachedFileList.get(idx).attachmentPath;
                    String documentName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    if (fileName.equals(documentName)) {

                        // Cleared before the replace so onDestroyView keeps the web views and
                        // onActivityCreated shows the same page on return.
                        setIsDestroyWebView(false);
                        AttachmentVO attachmentVO = new AttachmentVO();
                        attachmentVO.attachFilePath = filePath;
                        if (getParentFragment() instanceof TabletBaseAppsFragment) {
                            ((TabletBaseAppsFragment) getParentFragment()).replaceFragment(
                                    AttachmentViewFragment.Companion.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletSnaggingFragment) {
                            ((TabletSnaggingFragment) getParentFragment()).replaceFragment(
                                    AttachmentViewFragment.Companion.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseDefectFragment) {
                            ((TabletBaseDefectFragment) getParentFragment()).replaceFragment(
                                    AttachmentViewFragment.Companion.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseQualityFragment) {
                            ((TabletBaseQualityFragment) getParentFragment()).replaceFragment(
                                    AttachmentViewFragment.Companion.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseFileFragment) {
                            ((TabletBaseFileFragment) getParentFragment()).replaceFragment(
                                    AttachmentViewFragment.Companion.newInstance(attachmentVO, ""), null);
                        } else if (getParentFragment() instanceof TabletBaseCDEDashboardFragment) {
                            ((TabletBaseCDEDashboardFragment) getParentFragment()).replaceFragment(
                                    AttachmentViewFragment.Companion.newInstance(attachmentVO, ""), null);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike offline entries, these are not marked active, and the next passWebviewHtmlData call
     * clears them.
     */
    public void attachedOnlineFileList(String filePath) {
        OfflineFormAttachment attach = new OfflineFormAttachment();
        attach.setAttachmentPath(filePath);
        attachedFileList.add(attach);
    }

    public boolean isFromQualityTab() {
        return isFromQualityTab;
    }

    public boolean isAvailableInQuality() {
        return isAvailableInQuality;
    }

    /**
     * The parameter shadows the field of the same name; any web view can be passed. The
     * ChromeClient is given projectId as its only parameter.
     */
    private void setWebChromeClient(SystemWebView syswvViewDocuments, SystemWebViewEngine engine) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("projectId", projectId);
        syswvViewDocuments.setWebChromeClient(new ChromeClient(engine, cordovaInterface, mActivity, getParentFragment(), mapParams));
    }

    /**
     * Merges saved offline data into saved form HTML on a background thread, then loads the result
     * into the viewer from onPostExecute.
     */
    private class FormAsyncTask extends AsyncTask<String, Void, Document> {
        ProgressBar mProgressBar = null;
        /**
         * Both counters start from attach_count when the task is created on the UI thread. For
         * example, with attach_count 0 and restored keys ending in Path2 and Path5, restoredCount
         * ends at 2 and maxAttachNo at 5.
         */
        private int restoredCount = attach_count;
        private int maxAttachNo = attach_count;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unchecked cast: the offline merge assumes the parent implements IDoublePane.
            mProgressBar = ((IDoublePane) (getParentFragment())).showRightProgressBar(null);
        }

        @Override
        protected Document doInBackground(final String... params) {
            Document doc = null;
            doc = Jsoup.parse(params[0]);

            // A hidden input with id "offlineData" carries the saved JSON. Any existing element
            // with that id is removed first, so the page holds one copy. It is appended to the
            // first body element when there is one.
            Element div = doc.createElement("input");
            div.attr("type", "hidden");
            div.attr("id", "offlineData");
            div.val(params[1]);
            if (doc.getElementById("offlineData") != null)
                doc.getElementById("offlineData").remove();
            if (doc.getElementsByTag("body") != null && doc.getElementsByTag("body").size() > 0)
                doc.getElementsByTag("body").get(0).appendChild(div);
            for (Map.Entry<String, String> entry : mpAttachmentsPaths.entrySet()) {
                restoredCount++;
                // The number after "Path" names the field, so "txtAttachedFullPath4" gives 4. A
                // key without "Path", or with text after it that is not a number, throws and fails
                // the task.
                maxAttachNo = Math.max(maxAttachNo, Integer.parseInt(entry.getKey().split("Path")[1]));
                Element brTag = doc.createElement("br");
                Element input = doc.createElement("input");
                input.attr("id", "txtAttachedPath" + (entry.getKey().split("Path"))[1]);
                input.attr("value", entry.getValue().substring(entry.getValue().lastIndexOf("/") + 1));
                if (doc.getElementById("attachDiv") != null) {
                    doc.getElementById("attachDiv").attr("style",
                            "border: 1pt solid rgb(220, 220, 220); margin-top: 10px; height: 25%; overflow: overlay; width: 30%; margin-bottom: 11px; visibility: visible;");

                }
                // Unlike the style update above, this append has no null check, so the saved HTML
                // must contain an element with id "attachDiv".
                doc.getElementById("attachDiv").appendChild(input);
                // The remove icon is taken from the folder of the first script's src, cut after
                // its last backslash; "js\\form.js" gives "js\\removeIcon.png", and a src with no
                // backslash gives plain "removeIcon.png".
                String path = doc.getElementsByTag("script").get(0).attr("src");
                path = path.substring(0, path.lastIndexOf("\\") + 1);
                path += "removeIcon.png";
                Element img = doc.createElement("img");
                img.attr("src", path);
                // The "btnRemove_<n>" id is what removeAttachMentfromform later splits on "_" to
                // find the entry to drop.
                img.attr("id", "btnRemove_" + entry.getKey().split("Path")[1]);
                img.attr("onclick", "removeAttachment(this);");
                doc.getElementById("attachDiv").appendChild(img);
                doc.getElementById("attachDiv").appendChild(brTag);
                Element counter = doc.getElementById("attachCountDiv");
                if (counter != null)
                    counter.attr("style", "visibility: visible;");
                counter = doc.getElementById("attachCount");
                // restoredCount has already been incremented for this entry, so the badge shows a
                // running total. Starting from zero, it reads "(2)" after the second restored
                // file.
                counter.attr("textContent", "(" + restoredCount + ")");
                counter.attr("value", "(" + restoredCount + ")");
                counter.text("(" + restoredCount + ")");

                // For keys already in the "txtAttachedFullPath<n>" form, this rewrites the same
                // entry, so the map does not grow while it is being iterated.
                mpAttachmentsValues.put("txtAttachedPath" + (entry.getKey().split("Path"))[1],
                        entry.getValue().substring(entry.getValue().lastIndexOf("/") + 1));
                mpAttachmentsPaths.put("txtAttachedFullPath" + (entry.getKey().split("Path"))[1], entry.getValue());

            }
            // True only when an element with id txtAttachedPath, without a number, exists and
            // holds a value other than empty or "File Path".
            doesOfflineAttExist = (doc.getElementById("txtAttachedPath") != null
                    && !doc.getElementById("txtAttachedPath").val().isEmpty()
                    && !doc.getElementById("txtAttachedPath").val().equals("File Path"));
            // The saved HTML must contain an element with id "btnSubmit"; its label is set to
            // "Update".
            doc.getElementById("btnSubmit").val("Update");
            Element headTag = doc.head();
            // Adds a viewport tag that turns off page scaling for the restored form.
            headTag.appendElement("meta").attr("name", "viewport").attr("content", "user-scalable=no");
            return doc;
        }

        @Override
        protected void onPostExecute(final Document result) {
            super.onPostExecute(result);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            // Set on the UI thread: later adds continue after the highest restored number, so a
            // restored field is not reused, and removals count down from the restored total.
            attach_count = Math.max(restoredCount, maxAttachNo);
            removing_attachment = restoredCount;
            syswvViewDocuments.loadDataWithBaseURL("file://", result.html(), "text/html", "UTF-8", null);
        }
    }
}
