package com.fennorio.adoddle.models;

import com.fennorio.adoddle.models.Offline.SyncModelRequestVO;

import java.util.List;

/**
 * The models of one project chosen for offline sync, sent as one entry of "selectedModels".
 */
public class SelectedModelDetailsVO {

    private String projectId;
    private List<SyncModelRequestVO> modelDataList;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setModelDataList(List<SyncModelRequestVO> modelDataList) {
        this.modelDataList = modelDataList;
    }
}
