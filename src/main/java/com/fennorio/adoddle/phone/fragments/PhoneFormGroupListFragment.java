/*
 * Shows a project's form-type groups and its forms as two sections of one paged RecyclerView,
 * loaded through Apps_BO with this fragment passed as the listener. onActivityCreated and
 * refreshList request page one with group data, and the scroll listener requests later pages of
 * forms only. updateChange parses each JSON reply on the UI thread, then either rebuilds both
 * sections or appends forms to section 1. The loading and isFileLoadMore flags carry state between
 * the scroll listener and updateChange. The pin callbacks set sync flags on matching forms in
 * section 1.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormListFormGroupCombineVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_FormGroupList;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.phone.listSections.FormsGroupSection;
import com.fennorio.adoddle.phone.listSections.FormsSection;
import com.fennorio.adoddle.utilities.FormTypeHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The adapter keeps the group section under key 0 and the forms section under key 1, and every
 * lookup below depends on those two keys.
 */
public class PhoneFormGroupListFragment extends Fragment implements NativeChangeListener, FormTypeHelper.UpdatePinListener {

    /**
     * One map is reused for every request and cleared first, so no parameter carries over from an
     * earlier page.
     */
    private final HashMap<String, Object> mpRequestParam = new HashMap<>();
    private RecyclerView rvFormGroupFormList;
    private Phone_Adapter_FormGroupList mPhone_adapter_formGroupList;
    /**
     * Set to true when a reply is handled and to false when a load-more request starts, so a page
     * is requested again only after the previous reply arrives.
     */
    private boolean loading;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private TextView tvDefaultMessage;
    private View mView;
    private Activity mActivity;
    private Bundle bundle;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    /**
     * One-based page counter, also used to work out the record offset of each request.
     */
    private int _currentPageNo = 1;
    /**
     * Tells updateChange to append the next page of forms instead of rebuilding both sections.
     */
    private boolean isFileLoadMore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept as an Activity for views, resources and runOnUiThread.
        mActivity = (Activity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createRequestParamMap reads appTypeId and projectId from these arguments, so they must
        // be set when the fragment is created.
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView reuses the same list and adapter
        // instead of building new ones.
        if (mView == null) {
            try {
                mView = inflater.inflate(R.layout.fragment_phone_file_folder_list, null);
                setLayoutViews(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bus is registered only while the fragment is started, so refresh and network events
        // are missed while it is stopped.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Paging restarts at page 1 on each activity creation.
            _currentPageNo = 1;
            // The last argument is true when no group data is shown yet (no adapter, no section at
            // key 0, or an empty one) and false when the cached view already has groups.
            if (mPhone_adapter_formGroupList != null && mPhone_adapter_formGroupList.getDataFromMapForPosition(0) != null) {
                FormsGroupSection mFormsGroupSection = (FormsGroupSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(0);

                if (mFormsGroupSection.getData().size() == 0) {
                    createRequestParamMap(_currentPageNo, "true", true);
                } else {
                    createRequestParamMap(_currentPageNo, "true", false);
                }
            } else {
                createRequestParamMap(_currentPageNo, "true", true);
            }
            // Posts a FolderSelectEvent with a null value and GONE.
            EventBus.getDefault().post(new FolderSelectEvent(null, View.GONE));
            if (mIPhoneBaseOperationListener != null) {
                mIPhoneBaseOperationListener.showUpBottomBar();
                if (bundle != null) {
                    mIPhoneBaseOperationListener.setActionBarTitle(bundle.getString("strProjectName"));
                }
            }
            CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);
            // Expands the app bar, then sends a nested pre-scroll of -1000 to the header
            // behaviour, a large upward scroll that pushes the header fully open.
            appBarLayout.setExpanded(true, true);
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior headerBehaviour = (AppBarLayout.Behavior) lp.getBehavior();
            int[] arr = new int[2];
            if (headerBehaviour != null) headerBehaviour.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a FilterVisibilityEvent with true on every resume.
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    /**
     * Pages hold 25 records; for example, pageNo 3 sends currentPageNo "3" and recordStartFrom 50.
     * Some values go in as strings and others as ints. isGroupDataReq is "true" for the first page
     * and for refreshes, and "false" for load-more.
     */
    private void createRequestParamMap(int pageNo, String isGroupDataReq, boolean isFirstLoad) {
        mpRequestParam.clear();

        mpRequestParam.put("appType", bundle.getInt("appTypeId"));
        mpRequestParam.put("projectId", bundle.getString("projectId"));
        mpRequestParam.put("isGroupDataReq", isGroupDataReq);
        mpRequestParam.put("isFormDataReq", "true");
        mpRequestParam.put("isOtherFormAttributesReq", "3");
        mpRequestParam.put("currentPageNo", String.valueOf(pageNo));
        mpRequestParam.put("recordStartFrom", (pageNo - 1) * 25);
        mpRequestParam.put("recordBatchSize", 25);
        mpRequestParam.put("isJson", "true");
        mpRequestParam.put("isFromAndroidApp", "true");

        Apps_BO.getFormGroupAndFormList(PhoneFormGroupListFragment.this, mpRequestParam, isFirstLoad);

    }

    private void setLayoutViews(View rootview) {
        rvFormGroupFormList = rootview.findViewById(R.id.recyclerview);
        tvDefaultMessage = rootview.findViewById(R.id.tvDefaultMessage);
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvFormGroupFormList.setLayoutManager(mLayoutManager);
        mPhone_adapter_formGroupList = new Phone_Adapter_FormGroupList(mActivity);
        rvFormGroupFormList.setAdapter(mPhone_adapter_formGroupList);
        mSwipeRefreshLayout = rootview.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; refreshes come from AppsRefreshEvent through refreshList.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
        FloatingActionButton mFab = rootview.findViewById(R.id.fab);
        mFab.setVisibility(View.GONE);
        setRecylerViewLoadMore();
    }

    /**
     * This listener is added once, when the layout is set up.
     */
    private void setRecylerViewLoadMore() {
        rvFormGroupFormList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and layout passes with dy 0 never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when the last item is on screen; for example, 10 visible children
                        // with the first at position 40 and 50 items in total gives 50 >= 50.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request, so further scroll events do not request
                            // the same page until updateChange sets it again.
                            loading = false;

                            try {
                                if (mPhone_adapter_formGroupList != null && mPhone_adapter_formGroupList.getDataFromMapForPosition(1) != null) {
                                    FormsSection mFormsSection = (FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1);
                                    // Shows the progress footer of the forms section while the
                                    // next page loads.
                                    mFormsSection.setFooterViewHide(false);
                                    mPhone_adapter_formGroupList.notifyDataSetChanged();
                                }
                                isFileLoadMore = true;
                                // The counter is raised before the request, so the request asks
                                // for the next page.
                                _currentPageNo++;
                                createRequestParamMap(_currentPageNo, "false", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void updateChange(final String responseData, final ResponseVO responceVO) {

        AdoddleLog.d("LOG", "ResponceVo || " + responceVO.getRESPONSE_DATA());

        // Adapter and view changes must run on the main thread, so the work is posted to the
        // activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty reply changes nothing, so loading keeps its value.
                    if (responseData != null && !responseData.isEmpty()) {
                        Gson gson = new Gson();
                        Type founderType = new TypeToken<FormListFormGroupCombineVO>() {
                        }.getType();
                        FormListFormGroupCombineVO allBeans = gson.fromJson(responseData, founderType);
                        // Turns load-more back on for the next scroll to the bottom.
                        loading = true;
                        if (mPhone_adapter_formGroupList != null && mPhone_adapter_formGroupList.getDataFromMapForPosition(1) != null) {
                            FormsSection mFormsSection = (FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1);
                            // Hides the footer that the scroll listener showed.
                            mFormsSection.setFooterViewHide(true);
                            mPhone_adapter_formGroupList.notifyDataSetChanged();
                        }
                        if (isFileLoadMore) {
                            if (mPhone_adapter_formGroupList != null && mPhone_adapter_formGroupList.getDataFromMapForPosition(1) != null) {
                                FormsSection mFormsSection = (FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1);
                                // Next-page forms are appended in place, and the notify at the end
                                // of this block redraws them.
                                mFormsSection.getData().addAll(allBeans.getFormList());
                            }

                            // Cleared so the next reply that is not a load-more rebuilds the
                            // sections.
                            isFileLoadMore = false;
                        } else {
                            // The shared Apps_BO.listFormTypeGroup is replaced with a single list
                            // holding this reply's groups, and the deep-link search below walks
                            // it.
                            Apps_BO.listFormTypeGroup = new ArrayList<>();
                            ArrayList<FormTypeGroupVO> yourformtypegrouplist = new ArrayList<>();
                            yourformtypegrouplist.addAll(allBeans.getFormTypeGroupList());

                            Apps_BO.listFormTypeGroup.add(yourformtypegrouplist);

                            FormsGroupSection mFormsGroupSection = new FormsGroupSection(mActivity, 0, "Forms", allBeans.getFormTypeGroupList(), R.layout.phone_filefolder_list_header_item_row, R.layout.project_list_item_row_form, mIPhoneBaseOperationListener);
                            // Sections are registered under keys 0 and 1; later lookups use those
                            // keys.
                            mPhone_adapter_formGroupList.addSections(0, mFormsGroupSection);

                            FormsSection mFormsSection = new FormsSection(mActivity, 1, "Forms", allBeans.getFormList(), R.layout.forms_list_item_row, R.layout.progress_bar_footer, mIPhoneBaseOperationListener);
                            mPhone_adapter_formGroupList.addSections(1, mFormsSection);

                            // The empty message is shown only when both lists are present and
                            // empty and the fragment is still added; any other case hides it.
                            if (allBeans.getFormTypeGroupList() != null && allBeans.getFormTypeGroupList().size() == 0 && allBeans.getFormList() != null && allBeans.getFormList().size() == 0 && isAdded() && !isDetached()) {
                                tvDefaultMessage.setVisibility(View.VISIBLE);
                                tvDefaultMessage.setText(mActivity.getResources().getString(R.string.default_message_app));
                            } else {
                                tvDefaultMessage.setVisibility(View.GONE);
                                tvDefaultMessage.setText("");
                            }

                            if (bundle != null) {
                                // When the arguments carry executingFor and INSTANCEGROUPID, a
                                // form type with that instance group id is looked for; its group
                                // is marked and opened through the parent fragment. The keys are
                                // then removed, so the jump happens on one reply only.
                                if(bundle.get("executingFor") != null && bundle.get("INSTANCEGROUPID") != null) {
                                    for (int i = 0; i < Apps_BO.listFormTypeGroup.size(); i++) {
                                        List<FormTypeGroupVO> mListGroupFrom = Apps_BO.listFormTypeGroup.get(i);
                                        for (FormTypeGroupVO formTypeGroup : mListGroupFrom) {
                                            for (ProjectFormTypeVO projectFormTypeVO : formTypeGroup.getFormType_List()) {
                                                if (projectFormTypeVO.getInstanceGroupId().equalsIgnoreCase(bundle.getString("INSTANCEGROUPID"))) {
                                                    formTypeGroup.setSelectedFormType(bundle.getString("INSTANCEGROUPID"));
                                                    ((PhoneBaseAppFragment) getParentFragment()).onGroupListItemClick(formTypeGroup, i);
                                                    bundle.remove("executingFor");
                                                    bundle.remove("INSTANCEGROUPID");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            AdoddleLog.d("LOG", "formgrouplist size || " + allBeans.getFormTypeGroupList().size());
                            AdoddleLog.d("LOG", "fromlist size || " + allBeans.getFormList().size());
                        }
                        // Posts CompleteFilteredDataLoading after either kind of update.
                        EventBus.getDefault().post(new CompleteFilteredDataLoading());
                        mPhone_adapter_formGroupList.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane; the progress bar it returns is passed
        // back to the caller.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }

    /**
     * Set before onActivityCreated so that the title, the bottom bar and the sections built in
     * updateChange get the listener; until then it is null, which onActivityCreated allows.
     */
    public void setBaseListener(IPhoneBaseOperationListener iPhoneBaseOperationListener) {
        mIPhoneBaseOperationListener = iPhoneBaseOperationListener;
    }

    /**
     * Resets paging and the append flag, then reloads page 1 with group data, so the next reply
     * rebuilds both sections.
     */
    public void refreshList() {
        _currentPageNo = 1;
        isFileLoadMore = false;
        if (mPhone_adapter_formGroupList != null) {
            mPhone_adapter_formGroupList.clearSelection();
        }
        createRequestParamMap(_currentPageNo, "true", true);
    }

    @Subscribe
    public void onEvent(AppsRefreshEvent mEvent) {
        try {
            // The bus may deliver this event on another thread, so the refresh is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(this::refreshList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(NetworkChangeEvent event) {
        if (mPhone_adapter_formGroupList != null) {
            // Passes the connection state on to the adapter.
            mPhone_adapter_formGroupList.setIsOnline(event.isOnline());
        }
    }

    public void updateSyncFormList(String formId) {
        // Hands the form id, the adapter and this fragment, as the pin listener, to
        // FormTypeHelper.
        new FormTypeHelper<>().updateSyncFormList(formId, mPhone_adapter_formGroupList, this, false);
    }

    public void updateSyncGroup(String formTypeGroupId) {

    }

    @Override
    public void updateFormTypeListWithGreenPin(String formId, boolean isInputNeeded) {
        if(mPhone_adapter_formGroupList.getDataFromMapForPosition(1)!=null &&
                ((FormsSection)mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData()!=null) {
            for (int j = 0; j < ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().size(); j++) {
                if (formId.equalsIgnoreCase(((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(1);
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(true);
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setIsMarkOffline(true);
                    return;
                }
            }
        }
    }

    @Override
    public void updateFormTypeListWithBluePin(ArrayList<String> formId, boolean isInputNeeded) {
        if(mPhone_adapter_formGroupList.getDataFromMapForPosition(1)!=null &&
                ((FormsSection)mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData()!=null) {
            for (int j = 0; j < ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().size(); j++) {
                if (formId.contains(((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(true);
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(2);
                }
            }
        }
    }

    @Override
    public void updateFormTypeListWithBlueCrossPin(ArrayList<String> formId, boolean isInputNeeded) {
        if(mPhone_adapter_formGroupList.getDataFromMapForPosition(1)!=null &&
                ((FormsSection)mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData()!=null) {
            for (int j = 0; j < ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().size(); j++) {
                if (formId.contains(((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(true);
                    ((FormsSection) mPhone_adapter_formGroupList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(0);
                }
            }
        }
    }
}
