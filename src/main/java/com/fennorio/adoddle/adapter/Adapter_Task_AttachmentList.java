/*
 * Shows task attachments in a RecyclerView, one inflated row per attachment with its file name and
 * a remove icon. The list given to the constructor is the one read at bind time, so changes to it
 * appear once the adapter is notified. Taps on a row and on its remove icon go to the listener,
 * along with the bound position and the attachment at that index.
 */
package com.fennorio.adoddle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IAttachment_Discussion_operationListener;
import com.fennorio.adoddle.models.task.TaskAttachmentVO;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class Adapter_Task_AttachmentList extends RecyclerView.Adapter<Adapter_Task_AttachmentList.AttachMentHolder> implements Filterable {
    private final LayoutInflater inflater;
    /**
     * The caller's list replaces this initial value in the constructor, so the adapter shares that
     * list rather than holding its own.
     */
    private ArrayList<TaskAttachmentVO> listAttachment = new ArrayList<>();
    private final IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener;

    public Adapter_Task_AttachmentList(Activity mActivity, ArrayList<TaskAttachmentVO> listAttachment, IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener) {
        this.listAttachment = listAttachment;
        // The inflater is fetched from the activity once and reused for every row created in
        // onCreateViewHolder.
        inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.mIAttachment_discussion_operationListener = mIAttachment_discussion_operationListener;
    }

    @Override
    public AttachMentHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView adds the row itself.
        return new AttachMentHolder(inflater.inflate(R.layout.task_attachment_list_item_row, parent, false));
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
        return filter;
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(AttachMentHolder holder, @SuppressLint("RecyclerView") final int position) {

        // getItemCount is this list's size, so a bound position always indexes into the same list
        // read here and below.
        if (listAttachment.size() > 0) {
            holder.tvAttachmentName.setText(listAttachment.get(position).getFileName());
        }
        // Synced attachments hide the remove icon with GONE, so it takes no space. Only unsynced
        // rows offer removal.
        holder.ivRemoveAttachment.setVisibility(listAttachment.get(position).isSynced() ? View.GONE : View.VISIBLE);

        // The position is captured at bind time and the attachment is fetched when the click
        // happens, so both refer to the index the row was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIAttachment_discussion_operationListener.onAttachmentClick(position, listAttachment.get(position));
            }
        });
        holder.ivRemoveAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIAttachment_discussion_operationListener.onAttachmentRemove(position, listAttachment.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return listAttachment.size();
    }

    /**
     * Looks up the name text and remove icon once per inflated row, so later binds skip
     * findViewById.
     */
    public static class AttachMentHolder extends RecyclerView.ViewHolder {
        public TextView tvAttachmentName;
        public ImageView ivRemoveAttachment;

        public AttachMentHolder(View itemView) {
            super(itemView);
            tvAttachmentName = itemView.findViewById(R.id.tvAttachmentName);
            ivRemoveAttachment = itemView.findViewById(R.id.ivRemoveRaw);
        }
    }

}
