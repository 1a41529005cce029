package com.soldebex.pdf;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a colour space; only device RGB is used.
 */
public class ColorSpace {
    public static ColorSpace createDeviceRGB() {
        return new ColorSpace();
    }
}
