/*
 * Shows form type groups as one section of a sectioned RecyclerView. Each row shows the group
 * name, a folder icon and a colour band, and a tap goes to
 * IPhoneBaseOperationListener.onGroupListItemClick. The expanded flag drives getContentItemsTotal,
 * so a collapsed section shows no rows. Both constructors turn off header and footer;
 * setFooterViewHide can later enable a progress-bar footer. Row colours are picked on first bind
 * and saved on the group objects, so a row keeps its colour when rebound.
 */
package com.fennorio.adoddle.phone.listSections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;

public class FormsGroupSection extends Section {

    /**
     * When false, getContentItemsTotal reports 0, so no rows are bound even if data is not empty.
     */
    private boolean expanded = true;
    private LayoutInflater inflater;
    private String sectionName;
    /**
     * The empty list is replaced by the list handed to either constructor; the section holds that
     * same list, so outside changes to it show up on the next bind.
     */
    private ArrayList<FormTypeGroupVO> data = new ArrayList<>();
    private int position = 0;
    /**
     * Starts true, matching the footer being turned off in the constructors.
     */
    private boolean isFooterViewHide = true;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;

    /**
     * Grid variant: takes a column count but no listener, so mIPhoneBaseOperationListener stays
     * null here.
     */
    public FormsGroupSection(Context context, int position, String sectionName, ArrayList<FormTypeGroupVO> data,
                             int viewMode, int itemCount, int gridCount) {
        super(context, viewMode, gridCount, itemCount, gridCount, gridCount);
        this.position = position;
        this.sectionName = sectionName;
        this.data = data;
        _context = context;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHasHeader(false);
        setHasFooter(false);
    }

    /**
     * List variant: keeps the listener that row taps are sent to.
     */
    public FormsGroupSection(Context context, int position, String sectionName, ArrayList<FormTypeGroupVO> data,
                             int viewMode, int itemCount, IPhoneBaseOperationListener iPhoneBaseOperationListener) {
        super(context, viewMode, itemCount);
        this.position = position;
        this.sectionName = sectionName;
        this.data = data;
        _context = context;
        inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIPhoneBaseOperationListener = iPhoneBaseOperationListener;
        setHasHeader(false);
        setHasFooter(false);
    }

    public boolean isFooterViewHide() {
        return isFooterViewHide;
    }

    /**
     * Keeps two settings in step: the superclass footer flag decides whether a footer row exists,
     * and isFooterViewHide decides its visibility in onBindFooterViewHolder. For example,
     * setFooterViewHide(false) adds the footer and shows it.
     */
    public void setFooterViewHide(boolean isFooterViewHide) {
        this.setHasFooter(!isFooterViewHide);
        this.isFooterViewHide = isFooterViewHide;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public ArrayList<FormTypeGroupVO> getData() {
        return data;
    }

    public void setData(ArrayList<FormTypeGroupVO> data) {
        this.data = data;
    }

    /**
     * No data is cleared here; data keeps its contents.
     */
    @Override
    protected void clearData() {

    }

    /**
     * Example: five groups give 5 rows when expanded and 0 when collapsed.
     */
    @Override
    public int getContentItemsTotal() {
        return expanded ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view, final ViewGroup parent) {
        return new FormGroupHolder(inflater.inflate(R.layout.project_list_item_row_form, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position, final int index, boolean isSelected) {

        // Any failure while binding, such as a position beyond the end of data, is caught below
        // and printed, so that row is left as it was.
        try {
            if (viewHolder instanceof FormGroupHolder) {
                // A colour of 0 counts as not yet assigned: a random colour is picked once and
                // stored on the group, so later binds reuse it and do not pick a new one.
                if (data.get(position).getColor() == 0)
                    data.get(position).setColor(new RandomColor().getColor());

                ((FormGroupHolder) viewHolder).viewBg.setBackgroundColor(data.get(position).getColor());


                ((FormGroupHolder) viewHolder).textView.setText(data.get(position).getFormTypeGroupName());

                ((FormGroupHolder) viewHolder).imageView.setImageResource(R.drawable.directory_icon_2);

                // Replaces any earlier listener on the recycled view, so a tap always reports the
                // group last bound to this row.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the group found by position, but passes index as the position
                        // argument, not position.
                        mIPhoneBaseOperationListener.onGroupListItemClick(FormsGroupSection.this.data.get(position), index);
                    }

                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view, ViewGroup parent) {
        return new HeaderView(inflater.inflate(R.layout.phone_filefolder_list_header_item_row, parent, false));
    }

    /**
     * Runs only if the header is turned on; both constructors turn it off.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderView headerHolder = (HeaderView) viewHolder;
        headerHolder.txtHeader.setText(this.sectionName);

    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup parent) {
        return new FooterView(inflater.inflate(R.layout.progress_bar_footer, parent, false));
    }

    /**
     * The footer row exists only when setFooterViewHide(false) has turned it on; this sets the
     * visibility again on each bind.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        if (isFooterViewHide) {
            ((FooterView) holder).rootView.setVisibility(View.GONE);
        } else {
            ((FooterView) holder).rootView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Holds the row's name text, icon and colour background, looked up once when the view is
     * inflated.
     */
    class FormGroupHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView;
        public View viewBg;

        public FormGroupHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txtListItem);
            imageView = (ImageView) itemView
                    .findViewById(R.id.ivProjectFieldImage);
            viewBg = itemView.findViewById(R.id.viewBg);

        }


    }

    class HeaderView extends RecyclerView.ViewHolder {
        View rootView;
        TextView txtHeader;

        public HeaderView(View itemView) {
            super(itemView);
            rootView = itemView;
            txtHeader = (TextView) itemView.findViewById(R.id.txtheader);
        }

    }

    private class FooterView extends RecyclerView.ViewHolder {

        View rootView;

        public FooterView(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}
