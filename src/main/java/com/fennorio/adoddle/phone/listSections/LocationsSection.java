/*
 * Lists location folders as rows with a title, optional Open/Resolved/Verified defect counters, a
 * sync progress donut, an offline pin and a selection checkbox. The counters appear only when the
 * application filter map holds a non-empty defect form-type value. Binding sets the row background
 * in several steps that override each other: first the internal index map, then the offline state,
 * and finally the isSelected flag passed in by the caller. Clicks and long clicks forward the item
 * and its index to IPhoneListFragListener. The header is switched off, and the footer is hidden on
 * every bind.
 */
package com.fennorio.adoddle.phone.listSections;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.dms.GADrawingStatusVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneListFragListener;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.selector.SwappingHolder;
import com.fennorio.adoddle.views.SyncDonutProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationsSection extends Section {
    private final IPhoneListFragListener mOnPerFormClick;
    private final String sectionName;
    private boolean isInActionMode;
    private ArrayList<FilesFolderListVO> locationData = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Public and read only by getContentItemsTotal. Setting it to false makes the section report
     * zero rows.
     */
    public boolean expanded = true;
    /**
     * The default instance is replaced by the selector passed to the constructor, and that
     * selector is handed to every LocationHolder.
     */
    private MultiSelector multiSelector = new MultiSelector();
    /**
     * Maps a row index to true. Binding only checks whether a key exists.
     * addSelectedDataAtPosition adds one key, while removeSelectedDataAtPosition empties the whole
     * map.
     */
    private final HashMap<Integer, Boolean> mSelectionMap = new HashMap<>();

    public LocationsSection(Context context, int position, String sectionName, int viewType, ArrayList<FilesFolderListVO> locationData, MultiSelector selector, int headerType, int sectionType,
                            final IPhoneListFragListener pOnPerFormClick) {
        super(context, headerType, sectionType);
        this.sectionName = sectionName;
        // Stores the caller's list by reference, so clearData empties the caller's list as well.
        this.locationData = locationData;
        this._context = context;
        this.inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.multiSelector = selector;
        this.mOnPerFormClick = pOnPerFormClick;
        setHasHeader(false);
    }

    public ArrayList<FilesFolderListVO> getLocationData() {
        return locationData;
    }

    public void setLocationData(ArrayList<FilesFolderListVO> locationData) {
        this.locationData = locationData;
    }

    @Override
    public int getContentItemsTotal() {
        // When expanded is false the count is 0, so the rows are removed while locationData keeps
        // its items.
        return expanded ? locationData.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view, ViewGroup parent) {
        // The passed-in view is ignored and a fresh row is inflated.
        view = inflater.inflate(R.layout.location_list_item_row, parent, false);
        LocationHolder holder = new LocationHolder(view, multiSelector);
        return holder;

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int index, boolean isSelected) {
        try {
            LocationHolder locationHolder = (LocationHolder) holder;

            locationHolder.cbSelect.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);
            // Title and counters are bound only when the title is non-empty. Otherwise the
            // title is cleared and the counters are hidden.
            if(locationData != null && locationData.get(position) != null &&  locationData.get(position).getFolder_title() != null && !locationData.get(position).getFolder_title().isEmpty()) {
                locationHolder.tvLocationTitle.setText(locationData.get(position).getFolder_title());
                List<GADrawingStatusVO> statusCountList = locationData.get(position).getPfLocationTreeDetail().getStatusCountList();
                // The counters show only when the item has a status list and isDefectFrom is true.
                // Otherwise all three are hidden.
                if (statusCountList != null && isDefectFrom()) {
                    locationHolder.tvOpen.setVisibility(View.VISIBLE);
                    locationHolder.tvResolved.setVisibility(View.VISIBLE);
                    locationHolder.tvVerified.setVisibility(View.VISIBLE);
                    for (GADrawingStatusVO model : statusCountList) {
                        // The match on status name is exact and case-sensitive. Other names leave
                        // every counter untouched, so a counter with no matching entry keeps its
                        // text from the view's previous bind.
                        switch (model.getStatusName()) {
                            case "Open":
                                locationHolder.tvOpen.setText(String.format("%s", model.getStatusCount()));
                                if (model.getFontColor() != null) {
                                    // Color.parseColor accepts forms such as "#RRGGBB" or
                                    // "#AARRGGBB" and throws IllegalArgumentException for anything
                                    // it cannot parse. That exception ends binding through the
                                    // catch below.
                                    locationHolder.tvOpen.setTextColor(Color.parseColor(model.getFontColor()));
                                }
                                if (model.getBgColor() != null) {
                                    setBackGroundColor(locationHolder.tvOpen, Color.parseColor(model.getBgColor()));
                                }
                                break;
                            case "Resolved":
                                locationHolder.tvResolved.setText(String.format("%s", model.getStatusCount()));
                                if (model.getFontColor() != null) {
                                    locationHolder.tvResolved.setTextColor(Color.parseColor(model.getFontColor()));
                                }
                                if (model.getBgColor() != null) {
                                    setBackGroundColor(locationHolder.tvResolved, Color.parseColor(model.getBgColor()));
                                }
                                break;
                            case "Verified":
                                locationHolder.tvVerified.setText(String.format("%s", model.getStatusCount()));
                                if (model.getFontColor() != null) {
                                    locationHolder.tvVerified.setTextColor(Color.parseColor(model.getFontColor()));
                                }
                                if (model.getBgColor() != null) {
                                    setBackGroundColor(locationHolder.tvVerified, Color.parseColor(model.getBgColor()));
                                }
                                break;

                        }

                    }
                } else {
                    locationHolder.tvOpen.setVisibility(View.GONE);
                    locationHolder.tvResolved.setVisibility(View.GONE);
                    locationHolder.tvVerified.setVisibility(View.GONE);
                }
            } else {
                locationHolder.tvLocationTitle.setText("");
                locationHolder.tvOpen.setVisibility(View.GONE);
                locationHolder.tvResolved.setVisibility(View.GONE);
                locationHolder.tvVerified.setVisibility(View.GONE);
            }
            // Sync progress and offline state below are looked up by index, while the
            // title and counters above use the item position.
            locationHolder.dpProcess.setProgress(locationData.get(index).getSyncProccess());

            // An index in the selection map grays the row and shows the blue pin. The offline
            // block and the isSelected check below can still override both.
            if (mSelectionMap.get(index) != null) {
                locationHolder.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.darker_gray));
                locationHolder.ivOffline.setVisibility(View.VISIBLE);
                locationHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
                locationHolder.dpProcess.setAttributeResourceId(R.drawable.pushpinblue);
            }


            // For an item marked offline, lastSyncStatus picks what is shown: "0" gives the grey
            // pin, "1" the green pin, "2" the donut with progress and the blue resource, and any
            // other value hides both. Items not marked offline hide both.
            if (locationData.get(index).isMarkOffline()) {
                locationHolder.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));
                if (locationData.get(index).getLastSyncStatus().equalsIgnoreCase("0")) {
                    locationHolder.dpProcess.setVisibility(View.GONE);
                    locationHolder.ivOffline.setVisibility(View.VISIBLE);
                    locationHolder.ivOffline.setImageResource(R.drawable.pushpingrey);


                } else if (locationData.get(index).getLastSyncStatus().equalsIgnoreCase("1")) {
                    locationHolder.dpProcess.setVisibility(View.GONE);
                    locationHolder.ivOffline.setVisibility(View.VISIBLE);
                    locationHolder.ivOffline.setImageResource(R.drawable.pushpin_green);

                } else if (locationData.get(index).getLastSyncStatus().equalsIgnoreCase("2")) {
                    locationHolder.ivOffline.setVisibility(View.GONE);
                    locationHolder.dpProcess.setVisibility(View.VISIBLE);
                    locationHolder.dpProcess.setProgress(locationData.get(index).getSyncProccess());
                    locationHolder.dpProcess.setAttributeResourceId(R.drawable.pushpinblue);

                } else {
                    locationHolder.ivOffline.setVisibility(View.GONE);
                    locationHolder.dpProcess.setVisibility(View.GONE);

                }


            } else {
                locationHolder.ivOffline.setVisibility(View.GONE);
                locationHolder.dpProcess.setVisibility(View.GONE);

            }


            // The isSelected flag is applied last, so it alone decides the final background and
            // the checkbox state.
            if (isSelected) {
                locationHolder.cbSelect.setChecked(true);
                locationHolder.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.darker_gray));

            } else {
                locationHolder.cbSelect.setChecked(false);
                locationHolder.rootView.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));
            }

            locationHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no normal click follows it.
                    mOnPerFormClick.onLongClickItemClick(locationData.get(position), index);
                    return true;
                }
            });
            locationHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnPerFormClick.onClickItemClick(locationData.get(position), index);
                }
            });
        }catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * Because && binds tighter than ||, this is true when either filter key maps to a non-empty
     * string. For example, an empty first value and "Defect" under the second key gives true.
     */
    private boolean isDefectFrom() {
        return ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value") != null &&
                ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value").length() > 0
                || (ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value_without_filter") != null &&
                ApplicationStore.getFilterMap().get("defect_filter_form_type_name_value_without_filter").length() > 0);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View headerView, ViewGroup parent) {
        headerView = inflater.inflate(R.layout.phone_location_defect_list_header_item_row, parent, false);
        return new HeaderView(headerView);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup parent) {
        return new FooterView(inflater.inflate(R.layout.progress_bar_footer, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderView rawHeaderViewHolder = (HeaderView) holder;
        rawHeaderViewHolder.txtHeader.setText(sectionName);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        ((FooterView) holder).rootView.setVisibility(View.GONE);

    }

    public void addSelectedDataAtPosition(int index) {
        mSelectionMap.put(index, true);

    }

    /**
     * Clears every entry, not only this index, and turns off markOffline on the item at index. On
     * its next bind that item takes the not-offline branch, and its pin and donut are hidden.
     */
    public void removeSelectedDataAtPosition(Integer index) {
        mSelectionMap.clear();
        locationData.get(index).setIsMarkOffline(false);
    }

    @Override
    protected void clearData() {
        if (locationData != null) {
            locationData.clear();
        }
    }

    class LocationHolder extends SwappingHolder {
        private final View rootView;
        public final TextView tvLocationTitle;
        public final TextView tvVerified;
        public final TextView tvResolved;
        public final TextView tvOpen;
        public final ImageView ivOffline;
        private SyncDonutProgress dpProcess;
        public final CheckBox cbSelect;

        public LocationHolder(View itemView, MultiSelector selector) {
            super(itemView, selector);
            rootView = itemView;
            tvLocationTitle = (TextView) itemView.findViewById(R.id.tvLocationTitle);
            tvVerified = (TextView) itemView.findViewById(R.id.tvVerified);
            tvResolved = (TextView) itemView.findViewById(R.id.tvResolved);
            tvOpen = (TextView) itemView.findViewById(R.id.tvOpen);
            ivOffline = itemView.findViewById(R.id.ivOffline);
            // Made visible here, but every bind sets this pin's visibility again from the item's
            // state.
            ivOffline.setVisibility(View.VISIBLE);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            dpProcess = itemView.findViewById(R.id.dpProcess);
            dpProcess.setShowText(false);
            cbSelect.setFocusable(false);
        }
    }

    class HeaderView extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView txtHeader;

        public HeaderView(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.txtHeader = (TextView) itemView.findViewById(R.id.txtheader);
        }
    }

    private class FooterView extends RecyclerView.ViewHolder {
        final View rootView;

        public FooterView(View view) {
            super(view);
            rootView = view;
        }

    }

    /**
     * The resId parameter actually receives a colour int from Color.parseColor. The view's
     * background must be a GradientDrawable, or the cast throws ClassCastException.
     */
    private void setBackGroundColor(View v, int resId) {
        GradientDrawable gradientDrawable = (GradientDrawable) v.getBackground();
        gradientDrawable.setColor(resId);
    }

    /**
     * Read only during binding, so the checkbox visibility changes only after the rows are
     * rebound.
     */
    public void setIsInActionMode(boolean pIsInActionMode) {
        this.isInActionMode = pIsInActionMode;
    }
}
