/*
 * Bundles a response string and a ResponseVO given at construction with a tab id that only its
 * setter fills.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.ResponseVO;

public class CreateDefectEvent {
    private ResponseVO responseVO;
    private String response;
    /**
     * Left out of the constructor, so it reads 0 until setTabId is called.
     */
    private int tabId;

    public CreateDefectEvent(String response, ResponseVO responseVO) {
        this.response = response;
        this.responseVO = responseVO;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public ResponseVO getResponseVO() {
        return responseVO;
    }

    public void setResponseVO(ResponseVO responseVO) {
        this.responseVO = responseVO;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
