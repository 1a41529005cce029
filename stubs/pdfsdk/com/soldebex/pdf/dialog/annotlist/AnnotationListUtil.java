package com.soldebex.pdf.dialog.annotlist;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.TextExtractor;
import com.soldebex.pdf.annots.Markup;
import com.soldebex.pdf.controls.AnnotationDialogFragment;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): turns an annotation into an entry of the annotation list.
 */
public class AnnotationListUtil {
    public static AnnotationDialogFragment.AnnotationInfo toAnnotationInfo(Annot annot, Page page, TextExtractor textExtractor) {
        if (annot == null || !annot.isValid()) {
            return null;
        }
        return new AnnotationDialogFragment.AnnotationInfo(annot, page.getIndex(), annot.getType(),
                annot.getContents(), new Markup(annot).getTitle());
    }
}
