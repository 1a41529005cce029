/*
 * Renders location rows and manages a multi-row selection used to mark or unmark locations for
 * offline use. setNewSelection and removeSelection keep two things in step: a position-keyed map
 * that drives row highlighting, and a list of the selected row objects. After each change they
 * rerun CheckMixedSelection, which sets isCurrentMarkAsOffline. passSelection reads that flag to
 * apply the change to the list and report it to the listener fragment. Status counts are drawn
 * only while a defect form filter is present in ApplicationStore.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.dms.GADrawingStatusVO;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.views.SyncDonutProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tablet_Adapter_LocationList extends ArrayAdapter<FilesFolderListVO>{

	/**
	 * Cast from the fragment passed to the constructor, so that fragment must implement the
	 * interface or the constructor throws ClassCastException.
	 */
	ILocationListAdapterOperationListener mILocationlisteAdapterOperationListener;
	ArrayList<FilesFolderListVO> locationList;
	LayoutInflater inflater;
	int selected_position =-1;
	private Activity activity;
	/**
	 * Keys are row positions, and having a key is what counts as selected: isSelected and getView
	 * test for non-null, so a stored false still counts as selected.
	 */
	private HashMap<Integer, Boolean> mSelection=new HashMap<Integer, Boolean>();
	/**
	 * Holds the row objects for the selected positions; CheckMixedSelection and passSelection work
	 * from this list, not from the map.
	 */
	private ArrayList<FilesFolderListVO> mSelectedItems = new ArrayList<FilesFolderListVO>();
	/**
	 * Reference offline state of the first selected item, written by CheckMixedSelection; it is
	 * null until that method has seen at least one item.
	 */
	private Boolean isCurrentMarkAsOffline;
	private Boolean isMixedSelected;
	/**
	 * Shows or hides every row checkbox in getView; set by setInSelectionMode and reset by
	 * clearSelection.
	 */
	private boolean isInSelectedMode;
	private HashMap<Integer, Boolean> mSelectionblue=new HashMap<Integer, Boolean>();
	
	public Tablet_Adapter_LocationList(Activity activity,ArrayList<FilesFolderListVO> locationList,Fragment fragment) {
		super(activity,R.layout.location_list_item_row, locationList);
		this.activity=activity;
		this.locationList=locationList;
		this.mSelection=new HashMap<Integer, Boolean>();
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.mILocationlisteAdapterOperationListener=(ILocationListAdapterOperationListener)fragment;
	}
	
	public static class ViewHolder {
		public TextView tvLocationTitle;
		public TextView tvVerified;
		public TextView tvResolved;
		public TextView tvOpen;
		public ImageView ivOffline;
		public CheckBox cbSelect;
		public SyncDonutProgress dpProcess;
	}
	
	public boolean isSelected(int position) {
		return mSelection.get(position) != null;
	}

	/**
	 * Returns the live map; clearSelection swaps in a new instance, so a reference held from here
	 * stops tracking the adapter after a clear.
	 */
	public HashMap<Integer, Boolean> getSelectionMap(){
		return this.mSelection;
	}
	
	/**
	 * Calling this twice for one position leaves one map key but adds the row to mSelectedItems
	 * twice. An out-of-range position throws after the map put, which is caught, so the key stays
	 * but no item is added.
	 */
	public HashMap<String, Boolean>  setNewSelection(int position, boolean value) {
		try {
			this.mSelection.put(position, value);
			mSelectedItems.add(locationList.get(position));
			notifyDataSetChanged();	
		} catch(Exception e) {
			e.printStackTrace();
		}

		return CheckMixedSelection();
	}

	/**
	 * List removal goes by equals and drops only the first matching entry.
	 */
	public HashMap<String, Boolean> removeSelection(int position) {
		try {
			this.mSelection.remove(position);
			mSelectedItems.remove(locationList.get(position));
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CheckMixedSelection();
	}

	public void clearSelection() {
		try {
			this.mSelection = new HashMap<Integer, Boolean>();
			this.isInSelectedMode = false;
			mSelectedItems.clear();
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects isCurrentMarkAsOffline to have been set by CheckMixedSelection over a non-empty
	 * selection. Example: if the first selected item is marked offline and removable, the flag is
	 * true, so rows are unmarked and the listener gets isMarkOffline false.
	 */
	public void passSelection(boolean doSync) {
		try {
			if (!isCurrentMarkAsOffline) {
				setSelectionsToList(mSelectedItems);
			} else {
				removeSelectionsToList(mSelectedItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(mILocationlisteAdapterOperationListener != null)
			mILocationlisteAdapterOperationListener.onOfflineLocationsSelected(mSelectedItems, !isCurrentMarkAsOffline, doSync);
	}

	/**
	 * Rows match selected items by folder title, ignoring case, so every row sharing a title is
	 * unmarked; canRemoveOffline and the sync status are left as they were.
	 */
	private void removeSelectionsToList(ArrayList<FilesFolderListVO> selectedItems) {

		for (int i = 0; i < locationList.size(); i++) {
			for (int j = 0; j < selectedItems.size(); j++) {
				if (locationList.get(i).getFolder_title().equalsIgnoreCase(selectedItems.get(j).getFolder_title())) {
					locationList.get(i).setIsMarkOffline(false);
					locationList.get(i).setSyncProccess(0);
				}
			}
		}

		notifyDataSetChanged();

	}
	
	/**
	 * The first selected item sets the reference state. An item counts as offline only if it is
	 * both marked offline and removable. An early return leaves out "isRemoveFromOffline". With no
	 * selection, both values are null or stale.
	 */
	public HashMap<String, Boolean> CheckMixedSelection() {
		// Reset so the first item in the loop becomes the reference state.
		isCurrentMarkAsOffline = null;
		HashMap<String, Boolean> result= new HashMap<String, Boolean>();
		try {
			for (FilesFolderListVO filesFolderListVO : mSelectedItems) {

				boolean itemOffline = false;

				// Example: item A is marked and removable, so it is offline and sets the reference
				// to true; item B is not marked, so it is false and differs, and the method
				// returns mixed true.
				boolean canRemoveOffline = filesFolderListVO.isCanRemoveOffline();
				if(filesFolderListVO.isMarkOffline())
					itemOffline = canRemoveOffline;

				if(isCurrentMarkAsOffline == null){
					isCurrentMarkAsOffline = itemOffline;
				}

				// Any selected item with sync status "2" makes the selection mixed at once.
				if ("2".equalsIgnoreCase(filesFolderListVO.getLastSyncStatus())){
					isMixedSelected = true;
					result.put("isMixedSelected",isMixedSelected);
					return result;
				}else{
					// Comparing the Boolean with a boolean unboxes it, so this compares values,
					// not references.
					if(isCurrentMarkAsOffline == itemOffline)
						isMixedSelected = false;
					else{
						isMixedSelected = true;
						result.put("isMixedSelected",isMixedSelected);
						return result;
					}
				}
			}
			result.put("isMixedSelected",isMixedSelected);
			result.put("isRemoveFromOffline",isCurrentMarkAsOffline);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	/**
	 * Matches rows by title, ignoring case, and sets status "2". Because of this, a later
	 * CheckMixedSelection over those rows returns mixed at once.
	 */
	public void setSelectionsToList(ArrayList<FilesFolderListVO> selectedItems) {

		for (int i = 0; i < locationList.size(); i++) {
			for (int j = 0; j < selectedItems.size(); j++) {
				if (locationList.get(i).getFolder_title().equalsIgnoreCase(selectedItems.get(j).getFolder_title())) {
					locationList.get(i).setCanRemoveOffline(true);
					locationList.get(i).setIsMarkOffline(true);
					locationList.get(i).setLastSyncStatus("2");
					locationList.get(i).setSyncProccess(0);
					mSelectionblue.put(i, true);
				}
			}
		}

		notifyDataSetChanged();

	}

	public void setInSelectionMode() {
		this.isInSelectedMode = true;
	}
	
	/**
	 * Inflates a fresh row on every call and never reuses convertView, so nothing carries over
	 * from a recycled row. An exception is printed and the view is returned as far as it was
	 * bound, or null if inflation failed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		View view=null;
		try {
        // If getPfLocationTreeDetail is null, the row is shown without status counts.
        FilesFolderListVO locations = locationList.get(position);        
        PFLocationTreeVO pfDetails= locations.getPfLocationTreeDetail();
        List<GADrawingStatusVO> statusVOs = pfDetails != null ? pfDetails.getStatusCountList() : null;
        
		view = inflater.inflate(R.layout.location_list_item_row, parent,false);
		view.setBackgroundResource(R.drawable.list_item_selector);
		holder= new ViewHolder();
		holder.tvLocationTitle = (TextView) view.findViewById(R.id.tvLocationTitle);
		holder.tvVerified = (TextView) view.findViewById(R.id.tvVerified);
		holder.tvResolved = (TextView) view.findViewById(R.id.tvResolved);
		holder.tvOpen = (TextView) view.findViewById(R.id.tvOpen);
		holder.ivOffline = (ImageView) view.findViewById(R.id.ivOffline);
		holder.cbSelect = (CheckBox) view.findViewById(R.id.cbSelect); 
		holder.ivOffline.setVisibility(View.VISIBLE);
		holder.dpProcess = (SyncDonutProgress) view.findViewById(R.id.dpProcess);
		holder.dpProcess.setShowText(false);
		
		view.setTag(holder);
		
		holder.cbSelect.setVisibility(isInSelectedMode?View.VISIBLE:View.GONE);
		
		holder.tvLocationTitle.setText(locations.getFolder_title());
		// Counts are shown only when the location has status data and isDefectFrom finds a
		// non-empty defect filter value.
		if (statusVOs != null  && isDefectFrom()) {
			holder.tvOpen.setVisibility(View.VISIBLE);
			holder.tvResolved.setVisibility(View.VISIBLE);
			holder.tvVerified.setVisibility(View.VISIBLE);
			for (GADrawingStatusVO gaStatusVo : statusVOs) {
				// Names other than the three cases are ignored. A null name, or a colour string
				// Color.parseColor rejects, throws into the outer catch and leaves the rest of the
				// row unbound.
				switch (gaStatusVo.getStatusName()) {
				case "Open":
					holder.tvOpen.setText(String.format("%s", gaStatusVo.getStatusCount()));
					if (gaStatusVo.getFontColor() != null) {
						holder.tvOpen.setTextColor(Color.parseColor(gaStatusVo.getFontColor()));
					}
					if (gaStatusVo.getBgColor() != null) {
						setBackGroundColor(holder.tvOpen, Color.parseColor(gaStatusVo.getBgColor()));
					}
					break;
				case "Resolved":
					holder.tvResolved.setText(String.format("%s", gaStatusVo.getStatusCount()));
					if (gaStatusVo.getFontColor() != null) {
						holder.tvResolved.setTextColor(Color.parseColor(gaStatusVo.getFontColor()));
					}
					if (gaStatusVo.getBgColor() != null) {
						setBackGroundColor(holder.tvResolved, Color.parseColor(gaStatusVo.getBgColor()));
					}
					break;
				case "Verified":
					holder.tvVerified.setText(String.format("%s", gaStatusVo.getStatusCount()));
					if (gaStatusVo.getFontColor() != null) {
						holder.tvVerified.setTextColor(Color.parseColor(gaStatusVo.getFontColor()));
					}
					if (gaStatusVo.getBgColor() != null) {
						setBackGroundColor(holder.tvVerified, Color.parseColor(gaStatusVo.getBgColor()));
					}
					break;
				}
			}
		} else {
			holder.tvOpen.setVisibility(View.GONE);
			holder.tvResolved.setVisibility(View.GONE);
			holder.tvVerified.setVisibility(View.GONE);
		}
		// Selected rows get a dark grey background and a checked box; all other rows are reset to
		// light.
		if(mSelection.get(position) != null)
		{
			holder.cbSelect.setChecked(true);
			view.setBackgroundColor(activity.getResources().getColor(android.R.color.darker_gray));	
		}else
		{  
			view.setBackgroundColor(activity.getResources().getColor(android.R.color.background_light));
			holder.cbSelect.setChecked(false);	
		}
		
		if (locations.isMarkOffline()) {
			// Status "1" swaps the pin for the progress donut showing getSyncProccess; an unknown
			// status hides both indicators, and a null status throws into the outer catch.
			switch (locations.getLastSyncStatus().toLowerCase()) {
				case "0":
					holder.dpProcess.setVisibility(View.GONE);
					holder.ivOffline.setVisibility(View.VISIBLE);
					holder.ivOffline.setImageResource(R.drawable.pushpingrey);

					break;
				case "1":
					holder.ivOffline.setVisibility(View.GONE);
					holder.dpProcess.setVisibility(View.VISIBLE);
					holder.dpProcess.setProgress(locations.getSyncProccess());
					holder.dpProcess.setAttributeResourceId(R.drawable.pushpinblue);

					break;
				case "2":
					holder.dpProcess.setVisibility(View.GONE);
					holder.ivOffline.setVisibility(View.VISIBLE);
					holder.ivOffline.setImageResource(R.drawable.pushpin_green);
					break;
				default:
					holder.ivOffline.setVisibility(View.GONE);
					break;
			}
		} else {
			holder.ivOffline.setVisibility(View.GONE);
		}


		
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
	
	/**
	 * Makes this the only selected position in the map; mSelectedItems and selection mode are not
	 * touched.
	 */
	public void setSelectedPosition(int position){
		this.mSelection.clear();
		this.selected_position=position;
		this.mSelection.put(position, true);
		notifyDataSetChanged();
	}
	
	private void setBackGroundColor(View view, int backGroundColor) {
		// Requires the view's background to be a GradientDrawable, otherwise the cast throws and
		// getView's catch stops binding the row.
		GradientDrawable shape = (GradientDrawable) view.getBackground();
		shape.setColor(backGroundColor);
	}
	
	public interface ILocationListAdapterOperationListener	{
		public void onOfflineLocationsSelected(ArrayList<FilesFolderListVO> selectedItems, boolean isMarkOffline, boolean doSync);
	}

	public ArrayList<FilesFolderListVO> getSelectedItems() {
		return mSelectedItems;
	}

	/**
	 * True when either defect filter key holds a non-empty string.
	 */
	private boolean isDefectFrom() {
		if ((ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value") != null
				&& ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value").length() > 0) || 
				(ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value_without_filter") != null
						&& ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value_without_filter").length() > 0)) {
			return true;
		}
		return false;
	}

}
