/*
 * Shows the comments posted on a model as a list inside a parent two-pane fragment. The project
 * and model ids and the frame to restore come from the arguments in onCreate. onCreateView sets up
 * the RecyclerView and looks up the parent's list and container frames. onActivityCreated expands
 * the app bar, turns on the options menu and requests the comments from Models_BO. The same
 * request is repeated by refreshData. Each response reaches updateChange, which parses a JSON
 * array, binds a fresh adapter and swaps in a new touch listener. The parent must have its view
 * created and implement IDoublePane and PhoneBaseModelFragment.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_Model_CommentList;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneModelCommentListFragment extends Fragment implements NativeChangeListener {


    private Activity mActivity;

    private RecyclerView rvModelComment;
    private ArrayList<CommentMessageVO> listModelCommentMessageVO = new ArrayList<>();
    private String projectId;
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private String model_id;
    /**
     * These are the parent's frames, looked up in setLayoutViews. onDestroy makes one of them
     * visible again.
     */
    private FrameLayout flList;
    private FrameLayout flContainer;
    /**
     * Records which parent frame was showing when this fragment opened. It is compared in
     * onDestroy against FRAME_LIST and FRAME_CONTAINER.
     */
    private int currentVisibleFrame;

    public PhoneModelCommentListFragment() {


    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (Activity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("projectId");
        model_id = getArguments().getString("model_id");
        String projectName = getArguments().getString("projectName");
        String model_name = getArguments().getString("model_name");

        boolean hasComments = getArguments().getBoolean("hasComments");
        boolean hasViews = getArguments().getBoolean("hasViews");
        // getInt returns 0 when the key is absent. onDestroy then restores a frame only if 0
        // equals one of the two frame constants.
        currentVisibleFrame = getArguments().getInt("currentVisibleFrame");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_tablet_model_comm_revision, null);
        setLayoutViews(mView);


        return mView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        mActivity.findViewById(R.id.ivLayer).setVisibility(View.GONE);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
        AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
        appBarLayout.setExpanded(true, true);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        int[] consumed = new int[2];
        if (behavior != null) {
            // A negative dy drives the app bar behavior toward fully expanded, matching the
            // setExpanded call above.
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);
        params.put("model_id", model_id);
        params.put("modelId", model_id);
        // The response arrives in updateChange. refreshData sends the same three parameters.
        Models_BO.getModelComments(params, this, this);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setLayoutViews(View mView) {

        rvModelComment = (RecyclerView) mView.findViewById(R.id.rvModelComment);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvModelComment.setLayoutManager(mLayoutManager);

        rvModelComment.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        // getParentFragment().getView() must already exist when this fragment's view is created,
        // or this throws NullPointerException.
        flList = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameList);
        flContainer = (FrameLayout) getParentFragment().getView().findViewById(com.fennorio.Adoddle.R.id.frameContainer);

    }


    @Override
    public void updateChange(String data, ResponseVO responseVO) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (data != null && !data.isEmpty()) {
                    Gson gson = new Gson();
                    // The payload is read as a bare JSON array of comments, and the list is
                    // replaced on every response.
                    listModelCommentMessageVO = gson.fromJson(data,
                            new TypeToken<ArrayList<CommentMessageVO>>() {
                            }.getType());
                    // A null or empty result keeps whatever adapter and listener were already set.
                    if (listModelCommentMessageVO != null && !listModelCommentMessageVO.isEmpty()) {

                        Phone_Adapter_Model_CommentList mPhone_Adapter_Model_CommentList = new Phone_Adapter_Model_CommentList(mActivity, listModelCommentMessageVO);
                        rvModelComment.setAdapter(mPhone_Adapter_Model_CommentList);

                        // The old listener holds the previous list. It is removed before the new
                        // one is added, so a tap is handled once and against current data.
                        if (mListRecyclerTouchListener != null) {
                            rvModelComment.removeOnItemTouchListener(mListRecyclerTouchListener);
                        }
                        // The parent must be a PhoneBaseModelFragment, or this cast throws
                        // ClassCastException.
                        mListRecyclerTouchListener = new ListRecyclerTouchListener(mActivity, rvModelComment, (PhoneBaseModelFragment) getParentFragment(), listModelCommentMessageVO);
                        rvModelComment.addOnItemTouchListener(mListRecyclerTouchListener);

                    }
                }
            }
        });
    }

    @Override
    public ProgressBar showProgressBar(RequestVO data) {
        // Progress for this fragment's requests is shown in the parent's left pane. The parent
        // must implement IDoublePane.
        return ((IDoublePane) getParentFragment()).showLeftProgressBar(data);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the create-comment action is offered here, and view-revisions is hidden. Both ids
        // must exist in the inflated menu, because findItem returns null for an unknown id.
        menu.findItem(R.id.createModelComment).setVisible(true);
        menu.findItem(R.id.viewRevisions).setVisible(false);
    }


    /**
     * Re-requests the comments, for example after a new one is added. updateChange then rebuilds
     * both the adapter and the touch listener.
     */
    public void refreshData(){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);
        params.put("model_id", model_id);
        params.put("modelId", model_id);
        Models_BO.getModelComments(params, this, this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the parent frame that was visible before. For example, FRAME_LIST makes flList
        // visible again. Any other value leaves both frames as they are.
        if(currentVisibleFrame ==IAdoddleConstants.FRAME_LIST ) {
            flList.setVisibility(View.VISIBLE);
        } else if(currentVisibleFrame == IAdoddleConstants.FRAME_CONTAINER) {
            flContainer.setVisibility(View.VISIBLE);
        }

    }
}
