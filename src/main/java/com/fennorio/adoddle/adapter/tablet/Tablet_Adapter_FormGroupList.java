/*
 * Shows form type groups as rows with a name and a colour strip, reusing row views through a
 * holder kept in each row's tag. A group whose colour is 0 gets a random colour the first time its
 * row is drawn, and that colour is written back to the model, so the strip stays the same on later
 * redraws and scrolling.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;

public class Tablet_Adapter_FormGroupList extends ArrayAdapter<FormTypeGroupVO> {
    private final LayoutInflater inflater;
    private ArrayList<FormTypeGroupVO> formTypeGroupVO_list = new ArrayList<FormTypeGroupVO>();

    public Tablet_Adapter_FormGroupList(Context context, ArrayList<FormTypeGroupVO> formTypeGroupVO_list) {
        super(context, R.layout.project_list_item_row_form, formTypeGroupVO_list);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.formTypeGroupVO_list = formTypeGroupVO_list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.project_list_item_row_form, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.txtListItem);
            viewHolder.viewBg = convertView.findViewById(R.id.viewBg);
            // The selector background is set only when the row is inflated, because recycled rows
            // already carry it.
            convertView.setBackgroundResource(R.drawable.list_item_selector);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Filling data to the views that are displayed in the row

        viewHolder.textView.setText(formTypeGroupVO_list.get(position).getFormTypeGroupName());
        // 0 is treated as "no colour yet", so a group whose stored colour really is 0 is
        // recoloured at random.
        if (formTypeGroupVO_list.get(position).getColor() == 0) {
            formTypeGroupVO_list.get(position).setColor(new RandomColor().getColor());
        }
        viewHolder.viewBg.setBackgroundColor(formTypeGroupVO_list.get(position).getColor());

        return convertView;
    }

    /**
     * Keeps the looked-up child views of one row.
     */
    public static class ViewHolder {
        public TextView textView;
        public View viewBg;
        public ImageView imageView;
    }
}
