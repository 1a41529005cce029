package com.soldebex.pdf.customize

import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.tools.AnnotEdit

/**
 * Annotation editing tool of the plan views (defect and app tabs).
 */
open class PinAnnotEdit(pdfCtrl: PDFViewCtrl) : AnnotEdit(pdfCtrl)
