package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a colour with components from 0 to 1.
 */
public class ColorPt {
    private final double[] mComponents;

    public ColorPt(double x, double y, double z) {
        mComponents = new double[]{x, y, z};
    }

    public double get(int index) {
        return mComponents[index];
    }
}
