/*
 * Carries a ModelDetailsVO list in a package-private field, set at construction and replaceable
 * through setListModelDetails. The reference is kept as passed, so a null argument stays null.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ModelDetailsVO;

import java.util.List;

public class ModelListTaskEvent {

  List<ModelDetailsVO> listModelDetails;

  public ModelListTaskEvent(List<ModelDetailsVO> listModelDetails) {
    this.listModelDetails = listModelDetails;
  }

  public List<ModelDetailsVO> getListModelDetails() {
    return listModelDetails;
  }

  public void setListModelDetails(List<ModelDetailsVO> listModelDetails) {
    this.listModelDetails = listModelDetails;
  }
}
