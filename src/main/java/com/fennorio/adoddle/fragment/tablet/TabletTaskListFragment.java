/*
 * Shows a tablet pane with two paged task lists, all tasks and the user's own tasks, each in its
 * own RecyclerView, and fetches them through Task_BO with this fragment passed as the listener.
 * onActivityCreated takes the project id and dcId from the selected channel or the current
 * project, asks for privileges when a channel is set, and requests the first pages of both lists.
 * Scrolling near the end of either list requests its next batch. Each reply arrives in
 * updateChange, which switches to the UI thread and reads the MYTASK value (0 or 1) echoed in the
 * request parameters to decide which list to replace or extend. The two lists keep separate page
 * numbers, loading flags and adapters, while strProjectId and dcId are shared by every request.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.event.MyTaskChangeEvent;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.fragment.BaseTaskListFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.listeners.OnHeaderClickListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.task.TaskListRequestVO;
import com.fennorio.adoddle.models.task.TaskTO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_TaskList;
import com.fennorio.adoddle.phone.views.DividerItemDecoration;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Uses state inherited from BaseTaskListFragment: page counters, loading flags, adapters, the
 * all-tasks list and TAST_LIST_FROM. The parent fragment must implement both OnHeaderClickListener
 * and IDoublePane, because onAttach and showProgressBar cast it to those types.
 */
public class TabletTaskListFragment extends BaseTaskListFragment implements NativeChangeListener, View.OnClickListener {
    // Declaration of Listener
    private OnHeaderClickListener mOnHeaderClickListener;

    // Declaration of Activity
    private FragmentActivity mActivity;

    // Declaration of Bundle
    private Bundle bundle;
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and wired only once per
     * fragment instance.
     */
    private View view;
    /* Declaration of LinearLayout Manager */
    private LinearLayoutManager mLayoutManager;
    /**
     * Layout manager for the my-task list. Its scroll listener reads the first visible row and
     * item counts from it, kept apart from mLayoutManager, which serves the all-tasks list.
     */
    private LinearLayoutManager mLayoutManager2;
    /* Declaration of RecyclerView */
    private RecyclerView rvTaskList;
    /*Declaration of Task List*/
    private ArrayList<TaskVO> mMyTaskVOs = new ArrayList<>();
    /**
     * Title text that setLayout fills from the channel or project name, depending on
     * TAST_LIST_FROM.
     */
    private TextView tvChannelProjectName;
    /**
     * Create-task button; in this class it is only ever made visible, by onActivityCreated or by a
     * privilege reply, and never hidden again.
     */
    private ImageView ivCreateTask;
    private ImageView ivMaximize;
    private RelativeLayout rlList;
    /**
     * Added as projectId to every list request when non-null; set in onActivityCreated from the
     * channel's project details or from the current project.
     */
    private String strProjectId = null;
    private RelativeLayout rlMyTask;
    /**
     * Switches between the all-tasks pane and the my-task pane; setLayout checks it and then
     * disables it.
     */
    private SwitchCompat togglemyTask;
    /**
     * Parsed first page of my tasks; mMyTaskVOs is taken from its element list.
     */
    private TaskTO mMyTaskTO;
    private TextView tvDefaultMessage, tvDefaultMyTask;
    /**
     * Stays 0 unless the selected channel supplies a value; requests include dcId only when it is
     * above 0.
     */
    private int dcId;

    /**
     * Creates New Instance of {@link TabletTaskListFragment}
     */
    public static TabletTaskListFragment newInstance(Bundle bundle){
        TabletTaskListFragment uTabletTaskListFragment = new TabletTaskListFragment();
        uTabletTaskListFragment.setArguments(bundle);
        return uTabletTaskListFragment;
    }

    /**
     * Caches the arguments, the host activity and the parent fragment. The cast throws
     * ClassCastException if the parent does not implement OnHeaderClickListener, and yields null
     * when there is no parent fragment, which then fails only later in onClick.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
        mActivity = this.getActivity();
        mOnHeaderClickListener = (OnHeaderClickListener) getParentFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only on the first call; later calls return the same view. If
        // inflation or setLayout throws, the error is printed and the method may return null or a
        // partly wired view.
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_task_list, container, false);
                setLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a FilterVisibilityEvent with true on the default EventBus every time the fragment
        // resumes.
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    // Method to set layout of the view
    private void setLayout() {
        // Every lookup goes through view, so this must run only after inflation, as onCreateView
        // ensures.
        rvTaskList = (RecyclerView) view.findViewById(R.id.rvTaskList);
        tvDefaultMessage = (TextView) view.findViewById(R.id.tvDefaultMessage);
        tvDefaultMyTask = (TextView) view.findViewById(R.id.tvDefaultMyTaskMessage);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(mActivity);
        rvTaskList.setLayoutManager(mLayoutManager);
        rvTaskList.addItemDecoration(new DividerItemDecoration(mActivity));

        // used to set MyTask in condition based
        rvMyTasks= (RecyclerView) view.findViewById(R.id.rvMyTasks);
        // A LinearLayoutManager can be attached to only one RecyclerView, so the my-task list gets
        // its own manager and its own divider decoration.
        mLayoutManager2= new LinearLayoutManager(mActivity);
        rvMyTasks.setLayoutManager(mLayoutManager2);
        rvMyTasks.addItemDecoration(new DividerItemDecoration(mActivity));
        ivMaximize = (ImageView) view.findViewById(com.fennorio.Adoddle.R.id.ivMaximize);
        ivCreateTask = (ImageView) view.findViewById(R.id.ivCreate);
        ivCreateTask.setOnClickListener(this);
        ivMaximize.setOnClickListener(this);


        // Picks the icon from the shared MinimizeMaximizeSingleton state for key 10: the minimize
        // icon when it reports maximized, otherwise the maximize icon.
        if(MinimizeMaximizeSingleton.getInstance().isMaximize(10)) {
            ivMaximize.setImageResource(R.drawable.minimize);
        } else {
            ivMaximize.setImageResource(R.drawable.maximize);
        }

        // Project name shown in the action bar
        tvChannelProjectName = (TextView)view.findViewById(R.id.tvChannelProjectName);
        rlList = (RelativeLayout)view.findViewById(R.id.rlList);
        rlMyTask = (RelativeLayout)view.findViewById(R.id.rlMyTaskList);
        togglemyTask = (SwitchCompat)view.findViewById(R.id.togglemyTask);

        // When checked, the listener shows the my-task pane and list and hides the all-tasks ones;
        // when unchecked it does the reverse. It also stores the choice in ApplicationStore, which
        // updateChange reads to restore the same panes, and posts a MyTaskChangeEvent.
        togglemyTask.setOnCheckedChangeListener((compoundButton, isEnabled) -> {
            rlList.setVisibility(isEnabled?View.GONE:View.VISIBLE);
            rlMyTask.setVisibility(isEnabled?View.VISIBLE:View.GONE);
            rvTaskList.setVisibility(isEnabled?View.GONE:View.VISIBLE);
            rvMyTasks.setVisibility(isEnabled?View.VISIBLE:View.GONE);
            ApplicationStore.setMyTaskEnabled(isEnabled);
            EventBus.getDefault().post(new MyTaskChangeEvent(isEnabled));
        });
        // Scroll listeners are attached before any data arrives, so paging works as soon as an
        // adapter is set.
        setRecyclerView();
        // The listener is registered before setChecked(true), so a change to checked runs it: the
        // my-task visibility is applied and true is stored. setEnabled(false) then stops the user
        // from switching back to the all-tasks pane.
        togglemyTask.setChecked(true);
        togglemyTask.setEnabled(false);



        // FROM_GROUP uses the selected channel name and FROM_PROJECT the current project name. A
        // missing name, or any other source, falls back to the action_bar_title_action string.
        switch (TAST_LIST_FROM) {
            case IAdoddleConstants.FROM_GROUP:
                if(selectedChannel != null && selectedChannel.getChannelName() != null ) {
                    tvChannelProjectName.setText(selectedChannel.getChannelName());
                } else {
                    tvChannelProjectName.setText(mActivity.getString(R.string.action_bar_title_action));
                }
                break;
            case IAdoddleConstants.FROM_PROJECT:
                if(currentProject != null && currentProject.getProjectName() != null ) {
                    tvChannelProjectName.setText(currentProject.getProjectName());
                } else {
                    tvChannelProjectName.setText(mActivity.getString(R.string.action_bar_title_action));
                }
                break;

            default:
                tvChannelProjectName.setText(mActivity.getString(R.string.action_bar_title_action));
                break;
        }

    }

    private void setRecyclerView() {
        // Pagination for the all-tasks list: it only acts on downward scrolls (dy > 0) and while
        // loading is true.
        rvTaskList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Position of the first visible item
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // dy > 0 this condition is used to show that scroll happen vertically
                if (dy > 0) {
                    // visibleItemCount : To know how many item are visible currently
                    visibleItemCount = mLayoutManager.getChildCount();

                    // Total number of item currently
                    totalItemCount = mLayoutManager.getItemCount();

                    // pastVisibleItems : User has reached at the end of list if this number increases
                    // according to loading flag then don't call API
                    if (loading) {
                        // Fires when the last visible row reaches the end of the list. For
                        // example, with the first visible position 20, 6 rows on screen and 26
                        // items, 20 + 6 = 26 >= 26, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events in the same
                            // gesture send no duplicate request; updateChange sets it back to true
                            // after it appends the page.
                            loading = false;
                            try {

                                if(mPhone_adapter_taskList != null) {
                                    // Puts the adapter into its load-more state until the reply
                                    // arrives; updateChange turns that state off again.
                                    mPhone_adapter_taskList.setLoadMore(true);
                                    mPhone_adapter_taskList.notifyDataSetChanged();
                                }
                                // Page math: with a batch size of 25, moving to page 3 gives a
                                // start of (3 - 1) * 25 = 50 and a size of 25.
                                pageNumber++;
                                current_RecordBatchSize = RECORD_BATCH_SIZE;
                                current_RecordStartFrom = (pageNumber - 1) * RECORD_BATCH_SIZE;
                                HashMap<String, Object> params = generateParam(current_RecordStartFrom, (TAST_LIST_FROM == 0), current_RecordBatchSize);
                                // MYTASK 0 marks the request as an all-tasks page; updateChange
                                // reads this value back from the reply's parameter data.
                                params.put("MYTASK", 0);
                                if(strProjectId != null) {
                                    params.put("projectId", strProjectId);
                                }
                                if(dcId>0){
                                    params.put("dcId", dcId);
                                }
                                Task_BO.getTaskList(TabletTaskListFragment.this, params, false);
                                loading = false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        });
        // Pagination for the my-task list. It mirrors the listener above but uses its own
        // counters, myTaskloading, myTaskPageNumber and generateParamForTab.
        rvMyTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Position of the first visible item
                pastVisiblesItems1 = mLayoutManager2.findFirstVisibleItemPosition();
                // dy > 0 this condition is used to show that scroll happen vertically
                if (dy > 0) {
                    // visibleItemCount : To know how many item are visible currently
                    visibleItemCount1 = mLayoutManager2.getChildCount();

                    // Total number of item currently
                    totalItemCount1 = mLayoutManager2.getItemCount();

                    // pastVisibleItems : User has reached at the end of list if this number increases
                    // according to loading flag then don't call API
                    if (myTaskloading) {
                        if ((visibleItemCount1 + pastVisiblesItems1) >= totalItemCount1) {
                            try {

                                if(mPhone_adapter_myTaskList != null) {
                                    mPhone_adapter_myTaskList.setLoadMore(true);
                                    mPhone_adapter_myTaskList.notifyDataSetChanged();
                                }
                                myTaskPageNumber++;
                                current_RecordBatchSizeMyTask = RECORD_BATCH_SIZE;
                                // For example, with a batch size of 25, myTaskPageNumber going
                                // from 1 to 2 gives a start of 25 and a size of 25.
                                current_RecordStartFromMyTask = (myTaskPageNumber - 1) * RECORD_BATCH_SIZE;
                                HashMap<String, Object> params = generateParamForTab(current_RecordStartFromMyTask, current_RecordBatchSizeMyTask);
                                // MYTASK 1 marks the request as a my-task page, so updateChange
                                // appends it to mMyTaskVOs.
                                params.put("MYTASK", 1);
                                if(strProjectId != null) {
                                    params.put("projectId", strProjectId);
                                }
                                if(dcId>0){
                                    params.put("dcId", dcId);
                                }
                                Task_BO.getTaskList(TabletTaskListFragment.this, params, false);
                                // Cleared so no further my-task pages are requested until
                                // updateChange appends this one and sets the flag back to true.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so ivCreateTask and the other views already exist when the code
        // below uses them.
        super.onActivityCreated(savedInstanceState);
        if (getSelectedChannel() != null) {
            // Shows the create button unless the channel status is 4. Then it builds a privilege
            // request with action_id 207, plus projectId and dcId when the channel has project
            // details.
            if (getSelectedChannel().getChannelStatus() != 4) {
                ivCreateTask.setVisibility(View.VISIBLE);
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("action_id", "207");
            if (getSelectedChannel() != null && getSelectedChannel().getProjectDetails() != null) {
                params.put("projectId", getSelectedChannel().getProjectDetails().getProjectId());
                strProjectId =  getSelectedChannel().getProjectDetails().getProjectId();
                dcId = getSelectedChannel().getDcId();
            }
            if(dcId>0){
                params.put("dcId", dcId);
            }
            Task_BO.getTaskPrivileges(this, params, true);
        } else if (getCurrentProject() != null) {
            // Without a channel, only the project id is taken, from the current project; dcId
            // keeps its current value.
            if(getCurrentProject() != null) {
                strProjectId = getCurrentProject().getProjectID();
            }
        }
        // Reloads every page already seen in a single request from record 0. With pageNumber 3 and
        // a batch size of 25, it asks for 75 records starting at 0, and updateChange treats the
        // reply as a fresh list because its record start is 0.
        current_RecordBatchSize = pageNumber * RECORD_BATCH_SIZE;
        current_RecordStartFrom = 0;
        HashMap<String, Object> params = generateParam(current_RecordStartFrom, TAST_LIST_FROM == 0, current_RecordBatchSize);
        params.put("MYTASK", 0);
        if(strProjectId != null) {
            params.put("projectId", strProjectId);
        }
        if(dcId>0){
            params.put("dcId", dcId);
        }
        Task_BO.getTaskList(TabletTaskListFragment.this, params, true);




        // Same reload for my tasks, using myTaskPageNumber, with MYTASK set to 1.
        current_RecordBatchSizeMyTask = myTaskPageNumber * RECORD_BATCH_SIZE;
        current_RecordStartFromMyTask = 0;
        params = generateParamForTab(current_RecordStartFromMyTask, current_RecordBatchSizeMyTask);
        params.put("MYTASK", 1);
        if(strProjectId != null) {
            params.put("projectId", strProjectId);
        }
        if(dcId>0){
            params.put("dcId", dcId);
        }
        Task_BO.getTaskList(TabletTaskListFragment.this, params, true);
    }

    @Override
    public void updateChange(String result, ResponseVO responseVO) {
        AdoddleLog.d("LOG", "Response for Channel List|| " + result);
        try {

            // Views may only change on the main thread. If mActivity is null here, the resulting
            // NullPointerException is caught and printed by the outer catch.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Only business category 9 with task type 2 is handled: operation 9
                        // carries list pages and operation 10 carries privileges. Any other
                        // combination is ignored.
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "9":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()){
                                            case "9": {
                                                Gson gson = new Gson();
                                                // PARAMDATA holds the request parameters as JSON.
                                                // Gson parses it into an untyped HashMap, so numbers
                                                // come back as Double, which is why MYTASK is cast
                                                // to Double. searchCriteria is itself a JSON string,
                                                // parsed a second time into TaskListRequestVO to
                                                // recover the record start.
                                                HashMap<String, Object> paramMap = gson.fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class);
                                                TaskListRequestVO tRequestVO = gson.fromJson((String) paramMap.get("searchCriteria"), new TypeToken<TaskListRequestVO>() {
                                                }.getType());
                                                // A null or empty result goes to the else branch.
                                                // That branch shows the default message only for a
                                                // first page and turns off load-more on both
                                                // adapters.
                                                if(result != null && !result.isEmpty()) {

                                                    double typeOfAction = (Double) paramMap.get("MYTASK");
                                                    TaskTO uTaskTO = gson.fromJson(result, new TypeToken<TaskTO>() {
                                                    }.getType());

                                                    if (responseVO.getRESPONSE_DATA().getPARAMDATA() != null) {

                                                        // The record start decides append or replace:
                                                        // nonzero means a later page to append, zero means a
                                                        // first or reloaded list to replace.
                                                        int intRecordStartFrom = tRequestVO.getRecordStart();
                                                        // MYTASK 0: all tasks list
                                                        if(typeOfAction == 0) {
                                                            if (intRecordStartFrom != 0) {
                                                                if (uTaskTO.getElementVOList() != null && uTaskTO.getElementVOList().size() > 0) {
                                                                    // Appends the page to the all-tasks list. loading is
                                                                    // re-armed only when the adapter exists, since it is
                                                                    // set inside the null check.
                                                                    mTaskVOS.addAll(uTaskTO.getElementVOList());
                                                                }

                                                                if (mPhone_adapter_taskList != null) {
                                                                    mPhone_adapter_taskList.setLoadMore(false);
                                                                    loading = true;
                                                                    mPhone_adapter_taskList.notifyDataSetChanged();
                                                                }

                                                            } else {
                                                                if (uTaskTO.getElementVOList() != null && uTaskTO.getElementVOList().size() > 0) {
                                                                    // A first page replaces the list and builds a new
                                                                    // adapter. The scroll position is then restored to
                                                                    // pastVisiblesItems when it is nonzero, so a reload
                                                                    // after onActivityCreated keeps the user's place.
                                                                    mTaskVOS = uTaskTO.getElementVOList();

                                                                    mPhone_adapter_taskList = new Phone_Adapter_TaskList(mActivity, mTaskVOS, getBaseTaskListener());
                                                                    rvTaskList.setAdapter(mPhone_adapter_taskList);
                                                                    tvDefaultMessage.setVisibility(View.GONE);
                                                                    if (pastVisiblesItems != 0) {
                                                                        rvTaskList.getLayoutManager().scrollToPosition(pastVisiblesItems);
                                                                    }
                                                                } else {
                                                                    // An empty first page shows the default message,
                                                                    // with the online or offline text chosen by
                                                                    // CommonUtilities.isUserOnline.
                                                                    tvDefaultMessage.setVisibility(View.VISIBLE);
                                                                    if (CommonUtilities.isUserOnline(getActivity())) {
                                                                        tvDefaultMessage.setText(mActivity.getString(R.string.default_message_task_list));
                                                                    } else {
                                                                        tvDefaultMessage.setText(mActivity.getString(R.string.offline_message_task_list));
                                                                    }
                                                                }
                                                            }

                                                            AdoddleLog.d("Response", "" + uTaskTO);

                                                        } else if(typeOfAction == 1){

                                                            if (intRecordStartFrom != 0) {
                                                                if (uTaskTO.getElementVOList() != null && uTaskTO.getElementVOList().size() > 0) {
                                                                    mMyTaskVOs.addAll(uTaskTO.getElementVOList());
                                                                }
                                                                if (mPhone_adapter_myTaskList != null) {
                                                                    mPhone_adapter_myTaskList.setLoadMore(false);
                                                                    myTaskloading = true;
                                                                    mPhone_adapter_myTaskList.notifyDataSetChanged();
                                                                }
                                                            } else {
                                                                if (uTaskTO.getElementVOList() != null && uTaskTO.getElementVOList().size() > 0) {
                                                                    // Parses the result again into mMyTaskTO and takes
                                                                    // the new my-task list from it, then builds a fresh
                                                                    // adapter in the same way as the all-tasks branch.
                                                                    mMyTaskTO = gson.fromJson(result,new TypeToken<TaskTO>() {
                                                                    }.getType());
                                                                    mMyTaskVOs = mMyTaskTO.getElementVOList();

                                                                    mPhone_adapter_myTaskList = new Phone_Adapter_TaskList(mActivity, mMyTaskVOs, getBaseTaskListener());
                                                                    rvMyTasks.setAdapter(mPhone_adapter_myTaskList);
                                                                    tvDefaultMyTask.setVisibility(View.GONE);

                                                                    if (pastVisiblesItems1 != 0) {
                                                                        rvMyTasks.getLayoutManager().scrollToPosition(pastVisiblesItems1);
                                                                    }
                                                                } else {
                                                                    tvDefaultMyTask.setVisibility(View.VISIBLE);
                                                                    if (CommonUtilities.isUserOnline(getActivity())) {
                                                                        tvDefaultMyTask.setText(mActivity.getString(R.string.default_message_task_list));
                                                                    } else {
                                                                        tvDefaultMyTask.setText(mActivity.getString(R.string.offline_message_task_list));
                                                                    }
                                                                }
                                                                // When TAST_LIST_FROM is 0, this makes the my-task
                                                                // list and pane visible; the lines after the branch
                                                                // then reset pane visibility from ApplicationStore.
                                                                if(TAST_LIST_FROM == 0){
                                                                    rvMyTasks.setVisibility(View.VISIBLE);
                                                                    rlMyTask.setVisibility(View.VISIBLE);
                                                                }
                                                            }

                                                        }
                                                    }
                                                    // Final pane visibility always follows the stored
                                                    // switch state, whichever list replied.
                                                    rlList.setVisibility(ApplicationStore.isMyTaskEnabled()?View.GONE: View.VISIBLE);
                                                    rlMyTask.setVisibility(ApplicationStore.isMyTaskEnabled()? View.VISIBLE:View.GONE);


                                                } else {
                                                    // Only a first page with no result shows the
                                                    // all-tasks default message; an empty later page
                                                    // leaves the current list as it is.
                                                    if (tRequestVO.getRecordStart() == 0) {
                                                        tvDefaultMessage.setVisibility(View.VISIBLE);
                                                        if (CommonUtilities.isUserOnline(getActivity())) {
                                                            tvDefaultMessage.setText(mActivity.getString(R.string.default_message_task_list));
                                                        } else {
                                                            tvDefaultMessage.setText(mActivity.getString(R.string.offline_message_task_list));
                                                        }
                                                    }
                                                    // The empty reply is not matched to either list
                                                    // here, so both adapters leave their load-more
                                                    // state.
                                                    if(mPhone_adapter_myTaskList != null) {
                                                        mPhone_adapter_myTaskList.setLoadMore(false);
                                                        mPhone_adapter_myTaskList.notifyDataSetChanged();
                                                    }
                                                    if (mPhone_adapter_taskList != null) {
                                                        mPhone_adapter_taskList.setLoadMore(false);
                                                        mPhone_adapter_taskList.notifyDataSetChanged();
                                                    }

                                                }
                                            } break;


                                            case "10":
                                                boolean enableCreate = false;
                                                // The privilege reply is parsed into a raw map, and
                                                // its privileges value is read as a String.
                                                HashMap mParam = new Gson().fromJson(result, new TypeToken<HashMap>(){}.getType());

                                                // Create is allowed only when 144 appears as a
                                                // comma-delimited entry. For example, ",12,144,7,"
                                                // matches, while ",1440," does not, and neither does
                                                // a string where 144 sits at an end without a
                                                // surrounding comma.
                                                if(((String) mParam.get("privileges")).contains(","+144+",")) {
                                                    enableCreate = true;
                                                } else {
                                                    enableCreate = false;
                                                }
                                                // Only shows the button; a reply without the
                                                // privilege leaves any visibility already set in
                                                // onActivityCreated unchanged.
                                                if(enableCreate) {
                                                    ivCreateTask.setVisibility(View.VISIBLE);
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;

                        }
                    } catch (Exception e) {
                        // Any parsing or view error in either branch, including a missing
                        // privileges value, shows the all-tasks default message with online or
                        // offline text.
                        tvDefaultMessage.setVisibility(View.VISIBLE);
                        if (CommonUtilities.isUserOnline(getActivity())) {
                            tvDefaultMessage.setText(mActivity.getString(R.string.default_message_task_list));
                        } else {
                            tvDefaultMessage.setText(mActivity.getString(R.string.offline_message_task_list));
                        }
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e1) {
            // Catches failures in scheduling the Runnable itself, such as a null mActivity; errors
            // inside the Runnable are handled by the inner catch.
            e1.printStackTrace();
        }
    }

    @Override
    public ProgressBar showProgressBar(RequestVO mRequestVO) {
        // Progress is shown in the parent's right pane, so the parent must implement IDoublePane
        // or this cast throws.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(mRequestVO);
    }

    @Override
    public void onClick(View v) {
        // The create button goes to the inherited mIBaseTaskListener, and the maximize button goes
        // to the parent's OnHeaderClickListener.
        int id = v.getId();
        if (id == R.id.ivCreate) {
            mIBaseTaskListener.onCreateTaskButtonClick();
        } else if (id == com.fennorio.Adoddle.R.id.ivMaximize) {
            mOnHeaderClickListener.onMaximizeClick(v);
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Resets both lists to page 1, clears them in place and notifies their adapters, then
        // requests each list again from record 0 so the replies replace the lists rather than
        // append.
        pageNumber = 1;
        if(mTaskVOS != null) {
            mTaskVOS.clear();
            if(mPhone_adapter_taskList != null) {
                mPhone_adapter_taskList.notifyDataSetChanged();
            }

        }
        // With pageNumber reset to 1, the start is (1 - 1) * RECORD_BATCH_SIZE = 0 and the size is
        // one batch.
        HashMap<String,Object> uParamsMap= generateParam((pageNumber-1)*RECORD_BATCH_SIZE ,TAST_LIST_FROM == 0,  RECORD_BATCH_SIZE);
        if(strProjectId != null){
            uParamsMap.put("projectId", strProjectId);
        }
        if(dcId>0){
            uParamsMap.put("dcId", dcId);
        }
        uParamsMap.put("MYTASK", 0);
        Task_BO.getTaskList(this, uParamsMap, true);


        // My task
        myTaskPageNumber = 1;
        // Same reset for my tasks: myTaskPageNumber goes back to 1, the list is cleared, and a
        // first page is requested with MYTASK 1.
        if(mMyTaskVOs != null) {
            mMyTaskVOs.clear();
            if(mPhone_adapter_myTaskList!= null) {
                mPhone_adapter_myTaskList.notifyDataSetChanged();
            }

        }
        uParamsMap= generateParamForTab((myTaskPageNumber-1)*RECORD_BATCH_SIZE , RECORD_BATCH_SIZE);
        if(strProjectId != null){
            uParamsMap.put("projectId", strProjectId);
        }
        if(dcId>0){
            uParamsMap.put("dcId", dcId);
        }
        uParamsMap.put("MYTASK", 1);
        Task_BO.getTaskList(this, uParamsMap, true);
    }

    @Subscribe
    public void onEvent(OrientationChangeEvent orientationChangeEvent) {
        // Skipped until setLayout has found the button. Landscape shows the maximize icon and
        // portrait the minimize icon, replacing whatever setLayout chose from the singleton.
        if(ivMaximize!= null)
            ivMaximize.setImageResource(orientationChangeEvent.isLandScape() ? R.drawable.maximize : R.drawable.minimize);
    }
}
