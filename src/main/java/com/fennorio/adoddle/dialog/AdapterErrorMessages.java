/*
 * Adapter that lists upload failures, one row per failure, showing its file names one per line
 * above its error message. Rows are inflated once and reused through a ViewHolder kept in the view
 * tag. Both the row count and the row data come from the list passed in, not from the base
 * adapter's storage.
 */
package com.fennorio.adoddle.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.UploadFailedMessageVO;

import java.util.List;

class AdapterErrorMessages extends ArrayAdapter<UploadFailedMessageVO> {
    private List<UploadFailedMessageVO> listMessages;
    private LayoutInflater inflater;

    public AdapterErrorMessages(Context context, @NonNull List<UploadFailedMessageVO> objects) {
        // The objects are not handed to the base class, so its own list stays empty; getCount and
        // getView read listMessages instead.
        super(context, R.layout.list_item_row_upload_fail);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listMessages = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        UploadFailedMessageVO failedMessageVO = listMessages.get(position);
        ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_row_upload_fail, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.tvFileName = convertView.findViewById(R.id.tvFileName);
            mViewHolder.tvErrorMessage = convertView.findViewById(R.id.tvErrorMessage);
            // Storing the holder in the tag lets a recycled row skip findViewById on later calls.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Joins file names with newlines and no trailing one: ["a.pdf", "b.pdf"] becomes
        // "a.pdf\nb.pdf", and an empty list yields empty text.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < failedMessageVO.getFileName().size(); i++) {
            String fileName = failedMessageVO.getFileName().get(i);
            if (i < failedMessageVO.getFileName().size() - 1) {
                builder.append(fileName + "\n");
            } else {
                builder.append(fileName);
            }
        }

        mViewHolder.tvFileName.setText(builder);
        mViewHolder.tvErrorMessage.setText(failedMessageVO.getMessageString());

        return convertView;
    }

    @Override
    public int getCount() {
        return listMessages.size();
    }

    public static class ViewHolder {
        public TextView tvFileName, tvErrorMessage;
    }
}
