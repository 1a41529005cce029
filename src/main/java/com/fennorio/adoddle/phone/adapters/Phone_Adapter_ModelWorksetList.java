/*
 * Binds a list of model worksets to a RecyclerView, using one row layout that shows the workset
 * name, a fixed workset icon and an offline pin. Each bind reads the item at its position from the
 * list given to the constructor, which the adapter holds by reference and also uses for
 * getItemCount. There is a single view type, so every holder is a MyViewHolder.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ModelWorksetVO;

import java.util.List;

public class Phone_Adapter_ModelWorksetList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mActivity;
    /**
     * Held by reference; changes the caller makes show up once the adapter is notified.
     */
    private final List<ModelWorksetVO> listModelWorkset;

    public Phone_Adapter_ModelWorksetList(Activity mActivity, List<ModelWorksetVO> listModelWorkset) {
        this.mActivity = mActivity;
        this.listModelWorkset = listModelWorkset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout serves every position, because getItemViewType is not overridden.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_ws_doc_view_list_item_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Exceptions during binding are caught and printed, so one bad item does not stop the
        // other rows from binding.
        try {
            ModelWorksetVO modelWorksetVO = listModelWorkset.get(position);

            MyViewHolder myViewHolder1 = (MyViewHolder) holder;

            String workSetName = modelWorksetVO.getName();
            // The name is set without a null or empty check, unlike the model list adapter, which
            // skips empty names.
            myViewHolder1.tvModelWSName.setText(workSetName);
            myViewHolder1.ivModelWS.setImageResource(R.drawable.workset);

            // Same pin mapping as the model list: "0" is grey, "1" is green, "2" is blue, and
            // anything else is grey. A null status is treated as grey.
            if (modelWorksetVO.isMarkOffline()) {
                String lastSyncStatus = modelWorksetVO.getLastSyncStatus();
                int syncLogID = -1;
                // A null status is mapped to the empty string because a switch on a null String
                // throws; the empty string falls through to the default grey pin.
                switch (lastSyncStatus == null ? "" : lastSyncStatus) {
                    case "0":
                        syncLogID = 0;
                        break;
                    case "1":
                        syncLogID = 1;
                        break;
                    case "2":
                        syncLogID = 2;
                        break;
                }
                switch (syncLogID) {
                    case 0:
                        myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder1.ivOffline.setImageResource(R.drawable.pushpingrey);
                        break;
                    case 1:
                        myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder1.ivOffline.setImageResource(R.drawable.pushpin_green);
                        break;
                    case 2:
                        myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder1.ivOffline.setImageResource(R.drawable.pushpinblue);
                        break;
                    default:
                        myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder1.ivOffline.setImageResource(R.drawable.pushpingrey);
                        break;
                }
            } else {
                // Worksets not marked offline hide the pin and reset its image, so recycled views
                // do not keep another item's pin.
                myViewHolder1.ivOffline.setVisibility(View.GONE);
                myViewHolder1.ivOffline.setImageResource(R.drawable.pushpingrey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listModelWorkset.size();
    }


    /**
     * Holder for the name text, workset icon and offline pin; rootView keeps the row view itself.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        final TextView tvModelWSName;
        final ImageView ivModelWS;
        public final ImageView ivOffline;

        MyViewHolder(View view) {
            super(view);
            this.rootView = view;
            tvModelWSName = view.findViewById(R.id.txtModelListItem);
            ivModelWS = view.findViewById(R.id.ivModelItem);
            ivOffline = view.findViewById(R.id.ivOffline);
        }
    }
}
