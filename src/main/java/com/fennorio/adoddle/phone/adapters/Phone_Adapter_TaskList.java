/*
 * Binds task rows and, when load-more is on, one progress footer row after the last task. Each
 * task row is swipeable and shows the title, assignee, status, priority, due date and an entity
 * icon. getItemCount and getItemViewType together decide whether the final position is the footer,
 * and onBindViewHolder fills only item rows. Taps on the row, the title and the swipe menu buttons
 * go to the IBaseTaskListener with the bound position and task. All holders share
 * previousSwipeLayout, so opening one row closes the row opened before it, and addData and
 * setLoadMore change state without notifying the RecyclerView.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleTask;
import com.fennorio.adoddle.listeners.IBaseTaskListener;
import com.fennorio.adoddle.models.task.TaskVO;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;

/**
 * This Adapter will be used to display Tasks
 */
public class Phone_Adapter_TaskList extends RecyclerView.Adapter<Phone_Adapter_TaskList.TaskHolder> {

    /**
     * Holds the last opened row of this adapter so only one stays open at a time.
     */
    private SwipeLayout previousSwipeLayout;
    /**
     * The constructor keeps the caller's list by reference, so addData clears and refills that
     * same list object.
     */
    private ArrayList<TaskVO> data = new ArrayList<TaskVO>();
    private Activity activity;
    private LayoutInflater inflater;
    private IBaseTaskListener mIBaseTaskListener;
    private boolean addFooterView;
    /**
     * When true, one footer position is appended after the tasks; getItemCount and getItemViewType
     * both read it.
     */
    private boolean isLoadmore;
    /**
     * View type codes; onCreateViewHolder switches on the literal values 1 and 2, so these must
     * stay equal to them.
     */
    private int FOOTER_VIEW = 1;
    private int ITEM_VIEW = 2;

    public Phone_Adapter_TaskList(Activity activity, ArrayList<TaskVO> data, IBaseTaskListener mIBaseTaskListener) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.data = data;
        this.mIBaseTaskListener = mIBaseTaskListener;
    }


    /**
     * View Holder will create the new view if required as per viewType(FOOTER_VIEW,ITEM_VIEW)
     */
    @Override
    public TaskHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = null;
        switch (viewType) {
            case 1: { // FOOTER_VIEW
                v = inflater.inflate(R.layout.progress_bar_footer, viewGroup, false);
                break;
            }
            case 2: { // ITEM_VIEW
                v = inflater.inflate(R.layout.task_list_item_row, viewGroup, false);
                break;
            }
        }

        return new TaskHolder(v);
    }

    // Update the view from position
    @Override
    public void onBindViewHolder(TaskHolder holder, final int position) {
        try {
            // Footer rows are skipped entirely, so only task rows read from data, and the footer
            // position data.size() is never used as an index.
            if (getItemViewType(position) == ITEM_VIEW) {
                final TaskVO mTaskVO = data.get(position);
                holder.tvTaskTitle.setText(mTaskVO.getTitle());
                // With no recipient the assignee is blank; otherwise the first and last names are
                // joined by one space.
                holder.tvAssigneeName.setText(mTaskVO.getRecipientUserVO() == null ? "" : String.format("%s %s",
                        mTaskVO.getRecipientUserVO().getFname(), mTaskVO.getRecipientUserVO().getLname()));

                // Both branches are needed because holders are recycled. OR adds the strikethrough
                // bit for completed tasks and AND with its complement clears it, so a reused row
                // never keeps an old line.
                if (mTaskVO.getEntityType() == IAdoddleTask.EntityType.Task && mTaskVO.getResourceStatusId() == IAdoddleTask.Statuses.COMPLETED) {
                    holder.tvTaskTitle.setPaintFlags(holder.tvTaskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.tvTaskTitle.setPaintFlags(holder.tvTaskTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }

                // check entity type for setting up gesture of swipe
                if (mTaskVO.getEntityType() == IAdoddleTask.EntityType.Task) {
                    // Swipe state is reset on every bind for the same recycling reason. Completed
                    // tasks lose the left swipe that reveals the left menu but keep the right
                    // menu.
                    holder.parentLayout.setSwipeEnabled(true);
                    holder.parentLayout.setLeftSwipeEnabled(mTaskVO.getResourceStatusId() != IAdoddleTask.Statuses.COMPLETED);
                    if (mTaskVO.getResourceStatusId() != IAdoddleTask.Statuses.COMPLETED)
                        holder.parentLayout.addDrag(SwipeLayout.DragEdge.Left,
                                holder.parentLayout.findViewById(R.id.smMenuViewLeft));
                    holder.parentLayout.addDrag(SwipeLayout.DragEdge.Right,
                            holder.parentLayout.findViewById(R.id.smMenuViewRight));
                } else {
                    // DOC, FORM and any other non-Task entity type cannot be swiped.
                    holder.parentLayout.setSwipeEnabled(false);
                }

                // Setting up entity icon
                switch (mTaskVO.getEntityType()) {
                    // Entity types other than these three keep whatever icon text the recycled
                    // holder last showed.
                    case IAdoddleTask.EntityType.Task:
                        holder.ivTaskType.setText(activity.getString(R.string.task_task_icon));
                        break;
                    case IAdoddleTask.EntityType.DOC:
                        holder.ivTaskType.setText(activity.getString(R.string.task_file_icon));
                        break;
                    case IAdoddleTask.EntityType.FORM:
                        holder.ivTaskType.setText(activity.getString(R.string.task_app_icon));
                        break;
                }

                // The icon text is drawn in this icon font, which is loaded from assets on every
                // bind.
                Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/fontawesome-webfont.ttf");
                holder.ivTaskType.setTypeface(tf);

                // Listeners are attached again on every bind and capture this bind's position and
                // task rather than reading them at click time.
                holder.llComplete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIBaseTaskListener.onActionStatusClick(position, mTaskVO);
                        // After the listener is called, the row is changed in place: the status
                        // reads completed, the title is struck through and the swipe menu closes,
                        // whatever the listener did.
                        holder.tvStatus.setText(v.getContext().getResources()
                                .getString(R.string.completed));
                        holder.tvTaskTitle.setPaintFlags(holder.tvTaskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.parentLayout.close(true);
                    }
                });
                holder.llHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIBaseTaskListener.onTaskHistoryClick(position, mTaskVO);
                        holder.parentLayout.close(true);
                    }
                });
                // Edit uses the same callback as a tap on a Task row and does not close the swipe
                // menu.
                holder.llEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIBaseTaskListener.onTaskClick(position, mTaskVO);
                    }
                });
                // A tap on the row surface or on the title sends DOC and FORM items to
                // onFileAppItemClick and every other type to onTaskClick.
                holder.parentLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTaskVO.getEntityType() == IAdoddleTask.EntityType.DOC || mTaskVO.getEntityType() == IAdoddleTask.EntityType.FORM) {
                            mIBaseTaskListener.onFileAppItemClick(position, mTaskVO);
                        } else {
                            mIBaseTaskListener.onTaskClick(position, mTaskVO);
                        }
                    }
                });

                holder.tvTaskTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTaskVO.getEntityType() == IAdoddleTask.EntityType.DOC || mTaskVO.getEntityType() == IAdoddleTask.EntityType.FORM) {
                            mIBaseTaskListener.onFileAppItemClick(position, mTaskVO);
                        } else {
                            mIBaseTaskListener.onTaskClick(position, mTaskVO);
                        }
                    }
                });


                if (mTaskVO.getEntityType() == IAdoddleTask.EntityType.DOC || mTaskVO.getEntityType() == IAdoddleTask.EntityType.FORM) {
                    holder.tvActionName.setVisibility(View.VISIBLE);
                    // Removes every case-insensitive "Action" before the name goes into the
                    // input_str_on format. For example, "Review Action" becomes "Review ", and a
                    // null name becomes empty.
                    holder.tvActionName.setText(String.format(activity.getString(R.string.input_str_on),
                            mTaskVO.getActionName() == null ? "" : mTaskVO.getActionName().replaceAll("(?i)Action", "")));
                } else {
                    holder.tvActionName.setVisibility(View.GONE);
                }

                // Tasks take their label from the resource status, while other entities use the
                // action status; a code not listed leaves the previous text in the recycled view.
                if (mTaskVO.getEntityType() == IAdoddleTask.EntityType.Task) {
                    switch (mTaskVO.getResourceStatusId()) {
                        case IAdoddleTask.Statuses.ACTION_INCOMPLETE:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.incomplete));
                            break;
                        case IAdoddleTask.Statuses.ACTION_COMPLETED:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.completed));
                            break;
                        case IAdoddleTask.Statuses.TO_DO:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.to_do));
                            break;
                        case IAdoddleTask.Statuses.OPEN:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.open));
                            break;
                        case IAdoddleTask.Statuses.IN_PROGRESS:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.in_progress));
                            break;
                        case IAdoddleTask.Statuses.CANCEL:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.cancel));
                            break;
                        case IAdoddleTask.Statuses.ON_HOLD:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.on_hold));
                            break;
                        case IAdoddleTask.Statuses.COMPLETED:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.completed));
                            break;
                        case IAdoddleTask.Statuses.ARCHIVED:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.archived));
                            break;
                    }
                } else {
                    switch (mTaskVO.getActionStatus()) {
                        case IAdoddleTask.Statuses.ACTION_INCOMPLETE:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.incomplete));
                            break;
                        case IAdoddleTask.Statuses.ACTION_COMPLETED:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.completed));
                            break;
                        case IAdoddleTask.Statuses.ACTION_CLEARED:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.cleared));
                            break;
                        case IAdoddleTask.Statuses.ACTION_DELIGATE:
                            holder.tvStatus.setText(holder.tvStatus.getResources()
                                    .getString(R.string.delegate));
                            break;
                    }
                }

                // The priority marker shows for every entity type except FORM and DOC.
                if (mTaskVO.getEntityType() != IAdoddleTask.EntityType.FORM && mTaskVO.getEntityType() != IAdoddleTask.EntityType.DOC) {
                    holder.ivPriority.setVisibility(View.VISIBLE);
                    // Priority ids 1, 2 and 3 pick the plain, yellow and red bordered shapes; any
                    // other id keeps the background already on the view.
                    switch (mTaskVO.getPriorityId()) {
                        case 1:
                            holder.ivPriority.setBackground(activity.getResources().getDrawable(R.drawable.round_shape_borders));
                            break;
                        case 2:
                            holder.ivPriority.setBackground(activity.getResources().getDrawable(R.drawable.round_shape_borders_yellow));
                            break;
                        case 3:
                            holder.ivPriority.setBackground(activity.getResources().getDrawable(R.drawable.round_shape_borders_red));
                            break;
                    }

                } else {
                    holder.ivPriority.setVisibility(View.GONE);
                }

                // A positive millisecond due date goes through getDateFromMillisecondAsPerLocale;
                // zero or a negative value falls back to the string due date passed through
                // getDateWithoutHash.
                if (mTaskVO.getDueDateInMS() > 0) {
                    holder.tvDate.setText(LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(activity, mTaskVO.getDueDateInMS()));
                } else {
                    holder.tvDate.setText(LocalizationUtilitiesKt.getDateWithoutHash(mTaskVO.getDueDate()));
                }
            }


        } catch (Exception ex) {
            // Any exception during binding is printed and swallowed, so the row can show a mix of
            // new values and values from its previous binding.
            ex.printStackTrace();
        }

    }

    private void stopOther(int mPosition) {
        data.get(mPosition).setDraged(true);
        for (int i = 0; i < data.size(); i++) {
            if (mPosition != i) {
                data.get(i).setDraged(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 tasks with load-more on give 11 items, and position 10 is the footer.
        return isLoadmore ? data.size() + 1 : data.size();

    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadmore) {
            // Only the position just past the last task is the footer; with load-more off, every
            // position is an item.
            return (position == data.size()) ? FOOTER_VIEW : ITEM_VIEW;
        } else {
            return ITEM_VIEW;
        }
    }

    /**
     * An inner class, so its swipe listener shares the adapter's previousSwipeLayout field.
     */
    public class TaskHolder extends RecyclerView.ViewHolder {
        public TextView tvTaskTitle, tvDate, ivPriority, ivTaskType;
        public ImageView ivTaskHistory, ivActionStatus;
        public SwipeLayout parentLayout;
        public TextView tvActionName;
        public TextView tvAssigneeName;
        public TextView tvStatus;

        public LinearLayout llHistory;
        public LinearLayout llEdit;
        public LinearLayout llComplete;


        /**
         * The view lookups run once per holder. The swipe listener below is added only if swiping
         * is enabled when the holder is created, not when a row is later bound.
         */
        public TaskHolder(View v) {
            super(v);
            tvTaskTitle = (TextView) v.findViewById(R.id.tvTaskTitle);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            ivPriority = (TextView) v.findViewById(R.id.ivPriority);
            ivTaskHistory = (ImageView) v.findViewById(R.id.ivTaskHistory);
            ivActionStatus = (ImageView) v.findViewById(R.id.ivActionStatus);
            ivTaskType = (TextView) v.findViewById(R.id.ivTaskType);
            parentLayout = (SwipeLayout) v.findViewById(R.id.parentLayout);
            tvActionName = (TextView) v.findViewById(R.id.tvActionName);
            tvAssigneeName = (TextView) v.findViewById(R.id.tvAssigneeName);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus);
            llHistory = (LinearLayout) v.findViewById(R.id.llHistory);
            llEdit = (LinearLayout) v.findViewById(R.id.llEdit);
            llComplete = (LinearLayout) v.findViewById(R.id.llComplete);


            // Keep only one row swiped open at a time
            if (parentLayout != null && parentLayout.isSwipeEnabled()) {
                parentLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Closes the row that was opened before as soon as a different row starts
                        // opening, so at most one row stays open.
                        if (previousSwipeLayout != null && previousSwipeLayout != layout) {
                            previousSwipeLayout.close(true);
                        }
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // The row is recorded only once it is fully open, so onStartOpen compares
                        // against the last row that finished opening.
                        previousSwipeLayout = layout;
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                    }
                });
            }

        }
    }

    /**
     * Replaces the adapter's data with the given list.
     *
     * @param arrayList the new data.
     */
    public void addData(ArrayList<TaskVO> arrayList) {
        // Replaces the contents of the current list in place. No notify is made here, so the
        // RecyclerView shows the new rows only after a later notify call.
        data.clear();
        data.addAll(arrayList);
    }

    /**
     * Sets whether a loading footer row is shown after the records.
     *
     * @param loadmore true to show the footer
     */
    public void setLoadMore(boolean loadmore) {
        // Only the flag changes here; the footer appears or disappears when the adapter is next
        // notified.
        this.isLoadmore = loadmore;
    }
}
