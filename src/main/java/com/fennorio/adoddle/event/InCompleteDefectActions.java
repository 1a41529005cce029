/*
 * Holds one mode flag that the constructor sets and setInCompleteActionMode can change later. The
 * class has no other state or behaviour.
 */
package com.fennorio.adoddle.event;

public class InCompleteDefectActions {

  private boolean isInCompleteActionMode;

  public InCompleteDefectActions(boolean isInCompleteActionMode) {

    this.isInCompleteActionMode = isInCompleteActionMode;
  }

  public boolean isInCompleteActionMode() {
    return isInCompleteActionMode;
  }

  public void setInCompleteActionMode(boolean isInCompleteActionMode) {
    this.isInCompleteActionMode = isInCompleteActionMode;
  }
}
