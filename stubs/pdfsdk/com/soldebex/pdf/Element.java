package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a path or text element that ElementBuilder made. Nothing is drawn; a path keeps its
 * bounding box.
 */
public class Element {
    final Rect mBBox;
    final String mText;
    private final GState mGState = new GState();
    boolean mPathFill;
    double[] mTextMatrix;

    Element(Rect bbox, String text) {
        mBBox = bbox;
        mText = text;
    }

    public Rect getBBox() {
        return mBBox;
    }

    public GState getGState() {
        return mGState;
    }

    public void setPathFill(boolean fill) {
        mPathFill = fill;
    }

    public void setTextMatrix(double a, double b, double c, double d, double h, double v) {
        mTextMatrix = new double[]{a, b, c, d, h, v};
    }
}
