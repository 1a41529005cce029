package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonDefectBaseFragment extends BaseFragment
        implements IListRecyclerClickListener, NativeChangeListener,ICreateFormListener, IDefectSwipeItemClickListener,
        View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {

    protected String defectAllLocationPathJson;
    protected PFLocationTreeVO mPFLocationTreeVO;
    public FilesFolderListVO mFilesFolderListVO;
    public ProjectDetailsVO mProjectDetailsVO;
    private PFObservationVO observationVO;
    public InLineDefectResponseDialog mInLineDefectResponseDialog;
    public int pdfPageNum;
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView;
    protected int locationId;
    private String selectedLocationAnnotationId, selectedLocationTitle;
    public String revisionId, projectId;
    public boolean isCalibrated;
    public boolean isObservationListDownloaded, isPDFDownloaded, isXFDFDownloaded;
    protected ArrayList<String> listPageName;
    int dcId;
    Map<String, HashMap<String, Object>> tempProjectFormDetailsMap;
    public boolean isOtherProjectFormAssociatedView;
    public String selectAnnotationId;

    private IBaseDefectActionListener callingFragment;

    /**
     * Finds the location entry that carries the drawing file. A non-empty annotationId is matched
     * directly against the location path list. An empty one starts at the selected location and
     * climbs through parent ids until a location with an uploaded file is found. Any exception
     * during parsing or searching yields null.
     */
    public FilesFolderListVO getFilesFolderListVOByAnnotationId(String annotationId) {

        FilesFolderListVO mFilesFolderListVO2 = null;
        try {
            Gson gson = new Gson();
            int parentLocationId = 0;
            // Only an empty id starts from the current selection. A selection with its own
            // uploaded file is returned as is; otherwise its parent id seeds the upward walk
            // below.
            if (annotationId != null && annotationId.isEmpty()) {

                if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                    if (mFilesFolderListVO.getPfLocationTreeDetail().isFileUploaded()) {
                        // If selected location is file uploaded
                        return mFilesFolderListVO;
                    } else {
                        // If selected location is not file uploaded, and it has parent id.
                        parentLocationId = mFilesFolderListVO.getPfLocationTreeDetail().getParentLocationId();
                    }
                }
            }

            // The full location path list is parsed from JSON on every call. Without JSON there is
            // nothing to search, and the result is null unless returned above.
            if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType();
                ArrayList<FilesFolderListVO> mAllLocationPathList = gson.fromJson(defectAllLocationPathJson, listType);
                if (!annotationId.isEmpty()) {
                    for (int k = 0; k < mAllLocationPathList.size(); k++) {

                        if (mAllLocationPathList.get(k).getPfLocationTreeDetail() != null && mAllLocationPathList.get(k).getPfLocationTreeDetail().getAnnotationId() != null && mAllLocationPathList.get(k).getPfLocationTreeDetail().getAnnotationId().equals(annotationId)) {

                            return mAllLocationPathList.get(k);

                        }
                    }
                } else {
                    // The scan runs only while a non-zero parent id is being sought. Zero means
                    // there is no parent, so the walk ends and null is returned.
                    for (int k = 0; parentLocationId != 0 && k < mAllLocationPathList.size(); k++) {

                        if (mAllLocationPathList.get(k).getPfLocationTreeDetail() != null && mAllLocationPathList.get(k).getPfLocationTreeDetail().getLocationId() == parentLocationId) {

                            // Check location has file uploaded status.
                            if (mAllLocationPathList.get(k).getPfLocationTreeDetail().isFileUploaded()) {
                                return mAllLocationPathList.get(k);
                            } else {
                                // Walk one level up. Setting k to -1 makes the loop increment
                                // bring the scan back to index 0, so the parent can sit anywhere
                                // in the list. For example, location 30 with parent 20, whose
                                // parent 10 has a file uploaded, returns the entry for 10.
                                parentLocationId = mAllLocationPathList.get(k).getPfLocationTreeDetail().getParentLocationId();
                                // Restart the search from the beginning for the parent location.
                                k = -1;

                                if (parentLocationId == 0) {
                                   return mAllLocationPathList.get(k);
                                }
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFilesFolderListVO2;
    }

    /**
     * Makes the entry whose location id equals locationId the current selection. If nothing
     * matches, mFilesFolderListVO keeps its previous value and mPFLocationTreeVO is refreshed from
     * that.
     */
    private void setFilesFolderListVOByLocation() {
        try {
            if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0) {
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<ArrayList<FilesFolderListVO>>() {
                }.getType();
                ArrayList<FilesFolderListVO> mAllLocationPathList = gson.fromJson(defectAllLocationPathJson, listType);
                for (int k = 0; k < mAllLocationPathList.size(); k++) {

                    if (mAllLocationPathList.get(k).getPfLocationTreeDetail() != null && mAllLocationPathList.get(k).getPfLocationTreeDetail().getLocationId() == this.locationId) {

                        mFilesFolderListVO = mAllLocationPathList.get(k);
                        break;
                    }
                }
                if (mFilesFolderListVO != null) {

                    mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current project's plan state in tempProjectFormDetailsMap. A null or empty
     * projectId stores nothing, and dcId is kept only when positive. The form types are stored as
     * a JSON string. Because the put comes last, an earlier exception leaves the map unchanged.
     */
    private void storeProjectFormData() {
        try {
            if (projectId != null && projectId.length() > 0) {
                HashMap<String, Object> hm = new HashMap<>();
                hm.put("projectId", projectId);
                hm.put("revisionId", revisionId);
                hm.put("locationId", locationId);
                if(dcId>0)
                    hm.put("dcId", dcId);
                if (defectAllLocationPathJson != null)
                    hm.put("defectAllLocationPathJson", defectAllLocationPathJson);
                hm.put("pdfPageNum", pdfPageNum);
                hm.put("listFormTypesForPlanView", new Gson().toJson(listFormTypesForPlanView));
                // The regex matches the literal "$$". Element 0 keeps the text before the first
                // one, or the whole id when there is none, so "123$$abc" is stored under "123".
                tempProjectFormDetailsMap.put(projectId.split("\\$\\$")[0], hm);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the inline status response dialog for observationVO. It is shown only when the project
     * has statuses and a fragment is loaded in the nested frameContainer.
     */
    private void showInLineDefectResponseDialog() {

        if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).showHideStepItemLayout(0);
        }

        List<PFStatusVO> list = CommonUtilities.getStatusByProjectId(observationVO.getProjectId());

        CommonUtilities.setStatusChangeLogic(list, observationVO.getStatusVO().getStatusName());

        // The dialog attaches to the fragment inside the child manager of the activity's
        // frameContainer fragment, not to this one.
        Fragment currentVisibleFragment = getActivity().getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
                .getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);

        if (!list.isEmpty() && currentVisibleFragment != null) {
            mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, list, currentVisibleFragment, observationVO, observationVO.getStatusVO());
            mInLineDefectResponseDialog.setCancelable(true);
            mInLineDefectResponseDialog.show();
        }
    }

    /**
     * This applies only when callingFragment is a TabletBaseDefectFragment. The list panel is
     * hidden after a status change, or when the loaded plan view was opened from another project's
     * form or from the web view.
     */
    public void hideLeftPanel(boolean isStatusChanged) {
        if (callingFragment != null && callingFragment instanceof TabletBaseDefectFragment) {
            if (isStatusChanged || isHideLeftPanel()) {
                ((TabletBaseDefectFragment) callingFragment).getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides returning the flag, this sets isOtherProjectFormAssociatedView when the plan view
     * came from another project's form, and never clears it. If reading the arguments throws, the
     * panel stays visible.
     */
    private boolean isHideLeftPanel() {
        boolean isHideLeftPanel = false;
        if (callingFragment instanceof TabletBaseDefectFragment) {
            try {
                Fragment loadedFragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (loadedFragment instanceof TabletPlanViewFragment) {
                    if (((TabletPlanViewFragment) loadedFragment).getArguments().getBoolean("isOtherProjectFormAssociatedView", false)) {
                        isHideLeftPanel = true;
                        isOtherProjectFormAssociatedView = true;
                    }
                    if (((TabletPlanViewFragment) loadedFragment).getArguments().getBoolean("isFromWebView", false)) {
                        isHideLeftPanel = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isHideLeftPanel;
    }

    /**
     * Opens the given location. A plan view opens when the location has a revision id and the
     * target is a TabletPlanViewFragment; otherwise the defect form list opens. A null location
     * opens the form list for the whole project.
     */
    public void openFragmentPlanOrList(FilesFolderListVO mFilesFolderListVO, Fragment fragment) {
        try {
            if (mFilesFolderListVO != null) {
                this.mFilesFolderListVO = mFilesFolderListVO;
                // The page name is the folder id up to its first "$$".
                listPageName.add(mFilesFolderListVO.getFolderId().split("\\$\\$")[0]);
                mPFLocationTreeVO = this.mFilesFolderListVO.getPfLocationTreeDetail();
                selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
                selectedLocationTitle = this.mFilesFolderListVO.getFolder_title();
                isCalibrated = mPFLocationTreeVO.isCalibrated();
                pdfPageNum = mPFLocationTreeVO.getPageNumber();
                locationId = mPFLocationTreeVO.getLocationId();
                revisionId = mPFLocationTreeVO.getRevisionId();
                Bundle bundle = new Bundle();
                bundle.putSerializable("locationVO", this.mFilesFolderListVO);
                bundle.putSerializable("projectDetailsVO", mProjectDetailsVO);
                bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
                bundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
                bundle.putString("documentId", mPFLocationTreeVO.getDocId());
                bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                bundle.putString("title", mFilesFolderListVO.getFolder_title());
                bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                bundle.putString("selectedLocationTitle", selectedLocationTitle);
                bundle.putBoolean("isCalibrated", isCalibrated);
                bundle.putBoolean("isPlanViewEnable", true);
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putString("folderId", this.mFilesFolderListVO.getFolderId());
                bundle.putBoolean("isPlanViewEnable", true);
                bundle.putBoolean("isFromSnagging", true);
                bundle.putInt("pdfCurrPageNo", pdfPageNum);

                // A plan view needs a revision id. Locations without one fall back to the defect
                // form list.
                if (revisionId != null && revisionId.length() > 0 && fragment instanceof TabletPlanViewFragment) {

                    bundle.putBoolean("isMarkOffline", this.mFilesFolderListVO.isMarkOffline());
                    if (selectAnnotationId != null && selectAnnotationId.length() > 0) {
                        bundle.putString("selectAnnotationId", selectAnnotationId);
                    }
                    boolean isOpenBacktoPlanViewFragment = false;
                    // With no annotation to select, a snagging fragment already showing the plan
                    // view for the same revision reuses it. Only the location is switched and
                    // highlighted, and the early return skips the view reopening and the file
                    // downloads.
                    if ((selectAnnotationId == null || selectAnnotationId.isEmpty()) && this instanceof TabletSnaggingFragment) {
                        Fragment activeFragment = getChildContainerFragment();
                        if (activeFragment != null && activeFragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment mTabletPlanViewFragment = ((TabletPlanViewFragment) activeFragment);
                            if(mTabletPlanViewFragment.revisionId.equalsIgnoreCase(this.mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId())){
                                isOpenBacktoPlanViewFragment = true;
                                mTabletPlanViewFragment.setLocationId(this.mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                                mTabletPlanViewFragment.setFilesFolderListVO(this.mFilesFolderListVO);
                                mTabletPlanViewFragment.setSelectedLocationTitle(this.mFilesFolderListVO.getFolder_title());
                                mTabletPlanViewFragment.setSelectedLocationAnnotationId(this.mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());
                                mTabletPlanViewFragment.setArguments(bundle);
                                ((TabletSnaggingFragment) this).storeData(bundle);
                                mTabletPlanViewFragment.highLightLocation(false, this.mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null && this.mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().length() > 0);
                                return;
                            }
                        }
                    }

                    if(!isOpenBacktoPlanViewFragment) {


                        String strOutPath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                        String strOutPathXFDF = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                        bundle.putString("filePath", strOutPath);
                        bundle.putString("xfdfFilePath", strOutPathXFDF);
                        // All three download flags are cleared before the fetches below start, so
                        // stale results from a previous revision do not count.
                        isPDFDownloaded = isXFDFDownloaded = isObservationListDownloaded = false;

                        HashMap<String, String> valueMap = new HashMap<>();
                        valueMap.put("revisionId", mPFLocationTreeVO.getRevisionId());
                        valueMap.put("documentId", mPFLocationTreeVO.getDocId());
                        valueMap.put("projectId", projectId);
                        if (mFilesFolderListVO != null) {
                            valueMap.put("folderId", mFilesFolderListVO.getFolderId());
                        }

                        ApplicationStore.putApplicationData("pdfFilePath", strOutPath);
                        ApplicationStore.putApplicationData("xfdfFilePath", strOutPathXFDF);

                        if (fragment instanceof TabletPlanViewFragment) {
                            // On dual-pane layouts the stacked plan view entry and everything
                            // above it are popped, so the new plan view replaces it instead of
                            // stacking on top.
                            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                                getChildFragmentManager().popBackStack(TabletBaseDefectFragment.STACK_PLAN_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            openPlanView(bundle);
                        } else {
                            callingFragment.openDefectFormListFragment(bundle);
                        }

                        // An existing PDF is not fetched again and is treated as downloaded. The
                        // XFDF and the observation list are always fetched.
                        if (CommonUtilities.isNeedToDownload(strOutPath)) {
                            Defect_BO.downloadPDFFile(valueMap, CommonDefectBaseFragment.this, false);
                        } else {
                            isPDFDownloaded = true;//indicate that no need to download pdf
                        }
                        Defect_BO.downloadXFDFFile(valueMap, CommonDefectBaseFragment.this, false);
                        Defect_BO.getObservationListByRevision(projectId, revisionId, "3", CommonDefectBaseFragment.this);
                    }
                } else {
                    callingFragment.openDefectFormListFragment(bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putBoolean("isFromSnagging", true);
                callingFragment.openDefectFormListFragment(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
