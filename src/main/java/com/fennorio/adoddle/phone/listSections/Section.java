package com.fennorio.adoddle.phone.listSections;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a phone sectioned list (Phone_Adapter_FileFolderList, Phone_Adapter_FormGroupList,
 * Phone_Adapter_FormTypeList, PhoneAdapter_LocationDefectList): an optional header row, the content
 * rows and an optional footer row (the load-more progress). The adapter lays the visible sections
 * out one after another, getSectionItemsTotal rows each, and hands each row to the section's
 * holders.
 */
public abstract class Section {

    protected Context _context;
    /** The adapter's online state, set before each bind. */
    protected boolean isOnline = true;

    private final Integer headerResourceId;
    private final int itemResourceId;

    private boolean visible = true;
    private boolean hasHeader;
    private boolean hasFooter;

    /** A section with a header layout and an item layout. */
    public Section(Context context, int headerResourceId, int itemResourceId) {
        this._context = context;
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
        this.hasHeader = true;
    }

    /**
     * A section with a header, a footer and an item layout; the loading and failed layouts are
     * taken for the adapter's reserved view types, which it never shows.
     */
    public Section(Context context, int headerResourceId, int footerResourceId, int itemResourceId,
                   int loadingResourceId, int failedResourceId) {
        this(context, headerResourceId, itemResourceId);
        this.hasFooter = true;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean hasHeader() {
        return hasHeader;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public boolean hasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    /** The rows this section takes in the list: its content rows plus its header and footer. */
    public int getSectionItemsTotal() {
        return getContentItemsTotal() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    /**
     * Binds the content row at position (within the section); index is the row's adapter position
     * and isSelected whether it is selected in action mode.
     */
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position, int index, boolean isSelected) {
        onBindItemViewHolder(holder, position, index, isSelected);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view, ViewGroup parent);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int index, boolean isSelected);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view, ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup parent);

    public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);

    protected abstract void clearData();
}
