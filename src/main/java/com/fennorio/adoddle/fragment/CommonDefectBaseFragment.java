package com.fennorio.adoddle.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.AsyncTasks.AttachmentLoadTask;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.EmailNotification_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.dialog.CreateAppsDialog;
import com.fennorio.adoddle.filter.fragments.DefectFilterFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.interfaces.IFieldFormManagerActionListener;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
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
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.emailShareLink.FileEmailLinkVO;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.fragments.BaseFragment;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.customize.DefectOperationListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;

public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener,
        NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener,SearchView.OnQueryTextListener {

    protected DrawerLayout mDrawerLayout;
    protected FrameLayout frameFilter;
    protected String allLocationPathJsonOffline="";

    protected String filteredprojectStr;
    private IBaseDefectActionListener callingFragment;
    public IProjectActionsListener mIProjectActionsListener;
    public InLineDefectResponseDialog mInLineDefectResponseDialog;
    protected PFLocationTreeVO mPFLocationTreeVO;
    public PFObservationDetailsVO observationDetailsVO;
    private PFObservationVO observationVO;
    public ITabActionListener iTabActionListener;
    int dcId;

    public int pdfPageNum;
    public PDFViewCtrl pdfViewCtrl;
    public String projectId;

    private FormDetailsVO selectedFormDetailsVO;
    private AlertDialog mAlertDialog;
    public boolean isCalibrated;
    public double xCordinate;
    public double yCordinate;
    public final int CREATE_DEFECT_FROM_PLUS_ICON = 12;
    public final int CREATE_DEFECT_FROM_PLAN_VIEW= 15;
    public String revisionId;
    protected final ExecutorService threadPool = Executors.newCachedThreadPool();
    public String annotationId = "";
    public String selectedAreaAnnotId = "";

    //-------------------Create Defect From Variable-------------------------------------
    public int CREATE_DEFECT_FROM = CREATE_DEFECT_FROM_PLUS_ICON;
    public ArrayList<ProjectFormTypeVO> listFormTypes = new ArrayList<>();
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView = new ArrayList<>();
    protected FilesFolderListVO locationVOForPaste = null;
    //For mapping form id with annotation
    protected HashMap<String, String> mapFormIdAnnotId = new HashMap<>();
    //-----------------------------------------------------------------------------------
    private String selectedLocationAnnotationId = "", selectedLocationTitle = "";
    //check all file downloaded
    public boolean isPDFDownloaded = false, isXFDFDownloaded = false, isObservationListDownloaded = false;


    //---------------Path to save files--------------------------------------------------
    protected String filePathRecentDefectJSON, filePathAllLocationPathDataJSON, filePathManageTypesPathDataJSON,
            filePathDefectParamJson;
    protected String recentDefectList, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList;
    public ProjectDetailsVO mProjectDetailsVO;
    protected ArrayList<String> listPageName = new ArrayList<>();
    protected HashMap mapParams = new HashMap();

    protected int locationId;
    protected AttachmentLoadTask.OnAttchmentLoadedListener mOnAttchmentLoadedListener;
    protected String strFormTypeId;
    Map<String, HashMap<String, Object>> tempProjectFormDetailsMap = new HashMap<>();
    FormDetailsVO formDetailsVO;
    protected CordovaPlugin activityResultCallback;
    public boolean hasCreateDefectPermission;
    public boolean isOtherProjectFormAssociatedView = false;
    public String selectAnnotationId = "";
    public boolean isNavigateToPlanView = false;

    public Boolean isFormCreatingFromFAB = false;
    CreateAppsDialog createAppsDialog = null;
    public FilesFolderListVO mFilesFolderListVO;
    public ProjectFormTypeVO mProjectFormTypeVO;
    public String searchProjectIds = "";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callingFragment = getBaseDefectActionListener();
        // The host activity must implement IProjectActionsListener, otherwise attaching throws
        // ClassCastException.
        this.mIProjectActionsListener = (IProjectActionsListener) context;
        // This listener is optional and stays null when the host does not implement it.
        if (context instanceof AttachmentLoadTask.OnAttchmentLoadedListener) {
            mOnAttchmentLoadedListener = (AttachmentLoadTask.OnAttchmentLoadedListener) context;
        }
        // The fragment handles its own tab actions, so this listener always points back to this
        // instance after attach.
        this.iTabActionListener = this;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced without a null check.
        filteredprojectStr = getArguments().getString("filteredprojectStr");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void setDrawer() {

        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // On dual-pane layouts the filter panel takes half the screen width, for example 600px
            // on a 1200px-wide display.
            int width = outMetrics.widthPixels / 2;
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) frameFilter.getLayoutParams();
            params.width = width;
            frameFilter.setLayoutParams(params);
        }

        final DefectFilterFragment defectFilterFragment = new DefectFilterFragment();
        defectFilterFragment.setTabActionListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.framefilter, defectFilterFragment);
        // A commit after the host has saved its state throws IllegalStateException. The fallback
        // still applies the filter fragment now, but that change may be lost if the activity is
        // later restored from saved state.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            transaction.commitAllowingStateLoss();
        }
        // Setting the tag here arms the close handler below to apply the filter on the first
        // close.
        mDrawerLayout.setTag(DRAWER_TAG);

        // Locking only blocks swipe gestures on the right-hand drawer. toggleFilterDrawer still
        // opens and closes it programmatically.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                handleBottomBar(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // On close, a non-empty String tag means a filter is pending, so it is applied. An
                // empty tag marks that the latest filter was removed, and the tag is reset to
                // DRAWER_TAG so the next close applies filters again.
                if(mDrawerLayout.getTag() instanceof  String){
                    if(!((String)mDrawerLayout.getTag()).isEmpty()) {
                        if (defectFilterFragment != null)
                            defectFilterFragment.applyFilter();
                    }else {
                        //only call when latest filter remove
                        mDrawerLayout.setTag(BaseFragment.DRAWER_TAG);
                    }
                }
                CommonUtilities.hideKeyboard(mActivity, drawerView);
                handleBottomBar(false);
            }
        });
    }
    public void toggleFilterDrawer() {
        if (mDrawerLayout.isDrawerOpen(frameFilter)) {
            mDrawerLayout.closeDrawer(frameFilter);
        } else {
            mDrawerLayout.openDrawer(frameFilter);
        }
    }
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(frameFilter);
    }
    /**
     * Close the defect filter layout.
     */
    public void closeFilterDrawer() {
        // Posting to the main looper lets this be called from any thread. The null checks matter
        // because the views may be gone by the time the runnable runs.
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if(mDrawerLayout!=null) {
                if(frameFilter!=null) {
                    if (mDrawerLayout.isDrawerOpen(frameFilter)) {
                        mDrawerLayout.closeDrawer(frameFilter);
                    }
                }
            }
        });
    }


    public void getProjectPrivilege() {
        // No privilege request is made until a project has been chosen.
        if (projectId != null)
            callPrivilegeForProject(projectId);

    }


    public void callFragmentAfterFilter(){

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("emailLinkData")) {
            HashMap hashMap = new HashMap();
            hashMap.put("notificationLinkUrl", new Gson().fromJson(bundle.getString("emailLinkData"), FileEmailLinkVO.class).getPortalDirectLink());
            hashMap.put("CALLING_URL", "/commonapi/pfprojectfieldservice/getNotificationLinkDetails");
            EmailNotification_BO.getLinkDataIfIsLogin(this, hashMap, true);
            // Removing the key means a later call does not request the same notification link
            // again.
            bundle.remove("emailLinkData");
        }
    }


    /**
     * Any exception here is printed and swallowed, so every request after the failing step is
     * skipped for this project.
     */
    public void onProjectListItemClick(ProjectDetailsVO projectDetailsVO) {
        try {
            // projectId is set before the loaders run because several of them read it from this
            // field.
            this.mProjectDetailsVO = projectDetailsVO;
            projectId = projectDetailsVO.getProjectID();
            // The regex splits on the literal "$$", and only the leading part is recorded as the
            // page name. For example, "123$$abc" adds "123". A projectId without "$$" is added
            // whole.
            listPageName.add(projectId.split("\\$\\$")[0]);
            Defect_BO.getAllLocationsWithPath(this, projectId);

            HashMap params = new HashMap();
            params.put("projectId", projectId);
            Defect_BO.getManageTypeList(this, params, true);
            callFormTypeList(projectId, false);
            getAllLocationTree();//Download all locations on every project change
            callRecentDefectList();
            getGeoEnableWorkspaceSettingData(projectId);
            // Posts a Boolean false to every EventBus subscriber of Boolean events.
            EventBus.getDefault().post(false);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    public void callPrivilegeForProject(String projId) {
        HashMap params = new HashMap();
        params.put("projectId", projId);
        params.put("userId", CommonUtilities.getUserID(mActivity, true));
        Files_BO.getProjectPrivilege(this, params, false);
    }


    @Override
    public ArrayList<String> getProjectPageList() {
        return listPageName;
    }

    @Override
    public void onBackPress(String msg) {
        if (msg != null && listPageName != null && !listPageName.isEmpty()) {
            // Removes only the first entry equal to msg. A name that was added more than once
            // stays listed.
            listPageName.remove(msg);
        }
    }


}
