/*
 * Shows a paged task list in a RecyclerView on a phone, with a button to create a task and a popup
 * to choose a filter. Once the activity exists it asks Task_BO.getTaskList for the first batch and
 * passes itself as the listener, so the answer comes back through updateChange. updateChange
 * parses the JSON on the UI thread and then does one of three things: it replaces the list,
 * appends a later page, or shows an empty-state message. Scrolling down to the end raises
 * pageNumber and requests the next batch, and the inherited loading flag stops further requests
 * until a later-page or empty answer sets it back to true. Picking a filter passes it to the task
 * fragment in the frame container and reloads from the first page through refreshList.
 */
package com.fennorio.adoddle.phone.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Task_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Task_FilterList;
import com.fennorio.adoddle.event.FilterVisibilityEvent;
import com.fennorio.adoddle.fragment.BaseTaskListFragment;
import com.fennorio.adoddle.fragment.tablet.CommonBaseTaskFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IDoublePane;
import com.fennorio.adoddle.listeners.ITaskFilterListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.models.task.TaskListRequestVO;
import com.fennorio.adoddle.models.task.TaskTO;
import com.fennorio.adoddle.phone.adapters.Phone_Adapter_TaskList;
import com.fennorio.adoddle.phone.views.DividerItemDecoration;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * fragment which shows the task list
 * extends the BaseTaskListFragment
 */
public class PhoneTaskListFragment extends BaseTaskListFragment implements NativeChangeListener, View.OnClickListener {
    private FloatingActionButton fbCreateTask;
    private RecyclerView rvTaskList;
    private TextView tvTaskFilter;
    private TextView tvDefaultMessage;
    /**
     * Built again each time the filter window opens; the filter listener and the touch listener
     * close it through this field.
     */
    private PopupWindow popupWindow;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created the first time the popup opens and reused on later openings.
     */
    private Adapter_Task_FilterList mAdapter_task_filterList;
    /**
     * The filter whose name tvTaskFilter shows until the user picks another; it starts as the one
     * named "Pending Task".
     */
    private TaskFilterByVO selectedFilterVO = new TaskFilterByVO("Pending Task", 2, true, true);
    private Bundle bundle;

    /**
     * @param bundle arguments passed to the fragment
     * @return the instance of the class
     */
    public static PhoneTaskListFragment newInstance(Bundle bundle) {
        PhoneTaskListFragment fragment = new PhoneTaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The empty public constructor lets the framework re-create the fragment.
     */
    public PhoneTaskListFragment() {

    }



    /**
     * Cached root view, so the layout and its listeners are set up only once per fragment
     * instance.
     */
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view, so setLayout does not add a second scroll listener
        // or divider. If inflation throws, view stays null, null is returned, and the next call
        // tries again.
        if (view == null) {
            try{
                view = inflater.inflate(R.layout.fragment_task_list, container, false);
                setLayout();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load asks for every page reached so far in one request starting at 0. For
        // example, with pageNumber 3 and a batch size of 10 it asks for 30 records.
        current_RecordBatchSize = pageNumber * RECORD_BATCH_SIZE;
        current_RecordStartFrom = 0;
        getTasks(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells event subscribers to show the filter each time this fragment resumes.
        EventBus.getDefault().post(new FilterVisibilityEvent(true));
    }

    /**
     * Callers must set current_RecordStartFrom and current_RecordBatchSize first. The result
     * arrives later in updateChange, not as a return value.
     */
    private void getTasks(boolean showProgress){
        Task_BO.getTaskList(this, generateParam(current_RecordStartFrom, true, current_RecordBatchSize), showProgress);
    }


    /**
     * This function sets the layout of the reyclerview.
     */
    private void setLayout() {
        rvTaskList = view.findViewById(R.id.rvTaskList);
        tvDefaultMessage = view.findViewById(R.id.tvDefaultMessage);

        mLayoutManager = new LinearLayoutManager(mActivity);
        rvTaskList.setLayoutManager(mLayoutManager);
        rvTaskList.addItemDecoration(new DividerItemDecoration(mActivity));
        fbCreateTask = view.findViewById(R.id.fab);
        fbCreateTask.setOnClickListener(this);
        tvTaskFilter = view.findViewById(R.id.tvTaskFilter);
        tvTaskFilter.setText(selectedFilterVO.getFilterName());
        tvTaskFilter.setOnClickListener(this);

        setRecyclerView();

    }

    /**
     * Adds the listener that hides or shows the create button and loads the next page when the
     * list is scrolled to its end.
     */
    private void setRecyclerView(){
        // Attach a listener on scroll change to detect if user need more data
        rvTaskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Saved on every scroll; after a first-page reload, updateChange uses it to scroll
                // back to the same row.
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // The button is hidden while scrolling down and shown on any scroll up or zero
                // vertical move.
                if (dy > 0) { //check for scroll down
                    //Hide the "Create Task" Button
                    fbCreateTask.hide();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();

                    if (loading) {
                        // The end is reached when the first visible index plus the visible count
                        // covers the total. For example, 15 + 6 >= 21 triggers a load.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events do not send a
                            // second one; the response sets it back to true.
                            loading = false;
                            try {
                                if (mPhone_adapter_taskList != null) {
                                    // Puts the adapter into its load-more state, which
                                    // updateChange turns off when the page or an empty answer
                                    // arrives.
                                    mPhone_adapter_taskList.setLoadMore(true);
                                    mPhone_adapter_taskList.notifyDataSetChanged();
                                }

                                pageNumber++;
                                current_RecordBatchSize = RECORD_BATCH_SIZE;
                                // A page after the first asks for one batch from where the
                                // previous one ended. For example, pageNumber going from 1 to 2
                                // with a batch size of 10 gives start 10 and size 10.
                                current_RecordStartFrom = (pageNumber - 1) * RECORD_BATCH_SIZE;
                                // Next pages load without a progress bar.
                                getTasks(false);
                                loading = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                } else {
                    //Show the "Create Task" Button
                    fbCreateTask.show();
                }
            }
        });

    }

    /**
     * Native listener we got the response from the server
     *
     * @param responseData the actual response
     * @param responseVO   the responsevo object
     */
    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        Log.d("LOG", "Response for Channel List|| " + responseData);
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Only business category "9" with task type "2" is acted on; any other
                        // combination leaves the screen unchanged.
                        switch (responseVO.getBUSINESS_CATEGORY()) {
                            case "9":
                                switch (responseVO.getBUSINESS_TASK_TYPE()) {
                                    case "2":
                                        switch (responseVO.getOPERATION_TYPE()) {
                                            case "9":
                                                // A null or empty answer still turns off load-more
                                                // and sets loading back to true, so scrolling can
                                                // ask again.
                                                if (responseData != null && !responseData.isEmpty()) {
                                                    TaskTO taskTO = (TaskTO) new Gson().fromJson(responseData, new TypeToken<TaskTO>() {
                                                    }.getType());
                                                    AdoddleLog.d("Response", "" + taskTO);
                                                    ///////////////getting the taskcriteria///////////////
                                                    HashMap<String, String> hMap_paramData = (HashMap<String, String>) new Gson().fromJson(
                                                            responseVO.getRESPONSE_DATA().getPARAMDATA(), new TypeToken<HashMap>() {
                                                            }.getType());
                                                    // The request criteria come back inside PARAMDATA.
                                                    // Their recordStart, not the fragment's own fields,
                                                    // decides whether this answer is a first page or a
                                                    // later one.
                                                    String taskCriteria = hMap_paramData.get("searchCriteria");
                                                    TaskListRequestVO taskListRequestVO = (TaskListRequestVO) new Gson().fromJson(taskCriteria, new TypeToken<TaskListRequestVO>() {
                                                    }.getType());
                                                    ////////////////if its a subsequent response, add it to the previous list///////////////////
                                                    if (taskListRequestVO.getRecordStart() != 0) {
                                                        // A later page is appended to the shared list; an
                                                        // empty later page only ends the load-more state.
                                                        if (taskTO.getElementVOList() != null
                                                                && taskTO.getElementVOList().size() > 0) {
                                                            mTaskVOS.addAll(taskTO.getElementVOList());
                                                        }
                                                        if (mPhone_adapter_taskList != null) {
                                                            mPhone_adapter_taskList.setLoadMore(false);
                                                            loading = true;
                                                            mPhone_adapter_taskList.notifyDataSetChanged();
                                                        }

                                                    } else if (taskTO.getElementVOList() != null
                                                            && taskTO.getElementVOList().size() > 0) {
                                                        // A first page replaces the list and builds a new
                                                        // adapter around that same list object, so later
                                                        // addAll calls appear after notifyDataSetChanged.
                                                        mTaskVOS = taskTO.getElementVOList();
                                                        mPhone_adapter_taskList = new Phone_Adapter_TaskList(mActivity, mTaskVOS, getBaseTaskListener());
                                                        rvTaskList.setAdapter(mPhone_adapter_taskList);
                                                        tvDefaultMessage.setVisibility(View.GONE);
                                                        // Brings back the scroll position saved by the
                                                        // scroll listener before the reload.
                                                        if(pastVisiblesItems != 0){
                                                            rvTaskList.getLayoutManager().scrollToPosition(pastVisiblesItems);
                                                        }

                                                    } else {
                                                        // An empty first page shows a message that depends
                                                        // on whether the user is online. The old list is
                                                        // cleared so stale rows do not stay on screen.
                                                        tvDefaultMessage.setVisibility(View.VISIBLE);

                                                        if (getActivity() != null) {
                                                            // when an online user gets a blank data, show a default message
                                                            if (CommonUtilities.isUserOnline(getActivity())) {
                                                                tvDefaultMessage.setText(mActivity.getString(R.string.default_message_task_list));
                                                            } else {
                                                                tvDefaultMessage.setText(mActivity.getString(R.string.offline_message_task_list));
                                                            }
                                                        }
                                                        if (mTaskVOS != null) {
                                                            mTaskVOS.clear();
                                                        }
                                                        if (mPhone_adapter_taskList != null) {
                                                            mPhone_adapter_taskList.notifyDataSetChanged();
                                                        }
                                                    }
                                                }else{
                                                    if (mPhone_adapter_taskList != null) {
                                                        mPhone_adapter_taskList.setLoadMore(false);
                                                        loading = true;
                                                        mPhone_adapter_taskList.notifyDataSetChanged();
                                                    }
                                                }
                                                break;
                                            case "10":
                                                // The "privileges" entry of the answer decides
                                                // whether the create button appears. The commas
                                                // around 144 keep it from matching inside a longer
                                                // entry such as 1440.
                                                String privilege = ((HashMap<String, String>) new Gson()
                                                        .fromJson(responseData,
                                                                new TypeToken<HashMap>() {
                                                                }.getType())).get("privileges");
                                                if (privilege.contains(",144,")) {
                                                    fbCreateTask.setVisibility(View.VISIBLE);
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After any parse or view error, the empty-state message appears only when
                        // the list exists and is empty; a null list leaves the screen as it was.
                        if(mTaskVOS != null && mTaskVOS.size() <= 0){
                            tvDefaultMessage.setVisibility(View.VISIBLE);
                            if(CommonUtilities.isUserOnline(getActivity()))
                                tvDefaultMessage.setText(mActivity.getString(R.string.default_message_task_list));
                            else
                                tvDefaultMessage.setText(mActivity.getString(R.string.offline_message_task_list));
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
        // The parent fragment must implement IDoublePane, otherwise the cast throws
        // ClassCastException.
        return ((IDoublePane) getParentFragment()).showRightProgressBar(requestVO);
    }


    /**
     * on click listener for different action buttons
     *
     * @param v view which was clicked
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fab) {
            // The create action is handed to the inherited task listener rather than handled here.
            this.mIBaseTaskListener.onCreateTaskButtonClick();
        } else if (id == R.id.tvTaskFilter) {
            showTaskFilterWindow(tvTaskFilter);
        }
    }

    /**
     * This reloads the list from the first page
     */
    @Override
    public void refreshList() {
        super.refreshList();
        if (mTaskVOS != null && mTaskVOS.size() > 0) {
            mTaskVOS.clear();
        }
        if (mPhone_adapter_taskList != null) {
            mPhone_adapter_taskList.notifyDataSetChanged();
        }
        if (mPhone_adapter_myTaskList != null) {
            mPhone_adapter_myTaskList.notifyDataSetChanged();
        }
        pageNumber = 1;
        Task_BO.getTaskList(this, generateParam((pageNumber - 1) * RECORD_BATCH_SIZE, true, RECORD_BATCH_SIZE), true);
    }

    /**
     * This function shows the list of filters available for task list
     *
     * @param screen anchor view for the popup
     */
    private void showTaskFilterWindow(View screen) {

            // Inflate the filter option layout
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.task_filter_option_layout, null);

            ListView lvFilterList = (ListView) popupView.findViewById(R.id.rvFilterList);
            if(mAdapter_task_filterList == null)
            mAdapter_task_filterList = new Adapter_Task_FilterList(mActivity, getTaskFilterList(), new ITaskFilterListener() {
                @Override
                public void onFilterListItemClick(TaskFilterByVO filterVO) {

                    // The filter is applied only when the fragment in frameContainer is a
                    // CommonBaseTaskFragment; otherwise the popup just closes.
                    Fragment fragmentById = ((AppCompatActivity) mActivity).getSupportFragmentManager().findFragmentById(R.id.frameContainer);
                    if (fragmentById != null && fragmentById instanceof CommonBaseTaskFragment) {
                        ((CommonBaseTaskFragment) fragmentById).setcurrentFilterVO(filterVO);
                        // The list reloads before selectedFilterVO changes, and the label changes
                        // only when the new filter reports itself as selected.
                        refreshList();
                        selectedFilterVO = filterVO;
                        if (selectedFilterVO.isFilterSelected()) {
                            tvTaskFilter.setText(selectedFilterVO.getFilterName());
                        }
                    }
                    popupWindow.dismiss();
                }
            });
            lvFilterList.setAdapter(mAdapter_task_filterList);


            // phone and tablet use different popup widths
            int height;
            int width;
            // A dual-pane layout lets the popup wrap its content, while a single pane stretches it
            // to the full width.
            if (isDualPane) {
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
                width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                height = LinearLayout.LayoutParams.WRAP_CONTENT;
                width = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            popupWindow = new PopupWindow(
                    popupView, width, height);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(screen);
            // Set an empty background drawable
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // A touch whose raw screen point lies outside the popup's visible rectangle closes it.
            // Returning false lets the touch carry on to other handlers.
            popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                        System.out.println("Touch outside the dialog ******************** ");
                        // dismiss the popup when the touch is outside its bounds
                        Rect rect = new Rect();
                        popupWindow.getContentView().getGlobalVisibleRect(rect);
                        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            popupWindow.dismiss();
                            return false;
                        }
                    return false;
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }

            });
        }


}
