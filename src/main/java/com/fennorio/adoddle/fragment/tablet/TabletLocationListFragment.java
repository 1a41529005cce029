/*
 * Shows a project's location tree as a list in the left pane of a tablet defect screen and lets
 * the user mark locations for offline use or remove them from it. On activity creation it requests
 * the tree through Defect_BO, passing itself as the NativeChangeListener, and updateChange parses
 * the reply on the UI thread into listLocation, builds the adapter, restores a selection and may
 * open that location in the parent. Taps and back presses go to the parent fragment through the
 * two nested interfaces. A long press starts a multi-select action mode whose menu depends on
 * whether the chosen items can be added to or removed from offline. EventBus events and the sync
 * callbacks addSyncData and removeSyncData reload listLocation or patch it in place.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_LocationList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dialog.SyncOptionsDialog;
import com.fennorio.adoddle.event.AutoSyncMobileSetting;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.LocationRefreshEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.filter.utilites.DefectFormTypeFilter;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.Offline.SyncDefectDataVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Fragment containing list of the locations
 */
public class TabletLocationListFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, NativeChangeListener,
        Tablet_Adapter_LocationList.ILocationListAdapterOperationListener {

    /**
     * Host activity captured in onAttach; used for dialogs, preferences, menu inflation and the
     * UI-thread hop in updateChange.
     */
    private Activity activity;
    /**
     * Inflated once and kept across view re-creation, so the list and its adapter survive when the
     * fragment is shown again.
     */
    View view;
    private ListView lvLocations;
    /**
     * Backing data for the adapter. Case "3" of updateChange replaces it with a new list, while
     * addSyncData and removeSyncData change its items in place.
     */
    ArrayList<FilesFolderListVO> listLocation = new ArrayList<>();
    TextView tvLocationName;
    Tablet_Adapter_LocationList adapterLocationList;
    private ActionMode actionMode;
    /**
     * Index of the highlighted location, or -1 for none. It is seeded from the "selectedPosition"
     * argument and updated by taps.
     */
    private int selectedPosition = -1;



    private String projectId;
    private String isWorkspace;
    public String folderId;
    private String title;
    private boolean isFileUploaded;
    private String fieldtitle;
    private String locationId;
    private String revisionId;
    private String documentId;
    /**
     * True between creating and destroying the action mode. The sync callbacks check it to skip
     * redrawing the adapter during a multi-select.
     */
    private boolean IsActionModeOn;
    private LocationListItemClickListener mLocationListItemClickListener;
    RelativeLayout llBack;

    private TextView tvDefaultMessage;
    private boolean isUpdateAvailable;
    private String projectFieldId;
    OnLocationBackClickListener mOnLocationBackClickListener;

    /**
     * False for the first tree load and true for reloads through refreshLocationList. Only the
     * first load may open the selected location in the parent automatically.
     */
    private boolean isRefreshLocationList = false;

    private TextView tvUp;

    /**
     * Both listener fields are cast from the parent fragment. A null parent leaves them null. A
     * parent that lacks the first interface throws ClassCastException before the second cast runs,
     * so both stay null and later calls on them fail inside their own catch blocks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        try {
            mLocationListItemClickListener = (LocationListItemClickListener) getParentFragment();
            mOnLocationBackClickListener =(OnLocationBackClickListener) getParentFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the launch arguments into fields. If the arguments bundle is missing, the exception
     * is printed and the fields keep their defaults. The integer "fieldId" is stored as its
     * decimal string, so an absent key gives "0".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            projectId = getArguments().getString("projectId");
            isWorkspace = getArguments().getString("isWorkspace");
            folderId = getArguments().getString("folderId");
            title = getArguments().getString("title");
            isFileUploaded = getArguments().getBoolean("isFileUploaded");
            locationId = getArguments().getString("locationId");
            selectedPosition = getArguments().getInt("selectedPosition", -1);
            if (isFileUploaded) {
                revisionId = getArguments().getString("revisionId");
                documentId = getArguments().getString("documentId");
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("revisionId", revisionId);
                parameters.put("documentId", documentId);
                parameters.put("projectId", projectId);
                parameters.put("folderId", folderId);
            }
            projectFieldId = String.valueOf(getArguments().getInt("fieldId"));
            fieldtitle = getArguments().getString("fieldtitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration sits outside the try, so the fragment subscribes even when argument parsing
        // fails. It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Reuses the cached view on later calls. A View can only have one parent, so it is first
     * detached from the container it was last added to; re-adding it while still attached would
     * throw IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_locationlist, null);
            try {
                // Runs only for the first inflation, so listeners and the multi-choice callback
                // are wired exactly once per fragment instance.
                setLayoutViews(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view != null) {

            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    /**
     * Starts the first tree load once views exist. The choice mode is set before the request, so
     * long-press selection matches the connection state when the list arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            setListSelectionMode(listLocation);
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("projectId", projectId);
            parameters.put("folderId", folderId);
            parameters.put("isWorkspace", isWorkspace);
            // Unlike refreshLocationList, the first load also sends the locationId argument and
            // marks the request as not a refresh.
            parameters.put("locationId", locationId);
            isRefreshLocationList = false;
            Defect_BO.getLocationTree(this, parameters, true);
            tvLocationName.setText(getString(R.string.action_bar_title_location));
            if (title != null && !title.isEmpty()) {
                tvUp.setText(title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends any open action mode so the contextual bar and its selection do not outlive the list
     * view. onDetach repeats this for the case where the view was kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Looks up the list, header and back controls in the cached view and installs the multi-choice
     * callback that drives adding and removing offline locations.
     */
    private void setLayoutViews(View view) {
        lvLocations = (ListView) view.findViewById(R.id.lvLocation);
        lvLocations.setOnItemClickListener(this);

         tvUp=(TextView)view.findViewById(R.id.tvUp);
         tvLocationName=(TextView)view.findViewById(R.id.tvLocationName);
         llBack=(RelativeLayout)view.findViewById(R.id.LLBack);
        llBack.setOnClickListener(this);

        tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);
        lvLocations.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Running count of selected rows, shown in the action mode title. It is reset when the
            // mode starts and after an action is chosen.
            int nr = 0;

            // Starts a selection from a clean state. It unchecks every position the adapter still
            // remembers, clears the adapter and list selections, then shows the add-to-offline
            // menu and puts the adapter into selection mode.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                try {
                    actionMode = mode;
                    if (adapterLocationList.getSelectionMap() != null) {
                        Set<Integer> mKeys = adapterLocationList.getSelectionMap().keySet();
                        ArrayList<Integer> mList = new ArrayList<Integer>(mKeys);
                        for (Integer postion : mList) {
                            lvLocations.setItemChecked(postion, false);
                        }

                    }
                    IsActionModeOn = true;
                    adapterLocationList.clearSelection();
                    lvLocations.clearChoices();
                    adapterLocationList.notifyDataSetChanged();
                    MenuInflater inflater = activity.getMenuInflater();
                    nr = 0;
                    inflater.inflate(R.menu.addtoofflinemenu_snagging, menu);
                    if (adapterLocationList != null) {
                        adapterLocationList.setInSelectionMode();
                    }
                    Toast.makeText(activity, R.string.make_this_site_available_to_be_available_offline, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Returning false tells the framework the menu was not changed here; menu contents are
            // rebuilt in onItemCheckedStateChanged instead.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            // Acts on the current selection according to the adapter's isRemoveFromOffline flag.
            // True asks for confirmation before removal, false starts the add-offline flow for the
            // connection type, and a missing key only closes the mode. The method always returns
            // false.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                try {
                    nr = 0;
                    if (adapterLocationList != null) {
                        HashMap<String, Boolean> mSelectionMap = adapterLocationList.CheckMixedSelection();
                        if (mSelectionMap.get("isRemoveFromOffline") != null) {
                            // Removal path. On "yes" the selected location IDs are joined and
                            // their offline defect counts requested; on "no" the mode is closed
                            // with the selection left unchanged.
                            if (mSelectionMap.get("isRemoveFromOffline")) {
                                new AlertDialog.Builder(activity)
                                        .setTitle(getString(R.string.confirmation_message))
                                        .setMessage(
                                                activity.getResources()
                                                        .getString(
                                                                R.string.unsync_confirmation_message_defect))
                                        .setPositiveButton(
                                                getString(R.string.yes),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // This local list holds only the selected items and
                                                        // hides the listLocation field inside this callback.
                                                        ArrayList<FilesFolderListVO> listLocation = adapterLocationList.getSelectedItems();

                                                        HashMap<String, Object> parameters = new HashMap<>();
                                                        String locationFolderList = "";
                                                        for (FilesFolderListVO filesFolderListVO : listLocation) {

                                                            // Builds a comma list of IDs. For example, selected
                                                            // IDs 12 and 34 give "12,34," here, and the trim
                                                            // below turns it into "12,34".
                                                            locationFolderList = locationFolderList + filesFolderListVO.getPfLocationTreeDetail().getLocationId() + ",";

                                                        }

                                                        if (locationFolderList.contains(",")) {
                                                            locationFolderList = locationFolderList.substring(0, locationFolderList
                                                                    .lastIndexOf(","));
                                                        }
                                                        parameters.put("locationId", locationFolderList);
                                                        // The project ID is taken from the first selected
                                                        // item, so this path expects at least one selection.
                                                        parameters.put("projectId", listLocation.get(0).getProjectId());
                                                        // This fragment is passed as the listener for the
                                                        // count request. Case "28" of updateChange reads an
                                                        // UnsyncDefectCount and decides whether to confirm
                                                        // again before removing.
                                                        Defect_BO.getOffLineDefectCounts(TabletLocationListFragment.this, parameters, false);

                                                    }
                                                })
                                        .setNegativeButton(
                                                getString(R.string.no),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        mode.finish();
                                                    }
                                                })
                                        .setIcon(
                                                android.R
                                                        .drawable.ic_dialog_alert)
                                        .show();
                            } else {

                                // 601: Wi-Fi connection, 600: mobile data connection
                                int connectionType = CommonUtilities.isConnectedTo(activity);
                                // Adding offline depends on the network. Wi-Fi opens the sync
                                // options at once, and mobile data needs the per-user mobile sync
                                // preference. Any other value matches no case, so nothing happens
                                // and the action mode stays open.
                                switch (connectionType) {
                                    case CommonUtilities.CONNECTED_WIFI:


                                        SyncOptionsDialog syncOptionsDialog = new SyncOptionsDialog(activity, new SyncOptionsDialog.SyncOptionsClickListener() {
                                            @Override
                                            public void onOkButtonClick(boolean isPlanVisible) {

                                                // The plan visibility flag chosen in the options
                                                // dialog goes to the adapter with the selection, and
                                                // the mode is then closed.
                                                adapterLocationList.passSelection(isPlanVisible);
                                                mode.finish();
                                            }
                                        });
                                        syncOptionsDialog.show();

                                        break;
                                    case CommonUtilities.CONNECTED_MOBILE:
                                        final AlertDialog builder = new AlertDialog.Builder(activity).create();
                                        builder.setTitle(activity.getResources().getString(
                                                R.string.app_name));
                                        // The preference key is the user ID followed by
                                        // "_mobile_sync_setting". When it is already true, the
                                        // user only sees a data usage warning before the options
                                        // dialog.
                                        if (CommonUtilities.getPrefBoolean(activity, CommonUtilities.getUserID(activity) + "_mobile_sync_setting")) {
                                            builder.setMessage(activity.getResources()
                                                    .getString(
                                                            R.string.mobile_data_alert));
                                            builder.setButton(AlertDialog.BUTTON_POSITIVE,
                                                    getString(R.string.ok),
                                                    (dialog, which) -> {
                                                        SyncOptionsDialog syncOptionsDialog1 = new SyncOptionsDialog(activity, new SyncOptionsDialog.SyncOptionsClickListener() {
                                                            @Override
                                                            public void onOkButtonClick(boolean isPlanVisible) {
                                                                adapterLocationList.passSelection(isPlanVisible);
                                                                mode.finish();
                                                            }
                                                        });
                                                        syncOptionsDialog1.show();


                                                    });

                                        } else {
                                            builder.setMessage(activity.getResources()
                                                    .getString(
                                                            R.string.allow_permission_mobile_data_dialog));
                                            builder.setButton(AlertDialog.BUTTON_POSITIVE,
                                                    getString(R.string.ok),
                                                    (dialog, which) -> {
                                                        // First-time consent on mobile data. Pressing OK
                                                        // stores the preference as true, so later attempts
                                                        // get only the warning branch above.
                                                        CommonUtilities.putPrefBoolean(activity, CommonUtilities.getUserID(activity) + "_mobile_sync_setting", true);
                                                        SyncOptionsDialog syncOptionsDialog1 = new SyncOptionsDialog(activity, new SyncOptionsDialog.SyncOptionsClickListener() {
                                                            @Override
                                                            public void onOkButtonClick(boolean isPlanVisible) {
                                                                adapterLocationList.passSelection(isPlanVisible);
                                                                mode.finish();
                                                            }
                                                        });
                                                        syncOptionsDialog1.show();

                                                    });

                                        }

                                        // Cancel on either mobile dialog dismisses it and ends the
                                        // action mode without syncing anything.
                                        builder.setButton(AlertDialog.BUTTON_NEGATIVE,
                                                getString(R.string.cancel),
                                                (dialog, which) -> {
                                                    dialog.dismiss();
                                                    mode.finish();
                                                });
                                        builder.show();

                                        break;
                                }
                            }
                        } else {
                            mode.finish();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                IsActionModeOn = false;
                if (adapterLocationList != null) {
                    adapterLocationList.clearSelection();

                }
            }

            // Toggles by the adapter's own selection state instead of the checked argument, and
            // keeps nr in step. It then rebuilds the menu from the returned flags: an empty menu
            // for a mixed or unknown selection, the remove menu for items that are offline, and
            // otherwise the add menu.
            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position, long id, boolean checked) {
                try {
                    if (adapterLocationList != null) {

                        MenuInflater inflater = activity.getMenuInflater();
                        HashMap<String, Boolean> mSelectionMap = new HashMap<String, Boolean>();
                        if (!adapterLocationList.isSelected(position)) {
                            ++nr;
                            mSelectionMap = adapterLocationList.setNewSelection(
                                    position, checked);

                        } else {
                            --nr;

                            mSelectionMap = adapterLocationList.removeSelection(position);

                        }
                        mode.getMenu().clear();

                        // A missing isMixedSelected key counts as mixed, so no action is offered
                        // until the adapter reports a uniform selection.
                        if (mSelectionMap.get("isMixedSelected") == null || mSelectionMap.get("isMixedSelected")) {
                            {
                                mode.getMenu().clear();
                            }
                        } else {
                            if (mSelectionMap.get("isRemoveFromOffline") != null
                                    && mSelectionMap.get("isRemoveFromOffline")) {
                                inflater.inflate(R.menu.removetoofflinemenu_snagging,
                                        mode.getMenu());
                            } else {
                                inflater.inflate(R.menu.addtoofflinemenu_snagging,
                                        mode.getMenu());
                            }
                        }
                        // Title shows the running count; with nr = 3 the format string receives 3.
                        mode.setTitle(String.format(getString(R.string.input_int_item_selected), nr));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Highlights the tapped row in the adapter and hands the matching listLocation item to the
     * parent, which decides what to show for it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            selectedPosition = position;
            if (adapterLocationList != null) {
                adapterLocationList.setSelectedPosition(selectedPosition);
            }
            // Assumes the list rows map one-to-one to listLocation; the adapter is always built
            // from that same list in updateChange.
            mLocationListItemClickListener.onLocationListItemClick(parent, view, position, id, listLocation.get(position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the LLBack header is registered with this listener. It delegates to the parent's back
     * handler and does not call this fragment's onBackPress.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.LLBack) {
            mOnLocationBackClickListener.onBackClicked();
        }

    }


    /**
     * Contract the parent fragment must implement for row taps, sync start and back navigation.
     * onAttach fetches it from getParentFragment.
     */
    public interface LocationListItemClickListener {
        void onLocationListItemClick(AdapterView<?> parent, View view, int position, long id, FilesFolderListVO filesFolderListVO);

        void onSyncStart();

        void onBackPress(String folderId);

        void onLocationHighLighted(int position, FilesFolderListVO filesFolderListVO);


    }

    /**
     * Second contract the parent implements for the header back control.
     */
    public interface OnLocationBackClickListener
    {
        void onBackClicked();

    }


    /**
     * Receives responses for requests this fragment started and dispatches on the response's
     * operation type: "28" for offline defect counts, "19" for observations and "3" for the
     * location tree. All handling runs on the UI thread because it touches views and dialogs, and
     * any parse error is printed and ignored.
     */
    @Override
    public void updateChange(final String result, ResponseVO vo) {

        final String responseCode = vo.getBUSINESS_CATEGORY();
        final String operationType = vo.getOPERATION_TYPE();


        try {
            operationType.equalsIgnoreCase("2");
            activity.runOnUiThread(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    try {

                        switch (operationType) {

                            case "28":
                                // Both a null reply and the literal "500" are treated as failures,
                                // and the action mode then stays open.
                                if (result != null && !result.isEmpty() && !result.equals("500")) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // When unsynced defects exist, the user must confirm a second
                                    // time, since removal would discard them. Otherwise the
                                    // selection is removed from offline at once with the plan flag
                                    // false.
                                    if (jsonObject.getInt("UnsyncDefectCount") > 0) {
                                        new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                                                .setTitle(getString(R.string.confirmation_message))
                                                .setMessage(
                                                        activity.getResources()
                                                                .getString(
                                                                        R.string.unsync_delete_confirmation_message))
                                                .setPositiveButton(
                                                        getString(R.string.yes),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                adapterLocationList.passSelection(false);
                                                                actionMode.finish();
                                                            }

                                                        })
                                                .setNegativeButton(
                                                        getString(R.string.no),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                actionMode.finish();
                                                            }
                                                        })
                                                .setIcon(
                                                        android.R
                                                                .drawable.ic_dialog_alert)
                                                .show();
                                    } else {
                                        adapterLocationList.passSelection(false);
                                        actionMode.finish();
                                    }
                                }

                                break;
                            case "19": {
                                // Observations are stored only for a successful, non-error reply.
                                // The key is the part of revisionId before "$$", so "123$$abc"
                                // stores under "123".
                                if (result != null && !result.isEmpty() && !result.equals("500") && !result.contains("errorCode") && vo.getSUCCESS().equalsIgnoreCase("true")) {
                                    ArrayList<PFObservationVO> listObservations;
                                    Gson gson = new Gson();
                                    listObservations = gson.fromJson(result, new TypeToken<ArrayList<PFObservationVO>>() {
                                    }.getType());
                                    if (revisionId != null)
                                        ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], listObservations);
                                }
                                break;
                            }
                            case "3": {
                                // An empty reply or "{}" leaves listLocation and the adapter
                                // untouched; only the empty-message check below still runs.
                                if (result != null && !result.isEmpty() && !result.equals("{}")) {
                                    Gson gson = new Gson();
                                    listLocation = gson.fromJson(result, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                    }.getType());
                                    // Rebuilding the adapter also resets the choice mode, since
                                    // the connection may have changed since the request.
                                    setListSelectionMode(listLocation);
                                    if (listLocation != null && !listLocation.isEmpty()) {
                                        adapterLocationList = new Tablet_Adapter_LocationList(activity, listLocation, TabletLocationListFragment.this);
                                        lvLocations.setAdapter(adapterLocationList);
                                        try {
                                            // With no preset position, the row whose location ID
                                            // equals the parent's locationId becomes selected. The
                                            // loop stops at the first match, and the selection
                                            // stays -1 if none matches.
                                            if (selectedPosition == -1 && getParentFragment() != null && getParentFragment() instanceof TabletBaseDefectFragment) {
                                                for (int i = 0; i < listLocation.size(); i++) {
                                                    if (listLocation.get(i).getPfLocationTreeDetail().getLocationId() == ((TabletBaseDefectFragment) getParentFragment()).locationId) {
                                                        selectedPosition = i;
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (selectedPosition > -1) {

                                            if (adapterLocationList != null) {
                                                adapterLocationList.setSelectedPosition(selectedPosition);
                                            }

                                            // Scrolling is posted so it runs after the list has
                                            // laid out the newly set adapter.
                                            lvLocations.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lvLocations.smoothScrollToPosition(selectedPosition);
                                                }
                                            });

                                            try {
                                                // Only on the first load, and only for a selected
                                                // location that has subfolders, the location is
                                                // opened in the parent unless the detail pane
                                                // already shows it. Integer.valueOf on the child's
                                                // locationId can throw NumberFormatException, which
                                                // the catch below absorbs.
                                                if (getParentFragment() != null && !isRefreshLocationList && listLocation.get(selectedPosition) != null && listLocation.get(selectedPosition).isHasSubFolder()) {
                                                    Fragment childFragment = getParentFragment().getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                                    boolean isCallHighLightView = true;
                                                    // Skips reopening when the form list in
                                                    // frameContainer already shows this location ID.
                                                    if (childFragment instanceof TabletDefectFormListFragment && ((TabletDefectFormListFragment) childFragment).locationId != null && ((TabletDefectFormListFragment) childFragment).locationId.length() > 0 && Integer.valueOf(((TabletDefectFormListFragment) childFragment).locationId) == listLocation.get(selectedPosition).getPfLocationTreeDetail().getLocationId()) {
                                                        isCallHighLightView = false;
                                                    }
                                                    // Also skips while a defect web view is still alive
                                                    // in the detail pane.
                                                    if (childFragment instanceof DefectWebViewFragment && !((DefectWebViewFragment) childFragment).isDestroyWebView) {
                                                        isCallHighLightView = false;
                                                    }
                                                    if (isCallHighLightView) {
                                                        mLocationListItemClickListener.
                                                                onLocationListItemClick(null, null, selectedPosition, -1, listLocation.get(selectedPosition));
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Cleared after every successful parse, so only a
                                        // following refreshLocationList call sets it again.
                                        isRefreshLocationList = false;

                                        // The activity-wide flag makes the defect form check run
                                        // once per activity, not on every list load.
                                        if(!((BaseActivity)activity).isCheckedOnlyDefectFromInFilter){
                                            ((BaseActivity)activity).isCheckedOnlyDefectFromInFilter = true;
                                            isVerifyProjectHasDefectForm();
                                        }
                                    }
                                }

                                // The "no data" message appears only for an empty list while the
                                // fragment is attached; otherwise the message is cleared.
                                if (listLocation != null && listLocation.size() == 0 && TabletLocationListFragment.this.isAdded() && !TabletLocationListFragment.this.isDetached())
                                    tvDefaultMessage.setText(activity.getResources().getString(R.string.data_not_available_message));
                                else
                                    tvDefaultMessage.setText("");

                                break;
                            }

                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception exx) {
            exx.printStackTrace();
        }

    }

    /**
     * Uses the left pane's progress bar from the parent, which must implement IDoublePane or the
     * cast throws.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        IDoublePane mDoublePaneListener = (IDoublePane) getParentFragment();
        return mDoublePaneListener.showLeftProgressBar(requestVO);
    }







    /**
     * Enables long-press multi-select (modal multiple choice) when connected over mobile data or
     * Wi-Fi, and falls back to single choice when offline or for any other value, so offline
     * actions cannot start without a network.
     */
    private void setListSelectionMode(ArrayList<FilesFolderListVO> listLocations) {
        try {
            if (lvLocations != null) {
                int connectionType = CommonUtilities
                        .isConnectedTo(activity);
                switch (connectionType) {
                    case CommonUtilities.CONNECTED_MOBILE:
                        lvLocations
                                .setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                        break;
                    case CommonUtilities.CONNECTED_WIFI:
                        lvLocations
                                .setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                        break;
                    case CommonUtilities.NOT_CONNECTED:
                        lvLocations
                                .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        break;
                    default:
                        lvLocations
                                .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call when user selected locations for offline mode.
     */
    @Override
    public void onOfflineLocationsSelected(ArrayList<FilesFolderListVO> fileFolderList, boolean isFromActionMode, boolean isOnlySiteBoundaryUpdate) {
        AdoddleLog.d("LOG", "list size() || " + fileFolderList);
        try {
            AdoddleLog.d("LOG", "Size of the filefolder list || " + fileFolderList.size());
            ArrayList<HashMap<String, Object>> fileList = new ArrayList<>();
            // Each entry carries the folder, location, revision and display name of one location.
            // An empty input list still produces a request with empty folderData.
            for (int i = 0; i < fileFolderList.size(); i++) {
                HashMap<String, Object> keyVals = new HashMap<>();
                keyVals.put("folderId", fileFolderList.get(i).getFolderId());
                keyVals.put("locationId", fileFolderList.get(i).getPfLocationTreeDetail().getLocationId());
                keyVals.put("revisionId", fileFolderList.get(i).getPfLocationTreeDetail().getRevisionId());
                keyVals.put("LocationName", fileFolderList.get(i).getFolder_title());
                fileList.add(keyVals);
            }

            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("applicationId", "3");
            parameters.put("projectId", projectId);
            parameters.put("folderData", fileList);
            // Sync settings are sent only for user-started syncs. Plans always download, and form
            // lists are skipped when only the site boundary is updated.
            if (isFromActionMode) {
                HashMap<String, Boolean> mapSettingData = new HashMap<>();
                mapSettingData.put("isPlanDownloadRequired",true);
                mapSettingData.put("isFormListRequired", !isOnlySiteBoundaryUpdate);
                parameters.put("syncSettingData", mapSettingData);
            }

            // The media sync choice is stored per user as a JSON map in the "isMediaSyncEnable"
            // preference, keyed by the user ID before "$$". A missing map or key sends false; a
            // found value is also copied to "allow_media_sync".
            String userId = CommonUtilities.getUsp(activity).getUser_id().split("\\$\\$")[0];
            Gson gson = new Gson();
            String userListData = CommonUtilities.getPrefString(activity, "isMediaSyncEnable");
            HashMap<String, Boolean> mediaSyncEnableUserMap = gson.fromJson(userListData, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
            if (mediaSyncEnableUserMap != null && mediaSyncEnableUserMap.containsKey(userId)) {
                Boolean isMediaSyncEnable = mediaSyncEnableUserMap.get(userId);
                CommonUtilities.putPrefBoolean(activity, "allow_media_sync", isMediaSyncEnable);
                parameters.put("isMediaSyncEnable", isMediaSyncEnable);
            } else {
                parameters.put("isMediaSyncEnable", false);
            }

            // The parent is told a sync is starting only for user-started syncs, and before the
            // database write begins.
            if (isFromActionMode)
                mLocationListItemClickListener.onSyncStart();
            Defect_BO.addLocationDataToDb(parameters, ((NativeChangeListener) activity), isFromActionMode, "2");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges sync progress into listLocation. Status 1 means done, 0 means incomplete and 2 means
     * error. Each matching location is marked offline, gets the status as a string, and gets its
     * progress, or 0f when none was recorded.
     */
    public void addSyncData(ArrayList<SyncDefectDataVO> syncList) {
        ArrayList<Integer> listSyncDone = new ArrayList<Integer>();
        ArrayList<Integer> listSyncInComplete = new ArrayList<Integer>();
        ArrayList<Integer> listSyncError = new ArrayList<Integer>();

        HashMap<Integer, Float> hashMap = new HashMap<>();

        for (SyncDefectDataVO syncDefectDataVO : syncList) {
            // A non-numeric location ID throws NumberFormatException here; it is not caught in
            // this method and propagates to the caller. For duplicate IDs the last progress value
            // wins.
            hashMap.put(Integer.valueOf(syncDefectDataVO.getLocationId()), syncDefectDataVO.getSyncProccess());
            if (syncDefectDataVO.getSyncStatus() == 1)
                listSyncDone.add(Integer.parseInt(syncDefectDataVO.getLocationId()));

            if (syncDefectDataVO.getSyncStatus() == 0)
                listSyncInComplete.add(Integer.parseInt(syncDefectDataVO.getLocationId()));

            if (syncDefectDataVO.getSyncStatus() == 2)
                listSyncError.add(Integer.parseInt(syncDefectDataVO.getLocationId()));

        }


        for (int i = 0; i < listLocation.size(); i++) {

            // Checks run in done, incomplete, error order, so a location reported with several
            // statuses takes the first match.
            if (listSyncDone.contains(listLocation.get(i).getPfLocationTreeDetail().getLocationId())) {
                listLocation.get(i).setLastSyncStatus("1");
                listLocation.get(i).setIsMarkOffline(true);
                listLocation.get(i).setSyncProccess(hashMap.get(listLocation.get(i).getPfLocationTreeDetail().getLocationId()) != null ? hashMap.get(listLocation.get(i).getPfLocationTreeDetail().getLocationId()) : 0f);
            } else if (listSyncInComplete.contains(listLocation.get(i).getPfLocationTreeDetail().getLocationId())) {
                listLocation.get(i).setLastSyncStatus("0");
                listLocation.get(i).setIsMarkOffline(true);
                listLocation.get(i).setSyncProccess(hashMap.get(listLocation.get(i).getPfLocationTreeDetail().getLocationId()) != null ? hashMap.get(listLocation.get(i).getPfLocationTreeDetail().getLocationId()) : 0f);
            } else if (listSyncError.contains(listLocation.get(i).getPfLocationTreeDetail().getLocationId())) {
                listLocation.get(i).setLastSyncStatus("2");
                listLocation.get(i).setIsMarkOffline(true);
                listLocation.get(i).setSyncProccess(hashMap.get(listLocation.get(i).getPfLocationTreeDetail().getLocationId()) != null ? hashMap.get(listLocation.get(i).getPfLocationTreeDetail().getLocationId()) : 0f);
            }

        }

        // The redraw is skipped during an action mode; the changed items show on the adapter's
        // next redraw.
        if (adapterLocationList != null) {
            if (!IsActionModeOn)
                adapterLocationList.notifyDataSetChanged();

        }
    }

    /**
     * Callback to update sync status for locations after successful delete.
     */
    public void removeSyncData(ArrayList<SyncDefectDataVO> syncList) {
        ArrayList<Integer> listIncomplete = new ArrayList<Integer>();
        for (SyncDefectDataVO syncDefectDataVO : syncList) {
            if (syncDefectDataVO.getSyncStatus() == 0)
                listIncomplete.add(Integer.parseInt(syncDefectDataVO
                        .getLocationId()));

        }

        for (int i = 0; i < listLocation.size(); i++) {

            if (listIncomplete.contains(listLocation.get(i).getPfLocationTreeDetail().getLocationId())) {
                listLocation.get(i).setLastSyncStatus("0");
                listLocation.get(i).setIsMarkOffline(false);
                listLocation.get(i).setCanRemoveOffline(false);
            }

        }

        if (adapterLocationList != null) {
            if (!IsActionModeOn)
                adapterLocationList.notifyDataSetChanged();
        }
    }

    /**
     * Navigates up one level. It reports folderId when it is set and not "0", otherwise projectId,
     * always trimmed before "$$", so "456$$xyz" sends "456". If both are null, nothing happens.
     */
    public void onBackPress() {
        if (mLocationListItemClickListener != null) {
            if (folderId != null && !folderId.equalsIgnoreCase("0"))
                mLocationListItemClickListener.onBackPress(folderId.split("\\$\\$")[0]);
            else if (projectId != null)
                mLocationListItemClickListener.onBackPress(projectId.split("\\$\\$")[0]);
        }
    }

    /**
     * Selects the first location whose annotation ID equals the given one, ignoring case, opens it
     * in the parent and scrolls to it. The adapter is redrawn even when nothing matches.
     */
    public void highLightSelectedPlanView(String annotationId) {

        if (adapterLocationList != null) {
            try {
                for (int i = 0; i < listLocation.size(); i++) {
                    AdoddleLog.d("LOG", "location annote id || " + listLocation.get(i).getPfLocationTreeDetail().getAnnotationId() + " || " + annotationId);
                    if (listLocation.get(i).getPfLocationTreeDetail() != null && listLocation.get(i).getPfLocationTreeDetail().getAnnotationId() != null && listLocation.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(annotationId)) {
                        adapterLocationList.setSelectedPosition(i);
                        mLocationListItemClickListener.onLocationListItemClick(null, null, i, 0, listLocation.get(i));
                        lvLocations.smoothScrollToPosition(i);
                        break;
                    }
                }
                adapterLocationList.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the tree without the locationId argument. The refresh flag stops the reply from
     * opening the selected location in the parent again.
     */
    public void refreshLocationList() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("projectId", projectId);
        parameters.put("folderId", folderId);
        parameters.put("isWorkspace", isWorkspace);
        isRefreshLocationList = true;
        Defect_BO.getLocationTree(this, parameters, false);
    }

    /**
     * A project filter change empties the list and reloads it.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent projectFilterEvent) {
        AdoddleLog.d("Log", "Project Filter defect");
        refreshAllList();
    }

    /**
     * Because this subscription is sticky, EventBus also delivers the most recent posted event of
     * this type at registration in onCreate, which triggers an immediate reload.
     */
    @Subscribe(sticky = true)
    public void onEvent(LocationAndDefectListEvent locationAndDefectListEvent) {
        refreshLocationList();
    }

    /**
     * Clears the data and the adapter before requesting a new tree, so stale rows disappear while
     * the request runs. Each step has its own catch, so a failed clear still allows the reload.
     */
    private void refreshAllList() {
        if (listLocation != null)
            listLocation.clear();

        try {
            if (adapterLocationList != null) {

                adapterLocationList.clear();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            refreshLocationList();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only records the flag; nothing else in this fragment reads it.
     */
    @Subscribe
    public void onEvent(Boolean isUpdateAvailable) {
        this.isUpdateAvailable = isUpdateAvailable;
    }

    /**
     * Re-evaluates the choice mode when the mobile auto-sync setting changes.
     */
    @Subscribe
    public void onEvent(AutoSyncMobileSetting autoSyncMobileSetting) {
        if (listLocation != null)
            setListSelectionMode(listLocation);
    }

    @Subscribe
    public void onEvent(LocationRefreshEvent locationRefreshEvent) {
        refreshAllList();
    }

    /**
     * Runs the defect form type check for the project and redraws the list when its callback
     * fires, so rows reflect the result.
     */
    private void isVerifyProjectHasDefectForm() {
        DefectFormTypeFilter defectFormTypeFilter = new DefectFormTypeFilter(activity,projectId);
        defectFormTypeFilter.isDefectFormOnly(() -> {
            try {
                if (adapterLocationList!=null)
                    adapterLocationList.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        });

    }

}
