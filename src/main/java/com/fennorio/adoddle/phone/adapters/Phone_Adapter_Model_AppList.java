/*
 * Shows form records as rows with a code, title, creation date, time and a fixed form icon. Each
 * bind reads the form at its position from the list given to the constructor and splits its
 * duration string into a date and a time. The constructor's Activity argument is not stored.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;

public class Phone_Adapter_Model_AppList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and used for both the row count and binding.
     */
    private final ArrayList<FormDetailsVO> listFormDetailsVO;

    public Phone_Adapter_Model_AppList(Activity mActivity, ArrayList<FormDetailsVO> listFormDetailsVO) {
        this.listFormDetailsVO = listFormDetailsVO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, because there is a single view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_file_assoc_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Exceptions during binding are caught and printed, so the row keeps whatever views were
        // already set.
        try {
            ViewHolder myViewHolder1 = (ViewHolder) holder;

            FormDetailsVO formDetailsVO = listFormDetailsVO.get(position);
            String duration = formDetailsVO.getDuration();

            // The duration is expected as "prefix$date#time": "x$D#T" gives date D and time T. A
            // missing "$" or "#" leaves the date and time blank.
            String date = "";
            String time = "";
            String[] parts = duration == null ? new String[0] : duration.split("\\$");
            // Only the segment right after the first '$' is examined: "x$D#T$y" still yields the
            // date and time from "D#T".
            String[] dateTime = parts.length > 1 ? parts[1].split("#") : new String[0];
            // Parts after the second '#' are ignored: "D#T#Z" still yields D and T.
            if (dateTime.length > 1) {
                date = dateTime[0];
                time = dateTime[1];
            }

            myViewHolder1.tvFormCode.setText(formDetailsVO.getCode());
            myViewHolder1.tvFormTitle.setText(formDetailsVO.getTitle());
            myViewHolder1.tvFormCreationDate.setText(date);
            myViewHolder1.tvFormTime.setText(time);

            // Every row gets the same form icon, whatever the record holds.
            myViewHolder1.ivForm.setImageResource(R.drawable.assoc_form);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listFormDetailsVO.size();
    }

    /**
     * Holder for the code, title, date and time texts and the form icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvFormCode;
        public final TextView tvFormCreationDate;
        public final TextView tvFormTitle;
        public final ImageView ivForm;
        public final TextView tvFormTime;

        public ViewHolder(View view) {
            super(view);
            tvFormCode = view.findViewById(R.id.tvFormCode);
            tvFormCreationDate = view.findViewById(R.id.tvFormCreationDate);
            tvFormTitle = view.findViewById(R.id.tvFormTitle);
            ivForm = view.findViewById(R.id.ivForm);
            tvFormTime = view.findViewById(R.id.tvFormTime);
        }
    }
}
