package com.soldebex.pdf.tools;

import com.soldebex.pdf.PDFViewCtrl;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): marks an area for redaction with a dragged rectangle.
 */
public class RectRedactionCreate extends ShapeCreate {
    public RectRedactionCreate(PDFViewCtrl ctrl) {
        super(ctrl, ToolManager.ToolMode.RECT_REDACTION);
    }

    /** Colour, opacity and border width of the areas to come; the fill, icon and font are not drawn. */
    public void setupAnnotProperty(int color, float opacity, float thickness, int fillColor, String icon, String pdfFontName) {
        mColor = color;
        mOpacity = opacity;
        mThickness = thickness;
    }
}
