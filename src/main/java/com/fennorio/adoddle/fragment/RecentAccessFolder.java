/*
 * Lets the user send files to one of the most recently used folders, or pass the request on to a
 * fuller folder picker. The arguments carry the upload paths and labels. The list shown comes from
 * the local user database, limited to the three newest entries, with the first one preselected.
 * Row taps change the selected folder after checking its permission value. "Add" packs the
 * selection and paths into JSON for UploadFilesNotificationService and closes the activity.
 * "Choose other" opens SaveAttachmentBaseFileFragment with the same arguments.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_RecentFolderList;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFolderClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FolderDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.services.UploadFilesNotificationService;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.DBUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecentAccessFolder extends Fragment implements IFolderClickListener, NativeChangeListener {

    /**
     * The list starts empty, may be filled from arguments in onCreate, and is then always replaced
     * by the database query when the view is built.
     */
    private ArrayList<FolderDetailsVO> listFolderDetailsVO = new ArrayList<FolderDetailsVO>();
    /**
     * The checkmark icon of the row checked last, kept so that checking another row can hide it.
     */
    private ImageView ivPrevchkedPermision;
    private View mView;
    private Activity mActivity;
    /**
     * The folder the upload will target; null means nothing is selected, and Add then only shows a
     * message.
     */
    private FolderDetailsVO folderDetailsVO;
    private Intent mServiceIntent;
    private ArrayList<String> uploadPaths;
    private boolean saveAtttachement;
    private String actionBarlabel, from;

    /**
     * This method is called when Activity is attach to Fragment.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be an Activity, or this cast throws.
        this.mActivity = (Activity) activity;
    }

    /**
     * Enables the options menu once the host activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them, the paths and labels stay null and are passed on
        // as null.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            String folderData = arguments.getString("recentFolderData");
            saveAtttachement = arguments.getBoolean("saveAtttachement");
            uploadPaths = arguments.getStringArrayList("uploadPath");
            actionBarlabel = arguments.getString("actionBarlabel");
            from = arguments.getString("from");

            listFolderDetailsVO = new Gson().fromJson(folderData, new TypeToken<ArrayList<FolderDetailsVO>>() {
            }.getType());
        }
    }

    /**
     * This method is called when Fragments View is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so the list and button listeners are set up only once per
        // fragment instance even if onCreateView runs again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_recent_access_folder, null);
            setLayoutViews(mView);
        }
        return mView;
    }

    /**
     * Inflates the search menu and hides the search action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The shared search menu is reused, but search is hidden on this screen.
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * this method is used to set layout viwes
     **/
    private void setLayoutViews(View view) {
        setRecyclerView(view);
    }

    private void setRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        Button add = view.findViewById(R.id.Add);
        Button button = view.findViewById(R.id.chooseOther);
        add.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        // The query reads five columns from recentFolderAccess, newest accessTime first, limited
        // to 3 rows, and returns them as a JSON array parsed into the list.
        String selectQuery = "folderTitle,folderId,projectId,permissionValue,folderPath";
        String strData = DBUtilities.getDataThroughAndroid("recentFolderAccess", selectQuery, "", "ORDER by accessTime DESC limit 3",
                IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/AdoddleUserDB.db");
        listFolderDetailsVO = new Gson().fromJson(strData, new TypeToken<ArrayList<FolderDetailsVO>>() {
        }.getType());
        Adapter_RecentFolderList adapter_filesList = new Adapter_RecentFolderList(listFolderDetailsVO, mActivity, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity));
        recyclerView.setAdapter(adapter_filesList);
        // The first folder is selected by default, so Add works without a tap.
        folderDetailsVO = listFolderDetailsVO.get(0);

        // "Choose other" forwards the same upload paths, flags and labels to the full folder
        // picker.
        button.setOnClickListener(v -> {
            SaveAttachmentBaseFileFragment saveAttachmentBaseFileFragment = new SaveAttachmentBaseFileFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("uploadPath", uploadPaths);
            bundle.putBoolean("saveAtttachement", saveAtttachement);
            bundle.putString("actionBarlabel", actionBarlabel);
            bundle.putString("from", from);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                saveAttachmentBaseFileFragment.setArguments(bundle);
                String tag = saveAttachmentBaseFileFragment.getClass().getName();
                // With flags 0, this pops back to an existing back-stack entry named after the
                // picker class and returns true. The existing screen is then reused instead of
                // adding a second copy.
                boolean isPopBackWithName = fragmentManager.popBackStackImmediate(tag, 0);
                if (isPopBackWithName)
                    return;
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction()
                        .addToBackStack(tag)
                        .replace(com.fennorio.Adoddle.R.id.frameContainer, saveAttachmentBaseFileFragment);
                // commit() throws once the activity state is saved. In that case the transaction
                // is committed anyway and accepts that the change may be lost on restore.
                if (fragmentManager.isStateSaved()) {
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.commit();
                }
            }
        });
        // Add starts the upload in a service and finishes the activity, so the upload continues
        // after this screen closes.
        add.setOnClickListener(v -> {
            if (folderDetailsVO != null) {
                Map<String, Object> paramasMap = new HashMap<String, Object>();
                Toast.makeText(mActivity, R.string.msg_file_upload_started, Toast.LENGTH_LONG).show();
                paramasMap.put("isFromExtention", "1");
                paramasMap.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
                paramasMap.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
                paramasMap.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
                paramasMap.put("Task_URL", IAdoddleURLConstants.TASK_URL);
                paramasMap.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
                paramasMap.put("isMac", "0");
                // filePaths is the list from the arguments, serialized by Gson as a JSON array
                // together with the other entries.
                paramasMap.put("filePaths", uploadPaths);  // pass array of path
                if (folderDetailsVO != null) {
                    String projectId = folderDetailsVO.getProjectId();
                    paramasMap.put("projectId", projectId);
                    paramasMap.put("folderId", folderDetailsVO.getFolderId());
                }
                // userId is added only when it can be read; a failure is printed and the upload
                // starts without it.
                try {
                    String userId = CommonUtilities.getUserID(mActivity);
                    if (userId != null)
                        paramasMap.put("userId", userId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String data = new Gson().toJson(paramasMap);
                mServiceIntent = new Intent(getActivity(), UploadFilesNotificationService.class);
                mServiceIntent.putExtra("paramasMap", data);
                mActivity.startService(mServiceIntent);
                mActivity.finish();
            } else {
                Toast.makeText(mActivity, R.string.please_select_folder_to_upload, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This method is triggered after onCreateView()
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called when the user taps a folder row.
     */
    @Override
    public void onClick(View view, int position, ImageView ivPermission) {
        // The previous selection is kept so that a rejected tap leaves the choice unchanged.
        FolderDetailsVO previousFolder = folderDetailsVO;
        folderDetailsVO = listFolderDetailsVO.get(position);
        if (folderDetailsVO.getPermissionValue() != null && !folderDetailsVO.getPermissionValue().equals("")) {
            // Only these three permission values allow selection; any other value, or an empty or
            // null one, gets the no-permission message.
            if (folderDetailsVO.getPermissionValue().equals("1023") || folderDetailsVO.getPermissionValue().equals("239") || folderDetailsVO.getPermissionValue().equals("111")) {
                ImageView ivPrevchkslectedPermision = (ImageView) view.findViewById(R.id.folderAccess);
                // With a single row, each tap toggles that row's checkmark and sets the selection
                // to the folder or to null to match.
                if(listFolderDetailsVO.size() == 1){
                    if(ivPermission.getVisibility() == View.VISIBLE){
                        folderDetailsVO = null;
                        ivPermission.setVisibility(View.INVISIBLE);
                    }else{
                        folderDetailsVO = listFolderDetailsVO.get(position);
                        ivPermission.setVisibility(View.VISIBLE);
                    }
                }else {
                    // With several rows, tapping an unchecked row hides the last checked icon and
                    // the icon passed in by the adapter, then checks this row. Tapping a checked
                    // row only hides its icon.
                    if (ivPrevchkslectedPermision.getVisibility() == View.INVISIBLE) {
                        if (ivPrevchkedPermision != null)
                            ivPrevchkedPermision.setVisibility(View.INVISIBLE);

                        if (ivPermission.getVisibility() == View.VISIBLE) {
                            ivPermission.setVisibility(View.INVISIBLE);
                        }
                        folderDetailsVO = listFolderDetailsVO.get(position);
                        ivPrevchkslectedPermision.setVisibility(View.VISIBLE);
                        ivPrevchkedPermision = ivPrevchkslectedPermision;
                    } else
                        ivPrevchkslectedPermision.setVisibility(View.INVISIBLE);
                }
            } else {
                // Rejected row: the previous selection is restored, so a click never leaves an
                // unpermitted folder selected.
                folderDetailsVO = previousFolder;
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.you_have_no_permission_on_this_folders), Toast.LENGTH_LONG).show();
            }
        } else {
            folderDetailsVO = previousFolder;
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.you_have_no_permission_on_this_folders), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method is called when response is received.
     */
    @Override
    public void updateChange(String results, ResponseVO responseVo) {
        // Responses are only logged; nothing on screen changes.
        AdoddleLog.d("LOG", "Response Data || " + results);
    }

    /**
     * This method is called when loader started.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        // No progress bar is supplied for requests.
        return null;
    }

}
