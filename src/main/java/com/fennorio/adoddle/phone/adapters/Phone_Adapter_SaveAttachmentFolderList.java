/*
 * Shows folder rows in a RecyclerView and filters them by title. The adapter keeps two lists:
 * main_data is the full set, and data is what is shown now and what binding, counting and getItem
 * read. The Filter from getFilter builds a list from main_data, swaps it into data when the
 * results are published, and then redraws every row. Each bound row shows the folder title and a
 * pin icon whose colour depends on the sync status string and the offline mark.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;
import java.util.List;

public class Phone_Adapter_SaveAttachmentFolderList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    //Folder List Adapter
    private final LayoutInflater inflater;

    // create variables that will be used accross methods
    private ArrayList<FilesFolderListVO> data = new ArrayList<FilesFolderListVO>();
    /**
     * Unfiltered source that each filter pass reads; an empty query publishes this very list back
     * as data.
     */
    private ArrayList<FilesFolderListVO> main_data = new ArrayList<>();
    private final Activity mActivity;

    // constructor to initialise variables
    public Phone_Adapter_SaveAttachmentFolderList(Activity activity, ArrayList<FilesFolderListVO> data) {
        this.mActivity = activity;
        this.data = data;
        // Both fields start as the same list object, so until a filter result is published,
        // changes made to the caller's list show in data and main_data alike.
        this.main_data = data;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    // View Holder will create the new view if required
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FolderHolder(inflater.inflate(R.layout.folder_list_item_row, viewGroup, false));
    }

    // Update the view from position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FolderHolder mFolderHolder = (FolderHolder) holder;
        // The title is only touched when the list and the row item are non-null; otherwise a
        // recycled holder keeps its old text.
        if (data != null && data.get(position) != null) {
            // A null or empty title clears the text view.
            if (data.get(position).getFolder_title() != null && !data.get(position).getFolder_title().isEmpty()) {
                mFolderHolder.textView.setText(data.get(position).getFolder_title());
            } else {
                mFolderHolder.textView.setText("");
            }
        }

        // Branches are tried in order. Status "2" or "4" gives the blue pin, "1" the green pin,
        // and "0" on a row marked offline the grey pin. Any other status on a marked row also
        // gives the blue pin, and every other row hides the pin. For example, status "0" on an
        // unmarked row falls through to the hidden case. Every branch sets the same light
        // background, so only the icon differs.
        if ((data != null ? data.get(position).getLastSyncStatus() : null) != null &&
                (data.get(position).getLastSyncStatus().equalsIgnoreCase("2")
                        || data.get(position).getLastSyncStatus().equalsIgnoreCase("4"))) {
            mFolderHolder.ivOffline.setVisibility(View.VISIBLE);
            mFolderHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            mFolderHolder.rootView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.background_light));
        } else if (data.get(position).getLastSyncStatus() != null && data.get(position).getLastSyncStatus().equalsIgnoreCase("1")) {
            mFolderHolder.ivOffline.setVisibility(View.VISIBLE);
            mFolderHolder.ivOffline.setImageResource(R.drawable.pushpin_green);
            mFolderHolder.rootView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.background_light));
        } else if (data.get(position).isMarkOffline() && data.get(position).getLastSyncStatus() != null && data.get(position).getLastSyncStatus().equalsIgnoreCase("0")) {
            mFolderHolder.ivOffline.setVisibility(View.VISIBLE);
            mFolderHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
            mFolderHolder.rootView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.background_light));
        } else if (data.get(position).isMarkOffline()) {
            mFolderHolder.ivOffline.setVisibility(View.VISIBLE);
            mFolderHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            mFolderHolder.rootView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.background_light));
        } else {
            mFolderHolder.ivOffline.setVisibility(View.GONE);
            mFolderHolder.rootView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.background_light));
        }


    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering it reports only the matches.
        return data.size();
    }

    /**
     * The position indexes the filtered list, not main_data.
     */
    public FilesFolderListVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults result) {
                // Called after performFiltering with its results; both of its paths store an
                // ArrayList, which this cast relies on. Because the whole list is replaced, every
                // row is redrawn.
                data = (ArrayList<FilesFolderListVO>) result.values;
                notifyDataSetChanged();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                List<FilesFolderListVO> filteredResults = null;
                // An empty query returns main_data itself rather than a copy; any other query is
                // lowercased so the match ignores case.
                if (constraint.length() == 0) {
                    filteredResults = main_data;
                } else {
                    filteredResults = getFilteredResults(constraint.toString().toLowerCase());
                }

                FilterResults fResults = new FilterResults();
                fResults.values = filteredResults;
                return fResults;
            }
        };

    }

    /**
     * Keeps the items whose lowercased title contains the lowercased query, in main_data order; an
     * item with a null title never matches. For example, "pla" matches "Site Plans" and "Floor
     * PLAN" but not "Drawings".
     */
    private List<FilesFolderListVO> getFilteredResults(String constraint) {
        List<FilesFolderListVO> results = new ArrayList<>();

        for (FilesFolderListVO mFolderFileVO : main_data) {
            if (mFolderFileVO.getFolder_title() != null && mFolderFileVO.getFolder_title().toLowerCase().contains(constraint)) {
                results.add(mFolderFileVO);
            }
        }
        return results;
    }


    class FolderHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView ivOffline;
        private final View rootView;
        private final CheckBox cbSelected;

        public FolderHolder(View v) {
            super(v);
            rootView = v;
            textView = (TextView) v.findViewById(R.id.txtListItem);
            cbSelected = (CheckBox) v.findViewById(R.id.cbSelect);
            ivOffline = (ImageView) v.findViewById(R.id.ivOffline);
            // Visible when created; onBindViewHolder then decides per row whether the pin stays
            // visible.
            ivOffline.setVisibility(View.VISIBLE);
            cbSelected.setFocusable(false);
        }

    }
}
