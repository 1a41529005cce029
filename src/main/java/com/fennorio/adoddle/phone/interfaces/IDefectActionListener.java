package com.fennorio.adoddle.phone.interfaces;

import android.os.Bundle;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.dms.DocumentVO;

import java.io.File;
import java.util.HashMap;

/**
 * Callbacks from the defect form screens to their host.
 */
public interface IDefectActionListener {

    void onMoreClickAttach(String path);

    void onClickResponseForm();

    void onDoneClickInPlanView();

    void onCancelCopyMode();

    void onCancelClickInPlanView();

    void OnPictureClicked(DocumentVO documentVO);

    /**
     * Coordinates and page number place the pin; isFromPasteOperation tells a paste apart from the other case.
     */
    void createPushPinAnnot(double xCordinate, double yCordinate, int pageno, String appBuilderID, String formTypeCode,
                            String annotationId, boolean isFromPlanView, FilesFolderListVO selectedFileVo, HashMap<String, String> params, boolean isFromPasteOperation);

    public void onLocationModeClick(Bundle bundle);
    /**
     * Overloaded: one form takes a Bundle, the other takes the plan file, XFDF file and revision id directly.
     */
    public void onClickPlanView(Bundle bundle);
    public void onClickPlanView(File filePath, File xfdfFilePath, String revisionId);

    void onDefectFormBackpressed();

    void getProjectPrivilege();
}
