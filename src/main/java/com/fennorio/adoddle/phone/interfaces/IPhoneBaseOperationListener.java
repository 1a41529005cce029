/*
 * Callbacks from phone screens to their host while browsing forms: picking an app type, form type,
 * group or form, and acting on a form (info, status change, attachments, thread, draft deletion,
 * creating a new one). Screens also use it to set the action bar title and show the bottom bar.
 */
package com.fennorio.adoddle.phone.interfaces;

import com.fennorio.adoddle.models.AdoddleTabVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.FormTypeGroupVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;

public interface IPhoneBaseOperationListener {

    void setActionBarTitle(String title);

    void onAppTypeListItemClick(AdoddleTabVO tab, int position);

    void onFormTypeListItemClick(ProjectFormTypeVO projectFormTypeVO, int position);

    void onAttachDocsClick(FormDetailsVO form);

    void showUpBottomBar();

    void onFormListItemClick(FormDetailsVO form, int position);

    void onGroupListItemClick(FormTypeGroupVO group, int position);

    void onViewInfoClick(FormDetailsVO form);

    void onStatusChangeClick(FormDetailsVO form);

    void onCreateNewForm(ProjectFormTypeVO form);

    void onFormThreadClick(FormDetailsVO form);

    void onDeleteDraftForm(FormDetailsVO form);
}
