/*
 * Pairs a tab id with a file name, both supplied to the only constructor. It also carries an
 * incomplete-action count that starts at 0 and changes only through setInCompleteActionCount.
 */
package com.fennorio.adoddle.models;

public class SlideMenuTypeVO {
    int tabId;
    String fileName;
    /**
     * The field name starts with a capital letter and the setter parameter does not, so the setter
     * can assign it without this.
     */
    int InCompleteActionCount;

    public int getInCompleteActionCount() {
        return InCompleteActionCount;
    }

    public void setInCompleteActionCount(int inCompleteActionCount) {
        InCompleteActionCount = inCompleteActionCount;
    }

    public SlideMenuTypeVO(int tabId, String fileName) {
        this.tabId = tabId;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
