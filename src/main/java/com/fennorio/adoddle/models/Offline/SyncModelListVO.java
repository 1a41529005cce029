package com.fennorio.adoddle.models.Offline;

import com.fennorio.adoddle.models.ModelDetailsVO;

public class SyncModelListVO {

    String projectId;
    String modelId;
    String syncStatus;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    // Compares only the part of the model ids before "$$"
    @Override
    public boolean equals(Object obj) {
        // The other side is the model id of a SyncModelListVO, or else the bim model id of a ModelDetailsVO.
        String otherId = obj instanceof SyncModelListVO ? ((SyncModelListVO) obj).getModelId() : ((ModelDetailsVO) obj).getBimModelId();
        // For example, "123$$4" becomes "123". An id without "$$" is used whole.
        String id =  modelId != null && modelId.contains("$$") ? modelId.split("\\$\\$")[0] : modelId;

        // Case is ignored, so "AB$$1" matches "ab".
        return id.equalsIgnoreCase(otherId != null && otherId.contains("$$") ? otherId.split("\\$\\$")[0] : otherId);
    }

    @Override
    public int hashCode() {
        // The prefix is read as an int; a null or non-numeric one adds 0. For example, "123$$4"
        // gives 7 * 17 + 123 = 242.
        Integer id;
        try {
            id = Integer
                    .parseInt(modelId != null && modelId.contains("$$") ? modelId.split("\\$\\$")[0] : modelId);
        } catch (NumberFormatException e) {
            id = null;
        }
        int sum = 17;
        int total = 7 * sum + (id != null ? id.hashCode() : 0);
        return total;
    }
}
