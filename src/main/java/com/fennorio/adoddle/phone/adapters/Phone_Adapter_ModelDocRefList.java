/*
 * Lists model document references in a RecyclerView, one row for each entry of a caller-supplied
 * list of value objects. Each row shows the document name and a file-type icon chosen from the
 * extension of the first IFC object's native file name. When the document is marked offline, the
 * row also shows a pushpin whose colour follows the last sync status.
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
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class Phone_Adapter_ModelDocRefList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity mActivity;
    /**
     * Held by reference, so changes the caller makes appear after a notify call; the adapter
     * itself never modifies the list.
     */
    private final List<ModelDocsVO> listModelDocsVO;

    public Phone_Adapter_ModelDocRefList(Activity activity, List<ModelDocsVO> listData) {
        mActivity = activity;
        listModelDocsVO = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_ws_doc_view_list_item_row, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // Any error from here on is only printed, and the row keeps whatever the recycled view
            // showed for the steps not reached.
            ModelDocsVO vo = listModelDocsVO.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;


            String docRefName = vo.getName();

            myViewHolder.tvModelDocRefName.setText(docRefName);

            // An empty object list is treated as having no native file name.
            String nativeFileName = vo.getIfcObjects().isEmpty() ? null : vo.getIfcObjects().get(0).getNative_fileName();
            if (nativeFileName != null&&!nativeFileName.equals("")) {
                String extension = FilenameUtils.getExtension(vo.getIfcObjects().get(0).getNative_fileName());
                // The extension is used as a drawable resource name, so a file ending in .pdf
                // looks for a drawable named pdf; getIdentifier gives 0 when none exists, which
                // falls to noicon.
                int resID = mActivity.getResources().getIdentifier(extension, "drawable", mActivity.getPackageName());
                if (resID > 0) {
                    myViewHolder.ivModelDocRef.setImageResource(resID);
                } else {
                    myViewHolder.ivModelDocRef.setImageResource(R.drawable.noicon);
                }
            } else {
                // With no native file name, the generic ifc icon is shown.
                myViewHolder.ivModelDocRef.setImageResource(R.drawable.ifc);
            }

            if (vo.isMarkOffline()) {
                // Status "1" shows green, "2" blue, and "0" or any other value grey. A null status
                // also shows grey.
                switch (vo.getLastSyncStatus() == null ? "0" : vo.getLastSyncStatus()) {
                    case "0":
                        myViewHolder.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
                        break;
                    case "1":
                        myViewHolder.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder.ivOffline.setImageResource(R.drawable.pushpin_green);
                        break;
                    case "2":
                        myViewHolder.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder.ivOffline.setImageResource(R.drawable.pushpinblue);
                        break;
                    default:
                        myViewHolder.ivOffline.setVisibility(View.VISIBLE);
                        myViewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
                        break;
                }

            } else {
                // The image is reset as well, so a recycled row never carries another document's
                // pushpin.
                myViewHolder.ivOffline.setVisibility(View.GONE);
                myViewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listModelDocsVO.size();
    }


    /**
     * Caches the three views, found once per inflated row, so binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        final TextView tvModelDocRefName;
        final ImageView ivModelDocRef;
        public final ImageView ivOffline;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            tvModelDocRefName = rootView.findViewById(R.id.txtModelListItem);
            ivModelDocRef = rootView.findViewById(R.id.ivModelItem);
            ivOffline = rootView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
        }

    }
}
