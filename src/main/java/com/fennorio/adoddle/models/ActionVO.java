/*
 * Holds one action record as a serializable bean: distributor and recipient ids and names, dates
 * kept as text, status codes and resource ids. It offers two orderings for lists of such records.
 * Natural order through compareTo ranks by resourceId, while the static actionDateComparator ranks
 * by actionDate, which it turns into a Date through parseActionDate. Callers pick one:
 * Collections.sort(list) gives resource order, and Collections.sort(list,
 * ActionVO.actionDateComparator) gives date order.
 */
package com.fennorio.adoddle.models;

import com.fennorio.adoddle.helper.CommonExtensionKt;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ActionVO implements Comparable<ActionVO>, Serializable{

    /**
     * Orders actions by actionDate, earliest first. If a date is null or does not parse, the
     * exception is caught and printed, and that entry sorts after all valid dates; such entries
     * count as equal (0) to each other. Sorting never fails on bad dates.
     */
    public static Comparator<ActionVO> actionDateComparator = new Comparator<ActionVO>() {
        public int compare(ActionVO me, ActionVO you) {
            // Both strings are parsed again on every comparison and no Date is cached on the
            // objects, so a sort of many actions repeats the parsing.
            Date myDate = parseActionDate(me.getActionDate());
            Date yourDate = parseActionDate(you.getActionDate());
            if (myDate == null || yourDate == null) {
                // Trace: if me is unparsable and you is valid, the result is 1 and me goes later;
                // if me is valid and you is unparsable, the result is -1 and you goes later.
                return myDate == null ? (yourDate == null ? 0 : 1) : -1;
            }
            // With both dates parsed, Date.compareTo compares instants to the millisecond. Two
            // strings naming the same second return 0, and a stable sort such as Collections.sort
            // keeps their order.
            return myDate.compareTo(yourDate);
        }
    };

    /**
     * Gets a formatter for the pattern yyyy-MM-dd'T'HH:mm:ss from CommonExtensionKt.getDateFormat
     * on each call and returns null rather than throwing. A null string makes parse throw
     * NullPointerException, and the catch absorbs that as well as any ParseException.
     * SimpleDateFormat.parse reads from the start of the text and may leave trailing characters
     * unread, so text after the seconds does not by itself cause a failure.
     */
    private static Date parseActionDate(String actionDate) {
        try{
            SimpleDateFormat dateFormat = CommonExtensionKt.getDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            return dateFormat.parse(actionDate);
        } catch (Exception e) {
            // The stack trace goes only to standard error; the caller learns of the failure just
            // through the null result.
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Only the comparator parses this string, and it expects the yyyy-MM-dd'T'HH:mm:ss layout at
     * the start; setActionDate stores any text unchecked.
     */
    private String actionDate;
    private String actionTime;
    private int distributorUserId;
    private int recipientId;
    private String actionName;
    private int actionId;
    private String remarks;
    private int distListId;
    private int userTypeId;
    private String actionNotes;
    private int proxyUserId;
    private String transNum;
    /**
     * dueDate, viewDate and actionCompleteDate stay as unparsed strings, like actionTime, and
     * neither ordering here reads them.
     */
    private String dueDate;
    private String recipientName;
    private String viewDate;
    private String actionCompleteDate;
    private String instantEmailNotify;
    private int entityType;
    private String assignedByDisplayName;
    private String assignedBy;
    private String recipientDisplayName;
    /**
     * Read through isActive() and written through setActive(boolean), while the field itself keeps
     * the is prefix.
     */
    private boolean isActive;
    private int actionStatus;
    private String projectId;
    private String msgId;
    private String commentMsgId;
    private String instanceGroupId;
    private String modelId;

    public int getResourceParentId() {
        return resourceParentId;
    }

    public void setResourceParentId(int resourceParentId) {
        this.resourceParentId = resourceParentId;
    }

    private int resourceParentId;
    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The sole key of the natural ordering in compareTo.
     */
    private int resourceId;

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    private String resourceCode;

    public int getActionId() {
        return actionId;
    }
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }
    public String getActionName() {
        return actionName;
    }
    public void setActionName(String actionName) {
        this.actionName = actionName;
    }
    public int getActionStatus() {
        return actionStatus;
    }
    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }
    public String getActionDate() {
        return actionDate;
    }
    public void setActionDate(String actionDate) {
        this.actionDate = actionDate;
    }
    public String getDueDate() {
        return dueDate;
    }
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
    public int getDistributorUserId() {
        return distributorUserId;
    }
    public void setDistributorUserId(int distributorUserId) {
        this.distributorUserId = distributorUserId;
    }
    public int getRecipientId() {
        return recipientId;
    }
    public void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }
    public String getRemarks() {
        return remarks;
    }
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    public int getDistListId() {
        return distListId;
    }
    public void setDistListId(int distListId) {
        this.distListId = distListId;
    }
    public int getUserTypeId() {
        return userTypeId;
    }
    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }
    public int getProxyUserId() {
        return proxyUserId;
    }
    public void setProxyUserId(int proxyUserId) {
        this.proxyUserId = proxyUserId;
    }
    public String getTransNum() {
        return transNum;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public String getActionTime() {
        return actionTime;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public String getActionCompleteDate() {
        return actionCompleteDate;
    }

    public void setActionCompleteDate(String actionCompleteDate) {
        this.actionCompleteDate = actionCompleteDate;
    }

    public String getInstantEmailNotify() {
        return instantEmailNotify;
    }

    public void setInstantEmailNotify(String instantEmailNotify) {
        this.instantEmailNotify = instantEmailNotify;
    }

    public String getActionNotes() {
        return actionNotes;
    }

    public void setActionNotes(String actionNotes) {
        this.actionNotes = actionNotes;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getAssignedByDisplayName() {
        return assignedByDisplayName;
    }

    public void setAssignedByDisplayName(String assignedByDisplayName) {
        this.assignedByDisplayName = assignedByDisplayName;
    }

    public String getRecipientDisplayName() {
        return recipientDisplayName;
    }

    public void setRecipientDisplayName(String recipientDisplayName) {
        this.recipientDisplayName = recipientDisplayName;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getViewDate() {
        return viewDate;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getCommentMsgId() {
        return commentMsgId;
    }

    public void setCommentMsgId(String commentMsgId) {
        this.commentMsgId = commentMsgId;
    }

    public String getInstanceGroupId() {
        return instanceGroupId;
    }

    public void setInstanceGroupId(String instanceGroupId) {
        this.instanceGroupId = instanceGroupId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Ascending by resourceId; equal ids compare as 0, so a sort keeps their order. A null
     * argument throws NullPointerException.
     */
    public int compareTo(ActionVO o) {
        // Comparing instead of subtracting avoids int overflow. With this.resourceId at
        // Integer.MIN_VALUE and o's at 1, a subtraction would wrap to a positive result, whereas
        // this code returns -1. Example: 7 against 4 gives 1, and 4 against 7 gives -1.
        if (this.resourceId > o.getResourceId()) return 1;
        // equals is not overridden, so a TreeSet or TreeMap using this order keeps one entry per
        // resourceId even when the other fields differ.
        return this.resourceId == o.getResourceId() ? 0 : -1;
    }
}
