/*
 * Backs a list of discussion channels with an ArrayAdapter whose count, items and rows come from a
 * separate filtered list instead of the superclass's own list. The filtered list and the original
 * list start as the same object passed in. The filter from getFilter matches channel names
 * case-insensitively against the typed text. When results are published, it points the filtered
 * list at the matches and redraws.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.models.discussion.Channel;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Task_Chat_Channel extends ArrayAdapter<Channel> implements Filterable {

    /**
     * originalChannelList is the full set searched by the filter, while filteredChannelList is
     * what getCount, getItem and getView read.
     */
    private List<Channel> originalChannelList;
    private List<Channel> filteredChannelList;
    private IChatListener discussionListener;

    public Adapter_Task_Chat_Channel(Activity mActivity, List<Channel> originalChannelList, IChatListener discussionListener) {
        // The superclass gets a layout id and the list, but getView inflates its own row layout,
        // and getCount and getItem read the filtered list. What is shown follows the overrides.
        super(mActivity, R.layout.task_priority_list_item_row, originalChannelList);
        this.originalChannelList = originalChannelList;
        this.filteredChannelList = originalChannelList;
        this.discussionListener = discussionListener;
    }

    @Override
    public int getCount() {
        return filteredChannelList.size();
    }

    @Nullable
    @Override
    public Channel getItem(int position) {
        return filteredChannelList.get(position);
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        try {
            MyViewHolder holder;
            // New rows are inflated from the parent's context and keep their holder in the view
            // tag. Recycled rows take the holder back from the tag, avoiding another findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_task_item_channels, parent, false);
                holder = new MyViewHolder();
                holder.tvChannelName = (TextView) convertView.findViewById(R.id.tvChannelName);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            String channelName = filteredChannelList.get(position).getChannelName();

            // A null name clears whatever text the recycled row already showed.
            if (channelName != null) {
                holder.tvChannelName.setText(channelName);
            } else {
                holder.tvChannelName.setText("");
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed, and convertView is returned as
            // it stands.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Per-row cache for the name view, stored in the row's tag.
     */
    public class MyViewHolder {
        public TextView tvChannelName;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(@NonNull CharSequence constraint) {
                final FilterResults oReturn = new FilterResults();
                final ArrayList<Channel> results = new ArrayList<>();
                // If the original list is null, it is rebuilt as a copy of the filtered list so
                // the search has a source.
                if (originalChannelList == null)
                    originalChannelList = new ArrayList<>(filteredChannelList);
                // Example: the query "Gen" is lowered to "gen" and keeps a channel named
                // "General", because "general" contains it. Channels with a null name never match.
                if (constraint != null && constraint.length() != 0) {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalChannelList.size(); i++) {
                        String data = originalChannelList.get(i).getChannelName();
                        if (data != null && data.toLowerCase().contains(constraint.toString())) {
                            results.add(originalChannelList.get(i));
                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                } else {
                    // A null or empty query returns the original list object itself, so publishing
                    // it restores the full list.
                    oReturn.count = originalChannelList.size();
                    oReturn.values = originalChannelList;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(@NonNull CharSequence constraint, @NonNull FilterResults results) {
                // Only the reference is replaced, leaving originalChannelList intact for the next
                // search. notifyDataSetChanged then makes the view re-read getCount and getView.
                filteredChannelList = (ArrayList<Channel>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

}
