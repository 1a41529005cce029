/*
 * Renders task discussion comments in a RecyclerView. Each row shows the comment text, the
 * sender's profile picture and, for comments not yet synced, a remove icon. The picture is loaded
 * by Glide from a URL built from the sender's user id and profile-modified time, with the session
 * id sent as a cookie. The load callbacks choose between the image view and a text view. Remove
 * taps go to the listener with the bound position and comment.
 */
package com.fennorio.adoddle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IAttachment_Discussion_operationListener;
import com.fennorio.adoddle.models.task.Sender;
import com.fennorio.adoddle.models.task.TaskDiscussionVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class Adapter_Task_DiscussionList extends RecyclerView.Adapter<Adapter_Task_DiscussionList.DiscussionHolder> {
    private final LayoutInflater inflater;
    private ArrayList<TaskDiscussionVO> listOriginalUsers = new ArrayList<>();
    /**
     * The caller's list, read directly by getItemCount and by every bind.
     */
    private ArrayList<TaskDiscussionVO> discussionVOArrayList;
    private final IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener;
    private Activity mActivity;
    /**
     * Obtained once per adapter and shared by every row whose comment has no sender.
     */
    private Bitmap userBitmap;

    public Adapter_Task_DiscussionList(Activity mActivity, ArrayList<TaskDiscussionVO> discussionVOArrayList, IAttachment_Discussion_operationListener mIAttachment_discussion_operationListener) {
        this.discussionVOArrayList = discussionVOArrayList;
        this.mActivity = mActivity;
        inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        userBitmap = CommonUtilities.getUserBitmap(this.mActivity);
        this.mIAttachment_discussion_operationListener = mIAttachment_discussion_operationListener;
    }

    @Override
    public DiscussionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiscussionHolder(inflater.inflate(R.layout.task_dicussion_list_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NotNull DiscussionHolder holder, @SuppressLint("RecyclerView") final int position) {

        try {
            holder.tvDiscussionTitle.setText(discussionVOArrayList.get(position).getContent());
            Sender senderModel = discussionVOArrayList.get(position).getSender();
            if (senderModel == null) {
                // Any Glide request still pending for this recycled image view is cleared first,
                // so a picture meant for an earlier row cannot replace the local bitmap later.
                Glide.with(mActivity).clear(holder.ivUserImage);
                holder.ivUserImage.setVisibility(View.VISIBLE);
                holder.ivUserImage.setImageBitmap(userBitmap);
                holder.tvUserImage.setVisibility(View.GONE);
            } else {
                // The user id becomes a string and the profile-modified time is narrowed to an int
                // before both go to getProfileImageFromUserId.
                String url = CommonUtilities.getProfileImageFromUserId(String.valueOf(discussionVOArrayList.get(position).getSender().getUserId()), discussionVOArrayList.get(position).getSender().getModifiedProfileTime().intValue());
                // The session id goes on this request as a Cookie header, so the image fetch
                // carries the user's session.
                GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp(mActivity).aSessionId)
                        .build());

                // Both callbacks return false, so Glide still applies the result or error to
                // ivUserImage itself. The callbacks only switch which of the two views is visible.
                Glide.with(mActivity).load(glideUrl).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the text view takes the image view's place. This adapter
                        // never sets that text, so it shows what the layout holds.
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
            // Only unsynced comments show the remove icon. GONE also removes its space for synced
            // ones.
            holder.ivRemoveAttachment.setVisibility(discussionVOArrayList.get(position).isSynced() ? View.GONE : View.VISIBLE);
            holder.ivRemoveAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time selects the comment looked up when the
                    // icon is tapped.
                    mIAttachment_discussion_operationListener.onDiscussionRemove(position, discussionVOArrayList.get(position));
                }
            });

        } catch (Exception e) {
            // Any exception during a bind is printed and swallowed, which can leave the row partly
            // bound.
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return discussionVOArrayList.size();
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    public static class DiscussionHolder extends RecyclerView.ViewHolder {
        public TextView tvDiscussionTitle, tvUserImage;
        public ImageView ivRemoveAttachment;
        public CircularImageView ivUserImage;

        public DiscussionHolder(View itemView) {
            super(itemView);
            tvDiscussionTitle = itemView.findViewById(R.id.tvDiscussionTitle);
            ivRemoveAttachment = itemView.findViewById(R.id.ivRemoveDiscussion);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            tvUserImage = itemView.findViewById(R.id.tvUserImage);
        }
    }

}
