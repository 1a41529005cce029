/*
 * Shows the files of a publicly shared folder, page by page. onCreate parses the share-link JSON
 * from the arguments, and getPublicFileList needs that parsed link for the folder and project ids.
 * Requests go through EmailNotification_BO with this fragment as listener. updateChange then
 * either replaces the list with a new adapter on the first load, or appends to it when more is
 * loaded. Scrolling to the last row asks for the next page, with the loading flag letting only one
 * such request run at a time. Tapping a file opens it in the host activity's viewer when the file
 * supports that.
 */
package com.fennorio.adoddle.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.EmailNotification_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.PublicFileViewActivity;
import com.fennorio.adoddle.adapter.Adapter_Public_FilesList;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.DocumentDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.emailShareLink.FolderEmailLink;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicFileListFragment extends Fragment implements NativeChangeListener, IListRecyclerClickListener {

    private RecyclerView rvFileList;
    private Adapter_Public_FilesList adapter_filesList;
    private ArrayList<DocumentDetailsVO> listDocumentDetailsVO = new ArrayList<>();
    private String strEmailData;
    private FolderEmailLink folderEmailLink;
    /**
     * Page gate: cleared when a next-page request starts and set again when its response is
     * applied, so repeated scroll events do not request the same page twice.
     */
    private boolean loading = true;
    private LinearLayoutManager mLayoutManager;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private int _currentPage = 1;
    /**
     * Becomes true on the first scroll-triggered page. From then on, every response is appended
     * rather than replacing the list.
     */
    private boolean isFileLoadMore;

    private PublicFileViewActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle must carry the "emailLinkData" JSON; the rest of the fragment reads
        // folderEmailLink without null checks.
        strEmailData = getArguments().getString("emailLinkData");
        folderEmailLink = new Gson().fromJson(strEmailData, FolderEmailLink.class);

        // The cast ties this fragment to PublicFileViewActivity, whose openPublicFileView is
        // called on item clicks.
        mActivity = (PublicFileViewActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_public_file_list, null);
        setLayoutView(rootView);
        return rootView;
    }

    private void setLayoutView(View mView) {
        try {

            rvFileList = mView.findViewById(R.id.rvFileList);

            mLayoutManager = new LinearLayoutManager(mActivity);
            rvFileList.setLayoutManager(mLayoutManager);
            adapter_filesList = new Adapter_Public_FilesList(mActivity, listDocumentDetailsVO, this);
            rvFileList.setAdapter(adapter_filesList);
            rvFileList.addItemDecoration(new SimpleDividerItemDecoration(mActivity));

            //check list is empty and bind data
            if (listDocumentDetailsVO != null && listDocumentDetailsVO.isEmpty()) {
                //get Public files list
                getPublicFileList(true);
            } else {
                //get Public files list
                getPublicFileList(false);
            }

            rvFileList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls can reach the end of the list.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                        if (loading) {
                            // True once the last row is on screen. For example, 5 visible rows,
                            // first visible position 20 and 25 rows in total give 25 >= 25, which
                            // loads page 2.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                try {
                                    isFileLoadMore = true;
                                    _currentPage += 1;
                                    getPublicFileList(false);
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
     * Builds the paged request for the current _currentPage with a batch size of 25.
     * recordStartFrom is (page - 1) * 25: page 1 starts at 0 and page 3 at 50.
     */
    private void getPublicFileList(boolean isProgessBarShow) {
        Map<String, Object> mMap = new HashMap<>();

        mMap.put("CALLING_URL", "/adoddlepublic/folderShareLink");

        //if we get notification link url then add that in request
        if (!TextUtils.isEmpty(folderEmailLink.getNotificationLinkUrl())) {
            // Only the host of the notification link is kept, and the share path is appended to it
            // over https.
            mMap.put("notificationLinkUrl", "https://" + Uri.parse(folderEmailLink.getNotificationLinkUrl()).getHost() + "/adoddlepublic/folderShareLink");
        }

        mMap.put("action_id", "116");
        mMap.put("isWorkspace", "0");
        mMap.put("currentPageNo", _currentPage);
        mMap.put("recordStartFrom", (_currentPage - 1) * 25);
        mMap.put("includePublicSubFolder", "0");
        mMap.put("recordBatchSize", 25);
        mMap.put("sortField", "");
        mMap.put("sortOrder", "");
        mMap.put("sortFieldType", "");
        // The ids keep only the part before the first "$$". For example, "123$$xyz" becomes "123",
        // and an id without "$$" stays whole.
        mMap.put("folderId", folderEmailLink.getFolderVO().getFolderId().split("\\$\\$")[0]);
        mMap.put("projectId", folderEmailLink.getFolderVO().getProjectId().split("\\$\\$")[0]);

        EmailNotification_BO.getPublicFileList(this, (HashMap) mMap, isProgessBarShow);
    }

    @Override
    public void updateChange(String responseData, ResponseVO mResponseVO) {
        try {
            switch (mResponseVO.getBUSINESS_CATEGORY()) {
                case "-1":
                    if (!TextUtils.isEmpty(responseData) && new JSONObject(responseData).has("data")) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                // Load-more path: the page's "data" array is parsed and appended
                                // to the existing list, and loading is set again so the next page
                                // can be requested.
                                if (isFileLoadMore) {
                                    AdoddleLog.v("LOG", " IN response Loadmore");
                                    adapter_filesList.notifyDataSetChanged();
                                    loading = true;

                                    ArrayList<DocumentDetailsVO> listAddFileDetails = new Gson().fromJson(String.valueOf(new JSONObject(responseData).get("data")), new TypeToken<ArrayList<DocumentDetailsVO>>() {}.getType());

                                    if (listDocumentDetailsVO != null && listAddFileDetails != null && !listAddFileDetails.isEmpty()) {
                                        listDocumentDetailsVO.addAll(listAddFileDetails);
                                    }

                                    if (adapter_filesList != null)
                                        adapter_filesList.notifyDataSetChanged();

                                } else {

                                    // First-load path: the list field gets a new object here. A
                                    // new adapter is needed because the old one still refers to
                                    // the previous list.
                                    if (!TextUtils.isEmpty(String.valueOf(new JSONObject(responseData).get("data")))) {
                                        listDocumentDetailsVO = new Gson().fromJson(String.valueOf(new JSONObject(responseData).get("data")), new TypeToken<ArrayList<DocumentDetailsVO>>() {}.getType());
                                        adapter_filesList = new Adapter_Public_FilesList(mActivity, listDocumentDetailsVO, PublicFileListFragment.this);
                                        rvFileList.setAdapter(adapter_filesList);
                                    }
                                }
                                } catch (JSONException jsonEx) {
                                    jsonEx.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        final ProgressBar mProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        if (getView() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) getView()).addView(mProgressBar);
                }
            });
            return mProgressBar;
        } else {
            return null;
        }
    }

    @Override
    public void onListItemClicked(Object objItem, int position) {
        if (listDocumentDetailsVO.get(position).isHasOnlineViewerSupport()) {
            Bundle bundle = new Bundle();
            // The document itself, not the folder link, is sent as JSON under "emailLinkData". The
            // notification link URL goes along with it when present.
            bundle.putString("emailLinkData", new Gson().toJson(listDocumentDetailsVO.get(position)));

            if (folderEmailLink != null && !TextUtils.isEmpty(folderEmailLink.getNotificationLinkUrl())) {
                bundle.putString("notificationLinkUrl", folderEmailLink.getNotificationLinkUrl());
            }

            mActivity.openPublicFileView(bundle, true);
        } else {
            DialogueHelper.showError(mActivity, getString(R.string.file_view_not_support));
        }

    }

    @Override
    public void onClick(View mView, int position) {

    }

    @Override
    public void onLongClick(View mView, int position) {

    }

}
