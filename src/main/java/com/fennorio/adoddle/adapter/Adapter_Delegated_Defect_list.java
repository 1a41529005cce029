/*
 * Shows delegated defects as a table: a bold header row first, then one row per
 * DefectSyncDelegateResponseVO with its project name and id. getItemViewType marks position 0 as
 * the header, so onCreateViewHolder inflates the header layout there and the data-row layout
 * everywhere else, while both kinds of row share one holder type.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.DefectSyncDelegateResponseVO;

import java.util.List;

public class Adapter_Delegated_Defect_list extends RecyclerView.Adapter<Adapter_Delegated_Defect_list.MyViewHolder> {



    /**
     * The view types that getItemViewType returns: 0 for the header at position 0 and 1 for every
     * other position.
     */
    private final int TYPE_HEADER=0;
    private final int TYPE_ITEM=1;
    private final List<DefectSyncDelegateResponseVO> mDefectSyncDelegateResponseVOS;


    public Adapter_Delegated_Defect_list(List<DefectSyncDelegateResponseVO> projectVOArrayList, Activity mActivity) {

        mDefectSyncDelegateResponseVOS= projectVOArrayList;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.defect_delegation_list__header_row, parent, false);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.defect_delegation_list_row, parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.defect_delegation_list_row, parent, false);
                break;
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (position != 0) {
            // position 0 is the header row, so data rows are offset by one
            DefectSyncDelegateResponseVO response = mDefectSyncDelegateResponseVOS.get(position-1);
            holder.tvProjectTitle.setText(response.getProjectName());
            holder.tvDefectId.setText(response.getId());
            // Typefaces are set on every bind, normal for data rows and bold for the header, so no
            // style carries over from another row.
            holder.tvDefectId.setTypeface(null, Typeface.NORMAL);
            holder.tvProjectTitle.setTypeface(null,Typeface.NORMAL);

            holder.itemView.setOnClickListener(v -> {
            });

        }else{
            // Only the style is set on the header; its text is not touched here.
            holder.tvDefectId.setTypeface(null, Typeface.BOLD);
            holder.tvProjectTitle.setTypeface(null,Typeface.BOLD);
        }
    }
    @Override
    public int getItemCount() {
        // One more than the data size to make room for the header: 3 responses give 4 rows, and an
        // empty list still shows the header.
        return mDefectSyncDelegateResponseVOS.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Both layouts must contain tvProjectName and tvDefectFormID, because binding writes to both
     * fields for header and data rows alike.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProjectTitle,tvDefectId;

        public MyViewHolder(View view) {
            super(view);

            tvProjectTitle=view.findViewById(R.id.tvProjectName);
            tvDefectId=view.findViewById(R.id.tvDefectFormID);

        }


    }

}
