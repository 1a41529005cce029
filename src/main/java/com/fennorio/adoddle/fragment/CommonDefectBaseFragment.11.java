package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.AsyncTasks.AttachmentLoadTask;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener, NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {
    public ProjectFormTypeVO mProjectFormTypeVO;
    public String projectId;
    protected int locationId;
    public FilesFolderListVO mFilesFolderListVO;
    public ProjectDetailsVO mProjectDetailsVO;
    protected String filePathAllLocationPathDataJSON;
    protected String filePathManageTypesPathDataJSON;
    protected String filePathDefectParamJson;
    protected String filePathRecentDefectJSON;
    public PFObservationDetailsVO observationDetailsVO;
    public int CREATE_DEFECT_FROM;
    public ArrayList<ProjectFormTypeVO> listFormTypes;
    protected String filteredprojectStr;
    private IBaseDefectActionListener callingFragment;
    /**
     * A JSON object of string pairs. It is parsed again on each paste, so every paste starts from
     * the same base parameters.
     */
    protected String defectParamJsonList;
    protected String defectAllLocationPathJson;
    protected FilesFolderListVO locationVOForPaste;
    protected HashMap mapParams;
    protected DrawerLayout mDrawerLayout;
    public Boolean isFormCreatingFromFAB;
    /**
     * Maps each pasted form's offline id to its annotation id, or to itself when it has none. The
     * keys are sent on Done or Cancel in the plan view, and the map is then emptied.
     */
    protected HashMap<String, String> mapFormIdAnnotId;
    public int pdfPageNum;
    private FormDetailsVO selectedFormDetailsVO;
    /**
     * The push-pin position, used when pasting without a location and when CREATE_DEFECT_FROM is
     * 15.
     */
    public double xCordinate;
    public double yCordinate;

    @Override
    public void onFormEdited(PFObservationDetailsVO observationVO, String locationId, int pageInded) {
        this.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        this.pdfPageNum = pageInded;
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(defectParamJsonList, new TypeToken<HashMap<String, String>>() {
        }.getType());
        map = makeparamsForCreateObservation(observationVO, map, locationVOForPaste, locationId);

        // With no location id a new push pin is created at xCordinate/yCordinate. Otherwise the
        // pasted form reuses the source observation's coordinates and annotation id.
        if (TextUtils.isEmpty(locationId) && mProjectFormTypeVO != null) {
            createPushPinAnnot(xCordinate, yCordinate, pageInded, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), null, true, locationVOForPaste, map, true);
        } else {
            map.put("coordinates", observationVO.getObservationCoordinates());
            map.put("annotationId", observationVO.getAnnotationId());
        }
        map.put("page_number", String.valueOf(pageInded));
        if (observationVO != null)
            map.put("template_type_id", String.valueOf(observationVO.getTemplateType()));
        if (mProjectFormTypeVO != null) {
            map.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
            map.put("formTypeCode", mProjectFormTypeVO.getCode());
            map.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
            map.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
            // The form type's template type replaces the observation's only when there is no
            // observation or its template type is below 1.
            if (observationVO == null || observationVO.getTemplateType() < 1)
                map.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
        }
        Defect_BO.createFormForPaste(this, map, false);

        // Without an annotation the offline form id maps to itself
        if (TextUtils.isEmpty(map.get("annotationId")))
            mapFormIdAnnotId.put(map.get("offlineFormId"), map.get("offlineFormId"));
        else
            mapFormIdAnnotId.put(map.get("offlineFormId"), map.get("annotationId"));

    }

    public void onDoneClickInPlanView() {

        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            // The keys are joined with commas, so ids "a" and "b" give "a,b" in HashMap iteration
            // order. Clearing afterwards means a second Done sends nothing.
            map.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            map.put("projectId", projectId);
            Defect_BO.doneCopyMode(this, map, false);
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }


    }

    public void onCancelClickInPlanView() {
        // Does nothing when no form was pasted. Otherwise it discards every pasted form in one
        // call and resets copy state.
        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            map.put("projectId", projectId);
            Defect_BO.cancelCopyMode(this, map, false);
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }
    }

    /**
     * The child back stack is popped before copy-paste mode is switched off for event subscribers.
     */
    public void onCancelCopyMode() {
        getChildFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new EnableCopyPasteDefectMode(false));
    }


    protected AttachmentLoadTask.OnAttchmentLoadedListener mOnAttchmentLoadedListener;

    protected void getDistUserList(DefectManageTypeVO manageTypeVO, String appId) {
        HashMap map = new HashMap();
        map.put("projectId", projectId);
        map.put("project_id", projectId);
        map.put("action_id", "11");
        map.put("rmft", appId);
        // orgId and userID are sent only when present. projectId goes under both key spellings.
        if (manageTypeVO.getOrgId() != null)
            map.put("orgId", manageTypeVO.getOrgId());
        if (manageTypeVO.getUserID() != null)
            map.put("userID", manageTypeVO.getUserID());

        Defect_BO.getDistributionUserList(map, this, true);
    }


    protected void prepareBundleForCreateDefect(Bundle bundle) {
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        // When no defect form type is found the bundle is left untouched. Past this point
        // observationDetailsVO must be non-null.
        if (mProjectFormTypeVO == null)
            return;

        bundle.putInt("isDuplicate", 3);
        bundle.putString("project_id", projectId);
        bundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
        if (mProjectFormTypeVO != null) {
            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
        }
        // Only in mode 15 does the bundle carry the PDF push-pin position and page. The annotation
        // comes from the first location whose nonzero id matches the observation's location;
        // locations with id 0 are skipped.
        if (CREATE_DEFECT_FROM == 15) {
            bundle.putDouble("pdfXCordinate", xCordinate);
            bundle.putDouble("pdfYCordinate", yCordinate);
            bundle.putInt("pdfCurrPageNo", pdfPageNum);
            bundle.putBoolean("createPushPin", true);
            ArrayList<FilesFolderListVO> locationsList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
            }.getType());
            for (FilesFolderListVO fileListVO : locationsList) {
                if (fileListVO.getPfLocationTreeDetail().getLocationId() != 0) {
                    if (fileListVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()) {
                        bundle.putString("annotationId", fileListVO.getPfLocationTreeDetail().getAnnotationId());

                        break;
                    }
                }
            }

        }

        bundle.putInt("locationId", observationDetailsVO.getLocationId());
        bundle.putString("form_type_name", "");
        // These keys carry file paths to the saved JSON, not the JSON text itself.
        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        bundle.putString("recentDefectList", filePathRecentDefectJSON);
        bundle.putLong("observationId", observationDetailsVO.getObservationId());
        bundle.putString("formId", observationDetailsVO.getFormId());
        bundle.putString("msgId", observationDetailsVO.getMsgId());
    }

    protected File checkFileIsavailable(DocumentVO mDocumentVO, String RevId, String projectId) {
        String user_id = CommonUtilities.getUsp().getUser_id();
        // An id may carry a "$$" suffix, and only the part before the first "$$" goes into the
        // path, so "1234$$abc" becomes "1234". The length checks matter because an id that is only
        // "$$" splits to an empty array, and indexing it would throw.
        if (projectId.split("\\$\\$").length > 0 && RevId.split("\\$\\$").length > 0 && user_id.split("\\$\\$").length > 0) {
            projectId = projectId.split("\\$\\$")[0];
            RevId = RevId.split("\\$\\$")[0];
            user_id = user_id.split("\\$\\$")[0];
        }
        // The cache path is
        // LOCAL_STORAGE_DIRECTORY_PATH/<loginUserType>_<userId>/<projectId>/Defect/Attachments. It
        // must match the "Path" built in onAttachmentItemClick, or downloaded files are never
        // found again.
        File mFile = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + user_id + "/" + projectId + "/Defect/Attachments");
        // The directory is created even when the caller only checks whether the file exists.
        mFile.mkdirs();
        File mFileNew = new File(mFile + "/" + RevId + "." + mDocumentVO.getDocument_type());
        return mFileNew;
    }

    @Override
    public void onAttachmentItemClick(DocumentVO mDocumentVO, String projectId, Msg_VO mMsgVO, boolean isDownLoadFileCall) {
        String folder_id = mDocumentVO.getFolder_id();
        String Rev_id = mDocumentVO.getRev_id();
        mDocumentVO.getFilename();
        if(CommonUtilities.isUserOnline(mActivity))
        {
            // The cached copy is used only when it exists and the caller did not ask for a fresh
            // download. Otherwise the attachment is requested again.
            if (checkFileIsavailable(mDocumentVO,mDocumentVO.getRev_id(),projectId).exists()&&!isDownLoadFileCall) {
                File mFileAce = checkFileIsavailable(mDocumentVO,mDocumentVO.getRev_id(),projectId);
                mOnAttchmentLoadedListener.OnAttachmentLoaded(mFileAce);
            } else {
                String user_id = CommonUtilities.getUsp(mActivity).getUser_id();
                HashMap map = new HashMap();
                // projectId, folderId and revisionId go in with any "$$" suffix still attached.
                // These puts must come before the stripping below, while Path and ImageName use
                // the stripped ids.
                map.put("projectId", projectId);

                map.put("folderId", folder_id);
                map.put("revisionId", Rev_id);
                user_id = user_id.split("\\$\\$")[0];
                projectId = projectId.split("\\$\\$")[0];
                Rev_id = Rev_id.split("\\$\\$")[0];
                user_id = user_id.split("\\$\\$")[0];
                map.put("Path", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + user_id + "/" + projectId + "/Defect/Attachments");
                map.put("ImageName", Rev_id + "." + mDocumentVO.getDocument_type());
                // isStop is false when a download is already running or one is explicitly
                // requested. It is true only for a plain click on an attachment that is not
                // cached.
                if (mDocumentVO.isDownloading())
                    map.put("isStop", false);
                else if (isDownLoadFileCall) {
                    map.put("isStop", false);
                } else {
                    map.put("isStop", true);
                }
                map.put("size", mDocumentVO.getFileSize());
                if (mMsgVO != null)
                    map.put("msgId", mMsgVO.getMsgId());
                Defect_BO.getDefectAttachments(this, map, true);
            }
        }
        else
        {
            File mFileAce = Defect_BO.getOfflineAttachmentFile(mActivity,mDocumentVO,projectId,mDocumentVO.getRev_id());
            mOnAttchmentLoadedListener.OnAttachmentLoaded(mFileAce);
        }

    }

    private void showProjectPrevilegeDialogue() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage(mActivity.getResources().getString(R.string.project_file_folder_no_privilige_error_message));

            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            // The dialog is not shown while the activity is finishing, and any failure while
            // building it is only logged.
            if (!mActivity.isFinishing())
                builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String saveAllLocationPathDataJSONToFile(String defectAllLocationPathJSON) {
        if (projectId != null) {
            // The data is written under listing directory 556 as location_<id>.json, using the
            // project id before "$$". "42$$x" gives ".../location_42.json". The method returns
            // null and writes nothing when no project is set.
            FileHelper.writeDataInFile(defectAllLocationPathJSON, "location_" + projectId.split("\\$\\$")[0] + ".json", 556);
            return FileHelper.getListingDirectory(556).getAbsolutePath() + "/location_" + projectId.split("\\$\\$")[0] + ".json";
        } else
            return null;
    }

    protected String saveAllManageTypeDataJSONToFile(String defectAllLocationPathJSON) {
        if (projectId != null) {
            // Same file scheme as the location data, with the prefix manageTypes_.
            FileHelper.writeDataInFile(defectAllLocationPathJSON, "manageTypes_" + projectId.split("\\$\\$")[0] + ".json", 556);
            return FileHelper.getListingDirectory(556).getAbsolutePath() + "/manageTypes_" + projectId.split("\\$\\$")[0] + ".json";
        } else
            return null;
    }

    public void openDefectFormList() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("isWorkspace", "1");
            // folderId ends up "0" whether or not a location is selected.
            if (mFilesFolderListVO == null)
                bundle.putString("folderId", "0");
            if (mProjectDetailsVO != null) {
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putString("title", mProjectDetailsVO.getProjectName());
            }
            if (mFilesFolderListVO != null) {
                bundle.putString("folderId", "0");
            }
            bundle.putBoolean("isPlanViewEnable", false);
            bundle.putString("filteredProject", filteredprojectStr);

            ((BaseActivity) mActivity).isCheckedOnlyDefectFromInFilter = false;
            ApplicationStore.getFilterMap().put("defect_filter_form_type_name_value_without_filter", "");
            // The location list is opened unless the plan view fills frameContainer. Tablet
            // callers get the defect form list as well.
            if (!((getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletPlanViewFragment)))
                callingFragment.openLocationListFragment(bundle);
            if (callingFragment instanceof TabletBaseDefectFragment)
                callingFragment.openDefectFormListFragment(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApplyFilterSuccessFull(int tabId, String filterStr) {
        // Filter results for other tabs are ignored.
        if (tabId == 556) {
            // A non-empty filter tags the drawer with DRAWER_TAG to mark a filter as active; an
            // empty or null one clears the tag.
            mDrawerLayout.setTag(filterStr != null && !filterStr.isEmpty() ? DRAWER_TAG : "");

            closeFilterDrawer();
            filterStateChange(tabId, filterStr, getAppType());

            CommonUtilities.hideKeyboard(mActivity, null);

            updateMapData();
            String formTypName = CommonUtilities.getFormTypeNameDefectFilter();
            if (formTypName.length() > 0) {
                isDefectFormTypeFilter(formTypName);
            } else {
                try {
                    ApplicationStore.getFilterMap().put("defect_filter_form_type_name_value", "");
                    // The event is sticky, so subscribers that register later still receive the
                    // refresh.
                    EventBus.getDefault().postSticky(new LocationAndDefectListEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getAppType() {
        return "2";
    }

    @Override
    public String getFolderId() {
        // Returns the selected location's id as text, or null when no location is selected.
        if (mFilesFolderListVO != null)
            return String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
        else
            return null;
    }

    @Subscribe
    public void onEvent(ProjectListFragmentEvent event) {
        if (event.getTabId() == 556) {
            // The project id is updated before the filter panel is told, so later requests use the
            // new project.
            projectId = event.getProjectId();
            if ((getChildFragmentManager().findFragmentById(R.id.framefilter)) != null) {
                Fragment f = getChildFragmentManager().findFragmentById(R.id.framefilter);
                if (f instanceof BaseFilterFragment)
                    ((BaseFilterFragment) f).onProjectSelectedNotify(projectId, event.getProjectDetailsVO());
            }
        }
    }

    @Subscribe
    public void onEvent(FolderSelectEvent event) {
        if (event.getTabId() == 556) {
            // A null folder id means no location and maps to 0. A non-numeric id throws
            // NumberFormatException.
            locationId = (event.getFolderId() != null) ? Integer.parseInt(event.getFolderId()) : 0;
            if ((getChildFragmentManager().findFragmentById(R.id.framefilter)) != null) {
                boolean isDefectFilter = false;
                if ((getChildFragmentManager().findFragmentById(R.id.framefilter) instanceof BaseFilterFragment))
                    isDefectFilter = true;
            }
        }
    }

    @Override
    public void closeFilter(int tabId) {
        closeFilterDrawer();
    }


    @Override
    public void createAppsAndDefectsFromListing(String locationId, boolean isCalibrated) {

        // Marks the create flow as started from the listing. State left over from an earlier
        // create is reset before a form type is chosen.
        CREATE_DEFECT_FROM = 12;
        selectedFormDetailsVO = null;
        isFormCreatingFromFAB = false;
        if (mapParams == null)
            mapParams = new HashMap();

        mapParams.clear();

        // Several form types open a picker, one is used directly, and none shows a toast.
        if (!(listFormTypes == null || listFormTypes.isEmpty())) {
            // Several form types: let the user pick one
            if (listFormTypes.size() > 1) {
                CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypes, !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                    @Override
                    public void onItemClick(View view, int position, Object model) {
                        if (model instanceof ProjectFormTypeVO) {
                            mProjectFormTypeVO = (ProjectFormTypeVO) model;
                            mProjectFormTypeVO.setFromMapView(false);
                            // Offline, a template type 1 form first needs the complete form type
                            // details. Every other case goes straight to the defect check.
                            if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1)

                                getCompleteProjectTypeDetail(mProjectFormTypeVO, locationId, isCalibrated);
                            else
                                checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, locationId, isCalibrated);
                        }

                    }

                    @Override
                    public void onLongClick(View view, int position, Object model) {

                    }
                });

            }
            else {
                mProjectFormTypeVO = listFormTypes.get(0);
                mProjectFormTypeVO.setFromMapView(false);
                if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1)

                    getCompleteProjectTypeDetail(mProjectFormTypeVO, locationId, isCalibrated);
                else
                    checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, locationId, isCalibrated);
            }
        } else {
            CommonUtilities.showToast(getActivity(), getResources().getString(R.string.string_msg_no_defect_form_available), 0);
        }

    }

}
