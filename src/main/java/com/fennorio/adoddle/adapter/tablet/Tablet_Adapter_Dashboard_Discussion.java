/*
 * Binds each comment action in the supplied list to a row of the action list layout, reusing
 * recycled rows through a ViewHolder kept in the row's tag. getView looks up the item by position
 * and finds the child views only when it inflates a new row. It then fills in the originator name
 * and comment title, tints a fixed comment icon, and shows the markup and attachment icons only
 * when the item has them. Any exception while binding is printed, and the row is returned as it
 * stands.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;

import java.util.ArrayList;

public class Tablet_Adapter_Dashboard_Discussion extends ArrayAdapter<CommentDetailsVO_Actions> {

	private final Activity activity;
	private final LayoutInflater inflater;
	/**
	 * This is the same list the ArrayAdapter was given, so getView reads items in the order the
	 * superclass counts them.
	 */
	private final ArrayList<CommentDetailsVO_Actions> commentList;
	@SuppressLint("NewApi")
	public Tablet_Adapter_Dashboard_Discussion(Activity activity,
			ArrayList<CommentDetailsVO_Actions> aCmtDetailsVOActions) {
		super(activity, R.layout.action_list_item_row, aCmtDetailsVOActions);
		this.activity = activity;
		this.commentList = aCmtDetailsVOActions;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public static class ViewHolder {
		public ImageView ivActionResourceImage;
		public TextView txtRevActionType;
		public TextView txtFileName;
		public TextView tvActionTimeLeft;
		public ImageView ivattachmentImage;
		public ImageView ivcommentImage;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
		try {
			CommentDetailsVO_Actions actionsVO = commentList
					.get(position);
			// Child lookups happen only for a freshly inflated row. A recycled convertView already
			// carries its ViewHolder in its tag, so findViewById is skipped.
			if (convertView == null) {
				view = inflater.inflate(R.layout.action_list_item_row, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.ivActionResourceImage = (ImageView) view
						.findViewById(R.id.ivActionResourceImage);
				viewHolder.txtRevActionType = (TextView) view
						.findViewById(R.id.txtRevActionType);
				viewHolder.tvActionTimeLeft = (TextView) view
						.findViewById(R.id.tvActionTimeLeft);
				viewHolder.txtFileName = (TextView) view
						.findViewById(R.id.txtFileName);
				viewHolder.ivattachmentImage = (ImageView) view
						.findViewById(R.id.ivattachmentImage);
				viewHolder.ivcommentImage = (ImageView) view
						.findViewById(R.id.ivcommentImage);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.ivActionResourceImage
					.setImageResource(R.drawable.commentlist);
			viewHolder.ivActionResourceImage.setColorFilter(ContextCompat
					.getColor(activity, R.color.color_icon));

			viewHolder.txtRevActionType.setText(actionsVO
					.getOriginatorDisplayName());
			// Cleared on every bind so a recycled row never shows a value left over from another
			// item.
			viewHolder.tvActionTimeLeft.setText("");
			String searchTitle = actionsVO.getOriCommentTitle();

			// A null or empty title clears the field's text.
			if (null != searchTitle && !searchTitle.isEmpty())
				viewHolder.txtFileName.setText(searchTitle);
			else
				viewHolder.txtFileName.setText("");

			// Both icons are set in each branch, to VISIBLE or GONE, because a recycled row may
			// still hold the visibility of the previous item.
			if (actionsVO.isHasMarkup())
				viewHolder.ivcommentImage.setVisibility(View.VISIBLE);
			else
				viewHolder.ivcommentImage.setVisibility(View.GONE);

			if (actionsVO.isHasAssocations())
				viewHolder.ivattachmentImage.setVisibility(View.VISIBLE);
			else
				viewHolder.ivattachmentImage.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

}
