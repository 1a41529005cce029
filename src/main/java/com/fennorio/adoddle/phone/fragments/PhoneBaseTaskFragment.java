/*
 * Hosts the phone task screens inside a child navigation stack and opens them in response to the
 * list and click callbacks it overrides. Each push builds a task-list, create/edit or web-view
 * fragment and fills it from state kept in the base class: currentChannel,
 * currentProjectDetailsVO, currentTaskVO, selectedCriteria, filteredprojectStr and ChannelsList.
 * When the arguments carry a task-notification flag, it waits 500 ms, builds a TaskVO and a
 * Channel from the JSON payload, and opens that task for editing. Channel-list responses update
 * ChannelsList, which the editor later receives, and are also broadcast as a ChannelEvent.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.ChannelEvent;
import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.fragment.tablet.CommonBaseTaskFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.task.CreateTaskResponseTO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PhoneBaseTaskFragment extends CommonBaseTaskFragment implements NativeChangeListener {

    private View view;
    private Activity mActivity;
    private Bundle bundle;
    private RecyclerView rvTaskList;
    private TextView tvDefaultMessage;
    private LinearLayoutManager mLayoutManager;
    private int currentPageNo = 1;
    private int totalDocs;

    private View mView;
    private IFragmentTransactions mFragmentTransactions;

   /**
    * Only the bundle is kept, as the fragment arguments. onAttach reads them back, and the delayed
    * runnable in onActivityCreated checks them for the notification flag.
    */
   public static PhoneBaseTaskFragment newInstance(int fromWhichChatView, Bundle bundle) {
        PhoneBaseTaskFragment f = new PhoneBaseTaskFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The arguments are kept in a field so the delayed notification runnable can read and then
        // clear the flag.
        bundle = getArguments();
       mActivity = getActivity();
       // The hosting context must implement IFragmentTransactions or attach throws
       // ClassCastException; replaceFragment sends all its work through this reference.
       mFragmentTransactions = (IFragmentTransactions) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds a single root PhoneTaskListFragment to the supplied list. It is marked with list source
     * 0, unlike the group and project lists pushed later, and it gets the current channel, project
     * and project filter string.
     */
    @Override
    public void setListOfFragment(List<Fragment> mFragmentList) {
        Bundle mBundle = getBundleForTaskList();
        PhoneTaskListFragment mFragment = new PhoneTaskListFragment();
        mFragment.setArguments(mBundle);
        mFragment.setCurrentChannel(currentChannel);
        mFragment.setBaseTaskListener(mIBaseTaskListener);
        mFragment.setCurrentProject(currentProjectDetailsVO);
        mFragment.setFilteredProject(filteredprojectStr);
        mFragment.setTaskListFrom(0);
        mFragmentList.add(mFragment);
    }

    @Override
    public void onChannelClick(int selectedChannelPos, Object object) {
        super.onChannelClick(selectedChannelPos, object);
        // The navigation source is recorded in NAVIGATE_THROUGH and the same constant is passed as
        // the list source, so the two always agree for a group tap.
        NAVIGATE_THROUGH = IAdoddleConstants.FROM_GROUP;
        pushPhoneTaskListFragment(IAdoddleConstants.FROM_GROUP);
    }

    @Override
    public void onTaskClick(int selectedTaskPos, TaskVO taskVO) {
        super.onTaskClick(selectedTaskPos, taskVO);
        // Edit mode passes whatever currentTaskVO holds once the base handler has run.
        pushCreateTaskEditTaskFragment(true);
    }

    @Override
    public void onProjectClick(int selectedProjectPos, ChatProjectVO chatProjectVO) {
        super.onProjectClick(selectedProjectPos, chatProjectVO);
        // Same flow as a channel tap, but the list is marked as coming from a project.
        NAVIGATE_THROUGH = IAdoddleConstants.FROM_PROJECT;
        pushPhoneTaskListFragment(IAdoddleConstants.FROM_PROJECT);
    }

    @Override
    public void onMaximizeClick(View view) {

    }

    @Override
    public void onCreateTaskButtonClick() {
        pushCreateTaskEditTaskFragment(false);
    }

    @Override
    public void onEditTaskCancelClick() {
        closeCreateEditTaskFragment();
    }

    /**
     * Pops only when the fragment in frameContainer is a visible CreateEditTaskFragment. A cancel
     * or success callback that arrives after the editor is gone does nothing, so it cannot pop an
     * unrelated screen.
     */
    private void closeCreateEditTaskFragment(){
        Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        if (mFragment instanceof CreateEditTaskFragment && mFragment.isVisible()) {
            pop();
        }
    }

    @Override
    public void onTaskCreatedSuccessfully() {
        // The base class handles the success first, and only then is the editor closed.
        super.onTaskCreatedSuccessfully();
        closeCreateEditTaskFragment();
    }

    private void pushPhoneTaskListFragment(int taskListFrom) {
        Bundle mBundle = getBundleForTaskList();
        PhoneTaskListFragment mFragment = new PhoneTaskListFragment();
        mFragment.setArguments(mBundle);
        mFragment.setCurrentChannel(currentChannel);
        mFragment.setBaseTaskListener(mIBaseTaskListener);
        mFragment.setCurrentProject(currentProjectDetailsVO);
        mFragment.setSelectedFilterCriteria(new ArrayList<>(selectedCriteria));
        mFragment.setSelectedFilterCriteria(selectedCriteria);
        mFragment.setTaskListFrom(taskListFrom);
        // The new list goes onto the child stack above the current screen instead of replacing it.
        mNavController.push(mFragment);
    }

    private void pushCreateTaskEditTaskFragment(boolean isForEdit) {
        getBundleForCreateEditTask();
        CreateEditTaskFragment createEditTaskFragment = new CreateEditTaskFragment();
        // In create mode no task is set, so the editor starts empty; in edit mode it gets
        // currentTaskVO.
        if (isForEdit)
            createEditTaskFragment.setCurrentTaskVo(currentTaskVO);
        createEditTaskFragment.setBaseTaskListener(mIBaseTaskListener);
        createEditTaskFragment.setCurrentChannelVO(currentChannel);
        createEditTaskFragment.setCurrentProjectVO(currentProjectDetailsVO);
        createEditTaskFragment.setFilteredProject(filteredprojectStr);
        // The editor receives ChannelsList as it stands now, so a channel list that arrives later
        // through updateChange is not seen by an editor that is already open.
        createEditTaskFragment.setChannelList(ChannelsList);
        mNavController.push(createEditTaskFragment);
    }


    private void pushTaskWebView(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated only once and cached, so a recreated view reuses the same layout
        // and the drawer is not set up twice. It is inflated with no parent.
        if(mView == null){
            mView =  inflater.inflate(com.fennorio.adoddle.R.layout.fragment_phone_task_base, null);
            frameFilter = (FrameLayout) mView.findViewById(com.fennorio.adoddle.R.id.framefilter);

            mDrawerLayout = (DrawerLayout)  mView.findViewById(com.fennorio.adoddle.R.id.drawer_layout);
            setDrawer();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler uses the main looper, so the runnable and its fragment push run on the UI
        // thread 500 ms after the activity is created.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs only when the flag is present and true. A missing flag reads as not
                // from a notification.
                if (bundle != null && bundle.containsKey("isFromTaskNotification")
                        && bundle.getBoolean("isFromTaskNotification")) {

                    AdoddleLog.v("Log", "Check the thing | " + bundle.getString("taskNotificationPayLoad"));
                    // The payload is a JSON array of CreateTaskResponseTO, and only element 0 is
                    // read. The payload must hold at least one entry with status, priority,
                    // channel, assignee and due date set, or one of the calls below throws.
                    ArrayList<CreateTaskResponseTO> notificationTaskPayload = new Gson().fromJson
                            (bundle.getString("taskNotificationPayLoad"), new TypeToken<ArrayList<CreateTaskResponseTO>>() {
                            }.getType());

                    currentTaskVO = new TaskVO();
                    currentTaskVO.setStrActionId(notificationTaskPayload.get(0).getTaskId());
                    currentTaskVO.setProjectId(notificationTaskPayload.get(0).getProjectId());
                    currentTaskVO.setTitle(notificationTaskPayload.get(0).getTaskSummary());
                    currentTaskVO.setActionNotes(notificationTaskPayload.get(0).getTaskDescription());
                    currentTaskVO.setResourceStatusId(notificationTaskPayload.get(0).getTaskStatusDTO().getStatusId());
                    currentTaskVO.setPriorityId(notificationTaskPayload.get(0).getTaskPriorityDTO().getPriorityId());
                    // Ids come as "<id>$$<suffix>"; only the numeric part is used
                    currentTaskVO.setResourceId(Integer.parseInt(notificationTaskPayload.get(0).getChannelDTO().getChannelId().split("\\$\\$")[0]));
                    // Parsing uses the same "$$" prefix rule as the channel id. If the prefix is
                    // not numeric, parseInt throws NumberFormatException.
                    currentTaskVO.setRecipientId(Integer.parseInt(notificationTaskPayload.get(0).getAssignee().getUserId()
                            .split("\\$\\$")[0]));
                    // z appends the zone name, and formatting uses the device's default time zone
                    // with UK month names.
                    SimpleDateFormat mFormat = new SimpleDateFormat("dd-MMM-yyyy#HH:mm z", Locale.UK);
                    // The due date arrives as epoch milliseconds and is stored as display text,
                    // for example "05-Mar-2024#14:30 GMT".
                    currentTaskVO.setDueDate(mFormat.format(new Date(notificationTaskPayload.get(0).getTaskDueDate().longValue())));

                    currentChannel = new Channel();
                    // The channel keeps the full id string, suffix included, while the task's
                    // resource id keeps only the numeric part.
                    currentChannel.setChannelId(notificationTaskPayload.get(0).getChannelDTO().getChannelId());
                    currentChannel.setChannelName(notificationTaskPayload.get(0).getChannelDTO().getChannelName());
                    currentChannel.setChannelStatus(notificationTaskPayload.get(0).getChannelDTO().getChannelStatus());
                    currentChannel.setChannelType(notificationTaskPayload.get(0).getChannelDTO().getChannelType());

                    pushCreateTaskEditTaskFragment(true);
                }
                if (bundle != null) {
                    // The flag is cleared whether or not it was handled. getArguments returns this
                    // same Bundle, so a later onActivityCreated does not reopen the notification
                    // task.
                    bundle.remove("isFromTaskNotification");
                }
            }
        }, 500);

    }

    @Override
    protected void refreshTopFragment() {
    }

    @Override
    public ProgressBar showProgressBar(RequestVO requestVO) {
        return null;
    }

    /**
     * Only responses with category "9", task type "2" and operation "1" are handled here; the rest
     * fall through after the base class handles them. A parse failure, or a null route value (a
     * switch on a null String throws), is caught and logged.
     */
    @Override
    public void updateChange(String response, ResponseVO responseVO) {
        super.updateChange(response, responseVO);
        try {
            switch (responseVO.getBUSINESS_CATEGORY()) {
                case "9":
                    switch (responseVO.getBUSINESS_TASK_TYPE()) {
                        case "2":
                            switch (responseVO.getOPERATION_TYPE()) {
                                case "1":
                                    final ArrayList<Channel> mChannels = new Gson()
                                            .fromJson(response, new TypeToken<ArrayList<Channel>>() {
                                            }.getType());

                                    // Listeners get the new channel list through EventBus. The
                                    // field copy below feeds the editor the next time it opens.
                                    EventBus.getDefault().post(new ChannelEvent(mChannels));
                                    ChannelsList=mChannels;
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void openTaskWebView(TaskWebViewFragment viewFragment, Bundle bundle) {
        // The bundle becomes the web view's arguments before the push, so it can read them when it
        // is created.
        viewFragment.setArguments(bundle);
        mNavController.push(viewFragment);
    }

    @Override
    protected void viewTaskForm(TaskWebViewFragment viewFragment, Bundle bundle) {
        viewFragment.setArguments(bundle);
        mNavController.push(viewFragment);
    }

    @Override
    public void viewTaskFile(TaskWebViewFragment displayFragment,Bundle bundle) {
        // The display fragment is pushed exactly as passed in.
        mNavController.push(displayFragment);
    }

    @Override
    public void refreshTaskList() {
        Fragment mFragment = getChildFragmentManager().findFragmentById(R.id.frameContainer);
        // The list is refreshed only when a PhoneTaskListFragment is the current child; otherwise
        // the call does nothing.
        if (mFragment != null && mFragment instanceof PhoneTaskListFragment)
            ((PhoneTaskListFragment) mFragment).refreshList();
    }

    @Override
    public void replaceFragment(Fragment fragment, Bundle bundle){
        // A null fragment is ignored. Otherwise the host activity replaces frameContainer with it,
        // tagged by its simple class name, and this fragment is passed as the listener.
        if(fragment != null) {
            mFragmentTransactions.replaceFragment(fragment, R.id.frameContainer,
                    bundle, true, fragment.getClass().getSimpleName(), true,this);
        }
    }

}
