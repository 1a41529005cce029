/*
 * Carries a ModelWorksetVO list in a package-private field that the constructor sets and
 * setListModelWorkset may replace. Neither copies the list nor rejects null.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ModelWorksetVO;

import java.util.List;

public class ModelWorkSetListTaskEvent {

  List<ModelWorksetVO> listModelWorkset;

  public ModelWorkSetListTaskEvent(List<ModelWorksetVO> listModelWorkset) {
    this.listModelWorkset = listModelWorkset;
  }

  public List<ModelWorksetVO> getListModelWorkset() {
    return listModelWorkset;
  }

  public void setListModelWorkset(List<ModelWorksetVO> listModelWorkset) {
    this.listModelWorkset = listModelWorkset;
  }
}
