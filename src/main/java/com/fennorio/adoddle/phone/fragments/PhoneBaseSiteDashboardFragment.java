package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.CopyModeEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.DefectListRefreshEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.SiteDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.OpenFormByLocationVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.Msg_VO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.models.dms.UserVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.customize.CustomPan;
import com.soldebex.pdf.customize.DefectPinUtils;
import com.soldebex.pdf.tools.CustomToolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces so that child fragments, the plan view and the host
 * activity can all call back into one object; a number of those callbacks have empty bodies in
 * this class and so do nothing when invoked.
 */
public class PhoneBaseSiteDashboardFragment extends CommonDefectBaseFragment implements TabletViewDefectFormFragment.OnInsertObservationTaskListener,
        TabletViewDefectFormFragment.OnHandleClickListener, IBaseDefectActionListener, IDefectActionListener, SiteDashboardFragment.OnDefectFormListItemListener, NativeChangeListener, IDoublePane {

    /**
     * Key that newInstance uses to write the instance number into the caller's bundle.
     */
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";

    private View fragmentView;
    private Activity mActivity;
    private IFragmentTransactions mFragmentTransactions;
    /**
     * Becomes true once an observation list response has been parsed, either in the "19" branch of
     * updateChange or in the non-success "31" path of onFormCreatedSuccessFully; nothing in this
     * class sets it back to false.
     */
    private boolean isObservationListDownloaded = false;
    /**
     * Single-Uri chooser callback answered in the FILECHOOSER_RESULTCODE branch of
     * onActivityResult and cleared right after, so each stored callback is answered only once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri chooser callback stored by onNativeFileChooserOpen and answered by the 1010 and
     * DRAW_REQUEST_FOR_FORMS branches of onActivityResult, which set it back to null once it has
     * received a value.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    public ArrayList<FilesFolderListVO> currentLocationList;
    /**
     * Cache from annotation id to observation for the current revision. The "13" branch rebuilds
     * it from ApplicationStore; onFormCreatedSuccessFully builds it on demand when it is still
     * null and then merges new observations into it.
     */
    private HashMap<String, PFObservationVO> mapObservationVO;
    private static int DRAW_MODIFIED;

    /**
     * Writes the instance number into the bundle passed in, so the caller's own Bundle is changed
     * and must not be null, and then uses that same Bundle object as the fragment's arguments.
     */
    public static PhoneBaseSiteDashboardFragment newInstance(int instance, Bundle bundle) {
        bundle.putInt(ARGS_INSTANCE, instance);
        PhoneBaseSiteDashboardFragment fragment = new PhoneBaseSiteDashboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public PhoneBaseSiteDashboardFragment() {
    }

    /**
     * Read from the "isViewFromFileTab" argument in onCreate and false when that argument is
     * missing.
     */
    public boolean isFromFileTab = false;

    private HashMap<Integer, FilesFolderListVO> filesFolderListVOHashMap = new HashMap<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // filteredprojectStr is later forwarded as "filteredProject" in the bundles built by
        // onLocationModeClick and by the notification-link branch of updateChange.
        filteredprojectStr = bundle.getString("filteredprojectStr");
        // getArguments() is dereferenced directly, so the fragment has to be created with
        // arguments, which newInstance always sets.
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host context is cast both to Activity and to IFragmentTransactions, so attaching to
        // an activity that lacks that interface throws ClassCastException here.
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
        // Registration here is paired with unregister in onDestroy rather than onDestroyView, so
        // events such as CreateDefectEvent and PDFViewCtrl are still delivered while the view is
        // torn down and before the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Copy mode is a static flag on CustomToolManager, so it is cleared and a
        // CopyModeEvent(false) is broadcast before the view goes away; without this the flag would
        // stay set for the next screen that reads it.
        CustomToolManager.isCopyMode = false;
        EventBus.getDefault().post(new CopyModeEvent(false));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        setHasOptionsMenu(true);
        // The layout is inflated with a null parent, so layout parameters on the XML root are not
        // resolved against the container.
        fragmentView = inflater.inflate(R.layout.fragment_base_defects, null);
        // setLayoutViews assigns frameFilter and mDrawerLayout before setDrawer runs.
        setLayoutViews(fragmentView);
        setDrawer();
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void setLayoutViews(final View view) {
        frameFilter = view.findViewById(R.id.framefilter);
        mDrawerLayout = view.findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops the user from opening it by
        // swiping; code can still open it explicitly.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void setListOfFragment(List<Fragment> fragList)  // set mDefectParentFragment common child fragment for phone or tablet....
    {
        SiteDashboardFragment siteDashboardFragment = new SiteDashboardFragment();
        siteDashboardFragment.setArguments(bundle);
        fragList.add(siteDashboardFragment);
    }

    @Override
    public Fragment getChildContainerFragment() {
        // Returns whatever fragment currently occupies frameContainer, or null when it is empty;
        // onFormUpdatedSuccessFully branches on its runtime type.
        return getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Override
    public void openViewDefectFormFragment(final Bundle bundle) {
        TabletViewDefectFormFragment iFragment = new TabletViewDefectFormFragment();
        if (mFilesFolderListVO != null) {
            PFLocationTreeVO pfLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            if ((pfLocationTreeVO.getRevisionId() != null) && (!pfLocationTreeVO.getRevisionId().isEmpty()) && (!pfLocationTreeVO.getRevisionId().startsWith("0"))) {
                bundle.putString("revisionId", pfLocationTreeVO.getRevisionId());
            }
        }
        iFragment.setArguments(bundle);
        mNavController.push(iFragment);
    }

    @Override
    public void onClickPlanView(final Bundle bundle) {
        try {
            CustomPan.registerDefectOperationCallback(this, CommonUtilities.getMenuOption(listFormTypesForPlanView));
            TabletPlanViewFragment iFragment = new TabletPlanViewFragment();
            bundle.putInt("pdfCurrPageNo", getPdfPageNum());
            iFragment.setArguments(bundle);
            iFragment.setRefreshData(true);
            // The plan view is pushed before xfdfInsertBundle is assembled, so an exception in the
            // rest of this block is only printed and the plan view stays on screen.
            mNavController.push(iFragment);

            Bundle xfdfInsertBundle = new Bundle();
            xfdfInsertBundle.putString("isWorkspace", "1");
            // folderId defaults to "0" when no folder is selected and is replaced by the folder's
            // own id below when one is.
            if (mFilesFolderListVO == null) {
                xfdfInsertBundle.putString("folderId", "0");
            }
            if (mProjectDetailsVO != null) {
                xfdfInsertBundle.putString("projectId", projectId);
                xfdfInsertBundle.putString("project_id", projectId);
                bundle.putString("revisionId", revisionId);
                xfdfInsertBundle.putString("title", mProjectDetailsVO.getProjectName());
            }
            if (mFilesFolderListVO != null) {
                xfdfInsertBundle.putString("folderId", mFilesFolderListVO.getFolderId());
            }
            xfdfInsertBundle.putString("locationId", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()));
            xfdfInsertBundle.putBoolean("isPlanViewEnable", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(final String strMsg, final ResponseVO responseVO) {
        super.updateChange(strMsg, responseVO);
        try {
            final String taskType = responseVO.getOPERATION_TYPE();
            final String strResArr = responseVO.getBUSINESS_CATEGORY();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (strResArr) {
                        case "3":

                            final String response = strMsg;
                            // A response counts as a success only when the string is non-null,
                            // non-empty, not exactly "500", contains no "errorCode" text and
                            // SUCCESS equals "true" ignoring case; for example "[...]" with
                            // SUCCESS "TRUE" passes, while "500" or a body containing errorCode
                            // fails.
                            boolean isSucess = response != null && !response.isEmpty() && !response.equals("500") && !response.contains("errorCode") && responseVO.getSUCCESS().equalsIgnoreCase("true");

                            switch (taskType) {
                                // For operation types "17" and "15" the offline flag
                                // (setIsXfdfTrue or setIsPdfTrue) is set whenever the user is
                                // offline, whether or not the call succeeded, and the plan view is
                                // refreshed with the task type only on success.
                                case "17":
                                    try {
                                        if (!CommonUtilities.isUserOnline(mActivity))
                                            setIsXfdfTrue();
                                        if (isSucess)
                                            refreshPlanView(taskType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "15":
                                    try {
                                        if (!CommonUtilities.isUserOnline(mActivity))
                                            setIsPdfTrue();
                                        if (isSucess)
                                            refreshPlanView(taskType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "19":
                                    if (isSucess) {
                                        try {
                                            // The response body is parsed as a list of
                                            // PFObservationVO and stored under the revision id
                                            // part before the first "$$", so "4567$$ab" becomes
                                            // key "4567"; the "13" branch and
                                            // onFormCreatedSuccessFully read the same key. A parse
                                            // failure is only printed and the plan view is not
                                            // refreshed.
                                            isObservationListDownloaded = true;
                                            ArrayList<PFObservationVO> alObservatonVO = new Gson().fromJson(response, new TypeToken<ArrayList<PFObservationVO>>() {
                                            }.getType());
                                            if (revisionId != null)
                                                ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], alObservatonVO);
                                            refreshPlanView(taskType);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "24":
                                    try {
                                        // Pulls the statusStyleVO array out of the response object
                                        // and stores the converted status list for the current
                                        // projectId; only JSONException is caught in this case.
                                        JSONObject jsonObject = new JSONObject(strMsg);
                                        JSONArray statusStyleVO = jsonObject.getJSONArray("statusStyleVO");
                                        List<PFStatusVO> pfStatusVOs = new Gson().fromJson(statusStyleVO.toString(), new TypeToken<List<PFStatusVO>>() {
                                        }.getType());
                                        CommonUtilities.insertStatusByProjectId(projectId, pfStatusVOs);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "29":
                                    // RESPONSE_DATA's CODE is compared as a double, so 200.0
                                    // matches. The first observation-details entry becomes
                                    // observationDetailsVO, with its attachment lists and those of
                                    // its first message replaced by empty lists, which needs at
                                    // least one message to exist.
                                    if (responseVO.getRESPONSE_DATA().getCODE() == 200.0) {
                                        ArrayList<PFObservationDetailsVO> lstObservationDetailsVO = new Gson().fromJson(response, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                        }.getType());
                                        if (!lstObservationDetailsVO.isEmpty()) {
                                            observationDetailsVO = lstObservationDetailsVO.get(0);
                                            observationDetailsVO.setAttachments(new ArrayList<>());
                                            observationDetailsVO.getMessages().get(0).setAttachments(new ArrayList<>());
                                            // The defect form type is looked up in listFormTypes;
                                            // getDistUserList is called with the observation's
                                            // manage type and that form type id only when a match
                                            // is found.
                                            mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
                                            if (mProjectFormTypeVO != null) {
                                                getDistUserList(observationDetailsVO.getManageTypeVo(), mProjectFormTypeVO.getFormTypeID());
                                            }
                                        }
                                    }
                                    break;
                                case "13":

                                    // Parses a distribution user list and drops the current user
                                    // by comparing the id part before "$$" ignoring case. After a
                                    // removal i is decremented so the element that moved into slot
                                    // i is still checked: for [A, me, B], removing "me" at index 1
                                    // leads to B being checked at index 1 next.
                                    if (response != null && !response.equals("")) {
                                        DistributionData distData = new Gson().fromJson(response, DistributionData.class);
                                        ArrayList<UserVO> usersList = distData.getDistData().getUsersList();
                                        if (!(usersList == null || usersList.isEmpty())) {
                                            LoginVO loginVO = CommonUtilities.getLoginVO();
                                            for (int i = 0; i < usersList.size(); i++) {
                                                if (loginVO.getUsp().getUser_id().split("\\$\\$")[0].equalsIgnoreCase(usersList.get(i).getUserID().split("\\$\\$")[0])) {
                                                    usersList.remove(i);
                                                    i--;
                                                }
                                            }
                                            if (observationDetailsVO != null) {
                                                UserVO selectedUserVo = null;
                                                // With exactly one remaining user who is not already
                                                // the assignee, that user is assigned automatically
                                                // and assignUser is built as id#name, org; for
                                                // example id 42, name N and org O give "42#N, O".
                                                if (usersList.size() == 1 && !observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(usersList.get(0).getUserID().split("\\$\\$")[0])) {
                                                    selectedUserVo = usersList.get(0);
                                                    observationDetailsVO.setAssignedToUserId(selectedUserVo.getUserID().split("\\$\\$")[0]);
                                                    observationDetailsVO.setAssignedToUserName(selectedUserVo.getUserName());
                                                    observationDetailsVO.setAssignedToUserOrgName(selectedUserVo.getOrgName());
                                                    String assignedUser = observationDetailsVO.getAssignedToUserId() + "#" + observationDetailsVO.getAssignedToUserName() + ", " + observationDetailsVO.getAssignedToUserOrgName();
                                                    observationDetailsVO.setAssignUser(assignedUser);
                                                } else {
                                                    // Otherwise the current assignee is searched for
                                                    // among the remaining users; selectedUserVo stays
                                                    // null when the assignee was the current user, who
                                                    // has already been removed, or is not in the list at
                                                    // all.
                                                    for (UserVO userVO : usersList) {
                                                        if (observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(userVO.getUserID().split("\\$\\$")[0])) {
                                                            selectedUserVo = userVO;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // The first check compares the stored assignee id
                                                // with the current user's id part. If the defect is
                                                // still assigned to the current user, or if no
                                                // matching assignee was found, the create-defect
                                                // form is opened with a toast asking the user to
                                                // choose an assignee; only when a valid other
                                                // assignee is selected is the copied toast shown
                                                // without opening a form.
                                                if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0])) {
                                                    Bundle bundle = new Bundle();
                                                    prepareBundleForCreateDefect(bundle);
                                                    openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                    CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_copy), Toast.LENGTH_LONG);
                                                } else if (selectedUserVo == null) {
                                                    Bundle bundle = new Bundle();
                                                    prepareBundleForCreateDefect(bundle);
                                                    openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                    CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG);
                                                } else {
                                                    CommonUtilities.showToast(mActivity, getString(R.string.defect_copied), Toast.LENGTH_LONG);
                                                }
                                            }
                                            // Copy-paste mode is re-enabled whenever the user list
                                            // is non-empty, even when observationDetailsVO is
                                            // null.
                                            EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                        }
                                        // Rebuilds the annotation-id map from the stored list for
                                        // this revision on every non-empty response, even when the
                                        // user list was empty. The map stays empty when revisionId
                                        // is unset or no list is stored under its first "$$" part.
                                        mapObservationVO = new HashMap<>();
                                        // The unchecked cast relies on this key always holding an
                                        // ArrayList of PFObservationVO, which is what the "19"
                                        // branch and onFormCreatedSuccessFully write.
                                        ArrayList<PFObservationVO> alObservatonVO = revisionId == null ? null : (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                                        if (alObservatonVO != null)
                                            for (PFObservationVO pfObservationVO : alObservatonVO) {
                                                mapObservationVO.put(pfObservationVO.getAnnotationId(), pfObservationVO);
                                            }
                                    }
                                    break;
                                case "30":
                                    AdoddleLog.e("Paste Observation", "Paste Observation from planview\n" + response);
                                    try {
                                        // When a paste fails (any code other than 200.0), the
                                        // offline form id from the submitted PARAMDATA is dropped
                                        // from mapFormIdAnnotId and the pin at the submitted x1/y1
                                        // is removed from pdfViewCtrl, so the plan shows no pin
                                        // for the failed paste. On success, copy-paste mode is
                                        // switched back on.
                                        if (responseVO.getRESPONSE_DATA().getCODE() != 200.0) {
                                            JSONObject pasteObservationSubmitObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                            String offlineFormId = pasteObservationSubmitObject.getString("offlineFormId");
                                            mapFormIdAnnotId.remove(offlineFormId);
                                            // coordinates is held as a string that itself contains
                                            // JSON, so it is cast to String and parsed a second
                                            // time; if it were a nested object, the cast would
                                            // throw and the catch below would only print it.
                                            JSONObject coordinate = new JSONObject((String) pasteObservationSubmitObject.get("coordinates"));
                                            double x = coordinate.getDouble("x1");
                                            double y = coordinate.getDouble("y1");
                                            DefectPinUtils.removeAnnotFromXYCoordinate(pdfViewCtrl, x, y);
                                        } else
                                            EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                case "33":
                                    // Handles a duplicate-defect response: the first observation
                                    // details entry is packed into a create-defect bundle with the
                                    // current project, form type and location, and the create form
                                    // is opened.
                                    if (!TextUtils.isEmpty(response)) {

                                        // The container fragment is looked up before parsing so
                                        // the plan view selection below can be set on whatever is
                                        // showing.
                                        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                                        ArrayList<PFObservationDetailsVO> lstObservationDetailsVO = new Gson().fromJson(response, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                        }.getType());
                                        if (!(lstObservationDetailsVO == null || lstObservationDetailsVO.isEmpty())) {
                                            PFObservationDetailsVO observationDetailsVO = lstObservationDetailsVO.get(0);
                                            mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
                                            final Bundle bundle = new Bundle();
                                            bundle.putInt("isDuplicate", 4);
                                            bundle.putString("project_id", projectId);
                                            bundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
                                            bundle.putString("offlineFormId", String.valueOf(observationDetailsVO.getFormId()));
                                            ArrayList<FilesFolderListVO> locationArrayList = new Gson().fromJson(defectAllLocationPathJson,
                                                    new TypeToken<ArrayList<FilesFolderListVO>>() {
                                                    }.getType());
                                            // Finds the first location whose non-zero id equals
                                            // the observation's location id, so an observation
                                            // with location 0 never matches. locationVOForPaste is
                                            // a field and is not reset beforehand, so when nothing
                                            // matches it keeps its earlier value.
                                            for (FilesFolderListVO locationVO : locationArrayList) {
                                                if (locationVO.getPfLocationTreeDetail().getLocationId() != 0 && locationVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()) {
                                                    locationVOForPaste = locationVO;
                                                    break;
                                                }
                                            }

                                            if (mProjectFormTypeVO != null) {
                                                bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                                                bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                                            }
                                            // When the plan view is showing, a fixed selection
                                            // rectangle and zoom are applied on pdfPageNum before
                                            // the form opens; any failure is only printed.
                                            if (fragment instanceof TabletPlanViewFragment) {
                                                try {
                                                    ((TabletPlanViewFragment) fragment).setSelectedData(4.0F, new Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969), pdfPageNum);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Only when CREATE_DEFECT_FROM is 15 does the bundle
                                            // carry the PDF coordinates, the page and
                                            // createPushPin, plus the matched location's
                                            // annotation id when one was found.
                                            if (CREATE_DEFECT_FROM == 15) {
                                                bundle.putDouble("pdfXCordinate", xCordinate);
                                                bundle.putDouble("pdfYCordinate", yCordinate);
                                                bundle.putInt("pdfCurrPageNo", pdfPageNum);
                                                bundle.putBoolean("createPushPin", true);
                                                if (locationVOForPaste != null)
                                                    bundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                                            }
                                            bundle.putInt("locationId", observationDetailsVO.getLocationId());
                                            bundle.putString("form_type_name", "");
                                            // These four keys carry the file-path versions of the
                                            // lookup data, while the in-memory JSON strings are
                                            // passed as arguments to openCreateDefectFormFragment.
                                            bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                                            bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                                            bundle.putString("defectParamJsonList", filePathDefectParamJson);
                                            bundle.putString("recentDefectList", filePathRecentDefectJSON);
                                            bundle.putLong("observationId", observationDetailsVO.getObservationId());
                                            bundle.putString("formId", observationDetailsVO.getFormId());
                                            bundle.putString("msgId", observationDetailsVO.getMsgId());
                                            openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                        }
                                    }
                                    break;
                                case "34":
                                    try {
                                        // Opens the HTML_PATH from the response in a
                                        // FormWebViewFragment with tab type 556; a missing
                                        // HTML_PATH key throws JSONException, which is only
                                        // printed.
                                        JSONObject jsonObject = new JSONObject(strMsg);

                                        Bundle webBundle = new Bundle();
                                        webBundle.putString("url", jsonObject.getString("HTML_PATH"));
                                        webBundle.putString("projectId", projectId);
                                        webBundle.putInt("tabTypeId", 556);
                                        FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                                        formWebViewFragment.setArguments(webBundle);
                                        mNavController.push(formWebViewFragment);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case "-1":
                            switch (taskType) {
                                case "2":

                                    // Handles a notification link only when the response has
                                    // "notificationLinkFor". projectId is overwritten with the
                                    // link's project before the link type is checked, so later
                                    // calls in this fragment use the new project even when the
                                    // type is neither 11 nor 7.
                                    AdoddleLog.e("Response Data: ", strMsg);
                                    try {
                                        JSONObject jsonObject = new JSONObject(strMsg);
                                        if (jsonObject.has("notificationLinkFor")) {
                                            Gson gson = new Gson();
                                            NotificationLinkVO notificationLinkVO = gson.fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                            projectId = notificationLinkVO.getProjectId();
                                            Bundle notificationBundle = new Bundle();
                                            // Link type 11 builds a workspace bundle at folder "0"
                                            // for the location list, and link type 7 pushes the
                                            // native defect form for the linked message and form
                                            // ids; other link types open nothing.
                                            if (notificationLinkVO.getLinkTypeId() == 11) {
                                                notificationBundle.putString("projectId", projectId);
                                                notificationBundle.putString("project_id", projectId);
                                                notificationBundle.putString("isWorkspace", "1");
                                                notificationBundle.putString("folderId", "0");
                                                notificationBundle.putString("filteredProject", filteredprojectStr);
                                                openLocationListFragment(notificationBundle);

                                            } else if (notificationLinkVO.getLinkTypeId() == 7) {
                                                notificationBundle.putString("project_id", projectId);
                                                notificationBundle.putString("msgId", notificationLinkVO.getMsgId());
                                                notificationBundle.putString("form_id", notificationLinkVO.getFormId());
                                                notificationBundle.putString("defect_form_title", "" + "Defect Form");
                                                TabletViewDefectFormFragment defectFormFragment = new TabletViewDefectFormFragment();
                                                defectFormFragment.setArguments(notificationBundle);
                                                mNavController.push(defectFormFragment);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        final String businessCategory = requestVO.getBUSINESS_CATEGORY();
        final String operationType = requestVO.getTASK_DATA().getOPERATION_TYPE();
        switch (businessCategory) {
            case "3":
                switch (operationType) {
                    case "13":
                    case "16":
                        return showRightProgressBar(requestVO);
                    default:
                        break;
                }
                break;
        }
        return null;
    }


    @Override
    public void onLocationModeClick(Bundle bundle) {
        bundle.putBoolean("isPlanViewEnable", true);
        bundle.putString("filteredProject", filteredprojectStr);
        openLocationListFragment(bundle);
    }

    @Override
    public void highLightSelectedLocation(String annotationId, boolean isFromLongClick) {
        super.highLightSelectedLocation(annotationId, isFromLongClick);
    }

    @Override
    public void onFormCreatedSuccessFully(final String strResponse, final ResponseVO responseVO, boolean isCreateDefect) {
        super.onFormCreatedSuccessFully(strResponse, responseVO, isCreateDefect);
        try {
            Fragment mDefectParentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment mDefectSecondFragment = getChildFragmentManager().findFragmentById(R.id.frameRightSlide);

            if (responseVO != null) {
                String taskType = responseVO.getOPERATION_TYPE();
                switch (taskType) {
                    case "31":
                        boolean isSucess = responseVO.getSUCCESS().equalsIgnoreCase("TRUE");
                        String successMsg = "";
                        if (isSucess) {
                            // On success the body is a JSON array whose first object holds the
                            // counts; the refresh and the toast happen only when that object has
                            // "successcount".
                            JSONArray jsonArray = new JSONArray(strResponse);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject.has("successcount")) {
                                // A location list is refreshed and re-requests the revision's
                                // observations with "3"; a plan view keeps the parent annotation
                                // id and re-requests with "3", or "2" when it was opened from a
                                // web view, then refreshes the right slide panel if one is
                                // present.
                                if (mDefectParentFragment instanceof PhoneLocationDefectListFragment) {
                                    PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment) mDefectParentFragment;
                                    phoneLocationDefectListFragment.refreshData(false, false);
                                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", phoneLocationDefectListFragment);
                                } else if (mDefectParentFragment instanceof TabletPlanViewFragment) {
                                    TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) mDefectParentFragment;
                                    tabletPlanViewFragment.setDefectParentAnnotationId(annotationId);
                                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), (!tabletPlanViewFragment.isFromWebView ? "3" : "2"), tabletPlanViewFragment);
                                    if (mDefectSecondFragment != null) {
                                        if (mDefectSecondFragment instanceof PhonePlanViewRightSlideFragment) {
                                            final PhonePlanViewRightSlideFragment phonePlanViewRightSlideFragment = (PhonePlanViewRightSlideFragment) mDefectSecondFragment;
                                            phonePlanViewRightSlideFragment.refreshData();
                                        }
                                    }
                                }
                                // The toast joins the created and failed messages and leaves out
                                // any count that is zero: successcount 2 with failurecount 1 shows
                                // both parts, and 0 with 0 leaves the message empty so no toast is
                                // shown.
                                String successCopyMsg = (jsonObject.getInt("successcount") != 0 ?
                                        String.format(getString(R.string.defect_created_success), jsonObject.getInt("successcount"))
                                        : "");

                                successMsg = successCopyMsg + (jsonObject.getInt("failurecount") != 0 ?
                                        String.format(getString(R.string.defect_created_failed), jsonObject.getInt("failurecount")) : "");
                                if (!TextUtils.isEmpty(successMsg)) {
                                    CommonUtilities.showToast(mActivity, successMsg, Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            // When "31" does not succeed, the body is still parsed as a list of
                            // observations and merged into mapObservationVO.
                            isObservationListDownloaded = true;
                            ArrayList<PFObservationVO> alObservatonVO = new Gson().fromJson(strResponse, new TypeToken<ArrayList<PFObservationVO>>() {
                            }.getType());

                            // When the cache is null it is first seeded from the stored list for
                            // this revision, which needs revisionId and a stored list to be
                            // present.
                            if (mapObservationVO == null) {
                                mapObservationVO = new HashMap<>();
                                ArrayList<PFObservationVO> alObservationVO = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                                for (PFObservationVO pfObservationVO : alObservationVO) {
                                    mapObservationVO.put(pfObservationVO.getAnnotationId(), pfObservationVO);
                                }
                            }
                            // An incoming observation replaces the cached one only when its
                            // annotation id is new or its server sync status differs; for example,
                            // cached A with status 0 and incoming A with status 1 is replaced,
                            // while incoming A with status 0 keeps the cached entry.
                            for (PFObservationVO pfObservationVO : alObservatonVO) {
                                if (mapObservationVO.containsKey(pfObservationVO.getAnnotationId())) {
                                    if (pfObservationVO.getIsServerSyncStatus() != mapObservationVO.get(pfObservationVO.getAnnotationId()).getIsServerSyncStatus()) {
                                        mapObservationVO.put(pfObservationVO.getAnnotationId(), pfObservationVO);
                                    }
                                } else {
                                    mapObservationVO.put(pfObservationVO.getAnnotationId(), pfObservationVO);
                                }
                            }

                            if (!(alObservatonVO == null || alObservatonVO.isEmpty())) {
                                AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = " + mapObservationVO.values().size());
                                // The merged values are written back as the revision's list only
                                // when the incoming list is non-empty; the order follows the
                                // HashMap's iteration, not the server order.
                                ArrayList<PFObservationVO> observationVOHashMap = new ArrayList<>(mapObservationVO.values());
                                if (revisionId != null) {
                                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationVOHashMap);
                                }
                            }
                            if (mDefectParentFragment != null) {
                                if (mDefectParentFragment instanceof TabletPlanViewFragment) {
                                    // Pins are drawn only from the newly received list and only on
                                    // the viewer's current page.
                                    PDFUtilities.createPushPinAnnoationsFromList(pdfViewCtrl, alObservatonVO, pdfViewCtrl.getCurrentPage(), "");
                                }
                            }
                        }
                        break;
                    default:
                        // Same refresh as the "31" success path, except that the observation list
                        // is requested only when a "revision_id" is stored.
                        if (mDefectParentFragment instanceof PhoneLocationDefectListFragment) {
                            PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment) mDefectParentFragment;
                            phoneLocationDefectListFragment.refreshData(false, false);
                            if (ApplicationStore.getApplicationData("revision_id") != null) {
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", phoneLocationDefectListFragment);
                            }
                        } else if (mDefectParentFragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) mDefectParentFragment;
                            tabletPlanViewFragment.setDefectParentAnnotationId(annotationId);
                            if (ApplicationStore.getApplicationData("revision_id") != null) {
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), (!tabletPlanViewFragment.isFromWebView ? "3" : "2"), tabletPlanViewFragment);
                            }
                            if (mDefectSecondFragment != null) {
                                if (mDefectSecondFragment instanceof PhonePlanViewRightSlideFragment) {
                                    final PhonePlanViewRightSlideFragment phonePlanViewRightSlideFragment = (PhonePlanViewRightSlideFragment) mDefectSecondFragment;
                                    phonePlanViewRightSlideFragment.refreshData();
                                }
                            }
                        }
                        break;
                }
            } else {
                updateMapData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormUpdatedSuccessFully(String strMsg) {
        super.onFormUpdatedSuccessFully(strMsg);
        Fragment mDefectParentFragment = getChildContainerFragment();
        if (mDefectParentFragment instanceof PhoneLocationDefectListFragment) {
            PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment) mDefectParentFragment;
            phoneLocationDefectListFragment.refreshData(false, false);
            phoneLocationDefectListFragment.getInCompleteRecentDefects();
        } else if (mDefectParentFragment instanceof TabletPlanViewFragment) {
            Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), (((TabletPlanViewFragment) mDefectParentFragment).isFromWebView ? "2" : "3"), (TabletPlanViewFragment) mDefectParentFragment);
        } else if (mDefectParentFragment instanceof TabletViewDefectFormFragment) {
            // The revision check guards only the observation request. When the previous fragment
            // is a plan view, the refreshed list goes to that plan view; otherwise the form
            // fragment itself receives it as the listener.
            if (ApplicationStore.getApplicationData("revision_id") != null && !ApplicationStore.getApplicationData("revision_id").toString().isEmpty())
                if (mNavController.getPreviousFragment() instanceof TabletPlanViewFragment)
                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), (!((TabletPlanViewFragment) mNavController.getPreviousFragment()).isFromWebView ? "3" : "2"), (TabletPlanViewFragment) mNavController.getPreviousFragment());
                else
                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", (NativeChangeListener) mDefectParentFragment);
            // Back navigation and the refresh event happen whether or not a revision id is stored.
            // The event is posted sticky, so a subscriber that registers after this call still
            // receives the latest DefectListRefreshEvent.
            mActivity.onBackPressed();
            EventBus.getDefault().postSticky(new DefectListRefreshEvent());
        } else if (mDefectParentFragment instanceof PhoneProjectListFragment) {
            ((PhoneProjectListFragment) mDefectParentFragment).getInCompleteRecentDefects(false, true);
        }
    }

    @Override
    public void onFormFailed(final String errorMsg) {
        super.onFormFailed(errorMsg);
        Fragment mDefectParentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (mDefectParentFragment instanceof PhoneLocationDefectListFragment) {
            try {
                PhoneLocationDefectListFragment phoneLocationDefectListFragment = (PhoneLocationDefectListFragment) mDefectParentFragment;
                phoneLocationDefectListFragment.refreshData(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mDefectParentFragment instanceof TabletPlanViewFragment) {
            TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) mDefectParentFragment;
            tabletPlanViewFragment.setDefectParentAnnotationId(annotationId);
            try {
                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), (((TabletPlanViewFragment) mDefectParentFragment).isFromWebView ? "2" : "3"), tabletPlanViewFragment);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFormSaved(PFObservationDetailsVO pfObservationDetailsVO) {
        super.onFormSaved(pfObservationDetailsVO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                if (activityResultCallback != null)
                    activityResultCallback.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                // camera capture for the upload callback
                case IAdoddleConstants.FILECHOOSER_RESULTCODE:
                    try {
                        // With no pending single-Uri callback the whole method returns here.
                        if (mUploadMessage == null) {
                            return;
                        }
                        Uri stringArr = null;
                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                if (data != null && data.getDataString() != null)
                                    stringArr = data.getData();
                                else
                                    stringArr = CommonUtilities.mCapturedImageURI;
                                stringArr = Uri.parse("file:///" + FileUtils.getPath(mActivity, stringArr));
                            } catch (Exception e) {
                                e.printStackTrace();
                                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                            }
                        }
                        // A cancelled or failed pick delivers null, which tells the web page that
                        // no file was chosen; the callback is then cleared so it cannot be
                        // answered twice.
                        mUploadMessage.onReceiveValue(stringArr);
                        mUploadMessage = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                    }
                    break;
                // gallery pick for the file chooser callback
                case 1010:
                    try {
                        if (resultCode != Activity.RESULT_OK) {
                            // A cancelled pick answers the stored callback with null and clears it
                            // before returning.
                            mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                            return;
                        }

                        // strFormTypeId travels with the picked data as "strResourceId" so the
                        // shared pick handler can tie the files to the current form type.
                        data.putExtra("strResourceId", strFormTypeId);
                        CommonUtilities.handleCameraOrGallaryImagePick(data, mActivity, this, mFilePathCallbackArray);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case IAdoddleConstants.DRAW_REQUEST_FOR_FORMS:
                    if (resultCode == Activity.RESULT_OK) {
                        AdoddleLog.i("LOG", "uri" + data);
                        // A result with an "imagePathList" extra carries several images. Online, a
                        // non-empty list is attached, given to the pending callback or, when there
                        // is none, sent one path at a time, and recorded under strFormTypeId; the
                        // callback is cleared even for an empty list. Offline, the list is sent to
                        // the forms and the callback is left for the null reply below.
                        if (data != null && data.hasExtra("imagePathList")) {

                            ArrayList<Uri> imageUriList = data.getParcelableArrayListExtra("imagePathList");
                            if (CommonUtilities.isUserOnline(mActivity)) {
                                if (imageUriList.size() > 0) {
                                    CommonUtilities.attachedOnlineFileList(this, imageUriList);
                                    if (mFilePathCallbackArray != null) {
                                        mFilePathCallbackArray.onReceiveValue(imageUriList.toArray(new Uri[imageUriList.size()]));
                                    } else {
                                        for (int i = 0; i < imageUriList.size(); i++) {
                                            Uri resultImageUri = imageUriList.get(i);
                                            String filePath = FileUtils.getPath(mActivity, resultImageUri);
                                            CommonUtilities.getOnlineAttachmentParams(this, filePath);
                                        }
                                    }
                                    CommonUtilities.addAttachmentToMap(strFormTypeId, imageUriList);
                                }
                                mFilePathCallbackArray = null;
                            } else {
                                CommonUtilities.sendMultipleDataToForms(imageUriList, mActivity, this);
                            }
                        } else {
                            // A single image comes from the intent data, or from the last camera
                            // URI when there is none, and is then handled like the online list
                            // case or, when offline, passed to sendDataToForms.
                            Uri resultUri = null;
                            if (data != null && data.getDataString() != null) {
                                resultUri = data.getData();
                            } else {
                                resultUri = CommonUtilities.mCapturedImageURI;
                            }
                            Uri[] results = new Uri[]{resultUri};

                            if (CommonUtilities.isUserOnline(mActivity)) {
                                ArrayList<Uri> fileUris = new ArrayList<>();
                                fileUris.add(resultUri);
                                CommonUtilities.attachedOnlineFileList(this, fileUris);
                                if (mFilePathCallbackArray != null) {
                                    mFilePathCallbackArray.onReceiveValue(results);
                                } else {
                                    String filePath = FileUtils.getPath(mActivity, resultUri);
                                    CommonUtilities.getOnlineAttachmentParams(this, filePath);
                                }
                                CommonUtilities.addAttachmentToMap(strFormTypeId, fileUris);
                                mFilePathCallbackArray = null;
                            } else
                                sendDataToForms(resultUri);
                        }
                        // Any callback still pending, as on the offline paths, is answered with
                        // null here; WebView expects each file chooser callback to be answered
                        // exactly once before the chooser can open again.
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    } else {
                        // A cancelled drawing also releases the pending callback with null.
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
        }
    }

    /**
     * The String parameter named DrawActivity is only sent as an extra; the class literal still
     * names the drawing activity type. REORDER_TO_FRONT brings an existing instance of that
     * activity forward instead of starting a new one, and the result arrives in onActivityResult
     * under DRAW_REQUEST_FOR_FORMS.
     */
    private void openDrawingActivity(String DrawActivity, Uri drawActivity_uri, int modified, boolean isFromCamera) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", DrawActivity);
        intent.putExtra("drawActivity_uri", drawActivity_uri);
        intent.putExtra("modified", modified);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);

    }

    /**
     * Resolves the URI to a file path and hands it to the web view fragment in frameContainer; any
     * other fragment type in the container receives nothing.
     */
    private void sendDataToForms(Uri uri) {

        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String path = FileUtils.getPath(getActivity(), uri);
            if (fragment instanceof PhoneWebViewFragment) {
                ((PhoneWebViewFragment) fragment).passOfflineAttachedFiles(path);
            } else if (fragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This callback and the others with empty bodies below accept the call and do nothing in this
     * class.
     */
    @Override
    public void onClickPlanView(File pdfFile, File xfdfFile, String revisionId) {

    }

    @Override
    public void onClickResponseForm() {

    }

    @Override
    public void onMoreClickAttach(String strResId) {
        // Runtime permissions start at API 23, so from that version the chooser opens only when
        // shouldCheckPermission() returns false; on older versions it opens directly. strResId is
        // passed under the "projectId" key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("projectId", strResId);
                CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, params);
            }
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("projectId", strResId);
            CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, params);
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO docVoData) {
        // Only the attachment path is copied from the document into the new AttachmentVO.
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath = docVoData.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), null);
    }

    @Override
    public void onInsertObservationTaskCompleted(boolean status) {
    }

    @Override
    public void onDefectFormBackpressed() {
        mActivity.onBackPressed();
    }


    @Override
    public void openDefectFormListFragment(Bundle bundle) {
    }

    @Override
    public void openLocationListFragment(Bundle bundle) {
    }

    @Override
    public void performPopBackStack() {

    }

    @Override
    public void setSelectedAreaOnPlanView(FilesFolderListVO filesFolderListVO, Fragment fragment) {
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {

    }

    @Override
    public void onDoneClickInPlanView() {
        super.onDoneClickInPlanView();
    }

    @Override
    public void onCancelClickInPlanView() {
        super.onCancelClickInPlanView();
    }

    @Override
    public void onCancelCopyMode() {
        super.onCancelCopyMode();
    }

    @Override
    public void onActionCompleted() {
        //DO nothing
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onListItemClicked(Object object, int position) {

    }

    @Override
    public void onOpenFormByLocationClick(OpenFormByLocationVO openFormByLocationVO, int parentPos, int childPos) {

    }

    @Subscribe
    public void onEvent(PDFViewCtrl pdfViewCtrl) {
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Subscribe
    public void onEvent(CreateDefectEvent createDefectEvent) {
        if (createDefectEvent.getTabId() == 0 || createDefectEvent.getTabId() == 556) {
            String strResponse = createDefectEvent.getResponse();

            if (!strResponse.equalsIgnoreCase("500")) {
                onFormCreatedSuccessFully(strResponse, createDefectEvent.getResponseVO(), true);
            } else {
                onFormFailed(strResponse);
                CommonUtilities.showToast(mActivity, this.getResources().getString(R.string.create_defect_error), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public ProgressBar showLeftProgressBar(final RequestVO data) {
        ProgressBar progressBar = CommonUtilities.getCommonProgressBar(getActivity());
        FrameLayout left = getView().findViewById(R.id.frameRightSlide);
        if (left != null) {
            left.addView(progressBar);
            return progressBar;
        } else return null;
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
        this.mFilePathCallbackArray = filePathCallbackArray;
    }

    @Override
    public void onActionCancle() {
        if (((BasePhoneActivity) mActivity).checkFragmentFromFileTab()) {
            ((BasePhoneActivity) mActivity).onBackPressed();
        } else {
            pop();
        }
    }

    @Override
    public void onDefectListRowClick(FormDetailsVO formDetailsVO, int pos) {
        formDetailsVO.setTabId(557);
        TabletViewDefectFormFragment iFragment = new TabletViewDefectFormFragment();
        final Bundle notificationBundle = new Bundle();
        notificationBundle.putBoolean("isFromDashboard", true);
        notificationBundle.putInt("tabTypeId", formDetailsVO.getTabId());
        switch (formDetailsVO.getIsServerSyncStatus()) {
            case -1:
                notificationBundle.putString("project_id", formDetailsVO.getProjectId());
                notificationBundle.putLong("observationId", formDetailsVO.getObservationId());
                notificationBundle.putString("formId", formDetailsVO.getFormId());
                notificationBundle.putString("msgId", formDetailsVO.getMsgId());
                // The title falls back to "Defect Form" when the type name is null or the text
                // "NULL" in any letter case.
                if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                    notificationBundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                } else {
                    notificationBundle.putString("defect_form_title", "" + "Defect Form");
                }
                // The native form is used only for template type 1 whose app builder id equals
                // DefectPinUtils' default id ignoring case; every other form opens in the web
                // view.
                if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                    iFragment.setArguments(notificationBundle);
                    openViewDefectFormFragment(notificationBundle);
                } else {
                    openDefectViewInWebView(notificationBundle, formDetailsVO);
                }
                break;
            case 1:
                notificationBundle.putString("project_id", formDetailsVO.getProjectId());
                notificationBundle.putLong("observationId", formDetailsVO.getObservationId());
                notificationBundle.putString("formId", formDetailsVO.getFormId());
                notificationBundle.putString("msgId", formDetailsVO.getMsgId());
                if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                    notificationBundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                } else {
                    notificationBundle.putString("defect_form_title", "" + "Defect Form");
                }
                if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                    iFragment.setArguments(notificationBundle);
                    openViewDefectFormFragment(notificationBundle);
                } else {
                    openDefectViewInWebView(notificationBundle, formDetailsVO);
                }
                break;
            // not synced: create the form again when online, otherwise open it
            case 0:
                // Online, the unsynced form is created again through Defect_BO.createForm with the
                // host activity as the listener, so the activity has to implement
                // NativeChangeListener.
                if (CommonUtilities.isUserOnline(mActivity)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("offlineFormId", formDetailsVO.getFormId());
                    notificationBundle.putString("projectId", formDetailsVO.getProjectId());
                    params.put("appBuilderId", formDetailsVO.getAppBuilderId());
                    params.put("template_type_id", String.valueOf(formDetailsVO.getTemplateType()));
                    params.put("formTypeId", formDetailsVO.getFormTypeId());
                    // Project form type values fill any gaps: app builder id and form type id only
                    // when the row's values are null or empty, and template type when the row has
                    // 0 or -1; for example, a row with template 0 and a project template of 2
                    // sends "2".
                    if (mProjectFormTypeVO != null) {
                        params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                        if (formDetailsVO.getAppBuilderId() == null || formDetailsVO.getAppBuilderId().isEmpty()) {
                            params.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                        }
                        if (formDetailsVO.getFormTypeId() == null || formDetailsVO.getFormTypeId().isEmpty()) {
                            params.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                        }
                        params.put("formTypeCode", mProjectFormTypeVO.getCode());
                        if ((Integer.parseInt(String.valueOf(formDetailsVO.getTemplateType())) == 0) || (Integer.parseInt(String.valueOf(formDetailsVO.getTemplateType())) == -1)) {
                            params.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                        }
                    }
                    Defect_BO.createForm((NativeChangeListener) mActivity, params, false);
                } else {
                    // Offline, the unsynced form opens locally with the same bundle and the same
                    // native-or-web-view choice as the synced statuses.
                    notificationBundle.putString("project_id", formDetailsVO.getProjectId());
                    notificationBundle.putLong("observationId", formDetailsVO.getObservationId());
                    notificationBundle.putString("formId", formDetailsVO.getFormId());
                    notificationBundle.putString("msgId", formDetailsVO.getMsgId());
                    if (formDetailsVO.getFormTypeName() != null && !formDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                        notificationBundle.putString("defect_form_title", formDetailsVO.getFormTypeName());
                    } else {
                        notificationBundle.putString("defect_form_title", "" + "Defect Form");
                    }
                    if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null && formDetailsVO.getAppBuilderId().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
                        iFragment.setArguments(notificationBundle);
                        openViewDefectFormFragment(notificationBundle);
                    } else {
                        openDefectViewInWebView(notificationBundle, formDetailsVO);
                    }

                }
                break;
        }
    }

    @Override
    public IBaseDefectActionListener getBaseDefectActionListener() {
        // This fragment is itself the base defect action listener handed to callers.
        return this;
    }

    @Override
    public PDFViewCtrl getPDFViewCtrl() {
        return null;
    }

    @Override
    public void OnDefectViewFragmentBack() {
        mActivity.onBackPressed();
    }
}
