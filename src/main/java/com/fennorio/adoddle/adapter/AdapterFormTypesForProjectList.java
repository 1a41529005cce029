/*
 * Shows each FormTypeVO as a row with the form icon and its type name, reusing recycled rows
 * through a ViewHolder kept in the row's tag.
 */
package com.fennorio.adoddle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FormTypeVO;

import java.util.ArrayList;

public class AdapterFormTypesForProjectList extends ArrayAdapter<FormTypeVO> {


    private final ArrayList<FormTypeVO> listFormTypesForProject;
    private final LayoutInflater inflater;

    public AdapterFormTypesForProjectList(Context context, ArrayList<FormTypeVO> listFormTypesForProject) {
        super(context, R.layout.list_item_row, listFormTypesForProject);
        this.listFormTypesForProject = listFormTypesForProject;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder itemRowHolder;

        {
            // A null v means there is no row to recycle, so one is inflated and its views are
            // looked up once; otherwise the cached holder is read back from the tag.
            if (v == null) {

                v = inflater.inflate(R.layout.list_item_row, parent, false);

                itemRowHolder = new ViewHolder();
                itemRowHolder.tvFormTitle = v.findViewById(R.id.txtListItem);
                itemRowHolder.imageView = v.findViewById(R.id.ivItem);
                itemRowHolder.lvDocInfo = v.findViewById(R.id.lvDocInfo);
                v.setTag(itemRowHolder);

            } else {
                itemRowHolder = (ViewHolder) v.getTag();

            }
            // The icon, the title and the info panel are all set on every bind, so a recycled row
            // carries nothing over from its previous item.
            itemRowHolder.imageView.setImageResource(R.drawable.form);
            itemRowHolder.tvFormTitle.setText(listFormTypesForProject.get(position).getFormTypeName());
            itemRowHolder.lvDocInfo.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds the cached views for one row; lvDocInfo is looked up only so that it can be hidden.
     */
    public static class ViewHolder{
        public TextView tvFormTitle;
        public ImageView imageView;
        public LinearLayout lvDocInfo;
    }
}
