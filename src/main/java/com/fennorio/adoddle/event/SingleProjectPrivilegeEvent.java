/*
 * Carries a string-to-string map. The constructor replaces the empty initial map with its
 * argument, and setPrivilege can replace it again, null included.
 */
package com.fennorio.adoddle.event;

import java.util.HashMap;

public class SingleProjectPrivilegeEvent {


  private HashMap<String, String> privilege = new HashMap<>();

  public SingleProjectPrivilegeEvent(HashMap<String, String> privilege) {
    this.privilege = privilege;
  }

  public HashMap<String, String> getPrivilege() {
    return privilege;
  }

  public void setPrivilege(HashMap<String, String> privilege) {
    this.privilege = privilege;
  }
}
