/*
 * Carries the identifiers of one form type, and optionally one form, as five strings that Gson
 * maps to JSON keys of the same names. Each field is null until it is set or deserialized, and
 * nothing checks their format.
 */
package com.fennorio.adoddle.models.Offline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormTypeSyncVO {

@SerializedName("appTypeId")
@Expose
private String appTypeId;
@SerializedName("projectId")
@Expose
private String projectId;
@SerializedName("instanceGroupId")
@Expose
private String instanceGroupId;
@SerializedName("formTypeId")
@Expose
private String formTypeId;
/**
 * formId is the one field that SyncFormTypeVo lacks; that class holds the other ids plus a sync
 * status.
 */
@SerializedName("formId")
@Expose
private String formId;

public String getAppTypeId() {
return appTypeId;
}

public void setAppTypeId(String appTypeId) {
this.appTypeId = appTypeId;
}

public String getProjectId() {
return projectId;
}

public void setProjectId(String projectId) {
this.projectId = projectId;
}

public String getInstanceGroupId() {
return instanceGroupId;
}

public void setInstanceGroupId(String instanceGroupId) {
this.instanceGroupId = instanceGroupId;
}

public String getFormTypeId() {
return formTypeId;
}

public void setFormTypeId(String formTypeId) {
this.formTypeId = formTypeId;
}

public String getFormId() {
return formId;
}

public void setFormId(String formId) {
this.formId = formId;
}

}
