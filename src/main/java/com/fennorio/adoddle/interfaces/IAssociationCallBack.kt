/*
 * Callback for returning a selected file or form as an association, or closing without one.
 */
package com.fennorio.adoddle.interfaces

import com.fennorio.adoddle.models.FilesFolderListVO
import com.fennorio.adoddle.models.FormDetailsVO

interface IAssociationCallBack {
    fun setAssociationDataAndClose(selectedFormVO: FilesFolderListVO)
    fun setAssociationDataAndClose(formDetailsVO: FormDetailsVO)
    fun onAssociationClose()
}
