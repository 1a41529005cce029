/*
 * Binds associated form records to rows showing code, title, creation date, time and a fixed form
 * icon, reusing rows through a ViewHolder in the view tag. The date and time come from splitting
 * each record's duration string.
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
import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;

public class Tablet_Adapter_File_Assoc_List extends
		ArrayAdapter<FormDetailsVO> {

	private final ArrayList<FormDetailsVO> listFormDetailsVO;
	private final LayoutInflater inflater;

	public Tablet_Adapter_File_Assoc_List(Context context,
			ArrayList<FormDetailsVO> listFormDetailsVO1) {
		super(context, R.layout.tablet_file_assoc_list_item,
				listFormDetailsVO1);
		this.listFormDetailsVO = listFormDetailsVO1;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		// Parsing runs before any view work, so a malformed duration fails before the row is
		// touched.
		FormDetailsVO listingVO = listFormDetailsVO.get(position);
		String duration = listingVO.getDuration();
		// duration is "...$date#time"
		String dateWithTime[] = duration.split("\\$");
		// Without a "$", dateWithTime[1] is out of range; without a "#" after it, date[1] below is
		// out of range. Either case throws ArrayIndexOutOfBoundsException, which nothing here
		// catches.
		String date[] = dateWithTime[1].split("#");

		/* First, lets se if we have a recycled view. */
		if (view == null) {
			view = inflater
					.inflate(R.layout.file_app_list_item, parent, false);

			/* Now lets create an entry for our recycled views tag. */
			viewHolder = new ViewHolder();
			viewHolder.tvFormCode = (TextView) view
					.findViewById(R.id.tvFormCode);
			viewHolder.tvFormCreationDate = (TextView) view
					.findViewById(R.id.tvFormCreationDate);
			viewHolder.tvFormTitle = (TextView) view
					.findViewById(R.id.tvFormTitle);
			viewHolder.ivForm = (ImageView) view.findViewById(R.id.ivForm);
			viewHolder.tvFormTime = (TextView) view.findViewById(R.id.tvFormTime);

			/* Lets save the entry into our tag. */
			view.setTag(viewHolder);
		} else {
			/* Lets reaquire our entry. */
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tvFormCode.setText(listingVO.getCode());
		viewHolder.tvFormTitle.setText(listingVO.getTitle());
		viewHolder.tvFormCreationDate.setText(date[0]);
		viewHolder.tvFormTime.setText(date[1]);
		
		// The image is reset on each bind, so every recycled row shows the same icon.
		viewHolder.ivForm.setImageResource(R.drawable.assoc_form);

		return view;
	}

	/**
	 * Holds child views for one row.
	 * */
	public static class ViewHolder {
		public TextView tvFormCode;
		public TextView tvFormTime;
		public TextView tvFormTitle;
		public TextView tvFormCreationDate;
		public ImageView ivForm;
	}
}
