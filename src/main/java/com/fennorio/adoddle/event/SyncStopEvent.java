/*
 * Carries one ResponseVO. Its only constructor takes one, though it accepts null, and
 * setmResponseVO can replace it later.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ResponseVO;

public class SyncStopEvent {
  private ResponseVO mResponseVO;

  public SyncStopEvent(ResponseVO responseVO) {
    this.mResponseVO = responseVO;
  }

  public ResponseVO getmResponseVO() {
    return mResponseVO;
  }

  public void setmResponseVO(ResponseVO responseVO) {
    this.mResponseVO = responseVO;
  }
}
