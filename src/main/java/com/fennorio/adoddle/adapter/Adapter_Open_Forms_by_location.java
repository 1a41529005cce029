/*
 * Builds one list row per location, showing the location's folder path and its snagging and HSE
 * form counts, taken from each item's list of counts per app type. Tapping a count sends the item,
 * its position and that count's app type to the fragment given at construction, through
 * OnDefectFormListItemListener. This happens only when that fragment is a tablet or phone defect
 * form list or a site dashboard. A separate selection store, a position map plus an item list, is
 * filled by setSelectedItem and emptied by clearSelection; getView does not read it.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.tablet.SiteDashboardFragment;
import com.fennorio.adoddle.fragment.tablet.TabletDefectFormListFragment;
import com.fennorio.adoddle.models.OpenFormByLocationVO;
import com.fennorio.adoddle.phone.fragments.PhoneDefectFormListFragment;
import com.fennorio.adoddle.phone.interfaces.ICommonDefectListFragListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Open_Forms_by_location extends ArrayAdapter<OpenFormByLocationVO>  {
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Selected items in the order setSelectedItem added them; a position passed twice is added
     * twice here, while mSelection keeps it once.
     */
    private final ArrayList<OpenFormByLocationVO> mSelectedItems = new ArrayList<>();
    private ArrayList<OpenFormByLocationVO> listObservations = new ArrayList<>();
    private Fragment mParentFragment;
    /**
     * Positions marked as selected; only the presence of a key counts, since isSelected tests for
     * a non-null value and getSelectCount returns the number of keys.
     */
    private HashMap<Integer, Boolean> mSelection = new HashMap<>();
    private int selectedFormType = 0;
    /**
     * App type codes compared with each count entry's getAppType; they are also the codes a
     * snagging tap and an HSE tap report to the listener.
     */
    private final int apptypeSnagging = 2;
    private final int apptypeHSE = 9;
    private OnDefectFormListItemListener mOnDefectFormListItemListener;
    private Fragment fragment;

    /**
     * The fragment must implement OnDefectFormListItemListener, or the cast throws
     * ClassCastException. The same list is handed to ArrayAdapter and kept as listObservations, so
     * getItem, getCount and getView all read one list.
     */
    public Adapter_Open_Forms_by_location(Activity activity, ArrayList<OpenFormByLocationVO> listObservations, Fragment mFragment) {
        super(activity, R.layout.open_forms_by_location_list_item_row, listObservations);
        this.activity = activity;
        this.listObservations = listObservations;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mParentFragment = mFragment.getParentFragment();
        this.fragment = mFragment;

        if (this.fragment != null) {
            mOnDefectFormListItemListener = ((OnDefectFormListItemListener) mFragment);
        }
    }

    public OpenFormByLocationVO getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Reuses a recycled row through its ViewHolder tag, then rewrites every field, since a
     * recycled row still holds the previous item's counts, colours, listeners and path. Any
     * exception while binding is printed and the row is returned as far as it was built.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = null;
        OpenFormByLocationVO tasksVO = null;
        ViewHolder holder = null;
        try {
            tasksVO = listObservations.get(position);
            if (view == null) {
                rowView = inflater.inflate(R.layout.open_forms_by_location_list_item_row, parent, false);
                holder = new ViewHolder();
                holder.tvLocationPath = rowView.findViewById(R.id.tvLocationPath);
                holder.tvSnaggingCount = rowView.findViewById(R.id.tvSnaggingCount);
                holder.tvHseCount = rowView.findViewById(R.id.tvHseCount);
                rowView.setTag(holder);
            } else {
                rowView = view;
                holder = (ViewHolder) view.getTag();
            }
            // Both counts are first reset to the _0 string in gray, so a location with no entry
            // for an app type shows nothing left over from a recycled row.
            holder.tvHseCount.setText(holder.tvHseCount.getContext().getString(R.string._0));
            holder.tvSnaggingCount.setText(holder.tvHseCount.getContext().getString(R.string._0));
            holder.tvHseCount.setTextColor(activity.getResources().getColor(R.color.text_gray));
            holder.tvSnaggingCount.setTextColor(activity.getResources().getColor(R.color.text_gray));
            // Each entry updates only the count of its own app type, and an entry with any other
            // app type changes nothing. If two entries share a type, the later one wins. A
            // snagging count above zero turns the primary colour, while the HSE count keeps the
            // gray set by the reset.
            if (tasksVO.getFormCountByAppType()!=null && tasksVO.getFormCountByAppType().size()>0) {
                for (int i = 0; i < tasksVO.getFormCountByAppType().size(); i++) {
                    if(tasksVO.getFormCountByAppType().get(i).getAppType()==apptypeSnagging){
                        if (tasksVO.getFormCountByAppType().get(i).getCount() > 0) {
                            holder.tvSnaggingCount.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                        } else {
                            holder.tvSnaggingCount.setTextColor(activity.getResources().getColor(R.color.text_gray));
                        }

                        // Counts above 99 show the nine2_plus string instead of the number, so 100
                        // shows that string and 99 shows "99".
                        if(tasksVO.getFormCountByAppType().get(i).getCount()>99){
                            holder.tvSnaggingCount.setText(R.string.nine2_plus);
                        }else {
                            holder.tvSnaggingCount.setText(String.format("%s", tasksVO.getFormCountByAppType().get(i).getCount()));
                        }
                    }else if(tasksVO.getFormCountByAppType().get(i).getAppType()==apptypeHSE){
                        if(tasksVO.getFormCountByAppType().get(i).getCount()>99){
                            holder.tvHseCount.setText(R.string.nine2_plus);
                        }else {
                            holder.tvHseCount.setText(String.format("%s", tasksVO.getFormCountByAppType().get(i).getCount()));
                        }

                    }

                }
            }

            // Listeners are set again on every bind, so a recycled view always reports its current
            // position, and the item is read from the list at tap time.
            ViewHolder finalHolder = holder;
            holder.tvSnaggingCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A snagging count of 0 is formatted as "0", so a tap on it does nothing.
                    if (!finalHolder.tvSnaggingCount.getText().toString().equals("0")) {
                        handleRowClick(finalHolder, listObservations.get(position), position, apptypeSnagging);

                    }
                }
            });
            ViewHolder finalHolder2 = holder;
            holder.tvHseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The HSE tap is forwarded whatever count is displayed.
                    handleRowClick(finalHolder2, listObservations.get(position), position, apptypeHSE);
                }
            });
            holder.tvLocationPath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Backslash separators are shown as '>' and one trailing '>' is dropped: "Site\Block
            // A\" becomes "Site>Block A>" and then "Site>Block A". A path without a backslash is
            // shown as it is, and a null path throws, which is caught below.
            if(tasksVO.getFolderPath().contains("\\")) {
                String strLocation = tasksVO.getFolderPath();

                String strMainFolderName = strLocation.replace("\\", ">");
                if (strMainFolderName.endsWith(">")) {
                    strMainFolderName = strMainFolderName.substring(0, strMainFolderName.length() - 1);
                }

                holder.tvLocationPath.setText(strMainFolderName);
            }else{
                holder.tvLocationPath.setText(tasksVO.getFolderPath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Forwards the tap only for the three listed fragment types; with any other fragment the tap
     * does nothing.
     */
    private void handleRowClick(ViewHolder holder, OpenFormByLocationVO item, int position, int appType) {
        if (fragment instanceof TabletDefectFormListFragment || fragment instanceof PhoneDefectFormListFragment
            || fragment instanceof SiteDashboardFragment) {

            mOnDefectFormListItemListener.onListItemListClick(item, position,appType);
        }
    }

    @Override
    public int getCount() {
        return listObservations.size();
    }

    /**
     * Number of distinct selected positions; it can be lower than getSelectedItems().size() when a
     * position was selected more than once.
     */
    public int getSelectCount() {
        return mSelection.size();
    }

    public ArrayList<OpenFormByLocationVO> getSelectedItems() {
        return mSelectedItems;
    }

    public boolean isSelected(int position) {
        return mSelection.get(position) != null;
    }

    /**
     * Marks the position and appends the item, then calls notifyDataSetChanged so the list
     * redraws.
     */
    public void setSelectedItem(int position, OpenFormByLocationVO selectedItem) {

        mSelection.put(position, true);
        mSelectedItems.add(selectedItem);

        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedItem, it does not call notifyDataSetChanged.
     */
    public void clearSelection() {
        mSelection.clear();
        mSelectedItems.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * Holds a form type for callers; nothing else in this adapter reads it.
     */
    public int getSelectedFormType() {
        return selectedFormType;
    }

    public void setSelectedFormType(int selectedFormType) {
        this.selectedFormType = selectedFormType;
    }

    public static class ViewHolder {

        public TextView tvLocationPath;
        public TextView tvSnaggingCount;
        public TextView tvHseCount;
    }

    /**
     * The type the constructor casts the fragment to; onListItemListClick receives the tapped
     * location, its position and the app type code of the count that was tapped.
     */
    public interface OnDefectFormListItemListener extends ICommonDefectListFragListener {
        void onListItemListClick(OpenFormByLocationVO defectsDetailsVO, int position, int appType);
    }

}
