/*
 * Form counterpart of the file section callbacks, adding attach, info, thread and status actions
 * to the sectioned-list clicks. Each receives the row's FormDetailsVO and its section position.
 */
package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.FormDetailsVO;

/**
 * Can be implemented by the fragment holding the section fragments.
 *
 */
public interface FormSectionListener extends OnSectionItemClickListener {
    void onAttachDocsClick(FormDetailsVO objectDetailsVO,int sectionPosition );

    void onViewInfoClick(FormDetailsVO filesFolderListVO, int sectionPosition);

    void onFormThreadClick(FormDetailsVO filesFolderListVO, int sectionPosition);

    void onStatusChangeClick(FormDetailsVO objectDetailsVO,int sectionPosition);
}
