package com.fennorio.adoddle.phone.interfaces;

import com.fennorio.adoddle.models.ProjectFormTypeVO;

/**
 * Clicks on a form type row of the phone form type list (FormsTypeSection): a click while the list
 * is in action mode selects the row, a long press starts action mode and tells whether it was
 * consumed.
 */
public interface IFormTypeListListener {

    void onFormTypeListItemClick(ProjectFormTypeVO projectFormTypeVO, int position);

    boolean onLongClickOnFormType(ProjectFormTypeVO projectFormTypeVO, int position);
}
