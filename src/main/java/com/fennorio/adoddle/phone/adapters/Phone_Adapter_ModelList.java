/*
 * Binds a list of model records to a RecyclerView, either as detailed list rows or as grid tiles
 * with a thumbnail, chosen once by the isGrid flag given to the constructor. A record whose dc
 * value is "-1" becomes a footer row that shows a progress bar instead of data. List rows pass
 * taps and long presses to the supplied listener, and they show a checkbox while any row is
 * selected. Selection is kept in two structures side by side: a position-keyed SparseBooleanArray
 * that drives the checkboxes, and a list of the selected records that is handed to callers.
 * setSelection and clearAllSelection update both structures, and each then rebinds every row.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener;
import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class Phone_Adapter_ModelList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list held by reference from the caller; getItemCount and every bind read it
     * directly, so footer records count as rows too.
     */
    private final List<ModelDetailsVO> listModels;
    private final Activity mActivity;
    private final boolean isGrid;
    private IRecyclerItemActionListener mIRecyclerItemActionListener;
    /**
     * View type for footer rows; all other rows use the superclass default type, which is 0.
     */
    private static final int FOOTER_VIEW = 1;
    /**
     * Selected records in the order they were selected, returned by getSelectedItems and kept in
     * step with selectedItems by setSelection and clearAllSelection.
     */
    private List<ModelDetailsVO> selectedlistModelDetails = new ArrayList<>();
    /**
     * Selected adapter positions; its size is the selection count and decides whether list-row
     * checkboxes are shown at all.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public Phone_Adapter_ModelList(List<ModelDetailsVO> listModels, Activity mActivity, boolean isGrid,
                                   IRecyclerItemActionListener mIRecyclerItemActionListener) {
        this.listModels = listModels;
        this.mActivity = mActivity;
        this.isGrid = isGrid;
        this.mIRecyclerItemActionListener = mIRecyclerItemActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The footer check runs before the isGrid check, so a footer row gets the progress layout
        // in both grid and list mode.
        if (viewType == FOOTER_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_footer, parent, false);

            RecyclerView.ViewHolder vh = new FooterHolder(v);
            return vh;
        }

        // The list or grid layout is fixed for the adapter's lifetime because isGrid is final.
        if (isGrid) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_row_grid_model, parent, false);
            return new GridHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_list_item_row, parent, false);
            return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception during binding is caught and printed, so a bad record leaves its row
        // partly bound instead of stopping the list.
        try {
            if (holder instanceof MyViewHolder) {
                final ModelDetailsVO modelDetailsVO = listModels.get(position);
                MyViewHolder myViewHolder1 = (MyViewHolder) holder;

                // Both listeners capture the position and record as they were at bind time and
                // pass those values to the listener.
                myViewHolder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mIRecyclerItemActionListener.onLongClick(v, position, modelDetailsVO);
                        return true;
                    }
                });

                myViewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIRecyclerItemActionListener.onItemClick(v, position, modelDetailsVO);
                    }
                });

                String modelName = modelDetailsVO.getUserModelName();
                String publisherName = modelDetailsVO.getPublisherFullName();
                String dateTime = modelDetailsVO.getModelCreationDate();
                String projectName = modelDetailsVO.getProjectName();

                // Only the part before the first '#' is shown: "D#T" splits into D and T, and the
                // row shows D. A value of exactly "#" splits into an empty array, so the else
                // branch shows the raw string.
                String[] dateTimeStringArray = dateTime.split("#");
                int arrLength = dateTimeStringArray.length;
                String fromDate = "";

                // When a name is null or empty, setText is skipped, and the recycled view keeps
                // whatever text it already had.
                if (isNotNull(modelName))
                    myViewHolder1.tvModelName.setText(modelName);

                if (isNotNull(publisherName))
                    myViewHolder1.tvUserName.setText(publisherName);

                if (arrLength > 0) {
                    fromDate = getDeviceFormatedDate(dateTimeStringArray[0]);
                    myViewHolder1.tvDateTime.setText(fromDate);
                } else
                    myViewHolder1.tvDateTime.setText(getDeviceFormatedDate(dateTime));

                if (isNotNull(projectName))
                    myViewHolder1.tvProjectName.setText(projectName);

                // Any type name other than exactly "Single Model" gets the federated icon.
                if (modelDetailsVO.getModelTypeName().equals("Single Model")) {
                    myViewHolder1.ivModel.setImageResource(R.drawable.single_model);
                } else {
                    myViewHolder1.ivModel.setImageResource(R.drawable.federated_model);
                }

                // Checkbox state is looked up by position, so it follows the row index and not the
                // record.
                boolean isSelected = selectedItems.get(position, false);
                myViewHolder1.cbSelected.setChecked(isSelected);

                // Checkboxes on every list row appear as soon as one position is selected and
                // disappear once the selection is empty; the full rebind in setSelection applies
                // this to all visible rows.
                if (selectedItems.size() > 0) {
                    myViewHolder1.cbSelected.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder1.cbSelected.setVisibility(View.GONE);
                }

                // The offline pin reflects the last sync status: "0" is grey, "1" is green, "2" is
                // blue, and anything else, including null, is grey.
                if (modelDetailsVO.isMarkOffline()) {
                    String lastSyncStatus = modelDetailsVO.getLastSyncStatus();
                    int syncLogID = -1;
                    // A null status counts as any other value.
                    switch (lastSyncStatus == null ? "" : lastSyncStatus) {
                        case "0":
                            syncLogID = 0;
                            break;
                        case "1":
                            syncLogID = 1;
                            break;
                        case "2":
                            syncLogID = 2;
                            break;
                    }
                    switch (syncLogID) {
                        case 0:
                            myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                            myViewHolder1.ivOffline.setImageResource(R.drawable.pushpingrey);
                            break;
                        case 1:
                            myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                            myViewHolder1.ivOffline.setImageResource(R.drawable.pushpin_green);
                            break;
                        case 2:
                            myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                            myViewHolder1.ivOffline.setImageResource(R.drawable.pushpinblue);
                            break;
                        default:
                            myViewHolder1.ivOffline.setVisibility(View.VISIBLE);
                            myViewHolder1.ivOffline.setImageResource(R.drawable.pushpingrey);
                            break;
                    }
                } else {
                    // Rows not marked offline hide the pin and reset its image, so a recycled view
                    // does not keep another row's pin.
                    myViewHolder1.ivOffline.setVisibility(View.GONE);
                    myViewHolder1.ivOffline.setImageResource(R.drawable.pushpingrey);
                }
            } else if (holder instanceof FooterHolder) {
                FooterHolder fh = (FooterHolder) holder;
                // Footer rows carry no data; the bar is only made visible.
                fh.progressBar.setVisibility(View.VISIBLE);
            } else if (holder instanceof GridHolder) {
                GridHolder gHolder1 = (GridHolder) holder;
                ModelDetailsVO modelModelListVO = listModels.get(position);

                String modelName1 = modelModelListVO.getUserModelName();
                // The thumbnail URL is the base URL constant followed by the record's latest view
                // path, and the request sends the session id from CommonUtilities as an ASessionID
                // cookie header.
                String imageUrl = IAdoddleURLConstants.ADODDLE_URL + modelModelListVO.getLatestViewUrl();

                GlideUrl glideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                        .addHeader("Cookie", "ASessionID=" + CommonUtilities.getUsp().aSessionId)
                        .build());

                // on below line we are creating options for our glide.
                RequestOptions requestOptions = new RequestOptions();
                // setting our placeholder and error image in our glide.
                requestOptions.placeholder(R.drawable.default_model);
                // The same default drawable shows while the image loads and if loading fails.
                requestOptions.error(R.drawable.default_model);

                // on below line we are loading our image using glide
                // and passing our image url,options and imageview.
                Glide.with(mActivity)
                        .load(glideUrl)
                        .apply(requestOptions)
                        .into(gHolder1.ivModel);


                // Grid tiles get no click listeners here; only the name and thumbnail are bound.
                if (isNotNull(modelName1))
                    gHolder1.tvModelName.setText(modelName1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count includes footer records, since they live in the same list.
        return listModels.size();
    }

    /**
     * True only for a non-null, non-empty string; a string of only spaces still counts as present.
     */
    private boolean isNotNull(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Returns the internal list itself, so callers see later selection changes through it.
     */
    public List<ModelDetailsVO> getSelectedItems() {
        return selectedlistModelDetails;
    }

    /**
     * Counts selected positions from the SparseBooleanArray, not from the record list.
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Toggles selection at pos. A selected position is removed from both structures and the
     * record's flag is cleared. Otherwise the position is added, the flag is set, and the record
     * at pos in the backing list is appended.
     */
    public void setSelection(int pos, ModelDetailsVO modelDetailsVO) {
        if (selectedItems.get(pos, false)) {
            modelDetailsVO.setSelected(false);
            selectedItems.delete(pos);
            if (selectedlistModelDetails.contains(modelDetailsVO))
                selectedlistModelDetails.remove(modelDetailsVO);
        } else {
            modelDetailsVO.setSelected(true);
            selectedItems.put(pos, true);
            selectedlistModelDetails.add(listModels.get(pos));
        }
        // Rebinds every row, because checkbox visibility on all rows depends on whether the
        // selection is empty.
        notifyDataSetChanged();
    }

    /**
     * Empties both selection structures; the records' own selected flags are left as they are.
     */
    public void clearAllSelection() {
        selectedItems.clear();
        selectedlistModelDetails.clear();
        notifyDataSetChanged();
    }

    /**
     * A record with dc equal to "-1" is the footer marker; the null check lets records without dc
     * fall through to the default type.
     */
    @Override
    public int getItemViewType(int position) {
        final ModelDetailsVO items = listModels.get(position);
        if (items.getDc() != null && items.getDc().equals("-1")) {
            return FOOTER_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holder for list rows; the checkbox is made non-focusable, so it cannot take focus.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView tvModelName;
        final TextView tvUserName;
        final TextView tvDateTime;
        final ImageView ivModel;
        final CheckBox cbSelected;
        final ImageView ivOffline;
        final TextView tvProjectName;

        MyViewHolder(View view) {
            super(view);
            rootView = view;
            tvModelName = view.findViewById(R.id.tvModelName);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            ivModel = view.findViewById(R.id.ivModel);
            cbSelected = view.findViewById(R.id.cbSelect);
            cbSelected.setFocusable(false);
            ivOffline = view.findViewById(R.id.ivOffline);
            tvProjectName = view.findViewById(R.id.tvProjectName);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;

        FooterHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for grid tiles, holding only the name text and the thumbnail image.
     */
    public class GridHolder extends RecyclerView.ViewHolder {
        public final TextView tvModelName;
        public final ImageView ivModel;

        public GridHolder(View view) {
            super(view);
            tvModelName = view.findViewById(R.id.tvModelName);
            ivModel = view.findViewById(R.id.ivModel);
        }
    }

    /**
     * Returns its input unchanged, so dates appear exactly as stored.
     */
    private String getDeviceFormatedDate(String inputDate) {

        return inputDate;
    }

}
