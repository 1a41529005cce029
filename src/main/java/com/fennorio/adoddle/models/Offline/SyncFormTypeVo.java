/*
 * Records the identifiers of one form type as four strings, together with a sync status; all five
 * fields are null until set.
 */
package com.fennorio.adoddle.models.Offline;

public class SyncFormTypeVo {
private String appTypeId;
private String projectId;
private String formTypeId;
private String instanceGroupId;
/**
 * syncStatus is a boxed Integer and can be null. Unboxing getSyncStatus() into an int without a
 * check throws NullPointerException when the status is unset.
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

public Integer getSyncStatus() {
return syncStatus;
}

public void setSyncStatus(Integer syncStatus) {
this.syncStatus = syncStatus;
}


}
