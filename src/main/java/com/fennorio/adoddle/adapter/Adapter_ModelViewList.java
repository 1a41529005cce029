/*
 * Shows model views by name, with an icon chosen from the native file name's extension and an
 * offline pin coloured by last sync status. There is no selection state, and each getView call
 * sets the icon, pin and name again, so recycled rows carry nothing over.
 */
package com.fennorio.adoddle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ModelIssueVO;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class Adapter_ModelViewList extends ArrayAdapter<ModelIssueVO>{

	private final Context context;
	private final LayoutInflater inflater;
	private final List<ModelIssueVO> listModelViews;

	public Adapter_ModelViewList(Context context, List<ModelIssueVO> listModelViews) {

        super( context, R.layout.model_workset_item_row, listModelViews );
        this.listModelViews = listModelViews;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		// The item is fetched by position before the row is reused or inflated.
		final ModelIssueVO modelViewVO = listModelViews.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.model_ws_doc_view_list_item_row, parent, false );
            holder = new ViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.txtModelListItem);
            holder.imageView = (ImageView) view.findViewById(R.id.ivModelItem);
            holder.ivOffline = view.findViewById( R.id.ivOffline );
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null or empty native file name gives the ifc icon. Otherwise the extension after the
        // last dot names the drawable, e.g. "site.dwg" looks up "dwg", and noicon is used when no
        // drawable matches.
        if ((modelViewVO.getNative_fileName() == null)
                || (modelViewVO.getNative_fileName()
                .equals(""))) {
            holder.imageView.setImageResource(com.fennorio.adoddle.R.drawable.ifc);

        } else {
            String fileExtension = FilenameUtils.getExtension( modelViewVO.getNative_fileName());
            int resID = context.getResources().getIdentifier(
                    fileExtension, "drawable", context.getPackageName());

            if( resID > 0) {
                holder.imageView.setImageResource( resID );
            } else{
                holder.imageView.setImageResource( R.drawable.noicon );
            }
        }

        // Sync status "1" shows a green pin and "2" a blue pin; "0" and any other value show a
        // grey pin. A null status also shows grey.
        if ( modelViewVO.isMarkOffline() ) {
            // A null status is mapped to "" before the switch, because switching on a null String
            // throws a NullPointerException.
            switch (modelViewVO.getLastSyncStatus() == null ? "" : modelViewVO.getLastSyncStatus()){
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
            // The pin is hidden when the view is not marked offline, but its image is still reset
            // to grey.
            holder.ivOffline.setVisibility( View.GONE );
            holder.ivOffline.setImageResource( R.drawable.pushpingrey );
        }
        holder.textView.setText(modelViewVO.getName());
		
		return view;
	}

    /**
     * Holds the three views found once when the row is inflated and stored as its tag.
     */
    public static class ViewHolder {
    	public TextView textView;
		public ImageView imageView;
		ImageView ivOffline;

	}
    

    
}
