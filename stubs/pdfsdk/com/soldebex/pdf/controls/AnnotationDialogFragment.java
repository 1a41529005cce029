package com.soldebex.pdf.controls;

import com.soldebex.pdf.Annot;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the annotation list; only its entries are used.
 */
public class AnnotationDialogFragment {
    /** One entry of the annotation list: the annotation, its page, type, contents and author. */
    public static class AnnotationInfo {
        private final Annot mAnnot;
        private final int mPageNum;
        private final int mType;
        private final String mContent;
        private final String mAuthor;

        public AnnotationInfo(Annot annot, int pageNum, int type, String content, String author) {
            mAnnot = annot;
            mPageNum = pageNum;
            mType = type;
            mContent = content;
            mAuthor = author;
        }
    }
}
