/*
 * Shows a list of projects in a RecyclerView, with an optional progress footer at the end for
 * loading more. getItemCount, getItemViewType and onCreateViewHolder share one rule: when the
 * footer is on, one extra position after the last project becomes the footer, and only item rows
 * are bound. Row clicks and long clicks go back to the listener, which also receives the selected
 * watchable projects through passSelection. Selection state lives in the adapter's own lists and
 * is reset by clearSelection.
 */
package com.fennorio.adoddle.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneListFragListener;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterProjectList extends RecyclerView.Adapter<AdapterProjectList.MyViewHolder> {

    /**
     * Both flags are public and boxed. CheckMixedSelection rewrites them, and passSelection sends
     * isCurrentlyWatching as it stands, which is null if no check has yet seen an item.
     */
    public Boolean isCurrentlyWatching;
    public Boolean isMixedSelected;
    private int current_selected_tab = 0;
    private boolean isFooterVisible = false;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 5;
    private ArrayList<ProjectDetailsVO> projectDetailsVO_list = new ArrayList<>();
    /**
     * Kept by reference, not copied, so changes the caller makes to its list show up here after a
     * notify call.
     */
    private List<ProjectDetailsVO> projectList;
    private int selectedItemPosition = -1;
    private IPhoneListFragListener mIPhoneListFragListener;
    private boolean isInSelectedMode;
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private ArrayList<ProjectDetailsVO> mSelectedForWatchableItems = new ArrayList<>();
    private ArrayList<ProjectDetailsVO> mSelectedForRemoveFromOfflineItems = new ArrayList<>();

    public AdapterProjectList(List<ProjectDetailsVO> arrays, IPhoneListFragListener iPhoneListFragListener, int current_selected_tab) {
        this.projectList = arrays;
        this.mIPhoneListFragListener = iPhoneListFragListener;
        this.current_selected_tab = current_selected_tab;
    }

    /**
     * notifyDataSetChanged is needed because turning the footer on or off changes getItemCount by
     * one.
     */
    public void setLoadMore(boolean isFooterVisible) {
        this.isFooterVisible = isFooterVisible;
        this.notifyDataSetChanged();
    }

    /**
     * Walks the selected watchable projects, takes the first one's watch state as the reference,
     * and stops at the first project that differs. Example: watching, watching, not watching stops
     * at the third item with isWatching true and isMixedSelected true. If all match,
     * isMixedSelected is false and isWatching is their shared state. An empty selection gives
     * false for both.
     */
    private HashMap<String, Boolean> CheckMixedSelection() {
        isCurrentlyWatching = null;
        HashMap<String, Boolean> isMixedSelectedHashMap = new HashMap<>();
        try {
            for (ProjectDetailsVO projectDetailsVO : mSelectedForWatchableItems) {
                if (isCurrentlyWatching == null)
                    isCurrentlyWatching = projectDetailsVO.isWatching();
                if (isCurrentlyWatching == projectDetailsVO.isWatching())
                    isMixedSelected = false;
                else {
                    isMixedSelected = true;
                    isMixedSelectedHashMap.put("isWatching", isCurrentlyWatching);
                    isMixedSelectedHashMap.put("isMixedSelected", isMixedSelected);
                    return isMixedSelectedHashMap;
                }
            }

            if (mSelectedForWatchableItems.size() == 0) {
                isMixedSelectedHashMap.put("isMixedSelected", false);
                isMixedSelectedHashMap.put("isWatching", false);
            } else {
                isMixedSelectedHashMap.put("isMixedSelected", isMixedSelected);
                isMixedSelectedHashMap.put("isWatching", isCurrentlyWatching);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isMixedSelectedHashMap;
    }

    /**
     * A fresh map replaces mSelection, the two lists are emptied in place, and every row is then
     * redrawn.
     */
    public void clearSelection() {
        try {
            mSelection = new HashMap<>();
            isInSelectedMode = false;
            mSelectedForWatchableItems.clear();
            mSelectedForRemoveFromOfflineItems.clear();
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void passSelection() {
        if (mIPhoneListFragListener != null)
            mIPhoneListFragListener.onProjectsSelectedForWatch(mSelectedForWatchableItems, isCurrentlyWatching);
    }

    public void setInSelectionMode(boolean inSelectionMode) {
        isInSelectedMode = inSelectionMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 10 projects and the footer on, getItemCount is 11 and position 10 is the
        // footer. With the footer off, every position is an item.
        if (isFooterVisible) {
            if (projectList.size() == position)
                return TYPE_FOOTER;
            return TYPE_ITEM;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer reuses MyViewHolder. Any view lookups the footer layout cannot satisfy stay
        // null, and onBindViewHolder never touches them because it binds only TYPE_ITEM rows.
        if (viewType == TYPE_FOOTER) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false);
            return new MyViewHolder(footerView);
        } else {
            View itemView;
            // tabs 12, 20 and 21 show projects with the form row layout
            if (current_selected_tab == 12 ||
                    current_selected_tab == 20 ||
                    current_selected_tab == 21) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_project_list_item_row_form, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_project_list_item_row, parent, false);
            }
            return new MyViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            if (getItemViewType(position) == TYPE_ITEM) {
                final ProjectDetailsVO projectDetailsVO = projectList.get(position);
                holder.tvProjectTitle.setText(projectDetailsVO.getProjectName());
                holder.cbSelected.setVisibility(View.GONE);
                // A color of 0 means none has been set yet. A random one is stored on the model,
                // so the same project keeps its color when its row is rebound or scrolled back
                // into view.
                if (projectDetailsVO.getColor() == 0) {
                    projectDetailsVO.setColor(new RandomColor().getColor());
                }
                // Null-guarded because the holder leaves viewBg null when the inflated layout has
                // no view with that id.
                if (holder.viewBg!=null)
                    holder.viewBg.setBackgroundColor(projectDetailsVO.getColor());

                holder.ivWatch.setVisibility(View.GONE);

                if (projectDetailsVO.isFavorite())
                    holder.ivItem.setImageResource(R.drawable.fav_folder_icon);
                else
                    holder.ivItem.setImageResource(R.drawable.directory_icon_2);

                holder.llMain.setOnClickListener(v -> mIPhoneListFragListener.onClickItemClick(projectDetailsVO, position));
                // Returning true consumes the long press, so no normal click follows it.
                holder.llMain.setOnLongClickListener(v -> {
                    mIPhoneListFragListener.onLongClickItemClick(projectDetailsVO, position);
                    return true;
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        if (isFooterVisible)
            return projectList.size() + 1;
        else
            return projectList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProjectTitle;
        public ImageView ivItem;
        public ImageView ivWatch;
        public CheckBox cbSelected;
        public View viewBg;
        public LinearLayout llMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvProjectTitle = itemView.findViewById(R.id.txtListItem);
            ivItem = itemView.findViewById(R.id.ivItem);
            ivWatch = itemView.findViewById(R.id.ivWatch);
            cbSelected = itemView.findViewById(R.id.cbSelect);
            viewBg = itemView.findViewById(R.id.viewBg);
            llMain = itemView.findViewById(R.id.ll_main);
        }
    }
}
