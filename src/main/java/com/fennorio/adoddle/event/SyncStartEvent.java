/*
 * Carries an optional ResponseVO. The one-argument constructor sets it, while the no-argument
 * constructor leaves it null until setmResponseVO is called.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ResponseVO;

public class SyncStartEvent {

  private ResponseVO mResponseVO;


  public SyncStartEvent(ResponseVO mResponseVO) {
    this.mResponseVO = mResponseVO;
  }

  public SyncStartEvent() {

  }

  public ResponseVO getmResponseVO() {
    return mResponseVO;
  }

  public void setmResponseVO(ResponseVO ResponseVO) {
    this.mResponseVO = ResponseVO;
  }
}
