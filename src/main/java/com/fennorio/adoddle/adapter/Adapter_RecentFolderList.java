/*
 * Shows recently accessed folders as RecyclerView rows with a title and a path, and reports a tap
 * to the RecentAccessFolder listener with the row's view, its position and an image view. The
 * adapter keeps two ImageView fields shared by all rows. Binding row 0 makes its folderAccess
 * image visible and stores it in ivTempRecentFolder. Every tap passes whatever that field holds at
 * tap time, so every row reports row 0's image, or null if row 0 has not been bound yet.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.RecentAccessFolder;
import com.fennorio.adoddle.interfaces.IFolderClickListener;
import com.fennorio.adoddle.models.FolderDetailsVO;

import java.util.List;

public class Adapter_RecentFolderList extends RecyclerView.Adapter<Adapter_RecentFolderList.MyViewHolder> {
    private final List<FolderDetailsVO> folderdetailsvoList;
    private final IFolderClickListener folderClick;
    /**
     * ivFolderAcess is overwritten by each new holder, so it holds the folderAccess view of the
     * most recently created holder.
     */
    private ImageView ivFolderAcess,ivTempRecentFolder;

    public Adapter_RecentFolderList(List<FolderDetailsVO> folderdetailsvoList, Activity activity, RecentAccessFolder folderClick) {
        this.folderdetailsvoList = folderdetailsvoList;
        this.folderClick = folderClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_project_list_item_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FolderDetailsVO folderDetailsVO = folderdetailsvoList.get(position);
        holder.tvProjectTitle.setText(folderDetailsVO.getFolderTitle());
        holder.tvFolderPath.setText(folderDetailsVO.getFolderPath());
        // Only row 0's image is made visible here; other rows leave that image as the layout or an
        // earlier bind set it.
        if(position == 0)
        {
            ivTempRecentFolder = holder.itemView.findViewById(R.id.folderAccess);
            ivTempRecentFolder.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderClick.onClick(v, position,ivTempRecentFolder);
            }
        });

    }

    @Override
    public int getItemCount() {
        return folderdetailsvoList.size();
    }

    /**
     * Not static, so each holder can write the adapter's ivFolderAcess field; the path view is
     * made visible for every row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvProjectTitle;
        public final TextView tvFolderPath;


        public MyViewHolder(View view) {
            super(view);
            tvProjectTitle = view.findViewById(R.id.txtListItem);
            ivFolderAcess = view.findViewById(R.id.folderAccess);
            tvFolderPath = view.findViewById(R.id.folderPath);
            tvFolderPath.setVisibility(View.VISIBLE);

        }
    }
}
