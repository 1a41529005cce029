/*
 * Drives the phone model-browsing screen using two frames: a list frame and a container frame,
 * switched by setting one VISIBLE and the other GONE. Child list fragments report clicks to
 * onListItemClicked. It dispatches on the clicked object's type, copies ids into the inherited
 * fields and asks the host activity, through IFragmentTransactions, to replace the next child
 * fragment. Menu items open comments, forms or saved views into the container. They read
 * modelDetailsVO and the hasViews/hasComments flags, which a model click and
 * onModelWorksetListLoaded fill in first. Saving a markup writes a JPEG and an HSF file to one
 * fixed temp location and posts them through Models_BO. onModelSaved may then open a Cordova
 * WebView dialog that creates a comment, using the session cookie.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.AsyncTasks.BaseAsyncTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.ModelCommentViewClient;
import com.fennorio.adoddle.fragment.CommonModelBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.models.WorkspaceSettingTO;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.interfaces.IModelWorksetListener;
import com.fennorio.adoddle.phone.interfaces.IWebViewActionListener;
import com.fennorio.adoddle.phone.listeners.IModelHsfViewListener;
import com.fennorio.adoddle.phone.listeners.IModelLayerNavigationListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.HttpUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.jsoup.helper.StringUtil;

/**
 * Acts as the listener for every child list and web view it opens, because each replaceFragment
 * call passes this fragment along. It also handles the layer toggle from the activity's ivLayer
 * view.
 */
public class PhoneBaseModelFragment extends CommonModelBaseFragment
        implements IListRecyclerClickListener, IModelHsfViewListener, IModelLayerNavigationListener, IModelWorksetListener,
        View.OnClickListener, IWebViewActionListener, ActivityCompat.OnRequestPermissionsResultCallback, ICookieListener {

    /**
     * Raw WebView inside the current comment dialog; it is handed to destroyWebView together with
     * wvModelMarkupComment and mModelCommentViewClient.
     */
    SystemWebView syswvModelMarkupComment;
    /**
     * Captured from the surface view at save time; onModelSaved only offers the markup comment
     * dialog when it is true.
     */
    private boolean isMarkup;
    /**
     * Cached root view, so onCreateView inflates and opens the model list only the first time, and
     * later calls return the same views.
     */
    private View mView;
    /**
     * flList holds the navigation lists (models, worksets, doc refs, issues); flContainer holds
     * the 3D view, comments, forms and web pages.
     */
    private FrameLayout flList, flContainer;
    /**
     * Comma-joined into the RevID upload field, e.g. ["r1","r2"] becomes "r1,r2"; an empty list
     * gives an empty string.
     */
    private ArrayList<String> listRevisionIds = new ArrayList<>();
    /**
     * Result of SaveMarkupView; onModelSaved needs it true to open the dialog and also sends it as
     * isMarkupComment.
     */
    private boolean isTempViewSaved;
    /**
     * The attached activity, cast in onAttach; every child fragment change goes through it.
     */
    private IFragmentTransactions mFragmentTransactions;
    /**
     * Position of the last clicked row; the doc-ref click uses it as an index into
     * Models_BO.listModelDocs, and the permission callback reuses it.
     */
    private int currentPosition;
    /**
     * This fragment's own arguments, read in onCreate.
     */
    private Bundle bundle;
    /**
     * Argument key under which newInstance stores the instance number.
     */
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    /**
     * Back-stack name that onActivityCreated pops inclusively when a refresh is pending.
     */
    public static final String STACK_MODEL_LIST_FRAGMENT = "PhoneModelListFragment";
    public static final String STACK_MODEL_WORKSET_LIST_FRAGMENT = "PhoneModelWorksetListFragment";
    private static final String STACK_MODEL_HSF_VIEW_FRAGMENT = "PhoneHsfViewFragment";
    /**
     * Shared by the comment, form and saved-view list transactions, so all three sit under one
     * stack name.
     */
    private static final String STACK_MODEL_COMMENT_LIST_FRAGMENT = "PhoneModelCommentListFragment";
    private static final String STACK_PHONE_WEB_VIEW_FRAGMENT = "PhoneWebViewFragment";
    /**
     * Set by isRefreshData() and consumed once by onActivityCreated, which rebuilds the model
     * list.
     */
    private boolean isRefreshData;
    /**
     * Cordova wrapper around syswvModelMarkupComment; both are replaced each time a comment dialog
     * is built.
     */
    private CordovaWebView wvModelMarkupComment;
    /**
     * Becomes <filesDir>/models/tempMarkupViews/test.jpeg in onAttach; every save overwrites the
     * same file.
     */
    private String filePathView;
    private String filePathHsf;

    /**
     * Non-null once a comment dialog WebView has been built; that is the signal that
     * destroyWebView has something to tear down.
     */
    private ModelCommentViewClient mModelCommentViewClient;
    /**
     * Assigned only when a comment dialog opens, so setCookie does nothing before the first
     * dialog.
     */
    private CookieManager cookieManager;

    /**
     * Factory that stores the instance number and the filtered project string; onCreate reads
     * filteredprojectStr back from these arguments.
     */
    public static PhoneBaseModelFragment newInstance(int instance, String filteredprojectStr) {
        Bundle args = new Bundle();
        args.putInt(ARGS_INSTANCE, instance);
        args.putString("filteredprojectStr", filteredprojectStr);
        PhoneBaseModelFragment fragment = new PhoneBaseModelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later findViewById calls on the activity's toolbar, layer icon and coordinator
        // layout.
        mActivity = (Activity) context;
        // Throws ClassCastException if the host activity does not implement IFragmentTransactions.
        mFragmentTransactions = (IFragmentTransactions) context;

        // Both paths start in the same directory, so creating it once below serves the JPEG and
        // the HSF file.
        filePathView = context.getFilesDir() + "/models" + "/" + "tempMarkupViews";
        filePathHsf = context.getFilesDir() + "/models" + "/" + "tempMarkupViews";
        // The directory is created before the file names are appended, so mkdirs builds folders
        // and never a folder named after the file.
        File file = new File(filePathView);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Fixed names test.jpeg and test.hsf match the hsfFileName and jpegFileName values sent
        // with the upload.
        filePathView = filePathView + "/" + "test" + ".jpeg";
        filePathHsf = filePathHsf + "/" + "test" + ".hsf";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment contribute menu_model items to the options menu.
        setHasOptionsMenu(true);
        // Requires arguments from newInstance; without them the bundle is null and the next line
        // throws.
        bundle = getArguments();
        filteredprojectStr = bundle.getString("filteredprojectStr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // A null parent inflates without attaching; the fragment system adds the returned view
            // itself.
            mView = inflater.inflate(R.layout.fragment_phone_model_base, null);
            setLayoutViews(mView);
            // Runs only on the first inflation, so returning to this fragment keeps the existing
            // child stack.
            openModelListFragment();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pending refresh removes the model list entry and everything above it, then opens a
        // fresh list; clearing the flag keeps this to one rebuild.
        if (isRefreshData) {
            getChildFragmentManager().popBackStack(STACK_MODEL_LIST_FRAGMENT, getChildFragmentManager()
                    .POP_BACK_STACK_INCLUSIVE);
            openModelListFragment();
            isRefreshData = false;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tears down the dialog WebView only if one was ever built.
        if (mModelCommentViewClient != null)
            CommonUtilities.destroyWebView(wvModelMarkupComment, syswvModelMarkupComment, mModelCommentViewClient);
    }

    private void setLayoutViews(View view) {
        flList = (FrameLayout) view.findViewById(R.id.frameList);
        flContainer = (FrameLayout) view.findViewById(R.id.frameContainer);
        // Looked up in the activity rather than the fragment view, so the activity layout must
        // contain ivLayer or this line throws.
        ImageView ivLayer = (ImageView) mActivity.findViewById(R.id.ivLayer);
        ivLayer.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View itemView, int position) {

    }

    @Override
    public void onLongClick(View itemView, int position) {
    }

    /**
     * Each branch stores the clicked object in its inherited field and then runs that level's
     * handler; objects of any other type are ignored.
     */
    @Override
    public void onListItemClicked(Object item, int pos) {
        if (item instanceof ModelDetailsVO) {
            modelDetailsVO = ((ModelDetailsVO) item);
            onModelListItemClick(pos);
        } else if (item instanceof ModelWorksetVO) {
            modelWorksetVO = ((ModelWorksetVO) item);
            onModelWorkSetListItemClick(pos);
        } else if (item instanceof ModelDocsVO) {
            mModelDocsVO = ((ModelDocsVO) item);
            onModelDocRefListItemClick(pos);
        } else if (item instanceof CommentMessageVO) {
            mCommentMessageVO = ((CommentMessageVO) item);
            onModelCommentListItemClick();
        } else if (item instanceof FormDetailsVO) {
            mFormDetailsVO = ((FormDetailsVO) item);
            onModelAppListItemClick();
        }
    }

    /**
     * Copies the model's ids into the shared fields that later clicks, menu items and URL builders
     * read; modelName and userModelName both take getUserModelName().
     */
    private void onModelListItemClick(int pos) {
        projectId = modelDetailsVO.getProjectId();
        model_id = modelDetailsVO.getBimModelId();
        projectName = modelDetailsVO.getProjectName();
        modelName = modelDetailsVO.getUserModelName();
        userModelName = modelDetailsVO.getUserModelName();
        currentPosition = pos;

        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("model_id", model_id);
        bundle.putString("projectName", projectName);
        bundle.putString("modelName", modelName);
        bundle.putString("userModelName", userModelName);
        bundle.putInt("position", currentPosition);

        // The frames switch before the permission check, so a pending permission request leaves
        // the container showing.
        flList.setVisibility(View.GONE);
        flContainer.setVisibility(View.VISIBLE);
        // On API 23 and up, the workset list opens here only when no permission request is needed.
        // Otherwise onRequestPermissionsResult with code 10 opens it later from the same stored
        // fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                openModelWorkSetListFragment(bundle);
            }
        }else {
            openModelWorkSetListFragment(bundle);
        }
    }

    /**
     * Combines the model ids from the earlier model click with the chosen workset's id, folder and
     * title.
     */
    private void onModelWorkSetListItemClick(int pos) {
        currentPosition = pos;
        Bundle bundle = new Bundle();
        bundle.putInt("position", currentPosition);
        bundle.putString("projectId", projectId);
        bundle.putString("model_id", model_id);
        bundle.putString("worksetId", modelWorksetVO.getWorksetId());
        bundle.putString("folderId", modelWorksetVO.getFolderId());
        bundle.putString("workSetTitle", modelWorksetVO.getName());
        openModelDocRefFragment(bundle);
    }

    /**
     * The position must be a valid index into Models_BO.listModelDocs; the workset ids come from
     * the last workset click.
     */
    private void onModelDocRefListItemClick(int pos) {
        currentPosition = pos;
        Bundle bundle = new Bundle();
        bundle.putInt("position", currentPosition);
        bundle.putString("projectId", projectId);
        bundle.putString("model_id", model_id);
        bundle.putString("worksetId", modelWorksetVO.getWorksetId());
        bundle.putString("folderId", modelWorksetVO.getFolderId());
        bundle.putString("docRefTitle", Models_BO.listModelDocs.get(currentPosition).getName());
        openModelIssueListFragment(bundle);
    }

    /**
     * Opens a single comment as a web page in the container frame; the URL is built from
     * mCommentMessageVO and the current model fields.
     */
    private void onModelCommentListItemClick() {
        String url = generateViewCommentURL();
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
        PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
        Bundle bundle = new Bundle();
        AdoddleLog.e("CommentUrl ", url);
        bundle.putString("url", url);
        bundle.putString("adoddleUrl", adoddleUrl);

        // Writes into this fragment's own argument bundle (this.bundle), not into the bundle given
        // to the web view.
        this.bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putInt("FOR", IAdoddleConstants.FOR_MODEL_COMMENT_VIEW);
        bundle.putString("projectId", projectId);
        phoneWebViewFragment.setArguments(bundle);
        // Pushes the web view onto the back stack under STACK_PHONE_WEB_VIEW_FRAGMENT, so
        // onActionCompleted or onActionCancle can pop back to the previous container content.
        mFragmentTransactions.replaceFragment(phoneWebViewFragment, R.id.frameContainer, null, true,
                STACK_PHONE_WEB_VIEW_FRAGMENT, true, this);

    }

    /**
     * Same flow as the comment view, but for a form, with FOR set to FOR_MODEL_APP_VIEW.
     */
    private void onModelAppListItemClick() {
        String url = generateViewAppURL();
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
        PhoneWebViewFragment phoneWebViewFragment = new PhoneWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("adoddleUrl", adoddleUrl);
        bundle.putInt("FOR", IAdoddleConstants.FOR_MODEL_APP_VIEW);
        bundle.putString("projectId", projectId);
        phoneWebViewFragment.setArguments(bundle);
        mFragmentTransactions.replaceFragment(phoneWebViewFragment, R.id.frameContainer, null, true,
                STACK_PHONE_WEB_VIEW_FRAGMENT, true, this);

    }

    /**
     * Uses the stack name that onActivityCreated pops on refresh.
     */
    private void openModelListFragment() {
        PhoneModelListFragment modelListFragment = PhoneModelListFragment.newInstance();
        mFragmentTransactions.replaceFragment(modelListFragment, R.id.frameList, null, true, STACK_MODEL_LIST_FRAGMENT,
                true,this);
    }

    /**
     * Reloads only when the list frame currently holds the model list; otherwise it does nothing.
     */
    public void refreshModelList(){
        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameList);
        if (fragmentContainer != null && fragmentContainer instanceof PhoneModelListFragment) {
            PhoneModelListFragment phoneModelListFragment = ((PhoneModelListFragment) fragmentContainer);
            phoneModelListFragment.getModelList();
        }
    }

    /**
     * The workset list replaces the model list in the list frame, then the project's geo workspace
     * settings are requested. The inner try keeps a settings failure from being reported as a
     * transaction failure; both catches only print the stack trace.
     */
    private void openModelWorkSetListFragment(Bundle bundle) {
        try {
            PhoneModelWorksetListFragment modelWorksetListFragment = PhoneModelWorksetListFragment.newInstance();
            modelWorksetListFragment.setArguments(bundle);
            mFragmentTransactions.replaceFragment(modelWorksetListFragment, R.id.frameList, null, true,
                    STACK_MODEL_WORKSET_LIST_FRAGMENT, true,this);
            try {
                if (modelDetailsVO != null) {
                    getGeoEnableWorkspaceSettingData(modelDetailsVO.getProjectId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null stack name means this entry has no back-stack name of its own.
     */
    private void openModelDocRefFragment(Bundle bundle) {
        try {
            PhoneModelDocRefFragment modelDocRefFragment = PhoneModelDocRefFragment.newInstance();
            modelDocRefFragment.setArguments(bundle);
            mFragmentTransactions.replaceFragment(modelDocRefFragment, R.id.frameList, null, true,
                    null, true,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openModelIssueListFragment(Bundle bundle) {
        try {
            PhoneModelIssueListFragment modelIssueListFragment = PhoneModelIssueListFragment.newInstance();
            modelIssueListFragment.setArguments(bundle);
            mFragmentTransactions.replaceFragment(modelIssueListFragment, R.id.frameList, null, true,
                    null, true,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The worksets supply revision ids and HSF URIs; openHsfViewFragment takes the URIs first and
     * the ids second.
     */
    @Override
    public void OnOpenHsfViewFromWorkset(ArrayList<String> revIds, List<Uri> hsfCopyUri, String
            workspaceSettingResponseJson) {
        openHsfViewFragment(hsfCopyUri, revIds,
                workspaceSettingResponseJson);
    }

    @Override
    public void OnOpenModelDocRef(Bundle bundle) {
    }

    /**
     * Saves only while online. SaveMarkupView writes the JPEG and HSF files, and the upload is
     * built only when both files exist; otherwise nothing is sent and no message is shown.
     */
    @Override
    public void onSaveModelClicked(NativeChangeListener fragment, AndroidUserMobileSurfaceView
            mSurfaceView) {
        try {
            if (CommonUtilities.isUserOnline(mActivity)) {
                // Stored in the field so onModelSaved can decide whether to offer a markup
                // comment.
                isMarkup = mSurfaceView.isMarkup();
                HashMap<String, String> paramMap = new HashMap<>();
                isTempViewSaved = mSurfaceView.SaveMarkupView(filePathView, filePathHsf);
                File f = new File(filePathView);
                File fileHsf = new File(filePathHsf);
                if (f.exists() && fileHsf.exists()) {
                    paramMap.put("isMarkup", String.valueOf(isMarkup));
                    paramMap.put("RevID", StringUtil.join(listRevisionIds, ","));
                    paramMap.put("ModelID", modelDetailsVO.getBimModelId());
                    paramMap.put("applicationId", "3");
                    paramMap.put("parentModelViewId", "-1");
                    paramMap.put("project_id", modelDetailsVO.getProjectId());
                    paramMap.put("viewID", "testView1");
                    paramMap.put("ViewName", "testView");
                    paramMap.put("hsfFileName", "test.hsf");
                    paramMap.put("jpegFileName", "test.jpeg");
                    // isFirst is the inverse of hasViews: a model with no saved views sends
                    // "true".
                    paramMap.put("isFirst", String.valueOf(!hasViews));
                    // Size in bytes of the JPEG just written.
                    paramMap.put("jpegFileSize", String.valueOf(f.length()));
                    // The local paths go into the same map as the form fields, and the whole map
                    // is passed to Models_BO.saveModelMarkup.
                    paramMap.put("filePathView", filePathView);
                    paramMap.put("filePathHsf", filePathHsf);
                    // Session id of the stored user profile, sent with the form fields.
                    paramMap.put("ASessionID", CommonUtilities.getUsp().getaSessionId());
                    paramMap.put("LastModifiedDate", CommonUtilities.getCurrentDate("dd-MMM-yyyy"));
                    paramMap.put("Checksum", "");
                    // The surface view's fragment is passed along with the parameters.
                    Models_BO.saveModelMarkup(fragment, paramMap );
                }
            } else {
                CommonUtilities.showToast(mActivity, getString(R.string.offline_save_markup_not_supported), Toast
                        .LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the save flow. A comment dialog opens only when the save was a markup, workspace
     * settings exist with checkCreateCommentPref equal to 1, a temp view was written, and the
     * response gives a non-empty view id.
     */
    @Override
    public void onModelSaved(String response, WorkspaceSettingTO workspaceSettingTO) {
        Dialog dialog;
        if (isMarkup && workspaceSettingTO != null && workspaceSettingTO.getCheckCreateCommentPref() == 1) {
            Gson gson = new Gson();
            Type type = new TypeToken<ViewVO>() {
            }.getType();
            // The first element of the JSON array response is parsed into a ViewVO through a Gson
            // type token.
            ViewVO viewVO = gson.fromJson(CommonUtilities.getObjectFromJsonArray(response), type);
            if (isTempViewSaved && viewVO != null && viewVO.getViewId() != null && !viewVO.getViewId().isEmpty()) {
                String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(viewVO.getProjectId());
                // Only the view name and model name are URI-encoded; the ids are appended as they
                // are. isMarkupComment is always true here because of the check above.
                String parameters = "model_id=" + model_id + "&project_id=" + projectId + "&createType=1" +
                        "&applicationId=3&application_Id=3" + "&view_id=" + viewVO.getViewId() + "&view_name=" + Uri.encode(viewVO
                        .getViewName()) + "&modelName=" + Uri.encode(modelDetailsVO.getUserModelName()) + "&" +
                        "isMarkupComment=" + isTempViewSaved
                        + "&isAndroid=true&isNewUI=true";

                String url = adoddleUrl + IAdoddleURLConstants.CREATE_MODEL_COMMENT_URL + "?" + parameters;
                // The session cookie is set on the base URL before the page loads, so the comment
                // page request carries ASessionID.
                cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(adoddleUrl, "ASessionID=" + CommonUtilities.getUsp().getaSessionId());
                dialog = new Dialog(getActivity());
                View v = dialog.getLayoutInflater().inflate(R.layout.popup_webview, null, false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(v);
                dialog.setCancelable(true);
                // Reads the app's Cordova config and adds the allowlist plugin entry, so Cordova
                // initialises it with the configured plugins.
                ConfigXmlParser parser = new ConfigXmlParser();
                parser.parse(mActivity);
                AllowlistPlugin wl = new AllowlistPlugin(mActivity);
                PluginEntry entry = new PluginEntry("whiteList", wl.getClass().getName().toString(), true);
                parser.getPluginEntries().add(entry);
                syswvModelMarkupComment = (SystemWebView) v.findViewById(R.id.wvPopup);
                // Wraps the layout's SystemWebView in a Cordova engine so the page can reach the
                // configured plugins through cordovaInterface.
                wvModelMarkupComment = new CordovaWebViewImpl(new SystemWebViewEngine(syswvModelMarkupComment));
                wvModelMarkupComment.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
                syswvModelMarkupComment.getSettings().setJavaScriptEnabled(true);
                WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
                wvModelMarkupComment.loadUrl(url);
                SystemWebViewEngine engine = (SystemWebViewEngine) wvModelMarkupComment.getEngine();
                // The boolean true marks a markup comment; openCreateCommentDialog passes false.
                mModelCommentViewClient = new ModelCommentViewClient(engine, this, mActivity,
                        dialog, hasViews, hasComments, true, projectId, this);
                syswvModelMarkupComment.setWebViewClient(mModelCommentViewClient);
                // A ChromeClient, given the project id, is installed only when the native file
                // chooser is in use.
                if (ApplicationStore.isUsingNativeFileChooser()) {
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("projectId", projectId);
                    syswvModelMarkupComment.setWebChromeClient(new ChromeClient(engine, cordovaInterface,
                            getActivity(), this, paramsMap));
                }
                dialog.show();
                // The layout is set after show() so the dialog fills the screen.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Ignores the from and to layers and simply toggles between the list and container frames.
     */
    @Override
    public void onLayerChanged(int layerFrom, int layerTo) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
        final AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                .getLayoutParams()).getBehavior();
        // Passes a synthetic nested pre-scroll of dy -1000 to the app bar's behavior before the
        // toggle, so the bar moves as the behavior handles that scroll.
        int scrollDistance = -1000;
        if (behavior != null) {
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, scrollDistance, new int[2]);
        }

        // If flList is INVISIBLE, neither branch matches and nothing changes.
        if (flList.getVisibility() == View.GONE) {
            flContainer.setVisibility(View.GONE);
            flList.setVisibility(View.VISIBLE);
        } else if (flList.getVisibility() == View.VISIBLE) {
            flContainer.setVisibility(View.VISIBLE);
            flList.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> listOfFragment) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_model, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up once because several cases reset the 3D view fragment before replacing it.
        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        Bundle bundle = new Bundle();
        switch (item.getItemId()) {
            // Needs a network connection; offline it only shows a toast.
            case R.id.createModelComment:
                if (CommonUtilities.isUserOnline(mActivity)) {
                    openCreateCommentDialog();
                } else {
                    CommonUtilities.showToast(mActivity, getString(R.string.offline_create_comments_not_supported),
                            Toast.LENGTH_LONG);
                }
                return true;

            // Same app-bar scroll and frame toggle as onLayerChanged and the ivLayer click.
            case R.id.menuItemModelLayer:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
                final AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                        appBarLayout.getLayoutParams()).getBehavior();
                int scrollDistance = -1000;
                if (behavior != null) {
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, scrollDistance, new
                            int[2]);
                }

                if (flList.getVisibility() == View.GONE) {
                    flContainer.setVisibility(View.GONE);
                    flList.setVisibility(View.VISIBLE);
                } else if (flList.getVisibility() == View.VISIBLE) {
                    flContainer.setVisibility(View.VISIBLE);
                    flList.setVisibility(View.GONE);
                }
                return true;

            // Needs a network connection and hasComments. currentVisibleFrame records which frame
            // was showing before the container is forced visible: FRAME_LIST if the list was up,
            // FRAME_CONTAINER if the container already was.
            case R.id.viewDiscussions:
                if (CommonUtilities.isUserOnline(mActivity)) {
                    if (hasComments) {
                        if (fragmentContainer instanceof PhoneHsfViewFragment) {
                            ((PhoneHsfViewFragment) fragmentContainer).resetFlag();
                        }
                        if (flList.getVisibility() == View.VISIBLE) {
                            flContainer.setVisibility(View.VISIBLE);
                            flList.setVisibility(View.GONE);
                            bundle.putInt("currentVisibleFrame", IAdoddleConstants.FRAME_LIST);
                        } else if (flContainer.getVisibility() == View.VISIBLE) {
                            bundle.putInt("currentVisibleFrame", IAdoddleConstants.FRAME_CONTAINER);
                        }
                        // Sends the value 557 under "from" to the comment list fragment.
                        bundle.putInt("from", 557);
                        bundle.putString("projectId", modelDetailsVO.getProjectId());
                        bundle.putString("model_id", modelDetailsVO.getBimModelId());
                        bundle.putString("projectName", modelDetailsVO.getProjectName());
                        bundle.putString("model_name", modelDetailsVO.getUserModelName());
                        bundle.putBoolean("hasViews", hasViews);
                        bundle.putBoolean("hasComments", hasComments);
                        openPhoneModelCommentListFragment(bundle);
                    } else {
                        CommonUtilities.showToast(mActivity, getString(R.string.toast_no_comment), Toast.LENGTH_LONG);
                    }
                } else {
                    CommonUtilities.showToast(mActivity, getString(R.string.offline_comments_not_supported), Toast
                            .LENGTH_LONG);
                }
                return true;

            // Unlike discussions, this has no online check, no flag check and no
            // currentVisibleFrame.
            case R.id.viewForms:
                if (fragmentContainer instanceof PhoneHsfViewFragment) {
                    ((PhoneHsfViewFragment) fragmentContainer).resetFlag();
                }
                if (flList.getVisibility() == View.VISIBLE) {
                    flContainer.setVisibility(View.VISIBLE);
                    flList.setVisibility(View.GONE);
                }
                bundle.putInt("from", 557);
                bundle.putString("projectId", modelDetailsVO.getProjectId());
                bundle.putString("model_id", modelDetailsVO.getBimModelId());
                bundle.putString("projectName", modelDetailsVO.getProjectName());
                bundle.putString("model_name", modelDetailsVO.getUserModelName());
                openPhoneModelAppListFragment(bundle);
                return true;

            // Needs only hasViews, with no online check; the saved-view list gets just the project
            // and model ids.
            case R.id.viewRevisions:
                if (hasViews) {
                    if (fragmentContainer instanceof PhoneHsfViewFragment) {
                        ((PhoneHsfViewFragment) fragmentContainer).resetFlag();
                    }
                    if (flList.getVisibility() == View.VISIBLE) {
                        flContainer.setVisibility(View.VISIBLE);
                        flList.setVisibility(View.GONE);
                        bundle.putInt("currentVisibleFrame", IAdoddleConstants.FRAME_LIST);
                    } else if (flContainer.getVisibility() == View.VISIBLE) {
                        bundle.putInt("currentVisibleFrame", IAdoddleConstants.FRAME_CONTAINER);
                    }
                    bundle.putString("projectId", modelDetailsVO.getProjectId());
                    bundle.putString("model_id", modelDetailsVO.getBimModelId());
                    openPhoneModelViewListFragment(bundle);
                } else {
                    CommonUtilities.showToast(mActivity, getString(R.string.toast_no_views), Toast.LENGTH_LONG);
                }
                return true;
        }
        // Unhandled item ids fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the 3D view with the given file URIs and revision ids. The flag bundle goes as the
     * third replaceFragment argument; the other openers call setArguments and pass null there.
     */
    private void openHsfViewFragment(List<Uri> listgetData, ArrayList<String> listModelUrn, String
                                                                                                     workspaceSettingResponseJson) {
        PhoneHsfViewFragment phoneHsfViewFragment = new PhoneHsfViewFragment();
        phoneHsfViewFragment.setListUri(listgetData, listModelUrn);
        phoneHsfViewFragment.setWorkspaceSettingResponseJson(workspaceSettingResponseJson);
        Bundle b = new Bundle();
        b.putBoolean("hasComments", hasComments);
        b.putBoolean("hasViews", hasViews);
        mFragmentTransactions.replaceFragment(phoneHsfViewFragment, R.id.frameContainer, b, true, null, true,this);
    }

    /**
     * The comment, form and saved-view openers all replace the container under
     * STACK_MODEL_COMMENT_LIST_FRAGMENT.
     */
    private void openPhoneModelCommentListFragment(Bundle bundle) {
        PhoneModelCommentListFragment modelCommentListFragment = new PhoneModelCommentListFragment();
        modelCommentListFragment.setArguments(bundle);
        mFragmentTransactions.replaceFragment(modelCommentListFragment, R.id.frameContainer, null, true,
                STACK_MODEL_COMMENT_LIST_FRAGMENT, true,this);
    }

    private void openPhoneModelAppListFragment(Bundle bundle) {
        PhoneModelAppListFragment phoneModelAppListFragment = new PhoneModelAppListFragment();
        phoneModelAppListFragment.setArguments(bundle);
        mFragmentTransactions.replaceFragment(phoneModelAppListFragment, R.id.frameContainer, null, true,
                STACK_MODEL_COMMENT_LIST_FRAGMENT, true,this);
    }

    private void openPhoneModelViewListFragment(Bundle bundle) {
        PhoneModelViewListFragment modelViewListFragment = new PhoneModelViewListFragment();
        modelViewListFragment.setArguments(bundle);
        mFragmentTransactions.replaceFragment(modelViewListFragment, R.id.frameContainer, null, true,
                STACK_MODEL_COMMENT_LIST_FRAGMENT, true,this);
    }

    /**
     * model_id comes from the clicked comment, while modelID comes from the current model field;
     * the project and model names are URI-encoded, the ids are not.
     */
    private String generateViewCommentURL() {
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
        String params = "?projectId=" + projectId + "&model_id=" + mCommentMessageVO.model_id + "&project_name=" +
                Uri.encode(projectName) + "&model_name=" + Uri.encode(modelName) +
                "&modelID=" + model_id + "&commID=" + mCommentMessageVO.comment_id +
                "&applicationId=3&application_Id=3&callFor=comments&isAndroid=true" +
                "&isNewUI=true";
        return adoddleUrl + "/adoddle/view/models/viewmodel.jsp" + params;
    }

    /**
     * Form and message fields come from mFormDetailsVO, and revisionId comes from the current
     * model. None of the values are URI-encoded.
     */
    private String generateViewAppURL() {
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
        String params = "?projectId=" + projectId +
                "&formID=" + mFormDetailsVO.getFormId() + "&folderId=" + mFormDetailsVO
                .getFolderId() + "&revisionId=" + modelDetailsVO.getRevisionId() +
                "&msgId=" + mFormDetailsVO.getMsgId() + "&applicationId=3&" +
                "application_Id=3&callFor=viewForm&isAndroid=true&" +
                "isNewUI=true&commId=" + mFormDetailsVO.getCommId() +
                "&hformTypeId=" + mFormDetailsVO.getFormTypeId()
                + "&msgId=" + mFormDetailsVO.getMsgId() + "&isDraft=" + mFormDetailsVO.isDraft() +
                "&msgTypeCode=" + mFormDetailsVO.getMsgTypeCode() +
                "&originatorId=" + mFormDetailsVO.getOriginatorId() +
                "&parentmsgId=" + mFormDetailsVO.getParentMsgId();

        return adoddleUrl + "/adoddle/viewer/mobileapp/view.jsp" + params;
    }

    /**
     * Shows the list frame at once and opens a new model list immediately; isRefreshData instead
     * waits for onActivityCreated.
     */
    public void refreshData() {
        if (flContainer != null && flList != null && flList.getVisibility() == View.GONE) {
            flContainer.setVisibility(View.GONE);
            flList.setVisibility(View.VISIBLE);
        }
        openModelListFragment();
    }

    /**
     * Shows the list frame now but leaves the rebuild to onActivityCreated through the flag.
     */
    public void isRefreshData() {
        if (flContainer != null && flList != null && flList.getVisibility() == View.GONE) {
            flContainer.setVisibility(View.GONE);
            flList.setVisibility(View.VISIBLE);
        }
        isRefreshData = true;
    }

    /**
     * Handles the activity's ivLayer icon with the same scroll and toggle as the layer menu item.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLayer) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            final AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                    appBarLayout.getLayoutParams()).getBehavior();
            int scrollDistance = -1000;
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, scrollDistance, new
                        int[2]);
            }

            if (flList.getVisibility() == View.GONE) {
                flContainer.setVisibility(View.GONE);
                flList.setVisibility(View.VISIBLE);
            } else if (flList.getVisibility() == View.VISIBLE) {
                flContainer.setVisibility(View.VISIBLE);
                flList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActionCompleted(Bundle bundle) {
        // Only a completed comment view pops the back stack; completing any other FOR value leaves
        // the stack as it is.
        if (bundle.getInt("FOR") == IAdoddleConstants.FOR_MODEL_COMMENT_VIEW) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActionCancle() {
        // A cancel always pops one entry, whatever was opened.
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void onModelWorksetListLoaded() {
        // Takes the flags of the project model loaded by Models_BO; hasViews and hasComments then
        // gate the revision and discussion menus and are passed to the views and web clients.
        bimProjectModelVO = Models_BO.bimProjectModelVO;
        hasViews = Boolean.valueOf(bimProjectModelVO.getHas_views());
        hasComments = Boolean.valueOf(bimProjectModelVO.getHas_discussions());
    }

    @Override
    public void onRevisionIdsChanged(ArrayList<String> listRevisionIds) {
        // Keeps the caller's list object itself, so later changes to that list appear in RevID at
        // the next save.
        this.listRevisionIds = listRevisionIds;
    }

    /**
     * Async form of the markup save. The constructor captures the fragment state, onPreExecute
     * writes the files and fills paramsMap, and doInBackground sends the multipart request.
     */
    class SaveMarkupAsyncTask extends BaseAsyncTask<Object, Void, String> {
        boolean isMarkup;
        boolean isTempViewSaved;
        PhoneBaseModelFragment fragment;
        AndroidUserMobileSurfaceView mSurfaceView;
        String filePathView;
        String filePathHsf;
        /**
         * Stays empty if the JPEG was not written, because onPreExecute checks only the JPEG file.
         */
        final HashMap<String, String>
                paramsMap = new HashMap<>();
        ArrayList<String> listRevisionIds;
        ModelDetailsVO modelDetailsVO;
        boolean hasViews;

        public SaveMarkupAsyncTask(Activity activity, PhoneBaseModelFragment
                fragment, AndroidUserMobileSurfaceView surfaceView, String
                filePathView, String filePathHsf, ArrayList<String> listRevisionIds, ModelDetailsVO
                                           modelDetailsVO, boolean hasViews) {
            super(activity);
            this.fragment = fragment;
            this.mSurfaceView = surfaceView;
            this.filePathView = filePathView;
            this.filePathHsf = filePathHsf;
            this.listRevisionIds = listRevisionIds;
            this.modelDetailsVO = modelDetailsVO;
            this.hasViews = hasViews;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isMarkup = mSurfaceView.isMarkup();
            // Writes both files before the map is built, so jpegFileSize below measures the
            // freshly written JPEG.
            isTempViewSaved = mSurfaceView.SaveMarkupView(filePathView, filePathHsf);
            File f = new File(filePathView);
            if (f.exists()) {
                paramsMap.put("isMarkup", String.valueOf(isMarkup));
                paramsMap.put("RevID", StringUtil.join(listRevisionIds, ","));
                paramsMap.put("ModelID", modelDetailsVO.getBimModelId());
                paramsMap.put("applicationId", "3");
                paramsMap.put("parentModelViewId", "-1");
                paramsMap.put("project_id", modelDetailsVO.getProjectId());
                paramsMap.put("viewID", "testView1");
                paramsMap.put("ViewName", "testView");
                paramsMap.put("hsfFileName", "test.hsf");
                paramsMap.put("jpegFileName", "test.jpeg");
                paramsMap.put("isFirst", String.valueOf(!hasViews));
                paramsMap.put("jpegFileSize", String.valueOf(f.length()));
                paramsMap.put("ASessionID", CommonUtilities.getUsp().getaSessionId());
                paramsMap.put("LastModifiedDate", CommonUtilities.getCurrentDate("dd-MMM-yyyy"));
                paramsMap.put("Checksum", "");
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            String response = null;
            try {
                response = HttpUtilities.execDynamicMultipartRequest((String) params[0],
                        paramsMap, (String) params[1], (String) params[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Opens a plain, non-markup comment dialog with isMarkupComment=false and no view id. The URL,
     * cookie and Cordova setup follow the same order as in onModelSaved.
     */
    private void openCreateCommentDialog() {
        String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
        String parameters = "model_id=" + model_id + "&project_id=" + projectId + "&createType=1" +
                "&applicationId=3&applicationId=3" + "&modelName=" + Uri.encode(modelDetailsVO.getUserModelName()) +
                "&isMarkupComment=false&isAndroid=true&isNewUI=true";

        String url = adoddleUrl + IAdoddleURLConstants.CREATE_MODEL_COMMENT_URL + "?" + parameters;
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(adoddleUrl, "ASessionID=" + CommonUtilities.getUsp().getaSessionId());
        Dialog dialog = new Dialog(getActivity());
        View v = dialog.getLayoutInflater().inflate(R.layout.popup_webview, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mActivity);
        AllowlistPlugin wl = new AllowlistPlugin(mActivity);
        PluginEntry entry = new PluginEntry("whiteList", wl.getClass().getName().toString(), true);
        parser.getPluginEntries().add(entry);
        // Any earlier dialog WebView is destroyed before its fields are overwritten with the new
        // one.
        if (mModelCommentViewClient != null)
            CommonUtilities.destroyWebView(wvModelMarkupComment, syswvModelMarkupComment, mModelCommentViewClient);
        SystemWebView systemWebView = (SystemWebView) v.findViewById(R.id.wvPopup);
        syswvModelMarkupComment = systemWebView;
        wvModelMarkupComment = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        wvModelMarkupComment.init(cordovaInterface, parser.getPluginEntries(), parser.getPreferences());
        systemWebView.getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
        wvModelMarkupComment.loadUrl(url);
        SystemWebViewEngine engine = (SystemWebViewEngine) wvModelMarkupComment.getEngine();
        // The false flag marks this as a plain comment, as opposed to the markup flow.
        mModelCommentViewClient = new ModelCommentViewClient(engine, this, mActivity,
                dialog, hasViews, hasComments, false, projectId, this);
        systemWebView.setWebViewClient(mModelCommentViewClient);
        if (ApplicationStore.isUsingNativeFileChooser()) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("projectId", projectId);
            systemWebView.setWebChromeClient(new ChromeClient(engine, cordovaInterface,
                    getActivity(), this, paramsMap));
        }
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * True when the permission helper reports that any permission in the common list still needs
     * requesting.
     */
    protected boolean shouldCheckPermission() {
        if (CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(),
                mActivity)) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 10, and checks only the first grant result.
        if (requestCode == 10)  {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Rebuilds the same bundle as onModelListItemClick from the stored fields, so the
                // workset list opens as if no permission had been needed.
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("model_id", model_id);
                bundle.putString("projectName", projectName);
                bundle.putString("modelName", modelName);
                bundle.putString("userModelName", userModelName);
                bundle.putInt("position", currentPosition);
                openModelWorkSetListFragment(bundle);

            } else {
                // On denial the list is not opened; the frames stay switched to the container by
                // the earlier click.
                AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }

    /**
     * Brings the container frame forward and asks the 3D view to show the chosen saved view; if
     * the container holds anything else, only the frames change.
     */
    public void showModelViewRevision(String selectViewId) {
        Fragment fragmentContainer = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (flList.getVisibility() == View.VISIBLE) {
            flList.setVisibility(View.GONE);
            flContainer.setVisibility(View.VISIBLE);
        }

        if (fragmentContainer instanceof PhoneHsfViewFragment) {
            ((PhoneHsfViewFragment) fragmentContainer).showModelView(selectViewId);
        }
    }

    @Override
    public void setCookie(String msg) {
        // Reads the session id from the profile stored for this activity.
        String aSessionId = CommonUtilities.getUsp(mActivity).aSessionId;
        // msg is used as the cookie URL; this does nothing until a comment dialog has created
        // cookieManager.
        if (cookieManager != null)
            cookieManager.setCookie(msg, "ASessionID=" + aSessionId);
    }
}
