/*
 * Identifies a single form by app type, project, form type, instance group and form id, together
 * with its sync status. It adds only formId to the fields of SyncFormTypeVo. Both form response
 * classes use it as the element type of their formData list.
 */
package com.fennorio.adoddle.models.Offline;

public class SyncFormVo {
private String appTypeId;
private String projectId;
private String formTypeId;
private String instanceGroupId;
private String formId;
/**
 * Nullable Integer, so an unset status reads as null rather than 0.
 */
private Integer syncStatus;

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

public String getFormTypeId() {
return formTypeId;
}

public void setFormTypeId(String formTypeId) {
this.formTypeId = formTypeId;
}

public String getInstanceGroupId() {
return instanceGroupId;
}

public void setInstanceGroupId(String instanceGroupId) {
this.instanceGroupId = instanceGroupId;
}

public String getFormId() {
return formId;
}

public void setFormId(String formId) {
this.formId = formId;
}

public Integer getSyncStatus() {
return syncStatus;
}

public void setSyncStatus(Integer syncStatus) {
this.syncStatus = syncStatus;
}

}
