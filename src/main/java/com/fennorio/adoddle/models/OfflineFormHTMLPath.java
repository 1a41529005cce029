/*
 * Pairs an HTML path string with a JSON data string; both start null and are only set and read
 * through their getters and setters.
 */
package com.fennorio.adoddle.models;

public class OfflineFormHTMLPath {

    private String HTML_PATH;

    private String JSON_DATA;


    public String getHTML_PATH() {
        return HTML_PATH;
    }

    public void setHTML_PATH(String HTML_PATH) {
        this.HTML_PATH = HTML_PATH;
    }

    public String getJSON_DATA() {
        return JSON_DATA;
    }

    public void setJSON_DATA(String JSON_DATA) {
        this.JSON_DATA = JSON_DATA;
    }

}
