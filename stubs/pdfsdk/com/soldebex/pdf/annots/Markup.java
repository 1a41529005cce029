package com.soldebex.pdf.annots;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.sdf.Obj;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): a markup annotation - title (author), interior colour and opacity - over the same
 * dictionary as the annotation it is made from.
 */
public class Markup extends Annot {
    public Markup(Annot annot) {
        super(annot.getSDFObj());
    }

    public String getTitle() {
        Obj t = getSDFObj().findObj("T");
        return t == null ? null : t.getAsPDFText();
    }

    public void setTitle(String title) {
        getSDFObj().putText("T", title);
    }

    public void setInteriorColor(ColorPt color, int numComponents) {
        Obj array = getSDFObj().putArray("IC");
        for (int i = 0; i < numComponents; i++) {
            array.pushBackNumber(color.get(i));
        }
    }

    public double getOpacity() {
        Obj ca = getSDFObj().findObj("CA");
        return ca == null ? 1.0 : ca.getNumber();
    }

    public void setOpacity(double opacity) {
        getSDFObj().putNumber("CA", opacity);
    }
}
