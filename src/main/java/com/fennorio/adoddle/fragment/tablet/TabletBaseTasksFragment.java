/*
 * Tablet task screen that hosts two child panes: a group/project list in frameList and a content
 * area in frameContainer, where task lists, the create/edit editor and web views are swapped in.
 * List clicks update state shared with CommonBaseTaskFragment (currentChannel,
 * currentProjectDetailsVO, NAVIGATE_THROUGH) and then open the matching task list or the editor.
 * onAttach must run first, because every navigation call goes through the activity's
 * IFragmentTransactions, which it caches. The list pane is shown or hidden by orientation and by
 * the maximize toggle, and MinimizeMaximizeSingleton is told the state with the same first
 * argument, 10.
 */
package com.fennorio.adoddle.fragment.tablet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R.id;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.event.OrientationChangeEvent;
import com.fennorio.adoddle.fragment.TaskWebViewFragment;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.discussion.Channel;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;
import com.fennorio.adoddle.models.task.CreateTaskResponseTO;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.phone.fragments.CreateEditTaskFragment;
import com.fennorio.adoddle.singletons.MinimizeMaximizeSingleton;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class TabletBaseTasksFragment extends CommonBaseTaskFragment
		implements NativeChangeListener {
	/**
	 * Set in onAttach by casting the host activity, so an activity that does not implement
	 * IFragmentTransactions fails there with a ClassCastException.
	 */
	private  IFragmentTransactions mFragmentTransactions;
	/**
	 * Back-stack name shared by the task list and the create/edit editor when they are placed in
	 * frameContainer.
	 */
	private static final String STACK_TASK_LIST_FRAGMENT = "TabletTaskListFragment";
	private static final String STACK_TASK_GROUP_PROJECT_LIST_FRAGMENT = "TabletTaskGroupProjectListFragment";
	/**
	 * Cached so the layout is inflated only once; later onCreateView calls return the same view
	 * and do not add the child panes again.
	 */
	private View mView;
	/**
	 * The arguments become the bundle field in onAttach, where onActivityCreated looks for
	 * "isFromTaskNotification" and "taskNotificationPayLoad".
	 */
	public static TabletBaseTasksFragment newInstance(Bundle aData) {
		TabletBaseTasksFragment aFragment = new TabletBaseTasksFragment();
		aFragment.setArguments(aData);
		return aFragment;
	}

	@Override
	public void onAttach(Context aActivity) {
		super.onAttach(aActivity);
		bundle = getArguments();
		mActivity = getActivity();
		mFragmentTransactions = (IFragmentTransactions) aActivity;
	}
	

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
			Bundle aSavedInstanceState) {
		if(mView == null){
			mView = aInflater.inflate(R.layout.fragment_base_task, null);
			// Both panes are filled only when no child fragments exist yet: the list pane first,
			// then the task list chosen by the current NAVIGATE_THROUGH.
			if (getChildFragmentManager().getFragments() == null
					|| getChildFragmentManager().getFragments().size() == 0) {
				openTaskGroupProjectListFragment();
				openTaskListFragment(NAVIGATE_THROUGH);
			}
			frameFilter = (FrameLayout) mView.findViewById(R.id.framefilter);
			mDrawerLayout = (DrawerLayout) mView.findViewById(R.id.drawer_layout);
			setDrawer();
		}
		return mView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// In portrait the list pane is hidden and the singleton is told true; the else branch,
		// which passes false, also runs when the view or pane is absent.
		if (!CommonUtilities.isInLandScapeMode(mActivity)
				&& getView() != null
				&& getView().findViewById(R.id.frameList) != null) {
			getView().findViewById(R.id.frameList).setVisibility(View.GONE);

			MinimizeMaximizeSingleton.getInstance().setMapMaximize(10, true);
		} else {
			MinimizeMaximizeSingleton.getInstance().setMapMaximize(10, false);
		}
	}


	@Override
	public void onActivityCreated(Bundle aSavedInstanceState) {

		super.onActivityCreated(aSavedInstanceState);
		setHasOptionsMenu(true);


		// The notification check runs 500 ms later on the main thread and reads bundle at that
		// time.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
        /* Handle the case the Task was launched from a task notification */
				if (bundle != null && bundle.getBoolean("isFromTaskNotification")) {

					Gson gson = new Gson();
					// The payload is parsed as a JSON array, and only its first element is used;
					// an empty array makes details.get(0) throw.
					ArrayList<CreateTaskResponseTO> details = gson.fromJson(bundle.getString("taskNotificationPayLoad"),
							new TypeToken<ArrayList<CreateTaskResponseTO>>() {}.getType());
					currentTaskVO = new TaskVO();
					currentTaskVO.setStrActionId(details.get(0).getTaskId());
					currentTaskVO.setProjectId(details.get(0).getProjectId());
					currentTaskVO.setTitle(details.get(0).getTaskSummary());
					currentTaskVO.setActionNotes(details.get(0).getTaskDescription());
					currentTaskVO.setResourceStatusId(details.get(0).getTaskStatusDTO().getStatusId());
					currentTaskVO.setPriorityId(details.get(0).getTaskPriorityDTO().getPriorityId());
					// Only the part before the first "$$" is parsed as an int, so "123$$x" gives
					// 123; an id without "$$" is parsed whole, and non-numeric text throws
					// NumberFormatException.
					currentTaskVO.setResourceId(Integer.parseInt(details.get(0).getChannelDTO().getChannelId().split("\\$\\$")[0]));
					currentTaskVO.setRecipientId(Integer.parseInt(details.get(0).getAssignee().getUserId().split("\\$\\$")[0]));
					// The due-date millis are written as day-month-year, then '#', then time and
					// zone, with UK month names.
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy#HH:mm z", Locale.UK);
					currentTaskVO.setDueDate(formatter.format(new Date(details.get(0).getTaskDueDate())));
					currentChannel = new Channel();
					currentChannel.setChannelId(details.get(0).getChannelDTO().getChannelId());
					currentChannel.setChannelName(details.get(0).getChannelDTO().getChannelName());
					currentChannel.setChannelStatus(details.get(0).getChannelDTO().getChannelStatus());
					currentChannel.setChannelType(details.get(0).getChannelDTO().getChannelType());
					// Passing true hands the task built above to the editor along with the channel
					// set just before.
					pushCreateTaskEditTaskFragment(true);
				}
			}
		}, 500);

	}

	@Override
	public void onChannelClick(int aPosition, Object aObject) {

		// The base handler runs before the status check, so anything it does for the click stays
		// in place even when the group is rejected.
		super.onChannelClick(aPosition, aObject);
		if(aObject instanceof Channel)
		{
			// Status 4 marks an inactive group
			if(((Channel)aObject).getChannelStatus() == 4)
			{
				CommonUtilities.showToast(mActivity, mActivity.getString(R.string.inactive_group_message), Toast.LENGTH_SHORT);
				return;
			}
		}
		// NAVIGATE_THROUGH must be set first, because openTaskListFragment branches on the field,
		// not on its argument.
		NAVIGATE_THROUGH = IAdoddleConstants.FROM_GROUP;
		openTaskListFragment(IAdoddleConstants.FROM_GROUP);
	}

	@Override
	public void onTaskClick(int aPosition, TaskVO aTaskVO) {

		super.onTaskClick(aPosition, aTaskVO);
		// The editor receives currentTaskVO as it stands after the base handler has run.
		pushCreateTaskEditTaskFragment(true);
	}

	private void pushCreateTaskEditTaskFragment(boolean aIsFromTask) {
		// With aIsFromTask false the editor's task is left unset; everything else it gets
		// (listener, channel, project, channel list, filter) comes from the shared state.
		Bundle aData = getBundleForCreateEditTask();
		CreateEditTaskFragment createEditTask = new CreateEditTaskFragment();
		if (aIsFromTask)
			createEditTask.setCurrentTaskVo(currentTaskVO);
		createEditTask.setBaseTaskListener(mIBaseTaskListener);
		createEditTask.setCurrentChannelVO(currentChannel);
		createEditTask.setCurrentProjectVO(currentProjectDetailsVO);
		createEditTask.setChannelList(ChannelsList);
		createEditTask.setFilteredProject(filteredprojectStr);
		// The editor is added to frameContainer under STACK_TASK_LIST_FRAGMENT, and
		// closeCreateEditTaskFragment pops it from there.
		mFragmentTransactions.replaceFragment(createEditTask, id.frameContainer,aData, true,STACK_TASK_LIST_FRAGMENT,true,this);
	}

	@Override
	public void onProjectClick(int aPosition, ChatProjectVO aChatProjectVO) {

		super.onProjectClick(aPosition, aChatProjectVO);
		NAVIGATE_THROUGH = IAdoddleConstants.FROM_PROJECT;
		openTaskListFragment(IAdoddleConstants.FROM_PROJECT);
	}

	@Override
	public void onCreateTaskButtonClick() {

		pushCreateTaskEditTaskFragment(false);
	}

	@Override
	public void onEditTaskCancelClick() {

		closeCreateEditTaskFragment();

	}

	private void closeCreateEditTaskFragment() {

		// Pops only when the top of frameContainer is a visible editor, so a cancel or success
		// callback never pops a task list or web view; popBackStackImmediate finishes before it
		// returns.
		Fragment frag = getChildFragmentManager().findFragmentById(
				id.frameContainer);
		if (frag instanceof CreateEditTaskFragment
				&& frag.isVisible()) {
			getChildFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public void onTaskCreatedSuccessfully() {
		
		super.onTaskCreatedSuccessfully();
		// After the base success handling, the editor is closed and the content pane shows what
		// sits under it.
		closeCreateEditTaskFragment();
	}

	@Override
	public void onActionStatusClick(int aPosition, TaskVO aTaskVO) {
		
		super.onActionStatusClick(aPosition, aTaskVO);
		completeStatus(aTaskVO);
	}

	@Override
	public void onTaskHistoryClick(int aPosition, TaskVO aTaskVO) {
		
		super.onTaskHistoryClick(aPosition, aTaskVO);
	}
	
	
	private void completeStatus(TaskVO aTaskVO){
	}

	@Override
	public void viewTaskFile(TaskWebViewFragment taskWebView, Bundle bundle) {
		// Web views go into the content pane with no back-stack name.
		mFragmentTransactions.replaceFragment(taskWebView, id.frameContainer, bundle, true, null, true, TabletBaseTasksFragment.this);
	}

	private void openTaskListFragment(int aFrom) {
		try{
			TabletTaskListFragment taskListFragment = new TabletTaskListFragment();
			// The other selection is cleared so that the list is built from one source; if
			// NAVIGATE_THROUGH is neither value, both selections stay and neither is passed on.
			if (NAVIGATE_THROUGH == IAdoddleConstants.FROM_GROUP) {
				currentProjectDetailsVO = null;
				taskListFragment.setCurrentChannel(currentChannel);
			} else if (NAVIGATE_THROUGH == IAdoddleConstants.FROM_PROJECT) {
				currentChannel = null;
				taskListFragment.setCurrentProject(currentProjectDetailsVO);
			}
			taskListFragment.setBaseTaskListener(mIBaseTaskListener);
			taskListFragment.setTaskListFrom(aFrom);
			// The list fragment gets copies, so changes it makes do not alter the selections kept
			// here.
			taskListFragment.setSelectedFilterCriteria(new ArrayList<>(selectedCriteria));
			taskListFragment.setSelectedAssigneeCriteria(new ArrayList<>(selectedAssigneeCriteria));
			// This writes into the arguments bundle itself; a null bundle or a null criteria list
			// throws, and the catch below prints it, leaving the task list unopened.
			bundle.putString("filteredprojectStr", filteredprojectStr);
			mFragmentTransactions.replaceFragment(taskListFragment, id.frameContainer, bundle, false, STACK_TASK_LIST_FRAGMENT,true,this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openTaskGroupProjectListFragment() {
		TabletTaskGroupProjectListFragment mTaskGroupProjectList = new TabletTaskGroupProjectListFragment();
		mTaskGroupProjectList.setCurrentChannel(currentChannel);
		mTaskGroupProjectList.setBaseTaskListener(mIBaseTaskListener);
		mTaskGroupProjectList.setCurrentProject(currentProjectDetailsVO);
		// The list pane gets the current channel and project so it can show them, and no data
		// bundle.
		mFragmentTransactions.replaceFragment(mTaskGroupProjectList, R.id.frameList, null, true,null,true,this);
	}

	@Override
	public void updateChange(String responseData, ResponseVO responseVO) {
		
		super.updateChange(responseData, responseVO);
	}

	@Override
	public ProgressBar showProgressBar(RequestVO aRequestVO) {
		return null;
	}

	@Override
	protected void openTaskWebView(TaskWebViewFragment fragment, Bundle bundle) {
		mFragmentTransactions.replaceFragment(fragment, id.frameContainer, bundle, true, null, true, this);
	}

	@Override
	protected void viewTaskForm(TaskWebViewFragment fragment, Bundle bundle) {
		mFragmentTransactions.replaceFragment(fragment, id.frameContainer, bundle, true, null, true, this);
	}

	@Override
	protected void refreshTopFragment() {

	}

	@Override
	public void refreshTaskList() {
		Fragment frag = getChildFragmentManager().findFragmentById(
				id.frameContainer);
		// The refresh only happens when the task list is on top of the content pane; otherwise
		// nothing happens.
		if (frag != null && frag instanceof TabletTaskListFragment) {
			((TabletTaskListFragment) frag).refreshList();
		}
	}

	@Override
	public void replaceFragment(final Fragment aFragment, Bundle aData) {
		// A null fragment is ignored; any other is placed in the content pane, with its class's
		// simple name as the back-stack name.
		if (aFragment == null) {
			return;
		}
		mFragmentTransactions.replaceFragment(aFragment,
				id.frameContainer, aData, true, aFragment
				.getClass().getSimpleName(),true,this);

	}

	@Override
	public void setListOfFragment(List<Fragment> aListFragments) {


	}

	@SuppressWarnings("deprecation")
	@Override
	public void onMaximizeClick(View view) {
		// The toggle works off the pane's visibility: hidden shows it with the maximize icon and
		// tells the singleton false, and visible hides it with the minimize icon and tells it
		// true.
		if (getView().findViewById(R.id.frameList).getVisibility() == View.GONE) {

			MinimizeMaximizeSingleton.getInstance().setMapMaximize(10, false);

			getView().findViewById(R.id.frameList).setVisibility(View.VISIBLE);
			((ImageView) view).setImageResource(R.drawable.maximize);
		} else {

			MinimizeMaximizeSingleton.getInstance().setMapMaximize(10, true);

			getView().findViewById(R.id.frameList).setVisibility(View.GONE);
			((ImageView) view).setImageResource(R.drawable.minimize);
		}
	}


	
	@SuppressWarnings("deprecation")
	@Subscribe
	public void onEvent(OrientationChangeEvent aEvent) {

		// Follows the orientation from the event: the list pane is shown in landscape and hidden
		// in portrait. Unlike onViewCreated and onMaximizeClick, it does not update
		// MinimizeMaximizeSingleton.
		if (getView() != null
				&& getView().findViewById(R.id.frameList) != null) {
			if (aEvent.isLandScape()) {

				getView().findViewById(R.id.frameList).setVisibility(
						View.VISIBLE);

			} else {
				getView().findViewById(R.id.frameList).setVisibility(
						View.GONE);

			}

		}

	}


}
