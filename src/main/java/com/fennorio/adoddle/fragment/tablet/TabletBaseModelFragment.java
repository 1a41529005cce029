/*
 * Hosts a two-pane tablet model browser: a list pane (frameList) and a content pane
 * (frameContainer), both filled through the activity's IFragmentTransactions and inspected through
 * the child fragment manager. On first creation the model list fills the container. Picking a
 * model puts the workset list in the list pane. From the workset list the HSF viewer opens in the
 * container, and the doc-ref or issue list can take the list pane. Saving markup writes two temp
 * files and passes them to Models_BO; onModelSaved may then open a Cordova web view dialog for a
 * comment. That dialog shares its web view fields with openCreateCommentDialog, and cookies are
 * set before either loads.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.CordovaContext;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.ModelCommentViewClient;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.fragment.CommonModelBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.interfaces.IModelListeners;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.models.WorkspaceSettingTO;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.helper.StringUtil;

/**
 * Implements the callback interfaces of its child fragments so they report clicks and loads here.
 * The hosting context must implement IFragmentTransactions and IBaseModelOperationListener,
 * because onAttach casts to both and fails with ClassCastException if either is missing.
 */
public class TabletBaseModelFragment extends CommonModelBaseFragment
        implements TabletProjectListFragment.OnProjectListItemClickListener, TabletModelListFragment.OnModelListListener,
        TabletModelWorksetListFragment.OnModelWorkSpaceListener, TabletModelDocRefFragment.OnModelDocRefListener,
        TabletModelIssueListFragment.OnModelViewListListener ,IModelListeners,IBackListener, OnHeaderClickListener , ICookieListener {


    private AndroidUserMobileSurfaceView mSurfaceView;
    /**
     * onRevisionIdsChanged replaces this list wholesale, and a save joins it with commas, so
     * ["r1","r2"] is sent as "r1,r2" and an empty list as an empty string.
     */
    private ArrayList<String> listRevisionIds = new ArrayList<>();
    private IFragmentTransactions mFragmentTransactions;
    private IBaseModelOperationListener modelOperationListener;

    /**
     * Back-stack entry names given when list fragments are added; onMoveUpClicked pops inclusively
     * back to the one that matches the list pane.
     */
    public static final String STACK_MODEL_WORKSET_LIST_FRAGMENT = "TabletModelWorksetListFragment";
    private static final String STACK_MODEL_LIST_FRAGMENT = "TabletModelListFragment";
    private static final String STACK_MODEL_DOCREF_LIST_VIEW_FRAGMENT = "TabletModelDocRefFragment";
    private static final String STACK_MODEL_VIEW_LIST_FRAGMENT = "TabletModelIssueListFragment";

    /**
     * Captured from the surface view at save time and read again in onModelSaved to decide whether
     * a comment dialog follows.
     */
    private boolean isMarkup = false;
    /**
     * Set in onAttach to fixed files, test.jpeg and test.hsf, in the same directory, so every save
     * overwrites the previous pair.
     */
    private String filePathView,filePathHsf;
    private boolean isTempViewSaved;
    /**
     * These three fields are shared by both dialog builders; a non-null mModelCommentViewClient
     * means a web view was built and still has to be destroyed.
     */
    private CordovaWebView wvModelMarkupComment;
    private SystemWebView syswvModelMarkupComment;
    private ModelCommentViewClient mModelCommentViewClient;
    private CookieManager cookieManager;


    /**
     * Works only when the user is online; offline it shows a toast and nothing is sent. Any
     * exception along the way is printed and swallowed, so a failed save gives the caller no
     * signal.
     */
    @Override
    public void onSaveModelClicked(final NativeChangeListener listener, AndroidUserMobileSurfaceView surfaceSurfaceView) {
        mSurfaceView = surfaceSurfaceView;
        try{
            if(CommonUtilities.isUserOnline(mActivity)) {
                isMarkup = surfaceSurfaceView.isMarkup();
                HashMap<String, String> hashMap = new HashMap<>();
                // Old files are removed first so that the existence check below reflects only what
                // this call to SaveMarkupView produced, not a leftover pair from an earlier save.
                new File(filePathView).delete();
                new File(filePathHsf).delete();
                isTempViewSaved = surfaceSurfaceView.SaveMarkupView(filePathView, filePathHsf);
                File fJPeg = new File(filePathView);
                File fHsf = new File(filePathHsf);
                // The upload is sent only when both the image and the HSF file were written; if
                // either is missing the method ends quietly.
                if (fJPeg.exists() && fHsf.exists()) {
                    hashMap.put("isMarkup", String.valueOf(isMarkup));
                    hashMap.put("RevID", StringUtil.join(listRevisionIds, ","));
                    hashMap.put("ModelID", modelDetailsVO.getBimModelId());
                    hashMap.put("applicationId", "3");
                    hashMap.put("parentModelViewId", "-1");
                    hashMap.put("project_id", modelDetailsVO.getProjectId());
                    hashMap.put("viewID", "testView1");
                    hashMap.put("ViewName", "testView");
                    hashMap.put("hsfFileName", "test.hsf");
                    hashMap.put("jpegFileName", "test.jpeg");
                    // Marks this as the first view when the model had no views, using hasViews as
                    // loaded in onModelWorksetListLoaded.
                    hashMap.put("isFirst", String.valueOf(!hasViews));
                    hashMap.put("jpegFileSize", String.valueOf(fJPeg.length()));
                    hashMap.put("filePathView", filePathView);
                    hashMap.put("filePathHsf", filePathHsf);
                    hashMap.put("ASessionID", CommonUtilities.getUsp().getaSessionId());
                    // Formatted as a two-digit day, an abbreviated month name and a four-digit
                    // year, separated by hyphens.
                    hashMap.put("LastModifiedDate", CommonUtilities.getCurrentDate("dd-MMM-yyyy"));
                    hashMap.put("Checksum", "");
                    Models_BO.saveModelMarkup(listener, hashMap);
                }
            }else {
                CommonUtilities.showToast(mActivity,getString(R.string.offline_save_markup_not_supported),Toast.LENGTH_LONG);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRevisionIdsChanged(ArrayList<String> listRevisionIds){
        this.listRevisionIds = listRevisionIds;
    }

    @Override
    public void onModelWorksetListLoaded() {
        // Reads the project snapshot that Models_BO holds in a static field, so this must be
        // called after that field is filled; the two flags feed save requests and the arguments
        // passed to child fragments.
        bimProjectModelVO = Models_BO.bimProjectModelVO;
        hasViews = Boolean.valueOf(bimProjectModelVO.getHas_views());
        hasComments = Boolean.valueOf(bimProjectModelVO.getHas_discussions());
    }

    @Override
    public void onModelCommentListIconClicked() {
        // The viewer's flag is reset before the container is replaced by the comment list.
        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragmentContainer instanceof TabletHsfViewFragment) {
            ((TabletHsfViewFragment) fragmentContainer).resetFlag();
        }
        // Unlike the revision variant below, the comment list also receives the project and model
        // names.
        Bundle mExtras = new Bundle();
        mExtras.putInt("from", IAdoddleConstants.FROM_MODEL_COMMENTS);
        mExtras.putString("projectId", modelDetailsVO.getProjectId());
        mExtras.putString("model_id", modelDetailsVO.getBimModelId());
        mExtras.putString("projectName", modelDetailsVO.getProjectName());
        mExtras.putString("model_name", modelDetailsVO.getUserModelName());
        mExtras.putBoolean("hasComments", hasComments);
        mExtras.putBoolean("hasViews", hasViews);
        openTabletBaseModelCommentViewListFragment(mExtras);

    }

    @Override
    public void onModelRevisionListIconClicked() {
        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragmentContainer instanceof TabletHsfViewFragment) {
            ((TabletHsfViewFragment) fragmentContainer).resetFlag();
        }
        Bundle mExtras = new Bundle();
        mExtras.putInt("from", IAdoddleConstants.FROM_MODEL_REVISIONS);
        mExtras.putString("projectId", modelDetailsVO.getProjectId());
        mExtras.putString("model_id", modelDetailsVO.getBimModelId());
        mExtras.putBoolean("hasComments", hasComments);
        mExtras.putBoolean("hasViews", hasViews);
        openTabletBaseModelCommentViewListFragment(mExtras);

    }

    /**
     * Both comment and revision lists go through here, and the project filter string is added so
     * that the opened list receives it too.
     */
    private void openTabletBaseModelCommentViewListFragment(Bundle mArgs) {
        TabletBaseModelCommentViewListFragment mFragment = new TabletBaseModelCommentViewListFragment();
        mArgs.putString("filteredprojectStr", filteredprojectStr);
        mFragmentTransactions.replaceFragment(mFragment, R.id.frameContainer,mArgs,true, null, false,null);
    }

    /**
     * When the HSF viewer and one of the three list fragments are both visible, the back stack is
     * popped inclusively to that list's entry name. Afterwards, whichever list fragment is found
     * in the list pane is told to reload its model.
     */
    @Override
    public void onMoveUpClicked() {
        try {
            Fragment fragmentList = getChildFragmentManager().findFragmentById(R.id.frameList);
            Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if(fragmentList instanceof TabletModelWorksetListFragment && fragmentList.isVisible()
                    && fragmentContainer instanceof TabletHsfViewFragment  && fragmentContainer.isVisible()){
                getChildFragmentManager().popBackStack(STACK_MODEL_WORKSET_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } if(fragmentList instanceof TabletModelDocRefFragment && fragmentList.isVisible()
                    && fragmentContainer instanceof TabletHsfViewFragment  && fragmentContainer.isVisible()){
                getChildFragmentManager().popBackStack(STACK_MODEL_DOCREF_LIST_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if(fragmentList instanceof TabletModelIssueListFragment && fragmentList.isVisible()
                    && fragmentContainer instanceof TabletHsfViewFragment  && fragmentContainer.isVisible()){
                getChildFragmentManager().popBackStack(STACK_MODEL_VIEW_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // The list pane is looked up again instead of reusing the earlier reference.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameList);
            if(fragment instanceof TabletModelDocRefFragment ) {
                ((TabletModelDocRefFragment) fragment).reloadModel();
            }else if(fragment instanceof TabletModelIssueListFragment){
                ((TabletModelIssueListFragment) fragment).reloadModel();
            }else if(fragment instanceof TabletModelWorksetListFragment){
                ((TabletModelWorksetListFragment) fragment).reloadModel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMaximizeClick(View mView) {
        // Toggles the list pane. The maximized state is recorded in the singleton under key 9, and
        // the icon swaps so that a hidden list shows the minimize image.
        if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(9, false);
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            ((ImageView) mView).setImageResource(R.drawable.maximize);
        }
        else {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(9, true);
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            ((ImageView) mView).setImageResource(R.drawable.minimize);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts and the file paths below must be in place before any callback that starts a
        // transaction, saves markup or forwards a filter event.
        mFragmentTransactions = (IFragmentTransactions) context;
        mActivity = (Activity) context;
        modelOperationListener = (IBaseModelOperationListener) context;
        filePathView = context.getFilesDir() + "/models/tempMarkupViews";
        filePathHsf = context.getFilesDir() + "/models/tempMarkupViews";
        // Only one mkdirs is needed because both paths still name the same directory at this
        // point.
        File f = new File(filePathView);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The file names are appended after the directory exists; for example, filePathView
        // becomes <files>/models/tempMarkupViews/test.jpeg.
        filePathView = filePathView + "/test.jpeg";
        filePathHsf = filePathHsf + "/test.hsf";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set, since getArguments() is dereferenced directly; the filter
        // string is later forwarded to the comment and revision lists.
        filteredprojectStr = getArguments().getString("filteredprojectStr");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_file, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In portrait the list pane starts hidden; OrientationChangeEvent and model selection show
        // it again in landscape.
        if (!CommonUtilities.isInLandScapeMode(mActivity)) {
            if (getView() != null && getView().findViewById(R.id.frameList) != null) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A web view exists only after one of the dialogs was built, so destruction is skipped
        // otherwise.
        if (mModelCommentViewClient != null) {
            CommonUtilities.destroyWebView(wvModelMarkupComment, syswvModelMarkupComment, mModelCommentViewClient);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // After recreation a restored HSF viewer only has its flag reset; on a fresh start the
            // model list is opened. Errors are printed and swallowed.
            Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragmentContainer != null && fragmentContainer instanceof TabletHsfViewFragment) {
                ((TabletHsfViewFragment) fragmentContainer).resetFlag();
            } else {
                openModelListFragment();
            }
            setHasOptionsMenu(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so both @Subscribe handlers run only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void openModelListFragment() {
        TabletModelListFragment mFragment = new TabletModelListFragment();
        // The model list goes into the content pane under its own back-stack name, with this
        // fragment passed as the listener.
        mFragmentTransactions.replaceFragment(mFragment, R.id.frameContainer,null,true, STACK_MODEL_LIST_FRAGMENT, true,this);
    }

    @Override
    public void onModelListItemClickListener(Bundle mArgs, ModelDetailsVO mModelDetailsVO) {
        // The selected model is kept here because every later bundle, URL and save request reads
        // from modelDetailsVO, so those paths need a selection made first.
        modelDetailsVO = mModelDetailsVO;
        // The list pane is revealed only in landscape; in portrait the workset list is added while
        // the pane stays hidden.
        if (CommonUtilities.isInLandScapeMode(mActivity)) {
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
        }
        TabletModelWorksetListFragment mFragment = new TabletModelWorksetListFragment();
        mFragmentTransactions.replaceFragment(mFragment, R.id.frameList,mArgs,true, STACK_MODEL_WORKSET_LIST_FRAGMENT, true,this);
        if(mModelDetailsVO !=null) {
            try {
                // Workspace settings are requested for the model's project; a failure is printed
                // and does not stop the workset list from opening.
                getGeoEnableWorkspaceSettingData(mModelDetailsVO.getProjectId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnOpenModelDocRef(Bundle mArgs) {
        TabletModelDocRefFragment mFragment = new TabletModelDocRefFragment();
        mFragmentTransactions.replaceFragment(mFragment, R.id.frameList,mArgs,true, STACK_MODEL_DOCREF_LIST_VIEW_FRAGMENT, true,this);
    }

    @Override
    public void OnOpenHsfViewFromWorkset(ArrayList<String> revisionIds,List<Uri> uris, String mWorkspaceSettingResponseJson) {
        openHsfViewFragment(uris, revisionIds, mWorkspaceSettingResponseJson);
    }

    /**
     * The URI list, revision ids and settings JSON are set on the viewer directly rather than
     * through the bundle; the bundle carries only identifiers and the two flags.
     */
    private void openHsfViewFragment(List<Uri> mUris, ArrayList<String> revisionIds, String mWorkspaceSettingResponseJson) {
        TabletHsfViewFragment mFragment = new TabletHsfViewFragment();
        mFragment.setWorkspaceSettingResponseJson(mWorkspaceSettingResponseJson);
        mFragment.setListUri(mUris, revisionIds);
        Bundle mArgs = new Bundle();
        mArgs.putString("projectId", modelDetailsVO.getProjectId());
        mArgs.putString("model_id", modelDetailsVO.getBimModelId());
        mArgs.putBoolean("hasComments", hasComments);
        mArgs.putBoolean("hasViews", hasViews);
        mFragmentTransactions.replaceFragment(mFragment, R.id.frameContainer, mArgs,true,null, true,this);
    }

    @Override
    public void onOpenModelviewListFragment(List<Uri> hsfUriList, ArrayList modelViewRevisionIds) {

    }

    @Override
    public void onOpenModelviewListFragment(Bundle mArgs) {
        TabletModelIssueListFragment mFragment = new TabletModelIssueListFragment();
        mFragmentTransactions.replaceFragment(mFragment, R.id.frameList, mArgs,true, STACK_MODEL_VIEW_LIST_FRAGMENT, true,this);
    }

    @Subscribe
    public void onEvent(ProjectFilterEvent event) {
        AdoddleLog.d("Log","Project Filter model list");
        try {
            modelOperationListener.onModelFilterCallBack();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> mFragments) {

    }

    @Override
    public void onProjectListItemClick(ProjectDetailsVO mprojectDetailsVO) {

    }
    public interface IBaseModelOperationListener {
        void onModelFilterCallBack();
    }

    @Override
    public void onModelSaved(String response, WorkspaceSettingTO mWorkspaceSettingTO) {
        if (isMarkup && mWorkspaceSettingTO!=null &&
                mWorkspaceSettingTO.getCheckCreateCommentPref() == 1) {
            ViewVO mViewVO = new Gson().fromJson(
                    CommonUtilities.getObjectFromJsonArray(response),
                    new TypeToken<ViewVO>() {
                    }.getType());
            if (isTempViewSaved && mViewVO != null && mViewVO.getViewId() != null && !mViewVO.getViewId().isEmpty()) {
                String dcWiseAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(mViewVO.getProjectId());
                // For model M1 in project P1 this starts
                // "model_id=M1&project_id=P1&createType=1&...". The view and model names are
                // URL-encoded before being appended.
                String params1 = "model_id=" + modelDetailsVO.getBimModelId() + "&project_id=" +
                        modelDetailsVO.getProjectId() + "&createType=1&applicationId=3&application_Id=3&view_id=" +
                        mViewVO.getViewId() + "&view_name=" + Uri.encode(mViewVO.getViewName()) + "&modelName=" + Uri.encode(modelDetailsVO.getUserModelName()) + "&isMarkupComment=" + isTempViewSaved + "&isAndroid=true&isNewUI=true";
                String loadURL = dcWiseAdoddleURL + IAdoddleURLConstants.CREATE_MODEL_COMMENT_URL + "?" + params1;
                // The session cookies are placed before the web view is created so that the first
                // page load already carries them.
                setCookies(dcWiseAdoddleURL);
                Dialog dialog = new Dialog(getActivity());
                // The inflater is cloned with a CordovaContext, so the web view inflated from
                // popup_webview is created with that context instead of the plain dialog context.
                LayoutInflater cordovaInflater = dialog.getLayoutInflater().cloneInContext(new CordovaContext(dialog.getContext(), cordovaInterface));


                View mViewDiscussionCreate = cordovaInflater.inflate(R.layout.popup_webview, null, false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(mViewDiscussionCreate);
                dialog.setCancelable(true);


                // The parsed plugin entries get an extra allowlist entry before init, because init
                // takes this same list and registers what it contains.
                ConfigXmlParser parser = new ConfigXmlParser();
                parser.parse(mActivity);
                AllowlistPlugin mWhiteListPlugin = new AllowlistPlugin(mActivity);
                PluginEntry entry = new PluginEntry("whiteList", mWhiteListPlugin.getClass().getName().toString(), true);
                parser.getPluginEntries().add(entry);
                // Any earlier dialog's web view is destroyed before the fields are overwritten;
                // otherwise its reference would be lost and it could no longer be destroyed.
                if (mModelCommentViewClient != null) {
                    CommonUtilities.destroyWebView(wvModelMarkupComment, syswvModelMarkupComment, mModelCommentViewClient);
                }
                syswvModelMarkupComment = (SystemWebView) mViewDiscussionCreate.findViewById(R.id.wvPopup);
                wvModelMarkupComment = new CordovaWebViewImpl(new SystemWebViewEngine(syswvModelMarkupComment));
                // The Cordova web view has to be initialised with the interface and plugins before
                // loadUrl is called.
                wvModelMarkupComment.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
                syswvModelMarkupComment.getSettings().setJavaScriptEnabled(true);
                WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

                wvModelMarkupComment.loadUrl(loadURL);
                SystemWebViewEngine mSystemWebViewEngine = (SystemWebViewEngine) wvModelMarkupComment.getEngine();
                // The client is built from the engine and set on the system web view, so it
                // handles this page's navigation; the true argument marks this as the markup
                // variant.
                mModelCommentViewClient = new ModelCommentViewClient(mSystemWebViewEngine, this, mActivity,dialog,hasViews,hasComments ,true,modelDetailsVO.getProjectId(),this);
                syswvModelMarkupComment.setWebViewClient(mModelCommentViewClient);
                // A ChromeClient carrying the project id is installed only when the native file
                // chooser is in use.
                if (ApplicationStore.isUsingNativeFileChooser()) {
                    HashMap<String, String> mParams = new HashMap<>();
                    mParams.put("projectId",modelDetailsVO.getProjectId());
                    syswvModelMarkupComment.setWebChromeClient(new ChromeClient(mSystemWebViewEngine,cordovaInterface,getActivity(),this,mParams));
                }
                dialog.show();
                // The size is set after show so that the dialog window fills the screen in both
                // directions.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
        }

    }

    /**
     * Builds the same kind of web view dialog as onModelSaved, but for a comment with no saved
     * view. The URL has no view id or view name, isMarkupComment is false, the plain dialog
     * inflater is used without a CordovaContext, and the client receives false for the markup
     * flag.
     */
    private void openCreateCommentDialog() {
        String dcWiseAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(modelDetailsVO.getProjectId());
        String params = "model_id=" + modelDetailsVO.getBimModelId() + "&project_id=" +
                modelDetailsVO.getProjectId() + "&createType=1&applicationId=3&applicationId=3&modelName=" + Uri.encode(modelDetailsVO.getUserModelName()) + "&isMarkupComment=false&isAndroid=true&isNewUI=true";
        String loadURL = dcWiseAdoddleURL + IAdoddleURLConstants.CREATE_MODEL_COMMENT_URL + "?" + params;
        setCookies(dcWiseAdoddleURL);
        Dialog dialog = new Dialog(getActivity());
        View mViewDiscussionCreate = dialog.getLayoutInflater().inflate(R.layout.popup_webview, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mViewDiscussionCreate);
        dialog.setCancelable(true);


        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mActivity);
        AllowlistPlugin mWhiteListPlugin = new AllowlistPlugin(mActivity);
        PluginEntry entry = new PluginEntry("whiteList", mWhiteListPlugin.getClass().getName().toString(), true);
        parser.getPluginEntries().add(entry);
        SystemWebView sysWeb = (SystemWebView) mViewDiscussionCreate.findViewById(R.id.wvPopup);
        // Destroys the previous dialog's web view before the shared fields point at the new one.
        if (mModelCommentViewClient != null) {
            CommonUtilities.destroyWebView(wvModelMarkupComment, syswvModelMarkupComment, mModelCommentViewClient);
        }
        syswvModelMarkupComment = sysWeb;
        wvModelMarkupComment = new CordovaWebViewImpl(new SystemWebViewEngine(sysWeb));
        wvModelMarkupComment.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        sysWeb.getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);

        wvModelMarkupComment.loadUrl(loadURL);
        SystemWebViewEngine mSystemWebViewEngine = (SystemWebViewEngine) wvModelMarkupComment.getEngine();
        mModelCommentViewClient = new ModelCommentViewClient(mSystemWebViewEngine, this, mActivity, dialog, hasViews, hasComments, false, modelDetailsVO.getProjectId(), this);
        sysWeb.setWebViewClient(mModelCommentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            HashMap<String, String> mParams = new HashMap<>();
            mParams.put("projectId", modelDetailsVO.getProjectId());
            sysWeb.setWebChromeClient(new ChromeClient(mSystemWebViewEngine, cordovaInterface, getActivity(), this, mParams));
        }
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreateCommentClicked() {
        openCreateCommentDialog();

    }

    @Override
    public void setCookie(String loadURL) {
        setCookies(loadURL);
    }

     @Subscribe
     public void onEvent(OrientationChangeEvent event) {
         if (getView() != null && getView().findViewById(R.id.frameList) != null) {
             if (event.isLandScape()) {
                 getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
             }else {
                 getView().findViewById(R.id.frameList).setVisibility(View.GONE);
             }
        }

     }

    /**
     * Fetches the CookieManager once and turns on cookie acceptance at that time. The ASessionID
     * cookie is bound to the given URL only when one is passed, while the JSESSIONID cookie is set
     * on the DOT_ASITE_DOT_COM constant on every call; both values come from getUsp(mActivity).
     */
    void setCookies(String loadURL) {
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }
        if (loadURL != null)
            cookieManager.setCookie(loadURL, "ASessionID=" + CommonUtilities.getUsp(mActivity).getaSessionId());
        cookieManager.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM, "JSESSIONID=" + CommonUtilities.getUsp(mActivity).getRH_JSessionID());
    }
}
