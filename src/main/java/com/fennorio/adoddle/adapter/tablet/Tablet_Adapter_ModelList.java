/*
 * Binds model rows and recycles them through a view holder. It keeps the selection in two forms: a
 * position-keyed SparseBooleanArray and a list of the selected model objects. setSelection toggles
 * both, plus the model's own selected flag, and then refreshes the list. Once anything is
 * selected, every row shows its checkbox, and getView reads the offline sync status to pick a pin
 * icon.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ModelDetailsVO;

import java.util.ArrayList;
import java.util.List;

public class Tablet_Adapter_ModelList extends ArrayAdapter<ModelDetailsVO> {

    int position;
    Context context;
    List<ModelDetailsVO> listModelDetails;
    private List<ModelDetailsVO> selectedlistModelDetails = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Holds only true entries, because deselecting deletes the key; size() therefore equals the
     * number of selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public Tablet_Adapter_ModelList(Context context, List<ModelDetailsVO> listModelDetails) {
        super(context, R.layout.model_list_item_row, listModelDetails);
        this.context = context;
        this.listModelDetails = listModelDetails;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public static class ViewHolder {
        public TextView tvModelName, txtModelProjectName, txtModelCreationDate, txtModelPublisherName;
        public ImageView imageView;
        ImageView ivOffline;
        public CheckBox cbSelected;
    }

    public void setPosition(int pos) {
        position = pos;
        notifyDataSetChanged();
    }

    /**
     * Treats an empty string the same as null, so either leaves the field blank.
     */
    private boolean isNotNull(String value) {
        return value != null && !value.isEmpty();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ModelDetailsVO modelVO = listModelDetails.get(pos);

        // Views and lookups are created only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.model_list_item_row, parent, false);
            // Setting up the view holder
            holder = new ViewHolder();
            holder.tvModelName = (TextView) convertView.findViewById(R.id.txtModelListItem);
            holder.txtModelProjectName = (TextView) convertView.findViewById(R.id.txtModelProjectName);
            holder.txtModelCreationDate = (TextView) convertView.findViewById(R.id.txtModelCreationDate);
            holder.txtModelPublisherName = (TextView) convertView.findViewById(R.id.txtModelPublisherName);
            holder.imageView = (ImageView) convertView.findViewById(R.id.ivModelItem);
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cbSelect);
            // Keeps the checkbox from taking focus, so taps on the row still reach the list's item
            // click handling.
            holder.cbSelected.setFocusable(false);
            holder.ivOffline = (ImageView) convertView.findViewById(R.id.ivOffline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String strModelName = modelVO.getUserModelName();
        String publisherFullName = modelVO.getPublisherFullName();
        String modelCreationDate = modelVO.getModelCreationDate();
        String projectName = modelVO.getProjectName();

        // Views are recycled, so each text is cleared first and an empty or null field shows
        // blank.
        holder.tvModelName.setText("");
        if (isNotNull(strModelName)) {
            holder.tvModelName.setText(strModelName);
        }

        holder.txtModelPublisherName.setText("");
        if (isNotNull(publisherFullName)) {
            holder.txtModelPublisherName.setText(publisherFullName);
        }

        holder.txtModelCreationDate.setText("");
        if (isNotNull(modelCreationDate)) {
        	// The guard catches a value made only of "#" characters, which splits to an empty
        	// array. Example: "A#B" shows "A", and "A" with no "#" shows "A".
        	if (modelCreationDate.split("#").length >0) {
                String modelCreation = modelCreationDate.split("#")[0];
                holder.txtModelCreationDate.setText(modelCreation);
			}
        }

        holder.txtModelProjectName.setText("");
        if (isNotNull(projectName)) {
            holder.txtModelProjectName.setText(projectName);
        }

        // Only an exact "Single Model" gets the single icon; any other value gets the federated
        // icon, and a null type name throws.
        if (modelVO.getModelTypeName().equals("Single Model")) {
            holder.imageView.setImageResource(R.drawable.single_model);
        } else {
            holder.imageView.setImageResource(R.drawable.federated_model);
        }

        Boolean checked = selectedItems.get(pos, false);

        holder.cbSelected.setChecked(checked);
        // Checkbox visibility depends on whether any row is selected, not on this row, so all rows
        // switch together.
        if (selectedItems.size() > 0) {
            holder.cbSelected.setVisibility(View.VISIBLE);
        } else {
            holder.cbSelected.setVisibility(View.GONE);
        }

        // Here "1" shows the green pin and "2" the blue one.
        if(modelVO.isMarkOffline())
        {
            // Null and unknown statuses show the grey pin, the same as "0".
            switch (modelVO.getLastSyncStatus() == null ? "" : modelVO.getLastSyncStatus())
            {

                case "0":
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpingrey);
                    break;
                case "1":
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpin_green);

                    break;
                case "2":
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpinblue);

                    break;
                default:
                    holder.ivOffline.setVisibility(View.VISIBLE);
                    holder.ivOffline.setImageResource(R.drawable.pushpingrey);

                    break;

            }
        }
        else
        {
            holder.ivOffline.setVisibility(View.GONE);
            holder.ivOffline.setImageResource(R.drawable.pushpingrey);
        }
        return convertView;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<ModelDetailsVO> getSelectedItems() {
        return selectedlistModelDetails;
    }

    /**
     * Deselection removes the list entry by equals on the object at that position. The flag is set
     * on the passed model, which is not checked against the one at that position.
     */
    public void setSelection(int position, ModelDetailsVO modelDetailsVO) {
        if (selectedItems.get(position, false)) {
            modelDetailsVO.setSelected(false);
            selectedItems.delete(position);
            selectedlistModelDetails.remove(listModelDetails.get(position));
        } else {
            modelDetailsVO.setSelected(true);
            selectedItems.put(position, true);
            selectedlistModelDetails.add(listModelDetails.get(position));
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the adapter's state; the selected flags that setSelection set on the models are
     * left as they were.
     */
    public void clearAllSelection(){
        selectedItems.clear();
        selectedlistModelDetails.clear();
        notifyDataSetChanged();
    }
}
