package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.ProjectDetailsVO;

/**
 * The phone project list reports the chosen project to its host.
 */
public interface IPhoneProjectListFragListener {
    /*interface listener on project Selection*/
    void onProjectListItemClick(ProjectDetailsVO projectDetailsVO);
}
