/*
 * Carries one result string, set at construction and replaceable through setResultData. Nothing
 * here parses or checks it.
 */
package com.fennorio.adoddle.event;

public class ObservationDetailEvent {
    private String resultData;

    public ObservationDetailEvent(String resultData) {
        this.resultData = resultData;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
