/*
 * Wraps one JSONObject that the constructor sets and setErrorMessage can replace. It is kept by
 * reference, so later edits to that object show through the getter.
 */
package com.fennorio.adoddle.event;

import org.json.JSONObject;

public class LinkUnauthoriseEvent {
  private JSONObject errorMessage;

  public LinkUnauthoriseEvent(JSONObject errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setErrorMessage(JSONObject errorMessage) {
    this.errorMessage = errorMessage;
  }

  public JSONObject getErrorMessage() {
    return errorMessage;
  }


}
