/*
 * Supplies rows for a priority picker, one text row per TaskPriorityVO showing its priority name.
 * Count and items come from the ArrayAdapter superclass, while getView reads listPriority
 * directly. Both refer to the one list passed to the constructor.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.task.TaskPriorityVO;

import java.util.ArrayList;

public class Adapter_Task_PriorityList extends ArrayAdapter<TaskPriorityVO> implements Filterable {
    private final LayoutInflater inflater;
    private ArrayList<TaskPriorityVO> listPriority = new ArrayList<>();
    private ArrayList<TaskPriorityVO> listOriginalUsers = new ArrayList<>();


    public Adapter_Task_PriorityList(Activity mActivity, ArrayList<TaskPriorityVO> listPriority) {
        super(mActivity, R.layout.task_priority_list_item_row, listPriority);
        // This is the same object handed to the superclass, so getView's lookups line up with the
        // superclass's count and items.
        this.listPriority = listPriority;
        inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            // New rows inflate the item layout and cache their holder in the tag. Recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.task_priority_list_item_row, parent, false);
                holder = new ViewHolder();
                holder.tvPriorityName = convertView.findViewById(R.id.tvPriorityName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name is set only when the list has entries. Otherwise the row keeps the text it
            // already had.
            if (listPriority.size() > 0) {
                holder.tvPriorityName.setText(listPriority.get(position).getPriorityName());
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and convertView is returned as far as it was
            // bound.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
        return filter;
    }

    /**
     * Caches the priority name view for each inflated row.
     */
    public static class ViewHolder {
        public TextView tvPriorityName;
    }

}
