/*
 * Binds a list of project form types into rows of a sectioned RecyclerView. Each row shows the
 * type name, a fixed icon, a colour band kept on the item, a sync pin and a checkbox that is
 * visible only in action mode. A row click goes to one of two listeners depending on action mode,
 * and a long click always goes to the form-type listener. The section starts with no header and no
 * footer. setFooterViewHide adds or removes a progress-bar footer, and setExpanded(false)
 * collapses the rows to zero without dropping the data.
 */
package com.fennorio.adoddle.phone.listSections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.phone.interfaces.IFormTypeListListener;
import com.fennorio.adoddle.phone.interfaces.IPhoneBaseOperationListener;
import com.fennorio.adoddle.phone.selector.MultiSelector;
import com.fennorio.adoddle.phone.selector.SwappingHolder;
import com.fennorio.adoddle.utilities.RandomColor;

import java.util.ArrayList;

public class FormsTypeSection extends Section {
    /**
     * Read at bind time for checkbox visibility and again inside the click lambda at click time. A
     * change reroutes clicks on rows already on screen, but the checkbox only appears or
     * disappears after the rows are rebound.
     */
    private boolean isInActionMode;
    private int position = 0;
    private String sectionName;
    /**
     * Holds the caller's list by reference, both from the constructor and from setData, so outside
     * changes to that list show up on the next count or bind.
     */
    private ArrayList<ProjectFormTypeVO> data = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean expanded = true;
    private IPhoneBaseOperationListener mIPhoneBaseOperationListener;
    private final IFormTypeListListener mIFormTypeListListener;
    private final MultiSelector mMultiSelector;
    /**
     * Starts true to match the setHasFooter(false) call in the constructor.
     */
    private boolean isFooterViewHide = true;


    public FormsTypeSection(Context context, int position, String sectionName, ArrayList<ProjectFormTypeVO> data, int viewType, int sectionType,IPhoneBaseOperationListener pIPhoneBaseOperationListener, MultiSelector multiSelector, IFormTypeListListener mIFormTypeListListener) {
        super(context, viewType, sectionType);
        this.position = position;
        this.sectionName = sectionName;
        this.data = data;
        this._context = context;
        this.inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mIPhoneBaseOperationListener = pIPhoneBaseOperationListener;
        this.mIFormTypeListListener = mIFormTypeListListener;
        this.mMultiSelector = multiSelector;
        setHasHeader(false);
        setHasFooter(false);

    }

    public boolean isFooterViewHide() {
        return isFooterViewHide;
    }

    /**
     * Keeps the base footer slot and this flag in step. Passing false adds a footer that
     * onBindFooterViewHolder then shows, and passing true removes it.
     */
    public void setFooterViewHide(boolean footerViewHide) {
        setHasFooter(!footerViewHide);
        isFooterViewHide = footerViewHide;
    }

    public void setIsInActionMode(boolean pIsInActionMode) {
        this.isInActionMode = pIsInActionMode;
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

    public ArrayList<ProjectFormTypeVO> getData() {
        return data;
    }

    public void setData(ArrayList<ProjectFormTypeVO> data) {
        this.data = data;
    }


    @Override
    public int getContentItemsTotal() {
        // When collapsed, the count is 0, so the rows vanish while data keeps its items.
        return expanded ? data.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view, ViewGroup parent) {
        // The incoming view is ignored and a new row is inflated for each holder.
        view = inflater.inflate(R.layout.list_item_formtype, parent, false);
        FormTypeHolder holder = new FormTypeHolder(view, mMultiSelector);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder rawHolder, int position, int index, boolean isSelected) {
        try {
        FormTypeHolder holder = (FormTypeHolder) rawHolder;
        holder.textView.setText(data.get(position).getFormTypeName());
        holder.imageView.setImageResource(R.drawable.form_type_icon);
        holder.cbSelect.setVisibility(isInActionMode ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(isSelected);
        // A colour of 0 counts as unassigned. A random colour is stored on the item itself, so
        // later binds of the same object reuse it: the first bind of an item with colour 0 picks
        // one, and every later bind keeps it.
        if(data.get(position).getColor()==0) {
            data.get(position).setColor(new RandomColor().getColor());
        }
        holder.viewBg.setBackgroundColor(data.get(position).getColor());
        updateSyncStatus(data.get(position), holder);
        // The click goes to the form-type listener while in action mode (selection) and to the
        // base operation listener otherwise. Both get the item at the bound position and
        // index.
        holder.itemView.setOnClickListener(view -> {
            if (!isInActionMode)
                mIPhoneBaseOperationListener.onFormTypeListItemClick(data.get(position), index);
            else {
                mIFormTypeListListener.onFormTypeListItemClick(data.get(position), index);
            }
        });
        // The listener's return value is passed back as the long-click result, which decides
        // whether Android treats the press as consumed.
        holder.itemView.setOnLongClickListener(v -> mIFormTypeListListener.onLongClickOnFormType(data.get(position), index));
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sync status picks the pin: 2 or 4 shows blue, 1 shows green, 0 with markOffline set shows
     * grey, and anything else hides the pin. For example, status 0 without markOffline hides it.
     * Every branch resets the background to the light colour. The parameter shadows the data
     * field.
     */
    private void updateSyncStatus(ProjectFormTypeVO data, FormTypeHolder holder) {
        Integer status = data != null ? data.getSyncStatus() : null;
        if (status != null && (status.intValue() == 2 || status.intValue() == 4)) {
            holder.syncImage.setVisibility(View.VISIBLE);
            holder.syncImage.setImageResource(R.drawable.pushpinblue);
            holder.syncImage.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

        } else if (data.getSyncStatus() != null && data.getSyncStatus().intValue() == 1){
            holder.syncImage.setVisibility(View.VISIBLE);
            holder.syncImage.setImageResource(R.drawable.pushpin_green);
            holder.syncImage.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

        }else if (data.isMarkOffline() && data.getSyncStatus() != null && data.getSyncStatus().intValue() == 0){
            holder.syncImage.setVisibility(View.VISIBLE);
            holder.syncImage.setImageResource(R.drawable.pushpingrey);
            holder.syncImage.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));

        }else {
            holder.syncImage.setVisibility(View.GONE);
            holder.syncImage.setBackgroundColor(_context.getResources().getColor(android.R.color.background_light));
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View headerView, ViewGroup parent) {
        headerView = inflater.inflate(R.layout.phone_filefolder_list_header_item_row, parent, false);

        return new HeaderView(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderView rawHeaderViewHolder = (HeaderView) holder;
        rawHeaderViewHolder.txtHeader.setText(sectionName);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view, ViewGroup parent) {
        return new FooterView(inflater.inflate(R.layout.progress_bar_footer, parent, false));
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        // Visibility follows the flag as it stands at bind time, so call setFooterViewHide before
        // the footer is rebound.
        if (isFooterViewHide)
            ((FooterView) holder).rootView.setVisibility(View.GONE);
        else
            ((FooterView) holder).rootView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void clearData() {
    }


    /**
     * Forwards straight to the base listener whatever the action mode, unlike a row click.
     */
    public void setSelectedPosition(ProjectFormTypeVO data, int section_position) {
        mIPhoneBaseOperationListener.onFormTypeListItemClick(data, section_position);
    }


    /**
     * Row holder tied to the shared MultiSelector through SwappingHolder. Views are looked up once
     * here so that binding only sets values.
     */
    class FormTypeHolder extends SwappingHolder {
        public TextView textView;
        public ImageView imageView;
        public CheckBox cbSelect;
        public ImageView syncImage;
        public View viewBg;

        public FormTypeHolder(View itemView, MultiSelector multiSelector) {
            super(itemView,multiSelector);
            textView = itemView.findViewById(R.id.txtListItem);
            imageView = itemView.findViewById(R.id.ivProjectFieldImage);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            syncImage = itemView.findViewById(R.id.sync_image);
            viewBg = itemView.findViewById(R.id.viewBg);
            // Keeps the checkbox from taking focus, so focus stays with the row.
            cbSelect.setFocusable(false);
        }
    }

    private class FooterView extends RecyclerView.ViewHolder {
        View rootView;
        public FooterView(View view) {
            super(view);
            rootView = view;

        }
    }

    /**
     * Header row showing sectionName. The header is only used if the base header flag is turned
     * on, because the constructor switches it off.
     */
    class HeaderView extends RecyclerView.ViewHolder {

        View rootView;
        TextView txtHeader;

        public HeaderView(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.txtHeader = (TextView) itemView.findViewById(R.id.txtheader);
        }

    }


}
