/*
 * Carries a ProjectFieldVO list. The constructor replaces the empty initial list with its
 * argument, and with no setter the reference does not change after construction.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.dms.ProjectFieldVO;

import java.util.ArrayList;

public class ProjectFieldListEvent {
  private ArrayList<ProjectFieldVO> listProjectFields = new ArrayList<>();

  public ProjectFieldListEvent(ArrayList<ProjectFieldVO> listProjectFields) {
    this.listProjectFields = listProjectFields;
  }

  public ArrayList<ProjectFieldVO> getListProjectFields() {
    return listProjectFields;
  }
}
