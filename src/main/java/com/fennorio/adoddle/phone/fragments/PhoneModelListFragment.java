/*
 * Shows a paged list of model records in a RecyclerView that can switch between a one-column list
 * and a two-column grid, following a toggle that lives in the host activity. Page requests go to
 * Models_BO with this fragment as the NativeChangeListener. Replies arrive in updateChange: page 1
 * replaces the list, and later pages drop the loading footer and append their rows. The scroll
 * listener asks for the next page when the user reaches the end, and the loading flag keeps one
 * page request in flight at a time. A long press starts a multi-select action mode whose menu
 * depends on the sync status of the selected rows. Its action items have the parent fragment fill
 * the request parameters before calling Models_BO.addModelsToDB, and EventBus sync replies update
 * the shown list through the parent.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.models.ModelResponseVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_ModelList;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Model List Fragment
 */

public class PhoneModelListFragment extends Fragment implements NativeChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, IRecyclerItemActionListener, ActionMode.Callback {

    /**
     * Cached root view. onCreateView inflates it only once per fragment instance and returns the
     * same view on later calls, so the view fields keep pointing at it.
     */
    private View mView;
    private RecyclerView rvModelList;
    private TextView tvDefaultMessage;
    private ToggleButton ivListGrid;
    /**
     * model_currentPage is 1-based. The scroll listener increments it and refreshAllList resets it
     * to 1. Every request derives its offset as (page - 1) * 25, so page 3 sends recordStartFrom
     * 50. The other three counters are refreshed on each scroll event.
     */
    private int model_currentPage = 1, visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * While true, the scroll listener may send a next-page request. The listener sets it to false
     * when it sends one, and updateChange sets it back to true when a model-list reply arrives.
     */
    private boolean loading = true;
    /**
     * Set only when the parent fragment implements the interface. onItemClick forwards plain taps
     * to it when no action mode is active.
     */
    private IListRecyclerClickListener<ModelDetailsVO> mIListRecyclerClickListener;
    /**
     * The same list instance is handed to every adapter built here. Later pages change it in
     * place, so the adapter shows those changes after notifyDataSetChanged, while a page-1 reply
     * swaps in the list from the response.
     */
    private List<ModelDetailsVO> listModelDetails;

    private ModelResponseVO modelResponseVO;
    private Activity mActivity;
    private LinearLayoutManager mLayoutManager;
    private Phone_Adapter_ModelList adapter_modelList;
    private GridLayoutManager mGridLayoutManager;
    /**
     * One shared placeholder row, marked by dc "-1", that the scroll listener appends as a loading
     * footer. The next later-page reply removes the last element of the list, which is this
     * footer.
     */
    private final ModelDetailsVO footerVO = new ModelDetailsVO();
    /**
     * Non-null while the selection action mode is shown. onDestroyActionMode sets it back to null,
     * and onLongClick will not start a second mode while it is set.
     */
    private ActionMode actionMode;
    private ListRecyclerTouchListener mListRecyclerTouchListener;

    /**
     * Builds the fragment with an empty argument bundle; none of the code here reads arguments.
     */
    public static PhoneModelListFragment newInstance() {
        Bundle bundle = new Bundle();
        PhoneModelListFragment fragment = new PhoneModelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the context as an Activity for view lookups, menus and UI-thread posting. It takes the
     * parent fragment as the item-click target only if that parent implements the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        if (getParentFragment() instanceof IListRecyclerClickListener) {
            mIListRecyclerClickListener = (IListRecyclerClickListener) getParentFragment();
        }
    }

    /**
     * The first page is requested in onCreate, not when the view is built, so recreating the view
     * does not send it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModelList();
    }

    /**
     * Builds the page-1 request from the current page, for example recordStartFrom 0 for page 1,
     * and adds the fixed sort keys. It passes true as the last argument, as refreshAllList does,
     * while the scroll listener's next-page request passes false.
     */
    public void getModelList() {
        HashMap<String, String> modelListBoby = new HashMap<>();
        modelListBoby.put("currentPageNo", String.valueOf(model_currentPage));
        modelListBoby.put("recordStartFrom", String.valueOf((model_currentPage - 1) * 25));
        setListSortingOrder(modelListBoby);
        Models_BO.getListOfModels(modelListBoby, this, true);
    }

    /**
     * The view is inflated with no parent only on the first call. Later calls return the cached
     * view, so views and layout managers are created once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_model_list, null);
            setLayoutViews(mView);
        }
        return mView;
    }

    /**
     * Both layout managers are created up front, and the adapter-building code swaps between them.
     * The grid uses 2 columns.
     */
    private void setLayoutViews(View view) {
        rvModelList = (RecyclerView) view.findViewById(R.id.rvModelList);
        tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);
        mLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
        mGridLayoutManager = new GridLayoutManager(mActivity, 2);
    }


    /**
     * Registers with EventBus so onEvent gets sync replies; onDestroyView unregisters. It also
     * sets the title, enables the options menu and forces the app bar open.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);

        try {
            ((BasePhoneActivity) mActivity).setActionBarTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(getActivity(), R.string.collab_bim));
            setHasOptionsMenu(true);

            CoordinatorLayout layout = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout layout1 = mActivity.findViewById(R.id.appBarLayout);

            layout1.setExpanded(true, true);

            // Besides setExpanded, the app bar's CoordinatorLayout behavior gets a direct
            // pre-scroll with dy of -1000 pixels, a negative value in the expanding direction. The
            // behavior may be null, so the call is guarded.
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) layout1.getLayoutParams()).getBehavior();
            int[] scrollConsumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(layout, layout1, null, 0, -1000, scrollConsumed);
            }

            // The toggle belongs to the activity layout, not this fragment's view. It is kept
            // hidden here, and its check changes are routed to onCheckedChanged.
            ivListGrid = mActivity.findViewById(R.id.ivListGrid);
            ivListGrid.setVisibility(View.GONE);
            ivListGrid.setOnCheckedChangeListener(this);

            // When the view is rebuilt after data has already loaded, the adapter is rebuilt to
            // match the current toggle state. The divider is added only when the view has no
            // decoration yet, so dividers are not stacked.
            if (listModelDetails != null && !listModelDetails.isEmpty()) {
                if (ivListGrid.isChecked()) {
                    adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, true, this);
                    rvModelList.setHasFixedSize(true);
                    rvModelList.setLayoutManager(mGridLayoutManager);
                    rvModelList.setAdapter(adapter_modelList);
                } else {
                    adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, false, this);
                    rvModelList.setLayoutManager(mLayoutManager);
                    if (rvModelList.getItemDecorationCount() == 0)
                        rvModelList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
                    rvModelList.setAdapter(adapter_modelList);
                }
            }

            // Drives infinite scrolling. Each scroll event reads the position of the active layout
            // manager and may append the footer and request the next page.
            rvModelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Counts come from whichever layout manager the toggle state selects, the same
                    // one the adapter-building code installs for that state.
                    if (ivListGrid.isChecked()) {
                        visibleItemCount = mGridLayoutManager.getChildCount();
                        totalItemCount = mGridLayoutManager.getItemCount();
                        pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    }

                    // Only downward scrolls are checked. For example, 10 visible children starting
                    // at position 15 with 25 items in total gives 10 + 15 >= 25, which triggers
                    // the next page.
                    if (dy > 0) { //check for scroll down
                        if (loading) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // The flag is cleared before anything else, so further scroll
                                // events cannot queue a duplicate request before the reply
                                // arrives.
                                loading = false;
                                // The footer row goes at the end of the list, and the page number
                                // moves on, for example from 1 to 2 with recordStartFrom 25.
                                footerVO.setDc("-1");
                                listModelDetails.add(footerVO); //set footer
                                adapter_modelList.notifyDataSetChanged();
                                try {
                                    model_currentPage++;
                                    final HashMap<String, String> modelListBoby = new HashMap<>();
                                    modelListBoby.put("currentPageNo", String.valueOf(model_currentPage));
                                    modelListBoby.put("recordStartFrom", String.valueOf((model_currentPage - 1) * 25));
                                    setListSortingOrder(modelListBoby);
                                    Models_BO.getListOfModels(modelListBoby, PhoneModelListFragment.this, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering here pairs with the registration in onActivityCreated. The shared activity
     * toggle is hidden again when this view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ivListGrid.setVisibility(View.GONE);
    }


    /**
     * Every request asks for the newest rows first, ordered by lastUpdateDate as a timestamp field
     * in descending order.
     */
    private void setListSortingOrder(HashMap<String, String> modelListBoby) {
        modelListBoby.put("sortField", "lastUpdateDate");
        modelListBoby.put("sortOrder", "desc");
        modelListBoby.put("sortFieldType", "timestamp");
    }

    /**
     * Receives the raw JSON text and a response descriptor, then does all the work on the UI
     * thread. Only replies with category "5", task type "2" and operation "1" are handled; any
     * other combination passes through the switches untouched.
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        try {
            AdoddleLog.d("LOG", "result code || " + responseData);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "5":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "1":
                                                Gson gson = new Gson();
                                                // The reply body is parsed with Gson into a
                                                // ModelResponseVO, which carries the page number and
                                                // the rows.
                                                modelResponseVO = gson.fromJson(responseData, new TypeToken<ModelResponseVO>() {
                                                }.getType());

                                                // Any handled reply re-enables paging, whether it is
                                                // page 1 or a later page.
                                                loading = true; //set flag to make loading possible
                                                // A page-1 reply, from onCreate or refreshAllList,
                                                // replaces the whole list with the reply's rows
                                                // instead of appending them.
                                                if (modelResponseVO.getCurrentPageNo() == 1) {
                                                    listModelDetails = modelResponseVO.getData();
                                                    // If the reply has no list, or has an empty list
                                                    // while the fragment is attached, the placeholder
                                                    // message shows and the method returns before
                                                    // building any adapter.
                                                    if (listModelDetails == null || (listModelDetails != null && listModelDetails.size() == 0 && isAdded() && !isDetached())) {
                                                        showDefaultMessage(getString(R.string.default_message_model));
                                                        return;
                                                    }
                                                    hideDefaultMessage();
                                                    // The adapter is rebuilt for the new list instance,
                                                    // choosing grid or list to match the toggle, as in
                                                    // onActivityCreated.
                                                    if (listModelDetails != null) {
                                                        if (ivListGrid.isChecked()) {
                                                            adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, true, PhoneModelListFragment.this);
                                                            rvModelList.setHasFixedSize(true);
                                                            rvModelList.setLayoutManager(mGridLayoutManager);
                                                            rvModelList.setAdapter(adapter_modelList);
                                                        } else {
                                                            adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, false, PhoneModelListFragment.this);
                                                            rvModelList.setLayoutManager(mLayoutManager);
                                                            if (rvModelList.getItemDecorationCount() == 0)
                                                                rvModelList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
                                                            rvModelList.setAdapter(adapter_modelList);
                                                        }
                                                    }
                                                } else {
                                                    // For later pages, the last element (the footer) is
                                                    // removed and then the new rows are appended. For
                                                    // example, 25 rows plus the footer makes 26 entries,
                                                    // removing the footer leaves 25, and appending 25
                                                    // rows gives 50.
                                                    if (listModelDetails != null && listModelDetails.size() > 0) {
                                                        listModelDetails.remove(listModelDetails.size() - 1); //remove loading view
                                                        List<ModelDetailsVO> result = modelResponseVO.getData(); //add loaded data
                                                        if (result != null && !result.isEmpty()) {
                                                            listModelDetails.addAll(result);
                                                        }
                                                    }
                                                }

                                                // Tells the adapter about the change unless no
                                                // adapter has been built yet.
                                                if (adapter_modelList != null)
                                                    adapter_modelList.notifyDataSetChanged();
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the parent fragment, which must implement IDoublePane; otherwise the cast
     * throws ClassCastException.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) getParentFragment()).showLeftProgressBar(requestVO);
    }

    /**
     * Shows the text and hides the list; hideDefaultMessage does the reverse.
     */
    private void showDefaultMessage(String s) {
        tvDefaultMessage.setText(s);
        tvDefaultMessage.setVisibility(View.VISIBLE);
        rvModelList.setVisibility(View.GONE);
    }

    private void hideDefaultMessage() {
        tvDefaultMessage.setVisibility(View.GONE);
        rvModelList.setVisibility(View.VISIBLE);
    }

    /**
     * A click on the view with the toggle's id always installs the grid adapter and grid layout,
     * whatever the toggle's checked state.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivListGrid:
                adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, true, PhoneModelListFragment.this);
                rvModelList.setHasFixedSize(true);
                rvModelList.setLayoutManager(mGridLayoutManager);
                rvModelList.setAdapter(adapter_modelList);

                break;
        }
    }

    /**
     * Rebuilds the adapter over the same list for the new state. The list branch adds no divider,
     * but any divider added earlier stays on the RecyclerView.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            if (isChecked) {
                adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, isChecked, PhoneModelListFragment.this);
                rvModelList.setHasFixedSize(true);
                rvModelList.setLayoutManager(mGridLayoutManager);
                rvModelList.setAdapter(adapter_modelList);
            } else {
                adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, isChecked, PhoneModelListFragment.this);
                rvModelList.setLayoutManager(mLayoutManager);
                rvModelList.setAdapter(adapter_modelList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This rebuilds the adapter for the current toggle state and then re-requests the first
     * page, using the same offset rule as getModelList.
     */
    public void refreshAllList() {
        try {
            if (listModelDetails != null && !listModelDetails.isEmpty()) {
                if (ivListGrid.isChecked()) {
                    adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, true, this);
                    rvModelList.setHasFixedSize(true);
                    rvModelList.setLayoutManager(mGridLayoutManager);
                    rvModelList.setAdapter(adapter_modelList);

                } else {
                    adapter_modelList = new Phone_Adapter_ModelList(listModelDetails, mActivity, false, this);
                    rvModelList.setLayoutManager(mLayoutManager);
                    if (rvModelList.getItemDecorationCount() == 0)
                        rvModelList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
                    rvModelList.setAdapter(adapter_modelList);
                }
            }

            // Resetting to page 1 makes the reply take the page-1 branch in updateChange, so the
            // list is replaced rather than appended to.
            model_currentPage = 1;
            HashMap<String, String> offlineModelListRequest = new HashMap<>();
            offlineModelListRequest.put("currentPageNo", String.valueOf(model_currentPage));
            offlineModelListRequest.put("recordStartFrom", String.valueOf((model_currentPage - 1) * 25));
            setListSortingOrder(offlineModelListRequest);
            Models_BO.getListOfModels(offlineModelListRequest, PhoneModelListFragment.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the viewForms item of the activity's menu while this fragment is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.viewForms).setVisible(false);
    }

    /**
     * Selection mode starts only when the user is online and no action mode is already open. The
     * long-pressed row becomes the first selection.
     */
    @Override
    public void onLongClick(View view, int position, Object object) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            if (actionMode != null) {
                return;
            }
            actionMode = ((AppCompatActivity) mActivity).startSupportActionMode(this);
            toggleSelection(view, position, (ModelDetailsVO) object);
            adapter_modelList.notifyDataSetChanged();
        }
    }

    /**
     * During selection mode a tap toggles the row. Otherwise the tap goes to the parent's click
     * listener, which onAttach set only if the parent implements it.
     */
    @Override
    public void onItemClick(View view, int position, Object object) {
        if (actionMode != null)
            toggleSelection(view, position, (ModelDetailsVO) object);
        else
            mIListRecyclerClickListener.onListItemClicked((ModelDetailsVO) object, position);
    }

    /**
     * Toggles the row, then sorts the current selection into three groups to choose the action
     * menu. Rows with status "2" are one group. Removable rows with status "0" or "1" are another,
     * and all other rows form the third. Any status "2" row leaves the menu empty. Only addable
     * rows gives the add-to-offline menu, and only removable "0"/"1" rows gives the unsync menu;
     * any other mix leaves the menu empty. For example, two removable rows with status "0" show
     * the unsync menu.
     */
    private void toggleSelection(View view, int position, ModelDetailsVO modelDetailsVO) {
        adapter_modelList.setSelection(position, modelDetailsVO);
        if (adapter_modelList.getSelectedItemCount() > 0) {
            actionMode.setTitle(adapter_modelList.getSelectedItemCount() + " selected");
            List<ModelDetailsVO> selectedListModelDetails = adapter_modelList.getSelectedItems();
            List<ModelDetailsVO> listLoadingFiles = new ArrayList<>();
            List<ModelDetailsVO> listLoadedFiles = new ArrayList<>();
            List<ModelDetailsVO> unsyncFiles = new ArrayList<>();
            for (ModelDetailsVO modelDetailsVO1 : selectedListModelDetails) {
                if (modelDetailsVO1.getLastSyncStatus().equals("2")) {
                    listLoadedFiles.add(modelDetailsVO1);
                    actionMode.getMenu().clear();
                    // The loop stops at the first status "2" row; that row alone is enough to
                    // leave the menu empty in both branches below.
                    break;
                } else {
                    if (modelDetailsVO1.isCanRemoveOffline() && (modelDetailsVO1.getLastSyncStatus().equals("0") || modelDetailsVO1.getLastSyncStatus().equals("1"))) {
                        unsyncFiles.add(modelDetailsVO1);
                        actionMode.getMenu().clear();
                        mActivity.getMenuInflater().inflate(R.menu.unsync_menu, actionMode.getMenu());
                    } else {
                        listLoadingFiles.add(modelDetailsVO1);
                    }
                }
            }
            if (listLoadingFiles.size() > 0) {
                if (listLoadedFiles.size() > 0 || unsyncFiles.size() > 0) {
                    actionMode.getMenu().clear();
                    return;
                }
                actionMode.getMenu().clear();
                mActivity.getMenuInflater().inflate(R.menu.model_add_to_offline, actionMode.getMenu());
            } else {
                if (listLoadedFiles.size() > 0) {
                    actionMode.getMenu().clear();
                    return;
                }
                if (unsyncFiles.size() > 0) {
                    actionMode.getMenu().clear();
                    mActivity.getMenuInflater().inflate(R.menu.unsync_menu, actionMode.getMenu());
                }
            }

        } else {
            // Deselecting the last row ends the mode, and onDestroyActionMode then clears the
            // adapter's selection.
            actionMode.finish();
        }
    }

    /**
     * Starts with the add-to-offline menu; toggleSelection replaces it as soon as the first row is
     * toggled.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.model_add_to_offline, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Both actions use a parameter map that the parent fills from the selected rows; if the parent
     * does not implement IModelSyncListener, the map stays empty. The add action depends on the
     * connection type and does nothing for types other than mobile and Wi-Fi. The method always
     * returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final HashMap<String, String> modelRequestParameter = new HashMap<>();
        final List<ModelDetailsVO> selectedlistModelDetails = adapter_modelList.getSelectedItems();
        switch (item.getItemId()) {
            case R.id.item_selection:
                switch (CommonUtilities.isConnectedTo(mActivity)) {
                    case CommonUtilities.CONNECTED_MOBILE:
                        // On mobile data, the per-user preference decides the dialog. If it is
                        // already set, the user confirms and the sync starts with a SyncStartEvent
                        // and true as the last argument. If it is not set, accepting stores the
                        // preference and calls addModelsToDB with false, without posting the
                        // event.
                        if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(mActivity.getResources().getString(R.string.app_name));
                            builder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getParentFragment() instanceof IModelSyncListener) {
                                        ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(modelRequestParameter, selectedlistModelDetails);
                                    }
                                    EventBus.getDefault().post(new SyncStartEvent());
                                    Models_BO.addModelsToDB((NativeChangeListener) mActivity, PhoneModelListFragment.this, false, modelRequestParameter, true);
                                    actionMode.finish();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alert11 = builder.create();
                            alert11.show();
                        } else {
                            final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                            alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                            alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                                            if (getParentFragment() instanceof IModelSyncListener) {
                                                ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(modelRequestParameter, selectedlistModelDetails);
                                            }
                                            Models_BO.addModelsToDB((NativeChangeListener) mActivity, PhoneModelListFragment.this, false, modelRequestParameter, false);
                                            actionMode.finish();
                                        }
                                    });
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            actionMode.finish();
                                        }
                                    });
                            alertDialog.show();
                        }
                        break;
                    // On Wi-Fi the sync starts at once, with the same steps as the confirmed
                    // mobile path.
                    case CommonUtilities.CONNECTED_WIFI:
                        if (getParentFragment() instanceof IModelSyncListener) {
                            ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(modelRequestParameter, selectedlistModelDetails);
                        }
                        EventBus.getDefault().post(new SyncStartEvent());
                        Models_BO.addModelsToDB((NativeChangeListener) mActivity, PhoneModelListFragment.this, false, modelRequestParameter, true);
                        actionMode.finish();
                        break;
                }
                break;
            // The unsync action builds the same parameters and calls addModelsToDB with false as
            // the last argument, without posting a SyncStartEvent.
            case R.id.unsyncData:
                if (getParentFragment() instanceof IModelSyncListener) {
                    ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(modelRequestParameter, selectedlistModelDetails);
                }
                Models_BO.addModelsToDB((NativeChangeListener) mActivity, PhoneModelListFragment.this, false, modelRequestParameter, false);
                actionMode.finish();
                break;

        }
        return false;
    }

    /**
     * Resetting the field lets a later long press start a new mode, and clearing the adapter's
     * selection removes the row highlights.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        adapter_modelList.clearAllSelection();
    }

    /**
     * Pause, destroy and detach all close any open action mode, so selection mode does not outlast
     * the visible fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (actionMode != null) {
            actionMode.finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (actionMode != null) {
            actionMode.finish();
        }
    }


    /**
     * Receives sync replies posted on EventBus. The parent updates listModelDetails in place, and
     * then the adapter is refreshed, but only once an adapter exists.
     */
    @Subscribe
    public void onEvent(SyncModelResponseVO syncModelResponseVO) {
        if (adapter_modelList != null && getParentFragment() instanceof IModelSyncListener) {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelList(listModelDetails, syncModelResponseVO);
            adapter_modelList.notifyDataSetChanged();
        }
    }
}
