/*
 * Hosts the phone defect screens. It owns a child container, a breadcrumb of the chosen project
 * and locations, a project filter row and a content search bar, and turns clicks and child
 * callbacks into pushes and pops on the inherited navigation controller. Child lists report
 * selections through onListItemClicked, which extends the breadcrumb and hands off to the base
 * class; the OK-location button and the create button then open a plan view, a defect list or the
 * create flow. Server replies reach updateChange, keyed by business category and operation type
 * strings, and are handled on the UI thread. Observation lists are cached in ApplicationStore
 * under the revision id's part before "$$". Activity results from the chooser, camera and drawing
 * screens go back to web-view callbacks or attachment helpers.
 */
package com.fennorio.adoddle.phone.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Files_BO;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.cordova.webviewclient.ChromeClient;
import com.fennorio.adoddle.cordova.webviewclient.DocumentViewClient;
import com.fennorio.adoddle.customeWebViews.FormWebViewFragment;
import com.fennorio.adoddle.dialog.SearchProjectSnaggingDialog;
import com.fennorio.adoddle.dms.models.DistributionData;
import com.fennorio.adoddle.dms.picture.DrawActivity;
import com.fennorio.adoddle.event.CopyModeEvent;
import com.fennorio.adoddle.event.CreateDefectEvent;
import com.fennorio.adoddle.event.DefectListRefreshEvent;
import com.fennorio.adoddle.event.EnableCopyPasteDefectMode;
import com.fennorio.adoddle.event.FormTypeEvent;
import com.fennorio.adoddle.filechooser.DownloadFileUtils;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.DefectWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletPlanViewFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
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
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.StatusButtonListVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.GADrawingLocationVO;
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
import com.fennorio.adoddle.views.StepRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pchmn.materialchips.ChipView;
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
 * The class is the listener for many child and web-view callbacks at once. Children reach this
 * host through these interfaces rather than through direct references. View clicks from the header
 * widgets bound in setLayoutViews all arrive in onClick(View).
 */
public class PhoneBaseSnaggingFragment<T> extends CommonDefectBaseFragment implements IBaseDefectActionListener,
        TabletViewDefectFormFragment.OnHandleClickListener, IDefectActionListener,
        NativeChangeListener, ICreateFormListener, TabletViewDefectFormFragment.OnInsertObservationTaskListener,
        IDoublePane, DocumentViewClient.IDocumentWebViewActionsListener, ChromeClient.OnNativeFileChooserListener,
        StepRecyclerView.OnStepItemClickListener, PhoneDefectFormListFragment.OnDefectFormListItemListener, OnHeaderClickListener {

    /**
     * Bundle key under which newInstance stores the tab type in the fragment's arguments.
     */
    private static final String ARGS_INSTANCE = "com.fennorio.adoddle";
    private static int DRAW_MODIFIED = 0;
    public LinearLayout cardViewStepItem;
    public TextView tvProjectsListing, tvStatusStatisticsName;
    public ImageView ivOkLocation, ivMaximize, ivOldDefectListing;
    public LinearLayout llStatusStatisticsTitle;
    public ConstraintLayout llStepLayout;
    public StepRecyclerView stepRecycleView;
    public RecyclerView recyclerViewStatusStatistics;
    public boolean isFromFileTab = false;
    public boolean isFromDefect = false;
    public boolean isStepClick = false;
    public boolean isProjectListClick = false;
    public ArrayList mOriginalObservationList = new ArrayList();
    public StatusButtonListVO selectStatusButtonListVO;
    /**
     * The breadcrumb. Index 0 holds the project pair (project name, ProjectDetailsVO), and each
     * later entry holds a location pair (folder title, FilesFolderListVO) ordered from outer to
     * inner. An empty list means no project is chosen. The search-row visibility, the create
     * button and the OK-location button all read its size.
     */
    public ArrayList<Pair<String, Object>> stepList;
    /**
     * The text last searched in the content search bar. setVisibilityContentSearch writes it back
     * into the SearchView. The close button resubmits an empty query only when this holds
     * something, so closing an unused search sends nothing.
     */
    public String contentSearchQuery = "";
    /**
     * Comma-free opaque id string returned by the project search popup on dismiss. A non-empty
     * value makes setSearchProjectVisibility show the chip instead of the text box. It is emptied
     * by clearSearchProjectIds and by the chip's delete action.
     */
    String tempSelectedProjectIds = "";
    public SearchView svContentSearch;
    public GADrawingLocationVO gaLocationVO;
    public String mainStatusesString;
    public List<FilesFolderListVO> currentLocationList;
    public ArrayList<GADrawingLocationVO> listLocations;
    /**
     * Created on the first openSearchProjectDialog call and then reused. Its filter and selection
     * lists therefore survive between openings until clearSearchProjectIds empties them.
     */
    SearchProjectSnaggingDialog searchProjectSnaggingDialog;
    /**
     * Set to true whenever an observation list reply has been parsed, in updateChange or in
     * onFormCreatedSuccessFully.
     */
    private boolean isObservationListDownloaded = false;
    /**
     * Locations the user has clicked, keyed by location id. A later click on the same id replaces
     * the earlier entry.
     */
    private HashMap<Integer, FilesFolderListVO> filesFolderListVOHashMap = new HashMap<>();
    private Activity mActivity;
    /**
     * Observations keyed by annotation id. The copy/paste reply branch in updateChange rebuilds it
     * from the revision cache. onFormCreatedSuccessfully fills it lazily when it is still null,
     * then merges new replies into it.
     */
    private HashMap<String, PFObservationVO> mapObservationVO;
    /**
     * Single-result web-view upload callback used by the FILECHOOSER_RESULTCODE branch. It is set
     * to null after it receives a value, so a later result cannot answer an older request.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-result web-view chooser callback, stored by onNativeFileChooserOpen. Each
     * onActivityResult branch hands it a value (or null) and then clears it, so one chooser
     * request gets one answer.
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private IFragmentTransactions mFragmentTransactions;
    /**
     * The activity-level action bar view, looked up in setLayoutViews. The maximize toggle slides
     * it off and on screen.
     */
    private View actionBar;
    private LinearLayoutCompat llSearchProjectLayout;
    private EditText etSearchProject;
    private FloatingActionButton fabCreateDefect;
    private ChipView chipFilterProject;
    /**
     * Kept across view destruction. When the fragment returns from the back stack, onCreateView
     * hands back the same tree with its children, listeners and search state, instead of inflating
     * again.
     */
    private View fragmentView;

    /**
     * Writes the tab type into the caller's Bundle, so the caller's object is changed, then
     * attaches that same Bundle as the arguments.
     */
    public static PhoneBaseSnaggingFragment newInstance(int tabType, Bundle mArgs) {
        mArgs.putInt(ARGS_INSTANCE, tabType);
        PhoneBaseSnaggingFragment fragment = new PhoneBaseSnaggingFragment();
        fragment.setArguments(mArgs);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each new instance starts with an empty breadcrumb and cleared click flags. onCreate runs
        // once per instance even when onCreateView later reuses the cached view.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        stepList = new ArrayList<>();
        isStepClick = false;
        isProjectListClick = false;
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        if (fragment != null) {
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer, bundle, true, fragment.getClass().getSimpleName(), true, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts assume the hosting activity is an Activity that also implements
        // IFragmentTransactions. Any other host fails with ClassCastException at attach time.
        mActivity = (Activity) context;
        mFragmentTransactions = (IFragmentTransactions) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop. Non-sticky events posted while the
        // fragment is stopped never reach the @Subscribe methods below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Copy mode is a static flag shared through CustomToolManager. When this view goes away it
        // is reset, and a CopyModeEvent(false) tells other subscribers to leave copy mode too.
        CustomToolManager.isCopyMode = false;
        EventBus.getDefault().post(new CopyModeEvent(false));
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view binding and drawer setup happen only the first time. Later calls return
        // the cached tree, so the listeners attached in setLayoutViews are never bound twice.
        if (fragmentView == null) {
            setHasOptionsMenu(true);
            fragmentView = inflater.inflate(R.layout.fragment_base_snagging, null);
            setLayoutViews(fragmentView);
            setDrawer();
        }
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Whenever this fragment takes part in building the options menu, the filter search item
        // is made visible.
        MenuItem searchMenu = menu.findItem(R.id.filterMenuSearch);
        searchMenu.setVisible(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced directly here, so this fragment must always be created
        // with an arguments Bundle, as newInstance does.
        filteredprojectStr = getArguments().getString("filteredprojectStr");
        isFromFileTab = getArguments().getBoolean("isViewFromFileTab", false);
        isFromDefect = getArguments().getBoolean("isFromDefect", false);
        listLocations = new ArrayList<>();
        try {
            // When the view is recreated while the child frame shows a plan view or a defect form
            // list, one level is popped. The container then falls back to the location or project
            // list beneath it.
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);

            if (mNavController != null && (currentFragment instanceof TabletPlanViewFragment || currentFragment instanceof PhoneDefectFormListFragment)) {
                mNavController.pop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The onActivityCreated() method is called when the parent Activity's onCreate() method has
     * returned.
     */

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // Open the defect form directly when launched from a defect notification
        if (getArguments().getBoolean("isFromNotification") && !getArguments().getBoolean("isForListing")) {
            String mPayloadString = getArguments().getString("notificationPayload");
            NotificationPayLoadVO notificationPayLoadVO = new Gson().fromJson(mPayloadString, NotificationPayLoadVO.class);

            String appType = notificationPayLoadVO.getAppType(), entityType = notificationPayLoadVO.getEntity_type();
            // Only the payload pairing appType "2" with entity type "1" leads to the defect form.
            // Any other pairing leaves the screen on its normal start.
            if (appType != null && appType.equals("2") && entityType != null && entityType.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("project_id", notificationPayLoadVO.getProject_id());
                bundle.putString("msgId", notificationPayLoadVO.getResource_id());
                bundle.putString("form_id", notificationPayLoadVO.getResource_parent_id());
                bundle.putString("defect_form_title", "Defect Form");
                getDefectDetails(bundle);
                this.bundle.putBoolean("isFromNotification", false);
            }
        } else if (getArguments() != null && getArguments().containsKey("emailLinkData")) {
            try {
                String emailLinkDataString = getArguments().getString("emailLinkData");
                if (!TextUtils.isEmpty(emailLinkDataString)) {
                    JSONObject emailLinkData = new JSONObject(emailLinkDataString);
                    Gson gson = new Gson();
                    // The outer JSON holds the link object as a nested string under
                    // "notificationLinkVO", which Gson then maps. callFragmentAfterFilter also
                    // removes emailLinkData from the arguments.
                    NotificationLinkVO notificationLinkVO = gson.fromJson(emailLinkData.getString("notificationLinkVO"), NotificationLinkVO.class);
                    callFragmentAfterFilter(notificationLinkVO);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getArguments() != null && getArguments().containsKey("formDetails") && isFromFileTab) {
            FormDetailsVO formData = (FormDetailsVO) getArguments().getSerializable("formDetails");
            projectId = getArguments().getString("project_id");
            onDefectListRowClick(formData);
        }else if (getArguments().containsKey("isFromDefect") && getArguments().getBoolean("isFromDefect")) {
            setArgumentsDataFromDefect();
        } else if (getArguments().containsKey("projectDetailsVO") && getArguments().containsKey("isfromDashboard") && getArguments().getBoolean("isfromDashboard")) {
            try {
                mProjectDetailsVO = (ProjectDetailsVO) getArguments().getSerializable("projectDetailsVO");
                FilesFolderListVO locationVO = (FilesFolderListVO) getArguments().getSerializable("filefolderListVO");
                // The serialized breadcrumb replaces the list created in onCreate. Its entries are
                // expected to be pairs of title and ProjectDetailsVO or FilesFolderListVO, and the
                // cast is unchecked.
                stepList= (ArrayList<Pair<String, Object>>) getArguments().getSerializable("stepItemList");
                setFileFolderListVO(locationVO);
                if(mProjectDetailsVO!=null){
                    onProjectListItemClick(mProjectDetailsVO);
                }
                if (mFilesFolderListVO!=null) {
                    Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                    if (currentFragment instanceof PhoneSnaggingFragment) {
                        ((PhoneSnaggingFragment) currentFragment).onSnaggingLocationItemClick(mFilesFolderListVO,0,true,(ArrayList<FilesFolderListVO>) mFilesFolderListVO.getChildfolderTreeVOList());
                    }
                }
                if(stepRecycleView!=null){
                    stepRecycleView.getStepAdapter().notifyDataSetChanged();
                }
                setSearchProjectVisibility();
                // Posted 100 ms later on the main handler, so it runs after this method and the
                // synchronous clicks above have returned. Clearing the selected status means
                // openDefectFormListFragment, if reached, takes its dashboard branch with the
                // "Open" status.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectStatusButtonListVO=null;
                        openFragmentPlanOrList(mFilesFolderListVO,new PhoneDefectFormListFragment());
                    }
                },100);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every header widget once, from onCreateView. It reads the action bar from the
     * activity, so the activity layout must contain R.id.actionBar.
     */
    private void setLayoutViews(View view) {
        actionBar = getActivity().findViewById(R.id.actionBar);
        frameFilter = (FrameLayout) view.findViewById(R.id.framefilter);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // The drawer is locked closed, so users cannot swipe it open; it opens only from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        cardViewStepItem = (LinearLayout) view.findViewById(R.id.cardViewStepItem);
        tvProjectsListing = (TextView) view.findViewById(R.id.tvProjectsListing);
        llStatusStatisticsTitle = view.findViewById(R.id.llStatusStatisticsTitle);
        tvStatusStatisticsName = (TextView) view.findViewById(R.id.tvStatusStatisticsName);
        ivOkLocation = (ImageView) view.findViewById(R.id.ivOkLocation);
        ivMaximize = (ImageView) view.findViewById(R.id.ivMaximize);
        ivOldDefectListing = (ImageView) view.findViewById(R.id.ivOldDefectListing);
        stepRecycleView = (StepRecyclerView) view.findViewById(R.id.stepRecycleView);
        recyclerViewStatusStatistics = (RecyclerView) view.findViewById(R.id.recyclerViewStatusStatistics);
        LinearLayoutManager llManager = new LinearLayoutManager(mActivity);
        recyclerViewStatusStatistics.setLayoutManager(llManager);
        llStepLayout = (ConstraintLayout) view.findViewById(R.id.llStepLayout);
        fabCreateDefect = (FloatingActionButton) view.findViewById(R.id.fabCreateDefect);
        llSearchProjectLayout = (LinearLayoutCompat) view.findViewById(R.id.llSearchProjectLayout);
        etSearchProject = (EditText) view.findViewById(R.id.etSearchProject);
        chipFilterProject = (ChipView) view.findViewById(R.id.chipFilterProject);
        TextView tvLabel = chipFilterProject.findViewById(R.id.label);
        // The chip's inner label is shrunk to 11sp.
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        svContentSearch = view.findViewById(R.id.svContentSearch);
        // These are the SearchView's internal child ids from appcompat, used to restyle the text
        // field and buttons directly.
        EditText searchEditText = svContentSearch.findViewById(R.id.search_src_text);
        ImageView searchIcon = svContentSearch.findViewById(R.id.search_button);
        searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_black_24dp));
        ImageView imageviewCloseBtn = svContentSearch.findViewById(R.id.search_close_btn);
        // The close button clears the text, drops focus, collapses the view and then restores the
        // header widgets. It resubmits an empty query only when a search was active, so the
        // content list is refiltered once and not on every close.
        imageviewCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    EditText etSearch = svContentSearch.findViewById(R.id.search_src_text);
                    etSearch.setText("");
                    svContentSearch.clearFocus();
                    svContentSearch.setQuery("", false);
                    svContentSearch.onActionViewCollapsed();
                    if (!contentSearchQuery.equals("")) {
                        onQueryTextSubmit("");
                    }
                    setVisibilityContentSearch(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The magnifier hint icon is hidden and its drawable removed, leaving only the search
        // button to expand the view.
        ImageView imgSearch = svContentSearch.findViewById(R.id.search_mag_icon);
        imgSearch.setVisibility(View.GONE);
        imgSearch.setImageDrawable(null);
        imgSearch.setVisibility(View.GONE);

        imageviewCloseBtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray600), PorterDuff.Mode.MULTIPLY);

        searchEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray850));
        searchEditText.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
        searchEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.gray600));
        searchEditText.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        svContentSearch.setOnQueryTextListener(this);
        // Expanding the search hides the project label, breadcrumb, maximize and old-list buttons,
        // and stretches the SearchView to full width. setVisibilityContentSearch undoes this.
        svContentSearch.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                svContentSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                tvProjectsListing.setVisibility(View.GONE);
                llStepLayout.setVisibility(View.GONE);
                ivMaximize.setVisibility(View.GONE);
                ivOldDefectListing.setVisibility(View.GONE);
                setContentSearchViewWidth(LinearLayoutCompat.LayoutParams.MATCH_PARENT);
            }
        });
        // Breadcrumb taps go to onStepItemClick. The other widgets below send their clicks to
        // onClick(View), which switches on the view id.
        stepRecycleView.mItemClickListener = this;
        tvProjectsListing.setOnClickListener(this);
        ivOkLocation.setOnClickListener(this);
        ivMaximize.setOnClickListener(this);
        ivOldDefectListing.setOnClickListener(this);
        fabCreateDefect.setOnClickListener(this);
        etSearchProject.setOnClickListener(this);
        // The project text box cannot take focus but stays clickable, so a tap opens the search
        // popup through onClick instead of raising the keyboard on this field.
        etSearchProject.setFocusable(false);
        etSearchProject.setClickable(true);
        setSearchProjectVisibility();
    }

    @Override
    public void onListItemClicked(Object itemVO, int position) {
        try {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (currentFragment instanceof PhoneProjectListFragment) {
                ((PhoneProjectListFragment) currentFragment).setScrollPosition();
            }
            if (itemVO instanceof ProjectDetailsVO) {
                // The cached statuses are cleared and the current location dropped before the new
                // project is applied. The status request then uses projectId as left by the base
                // project handler.
                CommonUtilities.clearStatusByProjectId();
                mFilesFolderListVO = null;
                addStepItem(itemVO);
                super.onProjectListItemClick((ProjectDetailsVO) itemVO);
                HashMap<String, String> mParamMap = new HashMap<>();
                mParamMap.put("selectedProjectIds", projectId);
                Defect_BO.getStatusesByProjectId(this, mParamMap, true);
                if (mIProjectActionsListener != null) {
                    mIProjectActionsListener.onProjectSelected(projectId, null, mProjectDetailsVO);
                }
            } else if (itemVO instanceof FilesFolderListVO) {
                // Remembers the clicked location by id before it becomes the current location and
                // breadcrumb tip. The OK button is re-evaluated against the new tip.
                filesFolderListVOHashMap.put(((FilesFolderListVO) itemVO).getPfLocationTreeDetail().getLocationId(), ((FilesFolderListVO) itemVO));
                mFilesFolderListVO = (FilesFolderListVO) itemVO;
                addStepItem(itemVO);
                showOkLocationButton();
                super.onLocationListItemClicked((FilesFolderListVO) itemVO);
            } else if (itemVO instanceof FormDetailsVO) {
                // In a list child the form opens through the base handler. In a plan view child
                // the drawer closes and the plan shows a tooltip for that form instead. Other
                // children ignore the click.
                if (currentFragment instanceof PhoneLocationDefectListFragment || currentFragment instanceof PhoneProjectListFragment) {
                    super.onDefectListRowClick((FormDetailsVO) itemVO);
                } else if (currentFragment instanceof TabletPlanViewFragment) {
                    DrawerLayout drawer = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
                    drawer.closeDrawers();
                    ((TabletPlanViewFragment) currentFragment).displayTooltip((FormDetailsVO) itemVO);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Projects reset the breadcrumb to a single entry. A location first drops the earlier location
     * that shares its parent, together with every entry after it, then appends itself. Example:
     * [P, A, B, C] with B's parent A; clicking B2 whose parent is A removes B and C, giving [P, A,
     * B2].
     */
    public void addStepItem(Object itemVO) {
        try {
            llStepLayout.setVisibility(View.VISIBLE);
            if (itemVO instanceof ProjectDetailsVO) {
                stepList.clear();
                stepList.add(new Pair<String, Object>(((ProjectDetailsVO) itemVO).getProjectName(), itemVO));
            } else if (itemVO instanceof FilesFolderListVO) {
                Iterator<Pair<String, Object>> iterator = stepList.iterator();
                Boolean shouldRemove = false;

                while (iterator.hasNext()) {
                    Pair<String, Object> pair = iterator.next();

                    // The project entry is skipped because it is not a FilesFolderListVO. Once a
                    // sibling is found, shouldRemove stays true, so every later entry is also
                    // removed through the iterator.
                    if (pair.getSecond() != null && pair.getSecond() instanceof FilesFolderListVO &&
                            ((FilesFolderListVO) pair.getSecond()).getPfLocationTreeDetail().getParentLocationId() ==
                                    ((FilesFolderListVO) itemVO).getPfLocationTreeDetail().getParentLocationId())
                        shouldRemove = true;

                    if (shouldRemove) {
                        iterator.remove();
                    }
                }
                stepList.add(new Pair<String, Object>(((FilesFolderListVO) itemVO).getFolder_title(), itemVO));
            }
            // The adapter is refreshed and the view scrolls to the newest entry only when there is
            // more than one step. Updating the search row then hides it, since the breadcrumb is
            // no longer empty.
            stepRecycleView.getStepAdapter().notifyDataSetChanged();
            if (stepList != null && stepList.size() > 1)
                stepRecycleView.smoothScrollToPosition(stepList.size() - 1);
            setSearchProjectVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListOfFragment(List<Fragment> fragList) {
        if (fragList != null && fragList.size() == 0) {
            fragList.add(PhoneSnaggingFragment.newInstance(2, filteredprojectStr));
        }
    }

    @Override
    public void openDefectFormListFragment(@NonNull Bundle mBundle) {
        if (selectStatusButtonListVO != null) {
            mBundle.putBoolean("isFromSnagging", true);
            mBundle.putString("selectedStatusName", selectStatusButtonListVO.getStatusName());
            if (selectStatusButtonListVO.getStatusName() != null && mainStatusesString != null) {
                mBundle.putString("mainStatusesString", mainStatusesString);
            }

            // The project filter ids go along only while the child frame shows the
            // project/location list.
            if (getChildContainerFragment() != null && getChildContainerFragment() instanceof PhoneSnaggingFragment) {
                mBundle.putString("searchProjectIds", searchProjectIds);
            }
            PhoneDefectFormListFragment mPhoneDefectFormListFragment = new PhoneDefectFormListFragment();
            mPhoneDefectFormListFragment.setArguments(mBundle);
            mNavController.push(mPhoneDefectFormListFragment);
        } else if (getArguments().containsKey("isfromDashboard") && getArguments().getBoolean("isfromDashboard")) {
            mBundle.putBoolean("isFromSnagging", true);
            if (getArguments().containsKey("isfromDashboard")) {
                mBundle.putBoolean("isfromDashboard", true);
                mBundle.putString("selectedStatusName", "Open");
            }
            if (getChildContainerFragment() != null && getChildContainerFragment() instanceof PhoneSnaggingFragment) {
                mBundle.putString("searchProjectIds", searchProjectIds);
            }
            PhoneDefectFormListFragment mPhoneDefectFormListFragment1 = new PhoneDefectFormListFragment();
            mPhoneDefectFormListFragment1.setArguments(mBundle);
            mNavController.push(mPhoneDefectFormListFragment1);
        }

    }

    @Override
    public Fragment getChildContainerFragment() {
        return getChildFragmentManager().findFragmentById(R.id.frameContainer);
    }

    @Override
    public void openViewDefectFormFragment(Bundle mBundle) {
        TabletViewDefectFormFragment mViewDefectFormFragment = new TabletViewDefectFormFragment();
        if (mFilesFolderListVO != null) {
            PFLocationTreeVO mPFLocationTreeVO = mFilesFolderListVO.getPfLocationTreeDetail();
            if (mPFLocationTreeVO.getRevisionId() != null && !mPFLocationTreeVO.getRevisionId().isEmpty() && !mPFLocationTreeVO.getRevisionId().startsWith("0"))
                mBundle.putString("revisionId", mPFLocationTreeVO.getRevisionId());
        }
        mViewDefectFormFragment.setArguments(mBundle);
        mNavController.push(mViewDefectFormFragment);
    }

    @Override
    public void OnDefectViewFragmentBack() {
        mActivity.onBackPressed();
    }


    @Override
    public void onClickPlanView(Bundle bundle) {
        try {
            //show plan view
            CustomPan.registerDefectOperationCallback(this, CommonUtilities.getMenuOption(listFormTypesForPlanView));
            TabletPlanViewFragment planViewFragment = new TabletPlanViewFragment();
            bundle.putInt("pdfCurrPageNo", getPdfPageNum());
            bundle.putString("isWorkspace", "1");
            if (mFilesFolderListVO == null)
                bundle.putString("folderId", "0");
            if (mProjectDetailsVO != null) {
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putString("revisionId", revisionId);
                bundle.putString("title", mProjectDetailsVO.getProjectName());
            }

            if (mFilesFolderListVO != null) {
                bundle.putString("folderId", mFilesFolderListVO.getFolderId());
                bundle.putString("locationId", String.valueOf(mFilesFolderListVO.getPfLocationTreeDetail().getLocationId()));
            }
            bundle.putBoolean("isPlanViewEnable", false);
            planViewFragment.setArguments(bundle);
            planViewFragment.setRefreshData(true);
            mNavController.push(planViewFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChange(String resposeStr, ResponseVO responseVO) {
        super.updateChange(resposeStr, responseVO);
        try {
            String operationType = responseVO.getOPERATION_TYPE();
            String businessCat = responseVO.getBUSINESS_CATEGORY();

            mActivity.runOnUiThread(() -> {
                // mCode becomes 1 only in category "3", and only when the reply is non-empty, is
                // not "500", has no "errorCode" and SUCCESS is "true". Several branches below act
                // only on that value.
                int mCode = 0;
                switch (businessCat) {

                    case "1":
                        switch (operationType) {
                            case "10":
                                String mTitle = "", mPathFile = "";

                                // A valid JSON reply is read as a string map with "filePath" and
                                // "fileName". An invalid reply, or "500", opens nothing.
                                if (CommonUtilities.checkIsStringValid(resposeStr) && CommonUtilities.isJSONValid(resposeStr) && !resposeStr.equals("500")) {
                                    HashMap<String, String> resp = new Gson().fromJson(resposeStr, new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                                    mPathFile = resp.get("filePath");
                                    mTitle = resp.get("fileName");

                                    Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    // Under a defect web view the file is copied to the external
                                    // downloads folder instead of being opened.
                                    if (currentFragment instanceof DefectWebViewFragment) {
                                        DownloadFileUtils.copyFileToExternalDownload(getActivity(), mPathFile, mTitle);
                                    } else {
                                        String minetype = "";
                                        // The extension runs from the last dot, dot included, and
                                        // is matched with contains. Example: "/x/clip.mp4" gives
                                        // ".mp4" and "video/mp4". Only four audio/video kinds get
                                        // a type; anything else keeps an empty type and later
                                        // shows the unsupported alert.
                                        String fileExt = mPathFile != null && mPathFile.lastIndexOf(".") >= 0 ? mPathFile.substring(mPathFile.lastIndexOf(".")) : "";
                                        if (fileExt.contains("mp3")) {
                                            minetype = "audio/mp3";
                                        } else if (fileExt.contains("mp4")) {
                                            minetype = "video/mp4";
                                        } else if (fileExt.contains("m4a")) {
                                            minetype = "audio/m4a";
                                        } else if (fileExt.contains("3gp")) {
                                            minetype = "audio/3gp";
                                        }

                                        if (mPathFile != null) {

                                            File file = new File(mPathFile);
                                            if (file.exists()) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                Uri uri;
                                                // From Android N onward the file is shared as a
                                                // FileProvider content URI with a read grant. Older
                                                // versions pass a plain file URI.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    uri = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", file);
                                                    intent.setDataAndType(uri, minetype);
                                                } else {
                                                    uri = Uri.fromFile(file);
                                                    intent.setDataAndType(uri, minetype);
                                                }

                                                // Every activity that can view the URI is granted
                                                // read and write access. A separate explicit intent
                                                // is built for each package other than this app's
                                                // own.
                                                List<ResolveInfo> resInfoList =
                                                        mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                                ArrayList<Intent> intentList = new ArrayList<>();
                                                for (ResolveInfo resolveInfo : resInfoList) {
                                                    String packageName = resolveInfo.activityInfo.packageName;
                                                    mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    if (!"com.fennorio.Adoddle".equals(packageName)) {
                                                        Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                                        newIntent.setPackage(packageName);
                                                        newIntent.setDataAndType(uri, minetype);
                                                        intentList.add(newIntent);
                                                    }
                                                }
                                                AdoddleLog.d("App Size", String.valueOf(resInfoList.size()));
                                                // The chooser appears only with a known type and at
                                                // least one outside app. The first intent becomes
                                                // the target and the rest are offered as initial
                                                // intents. Otherwise an alert explains the file
                                                // cannot be opened.
                                                if (!minetype.equals("") && intentList.size() > 0) {
                                                    Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Open file with");
                                                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
                                                    startActivity(chooserIntent);
                                                } else {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
                                                    alertDialog.setTitle(getResources().getString(R.string.app_name));
                                                    alertDialog.setMessage(getResources().getString(R.string.offline_file_not_supported_error));
                                                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                    alertDialog.show();
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Empty, "500" and "errorCode" replies are ignored silently. Good "18" replies
                    // pass the "files" value from the request parameters, with the reply, to the
                    // form attachment helper.
                    case "2":
                        switch (operationType) {
                            case "18":
                                if (resposeStr.isEmpty() || resposeStr.equals("500") || resposeStr.contains("errorCode")) {

                                } else {
                                    try {
                                        JSONObject paramDataJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        CommonUtilities.sendOnlineAttachmentDataToForms(this, paramDataJson.getString("files"), resposeStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case "36":
                                if (resposeStr.isEmpty() || resposeStr.equals("500") || resposeStr.contains("errorCode")) {

                                } else {
                                    // optString turns missing fieldId or attachTempFolderId into
                                    // empty strings. The similar "68" branch below uses getString,
                                    // which throws on a missing key, so that reply is only logged
                                    // and nothing is sent.
                                    try {
                                        JSONObject paramDataJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject mJsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        mJsonObject.put("fieldId", paramDataJson.optString("fieldId"));
                                        mJsonObject.put("attachTempFolderId", paramDataJson.optString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(this, mJsonObject.getString("fileName"), mJsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case "3":
                        if (resposeStr != null && !resposeStr.isEmpty() && !resposeStr.equals("500") && !resposeStr.contains("errorCode")) {
                            if (responseVO.getSUCCESS().equalsIgnoreCase("true")) {
                                mCode = 1;
                            }
                        }
                        switch (operationType) {
                            // Reads the "statusStyleVO" array into PFStatusVO objects and stores
                            // them under the current projectId. This does not depend on mCode, and
                            // a JSONException leaves the stored statuses unchanged.
                            case "24":

                                try {
                                    JSONObject jsonObject = new JSONObject(resposeStr);
                                    JSONArray status_style_arr = jsonObject.getJSONArray("statusStyleVO");
                                    List<PFStatusVO> mListPFStatusVO = new Gson().fromJson(status_style_arr.toString(), new TypeToken<List<PFStatusVO>>() {
                                    }.getType());
                                    CommonUtilities.insertStatusByProjectId(projectId, mListPFStatusVO);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // On success the observation list is cached under the revision id's
                            // part before "$$". Example: "4567$$abc" is stored under "4567". A
                            // null revisionId skips the cache but still refreshes the plan view.
                            case "19":
                                if (mCode ==1) {
                                    try {
                                        isObservationListDownloaded = true;
                                        ArrayList<PFObservationVO> mList = new Gson().fromJson(resposeStr, new TypeToken<ArrayList<PFObservationVO>>() {
                                        }.getType());
                                        if (revisionId != null) {
                                            ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], mList);
                                        }
                                        refreshPlanView(operationType);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                break;

                            // Builds a create-defect bundle from the first returned observation.
                            // It looks up that observation's location in the all-locations JSON,
                            // skipping entries with location id 0, and keeps the match as the
                            // paste location.
                            case "33":
                                if (!TextUtils.isEmpty(resposeStr)) {
                                    Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
                                    ArrayList<PFObservationDetailsVO> mObservationDetailsList = new Gson().fromJson(resposeStr, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                    }.getType());
                                    if (mObservationDetailsList != null && !mObservationDetailsList.isEmpty()) {
                                        PFObservationDetailsVO observationDetailsVO = mObservationDetailsList.get(0);
                                        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("isDuplicate", 4);
                                        bundle.putString("project_id", projectId);
                                        Gson gson = new Gson();
                                        String json = gson.toJson(observationDetailsVO);
                                        bundle.putString("ObservationDetails", json);
                                        bundle.putString("offlineFormId", String.valueOf(observationDetailsVO.getFormId()));
                                        ArrayList<FilesFolderListVO> listFolders = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                                        }.getType());
                                        if (listFolders != null) {
                                            for (FilesFolderListVO filesFolderListVO : listFolders) {
                                                if (filesFolderListVO.getPfLocationTreeDetail().getLocationId() != 0) {

                                                    if(filesFolderListVO.getPfLocationTreeDetail().getLocationId() == observationDetailsVO.getLocationId()) {
                                                        locationVOForPaste = filesFolderListVO;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (mProjectFormTypeVO != null) {
                                            bundle.putString("formTypeId", mProjectFormTypeVO.getFormTypeID());
                                            bundle.putString("instanceGroupId", mProjectFormTypeVO.getInstanceGroupId());
                                        }

                                        if (fragment instanceof TabletPlanViewFragment) {
                                            try {
                                                // For a plan-view child, fixed selection values are
                                                // passed to setSelectedData together with the
                                                // current page number.
                                                float x = 4;
                                                Rect newRect = new Rect(638.6145873, 465.2397582, 810.1415106, 203.7824969);
                                                ((TabletPlanViewFragment) fragment).setSelectedData(x, newRect, pdfPageNum);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Only when CREATE_DEFECT_FROM equals 15 does the bundle
                                        // carry the PDF coordinates, page and push-pin flag, plus
                                        // the paste location's annotation id when one was found.
                                        if (CREATE_DEFECT_FROM == 15) {
                                            bundle.putDouble("pdfXCordinate", xCordinate);
                                            bundle.putDouble("pdfYCordinate", yCordinate);
                                            bundle.putInt("pdfCurrPageNo", pdfPageNum);
                                            bundle.putBoolean("createPushPin", true);
                                            if (locationVOForPaste != null) {
                                                bundle.putString("annotationId", locationVOForPaste.getPfLocationTreeDetail().getAnnotationId());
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
                                        openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                    }
                                }
                                break;

                            // While offline, the XFDF flag is raised whatever the reply. The plan
                            // view refreshes only on a successful reply.
                            case "17":
                                try {
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        setIsXfdfTrue();
                                    }
                                    if (mCode ==1) {
                                        refreshPlanView(operationType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Same pattern as above, but offline it raises the PDF flag instead.
                            case "15":
                                try {
                                    if (!CommonUtilities.isUserOnline(mActivity)) {
                                        setIsPdfTrue();
                                    }
                                    if (mCode ==1) {
                                        refreshPlanView(operationType);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "18":
                                if (resposeStr.isEmpty() || resposeStr.equals("500") || resposeStr.contains("errorCode")) {

                                } else {
                                    try {
                                        JSONObject paramDataJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        CommonUtilities.sendOnlineAttachmentDataToForms(this, paramDataJson.getString("files"), resposeStr);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case "68":
                                if (resposeStr.isEmpty() || resposeStr.equals("500") || resposeStr.contains("errorCode")) {

                                } else {
                                    try {
                                        JSONObject paramDataJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        JSONObject mJsonObject = new JSONObject(responseVO.getRESPONSE_DATA().getDATA());
                                        mJsonObject.put("fieldId", paramDataJson.getString("fieldId"));
                                        mJsonObject.put("attachTempFolderId", paramDataJson.getString("attachTempFolderId"));
                                        CommonUtilities.sendInlineAttachmentOnlineDataToForms(this, mJsonObject.getString("fileName"), mJsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            // Opens a form web view at the reply's HTML_PATH for the current
                            // project with tab type 2. A JSONException, such as a missing
                            // HTML_PATH, is logged and nothing opens.
                            case "34":
                                try {
                                    JSONObject jsonObject = new JSONObject(resposeStr);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", jsonObject.getString("HTML_PATH"));
                                    bundle.putString("projectId", projectId);
                                    bundle.putInt("tabTypeId", 2);
                                    FormWebViewFragment formWebViewFragment = new FormWebViewFragment();
                                    formWebViewFragment.setArguments(bundle);
                                    mNavController.push(formWebViewFragment);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;

                            // Distribution users. The logged-in user is removed first, comparing
                            // ids before "$$" without case. The loop steps i back after each
                            // removal so the next user is not skipped: for [me, A, B], removing
                            // index 0 makes i -1, and the next pass checks A.
                            case "13":
                                if (resposeStr != null && !resposeStr.equals("")) {
                                    Gson gson = new Gson();
                                    DistributionData uspVO  = gson.fromJson(resposeStr, DistributionData.class);
                                    ArrayList<UserVO> usersList = uspVO.getDistData().getUsersList();
                                    if (usersList != null && !usersList.isEmpty()) {
                                        UserVO loginUserVo = null;
                                        LoginVO loginVO  = CommonUtilities.getLoginVO();
                                        for (int i=0;i<usersList.size();i++) {
                                            if(loginVO.getUsp().getUser_id().split("\\$\\$")[0].equalsIgnoreCase(usersList.get(i).getUserID().split("\\$\\$")[0])) {
                                                usersList.remove(i);
                                                i--;
                                            }
                                        }
                                        // Looks for the user matching the current assignee of the
                                        // observation stored by the "29" branch.
                                        for (UserVO userVO : usersList) {
                                            if (observationDetailsVO!=null ? observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0]
                                                    .equalsIgnoreCase(userVO.getUserID().split("\\$\\$")[0]) : false) {
                                                loginUserVo = userVO;
                                                break;
                                            }
                                        }
                                        // When exactly one other user remains and that user is not
                                        // the assignee, they become the assignee. assignUser is
                                        // rebuilt as "id#name, org". Example: id 42, name Sam, org
                                        // Acme gives "42#Sam, Acme", and the matching toast below
                                        // then reports a copy.
                                        if(observationDetailsVO!=null){
                                            if(usersList.size()==1&&(!observationDetailsVO.getAssignedToUserId().split("\\$\\$")[0]
                                                    .equalsIgnoreCase(usersList.get(0).getUserID().split("\\$\\$")[0]))){
                                                loginUserVo = usersList.get(0);
                                                observationDetailsVO.setAssignedToUserId(loginUserVo.getUserID().split("\\$\\$")[0]);
                                                observationDetailsVO.setAssignedToUserName(loginUserVo.getUserName());
                                                observationDetailsVO.setAssignedToUserOrgName(loginUserVo.getOrgName());
                                                String assignedToUser=observationDetailsVO.getAssignedToUserId() + "#"
                                                        + observationDetailsVO.getAssignedToUserName() + ", "
                                                        + observationDetailsVO.getAssignedToUserOrgName();
                                                observationDetailsVO.setAssignUser(assignedToUser);
                                            }
                                            // An assignee equal to the current user opens the
                                            // create form with a "choose assignee" toast.
                                            // Otherwise, if no remaining user matches, the form
                                            // opens with a "remove or change" toast. A match only
                                            // reports the copy. Copy/paste mode is then enabled in
                                            // every case where users were returned.
                                            if (observationDetailsVO.getAssignedToUserId().equalsIgnoreCase(CommonUtilities.getUsp().getUser_id().split("\\$\\$")[0])) {
                                                Bundle bundle = new Bundle();
                                                prepareBundleForCreateDefect(bundle);
                                                openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_copy), Toast.LENGTH_LONG);
                                            } else {
                                                if (loginUserVo == null) {
                                                    Bundle bundle = new Bundle();
                                                    prepareBundleForCreateDefect(bundle);
                                                    openCreateDefectFormFragment(bundle, defectAllLocationPathJson, defectManageTypeJson, defectParamJsonList, recentDefectList);
                                                    CommonUtilities.showToast(mActivity, getString(R.string.select_assignee_remove_or_change), Toast.LENGTH_LONG);
                                                } else {
                                                    CommonUtilities.showToast(mActivity, getString(R.string.defect_copied), Toast.LENGTH_LONG);
                                                }
                                            }
                                        }
                                        EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                    }

                                    // The annotation-id map is rebuilt from the cached
                                    // observations for this revision. Until operation 19 has
                                    // filled that cache, the map stays empty.
                                    mapObservationVO = new HashMap<>();
                                    ArrayList<PFObservationVO> listObservationsVO = revisionId != null ? (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]) : null;
                                    if (listObservationsVO != null)
                                        for (PFObservationVO observationVO : listObservationsVO) {
                                            mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                        }
                                }
                                break;
                            // Only a 200 code is used. The first observation becomes the shared
                            // observationDetailsVO, which the "13" branch reads. Its attachments
                            // and its first message's attachments are emptied before the
                            // distribution list is requested for its manage type and the defect
                            // form type.
                            case "29":
                                if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                    ArrayList<PFObservationDetailsVO> mList = new Gson().fromJson(resposeStr, new TypeToken<ArrayList<PFObservationDetailsVO>>() {
                                    }.getType());
                                    if (!mList.isEmpty()) {
                                        observationDetailsVO = mList.get(0);
                                        observationDetailsVO.setAttachments(new ArrayList<>());
                                        observationDetailsVO.getMessages().get(0).setAttachments(new ArrayList<>());
                                        mProjectFormTypeVO = CommonUtilities.checkListAndReturnDefectObject(listFormTypes);
                                        if (mProjectFormTypeVO != null) {
                                            getDistUserList(observationDetailsVO.getManageTypeVo(), mProjectFormTypeVO.getFormTypeID());
                                        }
                                    }
                                }
                                break;
                            // A 200 code turns copy/paste mode on. Any other code undoes the local
                            // paste: the offline form id leaves the form-to-annotation map, and
                            // the pin at the x1/y1 of the "coordinates" JSON string is removed
                            // from the PDF view.
                            case "30":
                                AdoddleLog.e("Paste Observation", "Paste Observation from planview\n" + resposeStr);
                                try {
                                    if (responseVO.getRESPONSE_DATA().getCODE() == 200) {
                                        EventBus.getDefault().post(new EnableCopyPasteDefectMode(true));
                                    } else if (responseVO.getRESPONSE_DATA().getCODE() != 200) {
                                        JSONObject paramDataJson = new JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA());
                                        String offLineFormId = paramDataJson.getString("offlineFormId");
                                        mapFormIdAnnotId.remove(offLineFormId);
                                        JSONObject coordinates = new JSONObject((String) paramDataJson.get("coordinates"));
                                        double x1 = coordinates.getDouble("x1");
                                        double y1 = coordinates.getDouble("y1");
                                        DefectPinUtils.removeAnnotFromXYCoordinate(pdfViewCtrl, x1, y1);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Reads a notification link. Type 11 builds a location-list bundle and hands
                    // it to openLocationListFragment. Type 7 pushes the read-only defect form.
                    // Replies without "notificationLinkFor" are ignored.
                    case "-1":
                        switch (operationType) {
                            case "2":
                                AdoddleLog.e("Response Data: ", resposeStr);
                                try {
                                    JSONObject mJSonObject = new JSONObject(resposeStr);
                                    if (mJSonObject.has("notificationLinkFor")) {
                                        Gson gson = new Gson();
                                        NotificationLinkVO notificationLinkVO = gson.fromJson(mJSonObject.getString("notificationLinkVO"), NotificationLinkVO.class);
                                        projectId = notificationLinkVO.getProjectId();
                                        Bundle bundle = new Bundle();
                                        if (notificationLinkVO.getLinkTypeId() == 11) {
                                            bundle.putString("projectId", projectId);
                                            bundle.putString("project_id", projectId);
                                            bundle.putString("isWorkspace", "1");
                                            bundle.putString("folderId", "0");
                                            bundle.putString("filteredProject", filteredprojectStr);
                                            openLocationListFragment(bundle);
                                        } else if (notificationLinkVO.getLinkTypeId() == 7) {
                                            bundle.putString("project_id", projectId);
                                            bundle.putString("msgId", notificationLinkVO.getMsgId());
                                            bundle.putString("form_id", notificationLinkVO.getFormId());
                                            bundle.putString("defect_form_title", "Defect Form");
                                            TabletViewDefectFormFragment tabletViewDefectFormFragment = new TabletViewDefectFormFragment();
                                            tabletViewDefectFormFragment.setArguments(bundle);
                                            mNavController.push(tabletViewDefectFormFragment);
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
                    default:
                        break;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        String businessCategory = requestVO.getBUSINESS_CATEGORY();
        String operationType = requestVO.getTASK_DATA().getOPERATION_TYPE();

        switch (businessCategory) {
            case "3":
                switch (operationType) {
                    case "13":
                    case "16":
                    case "68":
                        return showRightProgressBar(requestVO);
                    default:
                        break;
                }
                break;
            default:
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
    public void onFormCreatedSuccessFully(String resposeStr, ResponseVO responseVO, boolean isFormCreatingFromFAB) {
        super.onFormCreatedSuccessFully(resposeStr, responseVO, isFormCreatingFromFAB);
        try {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment rightSlideFragment = getChildFragmentManager().findFragmentById(R.id.frameRightSlide);
            if (responseVO != null) {
                switch (responseVO.getOPERATION_TYPE()) {
                    case "31":
                        // On success the first array object carries the counts. The list or plan
                        // view reloads its observations, with source "2" for a web-view plan and
                        // "3" otherwise, and the right slide panel refreshes.
                        boolean isSuccess = responseVO.getSUCCESS().equalsIgnoreCase("TRUE");
                        if (isSuccess) {
                            JSONArray mJSONArray = new JSONArray(resposeStr);
                            JSONObject mJSONObject = mJSONArray.getJSONObject(0);

                            if (mJSONObject.has("successcount")) {
                                if (currentFragment instanceof PhoneLocationDefectListFragment) {
                                    ((PhoneLocationDefectListFragment) currentFragment).refreshData(false, false);
                                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", (PhoneLocationDefectListFragment) currentFragment);
                                } else if (currentFragment instanceof TabletPlanViewFragment) {
                                    ((TabletPlanViewFragment) currentFragment).setDefectParentAnnotationId(annotationId);
                                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) currentFragment).isFromWebView ? "2" : "3", (TabletPlanViewFragment) currentFragment);
                                    if (rightSlideFragment != null && rightSlideFragment instanceof PhonePlanViewRightSlideFragment)
                                        ((PhonePlanViewRightSlideFragment) rightSlideFragment).refreshData();
                                }
                                // Each part of the toast appears only when its count is non-zero.
                                // Example: successcount 3 and failurecount 0 give only the success
                                // text. Both zero gives an empty message and no toast.
                                String successStr = "", failedStr = "";
                                successStr += (mJSONObject.getInt("successcount") != 0 ?
                                        String.format(getString(R.string.defect_created_success), mJSONObject.getInt("successcount")) : "");
                                failedStr += (mJSONObject.getInt("failurecount") != 0 ?
                                        String.format(getString(R.string.defect_created_failed), mJSONObject.getInt("failurecount")) : "");

                                String finalMessage = successStr + failedStr;
                                if (!TextUtils.isEmpty(finalMessage)) {
                                    CommonUtilities.showToast(mActivity, finalMessage, Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            // A failed "31" reply is parsed as an observation list and merged into
                            // the annotation map.
                            isObservationListDownloaded = true;
                            ArrayList<PFObservationVO> mList = new Gson().fromJson(resposeStr, new TypeToken<ArrayList<PFObservationVO>>() {
                            }.getType());

                            // On first use the map is seeded from the revision cache, read with
                            // the revision id's part before "$$".
                            if (mapObservationVO == null) {
                                mapObservationVO = new HashMap<>();
                                ArrayList<PFObservationVO> listObservationsVO = (ArrayList<PFObservationVO>) ApplicationStore.getApplicationData(revisionId.split("\\$\\$")[0]);
                                for (PFObservationVO observationVO : listObservationsVO) {
                                    mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                }
                            }
                            // Unknown annotation ids are added. A known id is replaced only when
                            // its server sync status differs, so an unchanged entry keeps its
                            // earlier object.
                            for (PFObservationVO observationVO : mList) {
                                if (mapObservationVO.containsKey(observationVO.getAnnotationId())) {
                                    if (observationVO.getIsServerSyncStatus() != mapObservationVO.get(observationVO.getAnnotationId()).getIsServerSyncStatus()) {
                                        mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                    }
                                } else {
                                    mapObservationVO.put(observationVO.getAnnotationId(), observationVO);
                                }
                            }
                            // The merged map is written back as the revision's cached list only
                            // when the reply held observations. Pins for the new ones are drawn on
                            // the current page when the plan view is showing.
                            if (mList != null && !mList.isEmpty()) {
                                AdoddleLog.i("Pin_Listing_Count ", "mapObservationVO = " + mapObservationVO.values().size());
                                ArrayList<PFObservationVO> mArrayList = new ArrayList<PFObservationVO>(mapObservationVO.values());
                                if (revisionId != null) {
                                    ApplicationStore.putApplicationData(revisionId.split("\\$\\$")[0], mArrayList);
                                }
                            }
                            if (currentFragment != null && (currentFragment instanceof TabletPlanViewFragment)) {
                                PDFUtilities.createPushPinAnnoationsFromList(pdfViewCtrl, mList, pdfViewCtrl.getCurrentPage(), "");
                            }
                        }
                        break;
                    default:
                        // Outside "31", the list child reloads its data and its observations, and
                        // the plan view reloads pins and the side panel. Both reloads happen only
                        // when a "revision_id" is stored. A defect form list child refreshes all
                        // its lists.
                        if (currentFragment instanceof PhoneLocationDefectListFragment) {
                            ((PhoneLocationDefectListFragment) currentFragment).refreshData(false, false);
                            if (ApplicationStore.getApplicationData("revision_id")!=null) {
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", (PhoneLocationDefectListFragment) currentFragment);
                            }
                        } else if (currentFragment instanceof TabletPlanViewFragment) {
                            ((TabletPlanViewFragment) currentFragment).setDefectParentAnnotationId(annotationId);
                            if(ApplicationStore.getApplicationData("revision_id") !=null){
                                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) currentFragment).isFromWebView ? "2" : "3", (TabletPlanViewFragment) currentFragment);
                            }
                            if (rightSlideFragment != null && rightSlideFragment instanceof PhonePlanViewRightSlideFragment)
                                ((PhonePlanViewRightSlideFragment) rightSlideFragment).refreshData();
                        } else if (currentFragment instanceof PhoneDefectFormListFragment) {
                            ((PhoneDefectFormListFragment) currentFragment).refreshAllList(true);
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
    public void onFormUpdatedSuccessFully(String resposeStr) {
        super.onFormUpdatedSuccessFully(resposeStr);
        Fragment currentFragment = getChildContainerFragment();
        if (currentFragment instanceof PhoneDefectFormListFragment) {
            ((PhoneDefectFormListFragment) currentFragment).refreshAllList(true);
        } else if (currentFragment instanceof PhoneLocationDefectListFragment) {
            ((PhoneLocationDefectListFragment) currentFragment).refreshData(false, false);
            ((PhoneLocationDefectListFragment) currentFragment).getInCompleteRecentDefects();
        } else if (currentFragment instanceof TabletPlanViewFragment) {
            Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) currentFragment).isFromWebView ? "2" : "3", (TabletPlanViewFragment) currentFragment);
        } else if (currentFragment instanceof TabletViewDefectFormFragment) {
            if (ApplicationStore.getApplicationData("revision_id") != null && !ApplicationStore.getApplicationData("revision_id").toString().isEmpty()) {
                if (mNavController.getPreviousFragment() instanceof TabletPlanViewFragment) {
                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) mNavController.getPreviousFragment()).isFromWebView ? "2" : "3", (TabletPlanViewFragment) mNavController.getPreviousFragment());
                } else
                    Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), "3", (NativeChangeListener) currentFragment);
            }
            mActivity.onBackPressed();
            // Posted sticky, so a list subscriber that registers after the back navigation still
            // receives the refresh.
            EventBus.getDefault().postSticky(new DefectListRefreshEvent());
        } else if (currentFragment instanceof PhoneProjectListFragment) {
            ((PhoneProjectListFragment) currentFragment).getInCompleteRecentDefects(false, true);
        }
    }

    @Override
    public void onFormFailed(String error) {
        super.onFormFailed(error);
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (currentFragment instanceof PhoneLocationDefectListFragment) {
            try {
                ((PhoneLocationDefectListFragment) currentFragment).refreshData(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (currentFragment instanceof TabletPlanViewFragment) {
            ((TabletPlanViewFragment) currentFragment).setDefectParentAnnotationId(annotationId);
            try {
                Defect_BO.getObservationListByRevision(projectId, ApplicationStore.getApplicationData("revision_id").toString(), ((TabletPlanViewFragment) currentFragment).isFromWebView ? "2" : "3", (TabletPlanViewFragment) currentFragment);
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
    public void onFormSaved(PFObservationDetailsVO observationDetailsVO) {
        super.onFormSaved(observationDetailsVO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (!ApplicationStore.isUsingNativeFileChooser()) {
                if (this.activityResultCallback != null) {
                    this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            }
            if (requestCode == IAdoddleConstants.FILECHOOSER_RESULTCODE) {
                // With no pending single-file callback, the result is dropped.
                if (mUploadMessage == null) {
                    return;
                }
                Uri singleResult = null;
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    } else {
                        if (intent != null && intent.getDataString() != null) {
                            singleResult = intent.getData();
                        } else {
                            singleResult = CommonUtilities.mCapturedImageURI;
                        }
                        singleResult = Uri.parse("file:///" + FileUtils.getPath(mActivity, singleResult));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AdoddleLog.e(AdoddleLog.Exception, e.getMessage());
                }
                mUploadMessage.onReceiveValue(singleResult);
                mUploadMessage = null;
            } else if (requestCode == 1010) {
                // A cancelled pick answers the chooser with null. A successful one is tagged with
                // the form type id under "strResourceId" and passed, with the pending callback, to
                // the camera/gallery helper.
                try {
                    if (resultCode != Activity.RESULT_OK) {
                        mFilePathCallbackArray.onReceiveValue(null);
                        mFilePathCallbackArray = null;
                    } else {
                        intent.putExtra("strResourceId", strFormTypeId);
                        CommonUtilities.handleCameraOrGallaryImagePick(intent, mActivity, this, mFilePathCallbackArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == IAdoddleConstants.DRAW_REQUEST_FOR_FORMS) {
                // Drawing results come in two shapes: a list under "imagePathList" or a single
                // URI. Each path either uploads online or hands paths to the forms offline, then
                // answers and clears the pending callback.
                if (resultCode == Activity.RESULT_OK) {
                    Uri[] results = null;
                    AdoddleLog.i("LOG", "uri" + intent);
                    if (intent != null && intent.hasExtra("imagePathList")) {
                        ArrayList<Uri> uriList = intent.getParcelableArrayListExtra("imagePathList");
                        // Online with several images, or with no callback, the callback gets null
                        // and each image uploads on its own, inline or as a regular attachment.
                        // Example: three images with a callback means the callback gets null and
                        // three uploads start. A single image with a callback gets the URI
                        // directly.
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            if (uriList.size() > 0) {
                                CommonUtilities.attachedOnlineFileList(this, uriList);
                                if (mFilePathCallbackArray != null && uriList.size() == 1) {
                                    results = uriList.toArray(new Uri[uriList.size()]);
                                    mFilePathCallbackArray.onReceiveValue(results);
                                } else {
                                    if (mFilePathCallbackArray != null)
                                        mFilePathCallbackArray.onReceiveValue(null);
                                    for (int i = 0; i < uriList.size(); i++) {
                                        if (CommonUtilities.isInlineAttachment)
                                            CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, uriList.get(i)));
                                        else
                                            CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, uriList.get(i)));
                                    }
                                }
                                CommonUtilities.addAttachmentToMap(strFormTypeId, uriList);
                            }
                            mFilePathCallbackArray = null;
                            return;
                        } else {
                            // Offline, each image's path goes to the form as an inline attachment,
                            // or the whole list is sent at once. The callback is answered with
                            // null.
                            if (CommonUtilities.isInlineAttachment) {
                                for (int i = 0; i < uriList.size(); i++) {
                                    CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, uriList.get(i)));
                                }
                            } else {
                                CommonUtilities.sendMultipleDataToForms(uriList, mActivity, this);
                            }
                            if (mFilePathCallbackArray != null)
                                mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                            return;
                        }
                    } else {
                        // A missing intent or data string falls back to the captured camera URI.
                        if (intent == null || intent.getDataString() == null) {
                            results = new Uri[]{CommonUtilities.mCapturedImageURI};
                        } else {
                            results = new Uri[]{intent.getData()};
                        }

                        // Online, the single URI is recorded as an attachment. It goes to the
                        // callback when one is pending; otherwise it is uploaded directly.
                        if (CommonUtilities.isUserOnline(mActivity)) {
                            ArrayList<Uri> attachmentUris = new ArrayList<>();
                            attachmentUris.add(results[0]);

                            CommonUtilities.attachedOnlineFileList(this, attachmentUris);
                            if (mFilePathCallbackArray != null) {
                                mFilePathCallbackArray.onReceiveValue(results);
                            } else {
                                if (CommonUtilities.isInlineAttachment) {
                                    CommonUtilities.createInlineAttachmentOnline(this, FileUtils.getPath(mActivity, results[0]));
                                } else {
                                    CommonUtilities.getOnlineAttachmentParams(this, FileUtils.getPath(mActivity, results[0]));
                                }
                            }
                            CommonUtilities.addAttachmentToMap(strFormTypeId, attachmentUris);
                            mFilePathCallbackArray = null;
                            return;
                        } else {
                            // Offline, the path goes to the form inline, or through
                            // sendDataToForms to the showing web view, and the callback gets null.
                            if (CommonUtilities.isInlineAttachment) {
                                CommonUtilities.sendInlineAttachmentOfflineDataToForms(this, FileUtils.getPath(mActivity, results[0]));
                            } else {
                                sendDataToForms(results[0]);
                            }
                            if (mFilePathCallbackArray != null)
                                mFilePathCallbackArray.onReceiveValue(null);
                            mFilePathCallbackArray = null;
                        }
                    }
                } else {
                    // A cancelled drawing answers the pending callback with null.
                    mFilePathCallbackArray.onReceiveValue(null);
                    mFilePathCallbackArray = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AdoddleLog.e(AdoddleLog.Exception, ex.getMessage());
        }
    }

    /**
     * Starts DrawActivity with the JSON, image URI, modified flag and camera flag.
     * REORDER_TO_FRONT reuses a running instance. Its result returns as DRAW_REQUEST_FOR_FORMS in
     * onActivityResult.
     */
    private void openDrawingActivity(String jsonArray, Uri capturedImageURI, int IsModified, boolean isFromCamera) {
        Intent intent = new Intent(mActivity, DrawActivity.class);
        intent.putExtra("DrawActivity", jsonArray);
        intent.putExtra("drawActivity_uri", capturedImageURI);
        intent.putExtra("modified", IsModified);
        intent.putExtra("isFromCamera", isFromCamera);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, IAdoddleConstants.DRAW_REQUEST_FOR_FORMS);

    }

    /**
     * Only a phone web view or a defect web view child receives the resolved offline path. Other
     * children leave it unused.
     */
    private void sendDataToForms(Uri results) {
        try {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
            String file_path = FileUtils.getPath(getActivity(), results);
            if (currentFragment instanceof PhoneWebViewFragment) {
                ((PhoneWebViewFragment) currentFragment).passOfflineAttachedFiles(file_path);
            } else if (currentFragment instanceof DefectWebViewFragment) {
                ((DefectWebViewFragment) currentFragment).passOfflineAttachedFiles(file_path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoreClickAttach(String strInstanceId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!shouldCheckPermission()) {
                HashMap<String, String> mapTaskData = new HashMap<String, String>();
                mapTaskData.put("projectId", strInstanceId);
                CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, mapTaskData);
            }
        } else {
            HashMap<String, String> mapTaskData = new HashMap<String, String>();
            mapTaskData.put("projectId", strInstanceId);
            CommonUtilities.showFileChooserWithCustomCamera(mActivity, null, true, false, mapTaskData);
        }
    }

    @Override
    public void OnPictureClicked(DocumentVO documentVO) {
        AttachmentVO mAttachmentVO = new AttachmentVO();
        mAttachmentVO.attachFilePath = documentVO.getAttachmentpath();
        replaceFragment(AttachmentViewFragment.newInstance(mAttachmentVO, ""), null);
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
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Subscribe
    public void onEvent(CreateDefectEvent createDefectEvent) {
        if (createDefectEvent.getTabId() == 0 || createDefectEvent.getTabId() == 2) {
            String resposeStr = createDefectEvent.getResponse();
            if (!resposeStr.equalsIgnoreCase("500")) {
                onFormCreatedSuccessFully(resposeStr, createDefectEvent.getResponseVO(), true);
            } else {
                onFormFailed(resposeStr);
                CommonUtilities.showToast(mActivity, getResources().getString(R.string.create_defect_error), Toast.LENGTH_LONG);
            }
        }
    }

    @Subscribe
    public void onEvent(FormTypeEvent formTypeEvent) {
        ArrayList list = new ArrayList<>();
        list.addAll(formTypeEvent.getListFormTypes());
        if (listFormTypes == null) {
            listFormTypes = new ArrayList<>();
        }
        listFormTypes.clear();
        listFormTypes.addAll(list);

        showFabCreateForm(true);
    }

    /**
     * Looks two levels down, from this fragment's parent frame to that fragment's child frame, and
     * ends action mode there when it is the project/location list. Any lookup failure is logged.
     */
    void checkFragmentAndFinishActionMode() {
        try {
            Fragment mDefectListFragment = getFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment mPhoneSnaggingFragment = mDefectListFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (mPhoneSnaggingFragment instanceof PhoneSnaggingFragment) {
                ((PhoneSnaggingFragment) mPhoneSnaggingFragment).finishActionMode();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * When the nested child is not the project/location list, the click is flagged and one level
     * is popped. The direct child, if it is that list, is then asked to show the projects.
     */
    private void handleClickProjectListingText() {
        try {
            Fragment mDefectListFragment = getFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment mPhoneSnaggingFragment = mDefectListFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (!(mPhoneSnaggingFragment instanceof PhoneSnaggingFragment)) {
                isProjectListClick = true;
                mNavController.pop();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (getChildContainerFragment() instanceof PhoneSnaggingFragment) {
            ((PhoneSnaggingFragment) getChildContainerFragment()).onClickProjectsListing();
        }
    }

    /**
     * Works only while the project/location list is showing. The breadcrumb tip becomes the
     * current location. A usable revision id ("0" before "$$" does not count) opens the plan view,
     * otherwise the old project and defect list opens. With no location but a project, the old
     * list opens.
     */
    private void handleClickOkLocationButton() {
        try {
            if (getChildContainerFragment() instanceof PhoneSnaggingFragment) {
                if (this.mFilesFolderListVO != null && stepList != null && !stepList.isEmpty()) {
                    if (stepList.get(stepList.size() - 1).getSecond() instanceof FilesFolderListVO) {
                        this.mFilesFolderListVO = (FilesFolderListVO) stepList.get(stepList.size() - 1).getSecond();
                    }
                    if (isNavigateToPlanView && mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId() != null &&
                            !mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().isEmpty() && !mFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().split("\\$\\$")[0].equalsIgnoreCase("0")) {
                        CustomPan.registerDefectOperationCallback(this, CommonUtilities.getMenuOption(listFormTypesForPlanView));
                        ((PhoneSnaggingFragment) getChildContainerFragment()).hideSnaggingLayout();
                        openFragmentPlanOrList(mFilesFolderListVO, stepList, new TabletPlanViewFragment());
                    } else openOldProjectAndDefectList();
                } else if (mProjectDetailsVO != null) {
                    openOldProjectAndDefectList();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A null tag means the bar is shown. The first click slides the bar up by its own height,
     * hides it at the end and switches the icon. The next click makes it visible at the start so
     * it animates back in.
     */
    private void handleClickMaximiseMinimiseButton() {
        try {
            if (null != actionBar) {
                if (ivMaximize.getTag() == null) {
                    ivMaximize.setTag("Maximize");
                    actionBar.animate().translationY(-actionBar.getHeight()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            actionBar.setVisibility(View.GONE);
                            ivMaximize.setImageResource(R.drawable.minimize);
                        }
                    });
                } else {
                    ivMaximize.setTag(null);
                    actionBar.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            actionBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            actionBar.setVisibility(View.VISIBLE);
                            ivMaximize.setImageResource(R.drawable.maximize);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        checkFragmentAndFinishActionMode();
        switch (view.getId()) {
            case R.id.tvProjectsListing:
                handleClickProjectListingText();
                break;
            case R.id.ivOkLocation:
                isNavigateToPlanView = true;
                selectAnnotationId = "";
                setSearchProjectVisibility();
                handleClickOkLocationButton();
                break;
            case R.id.ivMaximize:
                handleClickMaximiseMinimiseButton();
                break;
            case R.id.etSearchProject:
                openSearchProjectDialog(etSearchProject);
                break;
            case R.id.ivOldDefectListing:
                openOldProjectAndDefectList();
                break;
            case R.id.fabCreateDefect:
                // With an empty breadcrumb, the project id and form types are cleared so the
                // create flow starts without a chosen project.
                if (stepList.size() == 0) {
                    projectId = "";
                    listFormTypes.clear();
                }
                createAppsAndDefectsByFAB();
                break;

            default:
                break;
        }
    }

    /**
     * Link types 11, 5 and 4 build a location-list bundle for the project. Type 7 pushes the
     * read-only defect form. Other types open nothing. The email link is then removed from the
     * arguments so a later onActivityCreated does not replay it.
     */
    public void callFragmentAfterFilter(NotificationLinkVO notificationLinkVO) {
        try {
            projectId = notificationLinkVO.getProjectId();
            Bundle bundle = new Bundle();
            if (notificationLinkVO.getLinkTypeId() == 11 || notificationLinkVO.getLinkTypeId() == 5 || notificationLinkVO.getLinkTypeId() == 4) {
                bundle.putString("projectId", projectId);
                bundle.putString("project_id", projectId);
                bundle.putString("isWorkspace", "1");
                bundle.putString("folderId", "0");
                bundle.putString("filteredProject", filteredprojectStr);
                openLocationListFragment(bundle);
            } else if (notificationLinkVO.getLinkTypeId() == 7) {
                bundle.putString("project_id", projectId);
                bundle.putString("msgId", notificationLinkVO.getMsgId());
                bundle.putString("form_id", notificationLinkVO.getFormId());
                bundle.putString("defect_form_title", "Defect Form");
                TabletViewDefectFormFragment tabletViewDefectFormFragment = new TabletViewDefectFormFragment();
                tabletViewDefectFormFragment.setArguments(bundle);
                mNavController.push(tabletViewDefectFormFragment);

            }
            if (getArguments() != null)
                getArguments().remove("emailLinkData");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void performPopBackStack() {
    }

    @Override
    public void onActionCompleted() {
    }

    @Override
    public void setSelectedAreaOnPlanView(FilesFolderListVO locationVO, Fragment childFragment) {
    }

    @Override
    public void onInsertObservationTaskCompleted(boolean isDataSaved) {
    }

    @Override
    public void openLocationListFragment(Bundle bundle) {
    }

    @Override
    public ProgressBar showLeftProgressBar(RequestVO requestVO) {
        ProgressBar mProgressBar = CommonUtilities.getCommonProgressBar(getActivity());
        FrameLayout leftFrameLayout = (FrameLayout) getView().findViewById(R.id.frameRightSlide);
        if (leftFrameLayout != null) {
            leftFrameLayout.addView(mProgressBar);
            return mProgressBar;
        }
        return null;
    }

    @Override
    public IBaseDefectActionListener getBaseDefectActionListener() {
        return this;
    }

    @Override
    public PDFViewCtrl getPDFViewCtrl() {
        return null;
    }

    @Override
    public void onLongClick(View view, int position) {
    }

    @Override
    public void onMaximizeClick(View view) {

    }

    @Override
    public void onClickResponseForm() {

    }

    @Override
    public void onNativeFileChooserOpen(ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallbackArray = filePathCallback;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    public void onActionCancle() {
        updateBadges(mActivity);
        if (((BasePhoneActivity) mActivity).checkFragmentFromFileTab()) {
            ((BasePhoneActivity) mActivity).onBackPressed();
        } else {
            pop();
        }
        if (CommonUtilities.isUserOnline(mActivity)) {
            CommonUtilities.removeAttachmentFiles(strFormTypeId);
        }
    }

    /**
     * Restores state passed from the old defect screen. The project filter is cleared, the bundle
     * data is applied, and the page name becomes the project id's part before "$$" (example:
     * "123$$x" gives "123"). The breadcrumb and location come from the arguments, and location id
     * falls back to 0. Without project details everything is reset.
     */
    public void setArgumentsDataFromDefect() {
        clearSearchProjectIds();
        Bundle arguments=getArguments();
        if (arguments != null && arguments.get("projectDetailsVO") != null) {
            setBundleData(arguments);
            listLocations = (ArrayList<GADrawingLocationVO>)arguments.getSerializable("listLocations");
            listPageName.clear();
            listPageName.add(projectId.split("\\$\\$")[0]);
            revisionId = "";
            stepList.clear();
            if (arguments.containsKey("stepList")) {
                if(arguments.getSerializable("stepList")!=null){
                    ArrayList<Pair<String, Object>> stepListFromOldDefectScreen = (ArrayList<Pair<String, Object>>)arguments.getSerializable("stepList");
                    stepList.addAll(stepListFromOldDefectScreen);
                }
            }

            if(arguments.get("locationVO")!=null){
                mFilesFolderListVO = (FilesFolderListVO) arguments.getSerializable("locationVO");
                if (mFilesFolderListVO.getPfLocationTreeDetail() != null) {
                    locationId = mFilesFolderListVO.getPfLocationTreeDetail().getLocationId();
                } else
                    locationId = 0;
            }else {
                mFilesFolderListVO = null;
                locationId = 0;
            }

            if (mIProjectActionsListener != null) {
                mIProjectActionsListener.onProjectSelected(projectId, null, mProjectDetailsVO);
            }
        } else {
            resetAllData();
        }

        setSearchProjectVisibility();
        showOkLocationButton();
    }

    /**
     * Empties the selected ids and, when the popup was ever created, its filter and selection
     * lists.
     */
    public void clearSearchProjectIds() {
        try {
            tempSelectedProjectIds = "";
            if (searchProjectSnaggingDialog != null) {
                searchProjectSnaggingDialog.getTmpProjectsFilterList().clear();
                searchProjectSnaggingDialog.getSelectedProjectList().clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the project, location, breadcrumb and all cached path JSON strings. It withdraws
     * create permission and sets projectId to null, then re-evaluates the search row.
     */
    public void resetAllData() {
        try {
            mProjectDetailsVO = null;
            mFilesFolderListVO = null;
            locationId = 0;
            projectId = null;
            if (listLocations != null) {
                listLocations.clear();
            }
            recentDefectList = "";
            filePathRecentDefectJSON = "";
            defectAllLocationPathJson = "";
            defectManageTypeJson = "";
            filePathManageTypesPathDataJSON = "";
            filePathAllLocationPathDataJSON = "";
            if (listFormTypes != null)
                listFormTypes.clear();
            hasCreateDefectPermission = false;
            filePathDefectParamJson = "";
            defectParamJsonList = "";
            if (listPageName != null)
                listPageName.clear();
            revisionId = "";
            if (stepList != null) {
                stepList.clear();
            }
            setSearchProjectVisibility();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns without change until setLayoutViews has bound the row. With an empty breadcrumb the
     * row shows: offline hides both inputs, online with a selection shows the chip, online without
     * shows the text box. A non-empty breadcrumb hides the row.
     */
    public void setSearchProjectVisibility() {
        try {
            if (llSearchProjectLayout != null) {
                if (stepList.size() == 0) {
                    if (!CommonUtilities.isUserOnline(mActivity)) {
                        etSearchProject.setVisibility(View.GONE);
                        chipFilterProject.setVisibility(View.GONE);
                    } else {
                        if (tempSelectedProjectIds.length() > 0) {
                            etSearchProject.setVisibility(View.GONE);
                            chipFilterProject.setVisibility(View.VISIBLE);
                        } else {
                            etSearchProject.setVisibility(View.VISIBLE);
                            chipFilterProject.setVisibility(View.GONE);
                        }
                    }
                    llSearchProjectLayout.setVisibility(View.VISIBLE);
                } else {
                    llSearchProjectLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showHideStepItemLayout(int visibility) {
        cardViewStepItem.setVisibility(visibility);
    }

    @Override
    public void onStepItemClick(Pair<String, ?> pair, int position) {
        try {
            Fragment mDefectListFragment = getFragmentManager().findFragmentById(R.id.frameContainer);
            Fragment mPhoneSnaggingFragment = mDefectListFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            if (!(mPhoneSnaggingFragment instanceof PhoneSnaggingFragment)) {
                isStepClick = true;
                mNavController.pop();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (getChildContainerFragment() != null && getChildContainerFragment() instanceof PhoneSnaggingFragment) {
            ((PhoneSnaggingFragment) getChildContainerFragment()).onStepItemClick(pair, position);
        }

    }

    /**
     * Packs the project, cached location and type JSON, form types and breadcrumb for the defect
     * tab. locationVO is the breadcrumb tip when that is a location, else the current location.
     * selectedPosition is added only for a location without subfolders. The activity then switches
     * tabs.
     */
    void openOldProjectAndDefectList() {
        Bundle bundle = new Bundle();
        if (mProjectDetailsVO != null) {
            bundle.putString("projectId", mProjectDetailsVO.getProjectID());
            bundle.putString("project_id", mProjectDetailsVO.getProjectID());
        } else
            bundle.putString("project_id", projectId);
        bundle.putString("filteredprojectStr", filteredprojectStr);
        bundle.putBoolean("isFromSnagging", true);

        if (mProjectDetailsVO != null) {
            bundle.putSerializable("projectDetailsVO", mProjectDetailsVO);
            bundle.putSerializable("listLocations", listLocations);
            bundle.putString("recentDefectList", recentDefectList);
            bundle.putString("filePathRecentDefectJSON", filePathRecentDefectJSON);
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson);
            bundle.putString("defectManageTypeJson", defectManageTypeJson);
            bundle.putString("filePathManageTypesPathDataJSON", filePathManageTypesPathDataJSON);
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson);
            bundle.putString("filePathAllLocationPathDataJSON", filePathAllLocationPathDataJSON);
            bundle.putString("listFormTypes", new Gson().toJson(listFormTypes));
            bundle.putBoolean("hasCreateDefectPermission", hasCreateDefectPermission);
            bundle.putString("defectParamJsonList", defectParamJsonList);
            bundle.putString("allLocationPathJson_Offline", allLocationPathJsonOffline);
        }

        if (stepList.size() > 0) {
            bundle.putSerializable("stepList", stepList);
        }
        if (mFilesFolderListVO != null) {
            if (stepList.size() > 0 && stepList.get(stepList.size() - 1).getSecond() instanceof FilesFolderListVO) {
                bundle.putSerializable("locationVO", ((FilesFolderListVO) stepList.get(stepList.size() - 1).getSecond()));
                if (!((FilesFolderListVO) stepList.get(stepList.size() - 1).getSecond()).hasSubFolder)
                    bundle.putInt("selectedPosition", getSelectedLocationPosition(((FilesFolderListVO) stepList.get(stepList.size() - 1).getSecond())));
            } else {
                bundle.putSerializable("locationVO", mFilesFolderListVO);
                if (!mFilesFolderListVO.hasSubFolder)
                    bundle.putInt("selectedPosition", getSelectedLocationPosition(mFilesFolderListVO));
            }
        }
        ((BasePhoneActivity) mActivity).switchToDefectTab(bundle);
    }

    /**
     * Remembers the chosen status, aligns the current location with the breadcrumb tip when that
     * is a location, and opens the defect form list for it.
     */
    public void onStatusItemClick(StatusButtonListVO statusButtonListVO) {
        this.selectStatusButtonListVO = statusButtonListVO;
        if (this.mFilesFolderListVO != null && stepList.size() > 0 && stepList.get(stepList.size() - 1).getSecond() instanceof FilesFolderListVO) {
            mFilesFolderListVO = (FilesFolderListVO) stepList.get(stepList.size() - 1).getSecond();
        }
        openFragmentPlanOrList(mFilesFolderListVO, new PhoneDefectFormListFragment());
    }

    @Override
    public void onDefectListRowClick(PFObservationDetailsVO observationDetailsVO, int position) {
        super.onDefectListRowClick(observationDetailsVO);
    }

    @Override
    public void onDefectListRowClick(FormDetailsVO formDetailsVO, int position) {
        super.onDefectListRowClick(formDetailsVO);
    }

    @Override
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId) {

    }

    @Override
    public void onClick(View view, int position) {

    }

    /**
     * Returns the index in currentLocationList whose folder id equals the given one, with
     * TextUtils.equals treating two nulls as equal. Example: folders [F1, F2, F3] and F3 give 2.
     * No match, or a null list, gives 0, the same as the first item.
     */
    public int getSelectedLocationPosition(FilesFolderListVO filesFolderListVO) {
        try {
            if (((currentLocationList != null) && (filesFolderListVO != null))) {
                for (int i = 0; i < currentLocationList.size(); i++) {
                    if (TextUtils.equals(currentLocationList.get(i).getFolderId(), filesFolderListVO.getFolderId())) {
                        return i;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * The breadcrumb tip is used only when there are at least two steps, and entries after the
     * first are cast as locations. Another type there throws, and the error is logged. The button
     * shows with a project and location, and is tinted and enabled only for a usable revision id.
     * Example: "0$$abc" shows it grey and disabled.
     */
    public void showOkLocationButton() {
        try {
            FilesFolderListVO mCurrentFilesFolderListVO = null;
            if (stepList.size() > 1)
                mCurrentFilesFolderListVO = (FilesFolderListVO) stepList.get(stepList.size() - 1).getSecond();
            if (mProjectDetailsVO != null && mCurrentFilesFolderListVO != null) {
                ivOkLocation.setVisibility(View.VISIBLE);
                if (mCurrentFilesFolderListVO.getPfLocationTreeDetail().getRevisionId() != null && !mCurrentFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().isEmpty() && !mCurrentFilesFolderListVO.getPfLocationTreeDetail().getRevisionId().split("\\$\\$")[0].equalsIgnoreCase("0")) {
                    ivOkLocation.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                    ivOkLocation.setEnabled(true);
                } else {
                    ivOkLocation.setColorFilter(ContextCompat.getColor(mActivity, R.color.gray600), PorterDuff.Mode.MULTIPLY);
                    ivOkLocation.setEnabled(false);
                }
            } else {
                ivOkLocation.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the plan's breadcrumb into the existing list object, so anything holding stepList
     * sees the new entries.
     */
    public void setStepsDataFromPlan(ArrayList<Pair<String, Object>> stepListFromPlan) {
        try {
            stepList.clear();
            stepList.addAll(stepListFromPlan);
            if (stepRecycleView != null) {
                stepRecycleView.getStepAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stepList reference instead of copying, so a holder of the old list keeps its
     * old contents.
     */
    public void setStepListItem(ArrayList<Pair<String, Object>> stepList) {
        try {
            this.stepList = stepList;
            if (stepRecycleView != null) {
                stepRecycleView.getStepAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden while a defect form list is showing. Otherwise shown only when creation is allowed, a
     * project is chosen and at least one form type exists.
     */
    public void showFabCreateForm(Boolean isAllowCreateDefect) {
        try {
            if (getChildContainerFragment() != null && getChildContainerFragment() instanceof PhoneDefectFormListFragment) {
                fabCreateDefect.hide();
            } else if (isAllowCreateDefect && stepList.size() > 0 && listFormTypes.size() > 0) {
                fabCreateDefect.show();
            } else {
                fabCreateDefect.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after creation from the create button. It rebuilds the breadcrumb as the project
     * followed by the location chain of the new defect, using the online or offline location JSON.
     * A location id of 0 or less, or no JSON, clears the current location instead.
     */
    public void onFormCreatedSuccessFullyNavigateToPlanOrList(int locationId, String annotationId) {
        try {
            if (isFormCreatingFromFAB) {

                try {
                    stepList.clear();
                    stepList.add(new Pair<>(mProjectDetailsVO.getProjectName(), mProjectDetailsVO));
                    this.selectAnnotationId = annotationId;
                    String defectAllLocationPathJson = CommonUtilities.isUserOnline(mActivity) ? this.defectAllLocationPathJson : allLocationPathJsonOffline;
                    if (defectAllLocationPathJson != null && defectAllLocationPathJson.length() > 0 && locationId > 0) {
                        ArrayList<FilesFolderListVO> listDefectLocationPathData = new Gson().fromJson(defectAllLocationPathJson, new TypeToken<ArrayList<FilesFolderListVO>>() {
                        }.getType());
                        boolean isAddedSelectedStep = false;
                        // Walk up from the created defect's location to the root, inserting each level after the project step
                        while (locationId != -1 && listDefectLocationPathData != null && !listDefectLocationPathData.isEmpty()) {
                            FilesFolderListVO mFilesFolderListVO = null;
                            int index = 0;
                            for (; index < listDefectLocationPathData.size(); index++) {
                                if (listDefectLocationPathData.get(index).getPfLocationTreeDetail() != null &&
                                        listDefectLocationPathData.get(index).getPfLocationTreeDetail().getLocationId() == locationId) {
                                    mFilesFolderListVO = listDefectLocationPathData.get(index);
                                    break;
                                }
                            }
                            if (mFilesFolderListVO != null) {
                                // Only the first, deepest location is checked for children and
                                // becomes the current location. It gets hasSubFolder when any
                                // entry names it as parent.
                                if (!isAddedSelectedStep) {
                                    for (index = 0; index < listDefectLocationPathData.size(); index++) {
                                        if (listDefectLocationPathData.get(index) != null && listDefectLocationPathData.get(index).getPfLocationTreeDetail() != null &&
                                                listDefectLocationPathData.get(index).getPfLocationTreeDetail().getParentLocationId() == locationId) {
                                            mFilesFolderListVO.hasSubFolder = true;
                                            break;
                                        }
                                    }
                                    setFileFolderListVO(mFilesFolderListVO);
                                    isAddedSelectedStep = true;
                                }
                                stepList.add(1, new Pair<>(mFilesFolderListVO.folder_title, mFilesFolderListVO));
                                if (mFilesFolderListVO.getPfLocationTreeDetail().getParentLocationId() != 0) {
                                    locationId = mFilesFolderListVO.getPfLocationTreeDetail().getParentLocationId();
                                } else locationId = -1;
                            } else {
                                locationId = -1;
                            }
                        }
                    } else setFileFolderListVO(null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // This check reads the field mFilesFolderListVO, not the loop variable of the same
                // name. Plan-view navigation is chosen only when an annotation id was selected and
                // that location has one. The OK-location handler then opens the plan view or the
                // old list.
                if (this.selectAnnotationId != null && !this.selectAnnotationId.isEmpty() && stepList.size() > 1 &&
                        mFilesFolderListVO != null && mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId() != null &&
                        mFilesFolderListVO.getPfLocationTreeDetail().getAnnotationId().length() > 0) {
                    isNavigateToPlanView = true;
                } else isNavigateToPlanView = false;
                stepRecycleView.setAdapter(stepList);
                if (stepList.size() > 1)
                    stepRecycleView.smoothScrollToPosition(stepList.size() - 1);
                isFormCreatingFromFAB = false;
                setSearchProjectVisibility();
                handleClickOkLocationButton();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the project search popup anchored to the given view. It hides the row after 200 ms,
     * then after 500 ms focuses the popup's filter field and raises the keyboard.
     */
    private void openSearchProjectDialog(final View anchorView) {
        if (searchProjectSnaggingDialog == null) {
            searchProjectSnaggingDialog = new SearchProjectSnaggingDialog();
        }
        PopupWindow popupWindow = searchProjectSnaggingDialog.show(mActivity, anchorView, tempSelectedProjectIds);
        new Handler().postDelayed(() -> llSearchProjectLayout.setVisibility(View.GONE), 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchProjectSnaggingDialog.getEtSearchProjectFilter().requestFocus();
                searchProjectSnaggingDialog.getEtSearchProjectFilter().performClick();
                CommonUtilities.showKeyBoard(searchProjectSnaggingDialog.getEtSearchProjectFilter());
            }
        }, 500);
        // On dismiss the row returns and the selected ids are read back. A selection shows a chip
        // with the project names: delete clears the filter, a tap reopens the popup on the chip.
        // No selection shows the text box. The list child is refreshed with the ids either way.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                llSearchProjectLayout.setVisibility(View.VISIBLE);
                tempSelectedProjectIds = searchProjectSnaggingDialog.getSelectedProjectIds();
                if (searchProjectSnaggingDialog.getSelectedProjectList().size() > 0) {
                    String filteredProjectNames = searchProjectSnaggingDialog.getSelectedProjectNames();
                    chipFilterProject.setLabel(filteredProjectNames);
                    chipFilterProject.setOnDeleteClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            searchProjectSnaggingDialog.clearFilter();
                            etSearchProject.setVisibility(View.VISIBLE);
                            chipFilterProject.setVisibility(View.GONE);
                            tempSelectedProjectIds = "";
                            refreshProjectFilterData(tempSelectedProjectIds);
                        }
                    });
                    chipFilterProject.setOnChipClicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSearchProjectDialog(chipFilterProject);
                        }
                    });
                    chipFilterProject.setVisibility(View.VISIBLE);
                    etSearchProject.setVisibility(View.GONE);
                } else {
                    etSearchProject.setVisibility(View.VISIBLE);
                    chipFilterProject.setVisibility(View.GONE);
                }
                refreshProjectFilterData(tempSelectedProjectIds);

            }
        });
    }

    private void refreshProjectFilterData(String tempSelectedProjectIds) {
        // Only the project/location list child receives the filter ids.
        Fragment currentFragment = getChildContainerFragment();
        if (currentFragment != null && currentFragment instanceof PhoneSnaggingFragment) {
            ((PhoneSnaggingFragment) currentFragment).refreshProjectFilterData(tempSelectedProjectIds);
        }
    }

    @Override
    public void setVisibilityContentSearch(int visibility) {
        svContentSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        svContentSearch.setQuery(contentSearchQuery, false);
        if ((visibility == View.VISIBLE && null == svContentSearch.getQuery()) || svContentSearch.getQuery().toString().trim().isEmpty()) {
            svContentSearch.setIconified(true);
            tvProjectsListing.setVisibility(View.VISIBLE);
            llStepLayout.setVisibility(View.VISIBLE);
            ivMaximize.setVisibility(View.VISIBLE);
            ivOldDefectListing.setVisibility(View.VISIBLE);
            setContentSearchViewWidth(LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        } else if (visibility == View.VISIBLE) {
            svContentSearch.setIconified(false);
            tvProjectsListing.setVisibility(View.GONE);
            llStepLayout.setVisibility(View.GONE);
            ivMaximize.setVisibility(View.GONE);
            ivOldDefectListing.setVisibility(View.GONE);
            setContentSearchViewWidth(LinearLayoutCompat.LayoutParams.MATCH_PARENT);
        } else {
            svContentSearch.setIconified(true);
            tvProjectsListing.setVisibility(View.VISIBLE);
            llStepLayout.setVisibility(View.VISIBLE);
            ivMaximize.setVisibility(View.VISIBLE);
            ivOldDefectListing.setVisibility(View.VISIBLE);
            setContentSearchViewWidth(LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        }

        svContentSearch.setVisibility(visibility);
        try {
            // After the next layout pass the breadcrumb's maximum width becomes the row width
            // minus the search width, so both fit. The adapter refresh and scroll to the last step
            // wait another 500 ms. Nothing changes while the breadcrumb is empty.
            llStepLayout.post(new Runnable() {
                @Override
                public void run() {
                    ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) stepRecycleView.getLayoutParams();
                    mLayoutParams.matchConstraintMaxWidth = llStepLayout.getMeasuredWidth() - svContentSearch.getMeasuredWidth();
                    if (stepRecycleView != null && stepList != null && !stepList.isEmpty()) {
                        stepRecycleView.setLayoutParams(mLayoutParams);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (stepRecycleView != null) {
                                    stepRecycleView.getAdapter().notifyDataSetChanged();
                                    if (stepList != null && stepList.size() > 1)
                                        stepRecycleView.smoothScrollToPosition(stepList.size() - 1);

                                }
                            }
                        }, 500);

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getContentSearchQuery() {
        return contentSearchQuery;
    }


    public SearchView getContentSearchView() {
        return svContentSearch;
    }

    private void setContentSearchViewWidth(int width) {
        // Assumes the SearchView's parent is a ConstraintLayout, since its layout params are cast
        // as such.
        if (svContentSearch != null) {
            ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) svContentSearch.getLayoutParams();
            mLayoutParams.width = width;
            svContentSearch.setLayoutParams(mLayoutParams);
        }
    }

    public void doDownLoadZipFile(String mTagName) {
        // Copies the five known keys from the JSON map, and missing keys become null values. When
        // parsing yields null, an empty map is still passed to the download call.
        HashMap<String, String> fileMap = (HashMap<String, String>) new Gson().fromJson(mTagName, new TypeToken<HashMap<String, String>>() {
        }.getType());
        HashMap<String, String> mTagMap = new HashMap<>();
        if (fileMap != null) {
            mTagMap.put("projectId", fileMap.get("projectId"));
            mTagMap.put("folderId", fileMap.get("folderId"));
            mTagMap.put("documentId", fileMap.get("documentId"));
            mTagMap.put("revisionId", fileMap.get("revisionId"));
            mTagMap.put("fileName", fileMap.get("fileName"));
        }
        Files_BO.downloadFile(this, mTagMap, true);

    }
}
