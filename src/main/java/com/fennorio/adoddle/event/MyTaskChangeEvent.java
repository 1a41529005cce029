/*
 * Carries one flag set at construction, which setMyTaskEnabled can change afterwards and
 * isMyTaskEnabled reads.
 */
package com.fennorio.adoddle.event;

public class MyTaskChangeEvent {

  private boolean isMyTaskEnabled;


  public MyTaskChangeEvent(boolean isMyTaskEnabled) {
    this.isMyTaskEnabled = isMyTaskEnabled;
  }

  public boolean isMyTaskEnabled() {
    return isMyTaskEnabled;
  }

  public void setMyTaskEnabled(boolean myTaskEnabled) {
    isMyTaskEnabled = myTaskEnabled;
  }
}
