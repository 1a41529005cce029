/*
 * Carries an ObservationVO list. The constructor overwrites the empty initial list, so the getter
 * returns the caller's reference, or null if null was passed.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.dms.ObservationVO;

import java.util.ArrayList;

public class ObservationListEvent {
  private ArrayList<ObservationVO> listObservation = new ArrayList<>();

  public ObservationListEvent(ArrayList<ObservationVO> listObservation) {
    this.listObservation = listObservation;
  }

  public ArrayList<ObservationVO> getListObservation() {
    return listObservation;
  }

}
