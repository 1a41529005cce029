/*
 * Drives an expandable list of project sections whose rows carry checkboxes for choosing which
 * projects to filter by. The constructor puts the sections into the displayed list and seeds the
 * selection from each item's isSelected flag. Row and checkbox clicks update selectedProjects and
 * selectedIds together, and getChildView reads selectedIds plus the flags for the special "-2" and
 * "-1" entries to decide whether each row is checked, dimmed or disabled. After each click the
 * host Activity is told through IProjectFilterAdapterOperationListener, and filterData swaps in a
 * text-filtered copy of the sections without touching the selection.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.AsitePopupVO;
import com.fennorio.adoddle.models.ProjectFilterVO;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Class Tablet_Adapter_ProjectFilterList.
 */
public class Tablet_Adapter_ProjectFilterList extends BaseExpandableListAdapter {

    /**
     * The sections now shown: either the full list or a filtered copy built by filterData, so
     * group and child positions refer to this list.
     */
    private ArrayList<ProjectFilterVO> projectDetailsVO_list = new ArrayList<>();
    /**
     * Selected items and their ids are kept in parallel; each add or remove in this class updates
     * both lists.
     */
    private final ArrayList<AsitePopupVO> selectedProjects = new ArrayList<>();
    private final ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<ProjectFilterVO> OriginalProjectList = new ArrayList<>();
    /**
     * These mirror the selected state of the entries with id "-2" and "-1"; getChildView uses them
     * to lock rows with imgId 1 or -1.
     */
    private boolean isFavouriteProjectSelected = false;
    private boolean isAllProjectSelected = false;
    /* The activity. */
    private final Activity activity;
    private final IProjectFilterAdapterOperationListener mIProjectFilterAdapterOperationListener;
    private final LayoutInflater inflater;

    public Tablet_Adapter_ProjectFilterList(Context context, ArrayList<ProjectFilterVO> projectFilterVOList) {
        this.activity = (Activity) context;
        // The context must both be an Activity and implement
        // IProjectFilterAdapterOperationListener, or these casts throw ClassCastException.
        mIProjectFilterAdapterOperationListener = (IProjectFilterAdapterOperationListener) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference as the unfiltered source for filterData.
        OriginalProjectList = projectFilterVOList;
        addSelectedData(OriginalProjectList);
    }

    public boolean isFavouriteProjectSelected() {
        return isFavouriteProjectSelected;
    }

    public boolean isAllProjectSelected() {
        return isAllProjectSelected;
    }

    @Override
    public int getGroupCount() {
        return projectDetailsVO_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return projectDetailsVO_list.get(groupPosition).getProjects().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return projectDetailsVO_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when filterData changes the list, so they are not
     * reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A header is inflated on every call and its group is expanded each time it is drawn, so
        // sections cannot stay collapsed; parent must be an ExpandableListView for that cast.
        final View headerView = inflater.inflate(R.layout.project_filterlist_header, parent, false);
        TextView txtHeaderName = headerView.findViewById(R.id.txtheader);
        LinearLayout ll_header = headerView.findViewById(R.id.ll_header);
        ((ExpandableListView) parent).expandGroup(groupPosition);
        txtHeaderName.setText(projectDetailsVO_list.get(groupPosition).getSectionName());
        ll_header.setBackgroundColor(parent.getResources().getColor(R.color.white));
        // The first section's title is squeezed to zero height, so it shows no header text.
        if (groupPosition == 0) {
            txtHeaderName.setHeight(0);
        }
        return headerView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, final ViewGroup parent) {

        // A new row and holder are made on every call, so the listeners below capture this holder
        // and these positions rather than stale ones from a recycled row.
        final View childView = inflater.inflate(R.layout.project_filterlist_item_row, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.tvProjectName = childView.findViewById(com.fennorio.Adoddle.R.id.tvProjectName);
        holder.cbProjectChecked = childView.findViewById(com.fennorio.Adoddle.R.id.cbProjectChecked);
        holder.ivFavourite = childView.findViewById(com.fennorio.Adoddle.R.id.ivFavourite);
        childView.setTag(holder);
        final AsitePopupVO item = projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition);
        holder.tvProjectName.setText(item.getValue());

        // The checked state comes from selectedIds, which is keyed by id, so a selection survives
        // filtering even though positions change.
        if (selectedIds.contains(item.getId())) {
            holder.cbProjectChecked.setChecked(true);
        } else {
            holder.cbProjectChecked.setChecked(false);

        }

        // Rows with imgId 1 show the favourite icon and are locked (shown checked at 0.4 alpha on
        // a grey background) while either "-1" or "-2" is selected. Rows with imgId -1 are locked
        // only while "-1" is selected. A locked row is shown checked without its id being added to
        // selectedIds.
        if (item.getImgId() == 1) {
            holder.ivFavourite.setVisibility(View.VISIBLE);
            if (!isAllProjectSelected) {
                if (isFavouriteProjectSelected) {
                    childView.setEnabled(false);
                    holder.cbProjectChecked.setAlpha((float) 0.4);
                    holder.cbProjectChecked.setChecked(true);
                    holder.cbProjectChecked.setEnabled(false);
                    childView.setBackgroundColor(activity.getResources().getColor(R.color.more_lighter_gray));
                } else {
                    childView.setEnabled(true);
                    holder.cbProjectChecked.setEnabled(true);
                    holder.cbProjectChecked.setAlpha((float) 1);
                    childView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
            } else {
                childView.setEnabled(false);
                holder.cbProjectChecked.setAlpha((float) 0.4);
                holder.cbProjectChecked.setChecked(true);
                holder.cbProjectChecked.setEnabled(false);
                childView.setBackgroundColor(activity.getResources().getColor(R.color.more_lighter_gray));
            }
        } else if (item.getImgId() == -1) {
            holder.ivFavourite.setVisibility(View.INVISIBLE);
            if (isAllProjectSelected) {
                childView.setEnabled(false);
                holder.cbProjectChecked.setAlpha((float) 0.4);
                holder.cbProjectChecked.setChecked(true);
                holder.cbProjectChecked.setEnabled(false);
                childView.setBackgroundColor(activity.getResources().getColor(R.color.more_lighter_gray));
            } else {
                childView.setEnabled(true);
                holder.cbProjectChecked.setEnabled(true);
                holder.cbProjectChecked.setAlpha((float) 1);
                childView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        } else {
            // Any other imgId hides the icon and keeps the row enabled, leaving the checkbox's
            // enablement and alpha as inflated.
            holder.ivFavourite.setVisibility(View.INVISIBLE);
            childView.setEnabled(true);
            childView.setBackgroundColor(activity.getResources().getColor(R.color.white));
        }


        // A row click passes the checkbox's current state, which is its state before the click;
        // disabled rows receive no clicks.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrRemoveProjects(holder, groupPosition, childPosition, holder.cbProjectChecked
                        .isChecked());
            }
        });

        // A CompoundButton toggles itself before its click listener runs, so negating the new
        // state hands over the same pre-click state that the row path gives.
        holder.cbProjectChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOrRemoveProjects(holder, groupPosition, childPosition, !holder.cbProjectChecked
                        .isChecked());
            }
        });

        return childView;
    }


    /**
     * Adds every section to the displayed list and records each item whose isSelected is true in
     * both selection lists.
     */
    private void addSelectedData(ArrayList<ProjectFilterVO> filterVOArrayList) {
        for (ProjectFilterVO projectFilterVO : filterVOArrayList) {
            ArrayList<AsitePopupVO> tempSelectedDetails = new ArrayList<>();
            ArrayList<AsitePopupVO> tempUnSelectedDetails = new ArrayList<>();
            for (AsitePopupVO vo : projectFilterVO.getProjects()) {
                if (vo.isSelected()) {
                    tempSelectedDetails.add(vo);
                    selectedProjects.add(vo);
                    selectedIds.add(vo.getId());
                    if (vo.getId().equalsIgnoreCase("-2")) {
                        isFavouriteProjectSelected = vo.isSelected();
                    } else if (vo.getId().equalsIgnoreCase("-1")) {
                        isAllProjectSelected = vo.isSelected();
                    }
                }
            }
            // This pass sets the two flags from every "-2" or "-1" item, selected or not, so each
            // flag ends as the isSelected value of the last such item across all sections.
            for (AsitePopupVO vo : projectFilterVO.getProjects()) {
                if (!vo.isSelected()) {
                    tempUnSelectedDetails.add(vo);
                }
                if (vo.getId().equalsIgnoreCase("-2")) {
                    isFavouriteProjectSelected = vo.isSelected();
                } else if (vo.getId().equalsIgnoreCase("-1")) {
                    isAllProjectSelected = vo.isSelected();
                }
            }
            projectDetailsVO_list.add(projectFilterVO);
        }
    }

    /**
     * isChecked is the state before the click. True means the item is removed and the box is
     * cleared; false means the box is checked and the item is added unless its id is already
     * present, which keeps duplicates out of both lists.
     */
    private void selectOrRemoveProjects(ViewHolder holder, int groupPosition, int childPosition, boolean isChecked) {
        try {
            if (isChecked) {
                holder.cbProjectChecked.setChecked(false);
                selectedProjects.remove(projectDetailsVO_list.get(groupPosition).getProjects().get(
                        childPosition));
                selectedIds.remove(projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition).getId());
            } else {
                holder.cbProjectChecked.setChecked(true);
                if (!selectedIds.contains(projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition).getId())) {
                    selectedProjects.add(projectDetailsVO_list.get(groupPosition).getProjects().get(
                            childPosition));
                    selectedIds.add(projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition).getId());
                }
            }

            // Toggling a special entry updates its flag and redraws, so the lock rules in
            // getChildView apply. Unchecking "-2" drops every imgId 1 item, and checking it while
            // "-1" is on drops "-1". For example, with [-2, F(imgId 1), B] selected, unchecking -2
            // leaves [B].
            if (projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition).getId()
                    .equalsIgnoreCase("-2")) {
                isFavouriteProjectSelected = holder.cbProjectChecked.isChecked();
                if (!isFavouriteProjectSelected) {
                    removeFavourite();
                } else if (isAllProjectSelected) {
                    deSelectAllProjects();
                }
                notifyDataSetChanged();
            } else if (projectDetailsVO_list.get(groupPosition).getProjects().get(childPosition).getId()
                    .equalsIgnoreCase("-1")) {
                // Unchecking "-1" clears the whole selection; checking it while favourites is on
                // drops "-2". For example, with [-2, B] selected, checking -1 gives [B, -1].
                isAllProjectSelected = holder.cbProjectChecked.isChecked();
                if (!isAllProjectSelected) {
                    clearSelection();
                } else {
                    if (isFavouriteProjectSelected) {
                        deSelectFavoriteProjects();
                    }
                }
                notifyDataSetChanged();
            }
            // The host is notified after every click that completes; an exception skips this call
            // and is only printed.
            mIProjectFilterAdapterOperationListener.onProjectItemClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectAllProject() {
        for (ProjectFilterVO projectFilterVO : projectDetailsVO_list) {
            if (!projectFilterVO.getSectionName().equals("Projects")) {
                for (AsitePopupVO vo : projectFilterVO.getProjects()) {
                    selectedProjects.add(vo);
                    selectedIds.add(vo.getId());
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Iterates over a copy so that removing from selectedProjects cannot break the loop. Only the
     * first "-1" entry is removed, and its id is then stripped from selectedIds with an iterator.
     */
    private void deSelectAllProjects() {
        ArrayList<AsitePopupVO> selectedListTemp = new ArrayList<>();
        selectedListTemp.addAll(selectedProjects);
        ArrayList<String> selectedIdTemp = new ArrayList<>();
        for (AsitePopupVO vo : selectedListTemp) {
            if (vo.getId().equals("-1")) {
                selectedProjects.remove(vo);
                selectedIdTemp.add(vo.getId());
                isAllProjectSelected = false;
                break;
            }
        }
        Iterator<String> iterator = selectedIds.iterator();
        while (iterator.hasNext()) {
            String selectedId = iterator.next();
            if (selectedIdTemp.contains(selectedId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Works the same way as deSelectAllProjects but for the "-2" entry, and clears
     * isFavouriteProjectSelected.
     */
    private void deSelectFavoriteProjects() {
        ArrayList<AsitePopupVO> selectedListTemp = new ArrayList<>();
        selectedListTemp.addAll(selectedProjects);
        ArrayList<String> selectedIdTemp = new ArrayList<>();
        for (AsitePopupVO vo : selectedListTemp) {
            if (vo.getId().equals("-2")) {
                selectedProjects.remove(vo);
                selectedIdTemp.add(vo.getId());
                isFavouriteProjectSelected = false;
                break;
            }
        }
        Iterator<String> iterator = selectedIds.iterator();
        while (iterator.hasNext()) {
            String selectedId = iterator.next();
            if (selectedIdTemp.contains(selectedId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every selected item with imgId 1 from both lists; isFavouriteProjectSelected is left
     * as the caller has already set it.
     */
    private void removeFavourite() {
        ArrayList<AsitePopupVO> selectedArrayListTemp = new ArrayList<>();
        selectedArrayListTemp.addAll(selectedProjects);
        ArrayList<String> selectedIdTemp = new ArrayList<>();
        for (int i = 0; i < selectedArrayListTemp.size(); i++) {
            if (selectedArrayListTemp.get(i).getImgId()==1) {
                selectedProjects.remove(selectedArrayListTemp.get(i));
                selectedIdTemp.add(selectedArrayListTemp.get(i).getId());
            }
        }
        Iterator<String> iterator = selectedIds.iterator();
        while (iterator.hasNext()) {
            String selectedId = iterator.next();
            if (selectedIdTemp.contains(selectedId)) {
                iterator.remove();
            }
        }
    }


    public static class ViewHolder {
        /**
         * The project name.
         */
        public TextView tvProjectName;

        /**
         * The project check box.
         */
        public CheckBox cbProjectChecked;
        public ImageView ivFavourite;

    }

    /**
     * Returns the live list, so changes made by the caller alter this adapter's selection while
     * selectedIds stays as it was.
     */
    public ArrayList<AsitePopupVO> getSelectedList() {
        return selectedProjects;
    }

    /**
     * Clear selection.
     */
    public void clearSelection() {
        if (selectedProjects != null) {
            selectedProjects.clear();
        }
        if(selectedIds != null){
            selectedIds.clear();
        }
        // isAllProjectSelected is not reset here; the "-1" click path has already set it to false
        // before calling.
        isFavouriteProjectSelected = false;
        notifyDataSetChanged();
    }

    /**
     * This method is used for filter search text.
     *
     * @param text The search text.
     */
    public void filterData(CharSequence text) {
        try {
            // A null source is rebuilt from the sections now shown, so filtering has a full list
            // to start from.
            if (OriginalProjectList == null) {
                OriginalProjectList = new ArrayList<>(projectDetailsVO_list);
            }
            if (text != null && text.length() > 0) {
                ArrayList<ProjectFilterVO> tempList = new ArrayList<>();
                int len = OriginalProjectList.size();
                for (int i = 0; i < len; i++) {
                    ArrayList<AsitePopupVO> temp_inner_list = (new ArrayList<AsitePopupVO>());
                    if (OriginalProjectList.get(i) != null) {
                        int len1 = OriginalProjectList.get(i).getProjects().size();
                        for (int j = 0; j < len1; j++) {

                            // Matching is a case-insensitive substring test on getValue; for
                            // example, "ab" keeps "Lab Site". Sections with no match are dropped,
                            // and each kept one becomes a new ProjectFilterVO holding only its
                            // matches.
                            if (OriginalProjectList.get(i).getProjects().get(j) != null && OriginalProjectList.get(i).
                                    getProjects().get(j).getValue().toLowerCase().contains(text.toString().toLowerCase())) {
                                temp_inner_list.add(OriginalProjectList.get(i).getProjects().get(j));
                            }
                        }
                    }
                    if (temp_inner_list.size() > 0) {
                        tempList.add(new ProjectFilterVO(temp_inner_list, OriginalProjectList.get(i).getSectionName()));
                    }
                }
                projectDetailsVO_list = tempList;
            } else {
                // Empty or null text restores the unfiltered sections.
                projectDetailsVO_list = OriginalProjectList;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            // If an item has a null value, the exception lands here before projectDetailsVO_list
            // is replaced, so the previous list stays shown.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Implemented by the host Activity, which is called after each handled row or checkbox click.
     */
    public interface IProjectFilterAdapterOperationListener {

        void onProjectItemClick();
    }
}
