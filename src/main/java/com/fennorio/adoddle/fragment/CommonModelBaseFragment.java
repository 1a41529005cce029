/*
 * Abstract base for model screens that sends activity results back to either a Cordova plugin or a
 * web-view file-chooser callback, and that implements the model sync listener. onActivityCreated
 * builds cordovaInterface, which onActivityResult needs. onNativeFileChooserOpen stores a
 * multi-URI callback, and the result for request code 1010 delivers to it and clears it. On the
 * sync side, generateRequestParameterforSyncModel groups the selected models by project into a
 * request map. The update methods take a sync response and copy each matching entry's status and
 * offline flags onto the caller's lists in place.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.CordovaInterfaceForField;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IModelSyncListener;
import com.fennorio.adoddle.models.BIMProjectModelVO;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.Offline.SyncModelDocRefVO;
import com.fennorio.adoddle.models.Offline.SyncModelListVO;
import com.fennorio.adoddle.models.Offline.SyncModelRequestVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.Offline.SyncModelRevisionVO;
import com.fennorio.adoddle.models.Offline.SyncModelViewVO;
import com.fennorio.adoddle.models.Offline.SyncModelWorkSetVO;
import com.fennorio.adoddle.models.SelectedModelDetailsVO;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaPlugin;

public abstract class CommonModelBaseFragment extends BaseFragment implements ChromeClient.OnNativeFileChooserListener , IModelSyncListener {
    protected Activity mActivity;
    protected BIMProjectModelVO bimProjectModelVO;
    protected CommentMessageVO mCommentMessageVO;
    protected ModelDetailsVO modelDetailsVO;
    protected ModelWorksetVO modelWorksetVO;
    protected FormDetailsVO mFormDetailsVO;
    protected ModelDocsVO mModelDocsVO;
    protected boolean hasComments;
    protected ArrayList<String> viewRevisionIds;
    protected boolean hasViews;
    protected List<ModelWorksetVO> listModelWorkset;
    protected List<Uri> listuri;
    protected String filteredprojectStr;
    protected String userModelName;
    protected String projectName;
    protected String projectId;
    protected String modelName;
    protected String model_id;


    /**
     * Built in onActivityCreated. onActivityResult reads it without a null check, so no result can
     * be handled before the activity has been created.
     */
    public CordovaInterfaceForField cordovaInterface = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cordovaInterface = new CordovaInterfaceForField(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // With the native chooser on, the Cordova plugin is not told about the result.
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                CordovaPlugin callback = cordovaInterface.getCordovaPlugin();
                if (callback != null) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
            }
            try {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    // With no waiting callback there is nothing to deliver.
                    if (mUploadMessage == null) return;
                    Uri result = null;
                    if (resultCode == Activity.RESULT_OK) {
                        Uri capturedUri = null;

                        try {
                            // An intent with no data string means nothing was picked from storage,
                            // so the captured-image URI is used instead.
                            capturedUri = (data == null || data.getDataString() == null) ? mCapturedImageURI : data.getData();
                            // Turns the content URI into a file path. If that fails, the catch
                            // below hands back the raw URI, so the callback still gets a value.
                            result = Uri.parse("file:///" + FileUtils.getPath(mActivity, capturedUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                            result = capturedUri;
                        }
                    }
                    // A cancelled or failed result reaches here with result still null. Clearing
                    // the callback afterwards stops a later result from answering the same request
                    // twice.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                if (requestCode == 1010) {
                    if (mFilePathCallbackArray == null) return;
                    try {
                        ArrayList<Uri> upload_uris = new ArrayList<>();

                        // On cancel the callback gets null and is cleared. The null check at the
                        // end then skips a second delivery of the empty array.
                        if (resultCode != Activity.RESULT_OK) {
                            mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                        } else {

                            // Clip data holds several selections. For example, three picked files
                            // add three URIs in their clip order.
                            if (data != null && data.getClipData() != null) {
                                for (int i = 0, j = data.getClipData().getItemCount(); i < j; i++) {
                                    upload_uris.add(data.getClipData().getItemAt(i).getUri());
                                }
                            } else if (data != null && data.hasExtra("imagecapturepathList")) {
                                upload_uris.addAll(data.getParcelableArrayListExtra("imagecapturepathList"));
                            } else {
                                Uri[] results = null;
                                if (data != null && data.getDataString() != null) {
                                    results = new Uri[]{data.getData()};
                                } else {
                                    // With no intent data, the shared captured-image URI in
                                    // CommonUtilities is the single result.
                                    results = new Uri[]{CommonUtilities.mCapturedImageURI};
                                }
                                upload_uris.add(results[0]);
                            }
                        }
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(upload_uris.toArray(new Uri[upload_uris.size()]));
                        mFilePathCallbackArray = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri mCapturedImageURI;
    private static final int FILECHOOSER_RESULTCODE = 6666;
    /**
     * Set by onNativeFileChooserOpen and used up by the 1010 branch of onActivityResult. Null
     * means no chooser is waiting.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * The single-URI callback delivered to by the FILECHOOSER_RESULTCODE branch.
     */
    private ValueCallback<Uri> mUploadMessage;



    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
        this.mFilePathCallbackArray = filePathCallbackArray;
    }

    @Override
    public Map generateRequestParameterforSyncModel(Map mMap, List<ModelDetailsVO> currentModelModelDetailsList) {

        Map<String, List<SyncModelRequestVO>> mCategoryMap = new HashMap<String, List<SyncModelRequestVO>>();
        SyncModelRequestVO mSyncModelRequestVO = null;
        for (ModelDetailsVO mModelDetailsVO : currentModelModelDetailsList) {
            String categoryName = mModelDetailsVO.getProjectId();

            mSyncModelRequestVO = new SyncModelRequestVO();
            mSyncModelRequestVO.setModel_id(mModelDetailsVO.getBimModelId());
            mSyncModelRequestVO.setModelVersionID("-1");
            mSyncModelRequestVO.setModelName(mModelDetailsVO.getModelDescription());

            if (!mCategoryMap.containsKey(categoryName)) {
                List<SyncModelRequestVO> list = new ArrayList<SyncModelRequestVO>();
                list.add(mSyncModelRequestVO);
                mCategoryMap.put(categoryName, list);
            } else {
                mCategoryMap.get(categoryName).add(mSyncModelRequestVO);
            }
        }
        List<SelectedModelDetailsVO> mSelectedModelDetailsVOList = new ArrayList<SelectedModelDetailsVO>();
        for (String key : mCategoryMap.keySet()) {
            SelectedModelDetailsVO mSelectedModelDetailsVO = new SelectedModelDetailsVO();
            mSelectedModelDetailsVO.setProjectId(key);
            mSelectedModelDetailsVO.setModelDataList(mCategoryMap.get(key));
            mSelectedModelDetailsVOList.add(mSelectedModelDetailsVO);
        }

        mMap.put("selectedModels", mSelectedModelDetailsVOList);


        return mMap;
    }

    @Override
    public List<ModelDetailsVO> updateCurrentModelList(List<ModelDetailsVO> mModelDetailsVOList, SyncModelResponseVO syncModelResponseVO) {
        List<SyncModelListVO> mSyncModelListVOS = syncModelResponseVO.getSyncModelData();
        if(syncModelResponseVO.isForSync()) {
            for (int i = 0; i < mModelDetailsVOList.size(); i++) {
                ModelDetailsVO mModelDetailsVO = mModelDetailsVOList.get(i);
                if (mSyncModelListVOS.contains(mModelDetailsVO)) {
                    mModelDetailsVO.setLastSyncStatus(mSyncModelListVOS.get(mSyncModelListVOS.indexOf(mModelDetailsVO)).getSyncStatus());
                    mModelDetailsVO.setMarkOffline(true);
                    mModelDetailsVO.setCanRemoveOffline(true);
                }

            }
        }else{
            for (int i = 0; i < mModelDetailsVOList.size(); i++) {
                ModelDetailsVO mModelDetailsVO = mModelDetailsVOList.get(i);
                if (mSyncModelListVOS.contains(mModelDetailsVO)) {
                    mModelDetailsVO.setLastSyncStatus(mSyncModelListVOS.get(mSyncModelListVOS.indexOf(mModelDetailsVO)).getSyncStatus());
                    mModelDetailsVO.setMarkOffline(false);
                    mModelDetailsVO.setCanRemoveOffline(false);
                }

            }
        }
        return mModelDetailsVOList;
    }

    @Override
    public List<ModelWorksetVO> updateCurrentModelWorkSetList(List<ModelWorksetVO> mModelWorksetVOList, SyncModelResponseVO syncModelResponseVO) {
        List<SyncModelWorkSetVO> mSyncModelWorkSetVOList = syncModelResponseVO.getSyncModelWorksetData();
        for (int i = 0; i < mModelWorksetVOList.size(); i++) {
            ModelWorksetVO mModelWorksetVO = mModelWorksetVOList.get(i);
            if (mSyncModelWorkSetVOList.contains(mModelWorksetVO)) {
                mModelWorksetVO.setLastSyncStatus(mSyncModelWorkSetVOList.get(mSyncModelWorkSetVOList.indexOf(mModelWorksetVO)).getSyncStatus());
                mModelWorksetVO.setMarkOffline(true);
                mModelWorksetVO.setCanRemoveOffline(false);
            }

        }
        return mModelWorksetVOList;
    }

    @Override
    public List<ModelIssueVO> updateCurrentModelIssueList(List<ModelIssueVO> mModelIssueVOList, SyncModelResponseVO syncModelResponseVO) {
        List<SyncModelRevisionVO> mSyncModelRevisionVOList = syncModelResponseVO.getSyncModelRevisionData();
        for (int i = 0; i < mModelIssueVOList.size(); i++) {
            ModelIssueVO mModelIssueVO = mModelIssueVOList.get(i);
            if (mSyncModelRevisionVOList.contains(mModelIssueVO)) {
                mModelIssueVO.setLastSyncStatus(mSyncModelRevisionVOList.get(mSyncModelRevisionVOList.indexOf(mModelIssueVO)).getSyncStatus());
                mModelIssueVO.setMarkOffline(true);
                mModelIssueVO.setCanRemoveOffline(false);
            }

        }
        return mModelIssueVOList;
    }

    @Override
    public List<ModelDocsVO> updateCurrentModelDocRefList(List<ModelDocsVO> mModelDocsVOList, SyncModelResponseVO syncModelResponseVO) {
        List<SyncModelDocRefVO> mSyncModelDocRefVOList = syncModelResponseVO.getSyncModelDocRefData();
        for (int i = 0; i < mModelDocsVOList.size(); i++) {
            ModelDocsVO mModelDocsVO = mModelDocsVOList.get(i);
            if (mSyncModelDocRefVOList.contains(mModelDocsVO)) {
                mModelDocsVO.setLastSyncStatus(mSyncModelDocRefVOList.get(mSyncModelDocRefVOList.indexOf(mModelDocsVO)).getSyncStatus());
                mModelDocsVO.setMarkOffline(true);
                mModelDocsVO.setCanRemoveOffline(false);
            }

        }
        return mModelDocsVOList;
    }

    @Override
    public List<ViewVO> updateCurrentModelViewList(List<ViewVO> mViewVOList, SyncModelResponseVO syncModelResponseVO) {
        List<SyncModelViewVO> mSyncModelViewVOList = syncModelResponseVO.getSyncModelViewData();
        for (int i = 0; i < mViewVOList.size(); i++) {
            ViewVO mViewVO = mViewVOList.get(i);
            if (mSyncModelViewVOList.contains(mViewVO)) {
                mViewVO.setLastSyncStatus(mSyncModelViewVOList.get(mSyncModelViewVOList.indexOf(mViewVO)).getSyncStatus());
                mViewVO.setMarkOffline(true);
                mViewVO.setCanRemoveOffline(false);
            }

        }
        return mViewVOList;
    }
}
