/*
 * Lists the files of a project, folder, set of filtered projects or watched revisions on a tablet,
 * page by page, and lets the user multi-select files to take offline or compare two of them.
 * Lifecycle callbacks send the first listing request. Replies reach updateChange from the network
 * or updateOfflineData from cache, and they rebuild or extend filesList and its
 * Tablet_Adapter_FilesList. loadData appends pages on scroll and refreshList reloads; the
 * forLoadMoreResponse and forPullToResponse flags, read back from the reply, choose between
 * append, in-place update and replacement. Selection runs through the action mode in aMode, and
 * EventBus events received between onStart and onStop update privileges, network state and sync
 * pins.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FilesList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dialog.PrivilegeValidateDialogue;
import com.fennorio.adoddle.event.AutoSyncMobileSetting;
import com.fennorio.adoddle.event.FilesFolderListEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.event.ProjectPrivilegeEvent;
import com.fennorio.adoddle.event.SavedFilterListReceivedEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.soldebex.CompareFileActivity;
import com.fennorio.adoddle.fragment.soldebex.ComparePdfDoc;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FilesFolderCombineVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.Offline.RemoveSyncDataVO;
import com.fennorio.adoddle.models.Offline.SyncFileResponceVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.databaseVOs.FolderDataListVo;
import com.fennorio.adoddle.models.databaseVOs.ProjectDataListVo;
import com.fennorio.adoddle.receiver.IntentResultReceiver;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the endless-scroll, result-receiver, network-reply, adapter and offline-fetch
 * callbacks, so one instance is passed as the listener to Project_BO, the list view and the
 * adapter.
 */
public class TabletFileListFragment extends Fragment implements TabletCustomListView.EndlessListener, IntentResultReceiver.Receiver, NativeChangeListener, Tablet_Adapter_FilesList.IFileListAdapterOperationListener, View.OnClickListener, OfflineFetchListener {

    /**
     * Page number of the next request. loadData recomputes it from the size of filesList with a
     * fixed page size of 25, and refreshList resets it to 1.
     */
    private int _currentPage = 1;
    /**
     * Current listing, passed to each new Tablet_Adapter_FilesList. The sync-pin and
     * remove-offline methods change its items in place and then ask the adapter to redraw, while a
     * full reload replaces the whole list.
     */
    private ArrayList<FilesFolderListVO> filesList = new ArrayList<>();
    /**
     * projectId and folderId may carry a "$$"-separated suffix; wherever the bare id is needed the
     * code splits on "$$" and keeps the first part. privilege is searched for the token ",81,",
     * and a null privilege or projectId turns multi-selection off. permissionValue is compared
     * against "1023", "239" and "111" for upload.
     */
    private String projectId, folderId, permissionValue, privilege;
    private Tablet_Adapter_FilesList adapter_filesList;
    private ImageView ivCreate, ivMaximize, ivClearFilter;
    private ProgressBar mProgressBar;
    private LinearLayout mfilterLayout;

    private Activity mActivity;

    private TextView tvFolderTitle, tvPaging, tvDefaultMessage, tvRevisionIds;
    private TabletCustomListView lvFiles;
    /**
     * Total document count taken from the reply's "results-total" attribute. It is kept as text
     * and parsed with Integer.parseInt when handed to the list view.
     */
    private String totalRecords = "0";
    /**
     * Last parsed listing reply. It stays null until the first reply arrives, and
     * checkIsMandatoryAttributeCondition and saveDataIntoFile both read it.
     */
    private FilesFolderCombineVO filesFolderCombineVO;
    private String isWorkspace;
    private String folderTitle;
    /**
     * While watchRevisionIds is non-null the fragment lists only those revisions: the filter bar
     * shows, load-more and pull-to-refresh do nothing and the listing is not cached. Its last
     * character is dropped before use, so "101,102," is sent as "101,102". saveFilePath names the
     * cache file; see currentPageFilePath.
     */
    private String projectTitle, watchRevisionIds, saveFilePath;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnFileItemClickListener mOnFileItemClickListener;
    private TabletFolderListFragment.ITabletFolderListFragOperations mITabletFolderListFragOperations;
    /**
     * Receives the adapter's mSelectionDOCIDS after a selection is committed. Each commit replaces
     * the map instead of merging into it.
     */
    private HashMap<String, Integer> hmSelectedIDs = new HashMap<>();
    /**
     * Per-project details keyed by the bare project id. onItemClickInActionMode reads them to
     * apply the restrict-download-on-checkout rule.
     */
    private HashMap<String, ProjectDetailsVO> hmProjectPrivilege = new HashMap<>();
    /**
     * Set by loadData and cleared by the next network reply, so that reply skips setSelectionMode
     * once.
     */
    private boolean isFileLoadMore;
    /**
     * The active selection action mode, or null. onCreateActionMode sets it and
     * onDestroyActionMode clears it. onItemClick uses it to choose between toggling a row and
     * opening the file.
     */
    private ActionMode aMode;
    /**
     * Start time in milliseconds of the first request; it is used only to log how long the first
     * reply took.
     */
    private long totalTime = 0;
    /**
     * When non-empty and projectId is null, this selects the FilteredProjects cache file name.
     */
    private String strFilteredProjects = "";
    private OnHeaderClickListener mOnHeaderClickListener;

    @Override
    public void onOfflineFilesSelected(ArrayList<FilesFolderListVO> list, boolean isSync) {

        AdoddleLog.d("LOG", "Size " + list.size());

        ArrayList<FilesFolderListVO> removeData = new ArrayList<>();
        String strNoPrivilege = "";
        if (projectId != null && privilege != null) {
            // Iterates a copy so that list.remove does not disturb the loop. The caller's list is
            // changed in place.
            for (FilesFolderListVO filesFolderListVO : new ArrayList<>(list)) {
                if (!privilege.contains(",81,")) {
                    removeData.add(filesFolderListVO);
                    list.remove(filesFolderListVO);
                    strNoPrivilege = strNoPrivilege + filesFolderListVO.getDocRef() + " , ";
                }
            }
        }

        if (removeData.size() > 0) {
            showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), removeData, false);
        }

        try {

            ArrayList<ProjectDataListVo> projectDataObject = new ArrayList<>();

            ArrayList<String> arrayListProjectId = new ArrayList<>();
            ArrayList<String> arrayListFOlderId = new ArrayList<>();

            // Worked example: (P1,F1,D1), (P1,F1,D2), (P1,F2,D3), (P2,F4,D4) build [P1: {F1: [D1,
            // D2], F2: [D3]}, P2: {F4: [D4]}]. The first item, and any later new project, records
            // both ids and creates a project holding one folder. A known project with a known
            // folder appends the document id. A known project with a new folder gains a new folder
            // entry.
            for (int i = 0; i < list.size(); i++) {
                ProjectDataListVo objectListVo = new ProjectDataListVo();
                if (arrayListProjectId.size() > 0) {
                    if (arrayListProjectId.contains(list.get(i).getProjectId())) {
                        if (projectDataObject.size() > 0) {
                            for (int j = 0; j < projectDataObject.size(); j++) {
                                // Project ids and folder ids are matched ignoring case.
                                if (projectDataObject.get(j).getProject_Id().equalsIgnoreCase(list.get(i).getProjectId())) {
                                    if (arrayListFOlderId.contains(list.get(i).getFolderId())) {
                                        for (int k = 0; k < projectDataObject.get(j).getmFolderDataListVo().size(); k++) {

                                            if (projectDataObject.get(j).getmFolderDataListVo().get(k).getFolder_Ids().equalsIgnoreCase(list.get(i).getFolderId())) {
                                                projectDataObject.get(j).getmFolderDataListVo().get(k).getDoc_Ids().add(list.get(i).getDocumentId());
                                            }
                                        }
                                    } else {
                                        arrayListFOlderId.add(list.get(i).getFolderId());
                                        FolderDataListVo objectFileList = new FolderDataListVo();
                                        objectFileList.setFolder_Ids(list.get(i).getFolderId());
                                        ArrayList<String> docId = new ArrayList<>();
                                        docId.add(list.get(i).getDocumentId());
                                        objectFileList.setDoc_Ids(docId);
                                        projectDataObject.get(j).getmFolderDataListVo().add(objectFileList);
                                    }
                                }
                            }
                        }
                    } else {
                        arrayListFOlderId.add(list.get(i).getFolderId());
                        arrayListProjectId.add(list.get(i).getProjectId());
                        objectListVo.setProject_Id(list.get(i).getProjectId());
                        FolderDataListVo objectFileList = new FolderDataListVo();
                        objectFileList.setFolder_Ids(list.get(i).getFolderId());
                        ArrayList<String> docId = new ArrayList<>();
                        docId.add(list.get(i).getDocumentId());
                        objectFileList.setDoc_Ids(docId);
                        ArrayList<FolderDataListVo> objectFileListVo = new ArrayList<>();
                        objectFileListVo.add(objectFileList);
                        objectListVo.setmFolderDataListVo(objectFileListVo);

                        projectDataObject.add(objectListVo);

                    }
                } else {
                    arrayListFOlderId.add(list.get(i).getFolderId());
                    arrayListProjectId.add(list.get(i).getProjectId());

                    objectListVo.setProject_Id(list.get(i).getProjectId());
                    FolderDataListVo objectFileList = new FolderDataListVo();
                    objectFileList.setFolder_Ids(list.get(i).getFolderId());
                    ArrayList<String> docId = new ArrayList<>();
                    docId.add(list.get(i).getDocumentId());
                    objectFileList.setDoc_Ids(docId);
                    ArrayList<FolderDataListVo> objectFileListVo = new ArrayList<>();
                    objectFileListVo.add(objectFileList);
                    objectListVo.setmFolderDataListVo(objectFileListVo);

                    projectDataObject.add(objectListVo);
                }
            }

            // Request body for the offline store. "project_data_list" carries the grouping built
            // above, and the comment-attachment flag comes from a per-user preference that
            // defaults to false.
            HashMap<String, Object> map = new HashMap<>();
            map.put("applicationId", "3");
            map.put("project_data_list", projectDataObject);
            map.put("deviceId", ApplicationStore.getDeviceID());
            map.put("deviceTypeId", "1");
            map.put("isSyncAttachmentForCommentEnable", CommonUtilities.getPrefBoolean(getActivity(), CommonUtilities.getUniqKeyforUser(getContext(), "key_sync_comment_attachment"), false));
            // With isSync the sync starts immediately, and the host activity must implement
            // NativeChangeListener for this cast. Otherwise the map, this fragment and the code 23
            // go to the parent's onDownLoadDeleteConfirmClick.
            if (isSync) {
                mOnFileItemClickListener.onStartSyncAnimation();
                Project_BO.addFilesDataToDb(map, (NativeChangeListener) mActivity, isSync, false, "3");
            } else {
                if (mOnFileItemClickListener != null) {
                    mOnFileItemClickListener.onDownLoadDeleteConfirmClick(map, this, isSync, 23);
                }
            }
        } catch (Exception e) {
            // Any exception while building the request is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * Ends selection. onDestroyActionMode then clears aMode and the adapter's selection.
     */
    @Override
    public void finishActionMode() {
        if (aMode != null)
            aMode.finish();
    }

    /**
     * Starts selection only when no mode is active and isShouldEnableActionMode allows it, then
     * selects the pressed row. aMode.getMenu() relies on onCreateActionMode having set aMode
     * during startActionMode. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(FilesFolderListVO filesFolderListVO, int position) {

        if (aMode == null && isShouldEnableActionMode()) {
            // Start the CAB using the ActionMode.Callback defined above
            mActivity.startActionMode(multiChoiceModeListener);
            onItemClickInActionMode(aMode, aMode.getMenu(), position);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the take-offline item while the user is offline; when online it leaves the item as
     * inflated.
     */
    private void setSyncVisiblity() {

        if (!Boolean.valueOf(CommonUtilities.isUserOnline(getActivity()))) {
            if (aMode != null && aMode.getMenu().findItem(R.id.item_selection) != null) {
                aMode.getMenu().findItem(R.id.item_selection).setVisible(false);
            }
        }
    }

    /**
     * During selection a tap toggles the row. Otherwise the row at that position in filesList goes
     * to the parent, and the filesFolderListVO argument is not used.
     */
    @Override
    public void onItemClick(FilesFolderListVO filesFolderListVO, int position) {

        if (aMode != null) {
            onItemClickInActionMode(aMode, aMode.getMenu(), position);
        } else {
            mOnFileItemClickListener.onFileItemClick(filesList.get(position));
        }
    }

    /**
     * Callback for both the list's multi-choice mode, installed by setSelectionMode, and the
     * action mode started on long press. Every action-item click returns false.
     */
    AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {

        // Records the mode, resets the count, arms the one-time hint toast, inflates the
        // take-offline menu and puts the adapter in selection mode. It always returns true, so the
        // mode starts even if this setup throws.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            try {
                synchronized (this) {
                    aMode = mode;
                    nr = 0;
                    blToast = true;
                    mActivity.getMenuInflater().inflate(R.menu.addtoofflinemenu_file, menu);

                    if (adapter_filesList != null) {
                        adapter_filesList.setInSelectionMode();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // item_selection commits the selection to the adapter (passSelection) and ends the mode.
        // On mobile data it first shows a dialog. If the per-user mobile-sync preference is on and
        // a project privilege is known, the dialog asks for confirmation; otherwise it asks to
        // allow mobile data, and OK also stores the preference as true. On Wi-Fi the commit
        // happens at once. With no connection nothing happens.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.item_selection:
                    try {
                        switch (CommonUtilities.isConnectedTo(mActivity)) {
                            case CommonUtilities.CONNECTED_MOBILE:
                                // The preference key is the user id plus "_mobile_sync_setting".
                                // setSelectionMode, isShouldEnableActionMode and
                                // onOptionsItemSelected use the same key.
                                if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {

                                    if (projectId != null && privilege != null) {
                                        AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
                                        b.setTitle(mActivity.getResources().getString(R.string.app_name));
                                        b.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
                                        b.setPositiveButton(mActivity.getResources().getString(R.string.ok), new Dialog.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Resets the selected count before the commit. The
                                                // mode is then finished, which tears down the menu
                                                // and the selection.
                                                nr = 0;
                                                if (adapter_filesList != null) {
                                                    adapter_filesList.passSelection();

                                                    if (adapter_filesList.mSelectionDOCIDS != null)
                                                        hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                                }
                                                mode.finish();
                                            }
                                        });
                                        b.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new Dialog.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        b.create().show();
                                    } else {
                                        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                        alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                                        alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);

                                                nr = 0;
                                                if (adapter_filesList != null) {
                                                    adapter_filesList.passSelection();

                                                    if (adapter_filesList.mSelectionDOCIDS != null)
                                                        hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                                }
                                                mode.finish();
                                            }
                                        });
                                        // Cancelling this dialog also ends selection, whereas
                                        // cancelling the confirmation dialog above keeps the
                                        // selection.
                                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                mode.finish();

                                            }
                                        });
                                        alertDialog.show();
                                    }

                                } else {

                                    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                    alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                                    alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);

                                            nr = 0;
                                            if (adapter_filesList != null) {
                                                adapter_filesList.passSelection();

                                                if (adapter_filesList.mSelectionDOCIDS != null)
                                                    hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                            }
                                            mode.finish();
                                        }
                                    });
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mode.finish();
                                        }
                                    });
                                    alertDialog.show();
                                }
                                break;

                            case CommonUtilities.CONNECTED_WIFI:
                                nr = 0;
                                if (adapter_filesList != null) {
                                    adapter_filesList.passSelection();

                                    if (adapter_filesList.mSelectionDOCIDS != null)
                                        hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                }
                                mode.finish();
                                break;

                            // Not connected: the tap is ignored and the selection stays.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Compare needs the viewer preference to be absent or "7", and exactly two
                // selected files; one or three selected files show please_select_only_2_files, and
                // none shows please_select_files. Online, the two items are copied into
                // mCompareFileList and fetched one after the other. Offline, both must have sync
                // status "1" and an existing local PDF. In every two-file case the mode then ends.
                case R.id.item_compare:
                    String key_viewid = CommonUtilities.getPrefString(mActivity, "key_viewid");
                    if (key_viewid != null && !key_viewid.equals("7")) {
                        CommonExtensionKt.showToast(getActivity(), getString(R.string.msg_unsupported_viewer), Toast.LENGTH_LONG);
                        return false;
                    }
                    if (adapter_filesList.mSelectedItems.size() <= 0) {
                        CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files), Toast.LENGTH_LONG);
                    } else if (adapter_filesList.mSelectedItems.size() != 2) {
                        CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_only_2_files), Toast.LENGTH_LONG);
                    } else {
                        // Titles are stored in fields because startCompareActivity may run later,
                        // after the online fetch completes.
                        filename1 = adapter_filesList.mSelectedItems.get(0).getTitle();
                        filename2 = adapter_filesList.mSelectedItems.get(1).getTitle();
                        if (CommonUtilities.isUserOnline(getActivity())) {
                            mProgressBar = showProgressBar(null);
                            // Cleared first so that items from an earlier comparison cannot
                            // remain, and filled from the selection before the mode ends.
                            mCompareFileList.clear();
                            mCompareFileList.addAll(adapter_filesList.mSelectedItems);
                            getFileToCompareOnline();
                        } else {
                            if (adapter_filesList.mSelectedItems.get(0).getLastSyncStatus().equalsIgnoreCase("1") && adapter_filesList.mSelectedItems.get(1).getLastSyncStatus().equalsIgnoreCase("1")) {
                                if ((new File(adapter_filesList.mSelectedItems.get(0).getPdfFilePath()).exists()) && (new File(adapter_filesList.mSelectedItems.get(1).getPdfFilePath()).exists())) {
                                    startCompareActivity(adapter_filesList.mSelectedItems.get(0).getPdfFilePath(), adapter_filesList.mSelectedItems.get(1).getPdfFilePath());
                                } else {
                                    CommonExtensionKt.showToast(getActivity(), getString(R.string.compare_functionality_is_not_available_for_this_file), Toast.LENGTH_LONG);
                                }
                            } else {
                                CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files_that_are_synced), Toast.LENGTH_LONG);
                            }
                        }
                        try {
                            if (aMode != null)
                                aMode.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }

            return false;
        }

        // Clearing aMode lets the next long press start a new mode and makes onItemClick open
        // files again.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            aMode = null;
            if (adapter_filesList != null)
                adapter_filesList.clearSelection();
        }

        // Returns false because nothing is changed here; onItemClickInActionMode rebuilds the menu
        // instead.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        // Checks are tracked by onItemClickInActionMode, not by this callback.
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        }
    };

    /**
     * Count of selected rows as this fragment tracks it. It is shown in the mode title and tested
     * for exactly 2 to offer compare. It is reset to 0 when a mode starts or a selection is
     * committed.
     */
    int nr = 0;
    /**
     * True right after a mode starts, so the first add or remove hint toast shows only once per
     * mode.
     */
    boolean blToast = false;

    /**
     * Toggles the row, then clears and re-inflates the mode menu based on the adapter's answer. If
     * every selected row is already offline, the remove menu is shown. A mixed selection gets the
     * add menu with watch, selection and more hidden. Otherwise the project and file rules below
     * decide whether the row may stay selected. Compare is offered only with exactly two rows
     * whose projects have viewer id "7". Any exception is printed and leaves the menu as it stood.
     */
    private void onItemClickInActionMode(ActionMode mode, Menu menu, int position) {

        try {
            if (adapter_filesList != null) {

                MenuInflater inflater = mActivity.getMenuInflater();
                HashMap<String, Boolean> mHmData = new HashMap<String, Boolean>();
                // Toggle the selection of the clicked item
                if (adapter_filesList.isSelected(position) == false) {
                    nr++;
                    mHmData = adapter_filesList.setNewSelection(position, true);
                } else {
                    nr--;
                    mHmData = adapter_filesList.removeSelection(position);
                }

                mode.getMenu().clear();

                // The keys "isMixedSelected" and "isRemoveFromOffline" come from setNewSelection
                // or removeSelection. If "isMixedSelected" is absent, the selection is handled
                // like a mixed one by the else branch.
                if (mHmData.get("isMixedSelected") != null && mHmData.get("isMixedSelected") == false) {
                    if (mHmData.get("isRemoveFromOffline") != null && mHmData.get("isRemoveFromOffline")) {
                        inflater.inflate(R.menu.removetoofflinemenu_file, mode.getMenu());
                        if (blToast) {
                            android.widget.Toast.makeText(mActivity, R.string.remove_this_file_from_offline, android.widget.Toast.LENGTH_SHORT).show();
                            blToast = false;
                        }

                    } else {

                        // Without a privilege, or without the ",81," token, the dialog shows and
                        // the method returns early, before any menu is inflated.
                        if (privilege == null) {
                            showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                            return;
                        } else {
                            if (!privilege.contains(",81,")) {
                                showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                return;

                            } else {

                                // A file whose permission value is "23" cannot stay selected. It
                                // is deselected, or the mode ends if it was the only selected row,
                                // and the privilege dialog follows. The add menu is still inflated
                                // afterwards.
                                if (filesList.get(position) != null && filesList.get(position).getPermissionvalue() != null && filesList.get(position).getPermissionvalue().equalsIgnoreCase("23")) {
                                    if (adapter_filesList != null) {

                                        if (adapter_filesList.getSelectedDataSize() == 1) {
                                            mode.finish();
                                        } else {
                                            nr--;
                                            adapter_filesList.removeSelection(position);
                                        }
                                    }
                                    showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                } else if (filesList != null && filesList.size() > 0) {
                                    // A file checked out by another user is refused when that
                                    // project's details restrict download on checkout and the user
                                    // is not a folder admin. Both user ids are compared as
                                    // integers, and the user's id is taken from the part before
                                    // "$$". For example, checkout id "42" against user id "42$$x"
                                    // counts as the same user.
                                    if (filesList.get(position).isCheckOutStatus()) {

                                        if (CommonUtilities.getUsp(mActivity) != null && Integer.parseInt(filesList.get(position).getCheckOutUserId()) != Integer.parseInt(CommonUtilities.getUsp(mActivity).getUser_id().split("\\$\\$")[0])) {

                                            if (hmProjectPrivilege != null) {
                                                if (hmProjectPrivilege.get(filesList.get(position).getProjectId().split("\\$\\$")[0]).isRestrictDownloadOnCheckout() && !filesList.get(position).isUserFolderAdmin()) {
                                                    if (adapter_filesList.getSelectedDataSize() == 1) {
                                                        mode.finish();
                                                    } else {
                                                        nr--;
                                                        adapter_filesList.removeSelection(position);
                                                    }
                                                    showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }

                                inflater.inflate(R.menu.addtoofflinemenu_file, mode.getMenu());
                                if (blToast) {
                                    android.widget.Toast.makeText(mActivity, R.string.get_this_file_offline, android.widget.Toast.LENGTH_SHORT).show();
                                    blToast = false;
                                }
                            }
                        }


                    }
                    // Watch is always hidden here; setSyncVisiblity then hides take-offline when
                    // the user is offline.
                    mode.getMenu().findItem(R.id.item_watch).setVisible(false);
                    setSyncVisiblity();
                } else {
                    inflater.inflate(R.menu.addtoofflinemenu_file, mode.getMenu());
                    mode.getMenu().findItem(R.id.item_watch).setVisible(false);
                    mode.getMenu().findItem(R.id.item_selection).setVisible(false);
                    mode.getMenu().findItem(R.id.action_more).setVisible(false);


                }

                // Example: viewer ids "7" and "7" leave the flag false, so compare shows and the
                // more menu is made visible. "7" with any other id, or with a null id, sets the
                // flag true and hides compare.
                if (nr == 2) {
                    boolean otherViewerProjectFound = false;
                    for (FilesFolderListVO project : adapter_filesList.getSelectedData()) {
                        if (project.getProjectViewerId() != null && project.getProjectViewerId().equals("7")) {
                            otherViewerProjectFound = false;
                        } else {
                            otherViewerProjectFound = true;
                            break;
                        }
                    }

                    mode.getMenu().findItem(R.id.item_compare).setVisible(!otherViewerProjectFound);

                    if (!otherViewerProjectFound && !mode.getMenu().findItem(R.id.action_more).isVisible())
                        mode.getMenu().findItem(R.id.action_more).setVisible(true);

                    // Tints the compare icon black over its drawable.
                    mode.getMenu().findItem(R.id.item_compare).getIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mode.getMenu().findItem(R.id.item_compare).setVisible(false);
                }

                // The title shows nr, for example 2 when two rows are selected.
                mode.setTitle(String.format(getString(R.string.input_int_item_selected), nr));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every listing request in this class asks for newest publish date first. Callers pass their
     * map in after filling in the other keys.
     */
    private void setListSorting(HashMap<String, Object> map) {
        map.put("sortField", "publishDate");
        map.put("sortOrder", "desc");
        map.put("sortFieldType", "timestamp");
    }


    /**
     * Only the maximize button is routed here, and the parent decides what maximize does.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ivMaximize:
                mOnHeaderClickListener.onMaximizeClick(view);
                break;
        }

    }

    /**
     * Replaces the project-details map and pushes it to the current adapter. An adapter created
     * later receives the map through its constructor.
     */
    @Subscribe
    public void onEvent(ProjectPrivilegeEvent event) {
        hmProjectPrivilege = event.getProjectPrivilege();
        if (adapter_filesList != null) {
            adapter_filesList.setProjectPrivilege(hmProjectPrivilege);
        }
    }

    /**
     * Reverts rows whose documents were removed from offline: not offline, not removable and sync
     * status "0". Each reverted row is also dropped from the adapter's sync map by its position.
     * Incoming ids are compared whole, while list ids are cut at "$$", so "55" matches a row id
     * "55$$a".
     */
    public void removeSyncData(ArrayList<RemoveSyncDataVO> mSelectedData) {

        ArrayList<String> docIds = new ArrayList<>();
        for (RemoveSyncDataVO mRemoveSyncDataVO : mSelectedData) {
            docIds.add(mRemoveSyncDataVO.getDocumentId());
        }
        for (int i = 0; i < filesList.size(); i++) {
            if (docIds.contains(filesList.get(i).getDocumentId().split("\\$\\$")[0])) {
                filesList.get(i).setIsMarkOffline(false);
                filesList.get(i).setCanRemoveOffline(false);
                filesList.get(i).setLastSyncStatus("0");
                if (adapter_filesList != null) {
                    adapter_filesList.removeFromSyncMap(i);
                }
            }
        }

        if (adapter_filesList != null) {
            // Redraws once, after all rows are updated.
            adapter_filesList.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the map. Unlike the ProjectPrivilegeEvent handler, it does not update an adapter
     * that already exists.
     */
    public void setProjectPreviligeMap(HashMap<String, ProjectDetailsVO> hmProjectPrivilege) {

        this.hmProjectPrivilege = hmProjectPrivilege;
    }

    /**
     * Implemented by the parent fragment (see onAttach). It receives row actions, selection
     * commits and the start of a sync.
     */
    public interface OnFileItemClickListener {
        void onFileItemClick(FilesFolderListVO fileItem);
        ArrayList<String> getProjectPageList();
        void onFileDetailClick(FilesFolderListVO filesFolderListVO, int pos);
        void onStatusChangeClick(FilesFolderListVO fileItem, int position);
        void onCommentThreads(FilesFolderListVO filesFolderListVO, int pos);
        void onAttachDocsClick(FilesFolderListVO fileItem, int position);
        void onDownLoadDeleteConfirmClick(HashMap linkedHashMap, Fragment fragment, boolean isSync, int from);
        void removeRevisionIDs();
        void onDownLoadAddMobileDataConfirmClick(Map linkedHashMap, Fragment fragment, boolean isSync, int from);
        void onStartSyncAnimation();
    }

    /**
     * The parent fragment must implement OnFileItemClickListener, ITabletFolderListFragOperations
     * and OnHeaderClickListener, or these casts throw ClassCastException; with no parent all three
     * fields are null. mActivity is the context cast to Activity and is used for dialogs, menus
     * and resources throughout.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (Activity) context;
        mOnFileItemClickListener = (OnFileItemClickListener) getParentFragment();
        mITabletFolderListFragOperations = (TabletFolderListFragment.ITabletFolderListFragOperations) getParentFragment();
        mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All state comes from the arguments. With no arguments getArguments() returns null, the
        // exception is printed and every field stays null. That hides create and turns selection
        // off.
        try {
            Bundle bundle = getArguments();
            _currentPage = 1;
            projectId = bundle.getString("projectId");
            folderId = bundle.getString("folderId");
            isWorkspace = bundle.getString("isWorkspace");
            folderTitle = bundle.getString("folderTitle");
            projectTitle = bundle.getString("projectTitle");
            permissionValue = bundle.getString("permissionValue");
            privilege = bundle.getString("privilege");
            strFilteredProjects = bundle.getString("filteredprojectStr");
            watchRevisionIds = bundle.getString("watchRevisionIds");
            saveFilePath = bundle.getString("saveFilePath");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks this project's privilege by the bare project id; a project missing from the event's
     * map sets privilege to null. Selection mode is re-evaluated because it depends on privilege.
     */
    @Subscribe
    public void onEvent(SingleProjectPrivilegeEvent event) {

        if (projectId != null) {
            privilege = event.getPrivilege().get(projectId.split("\\$\\$")[0]);
        }

        setSelectionMode();
        if (adapter_filesList != null) {
            adapter_filesList.setProjectPrevilege(privilege);
        }


    }


    /**
     * View lookups happen here, so setLayoutViews must finish before onActivityCreated touches
     * ivCreate or tvFolderTitle. A failure during setup is only printed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_tablet_file_list, container, false);

        try {
            setLayoutViews(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Posts true when no watched-revision filter is active, and false while one is.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new FilterVisibilityEvent(watchRevisionIds == null));
    }

    /**
     * Sets up the create button, sends the first listing request, sets the title and requests the
     * folder permission. The create listener set here checks only the permission value;
     * checkIsMandatoryAttributeCondition later replaces it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // With no project, create is hidden. With a project it is enabled, but made visible
            // only inside a folder.
            if (projectId == null || projectId.equalsIgnoreCase("")) {
                ivCreate.setVisibility(View.INVISIBLE);
            } else {
                if (folderId != null && !folderId.equalsIgnoreCase("")) {
                    ivCreate.setVisibility(View.VISIBLE);
                }
                ivCreate.setEnabled(true);
                ivCreate.setColorFilter(ContextCompat.getColor(mActivity, R.color.black));
                ivCreate.setOnClickListener(v -> {
                    // Upload is allowed only for the permission values "1023", "239" and "111".
                    // Any other value, or a null or empty one, shows the permission error.
                    if (permissionValue == null || permissionValue.equals("") || (!permissionValue.equals("1023") && !permissionValue.equals("239") && !permissionValue.equals("111"))) {
                        android.widget.Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        mITabletFolderListFragOperations.onFileUploadClick();
                    }
                });
            }

            totalTime = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();

            if (projectId != null && !projectId.equals("")) {
                map.put("projectId", projectId);
            }
            // Folder "0" is treated like no folder and left out of the request.
            if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                map.put("folderId", folderId);
            }

            map.put("isWorkspace", isWorkspace);

            map.put("action_id", "2");
            map.put("isJson", "true");
            map.put("isFromAndroidApp", "true");
            map.put("applicationId", "3");
            map.put("isIncludeSubFolder", "true");
            map.put("isFolderDataReq", "false");
            map.put("isDocumentDataReq", "true");
            map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
            map.put("isOtherDocAttributesReq", "true");
            map.put("currentPageNo", 1);
            map.put("recordStartFrom", 0);
            // Batch size is the size saveDataIntoFile stored for this cache file, with a default
            // of 25. For example, after 60 documents were cached, the first request asks for 60.
            map.put("recordBatchSize", CommonUtilities.getPrefInt(mActivity, currentPageFilePath() + "_size", 25));
            map.put("KeyToSearchAction", "UploadController117");
            if (watchRevisionIds != null) {
                // Drops the last character after trimming; for example, "101,102," is sent as
                // "101,102".
                map.put("revisionIds", watchRevisionIds.trim().substring(0, watchRevisionIds.trim().length() - 1));
            }
            setListSorting((HashMap<String, Object>) map);

            Project_BO.getCombinedFilesFolderData((HashMap<String, Object>) map, this, true);
            // The title falls back from folder title, to project title, to the generic files
            // label.
            if (!TextUtils.isEmpty(folderTitle)) {
                tvFolderTitle.setText(folderTitle);
            } else if (!TextUtils.isEmpty(projectTitle)) {
                tvFolderTitle.setText(projectTitle);
            } else {
                tvFolderTitle.setText(getString(R.string.tab_files_lowercase));
            }


            HashMap<String, Object> params = new HashMap<>();

            // projFolderIds joins the bare ids with "#": "10$$a" and "20$$b" give "10#20". The
            // reply that sets permissionValue is parsed in updateChange.
            if (projectId != null && folderId != null) {
                params.put("projFolderIds", projectId.split("\\$\\$")[0] + "#" + folderId.split("\\$\\$")[0]);
                Project_BO.getFolderPermission(params, this, false);
            }

            EventBus.getDefault().post(new FolderSelectEvent(folderId, 7));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Any open action mode is finished together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (aMode != null)
            aMode.finish();
    }

    /**
     * Subscriptions exist only between onStart and onStop, so events posted while the fragment is
     * stopped are not delivered to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aMode != null)
            aMode.finish();
    }

    /**
     * Requests the next 25 documents for endless scrolling, except in watched-revision mode. The
     * page is derived from the list size. For example, 50 rows give page 3 starting at record 50,
     * and 60 rows from a larger cached first batch also give page 3 starting at 50.
     */
    @Override
    public void loadData(Adapter adapter) {

        AdoddleLog.e("LOG", " Load data");
        try {
            if (watchRevisionIds != null) {
                return;
            }

            // updateChange reads this flag so that the load-more reply does not re-run
            // setSelectionMode.
            isFileLoadMore = true;

            _currentPage = (filesList.size() / 25) + 1;

            Map<String, Object> map = new HashMap<>();

            if (projectId != null && !projectId.equals("")) {
                map.put("projectId", projectId);
            }
            if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                map.put("folderId", folderId);
            }

            map.put("isWorkspace", isWorkspace);

            map.put("action_id", "2");
            map.put("isJson", "true");
            map.put("isFromAndroidApp", "true");
            map.put("applicationId", "3");
            map.put("isIncludeSubFolder", "true");
            map.put("isFolderDataReq", "false");
            map.put("isDocumentDataReq", "true");
            map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
            map.put("isOtherDocAttributesReq", "true");
            map.put("currentPageNo", String.valueOf(_currentPage));
            map.put("recordStartFrom", (_currentPage - 1) * 25);
            map.put("recordBatchSize", 25);
            map.put("recordBatchSize", 25);
            // Marks the reply as a page to append. updateChange reads this back from the reply's
            // parameters.
            map.put("forLoadMoreResponse", true);

            setListSorting((HashMap<String, Object>) map);

            // Shows the footer spinner. The reply then either adds rows or removes the footer.
            lvFiles.setLoadingView(R.layout.progress_bar_footer);

            Project_BO.getCombinedFilesFolderData((HashMap<String, Object>) map, TabletFileListFragment.this, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and wires their listeners. lvFiles is looked up first because
     * setSelectionMode, called below, sets its listener.
     */
    private void setLayoutViews(View v) {

        lvFiles = (TabletCustomListView) v.findViewById(R.id.lvFilesList);

        tvFolderTitle = (TextView) v.findViewById(R.id.tvFolderTitle);
        tvPaging = (TextView) v.findViewById(R.id.tvPaging);
        tvDefaultMessage = (TextView) v.findViewById(R.id.defaultmessage);

        mfilterLayout = v.findViewById(R.id.filterLayout);
        // The filter bar with the watched ids shows only while watchRevisionIds is set.
        mfilterLayout.setVisibility(watchRevisionIds != null ? View.VISIBLE : View.GONE);

        tvRevisionIds = v.findViewById(R.id.tvRevisionIds);
        tvRevisionIds.setText(watchRevisionIds != null ? watchRevisionIds.trim().substring(0, watchRevisionIds.trim().length() - 1) : "");

        ivClearFilter = v.findViewById(R.id.clearFilter);
        // Clearing the filter leaves watch mode and reloads the full list from page 1, with the
        // loader.
        ivClearFilter.setOnClickListener(view -> {
            watchRevisionIds = null;
            mfilterLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new FilterVisibilityEvent(true));
            refreshList(true);
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.toolbar_blue));
        // In watch mode the refresh spinner stops at once and nothing is requested. Otherwise the
        // list is refreshed in place.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (watchRevisionIds != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            refreshList(false);
            AdoddleLog.d("LOG", "On Refresh Layout");
        });


        setSelectionMode();
        lvFiles.setMultiChoiceModeListener(multiChoiceModeListener);

        ivCreate = (ImageView) v.findViewById(R.id.ivCreate);
        // Stays disabled until onActivityCreated enables it for a project.
        ivCreate.setEnabled(false);
        ivMaximize = v.findViewById(R.id.ivMaximize);
        ivMaximize.setOnClickListener(this);

        // The icon starts from the state stored in MinimizeMaximizeSingleton.
        // OrientationChangeEvent later sets it from the orientation instead.
        boolean isMaximize = MinimizeMaximizeSingleton.getInstance().isMaximize(7);
        ivMaximize.setImageResource(isMaximize ? R.drawable.minimize : R.drawable.maximize);

    }

    /**
     * Shows the privilege error, with an optional list of files that were left out. Closing or
     * dismissing finishes the action mode only when isFinish is true. Every caller in this class
     * passes false, so only the dialog itself is dismissed. Both callbacks run on the UI thread.
     */
    private void showProjectPrevilegeDialogue(String msg, ArrayList<FilesFolderListVO> removeData, boolean isFinish) {


        PrivilegeValidateDialogue dialogue = new PrivilegeValidateDialogue(mActivity, new IPrivilegeDialogueListener() {
            @Override
            public void onPrivilegeDialogueClose(Dialog mDialog) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aMode != null && isFinish) {
                            if (adapter_filesList != null) {
                                adapter_filesList.notifyDataSetChanged();
                            }
                            aMode.finish();
                        }
                        mDialog.dismiss();
                    }
                });

            }


        }, msg, removeData);
        dialogue.show();

        // Set after show(). Dialog.dismiss() from the close callback also triggers this listener.
        dialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (aMode != null && isFinish) {
                            aMode.finish();
                        }
                    }
                });
            }
        });

    }

    /**
     * Uses the same selection-commit and compare logic as the action-mode callback, but ends
     * selection through finishActionMode, which checks aMode for null. It returns the superclass
     * result rather than true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {


        switch (menuItem.getItemId()) {
            case R.id.item_selection:
                try {
                    switch (CommonUtilities.isConnectedTo(mActivity)) {
                        case CommonUtilities.CONNECTED_MOBILE:
                            if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {

                                if (projectId != null && privilege != null) {
                                    AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
                                    b.setTitle(mActivity.getResources().getString(R.string.app_name));
                                    b.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
                                    b.setPositiveButton(getString(R.string.ok), new Dialog.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            nr = 0;
                                            if (adapter_filesList != null) {
                                                adapter_filesList.passSelection();
                                                if (adapter_filesList.mSelectionDOCIDS != null)
                                                    hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                            }
                                            finishActionMode();
                                        }
                                    });
                                    b.setNegativeButton(getString(R.string.cancel), new Dialog.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    b.create().show();
                                } else {

                                    final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                    alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                                    alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                                            nr = 0;
                                            if (adapter_filesList != null) {
                                                adapter_filesList.passSelection();
                                                if (adapter_filesList.mSelectionDOCIDS != null)
                                                    hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                            }
                                            finishActionMode();
                                        }
                                    });
                                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finishActionMode();
                                        }
                                    });
                                    alertDialog.show();

                                }


                            } else {

                                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                                alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                                        nr = 0;
                                        if (adapter_filesList != null) {
                                            adapter_filesList.passSelection();
                                            if (adapter_filesList.mSelectionDOCIDS != null)
                                                hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                                        }
                                        finishActionMode();
                                    }
                                });
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishActionMode();

                                    }
                                });
                                alertDialog.show();
                            }
                            break;

                        case CommonUtilities.CONNECTED_WIFI:
                            nr = 0;
                            if (adapter_filesList != null) {
                                adapter_filesList.passSelection();
                                if (adapter_filesList.mSelectionDOCIDS != null)
                                    hmSelectedIDs = adapter_filesList.mSelectionDOCIDS;
                            }
                            finishActionMode();
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.item_compare:
                String key_viewid = CommonUtilities.getPrefString(mActivity, "key_viewid");
                if (key_viewid != null && !key_viewid.equals("7")) {
                    CommonExtensionKt.showToast(getActivity(), getString(R.string.msg_unsupported_viewer), Toast.LENGTH_LONG);
                    return false;
                }
                if (adapter_filesList.mSelectedItems.size() <= 0) {
                    CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files), Toast.LENGTH_LONG);
                } else if (adapter_filesList.mSelectedItems.size() != 2) {
                    CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_only_2_files), Toast.LENGTH_LONG);
                } else {
                    filename1 = adapter_filesList.mSelectedItems.get(0).getTitle();
                    filename2 = adapter_filesList.mSelectedItems.get(1).getTitle();
                    if (CommonUtilities.isUserOnline(getActivity())) {
                        mProgressBar = showProgressBar(null);
                        mCompareFileList.clear();
                        mCompareFileList.addAll(adapter_filesList.mSelectedItems);
                        getFileToCompareOnline();
                    } else {
                        if (adapter_filesList.mSelectedItems.get(0).getLastSyncStatus().equalsIgnoreCase("1") && adapter_filesList.mSelectedItems.get(1).getLastSyncStatus().equalsIgnoreCase("1")) {
                            if ((new File(adapter_filesList.mSelectedItems.get(0).getPdfFilePath()).exists()) && (new File(adapter_filesList.mSelectedItems.get(1).getPdfFilePath()).exists())) {
                                startCompareActivity(adapter_filesList.mSelectedItems.get(0).getPdfFilePath(), adapter_filesList.mSelectedItems.get(1).getPdfFilePath());
                            } else {
                                CommonExtensionKt.showToast(getActivity(), getString(R.string.compare_functionality_is_not_available_for_this_file), Toast.LENGTH_LONG);
                            }
                        } else {
                            CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files_that_are_synced), Toast.LENGTH_LONG);
                        }
                    }

                    try {
                        finishActionMode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reloads page 1 with 25 documents. Neither the load-more flag nor the pull flag is set, so
     * the reply replaces the list and the adapter.
     */
    @Subscribe
    public void onEvent(FilesFolderListEvent filesFolderListEvent) {

        Map<String, Object> map = new HashMap<>();

        if (projectId != null && !projectId.equals("")) {
            map.put("projectId", projectId);
        }
        if (folderId != null && !folderId.equalsIgnoreCase("0")) {
            map.put("folderId", folderId);
        }

        map.put("isWorkspace", isWorkspace);

        map.put("action_id", "2");
        map.put("isJson", "true");
        map.put("isFromAndroidApp", "true");
        map.put("applicationId", "3");
        map.put("isIncludeSubFolder", "true");
        map.put("isFolderDataReq", "false");
        map.put("isDocumentDataReq", "true");
        map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
        map.put("isOtherDocAttributesReq", "true");
        map.put("currentPageNo", 1);
        map.put("recordStartFrom", 0);
        map.put("recordBatchSize", 25);

        setListSorting((HashMap<String, Object>) map);

        Project_BO.getCombinedFilesFolderData((HashMap<String, Object>) map, TabletFileListFragment.this, true);
    }

    /**
     * Handles network replies on the UI thread, switching on business category and operation type.
     * Category "1" with operation "2" or "3" is a listing. The listing is appended when the
     * request had forLoadMoreResponse, updated in place when it had forPullToResponse and the list
     * is not empty, and otherwise replaces filesList and the adapter. Category "-1", task "2",
     * operation "10" carries the folder permission value.
     */
    @Override
    public void updateChange(final String result, final ResponseVO objResponseVO) {
        try {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    switch (objResponseVO.getBUSINESS_CATEGORY()) {

                        case "1":
                            if (!TextUtils.isEmpty(result)) {
                                switch (objResponseVO.getOPERATION_TYPE()) {
                                    case "2":
                                    case "3":
                                        try {

                                            // Request parameters are read back from PARAMDATA.
                                            // Gson maps JSON booleans to Boolean, so the boolean
                                            // casts below hold, while numbers come back as Double.
                                            HashMap<String, Object> reqMap = (HashMap<String, Object>) new Gson().fromJson(objResponseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class);

                                            filesFolderCombineVO = new Gson().fromJson(result, FilesFolderCombineVO.class);
                                            // A reply without documentData gets an empty list, so
                                            // the code that follows never sees null there.
                                            if (filesFolderCombineVO.documentData == null) {
                                                filesFolderCombineVO.documentData = new ArrayList<>();
                                            }

                                            if (filesFolderCombineVO.documentData != null) {

                                                // The mandatory-attribute check runs only inside a
                                                // folder and with one of the upload permission
                                                // values. Otherwise the create button keeps its
                                                // earlier listener.
                                                if (folderId != null && !folderId.isEmpty()) {

                                                    if (permissionValue != null && !permissionValue.equals("")) {
                                                        if (!permissionValue.equals("1023") && !permissionValue.equals("239") && !permissionValue.equals("111")) {
                                                        } else {

                                                            checkIsMandatoryAttributeCondition();
                                                        }
                                                    }

                                                }

                                                AdoddleLog.d("Total time | ", " Time ||" + (System.currentTimeMillis() - totalTime));

                                                // An empty reply shows the no-data message. The
                                                // replace path below may hide it and show it again.
                                                if ((filesFolderCombineVO.getDocumentData() == null || filesFolderCombineVO.getDocumentData().size() == 0) && isAdded() && !isDetached()) {
                                                    // List is empty
                                                    tvDefaultMessage.setVisibility(View.VISIBLE);
                                                    tvDefaultMessage.setText(mActivity.getResources().getString(R.string.data_not_available_message));
                                                }

                                                if (reqMap.get("forLoadMoreResponse") != null && (boolean) reqMap.get("forLoadMoreResponse")) {

                                                    ArrayList<FilesFolderListVO> FileFolderListVO = filesFolderCombineVO.getDocumentData();

                                                    // Before appending, rows equal to ones in the new
                                                    // page are taken out of filesList.
                                                    removeDuplicate(FileFolderListVO);

                                                    if (FileFolderListVO != null && !FileFolderListVO.isEmpty()) {
                                                        // totalRecords is not read from this reply; the
                                                        // count from the last full or pull load decides the
                                                        // footer.
                                                        lvFiles.addNewData(FileFolderListVO, Integer.parseInt(totalRecords));
                                                    } else {
                                                        lvFiles.removeFooterview(Integer.parseInt(totalRecords));
                                                    }
                                                    if (adapter_filesList != null) {
                                                        adapter_filesList.notifyDataSetChanged();
                                                    }

                                                    tvPaging.setText(String.format(getString(R.string.input_int_of_str), adapter_filesList.getCount(), totalRecords));
                                                } else {

                                                    HashMap<String, String> common = filesFolderCombineVO.getDocumentCommonAttributes();
                                                    // results-total updates the count on full and pull
                                                    // replies.
                                                    totalRecords = common.get("results-total");

                                                    if (!filesList.isEmpty() && reqMap.get("forPullToResponse") != null && (boolean) reqMap.get("forPullToResponse")) {

                                                        if (adapter_filesList != null) {
                                                            AdoddleLog.e("LOG", "Update List with Pull to refresh || " + filesFolderCombineVO.getDocumentData().size());
                                                            adapter_filesList.updateData(filesFolderCombineVO.getDocumentData());
                                                        }

                                                        // The cache file is written only for the unfiltered
                                                        // list, meaning there are no watched ids and
                                                        // file_filter_str is null or empty.
                                                        if (watchRevisionIds == null && (ApplicationStore.getFilterMap().get("file_filter_str") == null || ApplicationStore.getFilterMap().get("file_filter_str").isEmpty())) {
                                                            //IF data find from response then save data in file
                                                            saveDataIntoFile(filesFolderCombineVO);
                                                        }

                                                        tvPaging.setText(String.format(getString(R.string.input_int_of_str), adapter_filesList.getCount(), totalRecords));
                                                    } else {

                                                        // Full replacement: a new adapter is built on the
                                                        // reply's list and load-more is reset. In watch mode
                                                        // a FilterVisibilityEvent(false) is posted and the
                                                        // parent clears its revision ids.
                                                        filesList = filesFolderCombineVO.getDocumentData();

                                                        if (filesList != null) {

                                                            adapter_filesList = new Tablet_Adapter_FilesList(mActivity, TabletFileListFragment.this, filesList, hmProjectPrivilege, privilege, mOnFileItemClickListener);

                                                            lvFiles.setUpAdapter(adapter_filesList);
                                                            lvFiles.setListener(TabletFileListFragment.this);

                                                            tvPaging.setText(String.format(getString(R.string.input_int_of_str), adapter_filesList.getCount(), totalRecords));

                                                            lvFiles.setLoadmore(false);

                                                            //IF data find from response then save data in file
                                                            if (watchRevisionIds == null) {
                                                                if (ApplicationStore.getFilterMap().get("file_filter_str") == null || ApplicationStore.getFilterMap().get("file_filter_str").isEmpty()) {
                                                                    saveDataIntoFile(filesFolderCombineVO);
                                                                }
                                                            } else {
                                                                EventBus.getDefault().post(new FilterVisibilityEvent(false));
                                                                mOnFileItemClickListener.removeRevisionIDs();
                                                            }

                                                            tvDefaultMessage.setVisibility(View.GONE);
                                                            if (filesList.isEmpty() && isAdded() && !isDetached()) {
                                                                // List is empty
                                                                tvDefaultMessage.setVisibility(View.VISIBLE);
                                                                tvDefaultMessage.setText(getResources().getString(R.string.data_not_available_message));
                                                            }

                                                        } else {
                                                            if (isAdded() && !isDetached()) {
                                                                tvPaging.setText(tvPaging.getContext().getResources().getString(R.string.zero_of_zero));
                                                                tvDefaultMessage.setVisibility(View.VISIBLE);
                                                                tvDefaultMessage.setText(getResources().getString(R.string.data_not_available_message));
                                                            }
                                                        }
                                                    }

                                                    // Stops the pull spinner for full and pull replies.
                                                    // Load-more replies leave it unchanged.
                                                    mSwipeRefreshLayout.setRefreshing(false);

                                                }


                                            }

                                            // Posted after each listing reply that parsed without
                                            // an exception.
                                            EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case "6":

                                        AdoddleLog.d("LOG", "response data || " + result);
                                        break;

                                    default:
                                        break;
                                }

                                // A load-more reply only clears the flag. Any other listing reply
                                // re-evaluates selection mode.
                                if (isFileLoadMore) {
                                    isFileLoadMore = false;
                                } else {
                                    setSelectionMode();
                                }

                                // With an empty list, the paging text shows the adapter's count,
                                // or "0" if there is no adapter, over results-total. It shows zero
                                // of zero when the reply had no common attributes.
                                if (isAdded() && !isDetached() && filesList.isEmpty()) {
                                    tvDefaultMessage.setText(getResources().getString(R.string.data_not_available_message));

                                    if (filesFolderCombineVO != null && filesFolderCombineVO.getDocumentCommonAttributes() != null) {

                                        HashMap<String, String> common = filesFolderCombineVO.getDocumentCommonAttributes();
                                        totalRecords = common.get("results-total");

                                        tvPaging.setText(String.format(getString(R.string.input_str_of_str), adapter_filesList != null ? adapter_filesList.getCount() : "0", totalRecords));
                                    } else {
                                        tvPaging.setText(getString(R.string.zero_of_zero));
                                    }
                                }
                            } else {
                                // An empty result string for operation "2" shows zero of zero and
                                // the no-data message.
                                if (objResponseVO.getOPERATION_TYPE().equals("2") && isAdded()) {
                                    tvPaging.setText(tvPaging.getContext().getResources().getString(R.string.zero_of_zero));
                                    tvDefaultMessage.setVisibility(View.VISIBLE);
                                    tvDefaultMessage.setText(getResources().getString(R.string.data_not_available_message));
                                }
                            }

                            break;

                        case "-1":
                            switch (objResponseVO.getBUSINESS_TASK_TYPE()) {
                                case "2":
                                    switch (objResponseVO.getOPERATION_TYPE()) {
                                        case "10":
                                            AdoddleLog.d("LOG", result);
                                            try {
                                                JSONArray jsonarray = new JSONArray(result);
                                                JSONObject jsonobject = jsonarray.getJSONObject(0);
                                                // Only the first element's permissionValue is used.
                                                // If parsing fails, the old value is kept.
                                                permissionValue = jsonobject.getString("permissionValue");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // checkIsMandatoryAttributeCondition reads
                                            // filesFolderCombineVO, so here it runs only once a
                                            // listing has arrived; otherwise the listing reply
                                            // runs it.
                                            if (filesFolderCombineVO != null) {
                                                checkIsMandatoryAttributeCondition();
                                            }

                                            break;
                                    }
                                    break;
                            }
                            break;

                        default:
                            break;
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the two-step fetch. It clears the collected paths and asks the parent, which must be
     * a CommonFileBaseFragment, for the first file's PDF by project and revision.
     * documentReceivedForCompare then requests the second file.
     */
    private void getFileToCompareOnline() {
        if (mDownloadedFilePath != null) {
            mDownloadedFilePath.clear();
        }
        ((CommonFileBaseFragment) getParentFragment()).getPdfFileForCompare(mCompareFileList.get(0).getProjectId(), mCompareFileList.get(0).getRevisionId());
    }

    /**
     * Called with each compare reply. A CODE of 200.0, a double as parsed from JSON, adds the PDF
     * path. After the first success it requests file 2, and after the second it opens the compare
     * screen. Any other code hides the progress bar and shows the not-available toast, which ends
     * the chain. For example, codes 200 then 200 open CompareFileActivity with the paths in
     * request order.
     */
    public void documentReceivedForCompare(String result, ResponseVO objResponseVO) {

        Gson gson = new Gson();
        ComparePdfDoc compareDoc = gson.fromJson(objResponseVO.getRESPONSE_DATA().getDATA(), ComparePdfDoc.class);
        if (objResponseVO.getRESPONSE_DATA().getCODE() == 200.0) {
            mDownloadedFilePath.add(compareDoc.getPdfFilePath());
            if (mDownloadedFilePath.size() == 2) {
                mProgressBar.setVisibility(View.GONE);
                startCompareActivity(mDownloadedFilePath.get(0), mDownloadedFilePath.get(1));
            } else {
                ((CommonFileBaseFragment) getParentFragment()).getPdfFileForCompare(mCompareFileList.get(1).getProjectId(), mCompareFileList.get(1).getRevisionId());
            }
        } else if (getActivity() != null) {
            mProgressBar.setVisibility(View.GONE);
            CommonExtensionKt.showToast(getActivity(), getString(R.string.compare_functionality_is_not_available_for_this_file), Toast.LENGTH_LONG);
        }
    }

    private String filename1, filename2;
    private List<FilesFolderListVO> mCompareFileList = new ArrayList<>();
    private List<String> mDownloadedFilePath = new ArrayList<>();

    /**
     * Passes both paths together with the titles saved when compare was chosen. The titles follow
     * selection order and the paths follow fetch order.
     */
    private void startCompareActivity(String fileOnePath, String fileTwoPath) {
        Intent mIntent = new Intent(getActivity(), CompareFileActivity.class);
        mIntent.putExtra("FilePathKey1", fileOnePath);
        mIntent.putExtra("FilePathKey2", fileTwoPath);
        mIntent.putExtra("FilenameKey1", filename1);
        mIntent.putExtra("FilenameKey2", filename2);
        startActivity(mIntent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }


    /**
     * Uses CollectionUtils.select only to visit each incoming item. The predicate removes from
     * filesList the first element equal to that item and always returns false.
     * FilesFolderListVO.equals decides whether two items are equal.
     */
    private void removeDuplicate(ArrayList<FilesFolderListVO> FileFolderListVO) {

        CollectionUtils.select(FileFolderListVO, new Predicate<FilesFolderListVO>() {
            @Override
            public boolean evaluate(FilesFolderListVO object) {
                filesList.remove(object);
                return false;
            }
        });
    }

    /**
     * Caches a non-empty listing as JSON under the name from currentPageFilePath, replacing any
     * earlier file. When the user is online it also stores the batch size that the next first
     * request will use. For example, a listing of 40 documents stores 40, and one of 10 stores 25.
     */
    private void saveDataIntoFile(FilesFolderCombineVO filesFolderCombineVO) {
        try {
            if (filesFolderCombineVO != null && filesFolderCombineVO.getDocumentData() != null && filesFolderCombineVO.getDocumentData().size() > 0) {
                File fileList = new File(FileHelper.getListingDirectory(7).getAbsolutePath() + "/" + currentPageFilePath());
                if (fileList.exists()) {
                    fileList.delete();
                }
                FileHelper.writeDataInFile(filesFolderCombineVO, currentPageFilePath(), 7);

                int size_current_data = 25;
                // The size is taken from the field, not from the parameter; every caller in this
                // class passes the field.
                if (this.filesFolderCombineVO != null && this.filesFolderCombineVO.getDocumentData().size() >= 25) {
                    size_current_data = this.filesFolderCombineVO.getDocumentData().size();
                }

                if (CommonUtilities.isUserOnline(mActivity)) {
                    CommonUtilities.putPrefInt(mActivity, currentPageFilePath() + "_size", size_current_data);
                }


                AdoddleLog.v("LOG", "Object writting in file || " + currentPageFilePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache file name. With filtered projects and no project it is saveFilePath or
     * "FilteredProjects"; otherwise it is saveFilePath or "All"; either way "_docs.json" is
     * appended. For example, no saveFilePath and no filter give "All_docs.json". It returns null
     * while mOnFileItemClickListener is null.
     */
    private String currentPageFilePath() {
        if (mOnFileItemClickListener != null) {
            if (strFilteredProjects != null && !strFilteredProjects.isEmpty() && projectId == null) {
                return (saveFilePath == null ? "FilteredProjects" : saveFilePath) + "_docs.json";
            }
            return (saveFilePath == null ? "All" : saveFilePath) + "_docs.json";
        }
        return null;
    }

    /**
     * Delegates to the parent, which must implement IDoublePane. The compare flow keeps the
     * returned bar so it can hide it later.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO objRequestVO) {
        return ((IDoublePane) getParentFragment()).showRightProgressBar(objRequestVO);
    }

    /**
     * Applies a sync-status reply to the rows. Status 0 gives the blue-cross state (offline,
     * status "0"), 1 the green state (status "1", removable) and 2 the blue state (status "2",
     * removable); any other status is ignored. Ids are cut at "$$" on both sides. The list is
     * redrawn only outside selection mode.
     */
    public void updateSyncData(String response) {

        ArrayList<String> blueList = new ArrayList<>();
        ArrayList<String> blueCrossList = new ArrayList<>();

        Gson gson = new Gson();
        Type type = new TypeToken<SyncFileResponceVO>() {
        }.getType();
        SyncFileResponceVO syncFileResponceVO = gson.fromJson(response, type);
        AdoddleLog.d("LOG", "Response Data in File listing || " + syncFileResponceVO);

        for (int i = 0; i < syncFileResponceVO.getSyncDocumentData().size(); i++) {

            switch (syncFileResponceVO.getSyncDocumentData().get(i).getSyncStatus()) {
                case 0:
                    blueCrossList.add(syncFileResponceVO.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                    break;
                case 1:
                    updateListWithGreenPin(syncFileResponceVO.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                    break;

                case 2:
                    blueList.add(syncFileResponceVO.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                    break;
            }
        }


        if (blueList.size() > 0) {
            updateListWithBluePin(blueList);
        }

        if (blueCrossList.size() > 0) {
            updateListWithBlueCrossPin(blueCrossList);
        }

        if (adapter_filesList != null && !adapter_filesList.isInSelectedMode()) {
            adapter_filesList.notifyDataSetChanged();
        }
    }

    /**
     * Leaves canRemoveOffline unchanged, unlike the blue and green updates.
     */
    private void updateListWithBlueCrossPin(ArrayList<String> blueCrossList) {
        for (int i = 0; i < filesList.size(); i++) {
            if (blueCrossList.contains(filesList.get(i).getDocumentId().split("\\$\\$")[0])) {
                filesList.get(i).setIsMarkOffline(true);
                filesList.get(i).setLastSyncStatus("0");
            }
        }
    }

    private void updateListWithBluePin(ArrayList<String> blueList) {
        for (int i = 0; i < filesList.size(); i++) {
            if (blueList.contains(filesList.get(i).getDocumentId().split("\\$\\$")[0])) {
                filesList.get(i).setIsMarkOffline(true);
                filesList.get(i).setLastSyncStatus("2");
                filesList.get(i).setCanRemoveOffline(true);
            }
        }
    }

    /**
     * Updates only the first matching row and then stops.
     */
    private void updateListWithGreenPin(String docId) {
        for (int j = 0; j < filesList.size(); j++) {
            if (filesList.get(j).getDocumentId().split("\\$\\$")[0].equalsIgnoreCase(docId.split("\\$\\$")[0])) {
                AdoddleLog.i("LOG", " File turning to green || " + filesList.get(j).getFileName());
                filesList.get(j).setIsMarkOffline(true);
                filesList.get(j).setLastSyncStatus("1");
                filesList.get(j).setCanRemoveOffline(true);
                break;
            }
        }
    }


    /**
     * Installs the multi-choice listener only when selection is allowed. On Wi-Fi that needs a
     * project and a privilege; on mobile data it also needs the mobile-sync preference on. No
     * connection, or any other state, removes the listener.
     */
    private void setSelectionMode() {

        switch (CommonUtilities.isConnectedTo(mActivity)) {

            case CommonUtilities.CONNECTED_MOBILE:
                if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {
                    if (projectId == null || privilege == null) {
                        lvFiles.setMultiChoiceModeListener(null);
                    } else {
                        lvFiles.setMultiChoiceModeListener(multiChoiceModeListener);
                    }
                } else {
                    lvFiles.setMultiChoiceModeListener(null);
                }

                break;

            case CommonUtilities.CONNECTED_WIFI:
                if (projectId == null || privilege == null) {
                    lvFiles.setMultiChoiceModeListener(null);
                } else {
                    lvFiles.setMultiChoiceModeListener(multiChoiceModeListener);
                }
                break;

            case CommonUtilities.NOT_CONNECTED:
                lvFiles.setMultiChoiceModeListener(null);
                break;

            default:
                lvFiles.setMultiChoiceModeListener(null);
                break;
        }
    }

    /**
     * Decides whether a long press may start selection. On Wi-Fi and mobile data it applies the
     * same rule as setSelectionMode. Any other connection state, including none, needs only a
     * project and a privilege.
     */
    private boolean isShouldEnableActionMode() {

        if (CommonUtilities.isConnectedTo(mActivity) == CommonUtilities.CONNECTED_WIFI) {
            if (projectId == null || privilege == null) {
                return false;
            } else {
                return true;
            }
        } else if (CommonUtilities.isConnectedTo(mActivity) == CommonUtilities.CONNECTED_MOBILE) {
            if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting")) {
                if (projectId == null || privilege == null) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } else {
            if (projectId == null || privilege == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * A changed project filter clears the list and reloads it from page 1.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent projectFilereEvent) {
        AdoddleLog.d("Log", "Project Filter Project list");
        try {
            refreshList(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests page 1. With showLoader, the list is cleared first and 25 documents are
     * requested, and the reply replaces the adapter. Without it, as in pull-to-refresh, the list
     * stays and the batch is the current size or 100, whichever is larger, so loaded rows are
     * refreshed in place. For example, 140 rows ask for 140 and 30 rows ask for 100.
     */
    public void refreshList(boolean showLoader) {

        if (filesList != null && showLoader) {
            filesList.clear();
        }

        // The redraw is posted to the main looper so it runs on the UI thread, whichever thread
        // calls refreshList.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adapter_filesList != null && showLoader) {
                adapter_filesList.notifyDataSetChanged();
            }
        });

        _currentPage = 1;
        Map<String, Object> map = new HashMap<>();

        if (projectId != null && !projectId.equals("")) {
            map.put("projectId", projectId);
        }
        if (folderId != null && !folderId.equalsIgnoreCase("0")) {
            map.put("folderId", folderId);
        }
        map.put("isWorkspace", isWorkspace);

        map.put("action_id", "2");
        map.put("isJson", "true");
        map.put("isFromAndroidApp", "true");
        map.put("applicationId", "3");
        map.put("isIncludeSubFolder", "true");
        map.put("isFolderDataReq", "false");
        map.put("isDocumentDataReq", "true");
        map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
        map.put("isOtherDocAttributesReq", "true");
        map.put("currentPageNo", _currentPage);
        map.put("recordStartFrom", 0);

        if (!showLoader) {
            map.put("recordBatchSize", this.filesList.size() > 100 ? this.filesList.size() : 100);
            map.put("forPullToResponse", true);

        } else {
            map.put("forPullToResponse", false);
            map.put("recordBatchSize", 25);

        }

        setListSorting((HashMap<String, Object>) map);

        Project_BO.getCombinedFilesFolderData((HashMap<String, Object>) map, TabletFileListFragment.this, showLoader);
    }


    /**
     * Does nothing offline. In a folder other than "0" whose listing has no mandatory attribute,
     * the create button opens upload if the permission value allows it. Otherwise it shows the
     * mandatory-attribute error for a folder, or the permission error when there is no folder.
     * This listener replaces the one set in onActivityCreated.
     */
    private void checkIsMandatoryAttributeCondition() {

        if (!CommonUtilities.isUserOnline(mActivity)) {
            return;
        }


        // Reads filesFolderCombineVO, so callers run this only after a listing reply.
        if (folderId != null && !folderId.equalsIgnoreCase("0") && !filesFolderCombineVO.isMandatoryAttribute()) {

            ivCreate.setEnabled(true);
            ivCreate.setColorFilter(ContextCompat.getColor(mActivity, R.color.black));
            ivCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permissionValue == null || permissionValue.equals("") || (!permissionValue.equals("1023") && !permissionValue.equals("239") && !permissionValue.equals("111"))) {
                        android.widget.Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        mITabletFolderListFragOperations.onFileUploadClick();
                    }
                }
            });
        } else {

            ivCreate.setEnabled(true);
            ivCreate.setColorFilter(ContextCompat.getColor(mActivity, R.color.black));
            ivCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (folderId != null && !folderId.equalsIgnoreCase("0")) {

                        android.widget.Toast.makeText(mActivity, getResources().getString(R.string.file_upload_mandatory_error), android.widget.Toast.LENGTH_LONG).show();
                    } else {
                        android.widget.Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), android.widget.Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Shows a cached listing. It hides the progress bar; for a non-empty FilesFolderCombineVO it
     * also replaces filesList and the adapter and sets paging from results-total. Empty results
     * and other types only hide the bar.
     */
    @Override
    public void updateOfflineData(Object result, String dataType) {

        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (result != null) {
            if (result instanceof FilesFolderCombineVO) {

                filesFolderCombineVO = (FilesFolderCombineVO) result;

                filesList = filesFolderCombineVO.getDocumentData();

                if (filesList != null && !filesList.isEmpty()) {


                    adapter_filesList = new Tablet_Adapter_FilesList(mActivity, this, filesList, hmProjectPrivilege, privilege, mOnFileItemClickListener);

                    lvFiles.setUpAdapter(adapter_filesList);
                    lvFiles.setListener(this);

                    AdoddleLog.e("Log", "Updating List From Offline || " + filesList.size());

                    HashMap<String, String> common = filesFolderCombineVO.getDocumentCommonAttributes();
                    totalRecords = common.get("results-total");

                    tvPaging.setText(String.format(getString(R.string.input_int_of_str), adapter_filesList.getCount(), totalRecords));
                    AdoddleLog.d("Total time | ", " Time from offline||" + (System.currentTimeMillis() - totalTime));
                }
            }
        }

    }

    /**
     * The mobile-sync setting changed, so whether selection is allowed is re-evaluated.
     */
    @Subscribe
    public void onEvent(AutoSyncMobileSetting autoSyncMobileSetting) {
        setSelectionMode();
    }

    /**
     * Tells the adapter the new online state. The event is ignored before the first listing builds
     * an adapter.
     */
    @Subscribe
    public void onEvent(NetworkChangeEvent event) {

        if (adapter_filesList != null) {
            adapter_filesList.setIsOnline(event.isOnline());
        }
    }

    /**
     * Landscape shows the maximize icon and portrait the minimize icon, whatever state is stored.
     */
    @Subscribe
    public void onEvent(OrientationChangeEvent event) {
        if (ivMaximize != null) {
            ivMaximize.setImageResource(event.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
        }
    }

    /**
     * Forwards saved filter data to the host activity, which must be a BaseActivity, with the
     * parent passed as a CommonFileBaseFragment.
     */
    @Subscribe
    public void onEvent(SavedFilterListReceivedEvent event) {
        ((BaseActivity) mActivity).checkAndShowFilterMessageAlert(event.getResponseData(), (CommonFileBaseFragment) getParentFragment());
    }
}
