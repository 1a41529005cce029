/*
 * Backs a tablet list of project form types: each row shows a name, a colour strip, a sync
 * pushpin, and a checkbox area shown only in selection mode. Selection is held as a position-keyed
 * map for the checkboxes and a list of the selected objects; setNewSelection and removeSelection
 * update both and return CheckMixedSelection's flags. CheckMixedSelection caches whether the
 * selection is offline, and passSelection reads that cache to either flag rows in the blue map or
 * drop their flags, then returns the selected objects.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;
import java.util.HashMap;

public class Tablet_Adapter_FormTypeList extends ArrayAdapter<ProjectFormTypeVO> {
    private final LayoutInflater inflater;
    private ArrayList<ProjectFormTypeVO> formTypeGroupVO_list = new ArrayList<ProjectFormTypeVO>();
    /**
     * Public and read by callers; null until CheckMixedSelection has seen at least one selected
     * item.
     */
    public Boolean isCurrentMarkAsOffline;
    private int selectedItemPosition = -1;
    private Boolean isMixedSelected;
    /**
     * Only a key's presence marks a row selected; the Boolean value is never read.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
    private ArrayList<ProjectFormTypeVO> mSelectedItems = new ArrayList<>();
    private boolean isInSelectedMode;
    /**
     * Row positions flagged by setSelectionsToList and unflagged by removeSelectionsToList or
     * removeFromSyncMap.
     */
    private HashMap<Integer, Boolean> mSelectionblue = new HashMap<Integer, Boolean>();

    /**
     * Removes one position's flag without requesting a redraw.
     */
    public void removeFromSyncMap(int position) {
        if (mSelectionblue != null && mSelectionblue.get(position) != null) {
            mSelectionblue.remove(position);
        }
    }

    public Tablet_Adapter_FormTypeList(Context context, ArrayList<ProjectFormTypeVO> formTypeGroupVO_list) {
        super(context, R.layout.project_list_item_row_form, formTypeGroupVO_list);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.formTypeGroupVO_list = formTypeGroupVO_list;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;

        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return mSelection.get(position) != null;
    }

    /**
     * Returns the live map, not a copy; clearSelection swaps in a new map, so a reference taken
     * earlier stops reflecting later changes.
     */
    public HashMap<Integer, Boolean> getSelectionMap() {
        return mSelection;
    }

    /**
     * An out-of-range position is caught and printed, and the flags are still recomputed from the
     * unchanged selection.
     */
    public HashMap<String, Boolean> setNewSelection(int position, boolean value) {
        try {
            mSelection.put(position, value);
            mSelectedItems.add(formTypeGroupVO_list.get(position));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CheckMixedSelection();
    }

    /**
     * Removing by object takes out the first matching form type only, so an item added twice stays
     * once.
     */
    public HashMap<String, Boolean> removeSelection(int position) {
        try {
            mSelection.remove(position);
            mSelectedItems.remove(formTypeGroupVO_list.get(position));
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CheckMixedSelection();
    }

    /**
     * Leaves selection mode and empties the selection, but the blue map and the cached
     * isCurrentMarkAsOffline are kept.
     */
    public void clearSelection() {
        try {
            mSelection = new HashMap<>();
            isInSelectedMode = false;
            mSelectedItems.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ProjectFormTypeVO getDataFromMapForPosition(int position) {
        return formTypeGroupVO_list.get(position);

    }

    /**
     * The direction comes from the cached flag, so CheckMixedSelection must have run on the
     * current selection first. With a null flag the unboxing throws, the catch prints it, and the
     * selection is returned unchanged; the returned list is the live one, not a copy.
     */
    public ArrayList<ProjectFormTypeVO> passSelection() {
        try {
            if (!isCurrentMarkAsOffline) {
                setSelectionsToList(mSelectedItems);
            } else {
                removeSelectionsToList(mSelectedItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSelectedItems;
    }

    /**
     * Matches by form type ID ignoring case and drops the blue flag of every matching row.
     */
    private void removeSelectionsToList(ArrayList<ProjectFormTypeVO> filesdataArray) {
        for (int position = 0; position < formTypeGroupVO_list.size(); position++) {
            for (int selectionposition = 0; selectionposition < filesdataArray.size(); selectionposition++) {
                if (formTypeGroupVO_list.get(position).getFormTypeID().equalsIgnoreCase(filesdataArray.get(selectionposition).getFormTypeID())) {
                    removeFromSyncMap(position);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares each item's offline flag with the first item's and stops at the first mismatch.
     * Example: the first item marked offline and the second not returns only "isMixedSelected"
     * true; when all match, "isRemoveFromOffline" carries the shared flag.
     */
    public HashMap<String, Boolean> CheckMixedSelection() {
        isCurrentMarkAsOffline = null;
        HashMap<String, Boolean> selectionflag = new HashMap<>();
        try {
            for (ProjectFormTypeVO data : mSelectedItems) {
                if (isCurrentMarkAsOffline == null) {
                    isCurrentMarkAsOffline = data.isMarkOffline();
                }
                boolean temp = data.isMarkOffline();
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
     * Matches on form type group id, so every row in the same group as any selected item is
     * flagged, not only the selected rows; selecting one form type from a group flags all of that
     * group's rows.
     */
    public void setSelectionsToList(ArrayList<ProjectFormTypeVO> projectFormTypeVO) {
        for (int position = 0; position < formTypeGroupVO_list.size(); position++) {
            for (int selectionposition = 0; selectionposition < projectFormTypeVO.size(); selectionposition++) {
                if (formTypeGroupVO_list.get(position).getFormtypeGroupid() == projectFormTypeVO.get(selectionposition).getFormtypeGroupid()) {
                    mSelectionblue.put(position, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only shows the checkboxes; any existing selection is kept, since neither map nor list is
     * reset here.
     */
    public void setInSelectionMode() {
        isInSelectedMode = true;
        notifyDataSetChanged();
    }

    public ArrayList<ProjectFormTypeVO> getSelectedItems() {
        return mSelectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.project_list_item_row_form, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txtListItem);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ivItem);
            viewHolder.llselected = (LinearLayout) convertView.findViewById(R.id.llselected);
            viewHolder.syncImage = (ImageView) convertView.findViewById(R.id.sync_image);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            viewHolder.viewBg = convertView.findViewById(R.id.viewBg);
            viewHolder.imageView.setImageResource(R.drawable.form_type_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Filling data to the views that are displayed in the row
        viewHolder.textView.setText(formTypeGroupVO_list.get(position).getFormTypeName());
        // A colour of 0 means none assigned yet; the random colour is stored in the model so the
        // row keeps it on later binds.
        if (formTypeGroupVO_list.get(position).getColor() == 0) {
            formTypeGroupVO_list.get(position).setColor(new RandomColor().getColor());
        }
        viewHolder.viewBg.setBackgroundColor(formTypeGroupVO_list.get(position).getColor());
        updateSyncStatus(formTypeGroupVO_list.get(position), viewHolder);

        // The checkbox area is shown or hidden on every bind, because a recycled row may come from
        // either mode.
        if (isInSelectedMode)
            viewHolder.llselected.setVisibility(View.VISIBLE);
        else
            viewHolder.llselected.setVisibility(View.GONE);

        // The checkbox is set both ways so a recycled row does not carry over an earlier row's
        // state.
        if (mSelection.get(position) != null) {
            viewHolder.cbSelect.setChecked(true);
        } else {
            viewHolder.cbSelect.setChecked(false);
        }

        return convertView;
    }

    /**
     * Branch order sets the pin: status 2 or 4 is blue and 1 green whatever the offline flag, and
     * 0 is grey only when the form type is marked offline. A null or other status hides the icon,
     * and a null model leaves it untouched.
     */
    private void updateSyncStatus(ProjectFormTypeVO projectFormTypeVO, ViewHolder viewHolder) {
        Integer syncStatus = projectFormTypeVO != null ? projectFormTypeVO.getSyncStatus() : null;
        if (projectFormTypeVO != null) {
            if (syncStatus != null && (projectFormTypeVO.getSyncStatus() == 2 || projectFormTypeVO.getSyncStatus() == 4)) {
                viewHolder.syncImage.setVisibility(View.VISIBLE);
                viewHolder.syncImage.setImageResource(R.drawable.pushpinblue);
            } else if (projectFormTypeVO.getSyncStatus() != null && projectFormTypeVO.getSyncStatus() == 1) {
                viewHolder.syncImage.setVisibility(View.VISIBLE);
                viewHolder.syncImage.setImageResource(R.drawable.pushpin_green);
            } else if (projectFormTypeVO.isMarkOffline() && projectFormTypeVO.getSyncStatus() != null && projectFormTypeVO.getSyncStatus() == 0) {
                viewHolder.syncImage.setVisibility(View.VISIBLE);
                viewHolder.syncImage.setImageResource(R.drawable.pushpingrey);
            } else {
                viewHolder.syncImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Child views of one row, looked up once on inflation and reused through the tag.
     */
    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView, syncImage;
        public LinearLayout llselected;
        public CheckBox cbSelect;
        public View viewBg;
    }
}
