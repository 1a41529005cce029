/*
 * Lists discussion channels in a RecyclerView, showing at most ten, with a channel-name filter and
 * single-row selection. Both lists start as the same list object; binding always reads the
 * filtered one, and each filter result replaces it. A click reports the channel to the
 * IChatListener and records its id, and later binds highlight the row whose channel id matches
 * while selection mode is on.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IChatListener;
import com.fennorio.adoddle.models.discussion.Channel;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Chat_Channel extends RecyclerView.Adapter<Adapter_Chat_Channel.MyViewHolder> implements Filterable {

    private Activity mActivity;
    private List<Channel> originalChannelList;
    private List<Channel> filteredChannelList;
    private IChatListener discussionListener;


    private int selectedPosition=-1;
    private boolean isselectionMode=true;
    /**
     * Starts empty, so no row is highlighted until a click; it is compared against each channel id
     * ignoring case.
     */
    private String selectedChannelId="";

    public Adapter_Chat_Channel(Activity mActivity , List<Channel> channelList, IChatListener discussionListener) {
        this.mActivity = mActivity ;
        this.originalChannelList = channelList;
        this.filteredChannelList=channelList;
        this.discussionListener= discussionListener;
    }
    /**
     * This constructor leaves mActivity unset; onBindViewHolder reads resources through the
     * row's own context.
     */
    public Adapter_Chat_Channel(List<Channel> channelList, IChatListener discussionListener) {
        this.originalChannelList = channelList;
        this.filteredChannelList=channelList;
        this.discussionListener= discussionListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_channels, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Channel item = filteredChannelList.get(position);
        String channelName=item.getChannelName();
        String projectName=null;
        if(item.getProjectDetails()!=null)
            projectName=item.getProjectDetails().getName();
        // The selector background is set on every bind, so the selected state set below decides
        // how the row looks.
        holder.itemView.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.selector_list_item_channel));

        // An empty name is written as an empty string rather than skipped, so a recycled row never
        // shows the previous channel's name.
        if (!TextUtils.isEmpty(channelName)){
            holder.tvChannelName.setText(channelName);
        }else{
            holder.tvChannelName.setText("");
        }
        // A channel status of 4 is shown in italics and any other status in normal style; both
        // cases set the style, so a recycled row never keeps the wrong one.
        holder.tvChannelName.setTypeface(null, item.getChannelStatus() == 4 ? Typeface.ITALIC : Typeface.NORMAL);
        if (!TextUtils.isEmpty(projectName)){
            holder.tvProjectName.setVisibility(View.VISIBLE);
            holder.tvProjectName.setText(projectName);
        }else{
            holder.tvProjectName.setVisibility(View.GONE);
        }

        // The row is selected only when selection mode is on and this channel's id equals
        // selectedChannelId ignoring case; a null channel id never matches.
        holder.itemView.setSelected(isselectionMode?selectedChannelId.equalsIgnoreCase(item.getChannelId())?true:false:false);

        // The listener captures this bind's position and item; notifyDataSetChanged rebinds every
        // visible row, so the earlier highlight is cleared by the selection check above.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discussionListener.onChannelItemClick(position,item);
                holder.itemView.setSelected(true);
                selectedPosition=position;
                notifyDataSetChanged();
                selectedChannelId=item.getChannelId();
            }
        });

        // The message-count badge is hidden on every row.
        holder.rlMsgCount.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten: 15 channels show 10 rows, and 4 channels show 4.
        return filteredChannelList.size()>10?10:filteredChannelList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<Channel> filteredList = new ArrayList<>();
                // Both constructors set originalChannelList, so this copy runs only if it was
                // given as null; each query searches this full list, never an earlier result.
                if (originalChannelList == null)
                    originalChannelList = new ArrayList<>(filteredChannelList);
                // A null or empty query restores the full list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = originalChannelList.size();
                    results.values = originalChannelList;
                } else {
                    // Matching is a case-insensitive substring test on the channel name: the query
                    // "Site" matches "Main site chat".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalChannelList.size(); i++) {
                        String data = originalChannelList.get(i).getChannelName();
                        if (data.toLowerCase().contains(constraint.toString())) {
                            filteredList.add(originalChannelList.get(i));
                        }
                    }

                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result list and rebinds; originalChannelList stays as it was for
                // the next query.
                filteredChannelList = (ArrayList<Channel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds a row's views; rootView is the inflated row itself and receives the click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChannelName,tvMsgCount,tvProjectName;
        public RelativeLayout rlMsgCount ;
        View rootView;
        public MyViewHolder(View view) {
            super(view);
            rootView=view;
            tvChannelName=view.findViewById(R.id.tvChannelName);
            tvProjectName=view.findViewById(R.id.tvProjectName);
            rlMsgCount=view.findViewById(R.id.rlMsgCount);
            tvMsgCount=view.findViewById(R.id.tvMsgCount);

        }

    }

    /**
     * With selection mode off every row binds unselected, though clicks still record the selected
     * channel id.
     */
    public void setSelectionMode(boolean selectionMode) {
        isselectionMode = selectionMode;
    }
}
