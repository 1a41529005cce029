/*
 * Shows, in a right-hand slide panel of a plan view, the defects for one location. onCreate reads
 * the project, workspace, folder and location arguments. onActivityCreated builds the request map
 * and calls Defect_BO.getLocationAndDefectData with this fragment as the listener. updateChange
 * parses the category "3", operation "20" response with Gson and binds its observation data to a
 * RecyclerView, and refreshData sends the same request again. On dual-pane devices the panel
 * container starts at half the screen width and holds its own progress bar; otherwise progress is
 * shown by the parent's IDoublePane. The parent's drawer is locked closed and is unlocked only by
 * a CopyModeEvent that reports copy mode is off.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.CopyModeEvent;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LocationsDefectsCombineVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_DefectList;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhonePlanViewRightSlideFragment extends Fragment implements NativeChangeListener {


    private RecyclerView rvDefectsLocationList;
    private View fragmentView;
    /**
     * Read from the isDualPane boolean resource; it decides the container margin in setLayoutViews
     * and where showProgressBar puts the progress bar.
     */
    private boolean isDualPane;
    private Activity mActivity;
    /**
     * Kept as the string argument and passed into the request map unchanged.
     */
    private String isWorkspace;
    private String locationId;
    private String folderId;
    private String projectId;
    private LocationsDefectsCombineVO locationsDefectsCombineVO;
    private ArrayList<FormDetailsVO> formDetailsList;
    private Phone_Adapter_DefectList mPhone_Adapter_DefectList;
    private ListRecyclerTouchListener mListRecyclerTouchListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mActivity = (Activity) context;
            isDualPane = mActivity.getResources().getBoolean(com.fennorio.adoddle.R.bool.isDualPane);
            // Registered on attach and unregistered in onDetach, so CopyModeEvent is handled for
            // as long as the fragment is attached, even without a view.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            // With no arguments, every id stays null; the null values still go into the request
            // map, except projectId, which is skipped.
            if (args != null) {
                projectId = args.getString("project_id");
                isWorkspace = args.getString("isWorkspace");
                locationId = args.getString("locationId");
                folderId = args.getString("folderId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later onCreateView calls; if inflation fails,
        // the exception is caught and null is returned.
        if (fragmentView == null) {
            try {
                fragmentView = inflater.inflate(R.layout.location_and_defects_list, null);
                setLayoutViews(fragmentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            HashMap<String, Object> values = new HashMap<>();
            // projectId is added only when it is non-empty, while the other keys are always put,
            // even with null values.
            if (projectId != null && !projectId.equals(""))
                values.put("projectId", projectId);
            values.put("isWorkspace", isWorkspace);
            values.put("folderId", folderId);
            values.put("locationId", locationId);
            values.put("applicationId", "3");
            values.put("currentPageNo", 1);
            values.put("recordStartFrom", 0);
            values.put("recordBatchSize", -1);
            values.put("isIncludeSubFolder", "true");
            values.put("requestFor", "0");

            // Asks for the list sorted by the updated timestamp, newest first.
            setListSorting(values);
            Defect_BO.getLocationAndDefectData(PhonePlanViewRightSlideFragment.this, values, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLayoutViews(View view) {
        rvDefectsLocationList = (RecyclerView) view.findViewById(R.id.rvDefectsLocationList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvDefectsLocationList.setLayoutManager(linearLayoutManager);
        rvDefectsLocationList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        // The incomplete-items switch and the create-defect button from the shared layout are
        // hidden in this panel.
        View flSwitch = view.findViewById(R.id.flShowInComplete);
        flSwitch.setVisibility(View.GONE);
        View fabCreateDefect = view.findViewById(com.fennorio.Adoddle.R.id.fabCreateDefect);
        fabCreateDefect.setVisibility(View.GONE);


        // Needs the parent fragment's view to exist already, because both the drawer and the slide
        // container are looked up in it.
        DrawerLayout mDrawerLayout = (DrawerLayout) getParentFragment().getView().findViewById(R.id.drawer_layout);
        if (isDualPane) {

            FrameLayout frameRightSlide = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameRightSlide);
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The container's left margin is set to half the screen width; for example, a width of
            // 1080 gives a margin of 540. The cast requires the container's parent to be a
            // LinearLayout.
            int margine = width / 2;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameRightSlide.getLayoutParams();
            params.leftMargin = margine;
            frameRightSlide.setLayoutParams(params);

        }
        // The drawer starts locked closed; only onEvent with copy mode off unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void setListSorting(HashMap<String, Object> values) {

        values.put("sortField", "updated");
        values.put("sortOrder", "desc");
        values.put("sortFieldType", "timestamp");
    }

    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        try {

            // All handling, including the Gson parse, runs inside runOnUiThread, so the adapter
            // and views are touched only from the main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only category "3" with operation "20" is handled; every other response is
                    // ignored.
                    switch (responseVO.getBUSINESS_CATEGORY()) {

                        /*
                        Get Location And Defect List
                         */
                        case "3":
                            switch (responseVO.getOPERATION_TYPE()) {
                                case "20":

                                    try {
                                        // A null or empty response leaves the existing list and
                                        // adapter as they are.
                                        if (responseData != null && !responseData.isEmpty()) {

                                            locationsDefectsCombineVO = new Gson().fromJson(responseData, LocationsDefectsCombineVO.class);
                                            // Null observation data becomes an empty list, so the
                                            // adapter, the touch listener and refreshData's clear
                                            // always get a list.
                                            formDetailsList = locationsDefectsCombineVO.getObservationData().data != null ? locationsDefectsCombineVO.getObservationData().data : new ArrayList<FormDetailsVO>();
                                            mPhone_Adapter_DefectList = new Phone_Adapter_DefectList(formDetailsList, mActivity, PhonePlanViewRightSlideFragment.this);
                                            rvDefectsLocationList.setAdapter(mPhone_Adapter_DefectList);
                                            // The existing touch listener is reused with the new
                                            // list rather than a new one being created.
                                            if (mListRecyclerTouchListener != null) {
                                                mListRecyclerTouchListener.setDataList(formDetailsList);
                                                rvDefectsLocationList.addOnItemTouchListener(mListRecyclerTouchListener);

                                            } else {
                                                // The parent must be a CommonDefectBaseFragment for
                                                // the touch listener, or this cast throws and is
                                                // caught by the surrounding try.
                                                mListRecyclerTouchListener = new ListRecyclerTouchListener(mActivity, rvDefectsLocationList, (CommonDefectBaseFragment) getParentFragment(), formDetailsList);
                                                rvDefectsLocationList.addOnItemTouchListener(mListRecyclerTouchListener);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // In dual-pane mode a new progress bar is added to the slide container and returned, or
        // null is returned if the container is not found. In single-pane mode the parent's left
        // pane shows it.
        if (isDualPane) {
            ProgressBar bar = CommonUtilities.getCommonProgressBar(getActivity());
            FrameLayout frameRightSlide = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameRightSlide);
            if (frameRightSlide != null) {
                frameRightSlide.addView(bar);
                return bar;
            } else {
                return null;
            }
        } else {
            return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestVO);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        // Unregistering is guarded because registration in onAttach can fail inside its try block.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    /**
     * Requires that a response has already set formDetailsList. The list is cleared in place, so
     * the current adapter shows it empty until the new response replaces the adapter.
     */
    public void refreshData() {
        formDetailsList.clear();
        HashMap<String, Object> values = new HashMap<>();
        if (projectId != null && !projectId.equals(""))
            values.put("projectId", projectId);
        values.put("isWorkspace", isWorkspace);
        values.put("folderId", folderId);
        values.put("locationId", locationId);
        values.put("applicationId", "3");
        values.put("currentPageNo", 1);
        values.put("recordStartFrom", 0);
        values.put("recordBatchSize", -1);
        values.put("isIncludeSubFolder", "true");
        values.put("requestFor", "0");
        setListSorting(values);
        // Sends the same request as onActivityCreated, and the result arrives in updateChange.
        Defect_BO.getLocationAndDefectData(PhonePlanViewRightSlideFragment.this, values, true);


    }
    @Subscribe
    public void onEvent(CopyModeEvent copyModeEvent) {
        // In copy mode the drawer stays locked closed; when copy mode ends it is unlocked, so the
        // user can open it by swiping.
        if(copyModeEvent.isCopyMode()){
            DrawerLayout mDrawerLayout = (DrawerLayout) getParentFragment().getView().findViewById(R.id.drawer_layout);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else{
            DrawerLayout mDrawerLayout = (DrawerLayout) getParentFragment().getView().findViewById(R.id.drawer_layout);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

}
