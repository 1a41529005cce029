/*
 * Carries action, defect, message and total badge counts, plus a flag telling whether the event
 * came from a message-count update. The two constructors differ only in whether a message count is
 * given. The total is stored as passed and is never computed from the other counts. The flag
 * starts false and is set only through its setter.
 */
package com.fennorio.adoddle.event;

public class BadgeEvent {
    private int actionBadgeCount;

    private int defectBadgeCount;

    private int totalBadgeCount;

    private int messageBadgeCount;
    private boolean isFromMessageBadgeCountUpdate;

    /**
     * In this constructor the message count comes before the total, so new BadgeEvent(2, 3, 4, 9)
     * stores 4 as the message count and 9 as the total.
     */
    public BadgeEvent(int actionBadgeCount, int defectBadgeCount, int messageBadgeCount, int totalBadgeCount) {
        this.actionBadgeCount = actionBadgeCount;
        this.defectBadgeCount = defectBadgeCount;
        this.messageBadgeCount = messageBadgeCount;
        this.totalBadgeCount = totalBadgeCount;
    }

    /**
     * With no message count given, -1 is stored so readers can tell it apart from a real 0; for
     * example, new BadgeEvent(2, 3, 5) leaves messageBadgeCount at -1.
     */
    public BadgeEvent(int actionBadgeCount, int defectBadgeCount, int totalBadgeCount) {
        this.actionBadgeCount = actionBadgeCount;
        this.defectBadgeCount = defectBadgeCount;
        this.totalBadgeCount = totalBadgeCount;
        this.messageBadgeCount = -1;
    }

    public int getActionBadgeCount() {
        return actionBadgeCount;
    }

    public void setActionBadgeCount(int actionBadgeCount) {
        this.actionBadgeCount = actionBadgeCount;
    }

    public int getDefectBadgeCount() {
        return defectBadgeCount;
    }

    public void setDefectBadgeCount(int defectBadgeCount) {
        this.defectBadgeCount = defectBadgeCount;
    }

    public int getTotalBadgeCount() {
        return totalBadgeCount;
    }

    public void setTotalBadgeCount(int totalBadgeCount) {
        this.totalBadgeCount = totalBadgeCount;
    }

    public int getMessageBadgeCount() {
        return messageBadgeCount;
    }

    public void setMessageBadgeCount(int messageBadgeCount) {
        this.messageBadgeCount = messageBadgeCount;
    }

    public boolean isFromMessageBadgeCountUpdate() {
        return isFromMessageBadgeCountUpdate;
    }

    public void setFromMessageBadgeCountUpdate(boolean fromMessageBadgeCountUpdate) {
        isFromMessageBadgeCountUpdate = fromMessageBadgeCountUpdate;
    }
}
