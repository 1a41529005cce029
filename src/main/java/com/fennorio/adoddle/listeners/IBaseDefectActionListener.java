package com.fennorio.adoddle.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.models.FilesFolderListVO;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.models.ProjectFormTypeVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;
import com.soldebex.pdf.PDFViewCtrl;

/*
 Interface To show defect listing with associated defect view
 
 */
public interface IBaseDefectActionListener {
    /*** Click listener operation performed on defect listing item click for onSuccess navigation*/
    void onDefectListRowClick(FormDetailsVO observationDetail);

    /*Pops the back stack*/
    void performPopBackStack();

    /* Page number of PDF to show defect/observation on PDF*/
    int getPdfPageNum();

    /*** Gets a handle to the ContainerFragment*/
    Fragment getChildContainerFragment();

    /*** Gets a handle to the PDFViewerCtrl*/
    PDFViewCtrl getPDFViewCtrl();

    /*** Opening the create form for defect/observation*/
    void openCreateDefectFormFragment(Bundle bundle, String defectAllLocationPathJson, String defectManageTypeJson,
                                      String defectParamJsonList, String recentDefectList);

    /*** Opening the view form for defect/observation*/

    void openViewDefectFormFragment(Bundle bundle);

    /*** create form type for defect/observation*/

    void onClickAddDefect(ProjectFormTypeVO projectFormTypeVO, String locationId,
                          boolean isCalibrated);

    /*Opening the location for defect/observation*/
    void openLocationListFragment(Bundle bundle);

    /***opening the form list for defect/observation*/
    void openDefectFormListFragment(Bundle bundle);

    /*** Click listener operation performed on defect listing item click*/
    void onDefectListRowClick(PFObservationDetailsVO pfObservationDetailsVO);

    /*** setSelectedArea for defect*/
    void setSelectedAreaOnPlanView(FilesFolderListVO filesFolderListVO,Fragment pdfViewFragment);
}
