/*
 * Carries one landscape flag given at construction, which setLandScape can replace and isLandScape
 * reads back.
 */
package com.fennorio.adoddle.event;

public class OrientationChangeEvent {

  private boolean isLandScape;

  public OrientationChangeEvent(boolean isLandScape) {
    this.isLandScape = isLandScape;
  }

  public boolean isLandScape() {
    return isLandScape;
  }

  public void setLandScape(boolean landScape) {
    isLandScape = landScape;
  }
}
