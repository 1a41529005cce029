/*
 * Lists model issues in a RecyclerView, one row for each entry of a caller-supplied list, reusing
 * the document row layout. Each row shows a file-type icon from the extension of the issue's own
 * native file name, a pushpin coloured by last sync status when the issue is marked offline, and
 * the issue name.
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
import com.fennorio.adoddle.models.ModelIssueVO;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class Phone_Adapter_ModelIssueList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity mActivity;
    /**
     * Held by reference and never modified here; the caller must notify the adapter after changing
     * it.
     */
    private final List<ModelIssueVO> listModelViews;

    public Phone_Adapter_ModelIssueList(Activity activity, List<ModelIssueVO> listData) {
        mActivity = activity;
        listModelViews = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_ws_doc_view_list_item_row, parent, false);
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,  int position) {
        try {

            // Errors are only printed; because the name is set last, a failure earlier leaves the
            // previous name showing on a recycled row.
            ModelIssueVO modelIssueVO = listModelViews.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;

            String modelViewName = modelIssueVO.getName();


            if (modelIssueVO.getNative_fileName() != null&&!modelIssueVO.getNative_fileName().equals("")) {
                String extension = FilenameUtils.getExtension(modelIssueVO.getNative_fileName());
                // The extension is looked up as a drawable name in the app package; a result of 0
                // means no such drawable exists, so noicon is used.
                int resID = mActivity.getResources().getIdentifier(extension, "drawable", mActivity.getPackageName());
                if (resID > 0) {
                    myViewHolder.ivModelIssue.setImageResource(resID);
                } else {
                    myViewHolder.ivModelIssue.setImageResource(R.drawable.noicon);
                }
            } else {
                // A null or empty native file name shows the generic ifc icon.
                myViewHolder.ivModelIssue.setImageResource(R.drawable.ifc);
            }

            if (modelIssueVO.isMarkOffline()) {
                // Status "1" shows green, "2" blue, and "0" or any other value grey. A null status
                // also shows grey.
                switch (modelIssueVO.getLastSyncStatus() == null ? "" : modelIssueVO.getLastSyncStatus()) {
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
                // Hiding the pin and resetting it to grey keeps a recycled row from showing
                // another issue's sync colour.
                myViewHolder.ivOffline.setVisibility(View.GONE);
                myViewHolder.ivOffline.setImageResource(R.drawable.pushpingrey);
            }

            myViewHolder.tvModelIssueName.setText(modelViewName);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listModelViews.size();
    }


    /**
     * Caches the name, icon and pushpin views, found once per inflated row, so binding does no
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        final TextView tvModelIssueName;
        final ImageView ivModelIssue;
        public final ImageView ivOffline;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            tvModelIssueName = rootView.findViewById(R.id.txtModelListItem);
            ivModelIssue = rootView.findViewById(R.id.ivModelItem);
            ivOffline = rootView.findViewById(com.fennorio.Adoddle.R.id.ivOffline);
        }

    }
}
