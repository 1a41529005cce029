/*
 * Runs the tablet defect screen. A left pane (frameList) shows a project list or a location tree.
 * A right pane (frameContainer) shows a defect list, a defect view, a plan view over a PDF
 * drawing, form web views or a create-defect form. Child fragments call back into this fragment
 * through the listener interfaces it implements, and it answers by building Bundles and swapping
 * children through the activity's IFragmentTransactions, naming back-stack entries with the STACK_
 * constants so back handling can pop them by name. Requests go through Defect_BO and Files_BO with
 * this fragment as the callback, and their responses arrive in updateChange or the form callbacks,
 * switched on business category and operation type. Shared state is kept in inherited fields such
 * as projectId, revisionId and the selected location, plus the stepList breadcrumb trail; onAttach
 * must run before any open method, and EventBus registration in onActivityCreated is paired with
 * unregistration in onDestroy.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.BaseDashboardActivity;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.dialog.FormTypeSelectionDialog;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.CopyModeEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.LocationListTaskEvent;
import com.fennorio.adoddle.event.ObservationListEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.FormWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.IBaseDefectActionListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.NotificationPayLoadVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingLocationVO;
import com.fennorio.adoddle.models.dms.ObservationVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.models.dms.ProjectFieldVO;
import com.fennorio.adoddle.models.dms.UserVO;
import com.fennorio.adoddle.models.emailShareLink.NotificationLinkVO;
import com.fennorio.adoddle.phone.fragments.PhonePlanViewRightSlideFragment;
import com.fennorio.adoddle.phone.fragments.PhoneWebViewFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.singletons.ExpandedSingleton;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.customize.CustomPan;
import com.soldebex.pdf.customize.DefectOperationListener;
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
 * Implements the listener interfaces of its own child fragments, the PDF defect callbacks and the
 * web view client, so every child screen reports clicks and results back to this single host,
 * which decides what the two panes show next.
 */
public class TabletBaseDefectFragment extends CommonDefectBaseFragment implements TabletLocationListFragment.LocationListItemClickListener,
        TabletLocationListFragment.OnLocationBackClickListener, TabletDefectFormListFragment.SetObervationListListener,
        TabletViewDefectFormFragment.OnHandleClickListener, TabletDefectFormListFragment.OnDefectFormListItemListener,
        IDefectActionListener, DefectOperationListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
        NativeChangeListener, TabletProjectListFragment.OnProjectListItemClickListener, ICreateFormListener,
        FormTypeSelectionDialog.IFormTypeListListener, OnHeaderClickListener, IBaseDefectActionListener,
        DocumentViewClient.IDocumentWebViewActionsListener, TabletWebViewFragment.OnClickWebViewHeaderIconsListener {
    /**
     * These four tags name back-stack entries when the matching fragments are pushed, and
     * popBackStack calls with POP_BACK_STACK_INCLUSIVE look them up by the same string, so
     * changing a value here without changing every pop breaks back navigation.
     */
    public static final String STACK_LOCATION_LIST_FRAGMENT = "TabletLocationListFragment";
    public static final String STACK_DEFECT_VIEW_FRAGMENT = "TabletViewDefectFormFragment";
    public static final String STACK_DEFECT_LIST_VIEW_FRAGMENT = "TabletDefectFormListFragment";
    public static final String STACK_PLAN_VIEW_FRAGMENT = "TabletPlanViewFragment";
    /**
     * Request code checked in onActivityResult; a result with this code is delivered to the
     * single-Uri mUploadMessage callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 6666;
    public static int DRAW_MODIFIED = 0;
    /**
     * Set to this fragment in onAttach; updateChange calls it when an insert response reports
     * isInserted, so the insert-completed refresh runs through the same method the child form
     * uses.
     */
    TabletViewDefectFormFragment.OnInsertObservationTaskListener mOnInsertObservationTaskListener;
    Uri mCapturedImageURI;
    public int locationId;
    private final GADrawingLocationVO gaLocationVO = null;
    /**
     * Holds the same list reference as observationList once setObservationList runs;
     * openPlanViewFragment hands it to each new plan view so the plan opens with the list the
     * defect list last reported.
     */
    private ArrayList<FormDetailsVO> mOriginalObservationList;
    /**
     * Location list handed to every plan view created by openPlanViewFragment.
     */
    private ArrayList<GADrawingLocationVO> listLocations = new ArrayList<>();
    private String folderId;
    /**
     * Map from annotation id to pin observation. It is rebuilt from the cached pin list after
     * distribution users arrive, merged with fresh pins when a single pin create response comes
     * back, and cleared after a multiple pin create so the next merge rebuilds it from the cache.
     */
    private HashMap<String, PFObservationVO> mapObservationVO;
    private boolean isInPlanViewMode;
    private IFragmentTransactions mFragmentTransactions;
    private ArrayList<FormDetailsVO> observationList;
    private boolean keepRunning;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the web view's multi-file chooser, stored by onNativeFileChooserOpen and
     * consumed in onActivityResult; each path that answers it sets it back to null so a later
     * result does not reach a stale chooser.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private ProjectFieldVO mProjectFieldVO;
    private boolean createPushPin = false;
    /**
     * Folder id of the location whose PDF and XFDF downloads were last started from
     * onLocationListItemClick.
     */
    private String downloadPDFFolderId = "";
    /**
     * Annotation id and title of the last clicked location; onClickPlanView and
     * onLocationModeClick forward them to the next screen only when they are non-empty, so an
     * empty value leaves the receiver's own default in place.
     */
    private String defectParentAnnotationId = "";
    private String selectedLocationAnnotationId = "";
    private String selectedLocationTitle = "";
    /**
     * Created once in onCreateView with the filtered project string and reused whenever the
     * default defect list is opened without a location, both at first launch and from
     * openFragmentFromSnagging.
     */
    private Bundle newBundel;
    /**
     * These three flags are read from the fragment arguments in onCreate, defaulting to false when
     * the key is missing, and switch how the screen starts and how it handles back presses and
     * location clicks.
     */
    public boolean isFromFileTab = false;
    public boolean isFromSnagging = false;
    public boolean isFromQuality = false;
    Bundle defFormFragBundle = new Bundle();
    String strDefaultFormType = "Defect Form";
    /**
     * Breadcrumb trail of label and object pairs: the first entry is the selected ProjectDetailsVO
     * and the later entries are FilesFolderListVO folders in the order they were entered.
     * addStepItem extends it, isNeedToLoadNewFragment unwinds it, and it travels to and from the
     * snagging screen as a Serializable argument.
     */
    ArrayList<Pair<String, Object>> stepList = new ArrayList<>();
    /**
     * Root view inflated once and cached, so returning to this fragment reuses the same view tree
     * and the child fragments it hosts.
     */
    View view;

    @Override
    public void onFormTypeItemClick(AdapterView<?> adapterView, View currentView, int position, long id, ProjectFormTypeVO mProjectFormTypeVO) {
        // The chosen form type is stored in the inherited field before the form opens, so later
        // code that reads mProjectFormTypeVO sees the type the user picked.
        this.mProjectFormTypeVO = mProjectFormTypeVO;
        openXSNFormFragment(mProjectFormTypeVO);
    }

    /**
     * Toggles the left list pane. When the list is hidden it is shown and both singletons are told
     * key 556 is not maximized; otherwise it is hidden and both are told it is maximized. The icon
     * shows the action the next click will perform, and manageLeftSideVisibility later reads the
     * same flags to decide whether to bring the list back.
     */
    @Override
    public void onMaximizeClick(View view) {
        if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(556, false);
            getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            ((ImageView) view).setImageResource(R.drawable.maximize);
            ExpandedSingleton.getInstance().setMapMaximize(556, false);
        } else {
            MinimizeMaximizeSingleton.getInstance().setMapMaximize(556, true);
            getView().findViewById(R.id.frameList).setVisibility(View.GONE);
            ((ImageView) view).setImageResource(R.drawable.minimize);
            ExpandedSingleton.getInstance().setMapMaximize(556, true);
        }
    }

    @Override
    public void replaceFragment(Fragment baseFragment, Bundle bundle) {
        // A null fragment is ignored. Otherwise the fragment goes into the right pane and its
        // class simple name becomes the back-stack name, so two pushes of the same class share one
        // name.
        if (baseFragment != null) {
            mFragmentTransactions.replaceFragment(baseFragment, R.id.frameContainer, bundle, true, baseFragment.getClass().getSimpleName(), true, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentTransactions, or the cast throws
        // ClassCastException; every open method and replaceFragment depend on this reference, so
        // nothing may open a child before onAttach.
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
        mOnInsertObservationTaskListener = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInPlanViewMode = bundle.getBoolean("isInPlanViewMode");
        // getArguments() must be non-null here; each missing flag falls back to false, which
        // selects the normal defect tab start.
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
        isFromSnagging = getArguments().getBoolean("isFromSnagging", false);
        isFromQuality = getArguments().getBoolean("isFromQuality", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated only on the first call, so the drawer setup and the initial
        // children are created once per fragment instance and the cached view is returned
        // afterwards.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_base_defect, null);
            newBundel = new Bundle();
            // Only the filtered project string is stored here; newBundel later serves as the
            // argument bundle of the default defect list.
            newBundel.putString("filteredProject", filteredprojectStr);
            frameFilter = view.findViewById(R.id.framefilter);
            mDrawerLayout = view.findViewById(R.id.drawer_layout);
            // The file-tab entry shows a single defect without the drawer, so the drawer is set up
            // only for the other entries.
            if (!isFromFileTab) {
                setDrawer();
            }

            // Initial children are opened only when the child manager holds none, so a re-created
            // view keeps its restored children. The file-tab and snagging entries are skipped
            // because onActivityCreated opens their screens from the arguments.
            if (!isFromFileTab && (getChildFragmentManager().getFragments() == null || getChildFragmentManager().getFragments().size() == 0) && !isFromSnagging) {
                openProjectListFragment();
                openDefectFormListFragment(newBundel);
            }
        } else {
            // A view can have only one parent, so the cached view is detached from the container
            // it was last attached to before being returned again.
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null)
                    parent.removeAllViews();
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the file-tab entry the list pane starts hidden in portrait and both singletons record
        // key 556 as maximized; in landscape both record it as not maximized and the pane keeps
        // its layout visibility.
        if (isFromFileTab) {
            if (!CommonUtilities.isInLandScapeMode(mActivity) && getView() != null && getView().findViewById(R.id.frameList) != null) {
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
                ExpandedSingleton.getInstance().setMapMaximize(556, true);
                MinimizeMaximizeSingleton.getInstance().setMapMaximize(556, true);
            } else {
                ExpandedSingleton.getInstance().setMapMaximize(556, false);
                MinimizeMaximizeSingleton.getInstance().setMapMaximize(556, false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps a repeated onActivityCreated from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        // Exactly one start path runs, chosen in order: a notification that is not for listing, an
        // email link, a file-tab form, then the snagging or quality entry. A notification only
        // opens the defect when its app type is "2" and its entity type is "1".
        if (bundle.getBoolean("isFromNotification") && !bundle.getBoolean("isForListing")) {
            String notificationPayload = bundle.getString("notificationPayload");
            NotificationPayLoadVO payloadVO = new Gson().fromJson(notificationPayload, NotificationPayLoadVO.class);
            String appType = payloadVO.getAppType();
            String entity_type = payloadVO.getEntity_type();
            if (appType != null && appType.equals("2") && entity_type != null && entity_type.equals("1")) {
                // This local bundle shadows the inherited bundle field, so the notification extras
                // read above stay untouched while the defect request gets its own project, message
                // and form ids.
                Bundle bundle = new Bundle();
                bundle.putString("project_id", payloadVO.getProject_id());
                bundle.putString("msgId", payloadVO.getResource_id());
                bundle.putString("form_id", payloadVO.getResource_parent_id());
                bundle.putString("defect_form_title", "Defect Form");
                getDefectDetails(bundle);
            }
        } else if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            // The email link JSON must hold a notificationLinkVO string; a malformed payload is
            // only printed and no screen is opened for it.
            try {
                String emailLinkData = bundle.getString("emailLinkData");
                if (!TextUtils.isEmpty(emailLinkData)) {
                    JSONObject objEmailLinkData = new JSONObject(emailLinkData);
                    NotificationLinkVO notificationLinkVO = new Gson().fromJson(objEmailLinkData.getString("notificationLinkVO"), NotificationLinkVO.class);
                    callFragmentAfterFilter(notificationLinkVO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getArguments() != null && getArguments().containsKey("formDetails") && isFromFileTab) {
            // On the file-tab entry the project id comes from the arguments before the row click,
            // so the base handler opens the form under the right project.
            FormDetailsVO formDetailsVO = (FormDetailsVO) getArguments().getSerializable("formDetails");
            projectId = getArguments().getString("project_id");
            onDefectListRowClick(formDetailsVO);
        } else if (isFromSnagging || isFromQuality) {
            setArgumentsDataFromSnagging();
        }
    }

    @Override
    public void onDestroyView() {
        // Copy mode lives in a static flag, so it is reset here and a CopyModeEvent(false) is
        // posted so subscribers leave copy mode when this view goes away.
        CustomToolManager.isCopyMode = false;
        EventBus.getDefault().post(new CopyModeEvent(false));
        // The cached view is detached from its parent so onCreateView can attach it to a new
        // container next time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration matches the registration in onActivityCreated; the per-project status
        // cache filled by the status response is cleared as well.
        EventBus.getDefault().unregister(this);
        CommonUtilities.clearStatusByProjectId();
    }

    private void openProjectListFragment() {
        Bundle dbundle = new Bundle();
        // The project list opens with selectedTab 5 and without a back-stack name, and an email
        // link is forwarded so the list can act on it too.
        dbundle.putInt("selectedTab", 5);
        TabletProjectListFragment projectListFragment = new TabletProjectListFragment();
        if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            dbundle.putString("emailLinkData", getArguments().getString("emailLinkData"));
        }
        mFragmentTransactions.replaceFragment(projectListFragment, R.id.frameList, dbundle, true, null, true, this);
    }

    @Override
    public void openDefectFormListFragment(Bundle bundle) {
        TabletDefectFormListFragment locationlistFragment = new TabletDefectFormListFragment();
        if (bundle != null) {
            // The create permission and the plan view mode are added only when a bundle is given,
            // but the defect parameter path is always added, so callers must pass a non-null
            // bundle.
            bundle.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission);
        }
        if (bundle != null)
            bundle.putBoolean("isInPlanViewMode", isInPlanViewMode);
        bundle.putString("defectParamJsonList", filePathDefectParamJson);
        // The defect list is pushed under STACK_DEFECT_LIST_VIEW_FRAGMENT, replacing whatever the
        // right pane showed.
        mFragmentTransactions.replaceFragment(locationlistFragment, R.id.frameContainer, bundle, true, STACK_DEFECT_LIST_VIEW_FRAGMENT, true, this);
    }

    @Override
    public void openLocationListFragment(Bundle bundle) {
        TabletLocationListFragment locationlistFragment = new TabletLocationListFragment();
        // Each folder level is a separate back-stack entry named STACK_LOCATION_LIST_FRAGMENT, so
        // onBackClicked can go up one level by popping that name inclusively.
        mFragmentTransactions.replaceFragment(locationlistFragment, R.id.frameList, bundle, true, STACK_LOCATION_LIST_FRAGMENT, true, this);
    }

    @Override
    public void onLocationListItemClicked(FilesFolderListVO mFilesFolderListVO) {
        super.onLocationListItemClicked(mFilesFolderListVO);
    }

    @Override
    public void onLocationListItemClick(AdapterView<?> adapterView, View itemView, int position, long id, FilesFolderListVO mFilesFolderListVO) {
        try {
            // Any open defect view is popped first, so a location click always lands on a list or
            // plan view rather than on top of a defect.
            performPopBackStack();
            if (mFilesFolderListVO != null) {
                this.mFilesFolderListVO = mFilesFolderListVO;
                mPFLocationTreeVO = this.mFilesFolderListVO.getPfLocationTreeDetail();
                // The page name is the folder id part before the first $$: for example "4521$$ab"
                // gives "4521".
                listPageName.add(mFilesFolderListVO.getFolderId().split("\\$\\$")[0]);
                selectedLocationAnnotationId = mPFLocationTreeVO.getAnnotationId();
                selectedLocationTitle = mFilesFolderListVO.getFolder_title();
                isCalibrated = mPFLocationTreeVO.isCalibrated();
                pdfPageNum = mPFLocationTreeVO.getPageNumber();
                // The location id is written to both this class's field and the inherited one, so
                // code on both levels reads the same location.
                locationId = super.locationId = mPFLocationTreeVO.getLocationId();
                addStepItem(mFilesFolderListVO);
                // The project id is taken from the folder only when none has been set yet, as on
                // the snagging entry.
                if (projectId.isEmpty() && mFilesFolderListVO.getProjectId() != null)
                    projectId = mFilesFolderListVO.getProjectId();

                // A revision id that is null, empty or starts with "0" means the location has no
                // drawing, so only lists are opened; for example "0" or "0$$x" both take this
                // branch. An id of -1 from the caller suppresses opening sub-folders and forces
                // the defect list to be reopened.
                if (mPFLocationTreeVO.getRevisionId() == null || mPFLocationTreeVO.getRevisionId().isEmpty() || mPFLocationTreeVO.getRevisionId().startsWith("0")) {
                    if (mFilesFolderListVO.hasSubFolder && id != -1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("isWorkspace", "0");
                        bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                        bundle.putString("title", mFilesFolderListVO.getFolder_title());
                        if (mProjectDetailsVO != null)
                            bundle.putString("projectId", projectId);
                        bundle.putString("filteredProject", filteredprojectStr);

                        openLocationListFragment(bundle);
                        Bundle defectBundle = new Bundle();
                        defectBundle.putString("project_id", projectId);
                        defectBundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                        if (this.mFilesFolderListVO != null)
                            defectBundle.putString("folderId", this.mFilesFolderListVO.getFolderId());
                        defectBundle.putBoolean("isPlanViewEnable", false);
                        defectBundle.putString("filteredProject", filteredprojectStr);
                        openDefectFormListFragment(defectBundle);

                    } else {
                        AdoddleLog.d("LOG", "Has no children");
                        // With no children the left pane stays as it is, and the defect list is
                        // reopened only if the right pane already shows one of the listed screens,
                        // or the caller passed id -1, or the screen was entered from snagging or
                        // quality.
                        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        Bundle bundle = new Bundle();
                        bundle.putString("project_id", projectId);
                        bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                        if (this.mFilesFolderListVO != null)
                            bundle.putString("folderId", this.mFilesFolderListVO.getFolderId());
                        bundle.putBoolean("isPlanViewEnable", false);
                        bundle.putString("filteredProject", filteredprojectStr);

                        if (fragment != null && (fragment instanceof TabletDefectFormListFragment || fragment instanceof TabletViewDefectFormFragment ||
                                fragment instanceof DefectWebViewFragment || fragment instanceof TabletWebViewFragment ||
                                fragment instanceof TabletPlanViewFragment ||
                                fragment instanceof CreateDefectFormFragment || id == -1)) {
                            openDefectFormListFragment(bundle);
                        } else if (isFromSnagging || isFromQuality) {
                            openDefectFormListFragment(bundle);
                        }
                    }


                } else {
                    // The location has a drawing. The first bundle is for the left location list
                    // and the second for the defect list in plan-view mode; both carry the
                    // revision, document, calibration and selected annotation.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
                    bundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
                    bundle.putString("documentId", mPFLocationTreeVO.getDocId());
                    bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                    bundle.putString("title", mFilesFolderListVO.getFolder_title());
                    bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                    bundle.putString("selectedLocationTitle", selectedLocationTitle);
                    bundle.putBoolean("isCalibrated", isCalibrated);
                    bundle.putString("filteredProject", filteredprojectStr);

                    Bundle defectBundle = new Bundle();
                    defectBundle.putString("project_id", projectId);
                    defectBundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                    defectBundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
                    defectBundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
                    defectBundle.putString("documentId", mPFLocationTreeVO.getDocId());
                    defectBundle.putBoolean("isCalibrated", isCalibrated);
                    defectBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                    defectBundle.putString("selectedLocationTitle", selectedLocationTitle);
                    defectBundle.putString("filteredProject", filteredprojectStr);
                    defectBundle.putBoolean("isMarkOffline", mFilesFolderListVO.isMarkOffline());

                    // The revision and project are stored application-wide, and the form-created
                    // and form-updated callbacks read revision_id back from there when they reload
                    // pins.
                    ApplicationStore.putApplicationData("revision_id", mPFLocationTreeVO.getRevisionId());
                    ApplicationStore.putApplicationData("project_id", projectId);
                    HashMap<String, String> parms = new HashMap<>();

                    parms.put("revisionId", mPFLocationTreeVO.getRevisionId());
                    parms.put("documentId", mPFLocationTreeVO.getDocId());
                    parms.put("projectId", projectId);
                    if (mFilesFolderListVO != null)
                        parms.put("folderId", mFilesFolderListVO.getFolderId());
                    // Downloads restart only when the file is flagged as uploaded or the revision
                    // differs from the one already loaded; clicking the same drawn location twice
                    // keeps the current PDF. The three downloaded flags are reset together because
                    // updateChange sets them one by one as the PDF, XFDF and observation responses
                    // arrive.
                    if (mPFLocationTreeVO.isFileUploaded() || !revisionId.equalsIgnoreCase(mPFLocationTreeVO.getRevisionId())) {
                        revisionId = mPFLocationTreeVO.getRevisionId();
                        revisionId = revisionId;

                        if (mFilesFolderListVO != null)
                            downloadPDFFolderId = mFilesFolderListVO.getFolderId();

                        isPDFDownloaded = false;
                        isXFDFDownloaded = false;
                        isObservationListDownloaded = false;

                        String filePath = Defect_BO.generatePDFFilePath(getActivity(), projectId, revisionId).toString();
                        String xfdfPath = Defect_BO.generateXFDFFilePath(getActivity(), projectId, revisionId).toString();
                        ApplicationStore.putApplicationData("pdfFilePath", filePath);
                        ApplicationStore.putApplicationData("xfdfFilePath", xfdfPath);
                        // A PDF already on disk that does not need downloading is marked done at
                        // once, while the XFDF and the observation list are always requested
                        // again.
                        if (CommonUtilities.isNeedToDownload(filePath)) {
                            Defect_BO.downloadPDFFile(parms, this, false);
                        } else {
                            isPDFDownloaded = true;
                        }

                        Defect_BO.downloadXFDFFile(parms, this, false);
                        Defect_BO.getObservationListByRevision(projectId, revisionId, "3", this);

                        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        // A plan view already on screen is pointed at the new revision and paths
                        // and shows progress until the downloads finish.
                        if (fragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) fragment;
                            tabletPlanViewFragment.setRevisionId(revisionId);
                            tabletPlanViewFragment.setLocationId(locationId);
                            tabletPlanViewFragment.setFilePath(filePath);
                            tabletPlanViewFragment.setXfdfFilePath(xfdfPath);
                            tabletPlanViewFragment.showProgressDialog();
                        }
                    }
                    if (mFilesFolderListVO != null)
                        defectBundle.putString("folderId", mFilesFolderListVO.getFolderId());
                    defectBundle.putBoolean("isPlanViewEnable", true);

                    // A drawn location that has sub-folders opens the child list and a plan-view
                    // defect list. Any progress shown on the current plan view is dismissed first,
                    // because that plan view is about to be replaced.
                    if (mFilesFolderListVO.hasSubFolder && id != -1) {
                        bundle.putString("isWorkspace", "0");
                        bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                        if (mProjectDetailsVO != null) {
                            bundle.putString("projectId", projectId);
                            bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
                        }

                        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        if (fragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) fragment;
                            tabletPlanViewFragment.dismissProgressDialog();
                        }

                        openLocationListFragment(bundle);
                        openDefectFormListFragment(defectBundle);

                    } else {
                        // A leaf location either reopens the defect list, or, when a plan view is
                        // on top, moves the plan to the location's page and highlights its area
                        // without replacing the fragment.
                        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                        if (fragment != null && (fragment instanceof TabletDefectFormListFragment || fragment instanceof TabletViewDefectFormFragment ||
                                fragment instanceof DefectWebViewFragment || fragment instanceof TabletWebViewFragment ||
                                fragment instanceof CreateDefectFormFragment || id == -1)) {
                            openDefectFormListFragment(defectBundle);
                        } else if (fragment != null && fragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) fragment;
                            tabletPlanViewFragment.setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
                            tabletPlanViewFragment.setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());
                            tabletPlanViewFragment.setCurrentPageToPdfDoc(pdfPageNum);
                            PDFUtilities.setSelectedAreaOnPlanView(mFilesFolderListVO.getPfLocationTreeDetail().getLocationCoordinates(), pdfViewCtrl, mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId(), mFilesFolderListVO.getPfLocationTreeDetail().getPageNumber());
                        }else if(isFromSnagging || isFromQuality){
                            openDefectFormListFragment(defectBundle);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in this chain is printed and the screen is left as far as it got.
            e.printStackTrace();
        }
    }

    @Override
    public void performPopBackStack() {
        // Pops the defect view and anything above it; when no entry with that name is on the stack
        // nothing is popped. The pop is asynchronous, so it completes after the current call
        // returns.
        getChildFragmentManager().popBackStack(STACK_DEFECT_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onLocationHighLighted(int currPosition, FilesFolderListVO mFilesFolderListVO) {
        // Updates the selected location and the breadcrumb trail without changing either pane.
        if (mFilesFolderListVO != null) {
            this.mFilesFolderListVO = mFilesFolderListVO;
            mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            addStepItem(mFilesFolderListVO);
        }
    }

    @Override
    public void onSyncStart() {
        // The sync animation is started only when the host is a BaseDashboardActivity.
        if (mActivity != null && mActivity instanceof BaseDashboardActivity) {
            ((BaseDashboardActivity) mActivity).startSyncAnimation();
        }
    }

    @Override
    public void setObservationList(ArrayList<FormDetailsVO> observationList) {
        // Both fields receive the same reference, so later changes to one list are seen through
        // the other.
        this.observationList = observationList;
        this.mOriginalObservationList = observationList;
    }

    @Override
    public void onBackClicked() {
        try {
            Fragment locationListFragment = getChildFragmentManager().findFragmentById(R.id.frameList);
            Fragment headerFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            // The snagging unwinding is tried first; when it returns true, selectedPosition is
            // reset to -1 and the snagging screens are rebuilt from the trimmed trail instead of
            // popping a level.
            if (isNeedToLoadNewFragment()) {
                getArguments().putInt("selectedPosition", -1);
                openFragmentFromSnagging();

            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof TabletDefectFormListFragment && headerFragment.isVisible())) {
                ((TabletLocationListFragment) locationListFragment).onBackPress();
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof TabletViewDefectFormFragment && headerFragment.isVisible())) {
                // A defect view is popped first so that the following pop of the location level is
                // not left below it.
                getChildFragmentManager().popBackStackImmediate(STACK_DEFECT_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof TabletPlanViewFragment && headerFragment.isVisible())) {
                // In copy mode the plan view refuses to go back and shows the unsaved-defect
                // error; the return also skips the project check below.
                if (CommonUtilities.isCopyModeEnable()) {
                    DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message));
                    return;
                }
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof CreateDefectFormFragment && headerFragment.isVisible())) {
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof FormWebViewFragment && headerFragment.isVisible())) {
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof DefectWebViewFragment && headerFragment.isVisible())) {
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof PhoneWebViewFragment && headerFragment.isVisible())) {
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible() &&
                    (headerFragment instanceof TabletWebViewFragment && headerFragment.isVisible())) {
                getChildFragmentManager().popBackStackImmediate(STACK_LOCATION_LIST_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // After the pops, if the left pane is back at the project list, the listener is told
            // with project id "-1" that no project is selected.
            if (getChildFragmentManager().findFragmentById(R.id.frameList) instanceof TabletProjectListFragment) {
                mIProjectActionsListener.onProjectSelected("-1", null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the location list's own back handling and returns true when the snagging screens must
     * be rebuilt from stepList. Outside the snagging entry it only runs that back handling and
     * returns false.
     */
    public boolean isNeedToLoadNewFragment() {
        Fragment locationListFragment = getChildFragmentManager().findFragmentById(R.id.frameList);
        boolean isNeedToFinish = false;
        if (locationListFragment instanceof TabletLocationListFragment && locationListFragment.isVisible()) {
            ((TabletLocationListFragment) locationListFragment).onBackPress();
            // At the root folder "0" the project and location are cleared, so
            // openFragmentFromSnagging falls back to the project list.
            if (isFromSnagging && "0".equals(((TabletLocationListFragment) locationListFragment).folderId)) {
                isNeedToFinish = true;
                mProjectDetailsVO = null;
                mFilesFolderListVO = null;
            } else if (isFromSnagging && !"0".equals(((TabletLocationListFragment) locationListFragment).folderId) && stepList.size() > 0) {
                // Walk the step trail backwards to the parent of the folder being left
                boolean isFolerMatch = false;
                // Trace for the trail [P, A, B, C] where A and B have sub-folders and the visible
                // list is B: C does not match and is removed; B matches and has sub-folders, so
                // the location becomes A, B is removed and the trail is [P, A]. A match at index 0
                // clears everything. If no folder entry ever matches, the loop removes every entry
                // and false is returned.
                for (int i = stepList.size() - 1; i >= 0; i--) {
                    if (stepList.get(i).getSecond() instanceof FilesFolderListVO) {
                        if (TextUtils.equals(((FilesFolderListVO) stepList.get(i).getSecond()).folderId, ((TabletLocationListFragment) locationListFragment).folderId)) {
                            isFolerMatch = true;
                        }
                        if (isFolerMatch && ((FilesFolderListVO) stepList.get(i).getSecond()).hasSubFolder) {
                            if (i > 0) {
                                if (stepList.get(i - 1).getSecond() instanceof FilesFolderListVO) {
                                    mFilesFolderListVO = (FilesFolderListVO) stepList.get(i - 1).getSecond();
                                } else {
                                    mFilesFolderListVO = null;
                                }
                                stepList.remove(i);
                                isNeedToFinish = true;
                                break;
                            } else {
                                mProjectDetailsVO = null;
                                mFilesFolderListVO = null;
                                stepList.clear();
                                isNeedToFinish = true;
                                break;
                            }
                        }
                    }
                    stepList.remove(i);
                }
            }
        }
        return isNeedToFinish;
    }

    private void openPlanViewFragment(Bundle bundle) {
        // The defect operation callback and the plan-view menu options are registered before the
        // fragment is created, so pin actions on the PDF reach this class. The current PDF page is
        // added so the plan opens on it.
        CustomPan.registerDefectOperationCallback(this, CommonUtilities.getMenuOption(listFormTypesForPlanView));
        bundle.putInt("pdfCurrPageNo", getPdfPageNum());
        TabletPlanViewFragment tabletPlanViewFragment = new TabletPlanViewFragment();

        tabletPlanViewFragment.setLocationListData(listLocations);
        tabletPlanViewFragment.setRefreshData(true);
        if (gaLocationVO != null) {
            gaLocationVO.setProjectId(projectId);
        }
        tabletPlanViewFragment.setLocationVO(gaLocationVO);
        tabletPlanViewFragment.setObservationList(mOriginalObservationList);
        // Pushed under STACK_PLAN_VIEW_FRAGMENT so onLocationModeClick can pop it by name.
        mFragmentTransactions.replaceFragment(tabletPlanViewFragment, R.id.frameContainer, bundle, true, STACK_PLAN_VIEW_FRAGMENT, true, this);
    }

    @Override
    public void onMoreClickAttach(String projectId) {
        // Before Android M there are no runtime permissions, so the chooser opens directly; from M
        // on it opens only when shouldCheckPermission() returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                showFileChooserWithCustomCamera(projectId);
            }
        } else {
            showFileChooserWithCustomCamera(projectId);
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO mDocumentVO) {
        // Only the attachment path is copied into the viewer model before the viewer is pushed
        // through replaceFragment.
        AttachmentVO objAttach = new AttachmentVO();
        objAttach.attachFilePath = mDocumentVO.getAttachmentpath();
        AttachmentViewFragment fragmentPicture = AttachmentViewFragment.newInstance(objAttach, "");
        replaceFragment(fragmentPicture, null);
    }

    @Override
    public void onDefectFormBackpressed() {
        // Pops only the top entry, the form that reported the back press.
        getChildFragmentManager().popBackStack();
    }

    @Override
    public void OnDefectViewFragmentBack() {
        // Pops the defect view and everything pushed above it.
        getChildFragmentManager().popBackStack(STACK_DEFECT_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onDefectListRowClick(PFObservationDetailsVO observationDetailsVO, int position) {
        // position is not used. Both overloads go to the shared base handler.
        super.onDefectListRowClick(observationDetailsVO);
    }

    @Override
    public void onDefectListRowClick(FormDetailsVO form, int position) {
        super.onDefectListRowClick(form);
    }

    @Override
    public void openViewDefectFormFragment(Bundle bundle) {
        // Pushed under STACK_DEFECT_VIEW_FRAGMENT, the name that performPopBackStack,
        // OnDefectViewFragmentBack and onBackClicked pop.
        TabletViewDefectFormFragment defectformFragment = new TabletViewDefectFormFragment();
        defectformFragment.setArguments(bundle);
        mFragmentTransactions.replaceFragment(defectformFragment, R.id.frameContainer, bundle, true, STACK_DEFECT_VIEW_FRAGMENT, true, this);
    }

    public void onLocationModeClick() {
        // The plan view entry is popped by name and then one more entry is popped; both pops are
        // queued and run in that order. mPFLocationTreeVO must be set, because the reopened defect
        // list is built from the selected location.
        getChildFragmentManager().popBackStack(STACK_PLAN_VIEW_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().popBackStack();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putString("locationId", String.valueOf(mPFLocationTreeVO.getLocationId()));
        bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
        bundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
        bundle.putString("documentId", mPFLocationTreeVO.getDocId());
        if (mFilesFolderListVO != null)
            bundle.putString("folderId", mFilesFolderListVO.getFolderId());
        bundle.putBoolean("isPlanViewEnable", true);
        bundle.putString("filteredProject", filteredprojectStr);
        openDefectFormListFragment(bundle);
    }

    @Override
    public void onClickPlanView(File pdfPath, File xfdfFilePath, String revisionId) {
        Bundle bundle = new Bundle();
        // Both files must be non-null. The revision is stored in this fragment, so later responses
        // for the plan are read under the same revision.
        bundle.putString("filePath", pdfPath.toString());
        bundle.putString("revisionId", revisionId);
        bundle.putString("xfdfFilePath", xfdfFilePath.toString());
        if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty()) {
            bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
        }
        if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty()) {
            bundle.putString("selectedLocationTitle", selectedLocationTitle);
        }
        bundle.putBoolean("isCalibrated", isCalibrated);
        bundle.putBoolean("isFileUploaded", mPFLocationTreeVO.isFileUploaded());
        this.revisionId = revisionId;
        openPlanViewFragment(bundle);
    }

    @Override
    public void onLocationModeClick(Bundle bundle) {
        // Reopens the defect list in plan-view mode for the current location, adding the selected
        // annotation and title only when they are known.
        bundle.putBoolean("isPlanViewEnable", true);
        bundle.putString("filteredProject", filteredprojectStr);
        bundle.putString("locationId", String.valueOf(locationId));
        if (folderId != null)
            bundle.putString("folderId", folderId);
        if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty()) {
            bundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
        }
        if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty()) {
            bundle.putString("selectedLocationTitle", selectedLocationTitle);
        }
        openDefectFormListFragment(bundle);
    }

    @Override
    public void onClickPlanView(Bundle bundle) {
        // The caller's bundle goes straight to openPlanViewFragment, which adds the current PDF
        // page before the plan view is pushed.
        openPlanViewFragment(bundle);
        Bundle dbundle = new Bundle();
        dbundle.putString("isWorkspace", "1");
        if (mFilesFolderListVO == null)
            dbundle.putString("folderId", "0");
        if (mProjectDetailsVO != null) {
            dbundle.putString("projectId", projectId);
            dbundle.putString("project_id", projectId);
            bundle.putString("revisionId", revisionId);
            dbundle.putString("title", mProjectDetailsVO.getProjectName());
        }
        if (mFilesFolderListVO != null)
            dbundle.putString("folderId", mFilesFolderListVO.getFolderId());
        if (mFilesFolderListVO != null)
            dbundle.putString("locationId", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()));
        dbundle.putBoolean("isPlanViewEnable", false);
    }

    @Override
    public void highLightSelectedLocation(String selectedAreaAnnotId, boolean isFromLongClick) {
        // The annotation id is stored in the inherited field and highlighted in the left list only
        // when that list is a location list.
        this.selectedAreaAnnotId = selectedAreaAnnotId;
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameList);
        if (fragment instanceof TabletLocationListFragment) {
            ((TabletLocationListFragment) fragment).highLightSelectedPlanView(selectedAreaAnnotId);
        }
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
    public void onInsertObservationTaskCompleted(boolean isInserted) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // A failed insert refreshes the lists only when a pin was being created or the defect
            // list is on top. A successful insert pops the top entry, the create form, before both
            // lists are refreshed.
            if (!isInserted) {
                if (createPushPin || fragment instanceof TabletDefectFormListFragment) {
                    refreshObservationList();
                    refreshLocationList();
                }
            } else {
                getChildFragmentManager().popBackStack();
                refreshObservationList();
                refreshLocationList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshObservationList() {
        // An empty field id is sent when no project field is known. A location with children sends
        // its own id, one without children sends its parent's id, and no location sends an empty
        // string; the result returns to this fragment as the callback.
        String fieldId = mProjectFieldVO != null ? String.valueOf(mProjectFieldVO.getFieldId()) : "";
        String locationId = gaLocationVO != null ?
                gaLocationVO.isHasChildLocation() ? String.valueOf(gaLocationVO.getLocationId()) : String.valueOf(gaLocationVO.getParentLocationId())
                : "";
        Defect_BO.getObservationList(getActivity(), projectId, fieldId, locationId, this);
    }

    private void refreshLocationList() {
        // Applies the same field and location rules as refreshObservationList and sends them with
        // the project id to the location request.
        String fieldId = mProjectFieldVO != null ? String.valueOf(mProjectFieldVO.getFieldId()) : "";
        String locationId = gaLocationVO != null ?
                gaLocationVO.isHasChildLocation() ? String.valueOf(gaLocationVO.getLocationId()) : String.valueOf(gaLocationVO.getParentLocationId())
                : "";
        HashMap<String, String> params = new HashMap<>();
        params.put("projectId", projectId);
        params.put("projectFieldId", fieldId);
        params.put("locationId", locationId);
        Defect_BO.getLocations(params, this);
    }

    @Override
    public void updateChange(final String data, ResponseVO vo) {
        // The base handler runs first. Everything else runs on the UI thread because it touches
        // views and fragments; the outer try only catches what is thrown while the Runnable is
        // posted, or while it runs inline when the caller is already on the UI thread.
        super.updateChange(data, vo);
        try {
            final String operationType = vo.getOPERATION_TYPE();
            final String type = vo.getBUSINESS_CATEGORY();
            mActivity.runOnUiThread(() -> {
                // Responses without a business category are ignored; inside each category the
                // operation type picks the action.
                if (TextUtils.isEmpty(type)) return;
                switch (type) {
                    case "1":
                        if ("10".equals(operationType)) {
                            // The download response must be valid JSON and not the "500" failure
                            // marker before its file path and name are read.
                            if (CommonUtilities.checkIsStringValid(data) && CommonUtilities.isJSONValid(data) && !data.equals("500")) {
                                HashMap<String, String> map = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {
                                }.getType());
                                String replace = map.get("filePath");
                                String filename = map.get("fileName");
                                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                // With a defect web view on top the downloaded file is copied to
                                // the device's download folder; otherwise it is opened in an
                                // external app.
                                if(fragment instanceof DefectWebViewFragment){
                                    DownloadFileUtils.copyFileToExternalDownload(getActivity(),replace,filename);
                                }else{
                                    // The MIME type comes from the extension text: "/x/rec.m4a"
                                    // gives ".m4a" and so "audio/m4a". Because "mp3" is tested
                                    // before "mp4", each extension maps to one type, and any other
                                    // extension gives an empty type, which later shows the
                                    // unsupported-file dialog.
                                    String fileExt = replace != null && replace.lastIndexOf(".") >= 0 ? replace.substring(replace.lastIndexOf(".")) : "";
                                    String ext = fileExt.contains("mp3") ? "audio/mp3" : fileExt.contains("mp4") ? "video/mp4" : fileExt.contains("m4a") ? "audio/m4a" : fileExt.contains("3gp") ? "audio/3gp" : "";

                                    if (replace != null) {
                                        File file = new File(replace);
                                        if (file.exists()) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Uri uri;
                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                                intent.setDataAndType(uri, ext);
                                            } else {
                                                uri = Uri.fromFile(file);
                                                intent.setDataAndType(uri, ext);
                                            }
                                            // Every app that can view the file gets read and write
                                            // access to the Uri, and each app other than this one
                                            // gets its own targeted view intent.
                                            List<ResolveInfo> resInfos = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                            List<Intent> targetedShareIntents = new ArrayList<>();
                                            for (int i = 0; i < resInfos.size(); i++) {
                                                ResolveInfo info1 = resInfos.get(i);
                                                String packageName = info1.activityInfo.packageName;
                                                mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                if (!"com.fennorio.Adoddle".equals(packageName)) {

                                                    Intent targetedShare = new Intent(
                                                            Intent.ACTION_VIEW);
                                                    targetedShare.setPackage(packageName);
                                                    targetedShare.setDataAndType(uri, ext);
                                                    targetedShareIntents.add(targetedShare);
                                                }

                                            }

                                            AdoddleLog.d("App Size", String.valueOf(resInfos.size()));
                                            // With no MIME type or no other app to open the file,
                                            // a dialog reports the offline file as unsupported.
                                            if (ext.equals("") || targetedShareIntents.size() <= 0) {
                                                final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                                alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
                                                alertDialog.show();
                                            } else {
                                                // The first targeted intent becomes the chooser's
                                                // main intent and the rest are added as initial
                                                // intents; the size check above guarantees the
                                                // remove succeeds.
                                                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Open file with");
                                                chooserIntent.putExtra(
                                                        Intent.EXTRA_INITIAL_INTENTS,
                                                        targetedShareIntents.toArray(new Parcelable[]{}));

                                                startActivity(chooserIntent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case "2":
                        if ("18".equals(operationType)) {
                            // A reply counts as failed when it is empty, equals "500" or contains
                            // "errorCode"; failed replies are ignored.
                            if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                try {
                                    // The request's files parameter names the form field that
                                    // receives the uploaded attachment data.
                                    String paramData = vo.getRESPONSE_DATA().getPARAMDATA();
                                    JSONObject jsonParam = new JSONObject(paramData);
                                    String fieldId = jsonParam.getString("files");
                                    CommonUtilities.sendOnlineAttachmentDataToForms(TabletBaseDefectFragment.this, fieldId, data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if ("36".equals(operationType)) {
                            if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                try {
                                    // The field id and temporary folder id from the request are
                                    // merged into the response data, so the form can place the
                                    // inline attachment; the response must contain fileName.
                                    JSONObject jsonParam = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                    JSONObject jsonData = new JSONObject(vo.getRESPONSE_DATA().getDATA());

                                    jsonData.put("fieldId", jsonParam.optString("fieldId"));
                                    jsonData.put("attachTempFolderId", jsonParam.optString("attachTempFolderId"));
                                    CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseDefectFragment.this, jsonData.getString("fileName"), jsonData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case "3":
                        switch (operationType) {
                            case "3":
                                try {
                                    JSONObject objResponse = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                    // Only the presence of the isAllLocation key is tested, not
                                    // its value. A response for a partial location request is
                                    // posted as a LocationListTaskEvent when it is non-empty.
                                    boolean isAllLocation = objResponse.has("isAllLocation");
                                    if (!isAllLocation) {
                                        ArrayList<GADrawingLocationVO> mList = new Gson().fromJson(data, new TypeToken<ArrayList<GADrawingLocationVO>>() {
                                        }.getType());
                                        if (mList != null && !mList.isEmpty()) {
                                            LocationListTaskEvent locationsList = new LocationListTaskEvent(mList);
                                            EventBus.getDefault().post(locationsList);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "4":
                                // A non-empty observation list is posted on the EventBus as an
                                // ObservationListEvent for whichever subscriber shows it.
                                ArrayList<ObservationVO> mObList = new Gson().fromJson(data, new TypeToken<ArrayList<ObservationVO>>() {
                                }.getType());
                                if (mObList != null && !mObList.isEmpty()) {
                                    ObservationListEvent obList = new ObservationListEvent(mObList);
                                    EventBus.getDefault().post(obList);
                                }
                                break;

                            case "5":
                                final HashMap<String, Boolean> map = new Gson().fromJson(data, new TypeToken<HashMap<String, Boolean>>() {
                                }.getType());
                                // A reply with isInserted true runs the insert-completed path with
                                // false, which refreshes the lists only when a pin is being
                                // created or the defect list is on top.
                                if (map != null && !map.isEmpty() && map.get("isInserted")) {
                                    mOnInsertObservationTaskListener.onInsertObservationTaskCompleted(false);
                                }
                                break;

                            case "13":
                                // Distribution users arrive after a copy request has loaded
                                // observationDetailsVO. The signed-in user is removed by comparing
                                // ids before the first $$, so "77$$a" and "77$$b" are treated as
                                // the same user. The index steps back after each removal so the
                                // next user is not skipped.
                                if (data != null && !data.equals("")) {
                                    DistributionData distData = new Gson().fromJson(data, DistributionData.class);
                                    ArrayList<UserVO> udtUserList = distData.getDistData().getUsersList();
                                    if (udtUserList != null && !udtUserList.isEmpty()) {
                                        LoginVO login = CommonUtilities.getLoginVO();
                                        for (int i = 0; i < udtUserList.size(); i++) {
                                            if (login.getUsp().getUser_id().split("\\$\\$")[0].equalsIgnoreCase(udtUserList.get(i).getUserID().split("\\$\\$")[0])) {
                                                udtUserList.remove(i);
                                                i--;
                                            }
                                        }
                                        if (observationDetailsVO != null) {
                                            UserVO mUserVO = null;
                                            // When exactly one other user remains and is not the
                                            // current assignee, the copy is reassigned to that
                                            // user and assignUser is built as "id#name, org".
                                            // Otherwise the list is searched for the current
                                            // assignee.
                                            if (udtUserList.size() == 1 && !observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(udtUserList.get(0).getUserID().split("\\$\\$")[0])) {
                                                mUserVO = udtUserList.get(0);
                                                observationDetailsVO.setAssignedToUserId(mUserVO.getUserID().split("\\$\\$")[0]);
                                                observationDetailsVO.setAssignedToUserName(mUserVO.getUserName());
                                                observationDetailsVO.setAssignedToUserOrgName(mUserVO.getOrgName());
                                                String assignUser = observationDetailsVO.getAssignedToUserId() + "#" + observationDetailsVO.getAssignedToUserName() + ", " + observationDetailsVO.getAssignedToUserOrgName();
                                                observationDetailsVO.setAssignUser(assignUser);

                                            } else {
                                                for (UserVO user : udtUserList) {
                                                    if (observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0].equalsIgnoreCase(user.getUserID().split("\\$\\$")[0])) {
                                                        mUserVO = user;
                                                        break;
                                                    }
                                                }
                                            }
                                            // If the copy is still assigned to the signed-in user,
                                            // or its assignee is not among the distribution users,
                                            // the create form opens so an assignee can be chosen.
                                            // Otherwise copy-paste mode is enabled through
                                            // EventBus.
                                            if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp(mActivity).getUser_id().split("\\$\\$")[0])) {
                                                Bundle b = new Bundle();
                                                prepareBundleForCreateDefect(b);
                                                openCreateDefectFormFragment(b, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_copy), 1);
                                            } else if (mUserVO == null) {
                                                Bundle b = new Bundle();
                                                prepareBundleForCreateDefect(b);
                                                openCreateDefectFormFragment(b, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_remove_or_change), 1);
                                            } else {
                                                CommonUtilities.showToast(mActivity, getString(R.string.defect_copied), 1);
                                                EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                            }
                                        }
                                    } else {
                                        // With no other distribution users the create form always
                                        // opens, with the message chosen by whether the assignee
                                        // is the signed-in user.
                                        if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0])) {
                                            Bundle b = new Bundle();
                                            prepareBundleForCreateDefect(b);
                                            openCreateDefectFormFragment(b, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                            CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_copy), 1);
                                        } else {
                                            Bundle b = new Bundle();
                                            prepareBundleForCreateDefect(b);
                                            openCreateDefectFormFragment(b, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                            CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_remove_or_change), 1);
                                        }
                                    }

                                    // The pin map is rebuilt from the pin list cached under the
                                    // revision id part before $$, the same key the observation
                                    // list response writes.
                                    ArrayList<PFObservationVO> pinsList = revisionId != null ? (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]) : null;
                                    mapObservationVO = new HashMap<>();
                                    if (pinsList != null)
                                        for (PFObservationVO ob : pinsList) {
                                            mapObservationVO.put(ob.getAnnotationId(), ob);
                                        }
                                }
                                break;

                            case "15":
                                try {
                                    // Offline, the PDF counts as downloaded even without data so
                                    // the plan view is not left waiting; a non-empty reply other
                                    // than "500" marks it done and refreshes the plan view.
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        isPDFDownloaded = true;
                                    }
                                    if (!TextUtils.isEmpty(data) && !data.equals("500")) {
                                        isPDFDownloaded = true;
                                        refreshPlanView(operationType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "17":
                                try {
                                    // Same rule as the PDF reply, applied to the XFDF annotation
                                    // file.
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        isXFDFDownloaded = true;
                                    }
                                    if (!TextUtils.isEmpty(data) && !data.equals("500")) {
                                        isXFDFDownloaded = true;
                                        refreshPlanView(operationType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "18":
                                if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                    try {
                                        String paramData = vo.getRESPONSE_DATA().getPARAMDATA();
                                        JSONObject jsonParam = new JSONObject(paramData);
                                        String fieldId = jsonParam.getString("files");
                                        CommonUtilities.sendOnlineAttachmentDataToForms(TabletBaseDefectFragment.this, fieldId, data);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;

                            case "19":
                                try {
                                    // A successful observation list is cached under the revision
                                    // id before $$: revision "9001$$k" is stored under "9001". The
                                    // plan view is then refreshed with this operation type.
                                    if (!TextUtils.isEmpty(data) && !data.equals("500") && !data.contains("errorCode") && vo.getSUCCESS().equalsIgnoreCase("true")) {
                                        isObservationListDownloaded = true;
                                        ArrayList<PFObservationVO> mOriginalObservationList = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationVO>>() {
                                        }.getType());
                                        if (revisionId != null)
                                            ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], mOriginalObservationList);
                                        refreshPlanView(operationType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "24":
                                try {
                                    JSONObject objResponse = new JSONObject(data);
                                    // Status styles are cached per project; the cache is cleared
                                    // when another project is chosen and in onDestroy.
                                    JSONArray statusStyleVO = objResponse.getJSONArray("statusStyleVO");
                                    List<PFStatusVO> statusList = new Gson().fromJson(statusStyleVO.toString(), new TypeToken<List<PFStatusVO>>() {
                                    }.getType());
                                    CommonUtilities.insertStatusByProjectId(projectId, statusList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "29":
                                // Only a 200 reply is used. The first observation becomes the copy
                                // source with its attachments and those of its first message
                                // cleared, and the defect form type is looked up before the
                                // distribution user request, whose reply is handled in the
                                // distribution case above.
                                if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                    ArrayList<PFObservationDetailsVO> observationDetailsVOList = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                    }.getType());
                                    if (!observationDetailsVOList.isEmpty()) {
                                        observationDetailsVO = observationDetailsVOList.get(0);

                                        // Attachments are not carried over to the copy
                                        observationDetailsVO.setAttachments(new ArrayList<>());
                                        observationDetailsVO.getMessages().get(0).setAttachments(new ArrayList<>());

                                        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);

                                        if (mProjectFormTypeVO != null) {
                                            getDistUserList(observationDetailsVO.getManageTypeVo(), mProjectFormTypeVO.getFormTypeID());
                                        }
                                    }
                                }
                                break;

                            case "30":

                                AdoddleLog.i("Paste Observation", "Paste Observation from planview" + "\n" + data);
                                try {
                                    // When a paste fails, the pending form-to-annotation mapping
                                    // for its offline form id is removed, and the pin drawn at the
                                    // pasted coordinates is removed from the PDF.
                                    if (vo.getRESPONSE_DATA().getCODE() != 200) {
                                        JSONObject jsonResponse = new JSONObject(vo.getRESPONSE_DATA().getPARAMDATA());
                                        String localFormId = jsonResponse.getString("offlineFormId");
                                        mapFormIdAnnotId.remove(localFormId);
                                        JSONObject jsonCoordinates = new JSONObject((String) jsonResponse.get("coordinates"));
                                        // x1 and y1 are read as doubles, whether they are stored
                                        // as decimal or integral JSON numbers.
                                        double x = jsonCoordinates.getDouble("x1");
                                        double y = jsonCoordinates.getDouble("y1");
                                        DefectPinUtils.removeAnnotFromXYCoordinate(pdfViewCtrl, x, y);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;

                            case "33":
                                // A duplicate request opens the create form with isDuplicate 4 and
                                // the observation serialized as JSON. The location whose id
                                // matches the observation's is looked up, skipping id 0; if none
                                // matches, locationVOForPaste keeps its previous value.
                                if (!TextUtils.isEmpty(data)) {
                                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    ArrayList<PFObservationDetailsVO> observationDetailsVOList = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                    }.getType());
                                    if (observationDetailsVOList != null && !observationDetailsVOList.isEmpty()) {
                                        PFObservationDetailsVO mPFObservationDetailsVO = observationDetailsVOList.get(0);
                                        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("isDuplicate", 4);
                                        bundle.putString("project_id", projectId);
                                        bundle.putString("ObservationDetails", new Gson().toJson(mPFObservationDetailsVO));
                                        bundle.putString("offlineFormId", String.valueOf(mPFObservationDetailsVO.getFormId()));
                                        ArrayList<FilesFolderListVO> listLocations = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                        }.getType());
                                        for (FilesFolderListVO folderListVO : listLocations) {
                                            if (folderListVO.getPfLocationTreeDetail().getLocationId() != 0) {
                                                if (folderListVO.getPfLocationTreeDetail().getLocationId() == mPFObservationDetailsVO.getLocationId()) {
                                                    locationVOForPaste = folderListVO;
                                                    break;
                                                }
                                            }
                                        }

                                        if (mProjectFormTypeVO != null) {
                                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                                            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                                        }
                                        if (fragment instanceof TabletPlanViewFragment) {
                                            try {
                                                Rect selectedAnnotRect = new Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969);
                                                ((TabletPlanViewFragment) fragment).setSelectedData(4, selectedAnnotRect, pdfPageNum);

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        // When the create request came from source 15 the stored
                                        // PDF coordinates, page and createPushPin are added, so
                                        // the new defect is pinned where the user placed it.
                                        if (CREATE_DEFECT_FROM == 15) {
                                            bundle.putDouble("pdfXCordinate", xCordinate);
                                            bundle.putDouble("pdfYCordinate", yCordinate);
                                            bundle.putInt("pdfCurrPageNo", pdfPageNum);
                                            bundle.putBoolean("createPushPin", true);
                                            if (locationVOForPaste != null) {
                                                bundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
                                            }
                                        }
                                        bundle.putInt("locationId", mPFObservationDetailsVO.getLocationId());
                                        bundle.putString("form_type_name", "");
                                        bundle.putString("defectAllLocationPathJson", filePathAllLocationPathDataJSON);
                                        bundle.putString("defectManageTypeJson", filePathManageTypesPathDataJSON);
                                        bundle.putString("defectParamJsonList", filePathDefectParamJson);
                                        bundle.putString("recentDefectList", filePathRecentDefectJSON);
                                        bundle.putLong("observationId", mPFObservationDetailsVO.getObservationId());
                                        bundle.putString("formId", mPFObservationDetailsVO.getFormId());
                                        bundle.putString("msgId", mPFObservationDetailsVO.getMsgId());

                                        openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                    }
                                }
                                break;

                            case "34":
                                // After a 200 reply the HTML form is prepared using the ids before
                                // $$ of the form type and project; mProjectFormTypeVO must already
                                // be set.
                                if (vo.getRESPONSE_DATA().getCODE() == 200) {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("formTypeId", mProjectFormTypeVO.getFormTypeID().split("\\$\\$")[0]);
                                    params.put("projectId", projectId.split("\\$\\$")[0]);
                                    Defect_BO.replaceDatoJsonInHtmlForm(this, params, true);
                                }
                                break;

                            case "35":
                                try {
                                    // The HTML path from the reply is opened in a form web view in
                                    // the right pane, pushed without a back-stack name.
                                    JSONObject object = new JSONObject(data);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", object.getString("HTML_PATH"));
                                    bundle.putString("projectId", projectId);
                                    bundle.putInt("tabTypeId", 556);
                                    FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                                    mFragmentTransactions.replaceFragment(formWebViewFragment, R.id.frameContainer, bundle, true, null, true, this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "68":
                                // Same as the inline attachment reply above, except that getString
                                // throws when fieldId or attachTempFolderId is missing, and the
                                // catch then skips the forward.
                                if (!data.isEmpty() && !data.equals("500") && !data.contains("errorCode")) {
                                    try {
                                        String paramData = vo.getRESPONSE_DATA().getPARAMDATA();
                                        JSONObject jsonParam = new JSONObject(paramData);
                                        String fieldId = jsonParam.getString("fieldId");

                                        JSONObject jsonData = new JSONObject(vo.getRESPONSE_DATA().getDATA());
                                        jsonData.put("fieldId", fieldId);
                                        jsonData.put("attachTempFolderId", jsonParam.getString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(TabletBaseDefectFragment.this, jsonData.getString("fileName"), jsonData);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;

                        }
                        break;
                    case "-1":
                        // Link type 11 opens the project's root location list with its defect
                        // list, and type 7 opens the linked defect form; other types open nothing.
                        if (vo.getSUCCESS().equalsIgnoreCase("true")) {
                            try {
                                JSONObject objEmailLinkData = new JSONObject(data);
                                NotificationLinkVO notificationLinkVO = new Gson().fromJson(objEmailLinkData.getString("notificationLinkVO"), NotificationLinkVO.class);
                                projectId = notificationLinkVO.getProjectId();
                                Bundle bundle = new Bundle();
                                if (notificationLinkVO.getLinkTypeId() == 11) {
                                    bundle.putString("projectId", projectId);
                                    bundle.putString("project_id", projectId);
                                    bundle.putString("isWorkspace", "1");
                                    bundle.putString("folderId", "0");
                                    bundle.putString("filteredProject", filteredprojectStr);
                                    openLocationListFragment(bundle);
                                    openDefectFormListFragment(bundle);
                                } else if (notificationLinkVO.getLinkTypeId() == 7) {
                                    bundle.putString("project_id", projectId);
                                    bundle.putString("msgId", notificationLinkVO.getMsgId());
                                    bundle.putString("form_id", notificationLinkVO.getFormId());
                                    bundle.putString("defect_form_title", "Defect Form");
                                    openViewDefectFormFragment(bundle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO reqVO) {
        // Progress for requests started here is shown in the right pane through the base class.
        return super.showRightProgressBar(reqVO);
    }

    /**
     * The plan view posts its PDF control on the EventBus; the cached control is used to remove
     * pasted pins, highlight areas and draw pins.
     */
    @Subscribe
    public void onEvent(PDFViewCtrl viewCtrl) {
        this.pdfViewCtrl = viewCtrl;
    }

    /**
     * EventBus routes by event type, so every Boolean posted on the default bus sets the plan-view
     * mode here.
     */
    @Subscribe
    public void onEvent(Boolean isInplanViewMode) {
        this.isInPlanViewMode = isInplanViewMode;
    }

    @Override
    public void onProjectListItemClick(ProjectDetailsVO mProjectDetailsVO) {
        // The previous project's statuses are cleared before the base handler switches project.
        // The trail then restarts with the project, and the new project's statuses are requested,
        // arriving in the status reply of updateChange.
        CommonUtilities.clearStatusByProjectId();
        super.onProjectListItemClick(mProjectDetailsVO);
        addStepItem(mProjectDetailsVO);
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("selectedProjectIds", projectId);
            Defect_BO.getStatusesByProjectId(this, params, true);
            if (mIProjectActionsListener != null) {
                mIProjectActionsListener.onProjectSelected(projectId, null, mProjectDetailsVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addStepItem(Object mObject) {
        try {
            // Selecting a project resets the trail to that one entry. A folder removes the first
            // trail entry with the same parent location and every entry after it, then is
            // appended. For example [P, A, B] where B's parent is 10: clicking a sibling with
            // parent 10 gives [P, A, sibling]; clicking one with A's parent gives [P, sibling].
            if (mObject instanceof ProjectDetailsVO) {
                stepList.clear();
                stepList.add(new Pair<>(((ProjectDetailsVO) mObject).getProjectName(), mObject));
            } else if (mObject instanceof FilesFolderListVO) {
                Boolean isRemove = false;
                Iterator<Pair<String, Object>> stepListItem = stepList.iterator();
                while (stepListItem.hasNext()) {
                    Pair<String, Object> item = stepListItem.next();
                    if (item.getSecond() != null && item.getSecond() instanceof FilesFolderListVO)
                        if (((FilesFolderListVO) item.getSecond()).getPfLocationTreeDetail().getParentLocationId() == ((FilesFolderListVO) mObject).getPfLocationTreeDetail().getParentLocationId())
                            isRemove = true;
                    if (isRemove) {
                        stepListItem.remove();
                    }
                }
                stepList.add(new Pair<>(((FilesFolderListVO) mObject).getFolder_title(), mObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormCreatedSuccessFully(String data, ResponseVO objResponseVO, boolean isFormCreated) {
        // The base handler runs first; then the right pane, the left pane and the right slide pane
        // are read once and reused below.
        super.onFormCreatedSuccessFully(data, objResponseVO, isFormCreated);
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            final Fragment fragmentList = getChildFragmentManager().findFragmentById(R.id.frameList);
            Fragment fragmentRightSlide = getChildFragmentManager().findFragmentById(R.id.frameRightSlide);
            if (objResponseVO != null) {
                String operationType = objResponseVO.getOPERATION_TYPE();
                String webViewType = "2";
                switch (operationType) {
                    case "31":
                        // A successful multiple-pin reply is a JSON array whose first object holds
                        // successcount and failurecount. The list or plan view reloads pins for
                        // the stored revision; the plan view uses type "2" when it came from a web
                        // view and "3" otherwise.
                        boolean isMultiplePin = objResponseVO.getSUCCESS().equalsIgnoreCase("TRUE");
                        if (isMultiplePin) {
                            JSONObject jsonResponse = new JSONArray(data).getJSONObject(0);
                            if (jsonResponse.has("successcount")) {
                                if (fragment instanceof TabletDefectFormListFragment) {
                                    TabletDefectFormListFragment tabletDefectFormListFragment = (TabletDefectFormListFragment) fragment;
                                    tabletDefectFormListFragment.refreshObservationList();
                                    try {
                                        Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", tabletDefectFormListFragment);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (fragment instanceof TabletPlanViewFragment) {
                                    TabletPlanViewFragment planViewFragment = (TabletPlanViewFragment) fragment;
                                    planViewFragment.setDefectParentAnnotationId(annotationId);
                                    if (ApplicationStore.getApplicationData("revision_id") != null)
                                        Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), planViewFragment.isFromWebView ? webViewType : "3", planViewFragment);
                                    if (fragmentRightSlide != null && fragmentRightSlide instanceof PhonePlanViewRightSlideFragment)
                                        ((PhonePlanViewRightSlideFragment) fragmentRightSlide).refreshData();
                                }
                                // Each part of the toast appears only when its count is non-zero:
                                // for 3 created and 0 failed only the success text is shown, and
                                // with both counts zero no toast appears.
                                String offlineCountMsg = jsonResponse.getInt("successcount") != 0 ? String.format(getString(R.string.defect_created_success), jsonResponse.getInt("successcount")) : "";
                                String errorCountMsg = jsonResponse.getInt("failurecount") != 0 ? String.format(getString(R.string.defect_created_failed), jsonResponse.getInt("failurecount")) : "";
                                offlineCountMsg += errorCountMsg;
                                if (!TextUtils.isEmpty(offlineCountMsg)) {
                                    CommonUtilities.showToast(mActivity, offlineCountMsg, 1);
                                }

                                try {
                                    if (mapObservationVO != null)
                                        mapObservationVO.clear();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Any other reply is read as a pin list. The map is built from the
                            // cached pins on first use; a pin that is new or whose sync status
                            // changed replaces the entry, and the merged map is written back to
                            // the cache under the revision id before $$.
                            isObservationListDownloaded = true;
                            ArrayList<PFObservationVO> mOriginalObservationList = new Gson().fromJson(data, new TypeToken<ArrayList<PFObservationVO>>() {
                            }.getType());
                            if (mapObservationVO == null) {
                                mapObservationVO = new HashMap<>();
                                ArrayList<PFObservationVO> pinsList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                                for (PFObservationVO mPFObservationVO : pinsList)
                                    mapObservationVO.put(mPFObservationVO.getAnnotationId(), mPFObservationVO);
                            }

                            for (PFObservationVO ob : mOriginalObservationList) {
                                if (mapObservationVO.containsKey(ob.getAnnotationId())) {
                                    if (ob.getIsServerSyncStatus() != mapObservationVO.get(ob.getAnnotationId()).getIsServerSyncStatus()) {
                                        mapObservationVO.put(ob.getAnnotationId(), ob);
                                    }
                                } else {
                                    mapObservationVO.put(ob.getAnnotationId(), ob);
                                }
                            }
                            if (mOriginalObservationList != null && !mOriginalObservationList.isEmpty()) {
                                AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = " + mapObservationVO.values().size());
                                ArrayList<PFObservationVO> pfList = new ArrayList<>(mapObservationVO.values());
                                if (revisionId != null)
                                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], pfList);
                            }
                            // New pins are drawn on the PDF's current page only when a plan view
                            // is on top.
                            if (fragment != null && fragment instanceof TabletPlanViewFragment) {
                                PDFUtilities.createPushPinAnnoationsFromList(pdfViewCtrl, mOriginalObservationList, pdfViewCtrl.getCurrentPage(), "");
                            }
                        }
                        break;

                    default:
                        // For other operation types, the defect list reloads its lists and pins,
                        // or the plan view reloads its pins for the stored revision.
                        if (fragment instanceof TabletDefectFormListFragment) {
                            TabletDefectFormListFragment tabletDefectFormListFragment = (TabletDefectFormListFragment) fragment;
                            tabletDefectFormListFragment.refreshObservationList();
                            tabletDefectFormListFragment.refreshInCompleteList();
                            try {
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", tabletDefectFormListFragment);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (fragment instanceof TabletPlanViewFragment) {
                            TabletPlanViewFragment planViewFragment = (TabletPlanViewFragment) fragment;
                            planViewFragment.setDefectParentAnnotationId(annotationId);
                            Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), planViewFragment.isFromWebView ? webViewType : "3", planViewFragment);
                            if (fragmentRightSlide != null && fragmentRightSlide instanceof PhonePlanViewRightSlideFragment)
                                ((PhonePlanViewRightSlideFragment) fragmentRightSlide).refreshData();
                        }
                        break;
                }
            } else {
                // With no response object the inherited map data is refreshed instead.
                updateMapData();
            }
            // The left location list is refreshed after every outcome, so any counts it shows
            // follow the new defect.
            if (fragmentList instanceof TabletLocationListFragment)
                ((TabletLocationListFragment) fragmentList).refreshLocationList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormUpdatedSuccessFully(String data) {
        super.onFormUpdatedSuccessFully(data);
        try {
            // After the toast, the visible list or plan view reloads pins for the revision that
            // onLocationListItemClick stored, and the left location list is refreshed.
            CommonUtilities.showToast(mActivity, getString(R.string.msg_defect_updated), 1);
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            final Fragment fragmentList = getChildFragmentManager().findFragmentById(R.id.frameList);
            if (fragment instanceof TabletDefectFormListFragment) {
                TabletDefectFormListFragment tabletDefectFormListFragment = (TabletDefectFormListFragment) fragment;
                tabletDefectFormListFragment.refreshObservationList();
                tabletDefectFormListFragment.getInCompleteRecentDefects(true, true);
                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", tabletDefectFormListFragment);
            } else if (fragment instanceof TabletPlanViewFragment) {
                TabletPlanViewFragment planViewFragment = (TabletPlanViewFragment) fragment;
                planViewFragment.setDefectParentAnnotationId(annotationId);
                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), planViewFragment.isFromWebView ? "2" : "3", planViewFragment);
            }
            ((TabletLocationListFragment) fragmentList).refreshLocationList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFormFailed(String data) {
        super.onFormFailed(data);
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // When a plan view is on top, every child fragment is scanned so a defect list still
            // held by the child manager refreshes too.
            if (fragment instanceof TabletDefectFormListFragment) {
                ((TabletDefectFormListFragment) fragment).refreshObservationList();
            } else if (fragment instanceof TabletPlanViewFragment) {
                ArrayList<Fragment> fragmentList = (ArrayList<Fragment>) getChildFragmentManager().getFragments();
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment mFragment = fragmentList.get(i);
                    if (mFragment instanceof TabletDefectFormListFragment) {
                        ((TabletDefectFormListFragment) mFragment).refreshObservationList();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormSaved(PFObservationDetailsVO observationDetailsVO) {
        super.onFormSaved(observationDetailsVO);
    }

    @Override
    public PDFViewCtrl getPDFViewCtrl() {
        return pdfViewCtrl;
    }

    @Override
    public Fragment getChildContainerFragment() {
        return getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Override
    public void setSelectedAreaOnPlanView(FilesFolderListVO mFilesFolderListVO, Fragment mFragment) {
        // mFragment must be a TabletPlanViewFragment. The plan view records the location's title
        // and annotation, and the location's area is highlighted on its page of the cached PDF
        // control.
        TabletPlanViewFragment tabletPlanViewFragment = ((TabletPlanViewFragment) mFragment);
        tabletPlanViewFragment.setSelectedLocationTitle(mFilesFolderListVO.getFolder_title());
        tabletPlanViewFragment.setSelectedLocationAnnotationId(mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId());
        PDFUtilities.setSelectedAreaOnPlanView(mFilesFolderListVO.getPfLocationTreeDetail().getLocationCoordinates(), pdfViewCtrl, mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId(), mFilesFolderListVO.getPfLocationTreeDetail().getPageNumber());
    }

    @Subscribe
    public void onEvent(CreateDefectEvent event) {
        // Only events for tab ids 0, 556 and 2 are handled; a "500" response is treated as a
        // failure and the others as a created form.
        if (event.getTabId() == 0 || event.getTabId() == 556 || event.getTabId() == 2) {
            String response = event.getResponse();
            if (!response.equalsIgnoreCase("500")) {
                onFormCreatedSuccessFully(response, event.getResponseVO(), true);
            } else {
                onFormFailed(response);
                CommonUtilities.showToast(mActivity, getResources().getString(R.string.create_defect_error), 1);
            }
        }
    }

    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            projectId = notificationLinkVO.getProjectId();
            Bundle bundle = new Bundle();
            // Link types 11, 5 and 4 open the project's root location list and defect list, and
            // type 7 opens the linked defect form. emailLinkData is removed afterwards, so a later
            // onActivityCreated does not follow the same link again.
            if (notificationLinkVO.getLinkTypeId() == 11 || notificationLinkVO.getLinkTypeId() == 5 || notificationLinkVO.getLinkTypeId() == 4) {
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putString("isWorkspace", "1");
                bundle.putString("folderId", "0");
                bundle.putString("filteredProject", filteredprojectStr);
                openLocationListFragment(bundle);
                openDefectFormListFragment(bundle);
            } else if (notificationLinkVO.getLinkTypeId() == 7) {
                bundle.putString("project_id", projectId);
                bundle.putString("msgId", notificationLinkVO.getMsgId());
                bundle.putString("form_id", notificationLinkVO.getFormId());
                bundle.putString("defect_form_title", "Defect Form");
                openViewDefectFormFragment(bundle);
            }
            getArguments().remove("emailLinkData");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClicked(Object mObject, int position) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // Only FormDetailsVO rows are handled. On the defect list the form opens; on the plan
            // view the drawer closes and a tooltip shows the defect, unless copy mode blocks it
            // with the unsaved-defect error.
            if (mObject instanceof FormDetailsVO) {
                if (fragment instanceof TabletDefectFormListFragment) {
                    super.onDefectListRowClick((FormDetailsVO) mObject);
                } else if (fragment instanceof TabletPlanViewFragment) {
                    if (CommonUtilities.isCopyModeEnable())
                        DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message));
                    else {
                        DrawerLayout drawer = getView().findViewById(R.id.drawer_layout);
                        drawer.closeDrawers();
                        TabletPlanViewFragment tabletPlanViewFragment = (TabletPlanViewFragment) fragment;
                        tabletPlanViewFragment.displayTooltip((FormDetailsVO) mObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> mFilePathCallbackArray) {
        this.mFilePathCallbackArray = mFilePathCallbackArray;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unless the native chooser is in use, the result is first forwarded to the stored
        // activity result callback; an exception there ends the method before the checks below.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                if (this.activityResultCallback != null) {
                    this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage == null)
                    return;

                Uri result = null;
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        result = null;
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else {
                        Uri uploadImage = intent == null || intent.getDataString() == null ? CommonUtilities.mCapturedImageURI : intent.getData();
                        result = Uri.parse("file:///" + FileUtils.getPath(mActivity, uploadImage));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == 1010) {
                try {
                    // On success the form type id is added to the intent as strResourceId before
                    // the picked images go to the web chooser callback; a cancel answers the
                    // callback with null and clears it.
                    if (resultCode == Activity.RESULT_OK) {
                        intent.putExtra("strResourceId", strFormTypeId);
                        CommonUtilities.handleCameraOrGallaryImagePick(intent, mActivity, this, mFilePathCallbackArray);
                    } else {
                        mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                if (resultCode == Activity.RESULT_OK) {
                    AdoddleLog.i("LOG", "uri" + intent);
                    // A drawing result with several images, when online, registers them as
                    // attachments. A single image is returned to the web chooser; for several, the
                    // chooser gets null and each file is uploaded inline or as a regular
                    // attachment. Offline, the files are handed to the forms directly.
                    if (intent != null && intent.hasExtra("imagePathList")) {
                        ArrayList<Uri> mUriList = intent.getParcelableArrayListExtra("imagePathList");
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            if (mUriList.size() > 0) {
                                CommonUtilities.attachedOnlineFileList(this, mUriList);
                                if (mFilePathCallbackArray != null && mUriList.size() == 1) {
                                    mFilePathCallbackArray.onReceiveValue(mUriList.toArray(new Uri[mUriList.size()]));
                                } else {
                                    if (mFilePathCallbackArray != null)
                                        mFilePathCallbackArray.onReceiveValue(null);
                                    for (int i = 0; i < mUriList.size(); i++) {
                                        if (CommonUtilities.isInlineAttachment) {
                                            CommonUtilities.createInlineAttachmentOnline(TabletBaseDefectFragment.this, FileUtils.getPath(mActivity, mUriList.get(i)));
                                        } else {
                                            CommonUtilities.getOnlineAttachmentParams(TabletBaseDefectFragment.this, FileUtils.getPath(mActivity, mUriList.get(i)));
                                        }
                                    }
                                }

                                CommonUtilities.addAttachmentToMap(strFormTypeId, mUriList);

                            }
                            mFilePathCallbackArray = null;
                        } else {
                            if (CommonUtilities.isInlineAttachment) {
                                for (int i = 0; i < mUriList.size(); i++) {
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, mUriList.get(i)));
                                }
                            } else {
                                CommonUtilities.sendMultipleDataToForms(mUriList, mActivity, this);
                            }
                        }
                    } else {
                        // A single image comes from the result data or, without a data string,
                        // from the captured camera image; online it goes to the chooser when one
                        // is waiting, else it is uploaded; offline it is passed to the form.
                        Uri[] mUriList = new Uri[]{intent == null || intent.getDataString() == null ? CommonUtilities.mCapturedImageURI : intent.getData()};
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            ArrayList<Uri> uries = new ArrayList<>();
                            uries.add(mUriList[0]);
                            CommonUtilities.attachedOnlineFileList(this, uries);
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(mUriList);
                            } else {
                                if (CommonUtilities.isInlineAttachment) {
                                    CommonUtilities.createInlineAttachmentOnline(TabletBaseDefectFragment.this, FileUtils.getPath(mActivity, mUriList[0]));
                                } else {
                                    CommonUtilities.getOnlineAttachmentParams(TabletBaseDefectFragment.this, FileUtils.getPath(mActivity, mUriList[0]));
                                }
                            }
                            CommonUtilities.addAttachmentToMap(strFormTypeId, uries);
                            mFilePathCallbackArray = null;
                        } else {
                            if (CommonUtilities.isInlineAttachment) {
                                CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, mUriList[0]));
                            } else {
                                sendDataToForms(mUriList[0]);
                            }
                        }
                    }
                    // Any chooser callback still held after these branches is answered with null
                    // and cleared, so it is not reused by a later pick.
                    if (mFilePathCallbackArray != null)
                        mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                } else {
                    mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
        }
    }

    private void openDrawingActivity(String imageName, Uri uriSource, int modified, boolean isFromCamera) {
        // The drawing screen receives the image name, source Uri, modified flag and camera flag,
        // and its result comes back in onActivityResult under DRAW_REQUEST_FOR_FORMS.
        Intent iImageSave = new Intent(mActivity, DrawActivity.class);
        Bundle bunImageSave = new Bundle();
        bunImageSave.putString("DrawActivity", imageName);
        bunImageSave.putParcelable("drawActivity_uri", uriSource);
        bunImageSave.putInt("modified", modified);
        bunImageSave.putBoolean("isFromCamera", isFromCamera);
        iImageSave.putExtras(bunImageSave);
        iImageSave.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(iImageSave, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);
    }

    private void sendDataToForms(Uri path) {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // The file path is resolved from the Uri and handed to whichever of the three web view
            // types is on top; any other fragment receives nothing.
            String replace = FileUtils.getPath(getActivity(), path);
            if (fragment instanceof PhoneWebViewFragment) {
                ((PhoneWebViewFragment) fragment).passOfflineAttachedFiles(replace);
            } else if (fragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) fragment).passOfflineAttachedFiles(replace);
            }else if (fragment instanceof TabletWebViewFragment) {
                ((TabletWebViewFragment) fragment).passOfflineAttachedFiles(replace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActionCompleted() {
        // Completing an action ends the same way as cancelling it.
        onActionCancle();
    }

    @Override
    public void onActionCancle() {
        // Badges are updated first. The file-tab entry returns through the activity's back press;
        // otherwise the top child is popped at once so manageLeftSideVisibility sees the new top
        // fragment. Online, cached attachment files for the form type are removed.
        updateBadges(mActivity);
        if (isFromFileTab && mActivity instanceof DashboardActivity) {
            ((DashboardActivity) mActivity).onBackPressed();
        } else {
            getChildFragmentManager().popBackStackImmediate();
        }
        manageLeftSideVisibility();
        if (CommonUtilities.isUserOnline(mActivity)) {
            CommonUtilities.removeAttachmentFiles(strFormTypeId);
        }
    }

    public void manageLeftSideVisibility() {
        // Shows the left list when the top fragment allows it and either the map is not maximized
        // in landscape or the expanded flag for 556 is off; this method only ever shows the pane
        // and never hides it.
        if (isViewLeftSideFrameList()) {
            if (!MinimizeMaximizeSingleton.getInstance().isMaximize(556) && CommonUtilities.isInLandScapeMode(mActivity)) {
                getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            }
            if (!ExpandedSingleton.getInstance().isMaximize(556)) {
                getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void openDefectFormPrintView(String annotationId, RectF formRect, PDFViewCtrl pdfViewCtrl) {
        super.openDefectFormPrintView(annotationId, formRect, pdfViewCtrl);
    }

    public void openSnaggingFragment() {
        // The project, location, cached JSON paths, form types and the breadcrumb trail are passed
        // only when a project is selected; the trail is passed as Serializable so
        // setArgumentsDataFromSnagging can restore it.
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putBoolean("isFromDefect", true);
        if (mProjectDetailsVO != null) {
            bundle.putSerializable("projectDetailsVO", mProjectDetailsVO);
            if (mFilesFolderListVO != null) {
                bundle.putSerializable("locationVO", mFilesFolderListVO);
            }
            bundle.putString("defectParamJsonList", defectParamJsonList);
            bundle.putString("recentDefectList", recentDefectList);
            bundle.putString("filePathRecentDefectJSON", filePathRecentDefectJSON);
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson);
            bundle.putString("defectManageTypeJson", defectManageTypeJson);
            bundle.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON);
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson);
            bundle.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON);
            bundle.putString("listFormTypes", new Gson().toJson(listFormTypes));
            bundle.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission);
            bundle.putSerializable("stepList", stepList);
            bundle.putString("allLocationPathJson_Offline", allLocationPathJsonOffline);
        }
        if (mActivity instanceof BaseDashboardActivity) {
            ((BaseDashboardActivity) mActivity).openTabletSnaggingFragment(bundle);
        }
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent orientationChangeEvent) {
        // The left list follows the orientation: visible in landscape and hidden in portrait.
        if (getView() != null && getView().findViewById(R.id.frameList) != null) {
            if (orientationChangeEvent.isLandScape())
                getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
            else
                getView().findViewById(R.id.frameList).setVisibility(View.GONE);
        }
    }

    public boolean isViewLeftSideFrameList() {
        // The left list is kept hidden for a plan view opened from a web view and for web views
        // whose arguments set isHideLeftPanel or isOtherProjectFormAssociatedView; those web views
        // must have arguments.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if ((fragment instanceof TabletPlanViewFragment) && ((TabletPlanViewFragment) fragment).isFromWebView) {
            return false;
        } else if ((fragment instanceof DefectWebViewFragment) && ((DefectWebViewFragment) fragment).getArguments().getBoolean("isHideLeftPanel", false)) {
            return false;
        } else if ((fragment instanceof DefectWebViewFragment) && ((DefectWebViewFragment) fragment).getArguments().getBoolean("isOtherProjectFormAssociatedView", false)) {
            return false;
        } else if ((fragment instanceof TabletWebViewFragment) && ((TabletWebViewFragment) fragment).getArguments().getBoolean("isHideLeftPanel", false)) {
            return false;
        } else if ((fragment instanceof TabletWebViewFragment) && ((TabletWebViewFragment) fragment).getArguments().getBoolean("isOtherProjectFormAssociatedView", false)) {
            return false;
        } else {
            return true;
        }
    }

    private void setArgumentsDataFromSnagging() {
        // With a project in the arguments, the base fields, page names, revision and trail are
        // restored. The revision stays empty unless the restored location has a drawing, under the
        // same rule onLocationListItemClick uses. Both branches end in openFragmentFromSnagging.
        if (getArguments().get("projectDetailsVO") != null) {
            setBundleData(getArguments());
            listPageName.clear();
            listPageName.add(projectId.split("\\$\\$")[0]);
            revisionId = "";
            stepList.clear();
            if (getArguments().get("stepList") != null) {
                stepList = (ArrayList<Pair<String, Object>>) getArguments().getSerializable("stepList");
            }
            if (getArguments().get("locationVO") != null) {
                mFilesFolderListVO = (FilesFolderListVO) getArguments().getSerializable("locationVO");
                mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
                locationId = super.locationId = mPFLocationTreeVO.getLocationId();

                if (!(mPFLocationTreeVO.getRevisionId() == null || mPFLocationTreeVO.getRevisionId().isEmpty() || mPFLocationTreeVO.getRevisionId().startsWith("0"))) {
                    revisionId = mPFLocationTreeVO.getRevisionId();
                }
            }
            if (mIProjectActionsListener != null) {
                mIProjectActionsListener.onProjectSelected(projectId, null, mProjectDetailsVO);
            }
            openFragmentFromSnagging();
        } else {
            openFragmentFromSnagging();
        }
    }

    public void openFragmentFromSnagging() {
        // With a folder that has sub-folders, its own child list opens. For a leaf, the list of
        // its parent opens: a trail of [P, A, C] gives parent A, while [P, C] opens the project
        // root. The saved location is then clicked again with id 0 to rebuild the right pane.
        if (mProjectDetailsVO != null) {
            if (mFilesFolderListVO != null) {
                Bundle bundle = new Bundle();
                bundle.putString("isWorkspace", "0");
                if (mFilesFolderListVO.hasSubFolder) {
                    bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                    bundle.putString("title", mFilesFolderListVO.getFolder_title());
                } else {
                    bundle.putInt("selectedPosition", getArguments().getInt("selectedPosition", -1));
                    if ((stepList.size() - 1) > 1) {
                        FilesFolderListVO parentFolderVO = (FilesFolderListVO) stepList.get(stepList.size() - 2).getSecond();
                        bundle.putString("folderId", parentFolderVO.getFolderId());
                        bundle.putString("title", parentFolderVO.getFolder_title());
                    } else {
                        bundle.putString("isWorkspace", "1");
                        bundle.putString("folderId", "0");
                        if (mProjectDetailsVO != null)
                            bundle.putString("title", mProjectDetailsVO.getProjectName());
                        bundle.putBoolean("isPlanViewEnable", false);
                    }
                }
                if (mProjectDetailsVO != null) {
                    bundle.putString("projectId", projectId);
                    bundle.putString("project_id", projectId);
                }
                bundle.putString("filteredProject", filteredprojectStr);
                bundle.putBoolean("isFromSnagging", true);
                openLocationListFragment(bundle);
                onLocationListItemClick(null, null, 0, 0, mFilesFolderListVO);
            } else {
                // With a project but no folder, the root location list and a list-mode defect list
                // open with the same bundle.
                Bundle bundle = new Bundle();
                bundle.putString("isWorkspace", "1");
                if (mFilesFolderListVO == null)
                    bundle.putString("folderId", "0");
                if (mProjectDetailsVO != null) {
                    bundle.putString("projectId", projectId);
                    bundle.putString("project_id", projectId);
                    bundle.putString("title", mProjectDetailsVO.getProjectName());
                }
                if (mFilesFolderListVO != null)
                    bundle.putString("folderId", "0");
                bundle.putBoolean("isPlanViewEnable", false);
                bundle.putString("filteredProject", filteredprojectStr);
                bundle.putBoolean("isFromSnagging", true);
                openLocationListFragment(bundle);
                openDefectFormListFragment(bundle);
            }
        } else {
            // Without a project, the project list and the default defect list open, marked as
            // coming from snagging.
            openProjectListFragment();
            newBundel.putBoolean("isFromSnagging", true);
            openDefectFormListFragment(newBundel);
        }
    }

    public void setStepsDataFromPlan(ArrayList<Pair<String, Object>> stepList) {
        try {
            // The entries are copied into the existing list, so holders of the old reference see
            // the new trail.
            this.stepList.clear();
            this.stepList.addAll(stepList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showFileChooserWithCustomCamera(String projectId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("projectId", projectId);
        // Opens the shared file chooser with the project id as its only parameter.
        CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, param);
    }


    public void doDownLoadZipFile(String data) {
        // Only the five download keys are copied from the JSON; a missing key is sent as null, and
        // an unparsable-to-null payload sends an empty map.
        HashMap<String, String> params = new Gson().fromJson(data, new TypeToken<HashMap<String, String>>() {
        }.getType());
        HashMap<String, String> parms = new HashMap<>();
        if (params != null) {
            parms.put("projectId", params.get("projectId"));
            parms.put("folderId", params.get("folderId"));
            parms.put("documentId", params.get("documentId"));
            parms.put("revisionId", params.get("revisionId"));
            parms.put("fileName", params.get("fileName"));

        }
        Files_BO.downloadFile(this, parms, true);
    }

    /**
     * These interface methods have no action on this screen, so their calls are ignored.
     */
    @Override
    public void doTask(Bundle bundle) {
    }

    @Override
    public void setListOfFragment(List<Fragment> fragmentList) {

    }

    @Override
    public void onClickResponseForm() {

    }

    @Override
    public void onClick(View view) {


    }

    @Override
    public IBaseDefectActionListener getBaseDefectActionListener() {
        // Returns this fragment, so children can reach the base defect actions through the host.
        return this;
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onLongClick(View view, int position) {

    }
}
