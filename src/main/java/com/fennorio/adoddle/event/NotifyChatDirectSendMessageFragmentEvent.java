/*
 * Has no state and an empty constructor, so instances differ only by type.
 */
package com.fennorio.adoddle.event;

public class NotifyChatDirectSendMessageFragmentEvent {
  public NotifyChatDirectSendMessageFragmentEvent() {
  }
}
