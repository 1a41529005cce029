/*
 * Lists the saved views of one model, requested through Models_BO when the activity is created,
 * and opens a tapped view's file. Responses arrive in updateChange, where string codes for
 * category, task and operation select either a fresh view list or a view file. EventBus events
 * deliver a view list, a thumbnail Bitmap or a sync response. An HSF file pops this fragment off
 * the back stack and is shown by the parent PhoneBaseModelFragment; any other file goes to
 * ModelViewThumbnailTask, and a Bitmap posted on the bus opens in a square dialog. On destroy, the
 * parent frame named by the currentVisibleFrame argument is made visible again.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.AsyncTasks.ModelViewThumbnailTask;
import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ModelTabViewListTaskEvent;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.BimModelUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PhoneModelViewListFragment extends Fragment implements IListRecyclerClickListener, NativeChangeListener {
    private RecyclerView rvModelViews;
    private String projectId;
    private String model_id;
    private Activity mActivity;
    private ListRecyclerTouchListener mListRecyclerTouchListener;
    private FrameLayout flList;
    private FrameLayout flContainer;
    /**
     * Holds IAdoddleConstants.FRAME_LIST or FRAME_CONTAINER, read from the arguments, naming the
     * parent frame that onDestroy shows again.
     */
    private int currentVisibleFrame;
    /**
     * Each list response replaces this whole list, and the adapter and touch listener are then
     * rebuilt or pointed at the new one.
     */
    ArrayList<ViewVO> listModelTabViews;
    Phone_Adapter_Model_ViewList adapter_ModelTabViewsList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("projectId");
        model_id = getArguments().getString("model_id");
        currentVisibleFrame = getArguments().getInt("currentVisibleFrame");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated on every onCreateView, so the list starts empty each time until a
        // list response arrives.
        View view = inflater.inflate(R.layout.fragment_tablet_model_comm_revision, null);
        setLayoutViews(view);
        // Registered here and unregistered in onDestroyView, so events arrive only between
        // those two points.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read again here; the request map sends model_id under both the "model_id"
        // and "modelId" keys, and this fragment is passed as the listener whose updateChange gets
        // the response.
        projectId = getArguments().getString("projectId");
        model_id = getArguments().getString("model_id");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("projectId", projectId);
        hashMap.put("model_id", model_id);
        hashMap.put("modelId", model_id);
        Models_BO.getModelViews(PhoneModelViewListFragment.this, hashMap);

        // The layer icon stays hidden while this list is up.
        ImageView ivLayer = (ImageView) mActivity.findViewById(R.id.ivLayer);
        ivLayer.setVisibility(View.GONE);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
        AppBarLayout appBarLayout = (AppBarLayout) mActivity.findViewById(R.id.appBarLayout);
        // Expands the app bar and pushes a nested pre-scroll with dy of -1000 through its
        // behavior; consumed is only scratch space.
        appBarLayout.setExpanded(true, true);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        int[] consumed = new int[2];
        if (behavior != null) {
            behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void setLayoutViews(View view) {
        rvModelViews = (RecyclerView) view.findViewById(R.id.rvModelComment);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvModelViews.setLayoutManager(mLayoutManager);
        rvModelViews.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

        // These parent frames are used only by onDestroy to restore visibility.
        flList = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameList);
        flContainer = (FrameLayout) getParentFragment().getView().findViewById(R.id.frameContainer);
    }

    @Subscribe
    public void onEvent(ModelTabViewListTaskEvent modelTabViewListTaskEvent) {
        // Replaces the whole list: a new adapter is set, and the single touch listener is pointed
        // at the new list so tap positions map to the right items.
        listModelTabViews = modelTabViewListTaskEvent.getListModelTabViews();

        adapter_ModelTabViewsList = new Phone_Adapter_Model_ViewList(mActivity, listModelTabViews);
        rvModelViews.setAdapter(adapter_ModelTabViewsList);
        if (mListRecyclerTouchListener != null) {
            mListRecyclerTouchListener.setDataList(listModelTabViews);
        } else {
            mListRecyclerTouchListener = new ListRecyclerTouchListener<>(mActivity,
                    rvModelViews, this, listModelTabViews);
            rvModelViews.addOnItemTouchListener(mListRecyclerTouchListener);
        }

    }

    @Subscribe
    public void onEvent(Bitmap bitmap) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        Dialog viewThumbnailDlg = new Dialog(mActivity);
        viewThumbnailDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View thumbnailLayoutView = viewThumbnailDlg.getLayoutInflater().inflate(
                R.layout.dialog_thumbnail_layout, null, false);
        ImageView ivViewThumbnail = thumbnailLayoutView.findViewById(R.id.ivViewThumbnail);
        ivViewThumbnail.setImageBitmap(bitmap);
        viewThumbnailDlg.setContentView(thumbnailLayoutView);
        viewThumbnailDlg.setCancelable(true);

        Display DefaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        DefaultDisplay.getMetrics(metrics);
        // The dialog is square at 70% of the screen width, since both sides use widthPixels; a
        // 1080 px wide screen gives 756 by 756.
        int width = metrics.widthPixels * 7 / 10;
        int hight = metrics.widthPixels * 7 / 10;
        // A null bitmap never shows the dialog, though its window layout is still set.
        if (null != bitmap) {
            viewThumbnailDlg.show();
        }
        viewThumbnailDlg.getWindow().setLayout(width, hight);
    }

    @Override
    public void onListItemClicked(Object object, int position) {
        ViewVO vo = (ViewVO) object;
        // check whether the workset is disabled or not
        ArrayList<String> listRevs = BimModelUtilities.getdisableRevIdsForWorksetList(Models_BO.listWS);
        if (BimModelUtilities.isViewEnable(listRevs, vo)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("projectId", projectId);
            hashMap.put("modelId", model_id);
            // This request uses only the "modelId" key, unlike the list request.
            hashMap.put("viewId", vo.viewId);

            Models_BO.getModelViewsFile(this, hashMap);
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the frame named by the argument is made visible and nothing is hidden; any other
        // value leaves both frames as they are.
        if (currentVisibleFrame == IAdoddleConstants.FRAME_LIST) {
            flList.setVisibility(View.VISIBLE);
        } else if (currentVisibleFrame == IAdoddleConstants.FRAME_CONTAINER) {
            flContainer.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEvent(SyncModelResponseVO syncModelResponseVO) {
        // Ignored until a list has arrived; after that, the parent updates the current list with
        // the sync response and the adapter redraws it.
        if (adapter_ModelTabViewsList != null && getParentFragment() instanceof IModelSyncListener) {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelViewList(listModelTabViews, syncModelResponseVO);
            adapter_ModelTabViewsList.notifyDataSetChanged();
        }
    }

    @Override
    public void updateChange(String responseData, final ResponseVO responseVO) {
        try {
            // All handling is posted to the UI thread so the views can be touched; runOnUiThread
            // runs it at once if the caller is already on that thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only category "5" with task type "2" is handled: operation "8" carries a
                        // JSON array of views and "9" a JSON object with FilePath and
                        // FileExtention, while other codes fall through silently.
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "5":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "8":
                                                Gson gson = new Gson();
                                                // The TypeToken tells Gson to build an ArrayList of
                                                // ViewVO objects rather than generic maps.
                                                listModelTabViews = gson.fromJson(responseData, new TypeToken<ArrayList<ViewVO>>() {
                                                }.getType());
                                                adapter_ModelTabViewsList = new Phone_Adapter_Model_ViewList(mActivity, listModelTabViews);
                                                rvModelViews.setAdapter(adapter_ModelTabViewsList);
                                                if (mListRecyclerTouchListener != null) {
                                                    mListRecyclerTouchListener.setDataList(listModelTabViews);
                                                } else {
                                                    mListRecyclerTouchListener = new ListRecyclerTouchListener<>(mActivity,
                                                            rvModelViews, PhoneModelViewListFragment.this, listModelTabViews);
                                                    rvModelViews.addOnItemTouchListener(mListRecyclerTouchListener);
                                                }
                                                break;
                                            case "9":

                                                String filePath = new JSONObject(responseData).getString("FilePath");
                                                String Extension = new JSONObject(responseData).getString("FileExtention");
                                                // The comparison ignores case, so "HSF" also counts
                                                // as an HSF file.
                                                if (Extension.equalsIgnoreCase("hsf")) {
                                                    // Pops this list off the back stack first, then has
                                                    // the parent, which must be a
                                                    // PhoneBaseModelFragment, open the file; the parent is
                                                    // taken before the pop detaches this list from it.
                                                    PhoneBaseModelFragment parent = (PhoneBaseModelFragment) getParentFragment();
                                                    getFragmentManager().popBackStackImmediate();
                                                    parent.showModelViewRevision(filePath);
                                                } else {
                                                    // Non-HSF files go to the thumbnail task; a Bitmap
                                                    // posted on the bus is then shown by
                                                    // onEvent(Bitmap).
                                                    new ModelViewThumbnailTask(mActivity).execute(filePath);
                                                }
                                                break;
                                        }
                                        break;
                                }
                        }
                    } catch (Exception e) {
                        // A malformed response, for example one lacking the FilePath key, is only
                        // printed and changes nothing.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent must implement IDoublePane, since it is cast without a check; its right-side
        // progress bar is shown for this request.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }
}
