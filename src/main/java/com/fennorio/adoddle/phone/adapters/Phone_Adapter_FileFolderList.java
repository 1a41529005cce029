/*
 * Shows a list built from sections, each with an optional header and footer row, and tracks which
 * rows the user has selected. Sections are registered through addSections and each gets its own
 * block of five view-type values. getItemCount, getItemViewType, onBindViewHolder and the private
 * lookups all walk the visible sections in the order they were first added, adding up their row
 * totals to turn an adapter position into a section and a position inside it. Selection is kept
 * twice, as a set of positions and as a list of items. Every select or deselect reruns two checks,
 * returns their flags as one map and keeps them for isFile, isWatching and isForSync.
 */
package com.fennorio.adoddle.phone.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.phone.listSections.FileFolderSections;
import com.fennorio.adoddle.phone.listSections.Section;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lint suppression covers the Integer-keyed HashMaps below.
 */
@SuppressLint("UseSparseArrays")
public class Phone_Adapter_FileFolderList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // maps the section and item position to a viewType value
    private static final int VIEW_TYPE_HEADER = 0x00;
    /**
     * Header, footer and item are offsets 0, 1 and 2 from a section's base view type.
     */
    private static final int VIEW_TYPE_FOOTER = 0x01;
    private static final int VIEW_TYPE_ITEM_LOADED = 0x02;
    /**
     * Width of each section's view-type block, so section bases step by 5.
     */
    private static final int VIEW_TYPE_QTY = 5;
    // holds the handlers and views for each section
    private LinkedHashMap<Integer, Section> sectionData;
    // maps each section key to its first view type value
    private HashMap<Integer, Integer> sectionViewTypeNumbers;
    /**
     * Selected rows keyed by adapter position; only the presence of a key matters, since the
     * stored value is always true.
     */
    private HashMap<Integer,Boolean> selectedItemHashMap;
    /**
     * Selected items in the order they were selected; both selection checks walk this list.
     */
    private ArrayList<FilesFolderListVO> listSelectedData;
    /**
     * Next free base view type, raised by VIEW_TYPE_QTY on each addSections call.
     */
    private int viewTypeCount = 0;
    /**
     * Outcome of the last CheckMixedSelection run; it stays null until the first select or
     * deselect.
     */
    private Boolean isMixedSelected;

    /**
     * Flags left by the last getWatchListSelection and CheckMixedSelection runs; they are null
     * until a select or deselect happens.
     */
    private Boolean IsWatchSelectionMixed;
    private Boolean IsWatching;
    private Boolean isCurrentMarkAsOffline;
    private Boolean isMixedFileFolder;
    /**
     * Online state handed to a section just before it binds a row; it starts from CommonUtilities
     * at construction and changes through setIsOnline.
     */
    private boolean isOnline = true;


    public Phone_Adapter_FileFolderList(Activity activity){
        sectionData = new LinkedHashMap<>();
        selectedItemHashMap= new HashMap<>();
        sectionViewTypeNumbers = new HashMap<>();
        listSelectedData = new ArrayList<>();
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // Finds the section whose block from base to base + 4 holds viewType. Example: with keys 0
        // and then 1 added, the bases are 0 and 5, so viewType 7 falls in key 1's block and 7 - 5
        // = 2 builds an item holder.
        for (Map.Entry<Integer, Integer> entry : sectionViewTypeNumbers.entrySet()) {

            // is within section
            if (viewType >= entry.getValue() && viewType < entry.getValue() + VIEW_TYPE_QTY) {

                Section section = sectionData.get(entry.getKey());

                switch (viewType - entry.getValue()) {
                    case VIEW_TYPE_HEADER:
                        Integer layoutResourceId = section.getHeaderResourceId();
                        if (layoutResourceId == null)
                            throw new NullPointerException("Missing 'header' resource id");

                        viewHolder = section.getHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false), parent);
                        break;
                    case VIEW_TYPE_FOOTER:
                        // The footer holder is inflated from the section's item layout.
                        viewHolder = section.getFooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(section.getItemResourceId(), parent, false), parent);
                        break;
                    case VIEW_TYPE_ITEM_LOADED:
                        viewHolder = section.getItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(section.getItemResourceId(), parent, false), parent);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid viewType");
                }

                break;
            }

        }

        // This stays null only when no section's block contains viewType.
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // offset is the adapter position of the current visible section's first row; hidden
            // sections add nothing, which matches getItemCount.
            int offset = 0;
            for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
                Section section = entry.getValue();
                if (!section.isVisible()) {
                    continue;
                }
                int sectionItemsTotal = section.getSectionItemsTotal();
                // A section covers positions offset to offset + total - 1, so its total counts its
                // header and footer rows as well as its items.
                if (position >= offset && position <= offset + sectionItemsTotal - 1) {
                    if (section.hasHeader() && position == offset) {
                        // bind header; tapping it toggles the section's expanded state
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((FileFolderSections) section).expanded = !((FileFolderSections) section).expanded;
                                notifyDataSetChanged();
                            }
                        });

                        // isOnline is pushed into the section right before each bind, so a single
                        // full refresh in setIsOnline reaches every row.
                        getSectionForPosition(position).setIsOnline(isOnline);
                        getSectionForPosition(position).onBindHeaderViewHolder(holder);
                        return;
                    } else if (section.hasFooter() && position == (offset + sectionItemsTotal - 1)) {
                        // bind footer
                        getSectionForPosition(position).setIsOnline(isOnline);
                        getSectionForPosition(position).onBindFooterViewHolder(holder);
                        return;
                    } else {
                        // bind item
                        getSectionForPosition(position).setIsOnline(isOnline);
                        // The content bind gets the position inside the section with the header
                        // excluded, the adapter position, and whether that adapter position is
                        // selected.
                        getSectionForPosition(position).onBindContentViewHolder(holder,getSectionPosition(position), position,
                                selectedItemHashMap.get(position) != null);
                        return;
                    }
                }
                offset += sectionItemsTotal;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when no visible section covers position, or after binding threw and the
        // exception was printed.
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public int getItemCount() {
        // Sums the row totals of visible sections only.
        int total = 0;
        Iterator<Map.Entry<Integer, Section>> iterator = sectionData.entrySet().iterator();
        while (iterator.hasNext()) {
            Section dataAndView = iterator.next().getValue();
            if (!dataAndView.isVisible()) {
                continue;
            }
            total += dataAndView.getSectionItemsTotal();
        }
        return total;
    }

    /**
     * Looks up by the key given to addSections, not by adapter position, and returns null for an
     * unknown key.
     */
    public Section getDataFromMapForPosition(int position) {
        return sectionData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int sectionItemsTotal = section.getSectionItemsTotal();
            if (position >= offset && position <= offset + sectionItemsTotal - 1) {
                // Base for this section's key; the returned value is base + 0, 1 or 2, which is
                // the range onCreateViewHolder decodes.
                int viewType = sectionViewTypeNumbers.get(entry.getKey());
                if (section.hasHeader() && position == offset) {
                    return viewType + VIEW_TYPE_HEADER;
                } else if (section.hasFooter() && position == (offset + sectionItemsTotal - 1)) {
                    return viewType + VIEW_TYPE_FOOTER;
                } else {
                    return viewType + VIEW_TYPE_ITEM_LOADED;
                }
            }
            offset += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    public void addSections(
            int position,
            FileFolderSections sectionData) {

        // Putting an existing key replaces its section but keeps the key's first place in
        // iteration order, while the key gets a new base view type.
        this.sectionData.put(position, sectionData);
        this.sectionViewTypeNumbers.put(position, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    /**
     * Same walk as getItemViewType, returning the visible section that covers position.
     */
    private Section getSectionForPosition(int position) {
        int offset = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int sectionItemsTotal = section.getSectionItemsTotal();
            if (position >= offset && position <= offset + sectionItemsTotal - 1) {
                return section;
            }
            offset += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    private int getSectionPosition(int position) {
        int offset = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int sectionItemsTotal = section.getSectionItemsTotal();
            if (position >= offset && position <= offset + sectionItemsTotal - 1) {
                // Converts to a position inside the section that skips the header row. Example: if
                // the first visible section has 4 rows, the next section starts at offset 4, and
                // adapter position 5 in it, with a header, gives 5 - 4 - 1 = 0.
                return position - offset - (section.hasHeader() ? 1 : 0);
            }
            offset += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Records the row and the item, redraws, then merges both check results into one map with the
     * keys isMixedSelected, isRemoveFromOffline, IsWatchSelectionMixed and IsWatching.
     * isRemoveFromOffline is absent when the selection is found mixed.
     */
    public HashMap<String, Boolean> setSelectedItem(int position,FilesFolderListVO item) {
        selectedItemHashMap.put(position,true);
        listSelectedData.add(item);
        notifyDataSetChanged();

        // CheckMixedSelection has to run first, because getWatchListSelection reads the
        // isMixedFileFolder it sets.
        HashMap<String,Boolean> resultHashMap = CheckMixedSelection();
        HashMap<String, Boolean> watchResultHashMap = getWatchListSelection();
        resultHashMap.putAll(watchResultHashMap);
        return resultHashMap;
    }

    /**
     * Compares each selected item with the first one. A mismatch in whether a revision id is
     * present, or in the effective offline state, returns at once with only isMixedSelected set to
     * true. Otherwise isMixedFileFolder ends as the first item's revision-id state and
     * isCurrentMarkAsOffline as the shared offline state.
     */
    private HashMap<String, Boolean> CheckMixedSelection(){
        isCurrentMarkAsOffline=null;
        isMixedFileFolder=null;
        HashMap<String, Boolean> result = new HashMap<>();
        try{
            for (FilesFolderListVO selectedItem : listSelectedData) {
                if(isMixedFileFolder == null){
                    isMixedFileFolder = selectedItem.getRevisionId()!=null;
                }

                if(isMixedFileFolder  != (selectedItem.getRevisionId()!=null)) {
                    isMixedFileFolder = true;
                    isMixedSelected = true;
                    result.put("isMixedSelected", isMixedSelected);
                    return result;
                }
                else
                {

                    boolean markAsOffline = selectedItem.isMarkOffline();
                    if(markAsOffline)
                    {
                        // A marked-offline item counts as offline only when it can be removed and
                        // its last sync status is "1" or "0". A null sync status counts as
                        // neither.
                        markAsOffline = selectedItem.isCanRemoveOffline() && ("1".equalsIgnoreCase(selectedItem.getLastSyncStatus()) || "0".equalsIgnoreCase(selectedItem.getLastSyncStatus()));
                    }

                    // The first item fixes the reference offline state. Example: effective states
                    // true, true, false return mixed when the third item is reached.
                    if(isCurrentMarkAsOffline==null){
                        isCurrentMarkAsOffline = markAsOffline;
                    }

                    if(isCurrentMarkAsOffline  != markAsOffline) {
                        isMixedSelected = true;
                        result.put("isMixedSelected", isMixedSelected);
                        return result;
                    }
                    else
                    {
                        isMixedSelected = false;
                    }

                }
            }

            // With nothing selected the loop never runs, so the flags are set to false here
            // instead of being left null.
            if(listSelectedData.size()==0){
                isMixedFileFolder=false;
                isMixedSelected = false;
                isCurrentMarkAsOffline = false;

            }

            result.put("isMixedSelected", isMixedSelected);
            result.put("isRemoveFromOffline",isCurrentMarkAsOffline);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Applies the same first-item comparison to isWatching, and IsWatching always reports the
     * first item's state. IsWatchSelectionMixed is reported true whenever isMixedFileFolder is
     * true, so two watched items that both have a revision id still report true.
     */
    private HashMap<String, Boolean> getWatchListSelection(){
        IsWatchSelectionMixed = null;
        IsWatching=null;
        HashMap<String,Boolean> result= new HashMap<>();
        try {
            for (FilesFolderListVO item : listSelectedData) {
                if(IsWatching == null)
                    IsWatching = item.isWatching();

                if(IsWatching != item.isWatching()){
                    IsWatchSelectionMixed = true;
                    result.put("IsWatchSelectionMixed",!isMixedFileFolder?IsWatchSelectionMixed:true);
                    result.put("IsWatching", IsWatching);
                    return result;
                }
                else {
                    IsWatchSelectionMixed = false;
                }

            }

            if(listSelectedData.size()==0){
                IsWatchSelectionMixed=false;
                IsWatching=false;
            }

            result.put("IsWatchSelectionMixed",!isMixedFileFolder?IsWatchSelectionMixed:true);
            result.put("IsWatching", IsWatching);

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public boolean isSelected(int position){
        return selectedItemHashMap.get(position)!= null;
    }

    public boolean isFile() { return isMixedFileFolder; }

    public boolean isWatching() { return IsWatching; }

    /**
     * Mirror of setSelectedItem. The item leaves the list through ArrayList.remove, which drops
     * the first element equal to it.
     */
    public HashMap<String, Boolean> removeSelected(int position,FilesFolderListVO item){
        selectedItemHashMap.remove(position);
        listSelectedData.remove(item);
        notifyDataSetChanged();

        HashMap<String,Boolean> resultHashMap = CheckMixedSelection();
        HashMap<String, Boolean> watchResultHashMap = getWatchListSelection();
        resultHashMap.putAll(watchResultHashMap);
        return resultHashMap;
    }

    public ArrayList<FilesFolderListVO> getSelectedData() {
        return listSelectedData;
    }


    /**
     * True when the last check found the selection not in the effective offline state.
     */
    public boolean isForSync() {
        return !isCurrentMarkAsOffline;
    }

    public void clearSelection() {
        // When called off the UI thread, the clearing and the notify are posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> clearSelection());
            return;
        }
        // Only the position map and the item list are cleared; the flags from the last check keep
        // their values until the next select or deselect.
        selectedItemHashMap.clear();
        listSelectedData.clear();
        notifyDataSetChanged();
    }

    public boolean isMarkedOfffline(int position) {
        // True if the item behind this adapter position can be removed from offline or is marked
        // offline. position has to be a content row of a FileFolderSections, because a header row
        // maps to index -1.
        return ((FileFolderSections)getSectionForPosition(position)).getData().get(
                getSectionPosition(position)).isCanRemoveOffline() || ((FileFolderSections)getSectionForPosition(position)).getData().get(
                getSectionPosition(position)).isMarkOffline();
    }

    /**
     * Stores the state and redraws every row, since each bind pushes isOnline into its section.
     */
    public void setIsOnline(boolean isOnline)
    {
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }
}
