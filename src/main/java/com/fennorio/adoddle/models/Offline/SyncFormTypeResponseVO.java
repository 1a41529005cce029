/*
 * Gson-mapped response that holds a list of form types and a list of forms under the JSON keys
 * formTypeData and formData.
 */
package com.fennorio.adoddle.models.Offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SyncFormTypeResponseVO {
/**
 * Both lists start null, not empty, so callers must null-check either getter when that key is
 * absent from the JSON or was never set.
 */
@SerializedName("formTypeData")
@Expose
private ArrayList<FormTypeSyncVO> formTypeData = null;
@SerializedName("formData")
@Expose
private ArrayList<SyncFormVo> formData = null;

public ArrayList<FormTypeSyncVO> getFormTypeData() {
return formTypeData;
}

public void setFormTypeData(ArrayList<FormTypeSyncVO> formTypeData) {
this.formTypeData = formTypeData;
}

public ArrayList<SyncFormVo> getFormData() {
return formData;
}

public void setFormData(ArrayList<SyncFormVo> formData) {
this.formData = formData;
}

}
