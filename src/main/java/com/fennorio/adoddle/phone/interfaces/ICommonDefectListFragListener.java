/*
 * Callbacks for inline status editing in list rows: a tap on a form's status button, then the
 * choice of one status from the offered list.
 */
package com.fennorio.adoddle.phone.interfaces;

import android.widget.Button;

import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;

import java.util.List;

public interface ICommonDefectListFragListener {

    void onInLineStatusButtonClick(FormDetailsVO formDetailsVO,Button btnStatus);
    void onInLineStatusItemClick(Object object, int position, PFStatusVO statusListItem, List<PFStatusVO> statusList);
}
