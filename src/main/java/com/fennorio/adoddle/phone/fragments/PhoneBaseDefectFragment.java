/*
 * Hosts the phone screens for defects (observations) and routes work between them. Child screens
 * such as the project list, the location defect list, the plan view, the defect form and the web
 * forms are pushed onto mNavController. User actions, EventBus events and server responses are
 * sent to whichever child sits in frameContainer. updateChange and the form callbacks refresh that
 * child and the cached pin list for the current revision. onActivityResult hands picked or drawn
 * files back to the web view's chooser callbacks, online or offline. stepList keeps the breadcrumb
 * of project and location picks that the snagging hand-off saves, restores and unwinds.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.CopyModeEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.DefectListRefreshEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.NotificationPayLoadVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingLocationVO;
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
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many listener interfaces so that child fragments, web view clients and PDF tools all
 * call back into one object. Most of the navigation and selection state it reads and writes is
 * inherited from CommonDefectBaseFragment: projectId, revisionId, mFilesFolderListVO,
 * mProjectDetailsVO, mNavController, listFormTypes and the JSON path strings.
 */
public class PhoneBaseDefectFragment<T> extends CommonDefectBaseFragment implements IBaseDefectActionListener, TabletViewDefectFormFragment.OnHandleClickListener, IDefectActionListener, NativeChangeListener, ICreateFormListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener, IDoublePane, DocumentViewClient.IDocumentWebViewActionsListener, ChromeClient.OnNativeFileChooserListener {

    /**
     * Bundle key under which newInstance stores the section number inside the fragment's
     * arguments.
     */
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    public ArrayList<FilesFolderListVO> currentLocationList;
    /**
     * The host activity, cast in onAttach. replaceFragment depends on it, so it is null until the
     * fragment is attached.
     */
    private IFragmentTransactions mFragmentTransactions;
    /**
     * Cached after the first inflation so that onCreateView returns the same view tree each time,
     * and setLayoutViews and setDrawer run only once per fragment instance.
     */
    private View fragmentView;
    private Activity mActivity;
    /**
     * Single-URI web view chooser callback, answered under FILECHOOSER_RESULTCODE in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI chooser callback stored by onNativeFileChooserOpen. Each onActivityResult path
     * answers it and then sets it to null, so a later result never reaches a chooser that has
     * already been answered.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    /**
     * Drawing locations restored from snagging arguments and handed back in openSnaggingFragment.
     * resetAllData clears it.
     */
    private ArrayList<GADrawingLocationVO> listLocations;
    private static int DRAW_MODIFIED;
    /**
     * The caller's bundle is modified in place: the section number is written into it and it
     * becomes the fragment's arguments. A null bundle throws here.
     */
    public static PhoneBaseDefectFragment newInstance(int sectionNumber, Bundle bundle) {
        PhoneBaseDefectFragment<Object> fragment = new PhoneBaseDefectFragment<>();
        bundle.putInt(ARGS_INSTANCE, sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Map from annotation id to pin, used to merge observation lists. It is rebuilt from the
     * revision cache under operation "13" and filled lazily in onFormCreatedSuccessFully. The
     * merged values are written back to ApplicationStore under the revision id's first segment.
     */
    private HashMap<String, PFObservationVO> mapObservationVO;
    /**
     * Set to true whenever an observation list response is parsed, under operation "19" or the
     * unsuccessful branch of operation "31".
     */
    private boolean isObservationListDownloaded = false;

    /**
     * Locations the user has opened, keyed by location id, so setLatestVO can later restore
     * mFilesFolderListVO from an id string. A repeated id overwrites the earlier entry.
     */
    private HashMap<Integer, FilesFolderListVO> filesFolderListVOHashMap = new HashMap<>();
    /**
     * Both flags are read from the arguments in onViewCreated. onActivityCreated and
     * isNeedToLoadNewFragment then branch on them.
     */
    public boolean isFromFileTab = false;
    public boolean  isFromSnagging = false;
    /**
     * Breadcrumb of (title, item) pairs. addStepItem keeps at most one ProjectDetailsVO entry, at
     * the front, followed by the FilesFolderListVO entries in the order they were opened.
     */
    public ArrayList<Pair<String, Object>> stepList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        // The bundle argument is ignored. The fragment is placed in frameContainer with this
        // fragment passed as the listener, and a null fragment is ignored.
        if (fragment != null) {
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, null, true, null, true,this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity that implements IFragmentTransactions. Otherwise one of
        // these casts throws ClassCastException during attach.
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the @Subscribe handlers receive events only
        // while the fragment is started. EventBus throws if the same subscriber is registered
        // twice without unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Copy mode is a static flag shared through CustomToolManager. Clearing it and posting
        // CopyModeEvent(false) when the view goes away lets other subscribers leave copy mode as
        // well.
        CustomToolManager.isCopyMode = false;
        EventBus.getDefault().post(new CopyModeEvent(false));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public PDFViewCtrl getPDFViewCtrl() {
        // Returns null. The PDF control this fragment uses arrives through onEvent(PDFViewCtrl)
        // and is kept in the inherited pdfViewCtrl field.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated only on the first call. Inflating with a null root means the root layout's own
        // layout params are not applied against a parent.
        if (fragmentView == null) {
            setHasOptionsMenu(true);
            fragmentView = inflater.inflate(R.layout.fragment_base_defects, null);
            setLayoutViews(fragmentView);
            setDrawer();
        }
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null. These values are read here because onViewCreated runs
        // before onActivityCreated, which branches on isFromFileTab and isFromSnagging.
        filteredprojectStr = getArguments().getString("filteredprojectStr");
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
        isFromSnagging = getArguments().getBoolean("isFromSnagging", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Decides the first screen from the arguments, trying a notification payload, an email
        // link, a form opened from the file tab and a snagging hand-off in that order. Only the
        // first matching branch runs, and when none matches nothing is opened here.
        if (getArguments().getBoolean("isFromNotification") && !getArguments().getBoolean("isForListing")) {
            String notificationPayload = getArguments().getString("notificationPayload");
            NotificationPayLoadVO notificationPayLoadVO = new Gson().fromJson(notificationPayload, NotificationPayLoadVO.class);
            String app_type = notificationPayLoadVO.getAppType();
            String entity_type = notificationPayLoadVO.getEntity_type();
            // Only a payload with app type "2" and entity type "1" opens a defect form. Any other
            // notification payload falls through without opening anything.
            if (app_type != null && app_type.equals("2") && entity_type != null && entity_type.equals("1")) {
                Bundle bundleFromNotification = new Bundle();
                bundleFromNotification.putString("project_id", notificationPayLoadVO.getProject_id());
                bundleFromNotification.putString("msgId", notificationPayLoadVO.getResource_id());
                bundleFromNotification.putString("form_id", notificationPayLoadVO.getResource_parent_id());
                bundleFromNotification.putString("defect_form_title", "Defect Form");
                getDefectDetails(bundleFromNotification);
                // The flag is cleared on the inherited bundle field, not on getArguments(), so the
                // arguments still hold "isFromNotification" as true.
                this.bundle.putBoolean("isFromNotification", false);
            }
        } else if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            try {
                String emailLinkData = getArguments().getString("emailLinkData");
                // An empty string skips parsing. A JSONException, for example when the
                // "notificationLinkVO" key is missing, is logged and leaves the screen unopened.
                if (!TextUtils.isEmpty(emailLinkData)) {
                    JSONObject jsonObject = new JSONObject(emailLinkData);
                    NotificationLinkVO notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                    callFragmentAfterFilter(notificationLinkVO);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (getArguments() != null && getArguments().containsKey("formDetails") && isFromFileTab){
            // projectId is assigned first so it is already in place when onDefectListRowClick runs
            // for the form passed in from the file tab.
            FormDetailsVO formDetails = (FormDetailsVO)getArguments().getSerializable("formDetails");
            projectId = getArguments().getString("project_id");
            onDefectListRowClick(formDetails);
        }else if(isFromSnagging){
            setArgumentsDataFromSnagging();
        }
    }

    private void setLayoutViews(View fragmentView) {
        // The drawer is locked closed, so a swipe cannot open it. onListItemClicked closes it
        // explicitly before showing a plan-view tooltip.
        frameFilter = (FrameLayout) fragmentView.findViewById(R.id.framefilter);
        mDrawerLayout = (DrawerLayout) fragmentView.findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onListItemClicked(Object item, int position) {
        try {
            // The current child is looked up before any navigation, so the project list can save
            // its scroll position before it is replaced.
            Fragment childfragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            if (childfragment instanceof PhoneProjectListFragment)
                ((PhoneProjectListFragment)childfragment).setScrollPosition();
            if (item instanceof ProjectDetailsVO) {
                // For a project pick, cached statuses are cleared, the breadcrumb is reset to this
                // project, and super handles the selection. Statuses are then requested for
                // projectId as it stands after super.onProjectListItemClick, and the listener is
                // told which project was selected.
                CommonUtilities.clearStatusByProjectId();
                addStepItem(item);
                super.onProjectListItemClick((ProjectDetailsVO) item);
                HashMap<String,String> tempHashMap = new HashMap<>();
                tempHashMap.put("selectedProjectIds", projectId);
                Defect_BO.getStatusesByProjectId(this, tempHashMap, true);
                if (mIProjectActionsListener != null)
                    mIProjectActionsListener.onProjectSelected(projectId, null, mProjectDetailsVO);
            } else if (item instanceof FilesFolderListVO) {
                // The location is recorded by its location id before navigation so setLatestVO can
                // restore it later. getPfLocationTreeDetail() must be non-null here.
                filesFolderListVOHashMap.put(((FilesFolderListVO) item).getPfLocationTreeDetail().getLocationId(), (FilesFolderListVO) item);
                addStepItem(item);
                super.onLocationListItemClicked((FilesFolderListVO) item);
            } else if (item instanceof FormDetailsVO) {
                // A defect row opens its form only when a list child is showing. On a plan view
                // child it closes the drawer and shows that defect's tooltip instead, and on any
                // other child it does nothing.
                if (childfragment instanceof PhoneLocationDefectListFragment || childfragment instanceof PhoneProjectListFragment)
                    super.onDefectListRowClick((FormDetailsVO) item);
                else if(childfragment instanceof TabletPlanViewFragment ) {
                    DrawerLayout drawer = getView().findViewById(R.id.drawer_layout);
                    drawer.closeDrawers();
                    ((TabletPlanViewFragment)childfragment).displayTooltip((FormDetailsVO)item);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> mFragments) {
        // Supplies the single root page: a project list created with section number 5 and the
        // current project filter string.
        mFragments.add(PhoneProjectListFragment.newInstance(5, filteredprojectStr));
    }

    @Override
    public void openLocationListFragment(Bundle bundle) {
        // The caller's bundle is modified in place to carry the create-defect permission and the
        // defect parameter file path before the location list is pushed.
        PhoneLocationDefectListFragment phoneLocationDefectListFragment = new PhoneLocationDefectListFragment();
        bundle.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        phoneLocationDefectListFragment.setArguments(bundle);
        mNavController.push(phoneLocationDefectListFragment);
    }

    @Override
    public Fragment getChildContainerFragment() {
        return getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Override
    public void openViewDefectFormFragment(Bundle bundle) {
        TabletViewDefectFormFragment tabletViewDefectFormFragment = new TabletViewDefectFormFragment();
        // The revision is forwarded only when it is non-empty and does not start with "0". For
        // example, "12" is passed on, while "0" or "05" is left out of the bundle.
        if (mFilesFolderListVO != null) {
            PFLocationTreeVO pfLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            if (pfLocationTreeVO.getRevisionId() != null && !pfLocationTreeVO.getRevisionId().isEmpty() && !pfLocationTreeVO.getRevisionId().startsWith("0")) {
                bundle.putString("revisionId", pfLocationTreeVO.getRevisionId());
            }
        }
        tabletViewDefectFormFragment.setArguments(bundle);
        mNavController.push(tabletViewDefectFormFragment);
    }

    @Override
    public void OnDefectViewFragmentBack() {
        // Going back from the defect view is left to the activity's back handling.
        mActivity.onBackPressed();
    }

    @Override
    public void onClickPlanView(Bundle argumentBundle) {

        try {
            // This fragment is registered as the plan's defect operation callback, with menu
            // options built from listFormTypesForPlanView, before the plan view is created. The
            // plan view receives the current PDF page number, and setRefreshData(true) is called
            // before it is pushed.
            CustomPan.registerDefectOperationCallback(this,CommonUtilities.getMenuOption(listFormTypesForPlanView));
            Fragment tabletPlanViewFragment = new TabletPlanViewFragment();
            argumentBundle.putInt("pdfCurrPageNo", getPdfPageNum());
            tabletPlanViewFragment.setArguments(argumentBundle);
            ((TabletPlanViewFragment)tabletPlanViewFragment).setRefreshData(true);
            mNavController.push(tabletPlanViewFragment);
            Bundle bundle = new Bundle();
            bundle.putString("isWorkspace", "1");
            if (mFilesFolderListVO == null)
                bundle.putString("folderId", "0");
            if (mProjectDetailsVO != null) {
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                argumentBundle.putString("revisionId", revisionId);
                bundle.putString("title", mProjectDetailsVO.getProjectName());
            }
            if (mFilesFolderListVO != null)
                bundle.putString("folderId", mFilesFolderListVO.getFolderId());
            bundle.putString("locationId", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()));
            bundle.putBoolean("isPlanViewEnable", false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Starts DrawActivity for a file URI, passing the modified flag and whether the file came from
     * the camera. REORDER_TO_FRONT brings an existing DrawActivity instance forward instead of
     * stacking a new one, and the result returns to onActivityResult under DRAW_REQUEST_FOR_FORMS.
     */
    private void openDrawingActivity(final String drawActivityName, Uri fileUri, int Modified, boolean  isFromCamera) {

        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", drawActivityName);
        intent.putExtra("drawActivity_uri", fileUri);
        intent.putExtra("modified",Modified);
        intent.putExtra("isFromCamera",isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    @Override
    public void updateChange(final String data, final ResponseVO responseVO) {
        // super.updateChange runs on the calling thread, and the rest is posted to the UI thread
        // because it pushes fragments and shows dialogs. The surrounding try only covers work done
        // before posting, such as reading responseVO. Exceptions thrown later inside the runnable
        // are not caught by it.
        super.updateChange(data, responseVO);

        try {
            final String operationType = responseVO.getOPERATION_TYPE();
            final String businessCategory = responseVO.getBUSINESS_CATEGORY();
            mActivity.runOnUiThread(() -> {
                switch (businessCategory) {

                    case "-1":
                    {

                        // Under category "-1", only operation "2" is handled. data must be JSON
                        // with a "notificationLinkFor" key. Link type 11 opens the location list
                        // at the workspace root and link type 7 opens the defect form, while other
                        // link types do nothing.
                        switch (operationType) {
                            case "2":
                                AdoddleLog.e("Response Data: ", data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.has("notificationLinkFor")) {
                                        NotificationLinkVO notificationLinkVO = new Gson().fromJson(jsonObject.getString("notificationLinkVO"),NotificationLinkVO.class);
                                        projectId = notificationLinkVO.getProjectId();
                                        Bundle bundle = new Bundle();

                                        if (notificationLinkVO.getLinkTypeId() == 11) {
                                            bundle.putString("projectId", projectId);
                                            bundle.putString("project_id", projectId);
                                            bundle.putString("isWorkspace", "1");
                                            bundle.putString("folderId", "0");
                                            bundle.putString("filteredProject", this.filteredprojectStr);
                                            openLocationListFragment(bundle);

                                        } else if (notificationLinkVO.getLinkTypeId() == 7) {
                                            bundle.putString("project_id", projectId);
                                            bundle.putString("msgId", notificationLinkVO.getMsgId());
                                            bundle.putString("form_id", notificationLinkVO.getFormId());
                                            bundle.putString("defect_form_title", "Defect Form");
                                            Fragment tabletViewDefectFormFragment = new TabletViewDefectFormFragment();
                                            tabletViewDefectFormFragment.setArguments(bundle);
                                            mNavController.push(tabletViewDefectFormFragment);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                        }

                        break;
                    }
                    case "1": {
                        // Under category "1", operation "10" needs data that is a valid JSON
                        // string and not "500". It is parsed as a string map that supplies
                        // "filePath" and "fileName".
                        if ("10".equals(operationType) && CommonUtilities.checkIsStringValid(data)) {

                            if (CommonUtilities.isJSONValid(data)) {
                                if (!data.equals("500")) {
                                    HashMap<String, String> map = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                                    String path = map.get("filePath");
                                    String fileName = map.get("fileName");
                                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    // When a defect web view is showing, the file is copied to the
                                    // external download folder. On any other child it is opened in
                                    // an external viewer.
                                    if (fragment instanceof DefectWebViewFragment) {
                                        DownloadFileUtils.copyFileToExternalDownload(getActivity(),path,fileName);
                                    } else {
                                        String type = "";

                                        // The extension is taken from the last dot, dot included.
                                        // For example, "/x/clip.mp4" gives ".mp4", which matches
                                        // "mp4" and sets "video/mp4". A path with no dot gives "",
                                        // which leaves type empty and leads to the
                                        // unsupported-file dialog.
                                        String fileExt = path != null && path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : "";
                                        if (fileExt.contains("mp3")) {
                                            type = "audio/mp3";
                                        } else if (fileExt.contains("mp4")) {
                                            type = "video/mp4";
                                        } else if (fileExt.contains("m4a")) {
                                            type = "audio/m4a";
                                        } else if (fileExt.contains("3gp")) {
                                            type = "audio/3gp";
                                        }

                                        if (path != null) {

                                            File openFile = new File(path);

                                            if (openFile.exists()) {

                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                                Uri data1 = null;
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    data1 = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", openFile);
                                                    intent.setDataAndType(data1, type);
                                                } else {
                                                    data1 = Uri.fromFile(openFile);
                                                    intent.setDataAndType(data1, type);
                                                }

                                                // Every activity that can view the URI is given an
                                                // explicit read/write grant for its package. Only
                                                // packages other than this app's own are turned into
                                                // chooser targets.
                                                List<ResolveInfo> listofActivity = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                List<Intent> intentList = new ArrayList<Intent>();

                                                for (ResolveInfo resInfo : listofActivity) {
                                                    String packageName = resInfo.activityInfo.packageName;
                                                    mActivity.grantUriPermission(packageName, data1, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    if (!"com.fennorio.Adoddle".equals(packageName)) {
                                                        Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW);
                                                        intent1.setPackage(packageName);
                                                        intent1.setDataAndType(data1, type);

                                                        intentList.add(intent1);
                                                    }
                                                }

                                                AdoddleLog.d("App Size", String.valueOf(listofActivity.size()));

                                                // The dialog appears when the extension is not one
                                                // of the four mapped media types or no other app can
                                                // open the file. For example, a ".pdf" path maps to
                                                // an empty type and shows the dialog.
                                                if (type.equals("") || intentList.size() <= 0) {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                                    alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                    alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                    alertDialog.show();
                                                } else {
                                                    if (intentList.size() > 0) {

                                                        // The first matching intent becomes the chooser's
                                                        // main target and the rest go into
                                                        // EXTRA_INITIAL_INTENTS, so each matching app is
                                                        // listed once.
                                                        Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Open file with");
                                                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));

                                                        startActivity(chooserIntent);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    }
                    case "2": {
                        if ("18".equals(operationType)) {
                            // Under category "2", operation "18" is skipped when data is empty,
                            // equals "500" or contains "errorCode". Otherwise the request's
                            // "files" parameter and the response are forwarded to the forms.
                            if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                try {

                                    JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                    CommonUtilities.sendOnlineAttachmentDataToForms(this, jsonObject.getString("files"), data);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        } else if ("36".equals(operationType)) {
                            if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());

                                    // The response DATA object is extended with fieldId and
                                    // attachTempFolderId from the request parameters before being
                                    // sent as an inline attachment. optString puts "" when a key
                                    // is missing, where operation "68" below throws instead.
                                    JSONObject jsonObject2 = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                    jsonObject2.put("fieldId",jsonObject.optString("fieldId"));
                                    jsonObject2.put("attachTempFolderId",jsonObject.optString("attachTempFolderId"));
                                    CommonUtilities.sendInlineAttachmentOnlineDataToForms(this, jsonObject2.getString("fileName"),jsonObject2);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                        break;
                    }
                    case "3": {
                        // A category "3" response counts as successful only when data is
                        // non-empty, is not "500", has no "errorCode" and SUCCESS equals "true" in
                        // any letter case.
                        boolean isSuccessful = false;
                        if (!(data == null || data.isEmpty())) {
                            if (!data.equals("500") && !data.contains("errorCode") && responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                isSuccessful = true;
                            }
                        }
                        boolean tempSuccesful = isSuccessful;

                        switch (operationType) {
                            case "15":
                            try {
                                // Operations "15" and "17" run the same way. When the user is
                                // offline, the PDF or XFDF flag is set. The plan view is refreshed
                                // only when the response succeeded, and the two steps are
                                // independent of each other.
                                if (!CommonUtilities.isUserOnline(mActivity))
                                    setIsPdfTrue();
                                if (tempSuccesful)
                                    refreshPlanView(operationType);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                                break;
                            case "17":
                            try {
                                if (!CommonUtilities.isUserOnline(mActivity))
                                    setIsXfdfTrue();
                                if (tempSuccesful)
                                    refreshPlanView(operationType);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                                break;
                            case "18":
                                if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        CommonUtilities.sendOnlineAttachmentDataToForms(this, jsonObject.getString("files"), data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case "19":
                                if (tempSuccesful) {
                                    try {
                                        // The list is cached under the part of revisionId before
                                        // the first "$$". For example, "123$$abc" gives the key
                                        // "123". Operation "13" and onFormCreatedSuccessFully read
                                        // the cache with the same key.
                                        isObservationListDownloaded = true;
                                        ArrayList<PFObservationVO> observationList = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationVO>>() {
                                        }.getType());
                                        if (revisionId != null)
                                            ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationList);

                                        refreshPlanView(operationType);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }
                                break;
                            case "24":


                                try {
                                    // The "statusStyleVO" array is stored as the status list for
                                    // the current projectId. A missing key throws JSONException,
                                    // which is logged.
                                    JSONObject jsonObjectStatus = new JSONObject(data);
                                    JSONArray jsonArr = jsonObjectStatus.getJSONArray("statusStyleVO");
                                    List<PFStatusVO> statusVOList = new Gson().fromJson(jsonArr.toString(), new TypeToken<List<PFStatusVO>>() {
                                    }.getType());
                                    CommonUtilities.insertStatusByProjectId(projectId, statusVOList);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "29":
                                //getObservationDetails
                                if (responseVO.getRESPONSE_DATA().getCODE() == 200) {

                                    ArrayList<PFObservationDetailsVO> observationDetailsVOS = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                    }.getType());
                                    if (!observationDetailsVOS.isEmpty()) {
                                        observationDetailsVO = observationDetailsVOS.get(0);

                                        observationDetailsVO.setAttachments(new ArrayList<DocumentVO>());
                                        observationDetailsVO.getMessages().get(0).setAttachments(new ArrayList<DocumentVO>());
                                        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);

                                        if (mProjectFormTypeVO != null) {
                                            getDistUserList(observationDetailsVO.getManageTypeVo(), mProjectFormTypeVO.getFormTypeID());
                                        }
                                    }
                                }

                                break;
                            case "30":
                                AdoddleLog.e("Paste Observation", "Paste Observation from planview\n"+data );
                                try {
                                    if (responseVO.getRESPONSE_DATA().getCODE() == 200) {

                                        EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                    } else {
                                        // On code 200, copy-paste mode is turned back on.
                                        // Otherwise the pasted pin is undone: its offline form id
                                        // is dropped from mapFormIdAnnotId and the annotation at
                                        // x1, y1 is removed. "coordinates" must be a JSON string,
                                        // since a nested object fails the cast, and that failure
                                        // is logged by the catch.
                                        JSONObject pasteObservationParamData = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        final String formId = pasteObservationParamData.getString("offlineFormId");
                                        mapFormIdAnnotId.remove(formId);
                                        JSONObject cordinates = new JSONObject((String) pasteObservationParamData.get("coordinates"));
                                        // The coordinates are read as doubles, whether written as
                                        // JSON decimals or integers.
                                        final double x1 = cordinates.getDouble("x1");
                                        final double y1 = cordinates.getDouble("y1");
                                        DefectPinUtils.removeAnnotFromXYCoordinate(pdfViewCtrl, x1, y1);
                                    }
                                }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                break;
                            case "34":
                                try {
                                    JSONObject htmlPathObject = new JSONObject(data);
                                    Bundle fragmentBundle = new Bundle();
                                    fragmentBundle.putString("url", htmlPathObject.getString("HTML_PATH"));
                                    fragmentBundle.putString("projectId", projectId);
                                    fragmentBundle.putInt("tabTypeId", 556);
                                    FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                                    formWebViewFragment.setArguments(fragmentBundle);
                                    mNavController.push(formWebViewFragment);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "13":

                                if (data != null && !data.equals("")) {
                                    // The signed-in user is removed from the candidates by
                                    // comparing the id part before "$$", ignoring case. i-- keeps
                                    // the next entry from being skipped. For example, in [me, A,
                                    // B] removing index 0 makes i -1, the loop moves it back to 0,
                                    // and A is checked next.
                                    DistributionData distUserList = new Gson().fromJson(data, DistributionData.class);
                                    ArrayList<UserVO> observationDetailsVOList = distUserList.getDistData().getUsersList();
                                    if (observationDetailsVOList != null && !observationDetailsVOList.isEmpty()) {
                                        UserVO observationDetailsVO3 = null;

                                        LoginVO loginVO = CommonUtilities.getLoginVO();
                                        for (int i = 0; i < observationDetailsVOList.size(); i++) {
                                            if (loginVO.getUsp().getUser_id().split("\\$\\$")[0].equalsIgnoreCase(observationDetailsVOList.get(i).getUserID().split("\\$\\$")[0])) {
                                                observationDetailsVOList.remove(i);
                                                i--;
                                            }
                                        }
                                        if (observationDetailsVO != null) {
                                            // When exactly one other user remains and the copied
                                            // defect is not already assigned to that user, the
                                            // defect is reassigned to them. assignUser is built as
                                            // "id#name, org". Otherwise the current assignee is
                                            // looked up among the remaining users.
                                            if (observationDetailsVOList.size() == 1 && !observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(observationDetailsVOList.get(0).getUserID().split("\\$\\$")[0])) {
                                                observationDetailsVO3 = observationDetailsVOList.get(0);
                                                observationDetailsVO.setAssignedToUserId(observationDetailsVO3.getUserID().split("\\$\\$")[0]);
                                                observationDetailsVO.setAssignedToUserName(observationDetailsVO3.getUserName());
                                                observationDetailsVO.setAssignedToUserOrgName(observationDetailsVO3.getOrgName());

                                                String assignedToUser = observationDetailsVO.getAssignedToUserId() + "#" + observationDetailsVO.getAssignedToUserName() + ", " + observationDetailsVO.getAssignedToUserOrgName();
                                                observationDetailsVO.setAssignUser(assignedToUser);
                                            } else {
                                                for (UserVO user : observationDetailsVOList) {
                                                    if (observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(user.getUserID().split("\\$\\$")[0])) {
                                                        observationDetailsVO3 = user;
                                                        break;
                                                    }
                                                }
                                            }
                                            // There are three outcomes. If the defect is assigned
                                            // to the signed-in user, the create form opens with a
                                            // prompt to pick an assignee. If the assignee is not
                                            // among the remaining users, the create form opens
                                            // with a prompt to remove or change them. Otherwise
                                            // only a copied toast is shown.
                                            if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0])) {
                                                final Bundle bundle = new Bundle();
                                                prepareBundleForCreateDefect(bundle);
                                                openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_copy), Toast.LENGTH_LONG);
                                            } else if (observationDetailsVO3 == null) {
                                                final Bundle bundle = new Bundle();
                                                prepareBundleForCreateDefect(bundle);
                                                openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG);
                                            } else {
                                                CommonUtilities.showToast(mActivity, getString(R.string.defect_copied), Toast.LENGTH_LONG);
                                            }
                                        }
                                        // Copy-paste mode is re-enabled whenever the filtered user
                                        // list is non-empty, whichever of the outcomes above ran.
                                        EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                    }
                                    // The annotation-id map is rebuilt from the cached list for
                                    // the current revision. When no list is cached, the map stays
                                    // empty.
                                    mapObservationVO = new HashMap<>();
                                    ArrayList<PFObservationVO> observationList = revisionId != null ? (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]) : null;
                                    if (observationList != null)
                                        for (PFObservationVO observationVO : observationList) {
                                            mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                        }
                                }
                                break;
                            case "33": //paste Observation data
                                if (!TextUtils.isEmpty(data)) {
                                    // The child is captured before the bundle is built, so the
                                    // plan view check below sees the fragment showing when the
                                    // response arrived.
                                    Fragment childFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

                                    ArrayList<PFObservationDetailsVO> observationDetailsVOS = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                    }.getType());
                                    if (observationDetailsVOS != null && !observationDetailsVOS.isEmpty()) {
                                        PFObservationDetailsVO pfObservationDetails = observationDetailsVOS.get(0);
                                        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
                                        final Bundle bundle = new Bundle();
                                        bundle.putInt("isDuplicate", 4);
                                        bundle.putString("project_id", projectId);
                                        bundle.putString("ObservationDetails", new Gson().toJson(pfObservationDetails));
                                        bundle.putString("offlineFormId", String.valueOf(pfObservationDetails.getFormId()));

                                        // locationVOForPaste is set to the first location whose id
                                        // is non-zero and equal to the pasted observation's
                                        // location id, so an observation with location id 0 never
                                        // matches.
                                        ArrayList<FilesFolderListVO> filesFolderListVOList = (ArrayList<FilesFolderListVO>) new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                        }.getType());
                                        for (FilesFolderListVO filesFolderListVOLocal : filesFolderListVOList) {
                                            if (filesFolderListVOLocal.getPfLocationTreeDetail().getLocationId() != 0 && filesFolderListVOLocal.getPfLocationTreeDetail().getLocationId() == pfObservationDetails.getLocationId()) {
                                                locationVOForPaste = filesFolderListVOLocal;
                                                break;
                                            }
                                        }

                                        if (mProjectFormTypeVO != null) {
                                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                                            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                                        }

                                        if (childFragment instanceof TabletPlanViewFragment) {
                                            try {
                                                TabletPlanViewFragment tabletPlanViewFragment = ((TabletPlanViewFragment) childFragment);

                                                // A plan view child gets the value 4, a fixed Rect
                                                // and pdfPageNum through setSelectedData. Any
                                                // failure there is logged and the paste continues.
                                                tabletPlanViewFragment.setSelectedData(4, new Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969),pdfPageNum);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        // Pin placement data is added only when CREATE_DEFECT_FROM
                                        // is 15. The annotation id is added only when a matching
                                        // paste location was found.
                                        if (CREATE_DEFECT_FROM == 15) {
                                            bundle.putDouble("pdfXCordinate", xCordinate);
                                            bundle.putDouble("pdfYCordinate", yCordinate);
                                            bundle.putInt("pdfCurrPageNo", pdfPageNum);
                                            bundle.putBoolean("createPushPin", true);
                                            if (locationVOForPaste != null)
                                                bundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                                        }
                                        bundle.putInt("locationId", pfObservationDetails.getLocationId());
                                        bundle.putString("form_type_name", "");
                                        // These keys carry the file path strings. The JSON
                                        // contents themselves are passed separately as arguments
                                        // to openCreateDefectFormFragment.
                                        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                                        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                                        bundle.putString("defectParamJsonList", filePathDefectParamJson);
                                        bundle.putString("recentDefectList", filePathRecentDefectJSON);
                                        bundle.putLong("observationId", pfObservationDetails.getObservationId());
                                        bundle.putString("formId", pfObservationDetails.getFormId());
                                        bundle.putString("msgId", pfObservationDetails.getMsgId());
                                        openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                    }
                                }
                                break;
                             case "68":
                                 if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject jsonObject2 = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        // Works like operation "36", except that getString throws
                                        // when fieldId or attachTempFolderId is missing. The
                                        // exception is caught and nothing is sent.
                                        jsonObject2.put("fieldId",jsonObject.getString("fieldId"));
                                        jsonObject2.put("attachTempFolderId",jsonObject.getString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(this,jsonObject2.getString("fileName"),jsonObject2);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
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
    public ProgressBar showProgressBar(RequestVO request) {
        // Returns a right-hand progress bar only for category "3" operations "13", "16" and "68".
        // Every other request gets null from here.
        final String businessCategory = request.getBUSINESS_CATEGORY();
        String operationType = request.getTASK_DATA().getOPERATION_TYPE();
        switch (businessCategory) {
            case "1": {
                break;
            }
            case "2":
            case "-1":
                break;
            case "3":
                switch (operationType) {
                    case "13":
                        return showRightProgressBar(request);
                    case "16":
                        return showRightProgressBar(request);
                    case "68":
                        return showRightProgressBar(request);
                }


                break;

        }
        return null;
    }

    @Override
    public void onLocationModeClick(Bundle bundle) {
        // Location mode turns plan view on and passes the project filter before opening the
        // location list with the caller's bundle.
        bundle.putBoolean("isPlanViewEnable", true);
        bundle.putString("filteredProject", filteredprojectStr);
        openLocationListFragment(bundle);
    }

    @Override
    public void highLightSelectedLocation(final String annotationId, boolean isFromLongClick) {
        super.highLightSelectedLocation(annotationId, isFromLongClick);
    }

    @Override
    public void onFormCreatedSuccessFully(String response, final ResponseVO responseVO, boolean isOffline) {
        // super runs first. Both the main child and the right-slide child are looked up once and
        // used by every branch. A null responseVO skips the switch and only calls updateMapData.
        super.onFormCreatedSuccessFully(response, responseVO, isOffline);

        try {
            final Fragment childfragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            final Fragment rightSlidefragment = getChildFragmentManager().findFragmentById(R.id.frameRightSlide);
            if (responseVO != null) {
                String operationType = responseVO.getOPERATION_TYPE();
                switch (operationType) {
                    case "31":

                        // For a successful operation "31", the response is a JSON array whose
                        // first object holds "successcount" and "failurecount". The list or plan
                        // child is refreshed by requesting observations for the stored
                        // "revision_id", with "2" sent when the plan view came from a web view and
                        // "3" otherwise.
                        if (responseVO.getSUCCESS().equalsIgnoreCase("TRUE")) {

                            JSONObject object = new JSONArray(response).getJSONObject(0);
                            if (object.has("successcount")) {
                                if (childfragment instanceof PhoneLocationDefectListFragment) {
                                    PhoneLocationDefectListFragment tabletLocationDefectListFragment = ((PhoneLocationDefectListFragment) childfragment);
                                    tabletLocationDefectListFragment.refreshData(false, false);
                                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", ((PhoneLocationDefectListFragment) childfragment));

                                } else if (childfragment instanceof TabletPlanViewFragment) {
                                    TabletPlanViewFragment tabletPlanFragment = (TabletPlanViewFragment) childfragment;
                                    tabletPlanFragment.setDefectParentAnnotationId(annotationId);
                                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), tabletPlanFragment.isFromWebView ? "2" : "3", tabletPlanFragment);
                                    if (rightSlidefragment != null && rightSlidefragment instanceof PhonePlanViewRightSlideFragment) {
                                        ((PhonePlanViewRightSlideFragment) rightSlidefragment).refreshData();
                                    }
                                }
                                String str = "";
                                String successCount = "";
                                String failCount = "";

                                // The toast joins the success and failure messages, each only when
                                // its count is non-zero. For example, 3 successes and 0 failures
                                // show only the success text, and 0 and 0 show no toast.
                                if (object.getInt("successcount") != 0) {
                                    successCount = String.format(getString(R.string.defect_created_success), object.getInt("successcount"));
                                }

                                if (object.getInt("failurecount") != 0) {
                                    failCount = String.format(getString(R.string.defect_created_failed), object.getInt("failurecount"));
                                }

                                str = str + successCount + failCount;

                                if (!TextUtils.isEmpty(str)) {
                                    CommonUtilities.showToast(mActivity, str, Toast.LENGTH_LONG);
                                }
                            }
                        } else {

                            // When operation "31" is not successful, the response is read as an
                            // observation list and merged into mapObservationVO. An existing
                            // annotation is replaced only when its server sync status differs, and
                            // new annotation ids are added.
                            isObservationListDownloaded = true;
                            ArrayList<PFObservationVO> observationList = new Gson().fromJson(response, new TypeToken<ArrayList<PFObservationVO>>() {
                            }.getType());
                            // On first use the map is seeded from the list cached for this
                            // revision. That requires revisionId and its cached list to be
                            // non-null.
                            if (mapObservationVO == null) {
                                mapObservationVO = new HashMap<>();
                                ArrayList<PFObservationVO> observationListPinsFromLocal = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                                for (PFObservationVO observationVO : observationListPinsFromLocal) {
                                    mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                }
                            }
                            for (PFObservationVO observationVO : observationList) {
                                if (mapObservationVO.containsKey(observationVO.getAnnotationId())) {
                                    if (observationVO.getIsServerSyncStatus() != mapObservationVO.get(observationVO.getAnnotationId()).getIsServerSyncStatus())
                                        mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                } else
                                    mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                            }
                            // The merged map is written back to the revision cache only when the
                            // incoming list is non-empty.
                            if (observationList != null && !observationList.isEmpty()) {
                                AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = " + mapObservationVO.values().size());
                                ArrayList<PFObservationVO> observationListPins = new ArrayList<>(mapObservationVO.values());
                                if (revisionId != null)
                                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationListPins);
                            }

                            // Pins from the incoming list are drawn on the PDF's current page only
                            // while a plan view child is showing.
                            if (childfragment != null && childfragment instanceof TabletPlanViewFragment) {
                                PDFUtilities.createPushPinAnnoationsFromList(pdfViewCtrl, observationList, pdfViewCtrl.getCurrentPage(), "");
                            }
                        }
                        break;

                    // Any other operation refreshes whichever list or plan child is showing.
                    // Observations are requested only when "revision_id" is stored, and a plan
                    // view also gets its parent annotation id and a right-slide refresh.
                    default:
                        if (childfragment instanceof PhoneLocationDefectListFragment) {
                            ((PhoneLocationDefectListFragment) childfragment).refreshData(false, false);
                            if (ApplicationStore.getApplicationData("revision_id") != null)
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", ((PhoneLocationDefectListFragment) childfragment));
                        } else if (childfragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment tabletPlanFragment = (TabletPlanViewFragment) childfragment;
                            tabletPlanFragment.setDefectParentAnnotationId(annotationId);
                            if (ApplicationStore.getApplicationData("revision_id") != null)
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), tabletPlanFragment.isFromWebView ? "2" : "3", tabletPlanFragment);
                            if (rightSlidefragment != null && rightSlidefragment instanceof PhonePlanViewRightSlideFragment) {
                                ((PhonePlanViewRightSlideFragment) rightSlidefragment).refreshData();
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
    public void onFormUpdatedSuccessFully(String response) {
        super.onFormUpdatedSuccessFully(response);
        final Fragment fragment = getChildContainerFragment();
        if (fragment instanceof PhoneLocationDefectListFragment) {
            PhoneLocationDefectListFragment tabletLocationDefectListFragment = ((PhoneLocationDefectListFragment) fragment);
            tabletLocationDefectListFragment.refreshData(false, false);
            tabletLocationDefectListFragment.getInCompleteRecentDefects();

        } else if (fragment instanceof TabletPlanViewFragment) {
            Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) fragment).isFromWebView ? "2" : "3", ((TabletPlanViewFragment) fragment));

        } else if (fragment instanceof TabletViewDefectFormFragment) {
            // From the defect form, observations are requested for the plan view underneath when
            // that is the previous fragment, and otherwise with the form itself as the listener.
            // The form is then closed by back navigation.
            if (ApplicationStore.getApplicationData("revision_id") != null && !ApplicationStore.getApplicationData("revision_id").toString().isEmpty()) {
                if (mNavController.getPreviousFragment() instanceof TabletPlanViewFragment) {
                    TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) mNavController.getPreviousFragment();
                    Defect_BO.getObservationListByRevision(this.projectId, ApplicationStore.getApplicationData("revision_id").toString(), tabletPlanViewFragment.isFromWebView ? "2" : "3", tabletPlanViewFragment);
                } else {
                    Defect_BO.getObservationListByRevision(this.projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", (NativeChangeListener) fragment);
                }
            }
            mActivity.onBackPressed();

            // Posted as sticky so a subscriber that registers after this point, such as a list
            // shown once the form closes, still receives the refresh.
            EventBus.getDefault().postSticky(new DefectListRefreshEvent());
        }else if(fragment instanceof PhoneProjectListFragment){
            ((PhoneProjectListFragment)fragment).getInCompleteRecentDefects(false, true);
        }
    }

    @Override
    public void onFormFailed(String response) {
        super.onFormFailed(response);
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (fragment instanceof PhoneLocationDefectListFragment) {
            try {
                ((PhoneLocationDefectListFragment) fragment).refreshData(false, false);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (fragment instanceof TabletPlanViewFragment) {
            ((TabletPlanViewFragment) fragment).setDefectParentAnnotationId(annotationId);
            try {
                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) fragment).isFromWebView ? "2" : "3", ((TabletPlanViewFragment) fragment));
            }catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception f){
                    f.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onFormSaved(PFObservationDetailsVO response) {
        super.onFormSaved(response);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The inherited activityResultCallback is invoked only when the native file chooser is not
        // in use. An exception there returns early and skips all handling below.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if(!ApplicationStore.isUsingNativeFileChooser()) {
                if (activityResultCallback != null)
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
      try {
        // The single-URI chooser path does nothing when no callback is waiting.
        if (requestCode == IAdoddleConstants.FILECHOOSER_RESULTCODE) {
            // single file chooser result delivered through mUploadMessage
            if (mUploadMessage == null)
                return;
            Uri result = null;
            try {
                if (resultCode != mActivity.RESULT_OK) {

                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;

                } else {

                    result = intent == null || intent.getDataString() == null ? CommonUtilities.mCapturedImageURI : intent.getData();
                    result = Uri.parse("file:///" + FileUtils.getPath(mActivity, result));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 1010) {
            // camera or gallery pick for the native file chooser
            try {
                // A cancelled pick answers the chooser with null. On success, strFormTypeId is
                // added to the intent as "strResourceId" before the pick is handed to
                // handleCameraOrGallaryImagePick with the pending callback.
                if (resultCode != mActivity.RESULT_OK) {
                    mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                    return;
                }
                intent.putExtra("strResourceId", strFormTypeId);
                CommonUtilities.handleCameraOrGallaryImagePick(intent, mActivity,this,mFilePathCallbackArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                // attachments picked or drawn for a form
                if (resultCode == mActivity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri" + intent);
                    // A multi-file result arrives as "imagePathList". Online, the list is attached
                    // first. A single file goes straight to a waiting callback. Otherwise the
                    // callback gets null and each file is uploaded as an inline or regular
                    // attachment, depending on CommonUtilities.isInlineAttachment.
                    if (intent != null && intent.hasExtra("imagePathList")) {
                        ArrayList<Uri> parcelableArrayListExtra = intent.getParcelableArrayListExtra("imagePathList");
                        if(CommonUtilities.isUserOnline(mActivity)) {
                            if (parcelableArrayListExtra.size() > 0) {
                                CommonUtilities.attachedOnlineFileList(this, parcelableArrayListExtra);
                                if (mFilePathCallbackArray != null && parcelableArrayListExtra.size() == 1) {
                                    mFilePathCallbackArray.onReceiveValue(parcelableArrayListExtra.toArray(new Uri[parcelableArrayListExtra.size()]));
                                } else {
                                    if (mFilePathCallbackArray != null)
                                        mFilePathCallbackArray.onReceiveValue(null);
                                    for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                                        if (CommonUtilities.isInlineAttachment) {
                                            CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity,parcelableArrayListExtra.get(i)));
                                        } else
                                            CommonUtilities.getOnlineAttachmentParams(this,(FileUtils.getPath(mActivity,parcelableArrayListExtra.get(i))));
                                    }
                                }
                                // The URIs are recorded under strFormTypeId, and the callback is
                                // cleared so no later result reaches it.
                                CommonUtilities.addAttachmentToMap(strFormTypeId,parcelableArrayListExtra);
                                mFilePathCallbackArray = null;
                            }
                            return;
                        }else{
                            // Offline, inline attachments are sent one by one, while regular
                            // attachments go in a single batch. The chooser is answered with null
                            // and cleared.
                            if(CommonUtilities.isInlineAttachment) {
                                for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, parcelableArrayListExtra.get(i)));
                                }
                            }else
                                CommonUtilities.sendMultipleDataToForms(parcelableArrayListExtra,mActivity,this);
                            if (mFilePathCallbackArray != null)
                                mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                            return;
                        }

                    }
                    // A single result falls back to the captured-image URI when the intent has no
                    // data, as after a camera capture.
                    Uri[] results = new Uri[1];
                    results[0] =intent != null && intent.getDataString() != null ? intent.getData() : CommonUtilities.mCapturedImageURI;

                    // Online, a waiting chooser callback receives the URI. Only when no callback
                    // is waiting is the file uploaded directly, as inline or regular.
                    if(CommonUtilities.isUserOnline(mActivity)) {
                        ArrayList<Uri> uriList = new ArrayList<>();
                        uriList.add(results[0]);
                        CommonUtilities.attachedOnlineFileList(this, uriList);
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(results);
                        else if (CommonUtilities.isInlineAttachment)
                            CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity,results[0]));
                        else
                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity,results[0]));
                        CommonUtilities.addAttachmentToMap(strFormTypeId,uriList);
                        mFilePathCallbackArray = null;
                        return;
                    }else{
                        // Offline, the file goes to the form as an inline attachment, or through
                        // sendDataToForms to the web view child. The chooser is then answered with
                        // null.
                        if (CommonUtilities.isInlineAttachment)
                            CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity,results[0]));
                        else
                            sendDataToForms(results[0]); //Offline attachments
                        if (mFilePathCallbackArray != null)
                            mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                        return;
                    }
                } else {
                    // A cancelled draw or pick answers the chooser with null. This line needs
                    // mFilePathCallbackArray to be non-null.
                    mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
        }
    }

    /**
     * The URI is turned into a file path and handed to a phone or defect web view child as an
     * offline attachment. Other children ignore it, and failures are logged.
     */
    private void sendDataToForms(Uri results) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String uri = FileUtils.getPath(getActivity(), results);
            if (fragment instanceof PhoneWebViewFragment) {
                ((PhoneWebViewFragment) fragment).passOfflineAttachedFiles(uri);
            } else if (fragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(uri);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallbackArray) {
        // Stored until onActivityResult answers it.
        mFilePathCallbackArray = filePathCallbackArray;
    }

    @Override
    public void onMoreClickAttach(String formTypeId) {
        // From Android M on, the chooser opens only when shouldCheckPermission() returns false.
        // Otherwise nothing happens here. The form type id is passed under the key "projectId".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                HashMap<String,String> tempHashMap = new HashMap<>();
                tempHashMap.put("projectId",formTypeId);
                CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, tempHashMap);
            }
        } else {
            HashMap<String,String> tempHashMap = new HashMap<>();
            tempHashMap.put("projectId",formTypeId);
            CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, tempHashMap);
        }

    }

    @Override
    public void OnPictureClicked(DocumentVO docVo) {
        // Wraps the document's attachment path in an AttachmentVO and shows it in frameContainer
        // through replaceFragment.
        final AttachmentVO attachment = new AttachmentVO();
        attachment.attachFilePath = docVo.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(attachment, ""), null);
    }

    @Override
    public void onDefectFormBackpressed() {
        mActivity.onBackPressed();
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

    @Subscribe
    public void onEvent(PDFViewCtrl pdfViewCtrl) {
        // A PDFViewCtrl posted on the bus becomes the control used by paste undo (operation "30")
        // and by pin drawing in onFormCreatedSuccessFully.
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Subscribe
    public void onEvent(CreateDefectEvent createDefectEvent) {
        // Only events for tab 0 or 556 are handled. A response of exactly "500", in any letter
        // case, is treated as failure and shows an error toast. Any other response goes to
        // onFormCreatedSuccessFully with isOffline set to true.
        if (createDefectEvent.getTabId() == 0 || createDefectEvent.getTabId() == 556) {
            String response = createDefectEvent.getResponse();
            if (!response.equalsIgnoreCase("500")) {
                onFormCreatedSuccessFully(response, createDefectEvent.getResponseVO(), true);
            } else {
                onFormFailed(response);
                CommonUtilities.showToast(mActivity, getResources().getString(R.string.create_defect_error), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onLongClick(View view, int position) {

    }

    /**
     * A null id clears the selection. An id with no recorded location leaves mFilesFolderListVO
     * unchanged. A non-numeric id throws NumberFormatException, which is logged.
     */
    public void setLatestVO(String locationId) {
        try {
            if (locationId != null) {
                if (filesFolderListVOHashMap.get(Integer.parseInt(locationId)) != null)
                    mFilesFolderListVO = filesFolderListVOHashMap.get(Integer.parseInt(locationId));
            } else {
                mFilesFolderListVO = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setProjectLevelFilter() {
        // Reports project "-1" with no details to the project listener, when one is set.
        if (mIProjectActionsListener != null)
            mIProjectActionsListener.onProjectSelected("-1", null, null);
    }

    @Override
    public void onClickResponseForm() {

    }

    @Override
    public void onActionCompleted() {

    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

    }

    @Override
    public void openDefectFormListFragment(Bundle bundle) {

    }

    /**
     * Link types 11, 5 and 4 open the location list at the workspace root, and link type 7 opens
     * the defect form. Removing "emailLinkData" from the arguments means a later onActivityCreated
     * no longer takes the email-link branch.
     */
    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            this.projectId = notificationLinkVO.getProjectId();
            Bundle bundle = new Bundle();
            if (notificationLinkVO.getLinkTypeId() == 11 || notificationLinkVO.getLinkTypeId() == 5 || notificationLinkVO.getLinkTypeId() == 4) {
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putString("isWorkspace", "1");
                bundle.putString("folderId", "0");
                bundle.putString("filteredProject", this.filteredprojectStr);
                openLocationListFragment(bundle);

            } else if (notificationLinkVO.getLinkTypeId() == 7) {
                bundle.putString("project_id", projectId);
                bundle.putString("msgId", notificationLinkVO.getMsgId());
                bundle.putString("form_id", notificationLinkVO.getFormId());
                bundle.putString("defect_form_title", "Defect Form");
                Fragment tabletViewDefectFormFragment = new TabletViewDefectFormFragment();
                tabletViewDefectFormFragment.setArguments(bundle);
                mNavController.push(tabletViewDefectFormFragment);
            }
            if (getArguments() != null)
                getArguments().remove("emailLinkData");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public ProgressBar showLeftProgressBar(RequestVO request) {
        // The progress bar is added to frameRightSlide and returned, or null is returned when that
        // frame is not in the view.
        ProgressBar progressBar = CommonUtilities.getCommonProgressBar(getActivity());
        FrameLayout mFrameLayout =
                (FrameLayout) getView().findViewById(R.id.frameRightSlide);
        if (mFrameLayout != null) {
            mFrameLayout.addView(progressBar);
            return progressBar;
        }
        return null;
    }

    public void setProjectId(String projectID){
        this.projectId = projectID;
    }

    @Override
    public void onActionCancle() {
        // Badges are updated first. When the activity reports the screen came from the file tab,
        // back navigation goes through the activity. Otherwise this fragment pops its own stack.
        updateBadges(mActivity);
        if(((BasePhoneActivity)mActivity).checkFragmentFromFileTab()){
            ((BasePhoneActivity)mActivity).onBackPressed();
        }else{
            pop();
        }
    }

    /**
     * With "projectDetailsVO" present, the snagging state is restored. The project id part before
     * "$$" becomes the only page name, revisionId is reset to "", stepList is replaced, and
     * locationId comes from "locationVO" or falls back to 0. Without it, all state is reset. Both
     * paths end in openOldProjectAndDefectList.
     */
    private void setArgumentsDataFromSnagging(){
        Bundle args = getArguments();
        if(args.get("projectDetailsVO") != null){
            setBundleData(args);
            listLocations = (ArrayList<GADrawingLocationVO>)args.getSerializable("listLocations");
            listPageName.clear();
            listPageName.add(projectId.split("\\$\\$")[0]);
            revisionId = "";
            stepList.clear();
            if(args.get("stepList") != null){
                ArrayList<Pair<String, Object>> stepListTemp =  (ArrayList<Pair<String, Object>>)args.getSerializable("stepList");
                stepList.addAll(stepListTemp);
            }

            if(args.get("locationVO") != null){
                mFilesFolderListVO = (FilesFolderListVO)args.getSerializable("locationVO");
                if(mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                    locationId = mFilesFolderListVO.getPfLocationTreeDetail().getLocationId();
                } else {
                    locationId = 0;
                }
            }else{
                mFilesFolderListVO = null;
                locationId = 0;
            }
            if (mIProjectActionsListener != null)
                mIProjectActionsListener.onProjectSelected(projectId, null, mProjectDetailsVO);
            openOldProjectAndDefectList();

        }else{
            resetAllData();
            openOldProjectAndDefectList();
        }
    }


    /**
     * Strings are reset to "" rather than null, and lists are cleared in place, so code holding
     * references to these lists sees them emptied. Failures are logged.
     */
    public void resetAllData(){
        try{
            mProjectDetailsVO = null;
            mFilesFolderListVO = null;
            locationId = 0;
            projectId = null;
            if(listLocations != null)
                listLocations.clear();
            recentDefectList = "";
            filePathRecentDefectJSON = "";
            defectAllLocationPathJson = "";
            defectManageTypeJson = "";
            filePathManageTypesPathDataJSON = "";
            filePathAllLocationPathDataJSON = "";
            if(listFormTypes != null)
                listFormTypes.clear();
            hasCreateDefectPermission = false;
            filePathDefectParamJson = "";
            defectParamJsonList = "";
            if(listPageName != null)
                listPageName.clear();
            revisionId = "";
            if(stepList != null)
                stepList.clear();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes into getArguments(), which must be non-null. A project with a location opens that
     * location's list through openLocationListFromSnagging. A project alone opens the
     * workspace-root location list. With no project, the project list opens.
     */
    public void openOldProjectAndDefectList() {
        Bundle bundle = getArguments();
        if(mProjectDetailsVO != null){
            bundle.putString("projectId", mProjectDetailsVO.getProjectID());
            bundle.putString("project_id", mProjectDetailsVO.getProjectID());

        }
        // An existing "filteredProject" value is kept. Otherwise filteredprojectStr is used.
        if(bundle.containsKey("filteredProject"))
            bundle.putString("filteredProject",bundle.getString("filteredProject"));
        else
            bundle.putString("filteredProject",filteredprojectStr);
        bundle.putBoolean("isFromSnagging", true);
        if (mProjectDetailsVO != null) {
            if (mFilesFolderListVO != null) {
                bundle.putString("isWorkspace", "0");
                bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                bundle.putString("title", mFilesFolderListVO.getFolder_title());
                if (mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                    bundle.putString("locationId", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()));
                }
                openLocationListFromSnagging(mFilesFolderListVO);
            } else {
                bundle.putString("isWorkspace", "1");
                if (mFilesFolderListVO == null)
                    bundle.putString("folderId", "0");
                bundle.putString("title", mProjectDetailsVO.getProjectName());
                bundle.putBoolean("isPlanViewEnable", false);
                bundle.putString("filteredProject", filteredprojectStr);
                bundle.putBoolean("isFromSnagging", true);
                bundle.putString("locationId", null);
                openLocationListFragment(bundle);
            }
        } else {
            openProjectListFragment(bundle);
        }
    }

    /**
     * Acts only when a visible location list is the child, and onBack() is called on it first.
     * Returns true when the snagging state was unwound, and false otherwise, including when
     * stepList is empty.
     */
    public boolean isNeedToLoadNewFragment(){
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

        if(fragment instanceof PhoneLocationDefectListFragment && fragment.isVisible()){
            ((PhoneLocationDefectListFragment)fragment).onBack();
            if(isFromSnagging && ((PhoneLocationDefectListFragment)fragment).folderId == "0"){
                mProjectDetailsVO = null; mFilesFolderListVO = null;
                stepList.clear();
                return true;
            }else {
                if (isFromSnagging && stepList.size() > 0) {
                    // The breadcrumb is walked from the end. For [P, L1, L2], L2 at index 2 makes
                    // L1 current and is removed. For [P, L1], L1 at index 1 clears the location
                    // and is removed. A location at index 0 or a project entry clears everything.
                    // Entries of other types are removed and the walk continues.
                    for (int i = (stepList.size() - 1); i >= 0; i--) {
                        if (stepList.get(i).getSecond() instanceof FilesFolderListVO) {
                            if (i > 0) {
                                if (i > 1) {
                                    if (stepList.get(i - 1).getSecond() instanceof FilesFolderListVO)
                                        mFilesFolderListVO = (FilesFolderListVO) stepList.get(i - 1).getSecond();
                                    else
                                        mFilesFolderListVO = null;
                                } else {
                                    mFilesFolderListVO = null;
                                }
                                stepList.remove(i);
                                return true;
                            } else {
                                mProjectDetailsVO = null;
                                mFilesFolderListVO = null;
                                stepList.clear();
                                return true;
                            }
                        } else if (stepList.get(i).getSecond() instanceof ProjectDetailsVO) {
                            mProjectDetailsVO = null;
                            mFilesFolderListVO = null;
                            stepList.clear();
                            return true;
                        } else {
                            stepList.remove(i);
                            continue;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void openProjectListFragment(Bundle bundle) {
        // The project list opens with selectedTab 5 and keeps any email link data so it can act on
        // it.
        bundle.putInt("selectedTab", 5);
        PhoneProjectListFragment tabletSnaggingProjectListFragment = new PhoneProjectListFragment();
        if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            bundle.putString("emailLinkData", getArguments().getString("emailLinkData"));
        }
        tabletSnaggingProjectListFragment.setArguments(bundle);
        mNavController.push(tabletSnaggingProjectListFragment);
    }

    /**
     * A project pick resets the breadcrumb to that project alone. A location pick scans from the
     * start, removes the first entry sharing the new item's parentLocationId along with every
     * entry after it, then appends the new item. For example, [P, A, B] with B and new C both
     * under A becomes [P, A, C].
     */
    public void addStepItem(Object item){

        try {
            if (item instanceof ProjectDetailsVO) {
                stepList.clear();
                stepList.add(new Pair(((ProjectDetailsVO) item).getProjectName(), item));
            } else if (item instanceof FilesFolderListVO) {
                Iterator<Pair<String, Object>> iterator = stepList.iterator();
                Boolean isRemove = false;
                // once a sibling location is found, it and every later step are removed
                while (iterator.hasNext()) {
                    Pair pair = iterator.next();
                    if (pair.getSecond() != null && pair.getSecond() instanceof FilesFolderListVO
                            && ((FilesFolderListVO) pair.getSecond()).getPfLocationTreeDetail().getParentLocationId() == ((FilesFolderListVO) item).getPfLocationTreeDetail().getParentLocationId()) {
                        isRemove = true;
                    }
                    if (isRemove){
                        iterator.remove();
                    }
                }

                stepList.add(new Pair(((FilesFolderListVO) item).getFolder_title(), item));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Packs the current project, location, breadcrumb and cached defect JSON into a bundle for the
     * snagging tab, using the keys that setArgumentsDataFromSnagging reads back. listFormTypes is
     * sent as JSON, and the activity must be a BasePhoneActivity.
     */
    public void openSnaggingFragment(){
        Bundle bundle = new Bundle();
        if (mProjectDetailsVO != null) {
            bundle.putString("projectId", mProjectDetailsVO.getProjectID());
            bundle.putString("project_id", mProjectDetailsVO.getProjectID());
        } else{
            bundle.putString("project_id", projectId);
        }
        bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putBoolean("isFromDefect", true);
        if (mProjectDetailsVO != null) {
            bundle.putSerializable("projectDetailsVO", mProjectDetailsVO);
            if( mFilesFolderListVO != null){
                bundle.putSerializable("locationVO", mFilesFolderListVO);
            }
            bundle.putSerializable("listLocations", listLocations);

            bundle.putString("recentDefectList", recentDefectList);
            bundle.putString("filePathRecentDefectJSON", filePathRecentDefectJSON);
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson);
            bundle.putString("defectManageTypeJson", defectManageTypeJson);
            bundle.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON);
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson);
            bundle.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON);
            bundle.putString("listFormTypes", new Gson().toJson(listFormTypes));
            bundle.putBoolean("hasCreateDefectPermission",hasCreateDefectPermission);
            bundle.putString("defectParamJsonList", defectParamJsonList);
            bundle.putString("allLocationPathJson_Offline", allLocationPathJsonOffline);
        }
        if(stepList.size() > 0)
            bundle.putSerializable("stepList", stepList);
        ((BasePhoneActivity)getActivity()).switchToSnaggingTab(bundle);
    }

    /**
     * Replaces the breadcrumb with the given steps. A null list throws, and the exception is
     * logged.
     */
    public void setStepsDataFromPlan(ArrayList<Pair<String, Object>> steps){
        try {
            stepList.clear();
            stepList.addAll(steps);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the five download keys into a new map. Absent keys become null values, and a null
     * parse still starts the download with an empty map.
     */
    public void doDownLoadZipFile(String data){
        HashMap<String,String> map = new Gson().fromJson(data,new TypeToken<HashMap<String,String>>(){}.getType());
        HashMap<String,String> tempMap = new HashMap<String,String>();
        if(map != null) {
            tempMap.put("projectId",map.get("projectId"));
            tempMap.put("folderId",map.get("folderId"));
            tempMap.put("documentId",map.get("documentId"));
            tempMap.put("revisionId",map.get("revisionId"));
            tempMap.put("fileName",map.get("fileName"));
        }
        Files_BO.downloadFile(this,tempMap,true);
    }

    @Override
    public void performPopBackStack() {

    }

    @Override
    public void setSelectedAreaOnPlanView(FilesFolderListVO filesFolderListVO,Fragment childFragment) {

    }

    @Override
    public void onInsertObservationTaskCompleted(boolean isSuccessFullyCompleted) {

    }

    @Override
    public IBaseDefectActionListener getBaseDefectActionListener() {
        // Returns this fragment as the listener for callers that go through IDoublePane.
        return this;
    }
}
