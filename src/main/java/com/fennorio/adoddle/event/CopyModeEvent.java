/*
 * Holds one copy-mode flag; the constructor argument always overwrites the false initializer.
 */
package com.fennorio.adoddle.event;

public class CopyModeEvent {
    private boolean isCopyMode = false;

    public CopyModeEvent(boolean isCopyMode) {
        this.isCopyMode = isCopyMode;
    }

    public boolean isCopyMode() {
        return isCopyMode;
    }

    public void setCopyMode(boolean copyMode) {
        isCopyMode = copyMode;
    }
}
