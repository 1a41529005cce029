/*
 * Holds single sign-on settings: the identity provider, whether SSO and cloud login are enabled, a
 * target URL, and a message title and description. Each value is stored and returned unchanged. No
 * method checks that ssoTargetURL or ssoIdentityProvider is set when ssoEnabled is true, and both
 * booleans start as false.
 */
package com.fennorio.adoddle.models;

public class SSOModel {

    private String ssoIdentityProvider;
    private boolean ssoEnabled;
    private String msgTitle;
    private String msgDescription;
    /**
     * Kept as a plain String and not parsed or validated as a URL here.
     */
    private String ssoTargetURL;
    private boolean enableCloudLogin;

    public String getSsoIdentityProvider() {
        return ssoIdentityProvider;
    }

    public void setSsoIdentityProvider(String ssoIdentityProvider) {
        this.ssoIdentityProvider = ssoIdentityProvider;
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgDescription() {
        return msgDescription;
    }

    public void setMsgDescription(String msgDescription) {
        this.msgDescription = msgDescription;
    }

    public String getSsoTargetURL() {
        return ssoTargetURL;
    }

    public void setSsoTargetURL(String ssoTargetURL) {
        this.ssoTargetURL = ssoTargetURL;
    }

    public boolean isEnableCloudLogin() {
        return enableCloudLogin;
    }

    public void setEnableCloudLogin(boolean enableCloudLogin) {
        this.enableCloudLogin = enableCloudLogin;
    }
}
