package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the graphics state of an element - its fill colour.
 */
public class GState {
    ColorSpace mFillColorSpace;
    ColorPt mFillColor;

    public void setFillColorSpace(ColorSpace colorSpace) {
        mFillColorSpace = colorSpace;
    }

    public void setFillColor(ColorPt color) {
        mFillColor = color;
    }
}
