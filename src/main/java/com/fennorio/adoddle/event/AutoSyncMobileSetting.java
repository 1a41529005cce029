/*
 * Holds one boolean, set at construction and changeable later, that reports whether the mobile
 * setting is on.
 */
package com.fennorio.adoddle.event;

public class AutoSyncMobileSetting {
    private boolean isMobileSettingOn;

    public AutoSyncMobileSetting(boolean isMobileSettingOn) {
        this.isMobileSettingOn = isMobileSettingOn;
    }

    public boolean isMobileSettingOn() {
        return isMobileSettingOn;
    }

    public void setMobileSettingOn(boolean mobileSettingOn) {
        isMobileSettingOn = mobileSettingOn;
    }
}
