/*
 * Carries a map from string keys to ProjectDetailsVO. No constructor sets it, so it stays null
 * until setProjectPrivilege is called.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ProjectDetailsVO;

import java.util.HashMap;

public class ProjectPrivilegeEvent {

  private HashMap<String, ProjectDetailsVO> mpProjectPrivilege;

  public HashMap<String, ProjectDetailsVO> getProjectPrivilege() {
    return mpProjectPrivilege;
  }

  public void setProjectPrivilege(HashMap<String, ProjectDetailsVO> mpProjectPrivilege) {
    this.mpProjectPrivilege = mpProjectPrivilege;
  }
}
