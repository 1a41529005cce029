/*
 * Shows comment threads as one row per CommentMessageVO, with every field taken from the first
 * MessageVO in its list. A thread with more than one message gets its title from a string resource
 * and a message count after the comment id. The markup flag picks the row icon, and the attachment
 * icon shows only when attachments exist.
 */
package com.fennorio.adoddle.phone.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.MessageVO;

import java.util.ArrayList;

public class Phone_Adapter_File_CommentList extends RecyclerView.Adapter<Phone_Adapter_File_CommentList.ViewHolder> {


    /**
     * Held by reference, so the row count follows this list's current size.
     */
    private final ArrayList<CommentMessageVO> listCommentMessageVO;

    @SuppressLint("SetTextI18n")
    public Phone_Adapter_File_CommentList(ArrayList<CommentMessageVO> listCommentMessageVO, Activity mActivity, Fragment mFragment) {
        this.listCommentMessageVO = listCommentMessageVO;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_file_comment_list_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            CommentMessageVO commentMessageVO = listCommentMessageVO.get(position);
            // An empty message list makes get(0) throw; the catch prints the exception and leaves
            // the row's views unchanged.
            MessageVO messageVO = commentMessageVO.messageVO.get(0);
            if(commentMessageVO.messageVO.size()>1) {
                // The input_str_re_input_str resource is filled with the creation date and then
                // the title; a single-message row uses "date, title" instead.
                holder.tvCommentTitle.setText(String.format(holder.tvCommentTitle.getResources().getString(R.string.input_str_re_input_str) ,messageVO.comment_creation_date, messageVO.comment_title));
            }
            else {
                holder.tvCommentTitle.setText(messageVO.comment_creation_date + ", " + commentMessageVO.messageVO.get(0).comment_title);
            }
            holder.tvCommentOriginatorInfo.setText(messageVO.author_name+", "+messageVO.org_name);
            // Markup decides the icon: the cloud icon with markup, the disabled chat icon without.
            if(commentMessageVO.messageVO.get(0).hasMarkup){
                holder.ivCommentImage.setImageResource(R.drawable.comments_cloud);
            } else {
                if(!commentMessageVO.messageVO.get(0).hasMarkup)
                holder.ivCommentImage.setImageResource(R.drawable.chat_icon_disable);
            }
            if(commentMessageVO.messageVO.size()>1) {
                // Example: id C-12 in a thread of three messages shows "C-12 (3)".
                holder.tvCommentCode.setText(messageVO.comment_id_txt + " (" +commentMessageVO.messageVO.size()+")");
            }else {
                holder.tvCommentCode.setText(messageVO.comment_id_txt);
            }
            // The attachment icon appears only for a positive attachment count; otherwise GONE
            // removes it from the layout.
            if(commentMessageVO.messageVO.get(0).no_of_attach_docs>0){
                holder.ivAttachmentSymbol.setImageResource(R.drawable.ic_action_attach);
                holder.ivAttachmentSymbol.setVisibility(View.VISIBLE);
            }else {
                holder.ivAttachmentSymbol.setVisibility(View.GONE);
            }
            // The reply symbol is hidden on every row.
            holder.ivReplySymbol.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listCommentMessageVO.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public final ImageView ivCommentImage;
        public final TextView tvCommentCode;
        public final TextView tvCommentTitle;
        public final ImageView ivAttachmentSymbol;
        private final TextView tvCommentOriginatorInfo;
        public final ImageView ivReplySymbol;

        /**
         * Looks up the row's views once so that binding does not search the layout again.
         */
        public ViewHolder(View view) {
            super(view);
            ivCommentImage = view.findViewById(R.id.ivCommentImage);
            tvCommentCode = view.findViewById(R.id.tvCommentCode);
            tvCommentTitle = view.findViewById(R.id.tvCommentTitle);
            ivAttachmentSymbol = view.findViewById(R.id.ivAttachmentSymbol);
            ivReplySymbol = view.findViewById(R.id.ivReplySymbol);
            tvCommentOriginatorInfo = view.findViewById(R.id.tvCommentOriginatorInfo);

        }
    }
}
