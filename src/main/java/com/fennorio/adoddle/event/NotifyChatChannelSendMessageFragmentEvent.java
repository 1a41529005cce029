/*
 * An instance holds no data; only its type distinguishes it.
 */
package com.fennorio.adoddle.event;

public class NotifyChatChannelSendMessageFragmentEvent {

  public NotifyChatChannelSendMessageFragmentEvent() {
  }

}
