/*
 * Lets the user browse a project's folders, with files as well when isWorkspace is "0", in a
 * searchable list, and decides whether the upload button may be used for the current folder.
 * Arguments read in onCreate drive a first-page request sent from onActivityCreated through
 * Project_BO, with this fragment as the callback. Each reply comes back through updateChange and
 * is appended to combinedFileFolderData, the one list object shared by the adapter and the touch
 * listener. loadData asks for later pages, and a FilesFolderListEvent clears the list and reloads
 * page 1. Taps and upload clicks are passed to the parent fragment, which must implement
 * IPhoneFileFolderListFragListener and IDoublePane.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Project_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.FilesFolderListEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderCombineVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_SaveAttachmentFolderList;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneFileFolderListFragListener;
import com.fennorio.adoddle.phone.listeners.ListRecyclerTouchListener;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.views.PhoneCustomExpandableListview;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SaveAttachmentFolderListFragment extends Fragment implements NativeChangeListener,
        PhoneCustomExpandableListview.EndlessListener, IListRecyclerClickListener {

    /**
     * FOLDERS_INDEX and FILES_INDEX are not read anywhere in this class.
     */
    private static int FOLDERS_INDEX = 0;
    private static int FILES_INDEX = 1;
    private String projectId, folderId;
    private View mView;
    private TextView tvDefaultMessage;
    private Activity mActivity;
    RecyclerView rvFileFolderList;
    private Phone_Adapter_SaveAttachmentFolderList adapter_filesList;
    private SearchView searchView;
    private IPhoneFileFolderListFragListener mFileFolderOperationListener;
    private String isWorkspace;
    private LinearLayoutManager mLayoutManager;
    private String totalRecords;
    /**
     * Set by loadData just before a page request and cleared once a reply has been parsed, so an
     * empty page does not replace the list with the no-folder message.
     */
    private boolean isFileLoadMore;
    /**
     * One-based page counter used for paging: reset to 1 before each fresh load and increased only
     * by loadData.
     */
    private int _currentPage = 1;
    private SearchView.OnQueryTextListener queryTextListener;

    private FilesFolderCombineVO filesFolderCombineVO;
    private String folderTitle;
    private String projectTitle;
    /**
     * Rows shown so far, in arrival order. This same list object is handed to the adapter and the
     * touch listener, so it must be cleared in place, never swapped for a new list.
     */
    ArrayList<FilesFolderListVO> combinedFileFolderData = new ArrayList<>();
    private String permissionValue;
    private Button uploadButon;

    private ListRecyclerTouchListener mListRecyclerTouchListener;

    private MultiSelector mMultiSelector = new MultiSelector();
    private ArrayList<String> uploadPaths;
    private int selectedItems;

    /**
     * Returns the fragment with an empty arguments bundle. onCreate reads projectId, folderId,
     * isWorkspace, folderTitle, projectTitle, permissionValue and uploadPath from that bundle, so
     * the caller must fill it before the fragment is created.
     */
    public static SaveAttachmentFolderListFragment newInstance() {
        Bundle args = new Bundle();
        SaveAttachmentFolderListFragment fragment = new SaveAttachmentFolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity. The options menu is then invalidated so the search item
        // this fragment adds gets built.
        mActivity = (Activity) context;
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        _currentPage = 1;
        // A missing key leaves its field null. A null isWorkspace makes onActivityCreated throw at
        // its equalsIgnoreCase check, and the catch there only prints the trace, so no request is
        // sent.
        projectId = data.getString("projectId");
        folderId = data.getString("folderId");
        isWorkspace = data.getString("isWorkspace");
        folderTitle = data.getString("folderTitle");
        projectTitle = data.getString("projectTitle");
        permissionValue = data.getString("permissionValue");
        uploadPaths = data.getStringArrayList("uploadPath");
        // The parent fragment, not the activity, receives file, folder and upload clicks, so this
        // fragment must be nested inside one that implements the listener.
        mFileFolderOperationListener = (IPhoneFileFolderListFragListener) getParentFragment();
        // Tell host activity that we want to add items to menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration is paired with the unregister in onDestroyView, so each view
        // create/destroy cycle registers exactly once.
        EventBus.getDefault().register(this);
        // The inflated view is cached in mView, so when the view is recreated the same views,
        // adapter and list are returned without being set up again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_save_attachment_folder_list, null);
            setLayoutViews(mView);
        }
        return mView;
    }

    private void setLayoutViews(View mainView) {
        tvDefaultMessage = (TextView) mainView.findViewById(R.id.tvDefaultMessage);
        setRecyclerView(mainView);
    }

    /**
     * Besides the list, this sets up the upload button. It starts gray, and a click only shows the
     * permission toast until checkIsMandatoryAttributeCondition decides again from the first
     * reply.
     */
    private void setRecyclerView(View mainView) {
        rvFileFolderList = (RecyclerView)mainView.findViewById(R.id.recyclerview);
        uploadButon = (Button)mainView.findViewById(R.id.addToUpload);
        uploadButon.setEnabled(true);
        uploadButon.setBackgroundColor(getResources().getColor(R.color.gray));
        tvDefaultMessage.setText(getResources().getString(R.string.no_upload_access_msg));
        mLayoutManager = new LinearLayoutManager(mActivity);
        // The adapter wraps combinedFileFolderData itself, so updateChange only needs to add rows
        // and call notifyDataSetChanged.
        adapter_filesList= new Phone_Adapter_SaveAttachmentFolderList(mActivity,combinedFileFolderData);
        rvFileFolderList.setLayoutManager(mLayoutManager);
        rvFileFolderList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        rvFileFolderList.setAdapter(adapter_filesList);
        uploadButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint(getActivity().getResources().getString(R.string.search_folders));
            queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    AdoddleLog.i("onQueryTextChange", newText);
                    if (adapter_filesList != null) {
                        adapter_filesList.getFilter().filter(newText);

                    }
                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    AdoddleLog.i("onQueryTextSubmit", query);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds and sends the first-page request after clearing the list: page 1, records from 0,
     * batch of 25, sorted by setListSorting. Document data is requested only when isWorkspace is
     * "0". projectId and folderId are left out when empty or "0", so the request then covers the
     * wider scope.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            combinedFileFolderData.clear();
            _currentPage = 1;
            HashMap<String, Object> _params = new HashMap<>();
            _params.put("isFromExtention", "1");
            _params.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
            _params.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
            _params.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
            _params.put("Task_URL", IAdoddleURLConstants.TASK_URL);
            _params.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
            if (projectId != null && !projectId.equals("")) {
                _params.put("projectId", projectId);
            }
            if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                _params.put("folderId", folderId);
            }
            _params.put("isWorkspace", isWorkspace);
            _params.put("action_id", "2");
            _params.put("isJson", "true");
            _params.put("isFromAndroidApp", "true");
            _params.put("applicationId", "3");
            _params.put("isIncludeSubFolder", "true");
            _params.put("isFolderDataReq", "true");
            // isWorkspace must not be null here, because calling equalsIgnoreCase on null throws
            // and ends the whole request in the catch below.
            if (isWorkspace.equalsIgnoreCase("0")) {
                _params.put("isDocumentDataReq", "true");
            }
            _params.put("KeyToSearchAction", "UploadController117");
            _params.put("isOtherDocAttributesReq", "true");
            _params.put("currentPageNo", _currentPage);
            _params.put("recordStartFrom", 0);
            _params.put("recordBatchSize", 25);
            setListSorting(_params);
            if (combinedFileFolderData.isEmpty()) {
                Project_BO.getCombinedFilesFolderData(_params, this, true);
            } else {
                Project_BO.getCombinedFilesFolderData(_params, this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by newest publish date first. The initial load, loadData and onEvent all use this, so
     * pages stay in the same order as they are appended.
     */
    public void setListSorting(HashMap<String, Object> _params) {
        _params.put("sortField", "publishDate");
        _params.put("sortOrder", "desc");
        _params.put("sortFieldType", "timestamp");
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        try {
            AdoddleLog.d("LOG","ResponseData || "+responseData);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (responseData != null && !responseData.equals("")) {
                        // Operation types "2" and "3" carry list data and are parsed into
                        // FilesFolderCombineVO. Type "6" is only logged, and any other type only
                        // reaches the touch listener step below.
                        switch (responseVO.getOPERATION_TYPE()) {
                            case "2":
                            case "3":
                                Gson gson = new Gson();
                                try {
                                    filesFolderCombineVO = gson.fromJson(responseData, FilesFolderCombineVO.class);
                                    // The upload button's state is decided again on every parsed
                                    // reply, including load-more pages, from that reply's
                                    // mandatory attribute flag.
                                    checkIsMandatoryAttributeCondition();
                                    ArrayList<FilesFolderListVO> combinedData = filesFolderCombineVO.getFolderData();
                                    // A null or empty folder list shows the no-folder message and
                                    // hides the list.
                                    // A load-more response requests no folder data, so a null or
                                    // empty list there leaves the current list shown.
                                    if (combinedData == null || combinedData.size() == 0) {
                                        if (!isFileLoadMore) {
                                            showDefaultMessage();
                                        }
                                    } else {
                                        hideDefaultMessage();
                                    }

                                    if (combinedData != null) {
                                        // New rows are appended, never replacing the old ones. Old
                                        // rows are removed only by onActivityCreated or onEvent
                                        // before a fresh page-1 request.
                                        combinedFileFolderData.addAll(combinedData);
                                    }
                                    if (adapter_filesList != null) {
                                        adapter_filesList.notifyDataSetChanged();
                                    }
                                    // Cleared only when parsing succeeds. If fromJson throws, the
                                    // flag stays true until a later reply is parsed.
                                    isFileLoadMore = false;

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                            case "6":

                                AdoddleLog.d("LOG","response data || "+responseData);


                                break;

                        }

                        setSelectionMode();
                        // The touch listener is created and attached once, on the first non-empty
                        // reply. Later replies pass it the same list reference again, so it is
                        // never added to the RecyclerView twice.
                        if(mListRecyclerTouchListener != null){

                            mListRecyclerTouchListener.setDataList(combinedFileFolderData);

                        } else {

                            mListRecyclerTouchListener = new ListRecyclerTouchListener<FilesFolderListVO>(mActivity, rvFileFolderList, SaveAttachmentFolderListFragment.this,combinedFileFolderData);
                            rvFileFolderList.addOnItemTouchListener(mListRecyclerTouchListener);

                        }

                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }

    private void setSelectionMode() {
        CommonUtilities.isConnectedTo(mActivity);
    }

    @Override
    public void loadData(BaseExpandableListAdapter adapter) {
        AdoddleLog.d("LOG","On Load More");
        AdoddleLog.e("LOG", " Load data");
        try {
            HashMap<String, Object> _params;

                isFileLoadMore = true;
                _currentPage++;
                _params = new HashMap<String, Object>();
                if (projectId != null && !projectId.equals("")) {
                    _params.put("projectId", projectId);
                }
                if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                    _params.put("folderId", folderId);
                }
                _params.put("isWorkspace", "0");
                _params.put("action_id", "2");
                _params.put("isJson", "true");
                _params.put("isFromAndroidApp", "true");
                _params.put("applicationId", "3");
                _params.put("isIncludeSubFolder", "true");
                _params.put("isFolderDataReq", "false");
                _params.put("isDocumentDataReq", "true");
                _params.put("isOtherDocAttributesReq",
                        "true");
                // The page number is sent as a String here but as an Integer in the other two
                // requests.
                _params.put("currentPageNo", String.valueOf(_currentPage));
                // Offset of the page's first record in batches of 25. For example, the first
                // loadData after the initial load moves _currentPage from 1 to 2, giving 25, and
                // the next call gives 50.
                int startFrom = (_currentPage - 1) * 25;
                _params.put("recordStartFrom", startFrom);
                _params.put("recordBatchSize", 25);
                setListSorting(_params);
                Project_BO.getCombinedFilesFolderData(_params, this, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onListItemClicked(Object object, int position) {
        // the row tapped, from the list the adapter shows (a search narrows it), before the
        // search is closed below
        object = adapter_filesList.getItem(position);
        if (mView != null) {
            closeKeyBoard(mView);
        }

        if(object instanceof FilesFolderListVO){

            FilesFolderListVO filesFolderListVO = (FilesFolderListVO)object;
            if(filesFolderListVO.getRevisionId() != null){    //clicked item is file

                mFileFolderOperationListener.onFileItemClick(filesFolderListVO);

            } else {            //folder list has no revision id key
                mFileFolderOperationListener.onFolderListItemClick(filesFolderListVO);
            }

        }

    }

    /**
     * Hides the soft keyboard and, if the search field is expanded, collapses it and drops its
     * focus. It is called both before handling a tap and when the fragment is destroyed.
     */
    private void closeKeyBoard(View mainView) {
        if (mainView != null) {
            CommonUtilities.hideKeyboard(mActivity, mainView);
            if (searchView != null && !searchView.isIconified()) {
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
                searchView.clearFocus();
            }
        }
    }

    @Subscribe
    public void onEvent(FilesFolderListEvent filesFolderListEvent) {
        try {
            HashMap<String, Object> _params = new HashMap<String, Object>();
            if (projectId != null && !projectId.equals("")) {
                _params.put("projectId", projectId);
            }
            if (folderId != null && !folderId.equalsIgnoreCase("0")) {
                _params.put("folderId", folderId);
            }
            _params.put("isWorkspace", isWorkspace);
            _params.put("action_id", "2");
            _params.put("isJson", "true");
            _params.put("isFromAndroidApp", "true");
            _params.put("applicationId", "3");
            _params.put("isIncludeSubFolder", "true");
            _params.put("isFolderDataReq", "true");
            _params.put("isDocumentDataReq", "true");
            _params.put("isOtherDocAttributesReq", "true");
            _params.put("currentPageNo", 1);
            _params.put("recordStartFrom", 0);
            _params.put("recordBatchSize", 25);
            setListSorting(_params);
            // Removing the list from itself empties it while keeping the same object that the
            // adapter and touch listener hold.
            combinedFileFolderData.removeAll(combinedFileFolderData);
            _currentPage = 1;
            Project_BO.getCombinedFilesFolderData(_params, this, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps the register in onCreateView balanced. Without it, each
        // recreated view would register the same fragment a second time.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mView != null) {
            closeKeyBoard(mView);
        }
    }

    /**
     * Shown for a fresh load whose reply has no folders. It replaces the initial no-upload-access
     * text with the no-folder text and hides the list.
     */
    private void showDefaultMessage() {
        tvDefaultMessage.setVisibility(View.VISIBLE);
        tvDefaultMessage.setText(mActivity.getResources().getString(R.string.no_folder_data));
        rvFileFolderList.setVisibility(View.GONE);

    }

    /**
     * Only makes the list visible again. The message view's visibility is left as it is.
     */
    private void hideDefaultMessage() {
        rvFileFolderList.setVisibility(View.VISIBLE);
    }


    /**
     * Makes upload usable, with a blue button whose click calls onFileUploadClick on the parent,
     * only when all of these hold: a folder is chosen (folderId not null and not "0"),
     * permissionValue is one of the three listed values, and the reply says no mandatory attribute
     * is required. In every other case the button is gray and a click shows the permission toast.
     */
    private void checkIsMandatoryAttributeCondition() {

        if(folderId != null && !folderId.equalsIgnoreCase("0")) {
            if (permissionValue != null && !permissionValue.equals("")) {
                // The values are compared as exact strings, so a value with spaces or leading
                // zeros does not match.
                if (permissionValue.equals("1023") || permissionValue.equals("239")
                        || permissionValue.equals("111")) {

                    if (!filesFolderCombineVO.isMandatoryAttribute()) {
                        uploadButon.setBackgroundColor(getResources().getColor(R.color.fab_dark_blue));
                        uploadButon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                mFileFolderOperationListener.onFileUploadClick();
                            }
                        });
                    } else {
                        uploadButon.setBackgroundColor(getResources().getColor(R.color.gray));
                        uploadButon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(folderId != null) {
                                    Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else {
                    uploadButon.setBackgroundColor(getResources().getColor(R.color.gray));
                    uploadButon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(folderId != null) {
                                Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else {
                uploadButon.setBackgroundColor(getResources().getColor(R.color.gray));
                uploadButon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(folderId != null) {
                            Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        }else {
            uploadButon.setBackgroundColor(getResources().getColor(R.color.gray));
            uploadButon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(folderId != null) {
                        Toast.makeText(mActivity, getResources().getString(R.string.file_upload_permission_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
