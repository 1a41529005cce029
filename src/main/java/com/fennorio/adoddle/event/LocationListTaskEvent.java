/*
 * Carries a GADrawingLocationVO list. The constructor overwrites the empty initializer, so the
 * getter returns exactly the reference passed in, null included.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.dms.GADrawingLocationVO;

import java.util.ArrayList;

public class LocationListTaskEvent {

  private ArrayList<GADrawingLocationVO> listGADrawingLocationVO = new ArrayList<>();

  public LocationListTaskEvent(ArrayList<GADrawingLocationVO> listGADrawingLocationVO) {
    this.listGADrawingLocationVO = listGADrawingLocationVO;
  }

  public ArrayList<GADrawingLocationVO> getListGADrawingLocationVO() {
    return listGADrawingLocationVO;
  }
}
