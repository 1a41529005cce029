package com.soldebex.pdf;

import java.util.Iterator;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): walks a document's pages in order.
 */
public class PageIterator implements Iterator<Page> {
    private final PDFDoc mDoc;
    private int mNext = 1;

    PageIterator(PDFDoc doc) {
        mDoc = doc;
    }

    @Override
    public boolean hasNext() {
        return mNext <= mDoc.getPageCount();
    }

    @Override
    public Page next() {
        return mDoc.getPage(mNext++);
    }
}
