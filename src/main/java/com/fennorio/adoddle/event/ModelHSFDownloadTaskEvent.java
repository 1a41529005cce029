/*
 * Carries a list of android Uri values and a raw map. The no-argument constructor leaves listUri
 * null. Under either constructor, mValues starts as an empty HashMap until setmValues replaces it.
 */
package com.fennorio.adoddle.event;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelHSFDownloadTaskEvent {

  List<Uri> listUri;
  Map mValues = new HashMap();

  public ModelHSFDownloadTaskEvent(List<Uri> listUri) {
    this.listUri = listUri;
  }

  public ModelHSFDownloadTaskEvent() {
  }

  public Map getmValues() {
    return mValues;
  }

  public void setmValues(Map mValues) {
    this.mValues = mValues;
  }

  public List<Uri> getListUri() {
    return listUri;
  }

  public void setListUri(List<Uri> listUri) {
    this.listUri = listUri;
  }
}
