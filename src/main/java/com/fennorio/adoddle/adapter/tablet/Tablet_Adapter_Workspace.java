/*
 * Binds a list of project records to tablet list rows, choosing the row layout by tab index and
 * drawing each row's name, colour swatch, folder icon, offline pin and highlight. A separate
 * selection is kept as a position map plus a list of the selected records. addNewSelectionToWatch
 * replaces that selection with one item and removeSelection drops one. Both then recompute whether
 * the selected records agree on their watching flag and return the result. passSelection hands the
 * selected records and that flag to the fragment given at construction, which must implement the
 * listener interface.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;
import java.util.HashMap;

public class Tablet_Adapter_Workspace extends ArrayAdapter<ProjectDetailsVO> {
    //Position of selected Item from list wherever clicked(Selected Project card)
    public int selectedItemPosition;
    /**
     * Both are boxed so they can be null; CheckMixedSelection resets isCurrentlyWatching to null
     * on each run, while isMixedSelected is only assigned inside its loop and so keeps its earlier
     * value when no record is selected.
     */
    public Boolean isCurrentlyWatching, isMixedSelected;
    Activity activity;
    LayoutInflater inflater;
    IWorkSpaceAdapterOperationListener mIWorkSpaceAdapterOperationListener;
    private ArrayList<ProjectDetailsVO> projectDetailsVO_list = new ArrayList<ProjectDetailsVO>();
    private boolean isInSelectedMode;

    /**
     * Keys are list positions, and only a key's presence is read by isSelected and getView; the
     * stored Boolean is never checked.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    private final int selectedTab;

    public Tablet_Adapter_Workspace(Context context, Fragment fragment,
                                    ArrayList<ProjectDetailsVO> aProjectDetailsVO_list, int tabIndex) {
        super(context, R.layout.tablet_project_list_item_row, aProjectDetailsVO_list);
        // The context must be an Activity, or this cast throws ClassCastException; it is kept for
        // resource lookups in getView.
        activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        projectDetailsVO_list = aProjectDetailsVO_list;
        // The fragment must implement the listener interface, or construction fails with
        // ClassCastException.
        mIWorkSpaceAdapterOperationListener = (IWorkSpaceAdapterOperationListener) fragment;
        this.selectedTab = tabIndex;
        // -1 means no card is highlighted; getView only highlights when this is above -1.
        this.selectedItemPosition = -1;
    }


    public boolean isSelected(int position) {
        return mSelection.get(position) != null;
    }

    private ArrayList<ProjectDetailsVO> mSelectedForWatchableItems = new ArrayList<ProjectDetailsVO>();

    private ArrayList<ProjectDetailsVO> mSelectedForRemoveFromOfflineItems = new ArrayList<ProjectDetailsVO>();

    /**
     * Clearing both stores first means at most one item is selected after this call; an
     * out-of-range position has already been put into mSelection when the list lookup throws, so
     * the map and the record list can then disagree.
     */
    public HashMap<String,Boolean> addNewSelectionToWatch(final ListView listView, int position, boolean value) {
        try {
            mSelection.clear();
            mSelectedForWatchableItems.clear();

            mSelection.put(position, value);
            mSelectedForWatchableItems.add(projectDetailsVO_list.get(position));

            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return CheckMixedSelection();
    }

    /**
     * The first selected record fixes isCurrentlyWatching, and each later record is compared
     * against it; with watching flags true, true, false, the third record returns early with
     * isWatching true and isMixedSelected true, while an empty list returns a map whose isWatching
     * is null.
     */
    private HashMap<String,Boolean> CheckMixedSelection() {
        isCurrentlyWatching=null;
        HashMap<String,Boolean> selections =new HashMap<String,Boolean>();
        try {
            for (ProjectDetailsVO aProjectDetailsVO : mSelectedForWatchableItems) {
                if (isCurrentlyWatching == null)
                    isCurrentlyWatching = aProjectDetailsVO.isWatching();
                if (isCurrentlyWatching == aProjectDetailsVO.isWatching())
                    isMixedSelected = false;
                else {
                    isMixedSelected = true;
                    selections.put("isWatching",isCurrentlyWatching);
                    selections.put("isMixedSelected",isMixedSelected);
                    return selections;
                }
            }
            selections.put("isMixedSelected",isMixedSelected);
            selections.put("isWatching",isCurrentlyWatching);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return selections;
    }

    /**
     * The map removal boxes the position as an Integer key, and the list removal drops the first
     * record equal to the one at that position.
     */
    public HashMap<String,Boolean> removeSelection(int position) {
        try {
            mSelection.remove(position);
            mSelectedForWatchableItems.remove(projectDetailsVO_list.get(position));
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return CheckMixedSelection();
    }

    public void clearSelection() {
        try {
            // A new map replaces the old one instead of clearing it, so a map obtained earlier
            // from getSelection keeps the old entries.
            mSelection = new HashMap<Integer, Boolean>();
            isInSelectedMode = false;
            mSelectedForWatchableItems.clear();
            mSelectedForRemoveFromOfflineItems.clear();
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the live map, so callers see later put and remove calls.
     */
    public HashMap<Integer, Boolean> getSelection() {
        return mSelection;
    }

    /**
     * Call this only once a record is selected: isCurrentlyWatching is unboxed to the boolean
     * parameter, and a null value would throw NullPointerException.
     */
    public void passSelection() {
        if (mIWorkSpaceAdapterOperationListener != null)
            mIWorkSpaceAdapterOperationListener.onProjectsSelectedForWatch(mSelectedForWatchableItems, isCurrentlyWatching);
    }

    public void setInSelectionMode() {
        isInSelectedMode = true;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Only fresh views are inflated and given a holder; recycled views reuse the holder stored
        // in their tag, so both layouts must contain the same view ids.
        if (null == convertView) {
            // tabs 12, 20 and 21 use the form row layout
            if(selectedTab==12 || selectedTab==20
                    || selectedTab==21)
                convertView = inflater.inflate(R.layout.tablet_project_list_item_row_form, parent, false);
            else
                convertView = inflater.inflate(R.layout.tablet_project_list_item_row, parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.txtListItem);
            holder.cbSelected = convertView.findViewById(R.id.cbSelect);
            holder.ivOffline = convertView.findViewById(R.id.ivOffline);
            holder.ivFolderIcon = convertView.findViewById(R.id.ivItem);
            holder.ivWatchItem = convertView.findViewById(R.id.ivWatchItem);
            holder.viewBg = convertView.findViewById(R.id.viewBg);
            // The offline pin starts visible, and the selection branches below set its final
            // visibility on every bind.
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.cbSelected.setFocusable(false);
            convertView.setBackgroundResource(R.drawable.list_item_selector);// Set background selector
            convertView.setTag(holder); // set cache to current view
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(projectDetailsVO_list.get(position).getProjectName());

        // A colour of 0 counts as unset, so a random one is stored on the record itself and the
        // swatch stays the same across redraws.
        if (projectDetailsVO_list.get(position).getColor() == 0) {
            RandomColor mRandomColor = new RandomColor();
            projectDetailsVO_list.get(position).setColor(mRandomColor.getColor());
        }
        // Not every row layout has this swatch view, so it may be null.
        if (holder.viewBg != null) {
            holder.viewBg.setBackgroundColor(projectDetailsVO_list.get(position).getColor());
        }

        // folder icon depends on favourite state
        if (projectDetailsVO_list.get(position).isFavorite()) {
            holder.ivFolderIcon.setImageResource(R.drawable.fav_folder_icon);
        } else {
            holder.ivFolderIcon.setImageResource(R.drawable.directory_icon_2);
        }

        // The checkbox and watch icon are hidden on every bind, so selection is shown only through
        // background colour.
        holder.cbSelected.setVisibility(View.GONE);
        holder.ivWatchItem.setVisibility(View.GONE);

        // Tab 21 never gets the pressed-card highlight; it marks selected records by text colour
        // instead.
        if (selectedTab != 21) {
            if (selectedItemPosition > -1) {
                if (selectedItemPosition == position) {
                    convertView.setSelected(true);
                    convertView.setPressed(true);
                    convertView.setBackgroundResource(R.drawable.list_item_selector);
                }
            }
        }

        if (selectedTab == 21) {
            if (projectDetailsVO_list.get(position).isSelected()) {
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.textView.setTextColor(activity.getResources().getColor(R.color.black));
            }
        }

        // A row in mSelection gets a dark grey background and shows the pin only when the record
        // is marked offline; other rows get a light background, with the pin shown only for
        // offline records.
        if(mSelection.get(position) != null) {
            holder.cbSelected.setChecked(true);
            convertView.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));
            if (projectDetailsVO_list.get(position).isMarkOffline()) {
                holder.ivOffline.setVisibility(View.VISIBLE);
                holder.ivOffline.setImageResource(R.drawable.pushpinblue);
            } else {
                holder.ivOffline.setVisibility(View.GONE);
            }
        } else if (projectDetailsVO_list.get(position).isMarkOffline()) {
            if (mSelection.get(position) != null) {
                holder.cbSelected.setChecked(true);
            } else {
                holder.cbSelected.setChecked(false);
            }
            holder.ivOffline.setVisibility(View.VISIBLE);
            holder.ivOffline.setImageResource(R.drawable.pushpinblue);
            convertView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        } else {
            holder.ivOffline.setVisibility(View.GONE);
            holder.cbSelected.setChecked(false);
            convertView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        }
        // The background colours set above replace the selector drawable, so the highlighted card
        // gets it back here unless the row is also in the selection map.
        if (selectedTab != 21 && selectedItemPosition > -1 && selectedItemPosition == position
                && mSelection.get(position) == null) {
            convertView.setBackgroundResource(R.drawable.list_item_selector);
        }

        // A new listener is attached on every bind so that it captures this call's position, which
        // keeps recycled views reporting the right row; parent must be a ListView for the cast.
        holder.cbSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = ((CheckBox) v).isChecked();
                final ListView listView = (ListView) parent;
                listView.setItemChecked(position, isChecked);
            }
        });
        return convertView;
    }


    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView, ivOffline, ivFolderIcon, ivWatchItem;
        public CheckBox cbSelected;
        public View viewBg;
    }

    /**
     * The fragment passed to the constructor must implement this, since passSelection sends the
     * selected records through it.
     */
    public interface IWorkSpaceAdapterOperationListener {
        void onProjectsSelectedForWatch(ArrayList<ProjectDetailsVO> mSelectedForWatchableItems, boolean isCurrentlyWatching);
    }

}
