/*
 * Supplies the rows of a list or dropdown of task statuses. Each row is inflated from
 * task_status_list_item_row and shows only the status name of the TaskStatusVO at its position.
 * The list given to the constructor is passed to ArrayAdapter and also kept in listTaskStatus, so
 * getView reads from the same list the adapter counts. Recycled rows reuse a ViewHolder stored as
 * the row's tag.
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

import androidx.annotation.NonNull;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.dms.UserVO;
import com.fennorio.adoddle.models.task.TaskStatusVO;

import java.util.ArrayList;

public class Adapter_Task_StatusList extends ArrayAdapter<TaskStatusVO> implements Filterable
{
    private final LayoutInflater inflater;
    private ArrayList<TaskStatusVO> listTaskStatus;
    private ArrayList<TaskStatusVO> listOriginalUsers = new ArrayList<>();

    public Adapter_Task_StatusList(@NonNull Activity activity, @NonNull ArrayList<TaskStatusVO> listTskStatus) {
        // ArrayAdapter gets the same layout and list, so its count and getItem match what getView
        // shows.
        super(activity, R.layout.task_status_list_item_row, listTskStatus);
        this.listTaskStatus = listTskStatus;
        // The inflater is fetched once here and reused for every new row.
        inflater =  (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;
        try{
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its holder is stored as
            // the tag so the else branch can read it back.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.task_status_list_item_row, parent,false);
                holder = new ViewHolder();
                holder.tvStatusName = rowView.findViewById(R.id.tvStuatusName);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // An empty list skips binding, leaving the row's text as it was.
            if (listTaskStatus.size() > 0){
                TaskStatusVO task = listTaskStatus.get(position);
                holder.tvStatusName.setText(task.getStatusName());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rowView;
    }


    public static class ViewHolder {
        public TextView tvStatusName;
    }

    /**
     * Joins one user's name and organisation with a comma, e.g. name "A" and org "B" give "A, B".
     */
    private String getFullNameWithOrgString(ArrayList<UserVO> selectedUsersList, int position) {
        return selectedUsersList.get(position).getUserName() + ", " + selectedUsersList.get(position).getOrgName();
    }

    @Override
    public Filter getFilter() {
        // No filtering is applied; results are always empty
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        };
    }
}
