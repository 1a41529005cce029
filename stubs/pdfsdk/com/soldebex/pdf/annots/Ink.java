package com.soldebex.pdf.annots;

import com.soldebex.pdf.Annot;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a freehand (ink) annotation and the blend modes a comparison uses.
 */
public class Ink extends Markup {
    public enum BlendMode {
        NORMAL(0), MULTIPLY(1), SCREEN(2), COMPATIBLE(3);

        private final int mValue;

        BlendMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public Ink(Annot annot) {
        super(annot);
    }
}
