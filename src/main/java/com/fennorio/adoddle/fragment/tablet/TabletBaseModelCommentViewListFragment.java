/*
 * Runs a two-pane tablet screen for one model: a list pane (frameCommentViewList) and a detail
 * pane (frameCommentViewDetail). onCreate reads the arguments, and onCreateView then uses openId
 * to fill the panes with child fragments. doTask clears the child back stack and rebuilds both
 * panes for comments or revisions. The list pane is hidden in portrait and shown or hidden again
 * by orientation events and the header maximize icon. openCreateCommentDialog hosts a Cordova web
 * view in a full-screen dialog with session cookies, and file-chooser results come back through
 * onActivityResult into the stored upload callbacks.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.cordova.plugin.AllowlistPlugin;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.cordova.webviewclient.ModelCommentViewClient;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.ICookieListener;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Passes itself as the last argument of every replaceFragment call, so child fragments can reach
 * the header, progress-bar and task callbacks below.
 */
public class TabletBaseModelCommentViewListFragment extends BaseFragment implements TabletWebViewFragment.OnClickWebViewHeaderIconsListener,
        DocumentViewClient.IDocumentWebViewActionsListener, ChromeClient.OnNativeFileChooserListener,OnHeaderClickListener, ICookieListener {

    /**
     * Cordova wrapper around syswvModelMarkupComment, rebuilt on each openCreateCommentDialog
     * call; onDestroyView hands both to destroyWebView.
     */
    private CordovaWebViewImpl wvModelMarkupComment;
    /**
     * Back-stack tags for the child fragments; the web view fragment reuses the revision tag.
     */
    private final String STACK_MODEL_COMMENT_LIST_FRAGMENT = "TabletModelCommentListFragment";
    private final String STACK_MODEL_REVISIONS_LIST_FRAGMENT = "TabletModelViewListFragment";


    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private IFragmentTransactions mFragmentTransactions;
    private Activity mActivity;
    /**
     * Task constant from the "from" argument; it chooses the branch in onCreateView and is 0 if
     * the argument is absent.
     */
    private int openId;
    private String projectName;
    private String projectId;
    private String model_id;
    private String model_name;
    private boolean hasViews;
    private boolean hasComments;
    /**
     * Stays null until openCreateCommentDialog runs, which makes setCookie a no-op before then.
     */
    private CookieManager cookieManager;
    private SystemWebView syswvModelMarkupComment;
    private ModelCommentViewClient mModelCommentViewClient;

    private CordovaPlugin activityResultCallback;
    private Object keepRunning;
    private Object activityResultKeepRunning;
    /**
     * Forwarded as-is into every bundle passed to TabletWebViewFragment.
     */
    String filteredprojectStr;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentTransactions, otherwise this cast throws
        // ClassCastException during attach.
        mFragmentTransactions = (IFragmentTransactions) context;
        mActivity = (Activity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. Missing keys come back as 0, false or null,
        // depending on the getter.
        Bundle bundle = getArguments();
        openId = bundle.getInt("from");
        projectId = bundle.getString("projectId");
        model_id = bundle.getString("model_id");
        projectName = bundle.getString("projectName");
        model_name = bundle.getString("model_name");
        hasViews = bundle.getBoolean("hasViews");
        hasComments = bundle.getBoolean("hasComments");
        filteredprojectStr = bundle.getString("filteredprojectStr");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Portrait starts with the list pane gone so the detail pane fills the screen; onEvent
        // applies the same rule on later rotations.
        if(!CommonUtilities.isInLandScapeMode(mActivity)){
            if(getView()!=null && getView().findViewById(R.id.frameCommentViewList)!=null){
                getView().findViewById(R.id.frameCommentViewList).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so onEvent only gets orientation events while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The client is only set by openCreateCommentDialog, so the dialog's web view is destroyed
        // only if that dialog was ever opened.
        if(mModelCommentViewClient!=null)
            CommonUtilities.destroyWebView(wvModelMarkupComment,syswvModelMarkupComment,mModelCommentViewClient);
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_base_model_comment_view, null);
        Bundle bundle = null;
        Bundle bundle1 = new Bundle();
        try {
            // Relies on onCreate having set openId first. For revisions only the revision list is
            // opened here, while doTask also opens the web view pane for revisions.
            switch (openId) {
                case IAdoddleConstants.FROM_MODEL_COMMENTS:
                    bundle1.putString("projectId", projectId);
                    bundle1.putString("model_id", model_id);
                    bundle1.putString("projectName", projectName);
                    bundle1.putString("model_name", model_name);
                    openTableModelCommentListFragment(bundle1);
                    bundle = new Bundle();
                    bundle.putInt("isFrom",IAdoddleConstants.FROM_MODEL);
                    // This detail URL is chosen per project through getDCWiseAdoddleURL, as in
                    // doTask.
                    bundle.putString("adoddleUrl", CommonUtilities.getDCWiseAdoddleURL(projectId));
                    bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                    bundle.putInt("task", IAdoddleConstants.FROM_MODEL_COMMENTS);
                    bundle.putBoolean("hasViews", hasViews);
                    bundle.putString("projectId", projectId);
                    openTabletWebViewFragment(bundle);
                    break;
                case IAdoddleConstants.FROM_MODEL_REVISIONS:
                    bundle1.putString("projectId", projectId);
                    bundle1.putString("model_id", model_id);
                    openTableModelRevisionListFragment(bundle1);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    private void openTableModelCommentListFragment(Bundle bundle1){
        TabletModelCommentListFragment tabletModelCommentListFragment = new TabletModelCommentListFragment();
        // Puts the comment list into the left pane; the web view detail goes to
        // frameCommentViewDetail in openTabletWebViewFragment.
        mFragmentTransactions.replaceFragment(tabletModelCommentListFragment, R.id.frameCommentViewList, bundle1, true, STACK_MODEL_COMMENT_LIST_FRAGMENT, true,this);
    }

    private void openTableModelRevisionListFragment(Bundle bundle1){
        TabletModelViewListFragment tabletModelViewListFragment = new TabletModelViewListFragment();
        mFragmentTransactions.replaceFragment(tabletModelViewListFragment, R.id.frameCommentViewList, bundle1, true, STACK_MODEL_REVISIONS_LIST_FRAGMENT, true,this);
    }

    private void openTabletWebViewFragment(Bundle bundle1){
        TabletWebViewFragment tabletWebViewFragment = new TabletWebViewFragment();
        bundle1.putString("filteredprojectStr",filteredprojectStr);
        mFragmentTransactions.replaceFragment(tabletWebViewFragment, R.id.frameCommentViewDetail, bundle1, true, STACK_MODEL_REVISIONS_LIST_FRAGMENT, true,this);
    }

    /**
     * Pending single-URI upload callback answered for request code FILECHOOSER_RESULTCODE and then
     * cleared.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-URI callback stored by onNativeFileChooserOpen and answered for request code
     * 1010.
     */
    ValueCallback<Uri[]> mFilePathCallbackArray;
    private final static int FILECHOOSER_RESULTCODE = 6666;
    /**
     * Fallback URI used when the returned intent carries no data string.
     */
    Uri mCapturedImageURI;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        List<String> videoList = new ArrayList<>();
        List<String> imageList = new ArrayList<>();
        if (!ApplicationStore.isUsingNativeFileChooser()) {
            if (this.activityResultCallback != null) {
                this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
            }
        }
        try {
            // Each pending callback is answered at most once and then nulled, so a later result
            // cannot reach a stale chooser. With no pending callback the method returns early.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage == null)
                    return;
                Uri result = null;
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        result = intent == null || intent.getDataString() == null ? mCapturedImageURI : intent.getData();
                        result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (requestCode == 1010) {
                if (mFilePathCallbackArray == null)
                    return;
                Uri[] result = new Uri[1];
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                        result = null;
                    }else{
                        // On RESULT_OK the callback receives a one-element array holding either
                        // the intent's data URI or, if that is missing, mCapturedImageURI.
                        result[0] = intent == null || intent.getDataString() == null ? mCapturedImageURI : intent.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                }
                mFilePathCallbackArray.onReceiveValue(result);
                mFilePathCallbackArray = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
        }

    }


    @Override
    public void onActionCompleted() {

    }

    @Override
    public void onActionCancle() {

    }

    @Override
    public void doTask(Bundle bundle) {
        int type = bundle.getInt("task");
        FragmentManager childFragmentManager = getChildFragmentManager();
        Bundle bundle1 = new Bundle();
        Bundle bundle2 = new Bundle();
        switch (type) {
            case IAdoddleConstants.FROM_MODEL_COMMENTS:
                // popBackStackImmediate(null, INCLUSIVE) empties the whole child stack on the
                // first pass. The condition is then re-read and the loop exits: with 3 entries,
                // i=0 pops all of them, the count drops to 0 and the loop stops. Popping
                // immediately means the replaceFragment calls below start from an empty stack.
                for (int i = 0; i < childFragmentManager
                        .getBackStackEntryCount(); i++) {
                    childFragmentManager.popBackStackImmediate(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                bundle2.putString("projectId", projectId);
                bundle2.putString("model_id", model_id);
                bundle2.putString("projectName", projectName);
                bundle2.putString("model_name", model_name);
                // Rebuilds both panes with the same arguments that onCreateView uses for the
                // comments case.
                openTableModelCommentListFragment(bundle2);

                bundle1.putInt("isFrom",IAdoddleConstants.FROM_MODEL);
                bundle1.putString("adoddleUrl", CommonUtilities.getDCWiseAdoddleURL(projectId));
                bundle1.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                bundle1.putInt("task", IAdoddleConstants.FROM_MODEL_COMMENTS);
                bundle1.putBoolean("hasViews", hasViews);
                bundle1.putString("projectId", projectId);
                openTabletWebViewFragment(bundle1);
                break;
            case IAdoddleConstants.FROM_MODEL_REVISIONS:
                for (int i = 0; i < childFragmentManager
                        .getBackStackEntryCount(); i++) {
                    childFragmentManager.popBackStackImmediate(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                bundle2.putString("projectId", projectId);
                bundle2.putString("model_id", model_id);
                openTableModelRevisionListFragment(bundle2);
                // Unlike the comments case, the detail pane here gets hasComments instead of
                // hasViews and the FROM_MODEL_REVISIONS task.
                bundle1.putInt("isFrom",IAdoddleConstants.FROM_MODEL);
                bundle1.putString("adoddleUrl", CommonUtilities.getDCWiseAdoddleURL(projectId));
                bundle1.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
                bundle1.putInt("task", IAdoddleConstants.FROM_MODEL_REVISIONS);
                bundle1.putBoolean("hasComments",  hasComments);
                bundle1.putString("projectId", projectId);
                openTabletWebViewFragment(bundle1);
                break;
            default:
                break;
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> fragments) {

    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallback) {
        // Kept until onActivityResult receives request code 1010 from the chooser that
        // ChromeClient opens.
        mFilePathCallbackArray = filePathCallback;
    }

    @Override
    public void onMaximizeClick(View view) {
        // Toggles the list pane so the detail pane can take the full width. The clicked view must
        // be an ImageView; its icon shows maximize while the list is visible and minimize while it
        // is hidden.
        if(getView().findViewById(R.id.frameCommentViewList).getVisibility()== View.GONE){
            getView().findViewById(R.id.frameCommentViewList).setVisibility(View.VISIBLE);
            ((ImageView)view).setImageResource(R.drawable.maximize);
        }else{
            getView().findViewById(R.id.frameCommentViewList).setVisibility(View.GONE);
            ((ImageView)view).setImageResource(R.drawable.minimize);
        }
    }
    public void openCreateCommentDialog() {
        String adoddleURL = CommonUtilities.getDCWiseAdoddleURL(projectId);
        // Only model_name is URI-encoded; model_id and projectId are appended raw, so they must
        // already be safe in a query string.
        String tempURL = "model_id=" + model_id + "&project_id=" + projectId + "&createType=1&applicationId=3&application_Id=3&modelName="+Uri.encode(model_name)+"&isMarkupComment=false&isAndroid=true&isNewUI=true";
        tempURL = adoddleURL + IAdoddleURLConstants.CREATE_MODEL_COMMENT_URL + "?" + tempURL;
        cookieManager = CookieManager.getInstance();
        // Both cookies are set before loadUrl, so the first request of the comment page already
        // carries the ASessionID for the per-project URL and the JSESSIONID for the shared domain.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(adoddleURL, "ASessionID=" + CommonUtilities.getUsp(mActivity).getaSessionId());
        cookieManager.setCookie(IAdoddleURLConstants.DOT_ASITE_DOT_COM, "JSESSIONID=" + CommonUtilities.getUsp(mActivity).getRH_JSessionID());
        final Dialog dialog = new Dialog(getActivity());
        View view = dialog.getLayoutInflater().inflate(R.layout.popup_webview, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // Reads the app's Cordova config and adds the allowlist plugin under the name "whiteList"
        // with onload true, so the new web view starts with it.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(mActivity);
        CordovaPlugin plugin = new AllowlistPlugin(mActivity);
        PluginEntry entry = new PluginEntry("whiteList", plugin.getClass().getName().toString(), true);
        parser.getPluginEntries().add(entry);
        syswvModelMarkupComment = view.findViewById(R.id.wvPopup);
        // Wraps the layout's SystemWebView in a Cordova engine and replaces any web view kept from
        // an earlier dialog.
        wvModelMarkupComment = new CordovaWebViewImpl(new SystemWebViewEngine(syswvModelMarkupComment));
        wvModelMarkupComment.init(plugin.cordova, parser.getPluginEntries(), parser.getPreferences());
        syswvModelMarkupComment.getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
        wvModelMarkupComment.loadUrl(tempURL);
        SystemWebViewEngine engine = ((SystemWebViewEngine) wvModelMarkupComment.getEngine());
        // Assigning this client also makes onDestroyView destroy this web view. The fragment is
        // passed in as the listener for document actions and cookie refreshes.
        mModelCommentViewClient = new ModelCommentViewClient(engine, this, mActivity, dialog, false, false, false, projectId, this) ;
        syswvModelMarkupComment.setWebViewClient(mModelCommentViewClient);
        // Only in native-chooser mode does ChromeClient receive this fragment, and through it
        // onNativeFileChooserOpen, plus the projectId.
        if (ApplicationStore.isUsingNativeFileChooser()) {
            HashMap<String,String> requiredData = new HashMap<>();
            requiredData.put("projectId",projectId);
            syswvModelMarkupComment.setWebChromeClient(new ChromeClient(engine, plugin.cordova, getActivity(), this, requiredData));
        }

        dialog.show();
        // Sizes the shown dialog's window to fill the screen in both directions.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

    }


    @Override
    public ProgressBar showLeftProgressBar(RequestVO vo) {
        // Adds a fresh progress bar to the list pane and returns it so the caller can remove it
        // later. It returns null if the pane is missing, and getView() must be non-null.
        ProgressBar commonProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        if (getView().findViewById(R.id.frameCommentViewList)!=null) {
            ((FrameLayout) getView().findViewById(R.id.frameCommentViewList)).addView(commonProgressBar);
            return commonProgressBar;
        }
        return null;
    }

    @Override
    public ProgressBar showRightProgressBar(RequestVO vo) {
        // Same as showLeftProgressBar, but for the detail pane.
        ProgressBar commonProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        if (getView().findViewById(R.id.frameCommentViewDetail)!=null) {
            ((FrameLayout) getView().findViewById(R.id.frameCommentViewDetail)).addView(commonProgressBar);
            return commonProgressBar;
        }
        return null;
    }

    @Override
    public void setCookie(String url) {
        // Refreshes the ASessionID cookie for the given URL from the stored user profile. It has
        // no effect until openCreateCommentDialog has created cookieManager.
        String aSessionId = CommonUtilities.getUsp(mActivity).aSessionId;
        if(cookieManager!=null) {
            cookieManager.setCookie(url, "ASessionID=" + aSessionId);
        }
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent event){
        // Events can arrive after the view is destroyed or in layouts without the list pane; both
        // cases are ignored.
        if(getView() == null || getView().findViewById(R.id.frameCommentViewList)==null) {
            return;
        }
        if(event.isLandScape()){
            getView().findViewById(R.id.frameCommentViewList).setVisibility(View.VISIBLE);
        }else{
            getView().findViewById(R.id.frameCommentViewList).setVisibility(View.GONE);
        }
    }

}
