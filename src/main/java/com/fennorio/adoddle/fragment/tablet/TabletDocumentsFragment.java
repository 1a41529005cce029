package com.fennorio.adoddle.fragment.tablet;

import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.models.ResponseVO;

/**
 * Tablet documents pane. When it is the child container fragment of TabletSnaggingFragment, that
 * screen hands it the answer to the documents request (Constants.MY_DOCUMENT_GET).
 */
public class TabletDocumentsFragment extends Fragment {

    private String documentsData;
    private ResponseVO documentsResponseVO;

    /**
     * Keeps the latest documents answer: responseData is the answer's data, responseVO the whole
     * parsed answer.
     */
    public void onKEYDataResponse(String responseData, ResponseVO responseVO) {
        documentsData = responseData;
        documentsResponseVO = responseVO;
    }
}
