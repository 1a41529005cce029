package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;
import com.soldebex.sdf.Obj;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a page of a document, a view on its dictionary (MediaBox, Rotate, Annots).
 */
public class Page {
    private final Obj mDict;
    private final int mIndex;

    Page(Obj dict, int index) {
        mDict = dict;
        mIndex = index;
    }

    /** The page number, from 1. */
    public int getIndex() {
        return mIndex;
    }

    public Obj getSDFObj() {
        return mDict;
    }

    /** The page's Annots array, or null while the page has none. */
    public Obj getAnnots() {
        return mDict.findObj("Annots");
    }

    public int getNumAnnots() {
        Obj annots = getAnnots();
        return annots == null ? 0 : annots.size();
    }

    public Annot getAnnot(int index) {
        return new Annot(getAnnots().getAt(index));
    }

    public void annotPushBack(Annot annot) {
        Obj annots = getAnnots();
        if (annots == null) {
            annots = mDict.putArray("Annots");
        }
        annots.pushBack(annot.getSDFObj());
    }

    public void annotRemove(int index) {
        getAnnots().eraseAt(index);
    }

    public void annotRemove(Annot annot) {
        if (!annot.isValid() || getAnnots() == null || !getAnnots().eraseObj(annot.getSDFObj())) {
            throw new PDFNetException("annotation is not on this page");
        }
    }

    /** The page rotation in quarter turns (0 to 3). */
    public int getRotation() {
        Obj rotate = mDict.findObj("Rotate");
        return rotate == null ? 0 : (((int) rotate.getNumber() / 90) % 4 + 4) % 4;
    }

    public Rect getMediaBox() {
        Obj box = mDict.findObj("MediaBox");
        return new Rect(box.getAt(0).getNumber(), box.getAt(1).getNumber(), box.getAt(2).getNumber(), box.getAt(3).getNumber());
    }

    public double getPageWidth() {
        return getMediaBox().getWidth();
    }

    public double getPageHeight() {
        return getMediaBox().getHeight();
    }
}
