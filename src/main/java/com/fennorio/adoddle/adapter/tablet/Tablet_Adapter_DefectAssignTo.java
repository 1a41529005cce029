/*
 * Lists users as "user name, organisation" rows and narrows them by a typed substring. The
 * filter's performFiltering snapshots the full list once, matches each user's combined text
 * without regard to case, and stores a copy of the matches in tempList for
 * getUserDataOnFocusChange. publishResults swaps the published list into listUser, which getCount
 * reads, and refills the ArrayAdapter's own storage, which getItem reads. A null or empty query
 * publishes the full snapshot.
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
import com.fennorio.adoddle.models.dms.UserVO;

import java.util.ArrayList;

public class Tablet_Adapter_DefectAssignTo extends ArrayAdapter<UserVO>
		implements Filterable {

	private final LayoutInflater inflater;
	/**
	 * Rows currently shown. getCount and getView read it, and publishResults replaces it with each
	 * filter result.
	 */
	private ArrayList<UserVO> listUser = new ArrayList<>();
	/**
	 * Matches of the latest non-empty query. It is reset to an empty copy when the query is empty.
	 */
	private ArrayList<UserVO> tempList = new ArrayList<UserVO>();
	/**
	 * Snapshot of the first list the filter sees, built lazily on the first filtering pass and
	 * never refreshed, so every later query searches the same users.
	 */
	private ArrayList<UserVO> listOriginalUsers;

	public ArrayList<UserVO> getUserDataOnFocusChange() {
		return tempList;
	}

	public void setFocusChangeList(ArrayList<UserVO> tempList) {
		this.tempList = tempList;
	}

	public Tablet_Adapter_DefectAssignTo(Activity activity, ArrayList<UserVO> listUser) {
		super(activity, R.layout.defect_list_item_row, listUser);
		this.listUser = listUser;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notifyDataSetChanged();
	}

	@Override
	public UserVO getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return listUser.size();
	}

	public static class ViewHolder {

		public TextView tvUserVoName;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;

		try {
			if (convertView == null) {
				view = inflater.inflate(R.layout.defect_fragment_assign_adapter_list_row, parent, false);
			}
			// A ViewHolder is built and tagged on every call, recycled or not, so the row always
			// looks up its TextView afresh.
			viewHolder = new ViewHolder();
			viewHolder.tvUserVoName = (TextView) view.findViewById(R.id.row_text);

			view.setTag(viewHolder);

			if (listUser.size() > 0) {

				viewHolder.tvUserVoName.setText(getFullNameWithOrgString(listUser, position));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}



	@Override
	public Filter getFilter() {
		Filter ifilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults fResults = new FilterResults();
				try {

					if (listOriginalUsers == null)
						listOriginalUsers = new ArrayList<UserVO>(listUser);

					ArrayList<UserVO> filteredList = new ArrayList<UserVO>();
					tempList.clear();
					if (constraint != null && constraint.length() > 0) {

						for (int i = 0; i < listOriginalUsers.size(); i++) {
							// Substring match anywhere in "user name, org name". For example, the
							// query "org" matches a row reading "user1, Org A".
							if ((getFullNameWithOrgString(listOriginalUsers, i)).toLowerCase()
									.contains(constraint.toString().toLowerCase())) {
								AdoddleLog.d("LOG", "Filtering  "+listOriginalUsers.get(i).getFname());
								filteredList.add(listOriginalUsers.get(i));
							}
						}

						AdoddleLog.d("LOG", "Filtered List size|| "
								+ filteredList.size());

						fResults.values = filteredList;
						fResults.count = filteredList.size();
					} else {
						fResults.values = listOriginalUsers;
						fResults.count = listOriginalUsers.size();
					}
					setFocusChangeList(new ArrayList<UserVO>(filteredList));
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
					listUser = (ArrayList<UserVO>) results.values;
					// With zero matches the adapter's own storage is left as it was, but getCount
					// follows listUser, so no rows are drawn.
					if (results.count > 0) {
						clear();
						for (int i = 0, l = listUser.size(); i < l; i++) {
							add(listUser.get(i));
						}
					}
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		return ifilter;
	}

	/**
	 * Joins the user name and organisation with ", ". The position must be valid for the given
	 * list.
	 */
	private String getFullNameWithOrgString(ArrayList<UserVO> listUser, int position) {
		return listUser.get(position).getUserName() + ", "
				+ listUser.get(position).getOrgName();
	}
}
