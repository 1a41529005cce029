/*
 * Records the email id, cloud and login type of a login as three strings, each with a plain getter
 * and setter.
 */
package com.fennorio.adoddle.models;

public class LastLoginVo {
    /**
     * These fields have package access, so classes in this package can also read and write them
     * directly.
     */
    String userEmailId, userCloud, loginType;

    public String getUserEmailId() {
        return userEmailId;
    }

    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public String getUserCloud() {
        return userCloud;
    }

    public void setUserCloud(String userCloud) {
        this.userCloud = userCloud;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
