/*
 * Implements, as an abstract fragment, the behaviour that tablet and phone defect screens share:
 * picking a project and a location, opening plan views and defect lists, viewing and creating
 * forms online through built URLs or offline through locally written HTML, and copying and pasting
 * defects on a plan. Requests go out through Defect_BO and Files_BO with this fragment as
 * listener. Replies come back to updateChange, which switches on category, task type and operation
 * type and stores the results in shared fields. Later flows read those fields, so they depend on
 * earlier replies. Subclasses supply navigation through getBaseDefectActionListener and
 * replaceFragment.
 */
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
import androidx.fragment.app.Fragment;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.fragment.tablet.CreateDefectFormFragment;
import com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.phone.fragments.PhoneLocationDefectListFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import android.graphics.RectF;
import android.widget.Toast;
import com.fennorio.adoddle.dialog.PinDetailsDialog;
import com.fennorio.adoddle.fragment.tablet.TabletSnaggingFragment;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.manager.FieldFormManager;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.soldebex.pdf.customize.DefectPinUtils;
import java.util.List;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.utilities.PDFUtilities;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.event.AttachmentEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.FormTypeEvent;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.ObservationDetailEvent;
import com.fennorio.adoddle.event.SingleProjectPrivilegeEvent;
import com.fennorio.adoddle.models.OfflineFormData;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.google.gson.reflect.TypeToken;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.FileWriteUtils;
import java.io.File;
import com.fennorio.adoddle.models.dms.Msg_VO;
import android.app.NotificationManager;
import android.preference.PreferenceManager;
import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.event.HtmlEvent;
import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;
import java.lang.reflect.Type;
import java.util.Collections;
import org.greenrobot.eventbus.Subscribe;
import android.preference.Preference;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.models.dms.UserVO;
import com.soldebex.pdf.Rect;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import java.util.Objects;
import android.content.DialogInterface;
import com.fennorio.adoddle.activities.BaseActivity;
import com.fennorio.adoddle.event.FolderSelectEvent;
import com.fennorio.adoddle.event.ProjectListFragmentEvent;
import com.fennorio.adoddle.filter.fragments.BaseFilterFragment;
import com.fennorio.adoddle.fragment.tablet.TabletBaseDefectFragment;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.interfaces.ICreateAppDialogListener;
import com.google.gson.JsonSyntaxException;
import com.soldebex.pdf.customize.CustomPan;
import androidx.fragment.app.FragmentManager;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import kotlin.Pair;

/**
 * Subclasses must supply getBaseDefectActionListener, replaceFragment, onActionCompleted and
 * onActionCancle. Many handlers also test for the snagging and phone subclasses with instanceof so
 * they can show or hide those subclasses' own widgets. Behaviour therefore differs by concrete
 * type even where no method is overridden.
 */
public abstract class CommonDefectBaseFragment extends BaseFragment implements IListRecyclerClickListener,
        NativeChangeListener, ICreateFormListener, IDefectSwipeItemClickListener, View.OnClickListener, DefectOperationListener, ChromeClient.OnNativeFileChooserListener,
        TabletViewDefectFormFragment.OnAttachmentItemClickListener, ITabActionListener, IFieldFormManagerActionListener, IBaseDefectActionListener,SearchView.OnQueryTextListener {
    /**
     * Drawer that holds the filter panel in frameFilter. Its tag also works as a flag:
     * onApplyFilterSuccessFull sets it to DRAWER_TAG when a filter string is present and to an
     * empty string when it is not. The close listener in setDrawer reads the tag to decide whether
     * to apply the filter again.
     */
    protected DrawerLayout mDrawerLayout;
    protected FrameLayout frameFilter;
    /**
     * Raw location-tree reply kept for offline use. An operation type 3 reply is stored here only
     * when its PARAMDATA has an isAllLocation key, which getAllLocationTree sends. A parse failure
     * on PARAMDATA resets the field to an empty string. setBundleData and the create-apps dialog
     * can also replace it.
     */
    protected String allLocationPathJsonOffline="";

    /**
     * Filter project string read from the fragment arguments in onCreate. Each list, location and
     * form screen opened here receives it unchanged, as "filteredProject" or "filteredprojectStr".
     */
    protected String filteredprojectStr;
    /**
     * Navigation target obtained from the subclass in onAttach. Every location list, defect list,
     * view and create screen is opened through it, and several methods dereference it without a
     * null check, so it must be set before they run.
     */
    private IBaseDefectActionListener callingFragment;
    public IProjectActionsListener mIProjectActionsListener;
    public InLineDefectResponseDialog mInLineDefectResponseDialog;
    /**
     * Tree detail of the selected location. The handlers that change mFilesFolderListVO also set
     * this from its getPfLocationTreeDetail, so the two fields describe the same location.
     */
    protected PFLocationTreeVO mPFLocationTreeVO;
    /**
     * Observation copied from the plan. onFormSaved sets it, and pasteObservation and
     * prepareBundleForCreateDefect read it. onDoneClickInPlanView and onCancelClickInPlanView
     * reset it to null, but only when pasted forms were pending.
     */
    public PFObservationDetailsVO observationDetailsVO;
    /**
     * Observation waiting for the inline response dialog. It is set when the statuses for its
     * project have to be fetched first; the operation type 24 reply stores those statuses, shows
     * the dialog and clears this field.
     */
    private PFObservationVO observationVO;
    public ITabActionListener iTabActionListener;
    /**
     * Data center id for the project, used when no project details object holds one. Every read
     * checks that it is greater than 0, so 0 means unknown.
     */
    int dcId;

    /**
     * Current plan page. getPdfPageNum treats 0 as unset and then falls back to the selected
     * location's page number.
     */
    public int pdfPageNum;
    /**
     * PDF control of the shown plan, set by resetPlanViewData. createPushPinAnnot draws pins on it
     * only when it is not null; otherwise it only computes coordinates.
     */
    public PDFViewCtrl pdfViewCtrl;
    /**
     * Id of the current project, which may carry a "$$" suffix. File names and list keys use only
     * the part before the first "$$"; for example "4821$$ab" becomes "4821".
     */
    public String projectId;

    private FormDetailsVO selectedFormDetailsVO;
    private AlertDialog mAlertDialog;
    /**
     * Calibration flag of the selected location, copied into plan and list bundles under
     * isCalibrated.
     */
    public boolean isCalibrated;
    /**
     * Plan point of the last long press or paste. It is used when CREATE_DEFECT_FROM is 15 and is
     * passed to createPushPinAnnot, which treats (0, 0) as no point and substitutes the location's
     * own coordinates.
     */
    public double xCordinate;
    public double yCordinate;
    /**
     * These are the values CREATE_DEFECT_FROM takes. The code below compares against the literals
     * 12 and 15, so changing a constant here would not change those comparisons.
     */
    public final int CREATE_DEFECT_FROM_PLUS_ICON = 12;
    public final int CREATE_DEFECT_FROM_PLAN_VIEW= 15;
    /**
     * Plan revision of the selected location. Observation lists are kept in ApplicationStore under
     * the part of this id before "$$". The copy, sync-status and template lookups split the field
     * without a null check, so it has to be set before they run.
     */
    public String revisionId;
    protected final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Annotation id last reported by the plan view (long press, copy, edit, sync or template
     * query) or restored by openPlanViewFromAppWebView. Create bundles send it as annotationId
     * when CREATE_DEFECT_FROM is 15.
     */
    public String annotationId = "";
    /**
     * Annotation id of the area most recently highlighted through highLightSelectedLocation.
     */
    public String selectedAreaAnnotId = "";

    //-------------------Create Defect From Variable-------------------------------------
    public int CREATE_DEFECT_FROM = CREATE_DEFECT_FROM_PLUS_ICON;
    /**
     * Form types for the project. They are replaced by an operation type 14 reply that was not
     * requested from the map view, and also by setBundleData and the create-apps dialog. The
     * create, duplicate, paste and permission checks pick the defect type from this list with
     * checkListAndReturnDefectObject.
     */
    public ArrayList<ProjectFormTypeVO> listFormTypes = new ArrayList<>();
    /**
     * Form types used for plan-view creation. They are filled by an operation type 14 reply whose
     * PARAMDATA has isFromMapView true, and also by openPlanViewFromAppWebView and
     * resetDataProjectForm. A reply without that flag clears this list.
     */
    protected ArrayList<ProjectFormTypeVO> listFormTypesForPlanView = new ArrayList<>();
    /**
     * Location that a paste lands in, found by renderLocationPath. When no location matches, it
     * keeps its previous value.
     */
    protected FilesFolderListVO locationVOForPaste = null;
    //For mapping form id with annotation
    protected HashMap<String, String> mapFormIdAnnotId = new HashMap<>();
    //-----------------------------------------------------------------------------------
    private String selectedLocationAnnotationId = "", selectedLocationTitle = "";
    //check all file downloaded
    // snagging plan view
    public boolean isPDFDownloaded = false, isXFDFDownloaded = false, isObservationListDownloaded = false;

    //---------------Path to save files--------------------------------------------------
    protected String filePathRecentDefectJSON, filePathAllLocationPathDataJSON, filePathManageTypesPathDataJSON,
            filePathDefectParamJson;
    /**
     * A JSON object of string pairs. It is parsed again on each paste, so every paste starts from
     * the same base parameters.
     */
    // json String declare here
    protected String recentDefectList, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList;
    /**
     * Details of the selected project. When present, its data center id goes into create bundles
     * and into formSelectRadiobutton ahead of every other source.
     */
    public ProjectDetailsVO mProjectDetailsVO;
    /**
     * Trail of visited ids, each cut at "$$". The project and location handlers append to it,
     * onBackPress removes one matching entry, and getProjectPageList exposes the list.
     */
    protected ArrayList<String> listPageName = new ArrayList<>();
    /**
     * Extra create parameters for the current creation flow: coordinates, annotationId and
     * page_number from the plan. The create entry points clear it, createPushPinAnnot fills it,
     * and onEvent(HtmlEvent) copies all of its entries into the request last.
     */
    protected HashMap mapParams = new HashMap();

    /**
     * Numeric id of the selected location, where 0 means none. renderLocationPath and
     * setFilesFolderListVOByLocation match it against the ids in the location details.
     */
    protected int locationId;
    /**
     * Host activity, cast to this type only when it implements the attachment listener.
     * onAttachmentItemClick hands loaded files to it.
     */
    protected AttachmentLoadTask.OnAttchmentLoadedListener mOnAttchmentLoadedListener;
    /**
     * Form type id of the last form opened or created online, exposed through getStrFormTypeId.
     */
    protected String strFormTypeId;
    /**
     * Saved plan state, keyed by project id before "$$". storeProjectFormData writes an entry when
     * a form of another project is opened, and resetDataProjectForm reads it back to restore that
     * project's revision, location, page and lists.
     */
    Map<String, HashMap<String, Object>> tempProjectFormDetailsMap = new HashMap<>();
    /**
     * Form details built by viewFieldForm. viewOfflineFieldForm reads them to pass
     * isAvailableInQuality and the current form to the web view.
     */
    FormDetailsVO formDetailsVO;
    protected CordovaPlugin activityResultCallback;
    /**
     * Whether creating forms is allowed. It is refreshed from checkCreateFormPermission when form
     * types arrive, and set directly by onClickAddDefect and by the create-apps dialog.
     */
    public boolean hasCreateDefectPermission;
    /**
     * True when the opened form belongs to a project other than the one shown. It hides the left
     * panel and is passed on to web views. isHideLeftPanel can also set it from the plan view's
     * arguments.
     */
    public boolean isOtherProjectFormAssociatedView = false;
    /**
     * Annotation to select when a plan opens. When it is empty, the tablet snagging path may reuse
     * the plan view already shown instead of opening a new one.
     */
    public String selectAnnotationId = "";
    public boolean isNavigateToPlanView = false;

    /**
     * Set by checkDefectAndProcessFormOrDefect for snagging fragments and cleared by the other
     * create entry points. When true and a new form is submitted, onEvent(HtmlEvent) computes a
     * pin and navigates to the plan or list instead of going back.
     */
    public Boolean isFormCreatingFromFAB = false;
    /**
     * Created on the first FAB press that needs a choice and reused after that, so its listeners
     * stay the ones created on that first call.
     */
    CreateAppsDialog createAppsDialog = null;
    /**
     * Selected location together with its tree detail. Null means no location, and several readers
     * then leave out locationId or folderId.
     */
    public FilesFolderListVO mFilesFolderListVO;
    /**
     * Form type of the current creation or view flow. Many paths reassign it, and the request
     * built in onEvent(HtmlEvent) takes its values before those of selectedFormDetailsVO.
     */
    public ProjectFormTypeVO mProjectFormTypeVO;
    /**
     * Project ids handed to the create-apps dialog when it is shown.
     */
    public String searchProjectIds = "";


    /**
     * Binds the fragment to its host. Navigation goes through the subclass listener and project
     * actions through the context, which must implement IProjectActionsListener or the cast
     * throws. Attachment loading is wired only when the context implements that listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Called here, before any view exists, so a subclass's getBaseDefectActionListener cannot
        // rely on its views.
        this.callingFragment = getBaseDefectActionListener();
        this.mIProjectActionsListener = (IProjectActionsListener) context;
        if (context instanceof AttachmentLoadTask.OnAttchmentLoadedListener) {
            mOnAttchmentLoadedListener = (AttachmentLoadTask.OnAttchmentLoadedListener) context;
        }
        this.iTabActionListener = this;


    }

    /**
     * getArguments() is dereferenced directly, so the fragment must be created with an arguments
     * bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filteredprojectStr = getArguments().getString("filteredprojectStr");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Installs the filter drawer. It sizes the panel on dual-pane screens, puts a new
     * DefectFilterFragment into R.id.framefilter, and adds a listener that applies the filter on
     * close and toggles the bottom bar. mDrawerLayout and frameFilter must be bound before this
     * call.
     */
    protected void setDrawer() {

        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // Half the display width; for example, a 1600-pixel-wide display gives an 800-pixel
            // panel. Phones keep the width set in the layout.
            int width = outMetrics.widthPixels / 2;
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) frameFilter.getLayoutParams();
            params.width = width;
            frameFilter.setLayoutParams(params);
        }

        final DefectFilterFragment defectFilterFragment = new DefectFilterFragment();
        // The filter fragment reports back through ITabActionListener, so its results reach
        // onApplyFilterSuccessFull and closeFilter here.
        defectFilterFragment.setTabActionListener(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.framefilter, defectFilterFragment);
        // A commit after the host has saved its state throws IllegalStateException. In that case
        // commitAllowingStateLoss still applies the filter fragment now, but that change may be
        // lost if the activity is later restored from saved state.
        if (getChildFragmentManager().isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        // Sets the starting tag that onDrawerClosed checks.
        mDrawerLayout.setTag(DRAWER_TAG);

        // Locked closed on the right edge, so a swipe does not open it, while toggleFilterDrawer
        // still can.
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
                // A non-empty String tag means the filter is applied again. An empty tag, which
                // onApplyFilterSuccessFull sets when the filter string is empty, is only reset to
                // DRAWER_TAG, so the next close applies the filter again.
                if(mDrawerLayout.getTag() instanceof  String){
                    if(!((String)mDrawerLayout.getTag()).isEmpty()) {
                        if (defectFilterFragment != null)
                            defectFilterFragment.applyFilter();
                    }else {
                        //only call when latest filter remove
                        mDrawerLayout.setTag(BaseFragment.DRAWER_TAG);
                    }
                }
                // Hides the keyboard for the drawer view and restores the bottom bar, undoing
                // handleBottomBar(true) from onDrawerOpened.
                CommonUtilities.hideKeyboard(mActivity, drawerView);
                handleBottomBar(false);
            }
        });
    }
    /**
     * Opens or closes frameFilter, depending on whether it is open now.
     */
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
        // Posted to the main looper so that callers on background threads can use it. The null
        // checks cover a post that runs after the views are gone.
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


    /**
     * Does nothing until a project is selected; after that it asks for that project's privileges
     * through callPrivilegeForProject.
     */
    public void getProjectPrivilege() {
        if (projectId != null)
            callPrivilegeForProject(projectId);

    }


    /**
     * Handles an email notification link once. If the arguments hold emailLinkData, its portal
     * link is sent to fetch the link details and the key is removed, so calling this again does
     * not fetch a second time.
     */
    public void callFragmentAfterFilter(){

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("emailLinkData")) {
            HashMap hashMap = new HashMap();
            // Gson parses the stored JSON into FileEmailLinkVO. A malformed string throws here,
            // before the key is removed.
            hashMap.put("notificationLinkUrl", new Gson().fromJson(bundle.getString("emailLinkData"), FileEmailLinkVO.class).getPortalDirectLink());
            hashMap.put("CALLING_URL", "/commonapi/pfprojectfieldservice/getNotificationLinkDetails");
            EmailNotification_BO.getLinkDataIfIsLogin(this, hashMap, true);
            bundle.remove("emailLinkData");
        }
    }


    /**
     * Switches to a project and starts its loads: location paths, manage types, form types, the
     * offline location tree, recent defects and geo settings. The replies arrive separately in
     * updateChange, and nothing here waits for them. An exception stops the requests that follow
     * it.
     */
    public void onProjectListItemClick(ProjectDetailsVO projectDetailsVO) {
        try {
            this.mProjectDetailsVO = projectDetailsVO;
            projectId = projectDetailsVO.getProjectID();
            // Only the part before "$$" is kept; for example "4821$$ab" becomes "4821".
            listPageName.add(projectId.split("\\$\\$")[0]);
            Defect_BO.getAllLocationsWithPath(this, projectId);

            HashMap params = new HashMap();
            params.put("projectId", projectId);
            Defect_BO.getManageTypeList(this, params, true);
            // false makes the reply a listing reply: listFormTypes is replaced and
            // listFormTypesForPlanView is cleared.
            callFormTypeList(projectId, false);
            // Sends a request only when offline; online this call does nothing.
            getAllLocationTree();//Download all locations on every project change
            // Checks listFormTypes as it stands, which is still the previous project's list until
            // the new form types arrive.
            callRecentDefectList();
            getGeoEnableWorkspaceSettingData(projectId);
            EventBus.getDefault().post(false);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Sends projectId and the current user id. It is used whenever the privilege map lacks a
     * project, for example from onDefectListRowClick and openPlanViewFromAppWebView.
     */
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

    /**
     * Removes the first entry equal to msg. A null message or an empty trail leaves the list
     * unchanged.
     */
    @Override
    public void onBackPress(String msg) {
        if (msg != null && listPageName != null && !listPageName.isEmpty()) {
            listPageName.remove(msg);
        }
    }

  /**
   * Handles a location chosen in the list. It records the location in the shared fields, then
   * either prepares a plan view (when the location has a usable revision) or opens sub-location
   * and defect lists. Which screens open depends on whether the location has sub-folders and on
   * which fragment is in the child container. Exceptions are caught and only printed.
   */
  public void onLocationListItemClicked(FilesFolderListVO listVO) {
    try {
      // Pops the back stack first, so the screens opened below take the place of the previous
      // location's screens.
      callingFragment.performPopBackStack();
      if (listVO != null) {
        mFilesFolderListVO = listVO;
        String separatorstar = "\\$\\$";
        // Appends the folder id, cut at "$$", to the page trail.
        listPageName.add(listVO.getFolderId().split(separatorstar)[0]);
        mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
        selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
        selectedLocationTitle = mFilesFolderListVO.getFolder_title();
        isCalibrated = mPFLocationTreeVO.isCalibrated();
        pdfPageNum = mPFLocationTreeVO.getPageNumber();
        locationId = mPFLocationTreeVO.getLocationId();
        // A revision is usable only when it is non-null, non-empty and does not start with "0". So
        // "0" or "0$$x" count as no plan, while "7312$$x" passes.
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
          // Local file paths for the plan PDF and its XFDF annotations, derived from the project
          // and the revision.
          fileId = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
          String xfdfFileId = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();
          bundle.putString("filePath", fileId);
          bundle.putString("xfdfFilePath", xfdfFileId);
          bundle.putBoolean("isMarkOffline", mFilesFolderListVO.isMarkOffline());

          // A second bundle for the defect list, which uses project_id where the plan bundle uses
          // projectId.
          Bundle bundleDefectList = new Bundle();
          bundleDefectList.putString("project_id", projectId);
          bundleDefectList.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
          bundleDefectList.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
          bundleDefectList.putString("revisionId", mPFLocationTreeVO.getRevisionId());
          bundleDefectList.putString("documentId", mPFLocationTreeVO.getDocId());
          bundleDefectList.putBoolean("isCalibrated", isCalibrated);
          bundleDefectList.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
          bundleDefectList.putString("selectedLocationTitle", selectedLocationTitle);
          // Stored globally so that other screens can read the current revision and project.
          ApplicationStore.putApplicationData("revision_id", mPFLocationTreeVO.getRevisionId());
          ApplicationStore.putApplicationData("project_id", projectId);

          // Parameters for the PDF and XFDF downloads; folderId is added when a location is
          // selected.
          HashMap<String, String> fileDetailHashMap = new HashMap<String, String>();
          fileDetailHashMap.put("revisionId", mPFLocationTreeVO.getRevisionId());
          fileDetailHashMap.put("documentId", mPFLocationTreeVO.getDocId());
          fileDetailHashMap.put("projectId", projectId);
          if (mFilesFolderListVO != null) {
            fileDetailHashMap.put("folderId", mFilesFolderListVO.getFolderId());
          }

          // For an uploaded plan, all three readiness flags are reset. refreshPlanView reloads the
          // plan only after the PDF, the XFDF and the observation list have each been reported.
          if (mPFLocationTreeVO.isFileUploaded()) {
            isPDFDownloaded = isXFDFDownloaded = isObservationListDownloaded = false;

            String projectId1 = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
            String xfdfPath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

            ApplicationStore.putApplicationData("pdfFilePath", projectId1);
            ApplicationStore.putApplicationData("xfdfFilePath", xfdfPath);

            // When the local PDF does not need downloading, its flag is set at once, so only the
            // XFDF and the observations remain to be reported.
            if (CommonUtilities.isNeedToDownload(projectId1)) {
              Defect_BO.downloadPDFFile(fileDetailHashMap, this, false);
            } else {
              isPDFDownloaded = true;
            }
            // The XFDF and the observation list are requested each time an uploaded plan is
            // selected, whether or not the PDF was cached.
            Defect_BO.downloadXFDFFile(fileDetailHashMap, this, false);
            Defect_BO.getObservationListByRevision(projectId, revisionId, "3", this);
            bundle.putString("filePath", projectId1);
            bundle.putString("xfdfFilePath", xfdfPath);
            // If a plan view is already shown, it is pointed at the new revision and paths and
            // shows progress until refreshPlanView reloads it.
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
          // With sub-locations, both the location list and the defect list open, and the plan
          // view's progress dialog shown above is dismissed.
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
            bundleDefectList.putString("filteredProject", filteredprojectStr);
            callingFragment.openDefectFormListFragment(bundleDefectList);
          } else {
            // For a leaf location the current child screen decides what happens. Defect list or
            // form screens reopen the defect list, a plan view jumps to the location's page and
            // selects its area, and a phone location list reopens the location list. Any other
            // screen is left as it is.
            Fragment fragment = callingFragment.getChildContainerFragment();
            if (fragment != null && (fragment instanceof TabletDefectFormListFragment
                || fragment instanceof TabletViewDefectFormFragment
                || fragment instanceof DefectWebViewFragment
                || fragment instanceof TabletWebViewFragment
                || fragment instanceof PhoneWebViewFragment
                || fragment instanceof CreateDefectFormFragment)) {
              callingFragment.openDefectFormListFragment(bundleDefectList);
            } else if (fragment != null && fragment instanceof TabletPlanViewFragment) {
              ((TabletPlanViewFragment) fragment).setCurrentPageToPdfDoc(pdfPageNum);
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
          // Without a usable revision no plan is involved, and every bundle here has
          // isPlanViewEnable false.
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
            // Leaf location without a plan: form and plan screens open the defect list, a phone
            // location list reopens the location list, and any other screen is left as it is.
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
      e.printStackTrace();
    }
  }

  /**
   * Works like onLocationListItemClicked: it records the location and starts the plan downloads.
   * However, it always opens the location list, never the defect list, and does not pop the back
   * stack first. A null location does nothing.
   */
  public void openLocationListFromSnagging(FilesFolderListVO listVO) {
    if (listVO != null) {
      try {
        mFilesFolderListVO = listVO;
        String separatorstar = "\\$\\$";
        listPageName.add(listVO.getFolderId().split(separatorstar)[0]);
        mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
        selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
        selectedLocationTitle = mFilesFolderListVO.getFolder_title();
        isCalibrated = mPFLocationTreeVO.isCalibrated();
        pdfPageNum = mPFLocationTreeVO.getPageNumber();
        locationId = mPFLocationTreeVO.getLocationId();
        // Same usable-revision test as the list handler: non-null, non-empty and not starting with
        // "0".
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
          ApplicationStore.putApplicationData("revision_id", mPFLocationTreeVO.getRevisionId());
          ApplicationStore.putApplicationData("project_id", projectId);

          HashMap<String, String> fileDetailHashMap = new HashMap<String, String>();
          fileDetailHashMap.put("revisionId", mPFLocationTreeVO.getRevisionId());
          fileDetailHashMap.put("documentId", mPFLocationTreeVO.getDocId());
          fileDetailHashMap.put("projectId", projectId);
          if (mFilesFolderListVO != null) {
            fileDetailHashMap.put("folderId", mFilesFolderListVO.getFolderId());
          }

          // Same readiness reset and downloads as the list handler; a plan view that is already
          // shown is repointed and shows progress.
          if (mPFLocationTreeVO.isFileUploaded()) {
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
          // The location list opens whether or not there are sub-locations; only the leaf case
          // adds projectId.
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
            bundle.putString("projectId", projectId);
            bundle.putString("isWorkspace", "0");// false in string
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
            bundle.putString("filteredProject", filteredprojectStr);
            callingFragment.openLocationListFragment(bundle);
          }
        } else {
          // Without a plan revision the location list opens with isPlanViewEnable false, with or
          // without sub-locations.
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
        e.printStackTrace();
      }
    }
  }

    /**
     * Requests the details of one observation. The bundle supplies project_id, form_id and msgId,
     * plus observationId and toOpen when present. projectId is overwritten with the bundle's
     * value. Errors are printed.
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
            // In updateChange, the case that parses an observation details list reads toOpen from
            // PARAMDATA. "fromFAB" makes it place a pin and navigate; any other value opens the
            // observation.
            Defect_BO.getObservationDetail(map, CommonDefectBaseFragment.this, true);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Opens a field form through FieldFormManager; a null observation does nothing. The
     * FormDetailsVO built here is stored in both formDetailsVO and selectedFormDetailsVO, which
     * viewOfflineFieldForm and later replies read.
     */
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

        // Respond is requested only when the observation asks for it and has valid pending
        // actions. Otherwise FieldFormManager receives no toOpen.
        if (observationVO.getToOpen() != null && observationVO.getToOpen().equalsIgnoreCase("Respond") && CommonUtilities.checkIsStringValid(observationVO.getPendingActions())) {
            formDetailsVO.setToOpen("Respond");
        }
        if (observationVO.getActions() != null && observationVO.getActions().size() > 0) {
            // Only the name of the first action is passed on.
            formDetailsVO.setActionName(observationVO.getActions().get(0).getActionName());
        }
        // Tab id 556 is the value the filter and event handlers in this class check.
        formDetailsVO.setTabId(556);

        selectedFormDetailsVO = formDetailsVO;

        FieldFormManager fieldFormManager = new FieldFormManager(getActivity(), this);
        fieldFormManager.viewFieldForm(formDetailsVO, filteredprojectStr);
    }

    /**
     * Opens a form chosen from the defect list, following its server sync status. Status 0
     * resubmits when online or views the form offline; -1 and 1 view the form; other values only
     * load the geo settings. A form from another project first saves the current project's plan
     * state.
     */
    @Override
    public void onDefectListRowClick(FormDetailsVO selectedFormDetailsVO) {
        this.selectedFormDetailsVO = selectedFormDetailsVO;
        isOtherProjectFormAssociatedView = selectedFormDetailsVO.isViewFormAppAssociateOtherProject();
        if (isOtherProjectFormAssociatedView) {
            storeProjectFormData();
        }
        String projectId = CommonUtilities.getPlainValue(this.selectedFormDetailsVO.getProjectId());
        // Looks up privileges by the plain project id and fetches them when missing. The fetch
        // does not block opening the form.
        if (ApplicationStore.getProjectPrivilegeMap().get(projectId) == null) {
            callPrivilegeForProject(this.selectedFormDetailsVO.getProjectId());
        }
        // The form type id is remembered only when online.
        if (CommonUtilities.isUserOnline(mActivity)) {
            strFormTypeId = this.selectedFormDetailsVO.getFormTypeId();
        }

        TabletViewDefectFormFragment viewDefectFormFragment = new TabletViewDefectFormFragment();
        Bundle bundle = new Bundle();
        switch (selectedFormDetailsVO.getIsServerSyncStatus()) {

            case 0:
                // Status 0 online: the form is sent again through createForm with the activity as
                // listener, so the reply goes to the activity rather than this fragment.
                if (CommonUtilities.isUserOnline(mActivity)) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("offlineFormId", selectedFormDetailsVO.getFormId());
                    bundle.putString("projectId", selectedFormDetailsVO.getProjectId());
                    values.put("appBuilderId", selectedFormDetailsVO.getAppBuilderId());
                    values.put("template_type_id", String.valueOf(selectedFormDetailsVO.getTemplateType()));
                    values.put("formTypeId", selectedFormDetailsVO.getFormTypeId());
                    // Missing form values are filled from the current form type. For example, an
                    // empty appBuilderId takes the type's app builder code, and template type 0 or
                    // -1 takes the type's template type.
                    if (mProjectFormTypeVO != null) {
                        values.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                        if (selectedFormDetailsVO.getAppBuilderId() == null || selectedFormDetailsVO.getAppBuilderId().isEmpty()) {
                            values.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                        }
                        if (selectedFormDetailsVO.getFormTypeId() == null || selectedFormDetailsVO.getFormTypeId().isEmpty()) {
                            values.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                        }
                        values.put("formTypeCode", mProjectFormTypeVO.getCode());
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
                    if (selectedFormDetailsVO.getFormTypeName() != null &&
                            !selectedFormDetailsVO.getFormTypeName().equalsIgnoreCase("NULL")) {
                        bundle.putString("defect_form_title", selectedFormDetailsVO.getFormTypeName());
                    } else {
                        bundle.putString("defect_form_title", "Defect Form");
                    }

                    // Template type 1 with the app builder id from
                    // DefectPinUtils.getDEF_APP_BUILDER_ID opens the native defect view; anything
                    // else opens the web view.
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
            // Statuses -1 and 1 share this path, which also passes isAvailableInQuality to the
            // native view.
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

    /**
     * Records which plan resource has arrived and reloads the plan view once all three are ready.
     * "15" marks the PDF, "17" the XFDF, and "19" or "31" the observation list; other codes set no
     * flag. The flags accumulate: for example, "17" then "19" with no PDF report does nothing
     * until "15" arrives, unless the PDF was cached.
     */
    public void refreshPlanView(String desc) {

        Fragment childFragment = callingFragment.getChildContainerFragment();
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

        // Requires a plan view in the child container. When the project or revision is null, the
        // reload gets empty paths.
        if (childFragment instanceof TabletPlanViewFragment && isPDFDownloaded && isXFDFDownloaded && isObservationListDownloaded) {
            String pdfFilePath = "", xfdFFilePath = "";
            if (projectId != null && revisionId != null) {
                pdfFilePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                xfdFFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                ApplicationStore.putApplicationData("pdfFilePath", pdfFilePath);
                ApplicationStore.putApplicationData("xfdfFilePath", xfdFFilePath);
            }
            ((TabletPlanViewFragment) childFragment).refreshPDFDoc(pdfFilePath, xfdFFilePath, revisionId);
        }
    }

    /**
     * Opens an observation from a details reply. Template type 2 opens the web view, toOpen
     * "Respond" shows the inline response dialog, and anything else opens the native view. The
     * bundle carries isHideLeftPanel, taken from the current plan arguments.
     */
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
        if (observationDetailsVO.getTemplateType() == 2) {
            openDefectViewInWebView(bundle, observationDetailsVO);
        } else if (observationDetailsVO.getToOpen() != null && observationDetailsVO.getToOpen().equalsIgnoreCase("Respond")) {
            List<PFStatusVO> pfStatusVOList = CommonUtilities.getStatusByProjectId(observationDetailsVO.getProjectId());
            // Finds the fragment in the activity's frameContainer, then the one in frameContainer
            // inside it. The outer lookup must find a fragment, because its result is used
            // directly.
            Fragment iDefectContainerFragment = getActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.frameContainer)
                    .getChildFragmentManager()
                    .findFragmentById(R.id.frameContainer);

            // The dialog opens only when statuses for the project are cached and the inner
            // fragment exists; the first status is passed as the current one.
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

    /**
     * Opens a plan observation. Template type 1 with the defect app builder id either shows the
     * inline response dialog (for "Respond") or opens the native view; other forms open the web
     * view. For template type 1, getAppBuilderID must not be null, since it is compared directly.
     */
    public void onDefectListRowClick(PFObservationVO pfObservationVO, Bundle bundle) {

        if (pfObservationVO.getTemplateType() == 1 && pfObservationVO.getAppBuilderID().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
            if (pfObservationVO.getToOpen() != null && pfObservationVO.getToOpen().equalsIgnoreCase("Respond")) {

                String projectId = bundle.getString("project_id");
                pfObservationVO.setProjectId(projectId);
                observationVO = pfObservationVO;

                // When statuses are not cached, they are fetched with
                // showInLineDefectResponseDialog in the params. The operation type 24 reply checks
                // that key, stores the statuses and shows the dialog for observationVO.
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
        // Shows pin details for a tapped pin. The observations in ApplicationStore under the
        // revision id before "$$" are searched for the annotation id, ignoring case. With no list
        // or no match it returns quietly. revisionId must be set.
        this.annotationId = annotationId;
        try {
            ArrayList<PFObservationVO> faVODataList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
            PFObservationVO pfObservationVO = null;
            if (faVODataList != null && faVODataList.size() > 0) {
                for (PFObservationVO pfObservationVOs : faVODataList) {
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
                    // View clears any pending plan create parameters before opening the form, so
                    // an earlier long-press point is not sent with it.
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

                    // Offline, template-1 forms whose app builder id is not "SNG-DEF" cannot be
                    // answered, so only a toast is shown.
                    if (pfObservationVO.getTemplateType() == 1) {
                        if (pfObservationVO.getAppBuilderID() == null || !pfObservationVO.getAppBuilderID().equalsIgnoreCase("SNG-DEF")) {
                            if (!CommonUtilities.isUserOnline(mActivity)) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_access_offline_html), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // The action name is derived from the observation's actions and written back
                    // into the observation before it is opened.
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
        // Opens a plan observation for View or Respond. It hides the step bar and the left panel
        // and builds the bundle with the observation's project id, or the current one when that is
        // empty. It then opens only allowed sync states: -1 or 1 online, -1 or 0 offline. For
        // example, a form with status 0 does nothing while online.
        try {
            if (this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
            }
            isOtherProjectFormAssociatedView = pfObservationVO.isViewFormAppAssociateOtherProject();
            hideLeftPanel(isOtherProjectFormAssociatedView);
            pfObservationVO.setToOpen(toOpen);
            Bundle bundle = new Bundle();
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

    /**
     * Requests the project's form types, sending the id under both projectId and project_id.
     * isFromMapView is added only when true, so only plan-view requests carry it back in
     * PARAMDATA. The form type case in updateChange fills the plan-view list only then.
     */
    public void callFormTypeList(String projectId, boolean isFromMapView) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("projectId", projectId);

        params.put("project_id", projectId);
        if (isFromMapView) {
            params.put("isFromMapView", true);
        }
        Defect_BO.getFieldAppTypeList(this, params, false);
    }

    /**
     * Opens the native create form for a form type. projectId must be non-null; an empty one is
     * replaced by the type's project id. Location and folder come from the selected location, and
     * plan coordinates are added when CREATE_DEFECT_FROM is 15.
     */
    public void openXSNFormFragment(ProjectFormTypeVO projectFormTypeVO) {
        Bundle bundle = new Bundle();
        if (projectId.isEmpty()) {
            projectId = projectFormTypeVO.getProjectID();
        }
        bundle.putString("project_id", projectId);
        bundle.putString("appBuilderId", projectFormTypeVO.getAppBuilderCode());
        bundle.putString("formTypeCode", projectFormTypeVO.getCode());
        bundle.putString("formTypeName", projectFormTypeVO.getFormTypeName());
        bundle.putString("template_type_id", String.valueOf(projectFormTypeVO.getTemplateType()));
        if (mFilesFolderListVO != null) {
            bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
        }
        if (projectFormTypeVO != null) {
            bundle.putString("formTypeId", projectFormTypeVO.getFormTypeID());
            bundle.putString("instanceGroupId", projectFormTypeVO.getInstanceGroupId());
            bundle.putString("form_type_name", projectFormTypeVO.getFormTypeName());
        }
        if (CREATE_DEFECT_FROM == 15) {
            bundle.putDouble("pdfXCordinate", xCordinate);
            bundle.putDouble("pdfYCordinate", yCordinate);
            bundle.putInt("pdfCurrPageNo", pdfPageNum);
            bundle.putString("annotationId", annotationId);
            bundle.putBoolean("createPushPin", true);
            bundle.putBoolean("isFromPlanView", true);
        }
        // The bundle carries the saved file paths under the JSON key names, while the JSON strings
        // themselves reach the create fragment through openCreateDefectFormFragment.
        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        bundle.putString("recentDefectList", filePathRecentDefectJSON);
        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());
        callingFragment.openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
    }

    /**
     * Shows the no-permission alert on the UI thread, only while the fragment is added, and only
     * when no earlier alert is still showing, so repeated calls do not stack dialogs.
     */
    public void showPermissionDialogue() {
        mActivity.runOnUiThread(() -> {
            if (isAdded() && !isDetached()) {
                if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                    mAlertDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.permission_alert)
                            .setMessage(R.string.no_permission_available_defect_form_message)
                            .setCancelable(false).setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss()).create();
                    mAlertDialog.show();
                }
            }
        });
    }

    /**
     * Places a pin for a new or pasted form and records it in childMap. On a plan with a PDF
     * control it draws either a paste pin or a normal pin, using the location's coordinates when
     * both given coordinates are 0. Without a control, or outside the plan, it only records
     * coordinates through generateRandomPin. Errors are printed and may leave childMap partly
     * filled.
     */
    public void createPushPinAnnot(double xCordinate, double yCordinate, int pdfPageNum, String appBuilderID, String formTypeCode,
                                   String annotationId, boolean isFromPlanView, FilesFolderListVO filesFolderListVO, HashMap<String, String> childMap, boolean isFromPasteOperation) {
        try {
            if (isFromPlanView) {
                if (pdfViewCtrl != null) {
                    // A new unique annotation id for each pin; it becomes the annotationId entry.
                    String uniqueAnnotationId = PDFUtilities.getUniqueAnnotationID();
                    if (xCordinate == 0 && yCordinate == 0) {
                        HashMap<String, Double> hashMap = PDFUtilities.getObservationCordinatesFromLocation(filesFolderListVO.getPfLocationTreeDetail());
                        xCordinate = hashMap.get("X");
                        yCordinate = hashMap.get("Y");
                        if (isFromPasteOperation) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId,false, appBuilderID, formTypeCode);
                        }
                    } else {
                        if (isFromPasteOperation) {
                            DefectPinUtils.createPushPinAnnotForPaste(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId);
                        } else {
                            DefectPinUtils.createPushPinAnnot(pdfViewCtrl, xCordinate, yCordinate, pdfPageNum, uniqueAnnotationId,false, appBuilderID, formTypeCode);
                        }
                    }
                    // The stored box is 20 wide and 25 high from the pin point; for example x 100,
                    // y 200 gives x2 120 and y2 225. The JSON goes under coordinates, next to the
                    // annotation id and the location id, which a raw cast stores as an Integer.
                    HashMap pinCordinateMap = new HashMap<>();
                    pinCordinateMap.put("x1", xCordinate);
                    pinCordinateMap.put("y1", yCordinate);
                    pinCordinateMap.put("x2", xCordinate + 20.0);
                    pinCordinateMap.put("y2", yCordinate + 25.0);
                    childMap.put("coordinates", new Gson().toJson(pinCordinateMap));
                    childMap.put("annotationId", uniqueAnnotationId);
                    ((HashMap) childMap).put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId());
                    AdoddleLog.d("Insert data: ", "true");
                } else {
                    generateRandomPin(childMap,filesFolderListVO, xCordinate, yCordinate);
                }
            } else {
                generateRandomPin(childMap,filesFolderListVO, xCordinate, yCordinate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a pin without drawing one. The passed coordinates are replaced by the location's X
     * and Y from PDFUtilities, and the same 20 by 25 box, a new annotation id and the location id
     * go into childMap. The location must have a tree detail.
     */
    private void generateRandomPin(HashMap childMap, FilesFolderListVO filesFolderListVO, double xCordinate, double yCordinate) {
        HashMap<String, Double> hashMap = PDFUtilities.getObservationCordinatesFromLocation(filesFolderListVO.getPfLocationTreeDetail());
        xCordinate = hashMap.get("X");
        yCordinate = hashMap.get("Y");
        HashMap pinCordinateMap = new HashMap<>();
        pinCordinateMap.put("x1", xCordinate);
        pinCordinateMap.put("y1", yCordinate);
        pinCordinateMap.put("x2", xCordinate + 20.0);
        pinCordinateMap.put("y2", yCordinate + 25.0);
        childMap.put("coordinates", new Gson().toJson(pinCordinateMap));
        childMap.put("annotationId", PDFUtilities.getUniqueAnnotationID());
        childMap.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId());
    }

    /**
     * REORDER_TO_FRONT brings an existing DrawActivity forward instead of starting a second one;
     * str and modified are passed as extras.
     */
    public void OpenDrawingActivity(String str, int modified) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", str);
        intent.putExtra("modified", modified);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    protected boolean shouldCheckPermission() {
        boolean result = CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), mActivity);
        return result;
    }

    /**
     * Request code 10 opens the file chooser with the custom camera for the current project,
     * provided the first permission was granted. Any other request code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("projectId", projectId);
                    CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, hashMap);
                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Lets other code mark the XFDF as ready without going through refreshPlanView; this does not
     * trigger a reload.
     */
    public void setIsXfdfTrue() {
        isXFDFDownloaded = true;
    }

    /**
     * Same as setIsXfdfTrue, for the PDF flag.
     */
    public void setIsPdfTrue() {
        isPDFDownloaded = true;
    }


    /**
     * Reloads the observation list for the selected revision; it is called after a filter is
     * applied. A plan view in the child container receives the reply itself, with "2" when it came
     * from a web view and "3" otherwise. Without a plan view, this fragment receives it. Nothing
     * is sent without a location, a project and a revision.
     */
    public void updateMapData() {
        try {
            if (mPFLocationTreeVO != null && projectId != null && projectId.length() > 0 && revisionId != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
                if (fragment instanceof TabletPlanViewFragment) {
                    Defect_BO.getObservationListByRevision(projectId, revisionId, (((TabletPlanViewFragment) fragment).isFromWebView ? "2" : "3"), (TabletPlanViewFragment) fragment);
                } else {
                    Defect_BO.getObservationListByRevision(projectId, revisionId, "3", CommonDefectBaseFragment.this);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives replies to requests sent with this fragment as NativeChangeListener. Category and
     * operation type are read first, then all handling runs on the UI thread. Category "3" with
     * task type "2" dispatches on operation type; category "1" with task type "2" handles
     * privilege maps. Other combinations are ignored.
     */
    @Override
    public void updateChange(String responseJsonString, final ResponseVO vo) {
        try {
            final String operationType = vo.getOPERATION_TYPE();
            final String businessCategory=vo.getBUSINESS_CATEGORY();
            // The switch runs on the UI thread because it stores fields, posts events and opens
            // fragments.
            mActivity.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(businessCategory) && businessCategory.equals("3")) {
                    switch (vo.getBUSINESS_TASK_TYPE()) {
                        case "2":
                            // True for any non-empty reply other than "{}" and "[]", so a JSON
                            // object such as {"a":1} also counts.
                            boolean isJsonArrayString = responseJsonString != null && !responseJsonString.isEmpty() && !responseJsonString.equals("{}") && !responseJsonString.equals("[]");
                            switch (operationType) {
                                // Location tree reply: stored for offline use only when the
                                // request's PARAMDATA had isAllLocation.
                                case "3":
                                    try {
                                        if (new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA()).has("isAllLocation")) {
                                            this.allLocationPathJsonOffline = responseJsonString;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        this.allLocationPathJsonOffline = "";
                                    }
                                    break;
                                case "22":
                                    /**
                                     * Open Observation Details
                                     */
                                    if (responseJsonString != null && !responseJsonString.isEmpty()) {
                                        try {
                                            List<PFObservationDetailsVO> observationList = new Gson().fromJson(responseJsonString,
                                                    new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                                    }.getType());
                                            // Only the first observation in the list is used.
                                            PFObservationDetailsVO detailsVO = observationList.get(0);
                                            HashMap<String, String> params = new Gson().fromJson(vo.getRESPONSE_DATA().getPARAMDATA(),
                                                    new TypeToken<HashMap<String, String>>() {
                                                    }.getType());
                                            // toOpen "fromFAB" places the observation's pin
                                            // through createPinAndNavigateToPlanAndList; any other
                                            // value opens the observation.
                                            if (params.containsKey("toOpen") && params.get("toOpen") != null && params.get("toOpen").equalsIgnoreCase("fromFAB"))
                                                createPinAndNavigateToPlanAndList(String.valueOf(detailsVO.getLocationId()), detailsVO.getAnnotationId());
                                            else
                                                onDefectListRowClick(detailsVO);

                                        } catch (Exception e) {
                                            AdoddleLog.e("Exception ", e.getMessage());
                                        }
                                    }
                                    break;
                                // Location paths are kept in memory and saved to a file whose path
                                // the create bundles pass. They are then used to match
                                // mFilesFolderListVO to locationId again.
                                case "7":
                                    if (responseJsonString != null && !responseJsonString.equals("")) {
                                        this.defectAllLocationPathJson = responseJsonString;
                                        this.filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(responseJsonString);
                                        setFilesFolderListVOByLocation();
                                    }
                                    break;
                                // Manage types are kept in memory and saved to a per-project file.
                                case "21":
                                    if (responseJsonString != null && !responseJsonString.equals("")) {
                                        this.defectManageTypeJson = responseJsonString;
                                        this.filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(responseJsonString);

                                    }
                                    break;

                                // Form types arrive either as {"data":[...]} or as an array whose
                                // first element is itself an array of objects carrying
                                // formType_List; both shapes end up in formTypeList. An empty
                                // reply, or any parse error, falls back to openDefectFormList.
                                case "14":
                                    JSONArray formTypeList = null;
                                    // check for empty json response
                                    if (!TextUtils.isEmpty(responseJsonString)) {
                                        try {
                                            Object json = (new JSONTokener(responseJsonString)).nextValue();
                                            if (json instanceof JSONObject) {
                                                JSONObject mJsonObject = new JSONObject(responseJsonString);
                                                formTypeList = mJsonObject.getJSONArray("data");
                                            } else if (json instanceof JSONArray) {
                                                JSONArray mJsonArray = new JSONArray(responseJsonString);
                                                JSONArray jsonArray = new JSONArray(mJsonArray.get(0).toString());
                                                formTypeList = jsonArray.getJSONObject(0).getJSONArray("formType_List");
                                            }

                                            JSONObject jsonObject = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                            // Plan-view requests replace only
                                            // listFormTypesForPlanView. With isProcessCreate,
                                            // which callAppTypeListOnLongPress sends, creation
                                            // continues and the user is asked which form to
                                            // create.
                                            if (jsonObject.has("isFromMapView") && jsonObject.getBoolean("isFromMapView")) {
                                                listFormTypesForPlanView.clear();
                                                listFormTypesForPlanView = new Gson().fromJson(formTypeList.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {}.getType());
                                                if (jsonObject.has("isProcessCreate") && jsonObject.getBoolean("isProcessCreate")) {
                                                    createAppsAndDefectsFromPlanview();
                                                    getDefectXSN_Parameter_Json(listFormTypesForPlanView);
                                                }
                                            } else {
                                                // A listing reply replaces the main list and clears
                                                // the plan-view list. It then refreshes the create
                                                // permission, opens the defect list, broadcasts the
                                                // types and shows the create button.
                                                listFormTypes.clear();
                                                listFormTypesForPlanView.clear();
                                                listFormTypes = new Gson().fromJson(formTypeList.toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {}.getType());
                                                getDefectXSN_Parameter_Json(listFormTypes);

                                                hasCreateDefectPermission = checkCreateFormPermission(listFormTypes);

                                                openDefectFormList();

                                                EventBus.getDefault().post(new FormTypeEvent(listFormTypes));
                                                showFab();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            openDefectFormList();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            openDefectFormList();
                                        }
                                    } else
                                        openDefectFormList();
                                    break;

                                // Attachment download progress. Code 200 posts the file path,
                                // percentage and revision as an AttachmentEvent; code 228 shows
                                // the no-privilege dialog.
                                case "16":
                                    if (isJsonArrayString) {
                                        try {
                                            if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                                JSONObject json = new JSONObject(responseJsonString);
                                                String filePath = json.getString("filePath");
                                                int percentage = json.getInt("percentage");
                                                String revId = json.getString("revisionId");
                                                AttachmentEvent event = new AttachmentEvent();
                                                event.setFilePath(filePath);
                                                event.setPercentage(percentage);
                                                event.setRevisionId(revId);

                                                EventBus.getDefault().post(event);
                                            } else if (vo.getRESPONSE_DATA().getCODE() == 228) {
                                                showProjectPrevilegeDialogue();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    break;

                                // Code 200 removes every annotation from the plan view in the
                                // child container.
                                case "32":
                                    if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                        Fragment fragmentPlan = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                        if (fragmentPlan instanceof TabletPlanViewFragment) {
                                            ((TabletPlanViewFragment) fragmentPlan).removeAllAnnotation();
                                        }
                                    }

                                    break;

                                // Recent defects are stored, saved to a file and broadcast as an
                                // ObservationDetailEvent.
                                case "25":
                                    if (isJsonArrayString) {
                                        recentDefectList = responseJsonString;
                                        //Json for recent Defect LIst will be  stored in file
                                        filePathRecentDefectJSON = saveRecentDefectJSONTofile(responseJsonString);

                                        EventBus.getDefault().post(new ObservationDetailEvent(responseJsonString));

                                    }
                                    break;

                                // Form parameter JSON is stored in defectParamJsonList, the string
                                // that paste and edit parse into form data. It is also saved to a
                                // file and broadcast.
                                case "11":
                                    if (responseJsonString != null && !responseJsonString.equals("")) {
                                        defectParamJsonList = responseJsonString;
                                        //Json for XSN and Defect parameter will be  stored in file
                                        filePathDefectParamJson = saveParamJSONToFile(responseJsonString);
                                        EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
                                    }
                                    break;

                                // The isDefectFormType flag becomes "1" or an empty value in the
                                // filter map. Then a sticky event asks the lists to reload;
                                // replies without the flag still post it.
                                case "50":
                                    if (responseJsonString != null && !responseJsonString.isEmpty() && !responseJsonString.equals("{}")) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseJsonString);
                                            if (jsonObject.has("isDefectFormType")) {
                                                boolean isDefectFormType = jsonObject.getBoolean("isDefectFormType");
                                                ApplicationStore.getFilterMap().put("defect_filter_form_type_name_value", isDefectFormType ? "1" : "");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        EventBus.getDefault().postSticky(new LocationAndDefectListEvent());
                                    }
                                    break;
                                // The created-defect reply is forwarded as a CreateDefectEvent
                                // tagged with the current tab id, which is 0 when the activity is
                                // neither the dashboard nor the phone activity.
                                case "31":
                                    try {
                                        if (mActivity != null) {
                                            CreateDefectEvent event = new CreateDefectEvent(responseJsonString, vo);
                                            event.setTabId(getActivity() instanceof DashboardActivity ? ((DashboardActivity) getActivity()).currentSelectedTab : getActivity() instanceof BasePhoneActivity ? ((BasePhoneActivity) getActivity()).currentSelectedTab : 0);
                                            EventBus.getDefault().post(event);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                // Status list reply. It is acted on only when the request asked
                                // for the inline response dialog and an observation is still
                                // pending.
                                case "24":
                                    if (isJsonArrayString) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                            if (jsonObject.has("showInLineDefectResponseDialog")) {

                                                JSONArray statuArrays = new JSONObject(responseJsonString).getJSONArray("statusStyleVO");
                                                List<PFStatusVO> pfStatusVOS = new Gson().fromJson(statuArrays.toString(), new TypeToken<List<PFStatusVO>>() {
                                                }.getType());

                                                if (observationVO != null) {
                                                    CommonUtilities.insertStatusByProjectId(observationVO.getProjectId(), pfStatusVOS);
                                                    showInLineDefectResponseDialog();
                                                    observationVO = null;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                // View HTML reply for a defect, processed on code 200.
                                case "37":
                                    if (isJsonArrayString) {
                                        if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                            processViewHTMLResponse(responseJsonString, vo);
                                        }
                                    }
                                    break;

                                // Create HTML reply, processed on code 200.
                                case "35":
                                    if (isJsonArrayString) {
                                        if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                            processCreateHTMLResponse(responseJsonString);
                                        }
                                    }
                                    break;
                                // Offline view of another form type; the handler acts only while
                                // offline.
                                case "51":
                                    if (isJsonArrayString) {
                                        handleResponseOfViewOtherFormXsn(responseJsonString,vo);
                                    }
                                    break;
                                // this case for create Other form XSN
                                case "44":
                                    // The handler acts only while offline.
                                    if (isJsonArrayString) {
                                        handleResponseOfCreateOtherFormXsn(responseJsonString,vo);
                                    }
                                    break;

                                // Complete form type details, processed on code 200.
                                case "66":
                                    if (isJsonArrayString) {
                                        if (vo.getRESPONSE_DATA().getCODE() == 200) handleResponseOfCompleteFormTypeDetails(responseJsonString, vo);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (businessCategory != null && businessCategory.equalsIgnoreCase("1")) {
                    switch (vo.getBUSINESS_TASK_TYPE()) {
                        case "2":
                            switch (vo.getOPERATION_TYPE()) {
                                case "11":
                                    if (vo != null) {
                                        try {
                                            if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                                HashMap<String, String> userPrivilegeMap = new Gson().fromJson(responseJsonString,
                                                        new TypeToken<HashMap<String, String>>() {
                                                        }.getType());
                                                if (userPrivilegeMap != null) {
                                                    HashMap<String, String> singleProjectPrivilegeMap = new HashMap<>();
                                                    // The copy is posted before the loop, because the
                                                    // loop empties userPrivilegeMap as it moves each
                                                    // entry.
                                                    singleProjectPrivilegeMap.putAll(userPrivilegeMap);

                                                    EventBus.getDefault().post(new SingleProjectPrivilegeEvent(singleProjectPrivilegeMap));

                                                    for (Iterator<Map.Entry<String, String>> it = userPrivilegeMap.entrySet().iterator(); it.hasNext(); ) {
                                                        Map.Entry<String, String> entry = it.next();
                                                        System.out.println(entry.getKey() + " = " + entry.getValue());
                                                        ApplicationStore.getProjectPrivilegeMap().put(entry.getKey(), entry.getValue());
                                                        it.remove(); // avoids a ConcurrentModificationException
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        default:
                            break;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the create button on snagging fragments only; other subclasses are left as they are.
     */
    private void showFab() {
        try {
            if (this instanceof TabletSnaggingFragment)
                ((TabletSnaggingFragment) this).showFabCreateForm(true);
            else if (this instanceof PhoneBaseSnaggingFragment)
                ((PhoneBaseSnaggingFragment) this).showFabCreateForm(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes a form type after getCompleteProjectTypeDetail. The location association flags and
     * the create limit are copied into mProjectFormTypeVO. isFromMapView then chooses the
     * plan-view path or the listing path; the listing path uses the locationId and isCalibrated
     * sent in the request, defaulting to "" and false. Without isFromMapView or a current type,
     * nothing happens.
     */
    private void handleResponseOfCompleteFormTypeDetails(String responseJsonString, ResponseVO vo) {
        try {
            JSONObject jsonObject = new JSONObject(responseJsonString).getJSONObject("formTypeVO");
            JSONObject paramJsonObject = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
            if (paramJsonObject.has("isFromMapView")) {
                if (mProjectFormTypeVO != null) {
                    ProjectFormTypeVO formTypeDetailsVO = new Gson().fromJson(jsonObject.toString(), new TypeToken<ProjectFormTypeVO>() {}.getType());
                    mProjectFormTypeVO.setAllowLocationAssociation(formTypeDetailsVO.isAllowLocationAssociation());
                    mProjectFormTypeVO.setLocationAssocMandatory(formTypeDetailsVO.isLocationAssocMandatory());
                    mProjectFormTypeVO.setCreateFormsLimit(formTypeDetailsVO.getCreateFormsLimit());
                    if (paramJsonObject.getBoolean("isFromMapView")) {
                        checkDataAndProcessDefectOrOtherForm(mProjectFormTypeVO);
                    } else {
                        checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, paramJsonObject.has("locationId") ? paramJsonObject.getString("locationId") : "", paramJsonObject.has("isCalibrated") ? paramJsonObject.getBoolean("isCalibrated") : false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens another form type offline from a reply carrying HTML, JSON and attachment data. The
     * files are written on a background thread, and the web view opens on the main thread
     * afterwards. Online, the reply is ignored.
     */
    private void handleResponseOfViewOtherFormXsn(String responseJsonString,final ResponseVO vo) {
        try {
            final OfflineFormData mOfflineFormData = new Gson().fromJson(responseJsonString, OfflineFormData.class);
            AdoddleLog.d("LOG", "HTML DATA || " + mOfflineFormData.getHTMLDATA());
            if (!CommonUtilities.isUserOnline(mActivity)) {
                Bundle bundleForAsync = new Bundle();
                // writing HTML and JSON data into files
                AsyncTask<Object, Void, Bundle> writeJSONAsyncTask = new AsyncTask<Object, Void, Bundle>() {
                    // Writes the HTML and the JSON to files named after the form type id and puts
                    // their paths in the bundle. Either path can be null if no form type id is
                    // known.
                    protected Bundle doInBackground(Object... params) {
                        Bundle bundle = (Bundle) params[0];
                        String htmlData = (String) params[1];
                        String jsonData = (String) params[2];
                        bundle.putString("htmldata", saveHTMLTextToFile(htmlData));
                        bundle.putString("jsondata", saveJSONDataToFile(jsonData));
                        return bundle;
                    }

                    @Override
                    protected void onPostExecute(Bundle bundle) {
                        super.onPostExecute(bundle);
                        bundle.putInt("FOR", 12);
                        bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);
                        bundle.putString("applicationId", "3");
                        bundle.putString("attachmentdata", mOfflineFormData.getATTACHEMENTDATA());
                        // Header and ids come from the selected form when there is one, otherwise
                        // from the current form type, which must then be set.
                        if (selectedFormDetailsVO != null) {
                            bundle.putString("appTypeId", String.valueOf(selectedFormDetailsVO.getAppTypeId()));
                            bundle.putString("projectId", selectedFormDetailsVO.getProjectId());
                            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
                            bundle.putString("formId", selectedFormDetailsVO.getFormId());
                            bundle.putString("headerTitle",getHeaderTitleForXSNForm(selectedFormDetailsVO));

                        } else {
                            bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                            bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                            bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                        }
                        if (getActivity() instanceof DashboardActivity)
                            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
                        else if (getActivity() instanceof BasePhoneActivity) {
                            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
                        }
                        bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
                        // Tablets place a TabletWebViewFragment through replaceFragment; phones
                        // push a PhoneWebViewFragment.
                        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                            TabletWebViewFragment mTabletWebViewFragment = new TabletWebViewFragment();
                            mTabletWebViewFragment.setArguments(bundle);
                            replaceFragment(mTabletWebViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment fragment = new PhoneWebViewFragment();
                            fragment.setArguments(bundle);
                            mNavController.push(fragment);
                        }
                    }
                };
                writeJSONAsyncTask.execute(bundleForAsync, mOfflineFormData.getHTMLDATA(), mOfflineFormData.getJSONDATA());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the header: "DRAFT" for drafts, otherwise the form code or else the form type name,
     * followed by " : " and the title when present. For example, a draft titled "Leak" gives
     * "DRAFT : Leak", and code "DEF12" with no title gives "DEF12". On error it returns what was
     * built so far.
     */
    private String getHeaderTitleForXSNForm(FormDetailsVO vo){
        String headerTitle="";
        try{
            if (vo.isDraft()) {
                headerTitle = "DRAFT";
            } else if (vo.getCode() != null && vo.getCode().length() > 0) {
                headerTitle = vo.getCode();
            } else if(vo.getFormTypeName()!=null && vo.getFormTypeName().length()>0) {
                headerTitle = vo.getFormTypeName();
            }

            if (vo.getTitle() != null && vo.getTitle().length() > 0) {
                headerTitle += " : " + vo.getTitle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return headerTitle;
    }

    /**
     * Opens offline creation of another form type. The location flags from the request and the
     * selected location id go into the bundle, the reply HTML is written to a file in the
     * background, and the web view opens with that file's path. Online, the reply is ignored.
     */
    private void handleResponseOfCreateOtherFormXsn(final String responseData, ResponseVO aResponseVO) {
        try {
            if (!CommonUtilities.isUserOnline(mActivity)) {
                final Bundle bundle = new Bundle();
                try {
                    // Reads back the flags that onCreateNewForm put into the XSN create request. A
                    // parse failure leaves them out, but the form still opens.
                    JSONObject jsonObject = new JSONObject(aResponseVO.getRESPONSE_DATA().getPARAMDATA());
                    if (jsonObject.has("allowLocationAssociation")) {
                        bundle.putBoolean("allowLocationAssociation", jsonObject.getBoolean("allowLocationAssociation"));
                    }
                    if (jsonObject.has("isLocationAssocMandatory")) {
                        bundle.putBoolean("isLocationAssocMandatory", jsonObject.getBoolean("isLocationAssocMandatory"));
                    }

                    if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                        bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // FOR 12 and isFrom FROM_APPS are the same values the offline view path in
                // handleResponseOfViewOtherFormXsn sets.
                bundle.putInt("FOR", 12);
                bundle.putInt("isFrom", IAdoddleConstants.FROM_APPS);

                if (mProjectFormTypeVO != null) {
                    bundle.putInt("templateType", mProjectFormTypeVO.getTemplateType());
                    bundle.putString("projectId", mProjectFormTypeVO.getProjectID());
                    bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
                    bundle.putString("headerTitle", mProjectFormTypeVO.getFormTypeName());
                }
                bundle.putString("applicationId", "3");
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        String filePath = saveHTMLTextToFile(responseData);
                        return filePath;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        bundle.putString("htmldata", s);
                        if (getActivity() instanceof DashboardActivity) {
                            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
                        } else if (getActivity() instanceof BasePhoneActivity) {
                            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
                        }
                        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());
                        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                            TabletWebViewFragment mWebViewFragment = new TabletWebViewFragment();
                            mWebViewFragment.setArguments(bundle);
                            replaceFragment(mWebViewFragment, bundle);
                        } else {
                            PhoneWebViewFragment webViewFragment = new PhoneWebViewFragment();
                            webViewFragment.setArguments(bundle);
                            mNavController.push(webViewFragment);
                        }
                    }
                };
                task.execute(responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Method is used to write response data into html file for create form in offline mode.
     */
    protected String saveHTMLTextToFile(String responseData) {

        // Writes the HTML to "<formTypeId>_html.txt" in listing directory 556, using the id before
        // "$$"; for example "77$$ab" gives "77_html.txt". The selected form's type is used before
        // the current form type. Returns the absolute path, or null when no id is known or writing
        // fails.
        try {
            String formTypeId = null;
            if (selectedFormDetailsVO != null) {
                formTypeId = selectedFormDetailsVO.getFormTypeId();
            } else {
                formTypeId = mProjectFormTypeVO.getFormTypeID();
            }
            if (formTypeId != null) {
                FileHelper.writeFile(responseData, formTypeId.split("\\$\\$")[0] + "_html.txt", 556);
                File listingDir = FileHelper.getListingDirectory(556);
                String LocalpathToOpen = listingDir.getAbsolutePath() + "/" + formTypeId.split("\\$\\$")[0] + "_html.txt";
                return LocalpathToOpen;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /*
    Method is used to write json data into a file for create form.
     */
    protected String saveJSONDataToFile(String responseData) {

        // Same as saveHTMLTextToFile with the suffix "_json.txt". Both name their files after the
        // form type only, so a later form of the same type overwrites them.
        try {
            String formTypeId = null;
            if (selectedFormDetailsVO != null) {
                formTypeId = selectedFormDetailsVO.getFormTypeId();
            } else {
                formTypeId = mProjectFormTypeVO.getFormTypeID();
            }
            if (formTypeId != null) {
                FileHelper.writeFile(responseData, formTypeId.split("\\$\\$")[0] + "_json.txt", 556);
                File listingDir = FileHelper.getListingDirectory(556);
                String LocalpathToOpen = listingDir.getAbsolutePath() + "/" + formTypeId.split("\\$\\$")[0] + "_json.txt";
                return LocalpathToOpen;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Writes recent defects to "recentDefect_<project>.json" in listing directory 556 and returns
     * its path, or null when there is no project. This method has no try block of its own.
     */
    protected String saveRecentDefectJSONTofile(String responseData) {
        if (projectId != null) {
            FileHelper.writeDataInFile(responseData, "recentDefect_" + projectId.split("\\$\\$")[0] + ".json", 556);
            File listingDir = FileHelper.getListingDirectory(556);
            String LocalpathToOpen = listingDir.getAbsolutePath() + "/" + "recentDefect_" + projectId.split("\\$\\$")[0] + ".json";
            return LocalpathToOpen;
        }
        return null;
    }

    /**
     * Processes the HTML response from the server and opens the defect view in a web view.
     *
     * @param responseData The JSON string containing the HTML and metadata.
     * @param aResponseVO  The response VO object.
     */
    private void processViewHTMLResponse(String responseData, ResponseVO aResponseVO) {
        // Parse JSON array from the response data
        try {
            // Takes viewHtml from the first array element; a missing key throws and is printed.
            JSONArray jArray  = new JSONArray(responseData);
            JSONObject jObject = jArray.getJSONObject(0);
            // Extract the 'viewHtml' field from the JSON object
            String htmlData = jObject.getString("viewHtml");

            // Writes the HTML to "DefectView<formId>.html", or to "DefectView.html" when there is
            // no form id, and opens the web view from the write callback with the path it reports.
            if (htmlData != null && !htmlData.isEmpty()) {
                String DirectoryPath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH;
                String formId = null;

                if (jObject.has("formId")) {
                    formId = jObject.getString("formId");
                }
                if (formId != null) {
                    FileWriteUtils.WriteIntoFile(htmlData, DirectoryPath, "DefectView" + formId + ".html", null, (filePath, fileId) -> {
                        openDefectViewInWebView(filePath, responseData, aResponseVO);
                    });
                } else {
                    FileWriteUtils.WriteIntoFile(htmlData, DirectoryPath, "DefectView" + ".html", null, (filePath, fileId) -> {
                        openDefectViewInWebView(filePath, responseData, aResponseVO);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the defect view in a web view with the provided file path and response data.
     *
     * @param filePath     The file path for the defect view HTML file.
     * @param responseData The JSON string containing metadata.
     * @param aResponseVO  The response VO object.
     */
    private void openDefectViewInWebView(String filePath, String responseData, ResponseVO aResponseVO) {
        // Opens the defect web view from a view-HTML reply. It reads the form fields from the
        // reply, fills selectedFormDetailsVO only if none is set, rebuilds mProjectFormTypeVO and
        // fills the shared bundle field. A missing required key stops the filling at that point,
        // yet the fragment still opens with whatever the bundle holds.
        DefectWebViewFragment webViewFragment = new DefectWebViewFragment();

        try {
            // Parse JSON object from the response data
            JSONArray jArray  = new JSONArray(responseData);
            JSONObject responseObject = jArray.getJSONObject(0);

            // Extract necessary fields from the JSON object
            int templateType = responseObject.getInt("templateType");
            String msgId = responseObject.getString("msgId");
            String title = responseObject.getString("title");
            int dcId = responseObject.getInt("dcId");
            int originatorId = responseObject.getInt("originatorId");
            String originatorUserId = responseObject.getString("originator_user_id");
            String id = responseObject.getString("id");
            String msgCode = responseObject.getString("msgCode");
            String formId = responseObject.getString("formId");
            String formTypeId = responseObject.getString("formTypeId");
            String parentMsgId = responseObject.getString("parentMsgId");
            projectId = responseObject.getString("projectId");

            // Parse parameter data
            JSONObject jsonObjectParent = new JSONObject(aResponseVO.getRESPONSE_DATA().getPARAMDATA());

            // Initialize FormDetailsVO if not already done
            if (selectedFormDetailsVO == null) {
                try {
                    selectedFormDetailsVO = new FormDetailsVO();
                    selectedFormDetailsVO.setTemplateType(templateType);
                    selectedFormDetailsVO.setMsgId(msgId);
                    selectedFormDetailsVO.setTitle(title);
                    selectedFormDetailsVO.setDcId(dcId);
                    selectedFormDetailsVO.setOriginatorId(originatorId);
                    selectedFormDetailsVO.setId(id);
                    selectedFormDetailsVO.setMsgCode(msgCode);
                    selectedFormDetailsVO.setFormId(formId);
                    selectedFormDetailsVO.setFormTypeId(formTypeId);
                    selectedFormDetailsVO.setParentMsgId(parentMsgId);
                    selectedFormDetailsVO.setProjectId(projectId);
                    if (jsonObjectParent.has("observationId") && jsonObjectParent.getLong("observationId") > 0) {
                        selectedFormDetailsVO.setObservationId(jsonObjectParent.getLong("observationId"));
                    }
                    if (responseObject.has("instanceGroupId")) {
                        selectedFormDetailsVO.setInstanceGroupId(responseObject.getString("instanceGroupId"));
                    }
                    // Updates the local dcId, which shadows the field, with the value just set.
                    dcId = selectedFormDetailsVO.getDcId();
                    if (jsonObjectParent.has("appTypeId")) {
                        if (jsonObjectParent.getString("appTypeId") != null) {
                            selectedFormDetailsVO.setAppTypeId(jsonObjectParent.getString("appTypeId"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Build ProjectFormTypeVO from the response
            try {
                // Rebuilt from the reply on every call, replacing the previous form type.
                mProjectFormTypeVO = new ProjectFormTypeVO();
                mProjectFormTypeVO.setTemplateType(templateType);
                mProjectFormTypeVO.setMsgId(msgId);
                mProjectFormTypeVO.setFormTypeID(formTypeId);
                mProjectFormTypeVO.setProjectID(projectId);

                if (responseObject.has("formTypeCode")) {
                    mProjectFormTypeVO.setFormTypeCode(responseObject.getString("formTypeCode"));
                    mProjectFormTypeVO.setCode(responseObject.getString("formTypeCode"));
                }
                if (responseObject.has("appBuilderId")) {
                    mProjectFormTypeVO.setAppBuilderCode(responseObject.getString("appBuilderId"));
                }
                if (responseObject.has("formTypeName")) {
                    mProjectFormTypeVO.setFormTypeName(responseObject.getString("formTypeName"));
                }
                if (responseObject.has("instanceGroupId")) {
                    mProjectFormTypeVO.setInstanceGroupId(responseObject.getString("instanceGroupId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Prepare bundle to pass to WebView fragment
            bundle = new Bundle();
            // The ids come from the reply, while locationId, observationId and msgId come from the
            // request's PARAMDATA; getString and getLong throw if these are missing.
            bundle.putString("parent_msg_id", parentMsgId);
            bundle.putInt("originatorId", originatorId);
            bundle.putInt("dcId", dcId);
            bundle.putString("formId", formId);
            bundle.putInt("templateType", templateType);
            bundle.putString("originator_user_id", originatorUserId);
            bundle.putString("projectId", projectId);
            bundle.putString("formTypeId", selectedFormDetailsVO.getFormTypeId());
            bundle.putString("appTypeId", selectedFormDetailsVO.getAppTypeId());
            bundle.putBoolean("isCreate", false);
            bundle.putString("viewFilePath", filePath);
            bundle.putString("locationId", jsonObjectParent.getString("locationId"));
            bundle.putString("observationId", String.valueOf(jsonObjectParent.getLong("observationId")));
            bundle.putString("msgId", jsonObjectParent.getString("msgId"));
            bundle.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
            bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

            bundle.putBoolean("isAvailableInQuality", selectedFormDetailsVO.isAvailableInQuality());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The tab id comes from whichever of the two activity types hosts the fragment; any other
        // activity adds none.
        if (getActivity() instanceof DashboardActivity) {
            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
        } else if (getActivity() instanceof BasePhoneActivity) {
            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
        }


        webViewFragment.setArguments(bundle);
        webViewFragment.setFormViewData(responseData);
        webViewFragment.setCurrentFormVO(selectedFormDetailsVO);
        webViewFragment.setCurrentFormTypeVO(mProjectFormTypeVO);

        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(webViewFragment, bundle);
        } else {
            mNavController.push(webViewFragment);
        }
    }

    /**
     * Processes the HTML response from the server and opens the defect in a web view.
     *
     * @param createDefectHTML The HTML content as a string.
     */
    private void processCreateHTMLResponse(final String createDefectHTML) {
        // Write HTML content into a file and open in WebView once the file is written
        FileWriteUtils.WriteIntoFile(createDefectHTML, IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH, "createDefectHTML.html", null, (filePath, fileId) -> {
            // The file name never changes, so each create overwrites the previous HTML. The web
            // view opens from the write callback.
            openDefectInWebView(filePath);
        });
    }

    /**
     * Opens the defect in a web view using the provided file path.
     *
     * @param filePath The file path where the HTML content is saved.
     */
    private void openDefectInWebView(String filePath) {
        // Opens the create web view for a written HTML file. Values go into the shared bundle
        // field rather than a new Bundle, so keys from an earlier flow remain. mProjectFormTypeVO
        // must be set.
        DefectWebViewFragment webViewFragment = new DefectWebViewFragment();

        // Prepare bundle to pass to WebView fragment
        bundle.putString("url", filePath);
        bundle.putString("projectId", projectId);
        bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
        bundle.putString("appTypeId", String.valueOf(mProjectFormTypeVO.getAppTypeId()));
        bundle.putBoolean("isCreate", true);
        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

        if (getActivity() instanceof DashboardActivity) {
            bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
        } else if (getActivity() instanceof BasePhoneActivity) {
            bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
        }
        // Set form type and arguments for WebView fragment
        webViewFragment.setCurrentFormTypeVO(mProjectFormTypeVO);
        webViewFragment.setArguments(bundle);

        // Navigate to WebView fragment
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(webViewFragment, bundle);
        } else {
            mNavController.push(webViewFragment);
        }
    }

    /**
     * Starts creating a form of the given type. Online it builds the create URL and opens the web
     * view; offline it requests the create HTML with the plan values. coordinatesMap is read only
     * for map-view types, and callers pass null only for the other types.
     */
    public void openDefectInWebView(ProjectFormTypeVO formTypeVO, String locationId, boolean isCalibrated, HashMap coordinatesMap) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            UserSessionProfile vo = CommonUtilities.getUsp();
            bundle.putString("ASessionID", vo.getaSessionId());
            String adoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
            String urlToOpen = "";
            // The selection key joins data center, project, form type and, when present, the app
            // builder code; for example "1_P1_T9_B2_", or "1_P1_T9_" without a builder.
            if (formTypeVO.getAppBuilderCode() != null && !formTypeVO.getAppBuilderCode().isEmpty()) {
                urlToOpen = formTypeVO.getDataCenterId() + "_" + projectId + "_" + formTypeVO.getFormTypeID() + "_" + formTypeVO.getAppBuilderCode() + "_";
            } else {
                urlToOpen = formTypeVO.getDataCenterId() + "_" + projectId + "_" + formTypeVO.getFormTypeID() + "_";
            }
            // The v parameter, the current time in milliseconds, makes every URL different.
            urlToOpen = adoddleUrl + "/adoddle/apps?action_id=903&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton=" + urlToOpen + "&projectId=" + projectId + "&isFromWhere=013&isCalibrated="
                    + isCalibrated + "&applicationId=3&application_Id=3&isFromMapView=" + formTypeVO.isFromMapView() + "&v=" + System.currentTimeMillis() + "&projectids=" + ApplicationStore.getFilterProjectsIdCommaSeparated();
            // Skips both null and the text "null".
            if (locationId != null && !locationId.equalsIgnoreCase("null")) {
                urlToOpen += "&locationId=" + locationId;
            }

            if (formTypeVO.isFromMapView()) {
                try {
                    if (coordinatesMap.get("coordinates") != null) {
                        urlToOpen += "&coordinates=" + coordinatesMap.get("coordinates");
                    }
                    if (coordinatesMap.get("annotationId") != null) {
                        urlToOpen += "&annotationId=" + coordinatesMap.get("annotationId");
                    }
                    if (coordinatesMap.get("page_number") != null) {
                        urlToOpen += "&page_number=" + coordinatesMap.get("page_number");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The recent defect count from the settings, the app type and multiple-attachment
            // support are appended last.
            int numberOfRecentDefectToShow = CommonUtilities.getRecentDefectCount(mActivity);
            urlToOpen = urlToOpen + "&numberOfRecentDefect=" + numberOfRecentDefectToShow;

            urlToOpen = urlToOpen + "&appTypeId=" + String.valueOf(formTypeVO.getAppTypeId());

            urlToOpen = urlToOpen + "&isMultipleAttachment=" + true;

            AdoddleLog.e("Url ", urlToOpen);
            bundle.putString("url", urlToOpen);
            bundle.putString("appTypeId", String.valueOf(formTypeVO.getAppTypeId()));
            bundle.putString("instanceGroupId", formTypeVO.getInstanceGroupId());
            bundle.putString("projectId", projectId);
            bundle.putString("adoddleUrl", adoddleUrl);
            bundle.putString("url", urlToOpen);
            bundle.putBoolean("isFromCreateForm", true);

            if (getActivity() instanceof DashboardActivity) {
                bundle.putInt("tabTypeId", ((DashboardActivity) getActivity()).currentSelectedTab);
            } else if (getActivity() instanceof BasePhoneActivity) {
                bundle.putInt("tabTypeId", ((BasePhoneActivity) getActivity()).currentSelectedTab);
            }


            bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

            DefectWebViewFragment webViewFragment = new DefectWebViewFragment();
            webViewFragment.setArguments(bundle);

            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                replaceFragment(webViewFragment, bundle);
            } else {
                mNavController.push(webViewFragment);
            }
            // Remembered only on the online path.
            strFormTypeId = formTypeVO.getFormTypeID();

        } else {
            // Offline, only the plan values and isFromPlanView are collected here;
            // callForCreatingOfflineFormOtherThanXSN adds the rest.
            HashMap hashMap = new HashMap();

            if (formTypeVO.isFromMapView()) {
                try {
                    if (coordinatesMap.get("coordinates") != null) {
                        hashMap.put("coordinates", coordinatesMap.get("coordinates"));
                    }
                    if (coordinatesMap.get("annotationId") != null) {
                        hashMap.put("annotationId", coordinatesMap.get("annotationId"));
                    }
                    if (coordinatesMap.get("page_number") != null) {
                        hashMap.put("page_number", coordinatesMap.get("page_number"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            hashMap.put("isFromPlanView", formTypeVO.isFromMapView());
            callForCreatingOfflineFormOtherThanXSN(formTypeVO.getFormTypeID(), isCalibrated, locationId, projectId, hashMap);
        }
    }



    /**
     * Opens a form that is not a defect. Online it builds the action URL from TaskURLHelper plus
     * app type, attachment and recent-defect parameters and opens the web view. Offline it falls
     * back to openDefectViewInWebView.
     */
    public void openDefectViewInWebviewForOtherForms(Bundle extras, FormDetailsVO formDetailsVO) {
        if (CommonUtilities.isUserOnline(mActivity)) {
            String dcWiseAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(formDetailsVO.getProjectId());
            String mAdoddleURL = dcWiseAdoddleURL + TaskURLHelper.getOtherFormsActionURL(formDetailsVO);
            // appTypeId is used first; appType is used only when appTypeId is null, and neither is
            // added when both are null.
            if (formDetailsVO.getAppTypeId() != null)
                mAdoddleURL = mAdoddleURL + "&appTypeId=" + formDetailsVO.getAppTypeId();
            else if (formDetailsVO.getAppType() != null)
                mAdoddleURL = mAdoddleURL + "&appTypeId=" + formDetailsVO.getAppType();

            mAdoddleURL = mAdoddleURL+ "&isMultipleAttachment=true";
            mAdoddleURL = mAdoddleURL + "&numberOfRecentDefect="+CommonUtilities.getRecentDefectCount(mActivity);
            String formUserRef = "";
            if(formDetailsVO!=null && formDetailsVO.getUserRefCode()!=null && !formDetailsVO.getUserRefCode().isEmpty()){
                formUserRef = formDetailsVO.getUserRefCode();
            }
            // The title is "code: title", or just the code when the title is empty or "NULL"; for
            // example "DEF12: Leak" or "DEF12". Without a code it stays empty.
            StringBuilder formTitle = new StringBuilder();
            if (formDetailsVO.getCode() != null) {
                String formCode = formDetailsVO.getCode();
                String formActualTitle = formDetailsVO.getTitle();
                if (formActualTitle != null && !formActualTitle.isEmpty() && !formActualTitle.equalsIgnoreCase("NULL"))
                    formTitle= formTitle.append(formCode + ": " +  formActualTitle);
                else
                    formTitle= formTitle.append(formCode);

            }
            // The session id is sent along with the URL for the web view.
            extras.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
            extras.putString("adoddleUrl", dcWiseAdoddleURL);
            extras.putString("url", mAdoddleURL);
            extras.putString("offlineFormJson", formDetailsVO.getJSONData());
            extras.putString("form_type_id", formDetailsVO.getFormTypeId());
            extras.putString("syncStatus", String.valueOf(formDetailsVO.getSyncStatus()));
            extras.putString("msgId", formDetailsVO.getMsgId());
            extras.putString("formUserRef", formUserRef);
            extras.putString("strActionNameForm",formDetailsVO.getToOpen());
            extras.putString("formTitle", formTitle.toString());
            extras.putBoolean("isFromForms", true);
            extras.putInt("isFrom", IAdoddleConstants.FROM_APPS);
            extras.putBoolean("isFromAction", true);
            extras.putString("filteredprojectStr", filteredprojectStr);

            if (formDetailsVO.getProjectId() != null) {
                // projectId is replaced with the form's project, so later calls use that project.
                projectId = formDetailsVO.getProjectId();
                extras.putString("projectId", projectId);
            }
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            fragment.setArguments(extras);
            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                replaceFragment(fragment, extras);
            } else {
                mNavController.push(fragment);
            }

        } else {
            openDefectViewInWebView(extras, formDetailsVO);
        }

    }

    /**
     * Opens any of the three form kinds (observation details, observation or form details) in the
     * web view. The object's fields are copied into local values, and selectedFormDetailsVO and
     * mProjectFormTypeVO are rebuilt from them. Online it builds the viewForm URL; offline it
     * requests the XSN or HTML view. projectId is replaced by the extras' project_id.
     */
    public void openDefectViewInWebView(Bundle extras, Object data) {
        extras.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
        projectId = extras.getString("project_id");
        String dcWiseAdoddleURL = CommonUtilities.getDCWiseAdoddleURL(projectId);
        String strFormTypeID = "", strFormID = "", strfolderId = "", strdcId = "", strstatusid = "",
                sActions = "", sParentMsgId = "", sMsgTypeCode = "", sMsgCode = "", sOriginatorId = "", msgId = "", commId = "", strInstanceGroupId="";
        String strActionNameForm = "FromForms";
        boolean isAvailableInQuality = false;
        String btnText = "Defect Form", strAppTypeId = "", strAppBuilderId = "", strCode = "";
        // Defaults used when data is none of the three types: template type 2, title "Defect Form"
        // and the action FromForms.
        int strTemplateTypeID = 2;
        int locationID = 0;
        long observationId = 0;
        if (data instanceof PFObservationDetailsVO) {
            PFObservationDetailsVO observationVO = (PFObservationDetailsVO) data;
            observationId = observationVO.getObservationId();
            strFormID = observationVO.getFormId();
            strFormTypeID = observationVO.getFormTypeId();
            strfolderId = observationVO.getFolderId();
            strdcId = String.valueOf(observationVO.getDcId());
            strstatusid = String.valueOf(observationVO.getStatusId());
            sActions = String.valueOf(observationVO.getActions());
            if(observationVO != null && observationVO.getMessages() != null && !observationVO.getMessages().isEmpty()){
                // The latest message supplies the message identifiers
                Msg_VO msg_vo =  observationVO.getMessages().get(observationVO.getMessages().size()-1);
                // The last message supplies the message ids, with the parent message id cut at
                // "$$".
                sParentMsgId = msg_vo.getParentMsgID().split("\\$\\$")[0];
                sMsgTypeCode = msg_vo.getMsgTypeCode();
                sMsgCode = msg_vo.getMsgCode();
                msgId = msg_vo.getMsgId();
            }
            sOriginatorId = String.valueOf(observationVO.getOriginatorId());
            commId = observationVO.getCommId();
            strInstanceGroupId = observationVO.getInstanceGroupId();
            locationID = observationVO.getLocationId();
            strTemplateTypeID = observationVO.getTemplateType();
            btnText = observationVO.getTitle() != null ? observationVO.getTitle() : "Defect Form";
            strAppBuilderId = observationVO.getAppBuilderId() != null ? observationVO.getAppBuilderId() : "";
            // A missing app type id falls back to the app type converted to text.
            strAppTypeId = observationVO.getAppTypeId() != null ? observationVO.getAppTypeId() : String.valueOf(observationVO.getAppType());
            strActionNameForm = observationVO.getToOpen() != null && !observationVO.getToOpen().isEmpty() ? observationVO.getToOpen() : "FromForms";
            strCode = String.valueOf(observationVO.getCode());
            isAvailableInQuality = observationVO.isAvailableInQuality();
        } else if (data instanceof PFObservationVO) {
            PFObservationVO observationVO = (PFObservationVO) data;
            observationId = observationVO.getObservationId();
            strFormID = observationVO.getFormId();
            strFormTypeID = observationVO.getFormTypeId();
            strfolderId = observationVO.getFolderId();
            strdcId = String.valueOf(observationVO.getDcId());
            strstatusid = String.valueOf(observationVO.getStatusId());
            sActions = String.valueOf(observationVO.getActions());
            sParentMsgId = observationVO.getParentMsgId();
            sMsgTypeCode = observationVO.getMsgTypeCode();
            sMsgCode = observationVO.getMsgCode();
            sOriginatorId = String.valueOf(observationVO.getOriginatorId());
            msgId = observationVO.getMsgId();
            commId = observationVO.getCommId();
            strInstanceGroupId = observationVO.getInstanceGroupId();
            strTemplateTypeID = observationVO.getTemplateType();
            if (observationVO.getFormVO() != null && observationVO.getFormVO().getFormType() != null) {
                observationVO.getFormVO().getFormType();
            }
            // Fall back to the location details when the observation has no location of its own
            locationID = observationVO.getLocationId();
            // For example, an observation with location 0 and location detail 42 uses 42.
            if( locationID <= 0 && observationVO.getLocationDetailVO()!= null && observationVO.getLocationDetailVO().getLocationId()>0){
                locationID = observationVO.getLocationDetailVO().getLocationId();
            }
            if (observationVO.getToOpen() != null && observationVO.getToOpen().equalsIgnoreCase("Respond") && CommonUtilities.checkIsStringValid(observationVO.getPendingActions())) {
                try {
                    // For Respond, the pending action is parsed as ActionVO JSON, and its message
                    // id replaces msgId when non-empty. A parse error keeps the earlier msgId.
                    ActionVO actionVO = new Gson().fromJson(observationVO.getPendingActions(), com.fennorio.adoddle.models.ActionVO.class);
                    if(actionVO!=null && null!=actionVO.getMsgId() && !actionVO.getMsgId().isEmpty()) {
                        msgId = actionVO.getMsgId()!=null?actionVO.getMsgId():"";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strActionNameForm = "Respond";
            } else if (observationVO.getToOpen() != null && !observationVO.getToOpen().isEmpty()) {
                strActionNameForm = observationVO.getToOpen();
            }
            btnText = observationVO.getFormTitle();
            strAppBuilderId = observationVO.getAppBuilderID() != null ? observationVO.getAppBuilderID() : "";
            strAppTypeId = observationVO.getAppTypeId()!=null?observationVO.getAppTypeId():observationVO.getAppType();
            strCode = "";
            isAvailableInQuality = observationVO.isAvailableInQuality();
        } else if (data instanceof FormDetailsVO) {
            FormDetailsVO observationVO = (FormDetailsVO) data;
            observationId = observationVO.getObservationId();
            strFormID = observationVO.getFormId();
            strFormTypeID = observationVO.getFormTypeId();
            strfolderId = observationVO.getFolderId();
            strdcId = String.valueOf(observationVO.getDcId());
            strstatusid = String.valueOf(observationVO.getStatusid());
            sActions = String.valueOf(observationVO.getActions());
            sParentMsgId = observationVO.getParentMsgId();
            sMsgTypeCode = observationVO.getMsgTypeCode();
            sMsgCode = observationVO.getMsgCode();
            sOriginatorId = String.valueOf(observationVO.getOriginatorId());
            msgId = observationVO.getMsgId();
            commId = observationVO.getCommId();
            strInstanceGroupId = observationVO.getInstanceGroupId();
            // The form's text location id is parsed, so a non-numeric value throws out of this
            // method.
            locationID = observationVO.getLocationId() != null && !observationVO.getLocationId().isEmpty() ? Integer.parseInt(observationVO.getLocationId()) : 0;
            strTemplateTypeID = observationVO.getTemplateType();
            if (observationVO.getToOpen() != null && observationVO.getToOpen().equalsIgnoreCase("Respond")) {
                strActionNameForm = "Respond";
            } else if (observationVO.getToOpen() != null && !observationVO.getToOpen().isEmpty()) {
                strActionNameForm = observationVO.getToOpen();
            }
            btnText = observationVO.getTitle();
            strAppBuilderId = observationVO.getAppBuilderId() != null ? observationVO.getAppBuilderId() : "";
            strAppTypeId = observationVO.getAppTypeId() != null ? observationVO.getAppTypeId() : observationVO.getAppType();
            strCode = String.valueOf(observationVO.getCode());
            isAvailableInQuality = observationVO.isAvailableInQuality();
        }
        extras.putString("defect_form_title", btnText);
        // An empty app type falls back to "2".
        if (strAppTypeId == null || strAppTypeId.length() == 0)
            strAppTypeId = "2";
        try {
            selectedFormDetailsVO = new FormDetailsVO();
            selectedFormDetailsVO.setTemplateType(strTemplateTypeID);
            selectedFormDetailsVO.setMsgId(msgId);
            selectedFormDetailsVO.setTitle(btnText);
            if(CommonUtilities.checkIsStringValid(strdcId)){
                selectedFormDetailsVO.setDcId(Integer.valueOf(strdcId));
            }
            if(CommonUtilities.checkIsStringValid(sOriginatorId)){
                selectedFormDetailsVO.setOriginatorId(Integer.valueOf(sOriginatorId));
            }
            selectedFormDetailsVO.setMsgCode(sMsgCode);
            selectedFormDetailsVO.setFormId(strFormID);
            selectedFormDetailsVO.setFormTypeId(strFormTypeID);
            selectedFormDetailsVO.setParentMsgId(sParentMsgId);
            selectedFormDetailsVO.setProjectId(projectId);
            selectedFormDetailsVO.setObservationId(observationId);
            selectedFormDetailsVO.setAppBuilderId(strAppBuilderId);
            selectedFormDetailsVO.setAppTypeId(strAppTypeId);
            selectedFormDetailsVO.setLocationId(String.valueOf(locationID));
            if (CommonUtilities.checkIsStringValid(strInstanceGroupId)){
                selectedFormDetailsVO.setInstanceGroupId(strInstanceGroupId);
            }
            selectedFormDetailsVO.setCode(strCode);
            selectedFormDetailsVO.setAvailableInQuality(isAvailableInQuality);
            mProjectFormTypeVO = new ProjectFormTypeVO();
            mProjectFormTypeVO.setFormTypeID(strFormTypeID);
            mProjectFormTypeVO.setProjectID(projectId);
            mProjectFormTypeVO.setTemplate_type_id(strTemplateTypeID);
            mProjectFormTypeVO.setTemplateType(strTemplateTypeID);
            mProjectFormTypeVO.setMsgId(msgId);
            mProjectFormTypeVO.setAppBuilderCode(strAppBuilderId);
            if (CommonUtilities.checkIsStringValid(strInstanceGroupId)){
                mProjectFormTypeVO.setInstanceGroupId(strInstanceGroupId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (CommonUtilities.isUserOnline(mActivity)) {
            String mAdoddleURL = dcWiseAdoddleURL + "/adoddle/view/communications/viewForm.jsp?projectId=" + projectId;
            // Only the first of the filter project ids, split at ":", is used.
            mAdoddleURL = mAdoddleURL + "&projectids=" + ApplicationStore.getFilterProjectsIdCommaSeparated().split(":")[0];
            mAdoddleURL = mAdoddleURL + "&applicationId=3&application_Id=3&isDraft=false&isNewUI=true&isAndroid=true&callFor=viewForm&checkHashing=false";
            // Optional parameters are appended only when checkIsStringValid accepts them. toOpen
            // is always sent, defaulting to FromForms.
            if (CommonUtilities.checkIsStringValid(strFormID))
                mAdoddleURL = mAdoddleURL + "&formID=" + strFormID;
            if (CommonUtilities.checkIsStringValid(strFormTypeID))
                mAdoddleURL = mAdoddleURL + "&formTypeId=" + strFormTypeID;
            if (CommonUtilities.checkIsStringValid(strfolderId))
                mAdoddleURL = mAdoddleURL + "&folderId=" + strfolderId;
            if (CommonUtilities.checkIsStringValid(strdcId))
                mAdoddleURL = mAdoddleURL + "&dcId=" + strdcId;
            if (CommonUtilities.checkIsStringValid(strstatusid))
                mAdoddleURL = mAdoddleURL + "&statusId=" + strstatusid;
            if (CommonUtilities.checkIsStringValid(sActions))
                mAdoddleURL = mAdoddleURL + "&actions=" + sActions;
            if (CommonUtilities.checkIsStringValid(sParentMsgId))
                mAdoddleURL = mAdoddleURL + "&parentmsgId=" + sParentMsgId;
            if (CommonUtilities.checkIsStringValid(sMsgTypeCode))
                mAdoddleURL = mAdoddleURL + "&msgTypeCode=" + sMsgTypeCode;
            if (CommonUtilities.checkIsStringValid(sMsgCode))
                mAdoddleURL = mAdoddleURL + "&msgCode=" + sMsgCode;
            if (CommonUtilities.checkIsStringValid(sOriginatorId))
                mAdoddleURL = mAdoddleURL + "&originatorId=" + sOriginatorId;
            if (CommonUtilities.checkIsStringValid(msgId))
                mAdoddleURL = mAdoddleURL + "&msgId=" + msgId;
            if (strActionNameForm != null && !strActionNameForm.isEmpty())
                mAdoddleURL = mAdoddleURL + "&toOpen=" + strActionNameForm;
            else mAdoddleURL = mAdoddleURL + "&toOpen=" + "FromForms";
            if (CommonUtilities.checkIsStringValid(commId))
                mAdoddleURL = mAdoddleURL + "&commId=" + commId;
            mAdoddleURL = mAdoddleURL + "&numberOfRecentDefect="+CommonUtilities.getRecentDefectCount(mActivity);
            mAdoddleURL = mAdoddleURL + "&appTypeId=" + strAppTypeId;
            mAdoddleURL = mAdoddleURL + "&isMultipleAttachment=true";
            AdoddleLog.e("Url ", mAdoddleURL);
            extras.putString("adoddleUrl", dcWiseAdoddleURL);
            extras.putString("url", mAdoddleURL);
            extras.putString("appTypeId", strAppTypeId);
            extras.putString("instanceGroupId", strInstanceGroupId);
            extras.putString("projectId", projectId);
            extras.putBoolean("isFromCreateForm", true);
            extras.putBoolean("isOtherProjectFormAssociatedView", isOtherProjectFormAssociatedView);
            extras.putBoolean("isHideLeftPanel", isHideLeftPanel());
            if(getActivity() instanceof DashboardActivity){
                extras.putInt("tabTypeId", ((DashboardActivity)getActivity()).currentSelectedTab);
            }else if(getActivity() instanceof BasePhoneActivity){
                extras.putInt("tabTypeId", ((BasePhoneActivity)getActivity()).currentSelectedTab);
            }
            DefectWebViewFragment fragment = new DefectWebViewFragment();
            fragment.setArguments(extras);
            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                replaceFragment(fragment, extras);
            } else {
                mNavController.push(fragment);
            }

        } else {
            // Offline, template type 1 asks for the XSN view with the form and type ids. Other
            // types ask for the HTML view with location, observation, form and app type. The reply
            // comes back to updateChange.
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("projectId", projectId);
            hm.put("toOpen", strActionNameForm);
            hm.put("isFromPlanView", extras.getBoolean("isFromPlanView", false));
            if(CommonUtilities.checkIsStringValid(msgId)){
                hm.put("msgId", msgId);
            }
            // Template type 1 opens the XSN view, any other type the HTML view
            if(strTemplateTypeID == 1) {
                hm.put("formTypeId", strFormTypeID);
                hm.put("formId", strFormID);
                Defect_BO.getViewFormOtherFormXsn(this, hm, true);
            }else{
                hm.put("locationId", locationID);
                hm.put("observationId", observationId);
                hm.put("formId", strFormID);
                hm.put("appTypeId", strAppTypeId);
                Defect_BO.getViewFormHTML(this, hm, true);
            }
        }
    }

    /**
     * Turns a form submitted from the web view into a create or update request, for tab ids 7, 556
     * and 2 only. It gathers ids, location, form type fields, plan values and attachments into one
     * map, navigates back or to the plan, and sends the map through createForm with the activity
     * as listener. Without a selected form or a form type it returns early.
     */
    @Subscribe
    public void onEvent(final HtmlEvent htmlEvent) {

        if (htmlEvent.getTabId() == 7 || htmlEvent.getTabId() == 556 || htmlEvent.getTabId() == 2) {
            String locationId = null;
            final HashMap map = new HashMap();
            final String htmldata = htmlEvent.getHTMLDATA();
            String formTypeId;
            String instanceGroupId;
            int templetetype;

            // Extract the locationId from the form json first.
            try {
                // The location chosen inside the form JSON (myFields, create_hidden_list,
                // assocLocationSelection) is used first. Parse errors are ignored and leave
                // locationId null.
                JSONObject jsonObject = new JSONObject(htmlEvent.getHTMLDATA());
                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list") && jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection")) {
                    if (!TextUtils.isEmpty(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"))) {
                        JSONObject myobj = new JSONObject(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                        locationId = myobj.getString("locationId");
                    }
                }

            } catch (Exception ex) {
            }

            // An open form supplies the type, group, template and project; otherwise the current
            // form type does. With neither, the method stops.
            if (selectedFormDetailsVO != null) {
                formTypeId = selectedFormDetailsVO.getFormTypeId();
                instanceGroupId = selectedFormDetailsVO.getInstanceGroupId();
                templetetype = selectedFormDetailsVO.getTemplateType();
                projectId = selectedFormDetailsVO.getProjectId();
                // Template type 1 also sends the form's message id.
                if (selectedFormDetailsVO.getTemplateType() == 1) {
                    map.put("msgId", selectedFormDetailsVO.getMsgId());
                }

            } else {
                if (mProjectFormTypeVO == null) {
                    return;
                }
                formTypeId = mProjectFormTypeVO.getFormTypeID();
                instanceGroupId = mProjectFormTypeVO.getInstanceGroupId();
                templetetype = mProjectFormTypeVO.getTemplateType();
                projectId = mProjectFormTypeVO.getProjectID();
            }
            // The data center is taken, in order, from the project details, the selected form, the
            // dcId field, or else 2. For example, dc 3, project P1 and type T9 give "3_P1_T9".
            if (mProjectDetailsVO != null && mProjectDetailsVO.getDcId() != null) {

                map.put("formSelectRadiobutton", mProjectDetailsVO.getDcId() + "_" + projectId + "_" + formTypeId);
            } else if (selectedFormDetailsVO != null && selectedFormDetailsVO.getDcId() != null) {

                map.put("formSelectRadiobutton", selectedFormDetailsVO.getDcId() + "_" + projectId + "_" + formTypeId);
            } else if (dcId > 0) {
                map.put("formSelectRadiobutton", dcId + "_" + projectId + "_" + formTypeId);

            } else {
                map.put("formSelectRadiobutton", "2_" + projectId + "_" + formTypeId);
            }

            map.put("appType", htmlEvent.getAppType());
            map.put("applicationId", "3");

            map.put("offlineCreatedformJsonData", htmldata);
            map.put("hasAttachement", "true");
            map.put("instanceGroupId", instanceGroupId);
            map.put("isFromApps", "true");
            map.put("isFromAndroidApp", "true");
            map.put("isUploadAttachmentInTemp", "false");
            map.put("templateType", templetetype);
            map.put("template_type_id", htmlEvent.getTemplateTypeId());

            map.put("project_id", projectId);
            try {

                // Reads the location again without the empty check. A selection that is present
                // but empty throws here and is ignored, which keeps the earlier value.
                JSONObject jsonObject = new JSONObject(htmlEvent.getHTMLDATA());

                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list") && jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").has("assocLocationSelection")) {
                    JSONObject myobj = new JSONObject(jsonObject.getJSONObject("myFields").getJSONObject("create_hidden_list").getString("assocLocationSelection"));
                    locationId = myobj.getString("locationId");
                }

            } catch (Exception ex) {
            }
            try {
                JSONObject assocLocationJson = new JSONObject();
                // Use the location id from the form json data if it is available.
                if (locationId != null && !locationId.isEmpty()) {
                    // Location order: the form's own choice, the selected form's location, the
                    // selected plan location, else "0". The same id goes into
                    // assocLocationSelection together with the project and folder.
                    map.put("locationId", locationId);
                    assocLocationJson.put("locationId", locationId);

                } else if (selectedFormDetailsVO != null && selectedFormDetailsVO.getLocationId() != null) {
                    map.put("locationId", selectedFormDetailsVO.getLocationId());
                    assocLocationJson.put("locationId", selectedFormDetailsVO.getLocationId());
                } else if (mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                    map.put("locationId",mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                    assocLocationJson.put("locationId",mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                } else {
                    map.put("locationId", "0");
                    assocLocationJson.put("locationId", "0");
                }
                if (projectId != null) {
                    assocLocationJson.put("projectId", projectId);
                }
                if(mFilesFolderListVO!=null && mFilesFolderListVO.getFolderId()!=null)
                {
                    assocLocationJson.put("folderId", mFilesFolderListVO.getFolderId());
                }
                map.put("assocLocationSelection", assocLocationJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put("selectedControllerUserId", "");
            // A view map from an existing form (not a copy) sends that form's action, message type
            // and ids. A new form or a copy gets an offlineFormId instead: the selected form's id
            // or, failing that, the current time in milliseconds.
            if (htmlEvent.getViewMap() != null && !htmlEvent.isFromCopyDefect()) {
                map.put("formAction", htmlEvent.getViewMap().get("formAction"));
                map.put("formId", htmlEvent.getViewMap().get("formId"));
                map.put("msg_type_id", htmlEvent.getViewMap().get("msg_type_id"));
                map.put("msg_type_code", htmlEvent.getViewMap().get("msg_type_code"));
                map.put("formTypeId", htmlEvent.getViewMap().get("formTypeId"));
                if (htmlEvent.getViewMap().get("parent_msg_id") != null) {
                    map.put("parent_msg_id", htmlEvent.getViewMap().get("parent_msg_id"));
                }
                map.put("observationId", htmlEvent.getViewMap().get("observationId"));
            } else if (!htmlEvent.isFromCopyDefect()) {
                if (selectedFormDetailsVO != null && selectedFormDetailsVO.getFormId() != null && selectedFormDetailsVO.getFormId().length() > 0) {
                    map.put("offlineFormId", selectedFormDetailsVO.getFormId());
                } else {
                    map.put("offlineFormId", String.valueOf(System.currentTimeMillis()));
                }

            } else {
                map.put("offlineFormId", String.valueOf(System.currentTimeMillis()));

            }

            // Only the first filtered project id is sent.
            String[] projectIds = ApplicationStore.getFilterProjectsIdCommaSeparated().split(":");
            map.put("projectIds", projectIds[0]);
            map.put("formTypeId", formTypeId);

            map.put("checkHashing", false);

            map.put("isDraft", htmlEvent.isSaveAsDraft());
            try {
                // The current form type's fields are used first. For map-view types it also copies
                // the plan coordinates, annotation and page from mapParams.
                if (mProjectFormTypeVO != null) {

                    if (mProjectFormTypeVO.isFromMapView()) {
                        if (mapParams.get("coordinates") != null) {
                            map.put("coordinates", mapParams.get("coordinates"));
                        }
                        if (mapParams.get("annotationId") != null) {
                            map.put("annotationId", mapParams.get("annotationId"));
                        }
                        if (mapParams.get("page_number") != null) {
                            map.put("page_number", mapParams.get("page_number"));
                        }
                    }
                    map.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode() != null ? mProjectFormTypeVO.getAppBuilderCode() : "");
                    map.put("formTypeCode", mProjectFormTypeVO.getCode());
                    map.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                    map.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));

                } else if (selectedFormDetailsVO != null) {
                    if (selectedFormDetailsVO.getAppBuilderId() != null) {

                        map.put("appBuilderId", selectedFormDetailsVO.getAppBuilderId() != null ? selectedFormDetailsVO.getAppBuilderId() : "");
                    } else {

                        map.put("appBuilderId", "");
                    }
                    map.put("formTypeCode", selectedFormDetailsVO.getCode());
                    map.put("formTypeName", selectedFormDetailsVO.getFormTypeName());
                    map.put("template_type_id", String.valueOf(selectedFormDetailsVO.getTemplateType()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The selected plan revision is sent when it is known.
            if(mPFLocationTreeVO != null && mPFLocationTreeVO.getRevisionId() != null){
                map.put("revisionId",mPFLocationTreeVO.getRevisionId());
            }
            // Location map params (annotation id, coordinates) override the collected values.
            if (mapParams != null) {
                map.putAll(mapParams);
            }
            // Every create_hidden_list key containing "upFile" is copied as text and marks the
            // upload as temporary.
            try {
                JSONObject jsonObject = new JSONObject(htmldata);
                if (jsonObject.has("myFields") && jsonObject.getJSONObject("myFields").has("create_hidden_list")) {
                    String jsonArrayString = jsonObject.getJSONObject("myFields").getString("create_hidden_list");
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashMap>() {
                    }.getType();
                    HashMap myMap = gson.fromJson(jsonArrayString, type);
                    Iterator hmIterator = myMap.entrySet().iterator();
                    while (hmIterator.hasNext()) {

                        Map.Entry mapElement = (Map.Entry) hmIterator.next();
                        if (mapElement.getKey().toString().contains("upFile")) {
                            map.put(mapElement.getKey().toString(), mapElement.getValue().toString());
                            map.put("isUploadAttachmentInTemp", "true");
                        }


                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Only active attachments are sent. Each gets an upFile key numbered by its position
            // in the active list; for example, three attachments with the second inactive give
            // upFile0 and upFile1. attachedDocs_ is overwritten on each pass and keeps the last
            // file name.
            if (htmlEvent.getAttachmentFilePathList() != null && htmlEvent.getAttachmentFilePathList().size() > 0) {
                ArrayList<OfflineFormAttachment> activeAttachmentFilePathList = new ArrayList<>();
                for (int i = 0; i < htmlEvent.getAttachmentFilePathList().size(); i++) {
                    if (htmlEvent.getAttachmentFilePathList().get(i).isActive()) {
                        activeAttachmentFilePathList.add(htmlEvent.getAttachmentFilePathList().get(i));
                    }
                }
                map.put("isUploadAttachmentInTemp", "true");
                for (int i = 0; i < activeAttachmentFilePathList.size(); i++) {
                    String path = activeAttachmentFilePathList.get(i).getAttachmentPath();
                    map.put("attachedDocs_", path.substring(path.lastIndexOf("/") + 1));
                    map.put("upFile" + i, activeAttachmentFilePathList.get(i).getAttachmentPath());
                }

                activeAttachmentFilePathList.clear();
            }

            // A new form created from the floating button on a snagging screen navigates to its
            // location. A known location with an annotation also gets a pin and a page number;
            // without location data it navigates with "-1". In every other case the screen goes
            // back one step.
            if (isFormCreatingFromFAB && (CommonDefectBaseFragment.this instanceof TabletSnaggingFragment || CommonDefectBaseFragment.this instanceof PhoneBaseSnaggingFragment) && selectedFormDetailsVO == null) {
                if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0 && locationId != null && locationId.length() > 0) {
                    ArrayList<FilesFolderListVO> locationList = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                    }.getType());

                    for (int m = 0; m < locationList.size(); m++) {
                        // locationId must be numeric here, since it is parsed for the comparison.
                        if (locationList.get(m).getPfLocationTreeDetail() != null && locationList.get(m).getPfLocationTreeDetail().getLocationId() == Integer.parseInt(locationId)) {
                            if (locationList.get(m).getPfLocationTreeDetail().getAnnotationId() != null && locationList.get(m).getPfLocationTreeDetail().getAnnotationId().length() > 0) {
                                generateRandomPin(map, locationList.get(m), 0, 0);
                                map.put("page_number", locationList.get(m).getPfLocationTreeDetail().getPageNumber());
                            }
                            break;
                        }
                    }
                    createPinAndNavigateToPlanAndList(locationId, map.get("annotationId") != null ? map.get("annotationId").toString() : "");

                } else {
                    createPinAndNavigateToPlanAndList("-1", "");
                }


            } else {
                // The tablet snagging fragment handles back itself. Other tablets pop the child
                // stack, and phones pop the navigation controller.
                if (CommonDefectBaseFragment.this instanceof TabletSnaggingFragment) {
                    ((TabletSnaggingFragment) CommonDefectBaseFragment.this).handleBackPress();
                } else {
                    if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                        getChildFragmentManager().popBackStack();
                    } else {
                        if (mNavController != null) {
                            mNavController.pop();
                        }
                    }
                }
            }
            Defect_BO.createForm((NativeChangeListener) mActivity, map, false);

        }

    }

    /**
     * Hands a created form's location and pin to the snagging subclass, which chooses between the
     * plan and the list; on phones the form screen is popped first. locationId must be numeric,
     * "-1" meaning none. Other subclasses do nothing.
     */
    public void createPinAndNavigateToPlanAndList(String locationId, String annotationId) {
        try {
            if (CommonDefectBaseFragment.this instanceof PhoneBaseSnaggingFragment) {
                try {
                    if (!mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                        if (mNavController != null) {
                            mNavController.pop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((PhoneBaseSnaggingFragment) CommonDefectBaseFragment.this).onFormCreatedSuccessFullyNavigateToPlanOrList(Integer.parseInt(locationId), annotationId);
            } else if (CommonDefectBaseFragment.this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) CommonDefectBaseFragment.this).onFormCreatedSuccessFullyNavigateToPlanOrList(Integer.parseInt(locationId), annotationId);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Creation is allowed when form types exist, unless the user is offline and the current type
     * lacks create permission. If no type is selected, the defect type from the list is chosen
     * first. For example, an empty list gives false, and so does offline with canCreateForm false.
     */
    private boolean checkCreateFormPermission(ArrayList<ProjectFormTypeVO> listFormTypes) {
        boolean canCreateForm = true;
        if (listFormTypes != null && !listFormTypes.isEmpty()) {
            if (mProjectFormTypeVO == null) {
                mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
            }

        } else {
            canCreateForm = false;
        }
        if (!CommonUtilities.isUserOnline(mActivity) && !(mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm())) {
            canCreateForm = false;

        }

        return canCreateForm;
    }
    /**
     * Saves the form parameter JSON as "<project>_<formType>.json" in listing directory 556, with
     * both ids cut at "$$". The form type is the current one when it has the defect app builder
     * code, else the defect type from listFormTypes, else the one from the plan-view list. Returns
     * null without a project or type, or on error.
     */
    protected String saveParamJSONToFile(String jsonString) {
        String jsonFilePath = null;

        try {
            String formTypeId=null;
            if (projectId != null) {
                if (mProjectFormTypeVO != null && mProjectFormTypeVO.getAppBuilderCode() != null && mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {

                    formTypeId = mProjectFormTypeVO.getFormTypeID();

                } else if (CommonUtilities.checkListAndReturnDefectObject(listFormTypes) != null) {
                    formTypeId = CommonUtilities.checkListAndReturnDefectObject(listFormTypes).getFormTypeID();
                } else if (CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView) != null) {
                    formTypeId = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView).getFormTypeID();
                }

                if(formTypeId!=null) {
                    FileHelper.writeDataInFile(jsonString, projectId.split("\\$\\$")[0] + "_" + formTypeId.split("\\$\\$")[0] + ".json", 556);
                    jsonFilePath = FileHelper.getListingDirectory(556).getAbsolutePath() + "/" + projectId.split("\\$\\$")[0] + "_" + formTypeId.split("\\$\\$")[0] + ".json";

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonFilePath;
    }


    /**
     * Any successful creation refreshes the recent defect list.
     */
    @Override
    public void onFormCreatedSuccessFully(String responseString, ResponseVO resultResponse, boolean hasAttachment) {
        callRecentDefectList();
    }

    /**
     * After an update, the selected form's actions are sorted and the last one is checked. If its
     * status is 0, the helper deletes the notification for its distribution list, and the id it
     * returns is cancelled in the notification manager. When online, the count of incomplete
     * actions is then requested through the activity.
     */
    @Override
    public void onFormUpdatedSuccessFully(String responseString) {
        try {
            if (selectedFormDetailsVO != null) {
                if (selectedFormDetailsVO.getActions() != null && !selectedFormDetailsVO.getActions().isEmpty() && selectedFormDetailsVO.getActions().size() > 0) {
                    Collections.sort(selectedFormDetailsVO.getActions());
                    ActionVO value = selectedFormDetailsVO.getActions().get(selectedFormDetailsVO.getActions().size() - 1);
                    if (value.getActionStatus() == 0) {
                        int notificationId = databaseHelper.deleteNotificationByDistListId(value.getDistListId());

                        NotificationManager nMgr = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nMgr != null) {
                            nMgr.cancel(notificationId);
                        }
                    }
                }

            }
            HashMap map = new HashMap<>();
            if (CommonUtilities.isUserOnline(mActivity)) {
                Actions_BO.getTotalInCompleteActionCount((NativeChangeListener) mActivity, false, map, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
/**
 * Requests recent defects for the current project. The cached list is cleared first. The request
 * is skipped when either form type list is non-empty and its defect type is missing or not
 * template type 1. The batch size is the pref_recent_defect_count setting, default "5", parsed as
 * an integer.
 */
private void callRecentDefectList(){
    recentDefectList = "";
    if (projectId != null && projectId.length() > 0) {

         if (listFormTypesForPlanView.size() > 0) {

             ProjectFormTypeVO projectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            if (projectFormTypeVO == null || projectFormTypeVO.getTemplateType() != 1) {
                return;
            }
        }
        if (listFormTypes.size() > 0) {
             ProjectFormTypeVO projectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
            if (projectFormTypeVO == null || projectFormTypeVO.getTemplateType() != 1) {
                return;
            }
        }
        HashMap map = new HashMap();
        map.put("projectId", projectId);
        map.put("recordBatchSize", Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mActivity).getString("pref_recent_defect_count", "5")));

        Defect_BO.getRecentDefects(this, map, false);
    }
}

    /**
     * Duplicates a listed form with isDuplicate 2, using the defect form type. Offline without
     * create permission it shows the alert; with no defect type it stops. Plan coordinates are
     * added when CREATE_DEFECT_FROM is 15.
     */
    @Override
    public void onDuplicateClick(FormDetailsVO formDetailsVO, int formDetailPosition, String locationId) {
        Bundle bundle = new Bundle();
        bundle.putInt("isDuplicate", 2);
        bundle.putString("project_id", projectId);
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        // A null location id clears the stored folder, so no locationId is sent, and it stays
        // cleared for later calls.
        if (locationId == null) {
            mFilesFolderListVO = null;
        }
        if (null != mFilesFolderListVO) {
            bundle.putInt("locationId", mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
        }
        if (mProjectFormTypeVO == null) {
            return;
        }
        if (mProjectFormTypeVO != null) {
            if (!CommonUtilities.isUserOnline(mActivity) && !mProjectFormTypeVO.isCanCreateForm()) {
                showPermissionDialogue();
                return;
            }
            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
        }


        Fragment frag = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (frag instanceof TabletPlanViewFragment) {
            // Marks a fixed rectangle in mode 4 on the plan view in the child container; failures
            // are printed and ignored.
            try {
                ((TabletPlanViewFragment) frag).setSelectedData(4, new Rect(638.6145873,465.2397582,810.1415106,203.7824969), pdfPageNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (CREATE_DEFECT_FROM == 15) {
            bundle.putDouble("pdfXCordinate", xCordinate);
            bundle.putDouble("pdfYCordinate", yCordinate);
            bundle.putInt("pdfCurrPageNo", pdfPageNum);
            bundle.putString("annotationId", annotationId);
            bundle.putBoolean("createPushPin", true);
        }
        bundle.putString("form_type_name", "");
        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        bundle.putString("recentDefectList", filePathRecentDefectJSON);
        bundle.putLong("observationId", formDetailsVO.getObservationId());
        bundle.putString("formId", formDetailsVO.getFormId());
        bundle.putString("msgId", formDetailsVO.getMsgId());


        if (mProjectFormTypeVO != null) {
            bundle.putString("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
            bundle.putString("formTypeCode", mProjectFormTypeVO.getCode());
            bundle.putString("formTypeName", mProjectFormTypeVO.getFormTypeName());
            bundle.putString("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));

        }

        callingFragment.openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
    }


    /**
     * A changed preference refreshes recent defects, so a new pref_recent_defect_count takes
     * effect.
     */
    @Subscribe
    public void onEvent(Preference preference) {
        callRecentDefectList();
    }


    /**
     * Prepares a copied observation for pasting. The description comes from the first message, due
     * days are recomputed when zero, the start date is set to today and the assigned user is
     * filled in. The observation must have at least one message.
     */
    protected void createDefectForPasteObservation(PFObservationDetailsVO observation) {
        observation.setDescription(observation.getMessages().get(0).getMsg_content1());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.US);
        Calendar c1 = Calendar.getInstance();

        // Due days come from the gap between the start and expected finish dates: ten days apart
        // gives "10", and zero or a negative gap gives "1". An unparseable date keeps the old
        // value.
        if (CommonUtilities.CheckWhetherStringIsZero(observation.getFormDueDays())) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(observation.getStartDate()));
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(sdf.parse(observation.getExpectedFinishDate()));
                long diffDays = (calendar2.getTimeInMillis() - calendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);

                observation.setFormDueDays(String.valueOf(diffDays > 0 ? diffDays : 1));
                c1.add(Calendar.DATE, (int) diffDays);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar c = Calendar.getInstance();
        // The start date becomes today's date, in yyyy-MM-dd format.
        observation.setStartDate(sdf.format(c.getTime()));

        String assigneduser;
        // The assigned-user text is "id#name, org", with the id cut at "$$"; for example "U1#Name,
        // Org". The distribution user is used before the assignee fields.
        if (observation.getDistVO() != null) {
            UserVO user = observation.getDistVO();
            assigneduser = user.getUserID().split("\\$\\$")[0] + "#" + user.getUserName() + ", " + user.getOrgName();
        } else {
            assigneduser = observation.getAssignedToUserId() + "#" + observation.getAssignedToUserName() + ", " + observation.getAssignedToUserOrgName();
        }

        observation.setAssignUser(assigneduser);
    }

    /**
     * Fills the offline form data with the copied observation's values under the form's field
     * keys, then wraps it in create parameters for project, location, revision and attachments.
     * formdata must not be null, and filesFolderListVO must have a tree detail.
     */
    protected HashMap<String, String> makeparamsForCreateObservation(PFObservationDetailsVO observation, HashMap<String, String> formdata, FilesFolderListVO filesFolderListVO, String id) {
        UserSessionProfile usp = CommonUtilities.getUsp();
        HashMap<String, String> params = new HashMap<>();

        // Originator text: the user id cut at "$$", then " | ", then "name, org", " # " and "name,
        // org" again.
        String originatorId = (usp.getUser_id().split("\\$\\$")[0]) + " | " + (usp.getUserName()) + ", " + usp.getOrgName() + " # " + usp.getUserName() + ", " + usp.getOrgName();
        formdata.put("_0_0_0_0_my:ORI_FORMTITLE", observation.getTitle());
        formdata.put("xdoc_0_0_0_0_my:ORI_FORMTITLE", observation.getTitle());

        formdata.put("xdoc_0_0_0_4_my:DefectDescription", observation.getDescription());
        formdata.put("xdoc_0_0_0_13_my:Defect_Description", observation.getDescription());
        formdata.put("xdoc_0_1_4_12_my:DS_FORMCONTENT1", observation.getDescription());
        formdata.put("xdoc_0_1_4_12_my:DS_FORMCONTENT", observation.getDescription());
        formdata.put("xdoc_0_1_4_11_my:DS_FORMCONTENT", observation.getDescription());

        // The location field is set only when the title and the path are both present, as
        // "id|title|path"; for example "42|Level 1|Site/Level 1".
        if (filesFolderListVO.getFolder_title() == null || filesFolderListVO.getFolder_title().isEmpty() || filesFolderListVO.getFolderPath() == null || filesFolderListVO.getFolderPath().isEmpty()) {

        } else {
            formdata.put("xdoc_0_0_0_5_my:Location", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "|" + filesFolderListVO.getFolder_title() + "|" + filesFolderListVO.getFolderPath());
            formdata.put("_0_0_0_5_my:Location", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "|" + filesFolderListVO.getFolder_title() + "|" + filesFolderListVO.getFolderPath());
        }
        formdata.put("_0_0_0_6_my:StartDate", observation.getStartDate());
        formdata.put("xdoc_0_0_0_6_my:StartDate", observation.getStartDate());
        formdata.put("_0_0_0_7_my:ExpectedFinishDate", "");
        formdata.put("xdoc_0_0_0_7_my:ExpectedFinishDate", "");
        formdata.put("xdoc_0_2_8_0_2_my:DS_ACTIONDUEDATE", observation.getFormDueDays());

        formdata.put("xdoc_0_0_0_16_my:ExpectedFinishDays", observation.getFormDueDays());
        formdata.put("xdoc_0_0_0_17_my:DistributionDays", observation.getFormDueDays());

        // The creation date is overwritten only if the form data already has one of those keys.
        if (formdata.containsKey("xdoc_0_0_0_20_my:FormCreationDate") || formdata.containsKey("_0_0_0_20_my:FormCreationDate")) {
            formdata.put("xdoc_0_0_0_20_my:FormCreationDate",observation.getOfflineFormCreationDate());
            formdata.put("_0_0_0_20_my:FormCreationDate", observation.getOfflineFormCreationDate());
        }

        formdata.put("_0_0_0_3_my:DefectTyoe", observation.getObservationDefectType());
        formdata.put("xdoc_0_0_0_3_my:DefectTyoe", observation.getObservationDefectType());
        formdata.put("xdoc_0_1_0_0_my:DS_WORKINGUSER", usp.getUserName() + "," + usp.getOrgName());
        formdata.put("xdoc_0_0_0_8_my:OriginatorId", originatorId);
        formdata.put("_0_0_0_10_0_0_my:AssignedToUser", observation.getAssignUser());

        formdata.put("xdoc_0_0_0_10_0_0_my:AssignedToUser", observation.getAssignUser());


        if (observation.getAssignUser() != null) {
            // The part before "#" of the assigned user, which is its id.
            formdata.put("xdoc_0_0_0_18_my:LastResponder_For_AssignedTo", observation.getAssignUser().split("\\#")[0]);
            formdata.put("_0_0_0_18_my:LastResponder_For_AssignedTo", observation.getAssignUser().split("\\#")[0]);
        }

        try {
            if (observation != null && observation.getAssignUser() != null) {
                String assign = observation.getAssignUser();
                String[] assignedTo;
                // The part after "#" is the display name and organisation.
                if (assign.split("#").length > 1) {
                    assignedTo = assign.split("#");
                    formdata.put("xdoc_0_0_0_22_my:Assigned", assignedTo[1]);
                }
            }


            if (filesFolderListVO != null) {
                formdata.put("xdoc_0_0_0_23_my:LocationName", filesFolderListVO.getFolderPath());
            }
            formdata.put("xdoc_0_0_0_24_my:DS_Logo","images/asite.gif");
            if (observation != null) {
                formdata.put("xdoc_0_0_0_25_my:Issue_Type", observation.getObservationDefectType());
            }

            // The start date is also stored in dd-MMM-yyyy format for display.
            if (observation != null && observation.getStartDate() != null) {
                SimpleDateFormat fromUser = CommonExtensionKt.getDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatYMD   = CommonExtensionKt.getDateFormat("dd-MMM-yyyy");

                formdata.put("xdoc_0_0_0_21_my:StartDateDisplay", formatYMD.format(fromUser.parse(observation.getStartDate())));
            }

            if (formdata.containsKey("DS_getDefectTypesForProjects_pf")) {
                formdata.put("DS_getDefectTypesForProjects_pf", "");
            }
            if (formdata.containsKey("DS_getAllLocationByProject_PF")) {
                formdata.put("DS_getAllLocationByProject_PF", "");
            }


            if (observation != null && observation.getStatusName() != null) {
                String statusCode = String.valueOf(observation.getStatusId());
                String statusName = observation.getStatusName();
            }

            formdata.put("xdoc_0_1_3_1_my:DS_FORMGROUPCODE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ExpectedFinishDays was put above, so this finds the key and stores "401".
        formdata.put("xdoc_0_2_4_my:DS_AUTODISTRIBUTE", formdata.containsKey("xdoc_0_0_0_16_my:ExpectedFinishDays") ? "401" : "3");
        formdata.put("xdoc_0_2_8_0_1_my:DS_FORMACTIONS", "3#Respond");
        if (observation.getDistVO() != null) {
            UserVO user = observation.getDistVO();
            formdata.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", user.getUserID().split("\\$\\$")[0]);
        } else {
            formdata.put("xdoc_0_2_8_0_0_my:DS_PROJDISTUSERS", observation.getAssignedToUserId());
        }

        if (!formdata.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(formdata);
            params = new HashMap<>();
            params.put("offlineFormDataJson", json);
            params.put("appType","2");
            params.put("instanceGroupId", observation.getInstanceGroupId());
            params.put("hasAttachement", "false");
            params.put("isUploadAttachmentInTemp", "false");
            // The data center part of the selection is fixed at "2" here.
            params.put("formSelectRadiobutton", "2_" + projectId + "_" + observation.getFormTypeId());
            params.put("project_id", projectId);
            params.put("isFromApps", "true");
            params.put("isFromAndroidApp", "true");
            params.put("isResponseRequired", "true");
            params.put("applicationId", "3");
            params.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "");
            params.put("revisionId", filesFolderListVO.getPfLocationTreeDetail().getRevisionId());
            try {
                JSONObject locationObject = new JSONObject();
                if (filesFolderListVO.getPfLocationTreeDetail() != null && ((filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "") != null))
                    locationObject.put("locationId", filesFolderListVO.getPfLocationTreeDetail().getLocationId() + "");

                if (projectId != null)
                    locationObject.put("projectId", projectId);
                if (this.mFilesFolderListVO != null && (this.mFilesFolderListVO.getFolderId() != null))
                    locationObject.put("folderId", this.mFilesFolderListVO.getFolderId());

                params.put("assocLocationSelection", locationObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A given id keeps the same offline form, as when editing; otherwise the current time
            // in milliseconds creates a new one.
            params.put("offlineFormId", TextUtils.isEmpty(id) ? String.valueOf(System.currentTimeMillis()) : id);
            if (observation.getAssignUser() != null) {
                formdata.put("assignedToUser", observation.getAssignUser().split("\\#")[0]);
                params.put("assignedToUser", observation.getAssignUser().split("\\#")[0]);
            }

            params.put("isDraft", "false");
            params.put("save_draft", "0");
            params.put("formAction", "create");
            params.put("msg_type_id", "1");
            params.put("msg_type_code", "ORI");

            // Each attachment adds an upFile entry by its index, and attachedDocs_ keeps the last
            // file name. getAttachments must not be null.
            for (int i = 0; i < observation.getAttachments().size(); i++) {
                params.put("isUploadAttachmentInTemp", "true");
                params.put("attachedDocs_", observation.getAttachments().get(i).getFilename());
                params.put("upFile" + i, observation.getAttachments().get(i).getAttachmentpath());
                AdoddleLog.d("LOG", "attachedDocs_" + observation.getAttachments().get(i).getFilename() + "");

                AdoddleLog.d("LOG", "upFile" + i + observation.getAttachments().get(i).getAttachmentpath() + "");
            }
        }
        return params;
    }

    /**
     * Copies the pinned observation with the given annotation. CREATE_DEFECT_FROM and annotationId
     * are set even if nothing matches. revisionId must be set, and ApplicationStore must hold the
     * observation list for it, since the list is iterated without a null check.
     */
    @Override
    public void copyObservation(String annotations) {
        CREATE_DEFECT_FROM = 15;
        annotationId = annotations;
        ArrayList<PFObservationVO> obervationDetailsVOList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
        PFObservationVO selectedCopiedData = null;
        for (PFObservationVO observationVO : obervationDetailsVOList) {
            if (observationVO.getAnnotationId() != null && observationVO.getAnnotationId().equalsIgnoreCase(annotations)) {
                selectedCopiedData = observationVO;
                break;
            }
        }
        if (selectedCopiedData != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("observationId", String.valueOf(selectedCopiedData.getObservationId()));
            param.put("projectId", projectId);
            param.put("isAllowToCompleteAction", "false");
            param.put("template_type_id", String.valueOf(selectedCopiedData.getTemplateType()));

            Defect_BO.copyObservationFromPlanView(this, param, true);
        }
    }

    /**
     * Pastes the copied observation at a plan point. It finds the target location, prepares the
     * observation and picks the defect form type. With an annotation and a target location it
     * creates the form directly and records its pin. Otherwise it opens the create screen with
     * isDuplicate 4 so the user can check the location.
     */
    @Override
    public void pasteObservation(final double pdfContainerRelativeXPointInPixel, final double pdfContainerRelativeYPointInPixel, final int pdfPageNumberOnPage, String annotationId) {

        try {

            CREATE_DEFECT_FROM = 15;
            xCordinate = pdfContainerRelativeXPointInPixel;
            yCordinate = pdfContainerRelativeYPointInPixel;
            pdfPageNum = pdfPageNumberOnPage;
            // Sets locationVOForPaste; when nothing matches, the last target remains.
            renderLocationPath(annotationId);
            createDefectForPasteObservation(observationDetailsVO);
            // The plan-view list is used only when the main list has no defect type.
            mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
            if(mProjectFormTypeVO == null && listFormTypesForPlanView.size() > 0){
                mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
            }
            if (!TextUtils.isEmpty(annotationId) && locationVOForPaste != null) {

                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                HashMap<String, String> hashMap = new Gson().fromJson(defectParamJsonList, type);

                // The form data is defectParamJsonList parsed afresh and then filled with the
                // observation's values.
                final HashMap<String, String> params = makeparamsForCreateObservation(observationDetailsVO, hashMap, locationVOForPaste, null);
                if(observationDetailsVO != null)
                params.put("template_type_id", String.valueOf(observationDetailsVO.getTemplateType()));
                if (mProjectFormTypeVO != null) {

                    // Draws a paste pin at the given point and adds coordinates, annotationId and
                    // locationId to params.
                    createPushPinAnnot(pdfContainerRelativeXPointInPixel, pdfContainerRelativeYPointInPixel, pdfPageNumberOnPage, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), annotationId, true, locationVOForPaste, params, true);
                    params.put("appBuilderId",  mProjectFormTypeVO.getAppBuilderCode());
                    params.put("formTypeCode",  mProjectFormTypeVO.getCode());
                    params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                    params.put("formTypeId",  mProjectFormTypeVO.getFormTypeID());
                    if(observationDetailsVO == null || observationDetailsVO.getTemplateType() <1)
                    params.put("template_type_id", String.valueOf(mProjectFormTypeVO.getTemplateType()));
                }
                // The target location's page is used first; page 0 means unknown, in which case
                // the page where the paste happened is used.
                if(locationVOForPaste != null && locationVOForPaste.getPfLocationTreeDetail() != null && locationVOForPaste.getPfLocationTreeDetail().getPageNumber()!=0)
                {
                    params.put("page_number", String.valueOf(locationVOForPaste.getPfLocationTreeDetail().getPageNumber()));
                }else {
                    params.put("page_number", String.valueOf(pdfPageNumberOnPage));
                }

                Defect_BO.createFormForPaste(this, params, false);

                // Records the new offline form with its pin, so that delete, edit, Done and Cancel
                // can find it.
                mapFormIdAnnotId.put(params.get("offlineFormId"), params.get("annotationId"));
            } else {


                Bundle dataBundle = new Bundle();

                dataBundle.putInt("isDuplicate", 4);
                dataBundle.putString("project_id", projectId);
                dataBundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
                if (mProjectFormTypeVO != null) {
                    dataBundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                    dataBundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                }


                // Same fixed rectangle and mode as in onDuplicateClick.
                Fragment fragment1 = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if(fragment1 instanceof TabletPlanViewFragment)
                {
                    try {
                        ((TabletPlanViewFragment)fragment1).setSelectedData(4, new Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969),pdfPageNum);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // CREATE_DEFECT_FROM was set to 15 at the start, so the plan coordinates are
                // always added on this path.
                if (CREATE_DEFECT_FROM == 15) {//If Defect is created from Pdf Screen

                    dataBundle.putDouble("pdfXCordinate", pdfContainerRelativeXPointInPixel);
                    dataBundle.putDouble("pdfYCordinate", pdfContainerRelativeYPointInPixel);
                    dataBundle.putInt("pdfCurrPageNo",pdfPageNumberOnPage);
	                dataBundle.putBoolean("createPushPin", true);
                    if (locationVOForPaste != null)
                        dataBundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                }
                if(locationVOForPaste != null){
                    dataBundle.putInt("locationId", locationVOForPaste.getPfLocationTreeDetail().getLocationId());
                }
                dataBundle.putString("form_type_name", "");
                dataBundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                dataBundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                dataBundle.putString("defectParamJsonList", filePathDefectParamJson);
                dataBundle.putString("recentDefectList", filePathRecentDefectJSON);
                dataBundle.putLong("observationId", observationDetailsVO.getObservationId());
                dataBundle.putString("formId", observationDetailsVO.getFormId());
                dataBundle.putString("msgId", observationDetailsVO.getMsgId());
                // mProjectFormTypeVO is used directly here, so a defect form type must be
                // available.
                dataBundle.putString("appBuilderId",  mProjectFormTypeVO.getAppBuilderCode());
                dataBundle.putString("formTypeCode",  mProjectFormTypeVO.getCode());
                dataBundle.putString("formTypeName",mProjectFormTypeVO.getFormTypeName());
                dataBundle.putString("template_type_id",String.valueOf(mProjectFormTypeVO.getTemplateType()));
                openCreateDefectFormFragment(dataBundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                CommonUtilities.showToast(mActivity, getString(R.string.verify_location_paste), Toast.LENGTH_LONG);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the native create screen with the cached JSON strings and the current page. dcId comes
     * from the project details or, failing that, from the dcId field when it is above 0.
     */
    @Override
    public void openCreateDefectFormFragment(Bundle dataBundle, String defectAllLocationPathJson, String defectManageTypeJson,
                                             String defectParamJsonList, String recentDefectList) {
        if (mProjectDetailsVO != null) {
            dataBundle.putInt("dcId", mProjectDetailsVO.getDcId());
        } else if (dcId > 0) {
            dataBundle.putInt("dcId", dcId);
        }
        if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
        }
        CreateDefectFormFragment createDefectFormFragment = new CreateDefectFormFragment();
        createDefectFormFragment.setArguments(dataBundle);
        createDefectFormFragment.setDefectAllLocationPathJson(defectAllLocationPathJson);
        createDefectFormFragment.setDefectManageTypeJson(defectManageTypeJson);
        createDefectFormFragment.setDefectParamJsonList(defectParamJsonList);
        createDefectFormFragment.setLocationPDFPageNumber(getPdfPageNum());
        createDefectFormFragment.setRecentDefectList(recentDefectList);
        if (getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(createDefectFormFragment, dataBundle);
        } else {
            mNavController.push(createDefectFormFragment);
        }
    }

    /**
     * For example, pdfPageNum 3 returns 3, and pdfPageNum 0 with a location on page 2 returns 2.
     * With neither it returns 0.
     */
    @Override
    public int getPdfPageNum() {
        if(pdfPageNum != 0)
            return pdfPageNum;
        else if(mPFLocationTreeVO != null)
            return mPFLocationTreeVO.getPageNumber();
        return 0;
    }

    /**
     * Deletes a form pasted in this copy session, found by its pin. Only pins recorded in
     * mapFormIdAnnotId are handled, and the entry is removed once the delete is sent.
     */
    @Override
    public void deleteObservation(String annotationId) {
        if (mapFormIdAnnotId.isEmpty())
            return;
        if (mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> params = new HashMap<>();
            final String offlineFormId = getOfflineFormIdFromAnnotationId(annotationId);
            params.put("offlineFormId", offlineFormId);
            params.put("projectId", projectId);
            Defect_BO.deleteDefect(this, params, false);
            mapFormIdAnnotId.remove(offlineFormId);
        }
    }

    /**
     * Opens a pasted form for editing, found by its pin. CREATE_DEFECT_FROM and annotationId are
     * set before the checks, so they change even when the pin does not belong to this session.
     */
    @Override
    public void editObservation(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;
        if (mapFormIdAnnotId.isEmpty())
            return;
        if (mapFormIdAnnotId.containsValue(annotationId)) {
            HashMap<String, String> params = new HashMap<>();
            final String offlineFormId = getOfflineFormIdFromAnnotationId(annotationId);
            params.put("offlineFormId", offlineFormId);
            params.put("projectId", projectId);
            Defect_BO.editDefect(this, params, true);
        }
    }

    /**
     * Copying needs form types. Online that is enough; offline the defect type must also allow
     * creation. Otherwise the permission alert is shown and false is returned.
     */
    @Override
    public boolean isPermissionForCopyObservation() {
        if (listFormTypes == null || listFormTypes.isEmpty()) {
            showPermissionDialogue();
            return false;
        }
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        if (CommonUtilities.isUserOnline(mActivity)) {
            return true;
        }
        if (mProjectFormTypeVO != null && mProjectFormTypeVO.isCanCreateForm()) {
            return true;
        }
        showPermissionDialogue();
        return false;
    }

    /**
     * Keeps the copied observation for later pastes and turns copy-paste mode on through
     * EnableCopyPasteDefectMode.
     */
    @Override
    public void onFormSaved(PFObservationDetailsVO observationDetailsVO) {
        this.observationDetailsVO = observationDetailsVO;
        CommonUtilities.showToast(mActivity, getString(R.string.defect_copied), Toast.LENGTH_LONG);
        EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
    }

    /**
     * Finds the location to paste into, by annotation id if one is given, otherwise by the current location id.
     */
    protected void renderLocationPath(String annotationId) {

        // defectAllLocationPathJson must hold the location list, and each entry must have a tree
        // detail. Annotation ids are compared ignoring case, and a stored "null" text never
        // matches.
        Type type = new TypeToken<ArrayList<FilesFolderListVO>>() {
        }.getType();
        ArrayList<FilesFolderListVO> modelArrayList = new Gson().fromJson(defectAllLocationPathJson, type);
        if (!TextUtils.isEmpty(annotationId)) {
            for (int i = 0; i < modelArrayList.size(); i++) {
                if (modelArrayList.get(i).getPfLocationTreeDetail().getAnnotationId() != null &&
                        !modelArrayList.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null") &&
                        modelArrayList.get(i).getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(annotationId)) {
                    locationVOForPaste = modelArrayList.get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < modelArrayList.size(); i++) {
                if (modelArrayList.get(i).getPfLocationTreeDetail().getLocationId() != 0 && modelArrayList.get(i).getPfLocationTreeDetail().getLocationId() == locationId) {
                    locationVOForPaste = modelArrayList.get(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns the offline form id of the first entry whose pin equals the given id, comparing
     * null-safely, or an empty string when none does.
     */
    protected String getOfflineFormIdFromAnnotationId(String defectAnnotationId) {
        for (Map.Entry<String, String> mEntry : mapFormIdAnnotId.entrySet()) {
            if (Objects.equals(defectAnnotationId, mEntry.getValue())) {
                return mEntry.getKey();
            }
        }
        return "";
    }

    @Override
    public String getProjectId() {
        return projectId;
    }

    /**
     * Reports the sync status of the pinned observation, or -1 when none matches, which is the
     * same value a real status of -1 gives. It also sets CREATE_DEFECT_FROM to 15 and records
     * annotationId.
     */
    @Override
    public int getServerSyncStatus(String annotationId) {
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;

        String revId = revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        return (observation != null) ? observation.getIsServerSyncStatus() : -1;
    }

    @Override
    public boolean isUserOnline() {
        return CommonUtilities.isUserOnline(mActivity);
    }

    /**
     * Sends a pinned observation again through createForm with the activity as listener. A missing
     * app builder id, type id or type code, or a template type of 0 or -1, is filled from the
     * current form type. With no match it does nothing.
     */
    @Override
    public void retryObservation(String annotationId) {
        String revId = revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        if (observation != null) {
            final HashMap params = new HashMap<>();
            params.put("offlineFormId", observation.getFormId());
            params.put("projectId", observation.getProjectId());
            params.put("appBuilderId", observation.getAppBuilderID());
            params.put("formTypeCode", observation.getFormTypeCode());
            params.put("template_type_id", observation.getTemplateType());
            params.put("formTypeId", observation.getFormTypeId());
            if(mProjectFormTypeVO != null) {
                params.put("formTypeName", mProjectFormTypeVO.getFormTypeName());
                if(observation.getAppBuilderID() == null || observation.getAppBuilderID().isEmpty())
                params.put("appBuilderId", mProjectFormTypeVO.getAppBuilderCode());
                if(observation.getFormTypeId() == null || observation.getFormTypeId().isEmpty())
                params.put("formTypeId", mProjectFormTypeVO.getFormTypeID());
                if(observation.getFormTypeCode() == null || observation.getFormTypeCode().isEmpty())
                params.put("formTypeCode",mProjectFormTypeVO.getCode());
                if(observation.getTemplateType() == 0 || observation.getTemplateType() == -1)
                params.put("template_type_id", mProjectFormTypeVO.getTemplateType());
            }
            Defect_BO.createForm((NativeChangeListener) mActivity, params, false);
        }
    }

    /**
     * Deletes the pinned observation's offline form. The project id comes from the location detail
     * when present, otherwise from the observation.
     */
    @Override
    public void deleteFailedObservation(String annotationId) {
        String revId = revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        if (observation != null) {
            final HashMap<String, String> params = new HashMap<>();
            params.put("offlineFormId", observation.getFormId());
            if (observation.getLocationDetailVO() != null) {
                params.put("projectId", observation.getLocationDetailVO().getProjectId());
            } else {
                params.put("projectId", observation.getProjectId());
            }
            Defect_BO.deleteDefect(this, params, false);
        }
    }

    /**
     * Template type of the current form type, or 0 when there is none.
     */
    public int getProjectTemplateType(){
        return mProjectFormTypeVO !=null ?mProjectFormTypeVO.getTemplateType():0;
    }

    /**
     * Template type for a pinned observation. When the current form type is template 1, it is the
     * observation's own type, or 0 if the observation is not found; otherwise it is the form
     * type's. Without a current form type it returns 0. It also sets CREATE_DEFECT_FROM to 15 and
     * annotationId.
     */
    @Override
    public int getTemplateType(String annotationId) {
        int template_type_id = 0;
        CREATE_DEFECT_FROM = 15;
        this.annotationId = annotationId;

        String revId = this.revisionId.split("\\$\\$")[0];
        ArrayList<PFObservationVO> listObservations = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revId);
        PFObservationVO observation = null;
        for (PFObservationVO pfObservationVO : listObservations) {
            if (pfObservationVO.getAnnotationId() != null && pfObservationVO.getAnnotationId().equalsIgnoreCase(annotationId)) {
                observation = pfObservationVO;
                break;
            }
        }
        if(mProjectFormTypeVO != null)
            if(mProjectFormTypeVO.getTemplateType()== 1)
                template_type_id = observation != null ? observation.getTemplateType() : 0;
            else
                template_type_id = mProjectFormTypeVO.getTemplateType();
        return template_type_id;
    }

    /**
     * Creates the form for an edited paste. The form data is defectParamJsonList filled from the
     * observation, placed at locationVOForPaste, the target set by the last renderLocationPath.
     * The given page replaces pdfPageNum and is sent as page_number.
     */
    @Override
    public void onFormEdited(PFObservationDetailsVO observationVO, String theOfflineFormId, int pageInded) {
        this.mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        this.pdfPageNum = pageInded;
        Gson gson = new Gson();
        HashMap<String, String> map = gson.fromJson(defectParamJsonList, new TypeToken<HashMap<String, String>>() {
        }.getType());
        map = makeparamsForCreateObservation(observationVO, map, locationVOForPaste, theOfflineFormId);

        // With no offline form id a new push pin is created at xCordinate/yCordinate. Otherwise the
        // pasted form reuses the source observation's coordinates and annotation id.
        if (TextUtils.isEmpty(theOfflineFormId) && mProjectFormTypeVO != null) {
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

    /**
     * Commits all forms pasted in this session by sending their offline ids joined with commas,
     * for example "1700,1701", then clears the map and the copied observation. With nothing pasted
     * it does nothing.
     */
    public void onDoneClickInPlanView() {

        if (!mapFormIdAnnotId.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("offlineFormIds", TextUtils.join(",", mapFormIdAnnotId.keySet()));
            map.put("projectId", projectId);
            Defect_BO.doneCopyMode(this, map, false);
            mapFormIdAnnotId.clear();
            observationDetailsVO = null;
        }


    }

    /**
     * Same as onDoneClickInPlanView, except that the ids are sent to cancel copy mode.
     */
    public void onCancelClickInPlanView() {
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
     * Pops the child back stack at once, then turns copy-paste mode off through
     * EnableCopyPasteDefectMode(false).
     */
    public void onCancelCopyMode() {
        getChildFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new EnableCopyPasteDefectMode(false));
    }

    /**
     * Requests the distribution users for the project with action id 11 and appId as rmft. The
     * organisation and user ids are added only when the manage type has them.
     */
    protected void getDistUserList(DefectManageTypeVO manageTypeVO, String appId) {
        HashMap map = new HashMap();
        map.put("projectId", projectId);
        map.put("project_id", projectId);
        map.put("action_id", "11");
        map.put("rmft", appId);
        if (manageTypeVO.getOrgId() != null)
            map.put("orgId", manageTypeVO.getOrgId());
        if (manageTypeVO.getUserID() != null)
            map.put("userID", manageTypeVO.getUserID());

        Defect_BO.getDistributionUserList(map, this, true);
    }


    /**
     * Fills a bundle for creating a defect from the copied observation, with isDuplicate 3 and the
     * defect form type. Without a defect form type the bundle is left untouched.
     * observationDetailsVO must be set.
     */
    protected void prepareBundleForCreateDefect(Bundle bundle) {
        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
        if (mProjectFormTypeVO == null)
            return;

        bundle.putInt("isDuplicate", 3);
        bundle.putString("project_id", projectId);
        bundle.putString("ObservationDetails", new Gson().toJson(observationDetailsVO));
        if (mProjectFormTypeVO != null) {
            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
        }
        if (CREATE_DEFECT_FROM == 15) {
            bundle.putDouble("pdfXCordinate", xCordinate);
            bundle.putDouble("pdfYCordinate", yCordinate);
            bundle.putInt("pdfCurrPageNo", pdfPageNum);
            bundle.putBoolean("createPushPin", true);
            // Plan creation looks up the annotation of the observation's location. Location ids of
            // 0 are skipped, and no match adds no annotationId.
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
        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        bundle.putString("recentDefectList", filePathRecentDefectJSON);
        bundle.putLong("observationId", observationDetailsVO.getObservationId());
        bundle.putString("formId", observationDetailsVO.getFormId());
        bundle.putString("msgId", observationDetailsVO.getMsgId());
    }

    /**
     * Returns the local path of an attachment,
     * "<storage>/<loginUserType>_<user>/<project>/Defect/Attachments/<revision>.<type>", with the
     * ids cut at "$$". The directories are created as a side effect; the file itself may not
     * exist.
     */
    protected File checkFileIsavailable(DocumentVO mDocumentVO, String RevId, String projectId) {
        String user_id = CommonUtilities.getUsp().getUser_id();
        // split returns at least one element for any string, so this check passes for all non-null
        // ids.
        if (projectId.split("\\$\\$").length > 0 && RevId.split("\\$\\$").length > 0 && user_id.split("\\$\\$").length > 0) {
            projectId = projectId.split("\\$\\$")[0];
            RevId = RevId.split("\\$\\$")[0];
            user_id = user_id.split("\\$\\$")[0];
        }
        File mFile = new File(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + user_id + "/" + projectId + "/Defect/Attachments");
        mFile.mkdirs();
        File mFileNew = new File(mFile + "/" + RevId + "." + mDocumentVO.getDocument_type());
        return mFileNew;
    }

    /**
     * Loads an attachment. Online, a cached file is used unless a download is forced; otherwise a
     * download is requested with the target folder and file name. Offline, the stored offline file
     * is handed over directly.
     */
    @Override
    public void onAttachmentItemClick(DocumentVO mDocumentVO, String projectId, Msg_VO mMsgVO, boolean isDownLoadFileCall) {
        String folder_id = mDocumentVO.getFolder_id();
        String Rev_id = mDocumentVO.getRev_id();
        mDocumentVO.getFilename();
        if(CommonUtilities.isUserOnline(mActivity))
        {
            if (checkFileIsavailable(mDocumentVO,mDocumentVO.getRev_id(),projectId).exists()&&!isDownLoadFileCall) {
                File mFileAce = checkFileIsavailable(mDocumentVO,mDocumentVO.getRev_id(),projectId);
                mOnAttchmentLoadedListener.OnAttachmentLoaded(mFileAce);
            } else {
                String user_id = CommonUtilities.getUsp(mActivity).getUser_id();
                HashMap map = new HashMap();
                map.put("projectId", projectId);

                map.put("folderId", folder_id);
                map.put("revisionId", Rev_id);
                user_id = user_id.split("\\$\\$")[0];
                projectId = projectId.split("\\$\\$")[0];
                Rev_id = Rev_id.split("\\$\\$")[0];
                user_id = user_id.split("\\$\\$")[0];
                map.put("Path", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH + "/" + CommonUtilities.getPrefInt(mActivity, "loginUserType", 0) + "_" + user_id + "/" + projectId + "/Defect/Attachments");
                map.put("ImageName", Rev_id + "." + mDocumentVO.getDocument_type());
                // isStop is false while the file is downloading or when a download is forced, and
                // true otherwise.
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

    /**
     * The dialog is shown only when the activity is not finishing.
     */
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
            if (!mActivity.isFinishing())
                builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the location paths as "location_<project>.json" and returns the path, or null when
     * there is no project.
     */
    protected String saveAllLocationPathDataJSONToFile(String defectAllLocationPathJSON) {
        if (projectId != null) {
            FileHelper.writeDataInFile(defectAllLocationPathJSON, "location_" + projectId.split("\\$\\$")[0] + ".json", 556);
            return FileHelper.getListingDirectory(556).getAbsolutePath() + "/location_" + projectId.split("\\$\\$")[0] + ".json";
        } else
            return null;
    }

    /**
     * Saves the manage types as "manageTypes_<project>.json" and returns the path, or null when
     * there is no project.
     */
    protected String saveAllManageTypeDataJSONToFile(String defectAllLocationPathJSON) {
        if (projectId != null) {
            FileHelper.writeDataInFile(defectAllLocationPathJSON, "manageTypes_" + projectId.split("\\$\\$")[0] + ".json", 556);
            return FileHelper.getListingDirectory(556).getAbsolutePath() + "/manageTypes_" + projectId.split("\\$\\$")[0] + ".json";
        } else
            return null;
    }

    /**
     * Opens the defect list for the whole workspace. folderId is "0" whether or not a location is
     * selected, and the filter's defect-only flags are reset. The location list opens unless a
     * plan view is shown, and the defect list opens only for a tablet caller.
     */
    public void openDefectFormList() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("isWorkspace", "1");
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
            if (!((getChildFragmentManager().findFragmentById(R.id.frameContainer) instanceof TabletPlanViewFragment)))
                callingFragment.openLocationListFragment(bundle);
            if (callingFragment instanceof TabletBaseDefectFragment)
                callingFragment.openDefectFormListFragment(bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a filter applied on tab 556. It sets the drawer tag, closes the drawer, reports the
     * new state and reloads the plan pins. It then either requests the form type by name or clears
     * that filter value and asks the lists to reload.
     */
    @Override
    public void onApplyFilterSuccessFull(int tabId, String filterStr) {
        if (tabId == 556) {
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

    /**
     * Returns the selected location id as text, not a folder id, or null when no location is
     * selected.
     */
    @Override
    public String getFolderId() {
        if (mFilesFolderListVO != null)
            return String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
        else
            return null;
    }

    /**
     * On tab 556 a project change updates projectId and is forwarded to the filter fragment when
     * one is in R.id.framefilter.
     */
    @Subscribe
    public void onEvent(ProjectListFragmentEvent event) {
        if (event.getTabId() == 556) {
            projectId = event.getProjectId();
            if ((getChildFragmentManager().findFragmentById(R.id.framefilter)) != null) {
                Fragment f = getChildFragmentManager().findFragmentById(R.id.framefilter);
                if (f instanceof BaseFilterFragment)
                    ((BaseFilterFragment) f).onProjectSelectedNotify(projectId, event.getProjectDetailsVO());
            }
        }
    }

    /**
     * On tab 556 a folder change sets locationId from the folder id, which must be numeric; null
     * sets 0.
     */
    @Subscribe
    public void onEvent(FolderSelectEvent event) {
        if (event.getTabId() == 556) {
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


    /**
     * Starts creating from the location listing. The plan values are cleared first. Several form
     * types open a chooser, a single one is used directly, and none shows a toast. Offline
     * template-1 types fetch the complete details first; handleResponseOfCompleteFormTypeDetails
     * then continues with this locationId and isCalibrated.
     */
    @Override
    public void createAppsAndDefectsFromListing(String locationId, boolean isCalibrated) {

        CREATE_DEFECT_FROM = 12;
        selectedFormDetailsVO = null;
        isFormCreatingFromFAB = false;
        if (mapParams == null)
            mapParams = new HashMap();

        mapParams.clear();

        if (!(listFormTypes == null || listFormTypes.isEmpty())) {
            // Several form types: let the user pick one
            if (listFormTypes.size() > 1) {
                // Several form types open the chooser dialog.
                CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypes, !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                    @Override
                    public void onItemClick(View view, int position, Object model) {
                        if (model instanceof ProjectFormTypeVO) {
                            mProjectFormTypeVO = (ProjectFormTypeVO) model;
                            mProjectFormTypeVO.setFromMapView(false);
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
            // Toast duration 0 is Toast.LENGTH_SHORT.
            CommonUtilities.showToast(getActivity(), getResources().getString(R.string.string_msg_no_defect_form_available), 0);
        }

    }

    // Handlers that start defect and form creation: from the floating button, from the plan view,
    // from a long press on the page, and the helpers that pick an app type and open the chosen
    // form or defect.
    @Override
    public void createAppsAndDefectsByFAB() {
        // Starts creating from the floating button in the same way as the listing, but with the
        // stored locationId and isCalibrated.
        CREATE_DEFECT_FROM = 12;
        isFormCreatingFromFAB = false;
        selectedFormDetailsVO = null; // create new app/defect
        if (mapParams == null) {
            mapParams = new HashMap();
        }
        mapParams.clear();
        // With a project and no form types, a toast is shown; a single type is used directly. In
        // every other case, including when no project is set, the create-apps dialog lets the user
        // choose.
        if (projectId != null && !projectId.isEmpty() && listFormTypes.size() == 0) {
            CommonUtilities.showToast(getActivity(), getResources().getString(R.string.string_msg_no_defect_form_available), Toast.LENGTH_SHORT);
        } else {
            if (projectId != null && !projectId.isEmpty() && listFormTypes.size() == 1) {
                mProjectFormTypeVO = listFormTypes.get(0);
                mProjectFormTypeVO.setFromMapView(false);
                if (!CommonUtilities.isUserOnline(mActivity) && mProjectFormTypeVO.getTemplateType() == 1) {
                    getCompleteProjectTypeDetail(mProjectFormTypeVO, String.valueOf(locationId), isCalibrated);
                } else {
                    checkDefectAndProcessFormOrDefect(mProjectFormTypeVO, String.valueOf(locationId), isCalibrated);
                }
            } else {
                // The dialog is built once. Its response listener switches the project, installs
                // the form types and JSON it returns, and saves each of them to its file.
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
                            mProjectDetailsVO = (ProjectDetailsVO) bundle.getSerializable("projectDetailsVO");
                            projectId = mProjectDetailsVO.getProjectID();
                            defectAllLocationPathJson = bundle.getString("defectAllLocationPathJson");
                            allLocationPathJsonOffline = bundle.getString("allLocationPathJsonOffline");
                            recentDefectList = bundle.getString("recentDefectList");
                            defectManageTypeJson = bundle.getString("defectManageTypeJson");
                            defectParamJsonList = bundle.getString("defectParamJsonList");
                            listFormTypes = (ArrayList<ProjectFormTypeVO>) bundle.getSerializable("filterProjectFormTypeList");
                            hasCreateDefectPermission = true;
                            filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);
                            filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(defectAllLocationPathJson);
                            filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);
                            filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
                        }
                    });
                }
                createAppsDialog.show(projectId, searchProjectIds, listFormTypes, true);
            }
        }
    }

    /**
     * Starts creating from the plan after a long press, with the plan-view types marked as
     * map-view. A single type is used directly, several open a chooser, and none shows the
     * permission alert.
     */
    public void createAppsAndDefectsFromPlanview() {
        try {
            if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {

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
     * Requests the complete form type details. Location and calibration are sent only for listing
     * types, and isFromMapView is always sent because the reply handler reads it to pick the path.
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

    /**
     * Hides the step bar and the left panel, then sends defect types (recognised by app builder
     * code) to processDefectOrXsnCreation and all others to onCreateNewForm.
     */
    public void checkDataAndProcessDefectOrOtherForm(ProjectFormTypeVO mProjectFormTypeVO) {
        try {
            if (this instanceof TabletSnaggingFragment) {
                ((TabletSnaggingFragment) this).showHideStepItemLayout(View.GONE);
            }
            hideLeftPanel(isOtherProjectFormAssociatedView);

            if (mProjectFormTypeVO.getAppBuilderCode() != null && !mProjectFormTypeVO.getAppBuilderCode().isEmpty() && mProjectFormTypeVO.getAppBuilderCode().equalsIgnoreCase(DefectPinUtils.getDEF_APP_BUILDER_ID())) {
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
     * On snagging fragments the flow is marked as a FAB creation. Defect types then go to
     * onClickAddDefect and all others to onCreateNewForm.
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

    /**
     * Opens creation for a defect type. Online, template 2 opens the web create form and other
     * types the native form; offline this happens only when the type allows creation. A null
     * locationId clears the selected location. On the failure paths hasCreateDefectPermission
     * becomes false and the alert is shown.
     */
    @Override
    public void onClickAddDefect(ProjectFormTypeVO mProjectFormTypeVO, String locationId, boolean isCalibrated) {
        CREATE_DEFECT_FROM = 12;
        if (listFormTypes != null && !listFormTypes.isEmpty()) {
            this.mProjectFormTypeVO = mProjectFormTypeVO;
            if (locationId == null)
                mFilesFolderListVO = null;
            if (this.mProjectFormTypeVO != null) {
                if (CommonUtilities.isUserOnline(mActivity)) {
                    if (this.mProjectFormTypeVO.getTemplateType() == 2) {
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
    public void openDefectFormFragment(int createType, double finalDx, double finalDy, int finalPgno, String lastAnnotId) {
        selectedFormDetailsVO = null;// we are setting it to null, so a new form(not saved form) can be opened.
        try {
            // Records the long-press point, page and annotation for the create flow that follows,
            // and resets mapParams so it holds only page_number.
            CREATE_DEFECT_FROM = 15;
            isFormCreatingFromFAB = false;
            xCordinate = finalDx;
            yCordinate = finalDy;
            pdfPageNum = finalPgno;
            annotationId = lastAnnotId;
            if (mapParams == null) {
                mapParams = new HashMap();
            }
            mapParams.clear();
            mapParams.put("page_number", String.valueOf(pdfPageNum));
            // The form type reply carries isProcessCreate and then calls
            // createAppsAndDefectsFromPlanview.
            callAppTypeListOnLongPress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the plan's form types with isFromMapView and isProcessCreate, so that the reply
     * continues creation; extraParam asks for a recent record size of 5.
     */
    public void callAppTypeListOnLongPress() {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("projectId", projectId);
            params.put("project_id", projectId);
            params.put("isFromMapView", true);
            params.put("isProcessCreate", true);
            params.put("extraParam", "{\"recentRecordSize\":\"5\"}");
            Defect_BO.getFieldAppTypeList(this, params, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a defect from the plan with the defect type from the plan-view list; offline it also
     * needs create permission. A missing defect type shows a toast, and an empty list shows the
     * permission alert.
     */
    private void createDefectFromPlanView() {
        try {
            if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {
                Bundle bundle = new Bundle();
                mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypesForPlanView);
                if (mProjectFormTypeVO != null) {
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

    /**
     * For template 2 types, map-view creation places a pin first, then the web create form opens
     * with the selected location, which must be set. Other types open the native form.
     */
    private void processDefectOrXsnCreation(ProjectFormTypeVO mProjectFormTypeVO) {
        try {

            if (mProjectFormTypeVO.getTemplateType() == 2) {
                if (mProjectFormTypeVO.isFromMapView()) {
                    createPushPinAnnot(xCordinate, yCordinate, pdfPageNum, mProjectFormTypeVO.getAppBuilderCode(), mProjectFormTypeVO.getCode(), annotationId, true, mFilesFolderListVO, mapParams, false);
                }
                openDefectInWebView(mProjectFormTypeVO, String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()), true, mapParams);
            } else {
                openXSNFormFragment(mProjectFormTypeVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a form that is not a defect from the plan, using the chosen or only plan-view type
     * marked as map-view. An empty list does nothing.
     */
    public void createOtherFormsFromPlanView() {
        if (listFormTypesForPlanView != null && !listFormTypesForPlanView.isEmpty()) {

            if (listFormTypesForPlanView.size() > 0) {
                if (listFormTypesForPlanView.size() > 1) {
                    CommonUtilities.openDialogForSelectApptype(getActivity(), listFormTypesForPlanView, !mActivity.getResources().getBoolean(R.bool.isDualPane), new IRecyclerItemActionListener() {
                        @Override
                        public void onItemClick(View view, int position, Object model) {
                            if (model instanceof ProjectFormTypeVO) {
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
                    if (listFormTypesForPlanView.get(0) != null) {
                        ProjectFormTypeVO mSelectedFormType = listFormTypesForPlanView.get(0);
                        mSelectedFormType.setFromMapView(true);
                        onCreateNewForm(mSelectedFormType);
                    }
                }
            }
        }
    }

	/**
	 * Starts creating any form type, placing a pin first for map-view types. Online without an
	 * offline login map it builds the create URL with location and plan values; with such a map it
	 * sends only form_type_id. Offline, template 1 requests the XSN create form and other types
	 * the HTML create form.
	 */
	public void onCreateNewForm(ProjectFormTypeVO projectFormTypeVO) {
		try {
			  mProjectFormTypeVO = projectFormTypeVO;
			  if (projectFormTypeVO.isFromMapView()) {
		            createPushPinAnnot(xCordinate, yCordinate,pdfPageNum, projectFormTypeVO.getAppBuilderCode(), projectFormTypeVO.getCode(), annotationId, true,
		                    mFilesFolderListVO, mapParams, false);			
			  }
		    Bundle bundle = new Bundle();
		    bundle.putString("filteredprojectStr",filteredprojectStr);
		    // projectId must be non-null; an empty one is taken from the form type.
		    if(projectId.isEmpty() && projectFormTypeVO != null && projectFormTypeVO.getProjectID() != null){
		        projectId = projectFormTypeVO.getProjectID();
		    }
		    if (CommonUtilities.isUserOnline(mActivity)) {
		       

		        bundle.putString("ASessionID", CommonUtilities.getUsp().getaSessionId());
		        if(ApplicationStore.getApplicationData("offlineLoginMap") == null || ((HashMap)ApplicationStore.getApplicationData("offlineLoginMap")).isEmpty()){
		        String dcWiseAdoddleURL = CommonUtilities
		                .getDCWiseAdoddleURL(projectId);
		        // isCalibrated in this URL repeats the map-view flag.
		        String adoddleUrl = dcWiseAdoddleURL + "/adoddle/apps?action_id=903&isFromApps=true&screen=new&isNewUI=true&isAndroid=true&formSelectRadiobutton="
		                + projectFormTypeVO.getDataCenterId() + "_" + projectId
		                + "_" + projectFormTypeVO.getFormTypeID() + "_"
		                + "&projectId=" + projectId+"&applicationId=3&application_Id=3&isFromMapView="+projectFormTypeVO.isFromMapView()+"&isCalibrated="+projectFormTypeVO.isFromMapView()+ "&v=" + System.currentTimeMillis();
		        
		        if(mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail() != null){
		            adoddleUrl = adoddleUrl + "&locationId="+mFilesFolderListVO.getPfLocationTreeDetail().getLocationId();    
		        }
				if (projectFormTypeVO.isFromMapView()) {
					try {
						if(mapParams.get("coordinates") != null){
							adoddleUrl = adoddleUrl + "&coordinates="+mapParams.get("coordinates");    
						}
						if(mapParams.get("annotationId") != null){
							adoddleUrl = adoddleUrl + "&annotationId="+mapParams.get("annotationId");    
						}
						if(mapParams.get("page_number") != null){
							adoddleUrl = adoddleUrl + "&page_number="+mapParams.get("page_number");    
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		        adoddleUrl = adoddleUrl + "&numberOfRecentDefect="+CommonUtilities.getRecentDefectCount(mActivity );         
		        adoddleUrl = adoddleUrl + "&appTypeId="+String.valueOf(projectFormTypeVO.getAppTypeId());
		        adoddleUrl = adoddleUrl + "&isMultipleAttachment=true";
		        bundle.putString("adoddleUrl", dcWiseAdoddleURL);
		        bundle.putString("url", adoddleUrl);
		        }else{
		            bundle.putString("form_type_id", projectFormTypeVO.getFormTypeID());
		        }

		        bundle.putString("appTypeId",
		                String.valueOf(projectFormTypeVO.getAppTypeId()));
		        bundle.putString("instanceGroupId",
		                projectFormTypeVO.getInstanceGroupId());
		        bundle.putString("projectId", projectId);
		        bundle.putBoolean("isFromCreateForm", true);
		        if (getActivity() instanceof DashboardActivity) {
		            bundle.putInt("tabTypeId",
		                    ((DashboardActivity) getActivity()).currentSelectedTab);
		        } else if (getActivity() instanceof BasePhoneActivity) {
		            bundle.putInt("tabTypeId",
		                    ((BasePhoneActivity) getActivity()).currentSelectedTab);
		        }
		        bundle.putInt("FOR", 13);
		        bundle.putBoolean("isHideLeftPanel", isHideLeftPanel());

		        // Tablets add isFrom FROM_CREATE_FORM and pass the bundle to replaceFragment;
		        // phones set it as arguments and push the fragment.
		        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
		            bundle.putInt("isFrom", IAdoddleConstants.FROM_CREATE_FORM);
		            replaceFragment(new TabletWebViewFragment(), bundle);
		        } else {
		            PhoneWebViewFragment webFragment = new PhoneWebViewFragment();
		            webFragment.setArguments(bundle);
		            mNavController.push(webFragment);
		        }
		        strFormTypeId = projectFormTypeVO.getFormTypeID();
		    } else {
		        HashMap mapOffline = new HashMap();
		        if (projectFormTypeVO.isFromMapView()) {
		            try {
		                if(mapParams.get("coordinates") != null){
		                    mapOffline.put("coordinates",mapParams.get("coordinates"));    
		                }
		                if(mapParams.get("annotationId") != null){
		                    mapOffline.put("annotationId",mapParams.get("annotationId"));    
		                }
		                if(mapParams.get("page_number") != null){
		                    mapOffline.put("page_number",mapParams.get("page_number"));    
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        mapOffline.put("isFromPlanView", projectFormTypeVO.isFromMapView());     
		        if(projectFormTypeVO.getTemplateType() == 1){
		            mapOffline.put("formTypeId", projectFormTypeVO.getFormTypeID());
		            mapOffline.put("projectId", projectId);
		            mapOffline.put("allowLocationAssociation", projectFormTypeVO.isAllowLocationAssociation());
		            mapOffline.put("isLocationAssocMandatory", projectFormTypeVO.isLocationAssocMandatory());
		            Defect_BO.getCreateFormXSN(this,mapOffline, true);
		        }else{
		            callForCreatingOfflineFormOtherThanXSN(projectFormTypeVO.getFormTypeID(),projectFormTypeVO.isFromMapView(),String.valueOf(locationId),projectId,mapOffline);
		        }
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	}
	
	/**
	 * Requests the offline create HTML. A null map is replaced with a new one, the plan flag is
	 * stored under isCalibrated, a null or empty locationId becomes "0", and the form creation
	 * date and recent count are added.
	 */
	private void callForCreatingOfflineFormOtherThanXSN(String strFormTypeID,boolean isFromPlanView,String locationId,String projectID,HashMap map){
        if(map == null)
            map = new HashMap();
        map.put("formTypeId", strFormTypeID);
        map.put("isCalibrated", isFromPlanView);
        map.put("locationId", locationId == null || locationId.isEmpty() ? "0" : locationId);
        map.put("projectId", projectID);
        map.put("requestType", 0);
        map.put("isEditORI", true);
        map.put("formCreationDate", CommonUtilities.offlineFormCreationDate());
        map.put("numberOfRecentDefect", CommonUtilities.getRecentDefectCount(mActivity ));         
        
        Defect_BO.getCreateFormHTML(this,map, true);
        
    }

	/**
	 * Opens an online form view with the current tab id, in a web view fragment on tablets or on
	 * phones.
	 */
	@Override
	public void viewOnlineFieldForm(Bundle bundle) {
		if (getActivity() instanceof DashboardActivity) {
			bundle.putInt("tabTypeId",
					((DashboardActivity) getActivity()).currentSelectedTab);
		} else if (getActivity() instanceof BasePhoneActivity) {
			bundle.putInt("tabTypeId",
					((BasePhoneActivity) getActivity()).currentSelectedTab);
		}
		if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
			replaceFragment(new TabletWebViewFragment(), bundle);
		} else {
			PhoneWebViewFragment webFragment = new PhoneWebViewFragment();
			webFragment.setArguments(bundle);
			mNavController.push(webFragment);
		}

	}

	/**
	 * Opens an offline form view from a reply's data; a null reply does nothing. The current form
	 * is formDetailsVO, as set by viewFieldForm.
	 */
	@Override
	public void viewOfflineFieldForm(Bundle bundle, ResponseVO response) {
		if (response != null) {
			if(formDetailsVO != null){
				bundle.putBoolean("isAvailableInQuality", formDetailsVO.isAvailableInQuality());	
			}
			FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
			formWebViewFragment.setFormViewData(response.getRESPONSE_DATA()
					.getDATA());
			formWebViewFragment.setCurrentFormVO(formDetailsVO);
			if (getActivity() instanceof DashboardActivity) {
				bundle.putInt("tabTypeId",
						((DashboardActivity) getActivity()).currentSelectedTab);
			} else if (getActivity() instanceof BasePhoneActivity) {
				bundle.putInt("tabTypeId",
						((BasePhoneActivity) getActivity()).currentSelectedTab);
			}
			formWebViewFragment.setArguments(bundle);
			if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {

				replaceFragment(formWebViewFragment, bundle);
			} else {
				mNavController.push(formWebViewFragment);
			}
		}

	}

	/**
	 * Opens the plan from a form web view, with the state passed in mapData; its locationId must
	 * be numeric. The caller has already prepared the plan files, so all three readiness flags are
	 * set true. A form from another project first saves the current project's state.
	 */
	public void openPlanViewFromAppWebView(Bundle bundle,
			ArrayList<ProjectFormTypeVO> listPF_Type_Vo, HashMap<String, String> mapData) {
		 
	         
             isOtherProjectFormAssociatedView = bundle.getBoolean("isOtherProjectFormAssociatedView",false);
             if(isOtherProjectFormAssociatedView){
                 storeProjectFormData();
                 hideLeftPanel(isOtherProjectFormAssociatedView);
             }
    		listFormTypesForPlanView = listPF_Type_Vo;
    		projectId = mapData.get("projectId");
    		revisionId = mapData.get("revisionId");
    		locationId = Integer.parseInt(mapData.get("locationId"));
    		annotationId = mapData.get("annotationId");
    		if (mapData.get("dcId") != null) {
    			dcId = Integer.parseInt(mapData.get("dcId"));
    		}
    		hasCreateDefectPermission = checkCreateFormPermission(listPF_Type_Vo);
    		defectAllLocationPathJson = mapData.get("defectAllLocationPathJson");
    		filePathAllLocationPathDataJSON = saveAllLocationPathDataJSONToFile(defectAllLocationPathJson);
    		if (mapData.get("defectParamJsonList") != null	&& mapData.get("defectParamJsonList").length() > 0) {
    			defectParamJsonList = mapData.get("defectParamJsonList");
    			filePathDefectParamJson = saveParamJSONToFile(defectParamJsonList);
    			EventBus.getDefault().post(new JsonParamEvent(defectParamJsonList));
    		}
    		defectManageTypeJson = mapData.get("defectManageTypeJson");
    		filePathManageTypesPathDataJSON = saveAllManageTypeDataJSONToFile(defectManageTypeJson);   
    		recentDefectList = mapData.get("recentDefectList");
    		filePathRecentDefectJSON = saveRecentDefectJSONTofile(recentDefectList);   
    		isPDFDownloaded = true;
    		isXFDFDownloaded = true;
    		isObservationListDownloaded = true;
    		// The page defaults to 1 when the bundle has none.
    		pdfPageNum = bundle.getInt("pdfCurrPageNo",1);    		
    		setFilesFolderListVOByLocation();
    		openPlanView(bundle);
    		getAllLocationTree();
    		if (ApplicationStore.getProjectPrivilegeMap().get(CommonUtilities.getPlainValue(projectId)) == null) {
    			callPrivilegeForProject(projectId);
    		}
	}
	
    /**
     * Registers this fragment as the plan's defect operation callback, with menu options from the
     * plan-view types, before creating the plan view. The page comes from getPdfPageNum.
     */
    private void openPlanView(Bundle bundle) {
        CustomPan.registerDefectOperationCallback(this,
                CommonUtilities.getMenuOption(listFormTypesForPlanView));
        TabletPlanViewFragment planViewFragment = new TabletPlanViewFragment();
        bundle.putInt("pdfCurrPageNo", (getPdfPageNum()));
        planViewFragment.setArguments(bundle);
        planViewFragment.setRefreshData(true);
        if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
            replaceFragment(planViewFragment, bundle);
        } else {
            mNavController.push(planViewFragment);
        }
    }

	// call service for filter
	public void isDefectFormTypeFilter(String strFormTypeName) {

		// create Map to pass params
		HashMap map = new HashMap();
		// Requests app type details for the filtered form type name, with app type "2" and the
		// project when it is known.
		map.put("form_type_name", strFormTypeName);
		map.put("appType", "2");
		if(projectId != null && projectId.length() > 0){
			map.put("projectId", projectId);
		}
		
		Defect_BO.getAppTypeDetailsByFormTypeName(this, map, false);

	}
	
	/**
	 * An empty or null annotation counts as available. Without location data it returns false;
	 * otherwise it returns true only when a location with a non-zero id has that annotation,
	 * compared ignoring case.
	 */
	@Override
	public boolean isLocationSiteMarkOffline(String strSiteMarkAnnotationId) {
		if(strSiteMarkAnnotationId == null || strSiteMarkAnnotationId.isEmpty()){
			return true;
		}
		if(defectAllLocationPathJson == null || defectAllLocationPathJson.isEmpty()){
			return false;	
		}
		Gson gson = new Gson();
		ArrayList<FilesFolderListVO> listFilesFolderListVOs = gson.fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {}.getType());
		for (FilesFolderListVO mFilesFolderListVO : listFilesFolderListVOs) {
			if(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId() != 0 && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null && !mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase("null") && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().equalsIgnoreCase(strSiteMarkAnnotationId)){
				return true;
			}	
		}
		return false;
	}
	
	/**
	 * Requests the form parameter JSON only when the defect type in the list is template type 1.
	 */
	private void getDefectXSN_Parameter_Json(ArrayList<ProjectFormTypeVO> listProjectFormtypevo){
		if (listProjectFormtypevo != null && listProjectFormtypevo.size() > 0) {
			ProjectFormTypeVO vo = CommonUtilities.checkListAndReturnDefectObject(listProjectFormtypevo);
			if(vo != null && vo.getTemplateType() == 1){
				HashMap map = new HashMap();
				map.put("formTypeIds", vo.getFormTypeID());
				map.put("project_id", projectId);
				map.put("projectId", projectId);
				Defect_BO.getFormJsonByFormTypeId(this,map, false);
			} 
		}			
	}
    /**
     * Syncs state when the plan view reloads. The PDF control and page are taken when given. If
     * the bundle's project differs (comparing the ids before "$$"), the saved state for that
     * project is restored; with no location data a placeholder location is built and the paths are
     * requested. A plan view in the child container then supplies project, revision and location.
     */
    public void resetPlanViewData(Bundle bundle, PDFViewCtrl pdfViewCtrl){
        try {
            if (pdfViewCtrl != null) {
                this.pdfViewCtrl      =  pdfViewCtrl;
                pdfPageNum = pdfViewCtrl.getCurrentPage();
                
            }
            // The bundle must carry project_id.
            if(projectId != null && !projectId.split("\\$\\$")[0].equals(bundle.getString("project_id").split("\\$\\$")[0])){
            	resetDataProjectForm(bundle.getString("project_id"));
            	if (defectAllLocationPathJson == null || defectAllLocationPathJson.length() == 0) {
    				mPFLocationTreeVO = new PFLocationTreeVO();
    				mPFLocationTreeVO.setLocationId(locationId);
    				mPFLocationTreeVO.setPageNumber(bundle.getInt("pdfCurrPageNo",1));
    	            mFilesFolderListVO = new FilesFolderListVO();
    	            mFilesFolderListVO.setFolderId(bundle.getString("folderId"));
    	            mFilesFolderListVO.setPfLocationTreeDetail(mPFLocationTreeVO);
    	            mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            		Defect_BO.getAllLocationsWithPath(this, projectId);
    			}
            }
            try {                
                Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                if (currentFragment instanceof TabletPlanViewFragment) {
                	projectId = bundle.getString("project_id");
                	revisionId = ((TabletPlanViewFragment) currentFragment).revisionId;
                	locationId = Integer.parseInt(((TabletPlanViewFragment) currentFragment).locationId);
                	if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() != 0) {
						setFilesFolderListVOByLocation();
					}else{
						Defect_BO.getAllLocationsWithPath(this, projectId);
					}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }    
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Restores a project's saved plan state from tempProjectFormDetailsMap when switching to a
     * different project that has one: revision, location, page, plan-view types with their
     * permission, and location paths, or a request for them. Parse errors are printed and keep the
     * fields set so far.
     */
    public void resetDataProjectForm(String projectIdS) {
    	try {
    		if(projectId != null && projectId.length() > 0 && !projectId.split("\\$\\$")[0].equals(projectIdS.split("\\$\\$")[0])){
    			if (tempProjectFormDetailsMap != null && tempProjectFormDetailsMap.get(projectIdS.split("\\$\\$")[0]) != null) {
    				projectId = projectIdS;
    				HashMap map = tempProjectFormDetailsMap.get(projectIdS.split("\\$\\$")[0]);
    				if(map.get("revisionId") != null){
    					revisionId = map.get("revisionId").toString();
    					ApplicationStore.putApplicationData("revision_id", revisionId);
    				}
    				if(map.get("locationId") != null && map.get("locationId").toString().length() > 0)	
    				locationId = Integer.parseInt(map.get("locationId").toString());
    				// The current dcId is written into the saved map rather than read from it.
    				if(dcId > 0)	
    					map.put("dcId", dcId);
    				pdfPageNum = Integer.parseInt(map.get("pdfPageNum").toString());
    				if(map.get("listFormTypesForPlanView") != null){
    					Gson gson = new Gson();
    					listFormTypesForPlanView = (gson.fromJson(map.get("listFormTypesForPlanView").toString(), new TypeToken<ArrayList<ProjectFormTypeVO>>() {}.getType()));
    					hasCreateDefectPermission = checkCreateFormPermission(listFormTypesForPlanView);
    				}
    				
    				if(map.get("defectAllLocationPathJson") != null && map.get("defectAllLocationPathJson").toString().length() > 0){
    					defectAllLocationPathJson = map.get("defectAllLocationPathJson").toString();
    					setFilesFolderListVOByLocation();	
    				}else{
    					Defect_BO.getAllLocationsWithPath(this, projectId);
    				}
    			}
    		}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}

    /**
     * Finds the location for an annotation. A non-empty id returns the location carrying it. An
     * empty id returns the selected location if its plan is uploaded, or else walks up its parents
     * to the first uploaded one. For example, 30 (not uploaded) with parent 20 (not uploaded) with
     * parent 10 (uploaded) returns 10, and a location whose parent is 0 is returned itself. No
     * match gives null.
     */
    public FilesFolderListVO getFilesFolderListVOByAnnotationId(String annotationId) {

        FilesFolderListVO mFilesFolderListVO2 = null;
        try {
            Gson gson = new Gson();
            int parentLocationId = 0;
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
                    for (int k = 0; parentLocationId != 0 && k < mAllLocationPathList.size(); k++) {

                        if (mAllLocationPathList.get(k).getPfLocationTreeDetail() != null && mAllLocationPathList.get(k).getPfLocationTreeDetail().getLocationId() == parentLocationId) {

                            // Check location has file uploaded status.
                            if (mAllLocationPathList.get(k).getPfLocationTreeDetail().isFileUploaded()) {
                                return mAllLocationPathList.get(k);
                            } else {
                                parentLocationId = mAllLocationPathList.get(k).getPfLocationTreeDetail().getParentLocationId();
                                if (parentLocationId == 0) {
                                   return mAllLocationPathList.get(k);
                                }

                                // Restart the search from the beginning for the parent location.
                                k = -1;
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
     * Sets mFilesFolderListVO to the location whose id equals locationId. With no match the
     * previous location remains, and mPFLocationTreeVO follows whichever location is set.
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
     * Saves the current project's plan state under its id before "$$" so that resetDataProjectForm
     * can restore it. Without a project nothing is saved.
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
                tempProjectFormDetailsMap.put(projectId.split("\\$\\$")[0], hm);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the inline response dialog for observationVO, which must be set and have a status. The
     * status list is adjusted for the current status name, and the dialog opens only when statuses
     * exist and an inner container fragment is found.
     */
    private void showInLineDefectResponseDialog() {

        if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).showHideStepItemLayout(0);
        }

        List<PFStatusVO> list = CommonUtilities.getStatusByProjectId(observationVO.getProjectId());

        CommonUtilities.setStatusChangeLogic(list, observationVO.getStatusVO().getStatusName());

        Fragment currentVisibleFragment = getActivity().getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer)
                .getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);

        if (!list.isEmpty() && currentVisibleFragment != null) {
            mInLineDefectResponseDialog = new InLineDefectResponseDialog(mActivity, list, currentVisibleFragment, observationVO, observationVO.getStatusVO());
            mInLineDefectResponseDialog.setCancelable(true);
            mInLineDefectResponseDialog.show();
        }
    }

    /**
     * On tablet callers, hides the left list panel when asked to or when the current plan view
     * requires it.
     */
    public void hideLeftPanel(boolean isStatusChanged) {
        if (callingFragment != null && callingFragment instanceof TabletBaseDefectFragment) {
            if (isStatusChanged || isHideLeftPanel()) {
                ((TabletBaseDefectFragment) callingFragment).getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            }
        }
    }

    /**
     * True on tablet callers when the plan view was opened for another project's form or from a
     * web view. In the first case it also sets isOtherProjectFormAssociatedView.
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
     * Opens the plan or list for a snagging location. With a revision and a plan target, it either
     * updates the plan already shown (same revision, no annotation to select, tablet snagging) or
     * opens a new plan and starts the downloads. Otherwise the defect list opens. A null location
     * opens the project's defect list.
     */
    public void openFragmentPlanOrList(FilesFolderListVO mFilesFolderListVO, Fragment fragment) {
        try {
            if (mFilesFolderListVO != null) {
                this.mFilesFolderListVO = mFilesFolderListVO;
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

                if (revisionId != null && revisionId.length() > 0 && fragment instanceof TabletPlanViewFragment) {

                    bundle.putBoolean("isMarkOffline", this.mFilesFolderListVO.isMarkOffline());
                    if (selectAnnotationId != null && selectAnnotationId.length() > 0) {
                        bundle.putString("selectAnnotationId", selectAnnotationId);
                    }
                    // Reusing the shown plan only updates its location, stores the bundle and
                    // highlights the area, then returns without downloading.
                    boolean isOpenBacktoPlanViewFragment = false;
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
                        // A new plan view resets the readiness flags; the downloads below report
                        // back to refreshPlanView.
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
                            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                                // On tablets the existing plan-view stack is popped inclusively,
                                // so only one plan view remains.
                                getChildFragmentManager().popBackStack(TabletBaseDefectFragment.STACK_PLAN_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            openPlanView(bundle);
                        } else {
                            callingFragment.openDefectFormListFragment(bundle);
                        }

                        // The PDF is downloaded only when needed, while the XFDF and the
                        // observations are always requested.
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

    /**
     * Makes a location current. revisionId is replaced only if the location has a usable revision
     * (non-empty, not starting with "0"). A null location resets location, revision and page.
     */
    public void setFileFolderListVO(FilesFolderListVO locationVO) {
        if (locationVO != null) {
            mFilesFolderListVO = locationVO;
            mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            pdfPageNum = mPFLocationTreeVO.getPageNumber();
            locationId = mPFLocationTreeVO.getLocationId();
            isCalibrated = locationVO.getPfLocationTreeDetail().isCalibrated();
            if (mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty()
                    && !mPFLocationTreeVO.getRevisionId().startsWith("0")) {
                revisionId = mPFLocationTreeVO.getRevisionId();
            }
        } else {
            mFilesFolderListVO = null;
            mPFLocationTreeVO = null;
            locationId = 0;
            revisionId = "";
            pdfPageNum = 0;
        }
    }

    /**
     * Restores the project, JSON strings, file paths, permission and form types from a bundle. The
     * large strings are then removed from the bundle unless a plan view is in the child container.
     */
    public void setBundleData(Bundle bundle) {
        try {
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
                listFormTypes = new Gson().fromJson(formTypes, new TypeToken<ArrayList<ProjectFormTypeVO>>() {
                }.getType());
            }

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
     * Sets the location fields without touching revision or calibration; a null location throws,
     * which is caught and printed.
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

    /**
     * Like openFragmentPlanOrList, but it pops the back stack first and passes a copy of the
     * snagging step list in the bundle.
     */
    public void openFragmentPlanOrList(FilesFolderListVO locationVO, ArrayList<Pair<String, Object>> list, Fragment fragment) {
        try {
            callingFragment.performPopBackStack();
            if (locationVO != null) {
                mFilesFolderListVO = locationVO;
                listPageName.add(locationVO.getFolderId().split("\\$\\$")[0]);
                mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
                selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
                selectedLocationTitle = mFilesFolderListVO.getFolder_title();
                isCalibrated = mPFLocationTreeVO.isCalibrated();
                pdfPageNum = mPFLocationTreeVO.getPageNumber();
                locationId = mPFLocationTreeVO.getLocationId();
                revisionId = mPFLocationTreeVO.getRevisionId();

                Bundle bundle = new Bundle();

                // Each pair is copied into a new ArrayList, which the bundle stores as a
                // serializable value.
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
                bundle.putString("project_id", projectId);
                bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                bundle.putBoolean("isPlanViewEnable", true);
                bundle.putBoolean("isFromSnagging", true);

                bundle.putInt("pdfCurrPageNo", pdfPageNum);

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
                        planViewFragment.highLightLocation(false, mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().length() > 0);

                    } else {
                        // A new plan view: the paths are derived, the readiness flags are reset
                        // and the downloads are started after the screen opens.
                        String pdfFilePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                        String xfdfFilePath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();

                        bundle.putString("filePath", pdfFilePath);
                        bundle.putString("xfdfFilePath", xfdfFilePath);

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

                        ApplicationStore.putApplicationData("pdfFilePath", pdfFilePath);
                        ApplicationStore.putApplicationData("xfdfFilePath", xfdfFilePath);

                        if (fragment instanceof TabletPlanViewFragment) {
                            if (mActivity.getResources().getBoolean(R.bool.isDualPane)) {
                                getChildFragmentManager().popBackStack(TabletBaseDefectFragment.STACK_PLAN_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            }
                            openPlanView(bundle);
                        } else {
                            callingFragment.openDefectFormListFragment(bundle);
                        }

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
     * Highlights a plan location by its annotation. A known location that differs from the
     * selected one becomes current, the step list is updated (extended, or trimmed back to the
     * last uploaded plan) and the plan highlights it. A known location equal to the current one
     * does nothing.
     */
    @Override
    public void highLightSelectedLocation(String locationAnnotId, boolean isFromLongClick) {
        try {
            if (locationAnnotId != null && locationAnnotId.length() > 0) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                selectedAreaAnnotId = locationAnnotId;
                if (fragment instanceof TabletPlanViewFragment) {
                    FilesFolderListVO locationVO = getFilesFolderListVOByAnnotationId(locationAnnotId);
                    if (locationVO != null) {
                        if (mFilesFolderListVO.getPfLocationTreeDetail() != null &&
                                locationVO.getPfLocationTreeDetail() != null &&
                                mFilesFolderListVO.getPfLocationTreeDetail().getLocationId() == locationVO.getPfLocationTreeDetail().getLocationId()) {
                        } else {
                            mFilesFolderListVO = locationVO;
                            setFileFolderListVO(locationVO);
                            TabletPlanViewFragment fragment1 = (TabletPlanViewFragment) fragment;
                            fragment1.setLocationId(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId());
                            fragment1.setFilesFolderListVO(mFilesFolderListVO);
                            fragment1.setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
                            fragment1.setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());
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
                            // Passing !isFromLongClick sends false to the plan view when the highlight
                            // comes from a long press.
                            fragment1.highLightLocation(false, !isFromLongClick);

                        }
                    } else {
                        // An unknown annotation that matches the plan's clicked area takes that
                        // area's name as the selected title.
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

    /**
     * The subclass's navigation listener, read once in onAttach.
     */
    public abstract IBaseDefectActionListener getBaseDefectActionListener();

    /**
     * Requests the whole location tree only when offline; the reply is kept in
     * allLocationPathJsonOffline.
     */
    private void getAllLocationTree() {
        if (!CommonUtilities.isUserOnline(mActivity)) {
            HashMap<String, String> paramMapAllLocationPathData = new HashMap<>();
            paramMapAllLocationPathData.put("projectId", projectId);
            paramMapAllLocationPathData.put("isAllLocation", "1");
            Defect_BO.getLocationTree(this, paramMapAllLocationPathData, false);
        }
    }

    /**
     * Removes non-uploaded locations from the end of the step list back to the last uploaded one;
     * index 0 is never removed. For example, [root, A uploaded, B, C] becomes [root, A].
     */
    private ArrayList<Pair<String, Object>> updateStepListByUploadedPlan(ArrayList<Pair<String, Object>> stepList) {
        if (stepList.size() > 1) {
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
     * Removes the large cached strings from a bundle after setBundleData has read them.
     */
    private void clearBundleData(Bundle bundle) {
        bundle.remove("listFormTypes");
        bundle.remove("defectAllLocationPathJson");
        bundle.remove("allLocationPathJson_Offline");
        bundle.remove("defectManageTypeJson");
        bundle.remove("defectParamJsonList");
        bundle.remove("recentDefectList");
    }


    /**
     * Typing does nothing; returning false leaves the handling to the SearchView's default
     * behaviour.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Submitting filters the plan pins by the query and stores the query on the snagging subclass.
     * Returning false keeps the SearchView's default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        processContentSearchQuery(query);
        if (this instanceof PhoneBaseSnaggingFragment) {
            ((PhoneBaseSnaggingFragment) this).contentSearchQuery = query;
        } else if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).contentSearchQuery = query;
        }
        return false;
    }

    /**
     * Only a plan view in the child container is refreshed.
     */
    private void processContentSearchQuery(String query) {
        if (getChildContainerFragment() != null && getChildContainerFragment() instanceof TabletPlanViewFragment) {
            ((TabletPlanViewFragment) getChildContainerFragment()).refreshPinsAccordingToContentSearchQuery(query);
        }
    }

    /**
     * Forwards to the snagging subclasses; other subclasses ignore it.
     */
    public void setVisibilityContentSearch(int visible) {
        if (this instanceof PhoneBaseSnaggingFragment) {
            ((PhoneBaseSnaggingFragment) this).setVisibilityContentSearch(visible);
        } else if (this instanceof TabletSnaggingFragment) {
            ((TabletSnaggingFragment) this).setVisibilityContentSearch(visible);
        }
    }

    /**
     * Returns the snagging subclass's query, or an empty string.
     */
    public String getSearchQuery() {
        try {
            if (this instanceof PhoneBaseSnaggingFragment) {
                return ((PhoneBaseSnaggingFragment) this).getContentSearchQuery();
            } else if (this instanceof TabletSnaggingFragment) {
                return ((TabletSnaggingFragment) this).contentSearchQuery;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Clears the query and the search field on the snagging subclasses.
     */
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
        // A location list needs refreshing when its id is the selected location, or the parent of
        // a selected location without sub-folders. With no selection, only "0" counts, and only
        // when a project is set. locationId must not be null.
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

    /**
     * Places a fragment in the subclass's container on dual-pane layouts.
     */
    public abstract void replaceFragment(Fragment fragment, Bundle bundle);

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
