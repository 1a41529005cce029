/*
 * Shows one form type group as a two-section list: section 0 holds the group's form types and
 * section 1 holds its forms, loaded 25 at a time as the user scrolls down. Requests go through
 * Apps_BO with this fragment as the listener, and updateChange parses each reply on the UI thread.
 * A combined group reply stores the groups in Apps_BO.listFormTypeGroup and then requests the
 * forms page; a forms reply either rebuilds both sections or appends a page. Long-pressing a form
 * type opens an action mode for selecting form types and marking or unmarking them offline, and
 * the pin methods later update each item's sync flags in place. Event bus subscriptions are live
 * only between onStart and onStop.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Apps_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.AppsRefreshEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormListFormGroupCombineVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.Offline.FormTypeSyncVO;
import com.fennorio.adoddle.models.Offline.SyncFormVo;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_FormTypeList;
import com.fennorio.adoddle.phone.interfaces.IFormTypeListListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.phone.listSections.FormsSection;
import com.fennorio.adoddle.phone.listSections.FormsTypeSection;
import com.fennorio.adoddle.phone.selector.ModalMultiSelectorCallback;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.FormTypeHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment : This class is used to show the form type list. <br/>
 * User has the option to select a form type and navigate to the forms under
 * this form type.
 * <p>
 * Main work : It shows the list of form types of the selected form type group
 * together with the forms list, and supports marking form types as offline.
 */

public class PhoneFormTypeListFragment extends Fragment implements
        NativeChangeListener, IFormTypeListListener, FormTypeHelper.UpdatePinListener {

    /**
     * Set in onAttach; used for views, resources, dialogs and UI-thread posting, so the fragment
     * must be attached before any reply arrives.
     */
    private Activity mActivity;
    private View mView;
    /**
     * Always this fragment; handed to each new FormsTypeSection so item clicks and long presses
     * come back to onFormTypeListItemClick and onLongClickOnFormType.
     */
    private IFormTypeListListener mIFormTypeListListener;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    private RecyclerView rvFormTypeList;
    private LinearLayoutManager mLayoutManager;

    /**
     * One map reused by both request builders; each builder clears it first, so a request never
     * carries keys left over from the other kind.
     */
    private final HashMap<String, Object> requestParamMap = new HashMap<String, Object>();
    private Phone_Adapter_FormTypeList mPhone_adapter_formTypeList;
    /**
     * 1-based page of the forms list; each page starts at (page - 1) * 25.
     */
    private int _currentPageNo = 1;

    /**
     * Load-more gate: set true after every forms reply and false as soon as the scroll listener
     * starts a page request, so only one page request is in flight at a time.
     */
    private boolean loading;
    /**
     * Scroll metrics, refreshed on each downward scroll and read only by the load-more check.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Fragment arguments, read for projectId, appTypeId, instanceGroupId, position,
     * isFromExchange, strFromTypeGroupName and FORMTYPEID.
     */
    private Bundle bundle;
    private FloatingActionButton fabCreateForm;
    /**
     * Form type to preselect once; cleared after the first reply that finds and selects it, so
     * later rebuilds don't select it again.
     */
    private String selectedFormType;
    private TextView tvDefaultMessage;
    /**
     * The running action mode; assigned in onCreateActionMode and used to swap its menu and title.
     */
    private ActionMode currentMode;
    /**
     * True while a load-more page is pending, so the reply is filtered and appended to section 1
     * instead of rebuilding the list.
     */
    private boolean isFileLoadMore=false;
    /**
     * Mirrors whether the selection action mode is open; copied into section 0 and used to skip
     * list refreshes while items are selected.
     */
    private boolean isActionModeOn = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; the cast fails otherwise.
        mActivity = (Activity) context;
        mIFormTypeListListener = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects arguments to be set; every request and the preselection read from
        // this bundle.
        bundle = getArguments();
        selectedFormType = bundle.getString("FORMTYPEID");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Each time the activity is created, loading starts again from page 1.
            _currentPageNo = 1;

            // With no form type section, or an empty one, only the forms list is requested (with
            // progress) and the section is built from the stored groups; with form types already
            // shown (the view is kept across recreation), the groups and forms are fetched again
            // without progress.
            if (mPhone_adapter_formTypeList == null || mPhone_adapter_formTypeList.getDataFromMapForPosition(0) == null) {
                createRequestParammap(_currentPageNo, true);
            } else {
                if (((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().size() == 0) {
                    createRequestParammap(_currentPageNo, true);
                } else {
                    createRequestParamMap(_currentPageNo, "true", false);
                }
            }

            // Tells other listeners which instance group is open; the second argument is passed as
            // given.
            EventBus.getDefault().post(new FolderSelectEvent(bundle.getString("instanceGroupId"), 8));
            if (mIPhoneBaseOperationListener != null) {
                mIPhoneBaseOperationListener.showUpBottomBar();
                if (bundle != null) {
                    mIPhoneBaseOperationListener.setActionBarTitle(bundle.getString("strFromTypeGroupName"));
                }
            }

            // Expands the app bar and feeds its behaviour a nested pre-scroll of -1000, pulling it
            // fully open even if it had been scrolled away.
            CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);

            int[] consumed = new int[2];
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            if (behavior != null)
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the form type groups together with the forms list.
     */
    private void createRequestParamMap(int _currentPageNo, String isGroupDataReq, boolean showProgress) {

        // Builds the combined request for form type groups plus forms; the page number is sent as
        // a string, while the offset and batch size are sent as numbers.
        requestParamMap.clear();
        requestParamMap.put("appType", bundle.getInt("appTypeId"));
        requestParamMap.put("projectId", bundle.getString("projectId"));
        requestParamMap.put("isGroupDataReq", isGroupDataReq);
        requestParamMap.put("isFormDataReq", "true");
        requestParamMap.put("isOtherFormAttributesReq", "3");
        requestParamMap.put("currentPageNo", String.valueOf(_currentPageNo));
        // Page 3 gives recordStartFrom (3 - 1) * 25 = 50 with a batch size of 25.
        requestParamMap.put("recordStartFrom", (_currentPageNo - 1) * 25);
        requestParamMap.put("recordBatchSize", 25);
        requestParamMap.put("isJson", "true");
        requestParamMap.put("isFromAndroidApp", "true");

        Apps_BO.getFormGroupAndFormList(this, requestParamMap, showProgress);
    }

    /**
     * Requests one page of the forms list of the selected form type group.
     */
    private void createRequestParammap(int _currentPageNo, boolean showProgess) {

        // Builds the forms-list request for one page; unlike the combined request, every paging
        // value here is sent as a string.
        requestParamMap.clear();
        requestParamMap.put("recordBatchSize", String.valueOf(25));
        requestParamMap.put("currentPage", String.valueOf(_currentPageNo));
        // Page 2 gives recordStartFrom "25", so it asks for records 25 to 49.
        requestParamMap.put("recordStartFrom", String.valueOf((_currentPageNo - 1) * 25));
        requestParamMap.put("instanceGroupId", bundle.getString("instanceGroupId"));
        // Index of the chosen group, also used later to pick the form types out of
        // Apps_BO.listFormTypeGroup.
        requestParamMap.put("position", bundle.getInt("position"));
        requestParamMap.put("projectId", bundle.getString("projectId"));
        requestParamMap.put("isFromExchange", bundle.getBoolean("isFromExchange", false));
        requestParamMap.put("appTypeId", String.valueOf(bundle.getInt("appTypeId")));
        // Forms always come newest first: sorted on the updated timestamp, descending.
        setSortingOrder(requestParamMap);
        Apps_BO.getFormsList(requestParamMap, this, showProgess);
    }

    private void setSortingOrder(HashMap<String, Object> requestParamMap) {
        requestParamMap.put("sortField", "updated");
        requestParamMap.put("sortOrder", "desc");
        requestParamMap.put("sortFieldType", "timestamp");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated only once and returned again on later calls, so the adapter and its
        // sections survive being taken off and put back on the back stack.
        if (mView == null) {

            try {
                // Inflated with no parent; the fragment manager attaches it to the container.
                mView = inflater.inflate(R.layout.fragment_phone_file_folder_list, null);
                setLayoutViews(mView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mView;
    }

    private void setLayoutViews(View mView) {

        rvFormTypeList = (RecyclerView) mView.findViewById(R.id.recyclerview);
        tvDefaultMessage = mView.findViewById(R.id.tvDefaultMessage);

        mLayoutManager = new LinearLayoutManager(mActivity);
        rvFormTypeList.setLayoutManager(mLayoutManager);
        // The adapter starts empty; sections 0 and 1 are added by handleResponseOfFormList.
        mPhone_adapter_formTypeList = new Phone_Adapter_FormTypeList(mActivity);
        rvFormTypeList.setAdapter(mPhone_adapter_formTypeList);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; refreshes come from AppsRefreshEvent instead.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setRefreshing(false);

        fabCreateForm = (FloatingActionButton) mView.findViewById(R.id.fab);
        // The create button in the shared layout isn't used on this screen.
        fabCreateForm.hide();
        setRecylerViewLoadMore();
    }

    private void setRecylerViewLoadMore() {

        rvFormTypeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward scrolls and layout passes (dy
                // of 0) are ignored.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Fires when the last adapter row is visible: with 10 children, the first
                        // visible at 40 and 50 items in total, 10 + 40 >= 50 loads the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events can't start the
                            // same page again before the reply sets it back.
                            loading = false;
                            try {
                                // Shows the progress footer of the forms section while the page
                                // loads, when that section exists.
                                if (mPhone_adapter_formTypeList != null && mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null) {
                                    ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).setFooterViewHide(false);
                                    mPhone_adapter_formTypeList.notifyDataSetChanged();
                                }

                                // Marks the reply as an append, then asks for the next page
                                // without the blocking progress bar.
                                isFileLoadMore = true;
                                _currentPageNo++;
                                createRequestParammap(_currentPageNo, false);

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
    public void onResume() {
        super.onResume();
        // Asks listeners to show the filter while this list is in front.
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }


    /**
     * Must be set for the action bar title, the bottom bar, the progress handling and the listener
     * given to new sections; calls made before it is set see null.
     */
    public void setBaseListener(IPhoneBaseOperationListener mIPhoneBaseOperationListener) {
        this.mIPhoneBaseOperationListener = mIPhoneBaseOperationListener;
    }

    /**
     * This method is update the web response change.
     */
    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {

        // Replies may come from a worker thread, so parsing and adapter changes are posted to the
        // UI thread.
        mActivity.runOnUiThread(() -> {
            try {
                // A null, empty or "{}" reply is dropped with no change to the list.
                if (responseData == null || responseData.isEmpty() || responseData.equalsIgnoreCase("{}"))
                    return;

                // Operation type "11" carries the combined groups-and-forms reply; every other
                // type is parsed as a forms list.
                switch (responseVO.getOPERATION_TYPE()) {
                    case "11":
                        handleResponseOfGroupAndForm(responseData);
                        break;
                    default:
                        handleResponseOfFormList(responseData);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    private void handleResponseOfGroupAndForm(String outString) {

        try {
            Gson mGson = new Gson();
            FormListFormGroupCombineVO formListFormGroupCombineVO;
            Type getMyFilesDataSet;
            // TypeToken gives Gson the full type to parse the reply into.
            getMyFilesDataSet = new TypeToken<FormListFormGroupCombineVO>() {
            }.getType();

            formListFormGroupCombineVO = mGson.fromJson(outString, getMyFilesDataSet);
            // Replaces the shared group list with a single entry holding this reply's groups;
            // handleResponseOfFormList reads entry 0 and indexes it by the position argument.
            Apps_BO.listFormTypeGroup = new ArrayList<>();
            ArrayList<FormTypeGroupVO> formTypeGroupVOS = new ArrayList<>();
            formTypeGroupVOS.addAll(formListFormGroupCombineVO.getFormTypeGroupList());
            Apps_BO.listFormTypeGroup.add(formTypeGroupVOS);

            // Once groups are stored, requests the forms page for the current page number without
            // progress; its reply builds both sections.
            createRequestParammap(_currentPageNo, false);

        } catch (Exception e) {
            AdoddleLog.e("Exception", "GroupAndForm Response Exception " + e);
        }
    }

    private void handleResponseOfFormList(String outString) {
        try {
                Gson mGson = new Gson();
                AJSONObject ajsonObject;
                Type getDataSet;
                getDataSet = new TypeToken<AJSONObject>() {
                }.getType();
                ajsonObject = mGson.fromJson(outString, getDataSet);


                // Reopens the load-more gate for every forms reply, including an empty or filtered
                // page.
                loading = true;

                // Hides the progress footer and reapplies the action-mode flag before the data
                // changes below.
                if (mPhone_adapter_formTypeList != null && mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null)
                {
                    ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).setFooterViewHide(true);
                    if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null) {
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).setIsInActionMode(isActionModeOn);
                    }

                    mPhone_adapter_formTypeList.notifyDataSetChanged();
                }

                //Remove items of the Field app type from the response
                if (isFileLoadMore) {
                    // A null data list clears isFileLoadMore and returns early. The notify and
                    // event at the end of this method are skipped.
                    List<FormDetailsVO> filedData = ajsonObject.data;
                    if(filedData==null){
                        isFileLoadMore = false;
                        return;
                    }
                    // The iterator's remove is used so entries can be dropped during the walk
                    // without a ConcurrentModificationException.
                    Iterator<FormDetailsVO> iterator = filedData.iterator();
                    while (iterator.hasNext()) {
                        FormDetailsVO formDetailsVO = iterator.next();
                        // Only load-more pages are filtered; items whose app type is "Field" (any
                        // letter case) are dropped, and the first page is not filtered.
                        if (formDetailsVO.getAppType() != null && formDetailsVO.getAppType().equalsIgnoreCase("Field")) {
                            iterator.remove();
                        }
                    }
                }

                // Appends the filtered page to the forms already shown, then clears the flag so
                // the next plain reply rebuilds the list.
                if (isFileLoadMore) {
                    if (mPhone_adapter_formTypeList != null && mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null) {
                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().addAll(ajsonObject.data);
                    }
                    isFileLoadMore = false;
                } else {

                    // Full rebuild: takes the form types from the group at the position argument
                    // (default 0) in the stored group list.
                    ArrayList<ProjectFormTypeVO> formTypeVOList = Apps_BO.listFormTypeGroup.get(0).get(bundle.getInt("position", 0)).getFormType_List();
                    // Section 0 is built with the shared multi-selector and this fragment as its
                    // listener, so selection state and clicks come back here.
                    FormsTypeSection mFormsTypeSection = new FormsTypeSection(getContext(), 0, "Forms",
                            formTypeVOList, R.layout.phone_filefolder_list_header_item_row,
                            R.layout.project_list_item_row_form, mIPhoneBaseOperationListener, mMultiSelector, mIFormTypeListListener);
                    mPhone_adapter_formTypeList.addSections(0, mFormsTypeSection);

                    // The forms section is added only when the reply carries a data list; a null
                    // list leaves section 1 as it was.
                    if (ajsonObject.data != null) {
                        FormsSection mFormsSection = new FormsSection(getContext(), 1, "Forms",
                                ajsonObject.data, R.layout.forms_list_item_row, R.layout.progress_bar_footer, mIPhoneBaseOperationListener);
                        mPhone_adapter_formTypeList.addSections(1, mFormsSection);
                    }

                    // The empty message shows only when both lists are present and empty and the
                    // fragment is still attached; otherwise it is hidden and cleared.
                    if (formTypeVOList != null && formTypeVOList.size() == 0 && ajsonObject.data != null && ajsonObject.data.size() == 0
                            && isAdded() && !isDetached()) {
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                        tvDefaultMessage.setText(mActivity.getResources().getString(R.string.default_message_app));
                    }
                    else {
                        tvDefaultMessage.setVisibility(View.GONE);
                        tvDefaultMessage.setText("");
                    }
                    // Selects the first form type whose instance group id matches the FORMTYPEID
                    // argument (ignoring case), then stops searching.
                    if (selectedFormType != null && formTypeVOList != null) {
                        for (int i = 0; i < formTypeVOList.size(); i++) {
                            if (formTypeVOList.get(i).getInstanceGroupId().equalsIgnoreCase(selectedFormType)) {
                                if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null) {
                                    selectedFormType = null;
                                    ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).setSelectedPosition(formTypeVOList.get(i), i);

                                }
                                break;
                            }
                        }
                    }

                }
                // Signals that loading finished, after both a rebuild and an append.
                EventBus.getDefault().post(new CompleteFilteredDataLoading());

                // The section may be new, so the current action-mode state is copied into it
                // before the final refresh.
                if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null) {
                    ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).setIsInActionMode(isActionModeOn);
                }
                mPhone_adapter_formTypeList.notifyDataSetChanged();

        } catch (Exception e) {
            AdoddleLog.e("Exception", "FormList Response Exception " + e);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any open selection when the view goes away; the flag is cleared first so later
        // refreshes aren't skipped.
        if (currentMode != null) {
            isActionModeOn = false;
            currentMode.finish();
            currentMode.getMenu().clear();
        }
    }


    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane; progress is shown in its right pane.
        ProgressBar progressBar = ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
        return progressBar;
    }


    public void refreshList() {
        // Back to page 1 with an emptied adapter; every branch below then requests the forms list,
        // and only whether progress is shown depends on the form type section.
        _currentPageNo = 1;
        if (mPhone_adapter_formTypeList != null) {
            mPhone_adapter_formTypeList.clear();
        }

        if (mPhone_adapter_formTypeList == null || mPhone_adapter_formTypeList.getDataFromMapForPosition(0) == null) {
            createRequestParammap(_currentPageNo, true);
        } else {
            if (((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().size() == 0) {
                createRequestParammap(_currentPageNo, true);
            } else {
                createRequestParammap(_currentPageNo, false);
            }
        }

    }

    /**
     * Register the event
     */
    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions are live only while started, matching the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    /**
     * unregister the event
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(AppsRefreshEvent event) {

        try {
            // The event may be delivered on the posting thread, so the refresh is posted to the
            // main looper before touching views.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> refreshList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(NetworkChangeEvent networkChangeEvent) {
        if (mPhone_adapter_formTypeList != null) {
            // Passes the online state to the adapter.
            mPhone_adapter_formTypeList.setIsOnline(networkChangeEvent.isOnline());
        }
    }

    @Override
    public boolean onLongClickOnFormType(ProjectFormTypeVO projectFormTypeVO, int position) {

        // Selection is refused while offline; returning false leaves the long press unhandled.
        if (getActivity() != null && !CommonUtilities.isUserOnline(getActivity()))
            return false;

        // Starts a selection only when none is open; a long press during an open selection returns
        // false.
        if (!isActionModeOn) {
            ((AppCompatActivity) mActivity).startSupportActionMode(mSelectionMode);
            ProjectFormTypeVO selectedVO = ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(position);
            // Selects the pressed item; the returned map reports whether the selection mixes
            // offline and online form types.
            HashMap<String, Boolean> selectedObj = mPhone_adapter_formTypeList.setSelectedItem(position, selectedVO);

            // For a uniform selection, the menu offers removal when the item is already offline
            // and adding otherwise; a mixed selection leaves the menu empty.
            if ((selectedObj.get("isMixedSelected") != null) && !selectedObj.get("isMixedSelected")) {
                if (mPhone_adapter_formTypeList.isMarkedOffline(position)) {
                    currentMode.getMenuInflater().inflate(R.menu.removetoofflinemenu_form, currentMode.getMenu());
                } else {
                    currentMode.getMenuInflater().inflate(R.menu.addtoofflinemenu_form, currentMode.getMenu());
                }

                if (currentMode != null) {
                    // Title shows the number of selected items, formatted into the string
                    // resource.
                    currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), mPhone_adapter_formTypeList.getSelectedDefectCount()));
                }
            } else {
                currentMode.getMenu().clear();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFormTypeListItemClick(ProjectFormTypeVO projectFormTypeVO, int position) {
        // Taps are handled here only during a selection; they toggle the tapped item's selected
        // state.
        if (isActionModeOn) {
            HashMap<String, Boolean> selectedObj;
            if (!mPhone_adapter_formTypeList.isSelected(position)) {
                selectedObj = mPhone_adapter_formTypeList.setSelectedItem(position, projectFormTypeVO);
            } else {
                selectedObj = mPhone_adapter_formTypeList.removeSelected(position, projectFormTypeVO);
            }

            // The menu is cleared and rebuilt after each toggle so it matches the new selection.
            MenuInflater menuInflater = mActivity.getMenuInflater();
            currentMode.getMenu().clear();
            // For a uniform selection, the isRemoveFromOffline flag picks the remove menu over the
            // add menu; a missing flag counts as add.
            if ((selectedObj.get("isMixedSelected") != null) && !selectedObj.get("isMixedSelected")) {
                if ((selectedObj.get("isRemoveFromOffline") != null) && selectedObj.get("isRemoveFromOffline")) {
                    menuInflater.inflate(R.menu.removetoofflinemenu_form, currentMode.getMenu());
                } else {
                    menuInflater.inflate(R.menu.addtoofflinemenu_form, currentMode.getMenu());
                }
            } else {
                currentMode.getMenu().clear();
            }

            if (currentMode != null) {
                currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), mPhone_adapter_formTypeList.getSelectedDefectCount()));
            }

            // Removing the last selected item closes the action mode.
            if (mPhone_adapter_formTypeList.getSelectedDefectCount() <= 0) {
                currentMode.finish();
                currentMode.getMenu().clear();
            }
        }
    }

    /**
     * Declared before mSelectionMode because field initializers run in order and the callback's
     * constructor needs this selector already set.
     */
    private final MultiSelector mMultiSelector = new MultiSelector();

    /*
     * create action mode for the long press operation
     */
    private final ModalMultiSelectorCallback mSelectionMode = new ModalMultiSelectorCallback(mMultiSelector) {

        // Records the mode and switches section 0 into selection display.
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            isActionModeOn = true;
            currentMode = actionMode;
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null) {
                ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).setIsInActionMode(true);
            }
            return true;
        }

        // Whichever way the mode ends, selection display is turned off and the adapter's selection
        // is cleared.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            isActionModeOn = false;
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null) {
                ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).setIsInActionMode(false);
            }
            mode.finish();
            mPhone_adapter_formTypeList.clearSelection();
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            // The single menu item both adds and removes: the adapter's isCurrentMarkAsOffline
            // decides which path runs.
            if (item.getItemId() == R.id.item_selection) {
                try {
                    if ((item.getItemId() == R.id.item_selection)) {

                        if (mPhone_adapter_formTypeList.isCurrentMarkAsOffline) {
                            removeOfflineSyncData(mode);
                        } else {
                            // Adding needs a network check first; removal goes straight to its
                            // confirmation dialog.
                            int networkStatus = CommonUtilities.isConnectedTo(getContext());
                            checkConnectionAndSaveData(networkStatus, mode);
                        }
                        return true;

                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /*
     * check internet network type either wifi or mobile data
     */
    private void checkConnectionAndSaveData(int networkStatus, ActionMode mode) {

        Activity activity = getActivity();
        // Wi-Fi goes straight to the offline warning; mobile data needs the per-user mobile sync
        // setting; any other status matches no case, so nothing happens and the mode stays open.
        switch (networkStatus) {

            case CommonUtilities.CONNECTED_WIFI:
                showWarningOnLongPressed(mode);
                break;

            case CommonUtilities.CONNECTED_MOBILE:
                // The setting key is the user id followed by "_mobile_sync_setting".
                boolean isMobileData = CommonUtilities.getPrefBoolean(activity, CommonUtilities.getUserID(activity) + "_mobile_sync_setting");

                if (isMobileData) {
                    showWarningOnLongPressed(mode);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle(activity.getResources().getString(R.string.app_name));
                    alertDialog.setMessage(activity.getResources().getString(R.string.allow_permission_mobile_data_dialog));

                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.btn_ok),
                            (dialog1, which) -> {

                                // Agreeing saves the mobile sync setting as true, so later
                                // mobile-data requests skip this dialog, then shows the offline
                                // warning.
                                CommonUtilities.putPrefBoolean(activity, CommonUtilities.getUserID(activity) + "_mobile_sync_setting", true);
                                showWarningOnLongPressed(mode);
                                if (getActivity() instanceof BaseActivity) {
                                    ((BaseActivity) getActivity()).setSyncIcon();
                                }
                            });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.btn_cancel),
                            (dialog12, which) -> {
                                // Cancelling dismisses the dialog and ends the selection.
                                dialog12.dismiss();
                                mode.finish();
                            });
                    alertDialog.show();
                }
                break;
        }
    }


    /*
     * SHOW DIALOG BOX WHEN LONG PRESSED FOR MARK AS OFFLINE
     */
    private void showWarningOnLongPressed(ActionMode mode) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle(getActivity().getResources().getString(R.string.note));
        alertDialog.setMessage(getActivity().getResources().getString(R.string.msg_offline_sync_warning));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the selected form types to be marked offline, then
                        // clears both selection stores and ends the mode.
                        onSaveOffline(mPhone_adapter_formTypeList.getSelectedData());
                        mMultiSelector.clearSelections();
                        mPhone_adapter_formTypeList.clearSelection();
                        mode.finish();
                        // Also saves the mobile sync setting as true on confirm.
                        CommonUtilities.putPrefBoolean(getActivity(), CommonUtilities.getUserID(getActivity()) + "_mobile_sync_setting", true);
                        mode.finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the dialog and ends the selection without saving.
                        dialog.dismiss();
                        mode.finish();
                    }
                });
        alertDialog.show();
    }

    private void removeOfflineSyncData(ActionMode mode) {

        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.confirmation_message))
                .setMessage(mActivity.getResources().getString(R.string.unsync_confirmation_message))
                .setPositiveButton(mActivity.getString(R.string.btn_yes), (dialog, which) -> {
                            // "Yes" sends the selection with isCurrentMarkAsOffline still true, so
                            // Apps_BO treats it as a removal.
                            onSaveOffline(mPhone_adapter_formTypeList.getSelectedData());
                            mMultiSelector.clearSelections();
                            mPhone_adapter_formTypeList.clearSelection();
                            mode.finish();
                        }

                )
                .setNegativeButton(mActivity.getString(R.string.btn_no), (dialog, which) -> {
                    // "No" drops the selection and ends the mode without a request.
                    mMultiSelector.clearSelections();
                    mPhone_adapter_formTypeList.clearSelection();
                    mode.finish();
                }
                )
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void onSaveOffline(ArrayList<ProjectFormTypeVO> selectedData) {

        try {
            // Builds appTypeData -> [{appType, projectData -> [{projectId, formTypeData -> [one
            // entry per form type]}]}]; for example, two selected form types give two formTypeData
            // entries under one project.
            HashMap<String, Object> map = new HashMap<>();
            ArrayList<HashMap<String, Object>> formTypeData = new ArrayList<>();
            AdoddleLog.i("Log", "selectedData " + selectedData);

            for (ProjectFormTypeVO obj : selectedData) {
                HashMap<String, Object> oMap = new HashMap<>();
                // Each form type carries the batch size from CommonUtilities with its ids and
                // name.
                oMap.put("recordBatchSize", CommonUtilities.getFormBatchCount(getContext()));
                oMap.put("instanceGroupId", obj.getInstanceGroupId());
                oMap.put("formTypeId", obj.getFormTypeID());
                oMap.put("formTypeName", obj.getFormTypeName());
                formTypeData.add(oMap);
            }

            ArrayList<HashMap<String, Object>> projectMap = new ArrayList<>();
            HashMap<String, Object> oMap = new HashMap<>();
            oMap.put("projectId", bundle.getString("projectId"));
            oMap.put("formTypeData", formTypeData);
            projectMap.add(oMap);

            HashMap<String, Object> appMap = new HashMap<>();
            // appType is included only when the argument is present.
            if (bundle.containsKey("appTypeId"))
                appMap.put("appType", bundle.getInt("appTypeId"));
            appMap.put("projectData", projectMap);

            ArrayList<HashMap<String, Object>> finalList = new ArrayList<>();
            finalList.add(appMap);

            map.put("appTypeData", finalList);

            // edition_id "1" is added only when marking offline and appTypeId is 9.
            if (!mPhone_adapter_formTypeList.isCurrentMarkAsOffline && bundle.getInt("appTypeId") == 9) {
                map.put("edition_id", "1");
            }

            // A sync start is recorded and announced only when adding form types to offline, not
            // when removing them.
            if (!mPhone_adapter_formTypeList.isCurrentMarkAsOffline) {
                ApplicationStore.setSyncstart(IAdoddleConstants.SYNC_APPTAB);
                EventBus.getDefault().post(new SyncStartEvent());
            }
            // The activity, not this fragment, receives the reply, so the host must implement
            // NativeChangeListener; the flag tells Apps_BO whether this is a removal.
            Apps_BO.markAsOfflineFormType(map, (NativeChangeListener) mActivity, mPhone_adapter_formTypeList.isCurrentMarkAsOffline);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the adapter and this fragment as UpdatePinListener, so the helper reports back
     * through the pin methods below.
     */
    public void updateSyncFormType(String formTypeId) {
        //  Update single sync pin
        new FormTypeHelper<>().updateSyncFormType(formTypeId, mPhone_adapter_formTypeList, this, isActionModeOn);
    }

    @Override
    public void updateFormTypeListWithBlueCrossPin(ArrayList<String> formID, boolean isFormType) {

        // Ids are matched on the part before "$$": a form type id "A1$$B" is matched by "A1".
        // Matching form types are marked offline with sync status 0 and may be removed from
        // offline; matching forms get offline and status 0.
        if (isFormType) {
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null && ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData() != null) {

                for (int j = 0; j < ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().size(); j++) {
                    // All matches are updated, not just the first; the adapter is not notified
                    // here.
                    if (formID.contains(((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).getFormTypeID().split("\\$\\$")[0])) {

                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setMarkOffline(true);
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setSyncStatus(0);
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setCanRemoveOffline(true);
                    }
                }
            }
        } else {
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null && ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData() != null) {

                for (int j = 0; j < ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().size(); j++) {
                    if (formID.contains(((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {

                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(true);
                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(0);
                    }
                }
            }

        }
    }

    @Override
    public void updateFormTypeListWithBluePin(ArrayList<String> formID, boolean isFormType) {

        // Like the blue-cross update, but sets sync status 2; form types also become removable
        // from offline.
        if (isFormType) {
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null && ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData() != null) {

                for (int j = 0; j < ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().size(); j++) {
                    // Each form type whose id prefix before "$$" is in the list is updated; the
                    // adapter is not notified here.
                    if (formID.contains(((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).getFormTypeID().split("\\$\\$")[0])) {

                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setSyncStatus(2);
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setMarkOffline(true);
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setCanRemoveOffline(true);
                    }
                }
            }
        } else {
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null && ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData() != null) {

                for (int j = 0; j < ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().size(); j++) {
                    if (formID.contains(((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {

                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(true);
                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(2);
                    }
                }
            }
        }
    }

    @Override
    public void updateFormTypeListWithGreenPin(String formID, boolean isFormType) {

        // Takes a single id and matches it ignoring case; sets sync status 1 and marks the item
        // offline.
        if (isFormType) {
            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null && ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData() != null) {

                for (int j = 0; j < ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().size(); j++) {
                    // In the form type section every match is updated.
                    if (formID.equalsIgnoreCase(((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).getFormTypeID().split("\\$\\$")[0])) {
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setSyncStatus(1);
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setMarkOffline(true);
                        ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setCanRemoveOffline(true);
                    }
                }
            }
        } else {

            if (mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null && ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData() != null) {

                for (int j = 0; j < ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().size(); j++) {
                    // In the forms section the loop stops at the first match, which also gets
                    // setIsMarkOffline.
                    if (formID.equalsIgnoreCase(((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {
                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(1);
                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(true);
                        ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setIsMarkOffline(true);
                        break;
                    }
                }
            }
        }
    }

    public void removeSyncFormData(ArrayList<SyncFormVo> formDataArray) {

        // Reduces each id to its part before "$$" so it can be compared with the list items.
        ArrayList<String> formDataList = new ArrayList<>();
        for (SyncFormVo formData : formDataArray)
            formDataList.add(formData.getFormId().split("\\$\\$")[0]);

        if (mPhone_adapter_formTypeList.getDataFromMapForPosition(1) != null && ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData() != null) {
            for (int j = 0; j < ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().size(); j++) {
                // Matching forms go back to online: sync status 0 and not marked offline.
                if (formDataList.contains(((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).getFormId().split("\\$\\$")[0])) {
                    ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setSyncStatus(0);
                    ((FormsSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(1)).getData().get(j).setMarkOffline(false);
                }
            }
        }
        // The list is refreshed only when no selection is open; both sides of the single & are
        // evaluated.
        if (mPhone_adapter_formTypeList != null & !isActionModeOn) {
            mPhone_adapter_formTypeList.notifyDataSetChanged();
        }
    }

    public void removeSyncFormTypeData(ArrayList<FormTypeSyncVO> formTypeArray) {

        ArrayList<String> folderDataList = new ArrayList<>();
        // Same prefix reduction as for forms, applied to the form type ids.
        for (FormTypeSyncVO folderData : formTypeArray)
            folderDataList.add(folderData.getFormTypeId().split("\\$\\$")[0]);

        AdoddleLog.v("LOG", "updating removing folder list size () || " + folderDataList.size());

        if (mPhone_adapter_formTypeList.getDataFromMapForPosition(0) != null && ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData() != null) {
            for (int j = 0; j < ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().size(); j++) {
                // Matching form types lose their offline state and can no longer be removed from
                // offline.
                if (folderDataList.contains(((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).getFormTypeID().split("\\$\\$")[0])) {
                    ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setSyncStatus(0);
                    ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setMarkOffline(false);
                    ((FormsTypeSection) mPhone_adapter_formTypeList.getDataFromMapForPosition(0)).getData().get(j).setCanRemoveOffline(false);
                }
            }
        }

        // As for forms, the refresh is skipped while a selection is open.
        if (mPhone_adapter_formTypeList != null & !isActionModeOn) {
            mPhone_adapter_formTypeList.notifyDataSetChanged();
        }
    }

    public void hideActionmode() {
    }
}
