/*
 * Base fragment for task lists. It holds the filter criteria, paging counters, adapters and
 * project or channel context that subclasses use, and turns them into request parameters whose
 * searchCriteria is a JSON-encoded TaskListRequestVO. On create it fills default status and
 * entity-type criteria. When the list source is 0, it also adds an assignee criterion for the
 * logged-in user. It listens on the default EventBus from onCreate until onDetach; a
 * TaskListFilterEvent replaces both criteria lists and can clear the displayed list. In dual-pane
 * mode, generateParam scopes the criteria to the selected channel or the current project before
 * serialising.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.TaskListFilterEvent;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.task.Criteria;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.models.task.TaskListRequestVO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_TaskList;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseTaskListFragment extends Fragment {


    protected RecyclerView rvMyTasks;
    /**
     * List source. 0 means no scoping. FROM_GROUP scopes requests to a channel, and any other
     * value scopes them to a project. Set it before onCreate for it to affect the default assignee
     * criterion.
     */
    protected int TAST_LIST_FROM = 0;
    protected boolean isDualPane = false;
    protected boolean loading = true;
    protected boolean myTaskloading = true;
    protected int pastVisiblesItems, visibleItemCount, totalItemCount,pastVisiblesItems1, visibleItemCount1, totalItemCount1;
    protected int pageNumber = 1, myTaskPageNumber = 1;
    /**
     * Field initialisers run in order, so the batch-size fields below copy 50 once. Changing
     * RECORD_BATCH_SIZE later does not update them.
     */
    protected int RECORD_BATCH_SIZE = 50;
    protected ArrayList<TaskVO> mTaskVOS;
    protected Phone_Adapter_TaskList mPhone_adapter_myTaskList;
    protected Phone_Adapter_TaskList mPhone_adapter_taskList;
    protected IBaseTaskListener mIBaseTaskListener;
    /**
     * generateParam edits this list in place. The setters and the filter event replace the
     * reference, so the caller's list is the one that gets edited.
     */
    protected ArrayList<Criteria> selectedCriteria = new ArrayList<>();
    protected ArrayList<Criteria> selectedAssigneeCriteria = new ArrayList<>();

    /**
     * One request object is reused across generateParam calls. Each call overwrites every field it
     * sets before serialising.
     */
    protected TaskListRequestVO mTaskGeneralListRequestVO = new TaskListRequestVO();
    protected int current_RecordStartFrom = 0, current_RecordBatchSize = RECORD_BATCH_SIZE, current_RecordStartFromMyTask = 0, current_RecordBatchSizeMyTask = RECORD_BATCH_SIZE;
    protected Activity mActivity;
    protected String filteredProject;
    protected ChatProjectVO currentProject;
    protected Channel selectedChannel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity; any other Context makes this cast throw.
        mActivity = (Activity) context;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDetach.
        EventBus.getDefault().register(this);
        // Defaults apply only when the list is empty, so criteria supplied through the setter
        // before onCreate are kept. onAttach has already set mActivity, which the assignee default
        // needs.
        if (selectedCriteria.size() == 0) {
            selectedCriteria = setFilterDefaultValue();
        }
        if (selectedAssigneeCriteria.size()==0 && TAST_LIST_FROM==0){
            selectedAssigneeCriteria = setFilterDefaultAssigneeValue();
        }
    }

    private ArrayList<Criteria> setFilterDefaultAssigneeValue() {
        ArrayList<Criteria> defaultCriteria = new ArrayList<>();

        defaultCriteria.add(new Criteria("AssigneeId", new Object[]{CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id()}, 1));

        return defaultCriteria;
    }

    private ArrayList<Criteria> setFilterDefaultValue() {
        ArrayList<Criteria> defaultCriteria = new ArrayList<>();

        defaultCriteria.add(new Criteria("StatusId", new Object[]{0}, 1));
        defaultCriteria.add(new Criteria("EntityType", new Object[]{5, 2, 1}, 1));

        return defaultCriteria;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs isDualPane stays false, so earlier generateParam calls skip scoping.
        isDualPane = getResources().getBoolean(R.bool.isDualPane);
    }

    public void setCurrentChannel(Channel channel) {
        selectedChannel = channel;
    }


    public void setBaseTaskListener(IBaseTaskListener mIBaseTaskListener) {
        this.mIBaseTaskListener = mIBaseTaskListener;
    }

    protected IBaseTaskListener getBaseTaskListener() {
        return mIBaseTaskListener;
    }


    public void setTaskListFrom(int taskListFrom) {
        TAST_LIST_FROM = taskListFrom;
    }

    public void setCurrentProject(ChatProjectVO chatProjectVO) {
        this.currentProject = chatProjectVO;
    }

    public ChatProjectVO getCurrentProject() {
        return this.currentProject;
    }

    protected Channel getSelectedChannel() {
        return selectedChannel;
    }

    /**
     * The list is cleared in place, so an adapter holding the same list sees it empty once
     * notified.
     */
    public void refreshList() {
        if (mTaskVOS != null)
            mTaskVOS.clear();
        if (mPhone_adapter_taskList != null)
            mPhone_adapter_taskList.notifyDataSetChanged();
    }


    public void setFilteredProject(String selectedProject) {
        this.filteredProject = selectedProject;
    }


    /**
     * pageNumber is passed straight through as the record start. In dual pane with FROM_GROUP,
     * criteria [StatusId, ProjectId] become [StatusId, ChannelId]. In the other scoped case a
     * ChannelId entry is swapped for ProjectId. These branches need selectedChannel or
     * currentProject to be non-null.
     */
    public HashMap generateParam(int pageNumber, boolean isMyTaskCriteria, int batchSize) {

        if (isDualPane) {
            switch (TAST_LIST_FROM) {
                case 0:
                    break;
                case IAdoddleConstants.FROM_GROUP:
                    boolean isChannelFound = false;

                    // An explicit Iterator lets entries be removed during traversal without a
                    // ConcurrentModificationException.
                    Iterator<Criteria> iterator = selectedCriteria.iterator();
                    while (iterator.hasNext()) {
                        Criteria criteria = iterator.next();
                        if (criteria.getField().equalsIgnoreCase("ChannelId")) {
                            criteria.setValues(new Object[]{selectedChannel.getChannelId()});
                            isChannelFound = true;
                        }
                        if (criteria.getField().equalsIgnoreCase("ProjectId")) {
                            iterator.remove();
                        }
                    }
                    if (!isChannelFound)
                        selectedCriteria.add(new Criteria("ChannelId", new Object[]{selectedChannel.getChannelId()}, 1));

                    break;
                default:
                    boolean isProjectFound = false;
                    Iterator<Criteria> iterator1 = selectedCriteria.iterator();

                    while (iterator1.hasNext()) {
                        Criteria criteria = iterator1.next();
                        if (criteria.getField().equalsIgnoreCase("ProjectId")) {
                            criteria.setValues(new Object[]{currentProject.getProjectID()});
                            isProjectFound = true;
                        }
                        if (criteria.getField().equalsIgnoreCase("ChannelId")) {
                            iterator1.remove();
                        }
                    }
                    if (!isProjectFound)
                        selectedCriteria.add(new Criteria("ProjectId", new Object[]{currentProject.getProjectID()}, 1));
                    break;
            }
        }

        HashMap param = new HashMap();
        ArrayList<Criteria> finalCriteria;

        // Building a copy keeps the assignee criteria from being appended to selectedCriteria on
        // every call.
        finalCriteria = new ArrayList<>(selectedCriteria);
        finalCriteria.addAll(selectedAssigneeCriteria);

        mTaskGeneralListRequestVO.setCriteria(finalCriteria);


        mTaskGeneralListRequestVO.setGroupField(1);
        mTaskGeneralListRequestVO.setGroupRecordLimit(50);
        mTaskGeneralListRequestVO.setRecordLimit(batchSize);
        mTaskGeneralListRequestVO.setRecordStart(pageNumber);
        // Gson serialises a snapshot, so later changes to the shared request object don't alter
        // this map.
        param.put("searchCriteria", new Gson().toJson(mTaskGeneralListRequestVO));
        param.put("isFromMyTask", String.valueOf(isMyTaskCriteria));

        return param;

    }

    protected ArrayList<TaskFilterByVO> getTaskFilterList() {
        ArrayList<TaskFilterByVO> taskFilterByVOS = new ArrayList<>();
        taskFilterByVOS.add(new TaskFilterByVO("Pending", 2, true, true));
        taskFilterByVOS.add(new TaskFilterByVO("OverDue", 3, true, false));
        taskFilterByVOS.add(new TaskFilterByVO("Completed", 5, true, false));
        taskFilterByVOS.add(new TaskFilterByVO("Created By me", 6, true, false));
        taskFilterByVOS.add(new TaskFilterByVO("Due Today", 7, true, false));

        return taskFilterByVOS;
    }

    /**
     * Builds a fresh request, so the shared request object is untouched. It ignores dual-pane
     * scoping and selectedAssigneeCriteria, always adds the logged-in user as assignee and always
     * sends isFromMyTask "true".
     */
    public HashMap generateParamForTab(int startIndex, int recordCount) {
        HashMap param = new HashMap();
        TaskListRequestVO taskGeneralListRequestVO = new TaskListRequestVO();

        ArrayList<Criteria> criteria = new ArrayList<Criteria>(selectedCriteria);

        criteria.add(new Criteria("AssigneeId", new Object[]{CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id()}, 1));
        taskGeneralListRequestVO.setCriteria(criteria);

        taskGeneralListRequestVO.setGroupField(1);
        taskGeneralListRequestVO.setGroupRecordLimit(50);
        taskGeneralListRequestVO.setRecordLimit(recordCount);
        taskGeneralListRequestVO.setRecordStart(startIndex);
        param.put("searchCriteria", new Gson().toJson(taskGeneralListRequestVO));
        param.put("isFromMyTask", String.valueOf(true));

        return param;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe()
    public void onEvent(TaskListFilterEvent event) {
        // The event's own lists are adopted by reference, so later generateParam edits change them
        // too.
        selectedCriteria = event.getSelectedCriteria();
        selectedAssigneeCriteria = event.getSelectedAssigneeCriteria();
        if (event.isNeedToRefresh())
            refreshList();
    }

    public void setSelectedFilterCriteria(ArrayList<Criteria> selectedCriteria) {
        this.selectedCriteria = selectedCriteria;
    }

    public void setSelectedAssigneeCriteria(ArrayList<Criteria> selectedAssigneeCriteria) {
        this.selectedAssigneeCriteria = selectedAssigneeCriteria;
    }


}
