package com.soldebex.pdf;

import com.soldebex.sdf.Doc;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): one of the standard fonts, by number.
 */
public class Font {
    final int mStandardType;

    private Font(int standardType) {
        mStandardType = standardType;
    }

    public static Font create(Doc doc, int standardType) {
        return new Font(standardType);
    }
}
