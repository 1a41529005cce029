/*
 * Shows a task's change history in a RecyclerView, one row per TaskHistoryDataVO. A row gives the
 * changer's name and initials, the update date in medium localized format and the changed field's
 * name. It also shows the new value in quotes and, when there is one, the old value quoted and
 * struck through. The changer's profile picture is requested through Glide with the session
 * cookie, and its callbacks choose between the picture and the initials view.
 */
package com.fennorio.adoddle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.task.TaskHistoryDataVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.DateFormat;
import java.util.ArrayList;

public class Adapter_Task_HistoryList extends RecyclerView.Adapter<Adapter_Task_HistoryList.HistoryHolder> implements Filterable {
    private final LayoutInflater inflater;
    private final Activity mActivity;
    /**
     * The caller's list replaces this initial value in the constructor. getItemCount and every
     * bind read it.
     */
    private ArrayList<TaskHistoryDataVO> taskHistoryDataVOArrayList = new ArrayList<>();

    public Adapter_Task_HistoryList(Activity mActivity, ArrayList<TaskHistoryDataVO> taskHistoryDataVOArrayList) {
        this.mActivity = mActivity;
        this.taskHistoryDataVOArrayList = taskHistoryDataVOArrayList;
        inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows take layout params from the parent but are not attached, as RecyclerView adds them
        // itself.
        return new HistoryHolder(inflater.inflate(R.layout.task_history_list_item_row, parent, false));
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
    public void onBindViewHolder(HistoryHolder holder, @SuppressLint("RecyclerView") final int position) {
        // getChanger() is dereferenced without a null check. Name and initials are set only for a
        // non-empty username; otherwise both are cleared.
        if (!TextUtils.isEmpty(taskHistoryDataVOArrayList.get(position).getChanger().getUsername())) {
            holder.tvUserName.setText(taskHistoryDataVOArrayList.get(position).getChanger().getUsername());
            holder.tvUserImage.setText(CommonUtilities.getInitialsFromUserName(taskHistoryDataVOArrayList.get(position).getChanger().getUsername()));
            // The initials are shown first, and the Glide callbacks below hide them if the picture
            // loads.
            holder.tvUserImage.setVisibility(View.VISIBLE);
        } else {
            // In this branch the initials view keeps whatever visibility the recycled row last
            // had.
            holder.tvUserName.setText("");
            holder.tvUserImage.setText("");
        }
        // DateFormat.MEDIUM is handed to the localization helper as the style, with the update
        // date converted to a long.
        final int dateformat = DateFormat.MEDIUM;
        String correctDate = LocalizationUtilitiesKt.getLocalizedDateForUi(taskHistoryDataVOArrayList.get(position).getUpdateDate().longValue(), dateformat);

        holder.tvHistoryDate.setText(correctDate);
        holder.tvChangedFieldName.setText(taskHistoryDataVOArrayList.get(position).getChangedFieldName());
        // A null new value hides its text. An empty string still shows, as a bare pair of quotes.
        if (taskHistoryDataVOArrayList.get(position).getChangedValue() == null) {
            holder.tvChangedValue.setVisibility(View.GONE);
        } else {
            holder.tvChangedValue.setVisibility(View.VISIBLE);
            holder.tvChangedValue.setText(String.format("\"%s\"", taskHistoryDataVOArrayList.get(position).getChangedValue()));
        }
        // The old value and the next image appear together only for a non-null, non-empty
        // original. Example: original "Open" and changed "Closed" show "Open" struck through
        // beside "Closed".
        if ((taskHistoryDataVOArrayList.get(position).getOriginalValue() != null) && (!taskHistoryDataVOArrayList.get(position).getOriginalValue().isEmpty())) {
            holder.next.setVisibility(View.VISIBLE);
            holder.tvOriginalValue.setVisibility(View.VISIBLE);
            holder.tvOriginalValue.setText(String.format("\"%s\"", taskHistoryDataVOArrayList.get(position).getOriginalValue()));
            // The strike-through flag is OR-ed into the existing paint flags and stays set on the
            // view when the row is reused.
            holder.tvOriginalValue.setPaintFlags(holder.tvOriginalValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.tvOriginalValue.setVisibility(View.GONE);
            holder.next.setVisibility(View.GONE);
        }
        // The changer's user id and profile-modified time build the picture URL. The request then
        // adds the session id as a Cookie header.
        String url = CommonUtilities.getProfileImageFromUserId(String.valueOf(taskHistoryDataVOArrayList.get(position).getChanger().getUserId()), taskHistoryDataVOArrayList.get(position).getChanger().getModifiedProfileTime());

        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(mActivity).aSessionId)
                .build());

        // Both callbacks return false, so Glide still applies the result to ivUserImage. Example:
        // a failed load leaves the initials showing and hides the image view.
        Glide.with(mActivity).load(glideUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.tvUserImage.setVisibility(View.VISIBLE);
                holder.ivUserImage.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.ivUserImage.setVisibility(View.VISIBLE);
                holder.tvUserImage.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.ivUserImage);

    }

    @Override
    public int getItemCount() {
        return taskHistoryDataVOArrayList.size();
    }

    /**
     * Looks up every row view once per inflated row.
     */
    public static class HistoryHolder extends RecyclerView.ViewHolder {
        public TextView tvUserImage, tvUserName, tvHistoryDate, tvChangedFieldName, tvOriginalValue, tvChangedValue;
        public ImageView next;
        public CircularImageView ivUserImage;

        public HistoryHolder(View itemView) {
            super(itemView);
            tvUserImage = itemView.findViewById(R.id.tvUserImage);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvHistoryDate = itemView.findViewById(R.id.tvHistoryDate);
            tvChangedFieldName = itemView.findViewById(R.id.tvChangedFieldName);
            tvOriginalValue = itemView.findViewById(R.id.tvOriginalValue);
            tvChangedValue = itemView.findViewById(R.id.tvChangedValue);
            next = itemView.findViewById(R.id.next);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
        }
    }

}
