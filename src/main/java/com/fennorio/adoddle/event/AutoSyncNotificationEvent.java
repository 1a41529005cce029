/*
 * Bundles a response string, a ResponseVO and an integer request code, all given at construction
 * and each replaceable through its setter.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ResponseVO;

public class AutoSyncNotificationEvent {
    private ResponseVO responseVO;
    private String responseData;
    private int request;

    /**
     * The parameter order (string, ResponseVO, int) differs from the field order, so callers pass
     * the string first.
     */
    public AutoSyncNotificationEvent(String responseData, ResponseVO responseVO, int request) {
        this.responseData = responseData;
        this.request = request;
        this.responseVO = responseVO;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public ResponseVO getResponseVO() {
        return responseVO;
    }

    public void setResponseVO(ResponseVO responseVO) {
        this.responseVO = responseVO;
    }

    public int getRequest() {
        return request;
    }

    public void setRequest(int request) {
        this.request = request;
    }
}
