/*
 * Builds a task filter panel with a spinner of status filters, single-choice lists for assignee
 * and creator, and a multi-choice list of entity types. When Apply is tapped, the spinner entry,
 * the assignee choice and the checked types are turned into Criteria lists and posted on EventBus
 * as a TaskListFilterEvent. Clear and setDefaultFilter restore pending status, assigned-to-me and
 * all three types, without posting anything. The fragment is registered on EventBus from onAttach
 * to onDetach, and a MyTaskChangeEvent can force the assignee choice and grey out its second row.
 * The inner adapters write fragment state (SELECTED_ASSIGNEE, currentAssigneeSelected,
 * selectedTypesList) in their click handlers, and the criteria builders read that state.
 */
package com.fennorio.adoddle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Task_FilterList;
import com.fennorio.adoddle.event.MyTaskChangeEvent;
import com.fennorio.adoddle.event.TaskListFilterEvent;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CommonExtensionKt;
import com.fennorio.adoddle.listeners.ITaskFilterListener;
import com.fennorio.adoddle.models.task.Criteria;
import com.fennorio.adoddle.models.task.TaskFilterByVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskListFilterFragment extends Fragment implements View.OnClickListener {

    private Adapter_Assignee mAdapter_assignee;
    private Adapter_Type mTypeAdapter;
    private Adapter_Task_FilterList mAdapter_task_filterList;

    /**
     * ALL and ASSIGNED_TO_ME are the two assignee codes. SELECTED_ASSIGNEE is static, so its value
     * belongs to the class rather than to one fragment instance, and it starts at ASSIGNED_TO_ME.
     */
    private static int ALL = 11;
    private static int ASSIGNED_TO_ME = 10;
    private static int SELECTED_ASSIGNEE = ASSIGNED_TO_ME;
    private RecyclerView rvAssignee, rvCreator, rvType;
    private View mView;
    private TextView tvClear, tvApply;
    private Activity mActivity;
    /**
     * The order of these labels matters because adapter positions carry the meaning. For assignee,
     * 0 is assigned-to-me and 1 is all; for type, 0, 1 and 2 are file, forms and groups, as mapped
     * in generateTypeCriteria.
     */
    private String[] arrayAssignee_Creator = null;
    private String[] arrayCreator = null;
    private String[] arrayType = null;
    /**
     * Starts from the isDualPane resource in onCreate and is then overwritten by each
     * MyTaskChangeEvent; Adapter_Assignee reads this field when it binds rows.
     */
    boolean myTaskEnabled;

    /**
     * Set only by the spinner's onItemSelected callback. saveAndCallFilter and
     * generateCompletionStatusCriteria dereference it, so a selection must have been reported
     * before Apply is handled.
     */
    private TaskFilterByVO selectedTaskFilterVO;
    private ArrayList<TaskFilterByVO> selectedTaskFilterList = new ArrayList<>();

    /**
     * Formats TaskDueDate criterion values as day, abbreviated month and four-digit year.
     */
    protected SimpleDateFormat setDateFormat = CommonExtensionKt.getDateFormat("dd-MMM-yyyy");
    /**
     * Holds the row positions (0 to 2) of the checked type rows, which Adapter_Type reads and
     * edits directly.
     */
    private ArrayList<Integer> selectedTypesList = new ArrayList<>();
    private ArrayList<Criteria> mSelectedAssigneeCriteria = new ArrayList<>();
    /**
     * Changed only by taps in the assignee list, not by setAssigneeSelected, so it keeps the
     * user's last explicit choice for onEvent to restore when My Task is switched off.
     */
    private int currentAssigneeSelected = ASSIGNED_TO_ME;

    private Spinner spFilter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; onCreate reads resources through
        // this field, which works because attach comes before create.
        mActivity = (Activity) context;
        // Paired with the unregister call in onDetach; onEvent(MyTaskChangeEvent) is the method
        // that receives posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTaskEnabled = mActivity.getResources().getBoolean(R.bool.isDualPane);
        arrayAssignee_Creator = new String[]{mActivity.getResources().getString(R.string.assigned_to_me), mActivity.getResources().getString(R.string.all)};
        arrayCreator = new String[]{mActivity.getResources().getString(R.string.me), mActivity.getResources().getString(R.string.all)};
        arrayType = new String[]{mActivity.getResources().getString(R.string.file), mActivity.getResources().getString(R.string.forms), mActivity.getResources().getString(R.string.groups)};
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so setLayout runs once per fragment instance. Later
        // onCreateView calls return the same view without adding the default types again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.tasks_filter_layout, null);
            setLayout();
        }
        return mView;
    }

    private void setLayout() {
        rvAssignee = mView.findViewById(R.id.rvAssignee);
        rvCreator = mView.findViewById(R.id.rvCreator);
        rvType = mView.findViewById(R.id.rvType);

        rvAssignee.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        rvCreator.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        rvType.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));

        spFilter = mView.findViewById(R.id.spFilter);

        tvClear = mView.findViewById(R.id.tvClear);
        tvApply = mView.findViewById(R.id.tvApply);

        tvClear.setOnClickListener(this);
        tvApply.setOnClickListener(this);

        // By default all three types are checked, so generateTypeCriteria initially produces
        // EntityType values 2, 1 and 5.
        selectedTypesList.add(0);
        selectedTypesList.add(1);
        selectedTypesList.add(2);

        selectedTaskFilterList = getTaskFilterList();

        if (mAdapter_task_filterList == null) {
            mAdapter_task_filterList = new Adapter_Task_FilterList(mActivity, selectedTaskFilterList, new ITaskFilterListener() {
                @Override
                public void onFilterListItemClick(TaskFilterByVO selectedFilterVO) {

                }
            });
        }
        // The chosen status is tracked through the spinner's OnItemSelectedListener below, not
        // through the adapter's item listener.
        spFilter.setAdapter(mAdapter_task_filterList);
        spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the list in the order built by getTaskFilterList, so
                // position 1 gives Pending with filter id 2.
                selectedTaskFilterVO = selectedTaskFilterList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Position 1 is Pending. The spinner reports this through onItemSelected, which sets
        // selectedTaskFilterVO to the default status.
        spFilter.setSelection(1);

        mTypeAdapter = new Adapter_Type(mActivity, new ArrayList<>(Arrays.asList(arrayType)));
        rvType.setAdapter(mTypeAdapter);

        mAdapter_assignee = new Adapter_Assignee(mActivity, new ArrayList<>(Arrays.asList(arrayAssignee_Creator)));
        rvAssignee.setAdapter(mAdapter_assignee);

        Adapter_Creator mAdapter_creator = new Adapter_Creator(mActivity, new ArrayList<>(Arrays.asList(arrayCreator)));
        rvCreator.setAdapter(mAdapter_creator);
    }

    /**
     * Each entry's int is the filter id that generateCompletionStatusCriteria switches on: 1 All,
     * 2 Pending, 3 Overdue, 7 Due today, 5 Completed. The list order gives the spinner positions.
     */
    protected ArrayList<TaskFilterByVO> getTaskFilterList() {
        ArrayList<TaskFilterByVO> taskFilterList = new ArrayList<>();

        taskFilterList.add(new TaskFilterByVO(mActivity.getResources().getString(R.string.all), 1, true, false));
        taskFilterList.add(new TaskFilterByVO(mActivity.getResources().getString(R.string.pending), 2, true, true));
        taskFilterList.add(new TaskFilterByVO(mActivity.getResources().getString(R.string.overdue), 3, true, false));
        taskFilterList.add(new TaskFilterByVO(mActivity.getResources().getString(R.string.duetoday), 7, true, false));
        taskFilterList.add(new TaskFilterByVO(mActivity.getResources().getString(R.string.completed), 5, true, false));

        return taskFilterList;
    }

    /**
     * When My Task is on, the assignee choice is forced to position 0. When it is off,
     * currentAssigneeSelected picks the position to restore. setMyTaskEnabled then rebinds the
     * rows so the second row is greyed out or enabled again.
     */
    @Subscribe
    public void onEvent(MyTaskChangeEvent mTaskChangeEvent) {
        // Stored even when the adapter does not exist yet, so rows bound later in setLayout
        // reflect it.
        myTaskEnabled = mTaskChangeEvent.isMyTaskEnabled();
        if (mAdapter_assignee != null) {

            if (mTaskChangeEvent.isMyTaskEnabled()) {
                mAdapter_assignee.setAssigneeSelected(0);
            } else {
                if (currentAssigneeSelected == ASSIGNED_TO_ME) {
                    mAdapter_assignee.setAssigneeSelected(0);
                } else {
                    mAdapter_assignee.setAssigneeSelected(1);
                }
            }
            mAdapter_assignee.setMyTaskEnabled(mTaskChangeEvent.isMyTaskEnabled());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvClear:
                resetAllValue();
                break;
            case R.id.tvApply:
                saveAndCallFilter();
                break;
        }
    }

    /**
     * Resets only local state; no event is posted, so the list changes only on the next Apply.
     */
    private void resetAllValue() {
        spFilter.setSelection(1);
        if (mAdapter_task_filterList != null) {
            mAdapter_task_filterList.notifyDataSetChanged();
        }

        if (mAdapter_assignee != null) {
            // This also sets SELECTED_ASSIGNEE to ASSIGNED_TO_ME, but currentAssigneeSelected
            // keeps its value.
            mAdapter_assignee.setAssigneeSelected(0);
        }

        // The list is cleared before refilling so it holds exactly 0, 1 and 2 again, whatever was
        // toggled.
        selectedTypesList.clear();
        selectedTypesList.add(0);
        selectedTypesList.add(1);
        selectedTypesList.add(2);

        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same steps as resetAllValue, but public. spFilter is used without a null check, so this
     * method must be called after onCreateView has run setLayout.
     */
    public void setDefaultFilter() {
        spFilter.setSelection(1);
        if (mAdapter_task_filterList != null) {
            mAdapter_task_filterList.notifyDataSetChanged();
        }

        if (mAdapter_assignee != null) {
            mAdapter_assignee.setAssigneeSelected(0);
        }

        selectedTypesList.clear();
        selectedTypesList.add(0);
        selectedTypesList.add(1);
        selectedTypesList.add(2);

        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Status criteria and type criteria go into one list, while the assignee criteria travel as a
     * separate list in the event. Example: Overdue, assigned to me, file and forms checked gives
     * active [TaskDueDate yesterday, StatusId 0, EntityType {2,1}] and assignee [AssigneeId user
     * id].
     */
    private void saveAndCallFilter() {
        ArrayList<Criteria> mActiveCriteria = generateCompletionStatusCriteria();

        ArrayList<Criteria> selectedAssigneeList = new ArrayList<>();
        selectedAssigneeList.addAll(generateAssigneeCriteria());
        // clear() empties the previously stored list object before the field is pointed at the new
        // one.
        mSelectedAssigneeCriteria.clear();
        mSelectedAssigneeCriteria = selectedAssigneeList;

        mActiveCriteria.addAll(generateTypeCriteria());

        AdoddleLog.v("Log", "Criateria || " + mActiveCriteria);
        boolean isPending = true;

        // Not filtered only when status, assignee and all three types are at "all"
        boolean isFiltered = true;
        // generateTypeCriteria always returns one criterion, so get(0) is valid. Example: status
        // All (id 1), assignee All and three types gives isFiltered false; any narrower choice
        // leaves it true.
        if (selectedTaskFilterVO.getFilterId() == 1 && SELECTED_ASSIGNEE == ALL) {
            ArrayList<Criteria> mType = generateTypeCriteria();
            if (mType.get(0).getValues().length == 3) {
                isFiltered = false;
            }
        }
        EventBus.getDefault().post(new TaskListFilterEvent(mActiveCriteria, selectedAssigneeList, isPending, isFiltered));
    }

    /**
     * The value order is fixed by these checks, not by the order of taps. For example,
     * selectedTypesList [2, 0] yields {2, 5}. Adapter_Type never lets the list go empty, so the
     * array has one to three ids.
     */
    private ArrayList<Criteria> generateTypeCriteria() {
        ArrayList<Criteria> mActiveCriteria = new ArrayList<>();
        ArrayList<Object> entityTypeList = new ArrayList<>();

        // Type positions (file, form, group) map to entity type ids 2, 1 and 5
        if (selectedTypesList.contains(new Integer(0))) {
            entityTypeList.add(2);
        }
        if (selectedTypesList.contains(new Integer(1))) {
            entityTypeList.add(1);
        }
        if (selectedTypesList.contains(new Integer(2))) {
            entityTypeList.add(5);
        }

        Criteria mCriteria = new Criteria("EntityType", entityTypeList.toArray(new Object[entityTypeList.size()]), 1);
        mActiveCriteria.add(mCriteria);
        return mActiveCriteria;
    }

    /**
     * Adds an AssigneeId criterion holding the logged-in user's id only for ASSIGNED_TO_ME; for
     * ALL it returns an empty list.
     */
    private ArrayList<Criteria> generateAssigneeCriteria() {
        ArrayList<Criteria> mActiveCriteria = new ArrayList<>();
        if (SELECTED_ASSIGNEE == ASSIGNED_TO_ME) {
            Object[] name = new Object[1];
            name[0] = CommonUtilities.getLoginVO(mActivity).getUsp().getUser_id();
            Criteria mCriteria = new Criteria("AssigneeId", name, 1);
            mActiveCriteria.add(mCriteria);
        }
        return mActiveCriteria;
    }

    /**
     * Filter id 1 (All) matches no case, so it contributes no criteria. Pending, overdue and due
     * today all add StatusId 0.
     */
    protected ArrayList<Criteria> generateCompletionStatusCriteria() {
        ArrayList<Criteria> mActiveCriteria = new ArrayList<>();
        switch (selectedTaskFilterVO.getFilterId()) {
            case 2:
                Object[] statusId = new Object[1];
                statusId[0] = 0;
                Criteria mStatusCriteria = new Criteria("StatusId", statusId, 1);
                mActiveCriteria.add(mStatusCriteria);
                break;
            case 3:
                // For Overdue, the due-date value is yesterday's date formatted like Due today's,
                // with operator code 6 instead of 1.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);
                Object[] fromValues = new Object[1];
                fromValues[0] = setDateFormat.format(mCalendar.getTime());
                Criteria mFromDueDate = new Criteria("TaskDueDate", fromValues, 6);
                mActiveCriteria.add(mFromDueDate);

                Object[] statusIdValue = new Object[1];
                statusIdValue[0] = 0;
                Criteria mStatusIdCriteria = new Criteria("StatusId", statusIdValue, 1);
                mActiveCriteria.add(mStatusIdCriteria);
                break;
            case 5:
                // Completed is the only case that uses StatusId 1.
                Object[] completionPercentage = new Object[1];
                completionPercentage[0] = 1;
                Criteria mStatusCom = new Criteria("StatusId", completionPercentage, 1);
                mActiveCriteria.add(mStatusCom);
                break;
            case 7:
                Object[] dueDate = new Object[1];
                dueDate[0] = setDateFormat.format(new Date(System.currentTimeMillis()));
                Criteria mDueToday = new Criteria("TaskDueDate", dueDate, 1);
                mActiveCriteria.add(mDueToday);
                Object[] completionPerc = new Object[1];
                completionPerc[0] = 0;
                Criteria mCompl = new Criteria("StatusId", completionPerc, 1);
                mActiveCriteria.add(mCompl);
                break;
        }
        return mActiveCriteria;
    }

    /**
     * A single-choice list in which selectedPosition decides which radio is checked. A tap writes
     * the fragment's SELECTED_ASSIGNEE and currentAssigneeSelected and then rebinds every row so
     * only one stays checked.
     */
    public class Adapter_Assignee extends RecyclerView.Adapter<Adapter_Assignee.AssigneeHolder> {

        private int selectedPosition = 0;
        private ArrayList<String> listAssignee = new ArrayList<>();
        private final Activity mActivity;

        public Adapter_Assignee(Activity mActivity, ArrayList<String> listAssignee) {
            this.listAssignee = listAssignee;
            this.mActivity = mActivity;
        }

        @NonNull
        @Override
        public AssigneeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.task_filter_assignee_creator_radio_item, viewGroup, false);
            return new AssigneeHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull AssigneeHolder assigneeHolder, int i) {
            assigneeHolder.tvAssigneName.setText(listAssignee.get(i));

            if (selectedPosition == i) {
                assigneeHolder.cbSelected.setChecked(true);
            } else {
                assigneeHolder.cbSelected.setChecked(false);
            }

            // While My Task is enabled, the second row (All) is greyed out and disabled, so it
            // cannot be tapped to select ALL.
            if (myTaskEnabled && i == 1) {
                assigneeHolder.itemView.setEnabled(false);
                assigneeHolder.tvAssigneName.setTextColor(mActivity.getResources().getColor(R.color.item_gray));
                assigneeHolder.cbSelected.setEnabled(false);
            } else {
                assigneeHolder.itemView.setEnabled(true);
                assigneeHolder.tvAssigneName.setTextColor(mActivity.getResources().getColor(R.color.black));
                assigneeHolder.cbSelected.setEnabled(true);
            }

            if (myTaskEnabled && i == 1) {
                assigneeHolder.cbSelected.setEnabled(false);
                assigneeHolder.itemView.setEnabled(false);
            } else {
                assigneeHolder.cbSelected.setEnabled(true);
                assigneeHolder.itemView.setEnabled(true);
            }
            // The lambda captures the bind position i, and notifyDataSetChanged rebinds every row
            // so each listener gets a current position.
            assigneeHolder.itemView.setOnClickListener(v -> {
                selectedPosition = i;
                if (i == 0) {
                    SELECTED_ASSIGNEE = ASSIGNED_TO_ME;
                } else {
                    SELECTED_ASSIGNEE = ALL;
                }
                currentAssigneeSelected = SELECTED_ASSIGNEE;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return listAssignee.size();
        }

        /**
         * Used for programmatic selection. Position 1 maps to ALL and any other value to
         * ASSIGNED_TO_ME. currentAssigneeSelected is deliberately left unchanged here.
         */
        public void setAssigneeSelected(int i) {
            selectedPosition = i;
            if (i == 1) {
                SELECTED_ASSIGNEE = ALL;
            } else {
                SELECTED_ASSIGNEE = ASSIGNED_TO_ME;
            }
            notifyDataSetChanged();
        }

        /**
         * Writes the fragment's field; the adapter keeps no copy, so binding always reads the
         * outer value.
         */
        public void setMyTaskEnabled(boolean myTaskEnabled) {
            TaskListFilterFragment.this.myTaskEnabled = myTaskEnabled;
            notifyDataSetChanged();
        }

        public class AssigneeHolder extends RecyclerView.ViewHolder {
            TextView tvAssigneName;
            RadioButton cbSelected;

            public AssigneeHolder(@NonNull View itemView) {
                super(itemView);
                tvAssigneName = itemView.findViewById(R.id.tvItem);
                cbSelected = itemView.findViewById(R.id.selected);
            }
        }
    }

    /**
     * Same single-choice pattern as Adapter_Assignee, but its selection stays in this adapter's
     * selectedPosition and is not written to fragment state.
     */
    public class Adapter_Creator extends RecyclerView.Adapter<Adapter_Creator.CreatorHolder> {

        private int selectedPosition = 0;
        private ArrayList<String> listCreators = new ArrayList<>();
        private final Activity mActivity;

        public Adapter_Creator(Activity mActivity, ArrayList<String> listCreators) {
            this.listCreators = listCreators;
            this.mActivity = mActivity;
        }

        @NonNull
        @Override
        public CreatorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.task_filter_assignee_creator_radio_item, viewGroup, false);
            return new CreatorHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CreatorHolder assigneeHolder, int i) {
            assigneeHolder.tvAssigneName.setText(listCreators.get(i));

            if (selectedPosition == i) {
                assigneeHolder.cbSelected.setChecked(true);
            } else {
                assigneeHolder.cbSelected.setChecked(false);
            }

            assigneeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = i;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return listCreators.size();
        }

        public class CreatorHolder extends RecyclerView.ViewHolder {
            TextView tvAssigneName;
            RadioButton cbSelected;

            public CreatorHolder(@NonNull View itemView) {
                super(itemView);
                tvAssigneName = itemView.findViewById(R.id.tvItem);
                cbSelected = itemView.findViewById(R.id.selected);
            }
        }
    }

    /**
     * A multi-choice list whose checked state is read from and written to the fragment's
     * selectedTypesList, with row positions as the stored values.
     */
    public class Adapter_Type extends RecyclerView.Adapter<Adapter_Type.TypeHolder> {

        private ArrayList<String> listAssignee = new ArrayList<>();

        private final Activity mActivity;

        public Adapter_Type(Activity mActivity, ArrayList<String> listAssignee) {
            this.listAssignee = listAssignee;
            this.mActivity = mActivity;
        }

        @NonNull
        @Override
        public TypeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.task_filter_assignee_creator_item, viewGroup, false);
            return new TypeHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeHolder assigneeHolder, int i) {
            assigneeHolder.tvAssigneName.setText(listAssignee.get(i));

            if (selectedTypesList.contains(new Integer(i))) {
                assigneeHolder.cbSelected.setChecked(true);
            } else {
                assigneeHolder.cbSelected.setChecked(false);
            }

            assigneeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At least one type stays selected
                    if (selectedTypesList.contains(new Integer(i)) && selectedTypesList.size() == 1) {
                        return;
                    }
                    if (selectedTypesList.contains(new Integer(i))) {
                        // An Integer object selects remove(Object), which removes by value. With
                        // [0, 2] and a tap on row 2 the list becomes [0]; remove(int) would
                        // instead treat 2 as an index.
                        selectedTypesList.remove(new Integer(i));
                    } else {
                        // The add order does not matter because generateTypeCriteria checks
                        // membership by value.
                        selectedTypesList.add(i);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return listAssignee.size();
        }

        public class TypeHolder extends RecyclerView.ViewHolder {
            TextView tvAssigneName;
            CheckBox cbSelected;

            public TypeHolder(@NonNull View itemView) {
                super(itemView);
                tvAssigneName = itemView.findViewById(R.id.tvItem);
                cbSelected = itemView.findViewById(R.id.selected);
            }
        }
    }
}
