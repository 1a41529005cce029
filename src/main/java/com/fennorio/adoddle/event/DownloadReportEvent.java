package com.fennorio.adoddle.event;

import java.util.HashMap;

/**
 * Asks for a report download: the report URL with its query and the same parameters as a map.
 */
public class DownloadReportEvent {

    private final String url;
    private final HashMap<String, Object> params;

    public DownloadReportEvent(String url, HashMap<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
