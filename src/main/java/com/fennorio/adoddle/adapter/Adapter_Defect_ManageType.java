/*
 * Feeds a filterable list of DefectManageTypeVO names, one name per row. Count, items and rows all
 * read listDefManageType, which starts as the constructor's list and is replaced by each filter
 * result. The filter searches a snapshot of the full list taken on first use, and it also keeps a
 * copy of the last matches, which callers read through getManageTypeDataOnFocusChange or replace
 * through setFocusChangeList.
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
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.DefectManageTypeVO;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Defect_ManageType extends ArrayAdapter<DefectManageTypeVO> implements Filterable {
    private final LayoutInflater inflater;
    private List<DefectManageTypeVO> listDefManageType;
    private List<DefectManageTypeVO> listOriginalDefManageType;
    /**
     * Holds the matches from the last non-empty query; an empty query leaves it empty.
     */
    private ArrayList<DefectManageTypeVO> tempList=new ArrayList<>();

    public Adapter_Defect_ManageType(Activity context, List<DefectManageTypeVO> defectManageTypeVOList) {
        super(context, R.layout.defect_fragment_assign_adapter_list_row, defectManageTypeVOList);
        this.listDefManageType = defectManageTypeVOList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public ArrayList<DefectManageTypeVO> getManageTypeDataOnFocusChange() {
        return tempList;
    }

    public void setFocusChangeList(ArrayList<DefectManageTypeVO> temp) {
            this.tempList=temp;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            // A row is inflated only when none is recycled, but a new holder is built and tagged
            // on every call.
            if (v == null) {

                    v = inflater.inflate(R.layout.defect_fragment_assign_adapter_list_row, parent, false);

                }
                viewHolder = new ViewHolder();
                viewHolder.tvDefectTitle = v.findViewById(R.id.row_text);
            v.setTag(viewHolder);
            // The size check means no text is set while the list is empty.
            if(listDefManageType.size()>0) {
                DefectManageTypeVO defVO=listDefManageType.get(position);
                viewHolder.tvDefectTitle.setText((defVO.getName()));
            }

        }catch (Exception e)
        {
            // Exceptions during binding are printed and not rethrown; v is still returned.
            e.printStackTrace();
        }

        return v;
    }


    @Override
    public int getCount() {
        // Counts the current filtered list rather than the ArrayAdapter's own items, so every
        // position given to getView and getItem indexes listDefManageType.
        return listDefManageType.size();
    }

    @Override
    public DefectManageTypeVO getItem(int position) {
        return  listDefManageType.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the same item can get a different id after filtering.
        return position;
    }

    public static class ViewHolder {
        public TextView tvDefectTitle;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults fResults=new FilterResults();
            try {
                // Taken once, on the first filter, so every query searches the unfiltered list and
                // not an earlier result.
                if (listOriginalDefManageType == null)
                    listOriginalDefManageType = new ArrayList<DefectManageTypeVO>(listDefManageType);

                ArrayList<DefectManageTypeVO> filterList = new ArrayList<>();

                    // clear() empties whichever list tempList holds, including one passed in
                    // through setFocusChangeList, before a fresh copy replaces it below.
                    tempList.clear();
                if (charSequence != null && charSequence.length() > 0) {

                    for (int i = 0; i < listOriginalDefManageType.size(); i++) {
                        // A case-insensitive substring test on the name: the query "elec" matches
                        // "Electrical".
                        if (listOriginalDefManageType.get(i).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filterList.add(listOriginalDefManageType.get(i));
                        }
                    }
                    AdoddleLog.d("LOG", "Filtered List size|| " + filterList.size());

                    fResults.values = filterList;
                    fResults.count = filterList.size();
                } else {

                    // An empty query returns the snapshot itself, so every type shows again.
                    fResults.values = listOriginalDefManageType;
                    fResults.count = listOriginalDefManageType.size();
                }
                    // On an empty query filterList is still empty, so tempList then holds no
                    // items.
                    setFocusChangeList(new ArrayList<>(filterList));
                AdoddleLog.d("LOG", "Filtered fResults size|| " + fResults.count);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
                return fResults;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            try {


                listDefManageType = (ArrayList<DefectManageTypeVO>) results.values;
                // With no matches, the ArrayAdapter's own items stay as they were, but the change
                // is still notified.
                if (results.count > 0) {
                    // clear() and add() change the ArrayAdapter's own backing list, the one given
                    // to the constructor; the snapshot is a separate copy and keeps the full set.
                    clear();
                    int size = listDefManageType.size();
                    for (int i = 0; i < size; i++) {
                        add(listDefManageType.get(i));
                    }
                }
                notifyDataSetChanged();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    }

}
