/*
 * Lists chat projects in a RecyclerView, capped at ten rows, with a project-name filter and
 * single-row selection. Binding reads filteredProjectList, which the constructors set;
 * originalProjectList stays null until the first filter run copies the current list into it, and
 * every later query searches that copy. A click passes the clicked view, position and project to
 * the IChatListener, records the project id, and rebinds every row so only the matching one shows
 * as selected.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.models.discussion.ChatProjectVO;

import java.util.ArrayList;

public class Adapter_Chat_ProjectList extends RecyclerView.Adapter<Adapter_Chat_ProjectList.ProjectViewHolder> implements Filterable {

    private ArrayList<ChatProjectVO> originalProjectList;
    private ArrayList<ChatProjectVO> filteredProjectList;
    private Activity mActivity;
    private final IChatListener discussionListener;
    private Fragment fragment;

    private int selectedPosition=-1;
    private boolean isSelectionMode=true;
    /**
     * Starts empty, so no project is highlighted until one is clicked.
     */
    private String selectedProjectIds="";

    public Adapter_Chat_ProjectList(Activity mActivity, Fragment fragment, ArrayList<ChatProjectVO> projectVOArrayList, IChatListener discussionListener) {
        this.mActivity = mActivity;
        filteredProjectList=projectVOArrayList;
        this.discussionListener=discussionListener;
        this.fragment=fragment;
    }
    public Adapter_Chat_ProjectList(Activity mActivity, ArrayList<ChatProjectVO> projectVOArrayList, IChatListener discussionListener) {
        this.mActivity = mActivity;
        filteredProjectList=projectVOArrayList;
        this.discussionListener=discussionListener;
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chat_project, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
        // Reads resources through mActivity, so both constructors need a non-null Activity.
        holder.itemView.setBackground(mActivity.getResources().getDrawable(R.drawable.selector_list_item_channel));

        ChatProjectVO chatProjectVO = filteredProjectList.get(position);
        String projectName = chatProjectVO.getProjectName();
        if (!TextUtils.isEmpty(projectName))
            holder.tvProjectName.setText(projectName);

        // The row is selected only in selection mode and only when its project id equals
        // selectedProjectIds ignoring case; a null project id never matches.
        holder.itemView.setSelected(isSelectionMode?selectedProjectIds.equalsIgnoreCase(chatProjectVO.getProjectID())?true:false:false);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is recorded before notifyDataSetChanged, so when every row rebinds only
                // this project matches and stays highlighted.
                discussionListener.onProjectItemClick(v, position, chatProjectVO);
                holder.itemView.setSelected(true);
                selectedPosition=position;
                selectedProjectIds=chatProjectVO.getProjectID();
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // At most ten rows: 25 projects show 10.
        return filteredProjectList.size()>10?10:filteredProjectList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ChatProjectVO> filteredList = new ArrayList<>();
                // Runs only on the first filter; the copy holds the list as it was before any
                // filtering, and each later query starts from it.
                if (originalProjectList == null)
                    originalProjectList = new ArrayList<>(filteredProjectList);
                if (constraint == null || constraint.length() == 0) {
                    results.count = originalProjectList.size();

                    results.values = originalProjectList;
                } else {
                    // Both sides are lowercased, so the query "PARK" matches "Riverside Park".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalProjectList.size(); i++) {
                        String data = originalProjectList.get(i).getProjectName();
                        if (data.toLowerCase().contains(constraint.toString())) {
                            filteredList.add(originalProjectList.get(i));
                        }
                    }

                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list replaces the bound list, and originalProjectList keeps the
                // full set for the next query.
                filteredProjectList = (ArrayList<ChatProjectVO>) results.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Only tvProjectName is looked up; tvMsgCount and rlMsgCount are not assigned and stay null.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        public TextView tvProjectName,tvMsgCount;
        public RelativeLayout rlMsgCount;

        public ProjectViewHolder(View itemView) {
            super(itemView);

            rootView=itemView;
            tvProjectName=itemView.findViewById(R.id.tvProjectName);


        }
    }

    /**
     * Turning selection mode off makes every row bind unselected; clicks still record the chosen
     * project id.
     */
    public void setSelectionMode(boolean selectionMode) {
        isSelectionMode = selectionMode;
    }
}
