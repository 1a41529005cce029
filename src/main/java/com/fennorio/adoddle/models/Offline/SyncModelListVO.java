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
        // obj is cast to ModelDetailsVO, and its bim model id is the other side of the comparison.
        ModelDetailsVO modelDetailsVO = (ModelDetailsVO) obj;
        // For example, "123$$4" becomes "123". An id without "$$" is used whole.
        String id =  modelId != null && modelId.contains("$$") ? modelId.split("\\$\\$")[0] : modelId;

        // Case is ignored, so "AB$$1" matches "ab".
        return id.equalsIgnoreCase(modelDetailsVO.getBimModelId() != null && modelDetailsVO.getBimModelId().contains("$$") ? modelDetailsVO.getBimModelId().split("\\$\\$")[0] : modelDetailsVO.getBimModelId());
    }

    @Override
    public int hashCode() {
        // The prefix must parse as an int, otherwise this throws NumberFormatException. For
        // example, "123$$4" gives 7 * 17 + 123 = 242.
        Integer id = Integer
                .parseInt(modelId != null && modelId.contains("$$") ? modelId.split("\\$\\$")[0] : modelId);
        int sum = 17;
        int total = 7 * sum + (id != null ? id.hashCode() : 0);
        return total;
    }
}
