package com.fennorio.adoddle.interfaces;

import com.fennorio.adoddle.models.ProjectDetailsVO;

/*
  Interface To listen for onSelection of a project
 */
public interface IProjectActionsListener {
    /*Method to listen to project selection callback*/

    void onProjectSelected(String projectId, String appTypeId, ProjectDetailsVO projectDetailsVO);

    /*Method to listen to FormType selection callback*/

    void onFilterValueCallForTab(int position);
}
