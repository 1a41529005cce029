package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dialog.CreateAppsDialog;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.interfaces.ICreateAppDialogListener;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.ArrayList;
import java.util.HashMap;

// Handlers that start defect and form creation: from the floating button, from the plan view,
// from a long press on the page, and the helpers that pick an app type and open the chosen
// form or defect.
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener, NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {

    public String projectId;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public ProjectDetailsVO mProjectDetailsVO;
    public ArrayList<ProjectFormTypeVO> listFormTypes;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    public FilesFolderListVO mFilesFolderListVO;
    public int pdfPageNum;
    public String annotationId;
    public double xCordinate, yCordinate;
    protected HashMap mapParams;
    public boolean hasCreateDefectPermission;
    public int CREATE_DEFECT_FROM;
    private FormDetailsVO selectedFormDetailsVO;
    public String searchProjectIds;


    protected String allLocationPathJsonOffline;
    public boolean isOtherProjectFormAssociatedView;

    // json String declare here
    protected String defectParamJsonList, defectManageTypeJson, recentDefectList, defectAllLocationPathJson;

    protected String filePathDefectParamJson,
            filePathManageTypesPathDataJSON;
    /**
     * Boxed, so it stays null until one of the creation paths assigns it.
     */
    public Boolean isFormCreatingFromFAB;
    public boolean isCalibrated;
    protected int locationId;
    CreateAppsDialog createAppsDialog;

    @Override
    public void createAppsAndDefectsByFAB() {
        CREATE_DEFECT_FROM = 12;
        isFormCreatingFromFAB = false;
        selectedFormDetailsVO = null; // create new app/defect
        // Cleared so a page_number left by an earlier long press does not carry into FAB creation.
        if (mapParams == null) {
            mapParams = new HashMap();
        }
        mapParams.clear();
        // The empty-list toast and the single-type shortcut apply only when projectId is
        // non-empty. With a null or empty projectId the picker dialog opens even if exactly one
        // form type exists.
        if (projectId != null && !projectId.isEmpty() && listFormTypes.size() == 0) {
            CommonUtilities.showToast(getActivity(), getResources().getString(R.string.string_msg_no_defect_form_available), Toast.LENGTH_SHORT);
        } else {
            if (projectId != null && !projectId.isEmpty() && listFormTypes.size() == 1) {
                mProjectFormTypeVO = listFormTypes.get(0);
                mProjectFormTypeVO.setFromMapView(false);
                // Offline with template type 1, the complete form type details are fetched first
                // instead of opening the form or defect directly.
                if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1) {
                    getCompleteProjectTypeDetail(mProjectFormTypeVO, String.valueOf(locationId), isCalibrated);
                } else {
                    checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, String.valueOf(locationId), isCalibrated);
                }
            } else {
                // The dialog and both listeners are built once and reused on later FAB presses;
                // each show call passes the current projectId, search ids and form type list.
                if (createAppsDialog == null) {
                    createAppsDialog = new CreateAppsDialog(mActivity, !mActivity.getResources().getBoolean(R.bool.isDualPane), true, new IRecyclerItemActionListener() {
                        @Override
                        public void onItemClick(View view, int position, Object model) {
                            if (model instanceof ProjectFormTypeVO) {
                                mProjectFormTypeVO = (ProjectFormTypeVO) model;
                                mProjectFormTypeVO.setFromMapView(false);
                                if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1) {
                                    getCompleteProjectTypeDetail(mProjectFormTypeVO, String.valueOf(locationId), isCalibrated);
                                } else {
                                    checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, String.valueOf(locationId), isCalibrated);
                                }
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position, Object model) {

                        }
                    }, new ICreateAppDialogListener() {
                        @Override
                        public void onResponseListener(Bundle bundle) {
                            // The dialog's response replaces the project context: project,
                            // location path JSON, recent list, manage types and params. The JSON
                            // strings are written to files so the saved paths can be read back
                            // later.
                            mProjectDetailsVO = (ProjectDetailsVO) bundle.getSerializable("projectDetailsVO");
                            projectId = mProjectDetailsVO.getProjectID();
                            defectAllLocationPathJson = bundle.getString("defectAllLocationPathJson");
                            allLocationPathJsonOffline = bundle.getString("allLocationPathJsonOffline");
                            recentDefectList = bundle.getString("recentDefectList");
                            defectManageTypeJson = bundle.getString("defectManageTypeJson");
                            defectParamJsonList = bundle.getString("defectParamJsonList");
                            listFormTypes = (ArrayList<ProjectFormTypeVO>) bundle.getSerializable("filterProjectFormTypeList");
                            hasCreateDefectPermission = true;
                            // Writes to files before the file path fields are assigned, so those
                            // fields refer to this response's data once the callback returns.
                            saveRecentDefectJSONTofile(recentDefectList);
                            filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);
                            filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
                        }
                    });
                }
                createAppsDialog.show(projectId, searchProjectIds, listFormTypes, true);
            }
        }
    }

    public void createAppsAndDefectsFromPlanview() {
        try {
            if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {

                // With more than one plan-view type the user picks one; with exactly one it is
                // used without a dialog.
                if (listFormTypesForPlanView.size() > 1) {
                    CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypesForPlanView, !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                        @Override
                        public void onItemClick(View view, int position, Object model) {
                            if (model instanceof ProjectFormTypeVO) {
                                mProjectFormTypeVO = (ProjectFormTypeVO) model;
                                mProjectFormTypeVO.setFromMapView(true);
                                if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1) {
                                    getCompleteProjectTypeDetail(mProjectFormTypeVO, null, false);
                                } else {
                                    checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
                                }
                            }
                        }

                        @Override
                        public void onLongClick(View view, int position, Object model) {

                        }
                    });
                } else {
                    mProjectFormTypeVO = listFormTypesForPlanView.get(0);
                    mProjectFormTypeVO.setFromMapView(true);
                    if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1) {
                        getCompleteProjectTypeDetail(mProjectFormTypeVO, null, false);
                    } else {
                        checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
                    }
                }

            } else {
                showPermissionDialogue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request for the full form type details. The projectId field wins over the form
     * type's own project id. Location and calibration are sent only when the type is not from the
     * map view, so map-view callers can pass null and false.
     */
    private void getCompleteProjectTypeDetail(ProjectFormTypeVO mProjectFormTypeVO, String locationId, boolean isCalibrated) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
        if (projectId != null) {
            params.put("projectId", projectId);
        } else {
            params.put("projectId", mProjectFormTypeVO.getProjectID());
        }
        if (!mProjectFormTypeVO.isFromMapView()) {
            params.put("locationId", locationId);
            params.put("isCalibrated", isCalibrated);
        }
        params.put("isFromMapView", mProjectFormTypeVO.isFromMapView());
        Defect_BO.getCompleteFormTypeDetails(this, params, true);
    }

    public void checkDataAndProcessDefectOrOtherForm(ProjectFormTypeVO mProjectFormTypeVO) {
        try {
            if (this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
            }
            hideLeftPanel(isOtherProjectFormAssociatedView);

            // Null or empty app builder codes, and codes that differ from the defect app builder
            // id (compared ignoring case), go to generic form creation.
            if (mProjectFormTypeVO.getAppBuilderCode() != null && !mProjectFormTypeVO.getAppBuilderCode().isEmpty() && mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                // Only the defect path stores the argument in the field; the generic form path
                // leaves mProjectFormTypeVO unchanged.
                this.mProjectFormTypeVO = mProjectFormTypeVO;
                processDefectOrXsnCreation(this.mProjectFormTypeVO);
            } else {
                onCreateNewForm(mProjectFormTypeVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isFormCreatingFromFAB becomes true only for the tablet and phone snagging fragments; other
     * subclasses keep the false set by the FAB handler.
     */
    private void checkDefectAndProcessFormOrDefect(ProjectFormTypeVO mProjectFormTypeVO, String locationId, boolean isCalibrated) {
        if (this instanceof TabletSnaggingFragment) {
            isFormCreatingFromFAB = true;
            ((TabletSnaggingFragment) this).hideSnaggingLayout();
            ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
        }
        if (this instanceof PhoneBaseSnaggingFragment) {
            isFormCreatingFromFAB = true;
        }
        if (CommonUtilities.checkObjectIsDefectOrNot(mProjectFormTypeVO)) {
            onClickAddDefect(mProjectFormTypeVO, locationId, isCalibrated);
        } else {
            onCreateNewForm(mProjectFormTypeVO);
        }
    }

    @Override
    public void onClickAddDefect(ProjectFormTypeVO mProjectFormTypeVO, String locationId, boolean isCalibrated) {
        CREATE_DEFECT_FROM = 12;
        // Permission here depends only on listFormTypes being non-empty, not on whether the given
        // type is in that list.
        if (listFormTypes != null && !listFormTypes.isEmpty()) {
            this.mProjectFormTypeVO = mProjectFormTypeVO;
            // A null location drops any previously chosen folder, so the defect is opened without
            // one.
            if (locationId == null)
                mFilesFolderListVO = null;
            if (this.mProjectFormTypeVO != null) {
                // Online, creation always proceeds and sets the permission flag; offline it needs
                // isCanCreateForm on the type.
                if (CommonUtilities.isUserOnline(mActivity)) {
                    if (this.mProjectFormTypeVO.getTemplateType() == 2) {
                        // Opened with no map-view flag and no extra params, unlike plan-view
                        // creation, which passes true and mapParams.
                        openDefectInWebView(this.mProjectFormTypeVO, locationId, false, null);
                    } else {
                        openXSNFormFragment(this.mProjectFormTypeVO);
                    }
                    hasCreateDefectPermission = true;
                } else {
                    if (this.mProjectFormTypeVO.isCanCreateForm()) {
                        if (this.mProjectFormTypeVO.getTemplateType() == 2) {
                            openDefectInWebView(this.mProjectFormTypeVO, locationId, false, null);
                        } else {
                            openXSNFormFragment(this.mProjectFormTypeVO);
                        }
                        hasCreateDefectPermission = true;
                    } else {
                        hasCreateDefectPermission = false;
                        showPermissionDialogue();
                    }
                }
            } else {
                hasCreateDefectPermission = false;
                showPermissionDialogue();
            }

        } else {
            hasCreateDefectPermission = false;
            showPermissionDialogue();
        }
    }

    //on long press of pdf, this method called
    @Override
    public void openDefectFormFragment(int pgNum, double finalDx, double finalDy, int finalPgno, String lastAnnotId) {
        selectedFormDetailsVO = null;// we are setting it to null, so a new form(not saved form) can be opened.
        try {
            // Set before the app type request so the response handling sees this origin.
            CREATE_DEFECT_FROM = 15;
            isFormCreatingFromFAB = false;
            // Stored for the later push pin: coordinates, page and annotation id from the long
            // press.
            xCordinate = finalDx;
            yCordinate = finalDy;
            pdfPageNum = finalPgno;
            annotationId = lastAnnotId;
            if (mapParams == null) {
                mapParams = new HashMap();
            }
            mapParams.clear();
            // At this point mapParams holds only the page number, as a string.
            mapParams.put("page_number", String.valueOf(pdfPageNum));
            callAppTypeListOnLongPress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callAppTypeListOnLongPress() {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("projectId", projectId);
            // The same project id is sent under both key names.
            params.put("project_id", projectId);
            params.put("isFromMapView", true);
            params.put("isProcessCreate", true);
            // Sent as a raw JSON string; it asks for five recent records.
            params.put("extraParam", "{\"recentRecordSize\":\"5\"}");
            Defect_BO.getFieldAppTypeList(this, params, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDefectFromPlanView() {
        try {
            if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {
                Bundle bundle = new Bundle();
                // A null result means no defect type is in the plan-view list, which gives the
                // toast, not the permission dialog.
                mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                if (mProjectFormTypeVO != null) {
                    // processDefectOrXsnCreation reads this flag to decide whether to drop a pin.
                    mProjectFormTypeVO.setFromMapView(true);// For creating a defect, we are checking whether it is from map view or not.
                    if (CommonUtilities.isUserOnline(mActivity)) {
                        processDefectOrXsnCreation(mProjectFormTypeVO);
                    } else {
                        if (mProjectFormTypeVO.isCanCreateForm()) {
                            processDefectOrXsnCreation(mProjectFormTypeVO);
                        } else {
                            showPermissionDialogue();
                        }
                    }
                } else {
                    CommonUtilities.showToast(getActivity(), getResources().getString(R.string.string_msg_no_defect_form_available), Toast.LENGTH_SHORT);
                }
            } else {
                showPermissionDialogue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processDefectOrXsnCreation(ProjectFormTypeVO mProjectFormTypeVO) {
        try {

            if (mProjectFormTypeVO.getTemplateType() == 2) {
                if (mProjectFormTypeVO.isFromMapView()) {
                    // Only map-view creation drops a push pin first, using the page, coordinates
                    // and annotation id stored by openDefectFormFragment and the same mapParams
                    // that go to the web view.
                    createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), annotationId, true, mFilesFolderListVO, mapParams, false);
                }
                // Needs mFilesFolderListVO and its location tree detail to be set, even on the
                // map-view path; if either is null the exception is caught below and neither the
                // pin nor the web view is opened.
                openDefectInWebView(mProjectFormTypeVO, String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()), true, mapParams);
            } else {
                openXSNFormFragment(mProjectFormTypeVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void createOtherFormsFromPlanView() {
        if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {

            if (listFormTypesForPlanView.size() > 0) {
                if (listFormTypesForPlanView.size() > 1) {
                    CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypesForPlanView, !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                        @Override
                        public void onItemClick(View view, int position, Object model) {
                            if (model instanceof ProjectFormTypeVO) {
                                // Unlike the defect path, the chosen type is not stored in
                                // mProjectFormTypeVO.
                                ProjectFormTypeVO mSelectedFormType = (ProjectFormTypeVO) model;
                                mSelectedFormType.setFromMapView(true);
                                onCreateNewForm(mSelectedFormType);

                            }
                        }

                        @Override
                        public void onLongClick(View view, int position, Object model) {

                        }
                    });
                } else {
                    // A null first entry makes this call do nothing.
                    if (listFormTypesForPlanView.get(0) != null) {
                        ProjectFormTypeVO mSelectedFormType = listFormTypesForPlanView.get(0);
                        mSelectedFormType.setFromMapView(true);
                        onCreateNewForm(mSelectedFormType);
                    }
                }
            }
        }
    }



}
