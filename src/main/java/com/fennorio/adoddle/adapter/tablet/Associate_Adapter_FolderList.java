/*
 * Binds folder records to single-line rows showing each folder's title, for a list where the user
 * picks a folder of the selected project. The constructor passes the same list to ArrayAdapter and
 * also keeps its own reference, which getCount and getView read. replaceData swaps only that
 * reference.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;

/* Displays the list of Folders from the selected Project */
public class Associate_Adapter_FolderList extends ArrayAdapter<FilesFolderListVO> {

    private final LayoutInflater inflater;
    private ArrayList<FilesFolderListVO> listFolders = new ArrayList<>();
    private final Activity activity;

    public Associate_Adapter_FolderList(Context context, Fragment fragment, ArrayList<FilesFolderListVO> values) {
        super(context, R.layout.associate_folder_list_item_row, values);
        this.listFolders = values;
        // The cast throws ClassCastException unless the context passed in is an Activity.
        activity = (Activity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list that getCount and getView read but does not request a redraw, so the rows
     * change only after notifyDataSetChanged is called.
     */
    public void replaceData(ArrayList<FilesFolderListVO> listFolders) {
        this.listFolders = listFolders;
    }

    @Override
    public int getCount() {
        // Falls back to ArrayAdapter's own count when the list reference is null.
        return this.listFolders != null ? this.listFolders.size() : super.getCount();
    }

    // static to save the reference to the outer class and to avoid access to
    // any members of the containing class
    public static class ViewHolder {
        public TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse views
        ViewHolder holder;
        View rowView = convertView;
        // Only a new row is inflated and given a holder; a recycled row already carries its holder
        // in its tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.associate_folder_list_item_row, parent, false);
            // configure view holder
            holder = new ViewHolder();
            holder.textView = rowView.findViewById(R.id.txtListItem);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // A null item, or a null or empty title, leaves the text as it was when the row was last
        // bound.
        if (listFolders.get(position) != null
                && listFolders.get(position).getFolder_title() != null && !listFolders.get(position).getFolder_title().isEmpty()) {
            holder.textView.setText(listFolders.get(position).getFolder_title());
        }
        return rowView;

    }

}
