package com.soldebex.pdf;

import com.soldebex.sdf.Doc;
import com.soldebex.sdf.Obj;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): collects elements into an appearance object. Nothing is rendered: the object keeps a
 * BBox over the written paths.
 */
public class ElementWriter {
    private Obj mStream;
    private Rect mBBox;

    public void begin(Doc doc) {
        mStream = Obj.createDict();
        mBBox = null;
    }

    public void writeElement(Element element) {
        Rect r = element.mBBox;
        if (r == null) {
            return;
        }
        mBBox = mBBox == null ? new Rect(r.getX1(), r.getY1(), r.getX2(), r.getY2())
                : new Rect(Math.min(mBBox.getX1(), r.getX1()), Math.min(mBBox.getY1(), r.getY1()),
                Math.max(mBBox.getX2(), r.getX2()), Math.max(mBBox.getY2(), r.getY2()));
    }

    public void flush() {
    }

    public Obj end() {
        if (mBBox != null) {
            mStream.putRect("BBox", mBBox.getX1(), mBBox.getY1(), mBBox.getX2(), mBBox.getY2());
        }
        return mStream;
    }

    public void destroy() {
    }
}
