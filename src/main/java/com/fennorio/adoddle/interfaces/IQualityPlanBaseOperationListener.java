package com.fennorio.adoddle.interfaces;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.QualityPlanEventParametersVO;

/**
 * Actions a quality plan screen hands to its host: viewing files and forms, add dialogs, progress
 * and title.
 */
public interface IQualityPlanBaseOperationListener {
    /*** OnClick for view file*/
    void onViewFile(FilesFolderListVO fileFolderDetails);

    /*** Click listener operation performed on Add file and Add form click button performed*/
    void showFileChooserDialog(QualityPlanEventParametersVO eventParametersVO);

    /*Shows the dialog to choose the form to create*/
    void showCreateFormChooserDialog(QualityPlanEventParametersVO eventParametersVO, String projectId);

    /*** OnClick for view form*/
    void onViewForm(FormDetailsVO formDetailsVO);

    /*** Dismisses the progress dialog*/
    void dismissProgressDialog();

    /**
     * Counterpart of dismissProgressDialog.
     */
    void showProgressDialog();

    /**
     * Sets the action bar title from the given string.
     */
    void setActionBarTitle(String programId);

 }
