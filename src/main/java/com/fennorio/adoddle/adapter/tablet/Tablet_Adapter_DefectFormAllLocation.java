/*
 * Shows folder locations as title and path rows and narrows them as the user types. The filter
 * takes a one-time snapshot of the list and keeps items whose title or path starts with the query,
 * ignoring case. It records the matches for getFileListDataOnFocusChange and publishes a copy into
 * listDefectForm, which getCount reads. A null or empty query yields an empty result, so no rows
 * remain until a query matches.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;

public class Tablet_Adapter_DefectFormAllLocation extends
		ArrayAdapter<FilesFolderListVO> implements Filterable {

	private final LayoutInflater inflater;
	private ArrayList<FilesFolderListVO> listDefectForm = new ArrayList<FilesFolderListVO>();
	private ArrayList<FilesFolderListVO> OriginalListDefectForm;
	/**
	 * Latest filter matches. The same list object is published as the results and then copied, so
	 * later changes to tempList do not reach the shown rows.
	 */
	private ArrayList<FilesFolderListVO> tempList = new ArrayList<FilesFolderListVO>();
	

	public ArrayList<FilesFolderListVO> getFileListDataOnFocusChange() {
		return tempList;
	}

	public void setFocusChangeList(ArrayList<FilesFolderListVO> tempList) {
		this.tempList = tempList;
	}

	public Tablet_Adapter_DefectFormAllLocation(Activity activity,
			ArrayList<FilesFolderListVO> listDefectForm) {
		super(activity, R.layout.defect_fragement_all_location_list_raw,
				listDefectForm);
		this.listDefectForm = listDefectForm;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;

		try {

			if (convertView == null) {
				view = inflater.inflate(
						R.layout.defect_fragement_all_location_list_raw,
						parent, false);

			}

			// Child views are looked up and a new holder is tagged on every bind, whether or not
			// the row was recycled.
			viewHolder = new ViewHolder();
			viewHolder.tvLocationName = (TextView) view
					.findViewById(R.id.tvLocationname);
			viewHolder.tvLocationPath = (TextView) view
					.findViewById(R.id.tvLocationPath);
			

			view.setTag(viewHolder);
			// This guard keeps an empty list from being indexed. ListView asks only for positions
			// below getCount, which is zero in that case.
			if (listDefectForm.size() > 0) {

				FilesFolderListVO locationVO = listDefectForm.get(position);
				viewHolder.tvLocationName.setText(locationVO.getFolder_title());
				viewHolder.tvLocationPath.setText(locationVO.getFolderPath()); 
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return view;

	}

	/**
	 * Holds child views for one row.
	 * */
	public static class ViewHolder {
		public TextView tvLocationName;
		public TextView tvLocationPath;
		
	}

	@Override
	public FilesFolderListVO getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return listDefectForm.size();
	}

	@Override
	public Filter getFilter() {
		Filter ifilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults fResults = new FilterResults();
				try {

					// The snapshot is taken only once, from whatever listDefectForm holds at the
					// first query, so every later query searches that same set rather than the
					// previous result.
					if (OriginalListDefectForm == null)
						OriginalListDefectForm = new ArrayList<FilesFolderListVO>(
								listDefectForm);

					ArrayList<FilesFolderListVO> filteredList = new ArrayList<FilesFolderListVO>();
					tempList.clear();
					if (constraint != null && constraint.length() > 0) {

						for (int i = 0; i < OriginalListDefectForm.size(); i++) {
							// Prefix match on either field, ignoring case. For example, the query
							// "blo" keeps a folder titled "Block A" and one whose path begins
							// "blocks/", but not "Main Block". A null title or path throws here;
							// the exception is printed and fResults goes back with no values and a
							// count of zero.
							if ((OriginalListDefectForm.get(i).getFolder_title()
									.toLowerCase().startsWith(constraint
									.toString().toLowerCase()))
									|| (OriginalListDefectForm.get(i)
											.getFolderPath().toLowerCase()
											.startsWith(constraint.toString()
													.toLowerCase()))) {
								filteredList.add(OriginalListDefectForm.get(i));
							}
						}

						    AdoddleLog.d("LOG", "Filtered List size|| "
								+ filteredList.size());
						fResults.values = filteredList;
						fResults.count = filteredList.size();
					} else {
						fResults.values = filteredList;
						fResults.count = filteredList.size();
					}
					setFocusChangeList(filteredList);
					AdoddleLog.d("LOG", "Filtered fResults size|| "
							+ fResults.count);

				} catch (Exception e) {
					e.printStackTrace();
				}

				return fResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				try {
					// Copied so that the shown list does not share the object that tempList holds.
					listDefectForm = new ArrayList<FilesFolderListVO>(
							(ArrayList<FilesFolderListVO>) results.values);
					// clear and add refill the ArrayAdapter's own storage, which getItem reads.
					// With no matches that storage keeps its old items, while getCount, which
					// reads listDefectForm, reports zero.
					if (results.count > 0) {
						clear();
						for (int i = 0, l = listDefectForm.size(); i < l; i++) {
							add(listDefectForm.get(i));
						}

						notifyDataSetChanged();
					} else {
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		return ifilter;
	}
}
