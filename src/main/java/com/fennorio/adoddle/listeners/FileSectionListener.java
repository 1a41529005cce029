/*
 * Adds four file-row actions to the sectioned-list click callbacks, each receiving the row's
 * FilesFolderListVO and its position.
 */
package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.FilesFolderListVO;

public interface FileSectionListener extends OnSectionItemClickListener {
    void onAttachDocsClick(FilesFolderListVO objectDetailsVO,int position );

    void onCommentThreads(FilesFolderListVO objectDetailsVO, int position);

    void onFileDetailClick(FilesFolderListVO objectDetailsVO, int position);

    void onStatusChangeClick(FilesFolderListVO objectDetailsVO, int position);
}
