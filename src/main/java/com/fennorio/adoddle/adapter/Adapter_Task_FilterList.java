/*
 * Supplies rows for a list of task filter options, one text row per TaskFilterByVO showing its
 * filter name. Rows are cached through a holder in each view's tag. setData swaps the backing list
 * without a change notification, so the caller must call notifyDataSetChanged for the list to
 * redraw.
 */
package com.fennorio.adoddle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.ITaskFilterListener;
import com.fennorio.adoddle.models.task.TaskFilterByVO;

import java.util.ArrayList;

public class Adapter_Task_FilterList extends ArrayAdapter<TaskFilterByVO> {
    private final LayoutInflater inflater;
    private ArrayList<TaskFilterByVO> listPriority = new ArrayList<>();
    private final ITaskFilterListener iTaskFilterListener;
    private final Activity mActivity;

    public Adapter_Task_FilterList(Activity mActivity, ArrayList<TaskFilterByVO> listPriority, ITaskFilterListener iTaskFilterListener) {
        // The superclass gets the same list, but count, items and getView all read listPriority,
        // so a list set later through setData is followed too.
        super(mActivity, R.layout.task_priority_list_item_row, listPriority);
        this.mActivity = mActivity;
        this.listPriority = listPriority;
        inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.iTaskFilterListener = iTaskFilterListener;

    }

    /**
     * Only the reference is replaced. Nothing here tells the view, so the caller triggers the
     * redraw.
     */
    public void setData(ArrayList<TaskFilterByVO> list) {
        this.listPriority = list;
    }

    @Override
    public int getCount() {
        return listPriority.size();
    }

    @Override
    public TaskFilterByVO getItem(int position) {
        return listPriority.get(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            // New rows inflate the same layout given to the superclass and keep their holder in
            // the view tag. Recycled rows get the holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_priority_list_item_row, parent, false);
                holder = new ViewHolder();
                holder.tvFilterName = convertView.findViewById(R.id.tvPriorityName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text comes from the current listPriority, so after setData and a notify the rows
            // show the new list.
            holder.tvFilterName.setText(listPriority.get(position).getFilterName());

        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the row is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Marks every option in the current list unselected. It changes only the model objects and
     * sends no notification to the view.
     */
    private void clearSelection() {
        for (TaskFilterByVO s : listPriority) {
            s.setFilterSelected(false);
        }
    }

    /**
     * Row views cached in each inflated row's tag.
     */
    public static class ViewHolder {
        public TextView tvFilterName;
        public RadioButton cbnFilter;
    }

}
