/*
 * Callbacks from the phone file and folder list to its host: opening folders and files, back and
 * move-up navigation, upload, sync animation, and per-file actions for comments, details, status
 * and attachments. The host also handles download or delete confirmation with given params, clears
 * revision ids and supplies the project page list.
 */
package com.fennorio.adoddle.phone.interfaces;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;
import java.util.HashMap;

public interface IPhoneFileFolderListFragListener {

    void onFolderListItemClick(FilesFolderListVO folderListVO);

    void onFileItemClick(FilesFolderListVO folderListVO);

    void onBackPress(String folderPath);

    void onFileUploadClick();

    void onStartSyncAnimation();

    void onMoveUpClick();

    void onCommentThreads(FilesFolderListVO file, int position);

    void onFileDetailClick(FilesFolderListVO file, int position);

    void onStatusChangeClick(FilesFolderListVO file, int position);

    void onAttachDocsClick(FilesFolderListVO file, int position);

    void onDownLoadDeleteConfirmClick(HashMap<String, Object> params, Fragment fragment, boolean isSync, int fromDocument);

    void removeRevisionIDs();

    ArrayList<String> getProjectPageList();

}
