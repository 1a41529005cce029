package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the result of opening a document that is not a PDF. The stand-in converts nothing: the
 * document it gives is one blank page.
 */
public class DocumentConversion {
    private final PDFDoc mDoc;

    DocumentConversion(PDFDoc doc) {
        mDoc = doc;
    }

    public PDFDoc getDoc() {
        return mDoc;
    }
}
