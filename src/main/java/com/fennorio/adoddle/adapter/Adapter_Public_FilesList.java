/*
 * Binds document rows in a RecyclerView. Each row shows the title, the revision after the rev_col
 * string, the document reference up to any '#', and an icon looked up by name from the file type.
 * A tap on a row hands the whole list and the tapped position to the IListRecyclerClickListener
 * given at construction. The context must be a PublicFileViewActivity, since the constructor casts
 * it, and that activity supplies the strings and resources used while binding.
 */
package com.fennorio.adoddle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.activities.PublicFileViewActivity;
import com.fennorio.adoddle.models.DocumentDetailsVO;
import com.fennorio.adoddle.phone.interfaces.IListRecyclerClickListener;

import java.util.ArrayList;

public class Adapter_Public_FilesList extends RecyclerView.Adapter<Adapter_Public_FilesList.PublicFileListHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * The caller's own list, read directly by getItemCount and onBindViewHolder; a caller that
     * changes it has to notify the adapter so RecyclerView sees the change.
     */
    private ArrayList<DocumentDetailsVO> listFiles = new ArrayList<>();
    private IListRecyclerClickListener recyclerClickListener;

    /**
     * The inflater made here is used only by getView; onCreateViewHolder inflates rows with the
     * parent's context.
     */
    public Adapter_Public_FilesList(Context context, ArrayList<DocumentDetailsVO> listFiles, IListRecyclerClickListener listItemClickListener) {
        this.activity = (PublicFileViewActivity) context;
        this.listFiles = listFiles;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerClickListener = listItemClickListener;
    }

    @NonNull
    @Override
    public PublicFileListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PublicFileListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_files_list_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PublicFileListHolder holder, int position) {
        final PublicFileListHolder publicFileListHolder = holder;
        DocumentDetailsVO documentDetailsVO = listFiles.get(position);
        holder.txtFileName.setText(documentDetailsVO.getTitle());
        // A null revision shows only the prefix.
        holder.txtRevNo.setText(String.format("%s%s", activity.getString(R.string.rev_col), documentDetailsVO.getRevisionNum() == null ? "" :
                documentDetailsVO.getRevisionNum()));
        if (documentDetailsVO.getDocRef() != null) {
            // Only the part before the first '#' is shown: "DOC-12#4" shows "DOC-12", and a
            // reference without '#' is shown whole.
            publicFileListHolder.tvDocRef.setText(documentDetailsVO.getDocRef().split("#")[0]);
        } else {
            publicFileListHolder.tvDocRef.setText("");
        }

        //For Getting the Resource ID from it's Name and Set it to Image
        try {
            // With a null or empty file type the noicon fallback is shown.
            if (null != documentDetailsVO.getFileType() && !documentDetailsVO.getFileType().isEmpty()) {
                // The text after the last '/' becomes the drawable name, so "image/png" gives
                // "png"; a type with no '/' is used whole.
                String drawableName = documentDetailsVO.getFileType().substring(documentDetailsVO.getFileType().lastIndexOf("/") + 1);
                // Every '3' in the name is replaced with the three_ string before the lookup.
                if (drawableName.contains("3") || drawableName.startsWith("3")) {
                    drawableName = drawableName.replace("3", activity.getString(R.string.three_));
                }

                // The lookup uses the name up to its first '.'; getIdentifier returns 0 when no
                // drawable has that name, and that selects the noicon image.
                int resID = activity.getResources().getIdentifier(drawableName.split("\\.")[0], "drawable", activity.getPackageName());
                if (resID > 0) {
                    publicFileListHolder.ivFileTypeImage.setImageResource(resID);
                } else if (resID == 0) {
                    publicFileListHolder.ivFileTypeImage.setImageResource(R.drawable.noicon);
                }
            } else {
                publicFileListHolder.ivFileTypeImage.setImageResource(R.drawable.noicon);
            }
            // The listener is set on each bind and keeps this bind's position.
            publicFileListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerClickListener.onListItemClicked(listFiles, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return listFiles.size();
    }

    /**
     * Inflates a row from the same layout when none is given, or returns the given view unchanged.
     * It binds no data, and RecyclerView does not call it.
     */
    public View getView(int position, View view, ViewGroup parent) {
        DocumentDetailsVO documentDetailsVO = listFiles.get(position);

        if (view == null) {
            view = inflater.inflate(R.layout.tab_files_list_item_row, parent, false);
        } else {
            PublicFileListHolder publicFileListHolder = (PublicFileListHolder) view.getTag();
        }

        return view;
    }

    public static class PublicFileListHolder extends RecyclerView.ViewHolder {
        public TextView txtFileName;
        public TextView txtCreateDate;
        public TextView txtRevNo;
        public TextView txtStatus;
        public TextView txtAction;
        public TextView txtAuthor;
        public TextView tvDocRef;
        public ImageView ivFileTypeImage;
        public ImageView ivAuthorImage;
        public ImageView ivOffline;
        public CheckBox cbSelected;

        /**
         * Looks up each view once per holder; the layout must contain cbSelect, since setFocusable
         * is called on it directly.
         */
        public PublicFileListHolder(View itemView) {
            super(itemView);
            txtFileName = (TextView) itemView.findViewById(R.id.txtFileName);
            txtCreateDate = (TextView) itemView.findViewById(R.id.txtCreateDate);
            txtRevNo = (TextView) itemView.findViewById(R.id.txtRevNo);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtAction = (TextView) itemView.findViewById(R.id.txtAction);
            txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
            tvDocRef = (TextView) itemView.findViewById(R.id.tvDocRef);
            ivFileTypeImage = (ImageView) itemView.findViewById(R.id.ivFileTypeImage);
            ivAuthorImage = (ImageView) itemView.findViewById(R.id.ivAuthorImage);
            // This id comes from com.fennorio.Adoddle.R, not from the com.fennorio.adoddle.R used for
            // the other views.
            ivOffline = (ImageView) itemView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
            cbSelected = (CheckBox) itemView.findViewById(R.id.cbSelect);
            // Keeps the checkbox from taking focus away from the row; list_item_selector then
            // gives the row its background.
            cbSelected.setFocusable(false);
            itemView.setBackgroundResource(R.drawable.list_item_selector);
        }
    }

}
