/*
 * Sends a report-form-by-location download request with business category "10", task type "2" and
 * operation type "3". The caller chooses whether the loading indicator shows.
 */
package com.fennorio.adoddle.BusinessObjects

import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.utilities.RequestBuilder

class Reports_BO {


    companion object {

        fun downloadReportFormByLocation(
            mNativeChangeListener: NativeChangeListener?,
            params: HashMap<Any, Any>,
            isLoadingRequired: Boolean
        ) {
            // When the listener is null, no request is built or sent.
            mNativeChangeListener?.let {
                RequestBuilder.Builder(mNativeChangeListener, params)
                    .setBusinessCategory("10")
                    .setBusinessTaskType("2")
                    .setIsLoadingRequired(isLoadingRequired)
                    .setOperationType("3")
                    .execute()
            }
        }
    }
}
