/*
 * Carries a ProjectDetailsVO list, set at construction and replaceable through
 * setProjectDetailsVO_list. The reference is kept as passed, so later changes the caller makes to
 * that list show through the getter.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.ArrayList;

public class SaveProjectListEvent {
  private ArrayList<ProjectDetailsVO> projectDetailsVO_list;

  public SaveProjectListEvent(ArrayList<ProjectDetailsVO> projectDetailsVO_list) {
    this.projectDetailsVO_list = projectDetailsVO_list;
  }

  public ArrayList<ProjectDetailsVO> getProjectDetailsVO_list() {
    return projectDetailsVO_list;
  }

  public void setProjectDetailsVO_list(ArrayList<ProjectDetailsVO> projectDetailsVO_list) {
    this.projectDetailsVO_list = projectDetailsVO_list;
  }


}
