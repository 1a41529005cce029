/*
 * Carries one completion flag in a package-private field, set by the constructor and changeable
 * through setTaskCompleted.
 */
package com.fennorio.adoddle.event;

public class LoadMultipleFileTaskEvent {
  boolean isTaskCompleted;


  public LoadMultipleFileTaskEvent(boolean isTaskCompleted) {
    this.isTaskCompleted = isTaskCompleted;
  }

  public boolean isTaskCompleted() {
    return isTaskCompleted;
  }

  public void setTaskCompleted(boolean taskCompleted) {
    isTaskCompleted = taskCompleted;
  }
}
