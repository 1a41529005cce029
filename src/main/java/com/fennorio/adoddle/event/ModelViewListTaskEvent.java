/*
 * Carries a list of ModelIssueVO in the field listModelViews, set by the constructor or by
 * setListModelViews and kept by reference without copying.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ModelIssueVO;

import java.util.List;

public class ModelViewListTaskEvent {

  List<ModelIssueVO> listModelViews;

  public ModelViewListTaskEvent(List<ModelIssueVO> listModelViews) {
    this.listModelViews = listModelViews;
  }

  public List<ModelIssueVO> getListModelViews() {
    return listModelViews;
  }

  public void setListModelViews(List<ModelIssueVO> listModelViews) {
    this.listModelViews = listModelViews;
  }
}
