/*
 * Binds observation forms (FormDetailsVO) into swipeable defect rows. Each row shows a title, a
 * code, the latest pending action, the originator, an attachment icon, a sync-state icon and a
 * status button styled from the record's status style. onBindViewHolder sets each part in a fixed
 * order, and three blocks set the sync-state icon in turn, so a later block overrides what an
 * earlier one set. The Activity supplies the connectivity check, strings and colors. Delete and
 * duplicate buttons are hidden both when a holder is created and on every bind, and any exception
 * while binding is printed and swallowed.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Phone_Adapter_DefectList extends RecyclerView.Adapter<Phone_Adapter_DefectList.ObservationHolder> {

    private Activity mActivity;
    private Fragment fragment;
    /**
     * Held by reference, so getItemCount follows the list's current size.
     */
    private ArrayList<FormDetailsVO> observationData;


    public Phone_Adapter_DefectList(ArrayList<FormDetailsVO> vos, Activity activity, Fragment fragment) {
        observationData = vos;
        mActivity = activity;
        this.fragment = fragment;
    }

    @Override
    public ObservationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.defect_list_item_row, parent, false);
        return new ObservationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ObservationHolder holder, final int position) {
        try {
            final FormDetailsVO vo = observationData.get(position);
            List<ActionVO> actionVOList = vo.getActions();

            holder.tvFormTitle.setText(vo.getTitle());


            // When offline, a code that is null or the text "null" in any case makes the row show
            // the offline observation label. When online, the code is shown as it is, even when
            // null.
            if (!CommonUtilities.isUserOnline(this.mActivity) && (vo.getCode() == null || vo.getCode().equalsIgnoreCase("null"))) {
                holder.tvFormId.setText(mActivity.getString(R.string.offline_observation));
            } else {
                holder.tvFormId.setText(vo.getCode());
            }
            // The action list is sorted in place by ActionVO's natural order before its last
            // element is read. The days and action name come from that action only when its status
            // is 0.
            if (actionVOList != null && !actionVOList.isEmpty() && actionVOList.size() > 0) {
                Collections.sort(actionVOList);
                if (vo.getActions().get(actionVOList.size() - 1).getActionStatus() == 0) {
                    holder.tvDays.setText(vo.getActions().get(actionVOList.size() - 1).getActionTime());
                    holder.tvActionName.setText(vo.getActions().get((actionVOList.size() - 1)).getActionName());
                } else {
                    // Both fields are cleared in every other case, so a reused holder does not
                    // keep the previous row's text.
                    holder.tvDays.setText("");
                    holder.tvActionName.setText("");
                }
            } else {
                holder.tvDays.setText("");
                holder.tvActionName.setText("");
            }

            holder.tvAssignee.setText(vo.getOriginatorDisplayName());
            if (vo.isFormHasAssocAttach()) {
                holder.ivAttachment.setVisibility(View.VISIBLE);
            } else {
                holder.ivAttachment.setVisibility(View.GONE);
            }

            // For rows marked offline, a last sync status of "0", "1" or "2" shows the grey, green
            // or blue pushpin, and any other value leaves the icon as the reused holder had it.
            // The color filter is cleared first, so a tint from an earlier bind of the sync icon
            // does not color the pushpin.
            if (vo.isMarkOffline()) {
                holder.ivOffline.clearColorFilter();
                if (vo.getLastSyncStatus().equalsIgnoreCase("0")) {
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpingrey);
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.background_light));
                } else if (vo.getLastSyncStatus().equalsIgnoreCase("1")) {
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpin_green);
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.background_light));
                } else if (vo.getLastSyncStatus().equalsIgnoreCase("2")) {
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpinblue);
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.background_light));
                }
            }

            // A server sync status other than -1 takes over the icon after the pushpin block: 2
            // shows the sync icon tinted sky blue, 0 tints it red, and any other value hides it.
            // For example, a row marked offline with last sync status "1" and server status 0 ends
            // with the red sync icon.
            if(vo.getIsServerSyncStatus() != -1){
                if(vo.getIsServerSyncStatus() == 2){
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.ic_create_defect_sync);
                    holder.ivOffline.setColorFilter(ContextCompat.getColor(mActivity, R.color.defect_in_progress_sky_blue));
                }
                else if(vo.getIsServerSyncStatus() == 0){
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.ic_create_defect_sync);
                    holder.ivOffline.setColorFilter(ContextCompat.getColor(mActivity, R.color.red));
                }else {
                    holder.ivOffline.setVisibility(View.GONE);
                    holder.rootView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.background_light));
                }
            }

            // Covers the case where neither block above ran, hiding the icon so a reused holder
            // does not show a previous row's icon.
            if (!vo.isMarkOffline() && vo.getIsServerSyncStatus() == -1) {
                holder.ivOffline.setVisibility(View.GONE);
                holder.rootView.setBackgroundColor(ContextCompat.getColor(mActivity, android.R.color.background_light));
            }

            PFStatusVO vpStatusData = vo.getStatusRecordStyle();
            if (vpStatusData != null) {
                String statusName = vpStatusData.getStatusName();
                String fontColor = vpStatusData.getFontColor();
                String backGroundColor = vpStatusData.getBackgroundColor();

                holder.btnStatus.setText(statusName);
                // A status named Verified, in any case, never shows the drop-down arrow. Otherwise
                // the arrow appears only when the last action has status 0 and an action id other
                // than 7.
                if(vo.getStatusRecordStyle().getStatusName().equalsIgnoreCase("Verified")){
                    holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }else {
                    if (actionVOList != null && actionVOList.size() > 0 && actionVOList.get(actionVOList.size() - 1).getActionStatus() == 0 && (actionVOList.get(actionVOList.size() - 1).getActionId() != 7)) {
                        holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
                    } else {
                        holder.btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
                // IllegalArgumentException on other text, which the catch below absorbs. A null or
                // empty font color falls back to gray.
                if (fontColor != null && !fontColor.isEmpty()) {
                    holder.btnStatus.setTextColor(Color.parseColor(fontColor));

                } else {
                    holder.btnStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.gray));
                }


                // change color
                if (backGroundColor != null && !backGroundColor.isEmpty()) {
                    // Runs only with a non-empty background color; otherwise the button keeps the
                    // color from its previous bind.
                    setBackGroundColor(holder.btnStatus, Color.parseColor(backGroundColor));
                }
            }

            holder.parentLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // consumes clicks on the swipe surface
                }
            });

            // Hidden again on every bind, as well as in the holder constructor.
            holder.btnDelete.setVisibility(View.GONE);
            holder.btDuplicate.setVisibility(View.GONE);

        } catch (Exception e) {
            // An exception stops binding at that point, leaving the remaining views as the reused
            // holder had them.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return observationData.size();
    }

    /**
     * mutate() gives this view its own copy of the drawable state, so recoloring one status button
     * does not recolor others that share the same background resource. The cast needs the
     * background to be a GradientDrawable.
     */
    private void setBackGroundColor(View v, int color) {
        GradientDrawable bgShape = (GradientDrawable) v.getBackground().mutate();
        bgShape.setColor(color);
    }

    class ObservationHolder extends RecyclerView.ViewHolder {
        private final TextView tvFormTitle;
        private final TextView tvFormId;
        private final TextView tvAssignee;
        private final TextView tvDays;
        private final ImageView ivAttachment;
        private final ImageView ivOffline;
        private final TextView tvActionName;
        private final Button btnStatus;
        private final SwipeLayout parentLayout;
        private final View rootView;
        private final View btDuplicate;
        private final View btnDelete;

        /**
         * Looks up every subview once when the row is inflated, so binding does not search the
         * view tree again.
         */
        ObservationHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            tvFormTitle = (TextView) itemView.findViewById(R.id.tvFormTitle);
            tvFormId = (TextView) itemView.findViewById(R.id.tvFormId);
            tvAssignee = (TextView) itemView.findViewById(R.id.tvAssignee);
            tvDays = (TextView) itemView.findViewById(R.id.tvDays);
            ivAttachment = (ImageView) itemView.findViewById(R.id.ivAttachment);
            ivOffline = (ImageView) itemView.findViewById(R.id.ivOffline);
            tvActionName = (TextView) itemView.findViewById(R.id.tvActionTitle);
            btnStatus = (Button) itemView.findViewById(R.id.btnStatus);
            btDuplicate = itemView.findViewById(R.id.btDuplicate);
            btDuplicate.setVisibility(View.GONE);
            btnDelete = itemView.findViewById(R.id.btDelete);
            btnDelete.setVisibility(View.GONE);
            parentLayout = (SwipeLayout) itemView.findViewById(R.id.parentLayout);
        }
    }

}
