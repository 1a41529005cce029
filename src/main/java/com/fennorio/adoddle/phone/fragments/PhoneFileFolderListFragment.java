/*
 * Shows one project or folder as a paged list in two adapter sections, with folders in section 0
 * and files in section 1. It asks Project_BO for listings and receives them in updateChange when
 * online or updateOfflineData when offline. In both it rebuilds the sections and the flat
 * combinedFileFolderData list, which tap and long-press handlers index by position. Scrolling to
 * the end asks for the next 25 file rows and appends them. A long press starts an action mode for
 * multi-selection, from which the user can save items for offline sync, start or stop watching
 * them, or compare two PDFs. Sync results, privilege and network changes arrive through EventBus
 * or public methods and change row flags in place; EventBus delivery works only between onStart
 * and onStop.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.BusinessObjects.WatchNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.dialog.PrivilegeValidateDialogue;
import com.fennorio.adoddle.event.FilesFolderListEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.NetworkChangeEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.event.SyncStartEvent;
import com.fennorio.adoddle.fragment.CommonFileBaseFragment;
import com.fennorio.adoddle.fragment.soldebex.CompareFileActivity;
import com.fennorio.adoddle.fragment.soldebex.ComparePdfDoc;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.FileSectionListener;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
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
import com.fennorio.adoddle.models.watchNotification.WatchRequestVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_FileFolderList;
import com.fennorio.adoddle.phone.interfaces.IPhoneFileFolderListFragListener;
import com.fennorio.adoddle.phone.listSections.FileFolderSections;
import com.fennorio.adoddle.phone.selector.ModalMultiSelectorCallback;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.views.PhoneCustomExpandableListview;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listing responses from Project_BO come back through NativeChangeListener.updateChange, and
 * cached listings come back through OfflineFetchListener.updateOfflineData. Row clicks, long
 * presses and row buttons reach this class through FileSectionListener, because each
 * FileFolderSections is built with onSectionItemClickListener, which is this instance.
 */
public class PhoneFileFolderListFragment extends Fragment implements NativeChangeListener, PhoneCustomExpandableListview.EndlessListener, FileSectionListener, OfflineFetchListener {
    /**
     * Taken from the parent fragment in onCreate, so the parent has to implement
     * IPhoneFileFolderListFragListener. Opening files and folders, upload, the row actions and
     * back navigation all go through it. currentPageFilePath returns null while it is null.
     */
    private IPhoneFileFolderListFragListener mFileFolderOperationListener;
    private View mView;
    private Activity mActivity;
    private RecyclerView rvFileFolderList;
    private LinearLayoutManager mLayoutManager;
    private Phone_Adapter_FileFolderList adapter_filesList;
    /**
     * One-based page of file rows, with offset (page - 1) * 25; page 3, for example, starts at
     * record 50. onCreate, onActivityCreated and refreshList reset it to 1, FilesFolderListEvent
     * sets it to 0, loadData increments it, and the scroll listener recomputes it from the number
     * of loaded files.
     */
    private int _currentPage = 1;
    private String projectId;
    private String folderId;
    private FilesFolderCombineVO filesFolderCombineVO;
    /**
     * Folders followed by files, rebuilt on each full listing and extended on each appended page.
     * onLongClick and hideMenuForOffline read items from it by the position the adapter reports,
     * so it has to stay in the same order as the two sections.
     */
    private final ArrayList<FilesFolderListVO> combinedFileFolderData = new ArrayList<>();
    /**
     * Filled on each downward scroll from mLayoutManager and compared to find out whether the last
     * row is on screen.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Controls paging: a next-page request goes out only while it is true. The scroll listener
     * sets it to false before it asks for a page, onActivityCreated and FilesFolderListEvent set
     * it to false before a full load, and updateChange sets it back to true when a listing
     * response arrives.
     */
    private boolean loading = true;
    /**
     * Set to true when a page request goes out, and back to false once updateChange has appended
     * the page.
     */
    private boolean isFileLoadMore;
    /**
     * Set in onCreateActionMode. onListItemClicked, onLongClick and the menu handlers use it to
     * rebuild and finish the contextual menu.
     */
    private ActionMode currentMode;
    /**
     * While true, taps toggle selection instead of opening items, and the sync update methods do
     * not notify the adapter. onCreateActionMode sets it and onDestroyActionMode clears it.
     */
    private boolean isActionModeOn = false;
    /**
     * The same instance goes to both sections and to mSelectionMode, so all of them see one
     * selection state. Because it is declared before mSelectionMode, it is already assigned when
     * that field's initializer runs.
     */
    private final MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Number of selected rows shown in the action mode title. onCreateActionMode and
     * onDestroyActionMode reset it to 0, and onListItemClicked finishes the mode when it reaches
     * 0.
     */
    private int selectedItems;
    private FloatingActionButton fab;
    /**
     * Read from the arguments in onCreate. privilege is a comma-separated token string that the
     * code searches for ",81,". permissionValue is replaced by the folder permission response, and
     * saveFilepath names the cache file.
     */
    private String isWorkspace, folderTitle, projectTitle, permissionValue, saveFilepath, privilege;
    /**
     * When not null, the listing is filtered to these revision ids, paging and swipe refresh are
     * turned off, and the filter bar is shown. Its last character is dropped before use, so
     * "12,34," becomes "12,34".
     */
    private String watchRevisionIds;
    private LinearLayout mfilterLayout;
    private ImageView ivClearFilter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tvDefaultMessage;
    /**
     * The two files chosen for online compare: entry 0 is fetched first, and entry 1 is fetched
     * after entry 0's PDF path arrives.
     */
    private List<FilesFolderListVO> mCompareFileList = new ArrayList<>();
    private String filename1;
    private String filename2;
    private ProgressBar mProgressBar;
    /**
     * Collects the PDF paths returned during an online compare. When it holds two,
     * CompareFileActivity is started; getFileToCompareOnline clears it first.
     */
    private List<String> mDownloadedFilePath = new ArrayList<>();
    private TextView tvRevisionIds;
    /**
     * Project details keyed by the project id part before "$$". The checkout restriction check
     * reads it, and it is passed into every new section.
     */
    private HashMap<String, ProjectDetailsVO> hmProjectPrivilege = new HashMap<>();
    private FileSectionListener onSectionItemClickListener;

    /**
     * The arguments start empty. onCreate reads "projectId", "folderId", "isWorkspace" and the
     * other keys from them, so a caller has to add those to getArguments() before the fragment is
     * created; any key that is absent reads as null.
     */
    public static PhoneFileFolderListFragment newInstance() {
        PhoneFileFolderListFragment fragment = new PhoneFileFolderListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host as an Activity, because dialogs, toasts, preferences and runOnUiThread all
     * use mActivity, and turns on options menu callbacks for this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        mActivity.invalidateOptionsMenu();
        setHasOptionsMenu(true);
    }

    /**
     * Takes this project's entry from the event's privilege map. The key is the project id part
     * before "$$", so "123$$abc" looks up "123". When projectId is null the old privilege is kept.
     * The value is pushed into both sections and the upload button is checked again.
     */
    @Subscribe
    public void onEvent(SingleProjectPrivilegeEvent event) {
        if (projectId != null) {
            privilege = event.getPrivilege().get(projectId.split("\\$\\$")[0]);

        }
        if (adapter_filesList != null) {
            if (adapter_filesList.getDataFromMapForPosition(1) != null)
                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).setPrivilege(privilege);
            if (adapter_filesList.getDataFromMapForPosition(0) != null)
                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).setPrivilege(privilege);
        }

        if (fab != null) {
            checkIsMandatoryAttributeCondition();
        }
    }


    /**
     * Copies navigation arguments into fields. Any exception, such as from missing arguments, is
     * printed and leaves the remaining fields null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle mBundle = getArguments();
            _currentPage = 1;
            projectId = mBundle.getString("projectId");
            folderId = mBundle.getString("folderId");
            isWorkspace = mBundle.getString("isWorkspace");
            folderTitle = mBundle.getString("folderTitle");
            projectTitle = mBundle.getString("projectTitle");
            permissionValue = mBundle.getString("permissionValue");
            privilege = mBundle.getString("privilege");
            watchRevisionIds = mBundle.getString("watchRevisionIds");
            saveFilepath = mBundle.getString("saveFilePath");

            // getParentFragment returns null when this fragment is hosted directly by an activity,
            // and the listener stays null. A parent of another type throws ClassCastException,
            // which the catch below swallows.
            mFileFolderOperationListener = (IPhoneFileFolderListFragListener) getParentFragment();
            // Sections are built with this reference, so row callbacks reach the
            // FileSectionListener methods of this fragment.
            onSectionItemClickListener = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is inflated only once and then reused. When the fragment comes back from the back
     * stack it keeps its adapter and rows, and only the action bar title is set again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (mView == null) {
                mView = inflater.inflate(R.layout.fragment_phone_file_folder_list, null);
                setLayoutViews(mView);
            }
            // The title is the folder title when both a folder id and a title are present, and the
            // project title otherwise.
            if (folderId != null && folderTitle != null) {
                ((BasePhoneActivity) getActivity()).setActionBarTitle(folderTitle);
            } else {
                ((BasePhoneActivity) getActivity()).setActionBarTitle(projectTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Tells listeners whether the filter control should be visible: true when no watch filter is
     * active, false while the list is limited to watchRevisionIds.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (watchRevisionIds == null) {
            EventBus.getDefault().post(new FilterVisibilityEvent(true));
        } else {
            EventBus.getDefault().post(new FilterVisibilityEvent(false));
        }
    }

    /**
     * Binds the empty-state text, the watch filter bar and its clear button, then sets up the
     * list. setRecyclerView needs mActivity, so this runs only after onAttach.
     */
    private void setLayoutViews(View v) {
        tvDefaultMessage = v.findViewById(R.id.tvDefaultMessage);
        mfilterLayout = v.findViewById(R.id.filterLayout);
        mfilterLayout.setVisibility(watchRevisionIds != null ? View.VISIBLE : View.GONE);
        tvRevisionIds = v.findViewById(R.id.tvRevisionIds);
        // Uses the same trimming as the request, so "12,34," is shown as "12,34".
        tvRevisionIds.setText(watchRevisionIds != null ? watchRevisionIds.trim().substring(0, watchRevisionIds.length() - 1) : "");
        ivClearFilter = v.findViewById(R.id.clearFilter);
        // Clearing the filter drops watchRevisionIds, makes the filter control visible again, and
        // reloads through refreshList(true, true, false). That call empties both sections and asks
        // for folders and the first 25 files.
        ivClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchRevisionIds = null;
                mfilterLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(new FilterVisibilityEvent(true));
                refreshList(true, true, false);
            }
        });
        this.setRecyclerView(v);
    }

    /**
     * Sets up the list, the upload button, swipe refresh and the paging scroll listener. fab is
     * bound here, which is why onEvent checks it for null before touching it.
     */
    private void setRecyclerView(View v) {
        rvFileFolderList = v.findViewById(R.id.recyclerview);
        fab = v.findViewById(R.id.fab);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(this.mActivity.getResources().getColor(R.color.toolbar_blue));
        // A pull refresh does nothing while the watch filter is active. Otherwise it ends any open
        // action mode, so no selection points at rows that are about to change, and calls
        // refreshList(false, false, true). That keeps the visible rows and asks for folders and at
        // least 100 files.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (watchRevisionIds != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        if (isActionModeOn) {
                            currentMode.finish();
                        }
                        refreshList(false, false, true);
                    }
                }
        );
        mLayoutManager = new LinearLayoutManager(mActivity);

        adapter_filesList = new Phone_Adapter_FileFolderList(mActivity);
        rvFileFolderList.setLayoutManager(mLayoutManager);
        rvFileFolderList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        rvFileFolderList.setAdapter(adapter_filesList);
        // Only a downward scroll (dy > 0) can trigger paging; it also hides the upload button, and
        // any other scroll shows it again. Paging is skipped entirely while the watch filter is
        // active.
        rvFileFolderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    if (watchRevisionIds != null) return;
                    fab.hide();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // A page is requested when the last visible row reaches the end. With 10
                    // children visible, the first visible at index 15 and 25 items in total, 10 +
                    // 15 >= 25 fires. Setting loading to false first keeps further scroll events
                    // from firing again before updateChange answers.
                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            try {
                                if (adapter_filesList != null && adapter_filesList.getDataFromMapForPosition(1) != null) {
                                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).setFooterViewHide(false);
                                    // The page is derived from the number of files already loaded,
                                    // not incremented. 50 files give page 3 with offset 50. 30
                                    // files give page 2 with offset 25, so rows 25 to 29 come back
                                    // again, and removeDuplicate clears them before the append.
                                    _currentPage = (((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size() / 25) + 1;
                                    // The footer change is posted to the RecyclerView so
                                    // notifyDataSetChanged runs after the scroll callback, because
                                    // RecyclerView objects to adapter changes made inside one.
                                    Runnable runnable = new Runnable() {
                                        public void run() {
                                            adapter_filesList.notifyDataSetChanged();
                                        }
                                    };
                                    rvFileFolderList.post(runnable);
                                }
                                // A file-only page request: folder data is off and isWorkspace is
                                // fixed at "0". forLoadMoreResponse is echoed back in the
                                // response's parameter data, and that is how updateChange knows to
                                // append instead of replace.
                                isFileLoadMore = true;
                                HashMap<String, Object> map = new HashMap<>();
                                if (projectId != null && !projectId.equals("")) {
                                    map.put("projectId", projectId);
                                }
                                if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                                    map.put("folderId", folderId);
                                }
                                map.put("isWorkspace", "0");
                                map.put("action_id", "2");
                                map.put("isJson", "true");
                                map.put("isFromAndroidApp", "true");
                                map.put("applicationId", "3");
                                map.put("isIncludeSubFolder", "false");
                                map.put("isFolderDataReq", "false");
                                // Document data and index fields are requested only when the
                                // fragment's own isWorkspace is "0". A null isWorkspace throws
                                // here, and the exception is caught below.
                                if (isWorkspace.equalsIgnoreCase("0")) {
                                    map.put("isDocumentDataReq", "true");
                                    map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
                                }
                                map.put("isOtherDocAttributesReq", "true");
                                map.put("currentPageNo", String.valueOf(_currentPage));
                                map.put("recordStartFrom", ((_currentPage - 1) * 25));
                                map.put("recordBatchSize", 25);
                                map.put("forLoadMoreResponse", true);
                                setListSorting(map);
                                Project_BO.getCombinedFilesFolderData(map, PhoneFileFolderListFragment.this, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    fab.show();
                }
            }
        });
    }

    /**
     * Expands the app bar by feeding its behavior a simulated upward pre-scroll of 1000 pixels,
     * starts the action mode again if the selector still has a selection, then asks for the first
     * listing and the folder permission.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            CoordinatorLayout.LayoutParams layoutParams;
            CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);
            layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }
            if (mMultiSelector != null) {
                // mMultiSelector survives view recreation, so a selection that was still active
                // restarts the contextual mode without clearing it on prepare.
                if (mMultiSelector.isSelectable()) {
                    mSelectionMode.setClearOnPrepare(false);
                    ((AppCompatActivity) getActivity()).startSupportActionMode(mSelectionMode);
                }
            }
            super.onActivityCreated(savedInstanceState);
            totaltime = System.currentTimeMillis();
            HashMap<String, Object> map = new HashMap<>();
            _currentPage = 1;

            // Reports the current folder to subscribers, with 7 as the second event value.
            EventBus.getDefault().post(new FolderSelectEvent(folderId, 7));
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
            map.put("isIncludeSubFolder", "false");
            map.put("isFolderDataReq", "true");
            if (isWorkspace.equalsIgnoreCase("0")) {
                map.put("isDocumentDataReq", "true");
                map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
            }
            map.put("isOtherDocAttributesReq", "true");
            map.put("currentPageNo", _currentPage);
            map.put("recordStartFrom", 0);
            // The first batch size comes from a preference keyed by currentPageFilePath() plus
            // "_size", written by saveVOToFile, and defaults to 25. With no parent listener the
            // key becomes "null_size".
            map.put("recordBatchSize", CommonUtilities.getPrefInt(mActivity, currentPageFilePath() + "_size", 25));
            map.put("KeyToSearchAction", "UploadController117");
            // With the watch filter active, only the listed revisions are requested, using the
            // same trimming as the filter bar.
            if (watchRevisionIds != null)
                map.put("revisionIds", watchRevisionIds.trim().substring(0, watchRevisionIds.length() - 1));
            setListSorting(map);
            // Paging stays off until this first response arrives, so a quick scroll cannot ask for
            // page 2 before page 1 is there.
            loading = false;
            // The last argument is true only when no rows are held yet, as on a first creation. A
            // fragment that returns from the back stack with its rows passes false.
            Project_BO.getCombinedFilesFolderData(map, PhoneFileFolderListFragment.this, combinedFileFolderData.isEmpty() ? true : false);

            HashMap<String, String> hashMap1 = new HashMap<>();
            // The folder permission request needs both ids, sent as "<project>#<folder>" from
            // their parts before "$$"; "12$$a" and "34$$b" give "12#34". The answer arrives in
            // updateChange under operation "10".
            if (projectId != null && folderId != null) {
                hashMap1.put("projFolderIds", projectId.split("\\$\\$")[0] + "#" + folderId.split("\\$\\$")[0]);
                Project_BO.getFolderPermission(hashMap1, this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every listing request here (first load, refresh, paging, events) uses this order, newest
     * publish date first. Page offsets only line up if all of them sort the same way.
     */
    private void setListSorting(HashMap<String, Object> map) {
        map.put("sortField", "publishDate");
        map.put("sortOrder", "desc");
        map.put("sortFieldType", "timestamp");

    }

    /**
     * Project_BO may call back on any thread, so all handling is moved onto the UI thread. A null
     * or empty responseData is ignored. The branches are chosen by the response's category, task
     * type and operation type.
     */
    @Override
    public void updateChange(final String responseData, final ResponseVO responseVO) {
        try {
            AdoddleLog.d("LOG", "ResponseData || " + responseData);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (responseData != null && !responseData.equals("")) {
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "1":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "2":
                                            case "3":
                                                try {
                                                    // The request parameters come back in PARAMDATA.
                                                    // Reading forLoadMoreResponse from them separates an
                                                    // appended page from a full replacement. Only the
                                                    // scroll listener sets that flag, so loadData
                                                    // responses take the replace path.
                                                    HashMap<String, Object> map = new Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class);
                                                    Gson gson = new Gson();
                                                    filesFolderCombineVO = gson.fromJson(responseData, FilesFolderCombineVO.class);
                                                    // The new listing may carry the mandatory-attribute
                                                    // flag, so the upload button is checked again on
                                                    // every response.
                                                    checkIsMandatoryAttributeCondition();
                                                    ArrayList<FilesFolderListVO> folderList = filesFolderCombineVO.getFolderData();
                                                    ArrayList<FilesFolderListVO> fileList = filesFolderCombineVO.getDocumentData();
                                                    adapter_filesList.notifyDataSetChanged();
                                                    // Paging is enabled again as soon as any listing
                                                    // response arrives, for both appended pages and full
                                                    // loads.
                                                    loading = true;
                                                    if (map.get("forLoadMoreResponse") != null && (boolean) map.get("forLoadMoreResponse")) {
                                                        // Drops rows that already exist and are equal to
                                                        // incoming ones, so page overlap does not show
                                                        // twice. The new copies are then added at the end of
                                                        // the files section and of combinedFileFolderData.
                                                        removeDuplicate(fileList);
                                                        if (fileList != null && !fileList.isEmpty()) {
                                                            ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().addAll(fileList);
                                                            combinedFileFolderData.addAll(fileList);
                                                        }
                                                        if (adapter_filesList != null) {
                                                            adapter_filesList.notifyDataSetChanged();
                                                        }
                                                        isFileLoadMore = false;
                                                    } else {
                                                        // The empty message is shown only when both lists
                                                        // are present and empty. The later check on
                                                        // combinedFileFolderData covers null lists.
                                                        if (folderList != null && folderList.isEmpty() && (fileList != null && fileList.isEmpty())) {
                                                            showDefaultMessage();
                                                        } else {
                                                            hideDefaultMessage();
                                                        }
                                                        combinedFileFolderData.clear();
                                                        // For page 1 with no folders in the response, such
                                                        // as a file-only refresh that did not ask for folder
                                                        // data, the folder section is kept and its rows seed
                                                        // combinedFileFolderData again, so positions still
                                                        // line up. If folders did arrive, the selection is
                                                        // cleared and the folder section is replaced.
                                                        if (_currentPage == 1 && (folderList == null || folderList.isEmpty()) && adapter_filesList.getDataFromMapForPosition(0) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData() != null) {
                                                            combinedFileFolderData.addAll(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData());
                                                        } else if (folderList != null && !folderList.isEmpty()) {
                                                            adapter_filesList.clearSelection();
                                                            combinedFileFolderData.addAll(folderList);
                                                            if (adapter_filesList.getDataFromMapForPosition(0) != null)
                                                                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().clear();
                                                            // Section 0 is built without a footer layout.
                                                            // Section 1 below is given progress_bar_footer, the
                                                            // footer that the scroll listener shows while a page
                                                            // loads.
                                                            adapter_filesList.addSections(0, new FileFolderSections(mActivity, 0, "FOLDER", 0, folderList, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, hmProjectPrivilege, privilege, onSectionItemClickListener));
                                                        }
                                                        if (fileList != null) {
                                                            combinedFileFolderData.addAll(fileList);
                                                        }

                                                        // The old file rows are cleared before the new
                                                        // section is added at index 1. fileList null leaves
                                                        // section 1 in place but empty.
                                                        if (adapter_filesList.getDataFromMapForPosition(1) != null)
                                                            ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().clear();
                                                        if (fileList != null) {
                                                            adapter_filesList.addSections(1, new FileFolderSections(mActivity, 1, "FILES", 1, fileList, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, hmProjectPrivilege, privilege, onSectionItemClickListener));
                                                            AdoddleLog.v("LOG", "Document Size() || " + ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size());
                                                        }
                                                        adapter_filesList.notifyDataSetChanged();
                                                        // Under the watch filter, the filter control stays
                                                        // hidden and the parent is told to remove its
                                                        // revision ids once the filtered list is shown. With
                                                        // no filter, the nested checks have no effect.
                                                        if (watchRevisionIds == null) {
                                                            if (ApplicationStore.getFilterMap().get("file_filter_str") != null) {
                                                                if (!ApplicationStore.getFilterMap().get("file_filter_str").isEmpty()) {
                                                                }
                                                            }
                                                        } else {
                                                            EventBus.getDefault().post(new FilterVisibilityEvent(false));
                                                            mFileFolderOperationListener.removeRevisionIDs();
                                                        }

                                                    }
                                                    // The loading footer is hidden after every listing
                                                    // response, whether appended or replaced.
                                                    if (adapter_filesList != null && adapter_filesList.getDataFromMapForPosition(1) != null) {
                                                        ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).setFooterViewHide(true);
                                                        adapter_filesList.notifyDataSetChanged();
                                                    }
                                                    mSwipeRefreshLayout.setRefreshing(false);
                                                    // Catches cases the first check misses. A null
                                                    // folderList with an empty fileList leaves
                                                    // combinedFileFolderData empty, and the empty
                                                    // message is then shown.
                                                    if (combinedFileFolderData != null && combinedFileFolderData.isEmpty()) {
                                                        showDefaultMessage();
                                                    }
                                                    // Posted after every listing response, including
                                                    // appended pages, so subscribers know loading
                                                    // finished.
                                                    EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case "-1":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            // Folder permission response: the first array
                                            // element's "permissionValue" replaces the field. On a
                                            // JSON error the old value stays, and the upload
                                            // button is checked again in both cases.
                                            case "10":
                                                AdoddleLog.d("LOG", responseData);
                                                String permission_Value = null;
                                                try {
                                                    JSONArray mJsonArray = new JSONArray(responseData);
                                                    JSONObject obj = mJsonArray.getJSONObject(0);
                                                    permission_Value = obj.getString("permissionValue");
                                                    permissionValue = permission_Value;

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                checkIsMandatoryAttributeCondition();
                                                break;
                                            // A successful start reloads through
                                            // refreshList(false, false, false), which keeps the
                                            // rows and asks for as many files as are loaded (60
                                            // loaded gives a batch of 60), so watch flags refresh
                                            // without losing the scroll depth.
                                            case "5":
                                                if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                                    refreshList(false, false, false);
                                                    Toast.makeText(mActivity, mActivity.getString(R.string.watch_start_message), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mActivity, mActivity.getString(R.string.watch_start_error_message), Toast.LENGTH_SHORT).show();
                                                }
                                                break;

                                            case "6":
                                                if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                                    refreshList(false, false, false);
                                                    Toast.makeText(mActivity, mActivity.getString(R.string.watch_stop_message), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mActivity, mActivity.getString(R.string.watch_stop_error_message), Toast.LENGTH_SHORT).show();
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the parent once for each PDF it fetches. A first success stores the path and
     * requests the second file from mCompareFileList. The second success hides progress and starts
     * the compare screen. A non-200 code stops the sequence with a toast, and only if the fragment
     * is still attached.
     */
    public void documentReceivedForCompare(String requestTag, ResponseVO responseVO) {
        Gson gson = new Gson();
        ComparePdfDoc comparePdfDoc = gson.fromJson(responseVO.getRESPONSE_DATA().getDATA(), ComparePdfDoc.class);
        if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
            mDownloadedFilePath.add(comparePdfDoc.getPdfFilePath());
            if (mDownloadedFilePath.size() == 2) {
                mProgressBar.setVisibility(View.GONE);
                startCompareActivity(mDownloadedFilePath.get(0), mDownloadedFilePath.get(1));
            } else {
                ((CommonFileBaseFragment) getParentFragment()).getPdfFileForCompare(mCompareFileList.get(1).getProjectId(), mCompareFileList.get(1).getRevisionId());
            }
        } else {
            if (getActivity() != null) {
                mProgressBar.setVisibility(View.GONE);
                CommonExtensionKt.showToast(getActivity(), getResources().getString(R.string.compare_functionality_is_not_available_for_this_file), 1);
            }
        }
    }

    /**
     * CollectionUtils.select serves here only to visit each incoming item. The predicate returns
     * false, so only its side effect counts: any equal row (by equals) is removed from the files
     * section and from combinedFileFolderData before the page is appended.
     */
    private void removeDuplicate(ArrayList<FilesFolderListVO> fileList) {
        CollectionUtils.select(fileList, new Predicate<FilesFolderListVO>() {
            @Override
            public boolean evaluate(FilesFolderListVO fileVo) {
                if (adapter_filesList.getDataFromMapForPosition(1) != null)
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().remove(fileVo);
                combinedFileFolderData.remove(fileVo);
                return false;
            }
        });
    }

    /**
     * Replaces the cached listing file in listing directory 7 and records the batch size for the
     * next first load. The size is the document count when it is 25 or more, otherwise 25: 40
     * documents store 40, and 10 store 25. The size is stored only while online.
     */
    private void saveVOToFile(FilesFolderCombineVO filesFolderCombineVO) {
        try {
            if (new File(FileHelper.getListingDirectory(7).getAbsolutePath() + "/" + currentPageFilePath()).exists()) {
                new File(FileHelper.getListingDirectory(7).getAbsolutePath() + "/" + currentPageFilePath()).delete();
            }
            if (filesFolderCombineVO != null) {
                FileHelper.writeDataInFile(filesFolderCombineVO, currentPageFilePath(), 7);
                AdoddleLog.v("LOG", "Object writting in file || " + currentPageFilePath());
            } else {
                AdoddleLog.v("LOG", "Object is Null for write");
            }
            int recordsize = 25;
            if (filesFolderCombineVO != null && filesFolderCombineVO.getDocumentData() != null && filesFolderCombineVO.getDocumentData().size() >= 25) {
                recordsize = filesFolderCombineVO.getDocumentData().size();
            }
            if (CommonUtilities.isUserOnline(mActivity)) {
                CommonUtilities.putPrefInt(mActivity, currentPageFilePath() + "_size", recordsize);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache file name: saveFilepath plus ".json", or "All.json" when no save path was given. It is
     * null without a parent listener, and callers then build paths and keys from "null".
     */
    private String currentPageFilePath() {
        if (mFileFolderOperationListener != null) {
            return (saveFilepath != null ? saveFilepath : "All") + ".json";
        } else {
            return null;
        }
    }

    /**
     * The progress bar belongs to the parent's right pane, so the parent fragment has to implement
     * IDoublePane.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }

    /**
     * Paging entry point for the expandable list. It increments the page instead of deriving it
     * from the row count, and it does not set forLoadMoreResponse, so updateChange replaces the
     * sections with this page.
     */
    @Override
    public void loadData(BaseExpandableListAdapter adapter) {
        AdoddleLog.d("LOG", "On Load More");
        AdoddleLog.e("LOG", " Load data");
        try {
            isFileLoadMore = true;
            _currentPage = _currentPage + 1;
            HashMap<String, Object> map = new HashMap<>();
            if (projectId != null && !projectId.equals("")) {
                map.put("projectId", projectId);
            }
            if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                map.put("folderId", folderId);
            }
            map.put("isWorkspace", "0");
            map.put("action_id", "2");
            map.put("isJson", "true");
            map.put("isFromAndroidApp", "true");
            map.put("applicationId", "3");
            map.put("isIncludeSubFolder", "false");
            map.put("isFolderDataReq", "false");
            if (isWorkspace.equalsIgnoreCase("0")) {
                map.put("isDocumentDataReq", "true");
                map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
            }
            map.put("isOtherDocAttributesReq", "true");
            map.put("currentPageNo", String.valueOf(_currentPage));
            map.put("recordStartFrom", ((_currentPage - 1) * 25));
            map.put("recordBatchSize", 25);
            setListSorting(map);
            Project_BO.getCombinedFilesFolderData(map, PhoneFileFolderListFragment.this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClicked(Object object, int position) {

        // In action mode a tap toggles selection, but a file not marked offline is checked first.
        // It must have a privilege containing ",81,", a permission value other than "23", and it
        // must not be checked out by someone else in a project that restricts download on
        // checkout, unless the user is a folder admin. A failed check shows the dialog and leaves
        // the selection as it was.
        if (isActionModeOn) {
            try {
                if (adapter_filesList != null) {
                    MenuInflater inflater = mActivity.getMenuInflater();
                    HashMap<String, Boolean> results;
                    FilesFolderListVO selectedFileVo = (FilesFolderListVO) object;
                    if (selectedFileVo.getRevisionId() != null
                            && !selectedFileVo.isMarkOffline()) {
                        if (privilege == null) {
                            showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                            return;
                        } else if (!privilege.contains(",81,")) {

                            showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                            return;

                        } else if (selectedFileVo.getPermissionvalue() != null && selectedFileVo.getPermissionvalue().equalsIgnoreCase("23")) {

                            showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                            return;
                        }

                        if (selectedFileVo.isCheckOutStatus() && CommonUtilities.getUsp(mActivity) != null) {
                            // Compares numeric user ids, with the session user id taken before
                            // "$$". A non-numeric id, or a project missing from
                            // hmProjectPrivilege, throws. The outer catch then ends the click
                            // handling before the toggle.
                            if (Integer.parseInt(selectedFileVo.getCheckOutUserId()) != Integer.parseInt(CommonUtilities.getUsp(mActivity).getUser_id().split("\\$\\$")[0])) {
                                if (hmProjectPrivilege != null
                                        && hmProjectPrivilege.get(selectedFileVo.getProjectId().split("\\$\\$")[0]).isRestrictDownloadOnCheckout()
                                        && !selectedFileVo.isUserFolderAdmin()) {
                                    showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                    return;
                                }
                            }
                        }
                    }
                    // Toggle the selection of the clicked item.
                    if (!adapter_filesList.isSelected(position)) {
                        ++selectedItems;
                        results = adapter_filesList.setSelectedItem(position, selectedFileVo);
                    } else {
                        --selectedItems;
                        results = adapter_filesList.removeSelected(position, selectedFileVo);
                    }
                    // The menu is rebuilt on every toggle from the flags the adapter returns for
                    // the whole selection. Not mixed: the remove menu when the selection is
                    // already offline, otherwise the add menu. The watch item is hidden when the
                    // watch state is mixed, and otherwise its icon and title show whether the
                    // items are watched.
                    currentMode.getMenu().clear();
                    if (results.get("isMixedSelected") != null && !results.get("isMixedSelected")) {
                        if (results.get("isRemoveFromOffline") != null && results.get("isRemoveFromOffline")) {
                            inflater.inflate(R.menu.removetoofflinemenu_file, currentMode.getMenu());
                        } else {
                            inflater.inflate(R.menu.addtoofflinemenu_file, currentMode.getMenu());
                        }
                        if (currentMode.getMenu().findItem(R.id.item_watch) != null) {
                            if (results.get("IsWatchSelectionMixed")) {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(false);
                            } else {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(true);
                                if (results.get("IsWatching")) {
                                    currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.stop_watching);
                                    currentMode.getMenu().findItem(R.id.item_watch).setTitle(R.string.stopwatching);
                                } else {
                                    currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.start_watching);
                                    currentMode.getMenu().findItem(R.id.item_watch).setTitle(R.string.startwatching);
                                }
                            }
                        }
                    } else {

                        if (results.get("IsWatchSelectionMixed") != null && !results.get("IsWatchSelectionMixed")) {

                            inflater.inflate(R.menu.addtoofflinemenu_file, currentMode.getMenu());

                            if (currentMode.getMenu().findItem(R.id.item_selection) != null) {
                                currentMode.getMenu().findItem(R.id.item_selection).setVisible(false);
                            }
                            if (currentMode.getMenu().findItem(R.id.item_watch) != null) {
                                if (results.get("IsWatchSelectionMixed")) {
                                    currentMode.getMenu().findItem(R.id.item_watch).setVisible(false);
                                } else {
                                    currentMode.getMenu().findItem(R.id.item_watch).setVisible(true);
                                    if (results.get("IsWatching")) {
                                        currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.stop_watching);
                                        currentMode.getMenu().findItem(R.id.item_watch).setTitle(R.string.stopwatching);
                                    } else {
                                        currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.start_watching);
                                        currentMode.getMenu().findItem(R.id.item_watch).setTitle(R.string.startwatching);
                                    }
                                }
                            }
                        } else {
                            currentMode.getMenu().clear();
                            inflater.inflate(R.menu.addtoofflinemenu_file, currentMode.getMenu());
                            if (currentMode.getMenu().findItem(R.id.item_selection) != null)
                                currentMode.getMenu().findItem(R.id.item_selection).setVisible(false);
                            if (currentMode.getMenu().findItem(R.id.item_watch) != null) {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(false);
                            }
                            if (currentMode.getMenu().findItem(R.id.action_more) != null) {
                                currentMode.getMenu().findItem(R.id.action_more).setVisible(false);
                            }
                        }
                    }
                    // Deselecting the last item ends the mode, and onDestroyActionMode then resets
                    // the count and the sections.
                    if (selectedItems == 0) {
                        currentMode.finish();
                    }
                    currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), selectedItems));
                    // Compare is offered only when CommonUtilities.getSelectedFileList reports 2
                    // and every selected item has projectViewerId "7". Any other viewer id, or a
                    // null one, hides it.
                    if (CommonUtilities.getSelectedFileList(adapter_filesList.getSelectedData()) == 2) {
                        boolean isAdditionalViewSelected = false;
                        for (FilesFolderListVO fileVo : adapter_filesList.getSelectedData()) {
                            if (null == fileVo.getProjectViewerId() || !fileVo.getProjectViewerId().equals("7")) {
                                isAdditionalViewSelected = true;
                                break;
                            }
                        }

                        if (currentMode.getMenu().findItem(R.id.item_compare) != null) {
                            currentMode.getMenu().findItem(R.id.item_compare).setVisible(!isAdditionalViewSelected);
                            currentMode.getMenu().findItem(R.id.item_compare).getIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

                        }
                        if (!isAdditionalViewSelected && currentMode.getMenu().findItem(R.id.action_more) != null && !currentMode.getMenu().findItem(R.id.action_more).isVisible()) {
                            currentMode.getMenu().findItem(R.id.action_more).setVisible(true);
                        }
                    } else {
                        if (currentMode.getMenu().findItem(R.id.item_compare) != null) {
                            currentMode.getMenu().findItem(R.id.item_compare).setVisible(false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Outside action mode, an item with a revision id opens as a file and any other item
            // opens as a folder, both through the parent.
            if (object instanceof FilesFolderListVO) {
                FilesFolderListVO selectedFileVo = (FilesFolderListVO) object;
                if (null != selectedFileVo.getRevisionId()) {
                    mFileFolderOperationListener.onFileItemClick(selectedFileVo);
                } else {
                    mFileFolderOperationListener.onFolderListItemClick(selectedFileVo);
                }
            }
        }
        // Runs after every click so that sync stays hidden whenever the device is offline.
        setSyncVisiblity();
    }


    /**
     * Offline, the watch, sync and more items are hidden. Compare is shown only when the
     * long-pressed item is a file and getSelectedFileList reports 2. A position beyond
     * combinedFileFolderData throws and is caught, leaving the compare item as it was.
     */
    private void hideMenuForOffline(int position, ArrayList<FilesFolderListVO> list) {
        try {
            if (!CommonUtilities.isUserOnline(getActivity())) {
                if (currentMode.getMenu().findItem(R.id.item_watch) != null) {
                    currentMode.getMenu().findItem(R.id.item_watch).setVisible(false);
                }
                if (currentMode.getMenu().findItem(R.id.item_selection) != null) {
                    currentMode.getMenu().findItem(R.id.item_selection).setVisible(false);
                }

                if (currentMode.getMenu().findItem(R.id.action_more) != null) {
                    currentMode.getMenu().findItem(R.id.action_more).setVisible(false);
                }
            }
            if (null != combinedFileFolderData.get(position).getRevisionId() && CommonUtilities.getSelectedFileList(adapter_filesList.getSelectedData()) == 2) {
                if (currentMode.getMenu().findItem(R.id.action_more) != null) {
                    currentMode.getMenu().findItem(R.id.action_more).setVisible(true);
                }
                if (currentMode.getMenu().findItem(R.id.item_compare) != null) {
                    currentMode.getMenu().findItem(R.id.item_compare).setVisible(true);
                }
            } else {
                if (currentMode.getMenu().findItem(R.id.item_compare) != null) {
                    currentMode.getMenu().findItem(R.id.item_compare).setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides only the sync item, and only while offline and in action mode, since currentMode can
     * be null before the first long press.
     */
    private void setSyncVisiblity() {
        if (!CommonUtilities.isUserOnline(getActivity())) {
            if (currentMode != null) {
                MenuItem selectionItem = currentMode.getMenu().findItem(R.id.item_selection);
                if (selectionItem != null) {
                    selectionItem.setVisible(false);
                }
            }
        }

    }


    /**
     * Shows the privilege dialog with message and file list. With needToDismiss set, both the
     * dialog's close callback and its dismiss listener end the action mode; the close callback
     * does so only while the mode is on.
     */
    private void showProjectPrevilegeDialogue(String message, ArrayList<FilesFolderListVO> safeFilesList, boolean needToDismiss) {
        PrivilegeValidateDialogue dialogueOfflinePrivilege = new PrivilegeValidateDialogue(mActivity, new IPrivilegeDialogueListener() {
            @Override
            public void onPrivilegeDialogueClose(Dialog dialog) {
                dialog.dismiss();
                if (isActionModeOn && needToDismiss) {
                    if (adapter_filesList != null) {
                        adapter_filesList.notifyDataSetChanged();
                    }
                    currentMode.finish();
                }
            }
        }, message, safeFilesList);
        dialogueOfflinePrivilege.show();
        dialogueOfflinePrivilege.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (needToDismiss) {
                    if (currentMode != null) {
                        currentMode.finish();
                    }
                }
            }
        });
    }

    /**
     * Replaces the map instead of changing it. The checks in onListItemClicked and onLongClick
     * read the new map at once, while sections get it only when they are next built.
     */
    public void setProjectPreviligeMap(HashMap<String, ProjectDetailsVO> approvedMap) {
        hmProjectPrivilege = approvedMap;
    }

    /**
     * Saves the current selection for offline use. For files it groups the selected rows into
     * project, folder and document-id lists. For folders it sends the distinct folder ids of the
     * current project. The local projectId and folderId lists in the file branch hide the fields
     * of the same names.
     */
    private void onSaveOffline(ArrayList<FilesFolderListVO> listSelectedItem1) {
        AdoddleLog.d("LOG", "Size " + listSelectedItem1.size());
        if (adapter_filesList.isFile()) {
            try {
                ArrayList<ProjectDataListVo> dataListVos = new ArrayList<>();
                ArrayList<String> projectId = new ArrayList<>();
                ArrayList<String> folderId = new ArrayList<>();
                // Groups the rows as it goes. (P1,F1,D1), (P1,F1,D2), (P1,F2,D3), (P2,F4,D4)
                // become P1 with F1:[D1,D2] and F2:[D3], and P2 with F4:[D4]. The seen-folder list
                // is shared across projects.
                for (int i = 0; i < listSelectedItem1.size(); i++) {
                    ProjectDataListVo projVo = new ProjectDataListVo();
                    if (projectId.size() > 0) {
                        if (projectId.contains(listSelectedItem1.get(i).getProjectId())) {
                            if (dataListVos.size() > 0) {
                                for (int j = 0; j < dataListVos.size(); j++) {
                                    if (dataListVos.get(j).getProject_Id().equalsIgnoreCase(listSelectedItem1.get(i).getProjectId())) {
                                        if (folderId.contains(listSelectedItem1.get(i).getFolderId())) {
                                            for (int k = 0; k < dataListVos.get(j).getmFolderDataListVo().size(); k++) {
                                                if (dataListVos.get(j).getmFolderDataListVo().get(k).getFolder_Ids().equalsIgnoreCase(listSelectedItem1.get(i).getFolderId())) {
                                                    FolderDataListVo folVo = dataListVos.get(j).getmFolderDataListVo().get(k);
                                                    folVo.getDoc_Ids().add(listSelectedItem1.get(i).getDocumentId());
                                                }
                                            }
                                        } else {
                                            folderId.add(listSelectedItem1.get(i).getFolderId());
                                            FolderDataListVo folderVo = new FolderDataListVo();
                                            folderVo.setFolder_Ids(listSelectedItem1.get(i).getFolderId());
                                            ArrayList<String> docVos = new ArrayList<>();
                                            docVos.add(listSelectedItem1.get(i).getDocumentId());
                                            folderVo.setDoc_Ids(docVos);
                                            dataListVos.get(j).getmFolderDataListVo().add(folderVo);
                                        }
                                    }
                                }
                            }
                        } else {
                            folderId.add(listSelectedItem1.get(i).getFolderId());
                            projectId.add(listSelectedItem1.get(i).getProjectId());
                            projVo.setProject_Id(listSelectedItem1.get(i).getProjectId());
                            FolderDataListVo folderVo = new FolderDataListVo();
                            folderVo.setFolder_Ids(listSelectedItem1.get(i).getFolderId());
                            ArrayList<String> docVos = new ArrayList<>();
                            docVos.add(listSelectedItem1.get(i).getDocumentId());
                            folderVo.setDoc_Ids(docVos);
                            ArrayList<FolderDataListVo> folderDataListvo = new ArrayList<>();
                            folderDataListvo.add(folderVo);
                            projVo.setmFolderDataListVo(folderDataListvo);
                            dataListVos.add(projVo);
                        }
                    } else {
                        folderId.add(listSelectedItem1.get(i).getFolderId());
                        projectId.add(listSelectedItem1.get(i).getProjectId());
                        projVo.setProject_Id(listSelectedItem1.get(i).getProjectId());
                        FolderDataListVo folderVo = new FolderDataListVo();
                        folderVo.setFolder_Ids(listSelectedItem1.get(i).getFolderId());
                        ArrayList<String> docVos = new ArrayList<>();
                        docVos.add(listSelectedItem1.get(i).getDocumentId());
                        folderVo.setDoc_Ids(docVos);
                        ArrayList<FolderDataListVo> folderDataListvo = new ArrayList<>();
                        folderDataListvo.add(folderVo);
                        projVo.setmFolderDataListVo(folderDataListvo);
                        dataListVos.add(projVo);
                    }
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("applicationId", "3");
                map.put("project_data_list", dataListVos);
                map.put("deviceId", ApplicationStore.getDeviceID());
                map.put("deviceTypeId", "1");
                String unique_key_Attachment = CommonUtilities.getUniqKeyforUser(getContext(), "key_sync_comment_attachment");
                map.put("isSyncAttachmentForCommentEnable", CommonUtilities.getPrefBoolean(getActivity(), unique_key_Attachment, false));
                // For sync, subscribers are told first, and the activity receives the database
                // result, so the host activity has to implement NativeChangeListener. Otherwise
                // the parent asks for confirmation and gets 23 as the last argument.
                if (adapter_filesList.isForSync()) {
                    EventBus.getDefault().post(new SyncStartEvent());

                    Project_BO.addFilesDataToDb(map, (NativeChangeListener) mActivity, adapter_filesList.isForSync(), false, "3");
                } else {

                    if (mFileFolderOperationListener != null)
                        mFileFolderOperationListener.onDownLoadDeleteConfirmClick(map, PhoneFileFolderListFragment.this, adapter_filesList.isForSync(), 23);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                AdoddleLog.d("LOG", "Size of the filefolder list || " + listSelectedItem1.size());
                ArrayList<String> folderIds = new ArrayList<>();
                for (int i = 0; i < listSelectedItem1.size(); i++) {
                    // Folder ids are taken before "$$" without duplicates, so "11$$a" and "11$$b"
                    // count once.
                    if (!(folderIds.contains(listSelectedItem1.get(i).getFolderId().split("\\$\\$")[0]))) {
                        folderIds.add(listSelectedItem1.get(i).getFolderId().split("\\$\\$")[0]);
                    }
                }
                // Syncing folders needs the ",81," privilege. If every selected folder has
                // permission value "23", the selection is cleared and a dialog explains that the
                // folders are view-only, and the action mode ends on close.
                if (adapter_filesList.isForSync()) {
                    if (privilege == null) {
                        showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_files_no_privilige_error_message), null, false);
                        return;

                    } else if (!privilege.contains(",81,")) {

                        showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_files_no_privilige_error_message), null, false);
                        return;
                    } else {
                        if (checkFolderViewPermission(listSelectedItem1)) {
                            if (adapter_filesList != null) {
                                adapter_filesList.clearSelection();
                            }
                            showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_folder_view_only_permission_message), null, true);
                            return;
                        }
                    }

                }

                // Uses the fragment's projectId field, split before "$$", and the joined folder
                // ids, for example "11,12". addFolderDataToDb is called for both sync and
                // non-sync.
                final HashMap<String, String> param = new HashMap<>();
                param.put("applicationId", "3");
                param.put("projectId", projectId.split("\\$\\$")[0]);
                param.put("folderId", TextUtils.join(",", folderIds));
                param.put("deviceId", ApplicationStore.getDeviceID());
                param.put("deviceTypeId", "1");
                String unique_key_Attachment = CommonUtilities.getUniqKeyforUser(getContext(), "key_sync_comment_attachment");
                param.put("isSyncAttachmentForCommentEnable", String.valueOf(CommonUtilities.getPrefBoolean(getActivity(), unique_key_Attachment, false)));
                if (adapter_filesList.isForSync()) {
                    EventBus.getDefault().post(new SyncStartEvent());
                }
                Project_BO.addFolderDataToDb(param, (NativeChangeListener) mActivity, adapter_filesList.isForSync(), "2");

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // The early returns in the folder branch skip this; the view-only branch clears the
        // selection itself.
        adapter_filesList.clearSelection();
    }

    private long totaltime = 0L;

    /**
     * Offline counterpart of updateChange's replace path. It hides progress and rebuilds both
     * sections and combinedFileFolderData the same way. It never appends, never handles the watch
     * filter, and leaves loading as it is.
     */
    @Override
    public void updateOfflineData(Object object, String dataType) {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
        if (object instanceof FilesFolderCombineVO) {
            filesFolderCombineVO = (FilesFolderCombineVO) object;
            checkIsMandatoryAttributeCondition();
            ArrayList<FilesFolderListVO> folderList = filesFolderCombineVO.getFolderData();
            ArrayList<FilesFolderListVO> fileList = filesFolderCombineVO.getDocumentData();
            adapter_filesList.notifyDataSetChanged();
            if (folderList != null && folderList.isEmpty() && fileList != null && fileList.isEmpty()) {
                showDefaultMessage();
            } else {
                hideDefaultMessage();
            }
            combinedFileFolderData.clear();
            // Same rule as online: on page 1 with no folders, the existing folder section is kept
            // and its rows seed the flat list again.
            if (_currentPage == 1 && (folderList == null || folderList.isEmpty()) && adapter_filesList.getDataFromMapForPosition(0) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData() != null) {
                combinedFileFolderData.addAll(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData());
            } else if (folderList != null && !folderList.isEmpty()) {
                combinedFileFolderData.addAll(folderList);
                if (adapter_filesList.getDataFromMapForPosition(0) != null)
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().clear();
                adapter_filesList.addSections(0, new FileFolderSections(mActivity, 0, "FOLDER", 0, folderList, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, hmProjectPrivilege, privilege, onSectionItemClickListener));
            }
            if (fileList != null) {
                combinedFileFolderData.addAll(fileList);
            }

            if (adapter_filesList.getDataFromMapForPosition(1) != null)
                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().clear();
            if (fileList != null) {
                adapter_filesList.addSections(1, new FileFolderSections(mActivity, 1, "FILES", 1, fileList, mMultiSelector, R.layout.phone_filefolder_list_header_item_row, R.layout.folder_list_item_row, R.layout.progress_bar_footer, hmProjectPrivilege, privilege, onSectionItemClickListener));
                AdoddleLog.v("LOG", "Document Size() || " + ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size());
            }

            if (adapter_filesList != null && adapter_filesList.getDataFromMapForPosition(1) != null) {
                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).setFooterViewHide(true);
                adapter_filesList.notifyDataSetChanged();
            }
        }
    }


    /**
     * These four row callbacks only forward to the parent listener, and do nothing when there is
     * none.
     */
    @Override
    public void onStatusChangeClick(FilesFolderListVO filesFolderListVO, int position) {
        if (mFileFolderOperationListener != null) {
            mFileFolderOperationListener.onStatusChangeClick(filesFolderListVO, position);

        }
    }

    @Override
    public void onCommentThreads(FilesFolderListVO filesFolderListVO, int position) {
        if (mFileFolderOperationListener != null) {
            mFileFolderOperationListener.onCommentThreads(filesFolderListVO, position);
        }
    }

    @Override
    public void onAttachDocsClick(FilesFolderListVO filesFolderListVO, int position) {
        if (mFileFolderOperationListener != null) {
            mFileFolderOperationListener.onAttachDocsClick(filesFolderListVO, position);
        }
    }

    @Override
    public void onFileDetailClick(FilesFolderListVO filesFolderListVO, int position) {
        if (mFileFolderOperationListener != null) {
            mFileFolderOperationListener.onFileDetailClick(filesFolderListVO, position);
        }
    }


    /**
     * Starting the action mode runs onCreateActionMode, which sets currentMode and resets
     * selectedItems to 0, so the count becomes 1 here. The item comes from combinedFileFolderData
     * at the pressed position. Privilege checks run after it is selected, so a failed check
     * returns with it selected and the menu empty. Only the permission "23" case also finishes the
     * mode.
     */
    @Override
    public void onLongClick(View view, int position) {
        try {
            AdoddleLog.d("LOG", "On Long Item click || " + position);
            ((AppCompatActivity) mActivity).startSupportActionMode(mSelectionMode);
            if (adapter_filesList != null) {
                if (adapter_filesList.getDataFromMapForPosition(0) != null)
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).setIsInActionMode(true);
                if (adapter_filesList.getDataFromMapForPosition(1) != null)
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).setIsInActionMode(true);
                if (adapter_filesList != null)
                    adapter_filesList.notifyDataSetChanged();
                ++selectedItems;
                currentMode.setTitle(String.format(getString(R.string.input_int_item_selected), selectedItems));
                HashMap<String, Boolean> results = adapter_filesList.setSelectedItem(position, combinedFileFolderData.get(position));
                if (results.get("isMixedSelected") != null && !results.get("isMixedSelected")) {
                    {
                        // Items already marked offline get the remove menu with no privilege
                        // checks.
                        if (adapter_filesList.isMarkedOfffline(position)) {
                            currentMode.getMenuInflater().inflate(R.menu.removetoofflinemenu_file, currentMode.getMenu());
                        } else {
                            // Files need the ",81," privilege and a permission value other than
                            // "23". Folders skip these checks and go straight to the checkout test
                            // and the add menu.
                            if (null != combinedFileFolderData && combinedFileFolderData.size() > position && combinedFileFolderData.get(position).getRevisionId() != null) {
                                if (privilege == null) {
                                    showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                    return;
                                } else if (!privilege.contains(",81,")) {

                                    showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                    return;

                                } else if (combinedFileFolderData.get(position).getPermissionvalue() != null && combinedFileFolderData.get(position).getPermissionvalue().equalsIgnoreCase("23")) {

                                    showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                    currentMode.finish();
                                    return;
                                }
                            }
                            // Same checkout rule as onListItemClicked: checked out by another
                            // user, restricted project, and not a folder admin. A non-numeric id
                            // or a missing project throws into the outer catch.
                            if (combinedFileFolderData != null && combinedFileFolderData.size() > position && combinedFileFolderData.get(position).isCheckOutStatus() && CommonUtilities.getUsp(mActivity) != null) {
                                if (Integer.parseInt(combinedFileFolderData.get(position).getCheckOutUserId()) != Integer.parseInt(CommonUtilities.getUsp(mActivity).getUser_id().split("\\$\\$")[0])) {
                                    if (hmProjectPrivilege != null
                                            && hmProjectPrivilege.get(combinedFileFolderData.get(position).getProjectId().split("\\$\\$")[0]).isRestrictDownloadOnCheckout()
                                            && !combinedFileFolderData.get(position).isUserFolderAdmin()) {
                                        showProjectPrevilegeDialogue(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message), null, false);
                                        return;
                                    }
                                }
                            }
                            currentMode.getMenuInflater().inflate(R.menu.addtoofflinemenu_file, currentMode.getMenu());

                            if (combinedFileFolderData.get(position).getRevisionId() != null) {
                                Toast.makeText(mActivity, getString(R.string.get_this_file_offline), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, getString(R.string.get_this_folder_offline), Toast.LENGTH_SHORT).show();
                            }

                        }
                        // Sets only the watch icon here, while the tap path also sets the title.
                        if (currentMode.getMenu().findItem(R.id.item_watch) != null) {
                            if (results.get("IsWatchSelectionMixed")) {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(false);
                            } else {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(true);
                                if (results.get("IsWatching")) {
                                    currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.stop_watching);
                                } else {
                                    currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.start_watching);
                                }
                            }
                        }

                    }
                } else {
                    // For a mixed first selection, the sync item is hidden if the watch state is
                    // uniform; otherwise the menu is cleared.
                    if (results.get("IsWatchSelectionMixed") != null && !results.get("IsWatchSelectionMixed")) {
                        if (currentMode.getMenu().findItem(R.id.item_selection) != null) {
                            currentMode.getMenu().findItem(R.id.item_selection).setVisible(false);
                        }

                        if (currentMode.getMenu().findItem(R.id.item_watch) != null) {
                            if (results.get("IsWatchSelectionMixed")) {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(false);
                            } else {
                                currentMode.getMenu().findItem(R.id.item_watch).setVisible(true);
                                if (results.get("IsWatching")) {
                                    currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.stop_watching);
                                    currentMode.getMenu().findItem(R.id.item_watch).setTitle(R.string.stopwatching);
                                } else {
                                    currentMode.getMenu().findItem(R.id.item_watch).setIcon(R.drawable.start_watching);
                                    currentMode.getMenu().findItem(R.id.item_watch).setTitle(R.string.startwatching);
                                }
                            }
                        }
                    } else {
                        currentMode.getMenu().clear();
                    }
                }

                if (adapter_filesList != null)
                    adapter_filesList.notifyDataSetChanged();
            }
            // Applies offline hiding and the compare rule after the menu is built. The early
            // returns above skip this.
            hideMenuForOffline(position, combinedFileFolderData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks file rows with the outcome of a document sync. Status 0 goes to the cross list, 1 is
     * applied at once as green, and 2 goes to the blue list. Ids are compared by their part before
     * "$$". While action mode is on the adapter is not notified, and the flags show on the next
     * refresh.
     */
    public void updateSyncDocumentData(String updateDocuments) {
        ArrayList<String> blueDocIds = new ArrayList<>();
        ArrayList<String> crossDocIds = new ArrayList<>();
        SyncFileResponceVO syncVo = new Gson().fromJson(updateDocuments, new TypeToken<SyncFileResponceVO>() {
        }.getType());
        for (int i = 0; i < syncVo.getSyncDocumentData().size(); i++) {
            switch (syncVo.getSyncDocumentData().get(i).getSyncStatus()) {
                case 0:
                    crossDocIds.add(syncVo.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                    break;
                case 1:
                    updateListWithGreenPin(syncVo.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                    break;
                case 2:
                    blueDocIds.add(syncVo.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);

                    break;
            }

        }
        if (blueDocIds.size() > 0) updateListWithBluePin(blueDocIds);
        if (crossDocIds.size() > 0) updateListWithBlueCrossPin(crossDocIds);
        if (adapter_filesList != null) {
            if (!isActionModeOn)
                adapter_filesList.notifyDataSetChanged();
        }
    }

    /**
     * Cross: the row stays marked offline with last sync status "0", and its remove-offline flag
     * is left unchanged.
     */
    private void updateListWithBlueCrossPin(ArrayList<String> crossDocIds) {
        if (adapter_filesList.getDataFromMapForPosition(1) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size(); i++) {
                if (crossDocIds.contains(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).getDocumentId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setIsMarkOffline(true);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setLastSyncStatus("0");
                }
            }

        }
    }

    /**
     * Blue: sets last sync status "2" and marks the row offline and removable, for every row whose
     * document id matches.
     */
    private void updateListWithBluePin(ArrayList<String> blueDocIds) {
        if (adapter_filesList.getDataFromMapForPosition(1) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size(); i++) {
                if (blueDocIds.contains(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).getDocumentId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setLastSyncStatus("2");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setIsMarkOffline(true);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setCanRemoveOffline(true);

                }
            }

        }
    }

    /**
     * Green: sets status "1" and marks the row offline and removable. It stops at the first
     * matching row, so a later row with the same document id is not updated.
     */
    private void updateListWithGreenPin(String greenDocId) {
        if (adapter_filesList.getDataFromMapForPosition(1) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size(); i++) {
                if (greenDocId.equalsIgnoreCase(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).getDocumentId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setLastSyncStatus("1");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setCanRemoveOffline(true);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setIsMarkOffline(true);
                    break;
                }
            }

        }
    }


    /**
     * Same as updateSyncDocumentData, plus folder entries. Folders with status 1 turn green at
     * once, and the blue and cross lists for folders and files are applied afterwards. A JSON or
     * null-list error is printed and nothing is notified.
     */
    public void updateSyncFolderData(String updateFolders) {
        try {
            ArrayList<String> blueFolderIds = new ArrayList<>();
            ArrayList<String> blueDocIds = new ArrayList<>();
            ArrayList<String> crossDocIds = new ArrayList<>();
            ArrayList<String> crossFolderIds = new ArrayList<>();
            SyncFileResponceVO syncVo = new Gson().fromJson(updateFolders, new TypeToken<SyncFileResponceVO>() {
            }.getType());

            for (int i = 0; i < syncVo.getSyncFolderData().size(); i++) {
                if (syncVo.getSyncFolderData().get(i).getSyncStatus() == 1) {
                    updateFolderListWithGreenPin(syncVo.getSyncFolderData().get(i).getFolderId().split("\\$\\$")[0]);
                }
                if (syncVo.getSyncFolderData().get(i).getSyncStatus() == 2) {
                    blueFolderIds.add(syncVo.getSyncFolderData().get(i).getFolderId().split("\\$\\$")[0]);
                }
                if (syncVo.getSyncFolderData().get(i).getSyncStatus() == 0) {
                    crossFolderIds.add(syncVo.getSyncFolderData().get(i).getFolderId().split("\\$\\$")[0]);
                }
            }

            for (int i = 0; i < syncVo.getSyncDocumentData().size(); i++) {
                if (syncVo.getSyncDocumentData().get(i).getSyncStatus() == 1) {
                    updateListWithGreenPin(syncVo.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                }
                if (syncVo.getSyncDocumentData().get(i).getSyncStatus() == 2) {
                    blueDocIds.add(syncVo.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                }
                if (syncVo.getSyncDocumentData().get(i).getSyncStatus() == 0) {
                    crossDocIds.add(syncVo.getSyncDocumentData().get(i).getDocumentId().split("\\$\\$")[0]);
                }
            }
            if (blueFolderIds.size() > 0) updateFolderListWithBluePin(blueFolderIds);
            if (blueDocIds.size() > 0) updateListWithBluePin(blueDocIds);
            if (crossDocIds.size() > 0) updateListWithBlueCrossPin(crossDocIds);
            if (crossFolderIds.size() > 0) updateFolderListWithBlueCrossPin(crossFolderIds);

            if (adapter_filesList != null) {
                if (!isActionModeOn)
                    adapter_filesList.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folder cross: status "0", marked offline and, unlike the file version, also removable.
     */
    private void updateFolderListWithBlueCrossPin(ArrayList<String> crossFolderIds) {
        if (adapter_filesList.getDataFromMapForPosition(0) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().size(); i++) {
                if (crossFolderIds.contains(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).getFolderId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setIsMarkOffline(true);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setLastSyncStatus("0");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setCanRemoveOffline(true);
                }
            }
        }

    }

    private void updateFolderListWithBluePin(ArrayList<String> blueFolderIds) {
        if (adapter_filesList.getDataFromMapForPosition(0) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().size(); i++) {
                if (blueFolderIds.contains(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).getFolderId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setLastSyncStatus("2");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setIsMarkOffline(true);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setCanRemoveOffline(true);
                }
            }

        }

    }

    /**
     * Folder green goes through all matching rows without stopping, unlike the file version.
     */
    private void updateFolderListWithGreenPin(String greenFolderId) {
        if (adapter_filesList.getDataFromMapForPosition(0) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().size(); i++) {
                if (greenFolderId.equalsIgnoreCase(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).getFolderId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setLastSyncStatus("1");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setIsMarkOffline(true);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setCanRemoveOffline(true);
                }
            }

        }
    }


    /**
     * Full reload with page number 0, offset 0 and a batch of 25. The watch filter is kept. Paging
     * stays off until the response arrives, and the scroll listener works the page out again from
     * the row count.
     */
    @Subscribe
    public void onEvent(FilesFolderListEvent event) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            _currentPage = 0;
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
            map.put("isIncludeSubFolder", "false");
            map.put("isFolderDataReq", "true");
            if (isWorkspace.equalsIgnoreCase("0")) {
                map.put("isDocumentDataReq", "true");
                map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
            }
            map.put("isOtherDocAttributesReq", "true");
            map.put("currentPageNo", _currentPage);
            map.put("recordStartFrom", 0);
            map.put("recordBatchSize", 25);
            map.put("KeyToSearchAction", "UploadController117");
            if (watchRevisionIds != null)
                map.put("revisionIds", watchRevisionIds.trim().substring(0, watchRevisionIds.length() - 1));
            setListSorting(map);
            loading = false;
            Project_BO.getCombinedFilesFolderData(map, PhoneFileFolderListFragment.this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registering in onStart and unregistering in onStop keeps the pair balanced, which EventBus
     * needs in order not to throw on a second register. Events posted while the fragment is
     * stopped are not received.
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


    /**
     * Clears offline state on the file rows whose document id part before "$$" is listed: status
     * "0", not offline, not removable.
     */
    public void removeSyncDocData(ArrayList<RemoveSyncDataVO> commonDocumentVo) {
        ArrayList<String> commondDocId = new ArrayList<>();
        for (RemoveSyncDataVO commonDocVO : commonDocumentVo) {
            commondDocId.add(commonDocVO.getDocumentId().split("\\$\\$")[0]);
        }
        if (adapter_filesList.getDataFromMapForPosition(1) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size(); i++) {
                if (commondDocId.contains(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).getDocumentId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setLastSyncStatus("0");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setIsMarkOffline(false);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().get(i).setCanRemoveOffline(false);
                }
            }
        }
        if (adapter_filesList != null) {
            if (!isActionModeOn)
                adapter_filesList.notifyDataSetChanged();
        }

    }

    /**
     * Folder version of removeSyncDocData, matching rows by folder id part before "$$".
     */
    public void removeSyncFolderData(ArrayList<RemoveSyncDataVO> commonFolderVo) {
        ArrayList<String> commondfolderId = new ArrayList<>();
        for (RemoveSyncDataVO commonFolderVO : commonFolderVo) {
            commondfolderId.add(commonFolderVO.getFolderId().split("\\$\\$")[0]);
        }
        AdoddleLog.v("LOG", "updating removing folder list size () || " + commondfolderId.size());
        if (adapter_filesList.getDataFromMapForPosition(0) != null && ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData() != null) {
            for (int i = 0; i < ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().size(); i++) {
                if (commondfolderId.contains(((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).getFolderId().split("\\$\\$")[0])) {
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setLastSyncStatus("0");
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setIsMarkOffline(false);
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).getData().get(i).setCanRemoveOffline(false);
                }
            }
        }
        if (adapter_filesList != null) {
            if (!isActionModeOn)
                adapter_filesList.notifyDataSetChanged();
        }
    }

    /**
     * The empty message and the list swap visibility, so exactly one of them is visible.
     */
    private void showDefaultMessage() {
        tvDefaultMessage.setVisibility(View.VISIBLE);
        rvFileFolderList.setVisibility(View.GONE);
    }

    private void hideDefaultMessage() {
        tvDefaultMessage.setVisibility(View.GONE);
        rvFileFolderList.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the upload button's color and click action. It returns early unless the fragment is
     * attached, because getResources needs a host. Upload opens only inside a real folder (not
     * null or "0"), with permission value "1023", "239" or "111", once a listing has arrived, and
     * when that listing has no mandatory attribute.
     */
    private void checkIsMandatoryAttributeCondition() {
        if (!this.isAdded() || this.isDetached()) {
            return;
        }
        if (null != folderId && !folderId.equalsIgnoreCase("0") &&
                null != permissionValue && !permissionValue.equals("") &&
                (permissionValue.equals("1023") || (permissionValue.equals("239")) || (permissionValue.equals("111")))
                && null != filesFolderCombineVO) {

            // Mandatory attributes keep upload disabled even with permission. The button is gray
            // and tapping it shows the mandatory-attribute message.
            if (filesFolderCombineVO.isMandatoryAttribute()) {
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (folderId != null && !folderId.isEmpty())
                            Toast.makeText(mActivity, getResources().getString(R.string.file_upload_mandatory_error), Toast.LENGTH_LONG).show();
                        else {
                            Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.toolbar_blue)));
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFileFolderOperationListener.onFileUploadClick();
                    }
                });
            }
        } else {
            // Without permission or a listing, the button is gray. Any non-empty folderId,
            // including "0", shows the mandatory message, and only a null or empty folderId shows
            // the permission message.
            fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folderId != null && !folderId.isEmpty())
                        Toast.makeText(mActivity, getResources().getString(R.string.file_upload_mandatory_error), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The flags decide what is cleared and requested. (true, true, false) clears both sections and
     * asks for folders and 25 files. (false, true, any) clears files only, asks for no folders and
     * 25 files, and keeps the folder section. With isFileCall false nothing is cleared, folders
     * are requested, and the batch is the loaded file count: 40 loaded gives 100 with
     * isScrollToTop, 140 gives 140, and without it 40 stays 40.
     */
    public void refreshList(boolean isForSplitScreen, boolean isFileCall, boolean isScrollToTop) {
        try {
            if (adapter_filesList != null) {
                if (adapter_filesList.getDataFromMapForPosition(0) != null && isForSplitScreen && isFileCall)
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).clearData();
                if (adapter_filesList.getDataFromMapForPosition(1) != null && isFileCall)
                    ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).clearData();
                adapter_filesList.clearSelection();
                // Notification is posted to the main looper, so callers on any thread can use
                // this.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> adapter_filesList.notifyDataSetChanged());
            }
            _currentPage = 1;
            HashMap<String, Object> map = new HashMap<>();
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
            map.put("isIncludeSubFolder", "false");
            map.put("isFolderDataReq", isForSplitScreen ? "true" : "false");
            if (!isFileCall) {
                map.put("isFolderDataReq", "true");
            }
            if (isWorkspace.equalsIgnoreCase("0")) {
                map.put("isDocumentDataReq", "true");
                map.put("indexSearchFields", CommonUtilities.getRequiredFilesFields());
            }
            map.put("KeyToSearchAction", "UploadController117");
            map.put("isOtherDocAttributesReq", "true");
            map.put("currentPageNo", _currentPage);
            // Only refreshList adds the session id to the request.
            map.put("ASessionID", CommonUtilities.getUsp().getaSessionId());
            if (!isFileCall) {
                int recordedSize = adapter_filesList.getDataFromMapForPosition(1) != null ? ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).getData().size() : 0;
                map.put("recordBatchSize", isScrollToTop ? (recordedSize > 100 ? recordedSize : 100) : recordedSize);
            } else {
                map.put("recordBatchSize", 25);
            }
            // _currentPage is 1 here, so the offset is always 0 and the batch size alone sets how
            // many rows come back.
            map.put("recordStartFrom", (_currentPage - 1) * 25);
            setListSorting(map);
            Project_BO.getCombinedFilesFolderData(map, PhoneFileFolderListFragment.this, isFileCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the folder id part before "$$", or the project id part when there is no folder, to
     * the parent's back handling.
     */
    public void onBack() {
        if (mFileFolderOperationListener != null) {
            if (folderId != null) {
                mFileFolderOperationListener.onBackPress(folderId.split("\\$\\$")[0]);
            } else if (projectId != null) {
                mFileFolderOperationListener.onBackPress(projectId.split("\\$\\$")[0]);
            }
        }
    }

    /**
     * Passes both paths and the titles stored in filename1 and filename2, so those must be set
     * before this runs.
     */
    private void startCompareActivity(String baseFilePath, String changeFilePath) {
        Intent mIntent = new Intent(getActivity(), CompareFileActivity.class);
        mIntent.putExtra("FilePathKey1", baseFilePath);
        mIntent.putExtra("FilePathKey2", changeFilePath);
        mIntent.putExtra("FilenameKey1", filename1);
        mIntent.putExtra("FilenameKey2", filename2);
        startActivity(mIntent);
    }

    /**
     * Starts the two-step fetch that documentReceivedForCompare continues. It needs a
     * CommonFileBaseFragment parent, and it clears earlier paths so that the count of two means
     * this pair.
     */
    private void getFileToCompareOnline() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        if (mDownloadedFilePath != null) mDownloadedFilePath.clear();
        ((CommonFileBaseFragment) getParentFragment()).getPdfFileForCompare(mCompareFileList.get(0).getProjectId(), mCompareFileList.get(0).getRevisionId());
    }

    /**
     * Built when the fragment is constructed. It relies on mMultiSelector already being assigned,
     * which holds because Java runs field initializers in declaration order.
     */
    private final ModalMultiSelectorCallback mSelectionMode = new ModalMultiSelectorCallback(mMultiSelector) {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            isActionModeOn = true;
            currentMode = mode;
            selectedItems = 0;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return super.onPrepareActionMode(mode, menu);
        }

        // Resets the count and mode flag, takes both sections out of action mode and clears the
        // adapter selection, however the mode ended.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            selectedItems = 0;
            isActionModeOn = false;
            if (adapter_filesList.getDataFromMapForPosition(0) != null)
                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(0)).setIsInActionMode(false);
            if (adapter_filesList.getDataFromMapForPosition(1) != null)
                ((FileFolderSections) adapter_filesList.getDataFromMapForPosition(1)).setIsInActionMode(false);
            adapter_filesList.clearSelection();
        }

        // All handled items return false, except the Wi-Fi sync path, which returns true.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item_selection:
                    try {
                        // On mobile data, sync asks for confirmation when the per-user mobile sync
                        // setting is on and projectId and privilege are known. Otherwise it asks
                        // for permission, stores the setting when the user agrees, and then syncs.
                        // Cancel in that dialog also ends the action mode. Other connection
                        // results do nothing.
                        switch (CommonUtilities.isConnectedTo(mActivity)) {
                            // 600: connected over mobile data, sync needs the user's consent
                            case CommonUtilities.CONNECTED_MOBILE:
                                if (CommonUtilities.getPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting") && null != projectId && null != privilege) {
                                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
                                    mBuilder.setTitle(mActivity.getResources().getString(R.string.app_name));
                                    mBuilder.setMessage(mActivity.getResources().getString(R.string.mobile_data_alert));
                                    mBuilder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (item.getItemId() == R.id.item_selection) {
                                                mMultiSelector.clearSelections();
                                                // onSaveOffline reads the adapter's selected data,
                                                // and adapter_filesList.clearSelection runs only
                                                // after it.
                                                onSaveOffline(adapter_filesList.getSelectedData());
                                                adapter_filesList.clearSelection();
                                                mode.finish();
                                            }
                                        }
                                    });
                                    mBuilder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog mDialog = mBuilder.create();
                                    mDialog.show();
                                } else {
                                    android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(mActivity).create();
                                    alertDialog.setTitle(mActivity.getResources().getString(R.string.app_name));
                                    alertDialog.setMessage(mActivity.getResources().getString(R.string.allow_permission_mobile_data_dialog));
                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getResources().getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    CommonUtilities.putPrefBoolean(mActivity, CommonUtilities.getUserID(mActivity) + "_mobile_sync_setting", true);
                                                    if (item.getItemId() == R.id.item_selection) {
                                                        mMultiSelector.clearSelections();
                                                        onSaveOffline(adapter_filesList.getSelectedData());
                                                        adapter_filesList.clearSelection();
                                                        mode.finish();
                                                    }
                                                }
                                            });
                                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getResources().getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    mode.finish();
                                                }
                                            });
                                    alertDialog.show();
                                }
                                break;
                            // On Wi-Fi the selection is saved offline at once, with no dialog.
                            case CommonUtilities.CONNECTED_WIFI:
                                if (item.getItemId() == R.id.item_selection) {
                                    mMultiSelector.clearSelections();
                                    onSaveOffline(adapter_filesList.getSelectedData());
                                    adapter_filesList.clearSelection();
                                    mode.finish();
                                    return true;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sends stop when the adapter reports the selection as watched and start
                // otherwise, then clears the selection and ends the mode. The result arrives in
                // updateChange as operation "6" or "5".
                case R.id.item_watch:
                    if (adapter_filesList != null) {
                        onSetWatchFlag(adapter_filesList.getSelectedData(), adapter_filesList.isWatching());
                        adapter_filesList.clearSelection();
                    }
                    mMultiSelector.clearSelections();
                    mode.finish();
                    break;

                // A stored viewer id other than "7" blocks compare, and a missing one does not.
                // Exactly two items must be selected, and both need revision ids. Online, both
                // PDFs are fetched through the parent. Offline, both items must have last sync
                // status "1" and their local PDF files must exist.
                case R.id.item_compare:
                    String viewID = CommonUtilities.getPrefString(mActivity, "key_viewid");
                    if (viewID != null) {
                        if (!viewID.equals("7")) {
                            CommonExtensionKt.showToast(getActivity(), getString(R.string.msg_unsupported_viewer), 1);
                            break;
                        }
                    }
                    if (adapter_filesList.getSelectedData().size() <= 0) {
                        CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files), 1);
                    } else if (adapter_filesList.getSelectedData().size() == 2) {
                        if (CommonUtilities.isUserOnline(getActivity())) {
                            mCompareFileList.clear();
                            mCompareFileList.addAll(adapter_filesList.getSelectedData());
                            if (adapter_filesList.getSelectedData().get(0).getRevisionId() != null && adapter_filesList.getSelectedData().get(1).getRevisionId() != null) {
                                filename1 = adapter_filesList.getSelectedData().get(0).getTitle();
                                filename2 = adapter_filesList.getSelectedData().get(1).getTitle();
                                AdoddleLog.e("Error:FileName", filename1 + filename2);
                                mProgressBar = showProgressBar(null);
                                getFileToCompareOnline();
                                currentMode.finish();
                            } else {
                                CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files_to_compare), 1);
                            }
                        } else {
                            if (adapter_filesList.getSelectedData().size() > 1 && adapter_filesList.getSelectedData().get(0).getRevisionId() != null && adapter_filesList.getSelectedData().get(1).getRevisionId() != null) {
                                filename1 = adapter_filesList.getSelectedData().get(0).getTitle();
                                filename2 = adapter_filesList.getSelectedData().get(1).getTitle();
                                // Offline compare needs both files synced with their local PDF present
                                if (adapter_filesList.getSelectedData().get(0).getLastSyncStatus().equalsIgnoreCase("1") && adapter_filesList.getSelectedData().get(1).getLastSyncStatus().equalsIgnoreCase("1")) {
                                    if (new File(adapter_filesList.getSelectedData().get(0).getPdfFilePath()).exists() && new File(adapter_filesList.getSelectedData().get(1).getPdfFilePath()).exists()) {
                                        startCompareActivity(adapter_filesList.getSelectedData().get(0).getPdfFilePath(), adapter_filesList.getSelectedData().get(1).getPdfFilePath());
                                    } else {
                                        CommonExtensionKt.showToast(getActivity(), getString(R.string.compare_functionality_is_not_available_for_this_file), 1);
                                    }
                                } else {
                                    CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files_that_are_synced), 1);
                                }
                                currentMode.finish();
                            } else {
                                CommonExtensionKt.showToast(getActivity(), getString(R.string.please_select_files), 1);
                            }
                        }
                    } else {
                        CommonExtensionKt.showToast(getActivity(), getString(R.string.msg_select_twofiles), 1);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * True only when every item has permission value "23", so one item with another value returns
     * false. An empty list returns true.
     */
    private boolean checkFolderViewPermission(ArrayList<FilesFolderListVO> listSelectedItem1) {
        for (FilesFolderListVO fileFolVo : listSelectedItem1) {
            if (!fileFolVo.getPermission_value().equalsIgnoreCase("23")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one watch entry per item from the numeric folder and project id parts before "$$",
     * plus the full project id, and sends them as JSON of the form {"resourceVOList":[...]} under
     * "watchDetails". A non-numeric id part throws NumberFormatException out of this method.
     */
    private void onSetWatchFlag(ArrayList<FilesFolderListVO> selectedData, boolean isWatching) {
        HashMap<String, Object> mapParam = new HashMap<>();
        HashMap<String, Object> mapResourceList = new HashMap<>();
        ArrayList<WatchRequestVO> mList = new ArrayList<>();
        for (FilesFolderListVO fileVo : selectedData) {
            WatchRequestVO vo = new WatchRequestVO(1, Integer.parseInt(fileVo.getFolderId().split("\\$\\$")[0]), 2, fileVo.getProjectId(), Integer.parseInt(fileVo.getProjectId().split("\\$\\$")[0]));
            mList.add(vo);

        }
        mapResourceList.put("resourceVOList", mList);
        String jsonWatchDetails = new Gson().toJson(mapResourceList);
        mapParam.put("watchDetails", jsonWatchDetails);
        WatchNotification_BO.startStopWatchNotifications(this, mapParam, false, isWatching ? "6" : "5");
    }

    /**
     * Passes the network state on to the adapter.
     */
    @Subscribe
    public void onEvent(NetworkChangeEvent event) {
        if (adapter_filesList != null) {
            adapter_filesList.setIsOnline(event.isOnline());
        }
    }
}
