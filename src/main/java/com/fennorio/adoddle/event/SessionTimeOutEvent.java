/*
 * Stateless type with an empty constructor; only its class conveys anything.
 */
package com.fennorio.adoddle.event;

public class SessionTimeOutEvent {

  public SessionTimeOutEvent() {
  }
}
