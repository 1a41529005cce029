package com.fennorio.adoddle.models.Offline;

/**
 * A file attached to a form being filled in: its local path and whether it is still attached
 * (inactive entries were removed by the user and are not sent).
 */
public class OfflineFormAttachment {

    public String attachmentPath;
    private boolean isActive;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
