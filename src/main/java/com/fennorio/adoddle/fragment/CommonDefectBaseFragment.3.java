package com.fennorio.adoddle.fragment;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dialog.PinDetailsDialog;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.manager.FieldFormManager;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared base for the tablet defect screens. It sends list-row clicks and plan-pin taps to one of
 * three places: the native defect form through callingFragment, a web view, or an inline response
 * dialog. It also waits for the plan's PDF, XFDF and observation list to arrive before refreshing
 * the plan view. callingFragment must be non-null before any native-form path runs.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener,
        NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener,
        DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener,
        ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {

    public String projectId;
    public String revisionId, annotationId;
    public boolean isPDFDownloaded, isXFDFDownloaded, isObservationListDownloaded;
    public ProjectFormTypeVO mProjectFormTypeVO;
    FormDetailsVO formDetailsVO;
    public InLineDefectResponseDialog mInLineDefectResponseDialog;
    protected String strFormTypeId;
    protected String filteredprojectStr;
    protected HashMap mapParams;
    public boolean isOtherProjectFormAssociatedView;
    private PFObservationVO observationVO;
    private FormDetailsVO selectedFormDetailsVO;
    private IBaseDefectActionListener callingFragment;

    /**
     * observationId is sent only when the bundle has the key, and toOpen only when it is non-null.
     * isAllowToCompleteAction is always the string "true". Any exception, such as from a null
     * bundle, is printed and the request is skipped.
     */
    public void getDefectDetails(Bundle bundle) {
        try {

            projectId = bundle.getString("project_id");


            HashMap map = new HashMap();

            map.put("projectId", projectId);
            map.put("isAllowToCompleteAction", String.valueOf(true));
            map.put("form_id", bundle.getString("form_id"));
            map.put("msgId", bundle.getString("msgId"));
            if (bundle.containsKey("observationId"))
                map.put("observationId", bundle.getLong("observationId"));
            if (bundle.getString("toOpen") != null)
                map.put("toOpen", bundle.getString("toOpen"));
            Defect_BO.getObservationDetail(map, CommonDefectBaseFragment.this, true);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void viewFieldForm(PFObservationVO observationVO) {
        if (observationVO == null) {
            return;
        }
        formDetailsVO = new FormDetailsVO();
        formDetailsVO.setProjectId(projectId);
        formDetailsVO.setDcId(observationVO.getDcId());
        formDetailsVO.setMsgId(observationVO.getMsgId());
        formDetailsVO.setFormId(observationVO.getFormId());
        formDetailsVO.setFolderId(observationVO.getFolderId());
        formDetailsVO.setCommId(observationVO.getCommId());
        formDetailsVO.setFormTypeId(observationVO.getFormTypeId());

        // "Respond" is kept only when the observation also has a valid pending-actions string.
        if (observationVO.getToOpen() != null && observationVO.getToOpen().equalsIgnoreCase("Respond") && CommonUtilities.checkIsStringValid(observationVO.getPendingActions())) {
            formDetailsVO.setToOpen("Respond");
        }
        if (observationVO.getActions() != null && observationVO.getActions().size() > 0) {
            // Only the first action's name is used.
            formDetailsVO.setActionName(((ActionVO) observationVO.getActions().get(0)).getActionName());
        }
        formDetailsVO.setTabId(556);

        // Kept so later callbacks can reach the form that was opened.
        selectedFormDetailsVO = formDetailsVO;

        FieldFormManager fieldFormManager = new FieldFormManager(getActivity(), this);
        fieldFormManager.viewFieldForm(formDetailsVO, filteredprojectStr);
    }

    @Override
    public void onDefectListRowClick(FormDetailsVO selectedFormDetailsVO) {
        this.selectedFormDetailsVO = selectedFormDetailsVO;
        // Forms tied to another project store that project's form data before anything else runs.
        isOtherProjectFormAssociatedView = selectedFormDetailsVO.isViewFormAppAssociateOtherProject();
        if (isOtherProjectFormAssociatedView) {
            storeProjectFormData();
        }
        // Privileges are cached by the plain form of the project id. They are fetched with the raw
        // id only when that entry is missing.
        String projectId = CommonUtilities.getPlainValue(this.selectedFormDetailsVO.getProjectId());
        if (ApplicationStore.getProjectPrivilegeMap().get(projectId) == null) {
            callPrivilegeForProject(this.selectedFormDetailsVO.getProjectId());
        }
        // strFormTypeId changes only when online, so offline it keeps the previous form type.
        if (CommonUtilities.isUserOnline(mActivity)) {
            strFormTypeId = this.selectedFormDetailsVO.getFormTypeId();
        }

        TabletViewDefectFormFragment viewDefectFormFragment = new TabletViewDefectFormFragment();
        Bundle bundle = new Bundle();
        // The branch depends on the sync status. With 0 and the user online, the local form is
        // sent to the server through createForm, keyed by offlineFormId. With 0 offline, or with
        // -1 or 1, the form opens. Every other status only loads the geo settings.
        switch (selectedFormDetailsVO.getIsServerSyncStatus()) {

            case 0:
                if (CommonUtilities.isUserOnline(mActivity)) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("offlineFormId", selectedFormDetailsVO.getFormId());
                    bundle.putString("projectId", selectedFormDetailsVO.getProjectId());
                    values.put("appBuilderId", selectedFormDetailsVO.getAppBuilderId());
                    values.put("template_type_id", String.valueOf(selectedFormDetailsVO.getTemplateType()));
                    values.put("formTypeId", selectedFormDetailsVO.getFormTypeId());
                    if (mProjectFormTypeVO != null) {
                        values.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                        // Ids and template type missing from the row are filled from
                        // mProjectFormTypeVO. formTypeName and formTypeCode are always taken from
                        // it.
                        if (selectedFormDetailsVO.getAppBuilderId() == null || selectedFormDetailsVO.getAppBuilderId().isEmpty()) {
                            values.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                        }
                        if (selectedFormDetailsVO.getFormTypeId() == null || selectedFormDetailsVO.getFormTypeId().isEmpty()) {
                            values.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                        }
                        values.put("formTypeCode", mProjectFormTypeVO.getCode());
                        // A template type of 0 or -1 counts as unset.
                        if (selectedFormDetailsVO.getTemplateType() == 0 || selectedFormDetailsVO.getTemplateType() == -1) {
                            values.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                        }
                    }
                    Defect_BO.createForm((NativeChangeListener) mActivity, values, false);

                    getGeoEnableWorkspaceSettingData(this.selectedFormDetailsVO.getProjectId());

                } else {

                    hideLeftPanel(selectedFormDetailsVO.isViewFormAppAssociateOtherProject());
                    bundle.putString("project_id", selectedFormDetailsVO.getProjectId());
                    bundle.putLong("observationId", selectedFormDetailsVO.getObservationId());
                    bundle.putString("formId", selectedFormDetailsVO.getFormId());
                    bundle.putString("msgId", selectedFormDetailsVO.getMsgId());
                    // The literal text "NULL" in any case counts as missing, so the title falls
                    // back to "Defect Form".
                    if (selectedFormDetailsVO.getFormTypeName() != null &&
                            !selectedFormDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                        bundle.putString("defect_form_title", selectedFormDetailsVO.getFormTypeName());
                    } else {
                        bundle.putString("defect_form_title", "Defect Form");
                    }

                    // The native form is used only for template type 1 whose app builder id
                    // matches DefectPinUtils' default, ignoring case. Everything else opens in the
                    // web view.
                    if (selectedFormDetailsVO.getTemplateType() == 1
                            && selectedFormDetailsVO.getAppBuilderId() != null && selectedFormDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                        viewDefectFormFragment.setArguments(bundle);
                        callingFragment.openViewDefectFormFragment(bundle);
                    } else {
                        openDefectViewInWebView(bundle, this.selectedFormDetailsVO);
                    }

                    getGeoEnableWorkspaceSettingData(this.selectedFormDetailsVO.getProjectId());

                }

                break;
            case -1:
            case 1:
                hideLeftPanel(selectedFormDetailsVO.isViewFormAppAssociateOtherProject());
                bundle.putString("project_id", selectedFormDetailsVO.getProjectId());
                bundle.putLong("observationId", selectedFormDetailsVO.getObservationId());
                bundle.putString("formId", selectedFormDetailsVO.getFormId());
                bundle.putString("msgId", selectedFormDetailsVO.getMsgId());
                if (selectedFormDetailsVO.getFormTypeName() != null &&
                        !selectedFormDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                    bundle.putString("defect_form_title", selectedFormDetailsVO.getFormTypeName());
                } else {
                    bundle.putString("defect_form_title", "Defect Form");
                }

                if (selectedFormDetailsVO.getTemplateType() == 1
                        && selectedFormDetailsVO.getAppBuilderId() != null && selectedFormDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                    // Only this branch passes isAvailableInQuality to the native form.
                    bundle.putBoolean("isAvailableInQuality", selectedFormDetailsVO.isAvailableInQuality());
                    viewDefectFormFragment.setArguments(bundle);
                    callingFragment.openViewDefectFormFragment(bundle);
                } else {
                    openDefectViewInWebView(bundle, this.selectedFormDetailsVO);
                }

                getGeoEnableWorkspaceSettingData(this.selectedFormDetailsVO.getProjectId());
                break;
            default:
                getGeoEnableWorkspaceSettingData(this.selectedFormDetailsVO.getProjectId());
                break;

        }
    }

    public void refreshPlanView(String desc) {

        Fragment childFragment = (Fragment) callingFragment.getChildContainerFragment();
        // Track which plan resources (PDF, XFDF, observation list) have finished downloading
        switch (desc) {
            case "15":
                isPDFDownloaded = true;

                break;
            case "17":
                isXFDFDownloaded = true;

                break;
            case "19":
            case "31":
                isObservationListDownloaded = true;

                break;
        }

        // The refresh runs only once all three flags are set. Nothing here resets them, so every
        // later message with one of these codes refreshes again.
        if (childFragment instanceof TabletPlanViewFragment && isPDFDownloaded && isXFDFDownloaded && isObservationListDownloaded) {
            String pdfFilePath = "", xfdFFilePath = "";
            // If projectId or revisionId is null, refreshPDFDoc gets empty paths and the stored
            // paths keep their old values.
            if (projectId != null && revisionId != null) {
                pdfFilePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                xfdFFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                ApplicationStore.putApplicationData("pdfFilePath", pdfFilePath);
                ApplicationStore.putApplicationData("xfdfFilePath", xfdFFilePath);
            }
            ((TabletPlanViewFragment) childFragment).refreshPDFDoc(pdfFilePath, xfdFFilePath, revisionId);
        }
    }

    @Override
    public void onDefectListRowClick(PFObservationDetailsVO observationDetailsVO) {
        Bundle bundle = new Bundle();
        bundle.putString("project_id", observationDetailsVO.getProjectId());
        bundle.putLong("observationId", observationDetailsVO.getObservationId());
        bundle.putString("formId", observationDetailsVO.getFormId());
        bundle.putString("msgId", observationDetailsVO.getMsgId());
        bundle.putString("defect_form_title", "Defect Form");
        bundle.putString("toOpen", observationDetailsVO.getToOpen());
        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());
        // Template type 2 always opens in the web view, even when toOpen is "Respond".
        if (observationDetailsVO.getTemplateType() == 2) {
            openDefectViewInWebView(bundle, observationDetailsVO);
        } else if (observationDetailsVO.getToOpen() != null && observationDetailsVO.getToOpen().equalsIgnoreCase("Respond")) {
            List<PFStatusVO> pfStatusVOList = CommonUtilities.getStatusByProjectId(observationDetailsVO.getProjectId());
            // The defect container is the fragment in frameContainer nested inside the fragment
            // that holds the activity's own frameContainer.
            Fragment iDefectContainerFragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.frameContainer)
                    .getChildFragmentManager()
                    .findFragmentById(R.id.frameContainer);

            // With no statuses for the project, or no container, a Respond click does nothing. The
            // dialog starts on the first status in the list.
            if (!pfStatusVOList.isEmpty() && iDefectContainerFragment != null) {
                if (this instanceof TabletSnaggingFragment) {
                    ((TabletSnaggingFragment) this).showHideStepItemLayout(View.VISIBLE);
                }
                mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, pfStatusVOList, iDefectContainerFragment, observationDetailsVO, pfStatusVOList.get(0));
                mInLineDefectResponseDialog.setCancelable(true);
                mInLineDefectResponseDialog.show();
            }

        } else {
            TabletViewDefectFormFragment viewDefectFormFragment = new TabletViewDefectFormFragment();
            viewDefectFormFragment.setArguments(bundle);
            callingFragment.openViewDefectFormFragment(bundle);
        }
    }

    public void onDefectListRowClick(PFObservationVO pfObservationVO, Bundle bundle) {

        // Here getAppBuilderID must be non-null when template type is 1.
        if (pfObservationVO.getTemplateType() == 1 && pfObservationVO.getAppBuilderID().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
            if (pfObservationVO.getToOpen() != null && pfObservationVO.getToOpen().equalsIgnoreCase("Respond")) {

                String projectId = bundle.getString("project_id");
                pfObservationVO.setProjectId(projectId);
                // The observation is kept in observationVO so the dialog can be shown once
                // statuses arrive.
                observationVO = pfObservationVO;

                // If statuses are not cached yet, they are fetched first. The
                // showInLineDefectResponseDialog flag in params asks for the dialog after the
                // fetch. Otherwise it opens at once.
                if (!CommonUtilities.isStatusAvailableByProjectId(projectId)) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("selectedProjectIds", projectId);
                    params.put("showInLineDefectResponseDialog", true);
                    Defect_BO.getStatusesByProjectId(CommonDefectBaseFragment.this, params, true);
                } else {
                    showInLineDefectResponseDialog();
                }


            } else {
                TabletViewDefectFormFragment viewDefectFormFragment = new TabletViewDefectFormFragment();
                viewDefectFormFragment.setArguments(bundle);
                callingFragment.openViewDefectFormFragment(bundle);
            }


        } else {
            openDefectViewInWebView(bundle, pfObservationVO);
        }
    }

    /**
     * Method for open print view defect form
     *
     * @param annotationId Unique id of pin
     * @param coordinates  PinPoint
     * @param pdfViewCtrl  PDFViewCtrl
     */
    @Override
    public void openDefectFormPrintView(String annotationId, RectF coordinates, PDFViewCtrl pdfViewCtrl) {
        this.annotationId = annotationId;
        try {
            // Observations are cached under the part of revisionId before the first "$$". For
            // example, "123$$4" looks up "123". A null revisionId throws here, and the catch below
            // ends the call without a dialog.
            ArrayList<PFObservationVO> faVODataList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
            PFObservationVO pfObservationVO = null;
            if (faVODataList != null && faVODataList.size() > 0) {
                for (PFObservationVO pfObservationVOs : faVODataList) {
                    // The annotation id is matched case-insensitively, and the first match wins.
                    // With no match, no dialog is shown.
                    if (pfObservationVOs.getAnnotationId() != null && pfObservationVOs.getAnnotationId().equalsIgnoreCase(annotationId)) {
                        pfObservationVO = pfObservationVOs;
                        break;
                    }
                }
            }
            if (pfObservationVO == null) {
                return;
            }

            PinDetailsDialog pinDetailsDialog = new PinDetailsDialog.Builder(mActivity)
                    .setPDFViewCtrl(pdfViewCtrl)
                    .setRectF(coordinates)
                    .setPFObservationVO(pfObservationVO)
                    .build();
            if (pinDetailsDialog == null) {
                return;
            }
            pinDetailsDialog.showDialog(new PinDetailsDialog.PinDetailsClickListener() {
                @Override
                public void onViewClicked(PFObservationVO pfObservationVO) {
                    // Stale request parameters are dropped before a new form action starts.
                    if (mapParams != null) {
                        mapParams.clear();
                    }
                    handleActionOnForm(pfObservationVO, "View");
                }

                @Override
                public void onCloseClicked() {

                }

                @Override
                public void onRespondClicked(PFObservationVO pfObservationVO) {
                    if (mapParams != null) {
                        mapParams.clear();
                    }

                    // For template type 1, any app builder id other than "SNG-DEF" (any case)
                    // needs a network connection. Offline, a toast is shown and nothing opens.
                    // Other template types are not checked here.
                    if (pfObservationVO.getTemplateType() == 1) {
                        if (pfObservationVO.getAppBuilderID() == null || !pfObservationVO.getAppBuilderID().equalsIgnoreCase("SNG-DEF")) {
                            if (!CommonUtilities.isUserOnline(mActivity)) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_access_offline_html), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // toOpen is worked out from the observation's actions, and only then does
                    // handleActionOnForm route on it.
                    String toOpen = TaskURLHelper.getActionNameFromActions(pfObservationVO.getActions());
                    pfObservationVO.setToOpen(toOpen);
                    handleActionOnForm(pfObservationVO, toOpen);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Handling respond&view button click event*/
    private void handleActionOnForm(PFObservationVO pfObservationVO, String toOpen) {
        try {
            // The step item layout is hidden while a form is viewed or answered. The inline
            // response dialog path shows it again.
            if (this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
            }
            isOtherProjectFormAssociatedView = pfObservationVO.isViewFormAppAssociateOtherProject();
            hideLeftPanel(isOtherProjectFormAssociatedView);
            pfObservationVO.setToOpen(toOpen);
            Bundle bundle = new Bundle();
            // A null or empty project id on the observation falls back to this fragment's
            // projectId.
            if (pfObservationVO.getProjectId() != null &&
                    pfObservationVO.getProjectId().length() > 0)
                bundle.putString("project_id", pfObservationVO.getProjectId());
            else
                bundle.putString("project_id", projectId);
            bundle.putString("msgId", pfObservationVO.getMsgId());
            bundle.putString("form_id", pfObservationVO.getFormId());
            bundle.putLong("observationId", pfObservationVO.getObservationId());
            bundle.putString("defect_form_title", "Defect Form");
            bundle.putString("toOpen", toOpen);
            bundle.putBoolean("isFromPlanView", true);
            bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());
            // When online, only sync status -1 or 1 opens the form. When offline, only -1 or 0
            // does. Any other status does nothing.
            if (CommonUtilities.isUserOnline(mActivity)) {
                if (pfObservationVO.getIsServerSyncStatus() == -1
                        || pfObservationVO.getIsServerSyncStatus() == 1) {
                    onDefectListRowClick(pfObservationVO, bundle);
                }
            } else {
                if (pfObservationVO.getIsServerSyncStatus() == -1
                        || pfObservationVO.getIsServerSyncStatus() == 0) {
                    onDefectListRowClick(pfObservationVO, bundle);
                }

            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public void callFormTypeList(String projectId, boolean isFromMapView) {

        HashMap<String, Object> params = new HashMap<>();
        // The same id is sent under both key spellings. Keep the two in step.
        params.put("projectId", projectId);

        params.put("project_id", projectId);
        if (isFromMapView) {
            params.put("isFromMapView", true);
        }
        Defect_BO.getFieldAppTypeList(this, params, false);
    }
}
