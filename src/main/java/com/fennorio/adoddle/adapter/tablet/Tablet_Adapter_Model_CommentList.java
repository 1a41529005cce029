/*
 * Shows one row per comment thread and reuses recycled rows through a view holder. Only the
 * thread's first message is drawn: its code, title, date and time, and an icon. The message count
 * adds a reply count and a reply-style title.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.CommentMessageVO;

import java.util.ArrayList;

public class Tablet_Adapter_Model_CommentList extends ArrayAdapter<CommentMessageVO>{
	private ArrayList<CommentMessageVO> listCommentMessageVO;
	private LayoutInflater inflater;
	public Tablet_Adapter_Model_CommentList(Context context,ArrayList<CommentMessageVO> listCommentMessageVO) {
		super(context, R.layout.model_comment_list_item, listCommentMessageVO);
	this.listCommentMessageVO=listCommentMessageVO;
	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public static class ViewHolder {
		public TextView tvCommentCode;
		public TextView tvCommentDate;
		public TextView tvCommentTitle;
		public TextView tvCommentTime;
		public ImageView ivComment;		
	}
	@Override
	public int getCount() {
		// Reads the size of the same list given to the superclass, so changes made to it directly
		// show after notifyDataSetChanged.
		return listCommentMessageVO.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		CommentMessageVO commentVO = listCommentMessageVO.get(position);
		if (convertView == null) {
			view = inflater.inflate(R.layout.model_comment_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.tvCommentCode = (TextView) view
					.findViewById(R.id.tvCommentCode);
			holder.tvCommentDate = (TextView) view
					.findViewById(R.id.tvCommentDate);
			holder.tvCommentTitle = (TextView) view
					.findViewById(R.id.tvCommentTitle);
			holder.ivComment = (ImageView) view
					.findViewById(R.id.ivComment);
			holder.tvCommentTime = (TextView) view.findViewById(R.id.tvCommentTime);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// Each thread needs at least one message, because get(0) is read unguarded. Example: three
		// messages with code "C1" show "C1(2)", the two replies, with the title passed through the
		// re_input_str format.
		if (commentVO.messageVO.size() > 1) {
			holder.tvCommentCode.setText(String.format("%s(%s)", commentVO.messageVO.get(0).comment_id_txt,commentVO.messageVO.size()-1));
			holder.tvCommentTitle.setText(String.format(holder.tvCommentCode.getResources().getString(R.string.re_input_str), commentVO.messageVO.get(0).comment_title));
		} else {
			holder.tvCommentCode.setText(commentVO.messageVO.get(0).comment_id_txt);
			holder.tvCommentTitle.setText(commentVO.messageVO.get(0).comment_title);
		}
		// The creation string must hold a "#" separating date from time; without one, reading
		// index 1 throws.
		holder.tvCommentDate.setText(commentVO.messageVO.get(0).comment_creation_date_time_str.split("#")[0]);
		holder.tvCommentTime.setText(commentVO.messageVO.get(0).comment_creation_date_time_str.split("#")[1]);
		
		// Markup outranks privacy when choosing the icon, so a private message with markup shows
		// the cloud icon.
		if (commentVO.messageVO.get(0).hasMarkup) {
			holder.ivComment.setImageResource(R.drawable.comments_cloud);
		} else if (commentVO.messageVO.get(0).is_private) {
			holder.ivComment.setImageResource(R.drawable.comments_private);
		} else  {
			holder.ivComment.setImageResource(R.drawable.chat_icon_disable);
		}
		return view;
	}
	

}
