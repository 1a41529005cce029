/*
 * Carries a string list. The constructor replaces the empty initial list with its argument, kept
 * by reference.
 */
package com.fennorio.adoddle.event;

import java.util.ArrayList;

public class InCompleteActionServiceEvent {

  private ArrayList<String> listString = new ArrayList<>();


  public InCompleteActionServiceEvent(ArrayList<String> listStrong) {
    this.listString = listStrong;
  }

  public ArrayList<String> getListString() {
    return listString;
  }
}
