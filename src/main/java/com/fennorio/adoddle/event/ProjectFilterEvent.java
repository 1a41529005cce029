/*
 * Exposes a public ProjectDetailsVO list. The no-argument constructor leaves it null, so readers
 * must check it before use.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.ArrayList;

public class ProjectFilterEvent {
  public ArrayList<ProjectDetailsVO> listAdoddleTabs;

  public ProjectFilterEvent(ArrayList<ProjectDetailsVO> list) {
    this.listAdoddleTabs = list;
  }

  public ProjectFilterEvent() {
  }
}
