/*
 * Carries an HTML string together with its context: a view map, an app type, one attachment path
 * or a list of OfflineFormAttachment, tab and template type ids, a reply JSONObject, a quality
 * data map and two flags. The constructor sets only the HTML string. Every other value comes
 * through its setter, unchecked. Setters keep references as given, so later changes to a passed
 * map, list or JSONObject show through the getters.
 */
package com.fennorio.adoddle.event;

import com.fennorio.adoddle.models.Offline.OfflineFormAttachment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HtmlEvent {

    private String HTMLDATA;
    /**
     * The HashMap is raw, so neither keys nor values are type-checked and readers must cast what
     * they get.
     */
    private HashMap viewMap;
    private String appType;
    private String attachmentFilePath;
    /**
     * Starts as an empty list, so the getter returns a non-null list unless
     * setAttachmentFilePathList is given null.
     */
    private ArrayList<OfflineFormAttachment> attachmentFilePathList = new ArrayList<OfflineFormAttachment>();
    /**
     * tabId and templateTypeId default to 0, so a reader cannot tell an explicit 0 from a value
     * never set.
     */
    private int tabId;
    private int templateTypeId;
    private JSONObject replyJson;
    /**
     * Both flags start false and change only through setSaveAsDraft and setFromCopyDefect.
     */
    private boolean isSaveAsDraft = false;
    private boolean isFromCopyDefect = false;
    private HashMap qualityDataHashMap;

    public HtmlEvent(String HTMLDATA) {
        this.HTMLDATA = HTMLDATA;
    }

    public HashMap getViewMap() {
        return viewMap;
    }

    public void setViewMap(HashMap viewMap) {
        this.viewMap = viewMap;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTemplateTypeId() {
        return templateTypeId;
    }

    public void setTemplateTypeId(int templateTypeId) {
        this.templateTypeId = templateTypeId;
    }

    public JSONObject getReplyJson() {
        return replyJson;
    }

    public void setReplyJson(JSONObject replyJson) {
        this.replyJson = replyJson;
    }

    public String getHTMLDATA() {
        return HTMLDATA;
    }

    public void setHTMLDATA(String HTMLDATA) {
        this.HTMLDATA = HTMLDATA;
    }

    public String getAttachmentFilePath() {
        return attachmentFilePath;
    }

    public void setAttachmentFilePath(String attachmentFilePath) {
        this.attachmentFilePath = attachmentFilePath;
    }

    public ArrayList<OfflineFormAttachment> getAttachmentFilePathList() {
        return attachmentFilePathList;
    }

    public void setAttachmentFilePathList(ArrayList<OfflineFormAttachment> attachmentFilePathList) {
        this.attachmentFilePathList = attachmentFilePathList;
    }

    public boolean isSaveAsDraft() {
        return isSaveAsDraft;
    }

    public void setSaveAsDraft(boolean saveAsDraft) {
        isSaveAsDraft = saveAsDraft;
    }

    public boolean isFromCopyDefect() {
        return isFromCopyDefect;
    }

    public void setFromCopyDefect(boolean fromCopyDefect) {
        isFromCopyDefect = fromCopyDefect;
    }

    public HashMap getQualityDataHashMap() {
        return qualityDataHashMap;
    }

    public void setQualityDataHashMap(HashMap qualityDataHashMap) {
        this.qualityDataHashMap = qualityDataHashMap;
    }
}
