package com.fennorio.adoddle.models;

/**
 * Carries the result of a login: the user's session profile, a filter project string and whether
 * secondary authentication is enabled.
 */
public class LoginVO {
    /**
     * usp has package access, so other classes in this package can also reach it without getUsp.
     */
    UserSessionProfile usp;
    private String filterproject;
    private boolean isSecondaryAuthEnabled;

    public UserSessionProfile getUsp() {
        return usp;
    }

    public void setUsp(UserSessionProfile usp) {
        this.usp = usp;
    }

    public String getFilterproject() {
        return filterproject;
    }

    public void setFilterproject(String filterproject) {
        this.filterproject = filterproject;
    }

    /**
     * The accessor pair is isSecondaryAuthEnabled() and setSecondaryAuthEnabled(), so bean tools
     * see the property as secondaryAuthEnabled.
     */
    public boolean isSecondaryAuthEnabled() {
        return isSecondaryAuthEnabled;
    }

    public void setSecondaryAuthEnabled(boolean secondaryAuthEnabled) {
        isSecondaryAuthEnabled = secondaryAuthEnabled;
    }
}
