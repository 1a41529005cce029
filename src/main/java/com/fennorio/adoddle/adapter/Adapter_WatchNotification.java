/*
 * Binds grouped watch notifications into a RecyclerView, one row per group. Each entry is a map
 * whose first key leads to a list of notifications. The first notification supplies the title,
 * project name, elapsed time and sender avatar, and the list's size chooses between the single and
 * the bulk title text. Tapping a row passes the first notification, a bulk flag and a comma-joined
 * string of revision ids to the listener given in the constructor. Profile images load through
 * Glide with the session cookie, and the sender's initials show whenever no image has loaded.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.OnNotificationItemClickListener;
import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Adapter_WatchNotification extends RecyclerView.Adapter<Adapter_WatchNotification.MyViewHolder> {

    private final Activity mActivity;
    private OnNotificationItemClickListener onNotificationItemClickListener;

    /**
     * Each element is one row; only the first key of each map is read, so any other keys are
     * ignored.
     */
    private ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>> mWatchNotificationVOS;

    public Adapter_WatchNotification(Activity mActivity, ArrayList<HashMap<String, ArrayList<WatchNotificationVO>>> watchNotificationVOS, OnNotificationItemClickListener onNotificationItemClickListener) {
        this.mActivity = mActivity;
        this.mWatchNotificationVOS = watchNotificationVOS;
        this.onNotificationItemClickListener = onNotificationItemClickListener;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotificationTitle;
        public TextView tvProjectName;
        public TextView tvTime;
        public TextView tvProfile;
        public CircularImageView ivProfile;

        public MyViewHolder(View view) {
            super(view);
            tvNotificationTitle = view.findViewById(R.id.tvNotificationTitle);
            tvProjectName = view.findViewById(R.id.tvProjectName);
            ivProfile = view.findViewById(R.id.ivUserImage);
            tvProfile = view.findViewById(R.id.tvUserImage);
            tvTime = view.findViewById(R.id.tvTime);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.watch_notification_item_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
        // Positions index this list directly, matching getItemCount.
        HashMap<String, ArrayList<WatchNotificationVO>> item = mWatchNotificationVOS.get(position);
        // An empty map makes next() throw; the outer catch then stops binding for that row.
        String errorKey = item.keySet().iterator().next();
        final ArrayList<WatchNotificationVO> mWatchNotificationVO = item.get(errorKey);

        // More than one notification in a group selects the bulk text, which is also given the
        // group's size.
        if (mWatchNotificationVO.size() > 1) {
            holder.tvNotificationTitle.setText(Html.fromHtml(CommonUtilities.getFullTextForbulk(mWatchNotificationVO.get(0), mWatchNotificationVO.size(), true)));
        } else {
            holder.tvNotificationTitle.setText(Html.fromHtml(CommonUtilities.getFullText(mWatchNotificationVO.get(0), true)));
        }


        // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next line
        // relies on.
        holder.tvProjectName.setText(mActivity.getString(R.string.project_col) + mWatchNotificationVO.get(0).getProject_name(), TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) holder.tvProjectName.getText();
        // The bold span starts right after the label. Example: a 9-character label and the name
        // "Alpha" give a bold span from 9 to 14.
        int startIndexOfLink = mActivity.getString(R.string.project_col).length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfLink, startIndexOfLink + mWatchNotificationVO.get(0).getProject_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the id string for the click, e.g. revision ids "5$$a" and "6$$b" give
                // "5,6,"; each id keeps only its text before the first "$$", is followed by a
                // comma, and null ids are skipped.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < mWatchNotificationVO.size(); i++) {
                    if (mWatchNotificationVO.get(i).getRevision_id() != null) {
                        stringBuilder.append(mWatchNotificationVO.get(i).getRevision_id().split("\\$\\$")[0]);
                        stringBuilder.append(",");
                    }
                }
                // The bulk flag is true exactly when the group holds more than one notification.
                onNotificationItemClickListener.onListItemClick(mWatchNotificationVO.get(0), mWatchNotificationVO.size() > 1 ? true : false,stringBuilder.toString());

            }
        });



        // A blank sender name hides the initials view; otherwise it shows the initials of the
        // trimmed name, which replace the full name set just before.
        if (!TextUtils.isEmpty(mWatchNotificationVO.get(0).getActivityBy())) {
            holder.tvProfile.setText(mWatchNotificationVO.get(0).getActivityBy());
            holder.tvProfile.setText(CommonUtilities.getInitialsFromUserName(mWatchNotificationVO.get(0).getActivityBy().trim()));
            holder.tvProfile.setVisibility(View.VISIBLE);
        } else {
            holder.tvProfile.setText("");
            holder.tvProfile.setVisibility(View.GONE);
        }

        // The activity time is parsed as epoch milliseconds; a value that is not numeric is caught
        // here so the avatar still loads.
        try {
            Date currentServerDate = Calendar.getInstance().getTime();
            Date inticatedServerDate = new Date(Long.valueOf(mWatchNotificationVO.get(0).getActivityDateTime()));
            holder.tvTime.setText(CommonUtilities.getDifferenceInDate(inticatedServerDate, currentServerDate));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The image-updated date is appended to the user's image URL, so a changed date yields a
        // different URL string.
        String profileImage = CommonUtilities.getProfileImageFromUserId(String.valueOf(mWatchNotificationVO.get(0).getUser_id()), 0L) + mWatchNotificationVO.get(0).getImgUpdatedDate();
        // The session id goes in a Cookie header so the image request carries the current login
        // session.
        GlideUrl glideUrl = new GlideUrl(profileImage, new LazyHeaders.Builder()
                .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(mActivity).aSessionId)
                .build());

        Glide.with(mActivity)
                .load(glideUrl)
                .listener(new RequestListener<Drawable>() {
                    // On failure the initials are shown again when a sender name exists; returning
                    // false lets Glide go on with its normal failure handling.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (!TextUtils.isEmpty(mWatchNotificationVO.get(0).getActivityBy())) {
                            holder.tvProfile.setText(mWatchNotificationVO.get(0).getActivityBy());
                            holder.tvProfile.setText(CommonUtilities.getInitialsFromUserName(mWatchNotificationVO.get(0).getActivityBy().trim()));
                            holder.tvProfile.setVisibility(View.VISIBLE);
                        }

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the image is ready the initials are hidden; returning false lets
                        // Glide place the drawable into ivProfile.
                        holder.tvProfile.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.ivProfile);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mWatchNotificationVOS.size();
    }
}
