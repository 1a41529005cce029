/*
 * Shows one form type's forms in a paged phone list and keeps that list in step with server data
 * and sync state. At activity creation, createRequestParams builds the request for page 1 from the
 * fragment arguments and sends it through Apps_BO, which replies through updateChange.
 * updateChange parses the reply on the UI thread, then either replaces or extends listForms and
 * pushes it into the adapter. The scroll listener asks for the next page once the last row is
 * visible and a reply has set loading to true. EventBus events trigger full refreshes and
 * online-state changes, and the pin callbacks update sync flags on rows already in the adapter.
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
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_FormList;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.FormTypeHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneFormListFragment extends Fragment implements NativeChangeListener, FormTypeHelper.UpdatePinListener {

    private View mView;
    private RecyclerView rvFormList;
    private LinearLayoutManager mLayoutManager;
    private Activity mActivity;
    /**
     * Set to true when a non-empty reply arrives and to false once a next-page request is sent, so
     * at most one page request is open from scrolling. It is also set to false on an empty later
     * page, which stops further paging.
     */
    private boolean loading; //to know whether page is loading to set more data in adapter
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private Bundle bundle;
    /**
     * Reused for every request: createRequestParams clears it and fills it again, so no key from
     * an earlier page is left behind.
     */
    final private HashMap<String, Object> mpRequestParam = new HashMap<>();
    /**
     * One-based page number; createRequestParams turns it into a record offset of (page - 1) * 25.
     */
    private int _currentPageNo = 1;
    private ArrayList<FormDetailsVO> listForms = new ArrayList<>();
    private Phone_Adapter_FormList mPhone_adapter_formlist;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    private FloatingActionButton fabCreateForm;
    private TextView tvDefaultMessage;
    /**
     * Holds the totalDocs value from the last parsed reply.
     */
    int totalDocCount = 0;
    private ProjectFormTypeVO mCurrentProjectFormType;
    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mViews and returned again if the view is created a second
        // time, so the list and adapter built in setLayoutViews survive. The view is inflated
        // without a parent.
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
        // Registration is tied to onStart and onStop, so refresh and network events are only
        // handled while the fragment is started.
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
            // Every activity creation starts again from page 1.
            _currentPageNo = 1;
            createRequestParams(_currentPageNo, false);
            if (mIPhoneBaseOperationListener != null) {
                mIPhoneBaseOperationListener.showUpBottomBar();
                if (bundle != null)
                    mIPhoneBaseOperationListener.setActionBarTitle(bundle.getString("strFormTypeName"));
            }
            if (bundle.getString("instanceGroupId") != null) {
                // The second argument, 8, is passed unchanged to the event.
                EventBus.getDefault().post(new FolderSelectEvent(bundle.getString("instanceGroupId"), 8));
            }
            CoordinatorLayout coordinator = (CoordinatorLayout) mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBar = mActivity.findViewById(R.id.appBarLayout);
            // The app bar is expanded, and a negative dy of 1000 is then passed to its behaviour's
            // onNestedPreScroll. This pulls the bar fully back into view when the list opens. A
            // null behaviour skips that step.
            appBar.setExpanded(true , true);
            AppBarLayout.Behavior appbarParams =
                    (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams())
                            .getBehavior();

            int[] consumed = new int[2];
            if (appbarParams != null)
                appbarParams.onNestedPreScroll(coordinator, appBar, null, 0, -1000, consumed);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    /**
     * Only runs when arguments exist; with a null bundle no request is sent. Worked example:
     * pageNo 3 gives currentPage 3 and recordStartFrom 50, with 25 records per batch, sorted by
     * update time, newest first.
     */
    private void createRequestParams(int pageNo, boolean isScrolled) {
        if (bundle != null) {
            mpRequestParam.clear();
            mpRequestParam.put("appTypeId", bundle.getInt("appTypeId"));
            mpRequestParam.put("projectId", bundle.getString("projectId"));
            mpRequestParam.put("instanceGroupId", bundle.getString("instanceGroupId"));
            mpRequestParam.put("isForAssocComms", bundle.getString("isForAssocComms"));
            mpRequestParam.put("recordBatchSize", 25);
            mpRequestParam.put("currentPage", pageNo);
            mpRequestParam.put("recordStartFrom", (pageNo - 1) * 25);
            mpRequestParam.put("sortField", "updated");
            mpRequestParam.put("sortOrder", "desc");
            mpRequestParam.put("sortFieldType", "timestamp");
            if (isScrolled) {
                Apps_BO.getFormsList(mpRequestParam, this, false);
            } else {
                // Evaluates as (listForms == null || !listForms.isEmpty()) ? false : true. So the
                // flag is true only when listForms exists and is empty, meaning nothing is shown
                // yet. Next-page requests always pass false.
                boolean isInternetRequired = listForms == null || !listForms.isEmpty() ? false : true;
                Apps_BO.getFormsList(mpRequestParam, this, isInternetRequired);
            }
        }
    }

    private void setLayoutViews(View v) {
        rvFormList = v.findViewById(R.id.recyclerview);
        tvDefaultMessage = v.findViewById(R.id.tvDefaultMessage);
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvFormList.setLayoutManager(mLayoutManager);
        // The adapter gets the listener current at view creation. setBaseListener must therefore
        // run before the view is built, or the adapter and the create button's click handler see
        // null.
        mPhone_adapter_formlist = new Phone_Adapter_FormList(listForms, mActivity, mIPhoneBaseOperationListener);
        rvFormList.setAdapter(mPhone_adapter_formlist);
        fabCreateForm = (FloatingActionButton) v.findViewById(R.id.fab);

        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off. Refreshes come through AppsRefreshEvent instead.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);
        setCreateFormButton();
        setRecylerViewLoadMore();

    }

    private void setCreateFormButton() {
        fbShowHide();
        fabCreateForm.setOnClickListener(v -> mIPhoneBaseOperationListener.onCreateNewForm(mCurrentProjectFormType));
    }

    private void fbShowHide() {
        // The button is shown only if forms may be created and the limit is not reached; a limit
        // of 0 means no limit. Example: limit 5 with 4 created shows the button, and 5 created
        // hides it.
        if (mCurrentProjectFormType != null && mCurrentProjectFormType.isCanCreateForm() && (mCurrentProjectFormType.getCreateFormsLimit() == 0
                || mCurrentProjectFormType.getCreateFormsLimit() > mCurrentProjectFormType.getCreatedFormsCount()))
            fabCreateForm.show();
        else
            fabCreateForm.hide();
    }


    private void setRecylerViewLoadMore() {
        rvFormList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the create button and may load more. Scrolling up, or a dy
                // of 0, re-applies the show/hide rule.
                if (dy > 0) {
                    fabCreateForm.hide();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // The trigger fires when the rows seen reach the end of the list. Example:
                        // 25 items, first visible position 17 and 8 visible rows gives 25 >= 25,
                        // so page 2 is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            try {
                                _currentPageNo++;
                                if (mPhone_adapter_formlist != null) {
                                    // A footer row is added before the request goes out.
                                    // updateChange removes it when any reply arrives.
                                    mPhone_adapter_formlist.addRemoveFooterView(true);
                                    mPhone_adapter_formlist.notifyDataSetChanged();
                                }
                                createRequestParams(_currentPageNo, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    fbShowHide();
                }
            }
        });
    }

    public void setBaseListener(IPhoneBaseOperationListener mIPhoneBaseOperationListener, ProjectFormTypeVO mCurrentProjectFormType) {
        this.mIPhoneBaseOperationListener = mIPhoneBaseOperationListener;
        this.mCurrentProjectFormType = mCurrentProjectFormType;
    }

    //FORM LIST CALLBACK
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        // Apps_BO may call back from another thread, so all view and list work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (mPhone_adapter_formlist != null) {
                        // The loading footer is removed first, so it goes away even when the reply
                        // is empty or parsing fails.
                        mPhone_adapter_formlist.addRemoveFooterView(false);
                        mPhone_adapter_formlist.notifyDataSetChanged();
                    }
                    if (responseData != null && !responseData.isEmpty()) {
                        try {
                            // Set before parsing, so any non-empty reply, even one that later
                            // fails to parse, allows the next scroll-triggered page.
                            loading = true;
                            AdoddleLog.d("LOG", "results || " + responseData);
                            if (!responseData.isEmpty() && !responseData.equalsIgnoreCase("{}")) {

                                Type listType = new TypeToken<AJSONObject>() {
                                }.getType();
                                AJSONObject results = new Gson().fromJson(responseData, listType);

                                if (results.data != null) {
                                    for (Iterator<FormDetailsVO> iterator = results.data.iterator(); iterator.hasNext(); ) {
                                        FormDetailsVO vo = iterator.next();
                                        // Entries whose app type equals "Field", ignoring case,
                                        // are dropped through the iterator, so they never reach
                                        // the list.
                                        if (vo.getAppType() != null && vo.getAppType().equalsIgnoreCase("Field"))
                                            iterator.remove();
                                    }
                                }
                                if (results.data == null && isAdded() && !isDetached()) {
                                    tvDefaultMessage.setVisibility(View.VISIBLE);
                                    tvDefaultMessage.setText(mActivity.getResources().getString(R.string.default_message_Forms));
                                    return;
                                } else if (results.data.size() == 0) {
                                    // A non-zero offset with no rows means the end of the data was
                                    // reached. Paging is switched off and the rows already shown
                                    // stay on screen.
                                    if (results.recordStartFrom != 0) {
                                        loading = false;
                                        return;
                                    }
                                    tvDefaultMessage.setVisibility(View.VISIBLE);
                                    tvDefaultMessage.setText(mActivity.getResources().getString(R.string.default_message_Forms));
                                    return;
                                }
                                // An offset of 0 means a first page, which replaces the list. Any
                                // other offset appends to it.
                                if (results.recordStartFrom == 0) {
                                    listForms = results.data;
                                    if (listForms != null && listForms.size() == 0 && isAdded() && !isDetached()) {
                                        tvDefaultMessage.setVisibility(View.VISIBLE);
                                        tvDefaultMessage.setText(mActivity.getResources().getString(R.string.default_message_app));
                                    } else {
                                        tvDefaultMessage.setVisibility(View.GONE);
                                        tvDefaultMessage.setText("");
                                    }
                                } else {
                                    if (results.data != null && !results.data.isEmpty()) {
                                        listForms.addAll(results.data);
                                    }
                                }
                                mPhone_adapter_formlist.addData(listForms);
                                EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                if (mPhone_adapter_formlist != null) {
                                    // The recycled view pool is cleared before notifying, so the
                                    // rows are rebound from fresh view holders and not from cached
                                    // ones.
                                    RecyclerView.RecycledViewPool recycledViewPool = rvFormList.getRecycledViewPool();
                                    recycledViewPool.clear();
                                    mPhone_adapter_formlist.notifyDataSetChanged();
                                }
                                totalDocCount = (int) results.totalDocs;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    public ProgressBar showProgressBar(RequestVO VO) {
        // The parent fragment must implement IDoublePane. Otherwise the cast throws.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(VO);
    }

    /**
     * The page counter and both list copies are reset before page 1 is asked for again. Because
     * listForms is now empty, that request passes the flag that needs internet.
     */
    public void refreshList() {
        _currentPageNo = 1;
        if (listForms != null) {
            listForms.clear();
        }
        if (mPhone_adapter_formlist != null) {
            mPhone_adapter_formlist.clearData();
            mPhone_adapter_formlist.notifyDataSetChanged();
        }
        createRequestParams(_currentPageNo, false);
    }


    @Subscribe
    public void onEvent(AppsRefreshEvent o) {
        try {
            // The refresh is posted to the main looper, so it touches views on the UI thread
            // whatever thread the event was posted from.
            new Handler(Looper.getMainLooper()).post(this::refreshList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(final NetworkChangeEvent event) {
        if (mPhone_adapter_formlist != null)
            mPhone_adapter_formlist.setIsOnline(event.isOnline());
    }

    /**
     * Delegates to FormTypeHelper with this fragment as the pin listener, so the helper's result
     * comes back through the pin callbacks below.
     */
    public void updateSyncFormList(String twinId) {
        FormTypeHelper<Phone_Adapter_FormList> formTypeHelper = new FormTypeHelper<>();
        formTypeHelper.updateSyncFormList(twinId, mPhone_adapter_formlist, this, false);
    }

    @Override
    public void updateFormTypeListWithBlueCrossPin(ArrayList<String> formId, boolean isInputNeeded) {
        if (mPhone_adapter_formlist != null) {
            for (int i = 0; i < mPhone_adapter_formlist.getItemCount(); i++) {
                // Ids are compared on the part before the first "$$". For example, "123$$4"
                // matches "123". Each matching row is marked offline with sync status 0. The rows
                // are changed in place, with no adapter notification here.
                if (formId.contains(mPhone_adapter_formlist.getData(i).getFormId().split("\\$\\$")[0])) {
                    mPhone_adapter_formlist.getData(i).setMarkOffline(true);
                    mPhone_adapter_formlist.getData(i).setSyncStatus(0);
                }
            }
        }
    }

    @Override
    public void updateFormTypeListWithBluePin(ArrayList<String> formId, boolean isInputNeeded) {
        if (mPhone_adapter_formlist != null) {
            for (int i = 0; i < mPhone_adapter_formlist.getItemCount(); i++) {
                // Same matching as the method above, but matching rows get sync status 2.
                if (formId.contains(mPhone_adapter_formlist.getData(i).getFormId().split("\\$\\$")[0])) {
                    mPhone_adapter_formlist.getData(i).setMarkOffline(true);
                    mPhone_adapter_formlist.getData(i).setSyncStatus(2);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateFormTypeListWithGreenPin(String formId, boolean isInputNeeded) {
        if (mPhone_adapter_formlist != null) {
            for(int i = 0 ;i< mPhone_adapter_formlist.getItemCount();i++){
                // Both the given id and each row's id are cut at the first "$$" and compared
                // ignoring case. Matching rows are marked offline with sync status 1.
                if(formId.split("\\$\\$")[0].equalsIgnoreCase(mPhone_adapter_formlist.getData(i).getFormId().split("\\$\\$")[0])){
                    mPhone_adapter_formlist.getData(i).setMarkOffline(true);
                    mPhone_adapter_formlist.getData(i).setSyncStatus(1);
                }
            }
        }
    }
}
