/*
 * Carries a ModelDocsVO list in a package-private field. The constructor and the setter name their
 * parameter listModelDetails, but both assign listModelDocRef, keeping the reference as given.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ModelDocsVO;

import java.util.List;

public class ModelDocRefListTaskEvent {

  List<ModelDocsVO> listModelDocRef;

  public ModelDocRefListTaskEvent(List<ModelDocsVO> listModelDetails) {
    this.listModelDocRef = listModelDetails;
  }

  public List<ModelDocsVO> getListModelDocRef() {
    return listModelDocRef;
  }

  public void setListModelDocRef(List<ModelDocsVO> listModelDetails) {
    this.listModelDocRef = listModelDetails;
  }
}
