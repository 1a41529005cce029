/*
 * Lists the document references in one model workset and keeps the parent's 3D viewer in step with
 * them. onAttach takes the shared workset list from Models_BO and registers on EventBus. onCreate
 * picks a workset by its position argument, publishes its documents to Models_BO.listModelDocs
 * and, if the viewer fragment is shown, highlights their latest revisions. onActivityCreated binds
 * the adapter and a touch listener. EventBus events re-apply highlights once a multi-file load
 * completes, and they refresh the list after a sync. reloadModel reloads the viewer with the
 * latest revisions of every workset. EventBus registration follows the view lifecycle: it is added
 * in onAttach or onCreateView and removed in onDestroyView.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.LoadMultipleFileTaskEvent;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_ModelDocRefList;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneModelDocRefFragment extends Fragment {


    private Activity mActivity;
    private Phone_Adapter_ModelDocRefList mPhone_Adapter_ModelDocRefList;


    private RecyclerView rvModelDocRefList;

    /**
     * Assigned the Models_BO.listWS list object itself in onAttach, so changes there show up here.
     */
    private List<ModelWorksetVO> listModelWorkset = new ArrayList<>();
    private ArrayList<ModelDocsVO> listModelDocsVO = new ArrayList<>();
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    /**
     * Index into listModelWorkset. If it is out of range, onCreate throws and catches the error,
     * listModelDocsVO stays the empty initial list, and no adapter is bound.
     */
    private int position;
    private final int checkedPosition = -1;
    /**
     * Kept across view recreations. A later onCreateView returns the same view without inflating
     * again.
     */
    private View mView;
    private String folderId;
    private String worksetId;
    private String workSetTitle;
    /**
     * Revision ids may carry a "$$" suffix. Callers keep only the text before it, so for example
     * "abc$$xyz" becomes "abc".
     */
    private ArrayList<String> viewRevisionIds = new ArrayList<>();
    private List<Uri> listuri = new ArrayList<>();
    private String model_id;
    private ImageView ivLayer;

    public PhoneModelDocRefFragment() {

    }


    public static PhoneModelDocRefFragment newInstance() {
        PhoneModelDocRefFragment fragment = new PhoneModelDocRefFragment();

        return fragment;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (Activity) activity;
        // This must run before onCreate, which indexes this list by position.
        listModelWorkset = Models_BO.listWS;
        EventBus.getDefault().register(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            position = getArguments().getInt("position");
            model_id = getArguments().getString("model_id");
            worksetId = getArguments().getString("worksetId");
            folderId = getArguments().getString("folderId");
            String projectId = getArguments().getString("projectId");
            workSetTitle = getArguments().getString("workSetTitle");
            listModelDocsVO = listModelWorkset.get(position).getIfcObjects();
            // Publishes this workset's document list on Models_BO as the same list object.
            Models_BO.listModelDocs = listModelDocsVO;
            // Runs in onCreate, so the parent's child fragment manager must already hold the
            // viewer fragment for any highlight to happen.
            setHsfView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_model_list, null);
            setLayoutViews(mView);

            // The title is set only when the view is first inflated. When the kept view is reused,
            // the title is left alone.
            if (!TextUtils.isEmpty(workSetTitle)) {
                ((BasePhoneActivity) getActivity()).setActionBarTitle(workSetTitle);
            }

        }

        // onDestroyView unregisters, but onAttach does not run again when the view is recreated.
        // EventBus throws if a subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return mView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        try {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            // setExpanded plus a fake pre-scroll of dy -1000 push the app bar to its expanded
            // state.
            appBarLayout.setExpanded(true, true);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }


            ivLayer = (ImageView) mActivity.findViewById(R.id.ivLayer);
            ivLayer.setVisibility(View.GONE);



            // With no documents the list stays without an adapter.
            if (listModelDocsVO != null && !listModelDocsVO.isEmpty()) {
                mPhone_Adapter_ModelDocRefList = new Phone_Adapter_ModelDocRefList(mActivity, listModelDocsVO);
                rvModelDocRefList.setAdapter(mPhone_Adapter_ModelDocRefList);

                // The RecyclerView lives inside the kept mView, so the existing listener is
                // already attached. It only gets the new list, and no second listener is added.
                if (mListRecyclerTouchListener != null) {
                    mListRecyclerTouchListener.setDataList(listModelDocsVO);
                } else {
                    mListRecyclerTouchListener = new ListRecyclerTouchListener(mActivity, rvModelDocRefList, (PhoneBaseModelFragment) getParentFragment(), listModelDocsVO);
                    rvModelDocRefList.addOnItemTouchListener(mListRecyclerTouchListener);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery while no view exists. onCreateView registers again if the view
        // comes back.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the ivLayer found in onActivityCreated and hides it once more as the fragment goes
        // away.
        ivLayer.setVisibility(View.GONE);
    }


    private void setLayoutViews(View mView) {
        rvModelDocRefList = (RecyclerView) mView.findViewById(R.id.rvModelList);
        TextView tvDefaultMsg = (TextView) mView.findViewById(R.id.tvDefaultMessage);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
        rvModelDocRefList.setLayoutManager(mLayoutManager);

        rvModelDocRefList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
    }


    private void setHsfView() {

        // Highlights are applied only when the parent's frameContainer currently holds a
        // PhoneHsfViewFragment.
        Fragment frg = getParentFragment().getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        if (frg instanceof PhoneHsfViewFragment) {


            ModelWorksetVO modelWorksetVO = listModelWorkset.get(position);
            List<ModelWorksetVO> selectedWorksetList = new ArrayList<>();
            selectedWorksetList.add(modelWorksetVO);

            // Replaces viewRevisionIds with the latest revision ids from this workset's documents.
            // onEvent later reuses them.
            viewRevisionIds = BimModelUtilities.getLatestRevIDsFromDocRefList(listModelDocsVO, true, viewRevisionIds);
            // The split pattern escapes "$" because it is a regex anchor. An id with no "$$" comes
            // back whole as element 0.
            listuri = BimModelUtilities.getListOfUriFromRevisionIds(model_id.split("\\$\\$")[0], worksetId.split("\\$\\$")[0], folderId.split("\\$\\$")[0], viewRevisionIds);

            // keep only the part of each revision id before the "$$" separator
            ArrayList<String> selectedIds = new ArrayList<>();
            for (String id : viewRevisionIds) {
                selectedIds.add(id.split("\\$\\$")[0]);
            }
            ((PhoneHsfViewFragment) frg).highlightRevisons(selectedIds);

        }
    }


    @Subscribe
    public void onEvent(LoadMultipleFileTaskEvent taskEvent) {
        Fragment frg = getParentFragment().getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        if (frg instanceof PhoneHsfViewFragment) {
            PhoneHsfViewFragment obj = ((PhoneHsfViewFragment) frg);
            ArrayList<String> selectedRevisionIdList = new ArrayList<>();

            if (taskEvent.isTaskCompleted()) {
                for (String rev : viewRevisionIds) {
                    String split[] = rev.split("\\$\\$");
                    selectedRevisionIdList.add(split[0]);
                }
                obj.highlightRevisons(selectedRevisionIdList);
            }


        }
    }


    @Subscribe
    public void onEvent(SyncModelResponseVO syncModelResponseVO) {
        if(getParentFragment() instanceof IModelSyncListener){
            ((IModelSyncListener)getParentFragment()).updateCurrentModelDocRefList(listModelDocsVO, syncModelResponseVO);
            if (mPhone_Adapter_ModelDocRefList != null) {
                mPhone_Adapter_ModelDocRefList.notifyDataSetChanged();
            }
        }
    }

    /**
     * Unlike setHsfView, this collects the latest revisions across all worksets, not only the
     * selected one. The current model is unloaded before the new set is shown.
     */
    public void reloadModel() {

        Fragment frg = getParentFragment().getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        if (frg instanceof PhoneHsfViewFragment) {


            ModelWorksetVO modelWorksetVO = listModelWorkset.get(position);
            List<ModelWorksetVO> selectedWorksetList = new ArrayList<>();
            selectedWorksetList.add(modelWorksetVO);

            viewRevisionIds = BimModelUtilities.getLatestRevIDsFromWorksetList(listModelWorkset, true);
            // URIs come from the model id cut at "$$", plus the workset list and the full revision
            // ids.
            listuri = BimModelUtilities.getListOfUriFromWorksetList(model_id.split("\\$\\$")[0], listModelWorkset, viewRevisionIds);
            PhoneHsfViewFragment obj = ((PhoneHsfViewFragment) frg);
            obj.unloadModel();

            ArrayList<String> selectedIds = new ArrayList<>();
            for (String id : viewRevisionIds) {
                selectedIds.add(id.split("\\$\\$")[0]);
            }

            // The viewer receives the URIs together with the full revision ids, "$$" part
            // included.
            obj.showMultipleModel(listuri, viewRevisionIds);
        }
    }
}
