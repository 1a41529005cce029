/*
 * Shows a list of FormDetailsVO rows, each with its code, its title, a date and time cut from its
 * duration string, and a fixed form icon.
 */
package com.fennorio.adoddle.phone.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.FormDetailsVO;

import java.util.ArrayList;

public class Phone_Adapter_File_AssocFormList extends RecyclerView.Adapter<Phone_Adapter_File_AssocFormList.ViewHolder> {


    /**
     * Held by reference, so the row count follows this list's current size.
     */
    private final ArrayList<FormDetailsVO> listFormDetailsVO;

    public Phone_Adapter_File_AssocFormList(ArrayList<FormDetailsVO> listFormDetailsVO, Activity mActivity, Fragment mFragment) {
        this.listFormDetailsVO = listFormDetailsVO;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tablet_file_assoc_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            FormDetailsVO formDetailsVO = listFormDetailsVO.get(position);
            // duration holds "...$date#time"
            String created_date = formDetailsVO.getDuration();
            // Takes the text after the first '$' and splits it at '#', so "a$D#T" gives date D and
            // time T. If either mark is missing, the index throws before any view is set, and the
            // catch leaves the row's views as they were.
            String date = created_date.split("\\$")[1].split("#")[0];
            String time = created_date.split("\\$")[1].split("#")[1];
            holder.tvFormCode.setText(formDetailsVO.getCode());
            holder.tvFormTitle.setText(formDetailsVO.getTitle());
            holder.tvFormCreationDate.setText(date);
            holder.tvFormTime.setText(time);
            holder.ivForm.setImageResource(R.drawable.assoc_form);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listFormDetailsVO.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public final TextView tvFormCode;
        public final TextView tvFormCreationDate;
        public final TextView tvFormTitle;
        public final ImageView ivForm;
        public final TextView tvFormTime;


        /**
         * Looks up the row's views once so that binding does not search the layout again.
         */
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
