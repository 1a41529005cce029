package com.soldebex.pdf.tools;

import android.view.MotionEvent;
import android.widget.PopupMenu;

import androidx.annotation.MenuRes;

import com.soldebex.pdf.Annot;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.OnCustomPDFViewClick;
import com.soldebex.pdf.customize.FileAnnotEdit;
import com.soldebex.sdf.Obj;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): edits the selected annotation. A tap selects the annotation under it and offers its quick
 * menu (a popup); a tap beside every annotation hands back to pan. An annotation the user may
 * edit moves with a drag, and the quick menu's delete removes it; both are reported to the tool
 * manager.
 */
public class AnnotEdit extends Tool {
    private double[] mDragFrom;

    public AnnotEdit(PDFViewCtrl ctrl) {
        super(ctrl);
    }

    /** The app's handler of quick menu clicks, for the file editing tool. */
    public static void registerCallBack(OnCustomPDFViewClick customClick) {
        FileAnnotEdit.registerFileAnnotCallback(customClick);
    }

    @Override
    public ToolManager.ToolModeBase getToolMode() {
        return ToolManager.ToolMode.ANNOT_EDIT;
    }

    @MenuRes
    protected int getMenuResByAnnot(Annot annot) {
        return R.menu.annot_file_shape;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        selectAnnot((int) (e.getX() + 0.5), (int) (e.getY() + 0.5));
        if (mAnnot == null) {
            mNextToolMode = ToolManager.ToolMode.PAN;
            return false;
        }
        showQuickMenu();
        return true;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return onSingleTapConfirmed(e);
    }

    private void showQuickMenu() {
        ToolManager toolManager = getToolManager();
        if (toolManager == null || toolManager.isQuickMenuDisabled()) {
            return;
        }
        PopupMenu popup = new PopupMenu(mPdfViewCtrl.getContext(), mPdfViewCtrl);
        popup.inflate(getMenuResByAnnot(mAnnot));
        popup.setOnMenuItemClickListener(item -> toolManager.onQuickMenuClicked(this, new QuickMenuItem(item)));
        popup.show();
    }

    @Override
    public boolean onQuickMenuClicked(QuickMenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == R.id.qm_delete && mAnnot != null && mHasMenuPermission) {
            Annot annot = mAnnot;
            mPdfViewCtrl.getDoc().getPage(mAnnotPageNum).annotRemove(annot);
            mPdfViewCtrl.update(annot, mAnnotPageNum);
            mAnnot = null;
            mNextToolMode = ToolManager.ToolMode.PAN;
            getToolManager().raiseAnnotationsRemovedEvent(annot, mAnnotPageNum);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mDragFrom = null;
        if (mAnnot != null && mHasMenuPermission
                && mAnnot.equals(mPdfViewCtrl.getAnnotationAt((int) e.getX(), (int) e.getY()))) {
            mDragFrom = mPdfViewCtrl.convScreenPtToPagePt((double) e.getX(), (double) e.getY());
        }
        return mDragFrom != null;
    }

    @Override
    public boolean onMove(MotionEvent e1, MotionEvent e2, float x_dist, float y_dist) {
        if (mDragFrom == null) {
            return false;
        }
        double[] to = mPdfViewCtrl.convScreenPtToPagePt((double) e2.getX(), (double) e2.getY());
        Obj dict = mAnnot.getSDFObj();
        for (String key : new String[]{"Rect", "L", "Vertices", "InkList"}) {
            translate(dict.findObj(key), to[0] - mDragFrom[0], to[1] - mDragFrom[1]);
        }
        mDragFrom = to;
        mPdfViewCtrl.update(mAnnot, mAnnotPageNum);
        return true;
    }

    /** Moves every x, y pair of a number array, or of the arrays it holds. */
    private static void translate(Obj array, double dx, double dy) {
        for (int i = 0; array != null && i < array.size(); i++) {
            Obj item = array.getAt(i);
            if (item.isArray()) {
                translate(item, dx, dy);
            } else {
                array.setAt(i, Obj.createNumber(item.getNumber() + (i % 2 == 0 ? dx : dy)));
            }
        }
    }

    @Override
    public boolean onUp(MotionEvent e) {
        if (mDragFrom == null) {
            return false;
        }
        mDragFrom = null;
        mAnnot.setDateToNow();
        getToolManager().raiseAnnotationsModifiedEvent(mAnnot, mAnnotPageNum);
        return true;
    }
}
