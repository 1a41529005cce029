/*
 * Lists model worksets by name, with a fixed workset icon, a highlight on the selected index, a
 * grey background for worksets whose permission is "0", and an offline pin coloured by last sync
 * status. The selected index is kept in the position field and changed through setPosition, which
 * redraws the list. getView first resets each row to unselected with its inflated background, then
 * applies the selection, then the permission colour. On a selected workset without permission, the
 * grey colour therefore replaces the selector.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ModelWorksetVO;

import java.util.List;

public class Adapter_ModelWorkSetList extends ArrayAdapter<ModelWorksetVO>{

	private final Activity activity;
	private final LayoutInflater inflater;
	private final List<ModelWorksetVO> listModelWorkset;
	/**
	 * Selected row index; as an int field it starts at 0, so the first workset is highlighted
	 * until setPosition is called.
	 */
	private int position;

	public Adapter_ModelWorkSetList(Context context, List<ModelWorksetVO> listModelWorkset) {

		super(context, R.layout.model_workset_item_row, listModelWorkset);
		this.listModelWorkset = listModelWorkset;
		// The context is cast to Activity, so passing any other Context throws ClassCastException;
		// the activity is used only to read the grey colour.
		this.activity = (Activity) context;
		this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		final ModelWorksetVO modelWorksetVO = listModelWorkset.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.model_ws_doc_view_list_item_row,
                    parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.txtModelListItem);
            holder.imageView = (ImageView) view.findViewById(R.id.ivModelItem);
            holder.ivOffline = view.findViewById( R.id.ivOffline );
            // The inflated background is saved once so each later call can put it back before any
            // highlight or grey colour is applied.
            holder.background = view.getBackground();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(modelWorksetVO.getName());

        holder.imageView.setImageResource(com.fennorio.adoddle.R.drawable.workset);

        // The reset runs on every call because a recycled row may have been the selected or greyed
        // one.
        view.setSelected(false);
        view.setPressed(false);
        view.setBackgroundDrawable(holder.background);

        if (this.position == position) {
            view.setSelected(true);
            view.setPressed(true);
            view.setBackgroundResource(R.drawable.list_item_selector

            );
        }

        // Worksets without permission are greyed out
        if (modelWorksetVO.getPermission().equals("0"))
            view.setBackgroundColor(activity.getResources().getColor(
                    R.color.txt_light_grey));

        // Sync status "1" shows a green pin and "2" a blue pin; "0" and any other value show a
        // grey pin. A null status also shows grey.
        if ( modelWorksetVO.isMarkOffline() ) {
            // Mapping null to "" keeps the String switch from throwing a NullPointerException.
            switch (modelWorksetVO.getLastSyncStatus() == null ? "" : modelWorksetVO.getLastSyncStatus()){
                case "0":
                    holder.ivOffline.setVisibility( View.VISIBLE );

                    holder.ivOffline.setImageResource( R.drawable.pushpingrey );
                    break;
                case "1":
                    holder.ivOffline.setVisibility( View.VISIBLE );

                    holder.ivOffline.setImageResource( R.drawable.pushpin_green );
                    break;
                case "2":
                    holder.ivOffline.setVisibility( View.VISIBLE );

                    holder.ivOffline.setImageResource( R.drawable.pushpinblue );
                    break;
                default:
                    holder.ivOffline.setVisibility( View.VISIBLE );

                    holder.ivOffline.setImageResource( R.drawable.pushpingrey );
                    break;
            }
        } else {
            holder.ivOffline.setVisibility( View.GONE );
            holder.ivOffline.setImageResource( R.drawable.pushpingrey );
        }
		return view;
	}

    public static class ViewHolder {
    	public TextView textView;
		public ImageView imageView;
		ImageView ivOffline;
		Drawable background;
    }
    
    /**
     * Stores the selected index and calls notifyDataSetChanged so every visible row is redrawn
     * with the new highlight; an index past the end highlights no row.
     */
    public void setPosition(int p){
    	this.position = p;
    	notifyDataSetChanged();
    }

}
