/*
 * Flattens ordered location and defect sections into one RecyclerView list and tracks which rows
 * are selected. Sections are registered with addSections; getItemCount, getItemViewType,
 * onBindViewHolder and the private lookups each walk the visible sections in insertion order,
 * summing item totals to find which section owns a flat position and where it falls inside it.
 * Each section owns a block of five view type numbers, so onCreateViewHolder can route a view type
 * back to its section. Selection is kept per kind as a map keyed by flat position, which drives
 * row binding, and a list of models, which callers read back and CheckMixedSelection inspects.
 */
package com.fennorio.adoddle.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.LocationsDefectsCombineVO;
import com.fennorio.adoddle.phone.listSections.DefectsSection;
import com.fennorio.adoddle.phone.listSections.LocationsSection;
import com.fennorio.adoddle.phone.listSections.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneAdapter_LocationDefectList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Base section item view types
    private static final int VIEW_TYPE_HEADER = 0;
    /**
     * Offsets added to a section's base view type; onCreateViewHolder subtracts the base to get
     * one of these back and rejects any other offset.
     */
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM_LOADED = 2;

    // Number of view types reserved per section
    private static final int VIEW_TYPE_QTY = 5;

    /**
     * Sections keyed by the key given to addSections; insertion order is the display order that
     * every position walk relies on.
     */
    private LinkedHashMap<Integer, Section> sectionData = new LinkedHashMap<>();
    /**
     * Base view type of each section, keyed like sectionData: the first section added gets 0, the
     * second 5, and so on, so offsets 0 to 4 of each block belong to one section.
     */
    private HashMap<Integer, Integer> sectionViewTypeNumbers = new HashMap<>();
    private int viewTypeCount = 0;
    /**
     * Keys are flat adapter positions of selected location rows; only presence matters, as every
     * stored value is true.
     */
    private final HashMap<Integer, Boolean> selectedItemHashMap = new HashMap<>();
    /**
     * Same as the location map, for selected defect rows.
     */
    private final HashMap<Integer, Boolean> selectedDefectItemHashMap = new HashMap<>();
    /**
     * Selected location models in selection order; getSelectedData hands out this same list.
     */
    private final ArrayList<FilesFolderListVO> listSelectedData = new ArrayList<>();
    private final ArrayList<FormDetailsVO> listDefectSelectedData = new ArrayList<>();
    /**
     * Offline flag of the first selected location, set by CheckMixedSelection; it is null until a
     * location has been seen, and clearSelection treats null like true.
     */
    private Boolean isCurrentMarkAsOffline;
    /**
     * Last mixed-selection result, kept between calls, so an empty selection reports whatever was
     * stored before.
     */
    private Boolean isMixedSelected;

    public PhoneAdapter_LocationDefectList(LocationsDefectsCombineVO locationsDefectsCombineVO) {

    }




    /**
     * Records a location row and returns the refreshed mixed-selection map; notifyDataSetChanged
     * makes every row rebind against the updated position map.
     */
    public HashMap<String, Boolean> setSelectedItem(int position, FilesFolderListVO model) {
        selectedItemHashMap.put(position, true);
        listSelectedData.add(model);
        this.notifyDataSetChanged();
        return CheckMixedSelection();
    }

    /**
     * Records a defect row the same way but runs no mixed-selection check.
     */
    public void setSelectedItem(int position, FormDetailsVO model) {
        selectedDefectItemHashMap.put(position, true);
        listDefectSelectedData.add(model);
        this.notifyDataSetChanged();
    }

    public HashMap<String, Boolean> removeSelected(int position, FilesFolderListVO model) {
        selectedItemHashMap.remove(position);
        // ArrayList.remove drops only the first element equal to model, so a model added twice
        // stays in the list once.
        listSelectedData.remove(model);
        this.notifyDataSetChanged();
        return CheckMixedSelection();
    }

    /**
     * Removes every selected defect whose form id matches the model's, ignoring case, so a
     * different FormDetailsVO instance for the same form still clears it.
     */
    public void removeSelected(int position, FormDetailsVO model) {
        selectedDefectItemHashMap.remove(position);
        Iterator<FormDetailsVO> iter = listDefectSelectedData.iterator();
        while (iter.hasNext()) {
            if (iter.next().getFormId().equalsIgnoreCase(model.getFormId()))
                iter.remove();
        }
        this.notifyDataSetChanged();
    }

    public int getSelectedDefectCount() {
        // Counts selected defect positions from the map, not from the model list.
        return selectedDefectItemHashMap.size();
    }


    /**
     * Reports whether the selected locations can share one offline action. The first item fixes
     * isCurrentMarkAsOffline; each item's own value is true only if it is marked offline and can
     * also be removed from offline. Example: A offline and removable, then B not offline: A gives
     * true against true, B gives false against true, so the map holds only isMixedSelected=true.
     * Any item with sync status "2" returns mixed at once. Only a loop that runs to the end adds
     * isRemoveFromOffline.
     */
    public HashMap<String, Boolean> CheckMixedSelection() {
        isCurrentMarkAsOffline = null;
        HashMap<String, Boolean> map = new HashMap<>();
        try {
            for (FilesFolderListVO filesFolderListVO : listSelectedData) {
                if (isCurrentMarkAsOffline == null) {
                    isCurrentMarkAsOffline = filesFolderListVO.isMarkOffline();
                }

                boolean isRemoveFromOffline = filesFolderListVO.isMarkOffline();
                if (isRemoveFromOffline)
                    isRemoveFromOffline = filesFolderListVO.isCanRemoveOffline();

                if (filesFolderListVO.getLastSyncStatus().equalsIgnoreCase("2")) {
                    isMixedSelected = true;
                    map.put("isMixedSelected", isMixedSelected);
                    return map;
                } else if (isCurrentMarkAsOffline != isRemoveFromOffline) {
                    isMixedSelected = true;
                    map.put("isMixedSelected", isMixedSelected);
                    return map;
                } else {
                    isMixedSelected = false;
                }
            }
            // Reached when no item was mixed; with an empty selection isRemoveFromOffline is null
            // here.
            map.put("isMixedSelected", isMixedSelected);
            map.put("isRemoveFromOffline", isCurrentMarkAsOffline);
        } catch (Exception e) {
            // An exception, such as equalsIgnoreCase on a null sync status, leaves the map holding
            // only what was put before it.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Defect rows are never sites; any other row is cast to a location section and read at its
     * index within that section.
     */
    public boolean isSite(int position) {
        if (getSectionForPosition(position) instanceof DefectsSection) {
            return false;
        }
        return ((LocationsSection) getSectionForPosition(position)).getLocationData().get(getSectionPosition(position)).getPfLocationTreeDetail().isSite();
    }


    public boolean isForSync() {
        // Inverse of the first selected location's offline flag as left by the last
        // CheckMixedSelection.
        return !isCurrentMarkAsOffline;
    }

    public boolean isMarkedOfffline(int position) {
        // True when the location at this flat position is marked offline or can be removed from
        // offline; the position must fall in a location section for the cast.
        return ((LocationsSection) getSectionForPosition(position)).getLocationData().get(getSectionPosition(position)).isCanRemoveOffline() ||
                ((LocationsSection) getSectionForPosition(position)).getLocationData().get(getSectionPosition(position)).isMarkOffline();
    }

    public ArrayList<FilesFolderListVO> getSelectedData() {
        // Before returning, marks every location in the section stored under key 0 whose title
        // matches a selected one, ignoring case: removable from offline, sync status "2", sync
        // process 0. Only that section is touched, and the returned list is the live selection
        // list itself.
        Section section = sectionData.get(0);
        if (section instanceof LocationsSection) {
            for (FilesFolderListVO filesFolderListVO : ((LocationsSection) section).getLocationData()) {
                for (FilesFolderListVO folderListVO : listSelectedData) {
                    if (filesFolderListVO.getFolder_title().equalsIgnoreCase(folderListVO.getFolder_title())) {
                        filesFolderListVO.setCanRemoveOffline(true);
                        filesFolderListVO.setLastSyncStatus("2");
                        filesFolderListVO.setSyncProccess(0);
                    }
                }
            }
        }

        return listSelectedData;
    }

    public ArrayList<FormDetailsVO> getDefectSelectedData() {
        // Returns the live list, so later selection changes show through it.
        return listDefectSelectedData;
    }

    public void clearSelection() {
        // With no offline flag recorded, or with the first selection offline, selected locations
        // are taken out of offline; otherwise they are marked offline and removable. Both branches
        // empty the position map entry by entry, then cleardata empties the model list and
        // refreshes.
        if (isCurrentMarkAsOffline == null || isCurrentMarkAsOffline) {
            removeSelectionsToList(selectedItemHashMap);
        } else {
            Iterator<Map.Entry<Integer, Boolean>> iter = selectedItemHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                System.out.println(entry.getKey() + " = " + entry.getValue());
                ((LocationsSection) getSectionForPosition(entry.getKey())).addSelectedDataAtPosition(entry.getKey());
                ((LocationsSection) getSectionForPosition(entry.getKey())).getLocationData().get(getSectionPosition(entry.getKey())).setIsMarkOffline(true);
                ((LocationsSection) getSectionForPosition(entry.getKey())).getLocationData().get(getSectionPosition(entry.getKey())).setCanRemoveOffline(true);
                // Removing through the iterator avoids ConcurrentModificationException while the
                // map is being walked.
                iter.remove();

            }
        }
        cleardata();
    }


    public void cleardata() {
        // Drops location selection only; defect selection is cleared by clearDefectSelection.
        selectedItemHashMap.clear();
        listSelectedData.clear();
        this.notifyDataSetChanged();
    }

    public void clearDefectSelection() {
        selectedDefectItemHashMap.clear();
        listDefectSelectedData.clear();
        this.notifyDataSetChanged();
    }


    /**
     * Walks selectedItemHashMap, unselecting each position in its location section and resetting
     * that location's offline flags and sync process to 0.
     */
    private void removeSelectionsToList(HashMap<Integer, Boolean> map) {
        Iterator<Map.Entry<Integer, Boolean>> iter = selectedItemHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            System.out.println(entry.getKey() + " = " + entry.getValue());
            ((LocationsSection) getSectionForPosition(entry.getKey())).removeSelectedDataAtPosition(entry.getKey());
            ((LocationsSection) getSectionForPosition(entry.getKey())).getLocationData().get(getSectionPosition(entry.getKey())).setIsMarkOffline(false);
            ((LocationsSection) getSectionForPosition(entry.getKey())).getLocationData().get(getSectionPosition(entry.getKey())).setCanRemoveOffline(false);
            ((LocationsSection) getSectionForPosition(entry.getKey())).getLocationData().get(getSectionPosition(entry.getKey())).setSyncProccess(0);
            iter.remove();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Finds the section whose block of five view types contains viewType and inflates by the
        // offset. Example: with two sections added the second has base 5, so view type 7 gives
        // offset 2 and an item holder from that section. A header with no resource id throws
        // NullPointerException, offsets 3 and 4 throw IllegalArgumentException, and a view type in
        // no block returns null.
        RecyclerView.ViewHolder holder = null;
        for (Map.Entry<Integer, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            if (viewType >= entry.getValue() && viewType < entry.getValue() + VIEW_TYPE_QTY) {
                Section section = sectionData.get(entry.getKey());
                int type = viewType - entry.getValue();
                Integer resId;
                switch (type) {
                    case VIEW_TYPE_HEADER:
                        resId = section.getHeaderResourceId();
                        if (resId == null) throw new NullPointerException("Missing 'header' resource id");
                        View headerView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
                        holder = section.getHeaderViewHolder(headerView, parent);
                        break;
                    case VIEW_TYPE_FOOTER:
                        int resIdFooter = section.getItemResourceId();
                        View footerView = LayoutInflater.from(parent.getContext()).inflate(resIdFooter, parent, false);
                        holder = section.getFooterViewHolder(footerView, parent);
                        break;
                    case VIEW_TYPE_ITEM_LOADED:
                        int resIdItem = section.getItemResourceId();
                        View itemView = LayoutInflater.from(parent.getContext()).inflate(resIdItem, parent, false);
                        holder = section.getItemViewHolder(itemView, parent);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid viewType");
                }
            }

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Walks visible sections to find the one covering position, then binds its header, footer
        // or content row and returns. Content rows get their index inside the section and a
        // selected flag read by flat position.
        try {
            int sectionItemsTotal;
            int sectionsPositionStart = 0;

            for (final HashMap.Entry<Integer, Section> entry : sectionData.entrySet()) {
                final Section section = entry.getValue();

                if (!section.isVisible())
                    continue;

                sectionItemsTotal = section.getSectionItemsTotal();

                if (position >= sectionsPositionStart && position <= (sectionsPositionStart + sectionItemsTotal - 1)) {
                    //If has header and current position is the first position in this section, which means is
                    // the header
                    if (section.hasHeader() && position == sectionsPositionStart) {
                        // Tapping a header flips its section's expanded flag; the full refresh
                        // then recomputes counts and view types for every row.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (section instanceof LocationsSection)
                                    ((LocationsSection) section).expanded = !((LocationsSection) section).expanded;
                                else
                                    ((DefectsSection) section).expanded = !((DefectsSection) section).expanded;
                                notifyDataSetChanged();
                            }
                        });
                        getSectionForPosition(position).onBindHeaderViewHolder(holder);
                        return;
                    }

                    //If has footer and current position is the last position in this section, which means is
                    // the footer
                    if (section.hasFooter() && position == (sectionsPositionStart + sectionItemsTotal - 1)) {
                        getSectionForPosition(position).onBindFooterViewHolder(holder);
                        return;
                    }

                    // The selection map consulted depends on the section type, so location and
                    // defect selections never affect each other's rows.
                    if (section instanceof LocationsSection)
                        getSectionForPosition(position)
                                .onBindContentViewHolder(holder, getSectionPosition(position), position, selectedItemHashMap.get(position) != null);
                    else
                        getSectionForPosition(position)
                                .onBindContentViewHolder(holder, getSectionPosition(position), position, selectedDefectItemHashMap.get(position) != null);
                    return;
                }

                // Hidden sections were skipped above, so only visible sections advance the start.
                sectionsPositionStart += sectionItemsTotal;
            }
        } catch (Exception e) {
            // Exceptions from binding are printed and then fall through to the throw below.
            e.printStackTrace();
        }

        // Reached when no visible section covers position or binding threw, since every successful
        // branch returns first.
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public int getItemCount() {
        // Hidden sections add nothing, so this total matches the range the position walks accept.
        int itemCount = 0;
        for (HashMap.Entry<Integer, Section> entry : sectionData.entrySet()) {

            Section value = entry.getValue();
            if (!value.isVisible())
                continue;

            itemCount += value.getSectionItemsTotal();
        }
        return itemCount;
    }

    public Section getDataFromMapForPosition(int position) {
        // Looks up by the section key given to addSections, not by flat row position.
        return sectionData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: section A visible with a header and 4 rows total covers positions 0 to 3, so
        // position 0 returns A's base plus 0. Position 5 falls in the next visible section,
        // starting at 4; if that section has a header and 4 rows, 5 returns its base plus 2, and 7
        // returns base plus 1 when it has a footer.
        int sectionItemsTotal;
        int sectionsPositionStart = 0;

        for (HashMap.Entry<Integer, Section> entry : sectionData.entrySet()) {

            Section section = entry.getValue();

            if (!section.isVisible())
                continue;

            sectionItemsTotal = section.getSectionItemsTotal();

            if (position >= sectionsPositionStart && position <= (sectionsPositionStart + sectionItemsTotal - 1)) {
                int viewTypePosition = sectionViewTypeNumbers.get(entry.getKey());
                //If has header and current position is the first position in this section, which means is
                // the header
                if (section.hasHeader() && position == sectionsPositionStart)
                    return viewTypePosition + VIEW_TYPE_HEADER;

                //If has footer and current position is the last position in this section, which means is
                // the footer
                if (section.hasFooter() && position == (sectionsPositionStart + sectionItemsTotal - 1))
                    return viewTypePosition + VIEW_TYPE_FOOTER;

                return viewTypePosition + VIEW_TYPE_ITEM_LOADED;
            }

            sectionsPositionStart += sectionItemsTotal;
        }

        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Stores the section under key and reserves the next five view types for it; reusing a key
     * replaces the section and gives it a fresh block, as viewTypeCount only grows.
     */
    public void addSections(int position, Section section) {
        sectionData.put(position, section);
        sectionViewTypeNumbers.put(position, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    /**
     * Same walk as getItemViewType; a position at or past the visible total throws
     * IndexOutOfBoundsException.
     */
    private Section getSectionForPosition(int position) {
        int sectionItemsTotal;
        int sectionsPositionStart = 0;

        for (HashMap.Entry<Integer, Section> entry : sectionData.entrySet()) {

            Section section = entry.getValue();

            if (!section.isVisible())
                continue;

            sectionItemsTotal = section.getSectionItemsTotal();

            if (position >= sectionsPositionStart && position <= (sectionsPositionStart + sectionItemsTotal - 1)) {
                return section;
            }

            sectionsPositionStart += sectionItemsTotal;
        }

        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Converts a flat position to an index within its section, subtracting one more when the
     * section has a header. Example: a section starting at 4 with a header maps position 6 to 6 -
     * 4 - 1 = 1, and its header at 4 to -1.
     */
    private int getSectionPosition(int position) {
        int sectionItemsTotal;
        int sectionsPositionStart = 0;

        for (HashMap.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();

            if (!section.isVisible())
                continue;

            sectionItemsTotal = section.getSectionItemsTotal();

            if (position >= sectionsPositionStart && position <= (sectionsPositionStart + sectionItemsTotal - 1)) {
                return position - sectionsPositionStart - (section.hasHeader() ? 1 : 0);
            }

            sectionsPositionStart += sectionItemsTotal;
        }

        throw new IndexOutOfBoundsException("Invalid position");
    }

    public boolean isSelected(int position) {
        // Answers from the position map, so it tells whether a row position is selected, not which
        // model is.
        return selectedItemHashMap.get(position) != null;
    }

    public boolean isDefectSelected(int position) {
        return selectedDefectItemHashMap.get(position) != null;
    }

}
