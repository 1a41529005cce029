/*
 * Shows the document references of one workset, picked from the shared workset list, and keeps a
 * sibling TabletHsfViewFragment in the parent's frameContainer in step by highlighting or
 * reloading revisions. onCreate reads the arguments, selects the workset by position and
 * highlights its revisions. onActivityCreated then fills the list. The parent fragment must
 * implement OnModelDocRefListener and IBackListener, because onAttach casts it to both. EventBus
 * events highlight revisions when a multi-file load completes, refresh the list after a sync
 * response and show thumbnail bitmaps in a small dialog. Tapping a comment row opens a Cordova web
 * view dialog under the session cookie, and tapping a document row hands a bundle to the parent.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.adapter.Adapter_ModelDocRefList;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.event.LoadMultipleFileTaskEvent;
import com.fennorio.adoddle.fragment.CommonModelBaseFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IBackListener;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletModelDocRefFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "TabletModelDocRefFragment";
    private ListView lvModelDocRefList;
    private Activity activity;

    private IBackListener mIBackListener;

    private RelativeLayout LLBack;
    private TextView tvUp;

    private Adapter_ModelDocRefList adapterModelDocRefList;
    /**
     * Revision ids, each possibly carrying a "$$" suffix; the viewer is given only the part before
     * the first "$$". setHsfView and reloadModel rebuild this list, and the load-completed handler
     * reads it.
     */
    private ArrayList<String> viewRevisionIds = new ArrayList<String>();

    /**
     * Index into listModelWorkset taken from the arguments; onItemClick's parameter of the same
     * name shadows it there.
     */
    private int position;
    private String projectId;
    private String model_id;
    private boolean has_views;
    private boolean has_discussions;
    private String worksetId;
    private String folderId;

    private String aSessionId;
    private String projectName;
    private String modelName;
    private String upNavigationTitle;
    private Dialog commentViewDialog;

    /**
     * Acts only when the frame container holds a TabletHsfViewFragment. It takes the latest
     * revision ids across every workset in listModelWorkset, not just the selected one, and builds
     * their URIs. It then unloads the viewer and loads the whole set with the full, unstripped
     * ids.
     */
    public void reloadModel(){
        Fragment fragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        boolean isHsfView = fragment instanceof TabletHsfViewFragment;
        if (isHsfView) {
            ModelWorksetVO modelWSO = listModelWorkset.get(position);
            List<ModelWorksetVO> selectedWs_List = new ArrayList<ModelWorksetVO>();
            selectedWs_List.add(modelWSO);
            viewRevisionIds = BimModelUtilities
                    .getLatestRevIDsFromWorksetList(listModelWorkset, true);
            // The regex escapes both dollar signs, so it splits on the literal "$$": a model_id of
            // "123$$abc" yields "123", and an id without "$$" is used whole.
            listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id.split("\\$\\$")[0],
                    listModelWorkset, viewRevisionIds);
            TabletHsfViewFragment fragmentHSFViewFragment = (TabletHsfViewFragment) fragment;
            // Unloads the current model first, then hands the recomputed URI list to
            // showMultipleModel.
            fragmentHSFViewFragment.unloadModel();

            List<String> mRevisionId = new ArrayList<String>();

            for (String s : viewRevisionIds) {
                 mRevisionId.add(s.split("\\$\\$")[0]);
            }
            fragmentHSFViewFragment.showMultipleModel(listuri, viewRevisionIds);
        }
    }

    /**
     * Set in onAttach from the parent fragment and called when a document row is tapped.
     */
    private OnModelDocRefListener modelDocRefListener;

    public interface OnModelDocRefListener {
        void onOpenModelviewListFragment(Bundle bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // The parent must implement OnModelDocRefListener, otherwise this cast throws
        // ClassCastException.
        modelDocRefListener = (OnModelDocRefListener) getParentFragment();
        // Holds the same list object as the static Models_BO.listWS, so changes made through
        // either reference are seen by both.
        listModelWorkset = Models_BO.listWS;
        // Registered here, again in onCreateView when the view is recreated, and unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
        this.mIBackListener = (IBackListener) getParentFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdoddleLog.d(TAG, "Inside onCreate");
        try {

            // Requires arguments to be set. If any read fails, the exception is printed and the
            // fields assigned before the failure keep their values. listModelDocsVO then stays the
            // empty list it starts as.
            position = getArguments().getInt("position");
            projectId = getArguments().getString("projectId");
            model_id = getArguments().getString("model_id");
            has_views = getArguments().getBoolean("has_views");
            has_discussions = getArguments().getBoolean("has_discussions");
            worksetId = getArguments().getString("worksetId");
            folderId = getArguments().getString("folderId");
            projectName = getArguments().getString("projectName");
            modelName = getArguments().getString("modelName");
            upNavigationTitle = getArguments().getString("upNavigationTitle");
            listModelDocsVO = listModelWorkset.get(position).getIfcObjects();
            // Stores the same list reference in the static Models_BO.listModelDocs.
            Models_BO.listModelDocs = listModelDocsVO;
            // Runs during onCreate, so it only highlights if the parent's child fragment manager
            // already holds the viewer in frameContainer.
            setHsfView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AdoddleLog.d(TAG, "Inside onCreateView");
        // Inflated with a null root, so the XML root's layout params are not resolved against the
        // container.
        View v = inflater.inflate(com.fennorio.adoddle.R.layout.tablet_model_list_layout, null);
        lvModelDocRefList = (ListView) v.findViewById(com.fennorio.adoddle.R.id.lvList);
        lvModelDocRefList.setOnItemClickListener(this);

        LLBack = (RelativeLayout) v.findViewById(com.fennorio.adoddle.R.id.uplayout);
        LLBack.setOnClickListener(this);

        tvUp = (TextView) v.findViewById(com.fennorio.adoddle.R.id.tvUp);
        // EventBus throws if a subscriber registers twice. The check lets the view be rebuilt
        // after onDestroyView unregistered it without failing when onAttach's registration is
        // still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    /**
     * Builds the latest revision ids from the selected workset's document references, passing the
     * current viewRevisionIds in as well. It then builds URIs from the model, workset and folder
     * ids, each cut at "$$", and asks the viewer to highlight the stripped ids. It does nothing
     * unless the viewer is in frameContainer.
     */
    private void setHsfView() {
        Fragment fragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        boolean isHsfView = fragment instanceof TabletHsfViewFragment;
        if (isHsfView) {
            ModelWorksetVO modelWSO = listModelWorkset.get(position);
            List<ModelWorksetVO> selectedWs_List = new ArrayList<ModelWorksetVO>();
            selectedWs_List.add(modelWSO);
            viewRevisionIds = BimModelUtilities
                    .getLatestRevIDsFromDocRefList(listModelDocsVO, true, viewRevisionIds);
            // worksetId and folderId must be non-null here; a NullPointerException is caught by
            // onCreate's try block.
            listuri = BimModelUtilities.getListOfUriFromRevisionIds(model_id.split("\\$\\$")[0],
                    worksetId.split("\\$\\$")[0], folderId.split("\\$\\$")[0], viewRevisionIds);
            TabletHsfViewFragment fragmentHSFViewFragment = (TabletHsfViewFragment) fragment;
            ArrayList<String> mRevisionId = new ArrayList<String>();

            for (String s : viewRevisionIds) {
                mRevisionId.add(s.split("\\$\\$")[0]);
            }
            if (isHsfView) {
                fragmentHSFViewFragment.highlightRevisons(mRevisionId);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AdoddleLog.d(TAG, "Inside onActivityCreated");
        // The header shows the selected workset's name.
        tvUp.setText(listModelWorkset.get(position).getName());
        // The adapter is created only for a non-empty document list.
        if (listModelDocsVO != null && listModelDocsVO.size() > 0) {
            adapterModelDocRefList = new Adapter_ModelDocRefList(activity,
                    listModelDocsVO);
            lvModelDocRefList.setAdapter(adapterModelDocRefList);
        }

        // checkedPosition is a field, so a row chosen before the view was destroyed is marked
        // again when the view is rebuilt.
        if(checkedPosition > -1)
            adapterModelDocRefList.setPosition(checkedPosition);

    }

    /**
     * URIs last built by setHsfView or reloadModel.
     */
    private List<Uri> listuri = new ArrayList<Uri>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AdoddleLog.d(TAG, "Inside onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AdoddleLog.d(TAG, "Inside onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdoddleLog.d(TAG, "Inside onDestroyView");
        // Pairs with the registrations in onAttach and onCreateView; no events arrive after this
        // until onCreateView registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only once the load task reports completion and the viewer is present. If a row was
     * chosen, only that row's revision is highlighted; otherwise every id in viewRevisionIds is,
     * each cut at "$$".
     */
    @Subscribe
    public void onEvent(LoadMultipleFileTaskEvent event) {
        Fragment fragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        boolean isHsfView = fragment instanceof TabletHsfViewFragment;
        if (isHsfView) {
            TabletHsfViewFragment fragmentHSFViewFragment = (TabletHsfViewFragment) fragment;
            ArrayList<String> mRevisionId = new ArrayList<String>();
            if (event.isTaskCompleted()) {
                if(checkedPosition > -1){
                    // Uses the first IFC object of the chosen row; a revId of "R7$$2" is
                    // highlighted as "R7".
                    mRevisionId.add(listModelDocsVO.get(checkedPosition).getIfcObjects().get(0).getRevId().split("\\$\\$")[0]);
                }else {
                    for (String s : viewRevisionIds) {
                 	   mRevisionId.add(s.split("\\$\\$")[0]);
                    }
                }
                fragmentHSFViewFragment.highlightRevisons(mRevisionId);
            }
        }
    }

    /**
     * Passes the current document list and the sync response to the parent, then redraws the rows.
     * The redraw is skipped while no adapter exists.
     */
    @Subscribe
    public void onEvent(SyncModelResponseVO event) {
        if (getParentFragment() instanceof IModelSyncListener) {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelDocRefList(listModelDocsVO, event);
            if (adapterModelDocRefList != null) {
                adapterModelDocRefList.notifyDataSetChanged();
            }
        }
    }

    private List<ModelWorksetVO> listModelWorkset = new ArrayList<>();
    private ArrayList<ModelDocsVO> listModelDocsVO = new ArrayList<>();
    /**
     * -1 means no row has been chosen; onItemClick sets it.
     */
    private int checkedPosition = -1;

    /**
     * The type of the tapped item decides the action: a CommentMessageVO opens a web view dialog,
     * and a ModelDocsVO asks the parent to open its view list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View child, int position,
                            long id) {
        try {
            // Recorded before the type check and before anything that can throw, so any tapped row
            // counts as chosen.
            checkedPosition = position;
            Object selectedObeject = parent.getItemAtPosition(position);
            if (selectedObeject instanceof CommentMessageVO) {
                lvModelDocRefList.setItemChecked(position, true);
                child.setSelected(true);
                child.setPressed(true);
                child.setBackgroundResource(com.fennorio.adoddle.R.drawable.list_item_selector);
                CommentMessageVO singleIssue = (CommentMessageVO) selectedObeject;

                String dcWiseUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
                aSessionId = CommonUtilities.getLoginVO().getUsp().getaSessionId();
                // Only the project and model names are percent-encoded with Uri.encode; the ids
                // are appended as they are.
                String showIssue = dcWiseUrl + "/adoddle/view/models/viewmodel.jsp?projectId=" + projectId + "&model_id=" + singleIssue.model_id + "&project_name=" + Uri.encode(projectName) + "&model_name=" + Uri.encode(modelName) + "&modelID=" + model_id + "&commID=" + singleIssue.comment_id + "&applicationId=3&application_Id=3&callFor=comments&isAndroid=true";
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // The session id is set as a cookie on the data-centre base URL, so the page loads
                // under the logged-in session.
                if (dcWiseUrl != null) {
                    cookieManager.setCookie(dcWiseUrl, "ASessionID=" + aSessionId);
                }

                commentViewDialog = new Dialog(activity);
                commentViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater li = commentViewDialog.getLayoutInflater();
                View mView = li.inflate(com.fennorio.adoddle.R.layout.fragment_model_comment_detail, null, false);
                ImageView ivheaderCancel = (ImageView) mView.findViewById(com.fennorio.adoddle.R.id.ivheaderCancel);
                ivheaderCancel.setOnClickListener(this);

                SystemWebView webView = (SystemWebView) mView.findViewById(com.fennorio.adoddle.R.id.wvCommentView);
                // Reads the Cordova config from the activity's resources to supply the plugin
                // entries and preferences used by init.
                ConfigXmlParser parser = new ConfigXmlParser();
                parser.parse(activity);
                CordovaWebView cordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
                // Reuses the parent's cordovaInterface when the parent is a
                // CommonModelBaseFragment, and otherwise creates a new CordovaInterfaceForField.
                CordovaInterface cordovaInterfaceForField = this.getParentFragment() instanceof CommonModelBaseFragment ? ((CommonModelBaseFragment)this.getParentFragment()).cordovaInterface : new CordovaInterfaceForField(activity);
                cordovaWebView.init(cordovaInterfaceForField, parser.getPluginEntries(), parser.getPreferences());
                // This setting is static and applies to every WebView in the app process, not just
                // this one.
                WebView.setWebContentsDebuggingEnabled(IAdoddleConstants.IsWebViewDebugable);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                cordovaWebView.loadUrl(showIssue);
                commentViewDialog.setContentView(mView);
                commentViewDialog.setCancelable(true);
                commentViewDialog.show();
                AdoddleLog.d("TabletModelWorksetListFragment", "Comment Detail URL = " + showIssue);
            }

            // The bundle's position is the tapped row index, because the method parameter shadows
            // the field.
            if (selectedObeject instanceof ModelDocsVO) {
                lvModelDocRefList.setItemChecked(position, true);
                child.setSelected(true);
                child.setPressed(true);
                child.setBackgroundResource(com.fennorio.adoddle.R.drawable.list_item_selector);
                Bundle b = new Bundle();
                b.putInt("position", position);
                b.putString("projectId", projectId);
                b.putString("model_id", model_id);
                b.putBoolean("has_discussions", has_discussions);
                b.putBoolean("has_views", has_views);
                b.putString("worksetId", worksetId);
                b.putString("folderId", folderId);
                modelDocRefListener.onOpenModelviewListFragment(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This fragment listens to both the comment dialog's cancel icon and the up-navigation bar;
     * the up bar defers to the parent's IBackListener.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.fennorio.adoddle.R.id.ivheaderCancel) {
            CommonUtilities.dismissDialog(commentViewDialog);
        } else if (viewId == com.fennorio.adoddle.R.id.uplayout) {
            mIBackListener.onMoveUpClicked();
        }
    }

    /**
     * Any Bitmap posted on the default EventBus while this fragment is registered opens a
     * thumbnail dialog.
     */
    @Subscribe
    public void onEvent(Bitmap bitmap) {
        // The dimension is already in pixels and is rounded: 90.4 gives 90.9, truncated to 90.
        // Width and height come from the same dimension, so the dialog is square.
        int width = (int) (getResources().getDimension(com.fennorio.adoddle.R.dimen.thumb_width_height) + 0.5f);
        int height = (int) (getResources().getDimension(com.fennorio.adoddle.R.dimen.thumb_width_height) + 0.5f);

        final Dialog mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = mDialog.getLayoutInflater();
        View mView = li.inflate(com.fennorio.adoddle.R.layout.dialog_thumbnail_layout, null, false);
        ImageView ivViewThumbnail = (ImageView) mView.findViewById(com.fennorio.adoddle.R.id.ivViewThumbnail);
        ivViewThumbnail.setImageBitmap(bitmap);
        mDialog.setContentView(mView);
        mDialog.setCancelable(true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Anchors the dialog to the right edge and uses the thumbnail width in pixels as its
        // vertical offset.
        lp.gravity = Gravity.RIGHT;
        lp.y = width;
        // The dialog is shown only for a non-null bitmap.
        if (bitmap != null) {
            mDialog.show();
        }
        // Sizes the window to width by height pixels; this runs whether or not the dialog was
        // shown.
        mDialog.getWindow().setLayout(width, height);
    }

}
