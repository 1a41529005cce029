/*
 * Shows chat users as rows of user names for a task assignee list, reusing rows through a
 * ViewHolder kept in the view tag. The list passed in is both ArrayAdapter's data and
 * listOriginalAssingee, so ArrayAdapter's count and this getView read the same list.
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
import com.fennorio.adoddle.models.discussion.ChatUserVO;

import java.util.ArrayList;

public class Adapter_Task_AssigneeUserList extends ArrayAdapter<ChatUserVO> implements Filterable {
    private final LayoutInflater inflater;
    /**
     * The same list given to super, not a copy, so changes made through ArrayAdapter's methods
     * also show here.
     */
    private ArrayList<ChatUserVO> listOriginalAssingee = new ArrayList<>();

    public Adapter_Task_AssigneeUserList(Activity activity, ArrayList<ChatUserVO> listObservations) {
        super(activity, R.layout.task_priority_list_item_row, listObservations);
        this.listOriginalAssingee = listObservations;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each row puts the username of the user at its position into the tvPriorityName view of
     * task_priority_list_item_row. When the list is empty, the text is left as it was. Exceptions
     * are printed, and the row is returned as far as it was built.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = null;
        try {
            ViewHolder holder = null;
            if (view == null) {
                rowView = inflater.inflate(R.layout.task_priority_list_item_row, parent, false);
                holder = new ViewHolder();
                holder.tvAssignUserName = rowView.findViewById(R.id.tvPriorityName);
                rowView.setTag(holder);
            } else {
                rowView = view;
                holder = (ViewHolder) view.getTag();
            }

            if(listOriginalAssingee.size()>0){
                    holder.tvAssignUserName.setText(listOriginalAssingee.get(position).getUsername());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }


    public static class ViewHolder {
        public TextView tvAssignUserName;
    }
}
