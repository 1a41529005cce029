package com.fennorio.adoddle.models;

import java.io.Serializable;

/**
 * A defect (manage) type with the user and organisation that the defect goes to by default.
 */
public class DefectManageTypeVO implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String orgId;
    private String userID;

    public String getName() {
        return name;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getUserID() {
        return userID;
    }
}
