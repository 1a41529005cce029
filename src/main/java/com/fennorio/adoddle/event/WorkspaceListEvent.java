/*
 * Wraps a list of ProjectDetailsVO given to the constructor and exposes it through a getter and
 * setter.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.ArrayList;

public class WorkspaceListEvent {
  /**
   * The constructor replaces this empty list, so the field may end up null.
   */
  ArrayList<ProjectDetailsVO> projectDetailsVOs = new ArrayList<>();

  public WorkspaceListEvent(ArrayList<ProjectDetailsVO> projectDetailsVOs) {
    this.projectDetailsVOs = projectDetailsVOs;
  }

  public ArrayList<ProjectDetailsVO> getProjectDetailsVOs() {
    return projectDetailsVOs;
  }

  public void setProjectDetailsVOs(ArrayList<ProjectDetailsVO> projectDetailsVOs) {
    this.projectDetailsVOs = projectDetailsVOs;
  }
}
