/*
 * Fills a tablet dashboard with four paged panels: project discussions, forms, observations and
 * the user's task list. Requests go out through the business-object classes from
 * onActivityCreated, from scroll-to-end callbacks and from the project filter event. Every
 * response comes back through updateChange, which moves to the UI thread and branches on the
 * response's business category: "1" discussions, "2" forms, "3" observations, "4" incomplete
 * actions and "9" tasks. Per-list page counters and load-more flags are shared between the request
 * side and updateChange, so each response can be treated either as a first page that replaces the
 * list or as a later page that is appended. Row clicks are forwarded to the parent fragment and
 * panel clicks to the hosting DashboardActivity.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Actions_BO;
import com.fennorio.adoddle.BusinessObjects.Dashboard_BO;
import com.fennorio.adoddle.BusinessObjects.Defect_BO;
import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.Native.DefectManagerUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.DashboardActivity;
import com.fennorio.adoddle.adapter.Adapter_IncompleteActionsList;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DashBoard_Forms;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Dashboard_Discussion;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_DefectFormList;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_FormsList;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_IncompleteActionsList;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.event.ActionListEvent;
import com.fennorio.adoddle.event.DashBoardDiscussionEvent;
import com.fennorio.adoddle.event.DashBoardFormEvent;
import com.fennorio.adoddle.event.ProjectFilterEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.AJSONObject;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.IncompleteActionsVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.task.Criteria;
import com.fennorio.adoddle.models.task.TaskListRequestVO;
import com.fennorio.adoddle.models.task.TaskTO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_TaskList;
import com.fennorio.adoddle.phone.views.SimpleDividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.views.Tablet.TabletCustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the network callback (NativeChangeListener) and as the endless-scroll listener for the
 * three TabletCustomListView panels. It also receives EventBus events while it is registered, from
 * onAttach until onDestroy.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, NativeChangeListener, AdapterView.OnItemClickListener, TabletCustomListView.EndlessListener {
    private Activity activity;
    /**
     * Backing list for the discussions panel; onItemClick indexes it by row position, so it must
     * hold the same rows the discussion adapter shows.
     */
    private ArrayList<CommentDetailsVO_Actions> listComments = new ArrayList();
    private ArrayList<FormDetailsVO> listForms = new ArrayList();
    /**
     * Backing list for the observations panel. Later pages are appended to it together with the
     * list view, so that positions in onItemClick stay aligned.
     */
    private ArrayList<FormDetailsVO> listObservations = new ArrayList();
    /**
     * Untyped list: category "4" responses fill it with documents, comments and forms one after
     * another, and onItemClick reads from it by position.
     */
    private ArrayList incompleteActionsList = new ArrayList();
    private RecyclerView lvActions;
    private OnDashboardDiscussionClickListener mOnDashboardDiscussionClickListener;
    private TabletCustomListView lvDefects;
    private TabletCustomListView lvDiscussions;
    private TabletCustomListView lvForms;
    /**
     * Discussion and form page numbers start at 1. The record offset sent is (page - 1) * 25, so
     * page 3 asks for records from 75.
     */
    private int disc_currentPage = 1;
    private int form_currentPage = 1;
    private WebView wvReport;
    private Tablet_Adapter_Dashboard_Discussion adapter_dashboard_discussion = null;
    private Tablet_Adapter_FormsList adapter_dashboard_form = null;
    private Tablet_Adapter_DefectFormList adapterDefectFormList;
    private TextView tvDefaultDiscussion;
    private TextView tvDefaultAction;
    private TextView tvDefaultApp;
    private TextView tvDefaultDefect;
    private OnDefectFormListItemListener mOnDefectFormListItemListener;
    private Tablet_Adapter_IncompleteActionsList adapter_incompleteActionsList;


    /**
     * Scroll bookkeeping written by the RecyclerView listener on every downward scroll and used
     * only to detect the end of the task list.
     */
    private int visibleItemCount;
    private int pastVisiblesItems, totalItemCount;
    /**
     * Observation page number. It uses the same 25-record offset rule as discussions and forms, so
     * page 2 starts at 25.
     */
    private int observation_currentPage = 1;
    /**
     * Task page number. Its offset is (page - 1) * RECORD_BATCH_SIZE, so page 2 starts at record
     * 50.
     */
    private int myTaskPageNumber = 1;
    /**
     * Used both as the record limit of each task request and as the step between task page
     * offsets, so the two stay consistent.
     */
    private int RECORD_BATCH_SIZE = 50;
    /**
     * Gate for task paging. True means another page may be requested. The scroll listener sets it
     * false after sending a request, and updateChange sets it true again when an appended page
     * arrives.
     */
    private boolean myTaskloading = true;
    private TabletActionListFragment.OnActionsItemClickListener mOnActionsItemClickListener;
    private TabletFormListFragment.OnFormListItemClickListener mOnFormListItemClickListener;
    /**
     * Set only when the first task page has elements. mMyTaskVOs is the list handed to
     * Phone_Adapter_TaskList, and later pages are appended to that same list.
     */
    protected TaskTO mMyTaskTO;
    private ArrayList<TaskVO> mMyTaskVOs;
    private Phone_Adapter_TaskList mPhone_adapter_myTaskList;
    private LinearLayoutManager mLayoutManager;


    // Load more variables

    private boolean isDiscussionLoadMore, isFormsLoadMore;

    private IBaseTaskListener baseListener;

    /**
     * This listener is passed to Phone_Adapter_TaskList when the first task page is bound, so it
     * should be set before that response arrives.
     */
    public void setBaseListener(IBaseTaskListener baseListener) {
        this.baseListener = baseListener;
    }

    /**
     * Starts the task list again from page 1, offset 0. A zero record start makes updateChange
     * take the first-page branch and bind a new adapter. The scroll gate is left as it is.
     */
    public void refreshTaskList() {
        myTaskPageNumber = 1;
        int limitIndex = (myTaskPageNumber - 1) * RECORD_BATCH_SIZE;
        HashMap paramMap = generateParamForTab(limitIndex);
        // Every task request carries the MYTASK flag next to the serialized search criteria.
        paramMap.put("MYTASK", 1);
        Task_BO.getTaskList(this, paramMap, true);
    }


    /**
     * Requires the parent fragment to implement all four listener interfaces; otherwise these
     * casts throw ClassCastException during attach. It also keeps the context as an Activity,
     * which later code uses for resources, runOnUiThread and adapters.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        mOnDefectFormListItemListener = (OnDefectFormListItemListener) getParentFragment();
        mOnActionsItemClickListener = (TabletActionListFragment.OnActionsItemClickListener) getParentFragment();
        mOnFormListItemClickListener = (TabletFormListFragment.OnFormListItemClickListener) getParentFragment();
        mOnDashboardDiscussionClickListener = (OnDashboardDiscussionClickListener) getParentFragment();

        // Registration lets the @Subscribe methods receive events. The matching unregister is in
        // onDestroy, so events can still arrive after the view is destroyed.
        EventBus.getDefault().register(this);

    }


    /**
     * Reads the project_id argument and builds a request JSON for the DC-wise project URL using
     * the session id. Any exception, such as missing arguments, is caught and printed, so creation
     * continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String selectedProject = getArguments().getString("project_id");
            UserSessionProfile usp = CommonUtilities.getUsp();
            HashMap<String, String> paramMap = new HashMap();
            paramMap.put("ASessionID", usp.getaSessionId());
            String queryString = CommonUtilities.getRequestJson(
                    IAdoddleURLConstants.DC_WISE_PROJECT_URL_LIST, paramMap);
            DefectManagerUtilities du = new DefectManagerUtilities();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The layout is inflated without a parent root. If setLayoutViews throws, the view is still
     * returned but only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, null);
        try {
            setLayoutViews(v);
            // The report web view is hidden on every creation.
            wvReport.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Sends the four initial requests: discussions page 1 from offset 0, observations page 1
     * sorted by updated time descending, the first 50 tasks, and forms page 1 from offset 0. Each
     * result returns through updateChange, matched by its business category.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            Dashboard_BO.getProjectDiscussions(this, disc_currentPage, 0, true);

            HashMap paramMap = new HashMap();
            paramMap.put("currentPageNo", String.valueOf(observation_currentPage));
            // Offset for page 1 is (1 - 1) * 25 = 0, which updateChange reads back as
            // recordStartFrom 0 and treats as a first page.
            paramMap.put("recordStartFrom", String.valueOf((observation_currentPage - 1) * 25));
            paramMap.put("sortField", "updated");
            paramMap.put("sortOrder", "desc");
            paramMap.put("sortFieldType", "timestamp");

            Defect_BO.getObservationList(paramMap, this, true);
            // myTaskPageNumber is 1 here, so the record start is 0.
            HashMap paramMap1 = generateParamForTab((myTaskPageNumber - 1) * RECORD_BATCH_SIZE);
            paramMap1.put("MYTASK", 1);
            Task_BO.getTaskList(this, paramMap1, true);
            Dashboard_BO.getProjectForms(this, form_currentPage, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three fixed task filters: a StatusId criterion, an AssigneeId criterion holding
     * the logged-in user's id, and an EntityType criterion. It reads the login through activity,
     * so it must not run before onAttach.
     */
    private ArrayList<Criteria> setFilterDefaultValue() {
        ArrayList<Criteria> crList = new ArrayList<>();
        Criteria mCriteria1 = new Criteria("StatusId", new Object[]{0},
                1);
        crList.add(mCriteria1);
        Criteria mCriteria = new Criteria("AssigneeId",
                new Object[]{CommonUtilities.getLoginVO(activity)
                        .getUsp().getUser_id()}, 1);
        crList.add(mCriteria);
        Criteria mCriteria2 = new Criteria("EntityType", new Object[]{5, 2,
                1}, 1);
        crList.add(mCriteria2);
        return crList;
    }

    /**
     * The argument is used only as the record start offset. The request object is serialized with
     * Gson into searchCriteria. In category "9" updateChange parses the same string back from the
     * response's PARAMDATA, and its record start tells the first page (0) from a later one.
     */
    public HashMap generateParamForTab(int maxArtifactID) {
        HashMap paramMap = new HashMap();
        TaskListRequestVO mTaskListRequestVO = new TaskListRequestVO();
        mTaskListRequestVO.setCriteria(setFilterDefaultValue());
        mTaskListRequestVO.setGroupField(1);
        // Each task request asks for up to RECORD_BATCH_SIZE records, with grouping on field 1 and
        // at most 10 records per group.
        mTaskListRequestVO.setGroupRecordLimit(10);
        mTaskListRequestVO.setRecordLimit(RECORD_BATCH_SIZE);
        mTaskListRequestVO.setRecordStart(maxArtifactID);
        String tasklistData = new Gson().toJson(mTaskListRequestVO);
        paramMap.put("searchCriteria", tasklistData);
        paramMap.put("isFromMyTask", "true");
        return paramMap;
    }

    /**
     * Binds the panels. Discussions get the endless listener at once. Forms and observations get
     * it only when their first page is bound in updateChange or setDataInListview, so those two
     * cannot ask for more until data has arrived.
     */
    private void setLayoutViews(View v) {
        lvActions = (RecyclerView) v.findViewById(R.id.lvActions);
        mLayoutManager = new LinearLayoutManager(activity);
        lvActions.setLayoutManager(mLayoutManager);
        // The task panel is a RecyclerView with a linear manager; the scroll listener below reads
        // item counts from mLayoutManager.
        lvActions.addItemDecoration(new SimpleDividerItemDecoration(activity));
        lvDiscussions = (TabletCustomListView) v
                .findViewById(R.id.lvDiscussions);
        lvDiscussions.setListener(this);
        lvDiscussions.setOnItemClickListener(this);
        lvDefects = (TabletCustomListView) v.findViewById(R.id.lvDefects);
        lvDefects.setOnItemClickListener(this);
        lvForms = (TabletCustomListView) v.findViewById(R.id.lvForms);

        lvForms.setOnItemClickListener(this);
        wvReport = (WebView) v.findViewById(R.id.wvReport);
        tvDefaultAction = (TextView) v.findViewById(R.id.tvDefaultActionMessage);
        tvDefaultDefect = (TextView) v.findViewById(R.id.tvDefaultDefectMessage);
        tvDefaultDiscussion = (TextView) v.findViewById(R.id.tvDefaultDiscussionMessage);
        tvDefaultApp = (TextView) v.findViewById(R.id.tvDefaultFormMessage);
        LinearLayout llDashboardActions = (LinearLayout) v.findViewById(R.id.llDashboardActions);
        LinearLayout llDashboardDefects = (LinearLayout) v.findViewById(R.id.llDashboardDefects);
        LinearLayout llDashboardApps = (LinearLayout) v.findViewById(R.id.llDashboardApps);
        // Panel headers open the full screens through the host activity in onClick.
        llDashboardActions.setOnClickListener(this);
        llDashboardDefects.setOnClickListener(this);
        llDashboardApps.setOnClickListener(this);

        lvActions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. Layout passes and upward scrolls arrive with
                // dy <= 0 and are ignored.
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (myTaskloading) {
                        // The end is reached when the first visible position plus the visible
                        // count covers the total. Example: first visible 42, 8 children, 50 items
                        // gives 50 >= 50, so page 2 is requested with offset 50.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            try {
                                if (mPhone_adapter_myTaskList != null) {
                                    // Shows the loading footer in the task adapter until the
                                    // appended page arrives.
                                    mPhone_adapter_myTaskList.setLoadMore(true);
                                    mPhone_adapter_myTaskList.notifyDataSetChanged();
                                }
                                myTaskPageNumber++;
                                int limitIndex = (myTaskPageNumber - 1) * RECORD_BATCH_SIZE;
                                HashMap paramMap1 = generateParamForTab(limitIndex);
                                paramMap1.put("MYTASK", 1);
                                Task_BO.getTaskList(DashboardFragment.this, paramMap1, true);
                                // Closes the gate so further scroll events do not send duplicate
                                // requests for the same page.
                                myTaskloading = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the EventBus, matching the register call made in onAttach.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Replaces incompleteActionsList with the list carried by the event.
     */
    @Subscribe
    public void onEvent(ActionListEvent actionListEvent) {
        try {
            incompleteActionsList = actionListEvent.getIncompleteActionsList();
            if (incompleteActionsList != null && incompleteActionsList.size() > 0) {
                Adapter_IncompleteActionsList adapter = new Adapter_IncompleteActionsList(activity, incompleteActionsList, this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Swaps the discussion list for the event's list and binds a new adapter only when the list is
     * non-empty. A null or empty list leaves the current adapter showing.
     */
    @Subscribe
    public void onEvent(DashBoardDiscussionEvent discussionEvent) {
        try {

            listComments = discussionEvent.getList();
            if (listComments != null && listComments.size() > 0) {
                Tablet_Adapter_Dashboard_Discussion adapter = new Tablet_Adapter_Dashboard_Discussion(activity, listComments);
                lvDiscussions.setUpAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Replaces listForms and binds a forms adapter when the list is non-empty. The activity bus is
     * handed to the adapter only when the host is a DashboardActivity.
     */
    @Subscribe
    public void onEvent(DashBoardFormEvent dashboardFormEvent) {
        try {
            listForms = dashboardFormEvent.getList();
            if (listForms != null && listForms.size() > 0) {
                adapter_dashboard_form = new Tablet_Adapter_FormsList(activity, listForms, mOnFormListItemClickListener, true);
                lvForms.setAdapter(adapter_dashboard_form);
                if (getActivity() instanceof DashboardActivity) {
                    adapter_dashboard_form.setActivityBus(((DashboardActivity) getActivity()).getAcitivtyBus());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Each panel header forwards to the host activity with its own fixed argument. The cast
     * assumes the host is a DashboardActivity and throws ClassCastException for any other host.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDashboardActions:
                ((DashboardActivity) activity).onActionClick(10);
                break;
            case R.id.llDashboardDefects:
                ((DashboardActivity) activity).onDefectClick(556);
                break;
            case R.id.llDashboardApps:
                ((DashboardActivity) activity).onAppClick(8);
                break;

            default:
                break;
        }

    }

    /**
     * Routes a row click by the id of the list view and looks up the item by position in that
     * panel's backing list, so the lists must match what each adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int pos, long id) {
        switch (parent.getId()) {
            case R.id.lvDiscussions:
                mOnDashboardDiscussionClickListener
                        .onDiscussionItemClick(listComments.get(pos));
                break;
            case R.id.lvDefects:
                mOnDefectFormListItemListener
                        .onDefectListRowClick(listObservations.get(pos), pos);
                break;
            case R.id.lvActions:
                mOnActionsItemClickListener
                        .onActionListItemClick(incompleteActionsList.get(pos), pos);
                break;
            case R.id.lvForms:
                mOnFormListItemClickListener
                        .onFormListItemClick(listForms.get(pos));
                break;
        }

    }

    /**
     * Called by a TabletCustomListView when its end is reached. The adapter's type decides which
     * panel shows a loading footer and which next page is requested.
     */
    @Override
    public void loadData(final Adapter mAdapter) {
        if (mAdapter instanceof Tablet_Adapter_Dashboard_Discussion) {
            lvDiscussions.setLoadingView(R.layout.progress_bar_footer);
        } else if (mAdapter instanceof Tablet_Adapter_FormsList) {
            lvForms.setLoadingView(R.layout.progress_bar_footer);
        } else if (mAdapter instanceof Tablet_Adapter_DefectFormList) {
            lvDefects.setLoadingView(R.layout.progress_bar_footer);
        }

        // Requests the next page of the list that reached its end
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                try {
                    if (mAdapter instanceof Tablet_Adapter_Dashboard_Discussion) {
                        // The page is advanced before the request. Example: page 2 sends offset (2
                        // - 1) * 25 = 25, and the flag marks the response as an append.
                        disc_currentPage++;
                        isDiscussionLoadMore = true;
                        Dashboard_BO.getProjectDiscussions(DashboardFragment.this, disc_currentPage, (disc_currentPage - 1) * 25, false);
                    } else if (mAdapter instanceof Tablet_Adapter_FormsList) {
                        // Offline, nothing is requested and the form page counter is not advanced.
                        if (CommonUtilities.isUserOnline(activity)) {
                            form_currentPage++;
                            isFormsLoadMore = true;
                            Dashboard_BO.getProjectForms(DashboardFragment.this, form_currentPage, (form_currentPage - 1) * 25, false);
                        }
                    } else if (mAdapter instanceof Tablet_Adapter_DefectFormList) {
                        // Observation paging has no load-more flag. updateChange tells an appended
                        // page apart by its non-zero recordStartFrom.
                        observation_currentPage++;

                        HashMap paramMap = new HashMap();
                        paramMap.put("currentPageNo", String.valueOf(observation_currentPage));
                        paramMap.put("recordStartFrom", String.valueOf((observation_currentPage - 1) * 25));
                        paramMap.put("sortField", "updated");
                        paramMap.put("sortOrder", "desc");
                        paramMap.put("sortFieldType", "timestamp");
                        Defect_BO.getObservationList(paramMap, DashboardFragment.this, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }


    /**
     * Single result callback for every request. The response may arrive on a background thread, so
     * all view work is posted to the UI thread. Each category block below runs independently; a
     * return inside a block ends the whole run.
     */
    @Override
    public void updateChange(final String resultData, final ResponseVO responseVO) {
        try {
            final String busCat = responseVO.getBUSINESS_CATEGORY();
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A response flagged unsuccessful is dropped before any category handling,
                        // so footers and messages stay as they were.
                        if (responseVO.getSUCCESS().equalsIgnoreCase("false"))
                            return;

                        if (!TextUtils.isEmpty(busCat) && busCat.equals("3")) {
                            // The literal "error_data" result only removes the loading footer, so
                            // the list stops showing progress.
                            if (resultData.equalsIgnoreCase("error_data")) {
                                lvDefects.removeFooterview();
                                return;
                            }

                            AJSONObject aJsonObject = new Gson().fromJson(resultData, new TypeToken<AJSONObject>() {
                            }.getType());
                            // No data at all: the footer is removed. The "not available" text
                            // appears only if this was the first page (offset 0); an empty later
                            // page just clears the text.
                            if (aJsonObject.data == null && isAdded() && !isDetached()) {
                                lvDefects.removeFooterview();
                                if (aJsonObject.recordStartFrom == 0) {
                                    tvDefaultDefect.setText(activity.getResources().getString(R.string.data_not_available_message));
                                } else {
                                    tvDefaultDefect.setText("");
                                }
                                return;
                            }
                            // Offset 0 means a first page. It replaces listObservations, builds a
                            // new adapter and attaches the endless listener. Any other offset
                            // appends the rows to the view and to listObservations alike.
                            if (aJsonObject.recordStartFrom == 0) {
                                if (aJsonObject.data != null && !aJsonObject.data.isEmpty()) {
                                    listObservations = aJsonObject.data;
                                    adapterDefectFormList = new Tablet_Adapter_DefectFormList(activity, listObservations, DashboardFragment.this, true, false, null);
                                    lvDefects.setUpAdapter(adapterDefectFormList);
                                    lvDefects.setListener(DashboardFragment.this);
                                }
                            } else {
                                if (aJsonObject.data != null && !aJsonObject.data.isEmpty()) {
                                    ArrayList<FormDetailsVO> temp = aJsonObject.data;
                                    lvDefects.addNewData(temp);
                                    listObservations.addAll(temp);
                                    lvDefects.removeFooterview();
                                }
                                // Relies on the adapter created by an earlier first page.
                                adapterDefectFormList.notifyDataSetChanged();
                            }

                            if (listObservations != null && listObservations.size() == 0 && isAdded() && !isDetached()) {
                                tvDefaultDefect.setText(activity.getResources().getString(R.string.data_not_available_message));
                            } else tvDefaultDefect.setText("");
                        }
                        if (!TextUtils.isEmpty(busCat) && busCat.equals("1")) {
                            if (resultData.equalsIgnoreCase("error_data")) {
                                lvDiscussions.removeFooterview();
                                return;
                            }
                            // A load-more response parses the data array and appends it. An empty
                            // page removes the footer, which marks the end of the discussions.
                            if (isDiscussionLoadMore) {
                                if (resultData != null && !resultData.isEmpty()) {
                                    JSONObject jsonObject = new JSONObject(resultData);
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    Gson gson = new Gson();
                                    ArrayList<CommentDetailsVO_Actions> list = gson.fromJson(dataArray.toString(), new TypeToken<ArrayList<CommentDetailsVO_Actions>>() {
                                    }.getType());

                                    if (list != null && list.size() > 0) {
                                        lvDiscussions.addNewData(list);
                                    } else {
                                        lvDiscussions.removeFooterview();
                                    }

                                    if (adapter_dashboard_discussion != null) {
                                        adapter_dashboard_discussion.notifyDataSetChanged();
                                    }

                                    isDiscussionLoadMore = false;
                                }

                            } else {
                                // For a first page, listComments is replaced only when the
                                // fragment is attached and the JSON has a data key. Without that
                                // key the "not available" message is shown.
                                JSONObject jsonObject = null;
                                if (resultData != null && !resultData.isEmpty() && isAdded() && !isDetached()) {
                                    jsonObject = new JSONObject(resultData);
                                    if (jsonObject.has("data")) {
                                        JSONArray dataArray = jsonObject.getJSONArray("data");
                                        Gson gson = new Gson();
                                        listComments = gson.fromJson(dataArray.toString(), new TypeToken<ArrayList<CommentDetailsVO_Actions>>() {
                                        }.getType());
                                    } else {
                                        tvDefaultDiscussion.setText(activity.getResources().getString(R.string.data_not_available_message));
                                    }
                                }

                                if (listComments != null && listComments.size() > 0) {
                                    adapter_dashboard_discussion = new Tablet_Adapter_Dashboard_Discussion(activity, listComments);
                                    lvDiscussions.setUpAdapter(adapter_dashboard_discussion);
                                }

                            }


                            // The empty message follows the final state of listComments after
                            // either branch. A non-empty or null list clears the text.
                            if (listComments != null && listComments.size() == 0 && isAdded() && !isDetached()) {
                                tvDefaultDiscussion.setText(activity.getResources().getString(R.string.data_not_available_message));
                            } else tvDefaultDiscussion.setText("");
                        }
                        // Builds one combined list in order: document actions, comment actions,
                        // then communication forms after filtering. The previous contents are
                        // discarded.
                        if (!TextUtils.isEmpty(busCat) && busCat.equals("4")) {
                            Gson gson = new Gson();
                            IncompleteActionsVO incompleteActionsVO = gson.fromJson(resultData, IncompleteActionsVO.class);
                            incompleteActionsList = new ArrayList();
                            if (incompleteActionsVO != null) {
                                if (incompleteActionsVO.getDocuments() != null && incompleteActionsVO.getDocuments().getData() != null && !incompleteActionsVO.getDocuments().getData().isEmpty()) {
                                    incompleteActionsList.addAll(incompleteActionsVO.getDocuments().getData());
                                }
                                if (incompleteActionsVO.getComments() != null && incompleteActionsVO.getComments().getData() != null && !incompleteActionsVO.getComments().getData().isEmpty()) {
                                    incompleteActionsList.addAll(incompleteActionsVO.getComments().getData());
                                }
                                if (incompleteActionsVO.getCommunications() != null && incompleteActionsVO.getCommunications().getData() != null && !incompleteActionsVO.getCommunications().getData().isEmpty()) {
                                    List<FormDetailsVO> formsList = incompleteActionsVO.getCommunications().getData();

                                    List<FormDetailsVO> fieldAppsList = new ArrayList<>();
                                    List<ActionVO> removeFormActionList = new ArrayList<>();

                                    // Field apps are dropped; for other forms the leading non-pending actions are removed
                                    for (FormDetailsVO formVO : formsList
                                            ) {
                                        // Forms whose app type matches "Field", ignoring case, are
                                        // collected for removal after the loop, so the list is not
                                        // changed while it is being iterated.
                                        if (formVO.getAppType().equalsIgnoreCase("Field")) {
                                            fieldAppsList.add(formVO);
                                        } else {
                                            List<ActionVO> userActionList = formVO.getActions();
                                            removeFormActionList = new ArrayList<>();
                                            if (userActionList != null) {
                                                // Strips only the leading actions until the first
                                                // one with status 0. Example: statuses [2, 1, 0, 3]
                                                // remove the first two and keep [0, 3].
                                                for (ActionVO actionVO : userActionList) {
                                                    if (actionVO.getActionStatus() == 0) {
                                                        break;
                                                    } else {
                                                        removeFormActionList.add(actionVO);
                                                    }
                                                }
                                            }
                                            if (!removeFormActionList.isEmpty()) {
                                                // This changes the form's own action list in place,
                                                // so the trimmed actions are gone from the response
                                                // objects too.
                                                formVO.getActions().removeAll(removeFormActionList);
                                            }
                                        }
                                    }

                                    if (!fieldAppsList.isEmpty() && formsList != null) {
                                        formsList.removeAll(fieldAppsList);
                                    }

                                    incompleteActionsList.addAll(formsList);
                                }

                                if (incompleteActionsList != null && incompleteActionsList.size() > 0) {
                                    // The adapter is built only when there are items;
                                    // refreshAllList later clears it.
                                    adapter_incompleteActionsList = new Tablet_Adapter_IncompleteActionsList(activity, incompleteActionsList, DashboardFragment.this);
                                }


                                // Shows the empty message only when attached and nothing was
                                // collected.
                                if (incompleteActionsList != null && incompleteActionsList.size() == 0 && isAdded() && !isDetached()) {
                                    tvDefaultAction.setText(activity.getResources().getString(R.string.data_not_available_message));
                                } else tvDefaultAction.setText("");
                            }
                        }
                        if (!TextUtils.isEmpty(busCat) && busCat.equals("9")) {
                            Gson gson = new Gson();
                            // The task response is parsed. So is the request's own search
                            // criteria, taken from PARAMDATA, because its record start is the only
                            // sign of which page this is.
                            TaskTO mTaskTO = gson.fromJson(resultData,
                                    new TypeToken<TaskTO>() {
                                    }.getType());
                            HashMap maps = gson.fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class);
                            TaskListRequestVO searchData = gson.fromJson((String) maps.get("searchCriteria"), new TypeToken<TaskListRequestVO>() {
                            }.getType());
                            // A non-zero start, such as 50 for page 2, is an append. The rows are
                            // added to mMyTaskVOs, which the adapter also holds, and
                            // notifyDataSetChanged shows them.
                            if (searchData.getRecordStart() != 0) {
                                if (mTaskTO.getElementVOList() != null && mTaskTO.getElementVOList().size() > 0) {
                                    mMyTaskVOs.addAll(mTaskTO.getElementVOList());
                                }
                                if (mPhone_adapter_myTaskList != null) {
                                    mPhone_adapter_myTaskList.setLoadMore(false);
                                    // The scroll gate reopens here only when the adapter exists.
                                    // An appended page that arrives without an adapter leaves
                                    // paging closed.
                                    myTaskloading = true;
                                    mPhone_adapter_myTaskList.notifyDataSetChanged();
                                }
                            } else {
                                // For the first page, resultData is parsed again into mMyTaskTO
                                // and a new adapter is bound. An empty first page shows the task
                                // default message instead.
                                if (mTaskTO.getElementVOList() != null && mTaskTO.getElementVOList().size() > 0) {
                                    mMyTaskTO = new Gson().fromJson(resultData,
                                            new TypeToken<TaskTO>() {
                                            }.getType());
                                    mMyTaskVOs = mMyTaskTO.getElementVOList();
                                    mPhone_adapter_myTaskList = new Phone_Adapter_TaskList(activity, mMyTaskVOs, baseListener);
                                    lvActions.setAdapter(mPhone_adapter_myTaskList);
                                    tvDefaultAction.setVisibility(View.GONE);
                                } else {
                                    tvDefaultAction.setVisibility(View.VISIBLE);
                                    tvDefaultAction.setText(activity.getString(R.string.default_message_task_list));

                                }
                            }

                        }
                        if (!TextUtils.isEmpty(busCat) && busCat.equals("2")) {
                            // The literal "error_data" only removes the forms footer.
                            if (resultData.equalsIgnoreCase("error_data")) {
                                lvForms.removeFooterview();
                                return;
                            }

                            // A result of "{}" is treated like an empty result, so neither branch
                            // runs and only the message check below applies.
                            if (resultData != null && !resultData.isEmpty() && !resultData.equalsIgnoreCase("{}")) {
                                // Load more: rows are appended to the list view. An empty page
                                // removes the footer, and the flag is reset after either outcome.
                                if (isFormsLoadMore) {
                                    Gson gson = new Gson();
                                    AJSONObject aJsonObject = gson.fromJson(resultData, new TypeToken<AJSONObject>() {
                                    }.getType());
                                    ArrayList<FormDetailsVO> tempForms = aJsonObject.data;
                                    if (tempForms != null && tempForms.size() > 0) {
                                        lvForms.addNewData(tempForms);
                                    } else {
                                        lvForms.removeFooterview();
                                    }

                                    if (adapter_dashboard_form != null) {
                                        adapter_dashboard_form.notifyDataSetChanged();
                                    }

                                    isFormsLoadMore = false;
                                } else {
                                    Gson gson = new Gson();
                                    AJSONObject aJsonObject = gson.fromJson(resultData, new TypeToken<AJSONObject>() {
                                    }.getType());
                                    // A first page replaces listForms. setDataInListview binds it
                                    // and attaches the endless listener only when rows are
                                    // present.
                                    listForms = aJsonObject.data;
                                    if (listForms != null && !listForms.isEmpty()) {
                                        setDataInListview(listForms);
                                    }
                                }

                            }

                            // A null list always shows the message. An empty list shows it only
                            // while the fragment is attached.
                            if (listForms == null || (listForms.size() == 0 && isAdded() && !isDetached())) {
                                tvDefaultApp.setText(activity.getResources().getString(R.string.data_not_available_message));
                            } else tvDefaultApp.setText("");
                        }

                    } catch (JSONException e) {
                        lvDiscussions.removeFooterview();
                        lvForms.removeFooterview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with each outgoing request to show that panel's spinner, tinted with the primary
     * color. Categories other than "1", "2", "3" and "9", such as "4", return null. It uses
     * getView(), so it must run after onCreateView.
     */
    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        ProgressBar progressBar = null;
        String BUSINESS_CATEGORY = requestVO.getBUSINESS_CATEGORY();
        String BUSINESS_TYPE = requestVO.getBUSINESS_TASK_TYPE();
        String OPERATION_TYPE = requestVO.getTASK_DATA().getOPERATION_TYPE();
        switch (BUSINESS_CATEGORY) {
            case "1":
                progressBar = (ProgressBar) getView().findViewById(R.id.pbDiscussions);
                progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case "2":
                progressBar = (ProgressBar) getView().findViewById(R.id.pbApps);
                progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case "3":
                progressBar = (ProgressBar) getView().findViewById(com.fennorio.Adoddle.R.id.pbDefects);
                progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case "9":
                progressBar = (ProgressBar) getView().findViewById(R.id.pbActions);
                progressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
        return progressBar;
    }

    /**
     * Builds the forms adapter, attaches the endless listener and, when hosted by
     * DashboardActivity, passes the activity bus on. Any failure is printed and the panel stays as
     * it was.
     */
    private void setDataInListview(final ArrayList<FormDetailsVO> formsList) {
        try {
            adapter_dashboard_form = new Tablet_Adapter_FormsList(activity, formsList, mOnFormListItemClickListener, true);
            lvForms.setUpAdapter(adapter_dashboard_form);
            lvForms.setListener(this);
            if (getActivity() instanceof DashboardActivity) {
                adapter_dashboard_form.setActivityBus(((DashboardActivity) getActivity()).getAcitivtyBus());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the parent fragment; it receives the clicked observation and its row
     * position.
     */
    public interface OnDefectFormListItemListener {
        void onDefectListRowClick(FormDetailsVO mFormDetailsVO, int childPos);

    }

    /**
     * Implemented by the parent fragment; it receives the clicked discussion.
     */
    public interface OnDashboardDiscussionClickListener {
        void onDiscussionItemClick(CommentDetailsVO_Actions mCommentDetailsVO_Actions);
    }

    /**
     * A project filter change reloads discussions, observations, incomplete actions and forms from
     * their first pages.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent event) {
        AdoddleLog.d("Log", "Project Filter");
        try {
            refreshAllList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears every backing list in place and notifies the adapters, resets the three 25-record
     * page counters to 1, then requests the first pages again. The task list and myTaskPageNumber
     * are not touched; refreshTaskList reloads tasks.
     */
    private void refreshAllList() {

        if (listComments != null)
            listComments.clear();

        if (listForms != null)
            listForms.clear();

        if (listObservations != null)
            listObservations.clear();

        if (incompleteActionsList != null)
            incompleteActionsList.clear();

        // With the counters back at 1, offsets are 0, so updateChange treats each response as a
        // first page and rebuilds the adapters.
        disc_currentPage = 1;
        observation_currentPage = 1;
        form_currentPage = 1;

        if (adapter_dashboard_form != null)
            adapter_dashboard_form.notifyDataSetChanged();

        if (adapter_dashboard_discussion != null)
            adapter_dashboard_discussion.notifyDataSetChanged();

        if (adapterDefectFormList != null)
            adapterDefectFormList.notifyDataSetChanged();

        if (adapter_incompleteActionsList != null)
            adapter_incompleteActionsList.clear();

        Dashboard_BO.getProjectDiscussions(this, disc_currentPage, 0, true);

        // This observation request sends only the page number and offset, without the sort fields
        // used in onActivityCreated.
        HashMap paramMap = new HashMap();
        paramMap.put("currentPageNo", String.valueOf(observation_currentPage));
        paramMap.put("recordStartFrom", String.valueOf((observation_currentPage - 1) * 25));

        Defect_BO.getObservationList(paramMap, this, true);
        // Requests incomplete actions with an empty parameter map. Its category "4" response
        // rebuilds incompleteActionsList.
        Actions_BO.getIncompleteActions(this, new HashMap<String, String>(), true);
        Dashboard_BO.getProjectForms(this, form_currentPage, 0, true);
    }


}
