/*
 * Lists model documents by name, with an icon chosen from the native file extension of the first
 * element of getIfcObjects(), a highlight on the selected row, and an offline pin coloured by last
 * sync status. The selected index lives in the position field, which is set through setPosition;
 * that call redraws the list, and getView compares the field with each row's index. Rows are
 * recycled through a ViewHolder that also keeps the row's inflated background, so an unselected
 * row can get it back.
 */
package com.fennorio.adoddle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class Adapter_ModelDocRefList extends ArrayAdapter<ModelDocsVO> {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<ModelDocsVO> listModelDocsVO;
    /**
     * Index of the highlighted row; as an int field it starts at 0, so the first row is drawn as
     * selected until setPosition is called.
     */
    private int position;
    public Adapter_ModelDocRefList(Context context, List<ModelDocsVO> listModelViews) {

        super(context, R.layout.model_workset_item_row, listModelViews);
        this.listModelDocsVO = listModelViews;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        final ModelDocsVO modelDocVO = listModelDocsVO.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.model_ws_doc_view_list_item_row,
                    parent, false);
            holder = new ViewHolder();
            holder.textView = view.findViewById(R.id.txtModelListItem);
            holder.imageView = view.findViewById(R.id.ivModelItem);
            holder.ivOffline = view.findViewById( R.id.ivOffline );
            // The background as inflated is saved once so that a recycled row that was given the
            // selector can be restored when it is no longer selected.
            holder.defaultBackground = view.getBackground();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(modelDocVO.getName());

        // The first element of getIfcObjects() is cast to ModelIssueVO. An empty object list, or a
        // null or empty native file name, gives the ifc icon.
        if (modelDocVO.getIfcObjects().isEmpty()
                || (modelDocVO.getIfcObjects().get(0).getNative_fileName() == null)
                || (modelDocVO.getIfcObjects().get(0).getNative_fileName()
                .equals(""))) {
            holder.imageView.setImageResource(com.fennorio.adoddle.R.drawable.ifc);

        } else {
            // getExtension takes the text after the last dot, e.g. "tower.rvt" gives "rvt", which
            // is then looked up as a drawable name; a result of 0 falls back to noicon.
            String fileExtension = FilenameUtils.getExtension(modelDocVO.getIfcObjects().get(0).getNative_fileName());
            int resID = context.getResources().getIdentifier(fileExtension, "drawable", context.getPackageName());

            if( resID > 0) {
                holder.imageView.setImageResource( resID );
            } else{
                holder.imageView.setImageResource( R.drawable.noicon );
            }
        }
        // The parameter hides the field, so the selected index is read through
        // Adapter_ModelDocRefList.this. Every other row is reset to unselected with its saved
        // background, which a recycled row needs.
        if (Adapter_ModelDocRefList.this.position == position) {
            view.setSelected(true);
            view.setPressed(true);
            view.setBackgroundResource(R.drawable.list_item_selector);

        } else {
            view.setSelected(false);
            view.setPressed(false);
            view.setBackground(holder.defaultBackground);
        }

        // Sync status "1" shows a green pin and "2" a blue pin; "0" and any other value show a
        // grey pin. A null status also shows grey.
        if(modelDocVO.isMarkOffline()) {
            switch (modelDocVO.getLastSyncStatus() == null ? "" : modelDocVO.getLastSyncStatus()){
                case "0":
                    holder.ivOffline.setVisibility(View.VISIBLE);

                    holder.ivOffline.setImageResource(R.drawable.pushpingrey);
                    break;
                case "1":
                    holder.ivOffline.setVisibility(View.VISIBLE);

                    holder.ivOffline.setImageResource(R.drawable.pushpin_green);
                    break;
                case "2":
                    holder.ivOffline.setVisibility(View.VISIBLE);

                    holder.ivOffline.setImageResource(R.drawable.pushpinblue);
                    break;
                default:
                    holder.ivOffline.setVisibility( View.VISIBLE );

                    holder.ivOffline.setImageResource( R.drawable.pushpingrey );
                    break;
            }
        } else {
            holder.ivOffline.setVisibility(View.GONE);
            holder.ivOffline.setImageResource(R.drawable.pushpingrey);
        }
        return view;
    }

    public static class ViewHolder {

        public TextView textView;
        public ImageView imageView;
        ImageView ivOffline;
        Drawable defaultBackground;
    }

    /**
     * Stores the selected index and calls notifyDataSetChanged so the list redraws and the
     * highlight moves; the index is not range-checked, and one past the end highlights no row.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
