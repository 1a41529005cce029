/*
 * Binds a list of ViewVO items to rows showing the view name, a markup or plain icon, a pushpin
 * coloured by offline or sync state, and a grey background when the view is disabled. The disabled
 * revision ids are worked out once in the constructor from Models_BO.listWS, so later changes to
 * that list affect rows only when a new adapter is made.
 */
package com.fennorio.adoddle.phone.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.BusinessObjects.Models_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ViewVO;
import com.fennorio.adoddle.utilities.BimModelUtilities;

import java.util.ArrayList;

public class Phone_Adapter_Model_ViewList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private final ArrayList<ViewVO> listViewVO;
    private final Activity mActivity;
    private final ArrayList<String> disableRevIds;

    public Phone_Adapter_Model_ViewList(Activity activity, ArrayList<ViewVO> items) {
        mActivity = activity;
        listViewVO = items;
        disableRevIds = BimModelUtilities.getdisableRevIdsForWorksetList(Models_BO.listWS);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_views_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception is only printed, and the row keeps whatever state it had before.
        try {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final ViewVO currentViewVO = listViewVO.get(position);
            viewHolder.txtModelViewName.setText(currentViewVO.getViewName());
            if (currentViewVO.isMarkUp()) {
                viewHolder.ivModelView.setImageResource(R.drawable.view_list_markup);
            } else {
                viewHolder.ivModelView.setImageResource(R.drawable.view_list);
            }

            // The first matching rule picks the pin: status "2" or "4" gives blue, "1" gives
            // green, and marked offline with "0" gives grey. Marked offline with any other or null
            // status gives blue, and otherwise the pin is hidden. For example, marked offline with
            // status "3" falls through to the fourth rule and shows blue.
            if (currentViewVO.getLastSyncStatus() != null && (currentViewVO.getLastSyncStatus().equalsIgnoreCase("2") || currentViewVO.getLastSyncStatus().equalsIgnoreCase("4"))) {
                viewHolder.ivOffline.setVisibility(View.VISIBLE);
                viewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            } else if (currentViewVO.getLastSyncStatus() != null && currentViewVO.getLastSyncStatus().equalsIgnoreCase("1")) {
                viewHolder.ivOffline.setVisibility(View.VISIBLE);
                viewHolder.ivOffline.setImageResource(R.drawable.pushpin_green);
            } else if (currentViewVO.isMarkOffline() && currentViewVO.getLastSyncStatus() != null && currentViewVO.getLastSyncStatus().equalsIgnoreCase("0")) {
                viewHolder.ivOffline.setVisibility(View.VISIBLE);
                viewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
            } else if (currentViewVO.isMarkOffline()) {
                viewHolder.ivOffline.setVisibility(View.VISIBLE);
                viewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
            } else {
                viewHolder.ivOffline.setVisibility(View.GONE);
            }

            // Both branches set the background, so a recycled row never keeps the grey or selector
            // look of an earlier item.
            if (!BimModelUtilities.isViewEnable(disableRevIds,currentViewVO)) {
                viewHolder.view.setBackgroundColor(mActivity.getResources().getColor(R.color.txt_light_grey));
            } else {
                viewHolder.view.setBackgroundResource(R.drawable.list_item_selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return listViewVO.size();
    }



    /**
     * Holds the row's child views, found once when the holder is created, so binding does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView txtModelViewName;
        public final ImageView ivModelView;
        final ImageView ivOffline;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            txtModelViewName = (TextView) view.findViewById(R.id.txtModelViewName);
            ivModelView = (ImageView) view.findViewById(R.id.ivModelView);
            ivOffline = (ImageView) itemView.findViewById(R.id.ivOffline);
        }
    }
}
