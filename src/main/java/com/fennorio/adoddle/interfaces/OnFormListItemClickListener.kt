/*
 * Callbacks for actions on a form list item, each receiving that item's form details, plus a
 * create-form button that receives a form type instead.
 */
package com.fennorio.adoddle.interfaces

import com.fennorio.adoddle.models.FormDetailsVO
import com.fennorio.adoddle.models.ProjectFormTypeVO

interface OnFormListItemClickListener {
    fun onFormListItemClick(mFormDetailsVO: FormDetailsVO)
    fun onFormThreadClick(mFormDetailsVO: FormDetailsVO)
    fun onViewInfoClick(mFormDetailsVO: FormDetailsVO)
    fun onStatusChangeClick(mFormDetailsVO: FormDetailsVO)
    fun onAttachDocsClick(mFormDetailsVO: FormDetailsVO)
    /**
     * The only member here that takes a form type rather than a form's details.
     */
    fun onCreateFormButtonClick(formTypeVO: ProjectFormTypeVO)
    fun onDeleteDraftForm(mFormDetailsVO: FormDetailsVO)
}
