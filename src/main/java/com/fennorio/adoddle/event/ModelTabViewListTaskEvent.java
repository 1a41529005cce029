/*
 * Carries an ArrayList of ViewVO. The constructor and the setter both take a parameter named
 * listModelViews and assign it by reference to listModelTabViews.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ViewVO;

import java.util.ArrayList;

public class ModelTabViewListTaskEvent {
  ArrayList<ViewVO> listModelTabViews;

  public ModelTabViewListTaskEvent(ArrayList<ViewVO> listModelViews) {
    this.listModelTabViews = listModelViews;
  }

  public ArrayList<ViewVO> getListModelTabViews() {
    return listModelTabViews;
  }

  public void setListModelTabViews(ArrayList<ViewVO> listModelViews) {
    this.listModelTabViews = listModelViews;
  }
}
