/*
 * Maps each spinner position to a login type name. The map's keys are copied once into setClouds
 * in the map's iteration order, and position n reads the map value for the n-th key.
 * getDropDownView draws that name in its own row layout, while ArrayAdapter's default row for the
 * closed spinner shows the text getItem returns. getCount reads the live map size, so the map has
 * to keep the same keys after construction for positions to line up with setClouds.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Spinner adapter listing the login types held in a map.
public class Adapter_Spinner_Login extends ArrayAdapter<String> {

    private Map mapLoginType;
    private List<Integer> setClouds;
    LayoutInflater mInflater;
    private Activity mActivity;


    public Adapter_Spinner_Login(Context context, int resource, int textViewId, Map mapLoginType) {
        // No objects are given to ArrayAdapter; the count and the items come from the overrides
        // below.
        super(context, resource, textViewId);
        this.mapLoginType = mapLoginType;
        mActivity = (Activity) context;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setClouds = new ArrayList<Integer>(mapLoginType.keySet());
    }

    private class SpinnerViewHolder {
        TextView tvName;
    }


    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        try {
            SpinnerViewHolder colorViewHolder = null;

            if (null == view) {

                // Inflated with a null parent, so the layout parameters on the row layout's root
                // are not applied.
                view = mInflater.inflate(R.layout.list_item_row_spinner_logintype, null);
                colorViewHolder = new SpinnerViewHolder();
                colorViewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
                view.setTag(colorViewHolder);

            } else {
                colorViewHolder = (SpinnerViewHolder) view.getTag();
            }
            // With keys [3, 7], position 1 shows the value for key 7. A value that is not a String
            // throws ClassCastException, which is printed, and the row is returned without new
            // text.
            String name = (String) mapLoginType.get(setClouds.get(position));
            colorViewHolder.tvName.setText(name);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return mapLoginType.size();
    }

    @Override
    public String getItem(int position) {

        // A missing value gives "", and any other value gives its toString text.
        if (mapLoginType.get(setClouds.get(position)) == null) {
            return "";
        } else {
            // the string corresponding to the selected position of the Spinner
            return mapLoginType.get(setClouds.get(position)).toString();
        }
    }
}
