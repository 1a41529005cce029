/*
 * Data-free type with an empty constructor; its class is the whole message.
 */
package com.fennorio.adoddle.event;

public class OnBackPressEvent {

  public OnBackPressEvent() {
  }
}
