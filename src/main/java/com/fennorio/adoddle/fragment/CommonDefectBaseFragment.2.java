package com.fennorio.adoddle.fragment;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.ITabActionListener;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IDefectSwipeItemClickListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract base for defect screens. It turns a location pick into navigation through
 * callingFragment, which must be set before any location handler runs.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener,
    DefectOperationListener, ChromeClient.OnNativeFileChooserListener, TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener,
    IListRecyclerClickListener, IFieldFormManagerActionListener, IBaseDefectActionListener, SearchView.OnQueryTextListener {
  public String projectId;
  private String selectedLocationAnnotationId;
  public ProjectDetailsVO mProjectDetailsVO;
  public FilesFolderListVO mFilesFolderListVO;
  public boolean isCalibrated;
  public int pdfPageNum;
  protected PFLocationTreeVO mPFLocationTreeVO;
  public String revisionId;
  protected String filteredprojectStr;
  protected int locationId;
  private String selectedLocationTitle;
  private IBaseDefectActionListener callingFragment;

  public boolean isPDFDownloaded;
  public boolean isXFDFDownloaded;
  public boolean isObservationListDownloaded;
  protected ArrayList<String> listPageName;

  /**
   * Handles a tapped location. It first pops the back stack, then copies the location's details
   * into the fields. What opens next depends on two things: whether the location has a usable
   * revision and whether it has subfolders. Any exception is only printed, so the fields set
   * before the failure keep their new values.
   */
  public void onLocationListItemClicked(FilesFolderListVO listVO) {
    try {
      // This runs before the null check, so a null listVO still pops the back stack but opens
      // nothing.
      callingFragment.performPopBackStack();
      if (listVO != null) {
        mFilesFolderListVO = listVO;
        // String.split takes a regex, so "$" is escaped and the pattern matches a literal "$$".
        // For example, "1234$$abc" gives "1234". An id without "$$" is added whole.
        String separatorstar = "\\$\\$";
        // listPageName must be created by the subclass. A null list throws here and the method
        // stops inside the catch.
        listPageName.add(listVO.getFolderId().split(separatorstar)[0]);
        mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
        selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
        selectedLocationTitle = mFilesFolderListVO.getFolder_title();
        isCalibrated = mPFLocationTreeVO.isCalibrated();
        pdfPageNum = mPFLocationTreeVO.getPageNumber();
        locationId = mPFLocationTreeVO.getLocationId();
        // A revision counts only if it is non-null, non-empty and does not start with "0". So "0"
        // and "0123" both take the no-plan branch, where isPlanViewEnable is false.
        if ((mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty() && !mPFLocationTreeVO.getRevisionId().startsWith("0"))) {
          revisionId = mPFLocationTreeVO.getRevisionId();
          String fileId;
          Bundle bundle = new Bundle();
          bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
          bundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
          bundle.putString("documentId", mPFLocationTreeVO.getDocId());
          bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
          bundle.putString("title", listVO.getFolder_title());
          bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
          bundle.putString("selectedLocationTitle", selectedLocationTitle);
          bundle.putBoolean("isCalibrated", isCalibrated);
          bundle.putBoolean("isPlanViewEnable", true);
          bundle.putString("projectId", projectId);
          // The paths depend only on projectId and revisionId. The same values are computed again
          // for uploaded files and written over these keys.
          fileId = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
          String xfdfFileId = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();
          bundle.putString("filePath", fileId);
          bundle.putString("xfdfFilePath", xfdfFileId);
          bundle.putBoolean("isMarkOffline", mFilesFolderListVO.isMarkOffline());

          // The defect list bundle uses the key "project_id", while the location list bundles use
          // "projectId". The screens opened from here read these exact keys.
          Bundle bundleDefectList = new Bundle();
          bundleDefectList.putString("project_id", projectId);
          bundleDefectList.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
          bundleDefectList.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
          bundleDefectList.putString("revisionId", mPFLocationTreeVO.getRevisionId());
          bundleDefectList.putString("documentId", mPFLocationTreeVO.getDocId());
          bundleDefectList.putBoolean("isCalibrated", isCalibrated);
          bundleDefectList.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
          bundleDefectList.putString("selectedLocationTitle", selectedLocationTitle);
          // These are application-wide values. Every selection that has a revision overwrites
          // them.
          ApplicationStore.putApplicationData("revision_id", mPFLocationTreeVO.getRevisionId());
          ApplicationStore.putApplicationData("project_id", projectId);

          HashMap<String, String> fileDetailHashMap = new HashMap<String, String>();
          fileDetailHashMap.put("revisionId", mPFLocationTreeVO.getRevisionId());
          fileDetailHashMap.put("documentId", mPFLocationTreeVO.getDocId());
          fileDetailHashMap.put("projectId", projectId);
          if (mFilesFolderListVO != null) {
            fileDetailHashMap.put("folderId", mFilesFolderListVO.getFolderId());
          }

          // Only an uploaded file starts the three fetches. This object is passed as their
          // listener. The flags are reset first so each completion can be tracked on its own.
          if (mPFLocationTreeVO.isFileUploaded()) {
            isPDFDownloaded = isXFDFDownloaded = isObservationListDownloaded = false;

            String projectId1 = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
            String xfdfPath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

            ApplicationStore.putApplicationData("pdfFilePath", projectId1);
            ApplicationStore.putApplicationData("xfdfFilePath", xfdfPath);

            // When no download is needed, the PDF counts as already present. Only the XFDF and the
            // observation list remain pending.
            if (CommonUtilities.isNeedToDownload(projectId1)) {
              Defect_BO.downloadPDFFile(fileDetailHashMap, this, false);
            } else {
              isPDFDownloaded = true;
            }
            // The XFDF and the observation list are requested every time, even when the PDF is
            // already on disk.
            Defect_BO.downloadXFDFFile(fileDetailHashMap, this, false);
            Defect_BO.getObservationListByRevision(projectId, revisionId, "3", this);
            bundle.putString("filePath", projectId1);
            bundle.putString("xfdfFilePath", xfdfPath);
            // If the plan view is already showing, it is pointed at the new revision and files in
            // place and shows a progress dialog while the fetches run.
            Fragment fragment2 = callingFragment.getChildContainerFragment();
            if (fragment2 instanceof TabletPlanViewFragment) {
              ((TabletPlanViewFragment) fragment2).setRevisionId(revisionId);
              ((TabletPlanViewFragment) fragment2).setLocationId(locationId);
              ((TabletPlanViewFragment) fragment2).setFilePath(projectId1);
              ((TabletPlanViewFragment) fragment2).setXfdfFilePath(xfdfPath);
              ((TabletPlanViewFragment) fragment2).showProgressDialog();
            }
          }
          if (mFilesFolderListVO != null) {
            bundleDefectList.putString("folderId", mFilesFolderListVO.getFolderId());
          }
          bundleDefectList.putBoolean("isPlanViewEnable", true);
          // A location with subfolders opens both the nested location list and its defect list.
          // The plan view's progress dialog is dismissed here because that view is not updated for
          // this location.
          if (mFilesFolderListVO.hasSubFolder) {
            // The value is the string "0", not a boolean.
            bundle.putString("isWorkspace", "0");// false in string
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
            if (mProjectDetailsVO != null) {
              bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
            }
            Fragment fragment2 = callingFragment.getChildContainerFragment();
            if (fragment2 instanceof TabletPlanViewFragment) {
              ((TabletPlanViewFragment) fragment2).dismissProgressDialog();
            }
            bundle.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(bundle);
            bundleDefectList.putString("filteredProject", filteredprojectStr);
            callingFragment.openDefectFormListFragment(bundleDefectList);
          } else {
            // For a leaf location, the result depends on what the container shows now. A form, web
            // or create screen is replaced by the defect list. The plan view jumps to the page and
            // marks the area. A phone location list opens the location list. For any other
            // fragment, or null, nothing opens.
            Fragment fragment = callingFragment.getChildContainerFragment();
            if (fragment != null && (fragment instanceof TabletDefectFormListFragment
                || fragment instanceof TabletViewDefectFormFragment
                || fragment instanceof DefectWebViewFragment
                || fragment instanceof TabletWebViewFragment
                || fragment instanceof PhoneWebViewFragment
                || fragment instanceof CreateDefectFormFragment)) {
              // Only the defect list bundle is used here. The plan bundle built above is dropped
              // on this path.
              callingFragment.openDefectFormListFragment(bundleDefectList);
            } else if (fragment != null && fragment instanceof TabletPlanViewFragment) {
              ((TabletPlanViewFragment) fragment).setCurrentPageToPdfDoc(pdfPageNum);
              // The page is set just before this call, so the area is marked on the location's
              // page.
              callingFragment.setSelectedAreaOnPlanView(listVO, fragment);
            } else if (fragment != null && (fragment instanceof PhoneLocationDefectListFragment)) {
              bundle.putString("projectId", projectId);
              bundle.putString("isWorkspace", "0");// false in string
              bundle.putString("folderId", mFilesFolderListVO.getFolderId());
              bundle.putString("filteredProject", filteredprojectStr);
              callingFragment.openLocationListFragment(bundle);
            }
          }
        } else {
          // With no usable revision there is no plan to show, so both bundles carry
          // isPlanViewEnable false and no file paths.
          if (mFilesFolderListVO.hasSubFolder) {
            Bundle mBundle = new Bundle();
            mBundle.putString("isWorkspace", "0");// false in string
            mBundle.putString("folderId", mFilesFolderListVO.getFolderId());
            mBundle.putString("title", listVO.getFolder_title());
            mBundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
            mBundle.putBoolean("isPlanViewEnable", false);
            if (mProjectDetailsVO != null) {
              mBundle.putString("projectId", projectId);
            }
            mBundle.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(mBundle);

            Bundle bundle1 = new Bundle();
            bundle1.putString("project_id", projectId);
            bundle1.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
            if (mFilesFolderListVO != null) {
              bundle1.putString("folderId", mFilesFolderListVO.getFolderId());
            }
            bundle1.putBoolean("isPlanViewEnable", false);
            bundle1.putString("filteredProject", filteredprojectStr);
            callingFragment.openDefectFormListFragment(bundle1);
          } else {
            AdoddleLog.d("LOG", "Has no children");
            // Unlike the branch with a revision, an open plan view is also replaced by the defect
            // list here, since there is no plan to move to.
            Fragment fragment = callingFragment.getChildContainerFragment();
            if (fragment != null && (fragment instanceof TabletDefectFormListFragment
                || fragment instanceof TabletViewDefectFormFragment
                || fragment instanceof DefectWebViewFragment
                || fragment instanceof TabletWebViewFragment
                || fragment instanceof PhoneWebViewFragment
                || fragment instanceof TabletPlanViewFragment
                || fragment instanceof CreateDefectFormFragment)) {
              Bundle mBundleList = new Bundle();
              mBundleList.putString("project_id", projectId);
              mBundleList.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
              if (mFilesFolderListVO != null) {
                mBundleList.putString("folderId", mFilesFolderListVO.getFolderId());
              }
              mBundleList.putBoolean("isPlanViewEnable", false);
              mBundleList.putString("filteredProject", filteredprojectStr);
              callingFragment.openDefectFormListFragment(mBundleList);
            } else if (fragment != null && (fragment instanceof PhoneLocationDefectListFragment)) {
              Bundle mBundleListPhone = new Bundle();
              mBundleListPhone.putString("projectId", projectId);
              mBundleListPhone.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
              if (mFilesFolderListVO != null) {
                mBundleListPhone.putString("folderId", mFilesFolderListVO.getFolderId());
              }
              mBundleListPhone.putBoolean("isPlanViewEnable", false);
              mBundleListPhone.putString("filteredProject", filteredprojectStr);
              callingFragment.openLocationListFragment(mBundleListPhone);
            }
          }
        }
      }
    } catch (Exception e) {
      // Errors are only logged. Navigation may already have happened for some of the fragments.
      e.printStackTrace();
    }
  }

  /**
   * Does the same field updates and fetches as onLocationListItemClicked, with three differences.
   * It does not pop the back stack. It always opens the location list and never the defect list.
   * It never moves the plan view to a page. A null listVO leaves everything untouched.
   */
  public void openLocationListFromSnagging(FilesFolderListVO listVO) {
    if (listVO != null) {
      try {
        mFilesFolderListVO = listVO;
        // The regex matches a literal "$$", and the part before it is recorded. For example,
        // "1234$$abc" records "1234".
        String separatorstar = "\\$\\$";
        listPageName.add(listVO.getFolderId().split(separatorstar)[0]);
        mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
        selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
        selectedLocationTitle = mFilesFolderListVO.getFolder_title();
        isCalibrated = mPFLocationTreeVO.isCalibrated();
        pdfPageNum = mPFLocationTreeVO.getPageNumber();
        locationId = mPFLocationTreeVO.getLocationId();
        // The same revision rule applies as in onLocationListItemClicked: values that are null,
        // empty or start with "0" skip the plan path.
        if ((mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty() && !mPFLocationTreeVO.getRevisionId().startsWith("0"))) {
          revisionId = mPFLocationTreeVO.getRevisionId();
          String fileId;
          Bundle bundle = new Bundle();
          bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
          bundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
          bundle.putString("documentId", mPFLocationTreeVO.getDocId());
          bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
          bundle.putString("title", listVO.getFolder_title());
          bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
          bundle.putString("selectedLocationTitle", selectedLocationTitle);
          bundle.putBoolean("isCalibrated", isCalibrated);
          bundle.putBoolean("isPlanViewEnable", true);
          bundle.putString("projectId", projectId);
          fileId = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
          String xfdfFileId = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();
          bundle.putString("filePath", fileId);
          bundle.putString("xfdfFilePath", xfdfFileId);
          bundle.putBoolean("isMarkOffline", mFilesFolderListVO.isMarkOffline());

          Bundle bundleDefectList = new Bundle();
          bundleDefectList.putString("project_id", projectId);
          bundleDefectList.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
          bundleDefectList.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
          bundleDefectList.putString("revisionId", mPFLocationTreeVO.getRevisionId());
          bundleDefectList.putString("documentId", mPFLocationTreeVO.getDocId());
          bundleDefectList.putBoolean("isCalibrated", isCalibrated);
          bundleDefectList.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
          bundleDefectList.putString("selectedLocationTitle", selectedLocationTitle);
          // These application-wide values are overwritten on every selection that has a revision.
          ApplicationStore.putApplicationData("revision_id", mPFLocationTreeVO.getRevisionId());
          ApplicationStore.putApplicationData("project_id", projectId);

          HashMap<String, String> fileDetailHashMap = new HashMap<String, String>();
          fileDetailHashMap.put("revisionId", mPFLocationTreeVO.getRevisionId());
          fileDetailHashMap.put("documentId", mPFLocationTreeVO.getDocId());
          fileDetailHashMap.put("projectId", projectId);
          if (mFilesFolderListVO != null) {
            fileDetailHashMap.put("folderId", mFilesFolderListVO.getFolderId());
          }

          if (mPFLocationTreeVO.isFileUploaded()) {
            // The flags are reset before the fetches that report back to this object. When the PDF
            // is already present, its flag is set at once.
            isPDFDownloaded = isXFDFDownloaded = isObservationListDownloaded = false;

            String projectId1 = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
            String xfdfPath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

            ApplicationStore.putApplicationData("pdfFilePath", projectId1);
            ApplicationStore.putApplicationData("xfdfFilePath", xfdfPath);

            if (CommonUtilities.isNeedToDownload(projectId1)) {
              Defect_BO.downloadPDFFile(fileDetailHashMap, this, false);
            } else {
              isPDFDownloaded = true;
            }
            Defect_BO.downloadXFDFFile(fileDetailHashMap, this, false);
            Defect_BO.getObservationListByRevision(projectId, revisionId, "3", this);
            bundle.putString("filePath", projectId1);
            bundle.putString("xfdfFilePath", xfdfPath);
            // A plan view that is already open is updated in place and shows a progress dialog.
            // Only the subfolder path below dismisses the dialog.
            Fragment fragment2 = callingFragment.getChildContainerFragment();
            if (fragment2 instanceof TabletPlanViewFragment) {
              ((TabletPlanViewFragment) fragment2).setRevisionId(revisionId);
              ((TabletPlanViewFragment) fragment2).setLocationId(locationId);
              ((TabletPlanViewFragment) fragment2).setFilePath(projectId1);
              ((TabletPlanViewFragment) fragment2).setXfdfFilePath(xfdfPath);
              ((TabletPlanViewFragment) fragment2).showProgressDialog();
            }
          }
          if (mFilesFolderListVO != null) {
            bundleDefectList.putString("folderId", mFilesFolderListVO.getFolderId());
          }
          bundleDefectList.putBoolean("isPlanViewEnable", true);
          // The defect list bundle is built but never used in this method.
          if (mFilesFolderListVO.hasSubFolder) {
            bundle.putString("isWorkspace", "0");// false in string
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
            if (mProjectDetailsVO != null) {
              bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
            }
            Fragment fragment2 = callingFragment.getChildContainerFragment();
            if (fragment2 instanceof TabletPlanViewFragment) {
              ((TabletPlanViewFragment) fragment2).dismissProgressDialog();
            }
            bundle.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(bundle);
          } else {
            // A leaf location with a revision still opens the location list, with the full plan
            // bundle including file paths.
            bundle.putString("projectId", projectId);
            bundle.putString("isWorkspace", "0");// false in string
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
            bundle.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(bundle);
          }
        } else {
          // With no usable revision, the location list opens with isPlanViewEnable false.
          // projectId is added only when mProjectDetailsVO is non-null.
          if (mFilesFolderListVO.hasSubFolder) {
            Bundle mBundle = new Bundle();
            mBundle.putString("isWorkspace", "0");// false in string
            mBundle.putString("folderId", mFilesFolderListVO.getFolderId());
            mBundle.putString("title", listVO.getFolder_title());
            mBundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
            mBundle.putBoolean("isPlanViewEnable", false);
            if (mProjectDetailsVO != null) {
              mBundle.putString("projectId", projectId);
            }
            mBundle.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(mBundle);
          } else {
            AdoddleLog.d("LOG", "Has no children");
            // A leaf location with no revision always sends "projectId", whether or not
            // mProjectDetailsVO is set.
            Bundle mBundleList = new Bundle();
            mBundleList.putString("projectId", projectId);
            mBundleList.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
            if (mFilesFolderListVO != null) {
              mBundleList.putString("folderId", mFilesFolderListVO.getFolderId());
            }
            mBundleList.putBoolean("isPlanViewEnable", false);
            mBundleList.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(mBundleList);
          }
        }
      } catch (Exception e) {
        // Errors are only printed, and fields already assigned keep the new location's values.
        e.printStackTrace();
      }
    }
  }

}
