/*
 * Bundles a Firebase Cloud Messaging RemoteMessage with a raw HashMap and a WatchNotificationVO.
 * All three are passed to the single constructor, and each can be replaced through a setter.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.watchNotification.WatchNotificationVO;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

public class WatchNotificationReceiveEvent {

  /**
   * The constructor always overwrites this empty map, so the field holds whatever map the caller
   * passed, null included.
   */
  private HashMap remoteMap = new HashMap();
  private RemoteMessage message;
  private WatchNotificationVO mWatchNotificationVO;

  public WatchNotificationReceiveEvent(HashMap remoteMap, RemoteMessage message,
      WatchNotificationVO mWatchNotificationVO) {
    this.remoteMap = remoteMap;
    this.message = message;
    this.mWatchNotificationVO = mWatchNotificationVO;
  }

  /**
   * The map is raw, so callers must cast its keys and values themselves.
   */
  public HashMap getRemoteMap() {
    return remoteMap;
  }

  public void setRemoteMap(HashMap remoteMap) {
    this.remoteMap = remoteMap;
  }

  public RemoteMessage getMessage() {
    return message;
  }

  public void setMessage(RemoteMessage message) {
    this.message = message;
  }

  public WatchNotificationVO getmWatchNotificationVO() {
    return mWatchNotificationVO;
  }

  public void setmWatchNotificationVO(WatchNotificationVO mWatchNotificationVO) {
    this.mWatchNotificationVO = mWatchNotificationVO;
  }
}
