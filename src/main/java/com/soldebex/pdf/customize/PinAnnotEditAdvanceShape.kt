/*
 * Gives PinAnnotEdit the advanced-shape edit tool mode by overriding getToolMode.
 */
package com.soldebex.pdf.customize

import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.tools.ToolManager

class PinAnnotEditAdvanceShape(pdfCtrl: PDFViewCtrl) : PinAnnotEdit(pdfCtrl) {

    override fun getToolMode(): ToolManager.ToolModeBase {
        return ToolManager.ToolMode.ANNOT_EDIT_ADVANCED_SHAPE
    }
}
