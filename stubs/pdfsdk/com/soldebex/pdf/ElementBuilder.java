/*
 * Every path call widens one running box that pathBegin and reset clear; pathEnd returns it, or an
 * empty Rect if no point came, and the text and font calls keep nothing.
 */
package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): builds path and text elements. A path's bounding box covers its points, curve control
 * points and ellipses.
 */
public class ElementBuilder {
    private double mX1, mY1, mX2, mY2;
    private boolean mEmpty = true;

    private void include(double x, double y) {
        if (mEmpty) {
            mX1 = mX2 = x;
            mY1 = mY2 = y;
            mEmpty = false;
        } else {
            mX1 = Math.min(mX1, x);
            mY1 = Math.min(mY1, y);
            mX2 = Math.max(mX2, x);
            mY2 = Math.max(mY2, y);
        }
    }

    public void reset() {
        mEmpty = true;
    }

    public void pathBegin() {
        mEmpty = true;
    }

    public void moveTo(double x, double y) {
        include(x, y);
    }

    public void lineTo(double x, double y) {
        include(x, y);
    }

    public void curveTo(double cx1, double cy1, double cx2, double cy2, double x2, double y2) {
        include(cx1, cy1);
        include(cx2, cy2);
        include(x2, y2);
    }

    public void ellipse(double cx, double cy, double rx, double ry) {
        include(cx - rx, cy - ry);
        include(cx + rx, cy + ry);
    }

    public void closePath() {
    }

    public Element pathEnd() {
        return new Element(mEmpty ? new Rect() : new Rect(mX1, mY1, mX2, mY2), null);
    }

    public Element createTextBegin(Font font, double fontSize) {
        return new Element(null, null);
    }

    public Element createTextRun(String text) {
        return new Element(null, text);
    }

    public Element createTextEnd() {
        return new Element(null, null);
    }

    public void destroy() {
    }
}
