/*
 * Carries one string that the constructor sets and its setter can replace. Nothing here parses it
 * or checks that it is JSON.
 */
package com.fennorio.adoddle.event;

public class JsonParamEvent {

  private String defectParamJsonList;

  public JsonParamEvent(String defectParamJsonList) {
    this.defectParamJsonList = defectParamJsonList;
  }

  public String getDefectParamJsonList() {
    return defectParamJsonList;
  }

  public void setDefectParamJsonList(String defectParamJsonList) {
    this.defectParamJsonList = defectParamJsonList;
  }
}
