/*
 * Lists attachment documents, each row showing a thumbnail icon chosen from the document type, the
 * file name, a readable file size and, unless the form is only being viewed, a remove button. The
 * fragment passed in must implement OnAttachListAction: it is told when a row's remove button is
 * tapped and after every notifyDataSetChanged. The constructor reads the session id from the login
 * data and, when a project id is given, a URL from CommonUtilities.getDCWiseAdoddleURL.
 */
package com.fennorio.adoddle.adapter.tablet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.util.ArrayList;

public class Tablet_Adapter_Attachement extends BaseAdapter {

    /**
     * The caller's list, read directly by getCount and getItem, so changes to it show after
     * notifyDataSetChanged.
     */
    private final ArrayList<DocumentVO> data;
    private final Activity mActivity;
    private final OnAttachListAction mOnAttachListAction;
    private final boolean isViewForm;
    private String aSessionID = "";
    private final String projectId;
    private String dcWiseAdoddleUrl = "";

    public Tablet_Adapter_Attachement(Activity activity, ArrayList<DocumentVO> data, Fragment fragment, boolean isViewForm, String projectId) {
        this.mActivity = activity;
        this.data = data;
        // The fragment is cast to the callback interface, so a fragment that does not implement it
        // throws ClassCastException here.
        this.mOnAttachListAction = (OnAttachListAction) fragment;
        this.isViewForm = isViewForm;
        this.projectId = projectId;
        // The login data and its usp must already exist when the adapter is built, or this chain
        // throws.
        aSessionID = CommonUtilities.getLoginVO().getUsp().getaSessionId();

        if (projectId != null) {
            dcWiseAdoddleUrl = CommonUtilities.getDCWiseAdoddleURL(projectId);
        }
    }

    public interface OnAttachListAction {
        void OnRowRemove(DocumentVO docVO, int position);

        void OnPictureClick(DocumentVO docVO, int position);

        void onNotifyAttachmentDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        try {
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.create_response_attach_list_item_row, null);
                // The row is kept from taking focus so it does not hold focus away from the list
                // and its remove button.
                convertView.setFocusable(false);
                convertView.setFocusableInTouchMode(false);
                holder = new ViewHolder();
                holder.ivThumb = (ImageView) convertView.findViewById(R.id.thumb);
                holder.ivRemove = (ImageView) convertView.findViewById(com.fennorio.Adoddle.R.id.remove);
                holder.tvFilename = (TextView) convertView.findViewById(R.id.filename);
                holder.tvFilesize = (TextView) convertView.findViewById(R.id.filessize);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int id;
            final DocumentVO rowItem = (DocumentVO) getItem(position);

            if (rowItem.document_type != null) {

                // The thumbnail name is the text after the last '/', with each '3' replaced by the
                // three_ string, cut at the first '.'; "application/pdf" looks up a drawable named
                // "pdf" in this package.
                String docType = rowItem.document_type.substring(rowItem.document_type.lastIndexOf("/") + 1);
                if (docType.contains("3") || docType.startsWith("3")) {
                    docType = docType.replace("3", mActivity.getString(R.string.three_));
                }

                id = mActivity.getResources()
                        .getIdentifier(docType.split("\\.")[0], "drawable",
                                mActivity.getPackageName());

                // getIdentifier returns 0 when no drawable has that name, and the generic icon is
                // shown instead.
                if (id > 0) {
                    holder.ivThumb.setImageResource(id);
                } else if (id == 0) {
                    holder.ivThumb.setImageResource(R.drawable.noicon);
                }

            } else {
                holder.ivThumb.setImageResource(R.drawable.noicon);
            }

            if (rowItem.filename != null) {
                holder.tvFilename.setText(rowItem.filename);
            } else {
                holder.tvFilename.setText("");
            }

            // The size is passed as a long to CommonUtilities for formatting; a null size clears
            // the text so a reused row does not keep the old value.
            if (rowItem.fileSize != null) {
                holder.tvFilesize.setText(CommonUtilities.getFileSizeInReadableFormat(rowItem.fileSize.longValue()));
            } else {
                holder.tvFilesize.setText("");
            }

            // In view mode the remove button is hidden; otherwise the listener is set again on
            // every bind so it carries this row's document and position.
            if (isViewForm) {
                holder.ivRemove.setVisibility(View.GONE);
            } else {
                holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdoddleLog.d("LOG", "remove image clicked");
                        mOnAttachListAction.OnRowRemove(rowItem, position);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }


    private class ViewHolder {
        ImageView ivThumb;
        TextView tvFilename, tvFilesize;
        ImageView ivRemove;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mOnAttachListAction.onNotifyAttachmentDataSetChanged();
    }
}
