/*
 * Shows comment threads as rows, each built from the first message in the thread's message list
 * plus a count of the remaining messages. Binding sets the code, title, creation date and time,
 * and an icon chosen by the first message's markup and private flags. The thread list is held by
 * reference from the constructor, and the Activity argument is not kept.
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
import com.fennorio.adoddle.models.CommentMessageVO;

import java.util.ArrayList;

public class Phone_Adapter_Model_CommentList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and used for both the row count and binding.
     */
    private final ArrayList<CommentMessageVO> listCommentMessageVO;

    public Phone_Adapter_Model_CommentList(Activity mActivity, ArrayList<CommentMessageVO> listCommentMessageVO) {
        this.listCommentMessageVO = listCommentMessageVO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_comment_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            CommentMessageVO commentMessageVO = listCommentMessageVO.get(position);

            ViewHolder myViewHolder1 = (ViewHolder) holder;

            // With more than one message, the code gets the reply count and the title is formatted
            // through the re_input_str string resource; three messages give "C(2)" for a first
            // message with code C.
            if (commentMessageVO.messageVO.size() > 1) {
                myViewHolder1.tvCommentCode.setText(String.format("%s(%s)", commentMessageVO.messageVO.get(0).comment_id_txt, (commentMessageVO.messageVO.size() - 1)));
                myViewHolder1.tvCommentTitle.setText(String.format(myViewHolder1.tvCommentTitle.getResources().getString(R.string.re_input_str), commentMessageVO.messageVO.get(0).comment_title));
            } else {
                // A single-message thread shows its code and title unchanged.
                myViewHolder1.tvCommentCode.setText(commentMessageVO.messageVO.get(0).comment_id_txt);
                myViewHolder1.tvCommentTitle.setText(commentMessageVO.messageVO.get(0).comment_title);
            }

            // The creation string is split on '#' into date and time; a value with no '#' has no
            // second element, so the time line throws and the catch block leaves the time text
            // unset.
            myViewHolder1.tvCommentDate.setText(commentMessageVO.messageVO.get(0).comment_creation_date_time_str.split("#")[0]);
            myViewHolder1.tvCommentTime.setText(commentMessageVO.messageVO.get(0).comment_creation_date_time_str.split("#")[1]);

            // Icon priority is markup first, then private, then the default icon.
            if(commentMessageVO.messageVO.get(0).hasMarkup)
                myViewHolder1.ivComment.setImageResource(R.drawable.comments_cloud);
            else if(commentMessageVO.messageVO.get(0).is_private)
                myViewHolder1.ivComment.setImageResource(R.drawable.comments_private);
            else
                myViewHolder1.ivComment.setImageResource(R.drawable.chat_icon_disable);

        }catch (Exception e){
            // An empty message list fails at get(0) and ends up here, leaving the row's views as
            // they were.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listCommentMessageVO.size();
    }

    /**
     * Holder for the comment code, title, date and time texts and the comment icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvCommentCode;
        public final TextView tvCommentDate;
        public final TextView tvCommentTitle;
        public final ImageView ivComment;
        public final TextView tvCommentTime;

        public ViewHolder(View view) {
            super(view);
            tvCommentCode = view.findViewById(R.id.tvCommentCode);
            tvCommentDate = view.findViewById(R.id.tvCommentDate);
            tvCommentTitle = view.findViewById(R.id.tvCommentTitle);
            ivComment = view.findViewById(R.id.ivComment);
            tvCommentTime = view.findViewById(R.id.tvCommentTime);
        }
    }
}
