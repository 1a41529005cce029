package com.fennorio.adoddle.listeners;

import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.dms.PFObservationDetailsVO;

import java.util.ArrayList;

/**
  CallBack After Creation Of new pfObservation Details
 */
public interface ICreateFormListener {
    /*Listener on dismissing form on success*/
    void onFormCreatedSuccessFully(String response, ResponseVO responseVO, boolean isTempLocalForm);

    /*Invokes On Action Like Back Click/Swipe Back for activity Finishing */
    void onBackPress(String currentFormType);

    /*Returns the list of project pages*/
    ArrayList<String> getProjectPageList();

    /**
     * On successful form details updated
     *
     * @param formId
     */
    void onFormUpdatedSuccessFully(String formId);

    /**
     * Called with the saved observation details.
     */
    void onFormSaved(PFObservationDetailsVO pfObservationDetailsVO);

    /**
     * Receives a failure message.
     */
    void onFormFailed(String s);

   /**
    * Edit result: the edited observation, its offline form id and the current page.
    */
   void onFormEdited(PFObservationDetailsVO pfObservationDetailsVO,String theOfflineFormId,int theCurrentPage);


}
