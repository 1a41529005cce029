/*
 * Lists projects to choose where an attachment is saved, and narrows them by a text query.
 * projectList always holds the full list, while data holds what is shown. The Filter from
 * getFilter computes a subset with getFilteredResults, and publishResults swaps data and redraws.
 * Tapping a row passes that row's project to the listener.
 */
package com.fennorio.adoddle.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IPhoneProjectListFragListener;
import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.ArrayList;
import java.util.List;

public class Adapter_SaveAttachmentProjectList extends RecyclerView.Adapter<Adapter_SaveAttachmentProjectList.MyViewHolder> implements Filterable {

    private List<ProjectDetailsVO> projectList;
    private final IPhoneProjectListFragListener mBaseListener;
    /**
     * Starts as the same list as projectList and is replaced by each filter result. getItemCount
     * and onBindViewHolder read only this list, so positions refer to the filtered view.
     */
    private List<ProjectDetailsVO> data;

    @Override
    public Filter getFilter(){
        return new Filter() {
            // Android's Filter runs this method on a worker thread and publishResults on the main
            // thread, so data is only replaced on the main thread.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<ProjectDetailsVO> filterdNames;

                // An empty query returns the full list itself rather than a copy, which restores
                // the unfiltered view.
                if (charSequence.length() == 0) {
                    filterdNames = projectList;
                } else {
                    String filterPattern = charSequence.toString().toLowerCase();

                    filterdNames = getFilteredResults(filterPattern);
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filterdNames;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                data = (List<ProjectDetailsVO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Case-insensitive substring match: the name is lowercased and compared with the already
     * lowercased query, so a query of "Tow" matches "Tower Block" and "Old town". Results keep the
     * order of projectList.
     */
    private List<ProjectDetailsVO> getFilteredResults(String constraint) {
         List<ProjectDetailsVO> results = new ArrayList<>();

        for (ProjectDetailsVO item : projectList) {
            if (item.getProjectName().toLowerCase().contains(constraint)) {
                results.add(item);
            }
        }
        return results;
    }

    public Adapter_SaveAttachmentProjectList(List<ProjectDetailsVO> arrays, IPhoneProjectListFragListener iPhoneListFragListener) {
        this.projectList = arrays;
        data = projectList;
        this.mBaseListener = iPhoneListFragListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_project_list_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The model comes from data, not projectList, so after filtering, position 0 is the first
        // match.
        final ProjectDetailsVO projectDetailsVO = data.get(position);
        holder.tvProjectTitle.setText(projectDetailsVO.getProjectName());
        if (projectDetailsVO.isFavorite())
            holder.ivItem.setImageResource(R.drawable.fav_folder_icon);
        else
            holder.ivItem.setImageResource(R.drawable.directory_icon_2);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseListener.onProjectListItemClick(projectDetailsVO);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProjectTitle;
        public ImageView ivProjectIcon;
        public ImageView ivItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvProjectTitle = itemView.findViewById(R.id.txtListItem);
            ivItem = itemView.findViewById(R.id.ivItem);
        }
    }
}
