/*
 * Shows forms in a dashboard list: each row has the form title, a task label built from the form
 * code and the first action's name, the first action's time, the status, a fixed tinted form icon,
 * and icons for associations and attachments. Rows are recycled through a ViewHolder kept in the
 * tag, and each bind sets every view it uses again. All binding runs in one try block, so a
 * failing row is printed to the log and returned as far as it got.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.ActionVO;
import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;
import java.util.List;

public class Tablet_Adapter_DashBoard_Forms extends ArrayAdapter<FormDetailsVO> {

    private final LayoutInflater inflater;
    private final Activity activity;
    /**
     * The caller's list, read directly by position in getView.
     */
    private final ArrayList<FormDetailsVO> listForms;

    public Tablet_Adapter_DashBoard_Forms(Activity context, ArrayList<FormDetailsVO> objects) {
        super(context, R.layout.action_list_item_row, objects);
        this.activity = context;
        this.listForms = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;
        final ViewHolder holder;
        // Built fresh on each call, so labels from a reused row never carry over.
        StringBuilder taskName = new StringBuilder();

        try {
            if (rowView == null) {

                rowView = inflater.inflate(R.layout.forms_list_item_row_dashboard, viewGroup, false);
                holder = new ViewHolder();
                holder.ivActionResourceImage = (ImageView) rowView.findViewById(R.id.ivActionResourceImage);
                holder.txtRevActionType = (TextView) rowView.findViewById(R.id.txtRevActionType);
                holder.tvActionTimeLeft = (TextView) rowView.findViewById(R.id.tvActionTimeLeft);
                holder.txtFileName = (TextView) rowView.findViewById(R.id.txtFileName);
                holder.ivattachmentImage = (ImageView) rowView.findViewById(R.id.ivattachmentImage);
                holder.ivcommentImage = (ImageView) rowView.findViewById(R.id.ivcommentImage);
                holder.tvACtion = (TextView) rowView.findViewById(R.id.txtActionName);
                holder.tvStatus = (TextView) rowView.findViewById(R.id.txtStatus);
                holder.tvDuedate = (TextView) rowView.findViewById(R.id.txtActiondueDate);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            FormDetailsVO formVO = listForms.get(position);

            // The action-name view is always hidden; the action name goes into the task label
            // instead.
            holder.tvACtion.setVisibility(View.GONE);

            // The label is the code, then a comma and the first action's name: code "C1" with
            // action "Respond" gives "C1,Respond", no code gives ",Respond", no actions gives
            // "C1", and neither gives an empty label.
            String formCode = formVO.getCode();
            if (formCode != null && !formCode.isEmpty()) {
                taskName.append(formCode);
            }

            // Only the first action's time is shown; with no actions the text is cleared so a
            // reused row does not keep an old time.
            if (listForms.get(position).getActions() != null && listForms.get(position).getActions().size() > 0) {
                holder.tvDuedate.setText(listForms.get(position).getActions().get(0).getActionTime());
            } else {
                holder.tvDuedate.setText("");
            }

            holder.tvStatus.setText(listForms.get(position).getStatus());

            List<ActionVO> actions = formVO.getActions();

             if(actions != null && !actions.isEmpty()) {
                    String actionName = actions.get(0).getActionName();
                        taskName.append(",");
                        taskName.append(actionName);
            }

            holder.txtFileName.setText(formVO.getTitle());
            holder.txtRevActionType.setText(taskName);


            // Every row gets the same form icon, tinted with the icon colour resource.
            holder.ivActionResourceImage.setImageResource(R.drawable.add_form);
            int color = ContextCompat.getColor(activity, R.color.color_icon);
            holder.ivActionResourceImage.setColorFilter(color);
            // Association and attachment flags are checked separately, and each sets its icon
            // visible or gone on every bind.
            if (formVO.isHasAssocations()) {
                holder.ivcommentImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivcommentImage.setVisibility(View.GONE);
            }

            if (formVO.isHasAttachments()) {
                holder.ivattachmentImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivattachmentImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public static class ViewHolder {
        public ImageView ivActionResourceImage;
        public TextView txtRevActionType,tvActionTimeLeft, txtFileName, tvStatus, tvACtion, tvDuedate;
        public ImageView ivcommentImage, ivattachmentImage;
    }

}
