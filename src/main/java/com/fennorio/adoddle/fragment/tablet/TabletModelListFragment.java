/*
 * Shows the tablet list of models, newest update first, and lets the user open one model or mark
 * several for offline sync. Pages are requested through Models_BO with this fragment as the
 * NativeChangeListener. Each response comes back in updateChange, which builds the adapter on page
 * 1 and appends rows on later pages. A tap sends the chosen model to the parent fragment through
 * OnModelListListener. A long press starts an ActionMode whose menu depends on the sync status of
 * the selected rows, and its actions have the parent fill the sync parameters before
 * Models_BO.addModelsToDB runs. EventBus delivers sync results that refresh the rows.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_ModelList;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.models.ModelResponseVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TabletModelListFragment extends Fragment implements NativeChangeListener,
        AdapterView.OnItemClickListener, TabletCustomListView.EndlessListener, AdapterView.OnItemLongClickListener, ActionMode.Callback {
    private static final String TAG = "TabletModelListFragment";
    TabletCustomListView lvModelList;
    String projectId, model_id, projectName, modelName, upNavigationTitle, userModelName;
    OnModelListListener modelListListener;
    /**
     * Index of the row last opened by a tap; stays -1 until the first tap and is passed to the
     * parent in the bundle.
     */
    int position = -1;
    /**
     * Total record count reported by the server in the latest page response, shown as the second
     * number of the "x of y" paging label.
     */
    private long totalDocs;
    /**
     * 1-based number of the last page requested; onCreate asks for page 1 and every loadData call
     * advances it by one before asking.
     */
    private int model_currentPage = 1;
    Activity activity;
    // ActionMode Specific
    private ActionMode actionMode;
    /**
     * Created only when page 1 arrives with data, or when the view is rebuilt with a cached list;
     * the selection, click and sync handlers all assume it already exists.
     */
    Tablet_Adapter_ModelList adapter_modelList;
    /**
     * Kept across view destruction so onCreateView can return the same list, with its rows and
     * scroll state, when the fragment's view is recreated.
     */
    private View fragmentView;
    private TextView tvPaging, no_models;
    private ModelResponseVO modelResponseVO;
    /**
     * List from the page-1 response that is handed to the adapter; its size drives the paging
     * label after later pages are added.
     */
    List<ModelDetailsVO> listModelDetails;
    ModelDetailsVO modelDetailsVO;

    /**
     * Inside selection mode a tap only toggles the row. Otherwise the row's ids and names go into
     * a Bundle for the parent. The click listener is removed first, so further taps do nothing
     * until onActivityCreated sets it again.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        try {
            if (actionMode != null) {
                toggleSelection(view, pos, listModelDetails.get(pos));
            } else {
                position = pos;
                modelDetailsVO = listModelDetails.get(position);
                projectId = modelDetailsVO.getProjectId();
                model_id = modelDetailsVO.getBimModelId();
                projectName = modelDetailsVO.getProjectName();
                modelName = modelDetailsVO.getUserModelName();
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("model_id", model_id);
                bundle.putString("projectName", projectName);
                bundle.putString("modelName", modelName);
                bundle.putString("userModelName", modelDetailsVO.getUserModelName());
                bundle.putString("upNavigationTitle", upNavigationTitle);
                bundle.putInt("position", (position));
                lvModelList.setOnItemClickListener(null);
                modelListListener.onModelListItemClickListener(bundle,modelDetailsVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the endless list when it needs more rows. The page size is 25, so moving from page
     * 2 to page 3 sends currentPageNo 3 and recordStartFrom (3-1)*25 = 50.
     */
    @Override
    public void loadData(Adapter adapter) {
        model_currentPage = model_currentPage + 1;
        // The footer spinner stays visible until updateChange removes it, either after appending a
        // page or after receiving an empty one.
        lvModelList.setLoadingView(R.layout.progress_bar_footer);
        HashMap<String, String> _params = new HashMap<>();
        _params.put("currentPageNo", String.valueOf(model_currentPage));
        _params.put("recordStartFrom", String.valueOf((model_currentPage - 1) * 25));
        setListSortingOrder(_params);
        // The last argument is false here and true for the first page in onCreate, so later pages
        // are requested differently from the first.
        Models_BO.getListOfModels(_params, this, false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 602: no network connection
        if (CommonUtilities.isConnectedTo(activity) == CommonUtilities.NOT_CONNECTED)
            return false;
        // Only the first long press starts selection mode; once a mode is active the press returns
        // false and leaves the selection alone.
        if (actionMode == null) {
            // startSupportActionMode runs onCreateActionMode, which inflates the add-to-offline
            // menu; toggleSelection then replaces that menu to match the pressed row.
            actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
            toggleSelection(view, position, listModelDetails.get(position));
            // Redraws the rows so the newly selected one shows its selected state.
            adapter_modelList.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Sets item as newly selected or not.
     *
     * @param position position of item
     */
    private void toggleSelection(View v, int position, ModelDetailsVO modelDetails) {
        adapter_modelList.setSelection(position, modelDetails);
        // The selected rows are sorted into three groups. A status "2" row clears the menu and
        // stops the scan. A row that can be removed offline with status "0" or "1" counts as not
        // synced. Any other row counts as latest. Example: one latest row plus one not-synced row
        // gives an empty menu.
        if (adapter_modelList.getSelectedItemCount() > 0) {
            actionMode.setTitle(String.format(getString(R.string.input_int_selected),
                    adapter_modelList.getSelectedItemCount()));
            List<ModelDetailsVO> selectedItems = adapter_modelList.getSelectedItems();
            List<ModelDetailsVO> notLatestData = new ArrayList<ModelDetailsVO>();
            List<ModelDetailsVO> notSyncedData = new ArrayList<ModelDetailsVO>();
            List<ModelDetailsVO> latestData = new ArrayList<ModelDetailsVO>();
            for (ModelDetailsVO modelDetails1 : selectedItems) {
                // Once a status "2" row is found the menu always ends empty, so leaving the
                // remaining rows unclassified does not change the outcome.
                if (modelDetails1.getLastSyncStatus().equals("2")) {
                    notLatestData.add(modelDetails1);
                    actionMode.getMenu().clear();
                    break;
                } else if (modelDetails1.isCanRemoveOffline() && (modelDetails1.getLastSyncStatus().equals("0") || modelDetails1.getLastSyncStatus().equals("1"))) {
                    notSyncedData.add(modelDetails1);
                    actionMode.getMenu().clear();
                    // This unsync menu is only provisional; the checks after the loop decide the
                    // final menu.
                    activity.getMenuInflater().inflate(R.menu.unsync_menu, actionMode.getMenu());
                } else {
                    latestData.add(modelDetails1);
                }
            }
            // Only a selection made up entirely of latest rows gets the add-to-offline menu. Only
            // a selection made up entirely of not-synced rows gets the unsync menu. Any mix, or
            // any status "2" row, leaves the menu empty.
            if (latestData.size() > 0) {
                if (notLatestData.size() > 0 || notSyncedData.size() > 0) {
                    actionMode.getMenu().clear();
                    return;
                } else if (notLatestData.size() == 0 && notSyncedData.size() == 0) {
                    actionMode.getMenu().clear();
                    activity.getMenuInflater().inflate(R.menu.model_add_to_offline, actionMode.getMenu());
                }
            } else if (latestData.size() == 0) {
                if (notLatestData.size() > 0) {
                    actionMode.getMenu().clear();
                    return;
                } else if (notLatestData.size() == 0 && notSyncedData.size() > 0) {
                    actionMode.getMenu().clear();
                    activity.getMenuInflater().inflate(R.menu.unsync_menu, actionMode.getMenu());
                }
            }
        } else {
            // Deselecting the last row ends the mode; onDestroyActionMode then clears actionMode
            // and the adapter's selection.
            actionMode.finish();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Default menu for a new mode, replaced straight away by toggleSelection according to the
        // first selected row.
        activity.getMenuInflater().inflate(R.menu.model_add_to_offline, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * Both actions let the parent build the request parameters from the selected rows and then
     * call addModelsToDB. The last argument is true for item_selection and false for unsyncData.
     * For item_selection on mobile data, a stored per-user consent with a known projectId leads to
     * a confirm dialog; otherwise a dialog asks for permission. Wi-Fi syncs directly, and any
     * other network status does nothing.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
        try {
            final HashMap<String, String> _params = new HashMap<>();
            // Captured before any dialog opens, so the dialog callbacks act on the selection as it
            // was when the menu item was chosen.
            final List<ModelDetailsVO> mSelected = adapter_modelList.getSelectedItems();

            switch (menuItem.getItemId()) {
                case R.id.item_selection:
                    int networkStatus = CommonUtilities.isConnectedTo(activity);
                    switch (networkStatus) {
                        // 600: connected via mobile data
                        case CommonUtilities.CONNECTED_MOBILE:
                            if (CommonUtilities.getPrefBoolean(activity,
                                    CommonUtilities.getUserID(activity) + "_mobile_sync_setting") && projectId != null) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                                alertDialog.setTitle(activity.getResources().getString(R.string.app_name));
                                alertDialog.setMessage(activity.getResources().getString(R.string.mobile_data_alert));
                                alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (getParentFragment() instanceof IModelSyncListener) {
                                            ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(_params, mSelected);
                                        }
                                        // Announces the start of the sync before the database
                                        // write begins; the unsyncData path posts no such event.
                                        EventBus.getDefault().post(new SyncStartEvent());
                                        Models_BO.addModelsToDB((NativeChangeListener) activity,
                                                TabletModelListFragment.this, false, _params, true);
                                        actionMode.finish();
                                    }
                                });
                                alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog alert = alertDialog.create();
                                alert.show();
                            } else {

                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
                                alertDialog.setTitle(activity.getResources().getString(R.string.app_name));
                                alertDialog.setMessage(activity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Accepting this dialog stores consent, so the next
                                        // mobile-data sync for this user shows the confirm dialog
                                        // instead, once projectId is known.
                                        CommonUtilities.putPrefBoolean(activity,
                                                CommonUtilities.getUserID(activity) + "_mobile_sync_setting", true);
                                        if (getParentFragment() instanceof IModelSyncListener) {
                                            ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(_params, mSelected);
                                        }
                                        EventBus.getDefault().post(new SyncStartEvent());
                                        Models_BO.addModelsToDB((NativeChangeListener) activity,
                                                TabletModelListFragment.this, false, _params, true);
                                        actionMode.finish();

                                    }
                                });
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling the permission dialog also ends selection
                                        // mode, whereas cancelling the confirm dialog keeps the
                                        // selection open.
                                        mode.finish();
                                    }
                                });
                                alertDialog.show();
                            }
                            break;
                        // 601: connected via Wi-Fi
                        case CommonUtilities.CONNECTED_WIFI:

                            if (getParentFragment() instanceof IModelSyncListener) {
                                ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(_params, mSelected);
                            }
                            EventBus.getDefault().post(new SyncStartEvent());
                            Models_BO.addModelsToDB((NativeChangeListener) activity,
                                    TabletModelListFragment.this, false, _params, true);
                            actionMode.finish();
                            break;
                    }
                    break;
                // Removal runs without a network check and without posting SyncStartEvent.
                case R.id.unsyncData:
                    if (getParentFragment() instanceof IModelSyncListener) {
                        ((IModelSyncListener) getParentFragment()).generateRequestParameterforSyncModel(_params, mSelected);
                    }
                    Models_BO.addModelsToDB((NativeChangeListener) activity,
                            TabletModelListFragment.this, false, _params, false);
                    actionMode.finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Setting actionMode to null takes the fragment out of selection mode, so taps open models
        // again.
        actionMode = null;
        adapter_modelList.clearAllSelection();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity. A parent fragment that does not implement
        // OnModelListListener makes this cast throw ClassCastException.
        this.activity = (Activity) context;
        modelListListener = (OnModelListListener) getParentFragment();
    }

    /**
     * The parent receives a bundle with the keys projectId, model_id, projectName, modelName,
     * userModelName, upNavigationTitle and position, along with the tapped row's object.
     */
    public interface OnModelListListener {
        void onModelListItemClickListener(Bundle bundle,ModelDetailsVO modelDetailsVO);
    }


    /**
     * The first page is requested here rather than in onCreateView, so rebuilding the view does
     * not fetch page 1 again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdoddleLog.d(TAG, "Inside onCreate");
        try {
            HashMap<String, String> _params = new HashMap<>();
            _params.put("currentPageNo", String.valueOf(model_currentPage));
            _params.put("recordStartFrom", String.valueOf((model_currentPage - 1) * 25));
            setListSortingOrder(_params);
            Models_BO.getListOfModels(_params, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the first-page and later-page requests sort by last update timestamp, newest first, so
     * appended pages continue the same order.
     */
    private void setListSortingOrder(HashMap<String, String> _params) {
        _params.put("sortField", "lastUpdateDate");
        _params.put("sortOrder", "desc");
        _params.put("sortFieldType", "timestamp");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AdoddleLog.d(TAG, "Inside onCreateView");


        // The view and list are built only once per fragment instance; later calls return the kept
        // view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_model_list, null);
            lvModelList = fragmentView.findViewById(R.id.lvModelList);
            // Single-choice mode on the list; multi-selection is tracked by the adapter rather
            // than by the ListView.
            lvModelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Registers this fragment as the endless-scroll listener, which is what calls
            // loadData.
            lvModelList.setListener(this);
            lvModelList.setOnItemLongClickListener(this);
            tvPaging = fragmentView.findViewById(R.id.tvPaging);
            no_models = fragmentView.findViewById(R.id.no_models);
        }

        // Hides the parent's frameList view while this list is shown; this needs the parent's view
        // to exist already.
        getParentFragment().getView().findViewById(R.id.frameList).setVisibility(View.GONE);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AdoddleLog.d(TAG, "Inside onActivityCreated");
        // Paired with unregister in onDestroyView; greenrobot EventBus throws if the same
        // subscriber is registered twice without unregistering in between.
        EventBus.getDefault().register(this);
        super.onActivityCreated(savedInstanceState);
        // Restores the click listener that onItemClick removes before handing a model to the
        // parent.
        lvModelList.setOnItemClickListener(this);
        // When the view comes back with rows already loaded, a fresh adapter over the cached list
        // refills the rebuilt view and its paging label.
        if (listModelDetails != null && listModelDetails.size() > 0) {
            adapter_modelList = new Tablet_Adapter_ModelList(activity, listModelDetails);
            lvModelList.setUpAdapter(adapter_modelList);
            tvPaging.setText(String.format(getString(R.string.input_of),
                    adapter_modelList.getCount(), totalDocs));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AdoddleLog.d(TAG, "Inside onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ending the mode here and in onPause and onDestroy makes sure no selection outlives the
        // visible fragment.
        if (actionMode != null) {
            actionMode.finish();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AdoddleLog.d(TAG, "Inside onDestroyView");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Network callbacks are moved to the UI thread. Only responses with category "5", task type
     * "2" and operation "1" are processed; all others are ignored.
     */
    @Override
    public void updateChange(final String response, final ResponseVO responseVO) {
        try {
            AdoddleLog.d("LOG", "result code || " + response);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "5":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "1":
                                                modelResponseVO = new Gson().fromJson(response, new TypeToken<ModelResponseVO>() {
                                                }.getType());
                                                // Null or empty data while the fragment is attached:
                                                // page 1 shows the no-data message and later pages
                                                // clear it. The footer spinner is removed and the
                                                // list is left unchanged. Example: asking for page 4
                                                // when only 3 pages exist just removes the spinner.
                                                if(modelResponseVO.getData()==null && (TabletModelListFragment.this.isAdded() && !TabletModelListFragment.this.isDetached())) {
                                                    if (modelResponseVO.getCurrentPageNo() == 1)
                                                        no_models.setText(activity.getResources().getString(R.string.data_not_available_message));
                                                    else no_models.setText("");
                                                    lvModelList.removeFooterview();
                                                    return;
                                                } else if (modelResponseVO.getData().size() == 0 && (TabletModelListFragment.this.isAdded() && !TabletModelListFragment.this.isDetached())) {
                                                    if (modelResponseVO.getCurrentPageNo() == 1)
                                                        no_models.setText(activity.getResources().getString(R.string.data_not_available_message));
                                                    else no_models.setText("");
                                                    lvModelList.removeFooterview();
                                                    return;
                                                }
                                                // Page 1 replaces the list and the adapter outright.
                                                // For example, 25 rows out of 60 show the label "25
                                                // of 60".
                                                if (modelResponseVO.getCurrentPageNo() == 1) {
                                                    listModelDetails = modelResponseVO.getData();
                                                    if (listModelDetails != null) {
                                                        adapter_modelList = new Tablet_Adapter_ModelList(activity, listModelDetails);
                                                        lvModelList.setUpAdapter(adapter_modelList);
                                                        totalDocs = modelResponseVO.getTotalDocs();
                                                        tvPaging.setText(String.format(getString(R.string.input_of),
                                                                adapter_modelList.getCount(), totalDocs));
                                                    }
                                                }
                                                else if (modelResponseVO.getCurrentPageNo() > 1) {
                                                    List<ModelDetailsVO> _list = modelResponseVO.getData();
                                                    if (_list != null && !_list.isEmpty()) {
                                                        lvModelList.addNewData(_list);
                                                        adapter_modelList.notifyDataSetChanged();
                                                        lvModelList.removeFooterview();
                                                        totalDocs = modelResponseVO.getTotalDocs();
                                                    }
                                                    tvPaging.setText(String.format(getString(R.string.input_of), listModelDetails.size(), totalDocs));
                                                }
                                                // Final check of the empty-state message after the
                                                // rows have been updated.
                                                if(listModelDetails!=null && listModelDetails.size() ==0 && (TabletModelListFragment.this.isAdded() && !TabletModelListFragment.this.isDetached())) {
                                                    no_models.setText(activity.getResources().getString(R.string.data_not_available_message)); }
                                                else no_models.setText("");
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

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // The parent fragment must implement IDoublePane; the spinner shown is the parent's
        // right-pane progress bar.
        IDoublePane mainfrag = (IDoublePane) getParentFragment();
        return mainfrag.showRightProgressBar(requestVO);
    }

    @Subscribe
    public void onEvent(ProjectFilterEvent event) {
        AdoddleLog.d("Log", "Project Filter");
    }

    @Subscribe
    public void onEvent(SyncModelResponseVO syncResponse) {
        if (getParentFragment() instanceof IModelSyncListener) {
            ((IModelSyncListener) getParentFragment()).updateCurrentModelList(listModelDetails, syncResponse);
            adapter_modelList.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
}
