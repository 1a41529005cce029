/*
 * Has no fields; an instance conveys meaning only by its type.
 */
package com.fennorio.adoddle.event;

public class LocationRefreshEvent {

  public LocationRefreshEvent() {
  }
}
