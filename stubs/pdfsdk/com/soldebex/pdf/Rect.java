package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a rectangle in page coordinates.
 */
public class Rect {
    private double mX1, mY1, mX2, mY2;

    public Rect() {
    }

    public Rect(double x1, double y1, double x2, double y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    public double getX1() {
        return mX1;
    }

    public double getY1() {
        return mY1;
    }

    public double getX2() {
        return mX2;
    }

    public double getY2() {
        return mY2;
    }

    public void setX1(double x1) {
        mX1 = x1;
    }

    public void setY1(double y1) {
        mY1 = y1;
    }

    public void setX2(double x2) {
        mX2 = x2;
    }

    public void setY2(double y2) {
        mY2 = y2;
    }

    /** Orders the corners so that x1 <= x2 and y1 <= y2. */
    public void normalize() {
        double x1 = Math.min(mX1, mX2), x2 = Math.max(mX1, mX2);
        double y1 = Math.min(mY1, mY2), y2 = Math.max(mY1, mY2);
        mX1 = x1;
        mX2 = x2;
        mY1 = y1;
        mY2 = y2;
    }

    public boolean contains(double x, double y) {
        return x >= Math.min(mX1, mX2) && x <= Math.max(mX1, mX2)
                && y >= Math.min(mY1, mY2) && y <= Math.max(mY1, mY2);
    }

    public double getWidth() {
        return Math.abs(mX2 - mX1);
    }

    public double getHeight() {
        return Math.abs(mY2 - mY1);
    }
}
