/*
 * Binds comment threads to rows; each thread is a CommentMessageVO whose messageVO list holds its
 * messages. The first message alone supplies the title, date, author, id, markup flag and
 * attachment count, while the list's size decides the reply-style title and the count beside the
 * code. Rows are reused through a ViewHolder in the view tag, which also keeps the row's original
 * background. setSelectedItemPosition records one highlighted row and redraws the list; getView
 * paints that row with the selector drawable and restores the saved background on every other row.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.CommentMessageVO;
import com.fennorio.adoddle.models.MessageVO;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class Tablet_Adapter_File_Comment_List extends ArrayAdapter<CommentMessageVO> {

	private final ArrayList<CommentMessageVO> listCommentMessageVO;
	private final LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first row is highlighted until a caller sets another position. Any
	 * negative value turns highlighting off.
	 */
	private int selectedItemPosition;
	private Context context;

	public Tablet_Adapter_File_Comment_List(Context context,
			ArrayList<CommentMessageVO> listCommentMessageVO1) {
		super(context, R.layout.tablet_file_comment_list_item,
				listCommentMessageVO1);

		this.listCommentMessageVO = listCommentMessageVO1;
		this.context=context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Tablet_Adapter_File_Comment_List(Context context,
			ArrayList<CommentMessageVO> listCommentMessageVO1,
			HashMap<String, Bitmap> thum1) {
		super(context, R.layout.tablet_file_comment_list_item,
				listCommentMessageVO1);

		this.listCommentMessageVO = listCommentMessageVO1;
		this.context=context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;

		CommentMessageVO commentMessageVO = listCommentMessageVO.get(position);
		// An empty messageVO list makes get(0) throw IndexOutOfBoundsException, which nothing here
		// catches.
		MessageVO MsgVO = commentMessageVO.messageVO.get(0);
		String strCommentTitle = MsgVO.comment_title;
		String strCreationDate = MsgVO.comment_creation_date;

		/* First, lets se if we have a recycled view. */
		if (view == null) {
			view = inflater.inflate(R.layout.tablet_file_comment_list_item, parent,
					false);

			/* Now lets create an entry for our recycled views tag. */
			viewHolder = new ViewHolder();
			viewHolder.ivCommentImage = (ImageView) view
					.findViewById(R.id.ivCommentImage);
			viewHolder.tvCommentCode = (TextView) view
					.findViewById(R.id.tvCommentCode);
			viewHolder.ivDetailsSymbol = (ImageView) view
					.findViewById(R.id.ivDetailsSymbol);
			viewHolder.tvCommentTitle = (TextView) view
					.findViewById(R.id.tvCommentTitle);
			viewHolder.ivAttachmentSymbol = (ImageView) view
					.findViewById(R.id.ivAttachmentSymbol);
			viewHolder.ivReplySymbol = (ImageView) view
					.findViewById(R.id.ivReplySymbol);
			viewHolder.tvCommentOriginatorInfo = (TextView) view
					.findViewById(R.id.tvCommentOriginatorInfo);
			// Saved only when the row is inflated, before any selection highlight is applied, so
			// unselected rows get back the layout's own background.
			viewHolder.defaultBackground = view.getBackground();

			/* Lets save the entry into our tag. */
			view.setTag(viewHolder);
		} else {
			/* Lets reaquire our entry. */
			viewHolder = (ViewHolder) view.getTag();
		}
		// A thread with more than one message is titled through the input_str_re_input_str format
		// resource, using the creation date and title. A single message shows "date, title".
		if (commentMessageVO.messageVO.size() > 1) {

			viewHolder.tvCommentTitle.setText(String.format(
					context.getString(R.string.input_str_re_input_str), strCreationDate,
					strCommentTitle));

		} else {

			viewHolder.tvCommentTitle.setText(String.format("%s, %s",
					strCreationDate, commentMessageVO.messageVO.get(0).comment_title));
		}
		viewHolder.tvCommentOriginatorInfo.setText(String.format("%s, %s",
					MsgVO.author_name, MsgVO.org_name));

		// Both branches set an icon, so a recycled row never keeps the previous thread's markup
		// icon.
		if (commentMessageVO.messageVO.get(0).hasMarkup)
			viewHolder.ivCommentImage.setImageResource(R.drawable.comments_cloud);
		else if(!commentMessageVO.messageVO.get(0).hasMarkup)
			viewHolder.ivCommentImage.setImageResource(R.drawable.chat_icon_disable);
		// For a thread of 3 messages, the code reads as the first message's comment_id_txt
		// followed by " (3)". A single message shows the id alone.
		if (commentMessageVO.messageVO.size() > 1) {
			viewHolder.tvCommentCode.setText(String.format("%s (%s)",
					MsgVO.comment_id_txt,commentMessageVO.messageVO.size()));
		} else {
			viewHolder.tvCommentCode.setText(MsgVO.comment_id_txt);
		}
		// The attachment icon is shown and tinted only when the first message has attached
		// documents. It is hidden otherwise, so recycled rows do not keep it.
		if (commentMessageVO.messageVO.get(0).no_of_attach_docs > 0) {
			viewHolder.ivAttachmentSymbol.setVisibility(View.VISIBLE);
			viewHolder.ivAttachmentSymbol.setImageResource(R.drawable.ic_action_attach);
			viewHolder.ivAttachmentSymbol.setColorFilter(ContextCompat.getColor(context,R.color.color_icon));
		} else {
			viewHolder.ivAttachmentSymbol.setVisibility(View.GONE);
		}
		
		// The reply icon is always hidden in this list.
		viewHolder.ivReplySymbol.setVisibility(View.GONE);
		
		
		// The selection is redrawn on every bind because rows are recycled. Without the else
		// branch, a reused row would keep the highlight and the selected and pressed states of the
		// row it last showed.
		if (selectedItemPosition > -1 && selectedItemPosition == position) {
            view.setBackgroundResource(R.drawable.list_item_selector);
            view.setSelected(true);
            view.setPressed(true);
        } else {
            view.setBackground(viewHolder.defaultBackground);
            view.setSelected(false);
            view.setPressed(false);
        }

		return view;
	}

	/**
	 * Holds child views for one row.
	 * */
	public static class ViewHolder {
		public ImageView ivCommentImage;
		public TextView tvCommentCode;
		public ImageView ivDetailsSymbol;
		public TextView tvCommentTitle;
		public ImageView ivAttachmentSymbol;
		public ImageView ivReplySymbol;
		public TextView tvCommentOriginatorInfo;
		public Drawable defaultBackground;
	}

	 /**
	  * Pass -1, or any negative value, to clear the highlight.
	  */
	 public void setSelectedItemPosition(int selectedItemPosition) {
	        this.selectedItemPosition = selectedItemPosition;
	        notifyDataSetChanged(); // refreshes the rows so the new selection is drawn
	    }

}
