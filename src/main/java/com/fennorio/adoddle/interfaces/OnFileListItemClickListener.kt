/*
 * Click callback that hands over the tapped file list item.
 */
package com.fennorio.adoddle.interfaces

import com.fennorio.adoddle.models.FilesFolderListVO

interface OnFileListItemClickListener {
    fun onFileListItemClick(mFileDetailsVO: FilesFolderListVO)
}
