/*
 * Shows form types in a RecyclerView built from sections, each keyed by an integer id and laid out
 * one after another in insertion order, with hidden sections taking no rows. An adapter position
 * is turned into a section, and a position inside that section, by walking the visible sections
 * and adding up their row totals. getItemViewType, onBindViewHolder and the private helpers all
 * repeat this same walk. Each added section gets a block of five view-type numbers, so
 * onCreateViewHolder can tell from the type alone which section and which row kind to build.
 * Selections are kept twice, as a position map for drawing checks and as a list of value objects,
 * and every change to them recomputes whether the picked forms mix offline and online ones.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.phone.listSections.FileFolderSections;
import com.fennorio.adoddle.phone.listSections.FormsTypeSection;
import com.fennorio.adoddle.phone.listSections.Section;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Phone_Adapter_FormTypeList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM_LOADED = 2;

    /**
     * Insertion order fixes the order in which sections appear in the list; keys are the ids
     * passed to addSections.
     */
    private LinkedHashMap<Integer, Section> sectionData = new LinkedHashMap<>();
    /**
     * Maps a section id to the first of its five view-type numbers, as assigned by addSections.
     */
    private final HashMap<Integer, Integer> sectionViewTypeNumbers;
    /**
     * Width of each section's view-type block; only offsets 0 to 2 are used, and any other offset
     * makes onCreateViewHolder throw.
     */
    private final static int VIEW_TYPE_QTY = 5;
    /**
     * Next free view-type base; it grows by five on every addSections call.
     */
    private int viewTypeCount = 0;

    /**
     * Set by CheckMixedSelection to the offline flag of the first selected form, and null before
     * it has run; clearSelection reads it.
     */
    public Boolean isCurrentMarkAsOffline;
    /**
     * Keyed by adapter position, not by form; a present key means the row is drawn as selected.
     */
    private final HashMap<Integer, Boolean> selectedItemHashMap = new HashMap<>();
    private boolean isOnline = true;

    /**
     * Selected value objects in the order they were picked; CheckMixedSelection reads this list,
     * not the position map.
     */
    private ArrayList<ProjectFormTypeVO> listSelectedData = new ArrayList<ProjectFormTypeVO>();
    private Boolean IsWatchSelectionMixed;
    private Boolean IsWatching;

    private Boolean isMixedSelected;
    private Boolean isMixedFormType;

    public Phone_Adapter_FormTypeList(Activity activity) {
        sectionData = new LinkedHashMap<>();
        sectionViewTypeNumbers = new HashMap<>();
        // The online state is read once here; later changes only arrive through setIsOnline.
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if no section's block contains viewType.
        RecyclerView.ViewHolder vh = null;
        for (Map.Entry<Integer, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            // Example: the second section added has base 5, so view type 7 falls in [5, 10), and 7
            // - 5 = 2 picks the item case.
            if (viewType >= entry.getValue() && viewType < (entry.getValue() + VIEW_TYPE_QTY)) {

                Section section = sectionData.get(entry.getKey());
                switch (viewType - entry.getValue()) {
                    case VIEW_TYPE_HEADER:
                        Integer headerResourceId = section.getHeaderResourceId();
                        // A header is only requested when hasHeader is true, so a section that
                        // claims a header must supply its layout id.
                        if (headerResourceId == null) {
                            throw new NullPointerException("Missing 'header' resource id");
                        }
                        View v = LayoutInflater.from(parent.getContext()).inflate(headerResourceId.intValue(), parent, false);
                        vh = section.getHeaderViewHolder(v, parent);
                        break;
                    case VIEW_TYPE_FOOTER:
                        // the footer view is inflated from the item layout
                        View v1 = LayoutInflater.from(parent.getContext()).inflate(Integer.valueOf(section.getItemResourceId()), parent, false);
                        vh = section.getFooterViewHolder(v1, parent);
                        break;
                    case VIEW_TYPE_ITEM_LOADED:
                        View v2 = LayoutInflater.from(parent.getContext()).inflate(Integer.valueOf(section.getItemResourceId()), parent, false);
                        vh = section.getItemViewHolder(v2, parent);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid viewType");
                }
            }

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // Absolute position of the first row of the visible section being checked.
            int offset = 0;

            for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
                Section section = entry.getValue();
                if (!section.isVisible()) continue;

                int sectionItemsTotal = section.getSectionItemsTotal();


                // The row total includes the header and footer rows, so a section with a header,
                // two items and a footer covers offset to offset + 3.
                if (position >= offset && position <= (offset + sectionItemsTotal - 1)) {
                    if (section.hasHeader() && position == offset) // First element is header
                    {
                        // Tapping a header flips its section's expanded flag and redraws every row
                        // from the current section totals.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((FileFolderSections) section).expanded = !((FileFolderSections) section).expanded;
                                notifyDataSetChanged();
                            }
                        });
                        // Each bind first pushes the current online flag into the section, so the
                        // section draws with the latest state.
                        getSectionForPosition(position).setIsOnline(isOnline);
                        getSectionForPosition(position).onBindHeaderViewHolder(holder);
                        return;
                    } else if (section.hasFooter() && position == (offset + sectionItemsTotal - 1)) {
                        getSectionForPosition(position).setIsOnline(isOnline);
                        getSectionForPosition(position).onBindFooterViewHolder(holder);
                        return;
                    } else {
                        getSectionForPosition(position).setIsOnline(isOnline);
                        // Passes the position inside the section (header excluded) and the
                        // absolute position; the selected flag comes from the position map.
                        getSectionForPosition(position).onBindContentViewHolder(holder, getSectionPosition(position), position, selectedItemHashMap.get(position) != null);
                        return;
                    }
                }
                offset += sectionItemsTotal;

            }
        } catch (Exception e) {
            // Errors while binding are only printed; control then reaches the throw below, just as
            // for a position outside every section.
            e.printStackTrace();
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Drops all sections but keeps the view-type bases and the selections.
     */
    public void clear() {
        sectionData.clear();
        notifyDataSetChanged();
    }

    /**
     * Both branches empty the position map; cleardata then also empties the value list and
     * redraws.
     */
    public void clearSelection() {
        if (isCurrentMarkAsOffline == null || isCurrentMarkAsOffline == true) {
            removeSelectionsToList(selectedItemHashMap);
        } else {
            Iterator<Map.Entry<Integer, Boolean>> iterator = selectedItemHashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                iterator.remove();
            }
        }
        cleardata();
    }

    private void removeSelectionsToList(HashMap<Integer, Boolean> hashMap) {

        // Works on the field itself, removing each entry through the iterator.
        Iterator<Map.Entry<Integer, Boolean>> iterator = selectedItemHashMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<Integer, Boolean> entry = iterator.next();
            iterator.remove();
        }
    }

    public void cleardata() {
        selectedItemHashMap.clear();
        listSelectedData.clear();
        notifyDataSetChanged();
    }

    /**
     * Same walk as onBindViewHolder: returns the visible section whose row range holds the
     * position.
     */
    private Section getSectionForPosition(int position) {
        int offset = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible())
                continue;

            int sectionItemsTotal = section.getSectionItemsTotal();
            if (position >= offset && position <= (offset + sectionItemsTotal - 1))
                return section;

            offset += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Example: with visible sections of 4 and 3 rows, position 5 is row 1 of the second section;
     * if that section has a header, the result is 0, its first item.
     */
    private int getSectionPosition(int position) {
        int offset = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible())
                continue;

            int sectionItemsTotal = section.getSectionItemsTotal();
            if (position >= offset && position <= (offset + sectionItemsTotal - 1)) {
                int relativePosition = position - offset;
                if (section.hasHeader())
                    relativePosition--;
                return relativePosition;
            }

            offset += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public int getItemCount() {

        // Hidden sections add nothing here and are skipped in every lookup, so the count and the
        // positions stay consistent.
        int total = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;
            total += section.getSectionItemsTotal();
        }
        return total;
    }


    /**
     * Reusing an id replaces the section while keeping its list order, but gives it a new
     * view-type base; bases are never handed out twice.
     */
    public void addSections(int sectionID, Section section) {
        sectionData.put(sectionID, section);
        sectionViewTypeNumbers.put(sectionID, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    /**
     * Records a pick, where value is the row's adapter position, and returns the recomputed
     * mixed-state map.
     */
    public HashMap<String, Boolean> setSelectedItem(int value, ProjectFormTypeVO vo) {
        selectedItemHashMap.put(value, true);
        listSelectedData.add(vo);
        notifyDataSetChanged();

        return CheckMixedSelection();
    }

    public ArrayList<ProjectFormTypeVO> getSelectedData() {
        FormsTypeSection filterFormsTypeSection = null;
        // Only the section with id 0 is inspected; the list returned is the selection field
        // itself.
        Section section = sectionData.get(0);
        if (section instanceof FormsTypeSection) {
            Section fileFolderSection = section;
            filterFormsTypeSection = (FormsTypeSection) fileFolderSection;
            ArrayList<ProjectFormTypeVO> lstData = filterFormsTypeSection.getData();
            for (ProjectFormTypeVO list : lstData) {
                for (ProjectFormTypeVO vo : listSelectedData) {
                }

            }

        }
        return listSelectedData;
    }

    public HashMap<String, Boolean> removeSelected(int value, ProjectFormTypeVO vo) {
        selectedItemHashMap.remove(value);
        // List.remove drops the first element equal to vo, so this relies on the value object's
        // equals.
        listSelectedData.remove(vo);
        notifyDataSetChanged();

        return CheckMixedSelection();
    }

    public boolean isSelected(int value) {
        return (selectedItemHashMap.get(value) != null);
    }

    /**
     * Counts entries in the position map, one per selected row.
     */
    public int getSelectedDefectCount() {
        return selectedItemHashMap.size();

    }


    public boolean isMarkedOffline(int selectedPosition) {
        // The position must be a content row of a FormsTypeSection, because both the cast and the
        // in-section index assume it.
        FormsTypeSection fileFolderSection = (FormsTypeSection) getSectionForPosition(selectedPosition);

        ProjectFormTypeVO filterData = fileFolderSection.getData().get(getSectionPosition(selectedPosition));

        return filterData.isMarkOffline();
    }

    /**
     * Returns isMixedSelected, plus isRemoveFromOffline when the selection is uniform. Example:
     * picking an offline form and then an online one sets the current flag to true; the second
     * differs, so only isMixedSelected=true is returned. All offline gives false and true; nothing
     * selected gives false and false.
     */
    private HashMap<String, Boolean> CheckMixedSelection() {
        isCurrentMarkAsOffline = null; //default value
        isMixedFormType = null;
        HashMap<String, Boolean> state = new HashMap<>();
        try {


            for (ProjectFormTypeVO list : listSelectedData) {
                //find actual status
                if (isCurrentMarkAsOffline == null) {
                    isCurrentMarkAsOffline = list.isMarkOffline();
                }
                boolean isOfflineStatus = list.isMarkOffline();
                // Both sides unbox to boolean, so this compares values rather than Boolean
                // instances.
                if (isCurrentMarkAsOffline == isOfflineStatus) {
                    isMixedSelected = false;
                } else {
                    isMixedSelected = true;
                    state.put("isMixedSelected", isMixedSelected);
                    return state;
                }
            }
            if (listSelectedData.size() == 0) {
                isMixedSelected = false;
                isCurrentMarkAsOffline = false;
                isMixedFormType = false;
            }
            state.put("isMixedSelected", isMixedSelected);
            state.put("isRemoveFromOffline", isCurrentMarkAsOffline);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return state;
    }


    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;

            int sectionItemsTotal = section.getSectionItemsTotal();
            if (position >= offset && position <= (offset + sectionItemsTotal - 1)) {
                // A header uses the base itself, a footer base + 1 and content base + 2, matching
                // the cases in onCreateViewHolder.
                int itemViewType = sectionViewTypeNumbers.get(entry.getKey());
                if (section.hasHeader() && position == offset)
                    return itemViewType;
                else if (section.hasFooter() && position == (offset + sectionItemsTotal - 1))
                    return (itemViewType + VIEW_TYPE_FOOTER);
                else
                    return (itemViewType + VIEW_TYPE_ITEM_LOADED);
            }

            offset += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    public Section getDataFromMapForPosition(int sectionId) {
        return sectionData.get(sectionId);
    }

    public void setIsOnline(boolean isOnline) {
        // Every row is then rebound so each section receives the new flag.
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }
}
