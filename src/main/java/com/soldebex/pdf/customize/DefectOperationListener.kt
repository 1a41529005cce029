/*
 * Defines the contract through which the PDF tools hand defect and observation work to the host.
 * It covers opening forms at page coordinates, acting on observations by annotation id, pasting,
 * and answering online, permission and offline questions. Within this code, CustomPan calls
 * openDefectFormFragment, highLightSelectedLocation, isUserOnline, isLocationSiteMarkOffline,
 * pasteObservation and onScaleEnd.
 */
package com.soldebex.pdf.customize

import android.graphics.RectF
import com.soldebex.pdf.PDFViewCtrl

interface DefectOperationListener {
    /**
     * CustomPan passes page-space coordinates and the current page. The parent id is an
     * annotation's NM text, or the literal "abc".
     */
    fun openDefectFormFragment(
        createType: Int,
        xCordinate: Double,
        yCordinate: Double,
        currPageNo: Int,
        parentAnnotationId: String?
    )

    fun deleteObservation(annotationId: String?)
    fun copyObservation(annotationId: String?)
    fun editObservation(annotationId: String?)
    fun retryObservation(annotationId: String?)
    fun deleteFailedObservation(annotationId: String?)
    fun getServerSyncStatus(annotationId: String?): Int
    fun getTemplateType(asPDFText: String?): Int
    fun isUserOnline(): Boolean
    fun isPermissionForCopyObservation() : Boolean
    fun createAppsAndDefectsByFAB()
    fun createAppsAndDefectsFromListing(locationId: String, isCalibrated:Boolean)
    /**
     * CustomPan passes an empty id with false to clear the highlight.
     */
    fun highLightSelectedLocation(selectedAreaAnnotId: String, isFromLongClick: Boolean)
    fun onScaleEnd()
    fun isLocationSiteMarkOffline(annotationId: String?): Boolean
    /**
     * The parent id is an empty string when no annotation with an NM entry is under the tap.
     */
    fun pasteObservation(
        xCordinate: Double,
        yCordinate: Double,
        currPageNo: Int,
        parentAnnotationId: String?
    )

    fun openDefectFormPrintView(annotationId: String,rectF: RectF, mPDFVIew: PDFViewCtrl)
}
