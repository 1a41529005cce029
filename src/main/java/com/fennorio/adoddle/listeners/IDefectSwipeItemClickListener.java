package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.FormDetailsVO;

/**
 * Interface to be implemented for listening swipe actions on Defect Items.
 */
public interface IDefectSwipeItemClickListener {

    /*Click listener operation performed on Duplicate button on Defect Item*/
    void onDuplicateClick(FormDetailsVO formDetailsVO, int formDetailPosition , String locationId);

    /*Click listener operation performed on Delete button on Defect Item*/
    void onDeleteClick( FormDetailsVO formDetailsVO, int position);
}
