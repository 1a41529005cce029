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
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

/**
 * Shared base for tablet and phone defect and snagging screens. Several methods branch on the
 * concrete subclass with instanceof, so a new subclass gets no search or step-list handling unless
 * it is added to those branches.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements
        IListRecyclerClickListener, NativeChangeListener, ICreateFormListener,
        IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener,
        ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener,
        IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {

    private IBaseDefectActionListener callingFragment;


    public boolean isCalibrated;
    /**
     * Page of the location inside the plan PDF; 0 when no location is set.
     */
    public int pdfPageNum;

    protected PFLocationTreeVO mPFLocationTreeVO;
    /**
     * 0 when no location is set.
     */
    protected int locationId;

    public boolean hasCreateDefectPermission;
    public ArrayList<ProjectFormTypeVO> listFormTypes;
    protected String defectAllLocationPathJson;
    protected String defectManageTypeJson;
    protected String defectParamJsonList;
    protected String recentDefectList;
    public FilesFolderListVO mFilesFolderListVO;
    public String projectId;
    public String revisionId;
    protected String strFormTypeId;
    public ProjectDetailsVO mProjectDetailsVO;
    protected String filePathRecentDefectJSON;
    protected String filePathManageTypesPathDataJSON;
    protected String filePathAllLocationPathDataJSON;

    // snagging plan view
    public boolean isPDFDownloaded;
    public boolean isXFDFDownloaded;
    public boolean isObservationListDownloaded;

    protected ArrayList<String> listPageName;
    protected String allLocationPathJsonOffline;
    public String selectAnnotationId;
    public String selectedAreaAnnotId;

    private String selectedLocationAnnotationId;
    private String selectedLocationTitle;

    public void setFileFolderListVO(FilesFolderListVO locationVO) {
        if (locationVO != null) {
            mFilesFolderListVO = locationVO;
            mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            // A non-null locationVO must carry a location tree detail. This method has no catch,
            // so a null detail throws to the caller.
            pdfPageNum = mPFLocationTreeVO.getPageNumber();
            locationId = mPFLocationTreeVO.getLocationId();
            isCalibrated = locationVO.getPfLocationTreeDetail().isCalibrated();
            // The revision is replaced only when it is non-empty and does not start with "0";
            // otherwise the previous revisionId is kept.
            if (mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty()
                    && !mPFLocationTreeVO.getRevisionId().startsWith("0")) {
                revisionId = mPFLocationTreeVO.getRevisionId();
            }
        } else {
            mFilesFolderListVO = null;
            mPFLocationTreeVO = null;
            locationId = 0;
            // Cleared to an empty string, not null, so length checks on revisionId stay valid.
            revisionId = "";
            pdfPageNum = 0;
        }
    }

    public void setBundleData(Bundle bundle) {
        try {
            // The bundle must carry projectDetailsVO. If it is absent, the exception is caught and
            // every field after this line keeps its old value.
            mProjectDetailsVO = (ProjectDetailsVO) bundle.getSerializable("projectDetailsVO");
            projectId = mProjectDetailsVO.getProjectID();

            defectParamJsonList = bundle.getString("defectParamJsonList");
            recentDefectList = bundle.getString("recentDefectList");
            filePathRecentDefectJSON = bundle.getString("filePathRecentDefectJSON");

            defectAllLocationPathJson = bundle.getString("defectAllLocationPathJson");
            allLocationPathJsonOffline = bundle.getString("allLocationPathJson_Offline");
            defectManageTypeJson = bundle.getString("defectManageTypeJson");

            filePathManageTypesPathDataJSON = bundle.getString("filePathManageTypesPathDataJSON");
            filePathAllLocationPathDataJSON = bundle.getString("filePathAllLocationPathDataJSON");

            hasCreateDefectPermission = bundle.getBoolean("hasCreateDefectPermission", false);
            String formTypes = bundle.getString("listFormTypes");
            if (formTypes != null && formTypes.length() > 0) {
                listFormTypes = new ArrayList<>();
                // Malformed JSON throws here and is caught below, so clearBundleData is skipped
                // for that bundle.
                listFormTypes = new Gson().fromJson(formTypes, new TypeToken<ArrayList<ProjectFormTypeVO>>() {
                }.getType());
            }

            // The bulky JSON extras are stripped from the caller's bundle unless a
            // TabletPlanViewFragment currently fills frameContainer.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment != null && fragment instanceof TabletPlanViewFragment) {
            } else {
                clearBundleData(bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike setFileFolderListVO, this leaves revisionId and isCalibrated untouched. For null
     * input, mFilesFolderListVO becomes null before the caught exception, while locationId and
     * pdfPageNum keep their old values.
     */
    public void setFileFolderVariables(FilesFolderListVO locationVO) {
        try {
            mFilesFolderListVO = locationVO;
            mPFLocationTreeVO = locationVO.getPfLocationTreeDetail();
            locationId = locationVO.getPfLocationTreeDetail().getLocationId();
            pdfPageNum = locationVO.getPfLocationTreeDetail().getPageNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFragmentPlanOrList(FilesFolderListVO locationVO, ArrayList<Pair<String, Object>> list, Fragment fragment) {
        try {
            // If callingFragment is null, the exception is caught and no fragment opens.
            callingFragment.performPopBackStack();
            if (locationVO != null) {
                mFilesFolderListVO = locationVO;
                // Only the part before the first "$$" is recorded. The dollars are escaped because
                // split takes a regex. For example, "12$$ab" records "12".
                listPageName.add(locationVO.getFolderId().split("\\$\\$")[0]);
                mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
                selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
                selectedLocationTitle = mFilesFolderListVO.getFolder_title();
                isCalibrated = mPFLocationTreeVO.isCalibrated();
                pdfPageNum = mPFLocationTreeVO.getPageNumber();
                locationId = mPFLocationTreeVO.getLocationId();
                // Unlike setFileFolderListVO, this assigns the revision unconditionally, including
                // null or empty values, which the check below then gates on.
                revisionId = mPFLocationTreeVO.getRevisionId();

                Bundle bundle = new Bundle();

                // The bundle gets its own list of new pairs, so later changes to the caller's list
                // do not alter it; the paired objects themselves are shared.
                ArrayList<Pair<String, Object>> listStepItem = new ArrayList<>();
                for (Pair<String, Object> stepItem : list) {
                    listStepItem.add(new Pair<>(stepItem.getFirst(), stepItem.getSecond()));
                }

                bundle.putSerializable("stepItemList", listStepItem);

                bundle.putSerializable("locationVO", mFilesFolderListVO);
                bundle.putSerializable("projectDetailsVO", mProjectDetailsVO);
                bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
                bundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
                bundle.putString("documentId", mPFLocationTreeVO.getDocId());
                bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                bundle.putString("title", locationVO.getFolder_title());
                bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                bundle.putString("selectedLocationTitle", selectedLocationTitle);
                bundle.putBoolean("isCalibrated", isCalibrated);
                bundle.putBoolean("isPlanViewEnable", true);
                bundle.putString("projectId", projectId);
                // The same project id goes under both key spellings, so readers of either key find
                // it.
                bundle.putString("project_id", projectId);
                bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                bundle.putBoolean("isPlanViewEnable", true);
                bundle.putBoolean("isFromSnagging", true);

                bundle.putInt("pdfCurrPageNo", pdfPageNum);

                // The plan view path is taken only for a location with a revision and a
                // TabletPlanViewFragment target; every other case opens the defect form list with
                // the same bundle.
                if (revisionId != null && revisionId.length() > 0 && fragment instanceof TabletPlanViewFragment) {
                    bundle.putBoolean("isMarkOffline", mFilesFolderListVO.isMarkOffline());
                    if (selectAnnotationId != null && selectAnnotationId.length() > 0) {
                        bundle.putString("selectAnnotationId", selectAnnotationId);
                    }
                    Fragment fragment1 = getChildContainerFragment();
                    // Same plan already shown on tablet: only update the selected location
                    if ((selectAnnotationId == null || selectAnnotationId.isEmpty()) && this instanceof TabletSnaggingFragment
                            && fragment1 != null && fragment1 instanceof TabletPlanViewFragment
                            && ((TabletPlanViewFragment) fragment1).revisionId.equalsIgnoreCase(mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId())) {

                        TabletPlanViewFragment planViewFragment = (TabletPlanViewFragment) fragment1;
                        planViewFragment.setLocationId(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                        planViewFragment.setFilesFolderListVO(mFilesFolderListVO);
                        planViewFragment.setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
                        planViewFragment.setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());
                        planViewFragment.setArguments(bundle);
                        ((TabletSnaggingFragment) this).storeData(bundle);
                        // The second argument is true only when the location has a non-empty
                        // annotation id.
                        planViewFragment.highLightLocation(false, mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().length() > 0);

                    } else {
                        String pdfFilePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                        String xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                        bundle.putString("filePath", pdfFilePath);
                        bundle.putString("xfdfFilePath", xfdfFilePath);

                        // The flags are cleared before the downloads start, so each completion
                        // sets its own flag against a fresh state.
                        isPDFDownloaded = false;
                        isXFDFDownloaded = false;
                        isObservationListDownloaded = false;

                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("revisionId", mPFLocationTreeVO.getRevisionId());
                        paramMap.put("documentId", mPFLocationTreeVO.getDocId());
                        paramMap.put("projectId", projectId);

                        if (mFilesFolderListVO != null) {
                            paramMap.put("folderId", mFilesFolderListVO.getFolderId());
                        }

                        // The paths are published through ApplicationStore so components outside
                        // this bundle can read them.
                        ApplicationStore.putApplicationData("pdfFilePath", pdfFilePath);
                        ApplicationStore.putApplicationData("xfdfFilePath", xfdfFilePath);

                        if (fragment instanceof TabletPlanViewFragment) {
                            // On dual-pane layouts, every plan view entry, including the named
                            // one, is popped so only the new plan view remains stacked.
                            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                                getChildFragmentManager().popBackStack(TabletBaseDefectFragment.STACK_PLAN_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            openPlanView(bundle);
                        } else {
                            callingFragment.openDefectFormListFragment(bundle);
                        }

                        // The PDF is fetched only when CommonUtilities.isNeedToDownload reports
                        // it; otherwise it counts as downloaded at once. The XFDF and the
                        // observation list are always requested.
                        if (CommonUtilities.isNeedToDownload(pdfFilePath)) {
                            Defect_BO.downloadPDFFile(paramMap, this, false);
                        } else {
                            isPDFDownloaded = true;
                        }

                        Defect_BO.downloadXFDFFile(paramMap, this, false);

                        Defect_BO.getObservationListByRevision(projectId, revisionId,
                                "3", CommonDefectBaseFragment.this);
                    }
                } else {
                    callingFragment.openDefectFormListFragment(bundle);
                }
            } else {
                // With no location, the form list opens with only the project id, under both keys.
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

    /**
     * Null or empty ids are ignored, and the plan view is updated only while it fills
     * frameContainer. A match on the current locationId changes nothing. When no location matches,
     * the plan view's title and annotation are updated only if the id equals its clicked location,
     * ignoring case.
     */
    @Override
    public void highLightSelectedLocation(String locationAnnotId, boolean isForEdit) {
        try {
            if (locationAnnotId != null && locationAnnotId.length() > 0) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                // Stored even when the plan view is not showing.
                selectedAreaAnnotId = locationAnnotId;
                if (fragment instanceof TabletPlanViewFragment) {
                    FilesFolderListVO locationVO = getFilesFolderListVOByAnnotationId(locationAnnotId);
                    if (locationVO != null) {
                        if (mFilesFolderListVO.getPfLocationTreeDetail() != null &&
                                locationVO.getPfLocationTreeDetail() != null &&
                                mFilesFolderListVO.getPfLocationTreeDetail().getLocationId() == locationVO.getPfLocationTreeDetail().getLocationId()) {
                        } else {
                            mFilesFolderListVO = locationVO;
                            // setFileFolderListVO also refreshes pdfPageNum, locationId,
                            // isCalibrated and possibly revisionId from the new location.
                            setFileFolderListVO(locationVO);
                            TabletPlanViewFragment fragment1 = (TabletPlanViewFragment) fragment;
                            fragment1.setLocationId(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                            fragment1.setFilesFolderListVO(mFilesFolderListVO);
                            fragment1.setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
                            fragment1.setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());
                            // The step list is extended only when the plan view was not opened
                            // from a web view.
                            if (!fragment1.isFromWebView) {
                                if (locationAnnotId != null && !locationAnnotId.isEmpty()) {
                                    if (this instanceof TabletSnaggingFragment) {
                                        ((TabletSnaggingFragment) this).addStepItem(mFilesFolderListVO);
                                        fragment1.setStepList(((TabletSnaggingFragment) this).getStepList());
                                        ((TabletSnaggingFragment) this).storeData(fragment1.getArguments());
                                    } else if (this instanceof PhoneBaseDefectFragment) {
                                        ((PhoneBaseDefectFragment) this).addStepItem(mFilesFolderListVO);
                                        fragment1.setStepList(((PhoneBaseDefectFragment) this).stepList);
                                    } else if (this instanceof PhoneBaseSnaggingFragment) {
                                        ((PhoneBaseSnaggingFragment) this).addStepItem(mFilesFolderListVO);
                                        fragment1.setStepList(((PhoneBaseSnaggingFragment) this).stepList);
                                    }
                                } else if (this instanceof TabletSnaggingFragment) {
                                    ArrayList<Pair<String, Object>> stepList = updateStepListByUploadedPlan(((TabletSnaggingFragment) this).getStepList());
                                    ((TabletSnaggingFragment) this).setStepListData(stepList);
                                    fragment1.setStepList(((TabletSnaggingFragment) this).getStepList());
                                    ((TabletSnaggingFragment) this).storeData(fragment1.getArguments());
                                } else if (this instanceof PhoneBaseSnaggingFragment) {
                                    ArrayList<Pair<String, Object>> stepList = updateStepListByUploadedPlan(((PhoneBaseSnaggingFragment) this).stepList);
                                    ((PhoneBaseSnaggingFragment) this).setStepListItem(stepList);
                                    fragment1.setStepList(((PhoneBaseSnaggingFragment) this).stepList);
                                }
                            }
                            // Passing !isForEdit sends false to the plan view when the highlight
                            // comes from an edit.
                            fragment1.highLightLocation(false, !isForEdit);

                        }
                    } else {
                        TabletPlanViewFragment fragment1 = (TabletPlanViewFragment) fragment;
                        if (locationAnnotId.equalsIgnoreCase(fragment1.getPlanViewClickedOnLocationAnnotId())) {
                            fragment1.setSelectedLocationTitle(fragment1.getPlanViewClickedOnLocationName());
                            fragment1.setSelectedLocationAnnotationId(locationAnnotId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract IBaseDefectActionListener getBaseDefectActionListener();

    private void getAllLocationTree() {
        if (!CommonUtilities.isUserOnline(mActivity)) {
            HashMap<String, String> paramMapAllLocationPathData = new HashMap<>();
            paramMapAllLocationPathData.put("projectId", projectId);
            paramMapAllLocationPathData.put("isAllLocation", "1");
            Defect_BO.getLocationTree(this, paramMapAllLocationPathData, false);
        }
    }

    /**
     * Trims trailing location steps whose plan file is not uploaded, walking backwards from the
     * last entry and stopping at the first uploaded one. Index 0 is never removed, and entries
     * that are not FilesFolderListVO are skipped without removal. The list is changed in place and
     * also returned. For example, [root, A uploaded, B not, C not] becomes [root, A].
     */
    private ArrayList<Pair<String, Object>> updateStepListByUploadedPlan(ArrayList<Pair<String, Object>> stepList) {
        if (stepList.size() > 1) {
            // Iterating backwards keeps the remaining indices valid after each remove.
            for (int i = stepList.size() - 1; i >= 1; i--) {
                if (stepList.get(i) != null && stepList.get(i).component2() instanceof FilesFolderListVO) {
                    if (!((FilesFolderListVO) stepList.get(i).component2()).getPfLocationTreeDetail().isFileUploaded()) {
                        stepList.remove(i);
                    } else {
                        return stepList;
                    }
                }
            }
        }
        return stepList;
    }

    /**
     * Only the JSON payload keys are removed; file paths and projectDetailsVO stay in the bundle.
     */
    private void clearBundleData(Bundle bundle) {
        bundle.remove("listFormTypes");
        bundle.remove("defectAllLocationPathJson");
        bundle.remove("allLocationPathJson_Offline");
        bundle.remove("defectManageTypeJson");
        bundle.remove("defectParamJsonList");
        bundle.remove("recentDefectList");
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; the search is applied only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The plan view pins are filtered before the subclass stores the query.
        processContentSearchQuery(query);
        if (this instanceof PhoneBaseSnaggingFragment) {
            ((PhoneBaseSnaggingFragment) this).contentSearchQuery = query;
        } else if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).contentSearchQuery = query;
        }
        // Returning false lets the SearchView run its default submit handling.
        return false;
    }

    private void processContentSearchQuery(String query) {
        if (getChildContainerFragment() != null && getChildContainerFragment() instanceof TabletPlanViewFragment) {
            ((TabletPlanViewFragment) getChildContainerFragment()).refreshPinsAccordingToContentSearchQuery(query);
        }
    }

    public void setVisibilityContentSearch(int visible) {
        if (this instanceof PhoneBaseSnaggingFragment) {
            ((PhoneBaseSnaggingFragment) this).setVisibilityContentSearch(visible);
        } else if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).setVisibilityContentSearch(visible);
        }
    }

    public String getSearchQuery() {
        try {
            if (this instanceof PhoneBaseSnaggingFragment) {
                return ((PhoneBaseSnaggingFragment) this).getContentSearchQuery();
            } else if (this instanceof TabletSnaggingFragment) {
                return ((TabletSnaggingFragment) this).getContentSearchQuery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string for other subclasses or on an exception; a subclass may still
        // return null.
        return "";
    }

    public void resetContentSearchView() {
        try {
            if (this instanceof PhoneBaseSnaggingFragment) {
                ((PhoneBaseSnaggingFragment) this).contentSearchQuery = "";
                ((PhoneBaseSnaggingFragment) this).getContentSearchView().setQuery("", false);
            } else if (this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) this).contentSearchQuery = "";
                ((TabletSnaggingFragment) this).getContentSearchView().setQuery("", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStrFormTypeId() {
        return strFormTypeId;
    }

    public void setStrFormTypeId(String strFormTypeId) {
        this.strFormTypeId = strFormTypeId;
    }

    //*** Set true in case of update location can be refresh with new one path ***//
    public boolean isUpdateLocationList(String locationId) {
        // locationId must be non-null. The result is true for the current location, or for its
        // parent when the current location has no subfolders. Without a current location, it is
        // true only for "0" and only when project details are set.
        if (mFilesFolderListVO != null) {
            if (locationId.equals(String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()))) {
                return true;
            } else
                return !mFilesFolderListVO.hasSubFolder && locationId.equals(String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getParentLocationId()));
        } else {
            if (mProjectDetailsVO != null && locationId.equals("0")) {
                return true;
            }
        }
        return false;
    }

    public abstract void replaceFragment(Fragment pdfViewActivity, Bundle bundle);

    @Override
    public void onDeleteClick(FormDetailsVO mFormDetailsVO, int position) {

    }

    @Override
    public void onScaleEnd() {

    }

    @Override
    public void onFormFailed(String message) {

    }

    public abstract void onActionCompleted();

    public abstract void onActionCancle();

}
