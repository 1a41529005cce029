/*
 * Shows the list of apps attached to one model and hands item taps to the parent model fragment.
 * onCreate reads the project and model ids from the arguments, and onCreateView builds the
 * RecyclerView. onActivityCreated then expands the app bar and asks Models_BO for the model's
 * apps, passing this fragment as the listener. The answer comes back through updateChange, which
 * parses the JSON and binds an adapter. It also creates or refreshes one shared touch listener.
 * mActivity is set in onAttach, and every later callback relies on it.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_Model_AppList;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneModelAppListFragment extends Fragment implements NativeChangeListener {


    /**
     * Set in onAttach. It is used to reach host views, to build adapters and to post callbacks
     * with runOnUiThread.
     */
    private Activity mActivity;

    private RecyclerView rvModelComment;
    /**
     * Each response replaces this list rather than appending to it.
     */
    private ArrayList<FormDetailsVO> listModelFormResponseVO = new ArrayList<>();
    private String projectId;
    /**
     * Created on the first response whose data string is not empty. Later responses only swap its
     * data, so the RecyclerView never holds more than one copy of it.
     */
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private String model_id;

    public PhoneModelAppListFragment() {



    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast assumes the host context is an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. A
        // missing key yields null, and that null is then sent as the request id.
        projectId = getArguments().getString("projectId");
        model_id = getArguments().getString("model_id");
        String projectName = getArguments().getString("projectName");
        String model_name = getArguments().getString("model_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Inflating with a null root means the XML root's layout params are not resolved against
        // the container.
        View mView = inflater.inflate(R.layout.fragment_tablet_model_comm_revision, null);
        setLayoutViews(mView);


        return mView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The whole setup is inside one try block. If a host view is missing, the error is printed
        // and the request at the end is skipped.
        try {
            mActivity.findViewById(R.id.ivLayer).setVisibility(View.GONE);

            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // The behavior is read from the app bar's CoordinatorLayout params. It is null if no
            // behavior is attached, and the nested-scroll call is then skipped.
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                // Feeds the behavior a fake pre-scroll with dy -1000, a large negative step toward
                // the expanded state. The consumed array only receives the amounts used and is not
                // read.
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }

            // The same model id is sent under both "model_id" and "modelId".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("projectId", projectId);
            params.put("model_id", model_id);
            params.put("modelId", model_id);
            // The result is delivered to updateChange below.
            Models_BO.getModelApps(params, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    }


    @Override
    public void updateChange(String data, ResponseVO responseVO) {
        // RecyclerView adapters and listeners must be changed on the UI thread, so the response
        // handling is posted there.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (data != null && !data.isEmpty()) {
                        Gson gson = new Gson();
                        // Parses the whole payload as one FormResponseVO and keeps only its
                        // element list. A parse failure or a null result throws inside the try,
                        // and the current list stays on screen.
                        FormResponseVO formResponseVO = gson.fromJson(data,
                                new TypeToken<FormResponseVO>() {
                                }.getType());
                        listModelFormResponseVO = formResponseVO.getElementVOList();
                        // A null or empty element list leaves the previous adapter in place.
                        if (listModelFormResponseVO != null && !listModelFormResponseVO.isEmpty()) {

                            Phone_Adapter_Model_AppList mPhone_Adapter_Model_CommentList = new Phone_Adapter_Model_AppList(mActivity, listModelFormResponseVO);
                            rvModelComment.setAdapter(mPhone_Adapter_Model_CommentList);
                        }
                        // Reusing the existing listener keeps taps from being handled once per
                        // response received.
                        if(mListRecyclerTouchListener != null){
                            mListRecyclerTouchListener.setDataList(listModelFormResponseVO);
                        } else {
                            // The parent must be a PhoneBaseModelFragment, otherwise this cast
                            // throws and the exception is caught and printed.
                            mListRecyclerTouchListener = new ListRecyclerTouchListener(mActivity, rvModelComment, (PhoneBaseModelFragment) getParentFragment(), listModelFormResponseVO);
                            rvModelComment.addOnItemTouchListener(mListRecyclerTouchListener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ProgressBar showProgressBar(RequestVO data) {
        // No progress bar is supplied for this fragment's requests.
        return null;
    }


}
