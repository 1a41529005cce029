/*
 * Adds item tap and long-press callbacks to the inline status callbacks, plus reporting the
 * projects selected for watching and whether they are watched now.
 */
package com.fennorio.adoddle.phone.interfaces;

import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.ArrayList;

public interface IPhoneListFragListener extends ICommonDefectListFragListener {

    void onClickItemClick(Object object, int position);

    void onLongClickItemClick(Object object, int position);

    void onProjectsSelectedForWatch(ArrayList<ProjectDetailsVO> selectedProjectsList, boolean isCurrentlyWatching);
}
