/*
 * Shows a scrolling, paged list of defect forms for a project, folder or location inside a parent
 * fragment that must supply the row, header, attachment, create-form and privilege callbacks. A
 * listing starts in onActivityCreated, on pull-to-refresh, on a project filter event or when a
 * filter reply arrives. checkParamsAndCallForListing first makes sure filterString holds the
 * filter field columns, then getDataListing builds the request map and hands it to Defect_BO with
 * this fragment as listener. Replies reach updateChange, which on the UI thread builds a new
 * adapter over listObservations, appends a page or merges rows, while loadData asks for the next
 * batch of 25 at the end of the list. EventBus registration spans onAttach to onDestroy.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DefectFormList;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.event.DefectSyncStatusEvent;
import com.fennorio.adoddle.event.FilterReceivedEvent;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.FormTypeEvent;
import com.fennorio.adoddle.event.JsonParamEvent;
import com.fennorio.adoddle.event.LocationAndDefectListEvent;
import com.fennorio.adoddle.event.ObservationListEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.fragment.CommonDefectBaseFragment;
import com.fennorio.adoddle.fragment.tablet.TabletViewDefectFormFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.helper.TaskURLHelper;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.interfaces.IWorkspaceSettingsListener;
import com.fennorio.adoddle.listeners.ICreateFormListener;
import com.fennorio.adoddle.listeners.IFilterListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OfflineFetchListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.CompleteFilteredDataLoading;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.phone.dialog.InLineDefectResponseDialog;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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
 * Acts as the end-of-list source for the list view, the reply listener for Defect_BO requests and
 * the adapter's row and inline-status listener, and forwards attachment actions to the inline
 * response dialog.
 */
public class PhoneDefectFormListFragment extends Fragment implements View.OnClickListener,
        Tablet_Adapter_DefectFormList.OnDefectFormListItemListener, NativeChangeListener,
        TabletCustomListView.EndlessListener, Tablet_Adapter_Attachement.OnAttachListAction, IFilterListener,
        OfflineFetchListener {

    /**
     * Set in onAttach, which runs before onCreate, so onCreate can already pass it to the
     * Defect_BO path helpers and CommonUtilities.
     */
    private Activity activity;
    private String projectId;
    private String revisionId;
    private String documentId;
    /**
     * Last parsed listing reply; loadData compares its totalDocs with the loaded row count to stop
     * paging.
     */
    private AJSONObject defectListJsonObject;
    private Tablet_Adapter_DefectFormList adapterDefectFormList;
    /**
     * Passed to the adapter when it is built and, when not empty, sent as the locationId request
     * parameter.
     */
    public String locationId;
    private String planUserId = "";
    private IDefectActionListener callback;
    private IWorkspaceSettingsListener mIWorkspaceSettingsListener;
    private OnDefectFormListItemListener mOnDefectFormListItemListener;
    private ICreateFormListener mCreateFormListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnHeaderClickListener mOnHeaderClickListener;
    private File filepath;
    private File xfdfFilePath;
    public boolean isFromSnagging = false;
    public boolean isfromDashboard = false;
    private boolean isPlanViewEnable;
    private boolean isFileUploaded;
    private boolean isInPlanViewMode;
    private boolean hasCreateDefectPermission;
    private boolean isCalibrated;
    /**
     * Gate for pull-to-refresh: loadData sets it false after asking for another page, and any
     * reply in updateChange sets it true again, so a swipe cannot restart the list while a page
     * request is open.
     */
    private boolean mIsSwipeEnable;
    private String folderId;
    private String searchProjectIds = "";
    /**
     * One-based page number sent as currentPageNo; 1 for a fresh load and recomputed from the
     * loaded row count in loadData.
     */
    private int observation_currentPage;
    private String filteredprojectStr;
    /**
     * Status button of the row whose inline status was tapped, kept so the status pop-up can be
     * shown against it once the statuses have been fetched.
     */
    private Button btnStatus;
    private String selectedStatusName;
    /**
     * Dialog opened by onInLineStatusItemClick; attachment callbacks and operation type 10 replies
     * reach it only while this reference is set.
     */
    private InLineDefectResponseDialog mInLineDefectResponseDialog;
    private TextView tvDefaultMessage;
    /**
     * Row whose inline status button was tapped last; the operation type 24 branch of updateChange
     * caches statuses under its project id, so it must be set before a status request goes out.
     */
    private FormDetailsVO mSelectedObservation;

    /**
     * Text of the filter field columns array, sent as fieldsColumns; no listing request is made
     * while it is empty.
     */
    private String filterString;
    /**
     * Backing list of the adapter; a first-page rebuild replaces the reference with the reply's
     * data and builds a new adapter, while merges and page appends change the list in place.
     */
    private ArrayList<FormDetailsVO> listObservations;
    /**
     * Inflated once and kept, so a later onCreateView on the same instance returns the same view,
     * with its adapter, instead of inflating again.
     */
    private View fragmentView;
    private TabletCustomListView lvDefectForm;
    private SetObervationListListener mSetObservationListener;
    private TabletViewDefectFormFragment.OnAttachmentItemClickListener mOnAttachmentItemClickListener;
    ConstraintLayout llMain;

    RelativeLayout rlNormalDefectFormList;
    ShimmerFrameLayout shimmerFrameLayout;
    private TextView tvBackSnagging;
    private String selectedLocationAnnotationId = "";
    private String selectedLocationTitle = "";

    /**
     * Filled in onCreate from a JSON file whose path comes in the arguments; Gson reads it as a
     * raw map, so nested numbers come back as Double.
     */
    private HashMap defectParamJsonList = new HashMap();

    /**
     * Forwards attachment removal to the inline response dialog; ignored when no dialog has been
     * opened yet.
     */
    @Override
    public void OnRowRemove(DocumentVO documentVO, int position) {
        if (mInLineDefectResponseDialog != null) {
            mInLineDefectResponseDialog.OnRowRemove(documentVO, position);
        }
    }

    /**
     * Opens the tapped attachment through the parent, using this fragment's project id rather than
     * one read from the document; a missing parent listener throws and is only logged.
     */
    @Override
    public void OnPictureClick(DocumentVO documentVO, int position) {
        try {
            mOnAttachmentItemClickListener.onAttachmentItemClick(documentVO, projectId, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the open inline response dialog, if any, to redraw its attachment list.
     */
    @Override
    public void onNotifyAttachmentDataSetChanged() {
        if (mInLineDefectResponseDialog != null) {
            mInLineDefectResponseDialog.onNotifyAttachmentDataSetChanged();
        }
    }

    /**
     * Filters only the rows already in the adapter, through its Filter, without a new request;
     * does nothing before the first reply has built the adapter.
     */
    @Override
    public void filterList(String text) {
        if (adapterDefectFormList != null) {
            adapterDefectFormList.getFilter().filter(text);
        }
    }

    /**
     * Implemented by the parent fragment, which onAttach casts to this type; row taps are passed
     * up with their list position.
     */
    public interface OnDefectFormListItemListener {
        void onDefectListRowClick(PFObservationDetailsVO observationData, int position);

        ArrayList<String> getProjectPageList();

        void onDefectListRowClick(FormDetailsVO observationData, int position);
    }

    /**
     * Hands the tapped row to the parent; if the parent listener is null the call throws and the
     * error is only logged.
     */
    @Override
    public void onListItemListClick(FormDetailsVO observationData, int position) {
        try {
            mOnDefectFormListItemListener.onDefectListRowClick(observationData, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long presses on rows are accepted and ignored.
     */
    @Override
    public void onListItemLongClick(FormDetailsVO observationData, int position) {

    }

    /**
     * Callback shape for receiving a loaded observation list.
     */
    public interface SetObervationListListener {
        void setObservationList(ArrayList<FormDetailsVO> listObservation);
    }

    /**
     * Casts the parent fragment to each listener type in turn inside one try block, so a failed
     * cast skips every assignment after it, including the EventBus registration, and is only
     * logged. The workspace settings listener is the one cast guarded by instanceof, and it may
     * stay null without error.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (Activity) context;
            callback = (IDefectActionListener) getParentFragment();
            mOnDefectFormListItemListener = (OnDefectFormListItemListener) getParentFragment();

            mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();
            // Registered here and unregistered in onDestroy, so events keep arriving between
            // onDestroyView and onDestroy while the kept fragmentView still exists.
            EventBus.getDefault().register(this);
            mOnAttachmentItemClickListener = (TabletViewDefectFormFragment.OnAttachmentItemClickListener) getParentFragment();

            mCreateFormListener = (ICreateFormListener) getParentFragment();

            if (getParentFragment() instanceof IWorkspaceSettingsListener) {
                mIWorkspaceSettingsListener = (IWorkspaceSettingsListener) getParentFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch arguments into fields; all reads share one try block, so a failure leaves
     * the later fields at their defaults, while planUserId is filled in either way through the
     * finally block or the else branch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listObservations = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // The containsKey check leaves the field at its initializer when the key is
                // absent; the default of false passed to getBoolean gives the same result.
                if (getArguments().containsKey("isfromDashboard")) {
                    isfromDashboard = getArguments().getBoolean("isfromDashboard", false);
                }

                isFromSnagging = getArguments().getBoolean("isFromSnagging", false);
                selectedStatusName = getArguments().getString("selectedStatusName");
                searchProjectIds = getArguments().getString("searchProjectIds", "");
                projectId = getArguments().getString("project_id");
                locationId = getArguments().getString("locationId", null);
                isPlanViewEnable = getArguments().getBoolean("isPlanViewEnable");
                folderId = getArguments().getString("folderId");
                isFileUploaded = getArguments().getBoolean("isFileUploaded");
                isInPlanViewMode = getArguments().getBoolean("isInPlanViewMode");
                isCalibrated = getArguments().getBoolean("isCalibrated");
                selectedLocationAnnotationId = getArguments().getString("selectedLocationAnnotationId");
                selectedLocationTitle = getArguments().getString("selectedLocationTitle");
                hasCreateDefectPermission = getArguments().getBoolean("hasCreateDefectPermission");
                filteredprojectStr = getArguments().getString("filteredProject", null);
                // The PDF and XFDF paths are derived from the project and revision ids; activity
                // is already set because onAttach ran first.
                if (getArguments().getString("revisionId") != null) {
                    revisionId = getArguments().getString("revisionId");
                    documentId = getArguments().getString("documentId");
                    filepath = Defect_BO.generatePDFFilePath(activity, projectId, revisionId);
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(activity, projectId, revisionId);
                }
                if (isFileUploaded) {
                    filepath = Defect_BO.generatePDFFilePath(activity, projectId, revisionId);
                    xfdfFilePath = Defect_BO.generateXFDFFilePath(activity, projectId, revisionId);
                }


                // The parameter map arrives as a file path rather than inline and is read from
                // disk; a null path or a null read leaves the JSON text empty.
                String paramListPath = getArguments().getString("defectParamJsonList");
                String paramList = "";
                if (paramListPath != null) {
                    if (FileHelper.readFile(new File(paramListPath)) != null) {
                        paramList = (String) FileHelper.readFile(new File(paramListPath));
                    }
                }
                defectParamJsonList = new Gson().fromJson(paramList, new TypeToken<HashMap>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                planUserId = CommonUtilities.getUserID(activity, true);
            }
        } else {
            planUserId = CommonUtilities.getUserID(activity, true);
        }
    }

    /**
     * Returns the cached view on repeat calls; the layout is inflated with a null parent, so its
     * root layout parameters are not resolved against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            try {
                fragmentView = inflater.inflate(R.layout.fragment_phone_defectformlist, null);
                setLayoutViews(fragmentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the parent, through the defect action listener, for project privileges once the
        // view exists; skipped when onAttach could not set the listener.
        if (callback != null) callback.getProjectPrivilege();
    }

    /**
     * Expands the host activity's app bar and starts the first page load; both share one try
     * block, so a missing app bar view also skips the listing request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.myCoordinator);
            AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
            appBarLayout.setExpanded(true, true);

            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
            int[] consumed = new int[2];
            if (behavior != null) {
                // Feeds the app bar behavior a nested pre-scroll of -1000 pixels upward so its
                // offset is pushed to fully expanded at once, alongside the animated setExpanded
                // call.
                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, -1000, consumed);
            }

            // A fresh load starts at page 1 with an empty list, so updateChange treats the reply
            // as a first page and builds a new adapter.
            observation_currentPage = 1;
            startShimmer();
            if (listObservations != null) listObservations.clear();
            checkParamsAndCallForListing(null, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back link is shown only when the parent is the snagging fragment; with other parents
        // it keeps the visibility from the layout.
        if (isFromSnagging) {
            if (getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                tvBackSnagging.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Placeholder shimmer is used only under the snagging parent; elsewhere the list stays visible
     * while loading.
     */
    private void startShimmer() {
        try {
            if (isFromSnagging && getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                // Clears any earlier no-data message so it does not show behind the placeholders.
                tvDefaultMessage.setText("");
                addPlaceHolder();
                shimmerFrameLayout.setVisibility(View.VISIBLE);
                lvDefectForm.setVisibility(View.GONE);
                shimmerFrameLayout.startShimmer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses startShimmer under the same condition; updateChange calls it on each reply of
     * operation type 63 or 59.
     */
    private void stopShimmer() {
        try {
            if (isFromSnagging && getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                shimmerFrameLayout.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmer();
                lvDefectForm.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws rows that may have changed while the fragment was paused, and posts
     * FilterVisibilityEvent with true on every resume.
     */
    @Override
    public void onResume() {
        AdoddleLog.e("LOG", "On resumeonResume of HomeFragment");
        if (adapterDefectFormList != null)
            adapterDefectFormList.notifyDataSetChanged();

        super.onResume();
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds views from the inflated layout; runs once per instance because onCreateView caches the
     * view.
     */
    private void setLayoutViews(View view) {
        lvDefectForm = (TabletCustomListView) view.findViewById(R.id.lvDefectForm);
        rlNormalDefectFormList = (RelativeLayout) view.findViewById(R.id.rlNormalDefectFormList);
        llMain = (ConstraintLayout) view.findViewById(R.id.llMain);
        shimmerFrameLayout = view.findViewById(R.id.shimmerFrame);
        tvBackSnagging = (TextView) view.findViewById(R.id.tvBackSnagging);
        tvBackSnagging.setOnClickListener(this);
        tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);
        // Registers the list with the host activity for context menus.
        activity.registerForContextMenu(lvDefectForm);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srLayout);
        mSwipeRefreshLayout.setColorSchemeColors(activity
                .getResources().getColor(R.color.toolbar_blue));
        // Swipes go through pullToRefresh, which ignores them while mIsSwipeEnable is false.
        mSwipeRefreshLayout
                .setOnRefreshListener(() -> pullToRefresh());
    }

    /**
     * mIsSwipeEnable starts false and becomes true only when a reply reaches updateChange, so
     * swipes before the first reply do nothing; a later swipe clears the list and reloads from
     * record 0.
     */
    private void pullToRefresh() {
        if (!mIsSwipeEnable)
            return;

        refreshAllList(true);
    }

    /**
     * tvBackSnagging is the only view given this click listener here; it acts as Back only under
     * the snagging parent.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBackSnagging:
                if (getParentFragment() != null && getParentFragment() instanceof PhoneBaseSnaggingFragment) {
                    getActivity().onBackPressed();
                }

                break;
        }
    }

    /**
     * Opens the inline response dialog for the chosen status and then stretches its window to
     * match the parent in both directions. The parent is then asked for workspace settings of the
     * form's project.
     */
    @Override
    public void onInLineStatusItemClick(Object formDetailsVO, int statusSelectedPosition, PFStatusVO pfStatusVO, List<PFStatusVO> list) {
        mInLineDefectResponseDialog = new InLineDefectResponseDialog(activity, list, this, (FormDetailsVO) formDetailsVO, pfStatusVO);
        mInLineDefectResponseDialog.setCancelable(true);
        mInLineDefectResponseDialog.show();
        mInLineDefectResponseDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            if (mIWorkspaceSettingsListener != null) {
                mIWorkspaceSettingsListener.getWorkspaceSettings(((FormDetailsVO) formDetailsVO).getProjectId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses what the inline status button does from the template type and app builder id, after
     * storing the row and button for a later status reply.
     */
    @Override
    public void onInLineStatusButtonClick(FormDetailsVO formDetailsVO, Button btnStatus) {

        // The toOpen action name is derived from the row's actions and sent in the bundle to
        // whichever view is opened.
        formDetailsVO.setToOpen(TaskURLHelper.getActionNameFromActions(formDetailsVO.getActions()));
        mSelectedObservation = formDetailsVO;
        this.btnStatus = btnStatus;
        Bundle newBundle = new Bundle();
        newBundle.putString("project_id", formDetailsVO.getProjectId());
        newBundle.putLong("observationId", formDetailsVO.getObservationId());
        newBundle.putString("formId", formDetailsVO.getFormId());
        newBundle.putString("msgId", formDetailsVO.getMsgId());
        newBundle.putString("toOpen", formDetailsVO.getToOpen());

        // Template type 2 with app builder id SNG-DEF opens the defect form in a web view through
        // the parent, which must be a CommonDefectBaseFragment for the cast to succeed.
        if (formDetailsVO.getTemplateType() == 2 && formDetailsVO.getAppBuilderId() != null
                && formDetailsVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {
            newBundle.putString("defect_form_title", "Defect Form");
            ((CommonDefectBaseFragment) getParentFragment()).openDefectViewInWebView(newBundle, formDetailsVO);
        } else if (formDetailsVO.getTemplateType() == 1 && formDetailsVO.getAppBuilderId() != null
                && formDetailsVO.getAppBuilderId().equalsIgnoreCase("SNG-DEF")) {

            // Template type 1 with SNG-DEF shows the status pop-up instead, using cached statuses
            // for the project when there are any, or else requesting them with this fragment as
            // listener. Any other combination opens the view for other forms.
            HashMap hashMap = new HashMap();
            hashMap.put("selectedProjectIds", formDetailsVO.getProjectId());

            if (!CommonUtilities.isStatusAvailableByProjectId(formDetailsVO.getProjectId())) {
                Defect_BO.getStatusesByProjectId(PhoneDefectFormListFragment.this, hashMap, true);
            } else {
                List<PFStatusVO> pfStatusVO = CommonUtilities.getStatusByProjectId(formDetailsVO.getProjectId());
                adapterDefectFormList.showPopUp(pfStatusVO, mSelectedObservation, btnStatus);
            }

        } else {
            ((CommonDefectBaseFragment) getParentFragment()).openDefectViewInWebviewForOtherForms(newBundle, formDetailsVO);
        }

        // Workspace settings for the row's project are requested after whichever branch ran; an
        // exception from the parent is only logged.
        try {
            if (mIWorkspaceSettingsListener != null) {
                mIWorkspaceSettingsListener.getWorkspaceSettings(formDetailsVO.getProjectId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles Defect_BO replies by posting all work to the UI thread. Only business category 3 is
     * handled, and within it operation types 63 and 59 for listings, 24 for statuses and 10 for a
     * form update.
     */
    @Override
    public void updateChange(String result, final ResponseVO responseVO_) {
        try {
            final String operationType = responseVO_.getOPERATION_TYPE();
            String businessCategory = responseVO_.getBUSINESS_CATEGORY();
            // Any reply re-enables pull-to-refresh, including one of an unhandled operation type.
            mIsSwipeEnable = true;
            activity.runOnUiThread(() -> {
                try {
                    switch (businessCategory) {
                        case "3":
                            switch (operationType) {
                                case "63":
                                case "59":
                                    stopShimmer();
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    // A null or empty result skips parsing and keeps the old rows,
                                    // but the completion event below is still posted.
                                    if (result != null && !result.isEmpty()) {
                                        defectListJsonObject = new Gson().fromJson(result, new TypeToken<AJSONObject>() {
                                        }.getType());
                                        if (defectListJsonObject != null) {
                                            JSONObject paramData = new JSONObject(responseVO_.getRESPONSE_DATA().getPARAMDATA());
                                            // recordStartFrom 0 marks a first page. The adapter is
                                            // rebuilt when nothing is loaded yet or the request's
                                            // param data carries forPullToResponse true; otherwise
                                            // the rows are merged into the existing list.
                                            if (defectListJsonObject.recordStartFrom == 0) {
                                                if (listObservations == null || listObservations.isEmpty() || paramData.optBoolean("forPullToResponse", false)) {
                                                    if (defectListJsonObject.data != null && !defectListJsonObject.data.isEmpty()) {
                                                        // The reply's list becomes the backing list by
                                                        // reference; an empty reply gets a new empty list so
                                                        // the adapter never holds null.
                                                        listObservations = defectListJsonObject.data;
                                                    } else {
                                                        listObservations = new ArrayList<>();
                                                    }

                                                    // The adapter allows creating defects only when a
                                                    // project id is set and create permission was
                                                    // granted; onEvent(FormTypeEvent) can change that
                                                    // permission later.
                                                    adapterDefectFormList = new Tablet_Adapter_DefectFormList(activity, listObservations,
                                                            PhoneDefectFormListFragment.this, false,
                                                            (projectId != null && !projectId.equals("") && hasCreateDefectPermission), locationId);

                                                    lvDefectForm.setUpAdapter(adapterDefectFormList);
                                                    // End-of-list callbacks go to loadData from here on.
                                                    lvDefectForm.setListener(PhoneDefectFormListFragment.this);
                                                } else {
                                                    processExistingData(defectListJsonObject.data);
                                                }
                                            } else {
                                                // Later pages are appended by the list view, which
                                                // is also given totalDocs when removing its footer;
                                                // an empty later page only triggers a redraw.
                                                if (defectListJsonObject.data != null && !defectListJsonObject.data.isEmpty()) {
                                                    lvDefectForm.addNewData(defectListJsonObject.data, (int) defectListJsonObject.totalDocs);
                                                    lvDefectForm.removeFooterview((int) defectListJsonObject.totalDocs);
                                                }
                                                adapterDefectFormList.notifyDataSetChanged();
                                            }
                                            // Clears the list view's load-more flag after each
                                            // parsed listing reply.
                                            lvDefectForm.setLoadmore(false);
                                            // The no-data message shows only for an empty first
                                            // page; an empty later page clears it instead.
                                            if (listObservations != null && listObservations.size() == 0 && defectListJsonObject.recordStartFrom == 0)
                                                tvDefaultMessage.setText(activity.getResources().getString(R.string.data_not_available_message));
                                            else tvDefaultMessage.setText("");
                                        }
                                    }
                                    // Posted after each 63 or 59 reply that did not throw, even an
                                    // empty one.
                                    EventBus.getDefault().post(new CompleteFilteredDataLoading());
                                    break;
                                case "24":
                                    try {
                                        // Statuses are read from the statusStyleVO array, cached
                                        // under the last tapped row's project id and shown in the
                                        // pop-up against the saved button.
                                        JSONArray mainAarrayResponse = new JSONObject(result).getJSONArray("statusStyleVO");

                                        List<PFStatusVO> list = new Gson().fromJson(mainAarrayResponse.toString(), new TypeToken<List<PFStatusVO>>() {
                                        }.getType());

                                        CommonUtilities.insertStatusByProjectId(mSelectedObservation.getProjectId(), list);
                                        adapterDefectFormList.showPopUp(list, mSelectedObservation, btnStatus);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "10":
                                    // A result of the text 500 is treated as failure and shown as
                                    // a toast; any other text goes to the create-form listener and
                                    // closes the inline dialog.
                                    if (!result.equalsIgnoreCase("500")) {
                                        mCreateFormListener.onFormUpdatedSuccessFully(result);
                                        if (mInLineDefectResponseDialog != null) {
                                            mInLineDefectResponseDialog.dismiss();
                                        }
                                    } else {
                                        CommonUtilities.showToast(activity,
                                                activity.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT);
                                    }
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    // After any failure in handling, the adapter is still redrawn so it matches
                    // the current backing list.
                    if (adapterDefectFormList != null) adapterDefectFormList.notifyDataSetChanged();
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Replaces rows matching by observation id or offline form id, and prepends the rest.
    private void processExistingData(ArrayList<FormDetailsVO> tempList) {
        // Runs the merge on an io scheduler and redraws on the main thread when it completes.
        // Example: list [A id 1, B id 2] and reply [B2 id 2, C id 3] give [C, A, B2]; several new
        // rows are each put at index 0, so they end up in reverse reply order.
        Observable<Integer> observable = Observable.create(emitter -> {
            if (listObservations != null && !listObservations.isEmpty()) {
                for (FormDetailsVO formDetailsVO : tempList) {
                    int index = Iterables.indexOf(listObservations,
                            formDetailsVO1 -> formDetailsVO1.getObservationId() == formDetailsVO.getObservationId() || formDetailsVO1.getFormId().equalsIgnoreCase(formDetailsVO.getOfflineFormId()));
                    if (index != -1) {
                        listObservations.set(index, formDetailsVO);
                    } else {
                        listObservations.add(0, formDetailsVO);
                    }
                }
            }

            emitter.onComplete();
        });
        Observer<Integer> integerObservable = new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (adapterDefectFormList != null)
                    adapterDefectFormList.notifyDataSetChanged();
            }
        };

        // Work runs on Schedulers.io(), while onComplete and its redraw are delivered on the
        // Android main thread.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integerObservable);
    }

    @Override
    public void updateOfflineData(Object data, String dataType) {
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO_) {
        // The progress bar for requests belongs to the parent, which must implement IDoublePane
        // for the cast to succeed.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO_);
    }

    /**
     * Called by the list at its end. It returns without a request once the loaded rows equal
     * totalDocs; otherwise the page is the row count divided by 25 plus one, e.g. 50 rows and 60
     * rows both give page 3, and getDataListing starts at record 50 or 60.
     */
    @Override
    public void loadData(final Adapter adapter) {
        try {
            if (defectListJsonObject != null
                    && defectListJsonObject.totalDocs == listObservations.size())
                return;

            observation_currentPage = listObservations.size() / 25 + 1;
            lvDefectForm.setLoadingView(R.layout.progress_bar_footer);
            checkParamsAndCallForListing(null, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a page request is sent or an error is logged, but not after the early
        // return, so a fully loaded list keeps swiping enabled.
        mIsSwipeEnable = false;
    }

    @Subscribe
    public void onEvent(final ProjectFilterEvent projectFilterEvent) {
        AdoddleLog.d("Log", "Project Filter defect");
        try {
            refreshAllList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With flag true the list is cleared and redrawn before the request so no stale rows show;
     * with false the rows stay and the request continues from the current row count. Both cases
     * pass isNPLRefresh true to Defect_BO.
     */
    public void refreshAllList(boolean flag) {
        try {
            if (listObservations != null && flag) listObservations.clear();
            try {
                if (adapterDefectFormList != null && flag)
                    adapterDefectFormList.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkParamsAndCallForListing(null, flag, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(final DefectSyncStatusEvent defectSyncStatusEvent) {

    }

    @Subscribe
    public void onEvent(final ObservationListEvent observationListEvent) {

    }

    @Subscribe(sticky = true)
    public void onEvent(final LocationAndDefectListEvent event) {

    }

    @Subscribe
    public void onEvent(final OrientationChangeEvent event) {
    }

    @Subscribe
    public void onEvent(final JsonParamEvent jsonParamEvent) {
    }

    @Subscribe
    public void onEvent(Boolean isPlanview) {
        isInPlanViewMode = isPlanview;
    }

    @Subscribe
    public void onEvent(final FormTypeEvent formTypeEvent) {
        hasCreateDefectPermission = checkCreateFormPermission(formTypeEvent.getListFormTypes());
        if (adapterDefectFormList != null)
            adapterDefectFormList.setPermission(hasCreateDefectPermission);
    }

    /**
     * Looks only at the first form type. A null or empty list gives false; with a list, being
     * online gives true whatever the flag, and offline the first entry's canCreateForm flag
     * decides.
     */
    private boolean checkCreateFormPermission(ArrayList<ProjectFormTypeVO> projectFormTypeVOS) {
        if (projectFormTypeVOS != null && !projectFormTypeVOS.isEmpty()) {
            ProjectFormTypeVO projectFormTypeVO = projectFormTypeVOS.get(0);
            if (CommonUtilities.isUserOnline(activity)) return true;

            if (projectFormTypeVO != null && projectFormTypeVO.isCanCreateForm())
                return true;
        }
        return false;
    }

    /**
     * Rebuilds the placeholder content each time as one vertical column of 11 placeholder rows,
     * since j runs from 0 to 10 inclusive.
     */
    private void addPlaceHolder() {
        shimmerFrameLayout.removeAllViews();
        LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        LinearLayout rowOfItemsLayout = new LinearLayout(shimmerFrameLayout.getContext());
        rowOfItemsLayout.setLayoutParams(indicatorLayoutParams);
        rowOfItemsLayout.setOrientation(LinearLayout.VERTICAL);
        shimmerFrameLayout.addView(rowOfItemsLayout);

        for (int j = 0; j <= 10; j++) {
            rowOfItemsLayout.addView(LayoutInflater.from(getContext())
                    .inflate(R.layout.item_placeholder_defect_form, rowOfItemsLayout, false));
        }
    }

    @Subscribe
    public void onEvent(final FilterReceivedEvent filterReceivedEvent) {
        try {
            if (filterReceivedEvent.getSelectedTab() == 2 && CommonUtilities.isNullOrEmpty(filterString)) {
                if (CommonUtilities.isJSONValid(filterReceivedEvent.getResponseVO().getRESPONSE_DATA().getDATA())) {
                    filterString = String.valueOf(filterReceivedEvent.getResponseVO().getRESPONSE_DATA().getDATA());
                    checkParamsAndCallForListing(null, true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes sure filterString is set before listing. When it is empty, the cached
     * defect_filter_response supplies its fieldsColumns array; when nothing is cached, the host
     * activity, which must be a BasePhoneActivity, is asked for filter data and no request is made
     * now.
     */
    private void checkParamsAndCallForListing(HashMap parammap, boolean needToRefresh, boolean isNPLRefresh) {
        try {

            if (filterString == null || filterString.equals("")) {
                if (ApplicationStore.getFilterMap().get("defect_filter_response") == null) {
                    ((BasePhoneActivity) getActivity()).getFilterData();
                } else {
                    try {
                        JSONObject object = new JSONObject(ApplicationStore.getFilterMap().get("defect_filter_response"));
                        filterString = object.getJSONArray("fieldsColumns").toString();
                        getDataListing(parammap, needToRefresh, isNPLRefresh);

                    } catch (JSONException e) {
                        // A cached response that fails to parse or has no fieldsColumns array ends
                        // here with nothing requested.
                        e.printStackTrace();
                    }
                }
            } else {
                getDataListing(parammap, needToRefresh, isNPLRefresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the request map, creating one when none is given, with fixed sorting by the updated
     * timestamp, newest first.
     */
    private void getDataListing(HashMap parammap, boolean needToRefresh, boolean isNPLRefresh) {
        try {
            if (parammap == null)
                parammap = new HashMap();

            parammap.put("fieldsColumns", filterString);
            parammap.put("filterStatus", selectedStatusName);
            // For the status Other, the main statuses from the arguments are sent as
            // notInStatusFields.
            if (selectedStatusName != null && selectedStatusName.equalsIgnoreCase("Other")) {
                if (getArguments() != null && getArguments().containsKey("mainStatusesString")) {
                    parammap.put("notInStatusFields", getArguments().get("mainStatusesString"));
                }
            }

            parammap.put("searchProjectIds", searchProjectIds);
            parammap.put("sortField", "updated");
            parammap.put("sortOrder", "desc");
            parammap.put("sortFieldType", "timestamp");


            // Scope ids are added only when not empty, so a missing project, folder or location
            // leaves the key out rather than sending an empty value.
            if (projectId != null && !projectId.isEmpty())
                parammap.put("projectId", projectId);
            if (folderId != null && !folderId.isEmpty())
                parammap.put("folderId", folderId);
            if (locationId != null && !locationId.isEmpty())
                parammap.put("locationId", locationId);

            parammap.put("currentPageNo", String.valueOf(observation_currentPage));
            // A refresh starts at record 0; otherwise the start is the current row count, e.g. 50
            // loaded rows ask for records from 50. Both cases send a batch size of 25 and
            // forPullToResponse as the text true.
            if (needToRefresh) {
                parammap.put("recordStartFrom", 0);
                parammap.put("forPullToResponse", String.valueOf(true));
                parammap.put("recordBatchSize", String.valueOf(25));
            } else {
                parammap.put("recordStartFrom", listObservations.size());
                int totalRecords = listObservations.size() > 25 ? listObservations.size() / 25 : 25;
                parammap.put("forPullToResponse", String.valueOf(true));
                parammap.put("recordBatchSize", String.valueOf(25));
            }

            // Dashboard launches use the open-status listing call and all others the status-wise
            // listing; both get this fragment as listener.
            if (isfromDashboard) {
                Defect_BO.getOpenStatusWiseFormList(parammap, this, isNPLRefresh);
            } else {
                Defect_BO.getStatusWiseFormsList(parammap, this, isNPLRefresh);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
