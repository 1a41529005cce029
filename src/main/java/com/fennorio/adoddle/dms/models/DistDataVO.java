/*
 * Holds the user list and the defect management types for distribution data. Only the defect types
 * have a setter; the user list has just a getter.
 */
package com.fennorio.adoddle.dms.models;

import com.fennorio.adoddle.models.DefectManageTypeVO;
import com.fennorio.adoddle.models.dms.UserVO;

import java.util.ArrayList;
import java.util.List;

public class DistDataVO {
    /**
     * Has no setter, so it stays null unless something writes the field directly.
     */
    private ArrayList<UserVO> userList;

    private List<DefectManageTypeVO> defTypeJson;

    public ArrayList<UserVO> getUsersList() {
        return userList;
    }

    public List<DefectManageTypeVO> getDefTypeJson() {
        return defTypeJson;
    }

    public void setDefTypeJson(List<DefectManageTypeVO> defTypeJson) {
        this.defTypeJson = defTypeJson;
    }
}
