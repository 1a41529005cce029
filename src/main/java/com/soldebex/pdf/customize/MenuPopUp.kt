/*
 * Shows two menus over a PDF view: a PopupMenu for a placed pin view, and a tooltip menu at a
 * tapped point. The pin menu's layout comes from getMenuResByAnnot, which reads the pin's content
 * text, CustomToolManager.isCopyMode and the listener's sync, permission and template state. Its
 * item clicks pass the pin's annotationId to CustomPan.defectOperationListener. The tooltip's two
 * rows convert the tapped screen point to page coordinates and open a defect form or an other form
 * there. Both menus read shared static state in CustomPan, and failures inside click handlers are
 * caught, so the menu just closes with no further action.
 */
package com.soldebex.pdf.customize

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu

import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.tools.CustomToolManager
import com.soldebex.pdf.tools.R
import com.soldebex.pdf.utils.AnalyticsHandlerAdapter

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

class MenuPopUp {

    companion object {

        @JvmStatic
        fun showMenu(context: Context, view: View, pdfViewCtrl: PDFViewCtrl) {

            val popUp = PopupMenu(context, view)

            val inflater = popUp.menuInflater
            // The menu resource is chosen per view; any view that is not a
            // BottomCenterAnchoredCustomLayout falls through to the blank menu.
            inflater.inflate(getMenuResByAnnot(view), popUp.menu)

            popUp.setOnMenuItemClickListener { item ->
                try {
                    // For any other view type this cast throws, the exception is caught below, and
                    // no item acts.
                    var layoutView = view as BottomCenterAnchoredCustomLayout
                    when (item.itemId) {
                        R.id.qm_delete_defect -> {
                            CustomPan.defectOperationListener.deleteObservation(
                                layoutView.annotationId
                            )
                            // Only the two delete items take the pin view off the PDF view and
                            // call update so the overlay redraws; copy, edit and retry leave the
                            // view in place.
                            pdfViewCtrl.removeView(layoutView)
                            pdfViewCtrl.update()
                        }

                        R.id.qm_copy_defect -> {
                            CustomPan.defectOperationListener.copyObservation(layoutView.annotationId)
                        }

                        R.id.qm_edit_defect -> {
                            CustomPan.defectOperationListener.editObservation(layoutView.annotationId)
                        }

                        R.id.qm_delete_failed_defect -> {
                            CustomPan.defectOperationListener.deleteFailedObservation(
                                layoutView.annotationId
                            )
                            pdfViewCtrl.removeView(layoutView)
                            pdfViewCtrl.update()
                        }

                        R.id.qm_retry_defect -> {
                            CustomPan.defectOperationListener.retryObservation(layoutView.annotationId)
                        }
                    }
                } catch (e: Exception) {
                    // Failures are sent to analytics instead of being rethrown, so a bad item
                    // click never escapes the listener.
                    AnalyticsHandlerAdapter.getInstance().sendException(e)
                }
                // Every click is reported as consumed, including unmatched item IDs and clicks
                // whose action threw.
                true
            }
            popUp.show()
        }

        fun showPopUp(mAnchor: RectF, ctrl: PDFViewCtrl, mTargetPoint: PointF) {
            // A menuOption of 0 shows nothing; 1 hides the form row, 2 hides the defect row, and
            // any other value shows both rows.
            if (CustomPan.menuOption == 0) {
                return
            }
            var tooltip = SimpleTooltip.Builder(ctrl.context)
                .anchorView(ctrl)
                .arrowColor(ctrl.context.resources.getColor(R.color.whitesmoke))
                .animated(false)
                .gravity(Gravity.TOP)
                .showArrow(true)
                .dismissOnOutsideTouch(true)
                .dismissOnInsideTouch(false)
                .contentView(R.layout.menu_soldebex)
                .focusable(true)
                .setRectF(mAnchor)
                .padding(0f)
                .margin(0f)
                .arrowMargin(-20)
                .build()
            tooltip.show()
            if (CustomPan.menuOption == 1) {
                // Rows are looked up on the tooltip after show, from the menu_soldebex content
                // view.
                tooltip.findViewById<LinearLayout>(R.id.llCreateForm).visibility = View.GONE
            } else if (CustomPan.menuOption == 2) {
                tooltip.findViewById<LinearLayout>(R.id.llCreateDefect).visibility = View.GONE
            }

            tooltip.findViewById<LinearLayout>(R.id.llCreateDefect)
                .setOnClickListener { // Hidden by click
                    tooltip.dismiss()

                    try {

                        // z[0] and z[1] are the page x and y of the tapped screen point, and
                        // openDefectFormFragment receives them with the current page number.
                        val z = ctrl.convScreenPtToPagePt(mTargetPoint.x, mTargetPoint.y)
                        // The float screen point is truncated to whole pixels for the hit test, so
                        // 120.9 becomes 120.
                        val annotScreen = ctrl.getAnnotationAt(
                            mTargetPoint.x.toInt(), mTargetPoint.y.toInt()
                        );
                        // With an annotation under the point that has an NM entry (the PDF
                        // annotation name), that name is passed; otherwise a fixed name is passed.
                        if (annotScreen.isValid && annotScreen.sdfObj.findObj("NM") != null) {
                            CustomPan.defectOperationListener.openDefectFormFragment(
                                DefectPinUtils.FORM_DEFECT, z[0], z[1],
                                ctrl.currentPage, annotScreen.sdfObj.findObj("NM").asPDFText
                            )
                        } else {
                            CustomPan.defectOperationListener.openDefectFormFragment(
                                DefectPinUtils.FORM_DEFECT, z[0], z[1],
                                ctrl.currentPage, "abc"
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        // Failures here are only printed; the tooltip is already dismissed.
                        e.printStackTrace()
                    }
                }

            // Same flow as the defect row, but FORM_OTHER is passed so an other form opens instead
            // of a defect form.
            tooltip.findViewById<LinearLayout>(R.id.llCreateForm)
                .setOnClickListener { // Hidden by click
                    tooltip.dismiss()

                    try {

                        val z = ctrl.convScreenPtToPagePt(mTargetPoint.x, mTargetPoint.y)
                        val annotScreen = ctrl.getAnnotationAt(
                            mTargetPoint.x.toInt(), mTargetPoint.y.toInt()
                        );
                        if (annotScreen.isValid && annotScreen.sdfObj.findObj("NM") != null) {
                            CustomPan.defectOperationListener.openDefectFormFragment(
                                DefectPinUtils.FORM_OTHER, z[0], z[1],
                                ctrl.currentPage, annotScreen.sdfObj.findObj("NM").asPDFText
                            )
                        } else {
                            CustomPan.defectOperationListener.openDefectFormFragment(
                                DefectPinUtils.FORM_OTHER, z[0], z[1],
                                ctrl.currentPage, "abc"
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
        }

        /**
         * Checks run in order and the first match wins. Content "Annot Paste" (any case) gets
         * edit/delete. Outside copy mode, a pin with sync status 0 and content "not sync" gets
         * retry/delete when online, or delete only when offline. Example: status 0, content "Not
         * Sync", offline gives the delete-only menu. Otherwise, outside copy mode, with copy
         * permission and a template type other than 2, a status of -1 or 1 gets the copy menu.
         */
        fun getMenuResByAnnot(mView: View): Int {

            try {

                var layoutView = mView as BottomCenterAnchoredCustomLayout

                // DIsplay Copied data and can Delete from Copy also
                if ((mView.content).equals("Annot Paste", true)) {
                    return R.menu.annot_edit_delete_defect
                }

                if (!CustomToolManager.isCopyMode && CustomPan.defectOperationListener.getServerSyncStatus(
                        mView.annotationId
                    ) == 0 &&
                    (mView.content).equals("not sync", true)
                ) {
                    return if (CustomPan.defectOperationListener.isUserOnline()) {
                        R.menu.annot_retry_delete_defect
                    } else {
                        R.menu.annot_delete_defect
                    }
                }

                if (!CustomToolManager.isCopyMode && CustomPan.defectOperationListener.isPermissionForCopyObservation()
                    && CustomPan.defectOperationListener.getTemplateType(
                        mView.annotationId
                    ) != 2
                ) {
                    if (CustomPan.defectOperationListener.getServerSyncStatus(
                            mView.annotationId
                        ) == -1
                    ) {
                        return R.menu.annot_copy_defect
                    }

                    if (CustomPan.defectOperationListener.getServerSyncStatus(
                            mView.annotationId
                        ) == 1
                    ) {
                        return R.menu.annot_copy_defect
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Reached for every case no check matched, and after any exception, such as a failed
            // cast.
            return R.menu.annot_blank_menu
        }
    }
}
