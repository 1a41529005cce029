/*
 * Shows a plan drawing PDF inside a parent defect, snagging, app or file screen and lays
 * observation pins over it. onCreate reads the arguments and opens the PDF, and onCreateView
 * builds or reuses the view and hands the document to the viewer control. The observation list
 * comes either from updateChange, as the answer to Defect_BO.getObservationListByRevision, or from
 * ApplicationStore under a key derived from the revision id. Each pin pass filters that list by
 * the incomplete-actions toggle and the search query, then creates stamp pins or hides and shows
 * existing ones.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.CopyModeEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.fragment.CommonAppDefectBaseFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingLocationVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.phone.fragments.PhoneBaseAppFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseDefectFragment;
import com.fennorio.adoddle.phone.fragments.PhoneBaseSnaggingFragment;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.PDFUtilities;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.livefront.bridge.Bridge;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.customize.CustomizationModeFor;
import com.soldebex.pdf.customize.DefectPinUtils;
import com.soldebex.pdf.tools.CustomToolManager;
import com.soldebex.pdf.tools.ToolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for its own clicks, toggle changes, search input and attachment rows, and acts as the
 * NativeChangeListener whose updateChange receives server responses. The instance stays registered
 * on EventBus from its first onCreateView until onDestroy, so it keeps receiving events while its
 * view is torn down and rebuilt.
 */
public class TabletPlanViewFragment extends Fragment implements View.OnClickListener,NativeChangeListener, Tablet_Adapter_Attachement.OnAttachListAction,
        CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener{
    private ImageView ivMaximize, ivPlanViewDone, ivPlanViewCancel, ivSnagging, ivBack;
    private SwitchCompat toggleShowIncompletePlan;
    private ImageView ivLocationView;
    private View locationView;
    private TextView tvLocationTitle;
    private View llPlanViewHeader,llPlanViewAction;
    /**
     * Set in onAttach from the attaching context and used for dialogs, runOnUiThread and toolbar
     * lookups; it is not cleared, so the code relies on the fragment being attached while
     * callbacks run.
     */
    Activity mActivity;
    private String selectedLocationTitle;
    private String selectedLocationAnnotationId;
    Toolbar mToolbar;
    /**
     * Read from the isDualPane boolean resource; when true the header listener and maximize icon
     * are wired, and the search view keeps its layout width instead of being resized.
     */
    private boolean isDualPane;
    private OnHeaderClickListener mOnHeaderClickListener;
    /**
     * The parent fragment cast in onAttach; location, done and cancel actions are reported to it.
     */
    private IDefectActionListener mOnClickListener;
    private PDFViewCtrl mPDFViewCtrl;
    private TextView tvNoCalibration;
    private String filePath;
    /**
     * Annotation file merged into the viewer by DefectPinUtils.mergeAnnotations each time a
     * document is set; onCreateView also checks whether it exists to decide whether the document
     * counts as loaded.
     */
    private String xfdfFilePath;
    private String projectId;
    private String documentId;
    private String folderId;
    public String revisionId;
    public int pageNum;
    ProgressBar mProgressBar;
    ProgressDialog progressDialog;
    private ArrayList<GADrawingLocationVO> listLocations;
    private boolean isCalibrated;
    private boolean isFileUploaded;
    private boolean isInPlanViewMode;
    public boolean refreshData = false;
    ArrayList<FormDetailsVO> listObservations;
    private String parentAnnotationId;
    public Rect selectedRect;
    public double zoomLevel = 1;
    //saved doc
    PDFDoc doc = null;
    /**
     * Observations the pins are drawn from; replaced by each successful response or by an
     * ApplicationStore read. getFilterObservationList sets the hidden flag on these same objects
     * in place.
     */
    ArrayList<PFObservationVO> observationList;
    /**
     * Annotation id passed to every pin creation call so the helper can treat that pin specially.
     */
    private String selectAnnotationId = "";
    /**
     * Path of the PDF last opened with its annotations merged; starting as "" means the first
     * comparison with any real path differs, so setPDFDoc loads the file.
     */
    private String lastLoadedDocumentPath = "";
    private boolean isMarkOffline = false;

    public String locationId;
    /**
     * One-based page shown in the viewer; clamped to at least 1 and updated only when the document
     * has that many pages.
     */
    private int pdfPageNum = 1;
    public boolean isFromWebView = false;
    public boolean isFromSnagging = false;
    private boolean isFromBackPress = false;

    /**
     * Step items handed back to the parent when the view is reused; setStepList refills this same
     * list instance.
     */
    public ArrayList<Pair<String, Object>> stepList = new ArrayList<>();
    public FilesFolderListVO locationVO;
    private SearchView svContentSearchPlanview;
    /**
     * Whether only observations with pending actions are shown; loaded from the per-user
     * preference and changed by the toggle.
     */
    private Boolean isShowIncompleteActionPins = false;
    /**
     * Query last submitted in this fragment's own search view; getSearchQuery uses it only while
     * that view is visible.
     */
    private String contentSearchQueryPlan = "";
    /**
     * Annotation and observation from the last tooltip call, passed to the next displayTooltip
     * call together with the new observation.
     */
    private Annot previousAnnot;
    private PFObservationVO mPreviousObservationVO;

    /**
     * Kept after onDestroyView, so a later onCreateView with the viewer still present returns this
     * same view instead of inflating a new one.
     */
    View planView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnClickListener = ((IDefectActionListener) getParentFragment());
        mActivity = (Activity)context;
        isDualPane = mActivity.getResources().getBoolean(R.bool.isDualPane);
        if(isDualPane){
            mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();
        }
    }

    /**
     * Copies the launch arguments into fields and tries to open the PDF early so onCreateView can
     * attach it at once. Missing boolean keys read as false and missing string keys as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle mBundle = getArguments();
            filePath = mBundle.getString("filePath");
            revisionId = mBundle.getString("revisionId");

            xfdfFilePath = mBundle.getString("xfdfFilePath");
            selectedLocationAnnotationId = mBundle.getString("selectedLocationAnnotationId");
            selectedLocationTitle = mBundle.getString("selectedLocationTitle");
            isCalibrated = mBundle.getBoolean("isCalibrated");

            isFileUploaded = mBundle.getBoolean("isFileUploaded");
            isInPlanViewMode = mBundle.getBoolean("isInPlanViewMode");

            projectId =  mBundle.getString("project_id");
            locationId = mBundle.getString("locationId");
            documentId = mBundle.getString("documentId");
            folderId = mBundle.getString("folderId");
            isMarkOffline = mBundle.getBoolean("isMarkOffline");
            pdfPageNum = mBundle.getInt("pdfCurrPageNo", 1);
            // A page of 0 or -3 becomes 1, so later page checks never see a non-positive page.
            pdfPageNum = (pdfPageNum <= 0) ? 1 : pdfPageNum;
            selectAnnotationId = mBundle.getString("selectAnnotationId");

            isFromWebView = mBundle.getBoolean("isFromWebView",false);
            isFromSnagging = getArguments().getBoolean("isFromSnagging",false);
            // The step list and location value travel as Serializable arguments; when absent, the
            // field defaults stay in place.
            if(getArguments().get("stepItemList") != null) {
                stepList = new ArrayList<>();
                stepList = (ArrayList<Pair<String, Object>>) getArguments().getSerializable("stepItemList");
            }
            if(getArguments().get("locationVO") != null) {
                locationVO = (FilesFolderListVO) getArguments().getSerializable("locationVO");
            }

            // The document is opened only when the file already exists on disk; otherwise doc
            // stays null, a progress bar is shown, and setPDFDoc opens the file once the
            // observation response arrives.
            try {
                if (filePath != null && new File(filePath).exists()) {
                    doc = new PDFDoc(filePath);
                }
            } catch (PDFNetException e) {
                doc = null;
                e.printStackTrace();
            } catch (Exception e) {
                doc = null;
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }finally {
            resetParentContentSearch();
        }
        // Bridge restores any saved state after the arguments have been read, so restored values
        // take precedence over argument values.
        try {
            Bridge.restoreInstanceState(this, savedInstanceState);
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Has two paths. When the view and viewer from an earlier call still exist, it returns them
     * and pushes the fragment's state back to the parent; otherwise it inflates a new view, builds
     * a tool manager, attaches the document, and either redraws pins from the cache or restores
     * page, highlight and zoom.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run many times while unregister happens only in onDestroy, and EventBus
        // refuses a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The second call replaces the first, leaving the keyboard hidden with pan adjustment.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        try {
            // The user id keys the stored incomplete-actions preference; when it is null that
            // preference is neither read nor written.
            String planUserId = CommonUtilities.getUserID(getActivity(), true);
            // Reuse path: both planView and the viewer survived, so nothing is inflated and the
            // document stays loaded.
            if (planView != null && mPDFViewCtrl != null) {
                isFromBackPress = true;
                // Hands step list, location value and location annotation id back to the parent,
                // since the parent may have reset its own copies while this view was away; the
                // step call is chosen by the parent's concrete type.
                if (getParentFragment() instanceof CommonDefectBaseFragment) {
                    if(getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                        ((PhoneBaseSnaggingFragment) getParentFragment()).setStepsDataFromPlan(stepList);
                    } else if (getParentFragment() instanceof PhoneBaseDefectFragment) {
                        ((PhoneBaseDefectFragment) getParentFragment()).setStepsDataFromPlan(stepList);
                    } else if (getParentFragment() instanceof TabletSnaggingFragment) {
                        ((TabletSnaggingFragment) getParentFragment()).setStepsDataFromPlan(stepList);
                    } else if (getParentFragment() instanceof TabletBaseDefectFragment) {
                        ((TabletBaseDefectFragment) getParentFragment()).setStepsDataFromPlan(stepList);
                    }
                    if (locationVO != null) {
                        ((CommonDefectBaseFragment) getParentFragment()).setFileFolderVariables(locationVO);
                        if (locationVO.getPfLocationTreeDetail() != null) {
                            locationId = String.valueOf(locationVO.getPfLocationTreeDetail().getLocationId());
                        }
                    }
                    if (selectedLocationAnnotationId != null){
                        ((CommonDefectBaseFragment) getParentFragment()).selectedAreaAnnotId = selectedLocationAnnotationId;
                    }
                }

                if (toggleShowIncompletePlan != null) {
                    // Posted so it runs after the view is attached. The stored preference may have
                    // changed while this view was detached; the filter is re-applied only when it
                    // differs, then the switch is set without firing its listener.
                    toggleShowIncompletePlan.post(new Runnable() {
                        @Override
                        public void run() {
                            if(planUserId != null) {
                                if (isShowIncompleteActionPins != CommonUtilities.isInCompleteDefectsVisibilityAsUser(getActivity(), planUserId)) {
                                    isShowIncompleteActionPins = CommonUtilities.isInCompleteDefectsVisibilityAsUser(getActivity(), planUserId);
                                    handleToggleChange(isShowIncompleteActionPins);
                                }
                            }
                            setCheckedChangeManually();
                        }
                    });
                }
            } else {
                // Fresh build path: any old view is detached from its parent before a new one
                // replaces it.
                isFromBackPress = false;
                if (planView != null && planView.getParent() != null) {
                    ((ViewGroup) planView.getParent()).removeView(planView);
                }

                // Page and zoom are read from the old viewer before setLayoutViews replaces
                // mPDFViewCtrl with the newly inflated one; a current page of 0 leaves the earlier
                // values in place.
                if (mPDFViewCtrl != null && mPDFViewCtrl.getDoc() != null) {
                    if (mPDFViewCtrl.getCurrentPage() > 0) {
                        pdfPageNum = mPDFViewCtrl.getCurrentPage();
                        zoomLevel = mPDFViewCtrl.getZoom();
                    }
                }

                if(planUserId != null) {
                    isShowIncompleteActionPins = CommonUtilities.isInCompleteDefectsVisibilityAsUser(getActivity(), planUserId);
                }

                planView = inflater.inflate(R.layout.fragment_plan_view, container, false);
                setLayoutViews(planView);
                //adding custom tools
                CustomToolManager toolManager = new CustomToolManager(mPDFViewCtrl);
                toolManager.disableToolMode(new ToolManager.ToolMode[]{ToolManager.ToolMode.FREE_HIGHLIGHTER});
                //All the customization is handled by CustomToolManager class.
                toolManager.setCurrentCustomizationMode(CustomizationModeFor.DEFECT_TAB);
                mPDFViewCtrl.setToolManager(toolManager);

                if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty()){
                    tvLocationTitle.setText(selectedLocationTitle);
                }

                // With no document yet, the progress indicator is requested; at this point
                // getView() is still null, so showProgressBar returns null and the bar is actually
                // added later from onActivityCreated.
                if (null == doc) {
                    showProgressDialog();
                } else {
                    mPDFViewCtrl.setDoc(doc);

                    // When the annotation file exists, the current path is recorded as loaded so
                    // the first response's setPDFDoc does not reopen the same file; when it is
                    // missing, that call reopens the PDF and merges annotations.
                    File tempfile = new File(xfdfFilePath);
                    if(tempfile.exists()){
                        lastLoadedDocumentPath = filePath;
                    }

                    // The viewer itself is posted as an EventBus event for any subscriber that
                    // needs it.
                    EventBus.getDefault().post(getPDFViewCtrl());

                    // refreshData is set by updateMapData. Here the annotations are merged again
                    // and the pins come from the cached list, read under the part of the revision
                    // id before the first "$$": "4567$$2" gives "4567", the same key updateChange
                    // writes.
                    if (refreshData) {
                        DefectPinUtils.mergeAnnotations(mPDFViewCtrl,xfdfFilePath);
                        setCurrentPageToPdfDoc(pdfPageNum);
                        observationList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                        drawPinAnnoations();
                        refreshData = false;
                    } else {
                        setCurrentPageToPdfDoc(pdfPageNum);
                        // Posted to run after this method returns, once the view is attached and
                        // the page is set, so highlighting and zoom act on a laid-out viewer.
                        new Handler().post(() -> {
                            highLightLocation(false,false);
                            mPDFViewCtrl.setZoom(zoomLevel);
                        });
                    }
                }
                mPDFViewCtrl.update();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return planView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            Bridge.saveInstanceState(this, outState);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs once view and activity exist and sets header visibility by parent fragment type and
     * web-view mode; setPlanViewData is called after the try block, so it runs even when an
     * earlier step throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // The parent's step card is shown while the plan is visible and hidden again in
            // onDestroyView.
            if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                if(((PhoneBaseSnaggingFragment) getParentFragment()).cardViewStepItem != null) {
                    ((PhoneBaseSnaggingFragment) getParentFragment()).cardViewStepItem.setVisibility(View.VISIBLE);
                }
            }

            // Needs svContentSearchPlanview, so it depends on setLayoutViews having run in
            // onCreateView.
            checkAndSetContentSearchVisibility();
            setHasOptionsMenu(true);

            // Here getView() is set, so showProgressBar can find the container and add the bar.
            if(doc == null){
                showProgressDialog();
            }

            // Publishes the current revision id globally under "revision_id"; refreshPDFDoc
            // updates the same key.
            ApplicationStore.putApplicationData("revision_id", revisionId);
            mToolbar = mActivity.findViewById(R.id.actionBar);
            // The toolbar location icon is only tracked for the phone defect parent; onDestroyView
            // hides it.
            if (mToolbar != null && getParentFragment() instanceof PhoneBaseDefectFragment) {
                locationView = mToolbar.findViewById(R.id.ivLocationView);
            }

            // Snagging parents hide maximize, snagging and location icons. Opened from a web view,
            // the plan shows its own header, title, back button and search and hides the parent's
            // step layout; otherwise those are hidden and the step layout shows.
            if (getParentFragment() != null && (getParentFragment() instanceof TabletSnaggingFragment || getParentFragment() instanceof PhoneBaseSnaggingFragment)) {
                if (ivMaximize != null) {
                    ivMaximize.setVisibility(View.GONE);
                }

                if (ivSnagging != null) {
                    ivSnagging.setVisibility(View.GONE);
                }
                if (ivLocationView != null) {
                    ivLocationView.setVisibility(View.GONE);
                }
                if(isFromWebView) {
                    if (llPlanViewHeader != null) {
                        llPlanViewHeader.setVisibility(View.VISIBLE);
                    }
                    tvLocationTitle.setVisibility(View.VISIBLE);

                    if (ivBack != null){
                        ivBack.setVisibility(View.VISIBLE);
                    }

                    if (svContentSearchPlanview != null) {
                        svContentSearchPlanview.setVisibility(View.VISIBLE);
                        setContentSearchPlanViewExpandedCollapsed();
                    }
                    if(getParentFragment() instanceof TabletSnaggingFragment){
                        ((TabletSnaggingFragment)getParentFragment()).showHideStepItemLayout(View.GONE);
                    }
                    if(getParentFragment() instanceof PhoneBaseSnaggingFragment){
                        ((PhoneBaseSnaggingFragment)getParentFragment()).showHideStepItemLayout(View.GONE);
                    }
                } else {
                    // The header stays visible during copy mode because the done and cancel
                    // buttons sit in it.
                    if (llPlanViewHeader != null && !CommonUtilities.isCopyModeEnable()) {
                        llPlanViewHeader.setVisibility(View.GONE);
                    }
                    tvLocationTitle.setVisibility(View.GONE);
                    if (ivBack != null){
                        ivBack.setVisibility(View.GONE);
                    }
                    if (svContentSearchPlanview != null) {
                        if(isFromWebView) {
                            svContentSearchPlanview.setVisibility(View.VISIBLE);
                            setContentSearchPlanViewExpandedCollapsed();
                        } else {
                            svContentSearchPlanview.setVisibility(View.GONE);
                        }
                    }
                    if(getParentFragment() instanceof TabletSnaggingFragment) {
                        ((TabletSnaggingFragment) getParentFragment()).showHideStepItemLayout(View.VISIBLE);
                    }
                    if(getParentFragment() instanceof PhoneBaseSnaggingFragment){
                        ((PhoneBaseSnaggingFragment)getParentFragment()).showHideStepItemLayout(View.VISIBLE);
                    }
                }
            }

            // In defect, app and HNS parents the snagging icon is offered unless the plan was
            // opened from a web view.
            if (ivSnagging != null && (getParentFragment() instanceof TabletBaseAppsFragment || getParentFragment() instanceof TabletBaseHNSFragment || getParentFragment() instanceof TabletBaseDefectFragment || getParentFragment() instanceof PhoneBaseDefectFragment)) {
                if(isFromWebView) {
                    ivSnagging.setVisibility(View.GONE);
                } else {
                    ivSnagging.setVisibility(View.VISIBLE);
                }
            }

            // File and quality parents get no snagging, location or maximize icons.
            if (getParentFragment() instanceof TabletBaseFileFragment || getParentFragment() instanceof TabletBaseQualityFragment) {
                if (ivSnagging != null) {
                    ivSnagging.setVisibility(View.GONE);
                }
                if (ivLocationView != null) {
                    ivLocationView.setVisibility(View.GONE);
                }
                if (ivMaximize != null) {
                    ivMaximize.setVisibility(View.GONE);
                }
            }

            // On single-pane layouts the app bar is expanded, and a negative pre-scroll of 1000
            // pixels through its behavior pushes it fully open, so the toolbar is showing when the
            // plan appears.
            if (!isDualPane) {
                CoordinatorLayout coordinatorLayout = mActivity.findViewById(R.id.myCoordinator);
                AppBarLayout appBarLayout = mActivity.findViewById(R.id.appBarLayout);
                appBarLayout.setExpanded(true,true);
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                int[] consumed = new int[2];
                if (behavior != null)
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }
            if (!isInPlanViewMode) {

                Bundle mBundle = new Bundle();
                mBundle.putString("project_id", projectId);
                mBundle.putString("locationId", locationId);
                mBundle.putBoolean("isFileUploaded", isFileUploaded);
                mBundle.putString("revisionId", revisionId);
                mBundle.putString("documentId", documentId);
                if (folderId != null) {
                    mBundle.putString("folderId", folderId);
                }
                mBundle.putBoolean("isPlanViewEnable", false);
                mBundle.putBoolean("isCalibrated", isCalibrated);
                mBundle.putBoolean("isInPlanViewMode", isInPlanViewMode);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        setPlanViewData();
    }

    /**
     * Looks up the views of the inflated layout and wires listeners. The viewer, switch, done,
     * cancel and back views are used without null checks, so the layout must contain them;
     * location, search, snagging and maximize icons may be absent.
     */
    private void setLayoutViews(View v) {
        mPDFViewCtrl = v.findViewById(R.id.pdfViewer);
        tvNoCalibration = v.findViewById(R.id.tvNoCalibration);
        llPlanViewAction = v.findViewById(R.id.llPlanViewAction);
        llPlanViewHeader = v.findViewById(R.id.llPlanViewHeader);

        mPDFViewCtrl.setVisibility(View.VISIBLE);
        tvNoCalibration.setVisibility(View.GONE);

        ivLocationView = v.findViewById(R.id.ivLocationView);
        if (ivLocationView != null){
            ivLocationView.setOnClickListener(this);
        }

        tvLocationTitle = v.findViewById(com.fennorio.Adoddle.R.id.tvLocationTitle);

        svContentSearchPlanview = v.findViewById(R.id.svContentSearchPlanview);
        if (svContentSearchPlanview != null){
            setupSearchView(svContentSearchPlanview);
        }

        // The switch stays hidden until drawPinAnnoations shows it three seconds after the first
        // pin pass.
        toggleShowIncompletePlan = v.findViewById(R.id.toggleShowIncompletePlan);
        toggleShowIncompletePlan.setText(R.string.incomplete_actions_mobile);
        toggleShowIncompletePlan.setVisibility(View.GONE);
        setCheckedChangeManually();

        ivPlanViewDone = v.findViewById(R.id.ivPlanViewDone);
        ivSnagging = v.findViewById(R.id.ivSnaggingView);
        ivBack = v.findViewById(R.id.ivBack);

        if (ivBack != null) {
            ivBack.setOnClickListener(this);
        }
        if (ivSnagging != null){
            ivSnagging.setOnClickListener(this);
        }
        ivPlanViewDone.setOnClickListener(this);
        // A long press shows the icon's content description as a toast placed at the icon's window
        // position; returning true consumes the press, so no click follows it.
        ivPlanViewDone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String contentDescription = ivPlanViewDone.getContentDescription().toString();
                if (!TextUtils.isEmpty(contentDescription)) {
                    int[] locationOfIcon = new int[2];
                    ivPlanViewDone.getLocationInWindow(locationOfIcon);
                    Toast cheatSheet = Toast.makeText(getContext(), contentDescription, Toast.LENGTH_SHORT);
                    cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT, locationOfIcon[0], locationOfIcon[1]);
                    cheatSheet.show();
                }
                return true;
            }
        });
        ivPlanViewCancel = v.findViewById(R.id.ivPlanViewCancel);
        ivPlanViewCancel.setOnClickListener(this);
        ivPlanViewCancel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String contentDescription = ivPlanViewCancel.getContentDescription().toString();
                if (!TextUtils.isEmpty(contentDescription)) {
                    int[] locationOfIcon = new int[2];
                    ivPlanViewCancel.getLocationInWindow(locationOfIcon);
                    Toast cheatSheet = Toast.makeText(getContext(), contentDescription, Toast.LENGTH_SHORT);
                    cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT, locationOfIcon[0], locationOfIcon[1]);
                    cheatSheet.show();
                }
                return true;
            }
        });

        // CustomToolManager.isCopyMode is static, so a rebuilt view picks up copy mode that was
        // turned on before.
        enableCopyModeInPlanView(CustomToolManager.isCopyMode);
        // ivMaximize is looked up only here, so on single-pane layouts it stays null, which is why
        // other code null-checks it.
        if (isDualPane) {
            ivMaximize = v.findViewById(com.fennorio.Adoddle.R.id.ivMaximize);
            ivMaximize.setOnClickListener(this);
            boolean isMaximized = MinimizeMaximizeSingleton.getInstance().isMaximize(556);
            ivMaximize.setImageResource(isMaximized ? R.drawable.minimize : R.drawable.maximize);
        }

        // Dashboard, app, HNS and phone app parents, and a tablet defect parent opened from a web
        // view, get no maximize or location icons; the back button shows in both branches.
        if (getParentFragment() instanceof TabletBaseDashboardFragment || getParentFragment() instanceof TabletBaseAppsFragment
                || getParentFragment() instanceof TabletBaseHNSFragment || getParentFragment() instanceof PhoneBaseAppFragment ||  (isFromWebView && getParentFragment() instanceof TabletBaseDefectFragment)) {

            if (ivMaximize != null) {
                ivMaximize.setVisibility(View.GONE);
            }

            if (ivLocationView != null) {
                ivLocationView.setVisibility(View.GONE);
            }
            ivBack.setVisibility(View.VISIBLE);
        } else {
            if (ivMaximize != null) {
                ivMaximize.setVisibility(View.VISIBLE);
            }
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snagging parents not opened from a web view use the parent's search box and hide this one;
     * every other case hides the parent's box and uses this one, the same split getSearchQuery
     * applies when reading the query.
     */
    private void checkAndSetContentSearchVisibility() {
        if(!isFromWebView && getParentFragment() != null && (getParentFragment() instanceof PhoneBaseSnaggingFragment || getParentFragment() instanceof TabletSnaggingFragment)  ) {
            ((CommonDefectBaseFragment) getParentFragment()).setVisibilityContentSearch(View.VISIBLE);
            svContentSearchPlanview.setVisibility(View.GONE);
        } else {
            if(getParentFragment() instanceof CommonDefectBaseFragment ) {
                ((CommonDefectBaseFragment) getParentFragment()).setVisibilityContentSearch(View.GONE);
            }
            svContentSearchPlanview.setVisibility(View.VISIBLE);
            setContentSearchPlanViewExpandedCollapsed();
        }
    }

    /**
     * Restores the search view from the stored query: with "" it is collapsed to its icon and
     * cleared, with "crack" it opens showing "crack". On single-pane layouts the width follows
     * that state, content-wide when collapsed and full width when open.
     */
    private void setContentSearchPlanViewExpandedCollapsed() {
        svContentSearchPlanview.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (contentSearchQueryPlan == null || contentSearchQueryPlan.isEmpty()) {
            svContentSearchPlanview.setIconified(true);
            svContentSearchPlanview.setQuery("", false);
            if(!isDualPane) {
                svContentSearchPlanview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        } else {
            svContentSearchPlanview.setIconified(false);
            svContentSearchPlanview.setQuery(contentSearchQueryPlan, false);
            if(!isDualPane) {
                svContentSearchPlanview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Styles the search view and routes its events here. Clearing wipes the text, collapses the
     * view and refilters only when a query was active, so clearing an empty box does not redraw
     * pins.
     */
    private void setupSearchView(SearchView searchView) {
        EditText searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_button);
        searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        ImageView clearButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    EditText searchText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
                    searchText.setText("");
                    searchView.clearFocus();
                    searchView.setQuery("", false);
                    svContentSearchPlanview.onActionViewCollapsed();
                    // Submitting "" stores an empty query and reruns the filter, which shows all
                    // pins unless the incomplete toggle is on.
                    if (!contentSearchQueryPlan.equals(""))
                        onQueryTextSubmit("");
                    setTitleVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        ImageView magIcon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        magIcon.setVisibility(View.GONE);
        magIcon.setImageDrawable(null);
        magIcon.setVisibility(View.GONE);
        clearButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray600), PorterDuff.Mode.MULTIPLY);

        searchText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray850));
        searchText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        searchText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.gray600));
        searchText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Opening the search hides the title and back button so the field can take the row.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitleVisibility(View.GONE);
            }
        });
    }

    /**
     * VISIBLE means search is closed: on single-pane layouts back button and title return and the
     * search view shrinks to content width; any other value hides them and stretches it to full
     * width.
     */
    private void setTitleVisibility(int viewVisibility) {
        if (!isDualPane){
            if (ivBack != null && tvLocationTitle != null){
                ivBack.setVisibility(viewVisibility);
                tvLocationTitle.setVisibility(viewVisibility);
            }
        }
        if (svContentSearchPlanview != null){
            svContentSearchPlanview.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            if (!isDualPane) {
                if (viewVisibility == View.VISIBLE) {
                    svContentSearchPlanview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    svContentSearchPlanview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Only for the phone defect parent outside web-view mode. The plan menu item is always hidden
     * here, and the location item shows when the user is online or the plan is marked offline.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(getParentFragment() instanceof PhoneBaseDefectFragment && !isFromWebView) {
            MenuItem menuPlanView = menu.findItem(R.id.menuPlanView);
            MenuItem menuLocationView = menu.findItem(R.id.menuLocationView);
            if (menuPlanView != null && menuLocationView != null) {

                menuPlanView.getIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
                menuLocationView.getIcon().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

                if(CommonUtilities.isUserOnline(mActivity)){
                    menuPlanView.setVisible(false);
                    menuLocationView.setVisible(true);
                }else if(isMarkOffline){
                    menuPlanView.setVisible(false);
                    menuLocationView.setVisible(true);
                }else{
                    menuPlanView.setVisible(false);
                    menuLocationView.setVisible(false);
                }
            }
            MenuItem itemThumbView = menu.findItem(R.id.menuThumbView);
            itemThumbView.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuLocationView:
                // A posted Boolean reaches every Boolean subscriber, including this fragment's
                // onEvent(Boolean), which sets isInPlanViewMode to false before the bundle is
                // built.
                EventBus.getDefault().post(false);
                Bundle mBundle = new Bundle();
                if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty()) {
                    mBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                }

                if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty()) {
                    mBundle.putString("selectedLocationTitle", selectedLocationTitle);
                }
                mBundle.putString("project_id", projectId);
                mBundle.putString("locationId", locationId);
                mBundle.putBoolean("isFileUploaded", isFileUploaded);
                mBundle.putString("revisionId", revisionId);
                mBundle.putString("documentId", documentId);
                if (folderId != null) {
                    mBundle.putString("folderId", folderId);
                }
                mBundle.putBoolean("isPlanViewEnable", false);
                mBundle.putBoolean("isCalibrated", isCalibrated);
                mBundle.putBoolean("isInPlanViewMode", isInPlanViewMode);
                mBundle.putBoolean("isMarkOffline", isMarkOffline);
                mOnClickListener.onLocationModeClick(mBundle);
                return true;

            // Thumbnail view is delegated to the phone defect parent, which opens the snagging
            // screen.
            case R.id.menuThumbView:
                if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseDefectFragment) {
                    ((PhoneBaseDefectFragment) getParentFragment()).openSnaggingFragment();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Null before onCreateView has run and again after onDestroy.
     */
    public PDFViewCtrl getPDFViewCtrl() {
        return mPDFViewCtrl;
    }

    public void setLocationListData(ArrayList<GADrawingLocationVO> listLocations) {
        this.listLocations = listLocations;
    }

    public void setRefreshData(boolean refreshData) {
        this.refreshData = refreshData;
    }

    public void setSelectedData(float zoomLevel, Rect selectedRect, int pageNum) {
        this.pdfPageNum = pageNum;
    }

    public void setObservationList(ArrayList<FormDetailsVO> listObservations) {
        this.listObservations = listObservations;
    }

    public void setLocationVO(GADrawingLocationVO drawingLocationVO){
    }

    /**
     * Dispatches header taps by view id; location, done and cancel are reported to the parent
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLocationView:
                EventBus.getDefault().post(false);
                Bundle mBundle = new Bundle();
                if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty()) {
                    mBundle.putString("selectedLocationAnnotationId", selectedLocationAnnotationId);
                }

                if (selectedLocationTitle != null && !selectedLocationTitle.isEmpty()) {
                    mBundle.putString("selectedLocationTitle", selectedLocationTitle);
                }

                mBundle.putString("project_id", projectId);
                mBundle.putString("locationId", locationId);
                mBundle.putBoolean("isFileUploaded", isFileUploaded);
                mBundle.putString("revisionId", revisionId);
                mBundle.putString("documentId", documentId);
                if (folderId != null) {
                    mBundle.putString("folderId", folderId);
                }
                mBundle.putBoolean("isPlanViewEnable", false);
                mBundle.putBoolean("isCalibrated", isCalibrated);
                mBundle.putBoolean("isInPlanViewMode", isInPlanViewMode);
                mBundle.putBoolean("isMarkOffline", isMarkOffline);

                mOnClickListener.onLocationModeClick(mBundle);
                break;

            // Done leaves copy mode first, so the static flag and the CopyModeEvent are updated
            // before the parent handles done.
            case R.id.ivPlanViewDone:
                enableCopyModeInPlanView(false);
                mOnClickListener.onDoneClickInPlanView();
                break;

            // Cancel asks for confirmation; only Yes leaves copy mode and tells the parent, No
            // just closes the dialog.
            case R.id.ivPlanViewCancel:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(getString(R.string.confirmation_message));
                builder.setMessage(getString(R.string.cancel_copy_message));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        enableCopyModeInPlanView(false);
                        mOnClickListener.onCancelClickInPlanView();
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;

            case R.id.ivBack:
                if (mActivity != null){
                    mActivity.onBackPressed();
                }
                break;

            // Reachable only on dual-pane layouts, the only ones where the maximize icon has a
            // listener and the header listener is set.
            case com.fennorio.Adoddle.R.id.ivMaximize:
                mOnHeaderClickListener.onMaximizeClick(v);
                break;

            // Snagging is refused with an error while copy mode is on; otherwise only a tablet
            // defect parent opens it.
            case R.id.ivSnaggingView:
                if (CommonUtilities.isCopyModeEnable()) {
                    DialogueHelper.showError(mActivity, getString(R.string.unsaved_defect_message));
                } else {
                    if (getParentFragment() == null) {
                        return;
                    } else if (getParentFragment() instanceof TabletBaseDefectFragment) {
                        ((TabletBaseDefectFragment) getParentFragment()).openSnaggingFragment();
                    }
                }
                break;
        }
    }

    /**
     * Receives observation lists posted on EventBus and draws pins for those not already in
     * observationList on the current page; removeAll edits the posted list in place, using the
     * elements' equals.
     */
    @Subscribe
    public void onEvent(ArrayList<PFObservationVO> pfObservationVOLists) {
        try {
            if (mPDFViewCtrl != null) {
                if (observationList != null) {
                    pfObservationVOLists.removeAll(observationList);
                }
                PDFUtilities.createPushPinAnnoationsFromList(mPDFViewCtrl, pfObservationVOLists, mPDFViewCtrl.getCurrentPage(), selectAnnotationId);
                mPDFViewCtrl.update();
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        try {
            String responseOperation = responseVO.getOPERATION_TYPE();
            String businessCategory = responseVO.getBUSINESS_CATEGORY();

            // The response is read into final locals and all handling runs as one task on the UI
            // thread, since it touches views.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (businessCategory != null && !businessCategory.isEmpty()) {
                        if (businessCategory.equals("3")) {
                            if (responseData == null || responseData.equals("500") || responseData.contains("errorCode")
                                    || !responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                dismissProgressDialog();
                                CommonUtilities.showToast(mActivity, mActivity.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT);
                            } else {
                                switch (responseOperation) {
                                    // Operation type "19" carries the observation list as JSON. An
                                    // empty body skips everything, including dismissing the
                                    // progress indicator.
                                    case "19": {
                                        if (!responseData.isEmpty()) {
                                            try {
                                                dismissProgressDialog();

                                                observationList = new Gson().fromJson(responseData, new TypeToken<ArrayList<PFObservationVO>>() {
                                                }.getType());

                                                // A normal load opens the PDF here; a refresh
                                                // started by updateMapData keeps the current
                                                // document. refreshData is then cleared for the next
                                                // response.
                                                if (!refreshData) {
                                                    setPDFDoc();
                                                }

                                                refreshData = false;

                                                if (revisionId != null) {
                                                    // Caches the list under the revision id up to its
                                                    // first "$$", the key refreshPDFDoc and onCreateView
                                                    // read back.
                                                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], observationList);
                                                }

                                                if (mPDFViewCtrl != null && mPDFViewCtrl.getDoc() != null) {

                                                    // Child views added to the viewer are cleared before
                                                    // pins are redrawn and the current search is applied
                                                    // again.
                                                    mPDFViewCtrl.removeAllViews();
                                                    drawPinAnnoations();
                                                    processQuery(getSearchQuery());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    // Operation type "10" asks whichever parent base class is
                                    // present to reload its map data.
                                    case "10": {

                                        if (getParentFragment() instanceof CommonDefectBaseFragment) {
                                            ((CommonDefectBaseFragment) getParentFragment()).updateMapData();
                                        }

                                        if(getParentFragment() instanceof CommonAppDefectBaseFragment) {
                                            ((CommonAppDefectBaseFragment) getParentFragment()).updateMapData();
                                        }
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        if (mProgressBar == null) {
            mProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
            mProgressBar.setTag("PROGRESS");
        }
        View parentView = getView();
        if(parentView != null) {
            FrameLayout frameLayout = (FrameLayout) ((View)parentView.getParent()).findViewById(com.fennorio.Adoddle.R.id.frameContainer);
            if(frameLayout != null) {
                mActivity.runOnUiThread(() -> {
                    // A view can have only one parent, so a bar already in the container is
                    // removed before adding it again.
                    if (frameLayout.findViewWithTag("PROGRESS") != null) {
                        frameLayout.removeView(mProgressBar);
                    }
                    frameLayout.addView(mProgressBar);
                    mProgressBar.setVisibility(View.VISIBLE);
                });
                return mProgressBar;
            }
        }
        return null;
    }


    /**
     * Opens filePath only when the file exists and its path differs, ignoring case, from the last
     * loaded one: "/p/Plan.pdf" after "/p/plan.pdf" is not reopened. The old document's memory is
     * purged and it is closed first; a failure leaves doc null.
     */
    PDFDoc setPDFDoc() {
        try {
            dismissProgressDialog();
            if (filePath != null && new File(filePath).exists() && !lastLoadedDocumentPath.equalsIgnoreCase(filePath)) {
                if (doc != null && mPDFViewCtrl != null) {
                    mPDFViewCtrl.purgeMemory();
                    doc.close();
                }
                doc = new PDFDoc(filePath);
                mPDFViewCtrl.setDoc(doc);
                DefectPinUtils.mergeAnnotations(mPDFViewCtrl,xfdfFilePath);
                lastLoadedDocumentPath = filePath;
            }
        } catch (PDFNetException e) {
            doc = null;
            e.printStackTrace();
        } catch (Exception e) {
            doc = null;
            e.printStackTrace();
        }
        return doc;

    }

    /**
     * Swaps in another revision's PDF. It reloads when the path differs or the viewer has no
     * document, restoring the saved page; in every case where the file exists it then stores the
     * new revision id, reads cached observations, redraws pins and posts the viewer.
     */
    public PDFDoc refreshPDFDoc(String filePath, String xfdfFilePath, String revisionId) {
        try {
            // Asks for garbage collection before another PDF is opened, since the previous one may
            // still hold memory.
            System.gc();
            dismissProgressDialog();
            if (filePath != null && new File(filePath).exists()) {

                if (!lastLoadedDocumentPath.equalsIgnoreCase(filePath) || (mPDFViewCtrl != null && mPDFViewCtrl.getDoc() == null)) {
                    this.filePath = filePath;
                    this.xfdfFilePath = xfdfFilePath;

                    if (doc != null && mPDFViewCtrl != null) {
                        mPDFViewCtrl.purgeMemory();
                        doc.close();
                    }
                    doc = new PDFDoc(filePath);
                    mPDFViewCtrl.setDoc(doc);
                    DefectPinUtils.mergeAnnotations(mPDFViewCtrl, xfdfFilePath);
                    lastLoadedDocumentPath = filePath;
                    setCurrentPageToPdfDoc(pdfPageNum);
                }
                this.revisionId = revisionId;
                ApplicationStore.putApplicationData("revision_id", revisionId);
                observationList = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);

                drawPinAnnoations();

                EventBus.getDefault().post(getPDFViewCtrl());
            }
        } catch (PDFNetException e) {
            // A library error is treated as a damaged PDF: the layout is refreshed, doc is cleared
            // and an error dialog is shown.
            try {
                mPDFViewCtrl.updatePageLayout();
            } catch (PDFNetException e1) {
                e1.printStackTrace();
            }
            doc = null;
            DialogueHelper.showError(mActivity, mActivity.getString(R.string.pdf_corrupt_message), mActivity.getString(R.string.app_name));
            e.printStackTrace();
        } catch (Exception e) {
            doc = null;
            e.printStackTrace();
        }
        return doc;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    /**
     * Also written into the arguments, so onCreate reads the new id if the fragment is recreated.
     */
    public void setLocationId(int locationId) {
        this.locationId = String.valueOf(locationId);
        getArguments().putString("locationId", this.locationId);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setXfdfFilePath(String xfdfFilePath) {
        this.xfdfFilePath = xfdfFilePath;
    }

    public void setDefectParentAnnotationId(String parentAnnotationId) {
        this.parentAnnotationId = parentAnnotationId;
    }

    /**
     * Routes through showProgressBar; no ProgressDialog is created here, so progressDialog stays
     * as it was.
     */
    public void showProgressDialog() {
        mProgressBar = showProgressBar(null);
    }

    /**
     * Hides the bar rather than removing it, so the next showProgressBar must remove it before
     * adding it again.
     */
    public void dismissProgressDialog() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        CommonUtilities.dismissDialog(progressDialog);
    }

    /**
     * Updates the title view and the arguments; with no title view yet, or an empty title, nothing
     * changes.
     */
    public void setSelectedLocationTitle(String selectedLocationTitle) {

        try {
            if (tvLocationTitle != null && selectedLocationTitle != null && !selectedLocationTitle.isEmpty()) {
                tvLocationTitle.setText(selectedLocationTitle);
                getArguments().putString("selectedLocationTitle", selectedLocationTitle);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stored in the field and the arguments, so a recreated fragment and the reused view path both
     * see it.
     */
    public void setSelectedLocationAnnotationId(String selectedLocationAnnotationId) {
        try {
            this.selectedLocationAnnotationId = selectedLocationAnnotationId;
            getArguments().putString("selectedLocationAnnotationId", this.selectedLocationAnnotationId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies each pair, then clears and refills the existing list so the list instance passed to
     * the parent keeps its identity. A null argument throws before the clear, leaving the old
     * steps in place.
     */
    public void setStepList(ArrayList<Pair<String, Object>> stepList) {
        try {
            ArrayList<Pair<String,Object>> tempstepList = new ArrayList<>();
            for (Pair<String, Object> pair : stepList){
                String id = pair.getFirst();
                Object item = pair.getSecond();

                Pair<String,Object> stepItem = new Pair<>(id,item);
                tempstepList.add(stepItem);
            }
            if (this.stepList != null) {
                this.stepList.clear();
            } else {
                this.stepList = new ArrayList<>();
            }
            this.stepList.addAll(tempstepList);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also saved in the arguments, so onCreate restores it on re-creation and the reuse path can
     * hand it to the parent.
     */
    public void setFilesFolderListVO(FilesFolderListVO locationVO) {
        try {
            this.locationVO = locationVO;
            getArguments().putSerializable("locationVO", locationVO);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clamps 0 or negative to 1 and applies the page only if the document has that many pages:
     * with 3 pages, 5 is ignored and the stored page stays, while 0 moves to page 1.
     */
    public void setCurrentPageToPdfDoc(Integer pdfPageNum) {
        pdfPageNum = (pdfPageNum <= 0) ? 1 : pdfPageNum;
        try {
            if (mPDFViewCtrl != null && mPDFViewCtrl.getDoc() != null && mPDFViewCtrl.getDoc().getPageCount() >= pdfPageNum) {
                this.pdfPageNum = pdfPageNum;
                mPDFViewCtrl.setCurrentPage(this.pdfPageNum);
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Boolean posted on EventBus lands here, including the false posted by this class's own
     * location actions.
     */
    @Subscribe
    public void onEvent(Boolean isInPlanViewMode) {
        this.isInPlanViewMode = isInPlanViewMode;
    }

    public String getPlanViewClickedOnLocationAnnotId() {
        return selectedLocationAnnotationId;
    }

    public String getPlanViewClickedOnLocationName() {
        return selectedLocationTitle;
    }

    /**
     * Undoes what onActivityCreated showed in the parent and toolbar; planView and the viewer are
     * kept so the next onCreateView can reuse them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseSnaggingFragment) {
            if(((PhoneBaseSnaggingFragment) getParentFragment()).cardViewStepItem != null) {
                ((PhoneBaseSnaggingFragment) getParentFragment()).cardViewStepItem.setVisibility(View.GONE);
            }
        }
        if (locationView != null) {
            locationView.setVisibility(View.GONE);
        }
        if(getParentFragment() instanceof CommonDefectBaseFragment ) {
            ((CommonDefectBaseFragment) getParentFragment()).setVisibilityContentSearch(View.GONE);
        }
    }

    /**
     * Lets other screens switch copy mode on this plan through EventBus.
     */
    @Subscribe
    public void onEvent(EnableCopyPasteDefectMode mode) {
        enableCopyModeInPlanView(mode.getEnable());
    }

    /**
     * Switches the header between copy mode (done and cancel shown, toggle disabled) and normal
     * mode, then sets the static copy flag and posts CopyModeEvent. The toggle and header views
     * are used unchecked, so the view must have been built.
     */
    private void enableCopyModeInPlanView(boolean isEnable) {
        if (isEnable) {
            toggleShowIncompletePlan.setEnabled(false);
            llPlanViewHeader.setVisibility(View.VISIBLE);
            ivPlanViewDone.setVisibility(View.VISIBLE);
            ivPlanViewCancel.setVisibility(View.VISIBLE);
            if (isDualPane || getParentFragment() instanceof TabletSnaggingFragment) {
                ivLocationView.setVisibility(View.GONE);
            }
        } else {
            toggleShowIncompletePlan.setEnabled(true);
            ivPlanViewDone.setVisibility(View.GONE);
            ivPlanViewCancel.setVisibility(View.GONE);
            // Leaving copy mode brings the location icon back only on dual-pane layouts whose
            // parent is not a dashboard, app, HNS or snagging fragment.
            if (isDualPane) {
                try {
                    if (!(getParentFragment() instanceof TabletBaseDashboardFragment || getParentFragment() instanceof TabletBaseAppsFragment
                            || getParentFragment() instanceof TabletBaseHNSFragment || getParentFragment() instanceof TabletSnaggingFragment)) {
                        ivLocationView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if(getParentFragment() instanceof TabletSnaggingFragment || getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                if (!isFromWebView) {
                    llPlanViewHeader.setVisibility(View.GONE);
                }
            }

        }

        // Static, so every instance and the tool manager share the state, and setLayoutViews
        // restores it on a rebuilt view.
        CustomToolManager.isCopyMode = isEnable;

        EventBus.getDefault().post(new CopyModeEvent(isEnable));
    }

    /**
     * Finds the observation equal to the given form in observationList, which must contain it or
     * get(-1) throws. It reads a pin point from the coordinates JSON, and when both coordinates
     * are non-zero shows a tooltip for it and remembers the annotation under that point for the
     * next call.
     */
    public void displayTooltip(FormDetailsVO removeFormVO) {
        int index = observationList.indexOf(removeFormVO);
        PFObservationVO pfObservationVO = observationList.get(index);
        String coordinatesListAsString = pfObservationVO.getCoordinates();
        if (coordinatesListAsString != null && !coordinatesListAsString.isEmpty() && !coordinatesListAsString.equalsIgnoreCase("null")) {
            double x = 0.0;
            double y = 0.0;
            ArrayList<HashMap<String, Double>> coordinateList = new ArrayList<>();
            String[] coordinatesList = coordinatesListAsString.split(",");
            // Two formats: JSON with at most one comma, such as a list of maps with "X" and "Y",
            // is read as a list; one with more commas is read as a single map, such as x1, y1, x2,
            // y2.
            if (coordinatesList.length <= 2) {
                coordinateList = new Gson().fromJson(coordinatesListAsString, new TypeToken<ArrayList<HashMap<String, Double>>>() {
                }.getType());
            } else {
                HashMap<String, Double> colorPtMap = new Gson().fromJson(coordinatesListAsString, new TypeToken<HashMap<String, Double>>() {
                }.getType());
                coordinateList.add(colorPtMap);
            }
            if (coordinateList != null && !coordinateList.isEmpty()) {
                HashMap<String, Double> centreColorPt = coordinateList.get(0);

                // When a second map exists, its "X" (or else its "Y") overwrites the first map's
                // value, so the point can be split across two entries.
                if (coordinateList.size() > 1) {
                    HashMap<String, Double> rightCentreColorPt = coordinateList.get(1);
                    if (rightCentreColorPt.containsKey("X")) {
                        centreColorPt.put("X", rightCentreColorPt.get("X"));
                    } else if (rightCentreColorPt.containsKey("Y")) {
                        centreColorPt.put("Y", rightCentreColorPt.get("Y"));
                    }
                }
                try {
                    // Four-key maps give the point from x1 and y1, list format from X and Y; a
                    // missing key throws on unboxing and leaves x and y at 0.0.
                    if (coordinatesListAsString.split(",").length > 2) {
                        x = centreColorPt.get("x1");
                        y = centreColorPt.get("y1");
                    } else {
                        x = centreColorPt.get("X");
                        y = centreColorPt.get("Y");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A point with either coordinate exactly 0.0 shows no tooltip and leaves the
            // remembered annotation unchanged.
            if(x != 0.0 && y != 0.0) {
                double xScreen, yScreen;
                int pageNumber = mPDFViewCtrl.getCurrentPage();
                double[] screenPt = mPDFViewCtrl.convPagePtToScreenPt(x, y, pageNumber);
                xScreen = screenPt[0];
                yScreen = screenPt[1];
                Annot annotation = mPDFViewCtrl.getAnnotationAt((int) xScreen, (int) yScreen);
                PDFUtilities.displayTooltip(mPDFViewCtrl, pfObservationVO, mPDFViewCtrl.getCurrentPage(), previousAnnot, mPreviousObservationVO);
                previousAnnot = annotation;
                mPreviousObservationVO = pfObservationVO;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPDFViewCtrl != null) {
            mPDFViewCtrl.purgeMemory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPDFViewCtrl != null) {
            mPDFViewCtrl.resume();
        }
        if (svContentSearchPlanview != null) {
            svContentSearchPlanview.clearFocus();
        }
        EventBus.getDefault().post(new FilterVisibilityEvent(!isFromWebView));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mPDFViewCtrl != null) {
            mPDFViewCtrl.purgeMemoryDueToOOM();
            mPDFViewCtrl.destroy();
            mPDFViewCtrl = null;
        }
        if (doc != null) {
            try {
                doc.close();
            } catch (Exception e) {
                //ignored
            } finally {
                doc = null;
            }
        }

        try {
            Bridge.clear(this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mPDFViewCtrl != null)
            mPDFViewCtrl.purgeMemoryDueToOOM();
    }

    /**
     * Removes pasted annotations from the current page only; the viewer must exist.
     */
    public void removeAllAnnotation() {
        DefectPinUtils.removeAllPasteAnnotations(mPDFViewCtrl, mPDFViewCtrl.getCurrentPage());
    }

    /**
     * Highlights the chosen location annotation with a fixed colour on the current page, or every
     * location when no id is set; isSelected and isLabelShow are passed through.
     */
    public void highLightLocation(Boolean isSelected, Boolean isLabelShow) {
        mActivity.runOnUiThread(() -> {
            try {
                if (selectedLocationAnnotationId != null && !selectedLocationAnnotationId.isEmpty()) {
                    DefectPinUtils.highLightLocationWithAnnotationId(mPDFViewCtrl, new ColorPt(0, 233, 255), mPDFViewCtrl.getCurrentPage(), selectedLocationAnnotationId, isLabelShow, isSelected);
                } else {
                    DefectPinUtils.highLightAllLocations(mPDFViewCtrl, new ColorPt(0, 233, 255), mPDFViewCtrl.getCurrentPage(), isSelected);
                }
            } catch (PDFNetException e) {
                e.printStackTrace();
            }
        });
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent event) {
        if(!isDualPane && !event.isLandScape() ){
            mPDFViewCtrl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (isDualPane) {
            if (ivMaximize != null) {
                ivMaximize.setImageResource(event.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
            }
        }

    }

    @Override
    public void OnRowRemove(DocumentVO deleteDocument, int position) {
        if (getParentFragment() instanceof CommonDefectBaseFragment && ((CommonDefectBaseFragment) getParentFragment()).mInLineDefectResponseDialog != null) {
            ((CommonDefectBaseFragment) getParentFragment()).mInLineDefectResponseDialog.OnRowRemove(deleteDocument, position);
        }
    }

    @Override
    public void OnPictureClick(DocumentVO selectedDocument, int position) {
        try {
            ((TabletViewDefectFormFragment.OnAttachmentItemClickListener) getParentFragment()).onAttachmentItemClick(selectedDocument, projectId, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyAttachmentDataSetChanged() {
        if (getParentFragment() instanceof CommonDefectBaseFragment && ((CommonDefectBaseFragment) getParentFragment()).mInLineDefectResponseDialog != null) {
            ((CommonDefectBaseFragment) getParentFragment()).mInLineDefectResponseDialog.onNotifyAttachmentDataSetChanged();
        }
    }

    /**
     * Marks the next observation response as a refresh, so updateChange keeps the current
     * document, then requests the list with business category "2" in web-view mode and "3"
     * otherwise.
     */
    void updateMapData() {
        try {
            refreshData = true;
            String businessCategory = isFromWebView ? "2" : "3";
            Defect_BO.getObservationListByRevision(projectId, revisionId, businessCategory, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lets the tablet defect parent adjust its left panel, then hands arguments and viewer to
     * whichever parent base class resets plan data.
     */
    private void setPlanViewData(){
        if (getParentFragment() != null) {
            setLetPanel();
            if(getParentFragment() instanceof CommonDefectBaseFragment) {
                ((CommonDefectBaseFragment) getParentFragment()).resetPlanViewData(getArguments(), mPDFViewCtrl);
            } else if(getParentFragment() instanceof CommonAppDefectBaseFragment) {
                ((CommonAppDefectBaseFragment) getParentFragment()).resetPlanViewData(getArguments(), mPDFViewCtrl);
            }
        }
    }

    /**
     * Only on dual-pane tablet defect parents: from a web view the parent's list frame is hidden,
     * otherwise the parent decides its left side.
     */
    private void setLetPanel() {
        if (isDualPane && getParentFragment() instanceof TabletBaseDefectFragment) {
            if(isFromWebView) {
                (getParentFragment().getView().findViewById(R.id.frameList)).setVisibility(View.GONE);
            } else {
                ((TabletBaseDefectFragment) getParentFragment()).manageLeftSideVisibility();
            }
        }
    }

    /**
     * After 200 ms, once layout has had time to settle, the current list is filtered, locations
     * are highlighted with labels and pins are shown or hidden; the list is read when the task
     * runs. After 3000 ms the incomplete switch is made visible.
     */
    private void drawPinAnnoations() {
        try {
            new Handler().postDelayed(() -> {
                if (mPDFViewCtrl != null && mPDFViewCtrl.getDoc() != null) {
                    ArrayList<PFObservationVO> pfObservationVOS = new ArrayList<>();
                    pfObservationVOS.addAll(getFilterObservationList(observationList, isShowIncompleteActionPins, getSearchQuery()));
                    try {
                        highLightLocation(true, true);
                        processPinHideShow(pfObservationVOS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toggleShowIncompletePlan.getVisibility() == View.GONE) {
                        toggleShowIncompletePlan.setVisibility(View.VISIBLE);
                    }
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the hidden flag on each observation and returns all of them, hidden ones included. With
     * no query and no toggle, all are visible; otherwise a visible one must have a pending action
     * when the toggle is on and match the query when one is set.
     */
    private ArrayList<PFObservationVO> getFilterObservationList(ArrayList<PFObservationVO> observationList, boolean isIncomplete, String searchQuery) {
        ArrayList<PFObservationVO> observationFilterList = new ArrayList<>();
        if (observationList == null) {
            return observationFilterList;
        }
        if ((searchQuery != null && !searchQuery.isEmpty()) || isIncomplete) {
            for (PFObservationVO observation : observationList) {
                observation.setHidden(true);
                if (searchQuery == null || searchQuery.isEmpty()) {
                    if (isIncomplete) {
                        if (CommonUtilities.hasPendingAction(observation.getActions()))
                            observation.setHidden(false);
                    } else {
                        observation.setHidden(false);
                    }
                } else {
                    // The query is matched case-insensitively against code, title and status
                    // joined by spaces: "DF-12 Wall crack Open" matches "OPEN" but not "closed".
                    String sourceStr = observation.getFormCode() + " " + observation.getFormTitle() + " " + observation.getStatusVO().getStatusName();
                    if (sourceStr.toLowerCase().contains(searchQuery.toLowerCase())) {
                        if (isIncomplete) {
                            if (CommonUtilities.hasPendingAction(observation.getActions()))
                                observation.setHidden(false);
                        } else {
                            observation.setHidden(false);
                        }
                    }
                }
                observationFilterList.add(observation);
            }
        } else {
            for (PFObservationVO observation : observationList) {
                observation.setHidden(false);
                observationFilterList.add(observation);
            }
        }
        return observationFilterList;
    }

    /**
     * Shows or hides the pin annotations on the page.
     *
     * @param isShowIncomplete Show All Actions or Show Incomplete Action only
     * @return always true
     */
    public boolean setIncompleteActionPins(Boolean isShowIncomplete) {
        // If no document is loaded yet only the flag is stored, and the next drawPinAnnoations
        // uses it. After a pin pass, the switch's text and enabled state are restored after one
        // second, undoing the "please wait" state set by onCheckedChanged.
        boolean isSuccess;
        try {
            isShowIncompleteActionPins = isShowIncomplete;
            if (mPDFViewCtrl == null || mPDFViewCtrl.getDoc() == null) {
                isSuccess = true;//don't perform any task because file is not loaded yet
            } else {
                ArrayList<PFObservationVO> pfObservationVOS = new ArrayList<>();
                pfObservationVOS.addAll(getFilterObservationList(observationList, isShowIncompleteActionPins, getSearchQuery()));

                processPinHideShow(pfObservationVOS);
                isSuccess = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleShowIncompletePlan.setText(R.string.incomplete_actions_mobile);
                        toggleShowIncompletePlan.setEnabled(true);
                    }
                }, 1000);
            }
        } catch (Exception e) {
            toggleShowIncompletePlan.setText(R.string.incomplete_actions_mobile);
            toggleShowIncompletePlan.setEnabled(true);
            e.printStackTrace();
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Reacts only while done and cancel are hidden, so copy mode blocks filtering, and only when
     * the switch is pressed, so programmatic setChecked calls do not start a filter pass; the
     * switch shows a wait text and is disabled until the pass ends.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try {
            if (ivPlanViewDone.getVisibility() == View.GONE && ivPlanViewCancel.getVisibility() == View.GONE) {
                if (toggleShowIncompletePlan != null && toggleShowIncompletePlan.isPressed()) {
                    toggleShowIncompletePlan.setText(R.string.please_wait);
                    toggleShowIncompletePlan.setEnabled(false);
                    handleToggleChange(isChecked);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the choice as the user's preference before applying it, so a rebuilt view reads the
     * same state in onCreateView.
     */
    private void handleToggleChange(boolean isChecked) {
        try {
            String planUserId = CommonUtilities.getUserID(getActivity(), true);
            if (planUserId != null) {
                CommonUtilities.setInCompleteDefectsVisibilityAsUser(getActivity(), planUserId, isChecked);
            }
            boolean isSuccess = setIncompleteActionPins(isChecked);
            this.isShowIncompleteActionPins = isChecked;
            if (isChecked && !isSuccess) {
                this.isShowIncompleteActionPins = false;
                toggleShowIncompletePlan.setChecked(false);
                toggleShowIncompletePlan.setText(R.string.incomplete_actions_mobile);
                toggleShowIncompletePlan.setEnabled(true);
                toggleShowIncompletePlan.setText(getResources().getString(R.string.no_incomplete_actions));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener while setting the checked state so restoring it does not run
     * onCheckedChanged.
     */
    private void setCheckedChangeManually() {
        if (toggleShowIncompletePlan != null) {
            toggleShowIncompletePlan.setOnCheckedChangeListener(null);
            toggleShowIncompletePlan.setChecked(isShowIncompleteActionPins);
            toggleShowIncompletePlan.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Public entry for the parent's search box to refilter pins with its query.
     */
    public void refreshPinsAccordingToContentSearchQuery(String query) {
        processQuery(query);
    }

    /**
     * Snagging parents outside web-view mode supply their own query; otherwise the stored query is
     * used only while this search view is visible, else "".
     */
    private String getSearchQuery() {
        String searchQuery = "";
        try {
            if (!isFromWebView && (getParentFragment() != null && (getParentFragment() instanceof PhoneBaseSnaggingFragment || getParentFragment() instanceof TabletSnaggingFragment))) {
                searchQuery = ((CommonDefectBaseFragment) getParentFragment()).getSearchQuery();
            } else if (svContentSearchPlanview != null && svContentSearchPlanview.getVisibility() == View.VISIBLE) {
                searchQuery = String.valueOf(contentSearchQueryPlan);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchQuery;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        contentSearchQueryPlan = query;
        refreshPinsAccordingToContentSearchQuery(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onClose() {
        setTitleVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Refilters with the given query, not the stored one, and only once a document is loaded.
     */
    private void processQuery(String query) {
        try {
            if (mPDFViewCtrl != null && mPDFViewCtrl.getDoc() != null) {
                ArrayList<PFObservationVO> pfObservationVOS = new ArrayList<>();
                pfObservationVOS.addAll(getFilterObservationList(observationList, isShowIncompleteActionPins, query));
                processPinHideShow(pfObservationVOS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate so a snagging or defect parent starts with an empty search box, except
     * in web-view mode.
     */
    private void resetParentContentSearch() {
        try {
            if (!isFromWebView && getParentFragment() != null && getParentFragment() instanceof CommonDefectBaseFragment) {
                ((CommonDefectBaseFragment) getParentFragment()).resetContentSearchView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a fresh list because matched entries are removed from it. While the document has
     * fewer pin stamps than observations, pins are created on the current page; otherwise every
     * page's pins are shown when an unhidden observation has their id and hidden when none has.
     */
    private void processPinHideShow(ArrayList<PFObservationVO> pfObservationVOS) {
        try {
            if (mPDFViewCtrl != null && observationList.size() > 0) {
                int annotationCount = getNumOfPinsAnnot(mPDFViewCtrl);
                if (annotationCount < observationList.size()) {
                    PDFUtilities.createPushPinAnnoationsFromList(mPDFViewCtrl, pfObservationVOS, mPDFViewCtrl.getCurrentPage(), selectAnnotationId);
                } else {
                    for (int pageinc = 1; pageinc <= mPDFViewCtrl.getPageCount(); pageinc++) {
                        Page page = mPDFViewCtrl.getDoc().getPage(pageinc);
                        if (page != null) {
                            for (int i = 0; i < page.getNumAnnots(); i++) {
                                Annot tempAnnot = page.getAnnot(i);
                                if (isValidPinAnnot(tempAnnot)) {
                                    // The annotation's NM entry is its id and is compared
                                    // case-insensitively with each observation's annotation id.
                                    String annotId = tempAnnot.getSDFObj().findObj("NM").getAsPDFText();
                                    boolean hide = true;
                                    for (int j = 0; j < pfObservationVOS.size(); j++) {
                                        if (pfObservationVOS.get(j).getAnnotationId() != null && pfObservationVOS.get(j).getAnnotationId().equalsIgnoreCase(annotId) && !pfObservationVOS.get(j).isHidden()) {
                                            tempAnnot.setFlag(Annot.e_hidden, false);
                                            mPDFViewCtrl.showAnnotation(tempAnnot);
                                            // Removing the match means each visible observation
                                            // reveals one annotation; a second pin with the same
                                            // id finds no match and is hidden.
                                            pfObservationVOS.remove(j);
                                            hide = false;
                                            break;
                                        }
                                    }
                                    if (hide) {
                                        tempAnnot.setFlag(Annot.e_hidden, true);
                                        mPDFViewCtrl.hideAnnotation(tempAnnot);
                                    }
                                    // Each changed pin is redrawn on its own page.
                                    mPDFViewCtrl.update(tempAnnot, pageinc);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts pin stamps over all pages so processPinHideShow can tell whether pins still need
     * creating; errors end the count early with the total so far.
     */
    private int getNumOfPinsAnnot(PDFViewCtrl pdfViewCtrl) {
        int count = 0;
        try {
            for (int pageNO = 1; pageNO <= pdfViewCtrl.getPageCount(); pageNO++) {
                Page page = pdfViewCtrl.getDoc().getPage(pageNO);
                if (page != null) {
                    for (int i = 0; i < page.getNumAnnots(); i++) {
                        if (isValidPinAnnot(page.getAnnot(i)))
                            count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * A pin is a valid stamp annotation with a readable NM id that DefectPinUtils does not
     * classify as a PDF annotation; any exception counts as not a pin.
     */
    private boolean isValidPinAnnot(Annot annot) {
        try {
            if (annot != null && annot.isValid() && annot.getType() == Annot.e_Stamp && annot.getSDFObj().findObj("NM") != null && annot.getSDFObj().findObj("NM").getAsPDFText() != null && !DefectPinUtils.isPdfAnnot(annot)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
