/*
 * Backs a tablet list of folders. Each row shows a title, a watch icon, a checkbox that appears
 * only in action mode, and a pushpin whose colour follows the folder's offline flag and last sync
 * status. Selection is held twice and kept in step: a map keyed by row position drives the
 * checkboxes, and a list of the selected folder objects drives the mixed-selection checks.
 * setNewSelection and removeSelection update both, recompute the cached offline and watch flags,
 * and return those flags merged into one map of named booleans. passSelection and
 * passSelectionForWatchFunctionality read the cached flags and report the selection to the
 * fragment given at construction; clearSelection resets all of it.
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
import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;
import java.util.HashMap;

public class Tablet_Adapter_FolderList extends ArrayAdapter<FilesFolderListVO> {
    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * The list that rows are drawn from; the constructor also hands it to ArrayAdapter, so both
     * refer to the same list until replaceData swaps this field.
     */
    private ArrayList<FilesFolderListVO> listFolders = new ArrayList<FilesFolderListVO>();
    /**
     * Keys are row positions, and only a key's presence marks a row selected, since isSelected and
     * getView test for a non-null value rather than reading it.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    /**
     * Positions flagged by passSelection when marking folders offline; a selected row whose model
     * is not yet marked offline shows a blue pushpin when its position is flagged here.
     */
    private final HashMap<Integer, Boolean> mSelectionblue = new HashMap<Integer, Boolean>();
    /**
     * Selected folder objects in the order they were picked; adding does not check for duplicates,
     * so selecting the same position twice stores the folder twice.
     */
    private final ArrayList<FilesFolderListVO> mSelectedItems = new ArrayList<>();
    private Boolean isMixedSelected;
    /**
     * Null when nothing is selected or after clearFlag; otherwise the shared offline state of the
     * selection as judged by CheckMixedSelection, which passSelection uses to pick a direction.
     */
    private Boolean isCurrentMarkAsOffline;

    /**
     * Three-state like the offline flag: null means no selection has been checked since the last
     * reset.
     */
    private Boolean IsWatchSelectionMixed;
    private Boolean IsWatching;

    private boolean isInActionMode;

    /**
     * The fragment passed to the constructor, cast to this interface; a fragment that does not
     * implement it makes construction throw ClassCastException.
     */
    private final IFolderListAdapterOperationListener mOnFolderListAdapterListener;

    /**
     * Only this field is replaced and no redraw is requested, so the caller must call
     * notifyDataSetChanged; the superclass keeps its original list, but getCount and getView read
     * this field.
     */
    public void replaceData(ArrayList<FilesFolderListVO> listFolders) {
        this.listFolders = listFolders;
    }

    /**
     * Drops a position's blue-pushpin flag without redrawing, so the row keeps its old icon until
     * the next notifyDataSetChanged.
     */
    public void removeFromSyncMap(int position) {
        if (mSelectionblue != null && mSelectionblue.get(position) != null) {
            mSelectionblue.remove(position);
        }
    }

    /**
     * The context must be an Activity, because it is cast to one and later used to read colour
     * resources.
     */
    public Tablet_Adapter_FolderList(Context context, Fragment fragment, ArrayList<FilesFolderListVO> listFolders) {
        super(context, R.layout.folder_list_item_row, listFolders);
        this.listFolders = listFolders;
        this.activity = (Activity) context;
        this.mOnFolderListAdapterListener = (IFolderListAdapterOperationListener) fragment;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The stored value is never read back, only the key's presence. A bad position throws inside
     * the try and is printed, yet the flags are still recomputed from the unchanged selection and
     * returned.
     */
    public HashMap<String, Boolean> setNewSelection(int position, boolean value) {
        try {
            mSelection.put(position, value);
            mSelectedItems.add(listFolders.get(position));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CheckMixedSelection may return only "isMixedSelected"; the watch keys use different
        // names, so putAll adds to the map without overwriting anything.
        HashMap<String, Boolean> selectionflag = CheckMixedSelection();
        HashMap<String, Boolean> temp = getWatchListSelection();
        selectionflag.putAll(temp);
        return selectionflag;
    }

    /**
     * The first selected folder sets the reference watch state, and the loop stops at the first
     * folder that differs. Example: a watched folder then an unwatched one gives
     * IsWatchSelectionMixed true and IsWatching true; an empty selection puts both keys with null
     * values.
     */
    private HashMap<String, Boolean> getWatchListSelection() {

        IsWatchSelectionMixed = null;
        IsWatching = null;

        HashMap<String, Boolean> selectionflag = new HashMap<>();
        try {
            for (FilesFolderListVO data : mSelectedItems) {
                if (IsWatching == null) {
                    IsWatching = data.isWatching();
                }
                if (IsWatching != data.isWatching()) {
                    IsWatchSelectionMixed = true;
                    selectionflag.put("IsWatchSelectionMixed", IsWatchSelectionMixed);
                    selectionflag.put("IsWatching", IsWatching);
                    break;
                } else
                    IsWatchSelectionMixed = false;

            }
            selectionflag.put("IsWatchSelectionMixed", IsWatchSelectionMixed);
            selectionflag.put("IsWatching", IsWatching);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectionflag;
    }


    /**
     * Sends the cached watch state, so call it after a selection change has refreshed it; with no
     * selection IsWatching is null, and unboxing it for the boolean parameter throws
     * NullPointerException.
     */
    public void passSelectionForWatchFunctionality() {
        mOnFolderListAdapterListener.onWatchableDataSelected(mSelectedItems, IsWatching);
    }

    /**
     * Matches by folder title ignoring case, so every row whose title equals a selected folder's
     * title is flagged blue, selected or not; the nested loops cost rows times selected items.
     */
    private void setSelectionsToList(ArrayList<FilesFolderListVO> filesdataArray) {
        for (int position = 0; position < listFolders.size(); position++) {
            for (int selectionposition = 0; selectionposition < filesdataArray.size(); selectionposition++) {
                if (listFolders.get(position).getFolder_title().equalsIgnoreCase(filesdataArray.get(selectionposition).getFolder_title())) {
                    mSelectionblue.put(position, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removing by object takes out the first matching folder only, so a folder added twice stays
     * once in the list.
     */
    public HashMap<String, Boolean> removeSelection(int position) {
        try {
            // mSelection is changed before mSelectedItems, so if the position is out of range the
            // key is already gone when the list lookup throws.
            mSelection.remove(position);
            mSelectedItems.remove(listFolders.get(position));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Boolean> selectionflag = CheckMixedSelection();
        HashMap<String, Boolean> temp = getWatchListSelection();
        selectionflag.putAll(temp);
        return selectionflag;
    }

    /**
     * Leaves action mode and discards the checkbox state, the blue-pushpin flags and the cached
     * flags together, so the next selection starts with no reference values.
     */
    public void clearSelection() {
        try {
            isInActionMode = false;
            // A new map is assigned rather than clearing the old one.
            mSelection = new HashMap<>();
            mSelectedItems.clear();
            mSelectionblue.clear();
            clearFlag();
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clearFlag() {
        isCurrentMarkAsOffline = null;
        IsWatchSelectionMixed = null;
        IsWatching = null;
    }

    /**
     * A false cached flag means the selection is not offline yet, so rows are flagged blue; true
     * means it is, so the models' offline flag is cleared. The listener then gets the inverted
     * flag, where true means mark as offline. With a null flag the unboxing in the if throws, the
     * catch prints it, and the null check below skips the listener.
     */
    public void passSelection() {
        try {
            if (!isCurrentMarkAsOffline) {
                setSelectionsToList(mSelectedItems);
            } else {
                removeSelectionsToList(mSelectedItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mOnFolderListAdapterListener != null && isCurrentMarkAsOffline != null) {
            mOnFolderListAdapterListener.onOfflineFolderDataSelected(mSelectedItems, !isCurrentMarkAsOffline);
        }

    }

    /**
     * Clears isMarkOffline on every folder whose title matches a selected one ignoring case; the
     * blue-pushpin map is left as it is.
     */
    private void removeSelectionsToList(ArrayList<FilesFolderListVO> filesdataArray) {
        for (int position = 0; position < listFolders.size(); position++) {
            for (int selectionposition = 0; selectionposition < filesdataArray.size(); selectionposition++) {
                if (listFolders.get(position).getFolder_title().equalsIgnoreCase(filesdataArray.get(selectionposition).getFolder_title())) {
                    listFolders.get(position).setIsMarkOffline(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return mSelection.get(position) != null;
    }

    /**
     * The first item sets the reference value, and each item is compared after adjustment: an
     * offline item counts as offline only if it can be removed and its last sync status is "1" or
     * "0". When a mix is found, only "isMixedSelected" is returned. With an empty selection,
     * isMixedSelected keeps the previous call's value.
     */
    private HashMap<String, Boolean> CheckMixedSelection() {
        // Reset first so that the first item in the loop sets the reference value.
        isCurrentMarkAsOffline = null;
        HashMap<String, Boolean> selectionflag = new HashMap<>();
        try {
            for (FilesFolderListVO data : mSelectedItems) {
                boolean temp = data.isMarkOffline();
                if (temp) {
                    // Example: a folder marked offline whose last sync status is "2" counts as not
                    // offline, so selecting it with an unmarked folder is not a mixed selection.
                    if (data.isCanRemoveOffline() && ("1".equalsIgnoreCase(data.getLastSyncStatus()) || "0".equalsIgnoreCase(data.getLastSyncStatus()))) {
                        temp = true;
                    } else {
                        temp = false;
                    }
                }

                if (isCurrentMarkAsOffline == null)
                    isCurrentMarkAsOffline = temp;

                // The Boolean is unboxed here, so values are compared, not object identity.
                if (isCurrentMarkAsOffline != temp) {

                    isMixedSelected = true;
                    selectionflag.put("isMixedSelected", isMixedSelected);
                    return selectionflag;
                } else
                    isMixedSelected = false;
            }
            selectionflag.put("isMixedSelected", isMixedSelected);
            selectionflag.put("isRemoveFromOffline", isCurrentMarkAsOffline);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectionflag;
    }

    /**
     * Enters action mode with an empty selection; unlike clearSelection, the blue-pushpin flags
     * and cached flags are kept.
     */
    public void setInSelectionMode() {
        isInActionMode = true;
        mSelection = new HashMap<>();
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Recycled rows keep their holder in the view tag, so every view state that can vary is set
     * again below on each bind.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;
        Tablet_Adapter_FolderList.ViewHolder viewHolder = null;
        if (null == convertView) {
            rowView = inflater.inflate(R.layout.folder_list_item_row, parent, false);
            viewHolder = new Tablet_Adapter_FolderList.ViewHolder();
            viewHolder.textView = (TextView) rowView.findViewById(R.id.txtListItem);
            viewHolder.cbSelected = (CheckBox) rowView.findViewById(R.id.cbSelect);
            viewHolder.ivOffline = (ImageView) rowView.findViewById(R.id.ivOffline);
            viewHolder.ivWatchItem = (ImageView) rowView.findViewById(R.id.ivWatchItem);
            viewHolder.ivOffline.setVisibility(View.VISIBLE);
            // The checkbox is made non-focusable, which keeps it from taking focus away from the
            // row itself.
            viewHolder.cbSelected.setFocusable(false);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (Tablet_Adapter_FolderList.ViewHolder) convertView.getTag();
        }
        viewHolder.cbSelected.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);

        if (listFolders != null && listFolders.get(position) != null)
            viewHolder.ivWatchItem.setVisibility(listFolders.get(position).isWatching() ? View.VISIBLE : View.GONE);

        // Filling data to the views that are displayed in the row
        if (listFolders != null && listFolders.size() > position && listFolders.get(position) != null && listFolders.get(position).getFolder_title() != null && !listFolders.get(position).getFolder_title().isEmpty())
            viewHolder.textView.setText(listFolders.get(position).getFolder_title());


        // For a selected row the pushpin follows the model: "1" is green, "2" or "4" blue, and "0"
        // grey; when the model is not marked offline, a position flagged in the blue map still
        // shows a blue pin.
        if ((mSelection.get(position) != null)) {
            viewHolder.cbSelected.setChecked(true);
            if (listFolders.get(position).isMarkOffline()) {
                viewHolder.ivOffline.setVisibility(View.VISIBLE);
                if (listFolders.get(position).getLastSyncStatus() != null && listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("1")) {
                    viewHolder.ivOffline.setImageResource(R.drawable.pushpin_green);
                } else if (listFolders.get(position).getLastSyncStatus() != null && (listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("2") || listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("4")))
                    viewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
                else if (listFolders.get(position).isMarkOffline() && listFolders.get(position).getLastSyncStatus() != null && listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("0"))
                    viewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
            } else if (mSelectionblue.get(position) != null && mSelectionblue.get(position)) {
                viewHolder.ivOffline.setVisibility(View.VISIBLE);
                viewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            } else {
                viewHolder.ivOffline.setVisibility(View.GONE);
            }
        } else if (listFolders.get(position).getLastSyncStatus() != null && listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("1")) {
            viewHolder.ivOffline.setVisibility(View.VISIBLE);
            viewHolder.cbSelected.setChecked(false);
            viewHolder.ivOffline.setImageResource(R.drawable.pushpin_green);
            rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        } else if (listFolders.get(position).getLastSyncStatus() != null && (listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("2") || listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("4"))) {
            viewHolder.ivOffline.setVisibility(View.VISIBLE);
            viewHolder.cbSelected.setChecked(false);
            viewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        } else if (listFolders.get(position).isMarkOffline() && listFolders.get(position).getLastSyncStatus() != null && listFolders.get(position).getLastSyncStatus().equalsIgnoreCase("0")) {
            viewHolder.ivOffline.setVisibility(View.VISIBLE);
            viewHolder.cbSelected.setChecked(false);
            viewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
            rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        } else if (listFolders.get(position).isMarkOffline()) {
            if ((mSelection.get(position) != null)) {
                viewHolder.cbSelected.setChecked(true);
            } else {
                viewHolder.cbSelected.setChecked(false);
            }
            viewHolder.ivOffline.setVisibility(View.VISIBLE);
            viewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        } else {
            // Rows with no matching sync state hide the pushpin, so a recycled view cannot keep
            // one from an earlier row.
            viewHolder.ivOffline.setVisibility(View.GONE);
            viewHolder.cbSelected.setChecked(false);
            rowView.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
        }

        // The listener is set again on every bind so it captures this row's position; it updates
        // the ListView's checked state, not this adapter's maps, which change only through
        // setNewSelection and removeSelection.
        viewHolder.cbSelected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ListView) parent).setItemChecked(position, ((CheckBox) v).isChecked());
            }
        });
        return rowView;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and kept in its tag.
     */
    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public ImageView ivOffline, ivWatchItem;
        public CheckBox cbSelected;
    }

    /**
     * The count follows the field, so after replaceData it tracks the new list even though the
     * superclass still holds the old one; the superclass count is used only when the field is
     * null.
     */
    @Override
    public int getCount() {
        return this.listFolders != null ? this.listFolders.size() : super.getCount();
    }

    /**
     * Implemented by the fragment given to the constructor; the adapter reports offline and watch
     * selections through it.
     */
    public interface IFolderListAdapterOperationListener {
        void onOfflineFolderDataSelected(ArrayList<FilesFolderListVO> filesdataArray, boolean isMarkAsOffline);

        void onWatchableDataSelected(ArrayList<FilesFolderListVO> selectedItems, boolean isWatchSelection);
    }
}
