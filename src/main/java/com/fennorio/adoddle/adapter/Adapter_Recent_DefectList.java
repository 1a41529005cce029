/*
 * Builds rows for recent defects from PFObservationDetailsVO items. Each row shows the title, the
 * defect type and a location name taken from the item's '|'-separated location string. Rows are
 * recycled through a ViewHolder kept in the view tag, and each of the three texts is rewritten on
 * every call. The list passed in is both ArrayAdapter's data and the list getCount and getView
 * read.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;

import java.util.List;

public class Adapter_Recent_DefectList extends ArrayAdapter<PFObservationDetailsVO> {
    private final LayoutInflater inflater;
    private List<PFObservationDetailsVO> listObservations;

    public Adapter_Recent_DefectList(Activity activity, List<PFObservationDetailsVO> listObservations) {
        super(activity, R.layout.list_item_row_recent_defect, listObservations);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listObservations = listObservations;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = null;
        // These reads come before the try block, so an out-of-range position or a null item throws
        // to the caller instead of being printed.
        PFObservationDetailsVO defectsDetailsVO = listObservations.get(position);
        String defectTitle = defectsDetailsVO.getTitle();
        String defectType = defectsDetailsVO.getObservationDefectType();
        String strLocationArray = defectsDetailsVO.getLocation();

        try {
            ViewHolder holder = null;
            if (view == null) {
                rowView = inflater.inflate(R.layout.list_item_row_recent_defect, parent, false);
                holder = new ViewHolder();
                holder.tvDefectTitle = rowView.findViewById(R.id.tvDefectTitle);
                holder.tvDefectType = rowView.findViewById(R.id.tvDefectType);
                holder.tvLocationTile = rowView.findViewById(R.id.tvLocationTile);
                rowView.setTag(holder);
            } else {
                rowView = view;
                holder = (ViewHolder) view.getTag();
            }
            // A null title or type clears the text, so a recycled row does not keep the previous
            // row's value.
            if (defectTitle != null)
                holder.tvDefectTitle.setText(defectTitle);
            else
                holder.tvDefectTitle.setText("");
            if(defectType != null)
                holder.tvDefectType.setText(defectType);
            else
                holder.tvDefectType.setText("");

            // The location is split on '|' and only the third field is shown: "a|b|Level 2" shows
            // "Level 2". With fewer than three fields the text is cleared.
            if(strLocationArray!=null && strLocationArray.split("\\|").length>2) {
                String strLocationName = strLocationArray.split("\\|")[2];
                holder.tvLocationTile.setText(strLocationName);
            } else {
                holder.tvLocationTile.setText("");
            }

        } catch (Exception e) {
            // An exception while binding is printed, and the row is returned as far as it was
            // built.
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor, which is also the list ArrayAdapter holds, so
        // the count and the rows come from the same data.
        return listObservations.size();
    }

    public static class ViewHolder {
        public TextView tvDefectTitle;
        public TextView tvDefectType;
        public TextView tvLocationTile;

    }
}
