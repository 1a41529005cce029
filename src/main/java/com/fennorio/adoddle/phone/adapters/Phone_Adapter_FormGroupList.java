/*
 * Flattens an ordered set of Section objects into one RecyclerView list. Each visible section
 * takes getSectionItemsTotal() consecutive positions, covering its optional header, its items and
 * its optional footer. Every added Section gets its own block of five view type numbers, so
 * getItemViewType encodes both the section and the row kind, and onCreateViewHolder decodes the
 * number to ask that section for a holder. Binding, view types and the item count all walk the
 * sections in insertion order and skip invisible ones, so they agree on which section owns a
 * position. The online flag is pushed into the owning section right before each bind.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.phone.listSections.Section;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Phone_Adapter_FormGroupList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Next base view type to hand out. Each addSections call takes the current value and advances
     * it by VIEW_TYPE_QTY, and nothing shown resets it.
     */
    private int viewTypeCount = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM_LOADED = 2;
    /**
     * Width of the view type block reserved per section. Only offsets 0, 1 and 2 are produced, so
     * 3 and 4 stay unused and would reach the default branch in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_QTY = 5;
    private LinkedHashMap<Integer, Section> sectionData = new LinkedHashMap<>();
    /**
     * Maps a section key to the base of its view type block, for example 0 for the first added
     * section and 5 for the second.
     */
    private final HashMap<Integer, Integer> sectionViewTypeNumbers;
    /**
     * Keyed by absolute adapter position. A position counts as selected when it has any entry,
     * whatever Boolean it holds.
     */
    private final HashMap<Integer, Boolean> selectedItemHashMap = new HashMap<>();
    private boolean isOnline = true;

    public Phone_Adapter_FormGroupList(Activity activity) {
        sectionData = new LinkedHashMap<>();
        sectionViewTypeNumbers = new HashMap<>();
        // Online state is read once here; later changes arrive through setIsOnline.
        isOnline = CommonUtilities.isUserOnline(activity);
    }

    /**
     * Finds the section whose block [base, base + 5) contains viewType, then uses the offset to
     * pick the holder kind. Example: with bases 0 and 5, viewType 7 belongs to the second section
     * with offset 2, so an item holder is built. If no block contains the number, null is
     * returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        for (HashMap.Entry<Integer, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            if (viewType >= entry.getValue() && viewType < entry.getValue() + VIEW_TYPE_QTY) {
                Section section = sectionData.get(entry.getKey());
                switch (viewType - entry.getValue()) {
                    case VIEW_TYPE_HEADER:
                        Integer headerResId = section.getHeaderResourceId();
                        // Header holders need a layout id from the section; a null id ends
                        // creation with a NullPointerException.
                        if (headerResId != null) {
                            viewHolder = section.getHeaderViewHolder(LayoutInflater.from(parent.getContext())
                                    .inflate(headerResId, parent, false), parent);
                        } else {
                            throw new NullPointerException("Missing 'header' resource id");
                        }
                        break;
                    case VIEW_TYPE_FOOTER:
                        // Footer holders are inflated from the section's item layout, the same
                        // layout id used for items.
                        viewHolder = section.getFooterViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(section.getItemResourceId(), parent, false), parent);
                        break;
                    case VIEW_TYPE_ITEM_LOADED:
                        viewHolder = section.getItemViewHolder(LayoutInflater.from(parent.getContext())
                                .inflate(section.getItemResourceId(), parent, false), parent);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid viewType");
                }
            }
        }
        return viewHolder;
    }

    /**
     * Finds the visible section whose range [start, start + total - 1] holds the position, then
     * binds it as header, footer or content. Example: visible totals 3 and 4 give ranges 0–2 and
     * 3–6, so position 5 goes to the second section. A caught exception is printed and then, like
     * a position no section covers, ends in the IndexOutOfBoundsException below; the returns
     * inside skip it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int currentItemCount = 0;
            for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
                Section section = entry.getValue();
                if (!section.isVisible()) {
                    continue;
                }
                int sectionItemsTotal = section.getSectionItemsTotal();
                // A section whose total is 0 has an empty range and takes no positions.
                if (position >= currentItemCount && position <= currentItemCount + sectionItemsTotal - 1) {
                    // The header test runs first, so in a one-row section that has both a header
                    // and a footer, the single row binds as a header.
                    if (section.hasHeader() && position == currentItemCount) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // If the position is the section header
                        // we execute the specific code to show a header view
                        getSectionForPosition(position).setIsOnline(isOnline);
                        getSectionForPosition(position).onBindHeaderViewHolder(holder);
                        return;
                    } else if (section.hasFooter() && position == (currentItemCount + sectionItemsTotal - 1)) {
                        // If the position is the section footer
                        // we execute the specific code to show a footer view
                        getSectionForPosition(position).setIsOnline(isOnline);
                        getSectionForPosition(position).onBindFooterViewHolder(holder);
                        return;
                    } else {
                        // If the position is an 'item' we execute the specific code
                        // to show an item view
                        getSectionForPosition(position).setIsOnline(isOnline);
                        // Content rows get their index within the section (header excluded), the
                        // absolute position, and the selection flag.
                        getSectionForPosition(position).onBindContentViewHolder(
                                holder,
                                getSectionPosition(position),
                                position,
                                selectedItemHashMap.get(position) != null ? true : false
                        );
                        return;
                    }
                }
                currentItemCount += sectionItemsTotal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Returns the section that the generic adapter position belongs to
     *
     * @param position The generic adapter position
     * @return The section if the generic position is valid
     */
    private Section getSectionForPosition(int position) {
        int currentItemCount = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int sectionItemsTotal = section.getSectionItemsTotal();
            // Last position the section covers; for a total of 0 it falls below currentItemCount,
            // so the section is skipped.
            int range = currentItemCount + sectionItemsTotal - 1;
            if (position >= currentItemCount && position <= range) {
                return section;
            }
            currentItemCount += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Returns the position a generic adapter position has in its section
     *
     * @param position The generic adapter position
     * @return The position in the section if the generic position is valid
     */
    private int getSectionPosition(int position) {
        int currentItemCount = 0;

        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int sectionItemsTotal = section.getSectionItemsTotal();
            int range = currentItemCount + sectionItemsTotal - 1;
            if (position >= currentItemCount && position <= range) {
                // Example: a section starting at position 3 with a header maps position 5 to index
                // 1; without a header it maps to 2. Footer positions are not excluded here.
                return position - currentItemCount -
                        (section.hasHeader() ? 1 :
                                0);
            }

            currentItemCount += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Sums totals over visible sections only, matching the skips in the position walks. Hidden
     * sections keep their view type block but occupy no rows.
     */
    @Override
    public int getItemCount() {
        int total = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            total += section.getSectionItemsTotal();
        }
        return total;
    }

    /**
     * Convenience method to add a Section object in the adapters LinkedHashMap
     *
     * @param sectionKey the key of the Section
     * @param section the Section
     */
    public void addSections(int sectionKey, Section section) {

        sectionData.put(sectionKey, section);
        // Example: the third call gets base 10, so its header, footer and item types are 10, 11
        // and 12. Adding an existing key again gives it a new base.
        sectionViewTypeNumbers.put(sectionKey, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;

    }

    /**
     * Convenience method to remove all Section objects from the adapters LinkedHashMap
     */
    public void clearSelection() {
        // Only the sections are removed. sectionViewTypeNumbers, viewTypeCount and
        // selectedItemHashMap keep their contents, so sections added later get higher base
        // numbers.
        sectionData.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the section's base plus 0 for a header, 1 for a footer or 2 for any other row, using
     * the same header-first precedence as onBindViewHolder. Example: position 3 heading a section
     * with base 5 gives 5.
     */
    @Override
    public int getItemViewType(int position) {
        int currentItemCount = 0;
        for (Map.Entry<Integer, Section> entry : sectionData.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int sectionItemsTotal = section.getSectionItemsTotal();
            int range = currentItemCount + sectionItemsTotal - 1;
            if (position >= currentItemCount && position <= range) {
                int viewTypeCount = sectionViewTypeNumbers.get(entry.getKey());
                if (section.hasHeader() && position == currentItemCount) {
                    viewTypeCount += VIEW_TYPE_HEADER;
                } else if (section.hasFooter() && position == currentItemCount + sectionItemsTotal - 1) {
                    viewTypeCount += VIEW_TYPE_FOOTER;
                } else {
                    viewTypeCount += VIEW_TYPE_ITEM_LOADED;
                }

                return viewTypeCount;
            }
            currentItemCount += sectionItemsTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Looks the section up by the map key given to addSections, not by walking adapter positions;
     * returns null when no section has that key.
     */
    public Section getDataFromMapForPosition(int position) {
        return sectionData.get(position);
    }
    /**
     * Stores the flag and rebinds every row, so each section receives the new value on its next
     * bind.
     */
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        notifyDataSetChanged();
    }

}
