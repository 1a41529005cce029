package com.fennorio.adoddle.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;

/**
 * The files and folders the user lacks the privilege for, one name a row (the file name, or the
 * folder title for a folder), in the privilege dialog.
 */
public class PrivilegeFailedFileList_Adapter extends ArrayAdapter<FilesFolderListVO> {

    public PrivilegeFailedFileList_Adapter(Context context, int resource, ArrayList<FilesFolderListVO> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        FilesFolderListVO item = getItem(position);
        view.setText(item.getFileName() != null ? item.getFileName() : item.getFolder_title());
        return view;
    }
}
