package com.soldebex.pdf.tools;

import android.view.MotionEvent;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): the default tool. Drags scroll the view; a tap or long press on an annotation the user
 * may edit hands it to the annotation editing tool.
 */
public class Pan extends Tool {
    public Pan(PDFViewCtrl ctrl) {
        super(ctrl);
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return ToolManager.ToolMode.PAN;
    }

    /** No page number indicator is drawn. */
    public void setPageNumberIndicatorVisible(boolean visible) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        selectAnnot((int) (e.getX() + 0.5), (int) (e.getY() + 0.5));
        mNextToolMode = mAnnot == null || !mHasMenuPermission ? ToolManager.ToolMode.PAN : editModeFor(mAnnot);
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return onSingleTapConfirmed(e);
    }

    static ToolManager.ToolMode editModeFor(Annot annot) {
        switch (annot.getType()) {
            case Annot.e_Square:
            case Annot.e_Circle:
            case Annot.e_Line:
            case Annot.e_Polygon:
            case Annot.e_Polyline:
            case Annot.e_Ink:
                return ToolManager.ToolMode.ANNOT_EDIT_ADVANCED_SHAPE;
            default:
                return ToolManager.ToolMode.ANNOT_EDIT;
        }
    }
}
