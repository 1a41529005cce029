/*
 * Lists a model's worksets and drives the steps that open the model viewer. onCreate reads the
 * project, model and name arguments and asks Models_BO for the workset list, with this fragment as
 * the NativeChangeListener. updateChange handles the operation "7" response by parsing the list,
 * filling the RecyclerView and starting an HSF download for the latest revisions. A
 * ModelHSFDownloadTaskEvent from EventBus is stored and triggers a workspace settings request. The
 * operation "10" response then reads that stored event and hands revision ids, URIs and the
 * response text to the parent through IModelWorksetListener. The parent fragment must implement
 * IModelWorksetListener, IModelLayerNavigationListener and IDoublePane, and for touch handling it
 * must be a PhoneBaseModelFragment.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.AsyncTasks.tablet.TabletModelHSFDownloadTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.event.ModelHSFDownloadTaskEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_ModelWorksetList;
import com.fennorio.adoddle.phone.interfaces.IModelWorksetListener;
import com.fennorio.adoddle.phone.listeners.IModelLayerNavigationListener;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneModelWorksetListFragment extends Fragment implements NativeChangeListener, View.OnClickListener {
    /**
     * Filled from the fragment arguments in onCreate; model_id may hold several parts joined by
     * "$$", and downloadHsfFiles uses only the first part.
     */
    private String project_Id, model_id, modelName;
    private View mView;
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private Phone_Adapter_ModelWorksetList mPhone_Adapter_ModelWorksetList;
    private List<ModelWorksetVO> listModelWorkset;
    private Activity mActivity;
    private IModelWorksetListener mIModelWorksetListener;
    private IModelLayerNavigationListener mIModelLayerNavigationListener;
    private ImageView ivLayer;
    private RecyclerView rvModelWorkSetList;
    /**
     * viewRevisionIds and listuri stay null until downloadHsfFiles has run for a non-empty workset
     * list; setHsfView passes them on as they are.
     */
    private ArrayList<String> viewRevisionIds;
    private List<Uri> listuri;
    public static PhoneModelWorksetListFragment newInstance() {
        return new PhoneModelWorksetListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, and the parent fragment must implement both listener
        // interfaces; otherwise these casts throw ClassCastException during attach.
        mActivity = (Activity) context;
        mIModelLayerNavigationListener = (IModelLayerNavigationListener) getParentFragment();
        mIModelWorksetListener = (IModelWorksetListener) getParentFragment();
        // Registration here pairs with unregister in onDestroyView; onCreateView registers again
        // only when the check shows it is not registered, as happens when the view is recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If there are no arguments, the exception is caught and printed, the ids stay null,
            // and no workset request is sent.
            project_Id = getArguments().getString("projectId");
            model_id = getArguments().getString("model_id");
            modelName = getArguments().getString("modelName");
            HashMap<String, String> params = new HashMap<>();
            params.put("project_id", project_Id);
            params.put("model_id", model_id);
            // The result arrives later in updateChange with category "5", task "2" and operation
            // "7".
            Models_BO.getListOfModelWorkset(params, this);
            // At this point listuri and viewRevisionIds hold values only if downloadHsfFiles has
            // already run; otherwise setHsfView forwards nulls.
            setHsfView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setHsfView() {
        // Looks up the sibling fragment in the parent's frameContainer; nothing happens unless
        // that fragment is a PhoneHsfViewFragment.
        Fragment fragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof PhoneHsfViewFragment) {

            PhoneHsfViewFragment mPhoneHsfViewFragment = ((PhoneHsfViewFragment) fragment);

            mPhoneHsfViewFragment.showMultipleModel(listuri, viewRevisionIds);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The view is inflated once and reused when the fragment comes back from the back stack,
        // so the adapter and touch listener set on it survive; the action bar title is set only on
        // that first inflation.
        if (mView == null) {
            mView = inflater.inflate(com.fennorio.adoddle.R.layout.fragment_model_list, null);
            setLayoutViews(mView);
            if (!TextUtils.isEmpty(modelName)) {
                ((BasePhoneActivity) getActivity()).setActionBarTitle(modelName);
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Forces the activity's app bar fully open. The pre-scroll of dy -1000 on its behavior
            // pulls any collapsed offset back, and the amounts it consumes are written into scroll
            // and not read. A missing view or behavior type is caught and printed.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout)
                    mActivity.findViewById(com.fennorio.adoddle.R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout)
                    mActivity.findViewById(com.fennorio.adoddle.R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);
            // Retrieve the nested scroll behavior through the view's LayoutParams
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            int[] scroll = new int[]{0, 0};
            if (behavior != null)
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, scroll);
            // The activity's layer icon is hidden while this list is shown and hidden again in
            // onDestroy.
            ivLayer = (ImageView) mActivity.findViewById(com.fennorio.adoddle.R.id.ivLayer);
            ivLayer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view means download and sync events are not handled while the
        // fragment has no view, even though it still exists.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Written by onEvent and read only in the operation "10" branch of updateChange.
     */
    private ModelHSFDownloadTaskEvent modelHSFDownloadTaskEvent;

    /**
     * Keeps the download result and requests the workspace settings
     */
    @Subscribe
    public void onEvent(ModelHSFDownloadTaskEvent event) {
        modelHSFDownloadTaskEvent = event;
        HashMap<String, String> values1 = new HashMap<>();
        values1.put("projectId", project_Id);
        values1.put("userId", CommonUtilities.getUserID(mActivity, false));
        // The response comes back through updateChange; the stored event supplies the URIs and
        // revision ids that the operation "10" branch uses.
        Models_BO.getWorkspaceSettings(PhoneModelWorksetListFragment.this, values1);

    }

    /**
     * Received the response for ModelWorkSetList from server
     *
     * @param responseData responseData
     * @param responseVO   responseVO
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        String opType = responseVO.getOPERATION_TYPE();
        String businessMOduleCategory = responseVO.getBUSINESS_CATEGORY();
        String businessMOduleTask = responseVO.getBUSINESS_TASK_TYPE();

        // Responses are routed by category, task and operation; only category "5", task "2" with
        // operation "7" or "10" do anything, and every other combination is ignored.
        switch (businessMOduleCategory) {

            case "5":

                switch (businessMOduleTask) {

                    case "2":


                        switch (opType) {

                            /*
                        Full Model Workset List
                         */

                            case "7":
                                try {
                                    // A null or empty response leaves the current list and adapter
                                    // unchanged.
                                    if (responseData != null && !responseData.isEmpty()) {
                                        if (responseVO.getBUSINESS_CATEGORY().equals("5")) {
                                            listModelWorkset = CommonUtilities.getListOfModelWorkset(responseData);
                                            // The parent is told the list loaded before the UI
                                            // update runs, even if the parsed list turns out
                                            // empty.
                                            mIModelWorksetListener.onModelWorksetListLoaded();
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An empty parsed list shows nothing new and starts
                                                    // no download.
                                                    if (listModelWorkset != null && !listModelWorkset.isEmpty()) {
                                                        // A download starts each time a non-empty list
                                                        // arrives, so it runs again when the list is loaded
                                                        // again.
                                                        downloadHsfFiles();
                                                        mPhone_Adapter_ModelWorksetList = new Phone_Adapter_ModelWorksetList(mActivity, listModelWorkset);
                                                        rvModelWorkSetList.setAdapter(mPhone_Adapter_ModelWorksetList);
                                                        // The touch listener is created and added only once;
                                                        // later responses just swap its data, so the
                                                        // RecyclerView never gets a second copy.
                                                        if (mListRecyclerTouchListener != null) {
                                                            mListRecyclerTouchListener.setDataList((ArrayList<ModelWorksetVO>) listModelWorkset);
                                                        } else {
                                                            mListRecyclerTouchListener = new ListRecyclerTouchListener(mActivity, rvModelWorkSetList, (PhoneBaseModelFragment) getParentFragment(), (ArrayList<ModelWorksetVO>) listModelWorkset);
                                                            rvModelWorkSetList.addOnItemTouchListener(mListRecyclerTouchListener);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                        /*
                        Show Model
                         */
                            case "10":

                                AdoddleLog.d("LOG", "Responce data || " + responseData);
                                // The event's value map holds the URI list under key 0 and the
                                // revision ids under key 1; this relies on onEvent having stored
                                // an event first.
                                final Map<Integer, Object> values = this.modelHSFDownloadTaskEvent.getmValues();
                                final List<Uri> listUri = (List<Uri>) values.get(0);
                                final ArrayList<String> revisionIds = (ArrayList<String>) values.get(1);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIModelWorksetListener.OnOpenHsfViewFromWorkset(revisionIds, listUri, responseData);

                                    }
                                });
                                break;

                            default:
                                break;
                        }

                        break;

                    default:
                        break;

                }
                break;

            default:
                break;

        }
    }

    /**
     * The progress bar is shown in the parent's left pane, so the parent must implement
     * IDoublePane.
     */
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestVO);
    }

    int position = -1;

    private void downloadHsfFiles() {
        // The revision ids are computed first because the URI list is built from them; the parent
        // gets the same ids through onRevisionIdsChanged.
        viewRevisionIds = BimModelUtilities.getLatestRevIDsFromWorksetList(listModelWorkset, true);
        // The regex escapes the dollar signs so the split is on the literal "$$"; for example
        // "123$$abc" gives "123", and an id without "$$" is used whole.
        listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id.split("\\$\\$")[0], listModelWorkset, viewRevisionIds);
        mIModelWorksetListener.onRevisionIdsChanged(viewRevisionIds);
        // The download task receives a positional list: project id, full model id, then the
        // workset list.
        List<Object> values = new ArrayList<>();
        values.add(project_Id);
        values.add(model_id);
        values.add(listModelWorkset);
        new TabletModelHSFDownloadTask(getActivity()).execute(values);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ivLayer.setVisibility(View.GONE);
    }

    private void setLayoutViews(View view) {
        rvModelWorkSetList = (RecyclerView) view.findViewById(com.fennorio.adoddle.R.id.rvModelList);
        TextView tvDefaultMessage = (TextView) view.findViewById(com.fennorio.adoddle.R.id.tvDefaultMessage);
        // The layout manager is built from the application context rather than the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
        rvModelWorkSetList.setLayoutManager(linearLayoutManager);
        rvModelWorkSetList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
    }

    @Override
    public void onClick(View v) {
        // Only the layer icon is handled; it asks the parent to change layers with -1, -1.
        if (v.getId() == com.fennorio.adoddle.R.id.ivLayer) {
            mIModelLayerNavigationListener.onLayerChanged(-1, -1);
        }
    }

    /**
     * Unloads the model currently shown in the sibling PhoneHsfViewFragment, if one is there.
     */
    public void reloadModel() {
        Fragment fragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof PhoneHsfViewFragment) {
            PhoneHsfViewFragment mPhoneHsfViewFragment = ((PhoneHsfViewFragment) fragment);
            mPhoneHsfViewFragment.unloadModel();
        }

    }

    @Subscribe
    public void onEvent(SyncModelResponseVO event) {
        // Nothing happens until the list has been loaded and given an adapter. The parent receives
        // the same list object the adapter displays, so any change it makes to that list appears
        // after notifyDataSetChanged.
        if (mPhone_Adapter_ModelWorksetList != null && getParentFragment() instanceof IModelSyncListener)
        {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelWorkSetList(listModelWorkset,event);
            mPhone_Adapter_ModelWorksetList.notifyDataSetChanged();
        }
    }
}
