/*
 * Merges a sync response into each locally held model collection. Details, issues, worksets, views
 * and document references each go in as the current list and come back as the updated list. A
 * separate method builds the request parameter map for a sync from the existing parameters and the
 * current model list.
 */
package com.fennorio.adoddle.interfaces;

import com.fennorio.adoddle.models.ModelDetailsVO;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.Offline.SyncModelResponseVO;
import com.fennorio.adoddle.models.ViewVO;

import java.util.List;
import java.util.Map;

public interface IModelSyncListener {
    List<ModelDetailsVO> updateCurrentModelList(List<ModelDetailsVO> currentModelList, SyncModelResponseVO syncModelResponseVO);

    List<ModelIssueVO> updateCurrentModelIssueList(List<ModelIssueVO> currentModelIssueList, SyncModelResponseVO syncModelResponseVO);

    List<ModelWorksetVO> updateCurrentModelWorkSetList(List<ModelWorksetVO> currentModelWorkSetList, SyncModelResponseVO syncModelResponseVO);

    List<ViewVO> updateCurrentModelViewList(List<ViewVO> currentModelViewList, SyncModelResponseVO syncModelResponseVO);

    List<ModelDocsVO> updateCurrentModelDocRefList(List<ModelDocsVO> currentModelDocRefList, SyncModelResponseVO syncModelResponseVO);

    Map generateRequestParameterforSyncModel(Map params, List<ModelDetailsVO> currentModelList);
}
